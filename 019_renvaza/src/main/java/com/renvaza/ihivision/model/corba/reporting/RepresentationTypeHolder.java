package com.renvaza.ihivision.model.corba.reporting;

/**
 * Lets a RepresentationType be passed as a CORBA out or inout parameter; reading, writing and the
 * TypeCode are delegated to RepresentationTypeHelper.
 */
public final class RepresentationTypeHolder implements org.omg.CORBA.portable.Streamable{
  public RepresentationType value = null;

  public RepresentationTypeHolder () {}

  public RepresentationTypeHolder (RepresentationType initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = RepresentationTypeHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    RepresentationTypeHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return RepresentationTypeHelper.type ();
  }

}
