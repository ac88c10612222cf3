package com.renvaza.ihivision.utils.versionhandling;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;

/**
 * Support for Schneider style versions.
 * Display versions are formatted as V&lt;major&gt;.&lt;minor&gt;, followed by
 * the bugfix digits if these are greater than zero.
 * The oem version is calculated from the internal version by applying
 * offsets that depend on the internal major/minor version.
 */
public class VersionSchneider extends VersionIhv
{
    /**
     * calculates display version from oem version.
     *
     * @param oemVersion the binary oem version
     * @return the formatted display version
     */
    @Override
    protected String buildDisplayVersionFromOemVersion(MajorMinorBugfixVersion oemVersion)
    {
        String res = "V" + oemVersion.major
            + '.' + oemVersion.minor;
        // Bugfix digits appear only when positive. A fix of 0 yields just major and minor, e.g.
        // "V2.1".
        if (oemVersion.fix > 0)
        {
            res += '.' + DF00.format(oemVersion.fix);
        }
        return res;
    }

    /**
     * calculates display version from oem version supporting only major and minor version digits.
     * Otherwise same as {@link #buildDisplayVersionFromOemVersion(MajorMinorBugfixVersion)}.
     *
     * @param oemVersion the binary oem version
     * @return the formatted display version
     */
    @Override
    protected String buildDisplayVersionMajMinFromOemVersion(MajorMinorBugfixVersion oemVersion)
    {
        String res = "V" + oemVersion.major
            + '.' + oemVersion.minor;
        return res;
    }

    /**
     * calculates from internal version an oem version by applying
     * major/minor offsets.
     *
     * @param internalVersion internal version
     * @return oem version
     */
    @Override
    protected MajorMinorBugfixVersion toOemVersion(MajorMinorBugfixVersion internalVersion)
    {
        MajorMinorBugfixVersion oemVersion;
        // The branches are checked in ascending order, so each later test only sees versions not
        // caught earlier. Below 5.0 the offsets are (-3,-4,0), below 6.0 they are (-4,+1,0), and
        // from 6.0 on they are (-4,0,0). For example, internal 5.2 becomes 1.3.
        if (internalVersion.compareToMajorMinor(5,0) < 0)
        {
            oemVersion = internalVersion.offsetValue(-3,-4,0);
        }
        else
        if (internalVersion.compareToMajorMinor(6,0) < 0)
        {
            oemVersion = internalVersion.offsetValue(-4,1,0);
        }
        else
        {
            oemVersion = internalVersion.offsetValue(-4,0,0);
        }
        return oemVersion;
    }
}
