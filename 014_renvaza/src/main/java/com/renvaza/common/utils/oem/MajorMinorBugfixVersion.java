package com.renvaza.common.utils.oem;

import java.io.Serializable;
import java.util.Objects;

public class MajorMinorBugfixVersion implements Serializable, Comparable<MajorMinorBugfixVersion> {

    private static int MAJOR_POW = 1000;
    private static int MINOR_POW = 100;

    private static int MAJOR_POW_3_DIGIT = 100;
    private static int MINOR_POW_3_DIGIT = 10;

    public final Integer major;
    public final Integer minor;
    public final Integer fix;

    /**
     * Constructs a MajorMinorBugfixVersion from its major, minor and bugfix version (3 digits in that order).
     * @param major
     * @param minor
     * @param fix
     */
    public MajorMinorBugfixVersion(int major, int minor, int fix) {
        this.major = major;
        this.minor = minor;
        this.fix = fix;
        if (major < 0 || minor < 0 || fix < 0) {
            throw new IllegalArgumentException("Any of the 3 version digits must not be negative");
        }
        if (minor > 9) {
            throw new IllegalArgumentException("Minor version must not be greater than 9");
        }
        if (fix > 99) {
            throw new IllegalArgumentException("Bugfix number must not be greater than 99");
        }
    }

    /**
     * Constructs a MajorMinorBugfixVersion from its representative 4-Digit integer.
     * <pre>
     * E.g. 5402 represents 5.4.2.
     * For compatibility with digit count, the parameter can be passed like so:
     * <code>
     * IMPORT com.renvaza.common.utils.oem.MajorMinorBugfixVersion
     * ...
     * MajorMinorBugfixVersion version = new MajorMinorBugfixVersion(5402);
     * </code>
     * </pre>
     *
     * @param valueDigits
     */
    public MajorMinorBugfixVersion(int valueDigits) {
        this(valueDigits, false);
    }

    /**
     * Constructs a MajorMinorBugfixVersion from its representative 3- or 4-Digit integer.
     * <pre>
     * E.g. 542 or 5402 represents 5.4.2.
     * For compatibility with digit count, the parameter can be passed like so:
     * <code>
     * IMPORT com.renvaza.common.utils.oem.MajorMinorBugfixVersion
     * ...
     * MajorMinorBugfixVersion version = new MajorMinorBugfixVersion(542, true);
     * ...or...
     * MajorMinorBugfixVersion version = new MajorMinorBugfixVersion(5402, false);
     * </code>
     * </pre>
     *
     * @param valueDigits
     */
    public MajorMinorBugfixVersion(int valueDigits, boolean is3DigitFormat) {
        int majorPow = MAJOR_POW, minorPow = MINOR_POW;
        if (valueDigits < 1000 || is3DigitFormat) {
            // values below 1000 are always read as 3-digit format
            majorPow = MAJOR_POW_3_DIGIT;
            minorPow = MINOR_POW_3_DIGIT;
        }
        this.major = valueDigits / majorPow;
        this.minor = (valueDigits % majorPow) / minorPow;
        this.fix = (valueDigits % minorPow);
    }

    /**
     * Returns a new MajorMinorBugfixVersion having its version values offset by the passed values.
     * @param majorOffset
     * @param minorOffset
     * @param fixOffset
     * @return
     */
    public MajorMinorBugfixVersion offsetValue(int majorOffset, int minorOffset, int fixOffset) {
        return new MajorMinorBugfixVersion(major + majorOffset, minor + minorOffset, fix + fixOffset);
    }

    /**
     * @return the representative 4-Digit integer of this MajorMinorBugfixVersion object.
     */
    public int toInt() {
        return toInt(false);
    }

    /**
     * @param is3DigitFormat
     * @return the representative 3- or 4-Digit integer of this MajorMinorBugfixVersion object.
     */
    public int toInt(boolean is3DigitFormat) {
        int majorPow = MAJOR_POW, minorPow = MINOR_POW;
        if (is3DigitFormat == true) {
            majorPow = MAJOR_POW_3_DIGIT;
            minorPow = MINOR_POW_3_DIGIT;
        }

        // the bugfix version is only represented if it fits into the available digits
        return majorPow * major + minorPow * minor + (fix < minorPow ? fix : 0);
    }

    /**
     * Compares major and minor version of this MajorMinorBugfixVersion object with the passed one and gives back -1 for
     * lower (major and/or minor), 0 for equal (major and minor) and 1 for higher (major and/or minor) version.
     * @param other
     * @return
     */
    public int compareToMajorMinor(MajorMinorBugfixVersion other) {
        return compareToMajorMinor(other.major, other.minor);
    }

    /**
     * Compares major and minor version of this MajorMinorBugfixVersion object with the passed one and gives back -1 for
     * lower (major and/or minor), 0 for equal (major and minor) and 1 for higher (major and/or minor) version. The
     * major and minor was passed as int parameters.
     * @param otherMajor
     * @param otherMinor
     * @return
     */
    public int compareToMajorMinor(int otherMajor, int otherMinor) {
        return new MajorMinorBugfixVersion(this.major, this.minor, 0).compareTo(otherMajor, otherMinor, 0);
    }

    public int compareTo(int otherMajor, int otherMinor, int otherFix) {
        return compareTo(new MajorMinorBugfixVersion(otherMajor, otherMinor, otherFix));
    }

    @Override
    public int compareTo(MajorMinorBugfixVersion other) {
        int majorComparison = major.compareTo(other.major);
        if (majorComparison != 0) {
            return majorComparison;
        }
        int minorComparison = minor.compareTo(other.minor);
        if (minorComparison != 0) {
            return minorComparison;
        }
        return fix.compareTo(other.fix);
    }

    public boolean isLowerThanMajorMinor(MajorMinorBugfixVersion other) {
        return compareToMajorMinor(other) < 0;
    }

    public boolean isLowerThanMajorMinor(int otherMajor, int otherMinor) {
        return compareToMajorMinor(otherMajor, otherMinor) < 0;
    }

    public boolean isLowerEqualThanMajorMinor(MajorMinorBugfixVersion other) {
        return compareToMajorMinor(other) <= 0;
    }

    public boolean isLowerEqualThanMajorMinor(int otherMajor, int otherMinor) {
        return compareToMajorMinor(otherMajor, otherMinor) <= 0;
    }

    public boolean isGreaterThanMajorMinor(MajorMinorBugfixVersion other) {
        return compareToMajorMinor(other) > 0;
    }

    public boolean isGreaterThanMajorMinor(int otherMajor, int otherMinor) {
        return compareToMajorMinor(otherMajor, otherMinor) > 0;
    }

    public boolean isGreaterEqualThanMajorMinor(MajorMinorBugfixVersion other) {
        return compareToMajorMinor(other) >= 0;
    }

    public boolean isGreaterEqualThanMajorMinor(int otherMajor, int otherMinor) {
        return compareToMajorMinor(otherMajor, otherMinor) >= 0;
    }

    public boolean equalsMajorMinor(MajorMinorBugfixVersion other) {
        return compareToMajorMinor(other) == 0;
    }

    public boolean equalsMajorMinor(int otherMajor, int otherMinor) {
        return compareToMajorMinor(otherMajor, otherMinor) == 0;
    }

    public boolean isLowerThan(MajorMinorBugfixVersion other) {
        return compareTo(other) < 0;
    }

    public boolean isLowerThan(int otherMajor, int otherMinor, int otherFix) {
        return compareTo(otherMajor, otherMinor, otherFix) < 0;
    }

    public boolean isLowerEqualThan(MajorMinorBugfixVersion other) {
        return compareTo(other) <= 0;
    }

    public boolean isLowerEqualThan(int otherMajor, int otherMinor, int otherFix) {
        return compareTo(otherMajor, otherMinor, otherFix) <= 0;
    }

    public boolean isGreaterThan(MajorMinorBugfixVersion other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThan(int otherMajor, int otherMinor, int otherFix) {
        return compareTo(otherMajor, otherMinor, otherFix) > 0;
    }

    public boolean isGreaterEqualThan(MajorMinorBugfixVersion other) {
        return compareTo(other) >= 0;
    }

    public boolean isGreaterEqualThan(int otherMajor, int otherMinor, int otherFix) {
        return compareTo(otherMajor, otherMinor, otherFix) >= 0;
    }

    public boolean equals(int otherMajor, int otherMinor, int otherFix) {
        return compareTo(otherMajor, otherMinor, otherFix) == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MajorMinorBugfixVersion other = (MajorMinorBugfixVersion)obj;
        return compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.major);
        hash = 97 * hash + Objects.hashCode(this.minor);
        hash = 97 * hash + Objects.hashCode(this.fix);
        return hash;
    }

    @Override
    public String toString() {
        return String.valueOf(toInt());
    }
}
