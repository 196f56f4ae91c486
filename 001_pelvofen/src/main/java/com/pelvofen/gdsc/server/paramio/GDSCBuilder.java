package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.dictionary.DictionaryUtilsEx;
import com.pelvofen.gdsc.server.paramio.parsers.GDSCMainParser;
import com.pelvofen.gdsc.server.paramio.parsers.GDSCParser;
import com.pelvofen.gdsc.server.paramio.parsers.GDSCParserWatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Builds a container for one process type from param file text, choosing the parser dictionary
 * that matches that type.
 */
public class GDSCBuilder
{

  /**
   * Transient so the logger stays out of any serialized state.
   */
  transient Logger         log     = Logger.getLogger(GDSCBuilder.class);
  HashMap                  extDict = null;
  HashMap                  repDict = null;
  HashMap                  manDict = null;
  HashMap                  loggerDict = null;
  boolean                  isNSK = false;

  public GDSCBuilder(String ggVersion, String platform, String db)
      throws GDSCException
  {
    // Get the dictionaries
    DictionaryUtilsEx du = new DictionaryUtilsEx();
    extDict = du.parserDictionaryFor(ggVersion, platform, db,
        GDSCURI.EXTRACT_TYPE);
    repDict = du.parserDictionaryFor(ggVersion, platform, db,
        GDSCURI.REPLICAT_TYPE);
    manDict = du.parserDictionaryFor(ggVersion, platform, db,
        GDSCURI.MANAGER_TYPE);
    // Only an NSK platform loads a logger dictionary; on any other platform loggerDict stays null,
    // and a logger assembly would be built with no dictionary.
    isNSK = "NSK".equalsIgnoreCase(platform);
    if(isNSK)
      loggerDict = du.parserDictionaryFor(ggVersion, platform, db,
          GDSCURI.LOGGER_TYPE);

  }

  /**
   * @param type
   *          the process type
   * @param paramfilestring
   *          the contents of the param file
   * @return a GDSCContainer loaded with the appropriate value object (based on
   *         type) containing all the addition information parsed from
   *         paramfilestring as well as the paramfilestring itself
   */
  public GDSCContainer build(String type, String host, int port,
      String paramfilestring) throws GDSCException
  {
    // Same as the five-argument form with no watcher attached.
    return build(type, host, port, paramfilestring, null);

  }

  /**
   * @param type
   *          the process type
   * @param paramfilestring
   *          the contents of the param file
   * @param watcher
   *          an optional watcher added to the parser
   * @return a GDSCContainer loaded with the appropriate value object (based on
   *         type) containing all the addition information parsed from
   *         paramfilestring as well as the paramfilestring itself
   */
  public GDSCContainer build(String type, String host, int port,
      String paramfilestring, GDSCParserWatcher watcher) throws GDSCException
  {
    // First we figure out which assembler and who to ask for that...
    GDSCAssembly assembly = getAssembleyFor(type, host, port, isNSK);
    // * Then we feed that assembly with information from the
    // paramfilestring
    assembly.setParamFileString(paramfilestring);
    // * We ask the assembler to run using the MainParser
    GDSCParser parser = new GDSCMainParser(assembly);
    // The watcher is optional; a null one is skipped so the parser never holds a null watcher.
    if(watcher != null)
      parser.addWatcher(watcher);
    try
    {
      // A parse failure is logged and swallowed, never rethrown, so the caller always gets a
      // container built from whatever the assembly holds by then.
      parser.parse();
    }
    catch(GDSCException ex)
    {
      // The tokenizer's current line marks roughly where parsing stopped, and the whole param text
      // is logged with it.
      log.error(
          "Parsing of param file failed for Type: " + type + " Host: " + host
              + " Port: " + port + " About at line: "
              + assembly.getMainTokenizer().getCurrentLine()
              + " In param file: \n" + paramfilestring + "\n", ex);
    }
    // * Then we ask the assembler for a container
    // * finally, we return that container
    // ** Hope is if the parse fails we get back what ever we can and the
    // caller uses the information in the
    // returned GDSCContainer
    return getContainerFor(type, host, port, assembly);
  }

  /*
   * Returns a GDSCAssembly based on the paramters
   */
  GDSCAssembly getAssembleyFor(String type, String host, int port, boolean isNSK)
      throws GDSCException
  {
    // Type names match case-insensitively, so "extract" and "EXTRACT" pick the same dictionary.
    if(GDSCURI.EXTRACT_TYPE.equalsIgnoreCase(type))
    {
      return new GDSCAssembly(type, host, port, isNSK, extDict);
    }
    if(GDSCURI.REPLICAT_TYPE.equalsIgnoreCase(type))
    {
      return new GDSCAssembly(type, host, port, isNSK, repDict);
    }
    if(GDSCURI.MANAGER_TYPE.equalsIgnoreCase(type))
    {
      return new GDSCAssembly(type, host, port, isNSK, manDict);
    }
		if (GDSCURI.LOGGER_TYPE.equalsIgnoreCase(type))
		{
			return new GDSCAssembly(type, host, port, isNSK, loggerDict);
		}
    // An unknown type fails here, before any parsing, so build() never reaches getContainerFor
    // with that type.
    throw new GDSCException(
        "Unknown type: " + type + " I have no dictionary for this type.");

  }

  /*
   * Returns a GDSCContainer based on the parameters
   */
  GDSCContainer getContainerFor(String type, String host, int port,
      GDSCAssembly assembly) throws GDSCException
  {
    if(GDSCURI.EXTRACT_TYPE.equalsIgnoreCase(type))
    {
      GDSCExtContainer cont = new GDSCExtContainer();
      cont.setAssembly(assembly);
      return cont;
    }
    if(GDSCURI.REPLICAT_TYPE.equalsIgnoreCase(type))
    {
      GDSCRepContainer cont = new GDSCRepContainer();
      cont.setAssembly(assembly);
      return cont;
    }
    if(GDSCURI.MANAGER_TYPE.equalsIgnoreCase(type))
    {
      GDSCManContainer cont = new GDSCManContainer();
      cont.setAssembly(assembly);
      return cont;
    }
		if (GDSCURI.LOGGER_TYPE.equalsIgnoreCase(type))
		{
			// Only the logger container is keyed by a group URI made from host and port; the other
			// containers take their identity from the assembly's main object.
			GDSCURI loggergroupuri = GDSCURI.getLoggerGroupURI(host,port);
			GDSCLoggerContainer cont = new GDSCLoggerContainer(loggergroupuri);
			cont.setAssembly(assembly);
			return cont;
		}
    // Returns null for an unknown type, though build() has already thrown for such a type in
    // getAssembleyFor.
    return null;
  }

  /*
   * Here for testing
   */
  public static final void main(String args[])
  {
    BasicConfigurator.resetConfiguration();
    BasicConfigurator.configure();
    Logger log = Logger.getLogger(GDSCBuilder.class);

    if(args.length == 0)
      System.out.println(
          "Usage: GDSCBuilder  ( -m | -e | -r | -l ) filename...");

    try
    {
      Logger.getRootLogger().setLevel(Level.DEBUG);
      // Arguments come in pairs of flag and filename, so i steps by 2; an odd count makes args[i +
      // 1] throw, and the catch below prints the usage line.
      for(int i = 0; i < args.length; i += 2)
      {
        // The type is the character after the dash, so "-e" gives 'e'.
        char t = args[i].charAt(1); // type
        String filename = args[i + 1];
        if(!(new File(filename)).exists())
          log.error("File does not exsist");
        else
        {
          // Read the file
          FileInputStream fis = new FileInputStream(filename);
          FileChannel fc = fis.getChannel();
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          WritableByteChannel ch = Channels.newChannel(baos);
          fc.transferTo(0, fc.size(), ch);
          // The bytes are decoded with the platform default charset.
          String s = baos.toString();
          System.out.println("File: " + args[i + 1]);

          // The version, platform and database are fixed here, so the run below never takes the
          // NSK branch and no logger dictionary is loaded.
          GDSCBuilder builder = new GDSCBuilder("7.2", "WU", "ORA");
          GDSCParamStringWriter writer = new GDSCParamStringWriter("7.2", "WU",
              "ORA");
          GDSCContainer o = null;
          switch(t)
          {
            case 'e':
            {
              o = builder.build(GDSCURI.EXTRACT_TYPE,
                  "buildhost.example", 1234, s);
              System.out.println("Container is: " + o);
              break;
            }
            case 'r':
            {
              o = builder.build(GDSCURI.REPLICAT_TYPE,
                  "buildhost.example", 1234, s);
              System.out.println("Container is: " + o);
              break;
            }
            case 'm':
            {
              o = builder.build(GDSCURI.MANAGER_TYPE,
                  "buildhost.example", 1234, s);
              System.out.println("Container is: " + o);
              break;
            }
						case 'l':
						{
							o = builder.build(GDSCURI.LOGGER_TYPE,"buildhost.example", 1234, s);
							((GDSCLoggerContainer)o).fixupLoggerNames(new String[]{"$HI01","$HI00"});
							System.out.println("Container is: " + o);
							break;
						}
            default:
            {
              // An unknown flag jumps to the catch below, which stops processing the remaining
              // pairs.
              throw new Exception();
            }
          }// End switch
          System.out.println("And the param file from the container is:");
          System.out.println(writer.write(o));
        }
      }// end for
    }
    catch(Exception e)
    {
      log.error("parsing failed", e);
        System.out.println("Usage: GDSCBuilder  ( -m | -e | -r | -l ) filename...");

    }
  }

}
