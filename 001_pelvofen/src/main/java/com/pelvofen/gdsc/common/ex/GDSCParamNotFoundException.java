/*
 * Checked GDSC exception for a parameter that is missing, created with or without a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCParamNotFoundException extends GDSCException
{

    private static final long serialVersionUID = -136583245877292385L;

    public GDSCParamNotFoundException()
    {
        super();
    }

    public GDSCParamNotFoundException(String message)
    {
        super(message);
    }

}
