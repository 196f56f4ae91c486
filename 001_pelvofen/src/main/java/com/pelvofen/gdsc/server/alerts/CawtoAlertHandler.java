package com.pelvofen.gdsc.server.alerts;

import com.pelvofen.gdsc.common.ex.GDSCException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Runs the configured cawto command once per matching element. Switches and their formatting come
 * from the root element of a classpath XML file loaded in the constructor.
 */
public class CawtoAlertHandler implements AlertHandler {
	// Constants for variable substitution.
	private static final String ALERT_NAME_VAR = "${alert.name}";
	/**
	 * Placeholders are replaced literally, and every occurrence is replaced, inside each handler
	 * argument value before it is formatted.
	 */
	private static final String PROC_NAME_VAR = "${process.name}";
	private static final String NODE_NAME_VAR = "${node.name}";
	private static final String ERR_LEVEL_VAR = "${error.level}";
	
	// Location of the cawto command to run when alerts get handled.
	private String cawtopath="C:\\winnt\\system\\cawto";
	
	// A schema of sorts for what arguments are configurable.
	private Element props = null;
	
	static Logger log = Logger.getLogger(CawtoAlertHandler.class);
	
	/**
	 * If the XML fails to load, props stays null and cawtopath keeps its default. In that state
	 * formatArg and addArgs throw NullPointerException as soon as any handler argument is present.
	 */
	public CawtoAlertHandler() {
		initFromXML();
	}
	
	/**
	 * An element that is neither "error" nor "process" still runs the command, reusing the text
	 * and options left from the previous element, or a null text and no options if it comes first.
	 */
	public void handleAlert(String hostName, String alertName, List matchingElements, String textMsg, Map handlerArgs) throws GDSCException {
		String cmd = "";
		String proc = null;
		String text = null;
		String opts = "";
		List optArgs = new ArrayList();
		
		// Every element launches its own process and waits for it, so the alerts run one after
		// another.
		for (Iterator i = matchingElements.iterator() ; i.hasNext() ; ) {
			Element ele = (Element)i.next();
		
			// The process identifier is processName, then processType, then "", so the
			// ${process.name} substitution never receives null.
			if (ele.getName().equals("error")) {
				// Pull out an identifier for the process.
				proc = ele.getChildTextTrim("processName");
				if (proc == null) {
					proc = ele.getChildTextTrim("processType");
				}
				if (proc == null) {
					proc = "";
				}
				
				text = ele.getChildTextTrim("errorText");
				String level = ele.getChildTextTrim("errorLevel");
				if (level == null) {
					level = "";
				}
				
				
				// The string form is used only in log messages. The list form is what is actually
				// executed.
				opts = formatCommandOptions(handlerArgs, alertName, hostName, proc, level);
				optArgs = formatCommandArgs(handlerArgs, alertName, hostName, proc, level);
			} else if (ele.getName().equals("process")) {
				// Pull out an identifier for the process.
				proc = ele.getChildTextTrim("processName");
				if (proc == null) {
					proc = ele.getChildTextTrim("processType");
				}
				if (proc == null) {
					proc = "";
				}
				
				text = ele.getChildTextTrim("lastCheckpointLag");
				opts = formatCommandOptions(handlerArgs, alertName, hostName, proc, "");
				optArgs = formatCommandArgs(handlerArgs, alertName, hostName, proc, "");
				
			}
			
			// String.valueOf turns a missing text into the four characters "null" instead of
			// failing.
			cmd = cawtopath + " " + opts + "\"" + text + "\"";
			List cmdList = new ArrayList();
			cmdList.add(cawtopath);
			cmdList.addAll(optArgs);
			cmdList.add(String.valueOf(text));
			String[] cmdArray = (String[])cmdList.toArray(new String[cmdList.size()]);
			try {
				// The array form of exec passes each value as a single argument, so spaces need no
				// quoting.
				Process p = Runtime.getRuntime().exec(cmdArray);
				int code  = p.waitFor();
				
				// A nonzero exit code is only logged. Failures never reach the caller as
				// GDSCException.
				if (code != 0) {
					log.error("Failed to execute CAWTO. Command would have been " + cmd);
				}
			} catch (Exception any) {
				log.error("Failed to execute CAWTO. Command would have been " + cmd, any);
			}
		
		}
		
		
	}
	
	/**
	 * Every child element name of the config root is treated as a required argument. If the config
	 * failed to load, the list is empty.
	 */
	public List getRequiredArgNames() throws GDSCException {
		ArrayList retval = new ArrayList();
		
		if (props != null) {
			for (Iterator i = props.getChildren().iterator() ; i.hasNext() ; ) {
				Element e = (Element)i.next();
				retval.add(e.getName());
			}
		}
		
		return retval;
	}
	
	/**
	 * Load the XML config file; its root element describes how
	 * arguments are formatted and gives the cawto path.
	 */
	private void initFromXML() {
		try {
			SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
			URL propURL = CawtoAlertHandler.class.getResource("/cawto-alert-config.xml");
			Document doc = builder.build(propURL);
			
			Element root = doc.getRootElement();

			// Configure the instance.
			this.props = root;
			
			// A root without a path attribute sets the command path to "", replacing the built-in
			// default.
			String pathAttr = root.getAttributeValue("path");
			if (pathAttr == null) {
				pathAttr = "";
			}
			this.cawtopath = pathAttr;
			
		} catch (Exception any) {
			log.error("Unable to configure from XML file.", any);
		}
	}
	
	/**
	 * Create a String representing an arg list for command line.
	 */
	private String formatCommandOptions(Map handlerArgs, String alertName, String nodeName, String procName, String errLevel) {
		StringBuffer opts = new StringBuffer();
		
		// The option order follows the map's key order, so it is only stable if the caller's map
		// is ordered.
		for (Iterator i = handlerArgs.keySet().iterator() ; i.hasNext() ; ) {
			String key = (String)i.next();
			String rawVal = doVarSubstitution((String)handlerArgs.get(key), alertName, nodeName, procName, errLevel);
			
			opts.append(formatArg(key, rawVal));
			opts.append(" ");
		}
		return opts.toString();
	}
	
	/**
	 * Create a list of separate command line arguments, formatted as formatArg does.
	 */
	private List formatCommandArgs(Map handlerArgs, String alertName, String nodeName, String procName, String errLevel) {
		List args = new ArrayList();
		
		for (Iterator i = handlerArgs.keySet().iterator() ; i.hasNext() ; ) {
			String key = (String)i.next();
			String rawVal = doVarSubstitution((String)handlerArgs.get(key), alertName, nodeName, procName, errLevel);
			
			addArgs(args, key, rawVal);
		}
		return args;
	}
	
	/**
	 * Adds the command line arguments for the given key/value pair to the list.
	 */
	private void addArgs(List args, String key, String val) {
		// This must stay in step with formatArg: the same type, switch and max-len rules, but no
		// quoting, because each value is already its own argument.
		Element e = props.getChild(key);
		if (e != null) {
			String ty = e.getAttributeValue("type");
			String sw = e.getAttributeValue("switch");
			
			// A configured element that lacks type or switch contributes nothing at all, which is
			// different from an unconfigured key.
			if (ty != null && sw != null) {
				if ("boolean".equalsIgnoreCase(ty)) {
					// Boolean switches are added for any value other than no or false,
					// case-insensitively, including an empty value.
					if (! ("no".equalsIgnoreCase(val) || "false".equalsIgnoreCase(val))) {
						args.add(sw);
					}
				} else {
					// A missing or unparsable max-len falls back to 255 characters.
					int len = 255;
					String lenAttr = e.getAttributeValue("max-len");
					if (lenAttr != null) {
						try {
							len = Integer.parseInt(lenAttr);
						} catch (NumberFormatException ne) {
							len = 255;
						}
					}
					args.add(sw);
					args.add(trimValue(val, len));
				}
			}
		} else {
			// A key with no config element is passed through as two arguments: the key, then its
			// raw value.
			args.add(key);
			args.add(val);
		}
	}
	
	/**
	 * Used to translate the given key/value pairs into command line options.  The type, switch,
	 * max-len and quoted attributes of the matching element in the XML config control the format.
	 * Keys without a matching element are passed through as "key value".
	 * @param key
	 * @param val
	 * @return the formatted option
	 */
	String formatArg(String key, String val) {
		String retval = "";
		
		Element e = props.getChild(key);
		if (e != null) {
			String ty = e.getAttributeValue("type");
			String sw = e.getAttributeValue("switch");
			
			if (ty != null && sw != null) {
				if ("boolean".equalsIgnoreCase(ty)) {
					// If it's a boolean, only add the flag if the value is
					// not "no" and not "false".
					if (! ("no".equalsIgnoreCase(val) || "false".equalsIgnoreCase(val))) {
						retval = sw;
					}
				} else {
					int len = 255;
					String lenAttr = e.getAttributeValue("max-len");
					if (lenAttr == null) {
						lenAttr = "255";
					}
					String qtAttr = e.getAttributeValue("quoted");
					if (qtAttr == null) {
						qtAttr = "false";
					}
					
					try {
						len = Integer.parseInt(lenAttr);
					} catch (NumberFormatException ne) {
						// Fall through with value set to default.
						len = 255;
					}
					String valStr = trimValue(val, len);
					// Quoting only applies when quoted is "true". The value is not escaped, so an
					// embedded quote ends the quoted text.
					if ("true".equalsIgnoreCase(qtAttr)) {
						retval =  sw + " \"" + valStr + "\"";
					} else {
						retval = sw + " " + valStr;
					}
				}
			}
		} else {
			retval = key + " " + val;
		}
		
		return retval;
	}
	
	/**
	 * Trim the value to the given max length.
	 * @param val
	 * @param len
	 * @return the value, cut to at most len characters
	 */
	private String trimValue(String val, int len) {
		// With a negative len, substring throws StringIndexOutOfBoundsException. For example,
		// "abcdef" with len 3 gives "abc".
		if (val.length() <= len) {
			return val;
		} else {
			return val.substring(0, len);
		}
	}
	
	/**
	 * Every substitution value must be non-null, or replace throws IllegalArgumentException. A
	 * null argument value in the map throws the same way.
	 */
	private String doVarSubstitution(String src, String alertName, String nodeName, String procName, String errLevel) {
		String retval = src;
		retval = replace(retval, ALERT_NAME_VAR, alertName, true); 
		retval = replace(retval, NODE_NAME_VAR, nodeName, true);
		retval = replace(retval, PROC_NAME_VAR, procName, true);
		retval = replace(retval, ERR_LEVEL_VAR, errLevel, true);
		
		return retval;
	}
	
	/**
	 * Replaces the first occurrence of <code>o</code> in <code>str</code> with
	 * <code>n</code>, or every occurrence if <code>all</code> is set.
	 * 
	 * @throws IllegalArgumentException if any String is null or <code>o</code> is empty
	 */
	private String replace(String str, String o, String n, boolean all) {
		if(str == null || o == null || o.length() == 0 || n == null) {
			throw new IllegalArgumentException("null or empty String");
		}
		
		StringBuffer result = null;
		int oldpos = 0;
		// Example: replacing "${node.name}" with "h1" in "a ${node.name} b" gives "a h1 b". When
		// all is false, only the first occurrence is replaced.
		do {
			int pos = str.indexOf(o, oldpos);
			if(pos < 0) {
				break;
			}
			if(result == null) {
				result = new StringBuffer();
			}
			result.append(str.substring(oldpos, pos));
			result.append(n);
			pos += o.length();
			oldpos = pos;
		} while(all);
	
		// An oldpos of 0 means no match was found, so the original string is returned unchanged.
		if(oldpos == 0) {
			return str;
		}
	
		result.append(str.substring(oldpos));
		return new String(result);
	}
}
