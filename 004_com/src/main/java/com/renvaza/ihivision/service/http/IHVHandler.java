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
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

/**
 * HttpHandler that serves HTML documents and applets.
 * 
 */
public class IHVHandler extends HttpHandler {

    /**
     * The IP address of the interface we are listening on.
     */
    private static final String SERVER_IP_TOKEN = "SERVER_IP_TOKEN";

    /** Port number we are listening on */
    private static final String SERVER_PORT_TOKEN = "SERVER_PORT_TOKEN";

    /** Protocol (http or https) we are using */
    private static final String SERVER_PROTOCOL_TOKEN = "SERVER_PROTOCOL_TOKEN";

    /** Product name including version */
    private static final String IHV_PROGRAMNAME_TOKEN = "IHV_PROGRAMNAME_TOKEN";

    /** Token for login name of user */
    private static final String IHV_USERNAME_TOKEN = "USERNAME_TOKEN";

    /** Token for password if user */
    private static final String IHV_PASSWORD_TOKEN = "PASSWORD_TOKEN";

    /** Token for locale of user */
    private static final String IHV_LOCALE_TOKEN = "LOCALE_TOKEN";

    /** Token for automatic login */
    private static final String IHV_AUTOMATIC_LOGIN_TOKEN = "AUTOMATIC_LOGIN_TOKEN";

    /** Document resource to load containing the modified applet tag. */
    private static final String APPLET_DOCUMENT = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
            "OEM_IHV_PRODUCT_NAME_LOWER")
            + ".html";

    /** Default document to use if no specific one is requested. */
    private static final String DEFAULT_DOCUMENT = APPLET_DOCUMENT;

    // The webstart file to be used if the browser requests a jnlp file.
    private static final String WEBSTART_DOCUMENT = "ihivision.jnlp";

    private static final Logger LOGGER = LogHelper.getMyLogger(IHVHandler.class.getPackage().getName());

    private ContentHandlerFactory contentHandlerFactory;

    /**
     * The base directory we are going to use to read all files from.
     */
    private String baseDir;

    /**
     * True, if we are currently using https instead of http
     */
    private boolean https;

    /**
     * Construct the IHVHandler - cannot do anything per default.
     * 
     * @param baseDir
     *            The directory we will use as a base for all our work.
     * @param https
     *            True, if we are currently using https to receive requests
     *            from the user.
     */
    public IHVHandler(String baseDir, boolean https) {
        this.baseDir = baseDir;
        this.https = https;
    }

    public void setContentHandlerFactory(ContentHandlerFactory contentHandlerFactory) {
        this.contentHandlerFactory = contentHandlerFactory;
    }

    /**
     * Replaces the tokenname of the predefined fields with the corosponding
     * content.
     * 
     * @param request
     *            HTTP request
     * @param response
     *            HTTP response
     * @param content
     *            Content of file
     * @return Modified content of file
     */
    private byte[] replaceTokens(Request request, Response response, byte[] content) {

        StringBuffer buffer = new StringBuffer(new String(content));

        StringUtilities.replaceToken(buffer, SERVER_IP_TOKEN, request.getLocalAddr());

        StringUtilities.replaceToken(buffer, SERVER_PORT_TOKEN, "" + request.getLocalPort());

        StringUtilities.replaceToken(buffer, SERVER_PROTOCOL_TOKEN, https ? "https" : "http");

        StringUtilities.replaceToken(buffer, IHV_PROGRAMNAME_TOKEN, IndHiVisionConstants.IHV_PROGRAM_VERSION.getString());

        String userName = (String) request.getAttribute("IHVAuthenticator.ATTRIBUTE_USERNAME");
        if (userName != null && userName.length() > 0) {
            StringUtilities.replaceToken(buffer, IHV_USERNAME_TOKEN, userName);
        }

        String password = (String) request.getAttribute("IHVAuthenticator.ATTRIBUTE_PASSWORD");
        if (password != null && password.length() > 0) {
            StringUtilities.replaceToken(buffer, IHV_PASSWORD_TOKEN, password);
        }

        return buffer.toString().getBytes();
    }

    @Override
    public void service(Request request, Response response) throws Exception {

        if (contentHandlerFactory.requiresAuthentication(request)) {
            // check authentication if required
            Object authenticationObject = request.getAttribute("isAuthenticatedByServer");
            if (authenticationObject != null && !(Boolean) authenticationObject) {
                return;
            }
        } else {
            // authentication is not required - set OK status
            request.getResponse().setStatus(HttpStatus.OK_200);
        }

        String page = request.getRequestURI();
        if (page.equals("/")) {
            page = DEFAULT_DOCUMENT;
        }

        try {
            if (contentHandlerFactory.processRequest(request))
                return;
        } catch (NoSuchHandlerException e) {
            // intentionally ignored - no handler was found and the file is
            // being loaded from the server filesystem
        } catch (Exception e) {
            e.printStackTrace();
            HttpUtils.sendError(request.getResponse(), 500, "Internal Error", null);
            return;
        }

        File doc = new File(baseDir, page);
        LOGGER.log(Level.INFO, "Http request for {0} translates to path {1}", new Object[] { page, doc.getCanonicalPath() });

        if (!doc.exists()) {
            HttpUtils.sendError(request.getResponse(), 404, "Not Found", doc);
            return;
        }
        
        // limit the webgui data access to the configured base folder (OEM resources)
        if (!doc.getCanonicalPath().startsWith(baseDir)) {
            HttpUtils.sendError(request.getResponse(), 403, "Forbidden", doc);
            return;
        }
        
        if (HttpUtils.isCacheable(doc)) {
            try {
                // check if modification timestamp on server differs
                // from the one on the client.
                // If it does not differ, send response for not modified
                String fd = request.getHeader("If-modified-since");
                // The shared format is not thread-safe, so each request parses with a copy.
                Date fileDate = ((DateFormat) HttpUtils.HTTP_DATE_FORMAT.clone()).parse(fd);
                Date docDate = new Date(doc.lastModified());
                if (docDate.getTime() / 1000 <= fileDate.getTime() / 1000) {
                    HttpUtils.sendError(request.getResponse(), 304, "Not Modified", doc);
                    return;
                }
            } catch (Exception e) {
                // intentionally ignored
            }
        }

        // we have a document to answer to user.

        // send the file
        LOGGER.log(Level.INFO, "Sending file: {0}", doc.getCanonicalPath());

        int len = (int) doc.length();
        DataInputStream dis = new DataInputStream(new FileInputStream(doc));
        byte[] responseBuffer = new byte[len];
        try {
            dis.readFully(responseBuffer);
        } finally {
            dis.close();
        }

        boolean containsUserData = false;
        if (!HttpUtils.isBinary(doc)) {
            String text = new String(responseBuffer);
            containsUserData = text.contains(IHV_USERNAME_TOKEN) || text.contains(IHV_PASSWORD_TOKEN);
            LOGGER.log(Level.INFO, "Replacing tokens in {0}", doc.getCanonicalPath());
            responseBuffer = replaceTokens(request, response, responseBuffer);
        }

        String mimeType = HttpUtils.guessContentType(doc);
        response.addHeader("Content-type", mimeType);
        response.addHeader("Last-modified", HttpUtils.getFileDate(doc));
        if (containsUserData) {
            // documents carrying user login data must not be stored by any cache
            response.addHeader("Cache-control", "private, no-cache, no-store, must-revalidate");
            response.addHeader("Pragma", "no-cache");
        } else {
            // one hour caching
            response.addHeader("Cache-control", "public, max-age=3600, must-revalidate");
        }

        len = responseBuffer.length;

        LOGGER.log(Level.INFO, "Document length: {0}", len);

        OutputStream out = response.getOutputStream();

        out.write(responseBuffer);
        out.close();

    }

}
