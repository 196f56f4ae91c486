/*
 * Keeps GDSC containers in one shared cache keyed by URI, split into an unlocked map of free
 * containers and a locked map of owner/container pairs. getContainer moves a free container into
 * the locked map under the caller. releaseContainer moves it back. putContainer and
 * removeContainer work on either map but refuse to touch a locked entry unless the caller is its
 * owner. Every public instance method is synchronized on the single instance, so checking a map
 * and then moving between maps happens as one step.
 */
package com.pelvofen.gdsc.server.util;

import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public
class ContainerCache
{
   /**
    * The only instance, returned by getContainerCache; the constructor is package-private.
    */
   static final ContainerCache theCache = new ContainerCache();
   
   
   /**
    * URI to container for containers nobody currently holds.
    */
   Map cacheMap = null;
   /**
    * URI to Relation for containers handed out by getContainer.
    */
   Map lockedMap = null;
   
   /**
    * Pairs a locked container with its holder; ownership is tested with owner.equals, so any
    * object with a suitable equals can serve as the owner token.
    */
   class Relation
   {
      Object owner;
      GDSCContainer resource;
      
      public Relation(Object owner,GDSCContainer resoruce)
      {
         this.owner = owner;
         this.resource = resoruce;
      }
      
      public Object getOwner()
      {
         return owner;
      }
      
      public GDSCContainer getResource()
      {
         return resource;
      }
   }
   
   //Constructors ==============================================>
   ContainerCache()
   {
      cacheMap = new LinkedHashMap();
      lockedMap = new LinkedHashMap();
   }
   
   //Instance Retrieval Method ===============================>
   public 
   static
   ContainerCache getContainerCache()
   {
      return theCache;
   }
   
   //Management Methods ======================================>
   public 
   synchronized
   List listContainers()
   {
      // Collects keys (URIs), cached ones first and then locked ones, each in the insertion order
      // of its LinkedHashMap.
      ArrayList list = new ArrayList();
      
      Iterator it = cacheMap.keySet().iterator();
      
      while (it.hasNext())
         list.add(it.next());
         
      it = lockedMap.keySet().iterator();
      while (it.hasNext())
         list.add(it.next());
      
      return list;
   }
   
   //Cache Methods ===========================================>
   
   /**
    * Adds a container to the live cache
    */
    public 
    synchronized
    void putContainer(Object owner,GDSCContainer cont) throws Exception
    {
      // A locked URI may only be replaced by its holder, and the replacement stays locked to that
      // holder; otherwise the container goes into the free map, overwriting any entry with the
      // same URI.
      if (lockedMap.containsKey(cont.getValue().getURI()))
      {
         Relation rel = (Relation)lockedMap.get(cont.getValue().getURI());
         if (rel.getOwner().equals(owner)==false)
         {
            throw new Exception("Container is locked and you are not the owner");
         }
         
         Relation replacementRel = new Relation(owner,cont);
         
         lockedMap.put(cont.getValue().getURI(), replacementRel); //Replace the container
      }
      else
      {
         cacheMap.put(cont.getValue().getURI(), cont);
      }
    }
        
   
    
    public 
    synchronized
    void removeContainer(Object owner,GDSCURI uri) throws Exception
    {
      // Removing a locked entry needs its owner; removing a free or absent URI needs no owner and
      // does nothing if absent.
      if (lockedMap.containsKey(uri))
      {
         Relation rel = (Relation)lockedMap.get(uri);
         
         if (rel.getOwner().equals(owner)==false)
         {
            throw new Exception("Container is locked and you are not the owner");
         }
         
         
         lockedMap.remove(uri);
      }
      else
      {
           cacheMap.remove(uri);
      }
    }
    
    public synchronized void releaseContainer(Object owner,GDSCURI uri) throws Exception
    {
       // An unlocked or unknown URI is silently ignored; only the holder can put a locked
       // container back into the free map.
       if (lockedMap.containsKey(uri))
       {
          Relation rel = (Relation)lockedMap.get(uri);
          
          if (rel.getOwner().equals(owner)==false)
          {
             throw new Exception("Container is locked and you are not the owner");
          }
          
          //	Remove from locked map
          lockedMap.remove(uri);
          
          //	Add back to un-locked map
          cacheMap.put(uri, rel.getResource());
       }
    }
 
    /**
     * Returns the container for the given URI and locks it to the owner.
     */
    public synchronized GDSCContainer getContainer(Object owner,GDSCURI uri) throws Exception
    {
      //Check to see if this container is currently locked
      if (lockedMap.containsKey(uri))
      {
         // A repeat request by the same owner returns the already locked container unchanged.
         Relation rel = (Relation)lockedMap.get(uri);
         if (rel.getOwner().equals(owner))
            return rel.getResource();
         else
            throw new Exception("Container is locked and you are not the owner");
      }
      //Check to see if this container is currently cached
      else if (cacheMap.containsKey(uri))
      {
         // Taking it out of the free map and locking it means other owners get an exception until
         // it is released or removed.
         GDSCContainer cont = (GDSCContainer)cacheMap.get(uri);
         cacheMap.remove(uri);
         
         //Lock the cached container
         Relation newRel = new Relation(owner, cont);
         
         lockedMap.put(cont.getValue().getURI(), newRel);
         
         return cont;
      }
      
      // The URI is in neither map.
      throw new Exception("Contianer is not in the cache");
    }
   
   
    
}
