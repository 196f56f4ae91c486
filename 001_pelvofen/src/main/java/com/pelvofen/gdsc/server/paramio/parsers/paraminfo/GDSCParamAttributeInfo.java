/*
 * Describes the syntax of one parameter attribute: a lowercased name, a type code, optional start
 * and end characters that bound its value, and flags for repetition and quote preservation.
 * Instances compare and hash by name and type only, so they can serve as keys and be cloned per
 * use.
 */
package com.pelvofen.gdsc.server.paramio.parsers.paraminfo;

public class GDSCParamAttributeInfo implements Cloneable {
	String name;
	int type;
	/**
	 * Type codes are powers of two, but isFlag and isBeginEndBlock test them with ==, so a type
	 * made by combining codes matches neither.
	 */
	public static int STRING = 1;
	public static int FLAG = 2;
	public static int MULTISTRING = 4;
	public static int BEGIN_END = 8;

	/**
	 * A zero char means no bound is set; hasStartEndChars is true when either bound is nonzero.
	 */
	char valueStartChar = 0;
	char valueEndChar = 0;
        
	boolean oneOrMore = false;

        //Special characteristic Allowing multiple attributes
        public boolean isOneOrMore() { return oneOrMore; }
        public void setOneOrMore(boolean b) { oneOrMore = b; }

	public boolean hasStartEndChars() {
	    return (valueStartChar != 0 || valueEndChar != 0);
	}
	public char getValueStringStartChar() { return valueStartChar; }
	public char getValueStringEndChar() { return valueEndChar; }
	public void setValueStringBoundChars(char startChar, char endChar) {
	    valueStartChar = startChar;
	    valueEndChar = endChar;
	}
	
	public GDSCParamAttributeInfo(String name, int type) {
	    // The name is lowercased, so lookups must use lowercase names.
	    this.name = name.toLowerCase();
	    this.type = type;
	}
	
 	public String getName() { return name; }
 	
 	public int getType() { return type; }

	public boolean isFlag() { return type == FLAG; }
	public boolean isBeginEndBlock() { return type == BEGIN_END; }
	
	/**
	 * Only name and type feed the hash, matching equals; bound chars and flags are ignored.
	 */
	public int hashCode() {
		int x = 102983;
		if (name != null) x = x * 37 + name.hashCode();
		x = x * 37 + type;
		return x;
	}
	
	public boolean equals(Object o) {
		if (o instanceof GDSCParamAttributeInfo) {
			GDSCParamAttributeInfo that = (GDSCParamAttributeInfo) o;
			if (name != null) {
				if (name.equals(that.getName())) return (getType() == that.getType());
			} else if (that.getName() == null) return (getType() == that.getType());
		}
		return false;
	}

        private boolean preserveQuotes;
        public void setPreserveQuotes(boolean pQuotes) { preserveQuotes = pQuotes;}
        public boolean getPreserveQuotes() { return preserveQuotes; }

	public Object clone() throws CloneNotSupportedException {
		GDSCParamAttributeInfo out = (GDSCParamAttributeInfo) super.clone();
		out.type = type;
		return out;
	}
	
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("GDSCParamAttributeInfo: Name=");
		out.append(name);
		out.append(", type=");
		// Only the MULTISTRING case prints the bound chars, and BEGIN_END has no case, so its type
		// text is left blank.
		switch(type) {
			case 1:
				out.append("STRING");
				break;
			case 2:
				out.append("FLAG");
				break;
			case 4:
				out.append("MULTISTRING");
				out.append(" startChar='" + getValueStringStartChar() + "' endChar='" + getValueStringEndChar() + "'");
				break;
		}
                out.append(", isOneOrMore= " + isOneOrMore());
		return out.toString();
	}
}
