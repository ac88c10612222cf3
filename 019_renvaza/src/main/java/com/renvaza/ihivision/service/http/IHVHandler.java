package com.renvaza.ihivision.service.http;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.handler.NoSuchHandlerException;
import com.renvaza.htmlgui.util.HttpUtils;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

/**
 *  Http handler serving the html files of the base directory.
 */
public class IHVHandler extends HttpHandler {

    private static final String SERVER_IP_TOKEN = "SERVER_IP_TOKEN";
    private static final String SERVER_PORT_TOKEN = "SERVER_PORT_TOKEN";
    private static final String SERVER_PROTOCOL_TOKEN = "SERVER_PROTOCOL_TOKEN";
    private static final String IHV_PROGRAMNAME_TOKEN = "IHV_PROGRAMNAME_TOKEN";
    private static final String IHV_USERNAME_TOKEN = "USERNAME_TOKEN";
    private static final String IHV_PASSWORD_TOKEN = "PASSWORD_TOKEN";
    private static final String IHV_LOCALE_TOKEN = "LOCALE_TOKEN";
    private static final String IHV_AUTOMATIC_LOGIN_TOKEN = "AUTOMATIC_LOGIN_TOKEN";
    private static final String APPLET_DOCUMENT = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER")+".html";
    private static final String DEFAULT_DOCUMENT = APPLET_DOCUMENT;
    private static final String WEBSTART_DOCUMENT = "ihivision.jnlp";
    private static final Logger LOGGER = LogHelper.getMyLogger(IHVHandler.class.getPackage().getName());
    private ContentHandlerFactory contentHandlerFactory;
    private String baseDir;
    private boolean https;

    /**
     * Constructor
     * @param baseDir base directory of the html source files
     * @param https flag determining if Grizzly is configured as https (secure) server
     */
    public IHVHandler(String baseDir, boolean https) {
        this.baseDir = baseDir;
        this.https = https;
    }

    /**
     * Setter for the content handler
     *
     * @param contentHandlerFactory
     */
    public void setContentHandlerFactory(ContentHandlerFactory contentHandlerFactory) {
        this.contentHandlerFactory = contentHandlerFactory;
    }



    /**
     * Replaces the server and user tokens in the given document content.
     */
    private byte[] replaceTokens(Request rqst, Response rspns, byte[] bbuf) {
        StringBuffer buf = new StringBuffer(new String(bbuf));
        StringUtilities.replaceToken(buf, SERVER_IP_TOKEN,  rqst.getLocalAddr());
        StringUtilities.replaceToken(buf, SERVER_PORT_TOKEN,  ""+rqst.getLocalPort());
        StringUtilities.replaceToken(buf, SERVER_PROTOCOL_TOKEN,  https ? "https" : "http");

        StringUtilities.replaceToken(buf, IHV_PROGRAMNAME_TOKEN, IndHiVisionConstants.IHV_PROGRAM_VERSION.getString());

        String username = (String) rqst.getAttribute("IHVAuthenticator.ATTRIBUTE_USERNAME");
        if (username != null && username.length() > 0) {
            StringUtilities.replaceToken(buf, IHV_USERNAME_TOKEN, username);
        }
        String password = (String) rqst.getAttribute("IHVAuthenticator.ATTRIBUTE_PASSWORD");
        if (password != null && password.length() > 0) {
            if (buf.indexOf(IHV_PASSWORD_TOKEN) >= 0) {
                // documents carrying the user's credentials must not be kept in any cache
                rspns.setHeader("Cache-control", "private, no-store");
                rspns.setHeader("Pragma", "no-cache");
            }
            StringUtilities.replaceToken(buf, IHV_PASSWORD_TOKEN, password);
        }

        return buf.toString().getBytes();
    }

    /**
     * Handle http requests.
     */
    @Override
    public void service(Request rqst, Response rspns) throws Exception {

        boolean needsAuth = contentHandlerFactory.requiresAuthentication(rqst);
        if (needsAuth) {
            Object attr = rqst.getAttribute("isAuthenticatedByServer");
            if (attr != null && !((Boolean)attr).booleanValue()) {
                //fall through, Response is already set by Authenticator
                return;
            }
        } else {
            Response response = rqst.getResponse();
            response.setStatus(HttpStatus.OK_200);
        }

        String path = rqst.getRequestURI();
        if (path.equals("/")) {
           path = DEFAULT_DOCUMENT;
        }

        //here we perform the handling of root requests
        try {
            if (contentHandlerFactory.processRequest(rqst)) {
                return;
            }
        } catch (NoSuchHandlerException ex) {
            //nothing found, continue with file handling
        } catch (Exception ex) {
            ex.printStackTrace();
            HttpUtils.sendError(rqst.getResponse(), 500, "Internal Error", null);
            return;
        }

        File f = new File(baseDir, path);
        LOGGER.log(Level.INFO, "Http request for {0} translates to path {1}", new Object[]{path, f.getCanonicalPath()});

        // Give up if document is not found
        if (!f.exists()) {
            HttpUtils.sendError(rqst.getResponse(), 404, "Not Found", f);
            return;
        }
        // Give up if user tries accessing file outside of document root
        // (e.g., by entering a URI with ".."s).
        String canonPath = f.getCanonicalPath();
        String canonBase = new File(baseDir).getCanonicalPath();
        if (!canonPath.equals(canonBase) && !canonPath.startsWith(canonBase + File.separator)) {
            HttpUtils.sendError(rqst.getResponse(), 403, "Forbidden", f);
            return;
        }

        // If the document is cacheable, see if it has been modified.
        if (HttpUtils.isCacheable(f)) {
            try {
                String modDate = rqst.getHeader("If-modified-since");
                Date md = HttpUtils.HTTP_DATE_FORMAT.parse(modDate);
                Date fd = new Date(f.lastModified() / 1000 * 1000);
                if (!fd.after(md)) {
                    HttpUtils.sendError(rqst.getResponse(), 304, "Not Modified", f);
                    return;
                }
            }  catch (Exception ignored) {
                // missing or unparsable header: send the file
            }
        }

        // If we get here, then we're sending a real file.
        LOGGER.log(Level.INFO, "Sending file: {0}", f.getCanonicalPath());
        rspns.addHeader("Content-type", HttpUtils.guessContentType(f));
        rspns.addHeader("Last-modified", HttpUtils.getFileDate(f));
        rspns.addHeader("Cache-control", "public, max-age=3600, must-revalidate");
        rspns.addHeader("Content-Security-Policy", "frame-ancestors 'none'");

        int len = (int) f.length();

        DataInputStream in = new DataInputStream(new FileInputStream(f));
        byte[] buf = new byte[len];
        try {
            in.readFully(buf);
        } finally {
            in.close();
        }

        if (!HttpUtils.isBinary(f)) {
            LOGGER.log(Level.INFO, "Replacing tokens in {0}", f.getCanonicalPath());
            buf = replaceTokens(rqst, rspns, buf);
        }
        len = buf.length;
        LOGGER.log(Level.INFO, "Document length: {0}", len);

        OutputStream os = rspns.getOutputStream();
        os.write(buf);
        os.close();
    }

}
