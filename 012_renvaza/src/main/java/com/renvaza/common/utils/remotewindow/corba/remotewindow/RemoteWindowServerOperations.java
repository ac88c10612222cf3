/*
 * Operations of the remote window server: register and unregister a client reference with a class
 * name, signal ready, run commands given as string arrays, and fetch image bytes and translations.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;


public interface RemoteWindowServerOperations
{
  void addRemoteWindow (com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient client, String className);
  void removeRemoteWindow (com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient client);
  void ready ();
  String callGetStringCommand (String[] pars);
  String[] callGetStringArrayCommand (String[] pars);
  byte[] getImageAsStream (String name);
  String getTranslation (String key, String language);
} // interface RemoteWindowServerOperations
