package com.pelvofen.gdsc.server.net.ggsci;

/**
 * The Options class is the representation of the communication options between
 * the Java code (Options.java) and the GGSCI. This object contains in it most
 * of, if not all, elements in the embedded header.
 *
 */
public class Options {

	/**
	 * The Various tokens in the embedded header
	 */
	public static String MSG_TOKEN_FORMAT = "<FORMAT>";
	public static String MSG_TOKEN_MSG = "<MSG>";
	public static String MSG_TOKEN_MAX_MSG_LEN = "<MAXLEN>";
	public static String MSG_TOKEN_MORE_DATA = "<MORE>";
	public static String MSG_TOKEN_DB_CMD = "<DBCMD>";
	public static String MSG_TOKEN_DATASOURCE = "<DATASOURCE>";
	public static String MSG_TOKEN_DBUSER = "<DBUSER>";
	public static String MSG_TOKEN_DBPASSWORD = "<DBPASSWORD>";
	public static String MSG_TOKEN_TIMEOUT = "<TIMEOUT>";
	public static String MSG_TOKEN_STATUS = "<STATUS>";
	/**
	 * Possible types of command/response formatting
	 */
	public static short FORMAT_TYPE_INTERNAL = 0;
	public static short FORMAT_TYPE_EXTERNAL = 1;
	/**
	 * The limits with respect to the maximum message length that can be fitted
	 * in the embedded header.
	 */
	public static int MAX_MSG_LEN_DEFAULT = 32700;

	/**
	 * Defaults below are what headerString sends unless a setter changes them.
	 */
	private boolean reconnect = true;
	private short status = 0;
	/**
	 * Never above MAX_MSG_LEN_DEFAULT; setMaxMsgLen clamps larger values.
	 */
	private long maxMsgLen = MAX_MSG_LEN_DEFAULT;
	private boolean moreData = false;
	private short format = FORMAT_TYPE_EXTERNAL;
	private boolean dbCmd = false;
	private String dataSource = "";
	private String dbUser = "";
	private String dbPassword = "";
	/**
	 * In centiseconds, so 300 means three seconds.
	 */
	private long timeout = 300;

	/**
	 * hasReconnect returns if the connection should reconnect
	 */
	public boolean hasReconnect() {
		return reconnect;
	}

	/**
	 * setReconnect specifies whether the connection should reconnect or not
	 */
	public void setReconnect(boolean reconnect) {
		this.reconnect = reconnect;
	}

	/**
	 * getMaxMsgLen returns the maximum length of messages that are sent to the
	 * GGS server.
	 */
	public long getMaxMsgLen() {
		return maxMsgLen;
	}

	/**
	 * setMaxMsgLen specifies the maximum length of the messages that are sent
	 * to GGS server.
	 *
	 * @param long maxMsgLen the max message length to set.
	 */
	public void setMaxMsgLen(long maxMsgLen) {
		// Values over the cap are clamped, e.g. 50000 becomes 32700; zero and negative values pass
		// through unchanged.
		if (maxMsgLen > MAX_MSG_LEN_DEFAULT) {
			this.maxMsgLen = MAX_MSG_LEN_DEFAULT;
		} else {
			this.maxMsgLen = maxMsgLen;
		}
	}

	/**
	 * hasMoreData returns true if there is more data to be read.
	 *
	 * @return boolean more data or not
	 */
	public boolean hasMoreData() {
		return moreData;
	}

	/**
	 * setMoreData specifies that there is more data to be read.
	 *
	 * @param boolean moreData - whether there is more data
	 */
	public void setMoreData(boolean moreData) {
		this.moreData = moreData;
	}

	/**
	 * returns the format of the command: internal vs. external.
	 * @return the format
	 * @see #FORMAT_TYPE_EXTERNAL
	 * @see #FORMAT_TYPE_INTERNAL
	 * @see #setFormat
	 */
	public short getFormat() {
		return format;
	}

	/**
	 * set the format of the command: <code>FORMAT_TYPE_EXTERNAL</code> vs. <code> FORMAT_TYPE_INTERNAL</code>
	 * @param format the format to set
	 * @see #FORMAT_TYPE_EXTERNAL
	 * @see #FORMAT_TYPE_INTERNAL
	 * @see #getFormat
	 */
	public void setFormat(short format) {
		this.format = format;
	}

	/**
	 * returns whether the command is a database command
	 * @return the dbCmd, if <i>true</i> the header carries the database tokens
	 * @see #dbCmd
	 * @see #setDbCmd
	 */
	public boolean isDbCmd() {
		return dbCmd;
	}

	/**
	 * set the dbCmd
	 * @param dbCmd the dbCmd to set, <i>true</i> adds the database tokens to the header
	 * @see #dbCmd
	 * @see #isDbCmd
	 */
	public void setDbCmd(boolean dbCmd) {
		this.dbCmd = dbCmd;
	}

	/**
	 * returns a string representing the data source - blank by default
	 * @return the dataSource
	 * @see #dataSource
	 */
	public String getDataSource() {
		return dataSource;
	}

	/**
	 * sets a string representing the data source
	 * @param dataSource the dataSource to set
	 * @see #dataSource
	 */
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * returns the username associated with the data source
	 * @return the dbUser - blank by default
	 * @see #dbUser
	 */
	public String getDbUser() {
		return dbUser;
	}

	/**
	 * sets a string representing the user associated with the data source
	 * @param dbUser the dbUser to set
	 * @see #dbUser
	 */
	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	/**
	 * get the password associated with the data source
	 * @return the dbPassword - blank by default
	 * @see #dbPassword
	 */
	public String getDbPassword() {
		return dbPassword;
	}

	/**
	 * sets a string representing the password associated with the data source
	 * @param dbPassword the dbPassword to set
	 * @see #dbPassword
	 */
	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	/**
	 * get the amount of time to wait for session timeout
	 * @return the timeout - default is 300
	 * @see #timeout
	 */
	public long getTimeoutCSecs() {
		return timeout;
	}

	/**
	 * sets the amount of time to wait for session timeout in centiSeconds
	 * @param timeout the timeout to set
	 * @see #timeout
	 */
	public void setTimeoutCSecs(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * construct an embedded header
	 * @return <i>String</i> representing the embedded header
	 */
	protected String headerString() {
		// Token order is fixed: STATUS, MAXLEN, FORMAT, optional DBCMD group, TIMEOUT, optional
		// MORE, then MSG last so the payload follows it. With defaults this yields
		// "<STATUS>0<MAXLEN>32700<FORMAT>1<TIMEOUT>300<MSG>".
		StringBuffer temp = new StringBuffer();
		temp.append(MSG_TOKEN_STATUS);
		temp.append(this.status);
		temp.append(MSG_TOKEN_MAX_MSG_LEN);
		temp.append(this.maxMsgLen);

		temp.append(MSG_TOKEN_FORMAT);
		temp.append(this.format);

		// Database tokens appear only for database commands, and each value only when non-empty; a
		// null dataSource, dbUser or dbPassword throws here because of equals.
		if (this.dbCmd) {
			temp.append(MSG_TOKEN_DB_CMD);
			if (!this.dataSource.equals("")) {
				temp.append(MSG_TOKEN_DATASOURCE);
				temp.append(this.dataSource);
			}
			if (!this.dbUser.equals("")) {
				temp.append(MSG_TOKEN_DBUSER);
				temp.append(this.dbUser);
			}
			if (!this.dbPassword.equals("")) {
				temp.append(MSG_TOKEN_DBPASSWORD);
				temp.append(this.dbPassword);
			}
		}

		temp.append(MSG_TOKEN_TIMEOUT);
		temp.append(this.timeout);

		// MORE is a bare flag with no value; its presence alone signals more data.
		if (this.moreData) {
			temp.append(MSG_TOKEN_MORE_DATA);
		}
		// MSG must stay the final token since Response splits the header from the reply at its
		// first occurrence.
		temp.append(MSG_TOKEN_MSG);

		return temp.toString();
	}
}
