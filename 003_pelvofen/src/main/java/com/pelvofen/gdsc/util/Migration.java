/*
 * Upgrades a database schema by applying XML migration files found in one directory. The
 * constructor indexes each migrate-*.xml file by the text between "migrate-" and ".xml".
 * doMigration then takes the files whose keys sort after the current schema key, in key order.
 * Each file is parsed and its up elements run in one transaction that also records the new version
 * through SchemaVersionUtil. The first file that fails to parse or apply stops the run, and files
 * applied before it stay committed.
 */
package com.pelvofen.gdsc.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Migration {

    private File migrationFileDirectory;

    /**
     * Keys are the version text from the file names, such as "0.0.1_Rev-1". The TreeMap keeps them
     * in plain string order, and that order decides the order in which migrations run.
     */
    private TreeMap<String, File> migrationFiles = new TreeMap<String, File>();

    /**
     * Throws FileNotFoundException when the path is missing or is not a directory; otherwise the
     * map is filled before any migration is requested.
     */
    public Migration(String pathToMigrationFiles) throws Exception {
        File f = new File(pathToMigrationFiles);
        if (!f.exists() || !f.isDirectory()) {
            throw new FileNotFoundException("Given location '" + pathToMigrationFiles + "' is not a directory or does not contain migration files.");
        }
        setMigrationFileDirectory(f);
        loadMap();
    }

    public void doMigration(Connection connection, String schemaVers, String schemaBuild) throws Exception {
        // tailMap returns every key greater than or equal to schemaVers. With keys "0.0.1_Rev-1"
        // and "0.0.2_Rev-3" and schemaVers "0.0.1_Rev-1", both come back and the remove below
        // drops the first. If schemaVers is not a key, nothing is dropped and every later key
        // runs.
        SortedMap<String, File> m = getMigrationFiles().tailMap(schemaVers);
        if (m.size() == 0) {
            System.out.println("No migration needed.");
            return;
        }

        // Get rid of first entry since that is what the DB schema currently is.
        m.remove(schemaVers);
        // The tailMap result is a view backed by migrationFiles, so the remove above also deletes
        // the current version's entry from the shared map.
        Iterator it = m.values().iterator();
        while (it.hasNext()) {
            File f = (File) it.next();
            try {
                // A new SAXReader is used for each file. A parse failure and an apply failure are
                // logged differently, and both are rethrown, so no later file runs.
                SAXReader reader = new SAXReader();
                Document doc = reader.read(f);
                applyMigrationDocument(connection, doc);

            } catch (DocumentException ex) {
                System.out.println("Failed to parse migration document: " + f.getName());
                throw ex;
            } catch (Exception ex) {
                System.out.println("Failed to apply migration from document: " + f.getName());
                throw ex;
            }
        }
    }

    // <gdscmigrate version="1.2.3" build="Rev-24" description="Did some stuff">
    // <up description="Added default address table" required="true">
    // Create table address (addr_id...
    private void applyMigrationDocument(Connection con, Document doc) throws Exception {
        // Runs the up elements in document order inside one transaction. The version row is
        // written in that same transaction, so a rolled-back document leaves the recorded version
        // unchanged.
        Element root = doc.getRootElement();

        System.out.println("Migrating schema to version: " + root.attributeValue("version"));
        System.out.println("Description: " + root.attributeValue("description"));
        Iterator it = root.elementIterator("up");
        try {
            con.setAutoCommit(false);
            while (it.hasNext()) {
                Element upEle = (Element) it.next();
                // Only the value "true", in any letter case, makes a step required. With a missing
                // or different value, a failure of that step is logged and the loop goes on.
                boolean requiredFlag = "true".equalsIgnoreCase(upEle.attributeValue("required"));
                System.out.println("Up - Description: " + upEle.attributeValue("description") + "   Required: " + requiredFlag);
                try {
                    Statement statement = con.createStatement();
                    // The element's trimmed text is passed to a single Statement.execute call.
                    statement.execute(upEle.getTextTrim());
                } catch (Exception e) {
                    if (requiredFlag) {
                        System.out.println("Failed attempting to execute required up element: " + e.getMessage());
                        throw e;
                    }

                    // Report the error, but continue since this update is not required.
                    System.out.println("Error '" + e.getMessage() + "' attempting an update that is not required. Will continue.");
                }
            }

            // If we got here without an exception then we can set the version to 
            // what this document requested.
            SchemaVersionUtil.setVersionInfo(con, root.attributeValue("version"), root.attributeValue("build"), true);
            // This one commit covers both the up statements and the new version row.
            con.commit();
            System.out.println("Schema successfully updated to: " + root.attributeValue("version") + " " + root.attributeValue("build"));
        } catch (Exception e) {
            // Roll back any changes that we can.
            System.out.println("Rollback any changes (that we can).");
            // After the rollback the exception is rethrown, which stops doMigration.
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(true);
        }
    }

    /**
     * Accepts names that start with "migrate-" and end with ".xml" and keys each one by the middle
     * part, so "migrate-0.0.1_Rev-1.xml" becomes "0.0.1_Rev-1". The TreeMap orders the entries by
     * key regardless of the order the names are added.
     */
    private void loadMap() {
        String[] names = getMigrationFileDirectory().list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("migrate-") && name.endsWith(".xml");
            }
        });
        Arrays.sort(names);
        // example migrate-0.0.1_Rev-1.xml
        Pattern p = Pattern.compile("migrate-(.*)\\.xml");
        for (int i = 0; i < names.length; i++) {
            Matcher m = p.matcher(names[i]);
            if (!m.matches()) {
                System.out.println("Weird.  Unrecognized file name pattern.  Ignoring: " + names[i]);
                continue;
            }

            String version = m.group(1);
            File f = new File(getMigrationFileDirectory(), names[i]);
            getMigrationFiles().put(version, f);
        }
    }

    public File getMigrationFileDirectory() {
        return migrationFileDirectory;
    }

    public void setMigrationFileDirectory(File migrationFileDirectory) {
        this.migrationFileDirectory = migrationFileDirectory;
    }

    public TreeMap<String, File> getMigrationFiles() {
        return migrationFiles;
    }

    /**
     * Replacing the map after construction changes which files doMigration sees.
     */
    public void setMigrationFiles(TreeMap<String, File> migrationFiles) {
        this.migrationFiles = migrationFiles;
    }
}
