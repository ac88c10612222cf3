package com.renvaza.ihivision.model;

/**
 * Interface implemented by all persistent classes.
 */
public interface Persistable {

    /**
     * Returns the save on db state of an object.
     *
     * @return True if the object was saved on the db.
     */
    boolean wasSavedOnDb();

    /**
     * Returns true if this object has been deleted from the database
     *
     * @return True if the object was deleted from the db, false otherwise
     */
    boolean isDbDeleted();

    /**
     * Sets the db deleted flag for this object
     */
    void setDbDeleted(boolean dbDeleted);

    /**
     * Returns the dbid from the database
     *
     * @return the dbid
     */
    long getDbId();

    /**
     * Sets the dbid for the object
     */
    void setDbId(long dbId);
}
