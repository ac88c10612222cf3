/*
 * Holds a three-part release number (major, minor, bugfix) and builds it either from a version
 * string or from a properties stream. parseHmSysVersion reads the same two-digit, one-digit,
 * two-digit shape that toString writes, so a Version of 9, 0 and 4 prints as "09.0.04".
 */
package com.renvaza.deviceMgmt.products;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version {

    private Integer majorNo;
    private Integer minorNo;
    private Integer bugfixNo;

    public Version() {

    }

    public Version(int majorNo, int minorNo, int bugfixNo) {
        this.majorNo = majorNo;
        this.minorNo = minorNo;
        this.bugfixNo = bugfixNo;
    }

    /**
     * Takes the first two-digit run as major, the next single digit after it as minor, and the
     * next two-digit run after that as bugfix. For example, "L2P-09.0.04" gives 9, 0 and 4,
     * because the two-digit search skips the lone 2 in the prefix. If a part is missing, find()
     * fails and group() throws IllegalStateException.
     */
    public static Version parseHmSysVersion(String s) {
        Pattern p = Pattern.compile("\\d{2}");
        Matcher m = p.matcher(s);
        m.find();
        int major = Integer.parseInt(m.group());
        // continue searching after the previous match
        p = Pattern.compile("\\d");
        m.usePattern(p);
        m.find();
        int minor = Integer.parseInt(m.group());
        p = Pattern.compile("\\d{2}");
        m.usePattern(p);
        m.find();
        int bugfix = Integer.parseInt(m.group());
        return new Version(major, minor, bugfix);
    }

    /**
     * Reads the MAJOR_RELEASE, MINOR_RELEASE and BUGFIXNO keys. A missing key fails in parseInt
     * with NullPointerException, and a non-numeric value fails with NumberFormatException. An I/O
     * error is rethrown as an unchecked RuntimeException.
     */
    public static Version createFromStream(InputStream inputStream) {
        Version v = new Version();
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
            v.majorNo = parseInt(properties.get("MAJOR_RELEASE"));
            v.minorNo = parseInt(properties.get("MINOR_RELEASE"));
            v.bugfixNo = parseInt(properties.get("BUGFIXNO"));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return v;
    }

    /**
     * @return the majorNo
     */
    public Integer getMajorNo() {
        return majorNo;
    }

    /**
     * @return the minorNo
     */
    public Integer getMinorNo() {
        return minorNo;
    }

    /**
     * @return the bugfixNo
     */
    public Integer getBugfixNo() {
        return bugfixNo;
    }

    private static int parseInt(Object s) {
        return Integer.parseInt(s.toString());
    }

    public void setMajorNo(int majorNo) {
        this.majorNo = majorNo;
    }

    public void setMinorNo(Integer minorNo) {
        this.minorNo = minorNo;
    }

    public void setBugfixNo(Integer bugfixNo) {
        this.bugfixNo = bugfixNo;
    }

    /**
     * hashCode and equals unbox or dereference all three parts, so an instance made with the
     * no-argument constructor must have every part set first; otherwise they throw
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 19 * hash + this.majorNo;
        hash = 19 * hash + this.minorNo;
        hash = 19 * hash + this.bugfixNo;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Version) {
            Version that = (Version) obj;
            return majorNo.equals(that.majorNo) &&
                    minorNo.equals(that.minorNo) && bugfixNo.equals(that.bugfixNo);
        } else
            return false;
    }

    @Override
    public String toString() {
        return String.format("%02d.%1d.%02d", majorNo, minorNo, bugfixNo);
    }

}
