/*
 * Loads the database and table information a map editor needs, in three steps that must run in
 * order. setParams runs first on the calling thread: it walks the node model back to the processor
 * that reads the data source and up to the map's parent processor. It resolves both manager
 * profiles and, for NSK-family managers, may ask the user for file patterns. construct then
 * fetches the source and target database profiles off the event thread, prompting for passwords on
 * the event thread when credentials are encrypted. finished lists table names from those profiles
 * or from upstream map parts, hands everything to the owning MapEditorPanel, and resets its status
 * bar, cursor and worker reference.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.model.Edge;
import com.pelvofen.gdsc.client.ui.model.NGModel;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.util.SwingWorker;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetDbLoginFailedException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.GDSCLogger;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCMapPart;
import com.pelvofen.gdsc.common.model.GDSCProcessor;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCTable;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

class MapPanelSwingWorker extends SwingWorker {
    private static final Logger log = Logger.getLogger(MapPanelSwingWorker.class);

    private NGNode node;
    private NGModel model;
    private GDSCProcessor sourceProc;
    private NGNode parentProcNode;
    /**
     * srcMgr stays null when no source processor is found; trgMgr always comes from the manager of
     * the map's parent processor.
     */
    private GDSCManagerProfile srcMgr, trgMgr;
    /**
     * Each pattern stays null unless the user typed non-empty text in its prompt, and null makes
     * the profile lookup pass no credentials.
     */
    private String srcPattern, trgPattern;

    /**
     * Written by construct on the worker thread and read later by finished on the event thread.
     */
    private GDSCDatabaseProfile dbSrc = null;
    private GDSCDatabaseProfile dbTrg = null;
    private ArrayList tableSrc = null;
    private ArrayList tableTrg = null;

    /**
     * Filled only when construct returns "failed", then shown to the user by finished.
     */
    private String errMsg;
    private MapEditorPanel parent;
	/**
	 * When true, no pattern or password prompts appear, and the flag is passed to every
	 * getDbProfileFor call.
	 */
	private boolean cacheOnly = false;
    

    public MapPanelSwingWorker(MapEditorPanel mep) {
        super();
        this.parent = mep;
    }
    
    /**
     * Must run before the worker starts, because construct and finished read the processors,
     * managers and patterns set here. Any exception is only logged, so the fields not yet reached
     * stay null.
     */
    public void setParams(NGNode node, NGModel model, boolean cacheOnly) {
        GUIService svc = GUIService.getService();
        this.node = node;
        this.model = model;
        this.cacheOnly = cacheOnly;
        try {
            // Null when the walk back along incoming edges reaches a node with no edges or an edge
            // with no start node.
            sourceProc = findSourceProcessor(node,model);
            if (sourceProc != null) {
                // The manager URI is built from the host and port of the source processor's URI.
                GDSCURI manUri =
                    GDSCURI.getManagerURI(sourceProc.getURI().getHost(),
                                          sourceProc.getURI().getPort());
                srcMgr = svc.getMgrProfileFor(manUri);
            }
            // The parent processor's object type decides later whether any target profile or
            // target tables are loaded.
            parentProcNode = model.findParentNode(node,true,false);
            if (parentProcNode == null) {
                log.error("Failed to find parent node for: " + node.getURI());
            }
            GDSCURI manUri = GDSCURI.getManagerURI(parentProcNode.getGGObject().getURI().getHost(),parentProcNode.getGGObject().getURI().getPort());
            trgMgr = svc.getMgrProfileFor(manUri);
            
            
            // Both prompts are decided before either dialog is shown, so the source prompt always
            // comes first.
            boolean showSrcPrompt = false;
            boolean showTrgPrompt = false;            
            
            // Source is nonstop
            if (srcMgr != null
                && srcMgr.getDatabaseFamily()
                   .equals(GDSCManagerProfile.DATABASE_FAMILY_NSK)
                   && !cacheOnly) {
                showSrcPrompt = true;
            }
            
            // Target is Replicator and target parent is nonstop
            if (parentProcNode.getGGObject() instanceof GDSCReplicator
                    && trgMgr.getDatabaseFamily()
                    .equals(GDSCManagerProfile.DATABASE_FAMILY_NSK)
                   && !cacheOnly) {
                showTrgPrompt = true;
            }
            
            
            // Show source dialog
            if (showSrcPrompt) {
                // showInputDialog returns null on cancel, and a cancelled or empty reply leaves
                // srcPattern null.
                String reply =
                    JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                                "Enter a source file pattern for " +
                                                srcMgr.getCommonName() +
                                                ". \nSeparate multiple patterns with commas:",
                                                "File Patterns",
                                                JOptionPane.QUESTION_MESSAGE);
                if (reply != null && !reply.equals("")) {
                    srcPattern = reply;
                }
            }
            
            // Show target dialog
            if (showTrgPrompt ) {
                // Same handling as the source prompt: cancel or empty text leaves trgPattern null.
                String reply =
                    JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                                "Enter a target file pattern for " +
                                                trgMgr.getCommonName() +
                                                ". \nSeparate multiple patterns with commas:",
                                                "File Patterns",
                                                JOptionPane.QUESTION_MESSAGE);
                if (reply != null && !reply.equals("")) {
					trgPattern = reply;
				}
            }
        } catch (Exception any) {
            log.error("Unexpected error preparing map dialog",any);
        }
        
    }

    //Compute the value.
    public Object construct() {
        // Runs off the event thread and returns "succeeded" or "failed", which finished reads
        // through get(). The source profile is fetched first, so a failure there skips the target
        // lookup.
        GUIService.updateStatusbar("Retrieving database info from hosts...");
        try {
            log.debug("getting source db profile for: ");
            dbSrc = findSourceDbProfileFor();
            log.debug("getting target db profile for: ");
            dbTrg = findTargetDbProfileFor();
            
            return "succeeded";
        } catch (GDSCNetDbLoginFailedException dbe) {
            log.error("Exception while loading: ",dbe);
            errMsg =
                    "Cannot log into the database. Make sure the userid and password are correct \n and that the database server is running.";
            return "failed";
        } catch (Exception e) {
            log.error("Exception while loading: ",e);
            errMsg = e.toString();
            return "failed";
        }
    }

    //Runs on the event-dispatching thread.
    public void finished() {
        // Table listing happens here on the event thread, not in construct, so exceptions from it
        // land in the catch below rather than in construct's result.
        try {
                if ("succeeded".equals(super.get())) {            
                    log.debug("finishing Map Editor Init...");
                    log.debug("listing source table names for:");
                    tableSrc = listSourceTablesFor();
                    log.debug("listing target table names for:");
                    tableTrg = listTargetTablesFor();
                    parent.configTableInformation(dbSrc,dbTrg,tableSrc,tableTrg);    
                } else {
                    log.warn("Load failed for some reson.");
                    // On failure the editor still gets configured, with null profiles and empty
                    // table lists.
                    parent.configTableInformation(null,null,new ArrayList(),new ArrayList());    
                    
                    JOptionPane.showMessageDialog(parent,"Couldn't load table information for map: " + parent.activeNode.getURI() + "\n" + errMsg,"Error Getting Table Information",JOptionPane.ERROR_MESSAGE);
                    log.error(errMsg);
                }
        } catch (Exception any) {
            log.info("Unable to get database data - " + any.getMessage());
            // As on a failed load, the editor gets empty lists and the user sees why.
            parent.configTableInformation(null,null,new ArrayList(),new ArrayList());
            JOptionPane.showMessageDialog(parent,"Couldn't load table information for map: " + parent.activeNode.getURI() + "\n" + any,"Error Getting Table Information",JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on every path, so the status bar, cursor and the parent's workerThread
            // reference are reset even when listing throws.
            GUIService.updateStatusbar("Ready...");
            parent.setCursor(Cursor.getDefaultCursor());
            parent.workerThread = null;        
        }
    }
    
    /**
     * Overwrites the password in the given creds object in place. That object is the processor's
     * own credentials, so the entered value stays on it. construct calls this off the event
     * thread, so the dialog is shown on the event thread, and this waits for it.
     */
    private void promptForPwd(final GDSCDBCreds creds) throws GDSCException {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    String pwd = creds.getPassword();
                    PwdFetcher fetcher =
                        new PwdFetcher(GUIService.getService().getMainFrame());
                    fetcher.setPassword(pwd);
                    fetcher.pack();
                    fetcher.show();
                    creds.setPassword(fetcher.getPassword());
                }
            });
        } catch (Exception e) {
            // Any failure inside invokeAndWait, including an exception thrown by run, becomes a
            // GDSCException, which construct reports as a failed load.
            throw new GDSCException("Password prompt failed: " + e);
        }
    }
    
    /**
     * Returns null when there is no source processor or when it is not an extractor. For an NSK
     * source manager it passes the file pattern as the first field of a GDSCDBCreds with the other
     * two empty, or null creds when there is no pattern. Otherwise it passes the extractor's own
     * source credentials. Those are first prompted for when encrypted and not cache-only. A
     * GDSCException is logged and rethrown.
     */
    GDSCDatabaseProfile findSourceDbProfileFor() throws GDSCException {
        GDSCDatabaseProfile retval = null;
        
        GUIService svc = GUIService.getService();        
        try {
            if ((sourceProc == null)) {
                return null; // pump attached to map... nothing to show!
            } else if (sourceProc instanceof GDSCExtractor) {
                // if extract creds are encrypted and not nonstop
                GDSCExtractor srcExt = (GDSCExtractor) sourceProc;
                if (srcMgr.getDatabaseFamily()
                   .equals(GDSCManagerProfile.DATABASE_FAMILY_NSK)) {
                   if (srcPattern == null) {                         
                       retval = 
                           svc.getDbProfileFor(cacheOnly, srcMgr.getURI(), null);
                   } else {
                       retval = 
                           svc.getDbProfileFor(cacheOnly, srcMgr.getURI(), 
                                               new GDSCDBCreds(srcPattern,
                                                               "", ""));
                   }
                } else {
                   // promptForPwd writes the entered password into this same credentials object,
                   // so the lookup below sends it.
                   if (srcExt.getSourceDBCredentials() != null &&
                       srcExt.getSourceDBCredentials().isEncrypted() &&
                       !cacheOnly) {
                       promptForPwd(srcExt.getSourceDBCredentials());
                   }
                   
                   retval = 
                           svc.getDbProfileFor(cacheOnly, srcMgr.getURI(), 
                                               srcExt.getSourceDBCredentials());
                }
            }

            return retval;
        } catch (GDSCException any) {
            log.error("Serious problem in 'findSourceDbprofileFor'",
                                   any);
            throw any;
        }
    }

    /**
     * Only a replicator parent yields a profile; extractor and other parents return null. An NSK
     * target uses trgPattern in the same way as the source side, and any other family uses the
     * map's target credentials, prompted first when encrypted and not cache-only. A GDSCException
     * is logged and rethrown.
     */
    GDSCDatabaseProfile findTargetDbProfileFor() throws GDSCException {
        GDSCDatabaseProfile retval = null;

        GUIService svc = GUIService.getService();
        try {            
                if (parentProcNode == null) {
                    log.debug("findTargetDbProfile() will fail, parent processor is null in model.");
                }
                if (parentProcNode.getGGObject() instanceof GDSCReplicator) {
                    // node is the map being edited, so its own target credentials describe the
                    // target database.
                    GDSCMap me = (GDSCMap) node.getGGObject();
                    if (trgMgr.getDatabaseFamily()
                       .equals(GDSCManagerProfile.DATABASE_FAMILY_NSK)) {
                       
                       if (trgPattern == null) {
                           retval =
                               svc.getDbProfileFor(cacheOnly, trgMgr.getURI(), null);
                       } else {
                           retval =
                               svc.getDbProfileFor(cacheOnly, trgMgr.getURI(), new GDSCDBCreds(trgPattern,
                                                                                     "", ""));
                       }
                    } else {
                       if (me.getTargetDBCreds().isEncrypted() && !cacheOnly) {
                           promptForPwd(me.getTargetDBCreds());
                       }                            
                       
                       retval =
                               svc.getDbProfileFor(cacheOnly, trgMgr.getURI(), me.getTargetDBCreds());
                    }
                } else if (parentProcNode.getGGObject() instanceof GDSCExtractor) {
                }
                
                return retval;
        } catch (GDSCException any) {
            log.error("Serious problem in 'findTargetDbProfile'",any);
            throw any;
        }

    }

    /**
     * Builds a sorted list of source table names. Under a replicator parent it follows the first
     * incoming edge, stepping back one more edge past a queue or file, and takes the part values
     * of the map found there. Under an extractor that reads a data source it uses the table names
     * in dbSrc. Under an extractor that does not, it walks two edges back to a map and uses its
     * parts. Any exception is wrapped in a GDSCException carrying only its message.
     */
    ArrayList listSourceTablesFor() throws GDSCException {
        ArrayList retval = new ArrayList();
        GUIService.getService();
        try {
            if (parentProcNode== null) {
                log.debug("listSourceTablesFor() will fail, parent processor is null in model.");
            }
            if (parentProcNode.getGGObject() instanceof GDSCReplicator) {
                GDSCMap extMap;
                // Only the first incoming edge is followed, so when several sources feed the
                // replicator, the parts of just one map are listed.
                List test = model.getEdgesEndingAt(parentProcNode);
                if (test == null)
                    throw new Exception("Couldn't find a source from " +
                                        parentProcNode.getGGObject().getURI());
                if (test.size() == 0)
                    throw new Exception("Couldn't find a source from " +
                                        parentProcNode.getGGObject().getURI());
                Edge e = (Edge) test.get(0);
                NGNode n = e.getFrom();
                // A queue or file between the replicator and its source is passed over by stepping
                // back one more edge; the node reached there is read as a map.
                if (n.getGGObject() instanceof GDSCQueue ||
                    n.getGGObject() instanceof GDSCFile) {
                    test = model.getEdgesEndingAt(n);
                    if (test.size() == 0)
                        throw new Exception("Couldn't find a source from " +
                                            n.getGGObject().getURI());
                    e = (Edge) test.get(0);
                    NGNode nn = e.getFrom();
                    extMap = (GDSCMap) nn.getGGObject();
                } else {
                    extMap = null;
                    if (n.getGGObject() instanceof GDSCMap) {
                        extMap = (GDSCMap) n.getGGObject();
                    }
                }

                Iterator i = extMap.getParts().iterator();
                // Empties the editor's own sourceTableNames list; the names gathered here go into
                // retval, which finished passes on.
                parent.sourceTableNames.clear();
                while (i.hasNext()) {
                    GDSCMapPart part = (GDSCMapPart) i.next();
                    retval.add(part.getPart().getValue());
                }
                // The raw list is sorted in the natural order of its values.
                Collections.sort(retval);

            } else if (parentProcNode.getGGObject() instanceof GDSCExtractor) {
                if (nodeReadsDataSource(parentProcNode)) {
                    log.debug("Found source extractor...");

                    // dbSrc is null when construct found no source profile, and then the list
                    // stays empty.
                    if (dbSrc != null) {
                        Iterator i = dbSrc.getTables().iterator();
                        while (i.hasNext()) {
                            GDSCTable table = (GDSCTable) i.next();
                            retval.add(table.getTableName());
                        }

                        Collections.sort(retval);
                    }
                } else {
                    // This extractor reads a trail or file rather than a data source, so the names
                    // come from the map two edges upstream.
                    log.debug("Found data pump... going back...");
                    List test = model.getEdgesEndingAt(parentProcNode);
                    if (test.size() == 0)
                        throw new Exception("Couldn't find a source from " +
                                            parentProcNode.getGGObject().getURI());
                    Edge e = (Edge) test.get(0);
                    NGNode n = e.getFrom();
                    List test2 = model.getEdgesEndingAt(n);
                    if (test2.size() == 0)
                        throw new Exception("Couldn't find a source from " +
                                            n.getGGObject().getURI());
                    e = (Edge) test2.get(0);
                    NGNode nn = e.getFrom();
                    GDSCMap sourceMap = (GDSCMap) nn.getGGObject();

                    Iterator i = sourceMap.getParts().iterator();
                    while (i.hasNext()) {
                        GDSCMapPart part = (GDSCMapPart) i.next();
                        retval.add(part.getPart().getValue());
                        log.debug("      " +
                                           part.getPart().getValue());
                    }

                    Collections.sort(retval);

                }


            }
            return retval;
        } catch (Exception any) {
            log.info("Failed to find any source tables - " +
                               any.getMessage());
            // Only the message survives here; finished catches the exception and shows it to the
            // user.
            throw new GDSCException(any.getMessage());
        }
    }

    /**
     * Looks the parent processor up again rather than using parentProcNode. Only a replicator
     * parent with a loaded dbTrg gives table names, sorted; every other case returns an empty
     * list.
     */
    ArrayList listTargetTablesFor() throws GDSCException {
        ArrayList retval = new ArrayList();
        GUIService.getService();
        try {
            NGNode parent = model.findParentNode(node,true,false);
            if (parent == null) {
                log.debug("listTargetTablesFor() will fail, parent processor is null in model.");
            }
            if (parent.getGGObject() instanceof GDSCReplicator) {
                if (dbTrg != null) {
                    Iterator j = dbTrg.getTables().iterator();
                    while (j.hasNext()) {
                        GDSCTable table = (GDSCTable) j.next();
                        retval.add(table.getTableName());
                    }

                    Collections.sort(retval);

                }
            } else if (parent.getGGObject() instanceof GDSCExtractor) {
            }

            return retval;
        } catch (Exception any) {
            throw new GDSCException("Serious problem in 'listTargetTablesFor'" + any);
        }
    }

    /**
     * Walks back recursively along the first incoming edge of each node. If that edge starts at a
     * manager, the child itself is the source processor. An extractor that reads a data source is
     * returned; a non-reading extractor or any other node continues the walk. Example: in manager
     * → extractor A (reads data source) → … → extractor B (reads a trail) → map, the walk passes B
     * and returns A. It returns null at a node with no incoming edges or whose edge has no start
     * node.
     */
    GDSCProcessor findSourceProcessor(NGNode child, NGModel model) {
        List edges = model.getEdgesEndingAt(child);
        if (edges.size() == 0)
            return null;

        Edge edge = (Edge) edges.get(0);
        NGNode from = edge.getFrom();
        if (from == null)
            return null;

        if (from.getGGObject() instanceof GDSCManager) {
            // Assumes any node fed directly by a manager holds a processor.
            return (GDSCProcessor) child.getGGObject();
        } else if (from.getGGObject() instanceof GDSCExtractor) {
            if (nodeReadsDataSource(from)) {
                return (GDSCProcessor) from.getGGObject();
            } else {
                // keep going!
                return findSourceProcessor(from, model);
            }

        } else {
            return findSourceProcessor(from, model);
        }
    }

    /**
     * True for a GDSCLogger and for an extractor whose data-source-type argument matches none of
     * the trail or file values, ignoring case. False for null, for extractors without that
     * argument, and for all other node types. Example: an extractor whose first such argument
     * equals EXT_ARGVAL_DSTYPE_FILE gives false.
     */
    boolean nodeReadsDataSource(NGNode node) {
        if (node == null)
            return false;
        if (node.getGGObject() instanceof GDSCExtractor) {
            GDSCExtractor ext = (GDSCExtractor) node.getGGObject();
            ArrayList dsTypeList = ext.getCmdArgs(GDSCArg.ALL_ARGNAME_DSTYPE);
            String dsType = null;
            // Only the first data-source-type argument is considered.
            if (dsTypeList.size() > 0) {
                GDSCArg arg = (GDSCArg) dsTypeList.get(0);
                dsType = arg.getValue();
            } else {
                log.error("Cannot find data source type for " +
                                   ext.getURI().toString());
                return false;
            }

            if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL) ||
                dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_LOGTRAIL) ||
                dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_FILE)) {
                return false;
            } else {
                return true;
            }
        } else if (node.getGGObject() instanceof GDSCLogger) {
            return true;
        } else {
            return false;
        }
    }

}
