/*
 * Declares the operations a user preferences object exposes, which RemoteUserPrefs combines with
 * CORBA object identity.
 */
package com.renvaza.ihivision.model.corba.userprefs;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;

public interface RemoteUserPrefsOperations 
{
  void test ();
  void ensureUserSpecificProperties (String userName);
  UserPref[] getAllUserPrefs ();
  void setUserPref (UserPref newPref);
  void setTable (String userName, String tableName, UserPref[] prefsNewList);
  /**
   * Takes separate arrays of preferences to modify and to remove, unlike setTable, which takes a
   * single array.
   */
  void mergeTable (String userName, String tableName, UserPref[] prefsToModify, UserPref[] prefsToRemove);
  void modifyColumnVisibilityTable (String userName, String tableName, String labelOnButton);
  void determineManagementNetworkCard ();
  void determineMgmtIpAddrs ();
  String getIndHiVisionHostsFileName ();
  boolean hostsFileExists ();
  /**
   * Returns change events as an array and is the only operation declaring checked exceptions, so
   * callers must handle both.
   */
  RemoteUserPrefsChangeEvent[] receiveEvents (String userPrefName) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;
  void stopEvents (String receiverId);
} // interface RemoteUserPrefsOperations
