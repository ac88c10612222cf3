package com.renvaza.common.utils.oem;

import java.text.DecimalFormat;

public abstract class OEMVersion {

    protected static final DecimalFormat DF00 = new DecimalFormat("00");

    /**
     * @return the internal software version as major, minor and bugfix version
     */
    public abstract MajorMinorBugfixVersion getInternalVersion();

    protected abstract OEMVersion getVendorsVersion(String vendorName);

    /**
     * @return true if a version is officially released by OEM, false for snapshot builds and alike.
     */
    public abstract boolean isReleased();


    public MajorMinorBugfixVersion getOemVersion() {
        return getOemVersion(getInternalVersion());
    }

    public MajorMinorBugfixVersion getOemVersion(MajorMinorBugfixVersion internalVersion) {
        return toOemVersion(internalVersion);
    }


    /**
     * @return the Version in a vendor specific external display format (e.g. "03.1.00")
     */
    public String getDisplayVersion() {
        return getDisplayVersion(getInternalVersion());
    }

    public String getDisplayVersion(MajorMinorBugfixVersion internalVersion) {
        return buildDisplayVersionFromOemVersion(toOemVersion(internalVersion));
    }

    public String getDisplayVersion(MajorMinorBugfixVersion internalVersion, String vendorName) {
        return getVendorsVersion(vendorName).buildDisplayVersionFromOemVersion(internalVersion);
    }


    /**
     * @return the Version in a vendor specific external display format major.minor (e.g. "3.1")
     */
    public String getDisplayVersionMajMin() {
        return getDisplayVersionMajMin(getInternalVersion());
    }

    public String getDisplayVersionMajMin(MajorMinorBugfixVersion internalVersion) {
        return buildDisplayVersionMajMinFromOemVersion(toOemVersion(internalVersion));
    }

    public String getDisplayVersionMajMin(MajorMinorBugfixVersion internalVersion, String vendorName) {
        return getVendorsVersion(vendorName).buildDisplayVersionMajMinFromOemVersion(internalVersion);
    }


    /**
     * @return the Version in a vendor specific external digits format (e.g. "03100" or no separation chars)
     */
    public String getVersionDigits() {
        return getVersionDigits(getInternalVersion());
    }

    public String getVersionDigits(MajorMinorBugfixVersion internalVersion) {
        return getDisplayVersion(internalVersion).replace(".", "");
    }


    /**
     * @return the Version in a vendor specific external digits format major.minor (e.g. "31" or no separation chars)
     */
    public String getVersionDigitsMajMin() {
        return getVersionDigitsMajMin(getInternalVersion());
    }

    public String getVersionDigitsMajMin(MajorMinorBugfixVersion internalVersion) {
        return getDisplayVersionMajMin(internalVersion).replace(".", "");
    }


    /**
     * @return the internal version in display format (e.g. "03.1.00")
     */
    public String getInternalVersionDisplay() {
        return getInternalVersionDisplay(getInternalVersion());
    }

    public String getInternalVersionDisplay(MajorMinorBugfixVersion internalVersion) {
        return buildDisplayVersionFromOemVersion(internalVersion);
    }


    /**
     * @return the internal version in display format major.minor (e.g. "3.1")
     */
    public String getInternalVersionMajMin() {
        return getInternalVersionMajMin(getInternalVersion());
    }

    public String getInternalVersionMajMin(MajorMinorBugfixVersion internalVersion) {
        return buildDisplayVersionMajMinFromOemVersion(internalVersion);
    }


    /**
     * @return the internal version in digit format (e.g. "03100")
     */
    public String getInternalVersionDigits() {
        return getInternalVersionDigits(getInternalVersion());
    }

    public String getInternalVersionDigits(MajorMinorBugfixVersion internalVersion) {
        return buildVersionDigitsFromOemVersion(internalVersion);
    }


    /**
     * @return the internal version in digit format major.minor (e.g. "031")
     */
    public String getInternalVersionDigitsMajMin() {
        return getInternalVersionDigitsMajMin(getInternalVersion());
    }

    public String getInternalVersionDigitsMajMin(MajorMinorBugfixVersion internalVersion) {
        return buildVersionDigitsMajMinFromOemVersion(internalVersion);
    }


    /**
     * @return the Version as dotted version (e.g. "3.1" or "3.1.0.2");
     *         For not-(officially)-released versions this is a -.9.- Version like "4.7.9.19", pre-released-version
     */
    public String getDottedVersion() {
        return getDottedVersion(getInternalVersion());
    }

    public String getDottedVersion(MajorMinorBugfixVersion internalVersion) {
        return buildDottedVersionFromOemVersion(toOemVersion(internalVersion));
    }


    /**
     * @return the Version in the dotted format XX.X0 with major.minor and the bugfix digit replaced by 0,
     *         just for displaying, not string comparable (e.g. "03.10")
     */
    public String getDottedVersionXXDotXXMajMin() {
        return getDottedVersionXXDotXXMajMin(getInternalVersion());
    }

    public String getDottedVersionXXDotXXMajMin(MajorMinorBugfixVersion internalVersion) {
        return buildDottedVersionXXDotXXMajMinFromOemVersion(toOemVersion(internalVersion));
    }

    /**
     * @return the Version in the Maven POM file version format (e.g. 5.4.3)
     */
    public String getPomVersion() {
        return getPomVersion(getInternalVersion());
    }

    public String getPomVersion(MajorMinorBugfixVersion internalVersion) {
        return buildPomVersionFromOemVersion(toOemVersion(internalVersion));
    }


    protected String buildDisplayVersionFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        return DF00.format(oemVersion.major) + "." + oemVersion.minor + "." + DF00.format(oemVersion.fix);
    }

    protected String buildDisplayVersionMajMinFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        return oemVersion.major + "." + oemVersion.minor;
    }

    protected String buildVersionDigitsFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        return DF00.format(oemVersion.major) + oemVersion.minor + DF00.format(oemVersion.fix);
    }

    protected String buildVersionDigitsMajMinFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        return DF00.format(oemVersion.major) + oemVersion.minor;
    }

    protected String buildDottedVersionFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        if (!isReleased()) {
            return buildPreReleaseDottedVersionFromOemVersion(oemVersion);
        }

        String dottedVersion = oemVersion.major + "." + oemVersion.minor;
        if (oemVersion.fix > 0) {
            dottedVersion += ".0." + oemVersion.fix;
        }
        return dottedVersion;
    }

    protected String buildPreReleaseDottedVersionFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        return oemVersion.major + "." + oemVersion.minor + "." + "9." + oemVersion.fix;
    }

    protected String buildDottedVersionXXDotXXMajMinFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        // bugfix digits replaced by 0
        return DF00.format(oemVersion.major)+"."+oemVersion.minor+"0";
    }

    protected String buildPomVersionFromOemVersion(MajorMinorBugfixVersion oemVersion) {
        return oemVersion.major + "." + oemVersion.minor + "." + oemVersion.fix;
    }

    protected MajorMinorBugfixVersion toOemVersion(MajorMinorBugfixVersion internalVersion) {
        // Base class does not modify values, override if necessary.
        return internalVersion;
    }
}
