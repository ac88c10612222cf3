package com.renvaza.ihivision.model;

import java.sql.Connection;

import org.hibernate.Session;

/**
 * Adapter class for building bridges between the usage data manager and the rest of DB-classes.
 *
 */
public class UsageDataDBAdapter {
	
	/**
	 * Returns null on any failure, including a dbConnection that is not a DbConnectionHibernate. A
	 * new Hibernate session is opened on every call.
	 */
	public static Connection getSqlConnection(DbConnection dbConnection) {
		try {
			Session session = (Session) (((DbConnectionHibernate)dbConnection).
					getSessionFactory().openSession());
			return session.connection();
		} catch (Exception e) {
			return null;
		}
	}

}
