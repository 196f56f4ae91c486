/*
 * Works as a text console that appends each message the current connection's message manager
 * delivers to it. startListening first calls stopListening to undo any earlier registration of
 * this panel. It then registers the panel for four message types, and stopListening removes it
 * again. Each incoming object is cast to a JMS Message, converted to a GDSCMessage and appended on
 * a new line, after which the caret moves to the end. Registration errors are logged and otherwise
 * ignored.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCMessageMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingController;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.jms.Message;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * A panel which receives and displays JMS messages and events
 */
public class JMSConsolePanel extends JPanel implements
        GDSCMessagingController, GDSCMessagingListener
{
    private static final long serialVersionUID = -9174117800171738632L;
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    JScrollPane scrollPane = new JScrollPane();
    BorderLayout borderLayout1 = new BorderLayout();
    JTextArea ta = new JTextArea();
    /**
     * Marked transient, so it is left out when the panel is serialized.
     */
    transient Logger log = Logger.getLogger(JMSConsolePanel.class);
    boolean showRawXml = false;
    ArrayList jmsSessions = new ArrayList();



    ////////////////////////////////////////////////////////////////
    //             become a JMS listener
    ////////////////////////////////////////////////////////////////




    /**
     *
     * Starts listening for jms events.
     */
    public void startListening()
    {
       // make sure we stop first
        stopListening();

        try
        {
            // get the message manager of the current connection
            GDSCMessageMan mq =  GUIService.getService().
                    getConnection().getMessageMan();

            // and listen to all events - kind of a wiretap...
            mq.registerListener(this, GDSCMessage.TYPE_EVENT);
            // Status, graph and log-update messages arrive in addition to events, and onMessage
            // handles all four types the same way.
            mq.registerListener(this, GDSCMessage.TYPE_STATUS);
            mq.registerListener(this, GDSCMessage.TYPE_GRAPH);
            mq.registerListener(this, GDSCMessage.TYPE_LOGUPDATE);

        }
        catch (GDSCException e)
        {
            // The failure is only logged, and the caller is not told that no messages will arrive.
            log.error("Failed to start listening for messages", e);
        }
    }


    /**
     *
     * Stops listening for jms events.
     */
    public void stopListening()
    {
        try
        {
            // get the message manager of the current connection
            GDSCMessageMan mq =  GUIService.getService().
                    getConnection().getMessageMan();

            // and stop listening
            mq.removeListener(this);


         }
        catch (GDSCException e)
        {
            // startListening calls this first, so a failure here is logged and startListening
            // still goes on to register.
            log.error("Failed to stop listening to messages", e);
        }
    }



    public void onMessage(Object genericMessage)
    {
        // A non-JMS object makes this cast throw ClassCastException outside the try, so the
        // exception reaches the caller.
        javax.jms.Message msg = (javax.jms.Message)genericMessage;
        // Holding the panel's lock keeps each conversion and its two appends together when
        // messages arrive on several threads.
        synchronized(this)
        {
            GDSCMessage message = null;
            try
            {
                message = GDSCMessage.getGDSCMessage(msg);
                ta.append("\n");
                ta.append(message.toString());

            }
            catch (Exception e)
            {
                log.error("Not a message i can deal with: \n" + msg, e);
                // Unconvertible messages are logged and skipped, and the caret is not moved.
                return;

            }

        }
        // move the cursor to the bottom
        int sellen = ta.getText().length();
        // An empty selection at the end of the text puts the caret at the bottom, which scrolls
        // the area to the newest line.
        ta.select(sellen, sellen);
    }



    ////////////////////////////////////////////////////////////////
    //                constructors
    ////////////////////////////////////////////////////////////////


    public JMSConsolePanel()
    {
        initPanel(false);
    }

    public JMSConsolePanel(boolean showRawXml)
    {
        initPanel(showRawXml);
    }


    ////////////////////////////////////////////////////////////////
    //                    private methods
    ////////////////////////////////////////////////////////////////

    private void initPanel(boolean showRawXml)
    {
        this.showRawXml = showRawXml;
        this.setLayout(borderLayout1);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(ta, null);
        ta.setEditable(false);
        // A fixed-width font keeps columns in the message text aligned.
        ta.setFont(new java.awt.Font("Monospaced", 0, 12));
        ta.setMargin(new Insets(3, 10, 3, 3));
        // The initial heading; each message is appended after it on its own line.
        ta.setText("JMS Console");
        // Long messages wrap instead of scrolling sideways.
        ta.setLineWrap(true);
    }

}
