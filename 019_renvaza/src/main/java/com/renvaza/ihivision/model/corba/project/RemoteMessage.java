/*
 * Plain record with four public fields, device, severity, contextName and message, marked as an
 * IDLEntity. The no-argument constructor leaves all four null, and the four-argument constructor
 * assigns them in order without checks.
 */
package com.renvaza.ihivision.model.corba.project;

final public class RemoteMessage
  implements org.omg.CORBA.portable.IDLEntity
{
  public String device = null;
  public com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity severity = null;
  public String contextName = null;
  public String message = null;

  public RemoteMessage ()
  {
  } // ctor

  public RemoteMessage (String _device, com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity _severity, String _contextName, String _message)
  {
    device = _device;
    severity = _severity;
    contextName = _contextName;
    message = _message;
  } // ctor

} // class RemoteMessage
