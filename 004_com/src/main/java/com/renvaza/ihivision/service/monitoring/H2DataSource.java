/*
 * Reads connection settings from an h2.properties file located through FileSystemHelper and hands
 * out fresh H2 JDBC connections for one project. configureDataSource must run first: it stores the
 * project id and loads url, user and password, and getConnection then combines them into a
 * per-project database URL under a pm subpath. Failures while loading settings surface as
 * RuntimeException, and failures while connecting surface as SQLException.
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
	private Properties dbProperties = new Properties();

	private static final Logger LOGGER = LogHelper.getMyLogger(H2DataSource.class);

	public void configureDataSource(String projectId) {
		LOGGER.info("Configure Monitoring Service internal database");
		this.projectId = projectId;
		getDbProperties();
	}

	public Connection getConnection() throws SQLException {
		try {
			// Each project gets its own database below the configured base URL; for url
			// jdbc:h2:data and project p1 the connection URL is jdbc:h2:data/p1/pm.
			String connectionUrl = dbProperties.getProperty("url") + "/" + projectId + "/pm";
			String user = dbProperties.getProperty("user");
			String password = dbProperties.getProperty("password");

			Class.forName("org.h2.Driver");
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("getting h2 DB connection.");
			}
			return DriverManager.getConnection(connectionUrl, user, password);
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "h2 DB connection could not be get; {0}", ex.getMessage());
			throw new SQLException(ex.getMessage());
		}
	}

	private void getDbProperties() {
		FileReader propReader = null;
		try {
			File h2PropFile = FileSystemHelper.findFile(H2_DB_PROPERTIES_FILE_NAME);
			propReader = new FileReader(h2PropFile);
			dbProperties.load(propReader);
			LOGGER.info("Monitoring Service internal database configuration loaded");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Monitoring Service internal database configuration could not be loaded; either {0} file does not exist or could not be read", H2_DB_PROPERTIES_FILE_NAME);
			// Aborts configuration so the caller cannot go on without settings; a null exception
			// message is replaced by a fixed text.
			throw new RuntimeException(ex.getMessage() == null ? "h2 DB could not be initialised" : ex.getMessage());
		} finally {
			if (propReader != null) {
				try {
					propReader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
