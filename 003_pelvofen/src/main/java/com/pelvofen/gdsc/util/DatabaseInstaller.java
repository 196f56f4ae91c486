/*
 * Builds a database from three SQL script files in one directory: tables first, then indexes, then
 * data. Each script is read whole into memory, split into statements on semicolons, and run in its
 * own transaction. A failure in one script rolls back only that script, while scripts that ran
 * before it stay committed.
 */
package com.pelvofen.gdsc.util;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DatabaseInstaller {

    private final static String CREATE_TABLES = "create_tables.sql";
    private final static String CREATE_INDEXES = "create_indexes.sql";
    private final static String INSERT_DATA = "insert_data.sql";

    /**
     * The order matters because the index and insert scripts work on tables the first script
     * creates. An exception from any step stops the scripts after it.
     */
    public static void installDatabase(Connection connection, String pathToDBScripts) throws Exception {

        executeStatements(connection, getFile(CREATE_TABLES, pathToDBScripts));
        executeStatements(connection, getFile(CREATE_INDEXES, pathToDBScripts));
        executeStatements(connection, getFile(INSERT_DATA, pathToDBScripts));

    }

    /**
     * Reads the file at directoryPrefix + separator + name one character at a time and hands the
     * text to tokenize. For example, ("create_tables.sql", "db") opens "db/create_tables.sql" on
     * Unix.
     */
    private static List getFile(String name, String directoryPrefix) throws Exception {
        FileReader reader = null;
        StringBuffer sbuffer = new StringBuffer();
        try {
            reader = new FileReader(directoryPrefix + File.separator + name);
            int c = -1;
            while ((c = reader.read()) != -1) {
                sbuffer.append((char) c);
            }
            return tokenize(sbuffer);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                System.out.println("Didn't close reader." + e.getMessage());
            }
        }
    }

    /**
     * Every semicolon ends a statement, wherever it appears. Text after the last semicolon becomes
     * one more token, so "a; b;\n" gives ["a", "b", ""], and executeStatements skips the empty
     * entry.
     */
    private static List tokenize(StringBuffer buffer) {
        StringTokenizer tz = new StringTokenizer(buffer.toString(), ";");
        ArrayList statements = new ArrayList();
        while (tz.hasMoreTokens()) {
            statements.add(tz.nextToken().trim());
        }
        return statements;
    }

    private static void executeStatements(Connection connection, List statements) throws SQLException {
        try {
            // With auto-commit off, the whole script is one transaction; the finally block turns
            // auto-commit back on whether the script succeeds or fails.
            connection.setAutoCommit(false);
            for (int index = 0; index < statements.size(); index++) {
                String currentStatement = (String) statements.get(index);
                if (currentStatement == null || currentStatement.trim().equals("")) {
                    continue;
                }

                Statement stmt = connection.createStatement();
                stmt.execute(currentStatement);
                System.out.println("Executed: \n" + currentStatement);
            }
            connection.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
            connection.rollback();
            throw ex;
        } finally {
            connection.setAutoCommit(true);
        }
    }
}
