/*
 * Pairs an ActionStatus with an array of strings as public fields; LoadStatusHelper marshals
 * actionStatus first, then psms as a length-prefixed sequence.
 */
package com.renvaza.ihivision.model.corba.kernel;


public final class LoadStatus implements org.omg.CORBA.portable.IDLEntity
{
  public com.renvaza.ihivision.model.corba.kernel.ActionStatus actionStatus = null;
  public String[] psms = null;

  public LoadStatus ()
  {
  } // ctor

  public LoadStatus (com.renvaza.ihivision.model.corba.kernel.ActionStatus _actionStatus, String[] _psms)
  {
    actionStatus = _actionStatus;
    psms = _psms;
  } // ctor

} // class LoadStatus
