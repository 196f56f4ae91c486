/*
 * Holds one row of a column-mapping table: an in-map flag, the source and target column names and
 * types, and the source and target table names. Table code reads and writes columns 0 to 2 through
 * getColVal and setColVal, and sorting uses the source column name.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

public class ColMapTableRow implements Comparable {
	/**
	 * Defaults to true, so a row made with the no-argument constructor starts included.
	 */
	private Boolean inmap = new Boolean(true);
	private String  srcColumnName = "";
	private String  srcColumnType = "";
	private String  trgColumnName = "";
	private String  trgColumnType = "";
	private String  srcTableName = "";
	private String  trgTableName = "";

	public ColMapTableRow() {
	}
	
	/**
	 * The column types are not set here and stay as empty strings.
	 */
	public ColMapTableRow(Boolean inmap,
			String src,
			String trg,
			String srcTbl,
			String trgTbl){

		this.inmap = inmap;
		this.srcColumnName = src;
		this.trgColumnName = trg;
		this.srcTableName = srcTbl;
		this.trgTableName = trgTbl;
	}

	public Boolean isInMap(){
		return inmap;
	}
	
	public void setInMap(Boolean inmap){
		this.inmap = inmap;
	}

	public String getSrcColumnName(){
		return srcColumnName;
	}
	
	public String getSrcColumnType() {
		return(srcColumnType);
	}
	
	public String getTrgColumnName(){
		return trgColumnName;
	}

	public String getTrgColumnType() {
		return(trgColumnType);
	}
	
	public void setTrgColumnType(String type) {
		trgColumnType = type;
	}
	
	public void setTrgColumnName(String trgColumnName) {
		this.trgColumnName = trgColumnName;
	}
	
	public void setSrcColumnType(String type) {
		srcColumnType = type;
	}
	
	public void setSrcColumnName(String name) {
		srcColumnName = name;
	}
	
	/**
	 * Column 0 is the in-map flag, 1 the source column name and 2 the target column name. Any
	 * other index reads as null and is ignored on write, so types and table names can only be
	 * reached through their own accessors.
	 */
	public Object getColVal(int colIdx) {
		switch(colIdx) {
		case 0:
			return(inmap);
		case 1:
			return(srcColumnName);
		case 2:
			return(trgColumnName);
		}
		return(null);
	}
	

	public void setColVal(int colIdx, Object value) {
		switch(colIdx) {
		case 0:
			// The casts throw ClassCastException if the value type does not match the column.
			inmap = (Boolean) value;
			break;
		case 1:
			srcColumnName = (String) value;
			break;
		case 2:
			trgColumnName = (String) value;
			break;
		}
	}

	@Override
	public int compareTo(Object obj) {
		
		// Orders rows by source column name alone, case-sensitively. A non-ColMapTableRow argument
		// throws ClassCastException at this cast.
		ColMapTableRow target = (ColMapTableRow) obj;
        return srcColumnName.compareTo(target.getSrcColumnName());
    }

	public String getTrgTableName() {
		return(trgTableName);
	}

	public String getSrcTableName() {
		return(srcTableName);
	}
	
	
}
