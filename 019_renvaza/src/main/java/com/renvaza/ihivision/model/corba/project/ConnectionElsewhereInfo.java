/*
 * Pairs two int values, connection and endPoint, as a CORBA struct with public fields; both
 * default to 0.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class ConnectionElsewhereInfo
	implements IDLEntity
{

	// instance variables
	public int connection = (int) 0;
	public int endPoint = (int) 0;

	// constructors
	public ConnectionElsewhereInfo()
	{
	}

	public ConnectionElsewhereInfo(int _connection, int _endPoint)
	{
		connection = _connection;
		endPoint = _endPoint;
	}
} // class ConnectionElsewhereInfo
