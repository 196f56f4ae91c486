/*
 * Reads and writes the schema version stored in the GDSCVERS table, which holds one row of version
 * and build (the REVISION column) and is rewritten in full on each update. VersionInfo carries a
 * row back to callers, and its text form has the same shape as the keys Migration builds from file
 * names.
 */
package com.pelvofen.gdsc.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SchemaVersionUtil {

    /**
     * Runs the update in its own transaction.
     */
    public static void setVersionInfo(Connection con, String version, String buildNumber) throws Exception{
        setVersionInfo(con, version, buildNumber, false);
    }
    
    /**
     * With currentTx true, the update joins the caller's transaction and the caller must commit or
     * roll back, as Migration does. With false, auto-commit is turned off here, and the
     * setAutoCommit(true) in the finally block is what commits, because JDBC commits a pending
     * transaction when auto-commit is switched back on.
     */
    public static void setVersionInfo(Connection con, String version, String buildNumber, boolean currentTx) throws Exception {

        try {
            if(!currentTx){
                con.setAutoCommit(false);
            }
           
            // Deleting every row before the insert keeps the table at a single row.
            con.createStatement().execute("delete from GDSCVERS");

            // Values are bound by column position: version first, then build.
            PreparedStatement statement = con.prepareStatement("insert into  GDSCVERS values (?,?)");
            statement.setString(1, version);
            statement.setString(2, buildNumber);

            statement.executeUpdate();
        } catch ( Exception e) {
            System.out.println("Unable to set the version information: " + e.getMessage());
            if(!currentTx){
                con.rollback();
            }

            throw e;
        } finally {
            if(!currentTx){
                con.setAutoCommit(true);
            }
        }
        
    }

    /**
     * Any failure of the probe query, not only a missing table, returns false.
     */
    public static boolean hasVersionTable(Connection con) {
        try {
            Statement statement = con.createStatement();
            statement.execute("select * from GDSCVERS");
            return true;
        } catch (Exception e) {
            System.out.println("Unable to find table GDSCVERS: " + e);
            return false;
        }
    }

    public static VersionInfo getCurrentVersionFromDB(Connection con) throws Exception {
        try {
            Statement statement = con.createStatement();
            statement.execute("select VERSION, REVISION from GDSCVERS");
            ResultSet rs = statement.getResultSet();
            // Only the first row is read. On an empty table getString throws, and that
            // SQLException is logged and rethrown.
            rs.next();
            VersionInfo out = new VersionInfo();
            out.version = rs.getString(1);
            out.build = rs.getString(2);
            return out;
        } catch (SQLException ex) {
            System.out.println("Failed to retrieve version info from GDSCVERS table: " + ex.getMessage());
            throw ex;
        }

    }

    public static class VersionInfo {

        public String version;
        public String build;

        @Override
        public String toString() {
            // Version "1.2.3" with build "Rev-24" gives "1.2.3_Rev-24".
            return version + "_" + build;
        }
    }
}
