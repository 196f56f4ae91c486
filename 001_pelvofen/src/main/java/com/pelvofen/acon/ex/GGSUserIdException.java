/*
 * Exception subclass built from a message string alone, passed to Exception.
 */
package com.pelvofen.acon.ex;

public class GGSUserIdException extends Exception {
    
    public GGSUserIdException(String msg) {
        super(msg);
    }
    
    private static final long serialVersionUID = -3011716116051079269L;
}
