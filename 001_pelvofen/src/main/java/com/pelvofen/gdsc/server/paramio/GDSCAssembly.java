package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCLogger;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCObjectErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCObjectWarningEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.paramio.parsers.GDSCParserWatcher;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Gathers the state the parser builds while reading one parameter file: the main object, loggers,
 * datastores, maps, and the errors and warnings that come back through the watcher callbacks.
 */
public class GDSCAssembly implements GDSCParserWatcher {

	ArrayList parsingErrors = new ArrayList();
	ArrayList parsingWarnings = new ArrayList();
	HashMap paramDict = null;
	GDSCURI targetURI = null;
	String host;
	int port;
	HashMap mapParams = new HashMap();
	HashMap datastoreParams = new HashMap();

	GDSCObject mainObject = null;
	String loggerNamePrefix = "TEMP";
	int loggerNameCount = 0;
	ArrayList globalParams = new ArrayList();
	ArrayList loggerList = new ArrayList();
	GDSCLogger currentLogger = null;
	GDSCTokenizer mainTokenizer = null; // the only tokenizer
	
	GDSCDataStore currentDataStore = null;
	GDSCDBCreds currentDBCreds = null;
	ArrayList datastoreList = new ArrayList();
	
	GDSCMap currentMap = null;
	ArrayList mapList = new ArrayList();
	
	LinkedList paramStack = new LinkedList();
	LinkedList tokenStack = new LinkedList();
	
	/**
	 * This flag is set on both constructor paths, for loggers and for every other type.
	 */
	boolean nskPlatformFlag = false;

	public void setNskPlatform(boolean b){ nskPlatformFlag = b; }
	public boolean isNskPlatform(){ return nskPlatformFlag; }
	
	public List getLoggerList() {
		return loggerList;
	}

	public List getGlobalParams() {
		return globalParams;
	}

	public GDSCLogger getCurrentLogger() {
		return currentLogger;
	}

	public void setCurrentLogger(GDSCLogger logger) {
		this.currentLogger = logger;
	}

	public Iterator getDataStoreParamsIterator() {
		return datastoreParams.values().iterator();
	}

	/** a call back method from the parser whenever an unknown param is identified
	 * as it parsed a param file.
	 *
	 * @param msg
	 * @param asm
	 */

    public void gotUnknownParam(String msg, GDSCAssembly asm) {
    	parsingWarnings.add(new GDSCObjectWarningEntry(msg));
	}

	/** a call back method from the parser whenever parsing fails.
	 *
	 * @param msg
	 * @param asm
	 */
	public void parsingFailed(String msg, GDSCAssembly asm) {
    	parsingErrors.add(new GDSCObjectErrorEntry(msg));
	}

	/** call this method to get the errors entries that were gather during parsing.
	 *
	 * @return ArrayList containing GDSCObjectErrorEntry's
	 */
	public ArrayList getErrors(){
		return parsingErrors;
	}

	public ArrayList getWarnings() {
		return parsingWarnings;
	}
	
	/** this method is called to indicate that the param is to be associated with this
	 * assembly as an official datastore parameter.
	 *
	 * @param param
	 */
    public void putDataStoreParam(GDSCParam param){
    	// Assumes every parameter passed in has an entry in paramDict; if it has none, pi is null
    	// and the next line throws.
    	GDSCParamInfo pi = (GDSCParamInfo)paramDict.get(param.getName());

    	// A param with a complement flag replaces that complement, so at most one of the pair
    	// stays in the map.
    	String complement = pi.getFlagCompliment();
    	if(complement == null){
    		// simply put in current param
    		datastoreParams.put(param.getName(), param);
    	}
    	else{
    		// remove the complement and put in current param
    		datastoreParams.remove(complement);
    		datastoreParams.put(param.getName(), param);
    	}
    	
    	
    }

    /** this method retrieves the flag defaults of the current datastore params
     *
     * @return List of GDSCParam's
     */
    public List getCurrentDataStoreParamDefaults(){
    	ArrayList out = new ArrayList();

    	Iterator it = datastoreParams.keySet().iterator();

    	while(it.hasNext()){
	    
    		String pname = (String)it.next();
	
    		GDSCParamInfo pi = (GDSCParamInfo)paramDict.get(pname);
	
    		if(pi == null){
    			continue;
    		}
	
    		GDSCParam def = pi.getFlagDefault();
	
    		if(def == null){
    			continue;
    		}
	
    		out.add(def);
    		
    	}
	
    	return out;
    }
	
    
	public Iterator getMapParamsIterator() {
		return mapParams.values().iterator();
	}

	/** this method is called to indicate that the param is to be associated with this
	 * assembly as an official map parameter.
	 *
	 * @param param
	 */
    public void putMapParam(GDSCParam param){
    	// Same complement rule as putDataStoreParam, applied to the map parameters.
    	GDSCParamInfo pi = (GDSCParamInfo)paramDict.get(param.getName());

    	String complement = pi.getFlagCompliment();
    	if(complement == null){
    		// simply put in current param
    		mapParams.put(param.getName(), param);
    	}
    	else{
    		// remove the complement and put in current param
    		mapParams.remove(complement);
    		mapParams.put(param.getName(), param);
    	}
    }

    /** this method retrieves the flag defaults of the current map params
     *
     * @return List of GDSCParam's
     */
    public List getCurrentMapParamDefaults(){
    	ArrayList out = new ArrayList();

    	Iterator it = mapParams.keySet().iterator();

    	while(it.hasNext()){
	    
    		String pname = (String)it.next();
	
    		GDSCParamInfo pi = (GDSCParamInfo)paramDict.get(pname);
	
    		if(pi == null){
    			continue;
    		}
	
    		GDSCParam def = pi.getFlagDefault();
	
    		if(def == null){
    			continue;
    		}
	
    		out.add(def);
    		
    	}
	
    	return out;
    }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){

		StringBuffer sb = new StringBuffer();

		sb.append("Main Object is:\n" + mainObject);

		sb.append("\nTrails:\n");
		Iterator it = datastoreList.iterator();
		while(it.hasNext()){
			sb.append("datastore object:\n" + it.next());
		}

		sb.append("\nMaps:\n");
		it = mapList.iterator();
		while(it.hasNext()){
			sb.append("map object:\n" + it.next());
		}

		sb.append("\nParam stack from top to bottom:\n");
		it = paramStack.iterator();
		while(it.hasNext()){
			sb.append("stack object:\n\t" + it.next());
		}

		sb.append("\nToken stack from top to bottom:\n");
		it = tokenStack.iterator();
		while(it.hasNext()){
			sb.append("stack object:\n\t" + it.next());
		}

		return sb.toString();
	}

	/** this method returns the GDSCParam found at the top of the stack but doesn't
	 * pop it
	 *
	 * @return GDSCParam found at top of stack
	 */
	public GDSCParam peekParam(){
		// Throws NoSuchElementException when the stack is empty, while popParam returns null in
		// that case.
		GDSCParam out = (GDSCParam)paramStack.getFirst();
		return out;
	}

	/** this method returns the GDSCParam found at the top of the stack and pops it
	 *
	 * @return GDSCParam found at top of stack
	 */
	public GDSCParam popParam(){
		try{
			// Any failure, such as an empty stack or a String sitting on top, gives null and
			// leaves the stack as it was.
			GDSCParam out = (GDSCParam)paramStack.getFirst();
			if(out != null){
				paramStack.removeFirst();
			}
			return out;
		}catch(Exception e){
			return null;
		}
	}

	public void pushParam(GDSCParam param) {
		if(param != null){
			paramStack.addFirst(param);
		}
	}

	/** this method returns the String found at the top of the stack and pops it
	 *
	 * @return String found at top of stack
	 */
	public String popToken() {
		try{
			// Tokens are kept on tokenStack, apart from params; an empty stack gives null.
			String out = (String)tokenStack.getFirst();
			if(out != null){
				tokenStack.removeFirst();
			}
			return out;
		}catch(Exception e){
			return null;
		}
	}

	/** this method will push a String token onto the stack
	 *
	 * @param token
	 */
	public void pushToken(String token) {
		if(token != null){
			// Null tokens are dropped, so a null from popToken always means the stack had nothing
			// usable on top.
			tokenStack.addFirst(token);
		}
	}

	public GDSCAssembly(String type, 
			String host, 
			int port,
			boolean isNSK,
			HashMap paramDict)
	throws GDSCException{
		
		setHost(host);
		setPort(port);
		
		// No main object is created for the logger type; mainObject stays null and host and port
		// come from the arguments.
		if(GDSCURI.LOGGER_TYPE.equalsIgnoreCase(type)){
			setNskPlatform(isNSK);
		}
		else{
			// create the mainObject based on the type
			try{
				// setMainObject resets host and port from the object's URI, which overrides the
				// values set just above.
				setMainObject(GDSCModelFactory.newObjectFor(type, host, port));
				setNskPlatform(isNSK);
			}
			catch(Exception e){
				throw new GDSCException("Could not create target object: "+e.getMessage());
			}
		}
		
		setParamDict(paramDict);
		
		// Each assembly gets a new tokenizer; setParamFileString needs it to be in place.
		setMainTokenizer(new GDSCTokenizer());

	}

	

	public void setParamFileString(String str) {
		mainTokenizer.setParamString(str); 
	}

	/**
	 * @return Returns the currentMap.
	 */
	public GDSCMap getCurrentMap() {
		return currentMap;
	}

	
	/**
	 * @return Returns the mainObject.
	 */
	public GDSCObject getMainObject() {
		return mainObject;
	}

	/**
	 * @return Returns the currentDataStore.
	 */
	public GDSCDataStore getCurrentDataStore() {
		return currentDataStore;
	}

	/**
	 * @return Returns the mainTokenizer.
	 */
	public GDSCTokenizer getMainTokenizer() {
		return mainTokenizer;
	}

	/**
	 * @return Returns the mapList.
	 */
	public ArrayList getMapList() {
		return mapList;
	}

	
	/**
	 * @return Returns the datastoreList.
	 */
	public ArrayList getDataStoreList() {
		return datastoreList;
	}

	
	/**
	 * @param currentMap The currentMap to set.
	 */
	public void setCurrentMap(GDSCMap currentMap) {
		this.currentMap = currentMap;
	}

	
	/**
	 * @param currentDataStore The currentDataStore to set.
	 */
	public void setCurrentDataStore(GDSCDataStore currentDataStore) {
		this.currentDataStore = currentDataStore;
	}

	
	/**
	 * @param mainObject The mainObject to set.
	 */
	public void setMainObject(GDSCObject mainObject) {
		if(mainObject != null){
			setHost(mainObject.getURI().getHost());
			setPort(mainObject.getURI().getPort());
		}
		
		this.mainObject = mainObject;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public String getHost(){
		return host;
	}
	
	public int getPort(){
		return port;
	}
	
	/**
	 * @param mainTokenizer The mainTokenizer to set.
	 */
	public void setMainTokenizer(GDSCTokenizer mainTokenizer) {
		this.mainTokenizer = mainTokenizer;
	}

	
	/**
	 * @param mapList The mapList to set.
	 */
	public void setMapList(ArrayList mapList) {
		this.mapList = mapList;
	}

	
	/**
	 * @param datastoreList The datastoreList to set.
	 */
	public void setDataStoreList(ArrayList datastoreList) {
		this.datastoreList = datastoreList;
	}
	
	
	/**
	 * @param paramDict The paramDict to set.
	 */
	public void setParamDict(HashMap paramDict) {
		this.paramDict = paramDict;
	}

	public HashMap getParamDict(){
		return this.paramDict;
	}

	/**
	 * @param creds The currentDBCreds to set.
	 */
	public void setCurrentDBCreds(GDSCDBCreds creds) {
		this.currentDBCreds = creds;
	}

	
	/**
	 * @return Returns the currentDBCreds.
	 */
	public GDSCDBCreds getCurrentDBCreds() {
		return currentDBCreds;
	}

	/** set the prefix used for generating Logger name strings
	 *
	 * @param pfx
	 */
	public void setLoggerNamePrefix(String pfx){
		loggerNamePrefix = pfx;
	}
	
	
	/**
	 * @return Returns the loggerNamePrefix.
	 */
	public String getLoggerNamePrefix() {
		return loggerNamePrefix;
	}
	
	
	/**
	 * @param i The loggerNameCount to set.
	 */
	public void setLogerNameCount(int i) {
		loggerNameCount = i;
	}

	
	/**
	 * @return Returns the current loggerNameCount as two digits and advances it.
	 */
	public String getNextLoggerNameCount() {
		// The count is shown as at least two digits, for example 3 becomes "03" while 123 stays
		// "123", and it goes up by one on each call.
		DecimalFormat df = new DecimalFormat("00");
		
		return df.format(loggerNameCount++);
	}

	
}
