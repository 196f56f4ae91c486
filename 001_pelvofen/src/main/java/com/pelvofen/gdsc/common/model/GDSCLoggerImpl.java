package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

/**
 * This is a specialization of the GDSCProcessor type, that only has the logger type for the uri
 * 
 * 
 */
public class GDSCLoggerImpl extends GDSCProcessorImpl implements GDSCLogger
{
    private static final long serialVersionUID = -8433866543576775818L;

    @Override
    public void setURI(GDSCURI uri)
    {
        // A null uri throws NullPointerException before the type check.
        if (uri.isLogger())
            super.setURI(uri);
        else
            throw new IllegalArgumentException("Logger must have a logger URI");
    }
    
    /**
     * Package-private and set only through setPath; nothing checks it against the uri.
     */
    String path;
    
    public void setPath(String path)
    {
        this.path = path;
    }
    public String getPath()
    {
        return path;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Uses the inherited clone only, so path is shared, which is harmless for an immutable
        // String.
        GDSCLoggerImpl obj = (GDSCLoggerImpl)super.clone();
        
        return obj;
    }
    
    /**
     * @throws GDSCMalformedURIException
     */
    public GDSCLoggerImpl() throws GDSCMalformedURIException
    {
    }

    /**
     * @param host
     * @param port
     * @param name
     * @throws GDSCMalformedURIException
     */
    public GDSCLoggerImpl(String host, int port, String name) throws GDSCMalformedURIException
    {
        // The type is fixed to LOGGER_TYPE, so callers cannot build a logger with another kind of
        // URI here.
        super(GDSCURI.LOGGER_TYPE, host, port, name);
    }
}
