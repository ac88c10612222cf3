/*
 * Wraps one ActionIpParamsProtocol in a mutable Streamable box so it can travel as a CORBA out or
 * inout argument; reading, writing and the type code all delegate to ActionIpParamsProtocolHelper.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionIpParamsProtocolHolder implements
    org.omg.CORBA.portable.Streamable {
  public ActionIpParamsProtocol value = null;

  public ActionIpParamsProtocolHolder() {
  }

  public ActionIpParamsProtocolHolder(ActionIpParamsProtocol initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = ActionIpParamsProtocolHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    ActionIpParamsProtocolHelper.write(ostream, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return ActionIpParamsProtocolHelper.type();
  }

}
