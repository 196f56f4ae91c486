/*
 * Holds a host and port for NonStop statistics; offers no operations yet.
 */
package com.pelvofen.gdsc.server.net.services.nsk.commandset;

public class StatsCommands {
	   String host;
	   int port;

	   public StatsCommands(String host, int port) {
	      this.host = host;
	      this.port = port;

	   }
}
