/*
 * Boxes one ActionParamsTrapDest as a Streamable for CORBA out and inout parameters, forwarding
 * reading, writing and the type code to ActionParamsTrapDestHelper; _read replaces, rather than
 * fills, the held struct.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class ActionParamsTrapDestHolder implements
    org.omg.CORBA.portable.Streamable {
  public ActionParamsTrapDest value = null;

  public ActionParamsTrapDestHolder() {
  }

  public ActionParamsTrapDestHolder(ActionParamsTrapDest initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream istream) {
    value = ActionParamsTrapDestHelper.read(istream);
  }

  public void _write(org.omg.CORBA.portable.OutputStream ostream) {
    ActionParamsTrapDestHelper.write(ostream, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return ActionParamsTrapDestHelper.type();
  }

}
