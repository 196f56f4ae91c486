package com.pelvofen.gdsc.server.paramio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import org.junit.Test;

/**
 * The parameter-file read and write path: GDSCBuilder parses a file into a container, and
 * GDSCParamStringWriter writes the container back as parameter-file text.
 */
public class ParamFileRoundTripTest
{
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
		assertEquals(1, ((GDSCExtContainer) cont).getDataStoreURIs().size());

		String text = new GDSCParamStringWriter("8.0", "UNIX", "ORA").write(cont);
		System.out.println(text);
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
		GDSCContainer cont = new GDSCBuilder("8.0", "UNIX", "ORA").build(GDSCURI.REPLICAT_TYPE, "tgt1", 7809, params);
		String text = new GDSCParamStringWriter("8.0", "UNIX", "ORA").write(cont).toUpperCase();
		assertTrue(text, text.contains("USERID TGT, PASSWORD PW"));
		assertTrue(text, text.contains("DISCARDFILE ./DIRRPT/REPA.DSC, PURGE"));
		assertTrue(text, text.contains("MAP SCOTT.EMP, TARGET HR.EMP;"));
	}

	@Test
	public void aMapsSqlexecAndAMacroAreReadAndWrittenBack() throws Exception
	{
		String sqlexec = "(ID lookup, QUERY \"select d from t where c = :p\", PARAMS (p = code))";
		String params = "REPLICAT repa\n"
				+ "USERID tgt, PASSWORD pw\n"
				+ "MACRO #make_date\nPARAMS (#year, #month, #day)\nBEGIN\n@DATE(\"YYYY-MM-DD\", \"YY\", #year)\nEND;\n"
				+ "MAP scott.emp, TARGET hr.emp, SQLEXEC " + sqlexec + ";\n";
		GDSCContainer cont = new GDSCBuilder("8.0", "UNIX", "ORA").build(GDSCURI.REPLICAT_TYPE, "tgt1", 7809, params);
		String text = new GDSCParamStringWriter("8.0", "UNIX", "ORA").write(cont);
		assertTrue(text, text.contains("map scott.emp, target hr.emp, sqlexec " + sqlexec + ";"));

		GDSCContainer back = new GDSCBuilder("8.0", "UNIX", "ORA").build(GDSCURI.REPLICAT_TYPE, "tgt1", 7809, text);
		GDSCParam macroBack = (GDSCParam) back.getValue().getParams("macro").get(0);
		assertEquals("#make_date", macroBack.getValue());
		assertEquals("(#year, #month, #day)", macroBack.getAttrValue("params"));
		assertEquals("@DATE(\"YYYY-MM-DD\", \"YY\", #year)", macroBack.getAttrValue("begin").trim());
		assertTrue(text, new GDSCParamStringWriter("8.0", "UNIX", "ORA").write(back).contains("sqlexec " + sqlexec + ";"));
	}
}
