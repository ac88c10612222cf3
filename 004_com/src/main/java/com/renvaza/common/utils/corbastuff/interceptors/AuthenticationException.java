/*
 * Exception for a CORBA request that fails authentication.
 */
package com.renvaza.common.utils.corbastuff.interceptors;

public class AuthenticationException extends SecurityException {

   public AuthenticationException(String msg) {
      super(msg);
   }
}
