package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.model.NGModel;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryEntry;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;

/**
 * This panel brings up a listbox of params, and populates a parameter edit
 * component with the selected param.
 */
public class DictionaryBrowserPanel extends JPanel
{
    static Logger log = Logger.getLogger(DictionaryBrowserPanel.class);

    /**
     * Init stuff.
     */
    JScrollPane listScroll = new JScrollPane();
    BorderLayout borderLayout1 = new BorderLayout();
    Border border1;
    JList entryList = new JList();
    DictionaryEntryPanel entryPanel = new DictionaryEntryPanel();
    HintPanel helpMsg = new HintPanel();

    /**
     * The dictionary strings.
     */
    HashMap dictionary = new HashMap();
    
    public DictionaryBrowserPanel()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the list with all the params from a dictionary.
     * 
     * @param obj  Gets the URI of the processor from this object.
     * @param subContext  This is the context of the parameter, such as 
     * REPERROR or REPERRORRANGE.
     */
    public void loadParamDictionary(GDSCObject obj, String subContext)
    {
        try
        {
            GUIService svc = GUIService.getService();

            /*
             * If the obj is a Processor, get a different dictionary.
             */
            GDSCURI processorURI = null;
            GDSCURI objectURI = obj.getURI();
            if (objectURI.isProcessor() || objectURI.isManager())
            {
                processorURI = objectURI;
            }

            /*
             * If it's not a processor, then find the parent.
             */
            else
            {
                 NGModel model =
                svc.getDiagramsPanel().getCurrentDiagram().getNGModel();
                NGNode parent = model.findParentNode(model.getNGNode(obj.getURI()), true, false);
                // When no parent is found, processorURI stays null and the dictionary calls below
                // still run with a null processor.
                if (parent == null)
                {
                    log.error("Failed to find the parent processor of: " 
                        + obj.getURI());
                }
                else
                {
                    processorURI = ((GDSCObject)parent.getGGObject()).getURI();
                }
            }
            // Both the lookup map and the displayed names come from the same processor and
            // subContext, so each listed name should be a key in dictionary for
            // entryList_valueChanged to find it.
            dictionary = 
                svc.getConnection().getDicitonaryMan()
                    .paramDictionaryFor(processorURI, subContext);
            List names = 
                svc.getConnection().getDicitonaryMan()
                    .listParamsForGUI(processorURI, subContext);

            // setListData replaces the whole list model, so any selection left over from an
            // earlier load is discarded.
            entryList.setListData(names.toArray());
            // Selecting index 0 fires the selection listener, which fills the entry panel with the
            // first entry. On an empty list the index is out of range and nothing is selected.
            entryList.setSelectedIndex(0);
        } catch (Exception any)
        {
            any.printStackTrace();
        }
    }

    /**
     * Loads the param dictionary list with the properties of the
     * given GDSC object.
     */
    public void loadParamDictionary(GDSCObject obj)
    {
        try
        {
            GUIService svc = GUIService.getService();
            GDSCURI processorURI = null;
            List names = new ArrayList();
            GDSCURI objectURI = obj.getURI();

log.debug("Loading param dict for \n" + obj + "\nwith no given context.");
            // Processors and managers use the two-argument lookups with no remote flag; every
            // other object uses the three-argument form.
            if (objectURI.isProcessor() || objectURI.isManager())
            {
                /*
                 * Processors and managers act as their own processor.
                 */
                processorURI = objectURI;
                dictionary = 
                    svc.getConnection().getDicitonaryMan()
                        .paramDictionaryFor(processorURI, objectURI);
                names = 
                    svc.getConnection().getDicitonaryMan()
                        .listParamsForGUI(processorURI, objectURI);
            }

            /*
             * If it's not a processor, then find the parent.
             */
            else
            {
                // Defaults
                boolean isRemote = false;

                NGModel model =
                svc.getDiagramsPanel().getCurrentDiagram().getNGModel();
                NGNode parent = model.findParentNode(model.getNGNode(obj.getURI()), true, false);
                if (parent == null)
                {
                    log.error("Failed to find the parent processor of: " 
                        + obj.getURI());
                }
                else
                {
                    processorURI = ((GDSCObject)parent.getGGObject()).getURI();
                }

	            // Only queues and files have this property.
                if (obj instanceof GDSCQueue)
                {
		            GDSCQueue tmp = (GDSCQueue)obj;
		            isRemote = tmp.isRemote();
                }
                else if (obj instanceof GDSCFile)
                {
		            GDSCFile tmp = (GDSCFile)obj;
		            isRemote = tmp.isRemote();
                }

	            log.debug("Calling gdsc-server for processor: " 
                    + " " + processorURI
                    + " object: " + objectURI
                    + " isRemote: " + isRemote);

                dictionary = 
                    svc.getConnection().getDicitonaryMan()
                        .paramDictionaryFor(processorURI, objectURI, isRemote);
                names = 
                    svc.getConnection().getDicitonaryMan()
                        .listParamsForGUI(processorURI, objectURI, isRemote);
            }

            if (log.isDebugEnabled())
                log.debug("Setting the param info to the internal model." +
                    "  Info is: " + names);
            entryList.setListData(names.toArray());
            entryList.setSelectedIndex(0);
        } catch (Exception any)
        {
            any.printStackTrace();
        }
    }

    /**
     * Loads the list with all the args from a dictionary.
     * 
     * @param obj  Gets the URI for queue type from this object.
     */
    public void loadCmdArgDictionary(GDSCObject obj)
    {
        try
        {
            GUIService svc = GUIService.getService();

            /*
             * If the obj is a Processor, get a different dictionary.
             */
            GDSCURI processorURI = null;
            GDSCURI objectURI = obj.getURI();
            boolean isRemote = false;

            /*
             * If it's a processor or queue then use as is.
             */
            if (objectURI.isProcessor() || objectURI.isManager())
            {
                processorURI = objectURI;
            }
            else if (objectURI.isQueue())
            {
                processorURI = objectURI;
                // The cast relies on isQueue() being true only for GDSCQueue instances; any other
                // type here throws ClassCastException, which the catch below prints.
                GDSCQueue q = (GDSCQueue)obj;
                isRemote = q.isRemote();
            }

            /*
             * If it's not a processor, then find the parent.
             */
            else
            {
                NGModel model =
                    svc.getDiagramsPanel().getCurrentDiagram().getNGModel();
                NGNode parent = model.findParentNode(model.getNGNode(obj.getURI()), true, false);
                if (parent == null)
                {
                    log.error("Failed to find the parent processor of: " 
                        + obj.getURI());
                }
                else
                {
                    processorURI = ((GDSCObject)parent.getGGObject()).getURI();
                }
            }
            dictionary = 
                svc.getConnection().getDicitonaryMan()
                    .cmdargDictionaryFor(processorURI, objectURI, isRemote);
            List names = 
                svc.getConnection().getDicitonaryMan()
                    .listAllCmdArgs(processorURI, objectURI, isRemote);

            entryList.setListData(names.toArray());
            entryList.setSelectedIndex(0);
        } catch (Exception any)
        {
            any.printStackTrace();
        }
    }

    /**
     * Loads the list with all the messages from a dictionary.
     * 
     * @param obj  Gets the URI for queue type from this object.
     */
    public void loadMsgDictionary(GDSCObject obj)
    {
        try
        {
            GUIService svc = GUIService.getService();

            /*
             * If the obj is a Processor, get a different dictionary.
             */
            GDSCURI processorURI = null;
            GDSCURI objectURI = obj.getURI();

            /*
             * If it's a processor or manager, then use as is.
             */
            if (objectURI.isProcessor() || objectURI.isManager())
            {
                processorURI = objectURI;
            }

            /*
             * If it's not a processor, then find the parent.
             */
            else
            {
                 NGModel model =
                svc.getDiagramsPanel().getCurrentDiagram().getNGModel();
                NGNode parent = model.findParentNode(model.getNGNode(obj.getURI()), true, false);
                if (parent == null)
                {
                    log.error("Failed to find the parent processor of: " 
                        + obj.getURI());
                }
                else
                {
                    processorURI = ((GDSCObject)parent.getGGObject()).getURI();
                }
            }
            dictionary = 
                svc.getConnection().getDicitonaryMan()
                    .messageDictionaryFor(processorURI, objectURI);
            List names = 
                svc.getConnection().getDicitonaryMan()
                    .listAllMsgs(processorURI, objectURI);

            entryList.setListData(names.toArray());
            entryList.setSelectedIndex(0);
        } catch (Exception any)
        {
            any.printStackTrace();
        }
    }

    /**
     * Return the GDSCParam from the current selection.
     */
    public GDSCParam getSelectionAsParam()
    {
        return entryPanel.getParamValue();
    }

    /**
     * Return the string from the current message selection.
     */
    public String getSelectionAsMessage()
    {
        return (String)entryPanel.getStringValue();
    }

    /**
     * Return the argument from the current args selection.
     */
    public GDSCArg getSelectionAsArg()
    {
        return entryPanel.getCmdArgValue();
    }

    /**
     * This method takes the param passed and looks for it inside the current
     * param dictionary.  If it's there, then it sets the values from the param
     * to the user interface component (for display only).
     */
    public void setSelectionFromParam(GDSCParam param)
    {
        /*
         * See if it's inside the dictionary
         */
        String test = param.getName();
        GDSCDictionaryEntry foundIt = null;

        Iterator i = dictionary.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry mapentry = (Map.Entry)i.next();
            GDSCDictionaryEntry entry = (GDSCDictionaryEntry)mapentry.getValue();

            if (test.equals(entry.getParam())
            || test.equals(entry.getFlagNegative()))
            {
                if (log.isDebugEnabled())
                    log.debug("FOUND param in Dictionary");

                /*
                 * If the param IS NOT in the list, add it.
                 */
                try
                {
                    // When the param is missing from the list, the list is replaced by just that
                    // one name. Other entries are dropped, and the list is then disabled below.
                    ListModel model = entryList.getModel();
                    int listsize = model.getSize();

                    boolean listHasItem = false;
                    for (int l=0; l < listsize; l++)
                    {
                        // The cast assumes every list element is a String; any other type throws,
                        // and the empty catch below skips the list update while the entry is still
                        // used.
                        String item = (String)model.getElementAt(l);
                        if (item.equals(entry.getParam()))
                        {
                            listHasItem = true;
                            break;
                        }
                    }

                    String parmName = entry.getParam();
                    if (listHasItem)
                    {
                        // Selecting fires entryList_valueChanged, which sets the entry panel
                        // before the param values are applied below.
                        entryList.setSelectedValue(parmName, true);
                    }
                    else
                    {
                        entryList.setListData(new String [] { parmName });
                        entryList.setSelectedIndex(0);
                    }

                    if (log.isDebugEnabled())
                        log.debug("New sel index is: " + entryList.getSelectedIndex());
                } catch (Exception any)
                {}

                foundIt = entry;
                break;
            }
        }

        /*
         * When found, set the entry panel.
         */
        if (foundIt != null)
        {
            // Disabling the list keeps the user on the matched entry. Only a load method replaces
            // its data, and none re-enables it.
            entryList.setEnabled(false);
            entryPanel.setValue(foundIt);
            // The order matters: setValue installs the dictionary entry first, then
            // setValueFromParam overlays the actual param values on it.
            entryPanel.setValueFromParam(param);
        }
    }

    /**
     * Component initialization.
     * @exception Exception
     */
    private void jbInit() throws Exception
    {
        border1 =
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 3, 5),
            BorderFactory.createLineBorder(Color.gray, 1));
        this.setLayout(borderLayout1);
        listScroll.setBorder(border1);
        listScroll.setOpaque(false);
        // The list sits in the WEST region, so only its preferred width of 150 applies; its height
        // follows the panel.
        listScroll.setPreferredSize(new Dimension(150, 140));
        entryList.addListSelectionListener(new
            DictionaryBrowserPanel_entryList_listSelectionAdapter(this));
        helpMsg.setMinimumSize(new Dimension(29, 122));
        helpMsg.setPreferredSize(new Dimension(20, 122));
        this.add(listScroll, BorderLayout.WEST);
        this.add(entryPanel, BorderLayout.CENTER);
        this.add(helpMsg, BorderLayout.SOUTH);
        listScroll.getViewport().add(entryList, null);
    }

    /**
     * User clicked on a new list component, change the current value.
     */
    void entryList_valueChanged(ListSelectionEvent e)
    {
        try
        {
            GDSCDictionaryEntry entry =
                (GDSCDictionaryEntry)dictionary.get(entryList.getSelectedValue());
            if (entry != null)
            {
                entryPanel.setValue(entry);
    
                // Update the help text when it's not empty
                if (!entry.getHelpMsgKey().equals(""))
                {
                    helpMsg.setHint(GUIService.getLocalizedHelpMsg(entry.getHelpMsgKey()));
                }
            }
        }
        catch (Exception any)
        {}
    }

    /**
     * Returns the hashmap of key=field_name:value=GDSCDictionaryEntry objects.
     */
    public HashMap getDictionary()
    {
        return dictionary;
    }
}
