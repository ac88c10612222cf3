package com.renvaza.multiconfig.exceptions;

/**
 * Exception that will be thrown if Implementation description with specific 
 * value cannot be found.
 */
public class ImplDescrValueNotFound extends RuntimeException {

  // ------------------------------------------------------------------START--
  // Constructors
  // ----------------------------------------------------------------------->
  public ImplDescrValueNotFound(Throwable cause) { super(cause); }
  /**
   * Unchecked like its siblings, so no throws clause is needed; every constructor only forwards
   * message and cause to RuntimeException.
   */
  public ImplDescrValueNotFound(final String message, final Throwable cause) { super(message, cause); }
  public ImplDescrValueNotFound(final String message) { super(message); }
  public ImplDescrValueNotFound() { super();}
}
