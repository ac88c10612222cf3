package com.renvaza.common.utils.oem;

import java.text.DecimalFormat;

/**
 * <p>
 * Compatibility interface for software version related methods, independent of
 * any vendor.
 *
 */
public abstract class OEMVersion
{
    /**
     * Two-digit format with a leading '0' where needed, used for the major
     * and bugfix numbers.
     */
    protected static final DecimalFormat DF00 = new DecimalFormat("00");



    /**
     * @return the internal version of the product
     */
    public abstract MajorMinorBugfixVersion getInternalVersion();


    /**
     * @return the internal version converted into the OEM version
     */
    public MajorMinorBugfixVersion getOemVersion()
    {
        return getOemVersion(this.getInternalVersion());
    }


    /**
     * @return the given internal version converted into the OEM version
     */
    public MajorMinorBugfixVersion getOemVersion(MajorMinorBugfixVersion internal_OEM_Version)
    {
        return toOemVersion(internal_OEM_Version);
    }


    protected abstract OEMVersion getVendorsVersion(String oidvalueOEMstring);


    /**
     * @return if current product version is released
     */
    public abstract boolean isReleased();


    /**
     * @return the OEM version as <tt>MM.m.FF</tt>
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"05.3.12"</b>
     */
    public String getDisplayVersion()
    {
        return getDisplayVersion(this.getInternalVersion());
    }


    /**
     * @return the OEM version of the given internal version as <tt>MM.m.FF</tt>
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"05.3.12"</b>
     */
    public String getDisplayVersion(MajorMinorBugfixVersion internalVersion)
    {
        return buildDisplayVersionFromOemVersion(toOemVersion(internalVersion));
    }


    /**
     * @return the given version formatted by the vendor's version for the given OEM string
     */
    public String getDisplayVersion(MajorMinorBugfixVersion internalVersion, String oidvalueOEMstring)
    {
        // The vendor's formatter gets the version as given, without toOemVersion.
        return this.getVendorsVersion(oidvalueOEMstring).buildDisplayVersionFromOemVersion(internalVersion);
    }


    /**
     * @return <tt>X.Y</tt>
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"5.3"</b>
     */
    public String getDisplayVersionMajMin()
    {
        return getDisplayVersionMajMin(this.getInternalVersion());
    }


    /**
     * @return <tt>X.Y</tt>
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"5.3"</b>
     */
    public String getDisplayVersionMajMin(MajorMinorBugfixVersion internalVersion)
    {
        return buildDisplayVersionMajMinFromOemVersion(toOemVersion(internalVersion));
    }

    public String getDisplayVersionMajMin(MajorMinorBugfixVersion internalVersion, String oidvalueOEMstring)
    {
        // As above, the version is passed to the vendor's formatter without toOemVersion.
        return this.getVendorsVersion(oidvalueOEMstring).buildDisplayVersionMajMinFromOemVersion(internalVersion);
    }


    /**
     * 
     * @return the display version without dots
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"05312"</b>
     */
    public String getVersionDigits()
    {
        return getVersionDigits(this.getInternalVersion());
    }


    /**
     * 
     * @return the display version without dots
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"05312"</b>
     */
    public String getVersionDigits(MajorMinorBugfixVersion internalVersion)
    {
        // Depends on the display format: "05.3.12" becomes "05312".
        return getDisplayVersion(internalVersion).replace(".", "");
    }



    /**
     * 
     * @return the major/minor display version without dots
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"53"</b>
     */
    public String getVersionDigitsMajMin()
    {
        return getVersionDigitsMajMin(this.getInternalVersion());
    }


    /**
     * 
     * @return the major/minor display version without dots
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"53"</b>
     */
    public String getVersionDigitsMajMin(MajorMinorBugfixVersion internalVersion)
    {
        // Major-minor display has no padding, so 5.3 gives "53", whereas
        // getInternalVersionDigitsMajMin gives "053".
        return getDisplayVersionMajMin(internalVersion).replace(".", "");
    }




    /**
     * @return internal OEM-version &rarr;
     *         <tt>"MM.m.FF"</tt>
     */
    public String getInternalVersionDisplay()
    {
        return getInternalVersionDisplay(this.getInternalVersion());
    }


    /**
     * @return internal OEM-version &rarr;
     *         <tt>"MM.m.FF"</tt>
     */
    public String getInternalVersionDisplay(MajorMinorBugfixVersion internalVersion)
    {
        return buildDisplayVersionFromOemVersion(internalVersion);
    }


    /**
     * @return internal OEM-version as major.minor
     */
    public String getInternalVersionMajMin()
    {
        return getInternalVersionMajMin(this.getInternalVersion());
    }


    /**
     * @return internal OEM-version as major.minor
     */
    public String getInternalVersionMajMin(MajorMinorBugfixVersion internalVersion)
    {
        return buildDisplayVersionMajMinFromOemVersion(internalVersion);
    }



    /**
     * @return internal OEM-version without "." &rarr;
     *         "MMmFF"
     */
    public String getInternalVersionDigits()
    {
        return getInternalVersionDigits(this.getInternalVersion());
    }


    /**
     * @return internal OEM-version without "." &rarr;
     *         "MMmFF"
     */
    public String getInternalVersionDigits(MajorMinorBugfixVersion internalVersion)
    {
        return buildVersionDigitsFromOemVersion(internalVersion);
    }


    /**
     * @return internal OEM-version without "." &rarr;
     *         "MMm"
     */
    public String getInternalVersionDigitsMajMin()
    {
        return getInternalVersionDigitsMajMin(this.getInternalVersion());
    }


    /**
     * @return internal OEM-version without "." &rarr;
     *         "MMm"
     */
    public String getInternalVersionDigitsMajMin(MajorMinorBugfixVersion internalVersion)
    {
        return buildVersionDigitsMajMinFromOemVersion(internalVersion);
    }



    /**
     * @return the OEM version as major.minor, followed by ".0." and the bugfix
     * number for a released bugfix version, or by ".9." and the bugfix number
     * for a prerelease
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"5.3.0.12"</b> or <br/>
     * <b>"5.3.9.12"</b>
     */
    public String getDottedVersion()
    {
        return getDottedVersion(this.getInternalVersion());
    }

    /**
     * @return the OEM version as major.minor, followed by ".0." and the bugfix
     * number for a released bugfix version, or by ".9." and the bugfix number
     * for a prerelease
     * <p>
     * <span style="background:#9fc0f0">"5.3.12"</span> --&gt;
     * <b>"5.3.0.12"</b> or <br/>
     * <b>"5.3.9.12"</b>
     */
    public String getDottedVersion(MajorMinorBugfixVersion internalVersion)
    {
        return buildDottedVersionFromOemVersion(toOemVersion(internalVersion));
    }


    /**
     * <p>Just a leading 0 for major number, then <br/>
     * major dot minor version followed by the digit zero.<p>
     * <span style="background:#9fc0f0">"7.3.12"</span> --&gt;
     * <b>"07.30"</b>
     */
    public String getDottedVersionXXDotXXMajMin()
    {
        return getDottedVersionXXDotXXMajMin(this.getInternalVersion());
    }


    /**
     * <p>Just a leading 0 for major number, then <br/>
     * major dot minor version followed by the digit zero.<p>
     * <span style="background:#9fc0f0">"7.3.12"</span> --&gt;
     * <b>"07.30"</b>
     */
    public String getDottedVersionXXDotXXMajMin(MajorMinorBugfixVersion internalVersion)
    {
        return buildDottedVersionXXDotXXMajMinFromOemVersion(toOemVersion(internalVersion));
    }



    protected String buildDisplayVersionFromOemVersion(MajorMinorBugfixVersion version)
    {
        // DF00 pads to two digits but never cuts: major 5 prints "05", major 123 prints "123".
        return DF00.format(version.major) + "." + version.minor + "." + DF00.format(version.fix);
    }


    protected String buildDisplayVersionMajMinFromOemVersion(MajorMinorBugfixVersion version)
    {
        // No padding here, so 5.3 stays "5.3".
        return version.major + "." + version.minor;
    }


    protected String buildVersionDigitsFromOemVersion(MajorMinorBugfixVersion version)
    {
        return (DF00.format(version.major)  + version.minor + DF00.format(version.fix));
    }


    protected String buildVersionDigitsMajMinFromOemVersion(MajorMinorBugfixVersion version)
    {
        return (DF00.format(version.major)  + version.minor);
    }


    /**
     * Uses this product's release state, not anything carried by the given version.
     */
    protected String buildDottedVersionFromOemVersion(MajorMinorBugfixVersion version)
    {
        if (!isReleased())
        {
            return buildPreReleaseDottedVersionFromOemVersion(version);
        } else
        {
            String version_dotted = version.major + "." + version.minor;

            if (version.fix > 0)
            {
                version_dotted += (".0." + version.fix);
            }
            return version_dotted;
        }
    }


    protected String buildPreReleaseDottedVersionFromOemVersion(MajorMinorBugfixVersion version)
    {
        return version.major + "." + version.minor + ".9." + version.fix;
    }


    protected String buildDottedVersionXXDotXXMajMinFromOemVersion(MajorMinorBugfixVersion oemVersion)
    {
        // Minor is a single digit, so appending "0" gives two decimals: 7.3 becomes "07.30".
        return (DF00.format(oemVersion.major)  + "." + oemVersion.minor + "0");
    }


    /**
     * Identity here. Every OEM-facing method goes through this, while the getInternal... methods
     * skip it and show the internal numbers.
     */
    protected MajorMinorBugfixVersion toOemVersion(MajorMinorBugfixVersion internalVersion)
    {
        return internalVersion;
    }
}
