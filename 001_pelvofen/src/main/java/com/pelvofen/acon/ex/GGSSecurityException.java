/*
 * Subclass of Exception constructed only from a message, forwarded to Exception.
 */
package com.pelvofen.acon.ex;

public class GGSSecurityException extends Exception {
    
    public GGSSecurityException(String msg) {
        super(msg);
    }
    
    private static final long serialVersionUID = 4755316596338182958L;
}
