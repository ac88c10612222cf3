/*
 * Builds configuration download, configuration upload and software update URLs for a device web
 * interface, each carrying a session token obtained by logging in first. Each builder creates a
 * base URL from protocol, host and port, calls getCONFSID to POST the login form body and pull the
 * CONFSID token out of the response page, and appends that token as the query of a fixed path.
 * resolveTokens fills the user name and password placeholders of a form template such as
 * LOGIN_TEMPLATE with URL-encoded values.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.network.http.HTTPSUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public abstract class Bat54RailURLBuilder {

    public static final String LOGIN_TEMPLATE = "loginname=$LoginName&passwort=$Password";
    public static final String LOGIN_NAME = "$LoginName";
    public static final String LOGIN_PASSWORD = "$Password";

    public static URL buildDownloadConfigurationURL(String protocol, String hostAddress, int port, String loginPost) throws IOException {

        // The empty path gives a bare origin; the absolute path in the second URL replaces it when
        // resolved against this context.
        URL context = new URL(protocol, hostAddress, port, "");
        return new URL(context, "/saveconf/?"+getCONFSID(context, loginPost));
    }

    public static URL buildUploadConfigurationURL(String protocol, String hostAddress, int port, String loginPost) throws IOException {

        URL context = new URL(protocol, hostAddress, port, "");
        return new URL(context, "/loadconf/doit?"+ getCONFSID(context, loginPost));
    }

    private static String getCONFSID(URL context, String loginPost) throws IOException {
        URL url = new URL(context, "/?JavaScriptEnabled");

        // Be prepared to handle redirects
        HttpURLConnection.setFollowRedirects(true);

        HttpURLConnection connection = (HttpURLConnection) HTTPSUtilities.openConnection(url, null, null);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(loginPost.getBytes());
        // Calling getResponseCode sends the request body written above; any status other than 200
        // aborts with a RuntimeException.
        int responseCode = connection.getResponseCode();
        if (HttpURLConnection.HTTP_OK != responseCode) {
            throw new RuntimeException("Error downloading " + url.toExternalForm() + "\nResponseCode = " + responseCode);
        }

        InputStream stream = connection.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        // Reads the whole response body into memory one byte at a time before it is parsed.
        while ((i = stream.read()) != -1) {
            baos.write(i);
        }
        
        return parseCONFSID(new String(baos.toByteArray()));
    }

    private static String parseCONFSID(String content) {

        int idx = content.indexOf("CONFSID=");
        if (idx == -1) {
            throw new IllegalArgumentException("CONFSID could not be found in content string");
        }

        // Returns 48 characters starting at the marker, so the result includes the 8-character
        // 'CONFSID=' prefix and the 40 characters after it; e.g. a marker at index 100 yields
        // substring(100, 148). If fewer than 48 characters remain, substring throws
        // StringIndexOutOfBoundsException.
        return content.substring(idx, idx + 48);
    }

    public static String resolveTokens(String source, ActionContext actionContext, String protocol, HttpCommand httpCommand) throws ActionException {
        String target = actionContext.getDictionary().replaceVariables(source);
        // Dictionary variables are replaced first; then the credentials for the action's agent and
        // protocol fill the login tokens.
        return resolveTokens(target, httpCommand.getUserName(actionContext.getAgent(), protocol), httpCommand.getPassword(actionContext.getAgent(), protocol));
    }

    public static String resolveTokens(String target, String userName, String password) {
        if (target.contains(LOGIN_NAME)) {
            // Values are form-encoded, so a '$' in the user name becomes %24 and cannot be matched
            // by the password replacement that follows; e.g. a password 'a b&c' is inserted as
            // 'a+b%26c'.
            target = target.replace(LOGIN_NAME, encodeFormValue(userName));
        }
        if (target.contains(LOGIN_PASSWORD)) {
            target = target.replace(LOGIN_PASSWORD, encodeFormValue(password));
        }
        return target;
    }

    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    static URL buildSoftwareUpdateURL(String protocol, String hostAddress, int port, String loginPost) throws IOException {
        // log in to obtain a CONFSID and append it to the upload URL

        URL context = new URL(protocol, hostAddress, port, "");
        return new URL(context, "/upload/doit?"+ getCONFSID(context, loginPost));
    }
}
