/*
 * Boxes one ActionParamsIpParams as a Streamable for CORBA out and inout parameters; _read swaps
 * in a newly decoded struct, and _write and _type forward to ActionParamsIpParamsHelper.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionParamsIpParamsHolder implements
    org.omg.CORBA.portable.Streamable {
  public ActionParamsIpParams value = null;

  public ActionParamsIpParamsHolder() {
  }

  public ActionParamsIpParamsHolder(ActionParamsIpParams initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = ActionParamsIpParamsHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    ActionParamsIpParamsHelper.write(ostream, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return ActionParamsIpParamsHelper.type();
  }

}
