/*
 * Plain public-field data carrier for one subdomain's details as sent over CORBA, including
 * connection details, status values and flags, a leased node count and a GracePeriodState.
 */
package com.renvaza.ihivision.model.corba.domain;

public final class SubdomainInfoCorba implements org.omg.CORBA.portable.IDLEntity {

    public int id = 0;
    public String address = null;
    public String userLabel = null;
    public String password = null;
    public byte[] versionInternal = null;
    public int port = 0;
    public int status = 0;
    public boolean subdmainProjectStatusChanged = false;
    public String statusReason = null;
    public boolean initCompleted = false;
    public int leasedNodesNo = 0;
    public GracePeriodState gracePeriodState = null;

    /**
     * Leaves object fields null, numbers 0 and flags false, as set by their initialisers.
     */
    public SubdomainInfoCorba() {
        /* already initialised */
    }

    public SubdomainInfoCorba(int id, String address, String userLabel,
            String password, byte[] versionInternal, int port, int status,
            boolean subdmainProjectStatusChanged, String statusReason,
            boolean initCompleted, int leasedNodesNo,
            GracePeriodState gracePeriodState) {
        this.id = id;
        this.address = address;
        this.userLabel = userLabel;
        this.password = password;
        // The array is stored by reference, so later changes to the caller's array show through
        // this object.
        this.versionInternal = versionInternal;
        this.port = port;
        this.status = status;
        this.subdmainProjectStatusChanged = subdmainProjectStatusChanged;
        this.statusReason = statusReason;
        this.initCompleted = initCompleted;
        this.leasedNodesNo = leasedNodesNo;
        this.gracePeriodState = gracePeriodState;
    }

} // class SubdomainInfoCorba
