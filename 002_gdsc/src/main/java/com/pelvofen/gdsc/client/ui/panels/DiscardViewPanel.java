/*
 * Shows the text of a GDSC object's discard file, fetched from a remote host. initPanel stores the
 * host, port and object, reads the object's "discardfile" parameter, and sends a GETFILE command
 * for that path through the connection's net info manager, placing the reply in the text pane. The
 * refresh button repeats the same request from the stored fields, so it does nothing until
 * initPanel has found a path. A missing parameter shows a localized no-file message, an empty
 * reply shows an empty-file message, and request errors are shown as text.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class DiscardViewPanel extends JPanel
{
    private static final long serialVersionUID = 2674654099990738747L;

    /**
     * User interface components.
     */
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * These fields are filled by initPanel and read again by the refresh handler, so both requests
     * go to the same host, port and path.
     */
    GUIService svc;
    String host;
    int port;
    GDSCObject obj;
    String filepath;

    JPanel buttonPanel = new JPanel();
    JButton refreshButton = new JButton();

    JScrollPane discardScroll = new JScrollPane();
    JTextPane discardText = new JTextPane();
    Border border1;
  
    /**
     * Constructor
     */
    public DiscardViewPanel()
    {
        // If jbInit throws, the exception is printed and localizePanel is skipped, so the refresh
        // button keeps no label.
        try
        {
            jbInit();
            localizePanel();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Component initialization.
     */
    void jbInit() throws Exception
    {
        border1 = BorderFactory.createLineBorder(Color.gray, 1);
        this.setLayout(borderLayout1);

        refreshButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshButton_actionPerformed(e);
            }
        });

        discardText.setMargin(new Insets(5, 10, 5, 5));
        // This text stays in the pane until initPanel replaces it, and remains when the discard
        // path is an empty string.
        discardText.setText("discardText");
        discardScroll.setBorder(border1);
        this.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(refreshButton, null);
        this.add(discardScroll, BorderLayout.CENTER);
        discardScroll.getViewport().add(discardText, null);
    }

    /**
     * Sets the host, port and object for this panel.  Uses the obj and
     * retrieves the discardfile parameter, and then loads the contents
     * of the file from host:port.
     */
    public void initPanel(String host, int port, GDSCObject obj)
    {
        this.host = host;
        this.port = port;
        this.obj = obj;
        svc = GUIService.getService();

        /*
         * Retrieve the filepath from the obj and see if it's empty.
         */
        filepath = findDiscardParam();
        // Null means the object has no usable discardfile value. An empty path matches neither
        // branch, so the pane is left as it was and no request is sent.
        if (filepath == null)
        {
            discardText.setText(GUIService.getLocalizedString("DISCARD_VIEW_NOFILE_MSG"));
            return;
        }
        else if (!filepath.equals(""))
        {
            try
            {
                GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
                // The command is the path appended to "GETFILE ", so a path of dirdat/ab.dsc sends
                // "GETFILE dirdat/ab.dsc".
                String reply = netinfo.sendCmd(host, port, "GETFILE " + filepath);      
                if (reply.equals(""))
                {
                    discardText.setText(
                        GUIService.getLocalizedString("DISCARD_VIEW_FIE_EMPTY_MSG"));
                }
                else
                {
                    discardText.setText(reply);
                    
                }
                // Moves the caret to the first character so the pane opens at the top of the
                // reply.
                discardText.setCaretPosition(0);
            }
            catch (GDSCException any)
            {
                // Request failures replace the pane's text with the exception's string, so the
                // user sees the error in place of the file.
                discardText.setText(any.toString());
            }
        }
    }
    
    /**
     * See if the "discardfile" parameter exists and then return it's value.
     */
    private String findDiscardParam()
    {
        // Only the first discardfile parameter is read. If its value is null, null is returned
        // without looking at later ones, and an empty parameter list also gives null.
        Iterator i = obj.getParams("discardfile").iterator();
        if (i.hasNext())
        {
            GDSCParam parm = (GDSCParam)i.next();
            if (parm.getValue() != null)
            {
                return parm.getValue();
            }
        }
        return null;
    }

    /**
     * Clicked the refresh button, so pull the contents of the file again.
     */
    void refreshButton_actionPerformed(ActionEvent e)
    {
        // Same path rules as initPanel: with no stored path the click is ignored, and with an
        // empty path nothing is sent.
        if (filepath == null)
        {
            return;
        }
        else if (!filepath.equals(""))
        {
            try
            {
                GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
                String reply = netinfo.sendCmd(host, port, "GETFILE " + filepath);      
                if (reply.equals(""))
                {
                    discardText.setText(
                        GUIService.getLocalizedString("DISCARD_VIEW_FILE_EMPTY_MSG"));
                }
                else
                {
                    discardText.setText(reply);
                    
                }
                discardText.setCaretPosition(0);
            }
            catch (GDSCException any)
            {
                discardText.setText(any.toString());
            }
        }
    }
    
    /**
     * Localize the panel.
     */
    void localizePanel()
    {
        GUIService.getService();
        refreshButton.setText(GUIService.getLocalizedString("REFRESH_BUTTON"));
    }
}
