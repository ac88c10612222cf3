package com.renvaza.ihivision.model;

import java.sql.Connection;

import org.hibernate.SessionFactory;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * Adapter fuer den Zugriff auf die JDBC-Verbindung der Hibernate-Datenbank.
 */
public class UsageDataDBAdapter 
{
	// takes a JDBC connection from the Hibernate database's connection provider, or null on
	// failure; the caller closes it
	public static Connection getSqlConnection(DbConnection dbConnection) 
	{  
		try
		{
			// Only a DbConnectionHibernate works here; any other type fails the cast, which the
			// catch below turns into null.
			SessionFactory sessionFactory = ((DbConnectionHibernate) dbConnection)
				.getSessionFactory();
			return ((SessionFactoryImplementor) sessionFactory).getConnectionProvider().getConnection();
		}
		catch (Exception exc) 
		{
			return null;
		}
	}

}
