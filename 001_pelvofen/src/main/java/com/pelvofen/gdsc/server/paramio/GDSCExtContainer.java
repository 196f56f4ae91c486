/*
 * Holds an extractor as the value object plus two insertion-ordered tables keyed by URI:
 * datastores and the maps attached to them. setAssembly copies the parsed main object, warnings
 * and errors from a GDSCAssembly, registers each datastore (which adds an empty map when none
 * exists), then stores the parsed maps. A map's URI is built from the extractor's host, port and
 * name plus the datastore's path, or its name for a task reference; getMapURIFor is the link
 * between a datastore and its map. getMap creates and stores an empty map on a miss, so a lookup
 * can grow the maps table.
 */
package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCTaskRef;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.graph.HostNameResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class GDSCExtContainer extends GDSCContainer
{

  private static final long serialVersionUID = -1750103535432883457L;
  // maps of mapping URIs to maps
  LinkedHashMap             maps             = new LinkedHashMap();
  // maps of datastore URIs to datastores
  LinkedHashMap             datastores       = new LinkedHashMap();

  /**
   * Package-private so GDSCBuilder.getContainerFor can create an empty container; the value object
   * is set later by setAssembly.
   */
  GDSCExtContainer()
  {}

  public GDSCExtContainer(GDSCExtractor ext) throws GDSCException
  {
    setValue(ext);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies the value object and the error and warning lists; these two tables are
    // shallow copies, so the clone shares map and datastore objects but can add or remove entries
    // on its own.
    GDSCExtContainer obj = (GDSCExtContainer) super.clone();

    obj.maps = (LinkedHashMap) this.maps.clone();
    obj.datastores = (LinkedHashMap) this.datastores.clone();
    return obj;
  }

  @Override
  public List getCommandArgs(GDSCURI uri)
  {
    // An unknown URI yields an empty list rather than null.
    GDSCObject obj = getObject(uri);
    if(obj != null)
    {
      return obj.getCmdArgsList();
    }
    else
    {
      return new ArrayList();
    }
  }

  @Override
  public boolean contains(GDSCURI uri)
  {
    // Dereferences the value object, so a value must have been set first.
    if(getValue().getURI().equals(uri))
    {
      return true;
    }
    if(maps.containsKey(uri))
    {
      return true;
    }
    if(datastores.containsKey(uri))
    {
      return true;
    }
    return false;
  }

  @Override
  public void setAssembly(GDSCAssembly assembly) throws GDSCException
  {
    // setValue throws unless the main object is a GDSCExtractor, so an assembly for another
    // process type is rejected before anything is copied.
    setValue(assembly.getMainObject());
    getWarnings().addAll(assembly.getWarnings());
    getErrors().addAll(assembly.getErrors());
    // The flags are set after both lists are appended, so they reflect the assembly's problems.
    getValue().setLoadError(isErrors());
    getValue().setLoadWarning(isWarings());
    // Add the maps and datastores
    ArrayList mapList = assembly.getMapList();
    ArrayList datastoreList = assembly.getDataStoreList();
    // Datastores go in first because setDataStore adds an empty map for each; the map loop below
    // then overwrites any entry whose URI matches a parsed map.
    Iterator it = datastoreList.iterator();
    while(it.hasNext())
    {
      GDSCDataStore q = (GDSCDataStore) it.next();
      q.setLoadError(isErrors());
      q.setLoadWarning(isWarings());
      setDataStore(q);
    }
    it = mapList.iterator();
    // Now add the maps
    while(it.hasNext())
    {
      GDSCMap map = (GDSCMap) it.next();
      map.setLoadError(isErrors());
      map.setLoadWarning(isWarings());

      // the map needs to know who it belongs to
      map.setParentProcess(getContainerURI());
      maps.put(map.getURI(), map);
    }
  }

  /**
   * @return a Set of datastore URIs for each datastore loaded into the
   *  container
   */
  public Set getDataStoreURIs()
  {
    // keySet returns a view backed by the table, so removals through it also remove datastores.
    return datastores.keySet(); 
  }

  public Set getMapURIs()
  {
    return maps.keySet();
  }

  public GDSCURI getMapURIFor(GDSCURI datastoreURI)
  {
    if(datastoreURI == null)
      {
      return null;
      }
    // Host and port come from the extractor, not the datastore. Example: extractor CAP1 on
    // exthost:1929 and a queue at /Path/to/queue give the map URI built from (exthost, 1929,
    // "/Path/to/queue", "CAP1"). An empty path or name is passed as null.
    String host = getValue().getURI().getHost();
    int port = getValue().getURI().getPort();
    String extname = getValue().getURI().getName();
    String path = datastoreURI.getPath();
    if("".equals(path))
      {
      path = null;
      }
    String name = datastoreURI.getName();
    if("".equals(name))
      {
      name = null;
      }
    // For a task reference the datastore's name takes the place of its path.
    if(datastoreURI.isTaskRef())
    {
      return GDSCURI.getMapURIForExtractor(host, port, name, extname);
    }
    return GDSCURI.getMapURIForExtractor(host, port, path, extname);
  }
  
  /**
   * @param datastore
   *          the uri of the datastore to retrieve
   * @return the GDSCDataStore corresponding to <code>datastore</code>
   */
  public GDSCDataStore getDataStore(GDSCURI datastore)
  {
    return (GDSCDataStore)datastores.get(datastore);
  }
  
  /**
   * @param map
   *          the mapping uri of the map to retrieve. 
   *          <code>map</code> can be obtained by using 
   *          <code>getMapURIFor(GDSCURI datastoreURI)</code>
   * @return the GDSCMap corresponding to <code>map</code>
   */
  public GDSCMap getMap(GDSCURI map)
  {
    // On a miss an empty map is built from the requested URI's parts and stored. A null URI, as
    // getMapFor(null) produces, fails inside the try, is logged and returns null.
    GDSCMap out = (GDSCMap)maps.get(map);
    if(out == null)
    {
      try
      {
        out = GDSCModelFactory.newMapForExtractor(map.getHost(),map.getPort(),
            map.getPath(), map.getName());
        out.setParentProcess(getContainerURI());
        maps.put(out.getURI(), out);
      }
      catch(Exception e)
      {
        log.error("Failed to make an empty map for: " + map);
      }
    }
    return out;    
  }

  public GDSCMap getMapFor(GDSCURI datastoreURI)
  {
    return getMap(getMapURIFor(datastoreURI));
  }
  
  public void setDataStore(GDSCDataStore ds)
  {
    // A datastore with the same URI is replaced.
    ds.setParentProcess(getContainerURI());
    datastores.put(ds.getURI(), ds);
    // An existing map is kept, so re-adding a datastore never discards its mapping.
    if(maps.containsKey(getMapURIFor(ds.getURI())))
      return;
    try
    {
      // If we set a datastore and there isn't a map yet then
      // 1. create an empty map for the datastore
      // 2. set the empty map into the container
      GDSCMap emptyMap = null;
      if(ds instanceof GDSCTaskRef)
      {
        emptyMap = GDSCModelFactory.newMapForExtractor(getValue().getURI()
            .getHost(), getValue().getURI().getPort(), ds.getURI().getName(),
            getValue().getURI().getName());
      }
      else
      {
        emptyMap = GDSCModelFactory.newMapForExtractor(getValue().getURI()
          .getHost(), getValue().getURI().getPort(), ds.getURI().getPath(),
          getValue().getURI().getName());
        }
      // setMap derives the map URI again and overwrites the one the factory built; its datastore
      // check passes because the datastore was stored just above.
      setMap(ds.getURI(), emptyMap);
    }
    catch(Exception e)
    {
      log.error("Failed to create a default map for extractor: "
          + getValue().getURI() + " at datastore: " + ds.getURI());
    }
    
  }
  
  @Override
  public void removeObject(GDSCURI uri) throws GDSCException
  {
    if(uri == null)
    {
      return;
    }
    // Mapping is tested before datastore; anything else, including the extractor itself, throws.
    if(uri.isMapping())
    {
      removeMap(uri);
    }
    else if(uri.isDataStore())
    {
      removeDataStore(uri);
    }
    else
    {
      throw new GDSCException(
          "Only know how to remove datastores and Maps not: " + uri);
    }
  }

  public void setMap(GDSCURI datastore, GDSCMap map) throws GDSCException
  {
    // A datastore must be registered before a map can be attached to it.
    if(!datastores.containsKey(datastore))
    {
      throw new GDSCException(
          "Invalid datastore uri.  Cannot attache a map without a datastore");
    }
      GDSCURI mapuri = getMapURIFor(datastore);
      map.setURI(mapuri);
      map.setParentProcess(getContainerURI());
      maps.put(mapuri, map);
    
  }

  public void removeMap(GDSCURI mapURI)
  {
    maps.remove(mapURI);
  }
  
  public void removeDataStore(GDSCURI datastoreURI)
  {
    // The map URI is derived from the datastore URI alone, so it can be computed before removal;
    // removing a datastore also drops its map.
    GDSCURI mapuri = getMapURIFor(datastoreURI);
    datastores.remove(datastoreURI);
    if(mapuri!= null)
      maps.remove(mapuri);
  }

  @Override
  public void setValue(GDSCObject obj) throws GDSCException
  {
    if(obj instanceof GDSCExtractor)
    {
      super.setValue(obj);
    }
    else
    {
      throw new GDSCException(
          "Can only put an extrector into an ExtContainer");
    }
  }

  @Override
  public void setObject(GDSCObject obj) throws GDSCException
  {
    if(obj instanceof GDSCExtractor)
    {
      setValue(obj);
    }
    else if(obj instanceof GDSCDataStore)
    {
      setDataStore((GDSCDataStore)obj);
    }
    else if(obj instanceof GDSCMap)
    {
      // Only replaces a map already keyed under its URI, as setMap or setAssembly would have
      // stored it.
      if(!maps.containsKey(obj.getURI()))
      {
        throw new GDSCException(
            "Must add map via setMap(GDSCURI datastore, GDSCMap map)"
            + " before you can use the generic setObject() method");
      }
      else
      {
         obj.setParentProcess(getContainerURI());
         maps.put(obj.getURI(), obj);
      }
    }
    else
    {
      throw new GDSCException(
      "May only set  extractor, datastore or map via the generic " +  
      "setObject() method in ExtContainer");
    }
  }
  
  @Override
  public GDSCObject getObject(GDSCURI uri)
  {
    // Checked in order value, datastores, maps; an unknown URI returns null without creating a
    // map, because getMap is only reached for existing keys.
    if(getValue().getURI().equals(uri))
    {
      return getValue();
    }
    if(datastores.containsKey(uri))
    {
      return getDataStore(uri);
    }
    if(maps.containsKey(uri))
    {
      return getMap(uri);
    }
    return null;
  }

  @Override
  public void resolveHostNames(HostNameResolver resolver)
  {
    // Each resolution has its own try so one failure, such as a null source URI, does not stop the
    // others.
    try
      {
      getValue().setURI(resolveURI(getValue().getURI(), resolver));
      }
    catch(Exception ex)
      {
      log.warn("Couldn't resolve host in: " + getValue().getURI());
      }
    try
      {
      setSourceURI(resolveURI(getSourceURI(), resolver));
      }
    catch(Exception ex)
      {
      log.warn("Couldn't resolve host in: " + getSourceURI());
      }
    // resolveHashMap rebuilds each table with resolved keys, first rewriting keys whose host
    // starts with localhost to the extractor's host.
    resolveHashMap(maps, resolver);
    resolveHashMap(datastores, resolver);

  }
  
  @Override
  public List getContents()
  {
    ArrayList out = new ArrayList();
    // Order is the value URI, then map URIs, then datastore URIs, each in insertion order.
    out.add(getValue().getURI());
    Iterator it = getMapURIs().iterator();
    while(it.hasNext())
      {
      out.add(it.next());
      }
    it = getDataStoreURIs().iterator();
    while(it.hasNext())
      {
      out.add(it.next());
      }
    return out;
  }
  
  @Override
  public String toString()
  {
    String sup = super.toString();
    StringBuffer out = new StringBuffer(sup);
    out.append("Maps: \n");
    Iterator it = maps.keySet().iterator();
    while(it.hasNext())
      {
      out.append(maps.get(it.next()));
      }
    out.append("DataStores: \n");
    it = datastores.keySet().iterator();
    while(it.hasNext())
      {
      out.append(datastores.get(it.next()));
      }
    return out.toString();
  }
  
  /**
   * 
   * Here to run test main
   */
  public static void main(String[] args)
  {
    try
    {
      // Builds a container with one queue and its map, clones it, and round-trips it through Java
      // serialization; GDSCContainer.readObject restores the transient logger.
      GDSCExtContainer cont = new GDSCExtContainer();
      cont.setValue(GDSCModelFactory.newExtractor("exthost", 1929, "CAP1"));
      cont.setDataStore(GDSCModelFactory.newQueue("otherhost", 1929, 
        "/Path/to/queue"));
      cont.setMap(GDSCURI.getQueueURI("otherhost", 1929, "/Path/to/queue"), 
          GDSCModelFactory.newMapForExtractor("otherhost", 1929, 
          "/Path/to/queue", "CAP1"));
      System.out.println("Contents" + cont.getContents());
      GDSCContainer clone = (GDSCContainer) cont.clone();
      System.out.println("Clone Contents" + clone.getContents());
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      ObjectOutputStream o = new ObjectOutputStream(bo);
      o.writeObject(cont);
      o.close();
      ObjectInputStream i = new ObjectInputStream(new ByteArrayInputStream(bo
          .toByteArray()));
      Object obj = i.readObject();
      System.out.println("obj: " + obj);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
