/*
 * Runs a reachability check against a manager host on a background daemon thread and writes the
 * outcome into a scrolling text area of a non-modal dialog. The constructor builds the layout,
 * stores the host info, centres the dialog and starts a check at once. Each worker message reaches
 * the text area through invokeLater. The testThread field, null when idle, and the start/stop
 * button label together track whether a check is running.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class CheckManagerConnection extends JDialog {

    private static final long serialVersionUID = 5799077709946933941L;

    Logger log = Logger.getLogger(CheckManagerConnection.class);

    JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel jPanel1 = new JPanel();

    JScrollPane jScrollPane1 = new JScrollPane();

    JTextArea jTextArea1 = new JTextArea();

    JButton closeButton = new JButton();

    JButton startStopButton = new JButton();

    /**
     * Running check or null; the worker's finally block clears it through invokeLater.
     */
    ConTester testThread = null;

    GDSCHostInfo hostinfo = null;

    FlowLayout flowLayout1 = new FlowLayout();

    Border border1;

    JPanel jPanel2 = new JPanel();

    JPanel jPanel3 = new JPanel();

    JPanel jPanel4 = new JPanel();

    /**
     * Handed to invokeLater as a Runnable, so run executes on the event thread; it is never
     * started as a thread.
     */
    class Reporter extends Thread {
        String msg = null;

        JTextArea ta = null;

        public Reporter(JTextArea ta, String message) {
            this.ta = ta;
            this.msg = message;
        }

        public void run() {
            ta.append(msg + "\n");

        }

    }

    /**
     * Daemon, so an unfinished check does not keep the JVM alive.
     */
    class ConTester extends Thread {
        GDSCHostInfo hi = null;

        public boolean stopflag;

        JTextArea reportArea = null;

        public ConTester() {
            super();
            setDaemon(true);
        }

        public void setHostInfo(GDSCHostInfo hi) {
            this.hi = hi;
        }

        public void setTextArea(JTextArea ta) {
            reportArea = ta;
        }

        void report(String msg) {

            SwingUtilities.invokeLater(new Reporter(reportArea, msg));
        }

        /**
         * Reads the dialog's hostinfo field for FQDN and port; the blocking test call runs here,
         * off the event thread.
         */
        public void run() {
            try {
                report("\n");

                String response = GUIService.getService().getConnection()
                        .testConnectToManagerAt(hostinfo.getFqdn(),
                                hostinfo.getPort());
                report(response);

            } catch (Exception e) {
                // A stop is reported as such only if the test call throws InterruptedException;
                // other failures are logged and shown by short class name.
                if (e instanceof InterruptedException) {
                    report("Check stopped by user.");
                } else {
                    // Drops the package: java.net.ConnectException gives ConnectException; with no
                    // dot, lastIndexOf is -1 and the whole name stays.
                    report("Connection check failed:\n"
                            + e.getClass().getName().substring(
                                    e.getClass().getName().lastIndexOf(".") + 1)
                            + " - " + e.getMessage());
                    log.error("Check connection failed", e);
                }

            } finally {
                // Runs on the event thread after success or failure, restoring the Check label and
                // the idle state.
                SwingUtilities.invokeLater(new Thread() {
                    public void run() {
                        startStopButton.setText("Check");
                        testThread = null;
                    }
                });
            }

        }
    }

    public CheckManagerConnection(GDSCHostInfo hi) {
        super((Frame) null, "Check Connection GG Manager", false);
        try {
            jbInit();
            // Set before startTesting, since the new worker reads it.
            hostinfo = hi;
            pack();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = this.getSize();
            // Clamping keeps the centring offsets non-negative; a 420x260 dialog on a 1280x1024
            // screen goes to (430, 382).
            if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {
                frameSize.width = screenSize.width;
            }
            this.setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);

            this.startTesting();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Component initialization
    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder(3, 3, 3, 3);
        panel1.setLayout(borderLayout1);
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButton_actionPerformed(e);
            }
        });
        // Stop, because the constructor starts a check immediately.
        startStopButton.setText("Stop");
        startStopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startStopButton_actionPerformed(e);
            }
        });

        this.setTitle("");
        jScrollPane1
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setBorder(null);
        jScrollPane1.setMinimumSize(new Dimension(400, 200));
        jScrollPane1.setPreferredSize(new Dimension(400, 200));
        jPanel1.setLayout(flowLayout1);
        jPanel1.add(startStopButton, null);
        getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(closeButton, null);
        panel1.add(jScrollPane1, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.WEST);
        panel1.add(jPanel3, BorderLayout.EAST);
        panel1.add(jPanel4, BorderLayout.NORTH);
        jScrollPane1.getViewport().add(jTextArea1, null);
    }

    public void startTesting() {
        // Does nothing while a check runs, so this method never starts a second worker.
        if (testThread == null) {
            startStopButton.setText("Stop");
            testThread = new ConTester();
            testThread.setHostInfo(hostinfo);
            testThread.setTextArea(jTextArea1);
            testThread.start();
        }
    }

    public void stopTesting() {
        // Interrupts without waiting and forgets the worker, so the button works again at once.
        if (testThread != null) {
            startStopButton.setText("Check");
            testThread.interrupt();
            testThread = null;
        }
    }

    void startStopButton_actionPerformed(ActionEvent e) {
        // The label is the state: Check means idle and starts a test; any other label stops the
        // running one.
        if (startStopButton.getText().equalsIgnoreCase("check")) {
            startTesting();
        } else {
            stopTesting();
        }
    }

    void closeButton_actionPerformed(ActionEvent e) {
        // Stops any check first; the dialog is hidden, not disposed.
        stopTesting();
        hide();
    }

}
