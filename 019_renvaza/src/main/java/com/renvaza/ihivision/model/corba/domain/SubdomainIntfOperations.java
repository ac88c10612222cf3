/*
 * Declares the subdomain operations that a servant or stub must implement. Every operation except
 * test takes its request as a two-dimensional byte array.
 */
package com.renvaza.ihivision.model.corba.domain;


public interface SubdomainIntfOperations
{
  void test () throws com.renvaza.ihivision.model.corba.project.OperationFailedException, com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
  /**
   * openConnection and getSubdomainStatus return a byte[][] reply, while the other request-taking
   * operations return nothing. Every operation may throw OperationFailedException from the project
   * package or OperationInterruptedException from this package.
   */
  byte[][] openConnection (byte[][] encrRequest) throws com.renvaza.ihivision.model.corba.project.OperationFailedException, com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
  void closeConnection (byte[][] encrRequest) throws com.renvaza.ihivision.model.corba.project.OperationFailedException, com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
  byte[][] getSubdomainStatus (byte[][] encrRequest) throws com.renvaza.ihivision.model.corba.project.OperationFailedException, com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
  void leaseLicenseNodes (byte[][] encrRequest) throws com.renvaza.ihivision.model.corba.project.OperationFailedException, com.renvaza.ihivision.model.corba.domain.OperationInterruptedException;
} // interface SubdomainIntfOperations
