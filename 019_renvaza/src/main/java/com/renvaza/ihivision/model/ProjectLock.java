package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.logging.Logger;

/**
 * {@link HiVisionReadWriteLock} for the project data model.
 *
 * Performs supplemental checking of the lock for compliance with the locking order policy
 * {@link DbConnection} > {@link ProjectLock}
 *
 * @see DbConnection
 *
 */
public class ProjectLock extends HiVisionReadWriteLock {
    /**
     * This is consulted on every lock request to check whether the current thread holds the DB
     * lock, so it must not be null.
     */
    private DbConnection dbConnection;

    private static final Logger LOGGER = Logger.getLogger("com.renvaza.ihivision.model.ProjectLock");

    public ProjectLock(DbConnection dbConnection) {
        // This name prefixes every report produced by performCustomChecks.
        super("ProjectLock");
        this.dbConnection = dbConnection;
    }

    /**
     * Reports a write lock request made while the DB lock is held.
     */
    protected void performCustomChecks(boolean writeLockRequest) {
        // Only write requests made while holding the DB lock are reported, as a logged warning
        // with a stack and an error event. The request is not refused, and read requests pass
        // unreported.
        if (dbConnection.isLockHeldByCurrentThread() && writeLockRequest) {
            String msg = getName() + ": Thread " + Thread.currentThread().getName() + " requests " + getName()
                    + " WriteLock while holding DB lock";
            LOGGER.warning(msg + ":\n" + getStack());
            EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, "kernel", "kernel", "", msg);
        }
    }
}
