/*
 * Checks whether a TCP port can be bound on a host by binding a ServerSocket to it. The method
 * returns true only when the bind succeeds, and that socket is closed again before returning.
 */
package com.pelvofen.gdsc.util;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class PortTester {

    private PortTester() {
    }

    public static boolean isAvailable(String hostName, int port) {
        ServerSocket socket = null;
        boolean close = true;
        try {
            InetAddress address = null;
            // A null host name means the local host's address is used.
            if (hostName != null) {
                address = InetAddress.getByName(hostName);
            } else {
                address = InetAddress.getLocalHost();
            }

            InetSocketAddress sockAddress = new InetSocketAddress(address, port);
            socket = new ServerSocket();
            socket.bind(sockAddress);
            return true;
        } catch (Exception ignore) {
            close = false;
            return false;
        } finally {
            if (socket != null && close) {
                try {
                    socket.close();
                } catch (Exception e) {
                    System.out.println("Didn't close socket. " + e.getMessage());
                }
            }
        }
    }
}
