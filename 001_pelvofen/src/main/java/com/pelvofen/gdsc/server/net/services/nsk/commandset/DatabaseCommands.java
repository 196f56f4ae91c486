/*
 * Runs information queries over connections borrowed from ConnectionManager: INFO TABLES listings,
 * CAPTURE TABLEDEFS definitions returned either as raw text or parsed into a GDSCTable with
 * GDSCColumn entries, and bulk definition text for many tables. ENV output, fetched through an
 * InfoCommands object built in the constructor, yields a system name that is cached in systemName
 * and prefixed to tables returned as stubs. getTableInfo parses what listColumns returns, and it
 * expects a "Definition for table NAME" line, a "Columns" line, then one column per line.
 * listTables and produceMetaData log and skip failures for single items, while listColumns and
 * getTableInfo throw.
 */
package com.pelvofen.gdsc.server.net.services.nsk.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.model.profile.GDSCColumn;
import com.pelvofen.gdsc.common.model.profile.GDSCTable;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Options;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;
import com.pelvofen.gdsc.server.net.services.base.commandset.InfoCommands;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class handles the database commands (usually the INFO set) for GoldenGate.
 */

public class DatabaseCommands {

  String host;
  int port;
  InfoCommands infoCmd;
  /**
   * Null means ENV has not been read yet. findSystemName sets it to "" on failure, so the lookup
   * runs at most once per instance.
   */
  String systemName = null;

    private transient Logger log = Logger.getLogger(DatabaseCommands.class);

    /**
   * Constructor based on GoldenGate host location
   * @param host String
   * @param port int
   */
  public DatabaseCommands(String host, int port) {
    this.host = host;
    this.port = port;
    // Shares this object's host and port; it is used only by findSystemName to run ENV.
    infoCmd = new InfoCommands(host, port);
  }

  /**
   * Perform an INFO TABLES and return results as a single string.
   * @param tableSpec String
   * @return String
   * @throws GDSCException
   */
  public String listTables(String tableSpec) throws GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer retval = new StringBuffer();

    // The spec is split on commas, and each piece is sent as its own INFO TABLES command; for
    // example, "A.*,B.*" sends INFO TABLES A.* and then INFO TABLES B.*. Pieces are not trimmed.
    StringTokenizer specs = new StringTokenizer(tableSpec, ",");

    try {
      // One connection serves every piece and is released once in finally.
      con = ConnectionManager.getInstance().getConnection(host, port);
      while (specs.hasMoreTokens()) {
        String spec = specs.nextToken();
        String cmd = "INFO TABLES " + spec;
        if (log.isDebugEnabled()) log.debug(cmd);
        // A failed piece is logged and skipped, so the result holds only the successful replies,
        // each followed by a newline; if every piece fails, the result is an empty string.
        try {
          reply = con.ggsciCmd(cmd);
          if (reply.getStatus() != Response.CMD_STATUS_SUCCESS)throw new
              GDSCNetHostInternalException(reply.getError());
          if (reply.getReply().toLowerCase().startsWith("error"))throw new
              GDSCNetHostInternalException(reply.getReply());
          retval.append(reply.getReply());
          retval.append("\n");
        } catch (GDSCException gdscEx) {
          log.error("Error getting info for " + spec, gdscEx);
        }
      }
    }
    catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
    return retval.toString();
  }

  /**
   * Perform a CAPTURE TABLEDEFS and return results as a single string.
   * @param in GDSCTable
   * @return String
   * @throws GDSCException
   */
  public String listColumns(GDSCTable in) throws GDSCException {

    // The system name is needed only for the stub text built below.
    if (systemName == null) {
      findSystemName();
    }

    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer();

    // Type flag 0 captures by table name alone. Flag 1 also needs the dictionary and the record
    // name.
    if (in.getTypeFlag() == 0) {
      cmd.append("CAPTURE TABLEDEFS " + in.getTableName());
    } else if (in.getTypeFlag() == 1) {
      // Without a record name or a dictionary, no command is sent. A stub with an empty Columns
      // section is returned instead, which getTableInfo turns into a table with no columns.
      if (in.getRecordName().equals("") ||
          in.getDictionary().equals("")) {
          // A name starting with a backslash is used as it stands. Otherwise the cached system
          // name is prefixed; for example, system S and table T give "Definition for table S.T".
          if (in.getTableName().startsWith("\\")){
            return "Definition for table " + in.getTableName() + "\nColumns  \n\n";
          }
        return "Definition for table " + systemName + "." +
            in.getTableName() + "\nColumns  \n\n";

      } else {
        cmd.append("CAPTURE TABLEDEFS " + in.getTableName());
        cmd.append(", DICT ");
        cmd.append(in.getDictionary());
        cmd.append(", RECORD ");
        cmd.append(in.getRecordName());
      }
    }
    if (log.isDebugEnabled()) log.debug(cmd.toString());

    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciCmd(cmd.toString());
      if (reply.getStatus() != Response.CMD_STATUS_SUCCESS)
        throw new GDSCNetHostInternalException(reply.getError());
      String retval = reply.getReply();
      if (retval.toLowerCase().startsWith("error")) {
        throw new GDSCNetHostInternalException(retval);
      }
      return retval;
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } catch (GDSCException gdscEx) {
      throw gdscEx;
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

  /**
   * Perform a CAPTURE TABLEDEFS and return results as a GDSCTable object.
   * @param in GDSCTable
   * @return GDSCTable
   * @throws GDSCException
   */
  public GDSCTable getTableInfo(GDSCTable in) throws GDSCException {
    if (systemName == null) {
      findSystemName();
    }
    GDSCTable out = new GDSCTable();
    //execute list columns and parse results
    String tdef = listColumns(in);
    log.debug("List columns returned: " + tdef);
    //Get table name and columns
    String cblock = "";
    // Adding 20, the length of "Definition for table", puts nameStart just past that phrase, so
    // the name is the rest of that line, trimmed.
    int nameStart = tdef.indexOf("Definition for table");
    if (nameStart > -1) nameStart += 20;
    int nameStop = tdef.indexOf("\n", nameStart);
    String fullName = tdef.substring(nameStart, nameStop).trim();
    out.setTableName(fullName);
    // The type flag is copied from the request, because the parsed text does not carry it.
    out.setTypeFlag(in.getTypeFlag());
    int colStart = tdef.indexOf("Columns");
    // Column lines begin at the newline after the "Columns" header. Without that header cblock
    // stays empty and no columns are added.
    if (colStart > -1) cblock = tdef.substring(tdef.indexOf("\n", colStart));
    StringTokenizer tokens = new StringTokenizer(cblock, "\n");
    int spaceIdx = 0;
    String cname = "";
    String attrs = "";
    String type = "";

    while (tokens.hasMoreTokens()) {
      String cline = tokens.nextToken().trim();
      // Blank lines and lines starting with "end of" (in any case) are not columns.
      if (cline.length() > 0 && !cline.toLowerCase().startsWith("end of ")) {
        spaceIdx = cline.indexOf(" ");
        // A line without a space has no type field and is skipped.
        if (spaceIdx == -1) {
          if (log.isDebugEnabled())  log.debug("NO SPACES IN LINE: " + cline);
          continue;
        }
        // The first word is the column name and the next word is the type; for example, "COL1 INT
        // 4" gives name COL1 and type INT, and "COL1 INT" gives type INT.
        cname = cline.substring(0, spaceIdx);
        attrs = cline.substring(spaceIdx).trim();
        spaceIdx = attrs.indexOf(" ");
        type = "";
        if (spaceIdx == -1) type = attrs;
        else type = attrs.substring(0, spaceIdx).trim();

        GDSCColumn c = new GDSCColumn(cname, type);
        out.getColumns().add(c);
      }

    }
    return out;
  }

  /**
   * Perform a CAPTURE TABLEDEFS and return results as a single string.
   * Expects non-native/native and dictionary types to be separated from the
   * table name with | characters.
   *
   * @param tablenames List
   * @return String
   * @throws GDSCException
   */
  public String produceMetaData(List tablenames) throws GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer retval = new StringBuffer();
    String CMD_TEXT = "CAPTURE TABLEDEFS ";
    String COMMENT_CHAR = "*";
    String NEW_LINE = "\n";

    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      // The connection is switched to the internal format for the whole run. The finally block
      // switches it back before release, so the connection returns in the external format.
      con.getOptions().setFormat(Options.FORMAT_TYPE_INTERNAL);

      int successCount = 0;

      Iterator i = tablenames.iterator();
      while (i.hasNext()) {
        StringBuffer cmd = new StringBuffer(CMD_TEXT);
        String line = (String)i.next();
        StringTokenizer vals = new StringTokenizer(line, "|");
        // Exactly three "|" fields mean table|dictionary|record; for example, "T|D|R" sends
        // CAPTURE TABLEDEFS T, DICT D, RECORD R. With any other count, only the first field is
        // used, as the table name.
        if (vals.countTokens() == 3) {
          cmd.append(vals.nextToken());
          cmd.append(", DICT ");
          cmd.append(vals.nextToken());
          cmd.append(", RECORD ");
          cmd.append(vals.nextToken());
        } else {
          cmd.append(vals.nextToken());
        }
        if (log.isDebugEnabled()) log.debug(cmd.toString());

        reply = con.ggsciCmd(cmd.toString());

        String replyStr = reply.getReply();
        // A bad status or an "error" reply for one table is logged and skipped, so the remaining
        // tables still run.
        if (reply.getStatus() != Response.CMD_STATUS_SUCCESS ||
            replyStr.toLowerCase().startsWith("error")) {
          //could not get the table definition for whatever reason
          log.error("Unable to process table def for " + line + ": " + reply.getError());
        } else {
          //successfully got the definition
          retval.append(replyStr);
          // Each definition is followed by a line holding only "*", which separates definitions in
          // the combined text.
          retval.append(NEW_LINE);
          retval.append(COMMENT_CHAR);
          retval.append(NEW_LINE);
          successCount++;
        }
      }

      // This fails only when no definition succeeded, which includes an empty tablenames list.
      if (successCount == 0) {
        throw new GDSCNetHostInternalException("Could not get any table definitions.");
      }
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } catch (GDSCException gdscEx) {
      throw gdscEx;
    } finally {
      try {
        // A revert failure is only logged, so it cannot replace an exception already thrown in
        // try.
        con.getOptions().setFormat(Options.FORMAT_TYPE_EXTERNAL);
      } catch (Exception ex) {
        log.error("Failed to revert to external format", ex);
      }
      ConnectionManager.getInstance().releaseConnection(con);
    }
    return retval.toString();
  }

  /**
   * Reads the ENV output and takes the text after the word "System" up to the end of that line.
   * The appended newline ensures a line end exists even when the match falls on the last line; for
   * example, "System  ABC" gives ABC.
   */
  private void findSystemName() {
    try {
      String result = infoCmd.genericCmd("ENV").concat("\n");
      int pos = result.indexOf("System");
      if (pos > -1) {
        // 6 is the length of "System".
        pos += 6;
        systemName = result.substring(pos, result.indexOf("\n", pos)).trim();
      } else {
        // An empty name still counts as looked up, so later stubs read "Definition for table .T".
        systemName = "";
        log.error("Failed to determine Tandem system name.");
      }
    } catch (GDSCException any) {
      systemName = "";
      log.error("Failed to determine Tandem system name.", any);
    }
  }
}
