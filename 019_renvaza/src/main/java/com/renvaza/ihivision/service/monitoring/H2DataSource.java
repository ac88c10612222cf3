/*
 * Opens JDBC connections to an embedded H2 database per project, with the base URL read from a
 * properties file. configureDataSource must run first: it stores the project id and loads
 * h2.properties into dbProperties. getConnection then builds the URL from the "url" property and
 * the project id and connects with fixed credentials. A failure to load the file becomes a
 * RuntimeException; a missing driver or a failed connection is logged and rethrown as
 * SQLException.
 */
package com.renvaza.ihivision.service.monitoring;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class H2DataSource implements DataSource {

    private static final String H2_DB_PROPERTIES_FILE_NAME = "h2.properties";
    private String projectId;
    private final Properties dbProperties = new Properties();
    private static final Logger LOGGER = LogHelper.getMyLogger(H2DataSource.class);

    @Override
    public Connection getConnection() throws SQLException {
        try {
            // H2 2 reserves VALUE, a column name of the table propertyvalue, as a keyword
            String url = dbProperties.getProperty("url") + "/" + projectId + "/pm;NON_KEYWORDS=VALUE";
            String user = "sa";
            String password = "";

            // Loading the driver class by name registers it with DriverManager; if H2 is not on
            // the classpath this throws ClassNotFoundException, which the catch below turns into
            // SQLException.
            Class.forName("org.h2.Driver");
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("getting h2 DB connection.");
            }
            return DriverManager.getConnection(url, user, password);
        } catch (ClassNotFoundException | SQLException ex) {
            LOGGER.log(Level.SEVERE, "h2 DB connection could not be get; {0}", ex.getMessage());
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new SQLException(ex.getMessage());
        }
    }

    /**
     * Must be called before getConnection. A second call replaces the project id and loads the
     * file again into the same Properties, so keys found in the file overwrite the earlier values.
     */
    public void configureDataSource(String projectId) {
        LOGGER.info("Configure Monitoring Service internal database");
        this.projectId = projectId;
        getDbProperties();
    }

    private void getDbProperties() {
        FileReader reader = null;
        try {
            File propFile = FileSystemHelper.findFile(H2_DB_PROPERTIES_FILE_NAME);
            reader = new FileReader(propFile);
            dbProperties.load(reader);
            LOGGER.info("Monitoring Service internal database configuration loaded");
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "Monitoring Service internal database configuration could not be loaded; either {0} file does not exist or could not be read", H2_DB_PROPERTIES_FILE_NAME);
            // An IOException with a null message is replaced by a fixed text so the
            // RuntimeException always has a message.
            throw new RuntimeException(ex.getMessage() == null ? "h2 DB could not be initialised" : ex.getMessage());
        } finally {
            // The reader is still null when findFile or the FileReader constructor failed, so
            // there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, "Exception while closing reader", ex);
                }
            }
        }
    }
}
