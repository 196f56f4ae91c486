package com.pelvofen.gdsc.server.alerts;

import com.pelvofen.gdsc.common.ex.GDSCException;

import java.util.List;
import java.util.Map;

/**
 * Contract for alert callbacks. An implementation gets the matching statistics elements, a
 * readable text and its own argument map, and reports the names of the arguments it requires.
 */
public interface AlertHandler {
	/**
	 * Callback used to handle a given alert.
	 * 
	 * @param hostName The name of the host that caused the alert to be triggered.
	 * @param alertName The name of the alert that was triggered.
	 * @param matchingElements A list of JDOM Element instances representing statistics elements from the agent
	 * that matched the criteria for the alert.
	 * @param textMsg A textual version of the elements intended to be a human-readable form of the alert
	 * for passive forms of notification.
	 * @param handlerArgs A map of String arg-name -> String arg-value pairs.
	 * @throws GDSCException On error handling the alert.
	 */
	public void handleAlert(String hostName, String alertName, List matchingElements, String textMsg, Map handlerArgs)
		throws GDSCException;
	
	/**
	 * Returns a list of arg-names for required arguments that the handler impl needs.
	 * 
	 * @return A list of arg-names for required arguments that the handler impl needs.
	 * @throws GDSCException On error getting the required arg names.
	 */
	public List getRequiredArgNames() throws GDSCException;
}
