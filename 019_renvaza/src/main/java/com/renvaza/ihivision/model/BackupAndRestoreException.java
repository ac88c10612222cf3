package com.renvaza.ihivision.model;

/**
 * This class wraps an exception that occurs during backup or restore.
 * 
 *
 **/
class BackupAndRestoreException extends Exception {
    /**
     * Codes a caller can read through getType(). Any int is accepted by the constructors, so
     * values outside 0..4 are not rejected.
     */
    final static int OPERATION_EXCEPTION = 0;
    final static int IO_EXCEPTION = 1;
    final static int NOT_ALLOWED = 2;
    final static int PSM_NOT_READY = 3;
    final static int BACKUP_ARCHIVE_NOT_SUPPORTED = 4;
    
    /**
     * other types might be added here, if needed.
     */
    private final int type;

    /**
     * creates an instance of this type with the provided message.
     * 
     * @param string
     *            the message.
     */
    BackupAndRestoreException(String string) {
        // Constructors that take no type default to OPERATION_EXCEPTION.
        this(string, OPERATION_EXCEPTION);
    }

    /**
     * Allows specifying the type of this Exception (aka IO type).
     * 
     * @param exType
     * 
     * @see #IO_EXCEPTION
     */
    BackupAndRestoreException(String string, int exType) {
        super(string);
        type = exType;
    }

    /**
     * Creates an instance of this type with the provided {@code cause}.
     * 
     * @param ex
     *            the exception cause.
     */
    BackupAndRestoreException(Throwable ex) {
        this(ex, OPERATION_EXCEPTION);
    }

    /**
     * Creates an instance of this type with the provided {@code cause}. Allows
     * specifying the type of this Exception (aka IO type).
     * 
     * @param ex
     * @param exType
     * 
     * @see #IO_EXCEPTION
     */
    BackupAndRestoreException(Throwable ex, int exType) {
        super(ex);
        type = exType;
    }

    /**
     * Creates an instance of this type with the provided message and cause.
     * 
     * @param msg
     *            the message
     * @param ex
     *            the exception cause
     */
    BackupAndRestoreException(String msg, Throwable ex) {
        this(msg, ex, OPERATION_EXCEPTION);
    }

    /**
     * Creates an instance of this type with the provided message and cause.
     * Allows specifying the type of this Exception (aka IO type).
     * 
     * @param msg
     * @param ex
     * @param exType
     * 
     * @see #IO_EXCEPTION
     */
    BackupAndRestoreException(String msg, Throwable ex, int exType) {
        super(msg, ex);
        type = exType;
    }

    /**
     * returns the type of this exception.
     * 
     * @return the exception type.
     */
    public int getType() {
        // Returns one of the codes above, OPERATION_EXCEPTION unless a type was passed at
        // construction.
        return type;
    }
}
