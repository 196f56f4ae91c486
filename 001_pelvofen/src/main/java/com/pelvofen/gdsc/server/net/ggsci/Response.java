package com.pelvofen.gdsc.server.net.ggsci;

/**
 * The Response class is the representation of the application layer string sent
 * back from the GGSCI. It provides ease of accessing fields that are embedded
 * in this response.
 *
 */
public class Response {

	public static int CMD_STATUS_SUCCESS = 0; // Complete success
	public static int CMD_STATUS_FILE_EXISTS = 1; // File already exists
	public static int CMD_STATUS_FILE_NODIR = 2; // Directory does not exist
	public static int CMD_STATUS_FILE_NOFILE = 3; // File does not exist
	public static int CMD_STATUS_FILE_NOPERM = 4; // No permission
	public static int CMD_STATUS_FILE_NOGROUP = 5; // Group does not exist
	public static int CMD_STATUS_FILE_ERROR = 6; // Unspec file error
	public static int CMD_STATUS_CANCELLED = 7; // Operation cancelled
	public static int CMD_STATUS_ALLOC_FAIL = 8; // Allocation Failure
	public static int CMD_STATUS_ERROR = 9; // Command Errored

	private String reply = "";
	private String error = "";
	private String replyHeader = "";
	private int status = 0;
	private boolean hasMore = false;

	protected Response() {
	}

	protected Response(String rawReply) {
		parseRawReply(rawReply);
	}

	/**
	 * parse the raw reply from the GGSCI
	 */
	protected void parseRawReply(String rawReply) {
		String tmp;
		int pos;

		// A reply with no MSG token, or with it at position zero, is kept whole as the reply with
		// status 0 and an empty header.
		if (rawReply.indexOf(Options.MSG_TOKEN_MSG) > 0) {

			// Populate RawHeader, Reply and Error values
			this.replyHeader = rawReply.substring(0, rawReply.indexOf(Options.MSG_TOKEN_MSG));
			// Skips the five characters of "<MSG>" and trims surrounding whitespace from the
			// payload.
			this.reply = rawReply.substring(rawReply.indexOf(Options.MSG_TOKEN_MSG) + 5).trim();

			// Find and set status code
			pos = this.replyHeader.indexOf(Options.MSG_TOKEN_STATUS) + Options.MSG_TOKEN_STATUS.length();
			// Reads the digits after STATUS up to the next '<'; the search runs on rawReply, which
			// has the same prefix as the header, so positions agree. A header without a STATUS
			// token, or non-numeric text, throws a runtime exception here.
			tmp = this.replyHeader.substring(pos, rawReply.indexOf('<', pos));
			this.status = Integer.parseInt(tmp);

			// See if we have more data
			this.hasMore = replyHeader.indexOf(Options.MSG_TOKEN_MORE_DATA) > 0 ? true : false;

			// Look for error text; set an error status if the status is 0
			if (reply.startsWith("ERROR:") || reply.startsWith("*ERROR*")) {
				// An error reply keeps its server status when non-zero; only a zero status is
				// raised to CMD_STATUS_ERROR.
				this.error = reply;
				if (this.status == 0)
					this.status = CMD_STATUS_ERROR;
			}
		} else
			this.reply = rawReply;

	}

	/**
	 * getReply returns the reply to our input command as a string
	 *
	 * @return String text reply to command
	 */
	public String getReply() {
		return this.reply;
	}

	/**
	 * setReply sets the reply to a query
	 */
	protected void setReply(String replyText) {
		this.reply = replyText;
	}

	/**
	 * getError gets any error text associated with the command reply
	 *
	 * @return String error text associated with the command reply
	 */
	public String getError() {
		return this.error;
	}

	/**
	 * set the error text that is to be associated with this response
	 */
	protected void setError(String errorText) {
		this.error = errorText;
	}

	/**
	 * getReplyHeader returns the embedded header sent by the GGSCI - useful in
	 * debugging
	 */
	public String getReplyHeader() {
		return this.replyHeader;
	}

	/**
	 * getStatus returns the status (0-9) of the embedded header.
	 *
	 * @return int the int value of the status
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * set the status of the reply
	 */
	protected void setStatus(int status) {
		this.status = status;
	}

	/**
	 * hasMore returns true if the connection has more data.
	 *
	 * @return bool true if there is more data for this connection
	 */
	public boolean hasMore() {
		return this.hasMore;
	}

	/**
	 * set whether the connection has more data
	 */
	protected void setHasMore(boolean more) {
		this.hasMore = more;
	}

	/**
	 * toString() provides a basic view to this response.
	 *
	 * @return simple textual description of Response object
	 */
	public String toString() {
		StringBuffer tmp = new StringBuffer();

		tmp.append("RAW HEADER: ");
		tmp.append(this.replyHeader);
		tmp.append("\nREPLY: \n");
		tmp.append(this.reply);
		tmp.append("\nSTATUS CODE: ");
		tmp.append(this.status);
		tmp.append("\nERROR MSG: \n");
		tmp.append(this.error);
		tmp.append("\n");

		return tmp.toString();
	}
}
