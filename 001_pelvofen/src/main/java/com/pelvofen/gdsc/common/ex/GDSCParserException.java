/*
 * Checked GDSC exception for a parse failure, created with or without a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCParserException extends GDSCException
{

    private static final long serialVersionUID = -5030148961989150826L;

    public GDSCParserException()
    {
    }

    public GDSCParserException(String msg)
    {
        super(msg);
    }

}
