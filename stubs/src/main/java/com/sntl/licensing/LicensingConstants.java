package com.sntl.licensing;

/**
 * Stand-in for the licensing library of the licence server: the query formats its callers name.
 */
public interface LicensingConstants {

    String SNTL_QUERY_LOCK_CODE_INFO_LATEST = "<sentinelInfo><lockCodeInfo/></sentinelInfo>";
    String SNTL_QUERY_LICENSE_INFO_LATEST = "<sentinelInfo><licenseInfo/></sentinelInfo>";
}
