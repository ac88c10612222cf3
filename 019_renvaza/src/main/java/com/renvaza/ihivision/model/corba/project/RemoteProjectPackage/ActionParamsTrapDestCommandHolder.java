/*
 * Lets an ActionParamsTrapDestCommand travel as a CORBA out or inout parameter by holding it in a
 * public mutable field; encoding, decoding and the type code come from
 * ActionParamsTrapDestCommandHelper.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionParamsTrapDestCommandHolder implements
    org.omg.CORBA.portable.Streamable {
  /**
   * Null until set or read.
   */
  public ActionParamsTrapDestCommand value = null;

  public ActionParamsTrapDestCommandHolder() {
  }

  public ActionParamsTrapDestCommandHolder(
      ActionParamsTrapDestCommand initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = ActionParamsTrapDestCommandHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    ActionParamsTrapDestCommandHelper.write(ostream, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return ActionParamsTrapDestCommandHelper.type();
  }
}
