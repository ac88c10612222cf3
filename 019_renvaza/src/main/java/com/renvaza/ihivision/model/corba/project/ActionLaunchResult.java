/*
 * Public mutable struct with six fields: three wide strings, a boolean and two 32-bit ints.
 * ActionLaunchResultHelper marshals them in declaration order, and the no-argument constructor
 * leaves the strings null and the rest false or zero.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ActionLaunchResult implements org.omg.CORBA.portable.IDLEntity
{
  public String actionName = null;
  public boolean isRunning = false;
  public int exitCode = 0;
  public String stdout = null;
  public String stderr = null;
  public int launchId = 0;

  public ActionLaunchResult ()
  {
  } // ctor

  public ActionLaunchResult (String _actionName, boolean _isRunning, int _exitCode, String _stdout, String _stderr, int _launchId)
  {
    actionName = _actionName;
    isRunning = _isRunning;
    exitCode = _exitCode;
    stdout = _stdout;
    stderr = _stderr;
    launchId = _launchId;
  } // ctor

} // class ActionLaunchResult
