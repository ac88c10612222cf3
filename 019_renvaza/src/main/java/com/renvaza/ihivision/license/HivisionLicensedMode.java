/*
 * Holds four independent flags describing how the product is licensed and derives two answers from
 * them. Callers set the flags through setters. isLicensed is true as soon as any flag is set,
 * while canLeaseNodes depends only on the paid-license flag. equals, hashCode and toString cover
 * all four flags.
 */
package com.renvaza.ihivision.license;

public class HivisionLicensedMode extends DefaultLicensedMode implements LeasingEnabledLicensedMode{


    private boolean  stillDemo             = false;
    private boolean  payedLicenseInstalled = false;
    private boolean  freeLicenseInstalled  = false;
    private boolean  leasedNodesReceived   = false;
    public HivisionLicensedMode() {
    }
    /**
     * The order of checks does not change the outcome. For example, only leasedNodesReceived set
     * still yields true, and all four false is the single case that yields false.
     */
    @Override
    public boolean isLicensed() {
        if ( stillDemo             == true ) { return true;  }
        if ( freeLicenseInstalled  == true || payedLicenseInstalled == true ) {
            return true;
        }

        if ( leasedNodesReceived   == true ) { return true;  }
        return false;
    }
    /**
     * Demo mode, a free license or received leased nodes alone all give false here.
     */
    @Override
    public boolean canLeaseNodes() {
        return payedLicenseInstalled;
    }
    public void setStillDemo(boolean stillDemo) {
        this.stillDemo = stillDemo;
    }
    public void setPayedLicenseInstalled(boolean payedLicenseInstalled) {
        this.payedLicenseInstalled = payedLicenseInstalled;
    }
    public void setFreeLicenseInstalled(boolean freeLicenseInstalled) {
        this.freeLicenseInstalled = freeLicenseInstalled;
    }
    public void setLeasedNodesReceived(boolean leasedNodesReceived) {
        this.leasedNodesReceived = leasedNodesReceived;
    }
    @Override
    public String toString() {
        return "HivisionLicensedMode{" + "stillDemo=" + stillDemo + ", payedLicenseInstalled=" + payedLicenseInstalled + ", freeLicenseInstalled=" + freeLicenseInstalled + ", leasedNodesReceived=" + leasedNodesReceived + '}';
    }

    /**
     * Folds the flags in declaration order, each as 0 or 1, with multiplier 47. With only
     * stillDemo set: 7*47+1=330, then 15510, 728970, 34261590.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 47 * hash + (this.stillDemo             ? 1 : 0);
        hash = 47 * hash + (this.payedLicenseInstalled ? 1 : 0);
        hash = 47 * hash + (this.freeLicenseInstalled  ? 1 : 0);
        hash = 47 * hash + (this.leasedNodesReceived   ? 1 : 0);
        return hash;
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Uses exact class comparison, so an instance of a subclass is never equal to an instance
        // of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HivisionLicensedMode other = (HivisionLicensedMode) obj;
        if (this.stillDemo             != other.stillDemo) {
            return false;
        }
        if (this.payedLicenseInstalled != other.payedLicenseInstalled) {
            return false;
        }
        if (this.freeLicenseInstalled  != other.freeLicenseInstalled) {
            return false;
        }
        if (this.leasedNodesReceived   != other.leasedNodesReceived) {
            return false;
        }
        return true;
    }
    public boolean isStillDemo() {
        return stillDemo;
    }
    public boolean isPayedLicenseInstalled() {
        return payedLicenseInstalled;
    }

}
