package com.renvaza.ihivision.model;

import java.util.logging.Level;

import org.hsqldb.Server;

/**
 * Database adapter for HSQLDB
 */
public class DBAdapterHSQLDB extends AbstractDBAdapter {

    /**
     * HSQL Protocol for JDBC URL string
     */
    private static final String HSQL_JDBC_PREFIX = "jdbc:hsqldb:";

    /**
     * Protocol for a TCP based connection to HSQLDB
     * <p>
     * local server is expected to listen on 127.0.0.1
     */
    private static final String HSQL_LOCAL_SERVER = "hsql://127.0.0.1";

    /**
     * Filename extension used in this database layout
     */
    public static final String[] HSQL_FILENAME_EXTENSION = {"properties", "script", "log", "data", "backup"};

    /**
     * Database server object
     */
    private static Server server;

    /**
     * Creates a new instance.
     */
    public DBAdapterHSQLDB() {
        super(HSQL_JDBC_PREFIX, HSQL_LOCAL_SERVER, HSQL_FILENAME_EXTENSION);
    }

    /**
     * Database server shutdown if the field has been set.
     * see {@link DBAdapter#shutdownfast()}
     */
    @Override
    protected void shutdownServer(boolean shutdownFast) {
        LOGGER.log(Level.INFO, "Shutting down database server server={0}", server);
        if (server != null) {
            try {
                // Shutdown errors are printed, not rethrown, so the completion message is always
                // logged.
                server.shutdown();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        LOGGER.info("HSQLDB server shutdown complete");
    }

    @Override
    protected void startDbServer() {
        // The server field is static and shared by every instance of this adapter, so only the
        // first call starts a server.
        if (server == null) {
            LOGGER.info("Starting HSQLDB Server");
            // database.0 is the database location and dbname.0 the alias clients connect to.
            // sql.enforce_size=true makes HSQLDB enforce declared column lengths.
            String dburl = "database.0=" + dbUrl + ";dbname.0=" + dbName + ";sql.enforce_size=true";
            server = new Server();
            server.putPropertiesFromString(dburl);
            // Null writers keep the server from writing its log and error output.
            server.setLogWriter(null);
            server.setErrWriter(null);
            server.start();
        } else {
            LOGGER.info("HSQLDB Server is running");
        }
    }
}
