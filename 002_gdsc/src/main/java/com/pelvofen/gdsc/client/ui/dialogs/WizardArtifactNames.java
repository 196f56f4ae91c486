package com.pelvofen.gdsc.client.ui.dialogs;

/**
 * This class is used to keep the attribute names used by the 
 * various wizards in a little better order. 
 *
 */
public class WizardArtifactNames
{

	/**
	 * Private constructor: only the static name constants are meant to be used.
	 */
	private WizardArtifactNames(){}
	
	/**
	 * Every key is prefixed with this class name so wizard attributes cannot clash with other
	 * context keys.
	 */
	public static String CLASSNAME = WizardArtifactNames.class.getName();
	
	// the Replicator type we are managing with this wizard
	public static String ARTIFACT_REPLICATOR = CLASSNAME + ".REPLICATOR";
	public static String ARTIFACT_EXTRACTOR = CLASSNAME + ".EXTRACTOR";
	public static String ARTIFACT_QUEUE = CLASSNAME + ".QUEUE";
	public static String ARTIFACT_SORT_QUEUE = CLASSNAME + ".SORTQUEUE";
	
	// the E1 trail and E2 extract
	public static String ARTIFACT_E1_TRAIL = CLASSNAME + ".E1TRAIL";
	public static String ARTIFACT_E2_EXTRACT = CLASSNAME + ".E2EXTRACT";
	
	// the VAM and REP GROUP
	public static String ARTIFACT_REPGROUP = CLASSNAME + ".REPGROUP";
	public static String ARTIFACT_VAM_PARAMS = CLASSNAME + ".VAMPARAMS";
	
	// parameters needed to configure a teradata deploy
	public static String ARTIFACT_TERA_CONFIG = CLASSNAME + ".TERA_CONFIG";

	// set true as an artifact if the wizard is in Teradata configuration mode
	public static String IS_TERADATA_WIZARD = CLASSNAME + ".IS_TERA_WIZARD";
	// set true as an artifact if the VAM is a generic VAM
	public static String IS_GENERIC_VAM = CLASSNAME + ".IS_GENERIC_VAM";
	
	// used to track the extract name during configuration
	public static String EXTRACT_NAME = CLASSNAME + ".EXTRACT_NAME";
	
	// a complete list of all static artifacts
	public static String[] ALL_ARTIFACTS = {
		ARTIFACT_REPLICATOR, ARTIFACT_EXTRACTOR, ARTIFACT_QUEUE, ARTIFACT_SORT_QUEUE, 
		ARTIFACT_E1_TRAIL, ARTIFACT_E2_EXTRACT, ARTIFACT_REPGROUP, ARTIFACT_VAM_PARAMS, 
		ARTIFACT_TERA_CONFIG, IS_TERADATA_WIZARD, IS_GENERIC_VAM, EXTRACT_NAME
	};
	
}
