package com.renvaza.ihivision.license;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;
import com.renvaza.ihivision.utils.versionhandling.VersionIhv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is used to display the information about the used part of licenses.
 *
 * <p>
 * A license can be in the following states:
 *
 * <p>
 * not used - if a license is valid but its nodes are not needed
 * <br>partly used - if only a part of the nodes of this license is needed
 * <br>fully used - if the complete number of nodes is used
 *
 * <p>
 * Only valid full and upgrade licenses are considered. The node difference
 * between full and upgrade licenses decides which licenses are partly used.
 *
 */
public class LicenseDisplayHelper {
	private final List<LicenseData> allLicenses;
        private final List<LicenseData> fullLicenses = new ArrayList<>();
        private final List<LicenseData> upgradeLicenses = new ArrayList<>();

	/**
	 * Convenience constructor.
	 *
	 * @param allLicenses list of licenses, sorted by number of nodes internally
	 */
	public LicenseDisplayHelper(List<LicenseData> allLicenses) {
            // The list is copied so sorting does not reorder the caller's list. The LicenseData
            // objects are shared, so the flags are set on the caller's entries.
            this.allLicenses = new ArrayList<>();
            this.allLicenses.addAll(allLicenses);
            Collections.sort(this.allLicenses, new Comparator<LicenseData>() {

                @Override
                public int compare(LicenseData o1, LicenseData o2) {
                    // Ascending by nodes. The subtraction assumes counts far from the int limits.
                    return o1.nodes - o2.nodes;
                }
            });
        }

	/**
	 * Determine the usage state of the stored licenses.
	 *
	 * <p>
	 * Sets the notUsed, partlyUsed and fullyUsed flags of each
	 * <code>LicenseData</code>.
	 *
	 */
	public void checkUsedLicenseInfo() {
            fillLicensesLists();
            // Example: full licenses 10, 20 and 50 (80 nodes) with upgrades totalling 30 give 50.
            // The upgrades become fully used. The surplus of 50 is charged to the smallest full
            // licenses: 10 and 20 are not used and 50 is partly used.
            int numNodesDiff = calcNumFullUpgradeNodesDiff();
            if (numNodesDiff == 0) {
                setLicensesFullyUsed(fullLicenses);
                setLicensesFullyUsed(upgradeLicenses);
                
            } else if (numNodesDiff < 0) {
                setLicensesFullyUsed(fullLicenses);
                setLicensesPartlyUsed(upgradeLicenses, -numNodesDiff);
            } else {
                setLicensesFullyUsed(upgradeLicenses);
                setLicensesPartlyUsed(fullLicenses, numNodesDiff);
            }
        }

        /**
         * Lists are emptied so a later call starts from fillLicensesLists alone.
         */
        private void setLicensesFullyUsed(List<LicenseData> licenses) {
            for (LicenseData license : licenses) {
                license.fullyUsed = true;
            }
            licenses.clear();
        }

        private void setLicensesPartlyUsed(List<LicenseData> licenses, int nodeNumber) {
            for (LicenseData license : licenses) {
                // Once the surplus is used up, every remaining license counts as fully used.
                if (nodeNumber <= 0) {
                    license.fullyUsed = true;
                    continue;
                }
                if (license.nodes <= nodeNumber) {
                    license.notUsed = true;
                    nodeNumber -= license.nodes;
                    continue;
                }
                license.partlyUsed = true;
                // Drives the remainder to zero or below, so all later entries become fully used.
                nodeNumber -= license.nodes;
            }
            licenses.clear();
        }

        /**
         * Sums only the entries that survived filtering. Positive means more full than upgrade
         * nodes.
         */
        private int calcNumFullUpgradeNodesDiff() {
            int numFullNodes = 0;
            int numUpgradeNodes = 0;
            for (LicenseData license : fullLicenses) {
                numFullNodes += license.nodes;
            }
            for (LicenseData license : upgradeLicenses) {
                numUpgradeNodes += license.nodes;
            }
            int numNodesDiff = numFullNodes - numUpgradeNodes;
            return numNodesDiff;
        }

        private void fillLicensesLists() {
            fullLicenses.clear();
            upgradeLicenses.clear();
            
            VersionIhv version = IndHiVisionConstants.IHV_VERSION.getVersion();

            // Flags are reset first so repeated calls do not keep stale states. Licenses other
            // than full or upgrade, and invalid ones, keep all flags false.
            for (LicenseData lic : allLicenses) {
                lic.notUsed = false;
                lic.partlyUsed = false;
                lic.fullyUsed = false;
                
                if ((lic.licensingType != License.Type.Full.ordinal()) && (lic.licensingType != License.Type.Upgrade.ordinal())) {
                    continue;
                }

                //
                // license must be valid
                if (false == lic.validHardwareKey || false == lic.validVendor) {
                    continue;
                }

                //
                // upgrade licenses not matching our version are not used
                if ((lic.licensingType == License.Type.Upgrade.ordinal())
                        && (false == version.checkVersion((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(lic.version), lic.vendor)))
                {
                    lic.notUsed = true;
                    continue;
                }


                //
                // full licenses matching our version are fully used
                if ((lic.licensingType == License.Type.Full.ordinal())
                        && (version.checkVersion((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(lic.version), lic.vendor)))
                {
                    lic.fullyUsed = true;
                    continue;
                }
                
                if (lic.licensingType == License.Type.Full.ordinal()) {
                    fullLicenses.add(lic);
                    continue;
                }
                
                if (lic.licensingType == License.Type.Upgrade.ordinal()) {
                    upgradeLicenses.add(lic);
                }

                
            }
        }

        private void printLicenseInfo() {
            for (LicenseData license : fullLicenses) {
                System.out.println("Full:    " + license.version + "-" + license.nodes + "-" + license.customer);
            }
            for (LicenseData license : upgradeLicenses) {
                System.out.println("Upgrade: " + license.version + "-" + license.nodes + "-" + license.customer);
            }
            
            System.out.println("---------------------");
        }

}
