/*
 * Holds a list of GDSCTable entries with vendor and version strings, and answers questions over
 * that list: whether any table is not SQL, the list of table names, and a name lookup that can
 * ignore everything up to the last dot. Each query walks the list in order. getTables hands out
 * the stored list itself, so tables added through it show up in every later query.
 */
package com.pelvofen.gdsc.common.model.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the database metadata of a manager: vendor, version and tables.
 */
public class GDSCDatabaseProfile implements Serializable{
	private static final long serialVersionUID = -5585687938089736877L;
	private ArrayList tables = new ArrayList();
	private String dbVendor = "";
	private String dbVersion = "";

	public String getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getDbVendor() {
		return dbVendor;
	}

	public void setDbVendor(String dbVendor) {
		this.dbVendor = dbVendor;
	}

	public ArrayList getTables() {
		return tables;
	}

	public void setTables(ArrayList tables) {
		this.tables = tables;
	}
	
	/**
	 * Stops at the first table whose type flag is not TABLE_TYPE_SQL; an empty list gives false.
	 */
	public boolean hasNonrelational() {
		boolean retval = false;
		for (Iterator i = tables.iterator(); i.hasNext();) {
			GDSCTable t = (GDSCTable) i.next();
			if(t.getTypeFlag() != GDSCTable.TABLE_TYPE_SQL) {
				retval = true;
				break;
			}
		}
		return retval;
	}
	
	public List listTableNames() {
		ArrayList retval = new ArrayList();
		for (Iterator i = tables.iterator(); i.hasNext();) {
			GDSCTable t = (GDSCTable) i.next();
			retval.add(new String(t.getTableName()));
		}
		return retval;
	}
	
	/**
	 * With fuzzy set, both the search name and each table name are cut to the text after their
	 * last dot, so "SCHEMA.ORDERS" matches a table named "orders", since the comparison ignores
	 * case. Without fuzzy the full names must match, still ignoring case. The loop never breaks,
	 * so when names repeat, the last match in the list wins; no match returns null, and a null
	 * name throws.
	 */
	public GDSCTable findTableByName(String name, boolean fuzzy) {
		// In case of fuzzy=true, find the end of the name we can match on
		String searchName = null;
		int lastDot = name.lastIndexOf(".");
		if(lastDot>-1 && fuzzy) {
			searchName = name.substring(lastDot+1);
		} else {
			searchName = name;
		}
		
		GDSCTable retval = null;
		for (Iterator i = tables.iterator(); i.hasNext();) {
			GDSCTable candidate = (GDSCTable) i.next();
			String theName = candidate.getTableName();
			int dotIdx = theName.lastIndexOf(".");
			if(dotIdx>-1 && fuzzy) theName = theName.substring(dotIdx+1);

			if(searchName.equalsIgnoreCase(theName)) retval = candidate;
		}
		return retval;
	}
	
	public String toString() {
		StringBuffer retval = new StringBuffer();
		retval.append("DATABASE PROFLE:");
		retval.append("\nDB Vendor: ");
		retval.append(this.dbVendor);
		retval.append("\nDB Version: ");
		retval.append(this.dbVersion);
		retval.append("\nTables: ");
		for (Iterator i = this.getTables().iterator(); i.hasNext();) {
			GDSCTable t = (GDSCTable) i.next();

			retval.append("\n\t" + t.getTableName());
			// The type flag is printed as its raw int, 0 for SQL and 1 for Enscribe.
			retval.append("\t" + t.getTypeFlag());
			for (Iterator j = t.getColumns().iterator(); j.hasNext();) {
				GDSCColumn c = (GDSCColumn) j.next();
				retval.append("\n\t\t" + c.getColumnName() + "   "
						+ c.getColumnType());
			}
		}
		return retval.toString();
	}
}
