/*
 * Holds a three-part version number and converts it to and from a packed integer, either
 * four-digit (1234 = 1.2.34) or three-digit (123 = 1.2.3). Ordering compares major, then minor,
 * then fix. The MajorMinor helpers repeat that comparison with fix forced to zero, and the other
 * is/equals helpers read the sign of compareTo. equals and hashCode use the same three fields, so
 * they agree with compareTo.
 */
package com.renvaza.common.utils.oem;

import java.io.Serializable;
import java.util.Objects;

public class MajorMinorBugfixVersion implements Serializable, Comparable<MajorMinorBugfixVersion>{

	/**
	 * Four-digit packing: major times 1000, minor times 100, fix in the last two digits.
	 */
	private static int MAJOR_POW = 1000;
	private static int MINOR_POW = 100;
	/**
	 * Three-digit packing: major times 100, minor times 10, fix in the last digit.
	 */
	private static int MAJOR_POW_3_DIGIT = 100;
	private static int MINOR_POW_3_DIGIT = 10;
	
	public final Integer major;
	public final Integer minor;
	public final Integer fix;
	
	public MajorMinorBugfixVersion(int major, int minor, int fix){
		this.major = major;
		this.minor = minor;
		this.fix = fix;
		
		// The checks run after assignment. Major has no upper bound, minor must be 0-9 and fix
		// 0-99, the ranges that fit the four-digit packing.
		if ((major < 0) || (minor < 0) || (fix < 0))
			throw new IllegalArgumentException("Any of the 3 version digits must not be negative");
		
		if (minor > 9)
			throw new IllegalArgumentException("Minor version must not be greater than 9");
		
		if (fix > 99)
			throw new IllegalArgumentException("Bugfix number must not be greater than 99");
		
	}
	
	public MajorMinorBugfixVersion(int version){
		this(version, false);
	}
	
	public MajorMinorBugfixVersion(int version, boolean threeZiffer){
		
		int pow = MAJOR_POW;
		int minor_pow = MINOR_POW;
		// Values below 1000 always use three-digit parsing, so 123 gives 1.2.3, while 1234 gives
		// 1.2.34 (1234/1000, 234/100, 1234%100). This path skips the range checks of the
		// three-argument constructor.
		if( version < 1000 || threeZiffer )
		{
			pow = MAJOR_POW_3_DIGIT;
			minor_pow = MINOR_POW_3_DIGIT; 
		}
		
		major = version/pow;
		minor = (version%pow)/minor_pow;
		fix   = (version%minor_pow);
	}
	
	/**
	 * Goes through the checking constructor, so an offset that pushes minor past 9, fix past 99 or
	 * any part below 0 throws IllegalArgumentException.
	 */
	public MajorMinorBugfixVersion offsetValue(int majorOffset, int minorOffset, int fixOffset){
		return new MajorMinorBugfixVersion(
				major + majorOffset,
				minor + minorOffset,
				fix + fixOffset);
	}
	
	public int toInt(){
		// Always four-digit, even for an instance parsed from a value under 1000: 123 reads as
		// 1.2.3 and then returns 1203.
		return toInt(false);
	}
	
	public int toInt(boolean threeZiffer){
		
		int pow = MAJOR_POW;
		int minor_pow = MINOR_POW;
		if( threeZiffer )
		{
			pow = MAJOR_POW_3_DIGIT;
			minor_pow = MINOR_POW_3_DIGIT;
		}
		
		// A fix not below the minor multiplier is written as 0, so in three-digit form 1.2.34
		// becomes 120.
		int value = 
				pow * major +
				minor_pow * minor + 
				((fix < minor_pow) ? fix : 0);
		return value;
	}
	
	public int compareToMajorMinor(MajorMinorBugfixVersion otherVersion){
		return compareToMajorMinor(otherVersion.major, otherVersion.minor);		
	}
	
	public int compareToMajorMinor(int major, int minor){
		// Both sides are rebuilt with fix 0 through the checking constructor, so a minor above 9
		// here throws.
		MajorMinorBugfixVersion own = new MajorMinorBugfixVersion(this.major, this.minor, 0);
		MajorMinorBugfixVersion other = new MajorMinorBugfixVersion(major, minor, 0);
		return own.compareTo(other);		
	}
	
	public int compareTo(int major, int minor, int fix){
		return compareTo(new MajorMinorBugfixVersion(major, minor, fix));
	}
	
	@Override
	public int compareTo(MajorMinorBugfixVersion other) {
			// The first differing part decides, so 2.0.0 is greater than 1.9.99.
			int res = major.compareTo(other.major);
			if (res != 0)
				return res;
			res = minor.compareTo(other.minor);
			if (res != 0)
				return res;
			return fix.compareTo(other.fix);
	}
	
	public boolean isLowerThanMajorMinor(MajorMinorBugfixVersion otherVersion){
		return compareToMajorMinor(otherVersion) < 0;
	}
	public boolean isLowerThanMajorMinor(int major, int minor){
		return compareToMajorMinor(major, minor) < 0;
	}
	public boolean isLowerEqualThanMajorMinor(MajorMinorBugfixVersion otherVersion){
		return compareToMajorMinor(otherVersion) <= 0;
	}
	public boolean isLowerEqualThanMajorMinor(int major, int minor){
		return compareToMajorMinor(major, minor) <= 0;
	}
	public boolean isGreaterThanMajorMinor(MajorMinorBugfixVersion otherVersion){
		return compareToMajorMinor(otherVersion) > 0;
	}
	public boolean isGreaterThanMajorMinor(int major, int minor){
		return compareToMajorMinor(major, minor) > 0;
	}
	public boolean isGreaterEqualThanMajorMinor(MajorMinorBugfixVersion otherVersion){
		return compareToMajorMinor(otherVersion) >= 0;
	}
	public boolean isGreaterEqualThanMajorMinor(int major, int minor){
		return compareToMajorMinor(major, minor) >= 0;
	}
	public boolean equalsMajorMinor(MajorMinorBugfixVersion otherVersion){
		return compareToMajorMinor(otherVersion) == 0;
	}
	public boolean equalsMajorMinor(int major, int minor){
		return compareToMajorMinor(major, minor) == 0;
	}
	
	public boolean isLowerThan(MajorMinorBugfixVersion otherVersion){
		return compareTo(otherVersion) < 0;
	}
	public boolean isLowerThan(int major, int minor, int fix){
		return compareTo(major, minor, fix) < 0;
	}
	public boolean isLowerEqualThan(MajorMinorBugfixVersion otherVersion){
		return compareTo(otherVersion) <= 0;
	}
	public boolean isLowerEqualThan(int major, int minor, int fix){
		return compareTo(major, minor, fix) <= 0;
	}
	public boolean isGreaterThan(MajorMinorBugfixVersion otherVersion){
		return compareTo(otherVersion) > 0;
	}
	public boolean isGreaterThan(int major, int minor, int fix){
		return compareTo(major, minor, fix) > 0;
	}
	public boolean isGreaterEqualThan(MajorMinorBugfixVersion otherVersion){
		return compareTo(otherVersion) >= 0;
	}
	public boolean isGreaterEqualThan(int major, int minor, int fix){
		return compareTo(major, minor, fix) >= 0;
	}
	public boolean equals(int major, int minor, int fix){
		return compareTo(major, minor, fix) == 0;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other == null) {
			return false;
		} else if (getClass() != other.getClass()) {
			return false;
		} else {
			// Equal parts give equality, and hashCode below is built from the same parts, so the
			// two stay consistent.
			return compareTo((MajorMinorBugfixVersion) other) == 0;
		}
	}
	
	@Override
	public int hashCode() {
		int result = 7;
		result = 97 * result + Objects.hashCode(major);
		result = 97 * result + Objects.hashCode(minor);
		result = 97 * result + Objects.hashCode(fix);
		return result;
	}
	
}
