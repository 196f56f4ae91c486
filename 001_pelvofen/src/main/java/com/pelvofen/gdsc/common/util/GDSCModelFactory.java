/*
 * Builds the model objects for extractors, replicators, loggers, queues, files, task references,
 * managers and maps that live at a host and port. Each method calls one constructor of an
 * implementation class and passes on any GDSCMalformedURIException it throws. newObjectFor picks
 * an extractor, replicator or manager from a type string and turns construction failures into
 * UnsupportedOperationException. The Local and FromLogger queue and file variants build the object
 * first, then call a setter with the same host, port and path.
 */
package com.pelvofen.gdsc.common.util;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCExtractorImpl;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.GDSCFileImpl;
import com.pelvofen.gdsc.common.model.GDSCLogger;
import com.pelvofen.gdsc.common.model.GDSCLoggerImpl;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCManagerImpl;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCMapImpl;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCQueueImpl;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCReplicatorImpl;
import com.pelvofen.gdsc.common.model.GDSCTaskRef;
import com.pelvofen.gdsc.common.model.GDSCTaskRefImpl;
import com.pelvofen.gdsc.common.model.GDSCURI;

import org.apache.log4j.Logger;

/**
 * Class to help with creation of the gdsc model objects.
 * Most methods throw GDSCMalformedURIException when they
 * are unable to create a Locator because of invalid URI
 * parameters.
 */ 
public class GDSCModelFactory  {
 
    transient Logger log = Logger.getLogger(GDSCModelFactory.class);
    
    /**
     * Create the appropriate object based on the given params.
     * @param type       a type for the object        
     * @param host       an ip or hostname for the server
     * @param port       port to use.
     * @exception UnsupportedOperationException The meaning of this exception is
     *        "Only know how to make objects for: Extract, Replicat, or Manager"
     */
    public static GDSCObject newObjectFor(String type, String host, int port) 
      throws UnsupportedOperationException  {
        // Only GDSCMalformedURIException is caught, so the "only know how" exception below passes
        // straight through to the caller.
        try {
          // Types are matched without regard to case, checked in the order extract, replicat,
          // manager. Extractors and replicators get the fixed names "extract" and "replicat".
          if (GDSCURI.EXTRACT_TYPE.equalsIgnoreCase(type))
            return GDSCModelFactory.newExtractor(host, port, "extract");
          if (GDSCURI.REPLICAT_TYPE.equalsIgnoreCase(type))
            return GDSCModelFactory.newReplicator(host, port, "replicat");
          if (GDSCURI.MANAGER_TYPE.equalsIgnoreCase(type))
            return GDSCModelFactory.newManager(host, port);

          // Reached when the type matches none of the three constants, including when type is
          // null, since equalsIgnoreCase returns false for a null argument.
          throw new UnsupportedOperationException("Only know how to make objects for: Extract, Replicat, or Manager");
        } catch (GDSCMalformedURIException e) {
          throw new UnsupportedOperationException("Couldn't make object for: " + 
                 type + "://" + host + ":" + port);
        }
    }
    
    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCExtractor newExtractor(String host, int port, String name) throws GDSCMalformedURIException {
        // The checked exception comes from the constructor, which receives the host, port and name
        // as given.
        return new GDSCExtractorImpl(host, port, name);
    }

    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCReplicator newReplicator(String host,int port, String name) throws GDSCMalformedURIException {
        return new GDSCReplicatorImpl(host, port, name);
    }

    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCLogger newLogger(String host, int port, String name) throws GDSCMalformedURIException {
        return new GDSCLoggerImpl(host, port, name);
    }

    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCQueue newQueue(String host, int port, String path) throws GDSCMalformedURIException {
        return new GDSCQueueImpl(host, port, path);
    }

    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCQueue newQueueLocal(String host, int port, String path) throws GDSCMalformedURIException {
        // The constructor is called before setLocal, so a malformed host or path throws before the
        // object is marked local.
        GDSCQueue q = new GDSCQueueImpl(host, port, path);
        q.setLocal(host, port, path);
        return q;
    }
    
    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCQueue newQueueFromLogger(String host, int port, String path) throws GDSCMalformedURIException {
        GDSCQueue q =  new GDSCQueueImpl(host, port, path);
        // Same pattern as newQueueLocal, but the object is marked as coming from a logger instead
        // of as local.
        q.setFromLogger(host, port, path);
        return q;
    }

    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCFile newFile(String host, int port, String path) throws GDSCMalformedURIException {
        return new GDSCFileImpl(host, port, path);
    }
    
    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCFile newFileLocal(String host, int port, String path) throws GDSCMalformedURIException {
        // Same construct-then-mark sequence as the queue variants, applied to a file.
        GDSCFile q = new GDSCFileImpl(host, port, path);
        q.setLocal(host, port, path);
        return q;
    }
        
    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCFile newFileFromLogger(String host, int port, String path) throws GDSCMalformedURIException {
        // Marked as coming from a logger using the same three arguments given to the constructor.
        GDSCFile q =  new GDSCFileImpl(host, port, path);
        q.setFromLogger(host, port, path);
        return q;
    }
        
    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCTaskRef newTaskRef(String host, int port, String replicatName) throws GDSCMalformedURIException {
        return new GDSCTaskRefImpl(host, port, replicatName);
    }
    
    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCManager newManager(String host, int port) throws GDSCMalformedURIException {
        return new GDSCManagerImpl(host, port);
    }

    /**
     * @exception GDSCMalformedURIException        
     */
    public static GDSCMap newMapForLogger(String host, int port, String loggerName) throws GDSCMalformedURIException {
        // Uses the (host, port, String) constructor overload, the same one newMapForNSKReplicator
        // calls. Given the same string, the two methods build identical objects.
        return new GDSCMapImpl(host, port, loggerName);
    }
    
    /**
     * @exception GDSCMalformedURIException
     */
    public static GDSCMap newMapForExtractor(String host, int port, String targetIdent, String extName) throws
    GDSCMalformedURIException {
         // The four-argument String overload takes the target identifier and then the extractor
         // name, in that order.
         return new GDSCMapImpl(host, port, targetIdent, extName);
     }

   /**
    * @exception GDSCMalformedURIException
    */
   public static GDSCMap newMapForReplicator(String host, int port, GDSCDBCreds targetDBCreds, String repName) throws GDSCMalformedURIException   {
        // The GDSCDBCreds parameter type selects a separate constructor overload from the
        // String-based map constructors.
        return new GDSCMapImpl(host, port, targetDBCreds, repName);
    }

   /**
    * @exception GDSCMalformedURIException
    */
   public static GDSCMap newMapForNSKReplicator(String host, int port, String repName) throws GDSCMalformedURIException   {
        return new GDSCMapImpl(host, port, repName);
    }


    
   }
