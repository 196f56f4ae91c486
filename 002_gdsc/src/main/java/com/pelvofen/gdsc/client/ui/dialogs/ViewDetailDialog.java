package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.CheckpointTablePanel;
import com.pelvofen.gdsc.client.ui.panels.DefsTransferPanel;
import com.pelvofen.gdsc.client.ui.panels.DiscardViewPanel;
import com.pelvofen.gdsc.client.ui.panels.InfoViewPanel;
import com.pelvofen.gdsc.client.ui.panels.LagViewPanel;
import com.pelvofen.gdsc.client.ui.panels.ReportViewPanel;
import com.pelvofen.gdsc.client.ui.panels.StatsViewPanel;
import com.pelvofen.gdsc.client.ui.panels.TrandataPanel;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.ConfigurationKB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog shown to provide details of an object.
 *
 */
public class ViewDetailDialog extends JDialog
{

	private static final long serialVersionUID = 3528945499063934384L;
	JPanel rootPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel buttonPanel = new JPanel();
    JButton closeButton = new JButton();
    JTabbedPane tabPanel = new JTabbedPane();
    ReportViewPanel reportPanel = new ReportViewPanel();
    InfoViewPanel infoPanel = new InfoViewPanel();
    StatsViewPanel statsPanel = new StatsViewPanel();
    DiscardViewPanel discardPanel = new DiscardViewPanel();
    LagViewPanel lagPanel = new LagViewPanel();
    DefsTransferPanel defgen = null ;
    TrandataPanel tranData = null;
    CheckpointTablePanel checkpointPanel = null;

    /**
     * Creates the dialog and builds its GUI components.
     */
    public ViewDetailDialog(Frame frame, String title, boolean modal)
    {
        // Component setup errors are only printed, so the dialog may still be returned partly
        // built.
        super(frame, title, modal);
        try
        {
            jbInit();
            localizeDialog();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public ViewDetailDialog()
    {
        this(null, "", false);
    }

    /**
     * Initializes the Dialog.
     */
    public void initDialog(String host, int port, GDSCObject obj)
    {
    	
    	// we need connectivity so we can query the platform
        // and be sure that we are correctly populating the notebooks with panels
        // so we will use a GUIService to handle the connection.
        String platCode = GDSCManagerProfile.PLATFORM_FAMILY_WINUNIX;
        // Stays null if the profile lookup fails; the manager branch below then dereferences it,
        // so that branch needs a successful lookup.
        GDSCManagerProfile mp = null;
        try
        {
            GUIService svc = GUIService.getService();
            mp = svc.getConnection().getNetInfoMan().mgrProfile(host, port);
            // On any lookup failure platCode keeps the WINUNIX default, so the Stats tab is still
            // added.
            platCode = mp.getPlatformFamily();
        }
        catch (Exception any)
        {
            any.printStackTrace();
        }        
    	
        // Report information is only relevant for object types that are
        // associated with process (e.g. Processors or Managers)
        if( obj.getURI().isProcessor() || obj.getURI().isManager() )
        {
            tabPanel.add(GUIService.getLocalizedString("VIEW_DETAIL_REPORT_TAB"),
                     reportPanel);
            reportPanel.initPanel(host, port, obj.getURI());
        }
        tabPanel.add(GUIService.getLocalizedString("VIEW_DETAIL_INFO_TAB"), infoPanel);
        infoPanel.initPanel(host, port, obj);
        
        // the Checkpoint Lag tab is relevant for object types associated with
        // processes that can be running standalone (e.g. just Processors)
        if ( obj.getURI().isProcessor() )
        {
            tabPanel.add("Checkpoint Lag", lagPanel); 
            lagPanel.initPanel(host, port, obj.getURI());        	
        }
        
        if ( obj.getURI().isProcessor() )
        {
            // The Stats tab is left out only for the NSK platform family; processors get Discards
            // everywhere.
            if ( ! platCode.equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK) )
            {
                tabPanel.add(GUIService.getLocalizedString("VIEW_DETAIL_STATS_TAB"), statsPanel);
                statsPanel.initPanel(host, port, obj.getURI());
            }
            tabPanel.add(GUIService.getLocalizedString("VIEW_DETAIL_DISCARDS_TAB"), discardPanel);
            discardPanel.initPanel(host,port,obj);
        }
        
        // some special processing if we have selected the parent manager
        if( obj.getURI().getType().equals(GDSCURI.MANAGER_TYPE) && mp != null )
        {
	        defgen = new DefsTransferPanel(host, port);            
	        tabPanel.add("Definitions Files", defgen);
	        setTitle((GUIService.getLocalizedString("VIEW_DETAIL_TITLE_PREFIX")) + " " + mp.getCommonName());
	        
	        // Compared with == so this is a primitive or constant identity check on the extract
	        // method.
	        if ( mp.getPreferredExtractMethod() == GDSCManagerProfile.EXTRACT_METHOD_TRANLOG )
	        {
	        	tranData = new TrandataPanel(mp);
	        	tabPanel.add("Tran/Redo Log Data", tranData);
	        }
        
	        // if checkpointing applies to this manager, then display the checkpointing tab
	        if ( ConfigurationKB.isCheckpointingApplicable(mp) )
	        {
	            // Host info comes from the GUIService cache keyed by URI; on a cache miss the panel
	            // starts without credentials.
	            GDSCHostInfo hi = GUIService.getService().getHostInfoFromCache(obj.getURI());
	            checkpointPanel = new CheckpointTablePanel( hi == null ? null : hi.getDefaultDBCreds(), mp );
	            checkpointPanel.validate();
	        	tabPanel.add("Checkpointing", checkpointPanel);
	        }
        }
        else
        {
        	setTitle((GUIService.getLocalizedString("VIEW_DETAIL_TITLE_PREFIX")) + " " + obj.getURI().getName());        	
        }
        // Revalidates after tabs are added, since the dialog was packed in the constructor before
        // any tab existed.
        validate();
    }

    /**
     * Initializes the GUI components.
     */
    void jbInit() throws Exception
    {

        rootPanel.setLayout(borderLayout1);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                closeButton_actionPerformed(e);
            }
        });
        // Fixes the preferred size so pack() gives 610x500 regardless of the tabs added later.
        rootPanel.setPreferredSize(new Dimension(610,500));
        // The help label is set here directly, not through localizeDialog.
        helpButton.setText("Help");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                helpButton_actionPerformed(e);
            }
        });
        getContentPane().add(rootPanel);
        rootPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(helpButton, null);
        buttonPanel.add(closeButton, null);
        rootPanel.add(tabPanel, BorderLayout.CENTER);

    }

    /**
     * Localizes my GUI components.
     */
    void localizeDialog()
    {
        closeButton.setText(GUIService.getLocalizedString("CLOSE_BUTTON"));
    }

    /**
     * Handles the close button action.
     */
    void closeButton_actionPerformed(ActionEvent e)
    {
        // Hides rather than disposes, so the dialog and its panels can be shown again.
        this.hide();
    }

    /**
     * Declared after its first use in jbInit, which is fine because field initializers run before
     * the constructor body.
     */
    JButton helpButton = new JButton();

    void helpButton_actionPerformed(ActionEvent e)
    {
        //display doc-relative help page depending on selected tab
        String topicID = "gdsc_intro";
        // Checks run in sequence with no else, so the last matching type wins; a
        // CheckpointTablePanel or no selection falls back to gdsc_intro.
        Component c = tabPanel.getSelectedComponent();
        if( c instanceof ReportViewPanel)
            topicID = "report_view";
        if( c instanceof InfoViewPanel )
            topicID = "info_view";
        if( c instanceof StatsViewPanel )
            topicID = "stats_view";
        if( c instanceof DiscardViewPanel )
            topicID = "discard_view";
        if( c instanceof LagViewPanel )
            topicID = "lag_view";
        if( c instanceof DefsTransferPanel )
           topicID = "defs_transfer";
        if( c instanceof TrandataPanel )
        	topicID = "tran_data";

        GUIService.getService().showHelp(topicID, this);
    }

}
