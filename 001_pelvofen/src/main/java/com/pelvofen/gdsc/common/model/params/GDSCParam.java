package com.pelvofen.gdsc.common.model.params;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * One named parameter line: a name, an optional first value and an ordered map of further
 * attributes. A name starting with "#" sets badNameFlag instead of being rejected.
 */
public class GDSCParam implements Serializable, Cloneable {
	// Param class.

	private static final long serialVersionUID = 5342957495740867369L;
	static Logger log = Logger.getLogger(GDSCParam.class);
	String paramName;
	String paramValue;
	LinkedHashMap attrs2 = new LinkedHashMap();

	boolean badNameFlag;

	// first value flag.
	boolean firstIsValue = false;
	
	public Object clone() throws CloneNotSupportedException {
		GDSCParam obj = (GDSCParam)super.clone();
		// The attribute map is cloned so the copy can add or delete attributes without touching
		// the original. The keys and values themselves are shared, not copied.
		obj.attrs2 = (LinkedHashMap)attrs2.clone();                  
		return obj;
	}

	public GDSCParam() {
		// The value is "" rather than null, so firstIsValue starts true for a default param.
		this("", "");
	}

	public GDSCParam(String name, String value) {
		if (log == null) {
			log = Logger.getLogger(GDSCParam.class);
		}
		setName(name);
		setValue(value);

		// This replaces the map already created by the field initializer. A LinkedHashMap keeps
		// attributes in insertion order, so output lists them in the order they were added.
		attrs2 = new LinkedHashMap();// needs to be ordered
	}

	/**
	 * setValue is never called here, so paramValue stays null and firstIsValue stays false.
	 */
	public GDSCParam(String name) {
		//Todo:test if has whitespace and if so split it into param name
		// and value and multiple attrs.
		setName(name);
		attrs2 = new LinkedHashMap();// needs to be ordered
	}

	/**
	 * Returns true if this param is singled valued and false if it has 
	 * multiple attributes on one line.
	 */
	public boolean isSingleValued(){
		// "Single valued" depends only on the attribute map being empty; the first value is not
		// counted.
		if (attrs2.size()==0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if this param has been set with a non-null value.
	 */
	public boolean isFirstIsValue() {
		return firstIsValue;
	}

	/**
	 * Sets whether this param has been set with a non-null value.
	 */
	public void setFirstIsValue(boolean b) {
		firstIsValue=b;
	}

	/**
	 * GGS param can have only one attrubute named "value"
	 */
	private String getSingleAttribute(Element e)
			throws IllegalArgumentException {
		// Check for more than one attribute
		if (e.getAttributes().size() > 1) {
			// A single "value" attribute yields its text. No attributes yields null, because
			// getAttributeValue returns null for a missing attribute.
			throw new IllegalArgumentException(
			"Can only have single attribute named 'value'");
		}

		return e.getAttributeValue("value");
	}

	public int attributeCount() {
		return attrs2.size();
	}

	public boolean hasAttribute(String name) {
		return attrs2.containsKey(name);
	}

	public void addAttr(String name, String value) {
		// Adding an existing name replaces its value but keeps its original position in the order.
		attrs2.put(name, value);
	}

	public void deleteAttr(String name) {
		attrs2.remove(name);
	}

	/**
	 * Returns an iterator of a list of attribute names.
	 */

	public Iterator getAttrNames() {
		return getAttrNamesAsList().iterator();
	}

	public List getAttrNamesAsList() {
		// The list is a snapshot, so changes made to it, or to the attributes afterwards, do not
		// affect each other.
		ArrayList names = new ArrayList(attrs2.size());
		for (Iterator j = attrs2.keySet().iterator(); j.hasNext();) {
			String key = (String) j.next();
			names.add(key);			
		}
		
		return names;
	}
	
	/**
	 * Gets the value for a given attribute name, otherwise null;
	 */
	public String getAttrValue(String name) {
		// A null return means either that the attribute is absent or that it was stored with a
		// null value.
		if (attrs2.containsKey(name)) {
			return (String) attrs2.get(name);
		} else {
			return null;
		}
	}

	/**
	 * Is name a badname?
	 */
	private boolean isBad(String name) {
		// names shouldn't start with the pound sign as it denotes comments in
		// param files.
		if (name.startsWith("#")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the name of this param.
	 */
	public void setName(String name) {
		// Throws NullPointerException on a null name.
		if (isBad(name)) {
			badNameFlag = true;
		} else {
			badNameFlag = false;
		}
		paramName = name;
	}

	/**
	 * Sets the param's value
	 */
	public void setValue(String value) {
		// An empty string counts as a value here; only null clears the flag.
		setFirstIsValue((value != null)?true:false);
		paramValue = value;
	}

	/**
	 * Returns the param name
	 */
	public String getName() {
		return paramName;
	}

	/**
	 *Gets the param value, can be null.
	 *@return null or value
	 */
	public String getValue() {
		return paramValue;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb
				.append("Param:  name=" + this.getName() + " value="
						+ this.getValue() + "\n");

		// Attributes are printed in insertion order, each on its own indented line after the
		// name/value line.
		for (Iterator it = this.getAttrNames(); it.hasNext();) {
			String n = (String) it.next();
			sb.append("      name=" + n + " value=" + this.getAttrValue(n)
					+ "\n");
		}

		return sb.toString();
	}
}
