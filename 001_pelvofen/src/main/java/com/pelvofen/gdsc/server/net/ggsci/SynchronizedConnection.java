package com.pelvofen.gdsc.server.net.ggsci;

/**
 * Serializes calls through one wrapper instance by locking on the wrapper, not on the underlying
 * Connection.
 */
public class SynchronizedConnection {
	private Connection ggsci;
	
	public SynchronizedConnection(Connection con) {
		this.ggsci = con;
	}
	
	
    /**
     * ggsciCmd returns a reply to the command sent to the GGSCI.
     *
     * @param cmd the command (GGSCI) to send.
     * @return a Response from the GGSCI.
	 * @throws ConnectException Thrown if there is a connection issue with the GGSCI
    */

    public synchronized Response ggsciCmd(String cmd) throws ConnectException {
		// Holding this wrapper's lock for the whole round trip keeps one command and its reply
		// from interleaving with another through the same wrapper.
		Response reply = this.ggsci.ggsciCmd( cmd );
		return reply;
	}

    /**
     * ggsciGetFile returns a reply object after requesting a files contents from GGSCI.
     *
     * @param fileSpec is a user readable GGS specification for a parameter, report, or definition file.
     * @return a Response from the GGSCI, containing the text in the returned file.
	 * @throws ConnectException Thrown if there is a connection issue with the GGSCI
	 */
    public synchronized Response ggsciGetFile(String fileSpec) throws ConnectException {
		Response reply = this.ggsci.ggsciGetFile(fileSpec);
		return reply;
	}

    /**
     * ggsciPutFile returns a reply object after sending a files contents to the GGSCI.
     *
     * @param fileSpec is a user readable GGS specification for a parameter, report, or definition file.
     * @param content is the String contents of the file to be sent GGSCI.
     * @param overwrite whether an existing file may be overwritten
     * @return a Response from the GGSCI.
	 * @throws ConnectException Thrown if there is a connection issue with the GGSCI
	 */
    public synchronized Response ggsciPutFile(String fileSpec, String content, boolean overwrite) throws ConnectException {
		Response reply = this.ggsci.ggsciPutFile(fileSpec, content, overwrite);
		return reply;
	}
	/**
	 * Not synchronized; it reads from the wrapped Connection without taking this wrapper's lock.
	 */
	public String getManagerIP(){
		return this.ggsci.getManagerIP();
	}
	public int getManagerPort(){
		return this.ggsci.getManagerPort();
	}
}
