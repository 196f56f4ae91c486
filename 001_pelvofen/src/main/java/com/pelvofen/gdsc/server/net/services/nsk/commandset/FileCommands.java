package com.pelvofen.gdsc.server.net.services.nsk.commandset;

/**
 * Reads and writes files on an NSK manager's host (GETFILE / PUTFILE), e.g. "PARAMS EXT1" or
 * "PARAMS LOGPARM", the same way as on Windows/Unix.
 */
public class FileCommands extends com.pelvofen.gdsc.server.net.services.winunix.commandset.FileCommands {

  public FileCommands(String host, int port) {
    // Only passes host and port on; all behaviour is inherited unchanged.
    super(host, port);
  }
}
