package com.renvaza.common.utils.hexstring;

/**
 * Is thrown if an malformed HexString would occur.
 * <p>
 * 
*/
public class MalformedHexstringException extends Exception {
   /**
    * Create a new exception.
    * <p>
    * 
    * @param reason
    *           Reason for the exception.
    */
   public MalformedHexstringException(String reason) {
      super("No valid HexString: " + reason);
   }
}
