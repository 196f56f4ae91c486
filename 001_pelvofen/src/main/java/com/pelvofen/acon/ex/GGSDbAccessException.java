/*
 * GDSCException subtype carrying either a message string or a wrapped cause, each passed straight
 * to the superclass constructor.
 */
package com.pelvofen.acon.ex;

import com.pelvofen.gdsc.common.ex.GDSCException;

public class GGSDbAccessException extends GDSCException {

    public GGSDbAccessException(String msg) {
        super(msg);
    }

    public GGSDbAccessException(Throwable t) {
        super(t);
    }

    private static final long serialVersionUID = -1753824396656216800L;
}
