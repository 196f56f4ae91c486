/*
 * Checks that parameter-file text survives a parse by GDSCBuilder and a write by
 * GDSCParamStringWriter, both built with the same version, platform and database codes. The
 * extract test inspects the parsed model and then the written text. The replicat tests check only
 * the written text, and the longest one writes a file twice to show the second pass changes
 * nothing.
 */
package com.pelvofen.gdsc.server.paramio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCURI;

import org.junit.Test;

/**
 * The parameter-file read and write path: GDSCBuilder parses a file into a container, and
 * GDSCParamStringWriter writes the container back as parameter-file text.
 */
public class ParamFileRoundTripTest
{
	/**
	 * A five-line extract file whose group name is in lower case; the checks expect that name
	 * upper-cased in the model.
	 */
	static final String PARAMS = "EXTRACT exta\n"
			+ "USERID ggs, PASSWORD secret\n"
			+ "RMTHOST target1, MGRPORT 7809\n"
			+ "RMTTRAIL ./dirdat/aa\n"
			+ "TABLE scott.emp;\n";

	@Test
	public void extractFileIsReadAndWrittenBack() throws Exception
	{
		GDSCBuilder builder = new GDSCBuilder("8.0", "UNIX", "ORA");
		GDSCContainer cont = builder.build(GDSCURI.EXTRACT_TYPE, "src1", 7809, PARAMS);

		GDSCExtractor ext = (GDSCExtractor) cont.getValue();
		assertEquals("EXTA", ext.getURI().getName());
		assertEquals("ggs", ext.getSourceDBCredentials().getUsername());
		assertEquals("secret", ext.getSourceDBCredentials().getPassword());
		// Exactly one data store URI must result from this file, which names a single remote
		// trail.
		assertEquals(1, ((GDSCExtContainer) cont).getDataStoreURIs().size());

		String text = new GDSCParamStringWriter("8.0", "UNIX", "ORA").write(cont);
		System.out.println(text);
		// The writer emits keywords in lower case, as the exact-case checks in a later test show,
		// so these checks upper-case the text before matching.
		String upper = text.toUpperCase();
		assertTrue(text, upper.contains("EXTRACT EXTA"));
		assertTrue(text, upper.contains("USERID GGS, PASSWORD SECRET"));
		assertTrue(text, upper.contains("RMTHOST TARGET1, MGRPORT 7809"));
		assertTrue(text, upper.contains("RMTTRAIL ./DIRDAT/AA"));
		assertTrue(text, upper.contains("TABLE SCOTT.EMP;"));
	}

	@Test
	public void replicatMapsKeepTheirTargetsAndCredentials() throws Exception
	{
		String params = "REPLICAT repa\n"
				+ "USERID tgt, PASSWORD pw\n"
				+ "DISCARDFILE ./dirrpt/repa.dsc, PURGE\n"
				+ "MAP scott.emp, TARGET hr.emp;\n";
		// The text is upper-cased before matching, so keyword case does not affect these checks.
		String text = roundTrip(GDSCURI.REPLICAT_TYPE, params).toUpperCase();
		assertTrue(text, text.contains("USERID TGT, PASSWORD PW"));
		assertTrue(text, text.contains("DISCARDFILE ./DIRRPT/REPA.DSC, PURGE"));
		assertTrue(text, text.contains("MAP SCOTT.EMP, TARGET HR.EMP;"));
	}

	@Test
	public void aReplicatFileWrittenTwiceKeepsItsMapsDefinitionsAndMacroAndAVamLineItsCase() throws Exception
	{
		// A SQLEXEC clause with a quoted query and a bind parameter; after the lower-cased
		// keyword, the writer must reproduce it unchanged.
		String sqlexec = "(ID lookup, QUERY \"select d from t where c = :p\", PARAMS (p = code))";
		String params = "REPLICAT repa\n"
				+ "USERID tgt, PASSWORD pw\n"
				+ "ASSUMETARGETDEFS\n"
				+ "SOURCEDEFS ./dirdef/src.def\n"
				+ "MACRO #make_date\nPARAMS (#year, #month, #day)\nBEGIN\n@DATE(\"YYYY-MM-DD\", \"YY\", #year)\nEND;\n"
				+ "MAP HR.EMP, TARGET HR.EMP, COLMAP (USEDEFAULTS, ENAME = NAME);\n"
				+ "MAP HR.DEPT, TARGET HR.DEPT;\n"
				+ "MAP scott.emp, TARGET hr.emp, SQLEXEC " + sqlexec + ";\n";
		// The first pass normalizes the text; feeding that output back in must give identical
		// text, which shows the written form is stable.
		String first = roundTrip(GDSCURI.REPLICAT_TYPE, params);
		assertEquals(first, roundTrip(GDSCURI.REPLICAT_TYPE, first));
		// These exact-case checks show that keywords are written in lower case while table names,
		// column mappings, the macro body and the SQLEXEC clause keep their case; the writer also
		// puts a space after begin, before the newline.
		assertTrue(first, first.contains("\nassumetargetdefs\n"));
		assertTrue(first, first.contains("\nsourcedefs ./dirdef/src.def\n"));
		assertTrue(first, first.contains("begin \n@DATE(\"YYYY-MM-DD\", \"YY\", #year)\nend;"));
		assertTrue(first, first.contains("map HR.EMP, target HR.EMP, colmap (USEDEFAULTS, ENAME = NAME);"));
		assertTrue(first, first.contains("map HR.DEPT, target HR.DEPT;"));
		assertTrue(first, first.contains("map scott.emp, target hr.emp, sqlexec " + sqlexec + ";"));

		String vam = "VAM /opt/Teradata/TAM/libTam.so, PARAMS (iniFile, dirprm/TCX1.ini, callbackLib, /opt/Teradata/libCallback.so)";
		// A VAM line in an extract file must keep its library path and its PARAMS list in their
		// original case.
		String ext = roundTrip(GDSCURI.EXTRACT_TYPE, "EXTRACT tcx1\n" + vam + "\n");
		assertTrue(ext, ext.contains("/opt/Teradata/TAM/libTam.so"));
		assertTrue(ext, ext.contains("iniFile, dirprm/TCX1.ini, callbackLib, /opt/Teradata/libCallback.so"));
	}

	/**
	 * Parses and writes with the fixed codes 8.0, UNIX and ORA, so every test here runs the same
	 * configuration.
	 */
	static String roundTrip(String type, String params) throws Exception
	{
		GDSCContainer cont = new GDSCBuilder("8.0", "UNIX", "ORA").build(type, "tgt1", 7809, params);
		return new GDSCParamStringWriter("8.0", "UNIX", "ORA").write(cont);
	}
}
