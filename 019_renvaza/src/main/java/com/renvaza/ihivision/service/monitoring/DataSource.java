package com.renvaza.ihivision.service.monitoring;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Interface to be implemented by a data source.
 */
public interface DataSource {

	/**
	 * Get a connection, ideally internally pooled.
	 *
	 * @return connection
	 */
	public Connection getConnection() throws SQLException;

}
