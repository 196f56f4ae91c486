/*
 * Lets the user pick a parameter definition for a diagram object and then insert or change a
 * parameter built from it. init loads the object's dictionary through setupDictionary, which
 * resolves the owning processor, fetches the entries and builds one radio button per listed name.
 * Choosing a button calls setSelectedEntry, which loads that entry into the entry panel and its
 * help text into the hint panel. The Insert or Change button hands the entry panel's value to the
 * ParamInsertListener, and Done marks the dialog cancelled and hides it. The three-argument init
 * preselects an existing parameter and switches to change mode.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.event.ParamInsertListener;
import com.pelvofen.gdsc.client.ui.model.NGModel;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.panels.DictionaryEntryPanel;
import com.pelvofen.gdsc.client.ui.panels.HintPanel;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryEntry;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class MappingDictionaryDialog extends JDialog{
    private static final long serialVersionUID = 4597173119677740408L;

    Logger log = Logger.getLogger(MappingDictionaryDialog.class);

    JPanel buttonPanel = new JPanel();
    JButton insertButton = new JButton();
    JButton closeButton = new JButton();
    JPanel mainContentPanel = new JPanel();
    ParamInsertListener myListener = null;
    /**
     * Decides between paramChange and paramInsert on the listener; only the init overloads set it.
     */
    boolean editMode = false;
    boolean isModal = false;
    boolean isCancelled = false;
    boolean hideOnOK = false; // do not auto hide
    JPanel selectionPanel = new JPanel();
    JRadioButton jRadioButton1 = new JRadioButton();
    BorderLayout borderLayout1 = new BorderLayout();
    HintPanel hintPanel = new HintPanel();
    DictionaryEntryPanel entryPanel = new DictionaryEntryPanel();
    Border border1;
    TitledBorder titledBorder1;
    /**
     * Maps a param name to its GDSCDictionaryEntry for the current object and is replaced on each
     * setupDictionary call; setSelectedEntry looks entries up by a button's label.
     */
    HashMap dictionary = new HashMap();
    /**
     * Maps a param name to its radio button, so init can select the button that matches an
     * existing parameter.
     */
    HashMap selectButtons = new HashMap();
    ButtonGroup selectButtonGroup = new ButtonGroup();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton helpButton = new JButton();

    public MappingDictionaryDialog(Frame frame, String title, boolean modal) {
    	super(frame, title, modal);

        isModal = modal;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * Resolves the processor whose dictionary applies: the object itself when it is a processor or
     * manager, otherwise the nearest parent processor node in the current diagram's model. If no
     * parent is found the error is logged, and processorURI stays null but is still passed to both
     * dictionary lookups. Any exception is printed and swallowed, which leaves whatever state was
     * built so far.
     */
    void setupDictionary(GDSCObject obj) {
        try {
            GUIService svc = GUIService.getService();
            GDSCURI processorURI = null;
            GDSCURI objectURI = obj.getURI();
            if(objectURI.isProcessor() || objectURI.isManager()){
                processorURI = objectURI;
            }else{
               NGModel model = svc.getDiagramsPanel().getCurrentDiagram().getNGModel();
               NGNode parent = model.findParentNode(model.getNGNode(obj.getURI()), true, false);
               if(parent==null){
                   log.error("Failed to find parent processor for: "+obj.getURI());
               }else{
                  processorURI = parent.getGGObject().getURI();
               }
            }

            // get dictionary, i.e. param definitions for this object
            dictionary = svc.getConnection().getDicitonaryMan().paramDictionaryFor(processorURI, objectURI);
            //set up selection buttons based on dictionary entries
            List names = svc.getConnection().getDicitonaryMan().listParamsForGUI(processorURI, objectURI);

            Iterator i = names.iterator();
            // Clears the placeholder button from jbInit, and any buttons from an earlier call,
            // before the new set is added.
            selectionPanel.removeAll();
            int btnCt = 0;
            while (i.hasNext()) {
                String name = (String) i.next();
                if(log.isDebugEnabled()) log.debug(name);
                JRadioButton r = new JRadioButton(name);
                r.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
                r.addActionListener(new MappingDictionaryDialog_selectionButtons_actionAdapter(this));
                // Only the first listed name starts selected and has its entry loaded. With an
                // empty list no button exists and the entry panel keeps its previous content.
                if (btnCt == 0) {
                    r.setSelected(true);
                    setSelectedEntry(r.getText());
                }
                // The group keeps the buttons mutually exclusive; a duplicate name adds a second
                // button, but the map keeps only the later one.
                selectButtonGroup.add(r);
                selectButtons.put(name, r);
                selectionPanel.add(r);

                btnCt++;
            }
            selectionPanel.repaint();
        } catch (Exception any) {
            any.printStackTrace();
        }
    }

    /**
     * Loads the dictionary through the two-argument init, which resets editMode, so editMode is
     * set true only at the end. An existing parameter matches an entry by that entry's param name
     * or its negative flag. With no match the first button stays selected and the entry panel is
     * not filled from the parameter, though the button still reads Change.
     */
    public void init(GDSCObject obj, GDSCParam param, ParamInsertListener listener){
        init(obj, listener);
        insertButton.setText("Change");

        String test = param.getName();
        boolean foundIt = false;
        Iterator i = dictionary.entrySet().iterator();
        while(i.hasNext()){
            Map.Entry mapentry = (Map.Entry)i.next();
            GDSCDictionaryEntry entry = (GDSCDictionaryEntry)mapentry.getValue();
            if(test.equals(entry.getParam()) || test.equals(entry.getFlagNegative())){
                JRadioButton r = (JRadioButton)selectButtons.get(entry.getParam());
                r.setSelected(true);
                foundIt = true;
                test = entry.getParam();
                break;
            }
        }
        if(foundIt){
            // Looks up by the matched entry's param name, so a match found through the negative
            // flag loads that same entry.
            setSelectedEntry(test);
            entryPanel.setValueFromParam(param);
        }
        editMode = true;
    }

    public void init(GDSCObject obj, ParamInsertListener listener) {
        editMode = false;
        myListener = listener;
        try {
           setupDictionary(obj);
        } catch (Exception any) {
            any.printStackTrace();
        }
    }

    public GDSCParam getParam(){
        GDSCParam param = null;
        return param;

    }

    /**
     * Puts the selection panel north, the button row south, and in the center a panel with the
     * entry panel above a hint panel fixed at 122 pixels high. The jRadioButton1 placeholder goes
     * away when setupDictionary rebuilds the selection panel.
     */
    void jbInit() throws Exception {
        border1 = BorderFactory.createLineBorder(SystemColor.
                controlText, 1);
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(140, 140, 140)),"Mapping Type:");
        insertButton.setText("Insert");
        insertButton.addActionListener(new MappingDictionaryDialog_insertButton_actionAdapter(this));
        closeButton.setText("Done");
        closeButton.addActionListener(new MappingDictionaryDialog_closeButton_actionAdapter(this));
        jRadioButton1.setText("jRadioButton1");
        jRadioButton1.addActionListener(new MappingDictionaryDialog_selectionButtons_actionAdapter(this));
        mainContentPanel.setLayout(borderLayout1);
        selectionPanel.setBorder(titledBorder1);
        selectionPanel.setLayout(flowLayout1);

        helpButton.setText("Help");
        helpButton.addActionListener(new MappingDictionaryDialog_helpButton_actionAdapter(this));
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(helpButton, null);
        buttonPanel.add(insertButton, null);
        buttonPanel.add(closeButton, null);

        this.getContentPane().add(mainContentPanel, BorderLayout.CENTER);
        hintPanel.setMinimumSize(new Dimension(29, 122));
        hintPanel.setPreferredSize(new Dimension(20, 122));

        mainContentPanel.add(hintPanel, BorderLayout.SOUTH);
        this.getContentPane().add(selectionPanel, java.awt.BorderLayout.NORTH);
        selectionPanel.add(jRadioButton1, null);
        mainContentPanel.add(entryPanel,BorderLayout.CENTER);

        selectButtonGroup.add(jRadioButton1);

    }

    /**
     * A name with no dictionary entry changes nothing. An empty help key leaves the previous hint
     * on screen, and any exception is ignored without logging.
     */
    void setSelectedEntry(String paramname){
        try {
            GDSCDictionaryEntry entry = (GDSCDictionaryEntry) dictionary.get(paramname);
             if (entry != null) {
                 entryPanel.setValue(entry);
                 if (!entry.getHelpMsgKey().equals("")) {
                     hintPanel.setHint(GUIService.getLocalizedHelpMsg(entry.getHelpMsgKey()));
                 }
             }
         } catch (Exception any) {
         }
    }


    //////////////  EVENT HANDLERS   //////////////////
    void insertButton_actionPerformed(ActionEvent e) {
        // With no listener the value is dropped; in edit mode it goes to paramChange, otherwise to
        // paramInsert.
        if (myListener != null) {
            if (editMode) {
                myListener.paramChange(entryPanel.getParamValue());
            } else {
                myListener.paramInsert(entryPanel.getParamValue());
            }
        }
        // hideOnOK is false, so the dialog stays open and more values can be inserted before Done
        // is pressed.
        if (hideOnOK) {
            this.hide();
        }
    }

    void closeButton_actionPerformed(ActionEvent e) {
        isCancelled = true;
        this.hide();
    }

    void selectionButtons_actionPerformed(ActionEvent e) {
        JRadioButton r = (JRadioButton) e.getSource();
        String paramname = r.getText();
        if(r.isSelected()){
            if(log.isDebugEnabled()) log.debug("Clicked on "+paramname);
        }
        // Runs for any action event on the button, selected or not, and reloads the entry named by
        // its label.
        setSelectedEntry(paramname);
    }

    void helpButton_actionPerformed(ActionEvent e) {
        GUIService.getService().showHelp("map_dict_chooser",this);
    }

}
