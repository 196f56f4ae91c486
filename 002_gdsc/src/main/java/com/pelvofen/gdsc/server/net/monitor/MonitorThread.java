/*
 * A daemon thread polls one manager endpoint (host and port) over a ggsci Connection and sends
 * each XML ALLSTAT reply to an AllstatMsgPublisher for three topics. run() builds the publisher in
 * init(), then loops while keepRunning. Each cycle, createGGSCIConnection() opens the socket
 * lazily, doProcessing() sends the command and gathers paged output, and the loop sleeps five
 * seconds. The initialCall flag ties these together: each fresh connect and each reset() sets it,
 * so the next command carries FIRSTERRORTIME and larger limits, and it is cleared once a command
 * is issued. shutdown() closes socket and publisher when run() ends.
 */
package com.pelvofen.gdsc.server.net.monitor;

import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class MonitorThread extends Thread {

	/**
	 * Volatile so another thread can clear it to stop polling; it is checked at the top of each
	 * cycle, after each command, and when the reconnect back-off is interrupted.
	 */
	public volatile boolean keepRunning;
	
	private String commonName;
	private String hostName;
	private int mgrPort;
	private int hostWaitSecs;

	// topic names
	private String eventTopicName;
	private String statusTopicName;
	private String allstatTopicName;	

	// Bean implementation that publishes allstat messages
	private AllstatMsgPublisher publisher;

	private String userid;
	private String password;

	/**
	 * While true, createAllStatCommand adds FIRSTERRORTIME, WAITSECONDS 10 and MAXERRORS 10000,
	 * and doProcessing lets the connection reconnect.
	 */
	private boolean initialCall = true;

	private Connection ggsci;

	/**
	 * Sent as POLLFREQUENCY; fixed at 4 with no setter.
	 */
	private int pollFreq = 4;

	/**
	 * Connect failures allowed before reset(); reconnectCount counts them and is zeroed on success
	 * or reset.
	 */
	private static int MAX_CONNECT_ATTEMPTS = 100;
	private int reconnectCount = 0;
	/**
	 * Formatted into FIRSTERRORTIME on initial calls; updateFirstErrorTime replaces it only with a
	 * non-null value.
	 */
	Date firstErrorTime = null;

	FirstErrorTimeFinder firstErrorTimeFinder;

	static Logger log = Logger.getLogger(MonitorThread.class);

	/**
	 * Seconds precision; createAllStatCommand appends a literal ".000000" fraction.
	 */
	static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	//
	// event monitor methods
	//

	public MonitorThread(FirstErrorTimeFinder firstErrorFinder
			, ThreadGroup tg
			, String commonName
			, String hostName
			, int mgrPort
			, int interval
			, String statusTopic
			, String eventTopic
			, String allstatTopic
			, String logMgrBeanName
			, String userid
			, String password
			, Date firstErrorTime) {


		// Names the thread "host:port", e.g. host db1 and port 7809 give "db1:7809".
		super(tg, hostName + ":" + mgrPort);
		this.keepRunning = false;
		setFirstErrorTimeFinder(firstErrorFinder);

		if (log.isDebugEnabled()) {
			log.debug("Entering MonitorThread constructor...");
		}

		this.userid = userid;
		this.password = password;
		this.firstErrorTime = firstErrorTime;
		setCommonName(commonName);
		setHostName(hostName);
		setMgrPort(mgrPort);
		this.hostWaitSecs = interval;
		this.statusTopicName = statusTopic;
		this.eventTopicName = eventTopic;
		this.allstatTopicName = allstatTopic;
		this.keepRunning = true;
		this.setDaemon(true);
	}

	/**
	 * Builds the publisher once; a HashSet collapses duplicate topic names. Any failure is
	 * rethrown as MonitorAgentConfigException, which makes run() return before polling.
	 */
	void init() throws MonitorAgentConfigException {
		try {
			if (publisher == null) {
				if (log.isDebugEnabled()) {
					log.debug("creating AllstatMsgPublisher instance...");
				}
				HashSet<String> set = new HashSet<String>();
				set.add(statusTopicName);
				set.add(eventTopicName);
				set.add(allstatTopicName);
				publisher = new AllstatMsgPublisher(set, userid, password);
			}

		} catch (Exception e) {
			log.error("ERROR Creating publisher.", e);
			throw new MonitorAgentConfigException(e.toString());
		}
	}

	void shutdown() {
		if (log.isDebugEnabled()) {
			log.debug("Cleaning up ggsci socket...");
		}
		if (ggsci != null) {
			ggsci.close();
		}
		if(log.isDebugEnabled()) {
			log.debug("Cleaning up message publisher...");
		}
		if(publisher != null)
			publisher.disconnect();
	}

	/**
	 * 
	 * @return true if connection worked, false otherwise
	 */
	private boolean createGGSCIConnection() {

		// A non-null ggsci counts as connected; reset() is the only place that nulls it.
		if(ggsci != null) {
			return true;
		}

		try {
			// Timeout is hostWaitSecs plus 90 seconds in milliseconds: interval 30 gives 30000 +
			// 90000 = 120000.
			ggsci = new Connection(getHostName()
					, getMgrPort()
					, (hostWaitSecs * 1000)
					+ (90 * 1000)
					);

			log.info("Got ggsci connection for manager " + commonName);
			reconnectCount = 0;
			setInitialCall(true);
			return true;

		} catch (ConnectException gx) {
			log.error(commonName + " CONNECT ERROR: " + gx.getMessage() +
					". There are " + (MAX_CONNECT_ATTEMPTS - reconnectCount) + " attempts remaining...", gx);

			// Failures 1 to 100 increment the count; the 101st, with reconnectCount at 100, resets
			// and sleeps hostWaitSecs instead.
			if (reconnectCount >= MAX_CONNECT_ATTEMPTS) {
				log.error(commonName
						+ " exceeded max reconnect attempts, thread is reseting: " + gx);
				this.reset();
				log.error("Sleeping HostWaitSecs ("
						+ getHostWaitSecs()
						+ ") so we don't spin so much.");

				try {
					Thread.sleep(getHostWaitSecs() * 1000);
				} catch (InterruptedException e) {
					log.info("Woken while wating to start over");
					if(keepRunning == false)
						return false;
				}
			} else {
				// Below the limit, the failure is counted and clients are told the host is down;
				// publisher exists because run() calls init() first.
				reconnectCount++;
				try {
					if (log.isDebugEnabled()) {
						log.debug("Host is not responding - attempting to send message to clients.");
					}

					publisher.sendHostNotRespondingMessage(commonName
							, getHostName()
							, getMgrPort()
							, statusTopicName
							, allstatTopicName
							);

				} catch (Exception ex) {
					log.error(  "Host is not responding and unable to send messages to client.  Will keep trying."
							  , ex
							  );
				}

			}
			// Both branches return false, so run() skips doProcessing and waits five seconds
			// before retrying.
			return false;
		}
	}
	
	/**
	 * Keeps the previous time when the finder returns null.
	 */
	public void updateFirstErrorTime() {
		Date d = this.getFirstErrorTimeFinder().getFirstErrorTimeFor(this.getCommonName());
		if(d != null)
			this.firstErrorTime = d;
		else
			log.warn("Failed to locate the first error time for: " + this.getCommonName() 
					+ " Will use the first error time we already have: " + this.firstErrorTime);
	}

	/**
	 * Initial call: "ALLSTAT, FIRSTERRORTIME <time>.000000, POLLFREQUENCY 4, WAITSECONDS 10,
	 * MAXERRORS 10000"; later, with hostWaitSecs 30: "ALLSTAT, POLLFREQUENCY 4, WAITSECONDS 30,
	 * MAXERRORS 1000".
	 */
	public String createAllStatCommand() {

		StringBuffer cmdText = new StringBuffer();

		cmdText.append("ALLSTAT, ");

		// the first error time is only sent on the initial call
		if(isInitialCall()) {
			cmdText.append("FIRSTERRORTIME ");
			cmdText.append(df.format(this.firstErrorTime));
			cmdText.append(".000000, ");
		}

		cmdText.append("POLLFREQUENCY ");
		cmdText.append(String.valueOf(this.pollFreq));

		if(isInitialCall()) {
			cmdText.append(", WAITSECONDS 10");
		} else {
			cmdText.append(", WAITSECONDS ");
			cmdText.append(String.valueOf(this.hostWaitSecs));
		}

		if(isInitialCall()) {
			cmdText.append(", MAXERRORS 10000");
		} else { 
			cmdText.append(", MAXERRORS 1000");
		}

		String retVal = cmdText.toString();
		if (log.isDebugEnabled()) {
			log.debug("COMMAND: " + retVal);
		}

		return retVal;

	}



	/**
	 * Polls the manager repeatedly while keepRunning is set.
	 */
	public void run() {
		log.info("Started Monitor Thread: " + this.toString());

		// create the message publisher if we don't have one already.
		try {
			init();
		} catch (Exception e) {
			log.error("Failed to connect to our resources. All done.", e);
			return;
		}

		try {
			while (keepRunning) {
				if(createGGSCIConnection())
					doProcessing();

				// Fixed pause each cycle, even after a failed connect, added to any hostWaitSecs
				// sleep inside the helpers.
				Thread.sleep(5000); // five seconds
				yield();
			}
			log.info("stopping monitor thread for: " + commonName + " due to keepRunning==false.");
		} catch (InterruptedException e) {
			log.info("stopping monitor thread for: " + commonName + " due to Interrupt", e);
		} catch (Exception e) {
			log.info("stopping monitor thread for: " + commonName + " due to Exception", e);
		} finally {
			// Runs on every exit path, including an init failure's early return.
			shutdown();
		}
	}


	private void doProcessing() {
		try {

			Response reply = null;
			StringBuffer xmlText = new StringBuffer();
			String command = createAllStatCommand();

			// reconnect only on the initial call
			ggsci.getOptions().setReconnect(this.initialCall);

			// Issue the command
			reply = ggsci.ggsciCmd(command);
			// Skipped when ggsciCmd throws ConnectException; reset() then sets the flag true
			// again.
			this.setInitialCall(false);

			// A stop requested while the command ran skips reading and publishing.
			if(!keepRunning)
				return;

			// get the first set of data to the buffer
			xmlText.append(reply.getReply().trim());
			// Replies can arrive in chunks; each one is trimmed and concatenated in order.
			while (reply.hasMore()) {
				reply = ggsci.fetchMoreData();
				xmlText.append(reply.getReply().trim());
			}
			// The only validity check is a case-insensitive "<?xml " prefix.
			if(xmlText.toString().toLowerCase().startsWith("<?xml ")) {
				String clean = xmlText.toString();
				if (log.isDebugEnabled()) {
					log.debug("Xml response received - calling publisher bean...");
				}
				try {
					// Publish errors are logged but keep the connection, so the next cycle reuses
					// it.
					publisher.publish(commonName
							, getHostName()
							, getMgrPort()
							, clean
							, statusTopicName
							, eventTopicName
							, allstatTopicName
							);
					if (log.isDebugEnabled()) {
						log.debug("XML Msg Published using Thread=" + this.getName());
					}
				} catch (Exception any) {
					log.error("Failed to publish the allstat response. Will continue monitoring.", any);
				}
			} else {
				log.error("Failed to get a minimally well formed xml document back.  " +
						"Resetting connection to host.  We got back: \n" + xmlText.toString());
				// An interrupt during the following sleep is caught by the general handler below,
				// not by run().
				reset();
				log.error("Sleep for hostWaitSec." + hostWaitSecs);
				Thread.sleep(hostWaitSecs * 1000);
			}
		} catch (ConnectException gx) {
			// Covers ConnectException from the command or from fetchMoreData.
			log.error("Allstat failed.  Reseting connection.", gx);
			this.reset();
			try {
				log.info("Sending host not responding message");
				publisher.sendHostNotRespondingMessage(commonName
						, getHostName()
						, getMgrPort()
						, statusTopicName
						, allstatTopicName
						);
			} catch (Exception ex) {
				log.error("Host is not responding and unable to send messages to client", ex);
			}
		} catch (Exception e) {
			// Other exceptions are logged and the connection is kept for the next cycle.
			log.error(commonName + " ERROR: " + e.getMessage() + " But we don't handle this type.  So keep on going.", e);
		}
	}
	
	/**
	 * Closes and nulls the connection so createGGSCIConnection opens a new one, refreshes
	 * firstErrorTime, and restores initial-call behaviour.
	 */
	private void reset() {
		log.debug("Reseting the monitor thread: " + 
				" Closing ggsci connection, updating firsterrortime and " +
				"resetting counters and flags.");
		if(ggsci != null) {
			ggsci.close();
			ggsci = null;
		}
		this.updateFirstErrorTime();
		this.setInitialCall(true);
		reconnectCount = 0;
	}

	@Override
	public String toString() {
		// Example: "GGSMonitor thread monitoring manager m1 at db1 on port 7809; isAlive returns:
		// true".
		StringBuffer s = new StringBuffer();
		s.append("GGSMonitor thread monitoring manager ");
		s.append(this.commonName);
		s.append(" at ");
		s.append(getHostName());
		s.append(" on port ");
		s.append(getMgrPort());
		s.append("; isAlive returns: ");
		s.append(this.isAlive());
		return s.toString();
	}

	public String getInstanceName() {
		return commonName;
	}

	public int getMgrPort() {
		return mgrPort;
	}

	public int getHostWaitSecs() {
		return hostWaitSecs;
	}


	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			// ignored
		}
	}

	public FirstErrorTimeFinder getFirstErrorTimeFinder() {
		return firstErrorTimeFinder;
	}

	public void setFirstErrorTimeFinder(FirstErrorTimeFinder firstErrorTimeFinder) {
		this.firstErrorTimeFinder = firstErrorTimeFinder;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setMgrPort(int mgrPort) {
		this.mgrPort = mgrPort;
	}

	/**
	 * Read by createAllStatCommand and doProcessing; set by connect, reset and each issued
	 * command.
	 */
	public boolean isInitialCall() {
		return initialCall;
	}

	public void setInitialCall(boolean initialCall) {
		this.initialCall = initialCall;
	}
}
