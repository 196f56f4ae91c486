/*
 * Runs every parameter-file test case described by the XML files in the test/paramio classpath
 * directory. The test loads those files once, then, for each file whose root is paramiotest,
 * builds a GDSCBuilder and a GDSCParamStringWriter from its gg-version, gg-platform and gg-dbtype
 * attributes. Each testcase child names a parameter file to read, plus a type, host and port.
 * Those go to GDSCBuilder.build with a shared Watcher, which turns unknown parameters and parse
 * failures into JUnit failures that name the current case. Every container except the logger type
 * is then passed through the writer.
 */
package com.pelvofen.gdsc.server.paramio.test;

import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;
import com.pelvofen.gdsc.server.paramio.GDSCBuilder;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.paramio.GDSCParamStringWriter;
import com.pelvofen.gdsc.server.paramio.parsers.GDSCParserWatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TestGDSCBuilder extends TestCase {
  /**
   * Holds the sorted XML files; while it is null, config has not run yet, so it doubles as the
   * done-once flag.
   */
  ArrayList paramConfigs = null;
  SAXBuilder builder = null;
  Logger log = null;
  File paramDir = null;
  /**
   * Shared by every test case; setCurrent must be called before each build so its failure messages
   * name the right case.
   */
  Watcher watcher = new Watcher();

  /**
   * Only the first call does any work; later calls see paramConfigs set and return at once.
   */
  void config() {
    if (paramConfigs == null) {
      BasicConfigurator.resetConfiguration();
      BasicConfigurator.configure();
      log = Logger.getLogger(TestGDSCBuilder.class);
      builder = new SAXBuilder(false);
      URL paramDirURL = TestGDSCBuilder.class.getResource("/test/paramio");
      log.debug("URL is: " + paramDirURL);
      paramDir = new File(paramDirURL.getFile());
      log.debug("Dir is: " + paramDir);
      // The match is on the suffix alone and ignores case, so "cases.XML" is accepted and
      // "notes.txt" is rejected.
      File[] files = paramDir.listFiles(new FilenameFilter() {
        public boolean accept(File parent, String name) {
          if (name.toLowerCase().endsWith("xml")) {
            log.debug("found file : " + name);
            return true;
          }
          log.debug("reject file : " + name);
          return false;
        }
      });
      paramConfigs = new ArrayList();
      for (int i = 0; i < files.length; i++) {
        paramConfigs.add(files[i]);
      }
      // File sorts by pathname, which gives a fixed order that listFiles does not promise.
      Collections.sort(paramConfigs);
    }
  }

  public class Watcher implements GDSCParserWatcher {
    String name = "";
    String desc = "";
    String file = "";

    public void setCurrent(String name, String desc, String file) {
      this.name = name;
      this.desc = desc;
      this.file = file;
    }

    public void gotUnknownParam(String msg, GDSCAssembly assm) {
      msg = "\nFailed Test: " + name + "\nTest Desc: " + desc + "\nParam File: "
          + file + "\nFail message: " + msg;
      // assertTrue with false throws AssertionFailedError, an Error, so the catch (Exception) in
      // the test method does not wrap it and JUnit reports it as a failure.
      Assert.assertTrue(msg, false);
    }

    public void parsingFailed(String msg, GDSCAssembly assm) {
      msg = "\nFailed Test: " + name + "\nTest Desc: " + desc + "\nParam File: "
          + file + "\nFail message: " + msg;
      Assert.assertTrue(msg, false);
    }
  }

  /*
   * @see TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    // Must run before the test method, which reads paramConfigs, builder, log and paramDir.
    config();
  }

  /*
   * @see TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testBuildParamFilesInRepository() throws Exception {
    Iterator it = paramConfigs.iterator();
    while (it.hasNext()) {
      Document doc = builder.build((File) it.next());
      // XML files with any other root element are skipped, so the directory can hold other XML
      // data.
      if (!doc.getRootElement().getName().equalsIgnoreCase("paramiotest"))
        continue;
      String gg_version = doc.getRootElement().getAttributeValue("gg-version");
      String gg_platform = doc.getRootElement().getAttributeValue(
          "gg-platform");
      String gg_dbtype = doc.getRootElement().getAttributeValue("gg-dbtype");
      GDSCParamStringWriter writer = new GDSCParamStringWriter(gg_version,
          gg_platform, gg_dbtype);
      GDSCBuilder gdscBuilder = new GDSCBuilder(gg_version, gg_platform,
          gg_dbtype);
      List tests = doc.getRootElement().getChildren("testcase");
      Iterator t = tests.iterator();
      while (t.hasNext()) {
        Element e = (Element) t.next();
        String name = e.getChildTextTrim("name");
        String desc = e.getChildTextTrim("desc");
        String type = e.getChildTextTrim("type");
        String host = e.getChildTextTrim("host");
        String file = e.getChildTextTrim("file");
        // This sits outside the try, so a missing or non-numeric port throws NumberFormatException
        // without the case name.
        int port = Integer.parseInt(e.getChildTextTrim("port"));

        try {
          log.info("Test: " + name);
          log.info("Desc: " + desc);
          log.info("File: " + file);
          // The file name is resolved against the test directory, not the working directory.
          File configFile = new File(paramDir, file);
          StringBuffer sb = new StringBuffer();
          BufferedReader br = new BufferedReader(new FileReader(configFile));
          // Each line is re-joined with "\n", so the string always ends in a newline when the file
          // has content.
          while (br.ready()) {
            sb.append(br.readLine() + "\n");
          }
          String paramfilestring = sb.toString();
          if (log.isDebugEnabled())
            log.debug("\n\n+++++++++++++++++++++++++++++\nStart test: " + name
                + "\nDesc: " + desc + "\nFile: " + file
                + " ++++++++++++++++++++++++++++++++  " + "\nParam File is:\n"
                + paramfilestring);
          watcher.setCurrent(name, desc, file);
          GDSCContainer cont = gdscBuilder.build(type, host, port,
              paramfilestring, watcher);
          // Logger-type containers are only built and not written, so their writer path goes
          // untested here.
          if (!GDSCURI.LOGGER_TYPE.equalsIgnoreCase(type))
            writer.write(cont);
          if (log.isDebugEnabled())
            log.debug("\n\n++++++++++++++++++++++++++++++ End Test: " + name
                + " ++++++++++++++++++++++++++++++ ");
        } catch (Exception ex) {
          // Wraps the failure with the case name, description and file, and keeps the original
          // exception as the cause.
          throw new Exception("Test failed: " + name + "\nDesc: " + desc
              + "\nFile: " + file + "\nFail message: " + ex.getMessage(), ex);
        }

      }

    }

    // The test passes exactly when no exception or assertion failure escapes the loops above.
    assertTrue(true);
  }
}
