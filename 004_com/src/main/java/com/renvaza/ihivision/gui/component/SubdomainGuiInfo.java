/*
 * Mutable GUI record for one subdomain: a fixed id and connectivity info, plus a label, password,
 * status, flags and lease data changed through setters. Equality and hashing use only the id,
 * while compareTo orders by display name (the label, or the IP address when the label is empty).
 * Two objects with the same display name can therefore compare as 0 yet be unequal. toString shows
 * the same display name, and toVerboseString dumps every field with the password masked.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.ihivision.model.corba.domain.GracePeriodState;

public class SubdomainGuiInfo implements Comparable {

   private final int id;
   private final SubdomainConnectivityGuiInfo connectivityInfo;
   private String label;
   private String password;
   private int status;
   private String statusReason = "";
   private boolean subdmainProjectStatusChanged;
   private boolean initCompleted;
   private int leasedNodesNo;
   private GracePeriodState gracePeriodState;

   /**
    * Leaves label and statusReason empty, password and gracePeriodState null, status 0 and all
    * flags false. connectivityInfo is not checked for null, but toString and compareTo read its
    * address whenever the label is empty.
    */
   public SubdomainGuiInfo(int id, SubdomainConnectivityGuiInfo connectivityInfo) {
      this.id = id;
      this.connectivityInfo = connectivityInfo;
      this.label = "";
   }

   /**
    * A null label is rejected, but only after this(...) has already run; the other strings are
    * stored unchecked.
    */
   public SubdomainGuiInfo(int id, SubdomainConnectivityGuiInfo connectivityInfo, String label,
         String password, int status, String statusReason, boolean initCompleted,
         int leasedNodesNo) {
      this(id, connectivityInfo);
      if (label == null) {
         throw new IllegalArgumentException("label should not be null");
      }
      this.label           = label;
      this.password        = password;
      this.status          = status;
      this.statusReason    = statusReason;
      this.initCompleted   = initCompleted;
      this.leasedNodesNo   = leasedNodesNo;
   }

   public int getId() {
      return this.id;
   }

   public String getLabel() {
      return this.label;
   }

   public int getStatus() {
      return this.status;
   }

   public String getStatusReason() {
      return this.statusReason;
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

   /**
    * @return the password
    */
   public String getPassword() {
      return password;
   }

   /**
    * @param password the password to set
    */
   public void setPassword(String password) {
      this.password = password;
   }

   /**
    * @return the leasedNodesNo
    */
   public int getLeasedNodesNo() {
      return leasedNodesNo;
   }

   /**
    * @param leasedNodesNo the leasedNodesNo to set
    */
   public void setLeasedNodesNo(int leasedNodesNo) {
      this.leasedNodesNo = leasedNodesNo;
   }

   /**
    * @return the initCompleted
    */
   public boolean isInitCompleted() {
      return initCompleted;
   }

   /**
    * @param initCompleted the initCompleted to set
    */
   public void setInitCompleted(boolean initCompleted) {
      this.initCompleted = initCompleted;
   }

   public boolean isSubdmainProjectStatusChanged() {
      return subdmainProjectStatusChanged;
   }

   public void setSubdmainProjectStatusChanged(boolean subdmainProjectStatusChanged) {
      this.subdmainProjectStatusChanged = subdmainProjectStatusChanged;
   }

   /**
    * @return the connectivity info (ip, port and version) of the subdomain
    */
   public SubdomainConnectivityGuiInfo getConnectivityInfo() {
      return this.connectivityInfo;
   }

   @Override
   public String toString() {
      return (label.isEmpty() ? connectivityInfo.getIpAddress() : label);
   }

   /**
    * The password appears as "****" when set and as null otherwise, and gracePeriodState is
    * printed through value() or as null.
    */
   public String toVerboseString() {
      return "SubdomainGuiInfo {"
            + "id="                          + id
            + ", ipAddress="                 + connectivityInfo.getIpAddress()
            + ", versionInternal="           + connectivityInfo.getVersionInternal()
            + ", port="                      + connectivityInfo.getPort()
            + ", label="                     + this.label
            + ", password="                  + (this.password == null ? null : "****")
            + ", status="                    + this.status
            + ", statusReason="              + this.statusReason
            + ", subdmainProjectStatusChanged="   + this.subdmainProjectStatusChanged
            + ", initCompleted="             + this.initCompleted
            + ", leasedNodesNo="             + this.leasedNodesNo
            + ", gracePeriodState="
            + (this.gracePeriodState == null ? null : this.gracePeriodState.value())
            + " }";
   }

   /**
    * @return the gracePeriodState
    */
   public GracePeriodState getGracePeriodState() {
      return gracePeriodState;
   }

   /**
    * @param gracePeriodState the gracePeriodState to set
    */
   public void setGracePeriodState(GracePeriodState gracePeriodState) {
      this.gracePeriodState = gracePeriodState;
   }

   @Override
   public int hashCode() {
      int hash = 5;
      // Uses only the id, which matches equals; for example id 3 gives 11 * 5 + 3 = 58.
      hash = 11 * hash + this.id;
      return hash;
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      final SubdomainGuiInfo other = (SubdomainGuiInfo) obj;
      // The label, status and all other mutable fields play no part in equality.
      if (this.id != other.id) {
         return false;
      }
      return true;
   }

   @Override
   public int compareTo(Object otherSubdomainGuiInfo) {
      // A non-SubdomainGuiInfo argument throws ClassCastException. String.compareTo is
      // case-sensitive, so "Zeta" sorts before "alpha".
      String thisLabel = this.label.isEmpty() ? this.connectivityInfo.getIpAddress() : this.label;
      String otherLabel = ((SubdomainGuiInfo) otherSubdomainGuiInfo).getLabel().isEmpty()
                          ? ((SubdomainGuiInfo) otherSubdomainGuiInfo).getConnectivityInfo().getIpAddress()
                          : ((SubdomainGuiInfo) otherSubdomainGuiInfo).getLabel();
      return thisLabel.compareTo(otherLabel);
   }
}
