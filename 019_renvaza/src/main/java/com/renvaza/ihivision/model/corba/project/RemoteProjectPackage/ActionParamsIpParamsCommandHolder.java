/*
 * Holds one ActionParamsIpParamsCommand so it can be passed as a CORBA out or inout parameter,
 * with stream reading, writing and the type code delegated to ActionParamsIpParamsCommandHelper.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionParamsIpParamsCommandHolder implements
    org.omg.CORBA.portable.Streamable {
  public ActionParamsIpParamsCommand value = null;

  public ActionParamsIpParamsCommandHolder() {
  }

  public ActionParamsIpParamsCommandHolder(
      ActionParamsIpParamsCommand initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    // Replaces the held reference with the decoded constant.
    value = ActionParamsIpParamsCommandHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    ActionParamsIpParamsCommandHelper.write(ostream, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return ActionParamsIpParamsCommandHelper.type();
  }
}
