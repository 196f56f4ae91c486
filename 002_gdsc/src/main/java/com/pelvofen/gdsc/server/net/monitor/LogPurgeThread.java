package com.pelvofen.gdsc.server.net.monitor;

import java.util.HashSet;

import org.apache.log4j.Logger;

/**
    This class is responsible for periodically sending the AllStatMsg
    to message beans so that the sender can purge the in-memory logs.
*/
public class LogPurgeThread extends Thread{

    /* This controls the main loop of the thread.  It is volatile so
     * that it can be changed asynchronously.  This is the safest way
     * to stop the thread, which is why you would see
     * monitorThread.keepRunning = false;
     * This causes the run() method to exit normally. */
    public volatile boolean keepRunning = false;

    /* counts the one-minute sleeps in the main loop; a purge
     * message is sent every 60 of them. */
    private int wakeupCall = 0;

    /**
     * Hours handed to the purge message as its decimal string form; the value is passed through
     * unchecked, so zero or a negative reaches the receiver as is.
     */
    private int logPurgeHours = 0;

    private String allstatTopicName = "";
    AllstatMsgPublisher publisher;

    private transient Logger log = Logger.getLogger(LogPurgeThread.class);

    String userid;
    String password;

    public LogPurgeThread(ThreadGroup tg, int logPurgeHours,
            String allstatTopicName,
                          String userid, String password)
        throws MonitorAgentConfigException {
        // The thread joins the caller's group so the agent can create and stop it alongside the
        // monitor threads.
        super(tg, "LogPurgeThread");
        this.logPurgeHours = logPurgeHours;
        this.allstatTopicName = allstatTopicName;
        this.userid = userid;
        this.password = password;

        keepRunning = true;
        // Daemon, so a loop still sleeping never keeps the JVM alive on shutdown.
        setDaemon(true);
    }

    /**
     * Builds the publisher only when none exists; on failure it stays null and the next call tries
     * again.
     */
    void connect() {
        if (publisher==null) {
            try {
                log.info("creating AllstatMsgPublisher instance...");
                HashSet s = new HashSet();
                s.add(allstatTopicName);
                publisher = new AllstatMsgPublisher(s, userid, password);
            } catch (Exception e) {
                log.error("ERROR Creating publisher.", e);
                publisher = null;
            }
        }

    }

    public void run() {
        log.info("Started " + this.toString());

        // If connect fails here, publisher is null and the send below throws, which the catch
        // turns into a logged error instead of ending the thread.
        connect();
        try {
            publisher.sendLogPurgeMessage(Integer.toString(logPurgeHours),
                    allstatTopicName);
        } catch (Exception any) {
            log.error("Initial call to publisher.sendLogPurgeMessage() failed. " +
                "Trying again in an hour.");
        }

        try {
            while (keepRunning) {
                // Sixty one-minute sleeps make roughly an hour between purges, e.g. a send at
                // minute 0, then the next after counts 0 through 59 and one more wakeup.
                if (wakeupCall == 60) {
                    wakeupCall = 0;
                    try {
                        connect();
                        // An exception here, including a null publisher after a failed connect, is
                        // logged and the send is tried again in an hour.
                        publisher.sendLogPurgeMessage(Integer.
                            toString(logPurgeHours),
                            allstatTopicName);
                    } catch (Exception any) {
                        log.error("Call to publisher.sendLogPurgeMessage() failed. " +
                            "Trying again in an hour.", any);
                    }
                } else {
                    wakeupCall++;
                }
                // An interrupt during this sleep is how stopService and startAll end the thread
                // without waiting up to a minute.
                Thread.sleep(1000 * 60);
            }
        } catch (InterruptedException  e) {
            log.info("stopping log purge thread due to Interrupt: " +
                     e.getMessage());
            return;
        } catch (Exception e) {
            log.info("stopping log purge thread due to Exception: " +
                     e.getMessage());
            return;
        } finally {
            // Runs on every exit path, so the publisher is disconnected whether the loop ends
            // normally, by interrupt or by error.
            if (publisher != null) {
                publisher.disconnect();
            }
        }
   }
}
