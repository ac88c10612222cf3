/*
 * Declares the JAXB mapping for license info XML: a root license element holding one feature
 * element, whose children fill the fields of Feature, with a nested clientLockingInfo, node,
 * lockInfo path. ThalesLicensing unmarshals both getInfo answers and parsed license strings into
 * this type and reads the Feature fields directly.
 */
package com.renvaza.licensing.licenseinfo;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "license")
public class LicenseInfo {
    public static class Feature {
        @XmlElement
        public String featureName;
        @XmlElement
        public String featureVersion;
        /**
         * Read by createLicenseData, where 1 means trial and any other value means normal.
         */
        @XmlElement
        public int licType;
        public int isStandalone;
        public int isAdditive;
        public long numLicenses;
        public long softNumLicenses;
        public long keyLifeTime;
        public int isNodeLocked;
        public int lockingCrit;
        @XmlElement
        public String serverLockingInfo;
        public int sharingCrit;
        public int sharingLimit;
        public int holdingCrit;
        public long holdTime;
        public int numSubnets;
        @XmlElement
        public String siteLicenseInfo;
        public int checkTimeTamper;
        public int isRedundant;
        public int majorityRule;
        public int numServers;
        public int isCommuter;
        public long commuterMaxCheckoutDays;
        @XmlElement
        public String commutedFromServer;
        public int logEncryptLevel;
        public int localRequestLockCritFlag;
        public int localRequestLockCritRequired;
        public int localRequestLockCritFloat;
        public int localRequestLockCritMinNum;
        public long gracePeriodFlag;
        public long gracePeriodCalendarDays;
        public long gracePeriodElapsedHours;
        @XmlElement
        public String vendorInfo;
        @XmlElement
        public String plainVendorInfo;
        @XmlElement
        public String licenseVendorInfo;
        @XmlElement
        public int licenseVersion;
        /**
         * Kept as text; decodeTime turns this and deathTime into milliseconds, with Never as 0.
         */
        @XmlElement
        public String birthTime;
        @XmlElement
        public String deathTime;
        public long activationBirthTime;
        public long activationExpiryTime;
        public int trialDays;
        public int trialSeconds;
        public int trialDaysLeft;
        public int trialSecondsLeft;
        public int trialCurrentStatus;
        public int trialDaysCount;
        public int trialElapsedHours;
        public int trialCalendarPeriodLeft;
        public int trialElapsedPeriodLeft;
        public int trialExecutionCount;
        public int trialExecutionsLeft;
        /**
         * Copied into LicenseData; removeLicenses later sends it to uninstall by hash.
         */
        @XmlElement
        public String licenseHash;
        @XmlElement
        public String licenseStorage;
        public int licenseState;
        public int licensePrecedence;
        public int vmDetection;
        @XmlElement
        public String eid;
        public int pid;
        public int fid;
        @XmlElement
        public String aid;
        public int cloudUsageFlag;
        public int licSource;
        public long deferredRevocationTime;
        
        @XmlElement
        protected ClientLockingInfo clientLockingInfo;

        public ClientLockingInfo getClientLockingInfo() {
            return clientLockingInfo;
        }

    }
    public static class ClientLockingInfo {
        @XmlElement
        protected Node node;

        public Node getNode() {
            return node;
        }
    }
    /**
     * Holds lockInfo, which retrieveLicenses reads through getClientLockingInfo().getNode().
     */
    public static class Node {
        @XmlElement
        public String lockInfo;
    }

    /**
     * Protected like clientLockingInfo and bound only through its annotation; getFeature returns
     * null if the XML has no feature element.
     */
    @XmlElement
    protected Feature feature;

    public Feature getFeature() {
        return feature;
    }
}
