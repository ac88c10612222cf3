/*
 * Checked exception for backup operations that carries a numeric type code (OPERATION_EXCEPTION,
 * IO_EXCEPTION or NOT_ALLOWED) alongside the usual message and cause.
 */
package com.renvaza.ihivision.model;

class BackupException extends Exception {
    static final int OPERATION_EXCEPTION = 0;
    static final int IO_EXCEPTION = 1;
    static final int NOT_ALLOWED = 2;
    
    private final int type;
    
    /**
     * Constructors without an explicit type default to OPERATION_EXCEPTION; getType returns
     * whatever code was passed, without checking it against the three constants.
     */
    BackupException(final String message) { this(message, OPERATION_EXCEPTION); }
    BackupException(final String message, final int exType)
    {
        super(message);
        type = exType;
    }

    BackupException(final Throwable cause) { this(cause, OPERATION_EXCEPTION); }
    BackupException(final Throwable cause, final int exType)
    {
        super(cause);
        type = exType;
    }

    BackupException(final String message, final Throwable cause) { this(message, cause, OPERATION_EXCEPTION); }
    BackupException(final String message, final Throwable cause, final int exType)
    {
        super(message, cause);
        type = exType;
    }
    
    public int getType() { return type; }
}
