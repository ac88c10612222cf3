package com.renvaza.ihivision.model;

import java.sql.Connection;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Adapter fuer den Zugriff auf die JDBC-Verbindung der Hibernate-Datenbank.
 */
public class UsageDataDBAdapter 
{
	// opens a new Hibernate session and returns its JDBC connection, or null on failure
	public static Connection getSqlConnection(DbConnection dbConnection) 
	{  
		try
		{
			// Only a DbConnectionHibernate works here; any other type fails the cast, which the
			// catch below turns into null.
			SessionFactory sessionFactory = ((DbConnectionHibernate) dbConnection)
				.getSessionFactory();
			Session session = sessionFactory.openSession();
			return session.connection();
		}
		catch (Exception exc) 
		{
			return null;
		}
	}

}
