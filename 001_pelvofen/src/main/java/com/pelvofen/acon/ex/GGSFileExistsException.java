/*
 * GDSCException subtype built from either a message or a Throwable; each constructor hands its
 * single argument unchanged to the superclass.
 */
package com.pelvofen.acon.ex;

import com.pelvofen.gdsc.common.ex.GDSCException;

public class GGSFileExistsException extends GDSCException {
    
    public GGSFileExistsException(String msg) {
        super(msg);
    }

    public GGSFileExistsException(Throwable msg) {
        super(msg);
    }

    private static final long serialVersionUID = -4681548995183175689L;

}
