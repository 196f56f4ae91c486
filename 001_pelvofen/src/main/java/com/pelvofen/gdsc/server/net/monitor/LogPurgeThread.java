/*
 * Keeps the log purge hours setting published on the allstat topic from a daemon thread. run sends
 * it once at start, then sleeps one minute per pass and resends about hourly through an
 * AllstatMsgPublisher that connect creates on first need. The loop ends when keepRunning becomes
 * false or the sleep is interrupted, and the publisher's JMS connection is then closed.
 */
package com.pelvofen.gdsc.server.net.monitor;

import java.util.HashSet;

import org.apache.log4j.Logger;

public class LogPurgeThread extends Thread {

	public volatile boolean keepRunning = false;
	/**
	 * Counts one-minute sleeps since the last send; a send happens when it reaches 60.
	 */
	private int wakeupCall = 0;
	private int logPurgeHours = 0;
	private String allstatTopicName = "";
	AllstatMsgPublisher publisher;
	
	private transient Logger log =
	    Logger.getLogger(LogPurgeThread.class);
	
	String userid;
	String password;
	
	public LogPurgeThread(ThreadGroup tg, int logPurgeHours, 
			String allstatTopicName,
			String userid,
			String password) 
		throws MonitorAgentConfigException {
		super(tg, "LogPurgeThread");

	    this.logPurgeHours = logPurgeHours;
	    this.allstatTopicName = allstatTopicName;
	    this.userid = userid;
	    this.password = password;
	    keepRunning = true;
	    // Daemon status lets the JVM exit while this thread is still sleeping.
	    setDaemon(true);
	   
	}

	
	void connect() {
		if (publisher == null) {
			try {
				log.info("creating AllstatMsgPublisher instance...");
				
    			HashSet s = new HashSet();
    			s.add(allstatTopicName);

    			publisher = new AllstatMsgPublisher(
    					s,
    					userid,
    					password
    					);
    		}
    		catch (Exception e) {
    			log.error("ERROR Creating publisher." , e);
    			// Leaving publisher null makes the next connect call try again; a send through
    			// null throws, and the caller's catch logs it.
    			publisher = null;
    		}
		}

	}

	public void setLogPurgeHours(int logPurgeHours) {
	    this.logPurgeHours = logPurgeHours;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
	    log.info("Started " + this.toString());
	    connect();
	    
	    try {
			 publisher.sendLogPurgeMessage(
			 		Integer.toString(logPurgeHours),
			 		allstatTopicName 
			 	);	    	
	    }
	    catch (Exception any) {
			log.error("Initial call to publisher.sendLogPurgeMessage() "
				+ "failed. Trying again in an hour.");
	    }
	
	    try {
			while (keepRunning) {
			    // Worked example: the first pass starts at 0, and passes ending at 1 through 60
			    // each sleep a minute, so the first resend comes 60 minutes after the startup
			    // send; later sends come every 61 minutes.
			    if (wakeupCall == 60) {
			        wakeupCall = 0;
			        try {
			        	connect();
			        	publisher.sendLogPurgeMessage(
			        			Integer.toString(logPurgeHours),
			        			allstatTopicName
			        		);
			        }
			        catch (Exception any) {
			        	log.error("Call to publisher.sendLogPurgeMessage() "
			        		+ "failed. Trying again in an hour.", any);
			        }
			    }
			    else {
					wakeupCall++;
			    }
		
			    Thread.sleep(60000);
			
			}
	    }
	    catch (InterruptedException e) {
	    	log.info("stopping log purge thread due" +
	            " to Interrupt: " + e.getMessage());
	    }
	    catch (Exception e) {
	    	log.info("stopping log purge thread due" +
	            " to Exception: " + e.getMessage());
	    }
	    finally {
	    	// Runs however the loop ends, so the JMS connection opened by sendLogPurgeMessage is
	    	// closed.
	    	if (publisher != null)
	    		publisher.disconnect();
	    }
	}
}
