/*
 * Serves every HTTP request under "/" by first offering it to a content handler factory for
 * dynamic content, then falling back to files in a base directory. A request that the factory has
 * no handler for passes through these steps in order: the root is mapped to the default document,
 * missing files get 404, files outside the base directory or matching a forbidden suffix get 403,
 * and unchanged cacheable files get 304. Otherwise the whole file is read into memory, and in
 * non-binary files placeholder tokens are replaced with the server address, port, protocol,
 * program version and the authenticated user's credentials. setContentHandlerFactory must be
 * called before the first request, because service uses the factory without a null check.
 */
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
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

public class IHVHandler extends HttpHandler {
    /**
     * Placeholder strings searched for in text documents and replaced by replaceTokens.
     */
    private static final String SERVER_IP_TOKEN = "SERVER_IP_TOKEN";
    private static final String SERVER_PORT_TOKEN = "SERVER_PORT_TOKEN";
    private static final String SERVER_PROTOCOL_TOKEN = "SERVER_PROTOCOL_TOKEN";

    private static final String IHV_PROGRAMNAME_TOKEN = "IHV_PROGRAMNAME_TOKEN";
    private static final String IHV_USERNAME_TOKEN = "USERNAME_TOKEN";
    private static final String IHV_PASSWORD_TOKEN = "PASSWORD_TOKEN";
    private static final String IHV_LOCALE_TOKEN = "LOCALE_TOKEN";
    private static final String IHV_AUTOMATIC_LOGIN_TOKEN = "AUTOMATIC_LOGIN_TOKEN";
    
    /**
     * Built from the lower-case OEM product name plus ".html". It is served when the request URI
     * is exactly "/".
     */
    private static final String APPLET_DOCUMENT = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER")+".html";
    private static final String DEFAULT_DOCUMENT = APPLET_DOCUMENT;
    private static final String WEBSTART_DOCUMENT = "ihivision.jnlp";
    
    /**
     * Matched as suffixes of the canonical path, so both ".../keystore" and ".../mykeystore" are
     * refused with 403.
     */
    private static final String[] FORBIDDEN_FILES = { "keystore" };
    
    private static final Logger LOGGER = LogHelper.getMyLogger(IHVHandler.class.getPackage().getName());
    
    private ContentHandlerFactory contentHandlerFactory; 

    private String baseDir;
    private boolean https;

    /**
     * baseDir is the directory request paths are resolved against. https only decides which
     * protocol string replaces SERVER_PROTOCOL_TOKEN.
     */
    public IHVHandler(String baseDir, boolean https) {
        this.baseDir = baseDir;
        this.https = https;
    }

    public void setContentHandlerFactory(ContentHandlerFactory contentHandlerFactory) {
        this.contentHandlerFactory = contentHandlerFactory;
    }

    /**
     * Decodes the bytes and re-encodes the result with the platform default charset. The username
     * and password tokens are replaced only when the request attribute is non-empty; otherwise the
     * token text stays in the output as written.
     */
    private byte[] replaceTokens(Request request, Response response, byte[] document) {
        StringBuffer doc = new StringBuffer(new String(document));
        StringUtilities.replaceToken(doc, SERVER_IP_TOKEN, request.getLocalAddr());
        StringUtilities.replaceToken(doc, SERVER_PORT_TOKEN, "" + request.getLocalPort());
        StringUtilities.replaceToken(doc, SERVER_PROTOCOL_TOKEN, https ? "https" : "http");
        StringUtilities.replaceToken(doc, IHV_PROGRAMNAME_TOKEN, IndHiVisionConstants.IHV_PROGRAM_VERSION.getString());
        
        String username = (String)request.getAttribute("IHVAuthenticator.ATTRIBUTE_USERNAME");
        if (username != null && username.length()>0){
            StringUtilities.replaceToken(doc, IHV_USERNAME_TOKEN, username);
        }
        
        String password = (String)request.getAttribute("IHVAuthenticator.ATTRIBUTE_PASSWORD");
        if (password != null && password.length()>0){
            StringUtilities.replaceToken(doc, IHV_PASSWORD_TOKEN, password);
        }
        return doc.toString().getBytes();
    }

    public void service(Request request, Response response) throws Exception {
        String mappedURI =  null;
        
        // If authentication is required and the server set the attribute to false, the method
        // returns without writing a body. If the attribute is absent, handling continues as if
        // authenticated.
        if (contentHandlerFactory.requiresAuthentication(request)){
            Object isAuth = request.getAttribute("isAuthenticatedByServer");
            if (isAuth != null) {
                if (!((Boolean)isAuth).booleanValue()) {
                    return;
                }
            }
        }
        else {
            request.getResponse().setStatus(HttpStatus.OK_200);
        }
       
        mappedURI = request.getRequestURI();
        // "/" becomes the default document name, which is resolved under baseDir like any other
        // path.
        if (mappedURI.equals("/")) {
            mappedURI = DEFAULT_DOCUMENT;
        }        
        
        try {
            // A true result means the factory has written the full response.
            // NoSuchHandlerException means no dynamic handler matched, so the request falls
            // through to file serving. Any other exception ends the request with 500.
            if(contentHandlerFactory.processRequest(request)){
                return;
            }
        }
        catch (NoSuchHandlerException e) {
            // ok continue with file handling...
        }
        catch (Exception e) {
            e.printStackTrace();
            HttpUtils.sendError(request.getResponse(), 500, "Internal Error", null);
            return;
        }

        // The URI is resolved under baseDir, e.g. "/a.html" with baseDir "/srv/web" gives
        // "/srv/web/a.html".
        File file = new File(baseDir, mappedURI);
        LOGGER.log(Level.FINE, "Http request for {0} translates to path {1}", new Object[] { mappedURI, file.getCanonicalPath() });
        if (!file.exists()) {
            HttpUtils.sendError(request.getResponse(), 404, "Not Found", file);
            return;
        }
        file.getCanonicalPath();
        if (!servingAllowed(file)) {
            HttpUtils.sendError(request.getResponse(), 403, "Forbidden", file);
            return;
        }

        // A missing or unparsable If-Modified-Since header throws here and is swallowed, so the
        // file is sent in full. The file time is truncated to whole seconds to match HTTP date
        // resolution, e.g. 1700000000999 ms becomes 1700000000000. A file changed within the same
        // second as the header date therefore gets 304.
        if (HttpUtils.isCacheable(file)) {
            try {
                String since = request.getHeader("If-modified-since");
                Date sinceDate = HttpUtils.HTTP_DATE_FORMAT.parse(since);
                Date fileDate = new Date(file.lastModified() / 1000 * 1000);
                if (!fileDate.after(sinceDate)) {
                    HttpUtils.sendError(request.getResponse(), 304, "Not Modified", file);
                    return;
                }
            }
            catch (Exception iee) {
            }
        }

        LOGGER.log(Level.FINE, "Sending file: {0}", file.getCanonicalPath());
        
        response.addHeader("Content-type", HttpUtils.guessContentType(file));
        response.addHeader("Last-modified", HttpUtils.getFileDate(file));
        //prevent clickjacking
        response.addHeader("Content-Security-Policy", "frame-ancestors 'none'");

        int length = (int) file.length();
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        byte[] document = new byte[length];
        try {
            in.readFully(document);
        }
        finally {
            in.close();
        }

        // The default lets shared caches keep the file for one hour. The credential check runs
        // before replaceTokens because the tokens no longer exist after substitution. A page that
        // will carry a user's credentials is marked no-store instead.
        String cacheControl = "public, max-age=3600, must-revalidate";
        if (!HttpUtils.isBinary(file)) {
            if (containsCredentialTokens(document)) {
                cacheControl = "private, no-store, no-cache, must-revalidate";
                response.addHeader("Pragma", "no-cache");
            }
            LOGGER.log(Level.FINE, "Replacing tokens in {0}", file.getCanonicalPath());
            document = replaceTokens(request, response, document);
        }
        response.addHeader("Cache-control", cacheControl);

        // The length is recomputed after substitution but is only logged. No Content-Length header
        // is set here.
        length = document.length;

        LOGGER.log(Level.FINE, "Document length: {0}", length);
        OutputStream out = response.getOutputStream();
        out.write(document);
        out.close();
    }

    /**
     * Decodes the document with the default charset and reports whether it contains the password
     * or username placeholder.
     */
    private boolean containsCredentialTokens(byte[] document) {
        String doc = new String(document);
        return doc.contains(IHV_PASSWORD_TOKEN) || doc.contains(IHV_USERNAME_TOKEN);
    }

    /**
     * The parent must equal baseDir exactly, as File.equals compares path strings, so any
     * subdirectory is refused. For example, "/img/a.png" has parent "base/img" and gets 403, and
     * "/../a.html" has parent "base/.." and gets 403 too. Files that pass are then checked against
     * FORBIDDEN_FILES.
     */
    private boolean servingAllowed(File file) throws IOException {
        File baseFile = new File(baseDir);
        if (!file.getParentFile().equals(baseFile)) {
            return false;
        }
        else {
            String fileName = file.getCanonicalPath();
            for (String forbidden : FORBIDDEN_FILES) {
                if (fileName.endsWith(forbidden)) {
                    return false;
                }
            }
            return true;
        }
    }
}
