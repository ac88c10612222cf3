/*
 * Exception for a CORBA request that fails an authorization check.
 */
package com.renvaza.common.utils.corbastuff.interceptors;

public class AuthorizationException extends SecurityException {

   public AuthorizationException(String msg) {
      super(msg);
   }
}
