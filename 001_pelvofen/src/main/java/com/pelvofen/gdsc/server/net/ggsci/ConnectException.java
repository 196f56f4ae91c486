/*
 * Checked exception carrying only a message, declared by the GGSCI connection calls.
 */
package com.pelvofen.gdsc.server.net.ggsci;

public class ConnectException extends Exception {

	private static final long serialVersionUID = 4892251394795344638L;

	public ConnectException(String msg){
        super(msg);
    }
}
