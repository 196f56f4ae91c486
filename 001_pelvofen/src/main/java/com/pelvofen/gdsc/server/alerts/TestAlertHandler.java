/*
 * Handles alerts by logging them at info level and nothing more: the count of matching elements,
 * the text message and each handler arg as a key = value line.
 */
package com.pelvofen.gdsc.server.alerts;

import com.pelvofen.gdsc.common.ex.GDSCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TestAlertHandler implements AlertHandler {

	private transient Logger log = Logger.getLogger(TestAlertHandler.class);
	
	public void handleAlert(String hostName, String alertName, List matchingElements, String textMsg, Map handlerArgs) throws GDSCException {
		log.info("# # # # # # RECEIVED ALERT TO BE HANDLED # # # # # # ");
		log.info("#   Element count: " + matchingElements.size());
		log.info("#   Text Msg: " + textMsg);
		log.info("#   Custom Arguments: ");
		for (Iterator i = handlerArgs.keySet().iterator(); i.hasNext() ; ) {
			String key = (String)i.next();
			log.info("#      " + key + " = " + (String)handlerArgs.get(key));
		}
		log.info("# # # # # # # # # # # # # # # # # # # # # # # # # # # ");
	}
	
	/**
	 * The two names are fixed and are not read by handleAlert, which logs whatever args it is
	 * given.
	 */
	public List getRequiredArgNames() throws GDSCException {
		ArrayList retval = new ArrayList();
		
		retval.add("arg1");
		retval.add("arg2");
		
		return retval;
	}

}
