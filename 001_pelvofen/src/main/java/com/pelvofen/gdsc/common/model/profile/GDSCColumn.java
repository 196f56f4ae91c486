package com.pelvofen.gdsc.common.model.profile;

import java.io.Serializable;

/**
 * Represents DB Column reference to a database column on an extract table.
 */
public class GDSCColumn implements Serializable, Comparable {

	private static final long serialVersionUID = 8197862125585010225L;
	private String columnName = "";
	private String columnType = "";
	/**
	 * The value is -1 until setTypeCode is called, which marks the type code as not yet parsed.
	 * The SQLDT_* codes below are the values expected here.
	 */
	private int typeCode = -1;

	// used to parse column types from mgr
	public static int SQLDT_ASCII_F = 0; // /* single byte fixed characters
	// (ascii)
	public static int SQLDT_ASCII_F_UP = 1; // /* single byte fixed characters,
	// (upshift)

	// DOUBLE	TYPES
	public static int SQLDT_DOUBLE_F = 2; // /* double byte fixed characters

	// VARCHAR TYPES
	public static int SQLDT_ASCII_V = 64; // /* single byte variable characters
	// (ascii) string (e.g. A)
	public static int SQLDT_ASCII_V_UP = 65; // /* single byte variable
	// characters, upshift
	// (e.g. A)
	public static int SQLDT_DOUBLE_V = 66; // /* double byte variable characters

	// NUMERIC	TYPES
	public static int SQLDT_16BIT_S = 130; // 16 bit signed integer
	/**
	 * The numeric codes are grouped by range: 130-134 integers, 140-141 floating point, 150-155
	 * decimals.
	 */
	public static int SQLDT_16BIT_U = 131; // 16 bit unsigned integer
	public static int SQLDT_32BIT_S = 132; // 32 bit signed integer
	public static int SQLDT_32BIT_U = 133; // 32 bit unsigned integer
	public static int SQLDT_64BIT_S = 134; // 64 bit signed integer

	public static int SQLDT_REAL = 140; // 32 bit floating point
	public static int SQLDT_DOUBLE = 141; // 64 bit floating point

	public static int SQLDT_DEC_U = 150; // packed decimal (unsigned)
	public static int SQLDT_DEC_LSS = 151; // decimal (leading sign separate)
	public static int SQLDT_DEC_LSE = 152; // decimal (leading sign
	// overpunched)
	public static int SQLDT_DEC_TSS = 153; // decimal (trailing sign separate)
	public static int SQLDT_DEC_TSE = 154; // decimal (trailing sign
	// overpunched)
	public static int SQLDT_DEC_PACKED = 155; // decimal (packed signed)

	// DATETIME TYPE
	public static int SQLDT_DATETIME = 192; // datetime

	public GDSCColumn() {
	}

	public GDSCColumn(String columnName, String columnType) {
		this.columnName = columnName;
		this.columnType = columnType;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public void setColumnName(String colName) {
		this.columnName = colName;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String colType) {
		this.columnType = colType;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int type) {
		this.typeCode = type;
	}

	public int compareTo(Object o) {
		// Any non-column object sorts before this one, so compareTo is not symmetric for mixed
		// types.
		if (o instanceof GDSCColumn) {
			GDSCColumn obj = (GDSCColumn) o;
			// Ordering is by name only and is case sensitive. Throws NullPointerException if
			// either name is null.
			return this.columnName.compareTo(obj.getColumnName());
		} else
			return 1;
	}

}
