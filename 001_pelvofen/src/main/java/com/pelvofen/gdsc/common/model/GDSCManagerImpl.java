/*
 * A manager object whose URI must be a manager URI and which acts as its own parent process.
 * setURI rejects any other URI. setParentProcess stores nothing, and getParentProcess always
 * returns the object's own URI. toString joins the URI, command arguments, params, load flags and
 * status.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

/**
 * This is a specialization of the GDSCObject type, that only has the manager type for the uri
 * 
 * 
 */
public class GDSCManagerImpl extends GDSCObjectImpl implements GDSCManager
{
    private static final long serialVersionUID = -3164668443651018846L;

    @Override
    public void setParentProcess(GDSCURI uri)
    {
        // A null argument, or an object with no URI yet, is ignored. A different URI is logged and
        // dropped, so the parent always remains this object's own URI.
        if ((uri != null) && (getURI() != null))
        {
            if (!uri.equals(getURI()))
                log.error("Attempted to set the parent process of a manager " + getURI() + " to another process uri " + uri);
        }
    }
    
    @Override
    public GDSCURI getParentProcess()
    {
        return getURI();
    }

    @Override
    public void setURI(GDSCURI uri)
    {
        // uri must be non-null, since isManager is called on it.
        if (uri.isManager())
            super.setURI(uri);
        else
            throw new IllegalArgumentException("Manager must have a manager URI");
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        GDSCManagerImpl obj = (GDSCManagerImpl) super.clone();

        return obj;
    }

    /**
     * @throws GDSCMalformedURIException
     */
    public GDSCManagerImpl() throws GDSCMalformedURIException
    {
    }

    /**
     * @param host
     * @param port
     * @throws GDSCMalformedURIException
     */
    public GDSCManagerImpl(String host, int port) throws GDSCMalformedURIException
    {
        // The field is assigned directly, which skips the check in setURI. Any exception from
        // building the URI is rethrown as GDSCMalformedURIException, keeping only its message.
        try
        {
            uri = GDSCURI.getManagerURI(host, port);
        } 
        catch (Exception e)
        {
            throw new GDSCMalformedURIException(e.getMessage());
        }
    }

    public String toString()
    {
        StringBuffer sb = super.cmdArgsToStringBuffer();
        sb.append("\n");
        sb.append(super.paramsToStringBuffer().toString());
        sb.append("\n");
        // The URI line is inserted at index 0 after the arguments and params are built, so it
        // comes first in the output.
        sb.insert(0, "URI: " + uri.toString() + "\n");
        sb.append("isLoadError: " + this.isLoadError() + "\n");
        sb.append("isLoadWarning: " + this.isLoadWarning() + "\n");
        sb.append("status: " + this.getStatusString() + "\n");
        return sb.toString();
    }
}
