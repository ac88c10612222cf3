/*
 * Plain data holder for one network address entry, with four string fields set directly or through
 * the all-fields constructor; AddressHelper marshals them as wide strings in declaration order.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import org.omg.CORBA.portable.IDLEntity;

public final class Address
	implements IDLEntity
{
	// Instance variables
	public String address = null;
	public String netmask = null;
	public String broadcastAddress = null;
	public String destinationAddress = null;

	// Constructors
	public
	Address()
	{
	}

	public
	Address(
		String _address,
		String _netmask,
		String _broadcastAddress,
		String _destinationAddress)
	{
		address = _address;
		netmask = _netmask;
		broadcastAddress = _broadcastAddress;
		destinationAddress = _destinationAddress;
	}
}
