package com.pelvofen.gdsc.server.paramio.parsers.paraminfo;

import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * This is a simple class that holds info about a parameter and
 * all of the GDSCAttribute's that it can possibly hold. It only holds the syntax
 * references for the GDSCParmaAttribute's. The isFlag attribute is used, in the
 * case that there are NO attribute syntax objects, to do something a little special -
 * to put the actual parameter object back onto the listing when finished (converts
 * an unconventional GDSCParam into an attibute to a param for the output,
 * such as on DBCREDS).
 */
public class GDSCParamInfo implements Cloneable {
	/**
	 * These names are the keys the parser uses to look up assemblers in its assembler map, so they
	 * must match the keys registered there.
	 */
	public static String TO_TARGET = "ToTargetAssembler";
	public static String TO_TRAIL = "ToTrailAssembler";
	public static String TO_MAP = "ToMapAssembler";
	public static String PROCESSOR = "ProcessorAssembler";
	public static String MAP = "MapAssembler";
	public static String TRAIL = "TrailAssembler";
	public static String DBCREDS = "DBCredsAssembler";
	public static String LOG_GLOBAL = "LoggerGlobalAssembler";
	
	String paramName;
	String assembler;
	/**
	 * Keyed by the attribute's lower-cased name. Insertion order is kept, which getFirstAttribute
	 * depends on. Adding a name again replaces the entry but keeps its first position.
	 */
	LinkedHashMap attributes = new LinkedHashMap();
	boolean firstIsNotValueFlag = false;
	boolean isFlagFlag = false;
	/**
	 * The name of a companion parameter that can supply the same attribute.
	 */
	String flagCompliment = null; // Used for allowing multiple param types for a common attribute
	
  //Binds parsed attributes to actual values. For instance,
  //consider the definitions for LOGTABLE: by default, it's name is GGS_LOGTMP_TABLE, but 
  //the param itself is toggled and if so, no GDSC attribute is stored. With this default
  //mechanism, when an attribute is referenced, if not found - pull this out instead.
  GDSCParam flagDefault = null;

        char valueStartChar = 0;
        char valueEndChar = 0;

	boolean semicolonTerminated = false;
        public void setSemicolonTerminated(boolean b) { semicolonTerminated = b; }
        public boolean isSemicolonTerminated() { return semicolonTerminated; }

	public boolean firstIsNotValue() { 
		// A flag parameter never takes a leading value, whatever firstIsNotValueFlag holds.
		if (isFlag()) return true;
		return firstIsNotValueFlag;  
	}
	public void setFirstIsNotValue(boolean b) { firstIsNotValueFlag = b; }
	public boolean isFlag() { return isFlagFlag; }
	public void setIsFlag(boolean b) { isFlagFlag = b; }
	public String getFlagCompliment() {		return flagCompliment;	}
	public void setFlagCompliment(String flagCompliment) {		this.flagCompliment = flagCompliment;	}
	public GDSCParam getFlagDefault() {		return flagDefault;	}

	public void setFlagDefault(GDSCParam flagDefault) {		this.flagDefault = flagDefault;	}
	public boolean hasAttributes() {
		return !attributes.isEmpty();
	}
	public GDSCParamInfo(String paramName, String assembler) {
		setParamName(paramName);
		setAssembler(assembler);
	}
	
	/**
	 * Lower-cased to match the lower-cased names the parsers use for lookup; a null name throws.
	 */
	public void setParamName(String paramname) { this.paramName = paramname.toLowerCase(); }
	
 	public void addAttr(GDSCParamAttributeInfo attrSyn) {
		attributes.put(attrSyn.getName(), attrSyn);
	}
	/**
	 * Looks up the name as given. Callers must pass it lower case.
	 */
	public boolean contains(String attrName) {
		return attributes.containsKey(attrName);
	}
	public GDSCParamAttributeInfo get(String attrName) {
		return (GDSCParamAttributeInfo) attributes.get(attrName);
	}
	public java.util.Iterator getNames() {
		return attributes.keySet().iterator();
	}
	/**
	 * Returns the first attribute syntax stored.
	 */
	public GDSCParamAttributeInfo getFirstAttribute() {
		// Throws NoSuchElementException when there are no attributes. Check hasAttributes first.
		String name = (String) attributes.keySet().iterator().next();
		return (GDSCParamAttributeInfo) attributes.get(name);
	}
	
	public String getParamName() { return paramName; }
	public void setAssembler(String assm) { this.assembler = assm; }
	public String getAssembler() { return this.assembler; }
	
	/**
	 * Uses the name only, which agrees with equals; two entries differing only in attributes are
	 * equal.
	 */
	public int hashCode() {
		int x = 38383;
		if (paramName != null) x = x * 37 + paramName.hashCode();
		return x;
	}
	public boolean equals(Object o) {
		if (o instanceof GDSCParamInfo) {
			GDSCParamInfo that = (GDSCParamInfo) o;
			if (paramName != null) {
				return paramName.equals(that.getParamName());
			} else return that.getParamName() == null;
		}
		return false;
	}

	public Object clone() throws CloneNotSupportedException {
		GDSCParamInfo out = (GDSCParamInfo) super.clone();
		// Copies the map shallowly. Attribute entries are shared, and flagDefault is shared with
		// the clone.
		out.attributes = (LinkedHashMap) attributes.clone();
		return out;
	}

	public boolean hasStartEndChars() {
		return (valueStartChar != 0 || valueEndChar != 0);
	}

	public char getValueStringStartChar() { return valueStartChar; }
	public char getValueStringEndChar() { return valueEndChar; }
	public void setValueStringBoundChars(char startChar, char endChar) {
	    valueStartChar = startChar;
	    valueEndChar = endChar;
	}
	
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("GDSCParamInfo: name=");
		out.append(paramName);
		out.append(", assembler=");
		out.append(assembler);
		out.append(", isFlag=");
		out.append(isFlagFlag);
		out.append(", firstNotValue=");
		out.append(firstIsNotValueFlag);
		out.append(", semiColon=");
		out.append(semicolonTerminated);
		if (attributes.values().size() > 0) {
		    out.append("\n");
		    for (Iterator i = attributes.values().iterator(); i.hasNext();) {
		        GDSCParamAttributeInfo attribute = (GDSCParamAttributeInfo) i.next();
		        out.append("\t");
		        out.append(attribute.toString());
		        out.append("\n");
		    }
		}
		return out.toString();
	}
}
