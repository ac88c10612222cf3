package com.sntl.licensing;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the licensing library of the licence server. There is no licence server and no
 * licence store here, so it always refuses: no lock code can be read, the store holds no licence
 * (a query of any licence or feature answers "no more features"), and nothing can be installed or
 * uninstalled.
 */
public class ApplicationContext {

    /** Status of the library: the feature (or licence) asked for does not exist. */
    public static final int STATUS_NO_MORE_FEATURES = 210010;
    /** Status of the library: the operation needs the licence server. */
    public static final int STATUS_NO_SERVER = 210001;

    public ApplicationContext(Attribute attribute) throws LicensingException, UnsupportedEncodingException {
    }

    public String getInfo(String scope, String query) throws LicensingException, UnsupportedEncodingException {
        if (LicensingConstants.SNTL_QUERY_LICENSE_INFO_LATEST.equals(query)) {
            throw new LicensingException("no licence in the store", STATUS_NO_MORE_FEATURES);
        }
        throw new LicensingException("no licence server", STATUS_NO_SERVER);
    }

    public void install(String licenseString, String resultXml) throws LicensingException, UnsupportedEncodingException {
        throw new LicensingException("no licence server: licence not installed", STATUS_NO_SERVER);
    }

    public void uninstall(String uninstallXml) throws LicensingException, UnsupportedEncodingException {
        throw new LicensingException("no licence server: nothing uninstalled", STATUS_NO_SERVER);
    }
}
