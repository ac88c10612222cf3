/*
 * Five boolean flags describing a polled connection end point, carried as a CORBA struct and
 * streamed by ConnectionEndPointPollInfoHelper in declaration order; all flags default to false.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class ConnectionEndPointPollInfo
	implements IDLEntity
{

	// instance variables
	public boolean hasLink = false;
	public boolean hasLoad = false;
	public boolean hasPortRedundancy = false;
	public boolean hasLAN = false;
	public boolean hasWLAN = false;

	// constructors
	public ConnectionEndPointPollInfo()
	{
	}

	/**
	 * Assigns each flag in argument order, the same order in which the helper writes them.
	 */
	public ConnectionEndPointPollInfo(boolean _hasLink, boolean _hasLoad, boolean _hasPortRedundancy,
									  boolean _hasLAN, boolean _hasWLAN)
	{
		hasLink = _hasLink;
		hasLoad = _hasLoad;
		hasPortRedundancy = _hasPortRedundancy;
		hasLAN = _hasLAN;
		hasWLAN = _hasWLAN;
	}
} // class ConnectionEndPointPollInfo
