/*
 * Command-line tool that reconfigures an installed server tree from a properties file named on the
 * command line. main hands the first argument to processArg, which handles the help, port-test and
 * saved-config flags, loads the properties into the shared props field and resolves the config,
 * deploy and conf locations under director.home. categorize then derives a database label from the
 * JDBC URL, and three setup steps run in a fixed order: set the HTTP port in the server.xml file,
 * copy a parameter dictionary, then test the JDBC connection and install or migrate the schema.
 * Separate methods can also fill in database-specific templates inside the deployed ear and deploy
 * directory, reading the same props and File fields. processArg must run first, because every
 * later step reads the state it sets.
 */
package com.pelvofen.gdsc.util;

import com.pelvofen.gdsc.common.util.Versions;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * Implements FilenameFilter so rewriteEar can pass this object to listFiles and get back only the
 * ear files that accept matches.
 */
public class ConfigDirectorServer implements FilenameFilter {

    /**
     * Keys looked up in the loaded properties; printUsage lists the same keys, so adding a key
     * means updating both places.
     */
    static String DIRECTOR_HOME = "director.home";
    static String HTTP_PORT = "http.port";
    static String JDBC_DRIVER_JAR = "jdbc.driver.jar";
    static String JDBC_DRIVER_APIVERSION = "jdbc.driver.apiversion";
    static String JDBC_DRIVER_CLASS = "jdbc.driver.class";
    static String JDBC_URL = "jdbc.url";
    static String JDBC_USERNAME = "jdbc.username";
    static String JDBC_PASSWORD = "jdbc.password";
    static String JDBC_TEST = "jdbc.testconnection";
    static String PARAM_DICT = "param.dict";
    /**
     * Fallback passed with director.home lookups, although processArg already exits when that key
     * is missing.
     */
    static String DEFAULT_DIRECTOR_HOME = "..";

    /**
     * These paths are joined to director.home with new File(parent, child), which resolves a child
     * that starts with a separator relative to the parent rather than as an absolute path.
     */
    static String _TOMCAT_SERVICE = "/jboss/server/gdsc/deploy/jbossweb-tomcat50.sar/server.xml";
    static String _DEPLOY_DIR = "/jboss/server/gdsc/deploy";
    static String _CONF_DIR = "/jboss/server/gdsc/conf";
    static String _PARAMDICT_FILE = "param-dict.xml";
    /**
     * Label set by categorize and used as a directory name by getPathToDBScripts; it stays null
     * when no jdbc.url is given.
     */
    private String currentDatabaseType = null;

    File tomcatServiceFile = null;
    File deployDir = null;
    File confDir = null;

    /**
     * One 100 KB buffer shared by every moveData call on this instance, so two copies must not run
     * on one instance at the same time.
     */
    byte[] _databuff = new byte[1024 * 100];

    /**
     * Replaced in processArg by the result of loadProperties, which loads into this same object
     * and returns it.
     */
    Properties props = new Properties();

    /**
     * Path of the properties file that was loaded; createCurrentDbConfigFile copies it once a test
     * connection succeeds.
     */
    private String propsFile;

    /**
     * Relative to the working directory; it is written after a successful connection test and read
     * back when --use-current-db-config is passed.
     */
    static String CURRENT_DB_PROPS_FILE = "cds_current_db_config.xml";

    /**
     * Matches the literal ${SCHEMA}; rewriteJar replaces each match with the upper-cased username
     * plus a dot, so with username gdsc the text ${SCHEMA}USERS becomes GDSC.USERS.
     */
    Pattern schemaPattern = Pattern.compile("\\$\\{SCHEMA\\}");

    /**
     * Only prints the help text to standard output; callers decide whether to exit afterwards.
     */
    public void printUsage() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nConfigureDirectorServer Tool -- " + Versions.getStringForUsers()
                + "\n");
        sb.append("Acme Software (c)2007");
        sb.append("\n\n");
        sb.append("Usage is: java  -jar cds.jar <property file>\n");
        sb.append("\tProperty file can contain:\n");
        sb.append("\t\t" + DIRECTOR_HOME
                + "=<path to installation directory>\tThis is required.\n");
        sb.append("\t\t"
                + HTTP_PORT
                + "=<port number>\tThe port the webserver should listen on.\n");
        sb.append("\t\t"
                + PARAM_DICT
                + "=\"<path to new param dictionary file>\"\tInsert the given param dictionary into the system (restart required).\n");
        sb.append("\t\t"
                + JDBC_DRIVER_JAR
                + "=\"<path to jdbc driver jar>\"\tThe jar with the jdbc driver to use.\n");
        sb.append("\t\t"
                + JDBC_DRIVER_APIVERSION
                + "=\"<major jdbc version number>\"\tThe major jdbc version nubmer that this driver supports.\n");
        sb.append("\t\t"
                + JDBC_DRIVER_CLASS
                + "=\"<full driver classname>\"\tThe full classname of the jdbc driver.\n");
        sb.append("\t\t" + JDBC_URL
                + "=\"<driver url>\"\tThe jdbc url for the driver.\n");
        sb.append("\t\t" + JDBC_USERNAME
                + "=\"<username>\"\tThe username to log into the database.\n");
        sb
                .append("\t\t"
                        + JDBC_PASSWORD
                        + "=\"<password>\"\tThe password to login to the database (stored in clear text!).\n");
        sb
                .append("\t\t"
                        + JDBC_TEST
                        + "=\"true | false\"\tTest the connection before attempting switch. Optional. Default is true.\n");
        sb
                .append("\tAll jdbc properties (except testconnection) are required before the jdbc driver can be configured.\n\n");
        sb
                .append("Alternate Options: java -jar cds.jar -pt <port property file> \tTests if director servers ports are in use.\n");

        sb
                .append("                   java -jar cds.jar --use-current-db-config \tWill use last valid db config settings in file: "
                        + CURRENT_DB_PROPS_FILE+ "\n");
        
        System.out.println(sb.toString());
    }

    /**
     * Delegates the port checks to PortTesterHelper and prints each entry of its result list on
     * its own line.
     */
    private void testPorts(String fileName) throws Exception {
        PortTesterHelper helper = new PortTesterHelper(fileName);
        helper.test();
        ArrayList retVal = helper.getResults();
        for (int index = 0; index < retVal.size(); index++) {
            System.out.println(retVal.get(index));
        }
    }

    /**
     * Properties.load treats a backslash as an escape character, so on Windows the stream is
     * filtered to turn each backslash into a forward slash first; a value written as C:\gdsc\lib
     * arrives as C:/gdsc/lib. The filter applies to every value in the file, passwords included. A
     * failed load is only printed, and whatever props held is returned, so processArg's
     * director.home check is what stops the run.
     */
    private Properties loadProperties(String fileName) {
        try {
            String platform = System.getProperty("os.name").toLowerCase();
            if (platform.indexOf("win") >= 0) {
                System.out.println("Running on windows so filtering '\\' from cds files. ");
                class MyFilterInputStream extends FilterInputStream {

                    public MyFilterInputStream(InputStream in) {
                        super(in);
                    }

                    /**
                     * Byte 92 is the ASCII backslash and 47 the forward slash; the single-byte
                     * read applies the same translation as the bulk reads below.
                     */
                    public int read() throws IOException {
                        int c = super.read();
                        if (c == 92)
                            return 47;
                        return c;
                    }

                    /**
                     * Properties.load may read in blocks, so the array variants translate too;
                     * they scan the whole array b after each read.
                     */
                    public int read(byte[] b) throws IOException {
                        int out = super.read(b);
                        for (int i = 0; i < b.length; i++) {
                            if (b[i] == 92)
                                b[i] = 47;
                        }

                        return out;
                    }

                    public int read(byte[] b, int off, int len) throws IOException {
                        int out = super.read(b, off, len);
                        for (int i = 0; i < b.length; i++) {
                            if (b[i] == 92)
                                b[i] = 47;
                        }

                        return out;
                    }
                }

                props.load(new MyFilterInputStream(new FileInputStream(fileName)));
            } else {
                props.load(new FileInputStream(fileName));
            }
        } catch (Exception e) {
            System.out.println("Couldn't load properties from file '" + fileName + "'. Problem is: " + e.getMessage());
            e.printStackTrace();
        }

        return props;
    }

    /**
     * fileName is the first command-line argument and portFile the second, which only the -pt
     * option uses. Options are matched with startsWith, so any argument beginning with -h prints
     * help. With -pt the method returns before loading properties, and main's later steps then
     * find every key missing and return without doing anything.
     */
    public void processArg(String fileName, String portFile) throws Exception {

        if (fileName.startsWith("-h")) {
            printUsage();
            System.exit(0);
        }

        if (fileName.startsWith("--help")) {
            printUsage();
            System.exit(0);
        }

        if (fileName.startsWith("-pt")) {
            testPorts(portFile);
            return;
        }
             
        // The saved settings file then goes through the same load and checks as any other
        // properties file.
        if (fileName.startsWith("--use-current-db-config")) {
            fileName = CURRENT_DB_PROPS_FILE;
        }
        
        props = loadProperties(fileName);
        setPropsFile(fileName);

        // A run without director.home cannot locate any target file, so it exits with status 1
        // after printing help.
        if (props.getProperty(DIRECTOR_HOME) == null) {
            System.out.println("The " + DIRECTOR_HOME + " property is required.");
            printUsage();
            System.exit(1);
        }

        String directorHomeDir = props.getProperty(DIRECTOR_HOME, DEFAULT_DIRECTOR_HOME);

        // The canonical path is only printed for the user; a failure to resolve it is reported and
        // the run continues.
        try {
            File homeDir = new File(directorHomeDir);
            System.out.println("Canonicaly: " + homeDir.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These File fields are read by startHttpSetup, startParamDictSetup and the deploy and
        // rewrite methods, so those methods need processArg to have run first.
        tomcatServiceFile = new File(directorHomeDir, _TOMCAT_SERVICE);
        deployDir = new File(directorHomeDir, _DEPLOY_DIR);
        confDir = new File(directorHomeDir, _CONF_DIR);
    }

    public void categorize() {

        String url = props.getProperty(JDBC_URL);
        if (url == null)
            return;

        if (url.indexOf("mysql") >= 0) {

            setCurrentDatabaseType("My SQL");

        } else if (url.indexOf("hsqldb") >= 0) {

            setCurrentDatabaseType("Hypersonic");

        } else if (url.indexOf("oracle") >= 0 || url.indexOf("ora:") >= 0) {

            setCurrentDatabaseType("Oracle");

        } else if (url.indexOf("sqlserver") >= 0) {

            setCurrentDatabaseType("SQL Server");

        } else {

            setCurrentDatabaseType("Hypersonic");
        }
    }

    /**
     * Precondition: jdbc.url must be set. The method returns a classpath template chosen by
     * substring match, or null for an unrecognised URL; rewriteJar turns that null into an
     * exception.
     */
    InputStream pickCorrectCMPFile() {
        InputStream temp = null;
        String url = props.getProperty(JDBC_URL);

        if (url.indexOf("mysql") >= 0) {
            System.out.println("Switching DB mappings to MySQL");
            temp = ConfigDirectorServer.class.getResourceAsStream("/mysql/jbosscmp-jdbc.xml");
        } else if (url.indexOf("hsqldb") >= 0) {
            System.out.println("Switching  DB mappings to Hypersonic");
            temp = ConfigDirectorServer.class.getResourceAsStream("/hsql/jbosscmp-jdbc.xml");
        } else if (url.indexOf("oracle") >= 0 || url.indexOf("ora:") >= 0) {
            System.out.println("Switching DB mappings to Oracle");
            temp = ConfigDirectorServer.class.getResourceAsStream("/oracle/jbosscmp-jdbc.xml");
        } else if (url.indexOf("sqlserver") >= 0) {
            System.out.println("Switching DB mappings to MS SQL Server");
            temp = ConfigDirectorServer.class.getResourceAsStream("/mssql/jbosscmp-jdbc.xml");
        } else {
            System.out.println("Unknown url : " + url);
        }
        // the file sent back is a file which contains setup for a template which
        // will then be filtered to fill end in the final curreny settings.

        return temp;
    }

    /**
     * The third branch tests only the substring "ora", so after the mysql and hsqldb tests any URL
     * containing those three letters gets the oracle datasource template. Unrecognised URLs yield
     * null, which deployDSFile rejects.
     */
    InputStream pickCorrectDSFile() {
        InputStream temp = null;
        String url = props.getProperty(JDBC_URL);
        if (url.indexOf("mysql") >= 0) {
            System.out.println("MySQL");
            temp = ConfigDirectorServer.class.getResourceAsStream("/gdsc-ds.mysql");
        } else if (url.indexOf("hsqldb") >= 0) {
            System.out.println("Hypersonic");
            temp = ConfigDirectorServer.class.getResourceAsStream("/gdsc-ds.hsql");
        } else if (url.indexOf("ora") >= 0) {
            System.out.println("Oracle");
            temp = ConfigDirectorServer.class.getResourceAsStream("/gdsc-ds.oracle");
        } else if (url.indexOf("sqlserver") >= 0) {
            System.out.println("MS SQL Server");
            temp = ConfigDirectorServer.class.getResourceAsStream("/gdsc-ds.mssql");
        } else {
            System.out.println("Unknown url : " + url);
        }
        return temp;
    }

    /**
     * The resource name is the database suffix with jdbc.driver.apiversion appended. With a mysql
     * URL and version 3 the lookup is /jms-jdbc-service.mysql3, and with no version it ends in
     * "null" and finds nothing unless such a resource exists.
     */
    InputStream pickCorrectJMSJDBCFile() {
        InputStream temp = null;
        String url = props.getProperty(JDBC_URL);
        String vers = props.getProperty(JDBC_DRIVER_APIVERSION);

        if (url.indexOf("mysql") >= 0) {
            System.out.println("MySQL vers. " + vers);
            temp = ConfigDirectorServer.class.getResourceAsStream("/jms-jdbc-service.mysql"
                    + vers);
        } else if (url.indexOf("hsqldb") >= 0) {
            System.out.println("Hypersonic vers. " + vers);
            temp = ConfigDirectorServer.class.getResourceAsStream("/jms-jdbc-service.hsql"
                    + vers);
        } else if (url.indexOf("ora") >= 0) {
            System.out.println("Oracle vers. " + vers);
            temp = ConfigDirectorServer.class.getResourceAsStream("/jms-jdbc-service.oracle"
                    + vers);
        } else if (url.indexOf("sqlserver") >= 0) {
            System.out.println("MS SQL server. " + vers);
            temp = ConfigDirectorServer.class.getResourceAsStream("/jms-jdbc-service.mssql"
                    + vers);
        } else {
            System.out.println("Unknown url : " + url);
        }
        return temp;
    }

    /**
     * Has three outcomes: false when no JDBC key is set (nothing to configure), true when all six
     * are set, and an exception naming each missing key otherwise. The jar path is checked for
     * existence before anything else, so a wrong path fails even when other keys are absent.
     */
    public boolean checkDBSetup() throws Exception {
        StringBuffer text = new StringBuffer();
        if (props.getProperty(JDBC_DRIVER_JAR) != null) {
            File f = new File(props.getProperty(JDBC_DRIVER_JAR));
            if (!f.exists()) {
                throw new Exception("JDBC Driver Jar not found. Looking for: "
                        + f.getAbsolutePath());
            }
        }

        // Records the documented default of true when the option is omitted.
        if (props.getProperty(JDBC_TEST) == null) {
            props.setProperty(JDBC_TEST, "true");
        }

        if (props.getProperty(JDBC_DRIVER_JAR) == null
                && props.getProperty(JDBC_DRIVER_APIVERSION) == null
                && props.getProperty(JDBC_DRIVER_CLASS) == null
                && props.getProperty(JDBC_URL) == null
                && props.getProperty(JDBC_USERNAME) == null
                && props.getProperty(JDBC_PASSWORD) == null)
            return false;

        // For example, with only jdbc.url and jdbc.username set, neither test passes and the
        // exception lists the jar, version, class and password as missing.
        if (props.getProperty(JDBC_DRIVER_JAR) != null
                && props.getProperty(JDBC_DRIVER_APIVERSION) != null
                && props.getProperty(JDBC_DRIVER_CLASS) != null
                && props.getProperty(JDBC_URL) != null
                && props.getProperty(JDBC_USERNAME) != null
                && props.getProperty(JDBC_PASSWORD) != null)
            return true;

        if (props.getProperty(JDBC_DRIVER_JAR) == null) {
            text.append("No driver jar given\n");
        }
        if (props.getProperty(JDBC_DRIVER_APIVERSION) == null) {
            text.append("No JDBC version given\n");
        }
        if (props.getProperty(JDBC_DRIVER_CLASS) == null) {
            text.append("No driver class given\n");
        }
        if (props.getProperty(JDBC_URL) == null) {
            text.append("No driver url given\n");
        }
        if (props.getProperty(JDBC_USERNAME) == null) {
            text.append("No username given\n");
        }
        if (props.getProperty(JDBC_PASSWORD) == null) {
            text.append("No password given\n");
        }

        throw new Exception("Missing configs are: \n" + text.toString());
    }

    /**
     * Accepts names such as gdsc-server-2.0.ear; the suffix test has no dot, so any name ending in
     * the letters ear also matches.
     */
    public boolean accept(File dir, String name) {
        if (name.startsWith("gdsc-server") && name.endsWith("ear"))
            return true;
        return false;
    }

    /**
     * Requires exactly one gdsc-server*.ear in the deploy directory and exits the process with
     * status 1 on none or several. Every entry is copied into a temp zip, with gdsc-ejb.jar
     * replaced by the output of rewriteJar. The original ear is deleted and the temp file renamed
     * over it only after the new archive is fully written. On an exception the temp file is
     * removed and the error rethrown, leaving the ear as it was.
     */
    public void rewriteEar() throws Exception {
        if (!deployDir.isDirectory()) {
            System.out.println("Unable to locate deployment directory. Looking for : "
                    + deployDir.getCanonicalPath());
            System.exit(1);
        }

        System.out.println("deploy dir is: " + deployDir.getCanonicalPath());

        File[] files = deployDir.listFiles(this);
        if (files.length == 0) {
            System.out.println("Couldn't find ear file.  Looking for: "
                    + deployDir.getCanonicalPath() + "/gdsc-server*.ear");
            System.exit(1);
        }

        if (files.length > 1) {
            System.out.println("Found to many ear files.  Looking for: gdsc-server-*.ear\nFound:");
            for (int i = 0; i < files.length; i++) {
                System.out.println(files[i]);
            }
            System.exit(1);
        }

        File ear = files[0];
        System.out.println("Ear file is: " + ear.getCanonicalPath());
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(ear
                .getAbsolutePath()));

        // The temp file is created in the deploy directory itself, so the final rename stays
        // within one directory.
        File temp = File.createTempFile("gdsctemp", null, deployDir);
        try {
            System.out.println("Temp file is: " + temp.getCanonicalPath());
            ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(temp));

            ZipEntry ze = null;

            while ((ze = zipIn.getNextEntry()) != null) {
                System.out.println("Found: " + ze.getName());
                if (ze.getName().equals("gdsc-ejb.jar")) {
                    // pull into memory and then examine for the config
                    // file..if found rewrite.

                    ByteArrayOutputStream byteos = new ByteArrayOutputStream();

                    // ZipInputStream.read reports end of data at the end of the current entry, so
                    // this buffers exactly the nested jar and nothing after it.
                    moveData(zipIn, byteos, ze.getSize());
                    byteos.close();

                    byte[] newjar = rewriteJar(byteos.toByteArray());

                    // The copied entry keeps the old name and attributes but also the old sizes,
                    // so the compressed size is cleared and the size reset to the length of the
                    // rewritten jar.
                    ZipEntry nze = new ZipEntry(ze);

                    nze.setCompressedSize(-1);
                    nze.setSize(newjar.length);
                    zout.putNextEntry(nze);
                    moveData(new ByteArrayInputStream(newjar), zout, newjar.length);

                } else {
                    // The compressed size is cleared because ZipOutputStream recompresses the data
                    // and would reject a stale value.
                    ZipEntry oze = new ZipEntry(ze);
                    oze.setCompressedSize(-1);
                    zout.putNextEntry(oze);
                    moveData(zipIn, zout, ze.getSize());
                }
            }

            zipIn.close();
            zout.close();
            ear.delete();
            temp.renameTo(ear);
        } catch (Exception e) {
            temp.delete();
            throw e;
        }
    }

    /**
     * Works entirely in memory on the nested jar's bytes. Only entries whose name ends in
     * jbosscmp-jdbc.xml are replaced, by the template from pickCorrectCMPFile with ${SCHEMA}
     * filled in from jdbc.username; every other entry is copied unchanged.
     */
    public byte[] rewriteJar(byte[] ejbjar) throws Exception {
        System.out.println("Go inside the jar file.");

        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(ejbjar));

        ByteArrayOutputStream outbytes = new ByteArrayOutputStream();

        ZipOutputStream out = new ZipOutputStream(outbytes);

        ZipEntry ze = null;

        try {

            while ((ze = in.getNextEntry()) != null) {
                if (ze.getName().endsWith("jbosscmp-jdbc.xml")) {

                    System.out.println("found the current jbosscmp entry");

                    InputStream fileis = pickCorrectCMPFile();
                    if (fileis == null) {
                        throw new Exception("Acme Director Server doesn't support the DB indicated by the JDBC URL");
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(fileis));
                    StringBuffer sb = new StringBuffer();
                    // readLine drops line terminators and the lines are appended with no
                    // separator, so the template arrives as one line; reparsing and
                    // pretty-printing below lay it out again.
                    while (reader.ready()) {
                        sb.append(reader.readLine());
                    }
                    fileis.close();
                    reader.close();
                    
                    String template = sb.toString();
                    // Requires jdbc.username, which checkDBSetup's all-keys case guarantees;
                    // upper-casing gives the schema prefix used in qualified table names.
                    String schemaString = props.getProperty(JDBC_USERNAME).toUpperCase() + '.';

                    Matcher m = schemaPattern.matcher(template);
                    String processedTemplate = m.replaceAll(schemaString);

                    SAXBuilder builder = new SAXBuilder();
                    // Parsing after the substitution checks that the filled template is still
                    // well-formed XML before it goes into the jar; the output uses a three-space
                    // indent with new lines.
                    Document doc = builder.build(new CharArrayReader(processedTemplate.toCharArray()));

                    XMLOutputter writer = new XMLOutputter("   ", true);
                    ByteArrayOutputStream filebuff = new ByteArrayOutputStream();
                    writer.output(doc, filebuff);
                    filebuff.close();

                    byte[] filebytes = filebuff.toByteArray();

                    System.out.println("Loaded the correct cmp file");
                    ZipEntry nze = new ZipEntry(ze);
                    nze.setCompressedSize(-1);
                    nze.setSize(filebytes.length);
                    System.out.println("Inserting into the ejb jar");
                    out.putNextEntry(nze);
                    moveData(new ByteArrayInputStream(filebytes), out, filebytes.length);
                    System.out.println("done");
                } else {
                    ZipEntry oze = new ZipEntry(ze);
                    oze.setCompressedSize(-1);
                    out.putNextEntry(oze);
                    moveData(in, out, ze.getSize());
                }
            }
        } catch (Exception e) {

            throw (e);
        }
        // Closing the zip stream writes its central directory, so the byte array must not be taken
        // before this call.
        out.close();
        System.out.println("returning the jar bytes");
        return outbytes.toByteArray();
    }

    /**
     * Copies until read returns zero or less; on a ZipInputStream that is the end of the current
     * entry, so one call moves one entry.
     */
    public void moveData(InputStream in, OutputStream out, long count) throws Exception {

        int num;

        while ((num = in.read(_databuff, 0, 1024 * 100)) > 0) {
            out.write(_databuff, 0, num);
        }

    }

    /**
     * Copies the selected JMS template line by line into deploy/jms/jms-jdbc-service.xml,
     * overwriting any existing file, with every line ending in a single newline.
     */
    void deployJMSJDBCFile() throws Exception {

        System.out.print("Getting the the jms jdbc config file for: ");
        InputStream is = pickCorrectJMSJDBCFile();
        if (is == null) {
            throw new Exception("Failed to locate template file for the given URL type.");
        }

        File dest = new File(deployDir, "/jms/jms-jdbc-service.xml");
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        PrintWriter out = new PrintWriter(new FileOutputStream(dest, false));

        while (in.ready()) {
            out.write(in.readLine() + "\n");
        }

        out.flush();
        out.close();
        in.close();
    }

    /**
     * Copies the driver jar into the lib directory beside deploy, then fills the datasource
     * template's driver class, URL, user name and password from props and writes
     * deploy/gdsc-ds.xml. Each XPath picks the first matching element anywhere in the document, so
     * the template must contain all four elements.
     */
    void deployDSFile() throws Exception {

        File f = new File(props.getProperty(JDBC_DRIVER_JAR));

        // Only the file name is compared, so a different jar with the same name already in lib is
        // left in place.
        File dest = new File(deployDir, "/../lib/" + f.getName());
        if (dest.exists()) {
            System.out.println("Driver jar is already deployed");
        } else {
            try {
                System.out.println("Deploying the driver file: " + f.getCanonicalPath());
                copyFile(f, dest);
            } catch (Exception any) {
                throw any;
            }
        }

        System.out.print("Getting the the datasource config file for: ");

        InputStream is = pickCorrectDSFile();
        if (is == null) {
            throw new Exception("Failed to locate template file for the given URL type.");
        }

        SAXBuilder builder = new SAXBuilder();
        Document doc = builder.build(is);

        Element root = doc.getRootElement();

        System.out.println("Filling it in");
        Element classname = (Element) XPath.selectSingleNode(root, "//driver-class");
        Element url = (Element) XPath.selectSingleNode(root, "//connection-url");
        Element username = (Element) XPath.selectSingleNode(root, "//user-name");
        Element password = (Element) XPath.selectSingleNode(root, "//password");

        classname.setText(props.getProperty(JDBC_DRIVER_CLASS));
        url.setText(props.getProperty(JDBC_URL));

        username.setText(props.getProperty(JDBC_USERNAME));
        password.setText(props.getProperty(JDBC_PASSWORD));

        System.out.println("Writing it out");

        File outputfile = new File(deployDir, "/gdsc-ds.xml");

        // Indents with three spaces but adds no new lines, so the layout depends on the whitespace
        // already in the template.
        XMLOutputter out = new XMLOutputter("   ", false);
        out.output(doc, new FileOutputStream(outputfile));

    }

    /**
     * Runs the database step: validate the keys, load the driver class from the configured jar,
     * connect, save the settings, then install or migrate the schema. printUsage is false only
     * around connect, so a rejected connection prints the stack trace without the help text, while
     * other failures print both. Any exception ends the process with status 1.
     */
    public void startDBSetup() {
        boolean printUsage = true;
        Connection con = null;
        try {

            if (!checkDBSetup()) { // nothing to set up
                return;
            }

            // A class loader over just the driver jar lets the driver be instantiated directly and
            // connected without registering it with DriverManager.
            URL driverUrl = new File(props.getProperty(JDBC_DRIVER_JAR).trim()).toURL();
            URLClassLoader loader = new URLClassLoader(new URL[] {driverUrl});

            String dname = props.getProperty(JDBC_DRIVER_CLASS).trim();

            Driver driver = null;
            try {
                driver = (Driver)loader.loadClass(dname).newInstance();
            } catch (Exception e) {
                throw new Exception("Failed to find driver class: " + e);
            }

            System.out.println("Testing connection with: " + props.getProperty(JDBC_URL));
            Properties jdbcprops = new Properties();
            jdbcprops.setProperty("user", props.getProperty(JDBC_USERNAME));
            jdbcprops.setProperty("password", props.getProperty(JDBC_PASSWORD));

            printUsage = false;
            con = driver.connect(props.getProperty(JDBC_URL), jdbcprops);
            // Driver.connect returns null when the driver does not accept the URL; the metadata
            // call then throws, and that failure also falls under the no-help-text branch.
            con.getMetaData();
            printUsage = true;

            System.out.println("Test connection successful.");

            // The settings are saved only after a connection succeeds, so the saved file holds
            // settings that connected at least once.
            createCurrentDbConfigFile();

            System.out.println("Now checking/migrating the schema.");
            System.out.print("Checking for version table...");
            if (SchemaVersionUtil.hasVersionTable(con)) {
                System.out.println("Version Table Exists.");
                SchemaVersionUtil.VersionInfo vInfo = null;
                // When the version table exists but holds no readable version, the schema is
                // treated as being at the same baseline that a fresh install stamps below, and
                // migrations run from there.
                try {
                    vInfo = SchemaVersionUtil.getCurrentVersionFromDB(con);
                    System.out.println("Current version of schema is:  " + vInfo);
                } catch (Exception e) {
                    System.out.println("No version info in DB so assuming we need a migration.");
                    vInfo = new SchemaVersionUtil.VersionInfo();
                    vInfo.version = "1.2.1.0";
                    vInfo.build = "003";
                }

                // Equality with the tool's own full version string is the only case that skips
                // migration; any other stored value starts the migration from that version.
                if (vInfo.toString().equals(Versions.getFullString())) {
                    System.out.println("Current Director Server Version: "
                            + Versions.getFullString()
                            + " matches version in the GDSCVERS table.  No migration required.");
                } else {

                    System.out.println("Starting migrations.");
                    Migration m = new Migration(getPathToDBScripts());
                    m.doMigration(con, vInfo.version, vInfo.build);

                }
            } else {
                // A fresh install creates the base schema, stamps it with the baseline version,
                // then applies every migration from that baseline.
                System.out.println("No version table so attempting an install of the base schema.");
                installDatabase(con);

                SchemaVersionUtil.setVersionInfo(con, "1.2.1.0", "003");

                System.out.println("Now applying migrations.");
                Migration m = new Migration(getPathToDBScripts());
                m.doMigration(con, "1.2.1.0", "003");

                System.out.println("Database schema installed.");

            }

            // The connection is closed on the success path only; on an exception the process exits
            // instead.
            con.close();
            System.out.println("All Done.");
        } catch (Exception e) {
            System.out.println("Execption while processing db setup.  Cannot continue.  Exception follows...");
            e.printStackTrace(System.out);
            if (printUsage == true)
                printUsage();
            System.exit(1);
        }
    }

    /**
     * Copies the loaded properties file to CURRENT_DB_PROPS_FILE in the working directory. The
     * skip test compares path strings exactly, so only the literal file name counts as already in
     * use. A copy failure is printed and the setup continues.
     */
    public void createCurrentDbConfigFile() {
        
        System.out.println("Copying the db config file to: "+CURRENT_DB_PROPS_FILE+"...");
        try {
            if (CURRENT_DB_PROPS_FILE.equals(getPropsFile())) {
                System.out.println("Already using the current db props file so don't copy.");
                return;
            }
            
            copyFile(new File(getPropsFile()), new File(CURRENT_DB_PROPS_FILE));
            
            System.out.println("File copied.");
            System.out.println("\n\n**** You can rerun the config by running the cds tool with the --use-current-db-config flag. ****\n\n");
            
        }catch(Exception e) {
           System.out.println("Failed to copy the db config file.  Will keep going but you should copy the db config file to one named: "+CURRENT_DB_PROPS_FILE+" Problem was: "+e.getMessage());
        }
    }
    
    /**
     * Returns false for every input.
     */
    public boolean migrateSchema(Connection con, String currentSchemaVersion,
            String databaseType) {

        return false;
    }

    /**
     * Resolves against the working directory; with the label "Oracle" the result is
     * <cwd>/db/Oracle, and with a null label the directory name becomes "null".
     */
    public String getPathToDBScripts() throws Exception {
        File f = new File("db" + File.separator + getCurrentDatabaseType());
        return f.getCanonicalPath();
    }

    /**
     * The schema scripts come from the same db/<label> directory that migrations use.
     */
    public void installDatabase(Connection con) throws Exception {

        String directorHomeDir = props.getProperty(DIRECTOR_HOME, DEFAULT_DIRECTOR_HOME);
        File homeDir = new File(directorHomeDir);

        DatabaseInstaller.installDatabase(con, getPathToDBScripts());
    }

    /**
     * Does nothing without param.dict. A missing source file or a failed copy exits with status 1.
     * Otherwise the file overwrites param-dict.xml in the conf directory and takes effect after a
     * restart.
     */
    public void startParamDictSetup() {
        try {

            if (props.getProperty(PARAM_DICT) == null)
                return;

            File f = new File(props.getProperty(PARAM_DICT));
            if (!f.exists()) {
                throw new Exception("There is no param dict file at: "
                        + f.getCanonicalPath());
            }

            System.out.println("Deploying new param file: " + f.getCanonicalPath());
            File outfile = new File(confDir, _PARAMDICT_FILE);

            copyFile(f, outfile);
        } catch (Exception e) {
            System.out.println("Failed to deploy the new param dictionary: "
                    + e.getMessage());
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }

    /**
     * Does nothing without http.port. Otherwise it parses server.xml without validation, sets the
     * port attribute of the first Connector element in document order, and writes the file back in
     * place. The value is stored as given without a numeric check, so http.port=8081 becomes
     * port="8081". Any failure exits with status 1.
     */
    public void startHttpSetup() {

        try {

            if (props.getProperty(HTTP_PORT) == null)
                return;

            System.out.println("\nStarting http setup");

            SAXBuilder builder = new SAXBuilder(false);
            if (!tomcatServiceFile.exists())
                throw new FileNotFoundException(
                        "Could not locate the config file.  Expect it to be at: "
                                + tomcatServiceFile.getCanonicalPath());

            Document dom = builder.build(tomcatServiceFile);

            Element root = dom.getRootElement();
            Element connector = (Element) XPath.selectSingleNode(root, "//Connector");
            if (connector == null)
                throw new Exception(
                        "Failed to locate proper location in config file to set port. File is: "
                                + tomcatServiceFile.getCanonicalPath());

            System.out.println("Setting http port to: " + props.getProperty(HTTP_PORT));
            connector.setAttribute("port", props.getProperty(HTTP_PORT));

            XMLOutputter out = new XMLOutputter("   ", false);
            out.output(dom, new FileOutputStream(tomcatServiceFile));

            System.out.println("Finished http setup");
        } catch (Exception e) {
            System.out.println("Failed to set the http lisening port: "
                    + e.getMessage());
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }

    /**
     * Copies in 1 KB chunks and overwrites the destination; errors while closing the streams are
     * only printed.
     */
    void copyFile(File in, File out) throws Exception {

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw (ioe);
        }
        finally {
            try {
                fis.close();
                fos.close();
            } catch (Exception e) {
                System.out.println("Failed to close i/o streams. "+e.getMessage());
            }
        }
    }

    /**
     * Accepts one or two arguments and otherwise prints help and exits with status 1. Root logging
     * is set to ERROR so library output stays quiet. The steps run in a fixed order, each exits
     * the process itself on a fatal error, and reaching the end exits with status 0.
     */
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
        System.out.println("Starting ConfigureDirectorServer -- "
                + Versions.getStringForUsers() + ":\n\n");

        ConfigDirectorServer cds = new ConfigDirectorServer();
        if (args.length > 2 || args.length == 0) {
            cds.printUsage();
            System.exit(1);
        }

        String portFileName = (args.length > 1) ? args[1] : null;
        
        cds.processArg(args[0], portFileName);

        // Must follow processArg, which fills props, and precede startDBSetup, whose script
        // directory depends on the label set here.
        cds.categorize();

        cds.startHttpSetup();

        cds.startParamDictSetup();

        cds.startDBSetup();

        System.exit(0);
    }

    public String getCurrentDatabaseType() {
        return currentDatabaseType;
    }

    public void setCurrentDatabaseType(String currentDatabaseType) {
        this.currentDatabaseType = currentDatabaseType;
    }

    public String getPropsFile() {
        return propsFile;
    }

    public void setPropsFile(String propsFile) {
        this.propsFile = propsFile;
    }

}
