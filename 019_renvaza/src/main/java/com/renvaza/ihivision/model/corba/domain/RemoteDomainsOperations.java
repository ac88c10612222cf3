/*
 * Calls a client can make on the remote domains service. They add, update, reload and remove
 * subdomains, and lease licence nodes to a subdomain or stop that leasing. They also read the
 * overall domain status and poll for domain events. After being added by ip address, a subdomain
 * is addressed by an int id.
 */
package com.renvaza.ihivision.model.corba.domain;


public interface RemoteDomainsOperations
{
  void test ();
  void addSubdomain (String ipAddres, String userLabel, String password, byte[] versionInternal, int port) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void removeSubdomain (int id) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void updateSubdomain (int id, String userLabel, String password, byte[] versionInternal, int port) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void leaseLicenseNodes (int id, int nodesNo) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void stopLicenseLeasing (int id) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void reloadSubdomain (int id) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  /**
   * The entries arrive as an array marshalled by SubdomainInfoCorbaListHelper.
   */
  SubdomainInfoCorba[] getSubdomains () throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  int getDomainsStatus ();
  String getDomainsStatusReason ();
  boolean getDomainsStatusChange ();
  /**
   * Polled with a registration id and throws one of the two receiver exceptions for that id.
   * stopDomainsEvents takes the same id.
   */
  DomainsEvent[] receiveDomainsEvents (String registrationId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
  void stopDomainsEvents (String registrationId);
} // interface RemoteDomainsOperations
