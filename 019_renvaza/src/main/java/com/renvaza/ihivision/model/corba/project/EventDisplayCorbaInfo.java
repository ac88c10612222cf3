/*
 * Data carrier for one event display entry, holding image resource names and sort info arrays;
 * both are null by default, and the constructor stores the given arrays without copying them.
 */
package com.renvaza.ihivision.model.corba.project;

public final class EventDisplayCorbaInfo implements org.omg.CORBA.portable.IDLEntity
{

  public String[] imageResources = null;

  public com.renvaza.ihivision.model.corba.project.SortInfo[] sortInfo = null;

  public EventDisplayCorbaInfo ()
  {
  } // ctor

  public EventDisplayCorbaInfo (String[] _imageResources, com.renvaza.ihivision.model.corba.project.SortInfo[] _sortInfo)
  {
    imageResources = _imageResources;
    sortInfo = _sortInfo;
  } // ctor

} // class EventDisplayCorbaInfo
