package com.renvaza.ihivision.model.corba.export;

/**
 * Plain record passed by value. CategoryInfoHelper reads and writes its public fields directly, in
 * the order name, label, exportEnabled, properties.
 */
public final class CategoryInfo implements org.omg.CORBA.portable.IDLEntity
	{
  /** Internal identifier for the record. */
  public String name = null;

  /** Alias for the record. */
  public String label = null;

  /** Whether you export the specific record. */
  public boolean exportEnabled = false;

  /** Additional properties of the record. */
  public String properties = null;

public CategoryInfo ()
  {
  } // ctor

public CategoryInfo (String _name, String _label, boolean _exportEnabled, String _properties)
  {
    name = _name;
    label = _label;
    exportEnabled = _exportEnabled;
    properties = _properties;
  } // ctor

} // class CategoryInfo
