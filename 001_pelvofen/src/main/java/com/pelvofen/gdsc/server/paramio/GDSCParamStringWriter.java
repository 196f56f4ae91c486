/*
 * Turns a parsed container back into parameter-file text, using parser dictionaries loaded once
 * for a version, platform and database type. write picks a writer by the container's class:
 * extract, replicat and manager containers each get their own writer and dictionary, while logger
 * containers and any other type raise GDSCException. main reads files named on the command line,
 * builds a container for each and prints the rewritten text.
 */
package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.dictionary.DictionaryUtilsEx;
import com.pelvofen.gdsc.server.paramio.writers.GDSCExtractWriter;
import com.pelvofen.gdsc.server.paramio.writers.GDSCManagerWriter;
import com.pelvofen.gdsc.server.paramio.writers.GDSCReplicatWriter;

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

public class GDSCParamStringWriter {

transient Logger log = Logger.getLogger(GDSCParamStringWriter.class);
	
	HashMap extDict = null;
	HashMap repDict = null;
	HashMap manDict = null;
	
	public GDSCParamStringWriter(String ggVersion, String platform, String dbtype) throws GDSCException{
		// One dictionary per process type is loaded up front, so each write call only picks the
		// matching one.
		DictionaryUtilsEx du = new DictionaryUtilsEx();
		extDict = du.parserDictionaryFor(ggVersion, platform, dbtype, GDSCURI.EXTRACT_TYPE);
		repDict = du.parserDictionaryFor(ggVersion, platform, dbtype, GDSCURI.REPLICAT_TYPE);
		manDict = du.parserDictionaryFor(ggVersion, platform, dbtype, GDSCURI.MANAGER_TYPE);
	}
	
	public String write(GDSCContainer cont) throws GDSCException {
		if (cont == null) {
			throw new IllegalArgumentException("Null container given. Giving up.");
		}
		StringBuffer out = new StringBuffer();
		// The class checks run in the order extract, replicat, manager, logger, and the first
		// match decides.
		if (cont instanceof GDSCExtContainer) {
			GDSCExtractWriter w = new GDSCExtractWriter(extDict);
			out.append(w.write((GDSCExtContainer)cont));
		} else if (cont instanceof GDSCRepContainer) {
			GDSCReplicatWriter w = new GDSCReplicatWriter(repDict);
			out.append(w.write((GDSCRepContainer)cont));
		} else if (cont instanceof GDSCManContainer) {
			GDSCManagerWriter w = new GDSCManagerWriter(manDict);
			out.append(w.write((GDSCManContainer)cont));
		}  else if (cont instanceof GDSCLoggerContainer) {
			throw new GDSCException("Loggers are currently read only.  There is no writer.");
		} else {
			throw new GDSCException("There is no writer for this type of container: " + cont.getContainerURI());
		}
		return out.toString();
	}
	
	public static void main(String[] args) {
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();
		Logger log = Logger.getLogger(GDSCParamStringWriter.class);

		// With no arguments the usage is printed and the loop below does nothing.
		if (args.length == 0 ) {
			System.out.println("Usage: GDSCParamStringWriter  ( -m | -e | -r | -l ) filename...");
		}
		
		try {
			Logger.getRootLogger().setLevel(Level.DEBUG);
			// Arguments come in pairs such as "-e file", where the character after the dash picks
			// the type; an odd count makes args[i + 1] throw, which the catch turns into the usage
			// message.
			for (int i = 0; i < args.length; i = i + 2) {
				char t = args[i].charAt(1);
				String filename = args[i + 1];
				File f = new File(filename);
				if (!f.exists()) {
					log.error("File does not exsist");
				} else {
					//There has to be a better way to do this
					FileInputStream fis = new FileInputStream(filename);
					FileChannel fc = fis.getChannel();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					WritableByteChannel ch = Channels.newChannel(baos);
					// The whole file is copied through a channel into memory and decoded with the
					// platform default charset.
					fc.transferTo(0, fc.size(), ch);
					String s = baos.toString();

					log.info("File: " + args[i + 1]);
					log.info("Contents: ");
					log.info(s);
					GDSCBuilder builder = new GDSCBuilder("7.1","WU","ORA");
					GDSCParamStringWriter writer = new GDSCParamStringWriter("7.1","WU","ORA");
					System.out.println("Building container... ");
					
					GDSCContainer o = null;
					switch (t) {
					case 'm' :
						o = builder.build(GDSCURI.MANAGER_TYPE, "testhost.example", 1234,s);
						break;
					case 'e' :
						o = builder.build(GDSCURI.EXTRACT_TYPE, "testhost.example", 1234,s);
						break;
					case 'r' :
						o = builder.build(GDSCURI.REPLICAT_TYPE, "testhost.example", 1234,s);
						break;
					case 'l' :
						o = builder.build(GDSCURI.LOGGER_TYPE, "testhost.example", 1234,s);
						break;
					default:
						// An unknown flag ends processing of all remaining pairs through the catch
						// below.
						throw new Exception();
					}
					log.debug("Container is");
					log.debug(o.toString());
				
					log.info("Done.");
				
					log.info("Writing container as param file: ");
					log.info("\n" + writer.write(o));
				}
			}
		} catch (Exception e) {
			log.error("parsing failed", e);
			System.out.println("Usage: GDSCParamStringWriter  ( -m | -e | -r | -l ) filename...");
		}
	}
}
