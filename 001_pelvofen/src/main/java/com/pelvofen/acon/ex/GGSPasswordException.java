/*
 * Exception subclass whose single constructor passes a message string to Exception.
 */
package com.pelvofen.acon.ex;

public class GGSPasswordException extends Exception {
    
    public GGSPasswordException(String msg) {
        super(msg);
    }
    
    private static final long serialVersionUID = 2223807135686377803L;
}
