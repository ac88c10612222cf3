/*
 * Mutable holder for one subdomain as the GUI sees it. The id and connectivity info are fixed;
 * setters update the label, password, status, lease count, init flag, status-changed flag and
 * grace-period state. Equals and hashCode use only the id. Display and ordering use the label, or
 * the IP address when the label is empty. So two subdomains with different ids but the same
 * display text compare as 0, yet are not equal.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.ihivision.model.corba.domain.GracePeriodState;

public class SubdomainGuiInfo implements Comparable{
    private final int id;
    private final SubdomainConnectivityGuiInfo connectivityInfo;
    private String label;
    private String password;
    private int status ;
    private String statusReason = "";
    private boolean subdmainProjectStatusChanged;
    private boolean initCompleted;
    private int leasedNodesNo;
    private GracePeriodState gracePeriodState;

    public SubdomainGuiInfo(int id, SubdomainConnectivityGuiInfo connectivityInfo) {
        this.id = id;
        this.connectivityInfo = connectivityInfo;
        // Starts with an empty label so toString and compareTo can call isEmpty; password and
        // gracePeriodState stay null until set.
        label="";
    }
    
    public SubdomainGuiInfo(int id, SubdomainConnectivityGuiInfo connectivityInfo,
                String label, String passPhrase, int status, String statusReason, boolean initCompleted,int leasedNodesNo) 
    {
        this(id, connectivityInfo);
        // toString and compareTo read connectivityInfo whenever the label is empty, so callers are
        // expected to pass a non-null connectivity object.
        if (label==null)
        {
            throw new IllegalArgumentException("label should not be null");
        }
        this.label = label;
        this.password = passPhrase;
        this.status = status;
        this.statusReason = statusReason;
        this.initCompleted = initCompleted;
        this.leasedNodesNo=leasedNodesNo;

    }

    public int getId() {
        return id;
    }

    
    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLeasedNodesNo() {
        return leasedNodesNo;
    }

    public void setLeasedNodesNo(int leasedNodesNo) {
        this.leasedNodesNo = leasedNodesNo;
    }

    public boolean isInitCompleted() {
        return initCompleted;
    }

    public void setInitCompleted(boolean initCompleted) {
        this.initCompleted = initCompleted;
    }

    public boolean isSubdmainProjectStatusChanged()
    {
        return subdmainProjectStatusChanged;
    }

    public void setSubdmainProjectStatusChanged(boolean subdmainProjectStatusChanged)
    {
        this.subdmainProjectStatusChanged = subdmainProjectStatusChanged;
    }

    public SubdomainConnectivityGuiInfo getConnectivityInfo()
    {
        return connectivityInfo;
    }



    @Override
    public String toString()
    {
        return label.isEmpty()?connectivityInfo.getIpAddress():label;
    }
    
    public String toVerboseString()
    {
        // Lists every field, including the three connectivity parts; a missing grace-period state
        // prints as null instead of calling value().
        return "SubdomainGuiInfo {"+
                "id=" + id + 
                ", ipAddress=" + connectivityInfo.getIpAddress() + 
                ", versionInternal=" + connectivityInfo.getVersionInternal() + 
                ", port=" + connectivityInfo.getPort() + 
                ", label=" + label + 
                ", password=" + password+ 
                ", status=" + status + 
                ", statusReason=" +statusReason+ 
                ", subdmainProjectStatusChanged=" +subdmainProjectStatusChanged+ 
                ", initCompleted=" +initCompleted+ 
                ", leasedNodesNo=" +leasedNodesNo+ 
                ", gracePeriodState=" +(gracePeriodState == null ? null : gracePeriodState.value())+ 
                " }";
    }

    public GracePeriodState getGracePeriodState() {
        return gracePeriodState;
    }

    public void setGracePeriodState(GracePeriodState gracePeriodState) {
        this.gracePeriodState = gracePeriodState;
    }
    
     @Override
    public int hashCode()
    {
        int hash = 5;
        // The hash comes from the id alone, matching equals: 5 * 11 + id, so id 3 gives 58.
        hash = 11 * hash + this.id;
        return hash;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final SubdomainGuiInfo other = (SubdomainGuiInfo) obj;
        if (this.id != other.id)
        {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(Object o)
    {
        // Uses the same label-or-address text as toString with plain String ordering, so the order
        // is case-sensitive. The argument must be a SubdomainGuiInfo, or the cast throws
        // ClassCastException.
        String thisComparable = label.isEmpty()?connectivityInfo.getIpAddress():label;
        String objectComparable = ((SubdomainGuiInfo)o).getLabel().isEmpty()?((SubdomainGuiInfo)o).getConnectivityInfo().getIpAddress():((SubdomainGuiInfo)o).getLabel();
        return thisComparable.compareTo(objectComparable); 
    }
}
