/*
 * GDSCException subtype with two constructors, one taking message text and one taking a Throwable
 * cause, both forwarded directly to GDSCException.
 */
package com.pelvofen.acon.ex;

import com.pelvofen.gdsc.common.ex.GDSCException;

public class GGSFileNotFoundException extends GDSCException {
    
    public GGSFileNotFoundException(String msg) {
        super(msg);
    }

    public GGSFileNotFoundException(Throwable msg) {
        super(msg);
    }

    private static final long serialVersionUID = -7788612630549169349L;
}
