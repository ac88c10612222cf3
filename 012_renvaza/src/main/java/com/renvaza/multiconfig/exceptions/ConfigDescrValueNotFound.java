package com.renvaza.multiconfig.exceptions;

/**
 * Exception that will be thrown if Config description with specific value 
 * cannot be found.
 */
public class ConfigDescrValueNotFound extends RuntimeException {

  // ------------------------------------------------------------------START--
  // Constructors
  // ----------------------------------------------------------------------->
  public ConfigDescrValueNotFound(Throwable cause) { super(cause); }
  /**
   * Extends RuntimeException, so neither thrower nor callers need a throws clause; each
   * constructor forwards to the matching superclass one.
   */
  public ConfigDescrValueNotFound(final String message, final Throwable cause) { super(message, cause); }
  public ConfigDescrValueNotFound(final String message) { super(message); }
  public ConfigDescrValueNotFound() { super();}
}
