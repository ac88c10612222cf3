package com.renvaza.ihivision.model;

import java.sql.Connection;

import org.hibernate.engine.SessionFactoryImplementor;

/**
 * Adapter class for building bridges between the usage data manager and the rest of DB-classes.
 *
 */
public class UsageDataDBAdapter {
	
	/**
	 * Returns null on any failure, including a dbConnection that is not a DbConnectionHibernate. The
	 * connection is taken from the Hibernate database's connection provider; the caller closes it.
	 */
	public static Connection getSqlConnection(DbConnection dbConnection) {
		try {
			return ((SessionFactoryImplementor) ((DbConnectionHibernate)dbConnection).
					getSessionFactory()).getConnectionProvider().getConnection();
		} catch (Exception e) {
			return null;
		}
	}

}
