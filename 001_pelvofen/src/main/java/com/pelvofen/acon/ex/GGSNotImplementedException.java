/*
 * Subclass of Exception built only from a message string, which Exception stores.
 */
package com.pelvofen.acon.ex;

public class GGSNotImplementedException extends Exception {
    
    public GGSNotImplementedException(String msg) {
        super(msg);
    }
    
    private static final long serialVersionUID = -5373227961134252054L;
}
