/*
 * Describes one table by its name, a SQL or Enscribe type flag, dictionary, record name, a
 * free-form definition string and a list of GDSCColumn objects. Column lookups walk that list in
 * order, and tables sort by name through compareTo.
 */
package com.pelvofen.gdsc.common.model.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents information about a table on an extract or replicat
 */
public class GDSCTable implements Serializable, Comparable {

	private static final long serialVersionUID = -6276435224613304765L;

	public static final int TABLE_TYPE_SQL = 0;
	public static final int TABLE_TYPE_ENSCRIBE = 1;

	private String tableName = "";
	private int typeFlag = TABLE_TYPE_SQL;
	private String dictionary = "";
	private String recordName = "";
	private String metaInf = "";

	private ArrayList columns = new ArrayList();

	public GDSCTable() {

	}	
	
	public void setDefEntry(String def){metaInf = def;}

	public String getDefEntry(){return metaInf;}
	
	public GDSCTable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Returns the stored list itself, so a caller that adds columns to it changes this table.
	 */
	public ArrayList getColumns() {
		return columns;
	}

	public void setColumns(ArrayList columns) {
		this.columns = columns;
	}

	public String getDictionary() {
		return dictionary;
	}

	public void setDictionary(String dictionary) {
		this.dictionary = dictionary;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public int getTypeFlag() {
		return typeFlag;
	}

	public void setTypeFlag(int typeFlag) {
		this.typeFlag = typeFlag;
	}

	public List listColumNames() {
		ArrayList retval = new ArrayList();
		for (Iterator i = columns.iterator(); i.hasNext();) {
			GDSCColumn c = (GDSCColumn) i.next();
			retval.add(new String(c.getColumnName()));
		}
		return retval;
	}

	/**
	 * Matches case-sensitively on the exact name. The loop does not break, so the last column with
	 * a repeated name wins. It returns null when nothing matches and throws when name is null.
	 */
	public GDSCColumn getColumnByName(String name) {
		GDSCColumn retval = null;
		for (Iterator i = columns.iterator(); i.hasNext();) {
			GDSCColumn candidate = (GDSCColumn) i.next();
			if (name.equals(candidate.getColumnName())) {
				retval = candidate;
			}
		}
		return retval;
	}

	/**
	 * Orders by String ordering of the names, so "ORDERS" sorts before "orders". Any argument that
	 * is not a GDSCTable compares as smaller, because the result is 1.
	 */
	public int compareTo(Object o) {
		if (o instanceof GDSCTable) {
			GDSCTable obj = (GDSCTable) o;
			return this.tableName.compareTo(obj.getTableName());
		} else
			return 1;
	}
}
