/*
 * Sends database-related GGSCI command strings over pooled connections to a host and port fixed at
 * construction, and turns the text replies into strings or table and column models. Each public
 * entry point gets a connection from the ConnectionManager singleton, issues a DBLOGIN through one
 * of the login overloads, runs one or more commands, and releases the connection in a finally
 * block. The helpers that take a Connection expect the caller to hold a logged-in connection, and
 * they never release it. Several paths switch the connection's options to internal format for a
 * command and set them to external afterwards, so the format is state shared with anything else
 * using that connection. A reply counts as failed on a non-success status, or when its text starts
 * with "error" in any case.
 */
package com.pelvofen.gdsc.server.net.services.winunix.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetDbLoginFailedException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCTrandataOption;
import com.pelvofen.gdsc.common.model.profile.GDSCColumn;
import com.pelvofen.gdsc.common.model.profile.GDSCTable;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Options;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;


/**
 * Keeps only the target address and a logger; no connection is stored in a field, so each public
 * call borrows and returns its own.
 */
public class DatabaseCommands {
    /**
     * Host name or IP passed to ConnectionManager on every connection request.
     */
    private String host;
    /**
     * Port passed with the host on every connection request.
     */
    private int port;
    
    /**
     * Transient keeps the logger out of Java serialization of this object.
     */
    private transient Logger log = Logger.getLogger(DatabaseCommands.class);
    
    
    /**
     * This will define the host and port for communication.
     * @param host the host name or ip of the server.
     * @param port the port number to communicate.
     */
    public DatabaseCommands(String host, int port){
        this.host = host;
        this.port = port;
    }
    
    /**
     * This method will return an arrays information on table columns
     * @return ArrayList of GDSCTable, empty if no definitions found
     * @throws GDSCException
     */    
    public ArrayList getTableInfo(String dsn, String uid, String pwd) throws GDSCException{
        
        Connection con = null;
        ArrayList retval = new ArrayList();
        
        try {
            
            con = ConnectionManager.getInstance().getConnection(this.host, this.port);
            
            // Login must come before the table commands, because those run under the database
            // session this DBLOGIN opens; an already-logged-on reply is accepted by login.
            this.login(dsn, uid, pwd, con);
            
            // Table names come from LIST TABLES * in internal format, and the helper sets the
            // connection back to external format before returning.
            Iterator i = this.listTablesInternal(con).iterator();
            
    
            int successCount = 0;
            String tname = null;
            
    
            while (i.hasNext()){
                // The try is inside the loop, so a GDSCException for one table is logged and the
                // loop moves on to the next name; only tables parsed without such an exception
                // reach the result.
                try{
                    tname = (String)i.next();
                    String tdef = this.getTableDef(tname, con);
                    
                    String cblock  = "";
                    // The reply must contain this marker, and the table name is the rest of that
                    // line. Example: 'Definition for table S.T1\n...' gives nameStart 0 + 20 = 20,
                    // and the substring up to the newline, trimmed, is 'S.T1'.
                    int nameStart = tdef.indexOf("Definition for table");
                    if( nameStart > -1){
                        // skip past the marker text to the table name
                        nameStart += 20;
                    }else{
                        throw new GDSCException("No table definition found in reply: " + tdef);
                    }
                    
                    int nameStop = tdef.indexOf("\n", nameStart);
                    String fullName = tdef.substring(nameStart, nameStop).trim();
                    
                    GDSCTable t = new GDSCTable(fullName);
                    // The full raw reply is kept on the table as its definition entry, alongside
                    // the parsed columns.
                    t.setDefEntry(tdef);
                    
                    // Columns are read from the line break after the first 'Columns' to the end of
                    // the reply; if the word is absent, cblock stays empty and the table is added
                    // with no columns.
                    int colStart = tdef.indexOf("Columns");
                    
                    if( colStart > -1){
                        cblock = tdef.substring(tdef.indexOf("\n", colStart));
                    }
                    
                    StringTokenizer tokens = new StringTokenizer(cblock, "\n");
                    
                    String cline  = null;
                    String cname  = null;
                    String type   = null;
                    String attrs  = null;
                    int spaceIdx;
                    GDSCColumn c;
                    
                    // Each non-blank line is split on spaces: the first word is the column name
                    // and the second is a numeric type code. Example: '  ID 134 0 10' trimmed
                    // gives name 'ID', type '134' and type code 134.
                    while(tokens.hasMoreTokens()){
                        cline = tokens.nextToken().trim();
                        if(cline.length() > 0){
                            spaceIdx = cline.indexOf(" ");
                            cname = cline.substring(0, spaceIdx);
                            attrs = cline.substring(spaceIdx).trim();
                            spaceIdx = attrs.indexOf(" ");
                            type = attrs.substring(0, spaceIdx).trim();
                            c = new GDSCColumn(cname, type);
                            c.setTypeCode(Integer.parseInt(type));
                            t.getColumns().add(c);
                            
                            
                        }
                    }
                    
                    retval.add(t);
                    
                    successCount++;
                    
                
                }catch(GDSCException e){
                    // tname holds the name that failed; the error is only logged, so the returned
                    // list gives no sign of which tables were skipped.
                    this.log.error("Unable to process table def for " + tname + ": " + e.getMessage());
                
                }
            }
            
    
            
        }catch(ConnectException e){
            // Connection-level failures are rethrown as GDSCNetConnectException carrying only the
            // message.
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            // Rethrown unchanged so the caller sees the specific subclass.
            throw h;
            
        } finally {
            // Release runs on success and on failure, so the pooled connection goes back to
            // ConnectionManager.
            ConnectionManager.getInstance().releaseConnection(con);
            
        }

        
        return retval;
    }
    
    /**
     * Runs VERSIONS after login and returns the reply text unchanged. A non-success status raises
     * GDSCNetHostInternalException with the error text; a success status whose text starts with
     * 'error' in any case raises the same exception with the reply text.
     */
    public String versions(String dsn, String uid, String pwd) throws GDSCException{
        Connection con = null;
        Response reply = null;
        String retval;
        
        try {
            
            con = ConnectionManager.getInstance().getConnection(this.host, this.port);
            this.login(dsn, uid, pwd, con);
            
            if(this.log.isDebugEnabled()){
                this.log.debug("VERSIONS");
            }
        
            reply = con.ggsciCmd("VERSIONS");
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                throw new GDSCNetHostInternalException(reply.getError());
                
            }else{
                retval = reply.getReply();
                
                if(retval.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(retval);
                    
                }
            }
            

            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        } finally {
            ConnectionManager.getInstance().releaseConnection(con);
            
        }
        
        return retval;
        
        
    }
    
    /**
     * Lists all tables by passing the '*' pattern; unlike listTablesInternal, it leaves the
     * connection format alone and returns the raw reply text.
     */
    protected String listTables(Connection con) throws GDSCException{
        return this.listTables("*", con);
        
    }

    
    /**
     * Runs ADD, DELETE, CLEANUP or INFO CHECKPOINTTABLE for the given table.
     */
    public String checkpointTable(GDSCDBCreds creds, String tableName, String action) throws GDSCException {
        // The action is checked case-insensitively against the four verbs before any connection is
        // taken, so an invalid action costs no round trip.
        if(action == null){
          throw new GDSCException("Action must be: ADD, DELETE, CLEANUP or INFO");
        }
        if(!action.equalsIgnoreCase("add")
                && !action.equalsIgnoreCase("delete")
                && !action.equalsIgnoreCase("cleanup")
                && !action.equalsIgnoreCase("info")){
            throw new GDSCException("No such action: " + action);
        }

        Connection con = null;

        try {
            con = ConnectionManager.getInstance().getConnection(this.host, this.port);
            this.login(creds.getDSN(), creds.getUsername(), creds.getPassword(), con);
            // The action is sent in the caller's case, followed by the keyword and the table name,
            // e.g. 'add CHECKPOINTTABLE S.CKPT'.
            String cmd = action + " CHECKPOINTTABLE " + tableName;
            log.debug("CHECKPOINTTABLE CMD: " + cmd);
            Response resp = con.ggsciCmd(cmd);
            return resp.getReply();
        } catch (Exception e) {
            this.log.warn("Failure to do checkpoint table action: " 
                + action + " tablename: " + tableName, e);
            throw new GDSCException(e.getMessage());
        } finally {
            // The null check covers a failure in getConnection before con was assigned.
            if(con != null){
                ConnectionManager.getInstance().releaseConnection(con);
            }
        }
    }
    
    /**
     * Builds one command per option, sends the commands in list order over a single logged-in
     * connection, and joins the replies with a newline after each. Action code 0 is INFO, 1 is ADD
     * and 2 is DELETE.
     */
    public String trandata(String dsn, String uid, String pwd, List trandataOptions) throws GDSCException {
      Connection con = null;
      Response reply = null;
      
      StringBuffer retval = new StringBuffer();

      try {
          con = ConnectionManager.getInstance().getConnection(this.host, this.port);
          this.login(dsn, uid, pwd, con);
          
          Iterator i = trandataOptions.iterator();
          while(i.hasNext()){
              GDSCTrandataOption op = (GDSCTrandataOption)i.next();
              
              StringBuffer cmd = new StringBuffer();
              
              if(op.getAction() == 0){
                  cmd.append("INFO TRANDATA ");
                  cmd.append(op.getTableName());
                  if(op.isUseTrigger()) cmd.append(", USETRIGGER");
                  
              }else if(op.getAction() == 1){
                  cmd.append("ADD TRANDATA ");
                  cmd.append(op.getTableName());
                  if(op.isNoKey()) cmd.append(", NOKEY");
                  // Example: cols {A, B} adds ', COLS (A, B)'; lastIndex keeps the separator off
                  // the final name. A null or empty array adds no COLS clause.
                  if(op.getCols() != null && op.getCols().length > 0){
                      cmd.append(", COLS (");
                      int lastIndex = op.getCols().length - 1;
                      for(int c = 0; c < op.getCols().length; c++){
                          cmd.append(op.getCols()[c]);
                          if(c < lastIndex) cmd.append(", ");
                      }
                      cmd.append(")");
                  }
                  if(op.isUseTrigger()) cmd.append(", USETRIGGER");
                  
              }else if(op.getAction() == 2){
                  cmd.append("DELETE TRANDATA ");
                  cmd.append(op.getTableName());
                  
              }else{
                  // Any other action code ends the whole call with an empty string, and the
                  // finally block still releases the connection.
                  return "";
              }
              
              String localCmd = cmd.toString();

          
              // A ConnectException on one command is written into the output in place of its
              // reply, so the remaining options are still sent.
              try{
                  if(this.log.isDebugEnabled()){
                      this.log.debug(localCmd);
                  }
                  reply = con.ggsciCmd(localCmd);
                  // Reply text is appended without a status or 'error' prefix check, so host
                  // errors appear inside the returned text.
                  retval.append(reply.getReply());
                  retval.append("\n");
              }catch(ConnectException any){
                  retval.append(any.getMessage());
                  retval.append("\n");
                  
              }
          }

          return retval.toString();
          
      }catch(ConnectException e){
          throw new GDSCNetConnectException(e.getMessage());
          
      }catch (GDSCException h){
          throw h;
          
      } finally {
          ConnectionManager.getInstance().releaseConnection(con);
          
      }


    } 
    
 
    
    /**
     * destructive odd behavior: sets options connection formatting back to external
     */
    private List listTablesInternal(Connection con) throws GDSCException{
        Response reply = null;
        ArrayList names = new ArrayList();
        String replyText = null;
        
        String cmd = "LIST TABLES *";

        if(this.log.isDebugEnabled()){
            this.log.debug(cmd);
        }
        
        try{
            
            // Internal format is set just for this command; the parsing below splits the reply on
            // commas.
            con.getOptions().setFormat(Options.FORMAT_TYPE_INTERNAL);
            reply = con.ggsciCmd(cmd);
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                throw new GDSCNetHostInternalException(reply.getError());
                
            }else{
                replyText = reply.getReply();
                
                if(replyText.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(replyText);
                    
                }else{
                    
                    // The first comma-separated token is skipped, and every later token, trimmed,
                    // is a table name. Example: 'x, S.T1, S.T2' gives [S.T1, S.T2]; a reply with
                    // no comma gives an empty list.
                    StringTokenizer tokens = new StringTokenizer(replyText, ",");
                    int tokIdx = 0;
                    
                    while(tokens.hasMoreTokens()){
                        String token = tokens.nextToken().trim();
                        tokIdx++;
                        
                        if(tokIdx > 1){
                            names.add(token);
                        }
                    }
                }
            }

            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        } finally {
            
            // Runs on every exit path and sets external format whatever was set before the call; a
            // failure here is only logged, so it does not replace the result or the exception
            // already in flight.
            try{
                con.getOptions().setFormat(Options.FORMAT_TYPE_EXTERNAL);
                
            }catch(Exception ex){
                this.log.error("Failed to revert to external formating in DatabaseCommands.listTablesInternal(). This is bad. Really bad." , ex);
            }
        }
        
        return names;
    }
    
    /**
     * destructive odd behavior: sets options connection formatting back to external
     */
    private String getTableDef(String tableName, Connection con) throws GDSCException{
        Response reply = null;
        
        String cmd = "CAPTURE TABLEDEFS " + tableName;

        if(this.log.isDebugEnabled()){
            this.log.debug(cmd);
        }
        
        String retval;
        
        try{
            
            // Same internal/external switch as in listTablesInternal; getTableInfo searches this
            // reply for 'Definition for table' and 'Columns'.
            con.getOptions().setFormat(Options.FORMAT_TYPE_INTERNAL);
            reply = con.ggsciCmd(cmd);
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                throw new GDSCNetHostInternalException(reply.getError());
                
            }else{
                retval = reply.getReply();
                
                if(retval.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(retval);
                    
                }
            }

            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        } finally {
            
            try{
                con.getOptions().setFormat(Options.FORMAT_TYPE_EXTERNAL);
                
            }catch(Exception ex){
                this.log.error("Failed to revert to external formating in DatabaseCommands.getTableDefs(). This is bad. Really bad." , ex);
            }
        }
        
        return retval;
    }
    
    /**
     * Sends LIST TABLES with the given pattern in whatever format the connection has at the time.
     * It returns the reply text, or throws on a failure status or an 'error' prefix.
     */
    private String listTables(String tableSpec, Connection con) throws GDSCException{
        Response reply = null;
        
        
        String cmd = "LIST TABLES " + tableSpec;

        if(this.log.isDebugEnabled()){
            this.log.debug(cmd);
        }
        
        try{
            reply = con.ggsciCmd(cmd);
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                throw new GDSCNetHostInternalException(reply.getError());
                
            }else{
                String retval = reply.getReply();
                
                if(retval.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(retval);
                    
                }else{
                    return retval;
                }
            }

            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        } 
    }
    
    /**
     * Same CAPTURE TABLEDEFS command as getTableDef, but without changing the connection format,
     * so the reply follows the connection's current format.
     */
    protected String listColumns(String tablename, Connection con) throws GDSCException{
        Response reply = null;

        String cmd = "CAPTURE TABLEDEFS " + tablename;
        
        if(this.log.isDebugEnabled()){
            this.log.debug(cmd);
        }
        
        try{
            reply = con.ggsciCmd(cmd);
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                throw new GDSCNetHostInternalException(reply.getError());
                
            }else{
                String retval = reply.getReply();
                
                if(retval.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(retval);
                    
                }else{
                    return retval;
                    
                }
            }

            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        } 
    }
    
    /**
     * Concatenates the CAPTURE TABLEDEFS replies for the named tables into one text. The whole
     * batch runs in internal format, switched once before the loop and restored in the finally
     * block.
     */
    public String produceMetaData(List tablenames, String dsn, String uid, String pwd) throws GDSCException{
        Connection con = null;
        Response reply = null;
        StringBuffer retval = new StringBuffer();
      
        String CMD_TEXT = "CAPTURE TABLEDEFS ";
        String ENTRY_TERMINATOR = "End of definition";
        String COMMENT_CHAR = "*";
        String NEW_LINE = "\n";
        
        try {
            con = ConnectionManager.getInstance().getConnection(this.host, this.port);
            this.login(dsn, uid, pwd, con);
            
            con.getOptions().setFormat(Options.FORMAT_TYPE_INTERNAL);
            
            int successCount = 0;
            
            Iterator i = tablenames.iterator();
            
            while (i.hasNext()){
                String name = (String)i.next();
                
                reply = con.ggsciCmd(CMD_TEXT + name);
                
                String replyStr = reply.getReply();
                // A table counts only when the status is success and the text does not start with
                // 'error'; failures are logged and skipped. Each success is followed by a newline,
                // 'End of definition', a newline, '*' and a newline, e.g. 'DEF\nEnd of
                // definition\n*\n'.
                if(reply.getStatus() == reply.CMD_STATUS_SUCCESS &&
                   !replyStr.toLowerCase().startsWith("error")){
                    
                    retval.append(replyStr);
                    retval.append(NEW_LINE);
                    retval.append(ENTRY_TERMINATOR);
                    retval.append(NEW_LINE);
                    retval.append(COMMENT_CHAR);
                    retval.append(NEW_LINE);
                    
                    
                    successCount++;
                }else{
                    this.log.error("Unable to process table def for " + name + ": " + reply.getError());
                }
            }
            
            // Partial success returns what was gathered; the call fails only when every table
            // failed or the list was empty.
            if(successCount == 0){
                throw new GDSCNetHostInternalException("Could not get any table definitions, check user permissions.");
            }
            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        } finally {
            try{
                con.getOptions().setFormat(Options.FORMAT_TYPE_EXTERNAL);
            
            }catch(Exception ex){
                this.log.error("Failed to revert to external formating in DatabaseCommands.listTablesInternal(). This is bad. Really bad." , ex);
            }
            
            ConnectionManager.getInstance().releaseConnection(con);
            
        }
        
        return retval.toString();
    }
    
    
    
    protected String addTrandata(String tableName, boolean noKey, boolean useTrigger, String[] cols, Connection con) throws GDSCException{
        Response reply = null;
        
        StringBuffer cmd = new StringBuffer("ADD TRANDATA ");
        cmd.append(tableName);
        if(noKey) cmd.append(", NOKEY");
        // Example: table T1 with noKey, cols {A, B} and useTrigger builds 'ADD TRANDATA T1, NOKEY,
        // COLS(A, B), USETRIGGER'; here there is no space before the parenthesis, unlike in
        // trandata.
        if(cols != null && cols.length > 0){
            cmd.append(", COLS(");
            int lastIndex = cols.length - 1;
            for(int i = 0; i < cols.length; i++){
                cmd.append(cols[i]);
                if(i < lastIndex) cmd.append(", ");
            }
            cmd.append(")");
        }
        if(useTrigger) cmd.append(", USETRIGGER");
        
        if(this.log.isDebugEnabled()){
            this.log.debug(cmd.toString());
        }
        
        try{
            reply = con.ggsciCmd(cmd.toString());
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                throw new GDSCNetHostInternalException(reply.getError());
                
            }else{
                String retval = reply.getReply();
                
                if(retval.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(retval);
                    
                }else{
                    return retval;
                }
            }
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        }
    }
    
    

    /**
     * Logs in with user and password only, with no SOURCEDB clause; reply handling matches the
     * four-argument overload.
     */
    public void login(String uid, String pwd, Connection con) throws GDSCException{
        Response reply = null;
        
        try{
            StringBuffer cmd = new StringBuffer();
            cmd.append("DBLOGIN USERID ");
            cmd.append(uid);
            cmd.append(", PASSWORD ");
            // pwdStart is the buffer length just before the password, so the debug line keeps the
            // text up to 'PASSWORD ' and leaves out the password.
            int pwdStart = cmd.length();
            cmd.append(pwd);
            
            if(this.log.isDebugEnabled()){
                // the password is masked in the log
                this.log.debug(cmd.substring(0, pwdStart) + "****");
            }
            
            reply = con.ggsciCmd(cmd.toString());
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                // A failed status whose error starts with the exact text 'ERROR: Already logged on
                // to database' counts as success, so logging in again on a reused pooled
                // connection does not fail. This match is case-sensitive, unlike the 'error' check
                // on success replies.
                if(!reply.getError().startsWith("ERROR: Already logged on to database")){
                    throw new GDSCNetDbLoginFailedException(reply.getError());
                    
                }else{
                    if(this.log.isDebugEnabled()){
                        this.log.debug("Already logged in... continuing...");
                    }
                }
            }else{
                // A success status can still carry an error message in the text, so the text is
                // checked case-insensitively.
                if(reply.getReply().toLowerCase().startsWith("error")){
                    throw new GDSCNetDbLoginFailedException(reply.getReply());
                }
            }
            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        }
    }
    
    /**
     * A null dsn is treated as empty. With an empty dsn the command is 'DBLOGIN USERID u, PASSWORD
     * p'; otherwise it is 'DBLOGIN SOURCEDB d, USERID u, PASSWORD p'.
     */
    public void login(String dsn, String uid, String pwd, Connection con) throws GDSCException{
        if(dsn == null){
            dsn = "";
        }
        
        Response reply = null;
        
        try{
            StringBuffer cmd = new StringBuffer();
            
            if(dsn.equals("")){
                cmd.append("DBLOGIN USERID ");
                cmd.append(uid);
            }else{
                cmd.append("DBLOGIN SOURCEDB ");
                cmd.append(dsn);
                cmd.append(", USERID ");
                cmd.append(uid);
            }
            cmd.append(", PASSWORD ");
            int pwdStart = cmd.length();
            cmd.append(pwd);
            
            if(this.log.isDebugEnabled()){
                // the password is masked in the log
                this.log.debug(cmd.substring(0, pwdStart) + "****");
            }
            
            reply = con.ggsciCmd(cmd.toString());
            
            if(reply.getStatus() != reply.CMD_STATUS_SUCCESS){
                // Same already-logged-on tolerance as the three-argument overload.
                if(!reply.getError().startsWith("ERROR: Already logged on to database")){
                    throw new GDSCNetDbLoginFailedException(reply.getError());
                    
                }else{
                    if(this.log.isDebugEnabled()){
                        this.log.debug("Already logged in... continuing...");
                    }
                }
            }else{
                if(reply.getReply().toLowerCase().startsWith("error")){
                    throw new GDSCNetDbLoginFailedException(reply.getReply());
                }
            }
            
        }catch(ConnectException e){
            throw new GDSCNetConnectException(e.getMessage());
            
        }catch (GDSCException h){
            throw h;
            
        }
    } 

}
