/*
 * Data structure pairing an authorization protocol with an int priority, sent whole in CORBA
 * requests and replies.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationPolicyCorba.java .
*/

public final class AuthorizationPolicyCorba implements IDLEntity
{
  /**
   * Both fields are public and unchecked; the no-argument constructor leaves protocol null and
   * priority 0.
   */
  public AuthorizationProtocolCorba protocol = null;
  public int priority = 0;

  public AuthorizationPolicyCorba ()
  {
  } // ctor

  public AuthorizationPolicyCorba (AuthorizationProtocolCorba _protocol, int _priority)
  {
    protocol = _protocol;
    priority = _priority;
  } // ctor

} // class AuthorizationPolicyCorba
