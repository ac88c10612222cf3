package com.renvaza.ihivision.model;

/**
 * Extended functionality, another type information
 */
class BackupException extends Exception {

  /**
   * Type codes are plain ints. Constructors without a type argument use OPERATION_EXCEPTION (0).
   */
  final static int OPERATION_EXCEPTION  = 0;
  final static int IO_EXCEPTION         = 1;
  final static int NOT_ALLOWED          = 2;
  private final int type;
  
  /**
   * @param message
   */
  BackupException(String message) {
    this(message, OPERATION_EXCEPTION);
  }
  
  /**
   * @param message
   * @param type
   */
  BackupException(String message, int type) {
    super(message);
    // Any int is accepted; nothing checks it against the three constants.
    this.type = type;
  }

  /**
   * @param cause
   */
  BackupException(Throwable cause) {
    this(cause, OPERATION_EXCEPTION);
  }

  /**
   * @param cause
   * @param type
   */
  BackupException(Throwable cause, int type) {
    super(cause);
    this.type = type;
  }

  /**
   * @param message
   * @param cause
   */
  BackupException(String message, Throwable cause) {
    this(message, cause, OPERATION_EXCEPTION);
  }

  /**
   * @param message
   * @param cause
   * @param type
   */
  BackupException(String message, Throwable cause, int type) {
    super(message, cause);
    this.type = type;
  }
  
  public int getType() {
    return this.type;
  }
  
}
