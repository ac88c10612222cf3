package com.renvaza.multiconfig.exceptions;

/**
 * Exception that will be thrown if Implementation description associative with
 * a certain group of configuration cannot be found.
 */
public class ImplDescriptionNotFound extends RuntimeException {

  // ------------------------------------------------------------------START--
  // Constructors
  // ----------------------------------------------------------------------->
  public ImplDescriptionNotFound(Throwable cause) { super(cause); }
  /**
   * Unchecked exception; the constructors add no state and just pass message and cause to the
   * RuntimeException constructors.
   */
  public ImplDescriptionNotFound(final String message, final Throwable cause) { super(message, cause); }
  public ImplDescriptionNotFound(final String message) { super(message); }
  public ImplDescriptionNotFound() { super();}
}
