package com.renvaza.ihivision.model;

import java.sql.SQLException;

import org.h2.tools.Server;

/**
 * Database adapter for H2.
 */
public class DBAdapterH2 extends AbstractDBAdapter {

    /**
     * H2 Protocol for JDBC URL string
     */
    private static final String H2_JDBC_PREFIX = "jdbc:h2:";

    /**
     * Protocol for localhost TCP-IP based connection to h2 db
     * <p>
     * local server is expected to listen on 127.0.0.1
     */
    private static final String H2_LOCAL_SERVER = "h2://127.0.0.1";

    /**
     * Filename extension used in this database layout (H2's store file, name.mv.db)
     */
    public static final String[] H2_FILENAME_EXTENSION = {"mv.db"};

    /**
     * Database server object
     */
    private Server server;

    /**
     * Creates a new instance.
     */
    public DBAdapterH2() {
        super(H2_JDBC_PREFIX, H2_LOCAL_SERVER, H2_FILENAME_EXTENSION);
    }

    /**
     * Database server shutdown if the field has been set.
     * see {@link DBAdapter#shutdownfast()}
     */
    @Override
    protected void shutdownServer(boolean shutdownFast) {
        // The field is null if the server was never started or start failed. shutdownFast is
        // ignored, so both paths shut down the same way.
        if (server != null) {
            server.shutdown();
        }
    }

    @Override
    protected void startDbServer() {
        try {
            // createTcpServer without arguments uses H2's default TCP settings. A start failure is
            // only printed, and the field stays null.
            server = Server.createTcpServer().start();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
