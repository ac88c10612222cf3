/*
 * Streamable box for one ConfigurationCategoryInfo, used as an out or inout argument. _read and
 * _write go through ConfigurationCategoryInfoHelper, so the nested ObjectInfo is marshalled first,
 * and _type returns that helper's cached TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ConfigurationCategoryInfoHolder implements org.omg.CORBA.portable.Streamable
{
  public ConfigurationCategoryInfo value = null;

  public ConfigurationCategoryInfoHolder ()
  {
  }

  public ConfigurationCategoryInfoHolder (ConfigurationCategoryInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConfigurationCategoryInfoHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConfigurationCategoryInfoHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConfigurationCategoryInfoHelper.type ();
  }

}
