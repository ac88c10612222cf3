/*
 * Declares the six resource calls shared by the remote interface and the server skeleton.
 * Resources are named byte arrays, fetched singly or by a list of names.
 */
package com.renvaza.ihivision.model.corba.resource;

public interface RemoteResourcekitOperations
{
	void test();
	byte[] getResource(String name);
	com.renvaza.ihivision.model.corba.resource.ResourceStruct[] getResources(String[] names);
	void removeResource(String name);
	String[] getAllResourceNames();
	void addResource(String name, byte[] data);
} // interface RemoteResourcekitOperations
