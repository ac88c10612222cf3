package com.renvaza.deviceMgmt.brandlabeling.light;

import com.renvaza.common.utils.LocaleExtension;
import com.renvaza.deviceMgmt.quickstart.BannerPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.Constants;
import com.renvaza.deviceMgmt.utils.oem.DemoDefaults;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * BrandLabelingUtility reads a zip container from the device. The device address and
 * zip container have to be set via the constructor. To set the read values as the company
 * defaults constants the start() method has to be called. The values are accessible via
 * the CompanyDefaults class.
 * 
 * The zip container have to have a manifest file called manifest.xml.
 * This is valid XML file and it MUST be valid against the XML schema oem-light.xsd
 */
public class BrandLabelingUtility {

    /**
     * Only protocol, host and port are used; the container path is resolved against this URL.
     */
    private final URL url;
	private final String blContainer;
    
    private byte[] data;

    private static final String MANIFEST_FILE_NAME = "manifest.xml";
    /**
     * The file on device containing the OEM specific data.
     */
    public static final String REFERER_PLATFOR5_OEM_CONTAINER = "/content/web.zip";
    private static final String SEPARATOR = "/";

    private static final Logger LOGGER = Logger.getLogger(BrandLabelingUtility.class.getName());

    /**
     * Creates the object with the minimal requirements to fetch the OEM
     * data from the device.
     * 
     * @param url The URL of the device to fetch OEM data. Beware: This is the url without
     * the path of the container file, only protocol, host and port.
     */
    public BrandLabelingUtility(URL url) {
        this.url = url;
        // No fallback resource is given.
        this.blContainer = null;
    }
    
    /**
     * Creates the object with the minimal requirements to fetch the fallback OEM
     * data from the file in resource.
     * @param url The URL of the device to fetch OEM data.
     * @param container The fallback brand labeling container resource to read if the
     * device URL cannot be built.
     */
    public BrandLabelingUtility(URL url, String container) {
        this.url = url;
        this.blContainer = container;
    }

    /**
     * Starts the process of fetching the OEM data.
     * @throws java.io.IOException When the resource isn't accessable.
     */
    public final void start() throws Exception {
		// show standard devel-company-defaults in log-file
		logCompanyDefaults();

        // Only a MalformedURLException switches to the bundled container. Download failures
        // propagate to the caller.
        try {
            URL u = new URL(url, REFERER_PLATFOR5_OEM_CONTAINER);
            data = HTTPSUtilities.downloadFile(u, "", "");
        } catch (MalformedURLException e) {
            // read the fallback container from the resources
            try (InputStream is = getClass().getResourceAsStream(blContainer);
                 ByteArrayOutputStream oStream = new ByteArrayOutputStream()) {
                // Copies the resource byte by byte until read() returns -1 at end of stream.
                while (true) {
                    int d = is.read();
                    if (d == -1) {
                        data = oStream.toByteArray();
                        break;
                    } else {
                        oStream.write(d);
                    }
                }
            }
        }
        
        // Constants are written one by one, so an exception part way through leaves the earlier
        // keys already changed.
        setCompanyDefaults(parseManifestFile(getFileFromZip(MANIFEST_FILE_NAME)));
		//show changed CompanyDefaults
		logCompanyDefaults();
    }

	/**
	 * Logs at FINE, sorted by key, so the output before and after start() can be compared.
	 */
	private void logCompanyDefaults() {
		Constants	c = CompanyDefaults.getCompanyDefaults();
		List<String> tempList = new ArrayList<String>(c.keySet());
		Collections.sort(tempList);
		LOGGER.log(Level.FINE, "Start Company Defaults Output");
		for (String key : tempList) {
			LOGGER.log(Level.FINE, "{0} = {1}", new Object[] { key, c.get(key) });
		}
	}
    
    /**
     * Opens a fresh stream over the whole container on every call and leaves it positioned at the
     * named entry's data. Reads end at the end of that entry. A missing name throws instead of
     * returning null.
     */
    private ZipInputStream getFileFromZip(String name) throws IOException {
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            // check if its the file we are looking for
            if (entry.getName().equals(name)) {
                return zis;
            }
        }
        throw new RuntimeException("File " + name + " not found in the zip container");
    }

    private WebIf parseManifestFile(InputStream in) throws Exception {
        return ManifestParser.parse(in);
    }

    /**
     * Needs exactly three comma-separated integers from 0 to 255, e.g. "0,85,160". Spaces or fewer
     * parts throw.
     */
    private Color getColor(String value) {
        // format: r,g,b
        String[] rgb = value.split(",");
        return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
    }

    private ImageIcon getIcon(String value) throws IOException {

        return new ImageIcon(readZipFile(value).toByteArray());
    }

    /**
     * Copies the entry in 2048-byte chunks.
     */
    private ByteArrayOutputStream readZipFile(String value) throws IOException {
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipInputStream in = getFileFromZip(value);
        int size;
        while ((size = in.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, size);
        }
        bos.flush();
        bos.close();
        return bos;
    }

    /**
     * The base file is stored under the key "". For "help/support.html" the folder is "help/", the
     * name "support" and the type ".html". A tag "_de" would look up "help/support_de.html" and
     * store it under "de". The value must contain a ".".
     */
    private Map<String, InputStream> getLanguageDependedFiles(final String value) throws IOException {
        Map<String, InputStream> map = new HashMap<String, InputStream>();
        map.put("", getFileFromZip(value));
        String folder = value.substring(0, value.lastIndexOf(SEPARATOR) + 1);
        String fileName = value.substring(value.lastIndexOf(SEPARATOR) + 1, value.lastIndexOf("."));
        String fileType = value.substring(value.lastIndexOf("."), value.length());
        for (Enumeration e = LocaleExtension.Qualifier.elements(); e.hasMoreElements();) {
            String languageTag = LocaleExtension.
                    getLocaleExtension(JPanel.getDefaultLocale(),
                    (LocaleExtension.Qualifier) e.nextElement());
            String pathName = folder + fileName + languageTag + fileType;
            try {
                InputStream is = getFileFromZip(pathName);
                // getFileFromZip never returns null; absent language variants throw and are
                // skipped below.
                if (is != null) {
                    map.put(languageTag.replace("_", ""), is);
                }
            } catch (RuntimeException ex) {
                //do nothing
            }
        }
        return map;
    }

    /**
     * Sets the company defaults constants.
     * @param webif
     */
    private void setCompanyDefaults(WebIf webif) throws IOException {

        // Changes the shared CompanyDefaults instance in place.
        Constants constants = CompanyDefaults.getCompanyDefaults();

        constants.put("GLOBAL_COMPANY_URL", webif.getLogo().getLink().getUrl());
        constants.put("GLOBAL_COMPANY_BITMAP", getIcon(webif.getLogo().getFile().getName()));

        constants.put("LOGINSCREEN_BANNER_LEFT_COLOR", getColor(webif.getLoginScreen().getBanner().getLeftColor()));
        constants.put("LOGINSCREEN_BANNER_RIGHT_COLOR", getColor(webif.getLoginScreen().getBanner().getRightColor()));
        constants.put("LOGINSCREEN_BANNER_TEXT_COLOR", getColor(webif.getLoginScreen().getBanner().getTextColor()));

        // Padding is optional in the manifest; without it the padding keys are left untouched.
        if (webif.getLoginScreen().getBanner().getPadding() != null) {
            constants.put("LOGINSCREEN_BANNER_LEFT_PADDING", webif.getLoginScreen().getBanner().getPadding().getLeft());
            constants.put("LOGINSCREEN_BANNER_RIGHT_PADDING", webif.getLoginScreen().getBanner().getPadding().getRight());
            constants.put("LOGINSCREEN_BANNER_TOP_PADDING", webif.getLoginScreen().getBanner().getPadding().getTop());
            constants.put("LOGINSCREEN_BANNER_BOTTOM_PADDING", webif.getLoginScreen().getBanner().getPadding().getBottom());
        }

        constants.put("LOGINSCREEN_CENTER_TOP_COLOR", getColor(webif.getLoginScreen().getCenter().getTopColor()));
        constants.put("LOGINSCREEN_CENTER_BOTTOM_COLOR", getColor(webif.getLoginScreen().getCenter().getBottomColor()));
        constants.put("LOGINSCREEN_CENTER_TEXT_COLOR", getColor(webif.getLoginScreen().getCenter().getTextColor()));
        constants.put("LOGINSCREEN_CENTER_FRAME_COLOR", getColor(webif.getLoginScreen().getCenter().getFrameColor()));
        constants.put("LOGINSCREEN_CENTER_MIDDLE_COLOR", getColor(webif.getLoginScreen().getCenter().getMiddleColor()));

        // Help is optional in the manifest; without it the support page key is left untouched.
        if (webif.getHelp() != null) {
            constants.put("GLOBAL_TECHNICAL_SUPPORT_PAGE",
                    getLanguageDependedFiles(webif.getHelp().getTechnicalSupport()));
        }

        constants.put("DIALOG_TOP_BANNER_LEFT_COLOR", getColor(webif.getMainScreen().getBanner().getLeftColor()));
        constants.put("DIALOG_TOP_BANNER_RIGHT_COLOR", getColor(webif.getMainScreen().getBanner().getRightColor()));
        constants.put("DIALOG_TOP_TITLE_TEXT_COLOR", getColor(webif.getMainScreen().getBanner().getTextColor()));

        constants.put("GLOBAL_DEFAULT_LOGIN_PASSWORD", webif.getLoginScreen().getDefaultUserpassword());



    }

    /**
     * @param args the device URL (protocol, host and port)
     * @throws Exception 
     */
    public static void main(String[] args) throws UnknownHostException, Exception {
        // Demo defaults are installed first so the initial log and any keys the manifest does not
        // set have values.
        CompanyDefaults.setCompanyDefault(new DemoDefaults());
        // The device is the one the first argument names, e.g. https://127.0.0.1:8443.
        BrandLabelingUtility b = new BrandLabelingUtility(new URL(args.length > 0 ? args[0] : "https://203.0.113.10:443"));
        b.start();
        JFrame f = new JFrame();
        f.add(new BannerPanel());
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
