package com.renvaza.ihivision.model;

/**
 * An abstract implementation that groups the common functionality related to the
 * {@link Persistable} minimal interface.
 * 
 */
public abstract class AbstractPersistable implements Persistable {

	private boolean dbDeleted = false;

	/**
	 * A database ID of 0 means the object was never stored.
	 */
	@Override
	public boolean wasSavedOnDb() {
		return getDbId() != 0;
	}

	@Override
	public boolean isDbDeleted() {
		return dbDeleted;
	}

	@Override
	public void setDbDeleted(boolean deleted) {
		this.dbDeleted = deleted;
	}

	/**
	 * 
	 * @return a String concatenating the class name and database ID
	 */
	@Override
	public String toString() {
		// Example: "a.b.Device: (12) [4711]", made of class name, database ID and hash code.
		return this.getClass().getCanonicalName() + ": (" + this.getDbId() + ") [" + hashCode()
		        + "]";
	}

}
