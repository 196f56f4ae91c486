package com.pelvofen.gdsc.server.net.ggsci;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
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

import org.apache.log4j.Logger;

/**
 * A connection to a GoldenGate GGSCI server. Send it commands and get replies.
 * The manager is asked for the dynamic port of a GGSCI server instance, and
 * commands are then sent to that port.
 */
public class Connection {
	public static int INIT_OPTION_DELAY = 0;
	public static int INIT_OPTION_IMMEDIATE = 1;
	public static int DEFAULT_READ_TIMEOUT = 240000;

	private Options options;
	private String managerIP;
	private int managerPort;
	private Socket ggsciSession;
	private static int CONNECT_DELAY = 1500; // Millis
	private int readTimeout = DEFAULT_READ_TIMEOUT;

	final static Logger log = Logger.getLogger(Connection.class);

	// Largest message, header included, that is sent to GGSCI in one piece.
	private int IPC_MAX_MSG_LEN = 29996;

	/*
	 * Make a connection to the GGSCI application through the manager running
	 * on the specified machine and port, connecting immediately.
	 * 
	 * @param mgrIP
	 *            Machine hosting the manager
	 * @param mgrPort
	 *            Port of the manager
	 * @param socketReadTimeout
	 *            Read timeout of the GGSCI socket in millis
	 */
	public Connection(String mgrIP, int mgrPort, int socketReadTimeout) throws ConnectException {
		super();
		initGGSCI(mgrIP, mgrPort, true, socketReadTimeout, new Options(), INIT_OPTION_IMMEDIATE);
	}

	/*
	 * Make a connection to the GGSCI application through the manager running
	 * on the specified machine and port, connecting immediately with the
	 * default read timeout.
	 * 
	 * @param mgrIP
	 *            Machine hosting the manager
	 * @param mgrPort
	 *            Port of the manager
	 */
	public Connection(String mgrIP, int mgrPort) throws ConnectException {
		super();
		initGGSCI(mgrIP, mgrPort, true, DEFAULT_READ_TIMEOUT, new Options(), INIT_OPTION_IMMEDIATE);
	}

	public Connection(String mgrIP, int mgrPort, int socketReadTimeout, int initOption) throws ConnectException {
		super();
		initGGSCI(mgrIP, mgrPort, true, socketReadTimeout, new Options(), initOption);
	}

	/*
	 * Initialization for our GoldenGate GGSCI connection. Inits the object and
	 * (possibly) connects to the manager listener and gets the port for the
	 * ggsci server instance.
	 */
	private void initGGSCI(String mgrIP, int mgrPort, boolean autoRetry, int timeout, Options defaultOptions, int initOption)
			throws ConnectException {
		readTimeout = timeout;
		managerIP = mgrIP; // Init our IP and port. These are the Manager IP and
							// Port
		managerPort = mgrPort; // to which we connect to get the dynamic GGSCI
								// port
		options = defaultOptions; // default settings for OPTIONS of GGSCI
									// session

		if ( initOption == INIT_OPTION_IMMEDIATE) { // Try to make a connection
			// to the socket.
			try {
				connectSocket(mgrIP, mgrPort);
			} catch (Exception e) {
				// Construction always passes autoRetry as true, so one retry after a pause is
				// always attempted.
				if (autoRetry == false) {
					// Don't continue if we're not going to try again.
					throw new ConnectException(e.toString());
				}
				log.info("Connection to manager '" + mgrIP + ":" + mgrPort + "' failed.  Retry is TRUE so try one more time in " + CONNECT_DELAY
						+ " millis.", e);
				try { // Only one retry
					// After this second attempt fails, the constructor throws and no session is
					// kept.
					Thread.sleep(CONNECT_DELAY); // Take 1.5 seconds
					connectSocket(mgrIP, mgrPort);
				} catch (Exception eh) {
					log.warn("Failed on retry of connection to manger '" + mgrIP + ":" + mgrPort + "' So giving up.", eh);
					throw new ConnectException(eh.toString());
				}
			}
		}
	}

	public String getManagerIP() {
		return managerIP;
	}

	public int getManagerPort() {
		return managerPort;
	}

	/**
	 * Get the options currently in effect
	 * 
	 * @return Options which control the behavior of this GGSCI connection.
	 *         Changes to this object are reflected, so use setOptions to apply
	 *         changes.
	 */
	public Options getOptions() {
		return options;
	}

	/**
	 * Set the GGSCI options that are in effect for this connection
	 * 
	 * @param options
	 *            New options
	 */
	public void setOptions(Options options) {
		this.options = options;
	}

	/**
	 * Method: fetchMoreData description: GGSCI truncates long replies and
	 * flags that it has more data. So call this method until it's false.
	 * 
	 * @return Reply from GGSCI, presumably more stuff.
	 */
	public Response fetchMoreData() throws ConnectException {
		// The flags are saved and restored so a continuation request does not change the options
		// the caller set for later commands.
		boolean tmpMoreFlag = options.hasMoreData();
		boolean tmpReconFlag = options.hasReconnect();
		Response retval = null;
		options.setMoreData(true);
		// Reconnect is turned off here because a reconnect would clear the more-data flag, and a
		// blank reply would then look like a complete one.
		options.setReconnect(false);
		retval = sendMessage("");
		options.setMoreData(tmpMoreFlag);
		options.setReconnect(tmpReconFlag);
		// If the reconnect had worked, the getMoreData flag would be
		// set to False and we could not distinguish between that and having
		// received all of the data.
		if (retval.hasMore() && "".equals(retval.getReply().trim())) {
			retval.setHasMore(false);
			retval.setStatus(retval.CMD_STATUS_ERROR);
			retval.setError("Error: The entire response may not have been retreived");
		}
		return retval;
	}

	/**
	 * Method: cancelMoreData description: Tell the ggsci server to abort the
	 * big reply.
	 * 
	 * @return - TRUE if success, FALSE if sent but didnt behave like a
	 *         cancel-acknowledged
	 */
	public boolean cancelMoreData() throws ConnectException {
		boolean tmpReconFlag = options.hasReconnect();
		Response reply = null;
		// Sending an empty message with more-data off is what asks the server to abandon the
		// pending reply. The more-data flag is left false afterwards and is not restored.
		options.setMoreData(false);
		options.setReconnect(false);
		reply = sendMessage("");
		options.setReconnect(tmpReconFlag);
		if (reply.getStatus() == reply.CMD_STATUS_CANCELLED) {
			return true;
		}
		return false;
	}

	/**
	 * Method: ggsciCmd description: Pass a data message to GGSCI and return the
	 * reply.
	 * 
	 * @param cmdText
	 * @return <code>Response</code> For now this is the plain text
	 *         that was returned from ggsci and possibly already parsed for
	 *         completeness.
	 */
	public Response ggsciCmd(String cmdText) throws ConnectException {
		Response retval = null;
		retval = sendMessage(cmdText);
		return getEntireReply(retval);
	}

	/**
	 * Method: ggsciGetFile description: Get the text of a file from the ggsci
	 * server. Fileapth should be DIRDEF, DIRPRM, DIRRPT, DIRDAT.
	 * 
	 * @param fileSpec
	 * @return <code>Response</code> For now this is the plain text
	 *         that was returned from ggsci and possibly already parsed for
	 *         completeness.
	 */
	public Response ggsciGetFile(String fileSpec) throws ConnectException {
		Response retval = null;
		String cmdText = "GETFILE " + fileSpec;
		retval = sendMessage(cmdText);
		return getEntireReply(retval);
	}

	/**
	 * Method: ggsciPutFile description: Send the text of a file to the ggsci
	 * server. pathSpec should be DIRDEF, DIRPRM, DIRRPT, DIRDAT. filePath
	 * should be the name of a file only, no path specs allowed.
	 * 
	 * @param fileSpec
	 * @param overwrite
	 *            Should any existing file be overwritten?
	 * @param contents
	 *            The text that is to be written to the file
	 * @return <code>Response</code> For now this is the plain text
	 *         that was returned from ggsci and possibly already parsed for
	 *         completeness.
	 */
	public Response ggsciPutFile(String fileSpec, String contents, boolean overwrite) throws ConnectException {
		if (log.isDebugEnabled()) {
			log.debug("Entering GGSCI PUTFILE routine...");
		}
		Response retval = null;
		// Line endings are normalised to LF, and a trailing newline is forced so the last line of
		// the file is always terminated.
		String fileContents = replace(contents, "\r\n", "\n", true);
		
		if (!fileContents.endsWith("\n")) {
			fileContents += "\n";
		}

		// Putfile cmd is a lead in to the file contents
		String cmdText = "PUTFILE " + fileSpec;

		// More-data is set on the lead-in so the server expects the contents in the messages that
		// follow.
		options.setMoreData(true);
		try {
			retval = sendMessage(cmdText);
		} catch (ConnectException e) {
			options.setMoreData(false);
			throw e;
		}
		boolean oldFlag = options.hasReconnect();
		options.setReconnect(false);

		// FILE_EXISTS counts as a ready reply here; whether the file is really written depends on
		// the overwrite flag below.
		if (retval.getStatus() != retval.CMD_STATUS_SUCCESS && retval.getStatus() != retval.CMD_STATUS_FILE_EXISTS) {
			log.error("GGSCI WILL NOT ACCEPT PUTFILE: " + retval.getError() + ". " + retval.getReply());
			options.setMoreData(false);
			retval.setStatus(retval.CMD_STATUS_ERROR);
			retval.setError("Remote GGSCI not ready to receive file buffer for PUTFILE");
		} else {
			// If its the first time and it made it then lets send the first
			// block.
			if ((retval.getStatus() == retval.CMD_STATUS_SUCCESS && retval.hasMore()) // Case
																						// of
																						// initial
																						// PUTFILE
																						// sent
					|| (retval.getStatus() == retval.CMD_STATUS_FILE_EXISTS && retval.hasMore() && overwrite == true)) { // Or
																														// file
																														// exists
																														// and
																														// overwrite
																														// is
																														// on
				if (fileContents.length() + options.headerString().length() > IPC_MAX_MSG_LEN) { // if
																									// the
																									// file
																									// is
																									// larger
																									// than
																									// IPC_MAX_MSG_LEN
					options.setMoreData(true);
					// Break the file into pieces not bigger than IPC_MAX_MSG_LEN
					// minus the lead in header for each.
					int total = fileContents.length(); // File size
					// Each chunk plus the header must fit in IPC_MAX_MSG_LEN. For example, with a
					// 20-character header each chunk is 29976 characters, so a 70000-character
					// file goes as 29976, 29976 and then a final 10048.
					int chunksize = (IPC_MAX_MSG_LEN - options.headerString().length());
					int remaining = total;
					if (log.isDebugEnabled()) {
						log.debug("File is larger than " + IPC_MAX_MSG_LEN);
					}
					if (log.isDebugEnabled()) {
						log.debug(remaining + " to be broken into " + chunksize + " chunks...");
					}

					for (; options.hasMoreData() == true;) {
						if (log.isDebugEnabled()) {
							log.debug("Total: " + total + "; Remaining: " + remaining);
						}
						// When the remainder exactly equals a chunk, a full chunk is sent with
						// more-data still set, and the next pass sends an empty final chunk with
						// the flag cleared.
						if (remaining >= chunksize) {
							if (log.isDebugEnabled()) {
								log.debug("Sending chunk...");
							}
							retval = sendMessage(fileContents.substring(total - remaining, (total - remaining) + chunksize));
							if (log.isDebugEnabled()) {
								log.debug("Reply header is: " + retval.getReplyHeader());
							}
							if (retval.getStatus() == retval.CMD_STATUS_SUCCESS) {
								remaining = remaining - chunksize;
							} else {
								// A failed chunk ends the loop, and retval keeps the failing reply
								// for the caller.
								options.setMoreData(false);
							}
						} else {
							options.setMoreData(false);
							if (log.isDebugEnabled()) {
								log.debug("Sending final chunk...");
							}
							retval = sendMessage(fileContents.substring(total - remaining));
							if (log.isDebugEnabled()) {
								log.debug("Reply header is: " + retval.getReplyHeader());
							}
						}
					}
					if (log.isDebugEnabled()) {
						log.debug("Sent entire file successfully");
					}
				} else { // Smaller
					options.setMoreData(false);
					retval = sendMessage(fileContents);
				} // End else
			} // End if the file may be written
			else {
				// Declining an existing file still sends an empty final message so the server
				// closes the pending PUTFILE, and then reports FILE_EXISTS.
				options.setMoreData(false);
				retval = sendMessage("");
				retval.setStatus(retval.CMD_STATUS_FILE_EXISTS);
			}
		} // End else (Was able to initiate a putfile)
		// More-data is not restored and stays false after any PUTFILE.
		options.setReconnect(oldFlag);
		if (log.isDebugEnabled()) {
			log.debug("Exiting GGSCI PUTFILE routine...");
		}
		return retval;
	}

	/**
	 * Method: Close description: Close the communication socket with the
	 * GoldenGate listener
	 */
	synchronized public void close() {
		// Close any connection to a remote GoldenGate GGSCI listener
		try {
			if (!isSessionClosed()) {
				ggsciSession.close();
			}
		} catch (Exception e) {
			log.error("Failed to close socket to ggsci.", e);
		} finally {
			// The field is cleared even if close throws, so isSessionClosed reports true and the
			// next send reconnects.
			ggsciSession = null;
		}
	}

	synchronized public boolean isSessionClosed() {
		// Return true if the session has been closed
		return ggsciSession == null;
	}

	/******************************************************************/
	/*
	 * Method: connectSocket description: Connect to the specified ggsci port
	 * and get the file descriptor for later sending commands.
	 * 
	 * @param mgrIP Host
	 * 
	 * @param mgrPort Port for the manager
	 */
	private void connectSocket(String mgrIP, int mgrPort) throws ConnectException, SocketException, IOException, UnknownHostException {
		// First we need to query the MGR port for the dynamic port that the
		// ggsci instance is listening on.
		int port = 0;
		try {
			port = retrieveDynamicPort(mgrIP, mgrPort);
		} catch (Exception ee) {
			String message = "Error retrieving dynamic port from " + mgrIP + " on " + mgrPort + ": " + ee.getMessage();
			log.error(message, ee);
			throw new ConnectException(message);
		}

		// Give the server a moment to notice the file
		// descriptor and start listening.
		try {
			// The dynamic port may not be listening yet when the manager answers, so this wait
			// happens before every connect, which makes each connect take at least 1.5 seconds.
			Thread.sleep(CONNECT_DELAY);
		} catch (Exception ee) {
			log.info("Strange exception while pausing between getting the dynamic ggsci server port and actually connecting to it.", ee);
		}

		try {
			// Now we know which portnumber to connect to.
			// Create a socket to talk to the GoldenGate GGSCI listener
			log.info("Attempting to connect to ggsci server at " + mgrIP + ":" + port);
			ggsciSession = new Socket(mgrIP, port);
			// This read timeout applies to every reply read on the session; a timeout closes the
			// session in sendMessage.
			ggsciSession.setSoTimeout(readTimeout);
			log.info("GGSCI Connect Socket Succeeded on " + mgrIP + ":" + port); // Success
		} catch (Exception e) {
			// Failed to connect to ggsci listener
			log.error("Failed to connect to ggsci server at " + mgrIP + ":" + port, e);
			throw new ConnectException("Connection refused by GGSCI on " + port + ": " + e.getMessage());
		}
	}

	/******************************************************************/
	/*
	 * Method: sendMessage description: Sends a message to GGSCI listener.
	 * 
	 * @param cmdText Command sent to GGSCI.
	 * 
	 * @return Response The response from GGSCI
	 * 
	 * @return Response If the data is too large, then an error response
	 * 
	 * @exception ConnectException on error
	 */
	private Response sendMessage(String cmdText) throws ConnectException {
		Response retval = new Response();

		// Let client set is GETMOREDATA flag as they like. If they set the
		// flag with the options, then the resulting netstring will indicate it.
		String message = options.headerString() + cmdText;

		if (message.length() <= IPC_MAX_MSG_LEN) {
			try {
				// Connect if not already connected.
				if (isSessionClosed()) {
					log.debug("Session is closed... so create a new socket.");

					connectSocket(managerIP, managerPort);
				}

				CharsetDecoder cd = Charset.forName("US-ASCII").newDecoder();
				cd.replaceWith(" ");
				cd.onMalformedInput(CodingErrorAction.REPORT);
				cd.onUnmappableCharacter(CodingErrorAction.REPORT);
				
				DataInputStream in_data = new DataInputStream(ggsciSession.getInputStream()); 
				BufferedOutputStream to_server = new BufferedOutputStream(ggsciSession.getOutputStream());
				// The text and the binary length prefix are both written through the same buffered stream.
				PrintStream to_server_alpha = new PrintStream(to_server);
				DataOutputStream to_server_data = new DataOutputStream(to_server);
				if (log.isDebugEnabled()) {
					log.debug("Sending message length: " + message.length() + "...");
				}
				// The length prefix is a two-byte big-endian short of the encoded byte count, and it
				// reaches the socket together with the text only at the flush below.
				byte[] messageBytes = message.getBytes();
				to_server_data.writeShort(messageBytes.length);
				log.debug("Sending the message '" + message + "'...");
				to_server_data.write(messageBytes);
				to_server.flush();

				log.debug("Waiting for reply...");
				// The reply length is a signed short, so a reply above 32767 bytes reads as
				// negative and CharBuffer.allocate then throws, which ends in the generic failure
				// path and closes the session.
				short msgLen = in_data.readShort();
				log.debug("Receiving reply-message len: " + msgLen + "...");
				
				CharBuffer outbuff = CharBuffer.allocate(msgLen);
				byte[] buffer = new byte[10240];
				int bytes_read = 0;
				int bytes_total = 0;
				
				if (log.isDebugEnabled()) { log.debug("Reading reply message..."); }
				// This reads the socket stream directly rather than through in_data. That is only
				// correct because in_data is unbuffered, so no reply bytes have been taken from
				// the socket beyond the two-byte length.
				while ((bytes_read = ggsciSession.getInputStream().read( buffer )) != -1) {
					bytes_total += bytes_read;
					ByteBuffer inbuff = ByteBuffer.wrap( buffer, 0, bytes_read );
					boolean goagain = false;
					do {
						outbuff.position();
						// End of input is signalled only once the byte total reaches the announced
						// length, so the decoder may hold a partial sequence across reads until
						// the last chunk.
						CoderResult cr = cd.decode(inbuff, outbuff, bytes_total == msgLen);
						if (cr.isMalformed()) {
							int badlen = cr.length();
							// log each bad byte, then skip past them.
							for (int j = 0; j < badlen; j++) {
								log.warn("Malformed char from the network: byte[" + j + "] is "+ Byte.toString( inbuff.get(inbuff.position()+j) ));
							}
							// Skipping the bad bytes by hand lets decoding continue. With REPORT
							// set, the decoder would otherwise stop at the first bad byte, and the
							// replacement set above is never used.
							inbuff.position(inbuff.position()+badlen);
							goagain = true;
						} else if (cr.isUnmappable()) {
							int badlen = cr.length();
							// log each bad byte, then skip past them.
							for (int j = 0; j < badlen; j++) {
								log.warn("Unmappable byte from the network: byte[" + j + "] is "+ Byte.toString( inbuff.get(inbuff.position()+j) ));
							}
							inbuff.position(inbuff.position()+badlen);
							goagain = true;
						} else {
							goagain = false;
						}
					
					} while (goagain == true);
					// The loop ends on the announced length rather than on end of stream, because
					// the session socket stays open for the next command.
					if (bytes_total >= msgLen) {
						break; // no more data to get - we got it all
					} else {
						log.debug("still need: " + (msgLen - bytes_total) + " bytes from network");
					}
				}

				if (log.isDebugEnabled()) { log.debug("Got reply, processing it..."); }
				// Rewinding to 0 instead of flipping makes toString return the whole capacity. Any
				// chars not filled by the decoder, for example skipped bad bytes, remain as NUL
				// characters in the parsed reply.
				outbuff.position(0);
				if (log.isDebugEnabled()) { log.debug(outbuff.toString()); }
				retval.parseRawReply(outbuff.toString());

				log.debug("There is still more to get from the host? " + retval.hasMore());
				return retval;
			} catch (InterruptedIOException ioe) {
				log.warn("Timeout on a read.", ioe);
				close();
				throw new ConnectException("Timed out on read.");
			} catch (EOFException eof) {
				log.error("EOF on reply from GGSCI: " + eof.getMessage());
				close();
				throw new ConnectException("EOF from GGSCI - unexpected end of stream.");
			} catch (Exception e) {
				log.error("Error sending message. Closing the session.", e);
				close();
				throw new ConnectException("Failure communicating with host: " + e.getMessage());
			}
		} else {
			// An oversized message is never sent, and the session is left as it was; the caller
			// gets an error response, not an exception.
			retval.setStatus(Response.CMD_STATUS_ERROR);
			retval.setError("Unable to process message - message length exceeds hosts IPC_MAX_MSG_LEN");
		}
		return retval;
	}

	/*
	 * Method: retrieveDynamicPort description: Retrieve the dynamic GGSCI port
	 * from the stated/permanent manager server.
	 */
	private int retrieveDynamicPort(String hostIP, int mgrPort) throws IOException, UnknownHostException, SocketException {
		// This is the tab-separated request the manager answers with its status text and the
		// dynamic port.
		String guiStartup = "GUI" + "\t" + "START" + "\t" + "GGSCI" + "\t";
		log.debug("Connecting to manager at " + hostIP + ":" + mgrPort + " To get dynamic ggsci server port.");
		Socket socket = null; // Connection to manager
		try {
			socket = new Socket(hostIP, mgrPort);
			socket.setSoTimeout(40000);
			// A buffered reader and a raw data stream share one socket. The length is read from
			// the raw stream before the reader is first used, so the reader only ever sees the
			// bytes after the length.
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			DataInputStream in_data = new DataInputStream(socket.getInputStream());
			BufferedOutputStream to_server = new BufferedOutputStream(socket.getOutputStream());
			PrintStream to_server_alpha = new PrintStream(to_server);
			DataOutputStream to_server_data = new DataOutputStream(to_server);
			to_server_data.writeShort(guiStartup.length());
			to_server_alpha.print(guiStartup);
			to_server.flush();

			short msgLen = in_data.readShort();

			StringBuffer rawReply = new StringBuffer();
			char[] buffer = new char[1024];
			int chars_read = 0;
			int chars_total = 0;
			while ((chars_read = in.read(buffer)) != -1) { 	//Read the rest of the data from the manager into the buffer
				// Counting and comparing are done on decoded chars, with NULs dropped from the
				// text but still counted toward the announced length.
				for (int i = 0; i < chars_read; i++) { 		//loop through the bytes recieved and throw out any 0(NULL) bytes
					if (buffer[i] != 0) {
						rawReply.append(buffer[i]); 		//when a real char is encountered, append it to the string buffer
					}
				}
				chars_total += chars_read;
				if (chars_total >= msgLen) { // Compare to the msgLen we got from the Manager.
					// This should never be greater than, but if its enough we're done.
					break;
				}
			}

			String msg = rawReply.toString();
			int dynPort = 0;
			// A reply shorter than two chars throws here. The port is parsed from the text five
			// characters after "port", so "OK PORT 7890" yields 7890.
			if (msg.substring(0, 2).equalsIgnoreCase("OK")) { // "OK PORT 7890"
				log.info("Manager " + hostIP + ":" + mgrPort + " Gave us dynamic port: " + msg);
				dynPort = Integer.parseInt(msg.substring(msg.toLowerCase().indexOf("port") + 5));
				to_server.close();
				in.close();
				return dynPort;
			}

			log.error("Failed to get dynamic port from manager" + hostIP + ":" + mgrPort + " Message is: " + msg);
			throw new SocketException(msg);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	/**
	 * Method: replace description: Replace all instances of one string with
	 * another within a sting.
	 * 
	 * @param str
	 *            String in
	 * @param o
	 *            Old string
	 * @param n
	 *            New string to replace the old with
	 * @param all
	 *            Should replace happen globally?
	 * @return String with old replaced by new
	 */
	private String replace(String str, String o, String n, boolean all) {

		// Argument validation.
		if ((str == null) || (o == null) || (o.length() == 0) || (n == null))
			throw new IllegalArgumentException("null or empty String");

		// Initialization.
		StringBuffer result = null;

		// Convenience.
		int ol = o.length();
		int oldpos = 0;

		// Look for old String in old String.
		do {

			// Is oldString here?
			int pos = str.indexOf(o, oldpos);
			if (pos < 0)
				break;

			// Build string.
			if (result == null)
				result = new StringBuffer();
			// Text between matches is copied as is, so replacing CRLF with LF leaves a lone CR
			// where it was.
			result.append(str.substring(oldpos, pos));
			result.append(n);

			// Onward.
			pos += ol;
			oldpos = pos;

		} while (all);

		// Bye.
		if (oldpos == 0)
			return str;
		result.append(str.substring(oldpos));
		return new String(result);
	}

	@Override
	protected void finalize() {
		close();
	}

	/*
	 * Method: getEntireReply description: GetMoreData until the entire Reply
	 * from GGSCI has been appended to the original reply.
	 */
	private Response getEntireReply(Response reply) {
		log.debug("Looking for more content from the network...");
		Response retval = new Response();
		// Only a successful reply that has more data is followed; anything else is copied across
		// with hasMore cleared.
		if (reply.getStatus() == reply.CMD_STATUS_SUCCESS && reply.hasMore() == true) {
			log.debug("Still have more");
			StringBuffer newReply = new StringBuffer(reply.getReply());
			while (reply.hasMore()) {
				try {
					log.debug("Fetching more data");
					reply = fetchMoreData();
					newReply.append(reply.getReply());
				} catch (ConnectException e) {
					log.error("Error trying to get more content from the network", e);
					// What was fetched before the failure is kept, and an error line is appended
					// to the end of it.
					newReply.append("\nERROR: Connection failed while retrieving data."); // append the error at the end of what we were able to get and quit
					reply.setHasMore(false);
					reply.setStatus(reply.CMD_STATUS_ERROR);
					reply.setError("ERROR: Connection failed while retrieving data.");
				}
				// Any non-success continuation stops the loop, and its status and error become
				// those of the combined reply.
				if (reply.getStatus() != reply.CMD_STATUS_SUCCESS) {
					reply.setHasMore(false);
					break;
				}
			}
			retval.setReply(newReply.toString());
			retval.setStatus(reply.getStatus());
			retval.setError(reply.getError());
			retval.setHasMore(false);
		} else {
			log.debug("All done");
			retval.setReply(reply.getReply());
			retval.setStatus(reply.getStatus());
			retval.setError(reply.getError());
			retval.setHasMore(false);
		}
		return retval;

	}

	public static void main(String args[]) {
		// TESTING

		try {
			// With INIT_OPTION_DELAY nothing connects here; the first command connects through the
			// manager.
			Connection ggsci = new Connection("manager-host.example", 7226, DEFAULT_READ_TIMEOUT, INIT_OPTION_DELAY);
			Response reply = ggsci.ggsciCmd("GETFILE PARAMS TESTFILE");
			System.out.println(reply.getReplyHeader());
			System.out.println(reply.hasMore());
			System.out.println(reply.getReply().length());
		} catch (Exception any) {
			any.printStackTrace();
		}
	}

}
