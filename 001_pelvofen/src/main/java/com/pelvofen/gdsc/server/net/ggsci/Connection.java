package com.pelvofen.gdsc.server.net.ggsci;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A connection to an instance of GGSCI.
 */
public class Connection {
	
	/*
	 * Header written to the properties file that tunes the socket connection,
	 * e.g. for hosts that respond slowly.
	 * The file is stored in "<user.dir>/config/connection.properties".
	 */
	private final String PROPERTY_FILE_HEADER_HELP =
	"#####################################################################\n" +
	"#                                                                   #\n" +
	"# These properties control the behavior of Socket Connection.       #\n" +
	"# These parameters can be tuned to resolve Connection failures in   #\n" +
	"# case of slower systems responding slow.                           #\n" +
	"#                                                                   #\n" +
	"#  CAUTION: Don't modify these values unless it is required.        #\n" +
	"#  Please Use LOWER CASE to update property names and values.       #\n" +
	"#                                                                   #\n" +
	"#  NOTE: If you mess up, simply delete this file and restart the    #\n" +
	"#      Director Server, file will be restored with default values.  #\n" +
	"#                                                                   #\n" +
	"#-------------------- Explanation of properties  -------------------#\n" +
	"#                                                                   #\n" +
	"#      Property   : dynamic_reload=[false/true] : Default: false    #\n" +
	"#      Description:                                                 #\n" +
	"#      This controls whether system loads this property file        #\n" +
	"#      dynamically each time it makes a connection.                 #\n" +
	"#                                                                   #\n" +
	"#      dynamic_reload=true  : It loads the properties dynamically   #\n" +
	"#      when Director server is still running.                       #\n" +
	"#                                                                   #\n" +
	"#      dynamic_reload=false : The System load the properties only   #\n" +
	"#      once, when Director Servers starts or when it restarts.      #\n" +
	"#                                                                   #\n" +
	"#      Property   : connection_delay=[1500-6000] : Default: 1500    #\n" +
	"#      Description:                                                 #\n" +
	"#      This is a vital property to provide wait time between two    #\n" +
	"#      consecutive Socket connections requests to OGG Core.         #\n" +
	"#      Tune this property first before attempting other properties  #\n" +
	"#      like read_timeout, extra_read_timeout.                       #\n" +
	"#      Property   : read_timeout=[20000-999000] or 0 for Infinite   #\n" +
	"#                   Default: 240000                                 #\n" +
	"#      Description:                                                 #\n" +
	"#      This is Socket timeout property. For any network delays,     #\n" +
	"#      it can be further tuned. It can be set to Zero, which sets   #\n" +
	"#      it to Socket Maximum timeout. In worst case only this        #\n" +
	"#      should be set to Zero.                                       #\n" +
	"#      Property   : extra_read_timeout=[50000-90000] Default: 90000 #\n" +
	"#      Description:                                                 #\n" +
	"#      This property puts extra timeout on the top of hostWaitSecs. #\n" +
	"#      The hostWaitSecs can be configured using Director Admin      #\n" +
	"#      tool. This parameter may be helpful to tune, but it is       #\n" +
	"#      it is better to keep the value of it to the default 90000.   #\n" +
	"#                                                                   #\n" +
	"#-------------------------------------------------------------------#\n" +
	"#                                                                   #\n" +
	"##  Sample Suggested property values for different environments.   ##\n" +
	"#      1. Normal Environment Default values:-                       #\n" +
	"#         dynamic_reload=false                                      #\n" +
	"#         connection_delay=1500                                     #\n" +
	"#         read_timeout=240000                                       #\n" +
	"#         extra_read_timeout=90000                                  #\n" +
	"#                                                                   #\n" +
	"#      2. IBM Z/OS environment suggested values:-                   #\n" +
	"#         dynamic_reload=false                                      #\n" +
	"#         connection_delay=3500                                     #\n" +
	"#         read_timeout=300000                                       #\n" +
	"#         extra_read_timeout=90000                                  #\n" +
	"#                                                                   #\n" +
	"#      2. Even slower Environment                                   #\n" +
	"#         dynamic_reload=false                                      #\n" +
	"#         connection_delay=5000                                     #\n" +
	"#         read_timeout=360000                                       #\n" +
	"#         extra_read_timeout=90000                                  #\n" +
	"#                                                                   #\n" +
	"#####################################################################\n";	
	
	public static int INIT_OPTION_DELAY = 0;
	public static int INIT_OPTION_IMMEDIATE = 1;
	
	private final String CONN_CONF_FILENAME = File.separator+"config"+File.separator+"connection.properties";

	private static int EXTRA_READ_TIMEOUT_ORG = 90000;
	private static int DEFAULT_READ_TIMEOUT_ORG = 240000;
	private static int CONNECT_DELAY_ORG = 1500;
	private static boolean DYNAMIC_RELOAD_ORG = false;
	
	/**
	 *  This is used as extra read_timeout on the top of what ever connection timeout configured for 
	 *  director server in hostWaitSecs parameters. 
	 */
	public static int EXTRA_READ_TIMEOUT = -1;
	/**
	 * Connection socket read timeout, loaded from the properties file (default 240 secs, 4 mins).
	 */
	public static int DEFAULT_READ_TIMEOUT = -1;
	/**
	 * Delay between getting the dynamic port and connecting to it.
	 * WARNING: If this value is set too high, it can affect connection performance.
	 */
	private static int CONNECT_DELAY = -1;
	
	/**
	 * dynamic_reload=true/false - this parameter decides whether the property
	 * file is reloaded each time a connection is created.
	 */
	private static boolean DYNAMIC_RELOAD = false;
	private final String DYNAMIC_RELOAD_PROP = "dynamic_reload";
	private final String EXTRA_READ_TIMEOUT_PROP = "extra_read_timeout";
	private final String DEFAULT_READ_TIMEOUT_PROP = "read_timeout";
	private final String CONNECTION_DELAY_PROP = "connection_delay"; 
	
    private int readTimeout = DEFAULT_READ_TIMEOUT_ORG;  // default ggsci socket timeout = 4 minutes
	private Options options;
	private String managerIP;
	private int managerPort;
	private Socket ggsciSession;
	static final Logger log = Logger.getLogger(Connection.class);
	private int IPC_MAX_MSG_LEN = 29996; // max message allowed

    /**
     * Create a new connection to GGSCI.
     * @param mgrIP Manager's IP address.
     * @param mgrPort Port where Manager is listening.
     * @param socketReadTimeout length of time in milliseconds before a read times out.
     * @throws ConnectException if a connection error occurs.
     */
    public Connection(String mgrIP, int mgrPort, int socketReadTimeout) throws ConnectException {
    	initConnProperties();	
        initGGSCI(mgrIP, mgrPort, true, socketReadTimeout, new Options(), INIT_OPTION_IMMEDIATE);
    }
    
    /**
     * Create a new connection to GGSCI.
     * @param mgrIP Manager's IP address.
     * @param mgrPort Port where Manager is listening.
     * @throws ConnectException if a connection error occurs.
     */
    public Connection(String mgrIP, int mgrPort) throws ConnectException {
    	initConnProperties();
    	initGGSCI(mgrIP, mgrPort, true, DEFAULT_READ_TIMEOUT, new Options(), INIT_OPTION_IMMEDIATE);
    }


    /**
     * Create a new connection to GGSCI.
     * @param mgrIP Manager's IP address.
     * @param mgrPort Port where Manager is listening.
     * @param socketReadTimeout length of time in milliseconds before a read times out.
     * @param initOption INIT_OPTION_IMMEDIATE: connect to OGG Instance while constructing Connection
     * 					 INIT_OPTION_DELAY: skip connection while constructing Connection, delay it until executing command.
     * @throws ConnectException if a connection error occurs.
     */
    public Connection(String mgrIP, int mgrPort, int socketReadTimeout, int initOption) throws ConnectException {
    	initConnProperties();
        initGGSCI(mgrIP, mgrPort, true, socketReadTimeout, new Options(), initOption);
    }
    
    private String getPropFileName() {
		String propFile = "";

		String instDir = System.getProperty("user.dir");
		propFile = instDir + CONN_CONF_FILENAME;
		return propFile;
	}
    
    private int getValidatedPropValue(String prop_val, int default_val) {
		int value = -1;
		try {
			if (prop_val != null)
				value = Integer.parseInt(prop_val);
			else
				value = default_val;
		} catch (NumberFormatException nfe) {
			value = default_val;
		}
		return value;
	}
    
    private void storeProperties(String filename)throws ConnectException {
        Properties org_prop = new Properties();
        org_prop.put(DYNAMIC_RELOAD_PROP, Boolean.toString(DYNAMIC_RELOAD_ORG));
        org_prop.put(EXTRA_READ_TIMEOUT_PROP, Integer.toString(EXTRA_READ_TIMEOUT_ORG));
        org_prop.put(DEFAULT_READ_TIMEOUT_PROP, Integer.toString(DEFAULT_READ_TIMEOUT_ORG));
        org_prop.put(CONNECTION_DELAY_PROP, Integer.toString(CONNECT_DELAY_ORG));
        
        try{
            org_prop.store(new FileOutputStream(filename), PROPERTY_FILE_HEADER_HELP);
        }catch(Exception e){
        	log.debug("FAILED to save Alert propeties file : "+filename+e);
        	throw new ConnectException(e.toString());        	
        }
    }
    
    /** 
     * Connection parameter initialization - from the File - connection.properties
     * 
     * DYNAMIC_RELOAD : Decides whether the file is reloaded each time a connection is created.
     * 					Default value is set to false.
     * EXTRA_READ_TIMEOUT : Extra timeout addition on as read-timeout. 
     * 		Default value is 90000
     * DEFAULT_READ_TIMEOUT : Default read_timeout value, we can extend it to "0" to make it "Infinite"(Larger value)
     * CONNECT_DELAY : Delay between two consecutive socket connections requests. 
     * 		Default value is 1500 ms
     * 		Slower system can set higher value to this parameter.  
     */
    private void initConnProperties()throws ConnectException
	{
		if ((EXTRA_READ_TIMEOUT<0 && DEFAULT_READ_TIMEOUT<0 && CONNECT_DELAY<0) || DYNAMIC_RELOAD)
		{
			Properties prop = new Properties();
			String filename = getPropFileName();
			
			String prop_val = "";
						
			try
			{
				prop.load(new FileInputStream(filename));
				prop_val = prop.getProperty(DYNAMIC_RELOAD_PROP);
				if (prop_val != null)
					DYNAMIC_RELOAD = "true".equalsIgnoreCase(prop_val) ? true : false;
				else
					DYNAMIC_RELOAD = DYNAMIC_RELOAD_ORG;
				
				prop_val = prop.getProperty(EXTRA_READ_TIMEOUT_PROP);
				EXTRA_READ_TIMEOUT = getValidatedPropValue(prop_val, EXTRA_READ_TIMEOUT_ORG);
								
				prop_val = prop.getProperty(DEFAULT_READ_TIMEOUT_PROP);
				DEFAULT_READ_TIMEOUT = getValidatedPropValue(prop_val, DEFAULT_READ_TIMEOUT_ORG);
							
				prop_val = prop.getProperty(CONNECTION_DELAY_PROP);
				CONNECT_DELAY = getValidatedPropValue(prop_val, CONNECT_DELAY_ORG);			
			
			}
			catch(Exception e)
			{
				//create a file with default values, this will override the existing file.
				try {
					storeProperties(filename);
				} catch (ConnectException ce) {
					log.warn("Could not save connection properties file, using default values.", ce);
				}
				
				EXTRA_READ_TIMEOUT = EXTRA_READ_TIMEOUT_ORG;
				DEFAULT_READ_TIMEOUT = DEFAULT_READ_TIMEOUT_ORG;
				CONNECT_DELAY = CONNECT_DELAY_ORG;
				DYNAMIC_RELOAD = DYNAMIC_RELOAD_ORG;
			}
			readTimeout = DEFAULT_READ_TIMEOUT;
		}
	}
	

	private void initGGSCI(String mgrIP, int mgrPort, boolean autoRetry, int socketReadTimeout, Options initialOptions, int initOption)
													throws ConnectException {
		readTimeout = socketReadTimeout;
		
		managerIP = mgrIP;
    	managerPort = mgrPort;
    	
		options = initialOptions;
		
		if (initOption == INIT_OPTION_IMMEDIATE)
		{
			try {
				connectSocket(mgrIP, mgrPort);
			} catch (Exception e) {
				if(autoRetry == false){
					throw new ConnectException(e.toString());
				}
				log.info("Connection to manager '" + mgrIP + ":" + mgrPort + 
						"' failed.  Retry is TRUE so try one more time in " + CONNECT_DELAY + " millis.", e);
				try {
					Thread.sleep(CONNECT_DELAY);
					connectSocket(mgrIP, mgrPort);
				} catch (Exception e2) {
					log.warn("Failed on retry of connection to manger '" + mgrIP + ":" + mgrPort +
							"' So giving up.", e2);
					throw new ConnectException(e2.toString());
				}
			}
		}
	}
	
	/**
	 * Get the IP address of the Manager.
	 * @return Manager's IP.
	 */
	public String getManagerIP() {
		return managerIP;
	}
	
	/**
	 * Get the port which the Manager is listening to.
	 * @return Manager's port number.
	 */
	public int getManagerPort() {
		return managerPort;
	}
	
	/**
	 * Get the current default options on this connection.
	 * @return the options maintained by this object.
	 */
	public Options getOptions() {
        return options;
	}

	/**
	 * Change the defaults for this connection.
	 * @param options the Options object that contains defauts for this connection.
	 */
	public void setOptions(Options options) {
        this.options = options;
	}    

	/**
	 * Fetch more data when previous response from GGSCI indicated there was
	 * more output.  This method neither disconnects nor reconnects regardless of the
	 * set value of Options' reconnection property.
	 * @return the currently available portion of the expanded message.
	 * @throws ConnectException 
	 */
	public Response fetchMoreData() throws ConnectException{	
		boolean tmpMoreFlag = options.hasMoreData();
		boolean tmpReconFlag = options.hasReconnect();
		Response retval = null;
		options.setMoreData(true);
		options.setReconnect(false);
		try{
			retval = sendMessage("");
		}catch(ConnectException ce){
			retval = sendMessage("");
		}finally{
			options.setMoreData(tmpMoreFlag);
			options.setReconnect(tmpReconFlag);
		}
        if(retval.hasMore() && "".equals(retval.getReply().trim())){
	        // If retval is empty, and still hasMore we'll just 
	        // get in an infinite loop and its not useful anyway...
	        retval.setHasMore(false);
	        retval.setStatus(Response.CMD_STATUS_ERROR);
	        retval.setError("Error: The entire response may not have been retreived");
        }
        return retval;
	}
	
    /**
     * Cancel pending data request.
     * @return true if the request is successfully cancelled.
     * @throws ConnectException
     */
    public boolean cancelMoreData() throws ConnectException{
    	boolean tmpReconFlag = options.hasReconnect();
    	Response reply = null;
    	options.setMoreData(false);
        options.setReconnect(false);
        try{
        	reply = sendMessage("");
        }catch(ConnectException ce){
        	reply = sendMessage("");
        }
        options.setReconnect(tmpReconFlag);
        if(reply.getStatus()==Response.CMD_STATUS_CANCELLED){
        	return true;
        }
        return false;
    }

	/**
	 * Send a GGSCI command to GGSCI.
	 * @param cmdText String containing a valid GGSCI command.
	 * @return Response from GGSCI.
	 * @throws ConnectException if a communication error occurs.
	 */
    public Response ggsciCmd(String cmdText) throws ConnectException{
		Response retval = null;
		try{
			retval = sendMessage(cmdText);
		}catch(ConnectException ce){
			retval = sendMessage(cmdText);
		}
		return getEntireReply(retval);
	}
	
	/**
	 * Get a file (CMDFILE, REPORT, LOGFILE, etc) from GGSCI.
	 * Status of the response from GGSCI will indicate whether
	 * the file was found or not. 
	 * @param fileSpec Filename to be retrieved by GGSCI.
	 * @return Response from GGSCI.
	 * @throws ConnectException if a communication error occurs.
	 */
	public Response ggsciGetFile(String fileSpec) throws ConnectException{
		Response retval = null;
		String cmdText = "GETFILE "+fileSpec;
		try{
			retval = sendMessage(cmdText);
		}catch(ConnectException ce){
			retval = sendMessage(cmdText);
		}
		return getEntireReply(retval);
	}

	/**
	 * Send a file (CMDFILE, REPORT, LOGFILE) to GGSCI.
	 * @param fileSpec Filename that will be used to create a
	 * file on the remote (GGSCI) machine.
 	 * @param contents The contents of the file to be sent.
 	 * @param overwrite Should existing file be overwritten? 
	 * @return Response from GGSCI.
	 * @throws ConnectException if a communication error occurs.
	 */
	public Response ggsciPutFile(String fileSpec, String contents, boolean overwrite)
			throws ConnectException{
		if(log.isDebugEnabled()) log.debug("Entering GGSCI PUTFILE routine...");
		Response retval = null;
		String fileContents = replace(contents, "\r\n","\n", true);
		if(!fileContents.endsWith("\n")){
			fileContents = fileContents + "\n";
		}
		String cmdText = "PUTFILE "+fileSpec;
		
		// First send the cmdText to see if GGSCI is ready to receive it...
		options.setMoreData(true);
		try{
			retval = sendMessage(cmdText);
		}catch(ConnectException ce){
			try{
				retval = sendMessage(cmdText);
			}catch(ConnectException ce2){
				options.setMoreData(false);
				throw ce2;
			}
		}
		
		// TURN OFF THE AUTO RECONNECT OPTION!!!!
		// NO SENSE IN THIS CASE!!!! 
		boolean oldFlag = options.hasReconnect();
		options.setReconnect(false);
		if(retval.getStatus() != Response.CMD_STATUS_SUCCESS
				&& retval.getStatus() != Response.CMD_STATUS_FILE_EXISTS){
			// just reply with the bad retval;
			log.error("GGSCI WILL NOT ACCEPT PUTFILE: "+
					retval.getError()+". "+retval.getReply());
			retval.setStatus(Response.CMD_STATUS_ERROR);
			retval.setError("Remote GGSCI not ready to receive file buffer for PUTFILE");
			options.setMoreData(false);
		}else if((retval.getStatus() == Response.CMD_STATUS_SUCCESS
					&& retval.hasMore())
				|| (retval.getStatus() == Response.CMD_STATUS_FILE_EXISTS
					&& retval.hasMore() && overwrite)){
			// proceed with sending contents
			// First check to see if it needs to be broken up into pieces
			if((fileContents.length() + options.headerString().length()) > IPC_MAX_MSG_LEN){
				// Break up into chunks.
				options.setMoreData(true);
				int total = fileContents.length();
				// subtract out the header length from chunksize
				int chunksize = IPC_MAX_MSG_LEN - options.headerString().length();
				int remaining = total;
				if(log.isDebugEnabled()) log.debug("File is larger than "+IPC_MAX_MSG_LEN);
				if(log.isDebugEnabled()) log.debug(
						remaining+" to be broken into "+chunksize+" chunks...");
				while(options.hasMoreData()){
					if(log.isDebugEnabled()) log.debug("Total: "+total+"; Remaining: "+remaining);
					if(remaining >= chunksize){
						if(log.isDebugEnabled()) log.debug("Sending chunk...");
						retval = sendMessage(fileContents.substring(total-remaining, total-remaining+chunksize));
						if(log.isDebugEnabled()) log.debug("Reply header is: "+retval.getReplyHeader());
						// Allow any non-success retval to stop the process
						if(retval.getStatus() == Response.CMD_STATUS_SUCCESS){
							remaining = remaining - chunksize;
						}else{
							options.setMoreData(false);
						}
					}else{
						options.setMoreData(false);
						if(log.isDebugEnabled()) log.debug("Sending final chunk...");
						retval = sendMessage(fileContents.substring(total-remaining));
						if(log.isDebugEnabled()) log.debug("Reply header is: "+retval.getReplyHeader());
					}
				}
				if(log.isDebugEnabled()) log.debug("Sent entire file successfully");
			
			}else{
				// Send it all
				options.setMoreData(false);
				retval = sendMessage(fileContents);
			}
		}else{
			// Do not overwrite; just reply with 'file exists'.
			options.setMoreData(false);
			retval = sendMessage("");
			retval.setStatus(Response.CMD_STATUS_FILE_EXISTS);
		}
		options.setReconnect(oldFlag);
		if(log.isDebugEnabled()) log.debug("Exiting GGSCI PUTFILE routine...");
		return retval;
	}
	
	/**
	 * Close the connection to the network.
	 * Make sure the socket is closed.
	 */
	public synchronized void close() {
		try{
			if (!isSessionClosed()) ggsciSession.close();
		} catch (Exception e) {
			log.error("Failed to close socket to ggsci.", e);
		}finally{
			ggsciSession = null;
		}
	}
	
	public synchronized boolean isSessionClosed() {
		return ggsciSession == null;
	}


	/**
	 * Connect or reconnect to GGSCI. 
	 * @param mgrIP Manager's IP address.
	 * @param mgrPort Port where Manager is listening.
	 * @throws ConnectException if a connection error occurs.
	 * @throws SocketException if a connection error occurs.
	 * @throws IOException if a connection error occurs.
	 * @throws UnknownHostException if a fail to recognize the manger IP.
	 */
	private void connectSocket(String mgrIP, int mgrPort)
	throws ConnectException, SocketException, IOException, UnknownHostException {
	    // Before opening a new socket, get the port the ggsci processes is listening on.
		int port = 0;
		try{
			port = retrieveDynamicPort(mgrIP, mgrPort);
		}catch(Exception e){
			String message = "Error retrieving dynamic port from "
				+mgrIP+" on "+mgrPort+": "+e.getMessage();
			log.error(message, e);
			throw new ConnectException(message);
		}
		// Pause before connecting to the dynamic port.
		try{
			Thread.sleep(CONNECT_DELAY);
		}catch(Exception T){
			// Log and go on
			log.info("Strange exception while pausing between getting the " +
					"dynamic ggsci server port and actually connecting to it.", T);
		}
		try {
			 log.info("Attempting to connect to ggsci server at "+mgrIP+":"+port);
			 ggsciSession = new Socket(mgrIP, port);
			 ggsciSession.setSoTimeout(readTimeout);
			 log.info("GGSCI Connect Socket Succeeded on " + mgrIP +":"+ port);
		} catch (Exception e) {
			 log.error("Failed to connect to ggsci server at "+mgrIP+":"+port, e);
			 throw new ConnectException("Connection refused by GGSCI on "+port+": "+e.getMessage());
		}
	}


	/**
	 * Send a message to GGSCI and wait for a reply.
	 * @param cmdText the command/command buffer to be sent to GGSCI.
	 * @return Response the reply from GGSCI.
	 * @throws ConnectException if a communication error occurs.
	 */
	private Response sendMessage(String cmdText)
	throws ConnectException {
		Response retval = new Response();

		String message = options.headerString() + cmdText;
		
		// DON'T SEND MESSAGES THAT WILL BE TO BIG!
		// The calling routine is responsible for breaking
		// larger payloads into smaller chunks.
		if(message.length() <= IPC_MAX_MSG_LEN){
			try {
				if(isSessionClosed()) {
					log.debug("Session is closed... so create a new socket.");
					connectSocket(managerIP, managerPort);
				}				

				CharsetDecoder cd = Charset.forName("US-ASCII").newDecoder();
				cd.replaceWith(" ");
				cd.onMalformedInput(CodingErrorAction.REPORT);
				cd.onUnmappableCharacter(CodingErrorAction.REPORT);
				DataInputStream in_data = new DataInputStream(ggsciSession.getInputStream());
				BufferedOutputStream to_server = new BufferedOutputStream(ggsciSession.getOutputStream());
	            PrintStream to_server_alpha = new PrintStream(to_server);
	            DataOutputStream to_server_data = new DataOutputStream(to_server);
	            
	            // Compute the length of the outgoing message
	            if (log.isDebugEnabled()) log.debug("Sending message length: "+message.length()+"...");
	            to_server_data.writeShort((short)message.length()); 
			    // Send the outgoing message
			    log.debug("Sending the message '" + message + "'...");
			    to_server_alpha.print(message);
			    to_server.flush();

			    // now read the reply
			    log.debug("Waiting for reply...");
			    short msgLen = in_data.readShort();
			    log.debug("Receiving reply-message len: " + msgLen + "...");
			    
			    int bytes_read = 0,
			    	bytes_total = 0;
			    
			    final int MAX_BUFFER_SIZE = 10240;
			    CharBuffer outbuff = CharBuffer.allocate(msgLen);
			    ByteBuffer inbuff;
			    byte[] buffer = new byte[MAX_BUFFER_SIZE];

			    if (log.isDebugEnabled()) log.debug("Reading reply message...");

			    while ((bytes_read = ggsciSession.getInputStream().read(buffer)) != -1
			    			) {
			    	bytes_total += bytes_read;

			    	// decode, skipping malformed or unmappable bytes
			    	inbuff = ByteBuffer.wrap(buffer, 0, bytes_read);
			    	CoderResult cr;
			    	int j;
			    	boolean goagain = false;
			    	do{
				    	cr = cd.decode(inbuff, outbuff, bytes_total==msgLen);
			    		if(cr.isMalformed()){
				    		int badlen = cr.length();
				    		for(j=0; j < badlen; j++){
				    			log.warn("Malformed char from the network: byte["+j+"] is "
				    					+Byte.toString(inbuff.get(inbuff.position()+j)));
				    		}
				    		inbuff.position(inbuff.position()+badlen);
				    		goagain = true;
			    		}else if(cr.isUnmappable()){
				    		int badlen = cr.length();
				    		for(j=0; j < badlen; j++){
				    			log.warn("Unmappable byte from the network: byte["+j+"] is "
				    					+Byte.toString(inbuff.get(inbuff.position()+j)));
				    		}
				    		inbuff.position(inbuff.position()+badlen);
				    		goagain = true;
			    		}else{
			    			goagain = false;
			    		}
			    	}while(goagain);
			    	if(bytes_total >= msgLen){
			    		// break the loop
			    		break;
			    	}
			    	log.debug("still need: "+(msgLen-bytes_total)+" bytes from network");
			    }
			    
			    if (log.isDebugEnabled()) log.debug("Got reply, processing it...");

			    outbuff.position(0);
			    if (log.isDebugEnabled()) log.debug(outbuff.toString());
			    retval.parseRawReply(outbuff.toString());
			    log.debug("There is still more to get from the host? "+retval.hasMore());
			}catch(InterruptedIOException ioe){
			    log.warn("Timeout on a read.", ioe);
			    close();
			    throw new ConnectException("Timed out on read.");
			}catch(EOFException eof){
			    log.error("EOF on reply from GGSCI: "+eof.getMessage());
			    close();
			    throw new ConnectException("EOF from GGSCI - unexpected end of stream.");
			}catch(Exception e){
			    log.error("Error sending message. Closing the session.", e);
			    close();
			    throw new ConnectException("Failure communicating with host: "+e.getMessage());
			}
		}else{
			// outgoing message was too large...
			retval.setStatus(Response.CMD_STATUS_ERROR);
			retval.setError("Unable to process message - message length exceeds hosts IPC_MAX_MSG_LEN");
		}
	    return retval;
	}

	/**
	 * Get the dynamic port that GGSCI is listening on.  A GGSCI start
	 * request is sent to the specified manager port, and the manager
	 * replies with the port to be used to communicate with the ggsci process.
	 * @param hostIP IP or resolvable hostname for host machine.
	 * @param mgrPort Port where the manager is listening.
	 * @return The port that ggsci server is using.
	 * @throws UnknownHostException 
	 * @throws SocketException 
	 * @throws IOException 
	 */
	private int retrieveDynamicPort(String hostIP, int mgrPort)
	throws IOException, UnknownHostException, SocketException {
		String guiStartup = "GUI\tSTART\tGGSCI\t";
		log.debug("Connecting to manager at "+hostIP+":"+mgrPort+" To get dynamic ggsci server port.");
		Socket socket = null;
		try{
			socket = new Socket(hostIP, mgrPort);
			//  40 second timeout...in case of no response from manager
			socket.setSoTimeout(40000);
			BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream()));
			DataInputStream in_data = new DataInputStream(socket.getInputStream());
			BufferedOutputStream to_server = new BufferedOutputStream(socket.getOutputStream());
	            PrintStream to_server_alpha = new PrintStream(to_server);
	            DataOutputStream to_server_data = new DataOutputStream(to_server);
	        to_server_data.writeShort((short)guiStartup.length());
	        to_server_alpha.print(guiStartup);
	        to_server.flush();
	        
	        // Get the server reply
	        short msgLen = in_data.readShort();
	        StringBuffer rawReply = new StringBuffer();
	        char buffer[] = new char[1024];
	        int chars_read;
	        int chars_total = 0;
	        while ((chars_read = in.read(buffer)) != -1) {

	        	// add the chars read to the stringbuffer
	        	// dropping any nulls in the mix
	        	for(int i=0; i < chars_read; i++){
	        		if(buffer[i] != '\u0000'){
	        			rawReply.append(buffer[i]);
	        		}
	        	}
	        	
	        	chars_total += chars_read;
	        	if(chars_total >= msgLen){
	        		// break the loop
	        		break;
	        	}
	        }
	
	        String msg = rawReply.toString();
	        int dynPort = 0;
	        if(msg.substring(0,2).equalsIgnoreCase("OK")) {
		        log.info("Manager "+hostIP+":"+mgrPort+" Gave us dynamic port: "+msg);
		        dynPort = Integer.parseInt(msg.substring(msg.toLowerCase().indexOf("port")+5));
		        to_server.close();
		        // The socket itself is closed in the finally block.
		        in.close();
		        return dynPort;
	        }else{
		        log.error("Failed to get dynamic port from manager" + hostIP +":"+mgrPort+" Message is: "+msg);
		        throw new SocketException(msg);
	        }
		}finally{
			if(socket != null) socket.close();
		}
	}
	
	/**
	 * Replace all occurrences of a substring with some other substring.
	 * @param source Source string.
	 * @param target String to be replaced; must not be null or empty.
	 * @param replacement String to replace target; must not be null.
	 * @param all Boolean: replace all occurrences or first?
	 * @return a new string with all, or first, occurrence of target replaced.
	 * @throws IllegalArgumentException if an argument is null or target is empty.
	 */
	private String replace(String source, String target, String replacement, boolean all) {
		if((source==null)||(target == null)||(target.length()==0)||(replacement==null)){
			throw new IllegalArgumentException("null or empty String");
		}
		int pos;
		int oldpos = 0;
		StringBuffer result = null;
		while((pos = source.indexOf(target, oldpos)) >= 0){
			if(result==null){
				result = new StringBuffer();
			}
			result.append(source.substring(oldpos, pos));
			result.append(replacement);
			pos = pos + target.length();
			oldpos = pos;
			if(!all){
				break;
			}
		}
		if(oldpos==0){
			// didn't get any hits to the target
			return source;
		}else{
			result.append(source.substring(oldpos));
		}
		return new String(result);
	}

	/**
	 * Close the socket when this object is collected.
	 */
	protected void finalize() {
		close();
	}
	
	private Response getEntireReply(Response reply){
		log.debug("Looking for more content from the network...");
		Response retval = new Response();
		if(reply.getStatus() == Response.CMD_STATUS_SUCCESS && reply.hasMore()){
			log.debug("Still have more");
			StringBuffer newReply = new StringBuffer(reply.getReply());
			while(reply.hasMore()){
				try {
					log.debug("Fetching more data");
					reply = fetchMoreData();
					newReply.append(reply.getReply());
				} catch (ConnectException e) {
					log.error("Error trying to get more content from the network", e);
					newReply.append("\nERROR: Connection failed while retrieving data.");
					reply.setHasMore(false);
					reply.setStatus(Response.CMD_STATUS_ERROR);
					reply.setError("ERROR: Connection failed while retrieving data.");
				}
				if(reply.getStatus() != Response.CMD_STATUS_SUCCESS){
					reply.setHasMore(false);
					break;
				}
			}
			retval.setReply(newReply.toString());
			retval.setStatus(reply.getStatus());
			retval.setError(reply.getError());
			retval.setHasMore(false);
		}else{
			log.debug("All done");
			retval.setReply(reply.getReply());
			retval.setStatus(reply.getStatus());
			retval.setError(reply.getError());
			retval.setHasMore(false);
		}
		return retval;
	}
	
	/**
	 * Debugging routine.
	 * @param args not used.
	 */
	public static void main(String[] args){
		try{
			Connection ggsci;
			Response reply;
			ggsci = new Connection("ggsci-host.example", 7226, DEFAULT_READ_TIMEOUT, INIT_OPTION_DELAY);
			reply = ggsci.ggsciCmd("GETFILE PARAMS TESTFILE");
			System.out.println(reply.getReplyHeader());
			System.out.println(reply.hasMore());
			System.out.println(reply.getReply().length());
			
		}catch(Exception any){
			any.printStackTrace();
		}
	}
	
}
