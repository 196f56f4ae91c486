package com.pelvofen.gdsc.server.dictionary;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.dictionary.GDSCAttributeEntry;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryContext;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryEntry;
import com.pelvofen.gdsc.common.util.VersionComparator;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamAttributeInfo;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class DictionaryUtilsEx {

	/** Return a list of all param entries that match up to the context */
	public static final int LIST_OPTION_ALL_ENTRIES = 0;

	/** Return a list of only those param entries that are flagged to appear in the GUI,
	and that apply to the context */
	public static final int LIST_OPTION_GUI_ENTRIES = 1;

	
	private static String ALL_ENTRY_NAMES = "ALL";
	private static String ALL_ENTRIES = "ALL_ENTRIES";
	private static String GUI_ENTRY_NAMES = "GUI_ONLY";
	private static String FLAG_PAIR_NAMES = "FLAGS";
	
	/** Identifies whether we will work against the document that contains
			info on all core params. */
	private static final int DOCUMENT_PARAMS = 0;

	/** Identifies whether we will work against the document that contains
			info on all cmd line args. */
	private static final int DOCUMENT_ARGS = 1;

	/** Identifies whether we will work against the document that contains
			info on all messages. */
	private static final int DOCUMENT_MSGS = 2;

	// *** Directives from the parser section of the dictionary. ***
	// If any of these change, they must be changed in the dictionary itself as well.
	/** The name of the directive that generates assembler statements. */
	private static final String PARSER_HINT_ASSEMBLER = "assembler";

	/** The name of the directive defines the line terminator. */
	private static final String PARSER_HINT_LINE_END = "lineTerminator";

	/** The name of the directive that specifies an alias name for a param */
	private static final String PARSER_HINT_ALIAS = "alias";

	/** The name of the directive that specifies how to bound the left side
	of a param value. */
	private static final String PARSER_HINT_LEFTBOUNDS = "leftBounds";

	/** The name of the directive that specifies how to bound the right side
	of a param value. */
	private static final String PARSER_HINT_RIGHTBOUNDS = "rightBounds";

	/** A DOM representation of the param dictionary. */
	private static Document paramDict = null;

	/** A DOM representation of the arguments dictionary. */
	private static Document argDict = null;

	/** A DOM representation of the message dictionary. */
	private static Document msgDict = null;

	/** Flag to track whether the above three documents have been loaded. */
	private static boolean docsLoaded = false;

	/** log4j Logger instance. */
	static Logger log = Logger.getLogger(DictionaryUtilsEx.class);

	/**
	 * ctor
	 */
	public DictionaryUtilsEx()
	{
		// Every public lookup reads the static documents, so they must be loaded before any query
		// runs. If loading fails, the documents can stay null; a scan then fails inside its own
		// try, logs the error and returns an empty list.
		loadDocuments();
	}

	
	/**
	Return list of entries in the param dictionary appropriate to the arguments given.
	This thin wrapper instantiates a context object from the arguments and passes
	that off.
	@param version the version of the dictionary file.  Only parameters from
		dictionary versions up to this one are returned.
	@param platform the platform for which we want a list of entries - linux, solaris
		win32
	@param db one of oracle, sqlserver, ingres, informix, sybase, or all
	@param listOption an int indicating whether we should return everything in the
		context of the given platform and db, or if we should return just those entries
		that are flagged to appear in a GUI.  See the two options declared at the top
		of this file.
	@return the matching names, or null if the given listOption is not recognized.
	*/
	public List paramNamesFor(String version, String platform, String db, 
		String type, int listOption) throws GDSCException
	{
		GDSCDictionaryContext dc = new GDSCDictionaryContext(version, db, platform, type, type);
		return paramNamesFor(dc, listOption);
	}

	
	/**
	Return list of entries in the param dictionary appropriate to the context object
	given.

	@param dc contains version, platform, and database info determined by the source file
		code from which the request is made.
	@param listOption an int indicating whether we should return everything in the
		context of the given versiona and platform, or if we should return just those
		entries that are flagged to appear in a GUI.  See the two options declared
		at the top of this file.
	@return the matching names, or null if the given listOption is not recognized.
	*/
	public List paramNamesFor(GDSCDictionaryContext dc, int listOption) throws GDSCException
	{
		// A listOption other than the two declared constants returns null, not an empty list.
		switch(listOption)
		{
			case LIST_OPTION_ALL_ENTRIES:
				return listAllEntries(dc);
			case LIST_OPTION_GUI_ENTRIES:
				return listEntriesForGUI(dc);
			default:
				return null;
		}
	}

	/**
	Returns a temporay hash-map that contans all param entries valid against
	the given version.  Each entry contains, referenced by param name, a complete
	and ready-to-use GDSCDictionaryEntry instance.
	@param version the version of the dictionary file.  Only parameters from
		dictionary versions up to this one are returned.
	@param platform the platform for which we want a list of entries - linux, solaris
		win32
	@param db one of oracle, sqlserver, ingres, informix, sybase, or all
	@param type indicates the processor type: rpt, rw, map, etc.
	*/
	public HashMap paramDictionaryFor(String version, String platform, String db, String type)
		throws GDSCException
	{
		GDSCDictionaryContext dc = new GDSCDictionaryContext(version, db, platform, type, type);
		return paramDictionaryFor(dc);
	}

	/**
	As above, but takes a GDSCDictionaryContext object in place of the String versions
	of the arguments.
	*/
	public HashMap paramDictionaryFor(GDSCDictionaryContext dc) throws GDSCException
	{
		Document sourceDoc = chooseDocument(dc, DOCUMENT_PARAMS);
		
		//get the list of all param entries.
		List entries = scanDocNoXPath(sourceDoc, dc, ALL_ENTRIES);

		//create a new hash-map, and drop the entries into it, keyed by
		//param name.
		HashMap retval = new HashMap();
		for(int i=0 ; i<entries.size() ; i++)
		{
			GDSCDictionaryEntry entry = (GDSCDictionaryEntry)entries.get(i);
			// A new String is made from the name and used as the map key.
			retval.put(new String(entry.getParam()), entry);
		}

		return retval;
	}

	/**
	Return the arguments as a list, for the given context
	*/
	public List cmdArgNamesFor(GDSCDictionaryContext dc) throws GDSCException
	{
		Document sourceDoc = chooseDocument(dc, DOCUMENT_ARGS);
		// The argument and message lists are filtered for the GUI, like the GUI param list, not by
		// ALL_ENTRY_NAMES.
		List retval = scanDocNoXPath(sourceDoc, dc, GUI_ENTRY_NAMES);

		//sort the names before returning them.
		Collections.sort(retval);
		
		return retval;
	}


	/**
	Return a hash-map containing entries in the arguments dictionary.
	*/
	public HashMap cmdargDictionaryFor(GDSCDictionaryContext dc) throws GDSCException
	{
		Document sourceDoc = chooseDocument(dc, DOCUMENT_ARGS);
		
		//get the list of all param entries.
		List entries = scanDocNoXPath(sourceDoc, dc, ALL_ENTRIES);

		//create a new hash-map, and drop the entries into it, keyed by
		//param name.
		HashMap retval = new HashMap();
		for(int i=0 ; i<entries.size() ; i++)
		{
			GDSCDictionaryEntry entry = (GDSCDictionaryEntry)entries.get(i);
			retval.put(new String(entry.getParam()), entry);
		}

		return retval;
	}


	/**
	Return the sorted names of the message entries that are flagged for
	a GUI and apply to the given context.

	@param dc contains version, platform, and database info determined by the source file
		code from which the request is made.
	*/
	public List messageNamesFor(GDSCDictionaryContext dc) throws GDSCException
	{
		Document sourceDoc = chooseDocument(dc, DOCUMENT_MSGS);
		List retval = scanDocNoXPath(sourceDoc, dc, GUI_ENTRY_NAMES);

		//sort the names before returning them.
		Collections.sort(retval);
		
		return retval;
	}


	/**
	Return a hash-map containing entries in the msgs dictionary.
	*/
	public HashMap messageDictionaryFor(GDSCDictionaryContext dc) throws GDSCException
	{
		Document sourceDoc = chooseDocument(dc, DOCUMENT_MSGS);
		
		//get the list of all param entries.
		List entries = scanDocNoXPath(sourceDoc, dc, ALL_ENTRIES);

		//create a new hash-map, and drop the entries into it, keyed by
		//param name.
		HashMap retval = new HashMap();
		for(int i=0 ; i<entries.size() ; i++)
		{
			GDSCDictionaryEntry entry = (GDSCDictionaryEntry)entries.get(i);
			retval.put(new String(entry.getParam()), entry);
		}

		return retval;
	}


	/**
	Returns a temporay hash-map that contans all GDSCParamInfo entries valid against
	the given version.
	@param version the version of the dictionary file.  Only parameters from
		dictionary versions up to this one are returned.
	@param platform the platform for which we want a list of entries - linux, solaris
		win32
	@param db one of oracle, sqlserver, ingres, informix, sybase, or all
	@param type indicates the processor type: rpt, frm, rw, map, etc.
	*/
	public HashMap parserDictionaryFor(String version, String platform, String db, String type)
		throws GDSCException
	{
		GDSCDictionaryContext dc = new GDSCDictionaryContext(version, db, platform, type, type);
		return parserDictionaryFor(dc);
	}


	/**
	As above, but takes a GDSCDictionaryContext object in place of the String versions
	of the arguments.
	*/
	public HashMap parserDictionaryFor(GDSCDictionaryContext dc)
		throws GDSCException
	{
		HashMap out = new HashMap();
		// The parser map is built from the merged param map, so for duplicated params only the
		// last-scanned version contributes. An alias can overwrite a real name that is equal to
		// it.
		Map params = paramDictionaryFor(dc);

		Iterator i = params.values().iterator();
		while(i.hasNext())
		{
			GDSCDictionaryEntry entry = (GDSCDictionaryEntry)i.next();
			addParamInfo(out, entry);
		}

		return out;
	}


	/**
	Debug function - dumps out a list of all entries in the core param dictionary.
	*/
	public void dumpParamEntries()
	{
		ArrayList retval = new ArrayList();
			
		// Assumes loadDocuments succeeded; if it did not, paramDict is null and this throws.
		Element root = paramDict.getRootElement();
		List versions	 = root.getChildren("version");
		Iterator i = versions.iterator();
		while(i.hasNext())
		{
			Element version = (Element)i.next();
			System.out.println("Scanning version " + version.getAttributeValue("string") + "...");

			//get the param entries within a given version entry
			List results = version.getChildren("param");
			System.out.println("Found " + results.size() + " params");

			//process each of 'em, building up a list of description lines
			Iterator j=results.iterator();
			while(j.hasNext())
			{
				Element param = (Element)j.next();
				
				//first dump the param name, context, platform, and database

				String entry = param.getAttributeValue("name") + ";";

				entry += param.getChildTextTrim("context") + ";" +
					param.getChildTextTrim("platform") + ";" +
					param.getChildTextTrim("database") + ";" +
					version.getAttributeValue("string");

				//now dump out list of attributes
				Element attrs = param.getChild("attributes");

				// Every param must have an attributes child, or getChildren fails on null here.
				if(attrs.getChildren().size() == 0)
					entry += ";(none)";
				else
				{
					Iterator k = attrs.getChildren().iterator();
					String attrEntry = ";";
					while(k.hasNext())
					{
						Element attr = (Element)k.next();
						attrEntry += "  " + attr.getAttributeValue("name");
					}
					entry	+= attrEntry;
				}

				retval.add(entry);
			}
		}

		//sort the list for readability
		Collections.sort(retval);

		Iterator k = retval.iterator();
		while(k.hasNext())
		{
			String line = (String)k.next();
			System.out.println(line);
		}
	}



	/**
	Debug function - dumps out the names of the core param dictionary entries
	that apply to the given platform and context.
	*/
	public void dumpParamEntries(String platform, String context)
	{
		ArrayList retval = new ArrayList();
			
		Element root = paramDict.getRootElement();
		List versions	 = root.getChildren("version");
		Iterator i = versions.iterator();
		while(i.hasNext())
		{
			Element version = (Element)i.next();

			//get the param entries within a given version entry
			List results = version.getChildren("param");
			System.out.println("Found " + results.size() + " params");

			//process each of 'em, building up a list of param names
			Iterator j=results.iterator();
			while(j.hasNext())
			{
				Element param = (Element)j.next();
				//check to see if we apply to the given platform
				String platformList = param.getChildTextTrim("platform");
				String contextList = param.getChildTextTrim("context");
				// Same substring-or-"all" test as the scan, but this one has no version filter, so
				// names from every version are listed.
				if((platformList.indexOf(platform) > -1 || platformList.equals("all")) &&
					(contextList.indexOf(context) > -1  || contextList.equals("all")))
					retval.add(param.getAttributeValue("name"));
			}
		}

		//sort the list for readability
		Collections.sort(retval);

		Iterator k = retval.iterator();
		while(k.hasNext())
		{
			String line = (String)k.next();
			System.out.println(line);
		}
	}




	/**
	Given a dictionary entry, add a parser-readable representation of
	it to the given hashmap.  The given GDSCDictionaryEntry must represent
	a valid GDSC param, and not just a GDSC message.  Assumes that the
	map has not been pre-loaded with the entry.<br>
	<br>
	If the given param entry specifies an alias name, then a second entry
	for this alias name is placed in the map.
	*/
	private void addParamInfo(HashMap params, GDSCDictionaryEntry entry)
	{
		if(log.isDebugEnabled())
			log.debug("Adding param info for " + entry.getParam());

		GDSCParamInfo info = null;

		//get the line assembler, line term, and alias name if specifed.
		String assembler = (String)entry.getParserHints().get(PARSER_HINT_ASSEMBLER);
		if(assembler == null)
			assembler = "";
		String lineTerm = (String)entry.getParserHints().get(PARSER_HINT_LINE_END);
		if(lineTerm == null)
			lineTerm = "";
		String alias = (String)entry.getParserHints().get(PARSER_HINT_ALIAS);
		if(alias == null)
			alias = "";
		String leftBounds = (String)entry.getParserHints().get(PARSER_HINT_LEFTBOUNDS);
		if(leftBounds == null)
			leftBounds = "";
		String rightBounds = (String)entry.getParserHints().get(PARSER_HINT_RIGHTBOUNDS);
		if(rightBounds == null)
			rightBounds = "";

		//if this is a flag, and if its name depends on its set value, we create two
		//entries - one for name1, and one for name2.
		if(entry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_FLAG)
		{
			info = new GDSCParamInfo(entry.getFlagPositive(), assembler);
			// Only a lineTerminator hint of exactly ";" sets semicolon termination. Any other
			// value, or no hint at all, leaves it off.
			info.setSemicolonTerminated(lineTerm.equals(";"));
			info.setIsFlag(true);
			info.setFlagCompliment(entry.getFlagNegative());

			//in some case, a flag may carry a default value
			if(entry.getFlagDefault() != null)
				info.setFlagDefault(entry.getFlagDefault());

			params.put(info.getParamName(), info);

			info = new GDSCParamInfo(entry.getFlagNegative(), assembler);
			info.setSemicolonTerminated(lineTerm.equals(";"));
			info.setIsFlag(true);
			info.setFlagCompliment(entry.getFlagPositive());
			
			if(entry.getFlagDefault() != null)
				info.setFlagDefault(entry.getFlagDefault());
			params.put(info.getParamName(), info);
		}
		else if(entry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_NAME_ONLY &&
			entry.getAttributes().size() == 0 ||
			entry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_NAME_ONLY &&
			entry.getParamType() == GDSCDictionaryEntry.SIMPLE_TYPE)
		{
			info = new GDSCParamInfo(entry.getParam(), assembler);
			info.setSemicolonTerminated(lineTerm.equals(";"));
			info.setIsFlag(true);
			if(entry.getFlagDefault() != null)
				info.setFlagDefault(entry.getFlagDefault());
			params.put(info.getParamName(), info);

			if(alias.length() > 0)
			{
				try{
					// The alias gets a clone so that renaming it does not rename the entry already
					// stored under the real name. A clone failure is logged, and the map then
					// lacks only the alias.
					GDSCParamInfo ainfo = (GDSCParamInfo)info.clone();
					ainfo.setParamName(alias);
					params.put(alias, ainfo);
				}catch(Exception any){
					log.error("ERROR: ", any);
				}
			}
		}
		else if(entry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_NAME_ONLY &&
			entry.getAttributes().size() > 0)
		{
			info = new GDSCParamInfo(entry.getParam(), assembler);
			info.setSemicolonTerminated(lineTerm.equals(";"));
			// The attributes are added, but the first token after the name is marked as not being
			// the value.
			info.setFirstIsNotValue(true);

			if(entry.getFlagDefault() != null)
				info.setFlagDefault(entry.getFlagDefault());

			//add attributes specified for this param, and finally
			//place this into the map.
			addAttributeInfo(info, entry);

			params.put(info.getParamName(), info);

			if(alias.length() > 0)
			{
				try{
					GDSCParamInfo ainfo = (GDSCParamInfo)info.clone();
					ainfo.setParamName(alias);
					params.put(alias, ainfo);
				}catch(Exception any){
					log.error("ERROR: ", any);
				}
			}
		}
		else
		{
			info = new GDSCParamInfo(entry.getParam(), assembler);
			info.setSemicolonTerminated(lineTerm.equals(";"));

			if(entry.getFlagDefault() != null)
				info.setFlagDefault(entry.getFlagDefault());

			// Only the first character of each bounds hint is used. '\0' stands for no bound, so
			// "((" acts like "(" and an empty hint gives no bound.
			char b1='\0';
			char b2 = '\0';
			if(leftBounds.length() > 0)
				b1 = leftBounds.charAt(0);
			if(rightBounds.length() > 0)
				b2 = rightBounds.charAt(0);
			
			info.setValueStringBoundChars(b1, b2);

			//add attributes specified for this param, and finally
			//place this into the map.
			addAttributeInfo(info, entry);

			params.put(info.getParamName(), info);

			if(alias.length() > 0)
			{
				try{
					GDSCParamInfo ainfo = (GDSCParamInfo)info.clone();
					ainfo.setParamName(alias);
					params.put(alias, ainfo);
				}catch(Exception any){
					log.error("ERROR: ", any);
				}
			}
		}

	}

	
	/**
	Takes a list of attributes as obtained from a Dictionary entry,
	and transforms it to obtain a list of GDSCParamAttributeInfo object
	references.  This list of references is then placed into the given
	GDSCParamInfo object.
	*/
	private void addAttributeInfo(GDSCParamInfo info, GDSCDictionaryEntry entry)
	{
		GDSCParamAttributeInfo ainfo = null;

		Iterator i = entry.getAttributes().iterator();
		while(i.hasNext())
		{
			GDSCAttributeEntry attr = (GDSCAttributeEntry)i.next();

			int attrType = GDSCParamAttributeInfo.STRING;
			char valStrLeft = '\0';
			char valStrRight = '\0';

			// Attribute bounds follow the same first-character rule as param bounds, with '\0'
			// meaning none. These getters are expected to return non-null strings.
			if(attr.getParserHintLeftBounds().length() > 0)
				valStrLeft = attr.getParserHintLeftBounds().charAt(0);
			if(attr.getParserHintRightBounds().length() > 0)
				valStrRight = attr.getParserHintRightBounds().charAt(0);

			//create an attr info entry of the proper type.
			switch(attr.getType())
			{
				// These types all map to a plain STRING attribute. Only this group copies the
				// preserve-quotes setting.
				case 0:
				case 1:
				case 4:
				case 8:
				{
					attrType = GDSCParamAttributeInfo.STRING;
					ainfo = new GDSCParamAttributeInfo(attr.getAttributeName(), attrType);
					ainfo.setValueStringBoundChars(valStrLeft, valStrRight);
					ainfo.setOneOrMore(attr.isOneOrMore());
					ainfo.setPreserveQuotes(attr.getPreserveQuotes());
					info.addAttr(ainfo);
					break;
				}

				case 2:
				{
					attrType = GDSCParamAttributeInfo.FLAG;
					ainfo = new GDSCParamAttributeInfo(attr.getAttributeName(), attrType);
					ainfo.setValueStringBoundChars(valStrLeft, valStrRight);
					ainfo.setOneOrMore(attr.isOneOrMore());
					info.addAttr(ainfo);
					break;
				}

				// Each valid choice becomes a separate FLAG attribute named after the choice
				// itself, rather than one attribute carrying the attribute name. setOneOrMore is
				// forced to false for each choice.
				case 3:
				{
					attrType = GDSCParamAttributeInfo.FLAG;

					//each of the valid choices becomes a flag attribute of its own.
					Iterator j = attr.getValidChoices().iterator();
					while(j.hasNext())
					{
						String val = (String)j.next();
						ainfo = new GDSCParamAttributeInfo(val, attrType);
						ainfo.setValueStringBoundChars(valStrLeft, valStrRight);
						ainfo.setOneOrMore(false);
						info.addAttr(ainfo);
					}
					break;
				}

				case 5:
				{
					attrType = GDSCParamAttributeInfo.MULTISTRING;
					ainfo = new GDSCParamAttributeInfo(attr.getAttributeName(), attrType);
					ainfo.setValueStringBoundChars(valStrLeft, valStrRight);
					ainfo.setOneOrMore(attr.isOneOrMore());
					info.addAttr(ainfo);
					break;
				}

				case 7:
				{
					attrType = GDSCParamAttributeInfo.BEGIN_END;
					ainfo = new GDSCParamAttributeInfo(attr.getAttributeName(), attrType);
					ainfo.setValueStringBoundChars(valStrLeft, valStrRight);
					ainfo.setOneOrMore(attr.isOneOrMore());
					info.addAttr(ainfo);
					break;
				}

				// Any other type, including 6, falls back to STRING, the starting value of
				// attrType, and does not copy preserve quotes.
				default:
				{
					ainfo = new GDSCParamAttributeInfo(attr.getAttributeName(), attrType);
					ainfo.setValueStringBoundChars(valStrLeft, valStrRight);
					ainfo.setOneOrMore(attr.isOneOrMore());
					info.addAttr(ainfo);
					break;
				}
			}
		}

	}

	/**
	Return a list of all param entries in the dictionary that match up
	to this context.  

	@param dc contains version, platform, and database info determined by the source file
		code from which the request is made.
	*/
	private List listAllEntries(GDSCDictionaryContext dc) throws GDSCException
	{
		Document sourceDoc = chooseDocument(dc, DOCUMENT_PARAMS);
		return scanDocNoXPath(sourceDoc, dc, ALL_ENTRY_NAMES);
	}


	/**
	Return a list of all entires in the given param dictionary that are flagged
	to appear in a gui, that are valid against the given context of version
	and platform.
	@param dc contains version, platform, and database info determined by the source file
		code from which the request is made.
	*/
	private List listEntriesForGUI(GDSCDictionaryContext dc) throws GDSCException
	{
		Document sourceDoc = chooseDocument(dc, DOCUMENT_PARAMS);
		List entries = scanDocNoXPath(sourceDoc, dc, GUI_ENTRY_NAMES);

		//make entry names more readable by sorting
		Collections.sort(entries);
		return entries;
	}
	
	/**
	Walks the document element by element instead of using XPath.  Returns a
	list whose contents depend on scanFor; any error is logged and whatever was
	collected so far is returned.

	@param doc the document to scan
	@param dc the context to scan for
	@param scanFor what to scan for - either ALL_ENTRY_NAMES for all entries in
		the dictionary which match the given context, GUI_ENTRY_NAMES for all entries
		that are flagged for a GUI and meet the given context, FLAG_PAIR_NAMES for
		flag name pairs, or ALL_ENTRIES for all param entries as a list of
		GDSCDictionaryEntry objects.
	*/
	private List scanDocNoXPath(Document doc, GDSCDictionaryContext dc, String scanFor)
	{
		VersionComparator vc = new VersionComparator();
		ArrayList retval = new ArrayList();

		try{
			//first, get the root,
			Element root = doc.getRootElement();

			List versions = root.getChildren("version");
			Iterator i = versions.iterator();

			//scan the document, in order, of each version entry
			while(i.hasNext())
			{
				Element version = (Element)i.next();
				String ver = version.getAttributeValue("string");

				//if the version entry is equal to or less than our version context,
				//then find all param entries within.
				if(vc.compare(dc.getVersion(), ver) >= 0) 
				{

					if(log.isDebugEnabled())
						log.debug("Object version is " + dc.getVersion() + "; Scanning version " + ver + "...");

					//get the param entries within a given version entry
					List results = version.getChildren("param");
					if(log.isDebugEnabled())
						log.debug("Found " + results.size() + " params");

					//evaluate each param that matches the platform, database and processor type
					Iterator j=results.iterator();
					while(j.hasNext())
					{
						Element param = (Element)j.next();
						// getChildTextTrim returns null when the child element is missing. A param
						// without platform, database or context then throws here, the catch below
						// logs it, and the scan stops with whatever was collected so far.
						String platform = param.getChildTextTrim("platform");
						String database = param.getChildTextTrim("database");
						String context = param.getChildTextTrim("context");

						// platform and database match when the element text is exactly "all" or
						// contains the context code as a substring, so a short code also matches
						// any longer code that contains it. context has no "all" case: it must
						// contain the processor type.
						if((platform.equals("all") || platform.indexOf(dc.getPlatformCode()) > -1) &&
							(database.equals("all") || database.indexOf(dc.getDatabaseCode()) > -1) &&
							(context.indexOf(dc.getProcessorType()) > -1))
						{
							evaluateElement(param, scanFor, retval, dc);
						}
					}
				}
				else
				{
					if(log.isDebugEnabled())
						log.debug(ver + " Skipped");
				}
			}
		}catch(Exception any)
		{
			log.error("Error processing dictionary: " + any.getMessage() + " Loking for element: " + scanFor, any);
		}

		return retval;
	}


	/**
	Given a param entry, determines whether it should be added to the given list.
	@param param the element to be evaluated
	@param scanFor what we scan for - ALL_ENTRY_NAMES, GUI_ENTRY_NAMES,
		FLAG_PAIR_NAMES or ALL_ENTRIES; anything else adds nothing
	@param returnVal the return value object, to which names will be added if
		the element meets the given critera
	*/
	private void evaluateElement(Element param, String scanFor, List returnVal, GDSCDictionaryContext context)
		throws GDSCException
	{
		boolean alreadyListed;
		boolean show;

		String paramName = param.getAttributeValue("name");

		if(scanFor.equals(ALL_ENTRY_NAMES))
		{
			if(!returnVal.contains(paramName))
				returnVal.add(paramName);
		}
		else if(scanFor.equals(GUI_ENTRY_NAMES))
		{
			//note that an entry is listed only once - this catches entries that
			//appear more than once in a dictionary, but we end up with only
			//one instance listed, and we enforce that by a contains() test,
			//which is of course time-consumming.
			alreadyListed = returnVal.contains(paramName);
			// showInChooser and appliesTo are both required here. A param without either element
			// throws, and the scan ends at that point.
			show = param.getChildTextTrim("showInChooser").equalsIgnoreCase("true");

			//only list the param if its appliesTo list includes the
			//context's specific type.
			List appliesToTypes = parseAppliesTo(param.getChildTextTrim("appliesTo"));
			// Matching uses the context's specific type, not the processor type used in the scan
			// filter. The value must equal one comma-separated, trimmed token exactly.
			boolean appliesToOK = appliesToTypes.contains(context.getSpecificType());
			if(!appliesToOK)
			{
				log.debug("param " + paramName + " is being ignored since the context type: "
					+ context.getSpecificType() + " is not in " + appliesToTypes);
			}

			// Duplicates are avoided with a linear contains() check, so building this list costs
			// O(n²) in the number of names.
			if(!alreadyListed && show && appliesToOK)
				returnVal.add(paramName);
		}

		else if(scanFor.equals(FLAG_PAIR_NAMES))
		{

			//a param qualifies only if
			// -  flag
			if(param.getChildTextTrim("valueType").equals("flag"))
			{
				String pos = param.getChildTextTrim("flagPositive");
				String neg = param.getChildTextTrim("flagNegative");

				// def stays "" unless a default="true" attribute is found. If the negative element
				// has a default attribute at all, the positive element is not checked, even when
				// the negative value is not "true".
				if(pos != null || neg != null)
				{
					//the third element of the String[] holds the name of the
					//flag that is marked as default, or "" if neither is.
					String def = "";
					Attribute attr = param.getChild("flagNegative").getAttribute("default");
					if(attr == null)
					{
						//no default attr on the negative element, so check the positive one.
						attr = param.getChild("flagPositive").getAttribute("default");
						if(attr != null && attr.getValue().equalsIgnoreCase("true"))
							def = pos;
					}
					else if(attr.getValue().equalsIgnoreCase("true"))
					{
						//the negative entry is the default
						def = neg;
					}

					// The pair is laid out as {positive name, negative name, default name or ""}.
					String[] pair = {pos, neg, def};

					if(!returnVal.contains(pair))
						returnVal.add(pair);
				}
			}
		}
		else if(scanFor.equals(ALL_ENTRIES))
		{
			// ALL_ENTRIES adds every matching param with no duplicate check, unlike the name-based
			// options above.
			returnVal.add(new GDSCDictionaryEntry(param, context));
		}
	}

	
	/**
	Given a String appliesTo element, which is a csv list of file
	types, parse out and return a list of these types, trimmed.
	A blank string gives an empty list.
	*/
	private List parseAppliesTo(String appliesTo)
	{
		ArrayList retval = new ArrayList();

		// Commas separate the values and each token is trimmed. Empty tokens are skipped, so
		// "a,,b" yields [a, b].
		StringTokenizer tokens = new StringTokenizer(appliesTo, ",");
		while(tokens.hasMoreTokens())
			retval.add(tokens.nextToken().trim());

		return retval;
	}


	/**
	Creates a search-path expression for the given search expression.
	*/
	protected XPath makeSearchPath(GDSCDictionaryContext dc) throws JDOMException
	{
		StringBuffer retval = new StringBuffer();

		//we use "contains" instead of equals in order to come as close
		//to working with various RDBMS systems without making the
		//XPATH equation overly complicated or customized for multiple
		//ops (contains, equals, etc).  The trick is then that a param
		//entry must list every database it applies to in its database
		//element, or "all".

		retval.append("param");
		retval.append("[");
		retval.append("(");
		retval.append("contains(platform, \"all\") or contains(platform,\"");
		retval.append(dc.getPlatformCode());
		retval.append("\")) ");
		retval.append("and (");
		retval.append("contains(database, \"all\") or contains(database, \"");
		retval.append(dc.getDatabaseCode());
		retval.append("\")) ");
		retval.append("and ");
		retval.append("contains(context, \"");

		//special handling for maps - only pick up those entries that are
		//applicable to maps.
		if(dc.getProcessorType().equals(GDSCURI.MAP_TYPE))
			retval.append("and (contains(appliesTo, \"map\") and not(contains(appliesTo, \"mappart\"))) ]");
		else
		{
			retval.append(dc.getProcessorType());
			retval.append("\")");
			retval.append(" ]");
		}

		return XPath.newInstance(retval.toString());
	}

	/**
	Takes the given version string and joins its major, minor and
	(optional) revision parts into a float-style string of the form
	major.minorrev, e.g. 8.1.5 becomes 8.15 and 7.2 becomes 7.20.
	Both the string and its numeric value are printed.
	*/
	protected String normalizeVersion(String version)
	{
		// The version needs at least two dot-separated parts. With fewer, nextToken throws
		// NoSuchElementException.
		String major = "0";
		String minor = "0";
		String rev = "0";

		StringTokenizer tokens = new StringTokenizer(version, ".");

		major = tokens.nextToken();
		minor = tokens.nextToken();
		if(tokens.hasMoreTokens())
			rev = tokens.nextToken();

		// The revision is appended straight onto the minor part: 8.1.5 gives "8.15", and 7.2 gives
		// "7.20" because rev defaults to "0".
		String normalized = major + "." + minor + rev;

		// A part that is not numeric makes parseFloat throw NumberFormatException. The float is
		// only printed, never returned.
		float s = Float.parseFloat(normalized);
		System.out.println("Normalized string version is: " + normalized);
		System.out.println("Normalized numeric version is: " + s);

		return normalized;
	}


	/**
	Load the three xml docs used by this class.  Each comes from
	a classpath resource, falling back to the bundled default
	dictionary when that resource is not present.
	*/
	private void loadDocuments()
	{
		if(!docsLoaded)
		{
			SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
			try{

				// Each dictionary is looked up as a classpath resource first. Only when that
				// resource is absent does the bundled default get built instead.
				URL pfile = DictionaryUtilsEx.class.getResource("/param-dict.xml");
				if(pfile == null)
				{

					log.warn("Unable to locate a parameter dictionary, using the default from application bundle.");
					paramDict = builder.build(DictionaryUtilsEx.class.getResource("/default-param-dict.xml"));
				}
				else
					paramDict = builder.build(pfile);

				URL afile = DictionaryUtilsEx.class.getResource("/args-dict.xml");
				if(afile == null)
				{
					log.warn("Unable to locate a command arguments dictionary, using the default from application bundle.");
					argDict = builder.build(DictionaryUtilsEx.class.getResource("/default-args-dict.xml"));
				}
				else
					argDict = builder.build(afile);

				URL mfile = DictionaryUtilsEx.class.getResource("/msgs-dict.xml");
				if(mfile == null)
				{
					log.warn("Unable to locate a messages dictionary, using the default from application bundle.");
					msgDict = builder.build(DictionaryUtilsEx.class.getResource("/default-msgs-dict.xml"));
				}
				else
					msgDict = builder.build(mfile);

				docsLoaded = true;
			}catch(Exception any){

				log.error("Problem loading dictionaries:", any);
			}
		}
	}

	/**
	Returns one of the globals loaded by loadDocuments().
	@param dc the dictionary context (not consulted)
	@param docType an int indicating which global we want returned.  See DOCUMENT_X.
	@return a reference to the document, or null if the document type is not recognized.
	*/
	private Document chooseDocument(GDSCDictionaryContext dc, int docType)
	{
		// dc is not consulted; the choice depends only on docType. An unknown docType returns
		// null, and a scan then yields an empty list.
		switch(docType)
		{
			case DOCUMENT_PARAMS:
				return paramDict;
			case DOCUMENT_ARGS:
				return argDict;
			case DOCUMENT_MSGS:
				return msgDict;
			default:
				return null;
		}
	}


	/**
	Test method - dumps all entries of the core param dictionary.
	*/
	public static void main(String[] args)
	{
		// The console logging setup must run before the constructor, so that load warnings and
		// errors are printed.
		BasicConfigurator.configure();

		DictionaryUtilsEx d = new DictionaryUtilsEx();
		d.dumpParamEntries();
	}
}
