/*
 * Boxes one ActionRetValsIpParams as a Streamable for CORBA out and inout parameters; _read
 * replaces the held struct with a decoded one, and _write and _type forward to
 * ActionRetValsIpParamsHelper.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionRetValsIpParamsHolder implements
    org.omg.CORBA.portable.Streamable {
  public ActionRetValsIpParams value = null;

  public ActionRetValsIpParamsHolder() {
  }

  public ActionRetValsIpParamsHolder(ActionRetValsIpParams initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = ActionRetValsIpParamsHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    ActionRetValsIpParamsHelper.write(ostream, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return ActionRetValsIpParamsHelper.type();
  }

}
