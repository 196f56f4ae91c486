/*
 * Describes a change, addition or deletion in the node graph using an action string, an optional
 * target URI and a list of URI strings. The static factories build each kind: change sets only the
 * target, add sets the target plus one added URI, and delete fills only the list. The target is
 * kept as a string and re-parsed into a GDSCURI on every getTargetURI call, separately from the
 * URI fields inherited from GDSCMessage.
 */
package com.pelvofen.gdsc.common.messaging.model;

import com.pelvofen.gdsc.common.model.GDSCURI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A message describing a change, addition or deletion in the graph of nodes.
 * 
 */
public class GDSCGraphMessage extends GDSCMessage
{
	private static final long serialVersionUID = 8384744395128491536L;

	public static String ACTION = "action";
    public static String TARGET_URI = "targetURI";
    public static String ACTION_GRAPH_CHANGE = "graph-change";
    public static String ACTION_GRAPH_ADD    = "graph-add";
    public static String ACTION_GRAPH_DEL = "graph-delete";
    
    public static GDSCGraphMessage getGraphChangeMessage(GDSCURI processorURI)
    {
        GDSCGraphMessage out = new GDSCGraphMessage();
        out.setAction(GDSCGraphMessage.ACTION_GRAPH_CHANGE);
        out.setTargetURI(processorURI);
        
        return out;
    }

    public static GDSCGraphMessage getGraphAddMessge(GDSCURI targetURI, GDSCURI uri)
    throws Exception
    {
        // Checking both arguments here gives a descriptive Exception instead of a
        // NullPointerException from uri.toString() further down.
        if ((targetURI == null) || (uri == null))
            throw new Exception("Both uri's must be valid");
            
        GDSCGraphMessage out = new GDSCGraphMessage();
        out.setAction(GDSCGraphMessage.ACTION_GRAPH_ADD);
        out.setTargetURI(targetURI);
        // This is the message's own live list, so adding to it changes the message directly.
        ArrayList tmp = out.getURIStrings();
        tmp.add(uri.toString());
        
        return out;
    }

    /**
     * Stores each removed element's toString form. An empty collection yields a delete message
     * with an empty list and no target URI.
     */
    public static GDSCGraphMessage getGraphDeleteMessage(Collection removedURIs)
    {
        GDSCGraphMessage out = new GDSCGraphMessage();
        out.setAction(GDSCGraphMessage.ACTION_GRAPH_DEL);
        Iterator it = removedURIs.iterator();
        ArrayList uriList = out.getURIStrings();
        while (it.hasNext())
        {
            uriList.add(it.next().toString());
        }
        return out;
    }

    String action = "";
    
    String targetURIString = null;
    
    ArrayList uriStrings = new ArrayList();
    
    
    public GDSCGraphMessage()
    {
        setMessageType(GDSCMessage.TYPE_GRAPH);
    }
    
    public void setAction(String action)
    {
        this.action = action;
    }
    
    public String getAction()
    {
        return action;
    }

    public ArrayList getURIStrings()
    {
        return uriStrings;
    }

    public void setURIStrings(ArrayList uris)
    {
        this.uriStrings = uris;
    }
    
    public void setTargetURIString(String s)
    {
        targetURIString = s;
    }
    
    public String getTargetURIString()
    {
        return targetURIString;
    }
    
    private GDSCURI parseTargetURIString()
    {
        try
        {
            // Null and empty strings count as no target, so messages built by
            // getGraphDeleteMessage return null here.
            if ((targetURIString == null) || "".equals(targetURIString))
                return null;

            GDSCURI turi = new GDSCURI(targetURIString);
            return turi;
        }
        catch (Exception ex)
        {
            // Uses the logger inherited from GDSCMessage; the caller sees null, just as for a
            // missing target.
            log.error("attempted to parse a string that is not a URI: " + targetURIString);
            return null;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	StringBuffer retval = new StringBuffer();
        retval.append(getMessageType() + "  -- ");
        retval.append(" ");
        retval.append(getAction());
        retval.append(" [");
        // getTargetURI re-parses the string, so a target that fails to parse also shows the
        // warning text.
        if (getTargetURI() != null)
        	retval.append(getTargetURI().toString());
        else 
        	retval.append("WARN: No target uri!");
        retval.append(" ] ");

        return retval.toString();
    }
    
    public void setTargetURI(GDSCURI uri)
    {
        // A null uri throws NullPointerException here, so getGraphChangeMessage(null) fails as
        // well.
        targetURIString = uri.toString();
    }
    
    public GDSCURI getTargetURI()
    {
        return parseTargetURIString();
    }
}
