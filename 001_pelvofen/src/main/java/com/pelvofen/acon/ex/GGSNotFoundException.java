/*
 * GDSCException subtype whose constructors forward either a message string or a Throwable cause to
 * the superclass.
 */
package com.pelvofen.acon.ex;

import com.pelvofen.gdsc.common.ex.GDSCException;

public class GGSNotFoundException extends GDSCException {

    public GGSNotFoundException(String msg) {
        super(msg);
    }

    public GGSNotFoundException(Throwable msg) {
        super(msg);
    }

    private static final long serialVersionUID = -6029907151464771758L;
}
