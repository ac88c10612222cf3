/*
 * Extends SnmpConfigGuess with the database id, deleted flag and Psm link needed to persist a
 * guess through Persistable; an id of 0 means the guess is not yet stored.
 */
package com.renvaza.ihivision.model;

/**
 * Class SnmpConfigGuessDb
 */
public class SnmpConfigGuessDb extends SnmpConfigGuess  implements Persistable {

  //
  // Fields
  //

  private long snmpConfigGuessId = 0L;
  private Psm psm = null;

  protected boolean dbDeleted = false;

  //
  // Constructors
  //
  public SnmpConfigGuessDb() {};

  /**
   * Constructor
   * @param userName
   * @param password
   * @param access
   */
  public SnmpConfigGuessDb(String userName, String password, int access) {
    super(userName, password, access);
  };

  //
  // Methods
  //

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    // Copies every SnmpConfigGuess field through its accessors, with a fresh PasswordString, and
    // shares the same Psm. The copy keeps id 0 and dbDeleted false, so wasSavedOnDb reports false
    // for it.
    SnmpConfigGuessDb object = new SnmpConfigGuessDb();
    object.setUserName(this.getUserName());
    object.setPassword(new PasswordString(this.getPassword().getPassword()));
    object.setAuthentication(this.getAuthentication());
    object.setPrivacy(this.getPrivacy());
    object.setReadAccess(this.isReadAccess());
    object.setWriteAccess(this.isWriteAccess());
    object.setAccess(this.getAccess());
    object.psm = psm;
    return object;
  }

  /**
   * @return the psm
   */
  public Psm getPsm() {
    return psm;
  }

  /**
   * @param psm the psm to set
   */
  public void setPsm(Psm psm) {
    this.psm = psm;
  }

  /* (non-Javadoc)
   * @see com.renvaza.ihivision.model.Persistable#wasSavedOnDb()
   */
  @Override
  public boolean wasSavedOnDb() {
    // A stored guess is one with a non-zero id, so calling setDbId(0) makes it count as unsaved
    // again.
    return this.getDbId() != 0L;
  }

  /* (non-Javadoc)
   * @see com.renvaza.ihivision.model.Persistable#isDbDeleted()
   */
  @Override
  public boolean isDbDeleted() {
    return this.dbDeleted;
  }

  /* (non-Javadoc)
   * @see com.renvaza.ihivision.model.Persistable#setDbDeleted(boolean)
   */
  @Override
  public void setDbDeleted(boolean dbDeleted) {
    this.dbDeleted = dbDeleted;
  }

  /* (non-Javadoc)
   * @see com.renvaza.ihivision.model.Persistable#getDbId()
   */
  @Override
  public long getDbId() {
    return this.snmpConfigGuessId;
  }

  /* (non-Javadoc)
   * @see com.renvaza.ihivision.model.Persistable#setDbId(long)
   */
  @Override
  public void setDbId(long dbId) {
    this.snmpConfigGuessId = dbId;
  }
}
