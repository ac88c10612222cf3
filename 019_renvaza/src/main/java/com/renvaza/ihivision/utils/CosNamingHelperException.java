package com.renvaza.ihivision.utils;

/**
 * Exception thrown by {@link CosNamingHelper}.
 *
 */
public class CosNamingHelperException extends Exception
{
   /**
    * Create an exception with an underlying cause.
    *
    * @param cause
    *           Exception cause.
    */
   public CosNamingHelperException(final Throwable cause)
   {
      // The detail message becomes the cause's toString(), or null if the cause is null.
      super(cause);
   }

   /**
    * Create an exception with a message and an underlying cause.
    *
    * @param string
    *           Exception message,
    * @param cause
    *           Exception cause.
    */
   public CosNamingHelperException(final String string, final Throwable cause)
   {
      // The message is kept as given; the cause's text is not merged into it.
      super(string, cause);
   }

   /**
    * Create an exception with only a message string.
    *
    * @param string
    *           Exception message,
    */
   public CosNamingHelperException(final String string)
   {
      // No cause is set; it can still be set once later with initCause.
      super(string);
   }

   /**
    * Create an exception.
    */
   public CosNamingHelperException()
   {
   }
}
