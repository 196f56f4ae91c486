/*
 * A mapping object whose kind follows from its state. Null credentials make it an extractor map,
 * non-null credentials a replicator map, and a null or empty URI path an NSK map. Each public
 * constructor builds the URI through a GDSCURI factory and rethrows failures as
 * GDSCMalformedURIException. Parts are kept in an ArrayList that getSourceNames reads and clone
 * copies.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is a specialization of the GDSCObject type, that only has the mapping type for the uri
 * 
 * 
 */
public class GDSCMapImpl extends GDSCObjectImpl implements GDSCMap
{
    private static final long serialVersionUID = -4980529584490726106L;
    ArrayList parts;
    GDSCDBCreds targetDBCreds;
    /**
     * Unlike a manager, a map stores its parent; it stays null until set.
     */
    GDSCURI parentProcessURI = null; // parent Process URI
    
    /** Sets the parent process uri
     * 
     */
    public void setParentProcess(GDSCURI parentProcess)
    {
        this.parentProcessURI = parentProcess;
    }
    
    /** Gets the parent process, returns null if there is no parent
     * 
     */
    public GDSCURI getParentProcess()
    {
        return this.parentProcessURI;
    }  
    
    public ArrayList getSourceNames()
    {
        // Produces one entry per part, in list order, so duplicate values are kept; each part must
        // have a non-null part param.
        ArrayList retVal = new ArrayList();
        for (Iterator it = this.parts.iterator(); it.hasNext();)
        {
            GDSCMapPart part = (GDSCMapPart) (it.next());
            retVal.add(part.getPart().getValue());
        }
        return retVal;
    }

    public void setTargetDBCreds(GDSCURI newuri, GDSCDBCreds creds)
    {
        this.targetDBCreds = creds;
        // Rebuilds the expected replicator URI from the current host, port and name plus the new
        // credentials. newuri must equal it, so this call cannot change the host, port or name.
        GDSCURI testuri = GDSCURI.getMapURIForReplicator(this.uri.getHost(),
                                                         this.uri.getPort(),
                                                         creds,
                                                         this.uri.getName());
        if (!testuri.equals(newuri))
        {
            this.log.error("Set db creds on a map with out matching uri." + this.getURI() + " New uri: " + newuri + " new creds: "
                + creds);
            throw new IllegalArgumentException("Set db creds on a map without a matching uri!");
        }
        // The stored URI is the rebuilt one, which equals the argument at this point.
        this.uri = testuri;

    }

    @Override
    public void setURI(GDSCURI uri)
    {
        if (uri.isMapping())
            super.setURI(uri);
        else
            throw new IllegalArgumentException("Map must have a map URI");
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        GDSCMapImpl obj = (GDSCMapImpl) super.clone();

        // ArrayList.clone is shallow: the copy gets a new list but shares the same GDSCMapPart
        // objects.
        obj.parts = (ArrayList) this.parts.clone();
        if (this.targetDBCreds != null)
            obj.targetDBCreds = (GDSCDBCreds) this.targetDBCreds.clone();

        return obj;
    }

    public GDSCDBCreds getTargetDBCreds()
    {
        return this.targetDBCreds;
    }

    /**
     * All three public constructors call this() first, so the parts list exists before the URI is
     * built.
     */
    GDSCMapImpl()
    {
        this.parts = new ArrayList();
    }

    public boolean isExtractorMap()
    {
        // The kind depends only on the credentials. The NSK constructor also sets them to null, so
        // an NSK map built that way reports true here too.
        return targetDBCreds == null;
    }

    public boolean isReplicatorMap()
    {
        return targetDBCreds != null;
    }
    
    public boolean isNSKMap()
    {
        // getURI() must be non-null. A null or empty path counts as NSK.
        String path = getURI().getPath();
        if ((path != null) && !path.equals(""))
            return false;
        return true;
    }

    public ArrayList getParts()
    {
        return parts;
    }

    public void addPart(GDSCMapPart part)
    {
        parts.add(part);
    }

    /**
     * @param host
     * @param port
     * @param trailPath
     * @param extName
     * @throws GDSCMalformedURIException
     */
    public GDSCMapImpl(String host, int port, String trailPath, String extName) throws GDSCMalformedURIException
    {
        this();
        try
        {
            // Leaving the credentials null marks this as an extractor map.
            this.uri = GDSCURI.getMapURIForExtractor(host, port, trailPath, extName);
            this.targetDBCreds = null;
        }
        catch(Exception e)
        {
            throw new GDSCMalformedURIException(e.getMessage());
        }
    }

    /**
     * @param host
     * @param port
     * @param targetDBCreds
     * @param repName
     * @throws GDSCMalformedURIException
     */
    public GDSCMapImpl(String host, int port, GDSCDBCreds targetDBCreds, String repName) throws GDSCMalformedURIException
    {
        this();
        try
        {
            this.targetDBCreds = targetDBCreds;
            // The credentials are passed into the factory, so they become part of the URI that
            // setTargetDBCreds later checks against.
            this.uri = GDSCURI.getMapURIForReplicator(host, port, targetDBCreds,repName);
        }
        catch(Exception e)
        {
            throw new GDSCMalformedURIException(e.getMessage());
        }
    }

    /**
     * @param host
     * @param port
     * @param repName
     * @throws GDSCMalformedURIException
     */
    public GDSCMapImpl(String host, int port, String repName) throws GDSCMalformedURIException
    {
        this();
        try
        {
            this.targetDBCreds = null;
            this.uri = GDSCURI.getMapURIForNSKReplicator(host, port, repName);
        }
        catch(Exception e)
        {
            throw new GDSCMalformedURIException(e.getMessage());
        }
    }

    public String toString()
    {
        // Each insert at index 0 goes in front of the last, so the output runs: map URI,
        // credentials, params, parent, flags, parts.
        StringBuffer sb = super.paramsToStringBuffer();
        if(getTargetDBCreds() != null)
            sb.insert(0,"TargetDBCredentials:\n" + getTargetDBCreds().toString() + "\n");
        sb.insert(0,"GDSCMap: " + getURI() + "\n");
        sb.append("parentProcess: " + getParentProcess() + "\n");
        sb.append("isLoadError: " + this.isLoadError() + "\n");
        sb.append("isLoadWarning: " + this.isLoadWarning() + "\n");

        // No separator is added here; each part's own toString ends with a newline.
        for(Iterator it = this.parts.iterator(); it.hasNext();)
            sb.append("part: " + it.next());

        return sb.toString();
    }
}
