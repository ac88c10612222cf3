package com.renvaza.ihivision.model.corba.export;

/**
 * Record holding only the name and the new export flag. It is marshalled as name, then
 * exportEnabled.
 */
public final class CategoryUpdate implements org.omg.CORBA.portable.IDLEntity
	{
  /** Internal identifier for the record. */
  public String name = null;

  /** Whether you export the specific record. */
  public boolean exportEnabled = false;

public CategoryUpdate ()
  {
  } // ctor

public CategoryUpdate (String _name, boolean _exportEnabled)
  {
    name = _name;
    exportEnabled = _exportEnabled;
  } // ctor

} // class CategoryUpdate
