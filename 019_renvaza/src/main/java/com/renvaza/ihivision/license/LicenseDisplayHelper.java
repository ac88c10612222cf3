/*
 * Marks license records as not, partly or fully used, for display. The constructor copies and
 * sorts the records by ascending node count. checkUsedLicenseInfo then resets the flags, routes
 * Full and Upgrade records into two working lists, and balances their summed node counts to decide
 * which list is marked entirely and which only up to the difference. The flags are written onto
 * the LicenseData objects themselves, so the caller's records change as well.
 */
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

public class LicenseDisplayHelper {

    private final List<LicenseData> allLicenses;
    private final List<LicenseData> fullLicenses = new ArrayList<LicenseData>();
    private final List<LicenseData> upgradeLicenses = new ArrayList<LicenseData>();



    public LicenseDisplayHelper(List<LicenseData> allLicenses) {
        this.allLicenses = new ArrayList<LicenseData>();
        this.allLicenses.addAll(allLicenses);
        Collections.sort(this.allLicenses, new Comparator<LicenseData>(){
            @Override
            public int compare(LicenseData o1, LicenseData o2) {
                // Ascending node order carries into the working lists and decides which licenses
                // setLicensesPartlyUsed reaches first.
                return o1.nodes-o2.nodes;
            }
        });
    }


    /**
     * Example: full licenses of 32 and 64 nodes against one upgrade of 64 give a difference of 32.
     * The upgrade is marked fully used, the 32-node full license not used (it fits the surplus),
     * and the 64-node one fully used because the surplus is then 0.
     */
    public void checkUsedLicenseInfo() {
        fillLicensesLists();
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
     * Clearing the list leaves both working lists empty once checkUsedLicenseInfo has finished.
     */
    private void setLicensesFullyUsed(List<LicenseData> licenses) {
        for (LicenseData license : licenses) {
            license.fullyUsed = true;
        }
        licenses.clear();
    }

    /**
     * Walks the licenses in ascending node order. Each one that fits in the remaining surplus is
     * marked not used and subtracted from it. The first one larger than the surplus is marked
     * partly used and drives it to zero or below, and every license after that is marked fully
     * used.
     */
    private void setLicensesPartlyUsed(List<LicenseData> licenses, int nodeNumber) {
        for (LicenseData license : licenses) {

            if (nodeNumber <= 0) {
                license.fullyUsed = true;
            } else if (license.nodes <= nodeNumber) {
                license.notUsed = true;
                nodeNumber -= license.nodes;
            } else {
                license.partlyUsed = true;
                nodeNumber -= license.nodes;
            }
        }
        licenses.clear();

    }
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
        for (LicenseData lic : allLicenses) {
            lic.notUsed = false;
            lic.partlyUsed = false;
            lic.fullyUsed = false;

            // Records of other types, and Full or Upgrade records with an invalid hardware key or
            // vendor, keep all three flags false.
            if (lic.type == License.LicenseType.Full.ordinal() || lic.type == License.LicenseType.Upgrade.ordinal()) {
                if( !lic.validHardwareKey || !lic.validVendor ){
                    continue;
                }

                // An upgrade that fails the current version check is not used, and a full license
                // that passes it is fully used; neither enters the balancing. Only full licenses
                // that fail the check and upgrades that pass it reach the working lists.
                if (lic.type == License.LicenseType.Upgrade.ordinal() &&
                        !version.checkVersion((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(lic.version), lic.vendor )) {
                    lic.notUsed = true;
                } else if (lic.type == License.LicenseType.Full.ordinal()
                        && version.checkVersion((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(lic.version), lic.vendor )) {
                    lic.fullyUsed = true;
                } else if (lic.type == License.LicenseType.Full.ordinal()) {
                    fullLicenses.add(lic);
                } else if (lic.type == License.LicenseType.Upgrade.ordinal()) {
                    upgradeLicenses.add(lic);
                }
            }
        }
    }


    private void printLicenseInfo() {
        for( LicenseData license : fullLicenses ) {
            System.out.println("Full:    " + license.version + "-" + license.nodes + "-" + license.customer);
        }
        for( LicenseData license : upgradeLicenses ) {
            System.out.println("Upgrade: " + license.version + "-" + license.nodes + "-" + license.customer);
        }
        System.out.println("---------------------");
    }

}
