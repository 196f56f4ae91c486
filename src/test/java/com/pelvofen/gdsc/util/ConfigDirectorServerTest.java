/*
 * Tests the database setup tools on HSQLDB. ConfigDirectorServer is run end to end on a fresh file
 * database and then again on the result. Migration applies XML steps from a temporary folder above
 * the recorded schema version, and DatabaseInstaller is checked to stop at the first failed SQL
 * statement. The shared con field holds the connection each test opens and is closed after every
 * test.
 */
package com.pelvofen.gdsc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schema install of ConfigDirectorServer on an empty HSQLDB file, its rerun, and Migration's steps
 * over the db/Hypersonic schema.
 */
public class ConfigDirectorServerTest {

	/**
	 * Each test gets a fresh folder, which holds the tool's properties, database files, copied
	 * config, and any migration or SQL files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Connection con;

	/**
	 * CURRENT_DB_PROPS_FILE is static, so it is pointed at this test's own folder before each
	 * test.
	 */
	@Before
	public void keepCopyOut() throws Exception {
		// The tool copies its properties file beside the working directory; keep the copy out of the tree.
		ConfigDirectorServer.CURRENT_DB_PROPS_FILE = new File(tmp.getRoot(), "cds_current_db_config.xml").getPath();
	}

	@After
	public void close() throws Exception {
		if (con != null)
			con.close();
	}

	@Test
	public void installsSchemaOnEmptyDatabaseAndFindsItCurrentOnRerun() throws Exception {
		File db = new File(tmp.getRoot(), "db/gdsc");
		// With shutdown=true, HSQLDB shuts the database down when its last connection closes,
		// which writes the files out.
		String url = "jdbc:hsqldb:file:" + db.getPath() + ";shutdown=true";
		Properties p = new Properties();
		p.setProperty("director.home", tmp.getRoot().getPath());
		// The driver jar path is taken from where the HSQLDB driver class was loaded, so the tool
		// uses the same driver as the test.
		p.setProperty("jdbc.driver.jar", new File(org.hsqldb.jdbcDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		p.setProperty("jdbc.driver.apiversion", "4");
		p.setProperty("jdbc.driver.class", "org.hsqldb.jdbcDriver");
		p.setProperty("jdbc.url", url);
		p.setProperty("jdbc.username", "sa");
		p.setProperty("jdbc.password", "");
		File props = new File(tmp.getRoot(), "cds.properties");
		FileOutputStream out = new FileOutputStream(props);
		p.store(out, null);
		out.close();

		// runTool captures everything the tool prints; the messages checked here belong to the
		// install path taken when no version table exists.
		String first = runTool(props);
		assertTrue(first, first.contains("No version table so attempting an install of the base schema."));
		assertTrue(first, first.contains("Database schema installed."));
		// The tool's own process ends with System.exit: the schema must be on disk by then.
		String script = new String(Files.readAllBytes(new File(db.getPath() + ".script").toPath()));
		assertTrue(script, script.contains("CREATE MEMORY TABLE PUBLIC.ACCOUNT("));

		con = DriverManager.getConnection(url, "sa", "");
		assertVersion("1.2.1.0", "003");
		PreparedStatement ps = con.prepareStatement("SELECT PASSWORDHASH FROM ACCOUNT WHERE USERID = ?");
		ps.setString(1, "admin");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		// The seeded admin row must hold exactly this stored hash string, prefix included.
		assertEquals("{SHA-1}0DPiKuNIrrVmD8IUCuw1hQxNqZc=", rs.getString(1));

		// The rerun finds the version table and makes no change; the properties copy must exist at
		// the temporary path set in keepCopyOut.
		String second = runTool(props);
		assertTrue(second, second.contains("No migration required."));
		assertTrue(new File(ConfigDirectorServer.CURRENT_DB_PROPS_FILE).exists());
	}

	@Test
	public void appliesMigrationsAboveTheSchemaVersion() throws Exception {
		// Each test uses its own named in-memory database, so each migration test starts from its
		// own schema.
		installed("jdbc:hsqldb:mem:migratestep");
		// The file named after the current version stands for the schema as it is and is not run.
		write("migrate-1.2.1.0.xml", "1.2.1.0", "003", "CREATE TABLE GDSCVERS(VERSION VARCHAR(32))");
		write("migrate-1.2.2.0.xml", "1.2.2.0", "004", "ALTER TABLE HOSTINFO ADD COLUMN NOTES VARCHAR(255)");

		// Migration reads its step files from the temporary folder and is given the current
		// version and build.
		new Migration(tmp.getRoot().getPath()).doMigration(con, "1.2.1.0", "003");

		con.createStatement().execute("SELECT NOTES FROM HOSTINFO");
		assertVersion("1.2.2.0", "004");
	}

	@Test
	public void failedRequiredStepStopsTheMigration() throws Exception {
		installed("jdbc:hsqldb:mem:migratefail");
		write("migrate-1.2.2.0.xml", "1.2.2.0", "004", "ALTER TABLE NOSUCHTABLE ADD COLUMN NOTES VARCHAR(255)");
		write("migrate-1.2.3.0.xml", "1.2.3.0", "005", "ALTER TABLE HOSTINFO ADD COLUMN NOTES VARCHAR(255)");

		try {
			new Migration(tmp.getRoot().getPath()).doMigration(con, "1.2.1.0", "003");
			fail("a failed required step must stop the migration");
		} catch (Exception expected) {
		}
		assertVersion("1.2.1.0", "003");
	}

	@Test
	public void failedInstallStatementStopsTheInstall() throws Exception {
		// The installer is given the temporary folder holding three scripts: create_tables repeats
		// a CREATE, so its second statement fails, while create_indexes would create T2 if it ran.
		con = DriverManager.getConnection("jdbc:hsqldb:mem:installfail", "sa", "");
		script("create_tables.sql", "CREATE TABLE T1(A INT);\nCREATE TABLE T1(A INT);\n");
		script("create_indexes.sql", "CREATE TABLE T2(A INT);\n");
		script("insert_data.sql", "");
		try {
			DatabaseInstaller.installDatabase(con, tmp.getRoot().getPath());
			fail("the install went on past a failed statement");
		} catch (SQLException expected) {
		}
		// T2 must not exist, which shows the install stopped before the index script.
		try {
			con.createStatement().execute("SELECT A FROM T2");
			fail("a later script ran");
		} catch (SQLException expected) {
		}
	}

	/**
	 * Runs processArg with the properties path, then categorize, then startDBSetup, in that order,
	 * while System.out goes to a buffer; the finally block restores the stream even when a step
	 * throws.
	 */
	String runTool(File props) throws Exception {
		ConfigDirectorServer cds = new ConfigDirectorServer();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			cds.processArg(props.getPath(), null);
			cds.categorize();
			cds.startDBSetup();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	void installed(String url) throws Exception {
		con = DriverManager.getConnection(url, "sa", "");
		DatabaseInstaller.installDatabase(con, new File("db/Hypersonic").getCanonicalPath());
		SchemaVersionUtil.setVersionInfo(con, "1.2.1.0", "003");
	}

	void script(String name, String text) throws Exception {
		FileWriter w = new FileWriter(new File(tmp.getRoot(), name));
		w.write(text);
		w.close();
	}

	/**
	 * Writes a migration file with version and build attributes and a single required up step
	 * holding the given SQL.
	 */
	void write(String name, String version, String build, String sql) throws Exception {
		script(name, "<gdscmigrate version=\"" + version + "\" build=\"" + build + "\" description=\"test step\">\n"
				+ "  <up description=\"the step\" required=\"true\">" + sql + "</up>\n</gdscmigrate>\n");
	}

	/**
	 * Reads the version row through SchemaVersionUtil and compares both the version and the build.
	 */
	void assertVersion(String version, String build) throws Exception {
		SchemaVersionUtil.VersionInfo v = SchemaVersionUtil.getCurrentVersionFromDB(con);
		assertEquals(version, v.version);
		assertEquals(build, v.build);
	}
}
