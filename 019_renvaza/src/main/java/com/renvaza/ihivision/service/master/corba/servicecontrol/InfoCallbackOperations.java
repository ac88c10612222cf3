/*
 * The single notification operation that ServiceControlImpl calls on registered clients after
 * status changes.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

public interface InfoCallbackOperations
{
  void infoCB ();
} // interface InfoCallbackOperations
