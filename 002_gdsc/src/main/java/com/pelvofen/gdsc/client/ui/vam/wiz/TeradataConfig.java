/*
 * A serializable holder for Teradata VAM options, with a plain getter and setter pair for each
 * field. isCreateINI has no field of its own and is derived from whether an INI file name is set.
 */
package com.pelvofen.gdsc.client.ui.vam.wiz;

import java.io.Serializable;
import java.util.Properties;

/**
 * Configuration options for Teradata VAM
 */
public class TeradataConfig implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 7274075833623093384L;
	/**
	 * The setter stores the given Properties reference as is.
	 */
	private Properties additionalVAMOptions;
	private String tamDLL;
	private boolean maxProtection;
	private String iniFile;
	private String rsgNode;
	private String callbackLib;

	public Properties getAdditionalVAMOptions() {
		return additionalVAMOptions;
	}

	public void setAdditionalVAMOptions(Properties additionalVAMOptions) {
		this.additionalVAMOptions = additionalVAMOptions;
	}

	public String getTamDLL() {
		return tamDLL;
	}

	public void setTamDLL(String tamDLL) {
		this.tamDLL = tamDLL;
	}

	public boolean isMaxProtection() {
		return maxProtection;
	}

	public void setMaxProtection(boolean maxProtection) {
		this.maxProtection = maxProtection;
	}

	public boolean isCreateINI() {
		// True for any non-null name, including an empty string; setIniFile(null) is the only way
		// to make it false.
		return getIniFile() != null;
	}

	public String getRsgNode() {
		return rsgNode;
	}

	public void setRsgNode(String rsgNode) {
		this.rsgNode = rsgNode;
	}

	public String getCallbackLib() {
		return callbackLib;
	}

	public void setCallbackLib(String callbackLib) {
		this.callbackLib = callbackLib;
	}

	public String getIniFile() {
		return iniFile;
	}

	public void setIniFile(String iniFile) {
		this.iniFile = iniFile;
	}

}
