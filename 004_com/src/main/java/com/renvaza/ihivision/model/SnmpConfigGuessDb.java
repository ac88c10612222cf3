/*
 * Adds database identity to SnmpConfigGuess: a record id where 0 means not yet saved, a deleted
 * marker, and an optional link to the owning PSM.
 */
package com.renvaza.ihivision.model;

/**
 * Extension of SnmpConfigGuess suitable for persisting in DB.
 */
public class SnmpConfigGuessDb extends SnmpConfigGuess implements Persistable {
    /**
     * The record ID in the database.
     */
    private long snmpConfigGuessId = 0;

    /**
     * The PSM this SNMP config belongs to, may be null.
     */
    private Psm psm = null;

    /**
     * Marks if this was deleted from the database.
     */
    protected boolean dbDeleted = false;
    
    public SnmpConfigGuessDb() {}

    public SnmpConfigGuessDb(String userName, String password,
            int access)
    {
        super(userName, password, access);
    }
    
    @Override
    public Object clone() {
        // Built through setters with a fresh PasswordString and the same Psm reference; id and
        // deleted flag are not copied, so the clone starts with id 0 and counts as unsaved.
        SnmpConfigGuessDb clone = new SnmpConfigGuessDb();
        clone.setUserName(this.getUserName());
        clone.setPassword(new PasswordString(this.getPassword().getPassword()));
        clone.setAuthentication(this.getAuthentication());
        clone.setPrivacy(this.getPrivacy());
        clone.setReadAccess(this.isReadAccess());
        clone.setWriteAccess(this.isWriteAccess());
        clone.setAccess(this.getAccess());
        clone.psm = this.psm;
        return clone;
    }

    public Psm getPsm() {
        return psm;
    }

    public void setPsm(Psm psm) {
        this.psm = psm;
    }

    @Override
    public boolean wasSavedOnDb()
    {
        // An id of 0, the initial value, is read as never saved; any other id counts as stored.
        return getDbId() != 0;
    }

    @Override
    public boolean isDbDeleted() {
        return dbDeleted;
    }

    @Override
    public void setDbDeleted(boolean dbDeleted) {
        this.dbDeleted = dbDeleted;
    }
    
    @Override
    public long getDbId()
    {
        return snmpConfigGuessId;
    }

    @Override
    public void setDbId(long id)
    {
        snmpConfigGuessId = id;
    }
}
