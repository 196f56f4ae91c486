package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCObjectErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCObjectWarningEntry;
import com.pelvofen.gdsc.common.model.GDSCProcessor;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.graph.HostNameResolver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base for the containers that hold one value object plus its load errors and warnings; equality
 * and hash rest on the value object.
 */
public abstract class GDSCContainer implements Serializable, Cloneable
{
  transient Logger  log = Logger.getLogger(GDSCContainer.class);

  
  public GDSCContainer()
  {
    // The logger is transient, and a deserialized instance comes back with it null; this null
    // check guards the logger.
    if(log == null)
      {
      log = Logger.getLogger(GDSCContainer.class);
      }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    log = Logger.getLogger(GDSCContainer.class);
  }
  ArrayList         errorList   = new ArrayList();
  ArrayList         warningList = new ArrayList();
  // Contains the GDSCObject of
  // importance to the container
  // for Extractors/Replicats
  // this is the extractor/replicat object
  GDSCObject        object;
  String            paramFilePath;

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Copies the value object and both lists so they are not shared; the entries inside the lists
    // are still shared.
    GDSCContainer obj = (GDSCContainer) super.clone();
    if(object != null)
    {
      obj.object = (GDSCObject) object.clone();
    }

    obj.errorList = (ArrayList) errorList.clone();
    obj.warningList = (ArrayList) warningList.clone();

    return obj;
  }

  /**
   * @return GDSCURI object that represetns this container
   */
  public GDSCURI getContainerURI()
  {
    GDSCObject o = getValue();
    if(o != null)
    {
      // A container with no value object has no URI, so null is returned and a warning is logged.
      return o.getURI(); 
    }
    else
    { 
      log.warn("getting container uri from a container with no value object");
      return null;
    }
  }

  public boolean isErrors()
  {
    return errorList.size() != 0;
  }
  
  public boolean isWarings()
  {
    return warningList.size() != 0;
  } 
 
  public ArrayList getErrors()
  {
    return errorList;
  }
  
  public ArrayList getWarnings()
  {
    return warningList;
  }
  
  public void addError(GDSCObjectErrorEntry error)
  {
    // Recording an issue also flags the value object, if there is one, so the flag stays in step
    // with the list.
    errorList.add(error);
    if(object != null)
    {
    object.setLoadError(true);
    }
  }
  
  public void addWarning(GDSCObjectWarningEntry warn)
  {
    warningList.add(warn);
    if(object != null)
    {
      object.setLoadWarning(true);
    }
  }

  public GDSCURI getSourceURI()
  {
    // Only Processes have a source URI
    if(getValue() instanceof GDSCManager)
    {
      return null;
    }
    GDSCProcessor proc = (GDSCProcessor) getValue(); 
    return proc.getSourceURI();
  }

  public void setSourceURI(GDSCURI source)
  {
    if(getValue() == null)
    {
      log.warn("Tried to set source URI on a container that doesn't"
          + " have a value object. Source uri is: " + source + 
          " It will be ignored");
      return;
    }
    if(getValue() instanceof GDSCManager)
    {
      log.warn("Tried to set source URI on a manager container."
          + " Managers don't have sources. Source uri is: "+ source + 
          " It will be ignored");
      return;
    }
    GDSCProcessor proc = (GDSCProcessor) getValue();
    proc.setSourceURI(source);
  }

  @Override
  public int hashCode()
  {
    if(getValue() == null)
    {
      // Null-valued containers all hash to 0, which matches equals treating two null values as
      // equal.
      return 0;
    }
    return getValue().hashCode();
  }

  @Override
  public boolean equals(Object o)
  {
    if(o instanceof GDSCContainer)
    {
      GDSCContainer that = (GDSCContainer) o;
      if(getValue() == null && that.getValue() == null)
      {
        return true;
      }
      else
      {
        try
        {
          // Two containers are equal when their value URIs match; when only one value is null the
          // NullPointerException below yields false.
          if(!getValue().getURI().equals(that.getValue().getURI()))
          {
            return false;
          }
          return true;
        }
        catch(NullPointerException e)
        {
          return false;
        }
      }
    }
    else
    {
      return false;
    }
  }

  /**
   * @param uri
   * @return true if <code>uri</code> is returned by getContents() or if this container already contains the specified object.
   *         false otherwise
   */
  public abstract boolean contains(GDSCURI uri);

  /**
   * @return Returns the paramFilePath.
   */
  public String getParamFilePath()
  {
    return paramFilePath;
  }

  /**
   * @param paramFilePath
   *          The paramFilePath to set.
   */
  public void setParamFilePath(String paramFilePath)
  {
    this.paramFilePath = paramFilePath;
  }

  /**
   * @return the value object for the container
   */
  public GDSCObject getValue()
  {
    return object;
  }

  /**
   * @param value
   *          the value object to set for this container
   * @throws GDSCException
   */
  public void setValue(GDSCObject value) throws GDSCException
  {
    this.object = value;
  }

  /**
   * @param assembly
   *          a GDSCAssembly that contains all the information parsed from
   *          an param file
   * @throws GDSCException
   *           if the assembly has a problem or if the assembly was generated
   *           for a type of object other than the one this container will
   *           hold. e.g. ExtContainer.setAssembly(assembly) where assembly holds
   *           information from a Replicat would throw an exception
   */
  public abstract void setAssembly(GDSCAssembly assembly) throws GDSCException;

  /**
   * @param uri
   *          a GDSCURI
   * @return a GDSCObject builded from the assembly if the assembly included information
   *         related to that object
   */
  public abstract GDSCObject getObject(GDSCURI uri);

  /** 
   * @param obj A GDSCObject to put in the container. 
   *       For instance, you can load a datastore directly into a GDSCExtContainer
   * @throws GDSCException
   */
  public abstract void setObject(GDSCObject obj) throws GDSCException;

  /**
   * @param uri
   *          Remove the object with this uri from the container if it exists
   * @throws GDSCException
   *           May be thrown if you try to remove something that cannot be
   *           removed. e.g you cannot remove the value object
   */
  public abstract void removeObject(GDSCURI uri) throws GDSCException;

  /**
   * @param resolver
   *          Resolves a hostname using the passed in resolver. Although this
   *          method has no return value the implementing call probably does.
   */
  public abstract void resolveHostNames(HostNameResolver resolver);

  /**
   * @return A list of Commands and arguments that will be transmitted to
   *         the agent in the order nessesary to load the
   *         object defined by <code>uri</code> into the agent.
   */
  public abstract List getCommandArgs(GDSCURI uri);

  /**
   * @return the list of other objects loaded by this container
   */
  public abstract List getContents();

  /** 
   * @param hm
   * @param resolver
   * 
   * Simliar to resolveHostNames except it only operats on HashMaps like maps and datastores
   */
  public void resolveHashMap(HashMap hm, HostNameResolver resolver)
  {
    LinkedHashMap newHM = new LinkedHashMap();
    Iterator it = hm.keySet().iterator();
    while(it.hasNext())
    {
      GDSCURI key = (GDSCURI) it.next();
      GDSCObject obj = (GDSCObject) hm.get(key);
      GDSCURI newkey;
      try
      {
        String host = key.getHost();
        // A host starting with "localhost" is first replaced by the value object's host, so
        // resolving it names the real machine.
        if(host.toLowerCase().startsWith("localhost"))
        {
          if(getValue() != null)
            {
            String newhost = getValue().getURI().getHost();
            key = GDSCURI.getURIWithHost(newhost, key);
            }
          else
            log.warn("No value object when attempting to resolve URI: " + key);
        }
      }
      catch(Exception e)
      {
        // This is fine
      }
      try
      {
        newkey = resolveURI(key, resolver);
        // The object's own URI is updated to match its new key, so key and URI stay the same.
        obj.setURI(newkey);
        newHM.put(newkey, obj);
      }
      catch(Exception e)
      {
        log.warn("Could not resolve FQDN for: " + key);
        // When resolution fails, the entry is kept under its old key rather than dropped.
        newHM.put(key, obj);
      }
    }
    // The map is rebuilt in place so callers keep their reference; the LinkedHashMap keeps entries
    // in iteration order.
    hm.clear();
    hm.putAll(newHM);
  }

  /**
   * @param uri
   * @param resolver
   * @return A uri equal to <code>uri</code> except that the host portion is
   *         replaced with the FQDN of the hostname portion of <code>uri</code>
   *         if nessesary
   * @throws GDSCException
   */
  public GDSCURI resolveURI(GDSCURI uri, HostNameResolver resolver)
      throws GDSCException
  {
    String fqdn = resolver.getFQDN(uri.getHost());
    return GDSCURI.getURIWithHost(fqdn, uri);
  }

  @Override
  public String toString()
  {
    StringBuffer out = new StringBuffer();

    // Throws NullPointerException when there is no value object.
    out.append("Container for: " + getValue().getURI() + "\n");
    out.append("ParamFilePath: " + getParamFilePath() + "\n");
    out.append("ValueObject for this container: " + getValue() + "\n");
    Iterator it = errorList.iterator();
    while(it.hasNext())
    {
      out.append("Error: " + it.next());
    }
    it = warningList.iterator();
    while(it.hasNext())
    {
      out.append("Warn: " + it.next());
    }
    out.append("\n");
    return out.toString();
  }

}
