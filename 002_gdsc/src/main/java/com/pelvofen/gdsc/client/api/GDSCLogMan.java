/*
 * Client-side facade over a remote GGLogManager session bean for paging through log entries,
 * reading chart statistics and acknowledging entries. connect() lazily looks up and creates the
 * bean stub, each public method calls it before delegating, and a RemoteException clears the stub
 * so the next call reconnects. disconnect() removes the bean and clears the field.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogEntryRange;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManager;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManagerHome;

import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class GDSCLogMan {
	
	
	transient Logger log = Logger.getLogger(GDSCLogMan.class);

	/**
	 * Remote stub; null means not connected, and connect() rebuilds it whenever it finds null.
	 */
	GGLogManager logMan;
	Properties props;
	
	/**
	 * Public, unlike the other two client managers' constructors, and it connects at once, so an
	 * unreachable server fails construction with GDSCTransportException.
	 */
	public GDSCLogMan(Properties jndiProps)
		throws GDSCException
	{
		this.props=jndiProps;
		connect();
	}

   /**
    * Delegates to the remote acknowledgeLogEntry with the user id and entry unchanged.
    */
   public void acknowledgeEvent(String userid,
   		GDSCLogEntry entry) throws GDSCException{
		try{
			connect();
			logMan.acknowledgeLogEntry(userid,entry);
		 } catch (java.rmi.RemoteException re) {
		 	// Clearing the stub forces a fresh lookup and create on the next call; only
		 	// RemoteException is caught.
		 	logMan=null;
		 	log.error("Coulnd't connect to app server", re);
		 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		 }
   	}
    
    /**
     * The URI and measure are passed through as given; how the measure selects the statistics is
     * decided on the server.
     */
    public List getStatsForChart(
    		GDSCURI uri, int measure)
    		throws GDSCException{
	 try{
		connect();
		return logMan.getStatsForChart(uri, measure);
	 } catch (java.rmi.RemoteException re) {
	 	logMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}

    /**
     * First and last pages need only the filter, while next and previous pages also take the
     * current range, so the caller keeps the range of the page it is showing and passes it back
     * with the same filter.
     */
    public List firstPageOfLog(GDSCLogFilter filter)throws GDSCException{
	 try{
		connect();
		return logMan.getFirstPageOfLog(filter);
	 } catch (java.rmi.RemoteException re) {
	 	logMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}

    public List lastPageOfLog(GDSCLogFilter filter)throws GDSCException{
	 try{
		connect();
		return logMan.getLastPageOfLog(filter);
	 } catch (java.rmi.RemoteException re) {
	 	logMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}

	public List nextPageOfLog(GDSCLogEntryRange currentRange, GDSCLogFilter filter)
		throws GDSCException{
	 try{
		connect();
		return logMan.getNextPageOfLog(currentRange, filter);
	 } catch (java.rmi.RemoteException re) {
	 	logMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}

	public List prevPageOfLog(GDSCLogEntryRange currentRange, GDSCLogFilter filter)
		throws GDSCException{
	 try{
		connect();
		return logMan.getPrevPageOfLog(currentRange, filter);
	 } catch (java.rmi.RemoteException re) {
	 	logMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	
	/**
	 * Takes the same range and filter pair as the paging calls and returns the server's answer
	 * unchanged.
	 */
	public boolean isFirstPage(GDSCLogEntryRange range, GDSCLogFilter filter)
		throws GDSCException{
	 try{
		connect();
		return logMan.isFirstPage(range, filter);
	 } catch (java.rmi.RemoteException re) {
	 	logMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	
	
	
	
	
	/**
	 * Looks up GGLogManager, narrows the home and creates a bean only when no stub is held; on any
	 * failure only the message is kept in the thrown exception, and the field stays null so the
	 * next call retries.
	 */
	private final void connect()
		throws GDSCException
	{
		try{
			if(logMan==null){
				InitialContext ctx = new InitialContext(props);
				Object obj = ctx.lookup("GGLogManager");
				GGLogManagerHome logHome = (GGLogManagerHome)PortableRemoteObject.narrow(obj, GGLogManagerHome.class);
				logMan=logHome.create();
			}
		}catch(Exception e){
			log.error("Couln't connect to app server", e);
			throw new GDSCTransportException ("Couldn't connect to app server: " + e.getMessage());
		}
	}
	
	/**
	 * Does nothing when already disconnected; if remove() throws, the warning is logged, the
	 * exception is swallowed and the stub is kept.
	 */
	public void disconnect(){
		try{
			if(logMan != null){
				logMan.remove();
				logMan=null;
			}
		} catch (Exception e){
			log.warn("disconnecting", e);
		}
	}

	

	
}
