/*
 * Extends the licensed-mode contract with a query for whether nodes may be leased.
 */
package com.renvaza.ihivision.license;

public interface LeasingEnabledLicensedMode extends LicensedMode{
   public boolean canLeaseNodes();
}
