package com.pelvofen.gdsc.common.model.dictionary;

import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Describe a single GDSC parameter
 */
public class GDSCDictionaryEntry implements Serializable {
	/**	Logger 		*/
	static Logger log = Logger.getLogger(GDSCDictionaryEntry.class);
	//-----------------------
	// Class Variables
	//-----------------------
	
	/**
	 * For serialization
	 */	
	private static final long serialVersionUID = 813771561720729686L;
	
	//Choices for context
	/** Value define the different processes 		*/		
	public static int REPLICAT_CONTEXT = 0;
	/** Value define the different processes 		*/		
	public static int EXTRACT_CONTEXT = 1;
	/** Value define the different processes 		*/	
	public static int MANAGER_CONTEXT = 3;
	
	//Choices for paramType
	/** Value defining if the parameters are simple 		*/
	public static int SIMPLE_TYPE = 10;
	/** Value defining if the parameters are multivalue 		*/
	public static int MULTI_VALUE_TYPE = 11;
	/** Value defining if the parameters are nested 		*/
	public static int NESTED_TYPE = 12;
	/** Value defining if the parameters are complex 		*/
	public static int COMPLEX_TYPE = 13;
	
	//Choices for valueType
	/** Value defining if the parameters are of a name/value type 		*/
	public static int VALUE_TYPE_TEXT = 20;
	/** Value defining if the parameters are of a name only type 		*/
	public static int VALUE_TYPE_NAME_ONLY = 21;
	/** Value defining if  the parameters are a flag type 		*/
	public static int VALUE_TYPE_FLAG = 22;
	/** Value defining if the parameters are a name chooser type 		*/
	public static int VALUE_TYPE_PARAM_CHOICE = 23;
	/** Value defining if the parameters a value chooser type 		*/
	public static int VALUE_TYPE_VALUE_CHOICE = 24;
	
	//Choices for editorControl
	/** EDITOR_CONTROL_EDITCOMBO is an editable combo field defined by a list of the possible values 		*/
	public static int EDITOR_CONTROL_EDITCOMBO = 88;
	/** EDITOR_CONTROL_TIMEINTERVAL allows users to define time interval in numeric format with units 		*/
	public static int EDITOR_CONTROL_TIMEINTERVAL = 89;
	/** EDITOR_CONTROL_ATON allows to choose an AtOn value in a list 		*/
	public static int EDITOR_CONTROL_ATON = 90;
	/** EDITOR_CONTROL_DATETIME allows to set a Date and Time value with a custom Java Control. 		*/
	public static int EDITOR_CONTROL_DATETIME = 91;
	/** EDITOR_CONTROL_CHECK is a checkbox that let users chooses a parameter by checking or unchecking (Yes or No) 		*/
	public static int EDITOR_CONTROL_CHECK = 92;
	/** EDITOR_CONTROL_COMBO is a combo field defined by a list of the possible values 		*/
	public static int EDITOR_CONTROL_COMBO = 93;
	/** EDITOR_CONTROL_NUMBER is a numeric field 		*/
	public static int EDITOR_CONTROL_NUMBER = 94;
	/** EDITOR_CONTROL_TEXT is a one-line text field 		*/
	public static int EDITOR_CONTROL_TEXT = 95;
	/** EDITOR_CONTROL_RPTCOUNT is a list of numbers and the last value is "all" ie: (0 1 2 3 4 all) 		*/
	public static int EDITOR_CONTROL_RPTCOUNT = 96;
	/** EDITOR_CONTROL_ATON_END allows to choose an AtOn_End value in a list 		*/
	public static int EDITOR_CONTROL_ATON_END = 97;
	/** EDITOR_CONTROL_DATETIME_RUNTIME is a form of the EDITOR_CONTROL_DATETIME value for date and time values
	 *  that may also be given as "runtime" 		*/	
	public static int EDITOR_CONTROL_DATETIME_RUNTIME = 98;	
	/** EDITOR_CONTROL_DATETIME_NOW is a form of the EDITOR_CONTROL_DATETIME value that defaults to the current date 		*/	
	public static int EDITOR_CONTROL_DATETIME_NOW = 103;	
	/** EDITOR_CONTROL_TEXTAREA is a multiline text field 		*/	
	public static int EDITOR_CONTROL_TEXTAREA = 99;	
	/** EDITOR_CONTROL_TEXTAREA_TO_SINGLE is a multiline text field handled as a single line 		*/	
	public static int EDITOR_CONTROL_TEXTAREA_TO_SINGLE = 104;		

	//Choices for occurs
	/** Value defining if the parameter can appear  zero or one time 		*/
	public static int OCCURS_ZERO_TO_ONE = 100;
	/** Value defining if the parameter can appear  zero or more time 		*/
	public static int OCCURS_ZERO_OR_MORE = 101;
	
	
	//-----------------------
	// Instance Variables
	//-----------------------	
	/** Variable holding the editor context for the parameter 		*/
	private int context = -1;
	/** Variable holding the type of the parameter 		*/
	private int paramType = -1;
	/** Variable holding the value type of the parameter 		*/
	private int valueType =-1;
	/** Variable holding the database context of the parameter 		*/
	private String databaseCode = "";
	/** Variable holding the platform (OS) context of the parameter 		*/
	private String platformCode = "";
	/** Variable holding the label of the parameter as appearing in the editor 		*/
	private String label = "";
	/** Variable holding the name of the parameter 		*/
	private String param = "";
	/** Variable holding the negative name of the parameter 		*/
	private String flagNegative = "";
	/** Variable holding the name of the positive name of the parameter 		*/
	private String flagPositive = "";
	/** Variable holding the default flag ie: the one that is active by default */	 
	private GDSCParam flagDefault = null;	
	
	
	/** Variable holding the key pointing at the help message of the parameter	 */
	private String helpMsgKey = "";
	
	
	/** Variable holding how many time parameter may appear in a parameter file (0..1) or (0...many) */
	private int occurs = OCCURS_ZERO_OR_MORE;
	
	
	/** Variable holding what control to use in the editor */
	private int editorControl = EDITOR_CONTROL_TEXT;
	/** Variable holding what value the Editor default to 	*/
	private String editorDefault = "";	
	/** Variable holding list of choices (as String) in the editor that user can choose from the pool */	
	private ArrayList editorChoices = new ArrayList();
	
	/** Variable holding the parser hints */
	private HashMap parserHint = new HashMap();
	
	/** Variable holding boolean value of GDSC parameters allows to display their value on the goldengate editor chooser */
	private boolean showInChooser = false;
	/** Variable holding name of GDSC parameters that are implied/required in the parameters switched on */
	private Vector implies = new Vector();
	/** Variable holding name of GDSC parameters that are exclusive with the parameters switched on */	
	private Vector excludes = new Vector();
	/** Variable holding list of attributes of the parameter */	
	private ArrayList attributes = new ArrayList();
	
	//-----------------------
	// Constructor
	//-----------------------	
	/**
	 * Constructor
	 */
	public GDSCDictionaryEntry() {	}
	
	/**
	 * Constructor
	 * @param entry root element from the Dictionary
	 */	
	public GDSCDictionaryEntry(Element entry) { this(entry,null); }
	/**
	 * Constructor
	 * @param entry singe entree in the dictionary
	 */	
	public GDSCDictionaryEntry(Element entry, GDSCDictionaryContext dc) 
	{
		// getChildTextTrim returns null for a missing child, so platformCode, databaseCode, label,
		// the flag names and helpMsgKey can end up null instead of the empty-string initial
		// values.
		platformCode = entry.getChildTextTrim("platform");
		databaseCode = entry.getChildTextTrim("database");
		
		// An absent or unrecognised text becomes -1 through translateConstant, for the context,
		// type and occurs fields alike.
		context = translateConstant("context",entry.getChildTextTrim("context"));
		paramType = translateConstant("paramType",entry.getChildTextTrim("paramType"));	
		valueType = translateConstant("valueType",entry.getChildTextTrim("valueType"));	
		label = entry.getChildTextTrim("label");		
		param = entry.getAttributeValue("name");
		flagNegative =  entry.getChildTextTrim("flagNegative");
		flagPositive =  entry.getChildTextTrim("flagPositive");
		
		//Check here to see if we have a "default" attribute for this, and if so, use the
		//positive or negative version as the default.
		if (flagNegative != null || flagPositive != null) {
			//We know if the elements exist, so as long as one of them is non-null
			//then we have to check to see if we've got a default attribute
			GDSCParam def = null;
			// The default is looked up on the flagNegative element first; the flagPositive element
			// is consulted only when the negative element has no "default" attribute at all. If
			// the negative one has default="false", the positive one is never checked and no
			// default is set.
			Element negativeElem = entry.getChild("flagNegative");
			Attribute attr = (negativeElem == null) ? null : negativeElem.getAttribute("default");
			if (attr == null) {
				//Ok see if the other one contains it
				Element positiveElem = entry.getChild("flagPositive");
				attr = (positiveElem == null) ? null : positiveElem.getAttribute("default");
				if (attr != null && 
					attr.getValue().equalsIgnoreCase("true")) {
					def = new GDSCParam(flagPositive);
				}
			} else if (attr.getValue().equalsIgnoreCase("true")) {
				def = new GDSCParam(flagNegative);
			}
			// flagDefault stays null when neither flag element carries default="true".
			flagDefault = def;
			//colmatch always defaults to its "reset" form
			if (param.equalsIgnoreCase("colmatch")) {
				GDSCParam colmatchdefault = new GDSCParam("colmatch");
				colmatchdefault.addAttr("reset",null);
				flagDefault = colmatchdefault;
			}
		}
	
		// A missing or unknown occurs value replaces the OCCURS_ZERO_OR_MORE default with -1.
		occurs = translateConstant("occurs",entry.getChildTextTrim("occurs"));
		
		//Element for editorHint
		Element editorHint = entry.getChild("editorHint");
		if (editorHint != null)
		{	
			// A missing or unknown control replaces the EDITOR_CONTROL_TEXT default with -1.
			editorControl = translateConstant("editorHint.control", editorHint.getChildTextTrim("control"));
			// This runs whenever an editorHint element exists, so such an entry needs a "default"
			// child. Without a dictionary context, as from the one-argument constructor, the
			// default is kept as written.
			editorDefault = replaceVariables(editorHint.getChildTextTrim("default"),dc);	
			
			String choiceList = editorHint.getChildTextTrim("choices");
			// Without a choices child the editor choices remain an empty list.
			if (choiceList != null) {
				editorChoices = parseChoices(choiceList);
			}			
		}		
		//Element for parserHints
		Element parserHint = entry.getChild("parserHint");
		if (parserHint != null)
		{
			this.parserHint.put("alias", parserHint.getChildTextTrim("alias"));
			this.parserHint.put("assembler", parserHint.getChildTextTrim("assembler"));
			this.parserHint.put("lineTerminator", parserHint.getChildTextTrim("lineTerminator"));
			// The bounds are stored as empty strings when absent, while alias, assembler and
			// lineTerminator may be stored as null.
			String leftBound = parserHint.getChildTextTrim("leftBounds");
				if (leftBound == null) {leftBound = "";} //account for possible null values
			String rightBound = parserHint.getChildTextTrim("rightBounds");
				if (rightBound == null) {rightBound = "";}
			this.parserHint.put("leftBounds", leftBound);
			this.parserHint.put("rightBounds", rightBound);
		}		
		// The showInChooser child is read without a null check, so every entry must contain it or
		// construction fails.
		showInChooser = entry.getChildTextTrim("showInChooser").equalsIgnoreCase("true");	
		
		helpMsgKey = entry.getChildTextTrim("helpMsg");
		
		//Attributes of the parameter if present
		Element attrs = entry.getChild("attributes");
		if (attrs != null && attrs.getChildren().size() > 0) {
			Iterator attrIter = attrs.getChildren().iterator();
			while (attrIter.hasNext()) {
				Element attrElem = (Element) attrIter.next();
				Vector choices = new Vector();
				String label = attrElem.getAttributeValue("label");
                // Attribute types are translated by GDSCAttributeEntry itself; the
                // "attribute.type" scope of translateConstant maps nothing and would always give
                // -1.
                int type  =GDSCAttributeEntry.translateConstant(attrElem.getAttributeValue("type"));
				String name = attrElem.getAttributeValue("name");
				//Handle attributes with no, or invalid excludes properly. They really should have
				//the excludes field, but allow for them not to, and just set it to empty.
				String excludes = attrElem.getAttributeValue("excludes");
				// A missing excludes attribute becomes an empty string, so the attribute entry
				// never receives null here.
				if (excludes == null) {excludes = "";}
				//Check to see if the attribute is oneOrMore. If it is, turn it into an attr.
				String oneOrMore = attrElem.getAttributeValue("oneOrMore");
				// A missing oneOrMore attribute is treated as "false".
				if (oneOrMore == null) {oneOrMore = "false";}
				// The optional attribute is read without a null check, so each child of the
				// attributes element must declare it.
				boolean opt = (attrElem.getAttributeValue("optional").equalsIgnoreCase("true")) ? true : false;
				//attribute types 3 and 4 carry a list of choices as child elements
				if (type == 3 || type == 4) { 
						List choiceList = attrElem.getChildren(); 
						Iterator choiceIter = choiceList.iterator(); 
						while (choiceIter.hasNext()) { 
							Element choiceElem = (Element) choiceIter.next(); 
							choices.add(choiceElem.getAttributeValue("name")); 
						} 
				} 
				// Missing bounds on an attribute become empty strings before being set on the
				// entry.
				String leftBounds = attrElem.getAttributeValue("leftBounds");
				//Handle possible null values
				if (leftBounds == null) {leftBounds = "";}
				String rightBounds = attrElem.getAttributeValue("rightBounds");
				if (rightBounds == null) {rightBounds = "";}
				GDSCAttributeEntry attrEntry = new GDSCAttributeEntry(type, label, name, choices, excludes, opt); 
				attrEntry.setOneOrMore(oneOrMore.equalsIgnoreCase("true"));
				//Set the bounds to the attribute (passed in from above)
				attrEntry.setParserHintLeftBounds(leftBounds);
				attrEntry.setParserHintRightBounds(rightBounds);
				attrEntry.setPreserveQuotes(attrElem.getAttributeValue("preserveQuotes"));				
				attributes.add(attrEntry);
			}			
		}
	}	
	
	/**
	 * Constructor
	 * @param context value defining in which session the param is used: extract, manager or replicat
	 * @param paramType value defining if the parameter is simple, multivalue, nested or complex
	 * @param valueType
	 * @param label
	 * @param param
	 * @param flagNegative
	 * @param flagPositive
	 * @param occurs value defining if the parameter can occur once or several time in a parameter file
	 * @param editorControl value defining what value the parameter takes
	 * @param showInChooser flag defining if the parameter can be used on goldengate editor
	 * @param implies GDSC parameters implied by the current parameter
	 * @param excludes GDSC parameters excluded by the current parameter
	 * @param attributes list of attributes of the parameter */	
	public GDSCDictionaryEntry(int context, int paramType, int valueType, String label, String param, String flagNegative, 
			String flagPositive, GDSCParam flagDefault, int occurs, int editorControl, boolean showInChooser, Vector implies, Vector excludes, ArrayList attributes, String helpMsg) 
	{
		// The collections are stored as given, not copied, so later changes by the caller show up
		// in this entry. editorDefault, editorChoices and parserHint keep their initial values
		// here.
		this.context= context;
		this.paramType= paramType;
		this.valueType= valueType;
		this.label= label;
		this.param= param;
		this.flagNegative= flagNegative;
		this.flagPositive= flagPositive;
		this.flagDefault= flagDefault;
		this.occurs= occurs;
		this.editorControl= editorControl;
		this.showInChooser= showInChooser;
		this.implies= implies;
		this.excludes= excludes;
		this.attributes= attributes;
		this.helpMsgKey = helpMsg;	
	}
	
	//-----------------------
	// Getter / Setter
	//-----------------------
	/**
	 * Get the plateform
	 * @return plateformCode the current plateform
	 */
	public String getPlatformCode() {
		return platformCode;
	}

	/**
	 * Get the database
	 * @return databaseCode the database plugged 
	 */
	public String getDatabaseCode() {
		return databaseCode;
	}
	
	/**
	 * Get the editorHint control
	 * @return editor control
	 */
	public int getEditorControl() {
		return editorControl;
	}
	
	/**
	 * Get the editorHint default
	 * @return editor default
	 */
	public String getEditorDefault() {
		return editorDefault;
	}	
	
	/**
	 * Get a list of the possible choices for this parameter
	 * @return editor choices
	 */
	public ArrayList getEditorChoices() {
		// These getters return the live internal collections, so changes made by callers alter
		// this entry.
		return editorChoices;
	}	
	
	/**
	 * Get the parserHints
	 * @return parser hints
	 */
	public HashMap getParserHints() {
		return parserHint;
	}
	/**
	 * Get excluded parameters
	 * @return excludes list of excluded GDSC parameters
	 */
	public Vector getExcludes() {
		return excludes;
	}
	/**
	 * Get helpMsg
	 * @return helpMsgKey
	 */
	public String getHelpMsgKey() {
		return helpMsgKey;
	}
	/**
	 * Get implied parameters
	 * @return implies list of implied GDSC parameter
	 */
	public Vector getImplies() {
		return implies;
	}
	/**
	 * Get label
	 * @return label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * Get occurs
	 * @return occurs
	 */
	public int getOccurs() {
		return occurs;
	}
	/**
	 * Get param
	 * @return param
	 */
	public String getParam() {
		return param;
	}
	/**
	 * Get the valueType
	 * @return valueType
	 */
	public int getValueType() {
		return valueType;
	}
	/**
	 * Get attributes
	 * @return attributes list of attributes
	 */
	public ArrayList getAttributes() {
		return attributes;
	}
	/**
	 * Find an atribute
	 * @return attribute with the provided name
	 */	
	public GDSCAttributeEntry getAttribute(String attrName) {
		GDSCAttributeEntry attribute;
		Iterator iter = attributes.iterator();
		while (iter.hasNext()) {
			attribute = (GDSCAttributeEntry) iter.next();
			// The first attribute with an exactly matching, case-sensitive name is returned; null
			// means there is no match.
			if (attribute.getAttributeName().equals(attrName)) {
				return attribute;
			}
		}
		return null;
	}	
	/**
	 * Get the flag negativ of the params
	 * @return flagNegative
	 */
	public String getFlagNegative() { return flagNegative;}
	/**
	 * Get the flag positive of the params
	 * @return flagPositive
	 */
	public String getFlagPositive() {return flagPositive;}
	
	/**
	 * Get the default flag of the params if it exists
	 * @return flagDefault
	 */
	public GDSCParam getFlagDefault() {return flagDefault;}
	/**
	 * Get the paramType of the params
	 * @return paramType
	 */
	public int getParamType() {return paramType;}
	/**
	 * Whether the params are shown in the chooser
	 * @return showInChooser
	 */
	public boolean isShowInChooser() {return showInChooser;}
	/**
	 * Get the context in which the params will be used
	 * @return context
	 */	
	public int getContext() {return context;}

	
	
	/**
	 * A set of translation methods which are given a String and
	 * return an integer
	 * @param scope
	 * @param constname
	 * @return int mapping of the String
	 */
	public static int translateConstant(String scope, String constname) {
		// A null name returns -1 whatever the scope, which is what the constructor relies on for
		// absent elements.
		if (constname == null) {
			return -1;
		}
		// Scope names are compared case-sensitively, but constant names are compared ignoring
		// case. Any unknown scope or name falls through to -1.
		if (scope.equals("context")) {
			if (constname.equalsIgnoreCase("replicat")) {
				return REPLICAT_CONTEXT;
			} else if (constname.equalsIgnoreCase("extract")) {
				return EXTRACT_CONTEXT;
			} else if (constname.equalsIgnoreCase("manager")) {
				return MANAGER_CONTEXT;
			} 			
		} else if (scope.equals("paramType")) {
			if (constname.equalsIgnoreCase("simple")) {
				return SIMPLE_TYPE;
			} else if (constname.equalsIgnoreCase("multivalue")) {				
				return MULTI_VALUE_TYPE;
			} else if (constname.equalsIgnoreCase("nested")) {				
				return NESTED_TYPE;
			} else if (constname.equalsIgnoreCase("complex")) {				
				return COMPLEX_TYPE;
			}  		
		} else if (scope.equals("valueType")) {
			if (constname.equalsIgnoreCase("name-value")) {
				return VALUE_TYPE_TEXT;
			} else if (constname.equalsIgnoreCase("name-only")) {
				return VALUE_TYPE_NAME_ONLY;
			} else if (constname.equalsIgnoreCase("flag")) {
				return VALUE_TYPE_FLAG;
			} else if (constname.equalsIgnoreCase("name-choice")) {
				return VALUE_TYPE_PARAM_CHOICE;
			} else if (constname.equalsIgnoreCase("value-choice")) {
				return VALUE_TYPE_VALUE_CHOICE;
			}			
		} else if (scope.equals("editorHint.control")) {
			if (constname.equalsIgnoreCase("aton")) {
				return EDITOR_CONTROL_ATON;
			} else if (constname.equalsIgnoreCase("aton-end")) {
				return EDITOR_CONTROL_ATON_END;
			} else if (constname.equalsIgnoreCase("datetime")) {				
				return EDITOR_CONTROL_DATETIME;
			} else if (constname.equalsIgnoreCase("datetime-runtime")) {				
				return EDITOR_CONTROL_DATETIME_RUNTIME;
			} else if (constname.equalsIgnoreCase("datetime-now")) {				
				return EDITOR_CONTROL_DATETIME_NOW;				
			} else if (constname.equalsIgnoreCase("check")) {
				return EDITOR_CONTROL_CHECK;
			} else if (constname.equalsIgnoreCase("combo")) {
				return EDITOR_CONTROL_COMBO;
			}  else if (constname.equalsIgnoreCase("editable-combo")) {
				return EDITOR_CONTROL_EDITCOMBO;	
			} else if (constname.equalsIgnoreCase("number")) {
				return EDITOR_CONTROL_NUMBER;
			} else if (constname.equalsIgnoreCase("text")) {
				return EDITOR_CONTROL_TEXT;
			} else if (constname.equalsIgnoreCase("textarea")) {
				return EDITOR_CONTROL_TEXTAREA;
			} else if (constname.equalsIgnoreCase("textarea-to-single")) {	//Handle TEXTAREA that should be TEXT
				return EDITOR_CONTROL_TEXTAREA_TO_SINGLE;
			} else if (constname.equalsIgnoreCase("rptcount")) {
				return EDITOR_CONTROL_RPTCOUNT;
			} else if (constname.equalsIgnoreCase("time-interval")) {
				return EDITOR_CONTROL_TIMEINTERVAL;
			}			
		} else if (scope.equals("attribute.type")) {
			
		} else if (scope.equals("occurs")) {
			if (constname.equalsIgnoreCase("zero-to-one")) {
				return OCCURS_ZERO_TO_ONE;
			} else if (constname.equalsIgnoreCase("zero-or-more")) {
				return OCCURS_ZERO_OR_MORE;
			}	
		}
		return -1;
	}
	
	/**
	 * Convert a raw comma separated choice list into an ArrayList
	 */
	private ArrayList parseChoices(String choiceList) {
		ArrayList retval = new ArrayList();
		// Empty items are dropped because consecutive commas count as a single separator, and each
		// token is trimmed. Example: "a, b,,c " gives [a, b, c].
		StringTokenizer tokens = new StringTokenizer(choiceList,",");
		while (tokens.hasMoreTokens()) {
			retval.add(tokens.nextToken().trim());
		}
		return retval;
	}
	
	/**
	 * Replace the variables
	 * @param text
	 * @param dc
	 * @return the replaced string
	 */
	private String replaceVariables(String text, GDSCDictionaryContext dc) {
		// Every placeholder is replaced through replace(), which throws on a null source or a null
		// replacement, so the default text and each of the five context lookups must be non-null.
		// Without a context there is nothing to replace them with.
		if (dc == null) {
			return text;
		}
		String retval = text;		
		
		retval = replace(retval,"$profile.dirdat",dc.lookupDefault("$profile.dirdat"),true);
		retval = replace(retval,"$profile.dirdef",dc.lookupDefault("$profile.dirdef"),true);
		retval = replace(retval,"$profile.dirprm",dc.lookupDefault("$profile.dirprm"),true);
		retval = replace(retval,"$profile.dirrpt",dc.lookupDefault("$profile.dirrpt"),true);
		retval = replace(retval,"$profile.pathsep",dc.lookupDefault("$profile.pathsep"),true);
		
		return retval;
	}	
	
	/**
	 * Replace a substring by an other
	 * @param source
	 * @param oldStr
	 * @param newStr
	 * @param replaceAll
	 * @return the replaced string
	 */
	private String replace(String source, String oldStr, String newStr, boolean replaceAll) {
		// An empty oldStr would match at every position without advancing, so it is rejected along
		// with nulls rather than looping.
		if (source == null || 
			oldStr == null ||
			oldStr.length() == 0 ||
			newStr == null) {
			throw new IllegalArgumentException("null or empty String");
		}
		// The buffer is created only on the first match, so a source with no occurrence of oldStr
		// is returned as the same String object without copying.
		StringBuffer result = null;
		int oldpos = 0;
		// With replaceAll false the loop body runs once, so only the first occurrence is replaced.
		// Example: replacing "ab" with "x" in "abcab" gives "xcab" once, "xcx" for all.
		do {
			int pos = source.indexOf(oldStr, oldpos);
			if (pos < 0) {
				break;
			}
			if (result == null) {
				result = new StringBuffer();
			}
			result.append(source.substring(oldpos, pos));
			result.append(newStr);
			pos = pos + oldStr.length();
			oldpos = pos;
		} while(replaceAll);
		// oldpos stays 0 only when nothing matched, because every match moves it past a non-empty
		// oldStr; in that case result is still null and must not be touched.
		if (oldpos == 0) {
			return source;
		}
		result.append(source.substring(oldpos));
		return new String(result);
	}
}
