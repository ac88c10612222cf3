/*
 * CORBA user exception that reports an interrupted operation. Every constructor passes
 * OperationInterruptedExceptionHelper's repository id to UserException, and the optional text is
 * kept in the public message field.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.UserException;

/**
 * The exception is thrown if a operation was interrupted.
 *
 */

public final class OperationInterruptedException
    extends UserException
{
  public String message = null;

  public OperationInterruptedException() {
    super (OperationInterruptedExceptionHelper.id());
  }

  public OperationInterruptedException( final String message) {
    super (OperationInterruptedExceptionHelper.id());
    this.message = message;
  }

  public OperationInterruptedException( final String __reason, final String message) {
    // The Java exception message becomes the repository id, two spaces, then the reason; message
    // is stored separately and is not part of it.
    super (OperationInterruptedExceptionHelper.id() + "  " + __reason);
    this.message = message;
  }
}  // class OperationInterruptedException
