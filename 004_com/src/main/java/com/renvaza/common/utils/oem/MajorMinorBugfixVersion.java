/*
 * Holds a version as three non-negative numbers and converts it to and from a packed int, in a
 * five-digit form (major*1000 + minor*100 + bugfix) or a three-digit form (major*100 + minor*10 +
 * bugfix). Comparison is lexicographic on major, then minor, then bugfix. The major/minor and
 * int-argument helpers all build a temporary instance through the checking constructor and then
 * use compareTo. equals and hashCode both use the same three fields, so equal versions hash alike.
 */
package com.renvaza.common.utils.oem;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * A version made of major, minor and bugfix number.
 * </p>
 * <p>
 * As an int the version is encoded as
 * <tt>major * 1000 + minor * 100 + bugfix</tt>, or in the 3-digit form
 * (used for values below 1000) as <tt>major * 100 + minor * 10 + bugfix</tt>.
 * </p>
 * <ul>
 * <li><b>"11355"</b> &rarr; <b>"11.3.55"</b></li>
 * <li><b>"57"</b> &rarr; <b>"0.5.7"</b></li>
 * </ul>
 *
 * @see OEMVersion
 */
public class MajorMinorBugfixVersion implements Serializable, Comparable<MajorMinorBugfixVersion>
{
    private static int MAJOR_POW       = 1000;
    private static int MINOR_POW       = 100;
    private static int MAJOR_POW_3_DIGIT = 100;
    private static int MINOR_POW_3_DIGIT = 10;

    public final Integer major;
    public final Integer minor;
    public final Integer fix;


    public MajorMinorBugfixVersion(int major, int minor, int bugfix)
    {
        this.major = major;
        this.minor = minor;
        this.fix   = bugfix;

        // The fields are set before these checks, but a thrown exception means no object is
        // returned. Major has no upper limit, while minor must be 0..9 and bugfix 0..99.
        if ((major < 0) || (minor < 0) || (bugfix < 0)) {
            throw new IllegalArgumentException("Any of the 3 version digits must not be negative");
        }
        if (minor > 9) {
            throw new IllegalArgumentException("Minor version must not be greater than 9");
        }
        if (bugfix > 99) {
            throw new IllegalArgumentException("Bugfix number must not be greater than 99");
        }
    }


    /**
     * "OEM-Version"<br/>
     * "AABDD" -> "AA.B.DD"
     */
    public MajorMinorBugfixVersion(int oemVersion)
    {
        this(oemVersion, false);
    }


    public MajorMinorBugfixVersion(int oemVersion, boolean oemVersion_3_digit)
    {
        int major_pow = MAJOR_POW;
        int minor_pow = MINOR_POW;
        // Values below 1000 switch to the three-digit form automatically. For example, 11355 gives
        // 11, (355/100)=3 and 55, while 57 gives 57/100=0, (57%100)/10=5 and 7. Unlike the
        // three-number constructor, this one checks no ranges.
        if ((oemVersion < MAJOR_POW) || oemVersion_3_digit) {
            major_pow = MAJOR_POW_3_DIGIT;
            minor_pow = MINOR_POW_3_DIGIT;
        }
        this.major = oemVersion / major_pow;
        this.minor = (oemVersion % major_pow) / minor_pow;
        this.fix   = (oemVersion % minor_pow);
    }


    public MajorMinorBugfixVersion offsetValue(int maj_offset, int min_offset, int bf_offset)
    {
      // Builds the result through the checking constructor, and nothing carries into the next
      // number. For example, 1.9.0 offset by (0,1,0) gives minor 10 and throws
      // IllegalArgumentException.
      return new MajorMinorBugfixVersion(this.major + maj_offset, this.minor + min_offset, this.fix + bf_offset);
    }


    /**
     * "AA.B.DD" -> "AABDD"
     * 
     * @return internal OEM version as int
     */
    public int toInt()
    {
        return toInt(false);
    }


    /**
     * "AA.B.DD" -> "AABDD", or in the 3-digit form "A.B.D" -> "ABD"
     * 
     * @return internal OEM version as int
     */
    public int toInt(boolean version_3_digit)
    {
        int major_pow = MAJOR_POW;
        int minor_pow = MINOR_POW;
        if (version_3_digit) {
            major_pow = MAJOR_POW_3_DIGIT;
            minor_pow = MINOR_POW_3_DIGIT;
        }

        // In the five-digit form, 11.3.55 gives 11000+300+55 = 11355. A bugfix of minor_pow or
        // more adds nothing, so 5.3.12 in the three-digit form gives 500+30+0 = 530.
        return ((major_pow * major) + (minor_pow * minor) + ((fix < minor_pow) ? fix : 0));
    }



    @SuppressWarnings("boxing")
    public int compareToMajorMinor(MajorMinorBugfixVersion that)
    {
        return compareToMajorMinor(that.major, that.minor);
    }


    @SuppressWarnings("boxing")
    public int compareToMajorMinor(int version_major, int version_minor)
    {
        // Sets the bugfix to 0 on both sides so that only major and minor decide the result. The
        // arguments pass through the constructor, so a minor above 9 or a negative value throws.
        return new MajorMinorBugfixVersion(this.major, this.minor, 0).compareTo(version_major, version_minor, 0);
    }


    @SuppressWarnings("boxing")
    public int compareTo(int version_major, int version_minor, int version_fix)
    {
        return this.compareTo(new MajorMinorBugfixVersion(version_major, version_minor, version_fix));
    }


    @Override
    public int compareTo(MajorMinorBugfixVersion o)
    {
        // Returns the sign of the first number that differs. For example, 2.0.0 is greater than
        // 1.9.99.
        int cmp = this.major.compareTo(o.major);
        if (cmp != 0)
        {
            return cmp;
        }
        cmp = this.minor.compareTo(o.minor);
        if (cmp != 0)
        {
            return cmp;
        }
        return this.fix.compareTo(o.fix);
    }


    public boolean equalsMajorMinor(MajorMinorBugfixVersion that)
    {
        return this.compareToMajorMinor(that) == 0;
    }


    @SuppressWarnings("boxing")
    public boolean equalsMajorMinor(int version_major, int version_minor)
    {
        return this.compareToMajorMinor(version_major, version_minor) == 0;
    }


    @SuppressWarnings("boxing")
    public boolean equals(int version_major, int version_minor, int version_fix)
    {
        return this.compareTo(version_major, version_minor, version_fix) == 0;
    }


    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The exact class check means an instance is never equal to one of a subclass, even when
        // all three numbers match.
        if (this.getClass() != obj.getClass())
        {
            return false;
        }
        final MajorMinorBugfixVersion other = (MajorMinorBugfixVersion)obj;
        return this.compareTo(other) == 0;
    }


    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.major);
        hash = 97 * hash + Objects.hashCode(this.minor);
        hash = 97 * hash + Objects.hashCode(this.fix);
        return hash;
    }

}
