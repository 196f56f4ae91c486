package com.pelvofen.gdsc.server.net.services.nsk.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostFileExistsException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostFileNotFoundException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import org.apache.log4j.Logger;

/**
 * Reads and writes files on the manager's host (GETFILE / PUTFILE), e.g. "PARAMS EXT1", "PARAMS
 * LOGPARM" or a file name.
 */
public class FileCommands {

  private String host;
  private int port;
  private transient Logger log = Logger.getLogger(FileCommands.class);

  public FileCommands(String host, int port) {
    this.host = host;
    this.port = port;
  }

  /**
   * Returns the contents of the file.
   *
   * @throws GDSCNetHostFileNotFoundException if the host has no such file
   */
  public String getFile(String fileSpec) throws GDSCException {
    Connection con = null;
    Response reply = null;

    if (log.isDebugEnabled())
      log.debug("GETFILE " + fileSpec);

    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciGetFile(fileSpec);
      checkStatus(reply, fileSpec);
      return reply.getReply();
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

  /**
   * Writes content to the file.
   *
   * @param overwrite whether an existing file may be replaced
   * @throws GDSCNetHostFileExistsException if the file exists and overwrite is false
   */
  public void putFile(String fileSpec, String content, boolean overwrite) throws GDSCException {
    Connection con = null;
    Response reply = null;

    if (log.isDebugEnabled())
      log.debug("PUTFILE " + fileSpec + " overwrite: " + overwrite);

    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciPutFile(fileSpec, content, overwrite);
      checkStatus(reply, fileSpec);
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

  private void checkStatus(Response reply, String fileSpec) throws GDSCException {
    if (reply.getStatus() == Response.CMD_STATUS_FILE_EXISTS) {
      throw new GDSCNetHostFileExistsException("File already exists: " + fileSpec);
    }
    if (reply.getStatus() == Response.CMD_STATUS_FILE_NOFILE) {
      throw new GDSCNetHostFileNotFoundException("File not found: " + fileSpec);
    }
    if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
      throw new GDSCNetHostInternalException(reply.getError());
    }
  }
}
