/*
 * Compares database rows with in-memory model objects and writes cleanup SQL to a commands file
 * rather than running it. checkTableEntries gathers the model's ids by reflection through
 * getHashSetWithDbIds, reads the table's ids, and for each id with no model object calls
 * deleteEntry. deleteEntry writes updates that null out referencing columns, then the delete
 * statement. Every line is appended to one shared file in the working directory, so deleteSqlFile
 * is called first to begin with an empty file. The class also counts rows, exports image blobs to
 * files and lists devices that have no model container.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.service.kernel.ui.HiVisionModelPanel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;

/**
 * This class contains methods to check and clean up Db resources.
 *
 * All error messages are printed directly to System.err. Cleanup statements
 * are written to an SQL commands file.
 */
public class DbCheck {

    DbConnectionHibernate dbConnection;
    /**
     * Relative name, resolved against the process working directory each time getSqlFile is
     * called.
     */
    private static final String SqlCommandsFileName = "SqlCommands.txt";

    public DbCheck(DbConnectionHibernate dbConnection) {
        this.dbConnection = dbConnection;
    }

    /**
     * The id column is taken to be the table name plus "id"; for "device" with withNegativeIds the
     * query is "SELECT COUNT (*) FROM device WHERE deviceid < 0". Any exception yields 0, so 0 can
     * mean an empty table or a failed query.
     */
    public int getNumTableEntries(String tableName, boolean withNegativeIds) {
        int ret = 0;
        String sqlStatement = "SELECT COUNT (*) FROM " + tableName;
        if (withNegativeIds) {
            sqlStatement += " WHERE " + tableName + "id < 0";
        }
        // Locks this instance so that queries run through the same checker do not overlap.
        synchronized (this) {
            try {
                Session session = dbConnection.getSessionFactory().openSession();
                Connection connection = session.connection();
                Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(sqlStatement);
                // COUNT returns exactly one row, so the first row is read without checking the
                // result of next.
                rs.next();
                ret = rs.getInt(1);
                rs.close();
                statement.close();
                session.close();
            } catch (Exception e) {
                System.err.println("Exception: command: " + sqlStatement);
                e.printStackTrace();
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Writes each resource of type 1 to the image directory as its resourceId plus ".png". Returns
     * "" on success and "Error" on any exception. Files.copy without options fails when the target
     * file already exists, and the remaining rows are then skipped.
     */
    String checkImages() {
        String sqlStatement = "SELECT * FROM RESOURCE where resourceType=1";
        synchronized (this) {
            try {
                Session session = dbConnection.getSessionFactory().openSession();
                Connection connection = session.connection();
                Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(sqlStatement);
                int colresourceId = rs.findColumn("resourceId");
                int colName = rs.findColumn("name");
                int colResourceData = rs.findColumn("resourcedata");
                while (rs.next()) {
                    Long id = new Long(rs.getLong(colresourceId));
                    rs.getString(colName);
                    Blob data = rs.getBlob(colResourceData);
                    File path = new File(HiVisionModelPanel.getImageDirName());
                    // mkdir creates only the last path level, so the image directory's parent must
                    // already exist.
                    if (!path.exists()) {
                        path.mkdir();
                    }
                    Files.copy(data.getBinaryStream(), new File(HiVisionModelPanel.getImageDirName() + "/" + id + ".png").toPath());
                }
                rs.close();
                statement.close();
                session.close();
                return "";
            } catch (Exception e) {
                System.err.println("Exception: command: " + sqlStatement);
                e.printStackTrace();
                return "Error";
            }
        }
    }

    /**
     * Writes delete statements for rows of tableName whose id belongs to no object in
     * modelObjects. The rows are read in descending id order, and the statements appear in that
     * order.
     */
    public void checkTableEntries(StringBuffer message,
            String className,
            String tableName,
            HashSet modelObjects) {
        String sqlStatement = "SELECT * FROM " + tableName + " ORDER BY " + tableName + "id DESC";

        // create hash set with all databaase ids
        HashSet<Long> dbIds = getHashSetWithDbIds(className, modelObjects);
        // Null means the ids could not be read by reflection, and nothing is written for this
        // table. An empty modelObjects gives an empty set, so every row in the table is marked for
        // deletion.
        if (dbIds == null) {
            return;
        }

        synchronized (this) {
            try {
                Session session = dbConnection.getSessionFactory().openSession();
                Connection connection = session.connection();
                Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(sqlStatement);
                int colId = rs.findColumn(tableName + "id");
                int entriesToDelete = 0;
                while (rs.next()) {
                    Long id = new Long(rs.getLong(colId));
                    // Example: model ids {1, 2} and table rows 3, 2, 1 write statements only for
                    // id 3.
                    if (!dbIds.contains(id)) {
                        deleteEntry(tableName, id);
                        entriesToDelete++;
                    }
                }
                // The commit is written even when no row was marked, and a blank line separates
                // this table's block from the next.
                addLineToSqlFile("commit;");
                addLineToSqlFile("");
                rs.close();
                statement.close();
                session.close();
            } catch (Exception e) {
                System.err.println("Exception: command: " + sqlStatement);
                e.printStackTrace();
            }
        }
    }

    /**
     * Table names are compared in lower case. Only the five listed tables get reference updates;
     * any other table gets just the delete.
     */
    private static void deleteEntry(String tableName, long id) {
        if (tableName.toLowerCase().equals("device")) {
            setFieldToNull("modelcontainer", "deviceid", id);
            setFieldToNull("ipmacaddr", "deviceid", id);
        } else if (tableName.toLowerCase().equals("modelcontainer")) {
            setFieldToNull("modelcontainer", "parentmodelcontainerid", id);
            setFieldToNull("modelcontainer", "dependsonmodelcontainerid", id);
            setFieldToNull("modelstatus", "modelcontainerid", id);
        } else if (tableName.toLowerCase().equals("modelstatus")) {
            setFieldToNull("guicontainer", "modelstatusid", id);
        } else if (tableName.toLowerCase().equals("guicontainer")) {
            setFieldToNull("guicontainer", "parentguicontainerid", id);
        } else if (tableName.toLowerCase().equals("statusconfiguration")) {
            setFieldToNull("statusconfigentry", "statusconfigurationid", id);
            setFieldToNull("modelstatus", "statusconfigurationid", id);
        }
        // Example: deleteEntry("device", 7) writes "update modelcontainer set deviceid=null where
        // deviceid=7;", the same update for ipmacaddr, then "delete from device where
        // deviceid=7;".
        addLineToSqlFile("delete from " + tableName + " where " + tableName + "id=" + id + ";");
    }

    private static void setFieldToNull(String tableName, String columName, long id) {
        addLineToSqlFile("update " + tableName + " set " + columName + "=null where " + columName + "=" + id + ";");
    }

    public static File getSqlFile() {
        return new File(SqlCommandsFileName);
    }

    /**
     * Prints the file's absolute path to System.err, then deletes any existing file so that later
     * appends start fresh.
     */
    public static void deleteSqlFile() {
        File file = getSqlFile();
        System.err.print("SQL Commands File: " + file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
            System.err.print(" (deleted existing file)");
        }
        System.err.println();
    }

    /**
     * Opens the file in append mode for each line and closes it again. Failures are printed to
     * System.err or dropped, and nothing is thrown to the caller.
     */
    private static void addLineToSqlFile(String line) {
        File file = getSqlFile();
        try {
            FileOutputStream os = new FileOutputStream(file, true);
            PrintStream ps = new PrintStream(os);
            ps.println(line);
            ps.close();
            os.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            System.err.println("Execption: " + e);
        }
    }

    /**
     * The getter is looked up once, on the first object's class, and reused for the rest. Its name
     * is "get" plus className plus "Id", so "Device" uses getDeviceId, except StatusConfigEntry
     * and IpMacAddr, which use getDbId.
     */
    private HashSet<Long> getHashSetWithDbIds(String className, HashSet modelObjects) {
        HashSet<Long> ret = new HashSet<Long>();
        Method method = null;
        try {
            Iterator iter = modelObjects.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (method == null) {
                    if (className.equals("StatusConfigEntry") || className.equals("IpMacAddr")) {
                        method = o.getClass().getMethod("getDbId", (Class[]) null);
                    } else {
                        method = o.getClass().getMethod("get" + className + "Id", (Class[]) null);
                    }
                }
                // Any exception, including a null id, ends collection and gives null, so
                // checkTableEntries writes no deletes for the table.
                Long l = (Long) (method.invoke(o, (Object[]) null));
                ret.add(new Long(l.longValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ret;
    }
    
    /**
     * Appends one line for each device whose id appears in no modelcontainer.deviceid, joined to
     * its ipmacaddr rows where managementIpAddr is 1. A device with several such rows is listed
     * once per row. A SQLException is logged as severe and ends the listing.
     */
    public void checkDevicesWithoutModelContainer(StringBuilder sb){
        try {
            Session session = dbConnection.getSessionFactory().openSession();
            Connection con = session.connection();
            Statement st = con.createStatement();
            
            String query = "SELECT d.deviceid AS \"deviceId\", i.ipAddr AS \"IP\" "
                    + "FROM device d "
                    + "JOIN ipmacaddr i ON d.deviceid = i.deviceid "
                    + "WHERE d.deviceid NOT IN (SELECT DISTINCT deviceid FROM modelcontainer WHERE deviceid IS NOT NULL) AND i.managementIpAddr = 1";
            ResultSet rs = st.executeQuery(query);
            while(rs.next()){
                // The labels are matched case-insensitively by JDBC, so "ip" finds the column
                // aliased "IP".
                sb.append("Device ").append(rs.getLong("deviceId")).append(", ip ").append(rs.getString("ip")).append(" doesn't have a modelContainer\n");
            }
            rs.close();
            st.close();
            session.close();
        } catch (SQLException ex) {
            Logger.getLogger(DbCheck.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
