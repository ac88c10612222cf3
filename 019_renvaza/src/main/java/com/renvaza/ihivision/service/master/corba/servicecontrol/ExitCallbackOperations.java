package com.renvaza.ihivision.service.master.corba.servicecontrol;

/**
 * Operations a client implements so the master can tell it to exit.
 */
public interface ExitCallbackOperations
{

  // End Callback TO CLIENT !!!
  void servicecontrol_exitCB ();
} // interface ExitCallbackOperations
