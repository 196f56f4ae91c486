/*
 * Displays text from the current connection's network info manager about one object, in a
 * read-only scrolling text pane with a details checkbox and a refresh button below it. The
 * constructor lays out and labels the widgets. initPanel then stores the host, port and object and
 * fills the pane with either a manager profile or the object's info. The refresh handler reuses
 * those stored values, so initPanel must run before refresh is pressed. Fetch failures are not
 * passed on; the exception text replaces the pane's contents instead.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Shows the info text of a manager or another object, with an optional
 * detailed view for non-manager objects.
 */
public class InfoViewPanel extends JPanel {
    static Logger log = Logger.getLogger(InfoViewPanel.class);

    private static final long serialVersionUID = -4293054147090459503L;

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane infoScroll = new JScrollPane();
    JTextPane infoText = new JTextPane();

    /**
     * Looked up again in initPanel and in the refresh handler instead of being cached at
     * construction.
     */
    GUIService svc;
    /**
     * Host, port and object are set by initPanel and read back by the refresh handler; they stay
     * unset until initPanel runs.
     */
    String host;
    int port;
    GDSCObject obj;
    Border border1;
    JPanel jPanel1 = new JPanel();
    JCheckBox showDetails = new JCheckBox();
    JButton refreshButton = new JButton();

    ///////////////////////////////////////////////////////////////////
    //                  CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////

    /** Creates a new instance of InfoViewPanel */
    public InfoViewPanel() {
        // Any layout exception is printed rather than thrown, so a failure here does not stop
        // construction.
        try {
            jbInit();
            localizePanel();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        border1 = BorderFactory.createLineBorder(Color.gray,1);
        this.setLayout(borderLayout1);
        // Placeholder text, overwritten when initPanel loads real data.
        infoText.setText("infoText");
        infoText.setEditable(false);
        infoText.setMargin(new Insets(5, 10, 5, 5));
        infoScroll.setBorder(border1);
        refreshButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshButton_actionPerformed(e);
            }
        });
        this.add(infoScroll, BorderLayout.CENTER);
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(showDetails, null);
        jPanel1.add(refreshButton, null);
        // The text pane becomes the scroll pane's view, so long info text scrolls inside the gray
        // line border.
        infoScroll.getViewport().add(infoText, null);

    }


    ///////////////////////////////////////////////////////////////////
    //                  PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////

    /**
     * Initialize this panel's monitoring data
     */
    public void initPanel(String host, int port, GDSCObject obj)
    {
        this.host = host;
        this.port = port;
        this.obj = obj;
        StringBuffer buff = new StringBuffer();
        svc = GUIService.getService();


        // start with manager
        if(obj.getURI().getType().equals(GDSCURI.MANAGER_TYPE))
        {
            // Manager profiles have no detail level and no refresh here, so both controls are
            // hidden. The else branch shows them again, which matters if the same panel is later
            // reused for a non-manager object.
            showDetails.setVisible(false);
            refreshButton.setVisible(false);
            try
            {
                GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
                buff.append(netinfo.mgrProfile(host, port).toString());
                // Adds trailing blank lines after the profile text.
                buff.append("\n\n\n");
                infoText.setText(buff.toString());
                // Moving the caret to the start scrolls the pane to the top of the new text rather
                // than leaving it at the end.
                infoText.setCaretPosition(0);
            }
            catch (GDSCException e)
            {
                // The error text is shown in place of the profile, so the user sees the failure
                // inside the panel.
                infoText.setText(e.toString());
            }
        }
        else // treat it as an object
        {
            showDetails.setVisible(true);
            refreshButton.setVisible(true);
            try
            {
                GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
                // The first load always asks for the brief form (false). The detailed form is
                // fetched only through refresh with the checkbox ticked.
                infoText.setText(netinfo.info(host, port, obj, false));
                infoText.setCaretPosition(0);
            }
            catch (GDSCException e)
            {
                infoText.setText(e.toString());
            }
        }

    }


    ///////////////////////////////////////////////////////////////////
    //                  EVENT HANDLERS
    ///////////////////////////////////////////////////////////////////


    void refreshButton_actionPerformed(ActionEvent e)
    {
        // Re-fetches with the stored host, port and object. The checkbox is read only here, so
        // ticking it has no effect until refresh is pressed.
        svc = GUIService.getService();
        try
        {
            GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
            infoText.setText(netinfo.info(host, port, obj, showDetails.isSelected()));
            infoText.setCaretPosition(0);
        }
        catch (GDSCException ex)
        {
            infoText.setText(ex.toString());
        }
    }


    ///////////////////////////////////////////////////////////////////
    //                  HELPER METHODS
    ///////////////////////////////////////////////////////////////////

    void localizePanel()
    {
        // Both labels are looked up by key through GUIService, so their wording depends on the
        // active locale.
        showDetails.setText(GUIService.getLocalizedString("INFO_VIEW_SHOW_DETAIL_LABEL"));
        refreshButton.setText(GUIService.getLocalizedString("REFRESH_BUTTON"));
    }
}
