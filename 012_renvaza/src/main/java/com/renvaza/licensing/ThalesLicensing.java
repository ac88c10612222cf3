/*
 * Wraps a native licensing API behind one shared ApplicationContext, which the constructor creates
 * in no-network mode. Lock-code and license queries, installs and uninstalls all go through that
 * context, so a ThalesLicensing must be constructed before any other instance method is called;
 * parseLicense alone uses a separate LicgenContext. Each query follows one path: a JAXB-mapped
 * scope object is marshalled to XML, passed to getInfo, and the XML answer is unmarshalled into
 * LockCodeInfo or LicenseInfo. retrieveLicenses walks license and feature indexes this way and
 * turns each feature into a LicenseData with decoded times. Public methods catch checked
 * exceptions and log them rather than throw them.
 */
package com.renvaza.licensing;

import com.renvaza.licensing.licenseinfo.LicenseInfo;
import com.renvaza.licensing.licenseinfo.LicenseScope;
import com.renvaza.licensing.lockcode.LockCodeInfo;
import com.renvaza.licensing.lockcode.LockCodeScope;
import com.sntl.licensing.ApplicationContext;
import com.sntl.licensing.Attribute;
import com.sntl.licensing.LicensingConstants;
import com.sntl.licensing.LicensingException;
import com.sntl.licgen.parser.LicgenContext;
import com.sntl.licgen.parser.LicgenException;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

public class ThalesLicensing {

    /**
     * Lock selector that lockCodeScope2xml writes into every lock-code query scope before
     * marshalling.
     */
    private static final String LOCK_CODE_SELECTOR = "0x4";

    private static final Logger LOGGER = Logger.getLogger(ThalesLicensing.class.getName());

    /**
     * Static, so each new instance replaces the context that all instances share. It is assigned
     * only when ApplicationContext construction succeeds.
     */
    private static ApplicationContext appContext;

    static {
        // native library names used by the Sentinel licensing and licgen parser
        System.setProperty("sntl.licensing.win.library.name", "lsapi");
        System.setProperty("sntl.licgenparser.win.library.name", "lsdcod");
        System.setProperty("sntl.licensing.unix.library.name", "lssrv");
        System.setProperty("sntl.licgenparser.unix.library.name", "decod");

    }

    /**
     * Runs after the static initializer has set the native library names, then builds the shared
     * context with appcontext_contact_server set to no-net. Errors are only logged, so a failed
     * construction leaves appContext as it was.
     */
    public ThalesLicensing() {
        try {
            Attribute attr = new Attribute();
            attr.set("appcontext_contact_server", "no-net");
            appContext = new ApplicationContext(attr);

        } catch (LicensingException e) {
            // Status 210164 gets its own message, which links it to uninitialized persistence; any
            // other status logs the exception text.
            if (e.getStatusCode() == 210164) {
                LOGGER.severe("Could not instanciate Thales application context because persistence is not initialized"); // NO I18N
            } else {
                LOGGER.log(Level.SEVERE, "Could not instantiate Thales application context: {0}", new Object[]{e.toString()});
            }
        } catch (UnsupportedEncodingException e) {
            LOGGER.log(Level.SEVERE, "Could not instantiate Thales application context: {0}", new Object[]{e.toString()});
        }
    }

    /**
     * Builds a LockCodeScope, marshals it with the lock selector, asks the context for the latest
     * lock code info and returns the value of its lock code element. Library, encoding and XML
     * mapping errors all yield Optional.empty().
     */
    public Optional<String> getLockCode() {
        try {
            String scopeLockCodeInfo
                    = lockCodeScope2xml(new LockCodeScope());
            String lockCodeInfoXml
                    = appContext.getInfo(scopeLockCodeInfo, LicensingConstants.SNTL_QUERY_LOCK_CODE_INFO_LATEST);
            LockCodeInfo lockCodeInfo = xml2lockCodeInfo(lockCodeInfoXml);
            return Optional.of(lockCodeInfo.getLockCode().getValue());

        } catch (UnsupportedEncodingException | LicensingException ex) {
            LOGGER.severe("could not obtain lock code"); // NO I18N
            LOGGER.severe("Exception: ex=" + ex); // NO I18N
            return Optional.empty();
        } catch (JAXBException ex) {
            Logger.getLogger(ThalesLicensing.class.getName()).log(Level.SEVERE, null, ex); // NO I18N
            return Optional.empty();
        }
    }

    /**
     * Mutates the passed scope by setting its lock selector, then marshals it. A MarshalException
     * is logged and whatever the writer holds, possibly an empty string, is returned; other
     * JAXBExceptions propagate to the caller.
     */
    protected String lockCodeScope2xml(LockCodeScope lockCodeScope)
            throws PropertyException, JAXBException {
        lockCodeScope.setLockSelector(LOCK_CODE_SELECTOR);
        StringWriter sw = new StringWriter();
        try {
            JAXBContext context = JAXBContext.newInstance(LockCodeScope.class);
            Marshaller mar = context.createMarshaller();
            mar.marshal(lockCodeScope, sw);
        } catch (MarshalException ex) {
            LOGGER.severe("ex=" + ex); // NO I18N
        }
        return sw.toString();
    }

    /**
     * Creates a new JAXBContext on each call and unmarshals the whole string; the cast expects the
     * root element to map to LockCodeInfo.
     */
    protected LockCodeInfo xml2lockCodeInfo(String xml) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(LockCodeInfo.class);
        StringReader sr = new StringReader(xml);

        return (LockCodeInfo) context.createUnmarshaller().unmarshal(sr);
    }

    /**
     * Same marshalling as lockCodeScope2xml, but no field is changed here; getLicenseInfo sets the
     * license and feature indexes beforehand.
     */
    protected String licenseScope2xml(LicenseScope licenseScope)
            throws PropertyException, JAXBException {
        StringWriter sw = new StringWriter();
        try {
            JAXBContext context = JAXBContext.newInstance(LicenseScope.class);
            Marshaller mar = context.createMarshaller();
            mar.marshal(licenseScope, sw);
        } catch (MarshalException ex) {
            LOGGER.severe("ex=" + ex); // NO I18N
        }
        return sw.toString();
    }

    /**
     * Serves both getInfo answers and strings from LicgenContext.parse, since both are read
     * through the license root element mapped by LicenseInfo.
     */
    protected LicenseInfo xml2LicenseInfo(String xml)
            throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(LicenseInfo.class);
        StringReader sr = new StringReader(xml);

        return (LicenseInfo) context.createUnmarshaller().unmarshal(sr);
    }

    /**
     * Enumerates features by index pairs, with the outer index for the license and the inner index
     * for the feature. Status 210139 ends the scan and returns the list. Status 210010 ends the
     * current license's features and moves to the next license, except at indexes 0,0, where the
     * empty list is returned at once. Any other licensing or encoding error is logged and the next
     * feature index is tried. Example: if license 0 has features 0 and 1, calls (0,0) and (0,1)
     * add entries, (0,2) raises 210010, and (1,0) raising 210139 returns two entries.
     */
    public List<LicenseData> retrieveLicenses() {
        List<LicenseData> ret = new ArrayList<>();

        for (int licenseIndex = 0; licenseIndex < Integer.MAX_VALUE; licenseIndex++) {
            // loop over features
            for (int featureIndex = 0; featureIndex < Integer.MAX_VALUE; featureIndex++) {
                try {
                    LicenseInfo.Feature licenseInfo = getLicenseInfo(licenseIndex, featureIndex);

                    // Dumps each feature's fields to standard error before conversion.
                    System.err.println("### index=" + featureIndex);
                    System.err.println("  feature=" + licenseInfo.featureName);
                    System.err.println("  version=" + licenseInfo.featureVersion);
                    System.err.println(" lockInfo=" + licenseInfo.getClientLockingInfo().getNode().lockInfo);
                    System.err.println("      eid=" + licenseInfo.eid);
                    System.err.println("    birth=" + licenseInfo.birthTime);
                    System.err.println("    death=" + licenseInfo.deathTime);
                    System.err.println("     type=" + licenseInfo.licType);
                    System.err.println("  version=" + licenseInfo.licenseVersion);
                    System.err.println("    state=" + licenseInfo.licenseState);
                    System.err.println("     hash=" + licenseInfo.licenseHash);
                    LicenseData licenseData = createLicenseData(licenseInfo);
                    if (licenseData != null) {
                        ret.add(licenseData);
                    }
                } catch (LicensingException e) {
                    if (e.getStatusCode() == 210139) {
                        LOGGER.severe("Exception: no more licenses...");
                        return ret;
                    }
                    if (e.getStatusCode() == 210010) {
                        // no more features
                        LOGGER.severe("Exception: no more features...");
                        if (licenseIndex == 0 && featureIndex == 0) {
                            return ret;
                        }
                        break;
                    }
                    // Other statuses do not stop the loop: the failed pair is not retried and the
                    // feature index advances.
                    LOGGER.severe("Exception while loading license " + e);
                } catch (UnsupportedEncodingException e) {
                    LOGGER.severe("Exception while loading license " + e);
                }
            }
        }
        return ret;
    }

    /**
     * Indexes are sent as decimal strings in the scope's index attributes; for example, license 1
     * and feature 3 become index="1" and index="3". A JAXBException is logged at INFO and gives
     * null. Licensing and encoding errors propagate to retrieveLicenses, which reads their status
     * codes.
     */
    private LicenseInfo.Feature getLicenseInfo(int licenseIndex, int featureIndex)
            throws UnsupportedEncodingException, LicensingException {
        try {
            LicenseScope ls = new LicenseScope();
            ls.getLicense().setIndex(Integer.toString(licenseIndex));
            ls.getFeature().setIndex(Integer.toString(featureIndex));
            String scopeLicenseInfo
                    = licenseScope2xml(ls);
            String licenseInfoXml
                    = appContext.getInfo(scopeLicenseInfo, LicensingConstants.SNTL_QUERY_LICENSE_INFO_LATEST);
            LicenseInfo licenseInfo = xml2LicenseInfo(licenseInfoXml);
            return licenseInfo.getFeature();
        } catch (JAXBException ex) {
            Logger.getLogger(ThalesLicensing.class.getName()).log(Level.INFO, "Exception", ex); // NO I18N
            return null;
        }
    }

    /**
     * Decodes a license string with LicgenContext rather than the shared application context and
     * returns its feature. It returns null when parsing or mapping fails, logging the failure at
     * FINE.
     */
    public LicenseInfo.Feature parseLicense(String licenseStr) {
        LicgenContext context = new LicgenContext();
        LicenseInfo.Feature ret = null;
        try {
            String xmlString = context.parse(licenseStr);
            ret = xml2LicenseInfo(xmlString).getFeature();
        } catch (JAXBException | LicgenException | UnsupportedEncodingException ex) {
            Logger.getLogger(ThalesLicensing.class.getName()).log(Level.FINE, "Exception: {0}", ex); // NO I18N
        }
        return ret;
    }

    /**
     * Passes the license string to the shared context unchanged, with a null second argument.
     * Errors are only logged, so callers get no signal of failure.
     */
    public void installLicense(String licenseStr) {
        try {
            appContext.install(licenseStr, null);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ThalesLicensing.class.getName()).log(Level.SEVERE, "UnsupportedEncoding", ex); // NO I18N
        } catch (LicensingException ex) {
            Logger.getLogger(ThalesLicensing.class.getName()).log(Level.SEVERE, "Licensing", ex); // NO I18N
        }
    }

    /**
     * Builds the uninstallData document by hand and passes it to the shared context. Nulls become
     * empty strings first because escapeXml calls replace on its argument.
     */
    public void removeLicense(String licenseStr, String licenseHash) {
        try {
            licenseStr =(licenseStr == null) ? "" : licenseStr;
            licenseHash = (licenseHash == null) ? "" : licenseHash;
            // Both values are concatenated into markup, so they are escaped first. For example, a
            // hash "a<b" is sent as "a&lt;b".
            String xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<uninstallData>"
                    + "<licenseHash>"
                    + escapeXml(licenseHash)
                    + "</licenseHash>"
                    + "<license>"
                    + escapeXml(licenseStr)
                    + "</license>"
                    + "</uninstallData>";
            appContext.uninstall(xmlString);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ThalesLicensing.class.getName()).log(Level.SEVERE, "UnsupportedEncoding", ex); // NO I18N
        } catch (LicensingException ex) {
            Logger.getLogger(ThalesLicensing.class.getName()).log(Level.SEVERE, "Licensing", ex); // NO I18N
        }
    }

    // escapes XML markup characters so the value stays text content
    private static String escapeXml(String value) {
        // "&" must be replaced first. Otherwise the "&" in entities added later would be escaped
        // again, turning "<" into "&amp;lt;".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
    
    /**
     * Uninstalls by hash alone: the null license string becomes an empty license element in
     * removeLicense.
     */
    private void removeLicenses(List<LicenseData> licenses) {
        for(LicenseData license: licenses) {
            removeLicense(null, license.getLicenseHash());
        }
    }

    /**
     * licType 1 maps to TRIAL and any other value to NORMAL. Birth and death times pass through
     * decodeTime, so Never becomes 0.
     */
    private LicenseData createLicenseData(LicenseInfo.Feature feature) {
        LicenseData.LICENSE_TYPE licenseType = (feature.licType == 1)
                ? LicenseData.LICENSE_TYPE.TRIAL
                : LicenseData.LICENSE_TYPE.NORMAL;

        return new LicenseData(feature.featureName, feature.featureVersion, licenseType, feature.eid, feature.licenseHash, feature.vendorInfo, decodeTime(feature.birthTime), decodeTime(feature.deathTime));
    }

    /**
     * Returns epoch milliseconds. The literal Never maps to 0, and a string that does not match
     * yyyy-MM-dd'T'HH:mm:ss'Z' maps to 1 after the error is printed. The quoted Z is matched as a
     * literal character, and the parsed fields are read in the JVM default time zone.
     */
    public static long decodeTime(String timeStr) {
        if (timeStr.equals("Never")) {
            return 0L;
        }

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(timeStr);

            return date.getTime();

        } catch (ParseException ex) {
            System.err.println("ParseException ex=" + ex);

            return 1L;
        }
    }

 }
