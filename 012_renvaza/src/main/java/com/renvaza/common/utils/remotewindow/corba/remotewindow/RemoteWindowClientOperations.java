/*
 * Operations of a remote window client: exit or pop up the window, and process a command string.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;


public interface RemoteWindowClientOperations
{
  void exitWindow ();
  void popupWindow ();
  void processCmdSynchron (String cmd);
  void processCmdAsynchron (String cmd);
} // interface RemoteWindowClientOperations
