package com.renvaza.ihivision.tool;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.DbConnectionHibernate;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.SchemaVersion;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.jdbc.Work;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

/**
 * Brings the database of the kernel to the schema version of this build
 * (IndHiVisionConstants.DB_SCHEMA_VERSION). The version a database was written with is kept in its
 * SchemaVersion row. An older database gets the tables and columns it lacks from the Hibernate
 * mapping, its int ids are widened to long, and its version is raised; its devices are scanned
 * again, since their data was read by an older kernel. A database of this version is left as it
 * is. A database of a newer version or of another vendor cannot be used.
 */
public class DbUpdateSchema {

    private static final Logger LOGGER = Logger.getLogger(DbUpdateSchema.class.getName());

    private final DbConnectionHibernate dbConnection;

    /** The version the database had before the update; the current one for a new database. */
    private final int origDbVersion;

    /** The vendor that wrote the database; null for a new database. */
    private final String dbVendor;

    /** The devices read by an older kernel, to be scanned again. */
    private final List<Device> agentsToRescan = new ArrayList<Device>();

    public DbUpdateSchema() {
        this.dbConnection = DbConnectionHibernate.getInstance();
        SchemaVersion stored = readSchemaVersion();
        if (stored == null) {
            origDbVersion = currentVersion();
            dbVendor = null;
        } else {
            origDbVersion = stored.getSchemaVersionNumber();
            dbVendor = stored.getVendorName();
        }
    }

    /**
     * A database dump can be imported if it was written with this schema version or an older
     * one; an older one is updated when the kernel starts with it.
     */
    public static boolean canImportDatabase(int dbVersion) {
        boolean ret = dbVersion <= currentVersion();
        if (!ret) {
            LOGGER.log(Level.SEVERE, "Cannot import database of schema version {0}, newer than {1}",
                    new Object[]{dbVersion, currentVersion()});
        }
        return ret;
    }

    /**
     * @return true if the database was written by the given vendor or is new
     */
    public boolean checkDbVendor(String vendorName) {
        return dbVendor == null || dbVendor.equals(vendorName);
    }

    public int getOrigDbVersion() {
        return origDbVersion;
    }

    /**
     * @return true if the ids of the database are still stored as int
     */
    public boolean needsUpdateDbId2Long() {
        final boolean[] found = new boolean[1];
        doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                found[0] = !findIntIdColumns(connection).isEmpty();
            }
        });
        return found[0];
    }

    /**
     * Widens every int id column of the database to long.
     */
    public void updateDbIdInt2Long() {
        doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                Statement statement = connection.createStatement();
                try {
                    for (String[] column : findIntIdColumns(connection)) {
                        LOGGER.log(Level.INFO, "Widening id column {0}.{1} to BIGINT", column);
                        statement.executeUpdate("ALTER TABLE \"" + column[0] + "\" ALTER COLUMN \""
                                + column[1] + "\" BIGINT");
                    }
                } finally {
                    statement.close();
                }
            }
        });
    }

    /**
     * Updates an older database: the missing tables and columns are added and the new version is
     * stored.
     *
     * @throws IllegalStateException if the database is newer than this build
     */
    public void update() {
        if (origDbVersion > currentVersion()) {
            throw new IllegalStateException("Database schema version " + origDbVersion
                    + " is newer than " + currentVersion());
        }
        if (origDbVersion == currentVersion() && readSchemaVersion() != null) {
            LOGGER.log(Level.INFO, "Database schema version {0} is up to date", origDbVersion);
            return;
        }
        LOGGER.log(Level.INFO, "Updating database schema version {0} to {1}",
                new Object[]{origDbVersion, currentVersion()});
        new SchemaUpdate(dbConnection.getConfiguration()).execute(false, true);
        SchemaVersion version = readSchemaVersion();
        if (version == null) {
            version = new SchemaVersion();
        }
        version.setSchemaVersionNumber(currentVersion());
        version.setVendorName(IndHiVisionConstants.IHV_VENDOR.getString());
        dbConnection.writeDbSchemaVersion(version);
    }

    public void updateUserPrefs() {
        logStep("user preferences");
    }

    public void updateProperties() {
        logStep("properties");
    }

    public void updateGuiContainerImages() {
        logStep("map images");
    }

    public void updateUserPrefsImages() {
        logStep("images of the user preferences");
    }

    public void updateUserPrefsSnmpConfigGuess() {
        logStep("SNMP guesses");
    }

    public void updateWebCliCredentials() {
        logStep("web and CLI credentials");
    }

    public void updateUserPrefsSubdomains() {
        logStep("subdomains");
    }

    public void updateUserPrefsSyslogConfigurations() {
        logStep("syslog configurations");
    }

    /**
     * @return the devices of the project if the database was written by an older kernel, else
     *         none
     */
    public List<Device> findAgentsToRescan() {
        agentsToRescan.clear();
        if (isUpdated()) {
            agentsToRescan.addAll(HiVisionModel.instance().getProject().getDeviceList());
        }
        return new ArrayList<Device>(agentsToRescan);
    }

    /**
     * Starts the scan of each device found by findAgentsToRescan.
     */
    public void checkRescanAllAgents() {
        for (Device device : agentsToRescan) {
            HiVisionModel.instance().runReloadStructure(device, false);
        }
    }

    /**
     * Notes in the database log that the kernel runs on the database with the given schema
     * version.
     */
    public void addDbLogEntry(int value) {
        DbConnectionHibernate.addDbErrorLogMessage("DB schema version " + value + " (was "
                + origDbVersion + ")");
    }

    private boolean isUpdated() {
        return origDbVersion < currentVersion();
    }

    private void logStep(String what) {
        if (isUpdated()) {
            LOGGER.log(Level.INFO, "Database schema {0} -> {1}: {2} kept as stored",
                    new Object[]{origDbVersion, currentVersion(), what});
        }
    }

    private static int currentVersion() {
        return IndHiVisionConstants.DB_SCHEMA_VERSION.getInt();
    }

    /**
     * @return the stored schema version, or null for a new database or without a database
     */
    private SchemaVersion readSchemaVersion() {
        SessionFactory sessionFactory = dbConnection == null ? null : dbConnection.getSessionFactory();
        if (sessionFactory == null) {
            return null;
        }
        Session session = sessionFactory.openSession();
        try {
            List<?> list = session.createQuery("from com.renvaza.ihivision.model.SchemaVersion").list();
            return list.isEmpty() ? null : (SchemaVersion) list.get(0);
        } catch (HibernateException ex) {
            LOGGER.log(Level.WARNING, "Cannot read the schema version: {0}", ex.toString());
            return null;
        } finally {
            session.close();
        }
    }

    private void doWork(Work work) {
        Session session = dbConnection.getSessionFactory().openSession();
        try {
            Transaction transaction = session.beginTransaction();
            session.doWork(work);
            transaction.commit();
        } finally {
            session.close();
        }
    }

    /**
     * @return table and column name of each int column that holds an id: a table's primary key of
     *         one column or a column named like one (the references to it)
     */
    private static List<String[]> findIntIdColumns(Connection connection) throws SQLException {
        List<String[]> ret = new ArrayList<String[]>();
        DatabaseMetaData metaData = connection.getMetaData();
        Set<String> idColumns = new HashSet<String>();
        ResultSet tables = metaData.getTables(null, null, "%", new String[]{"TABLE"});
        try {
            while (tables.next()) {
                ResultSet keys = metaData.getPrimaryKeys(null, tables.getString("TABLE_SCHEM"),
                        tables.getString("TABLE_NAME"));
                try {
                    // the tables of lists have a key of two columns, the second an index
                    List<String> key = new ArrayList<String>();
                    while (keys.next()) {
                        key.add(keys.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
                    }
                    if (key.size() == 1) {
                        idColumns.addAll(key);
                    }
                } finally {
                    keys.close();
                }
            }
        } finally {
            tables.close();
        }
        ResultSet columns = metaData.getColumns(null, null, "%", "%");
        try {
            while (columns.next()) {
                String schema = columns.getString("TABLE_SCHEM");
                if (schema != null && schema.equalsIgnoreCase("INFORMATION_SCHEMA")) {
                    continue;
                }
                String column = columns.getString("COLUMN_NAME");
                if (columns.getInt("DATA_TYPE") == Types.INTEGER
                        && idColumns.contains(column.toUpperCase(Locale.ROOT))) {
                    ret.add(new String[]{columns.getString("TABLE_NAME"), column});
                }
            }
        } finally {
            columns.close();
        }
        return ret;
    }
}
