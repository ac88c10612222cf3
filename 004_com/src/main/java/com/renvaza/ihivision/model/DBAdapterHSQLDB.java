/*
 * Starts and stops an embedded HSQLDB server for the prefix, local server address and data file
 * extensions passed to AbstractDBAdapter. The Server is held in a static field, so all instances
 * share one server and startDbServer creates it at most once per class load.
 */
package com.renvaza.ihivision.model;

import java.util.logging.Level;

import org.hsqldb.Server;

public class DBAdapterHSQLDB extends AbstractDBAdapter {

    private static final String HSQL_JDBC_PREFIX = "jdbc:hsqldb:";
    private static final String HSQL_LOCAL_SERVER = "hsql://127.0.0.1";
    // the file extensions that hold the data accessed by this HSQL instance
    public static final String[] HSQL_FILENAME_EXTENSION = {"properties", "script", "log", "data", "backup"};
    private static Server server;

    public DBAdapterHSQLDB() {
        super(HSQL_JDBC_PREFIX, HSQL_LOCAL_SERVER, HSQL_FILENAME_EXTENSION);

    }

    @Override
    protected void shutdownServer(boolean force) {
        // The force flag is not consulted; with a null server only the log lines are written.
        LOGGER.log(Level.INFO, "Shutting down database server server={0}", server);
        if (server != null) {
            try {
                server.shutdown();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        LOGGER.info("HSQLDB server shutdown complete");
    }

    @Override
    protected void startDbServer() {
        if (server == null) {
            LOGGER.info("Starting HSQLDB Server");
            // Registers the inherited dbUrl under alias dbName as database 0, e.g. dbUrl
            // "file:data/db" and dbName "hv" give
            // "database.0=file:data/db;dbname.0=hv;sql.enforce_size=true"; sql.enforce_size makes
            // HSQLDB enforce declared column sizes.
            String propStr = "database.0=" + dbUrl + ";dbname.0=" + dbName + ";sql.enforce_size=true";

            server = new Server();
            server.putPropertiesFromString(propStr);
            // Null writers stop the server from printing its log and error output.
            server.setLogWriter(null);
            server.setErrWriter(null);
            server.start();
        } else {
            LOGGER.info("HSQLDB Server is running");
        }
    }
}
