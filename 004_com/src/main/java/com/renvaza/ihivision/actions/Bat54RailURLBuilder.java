/*
 * Builds device URLs for downloading configuration, uploading configuration and uploading
 * software. Each URL carries a session token that is fetched by first posting a login form to the
 * device. The class also fills the login form template with encoded credentials. Every build call
 * logs in again through getCONFSID, so building a URL performs network I/O and can fail with
 * IOException or RuntimeException.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.network.http.HTTPSUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The class Bat54RailURLBuilder is used to create different URL according to
 * upload update, download configuration and uploading.
 */
public abstract class Bat54RailURLBuilder {

    /**
     * Default login form body; resolveTokens replaces the two placeholders below with the encoded
     * user name and password.
     */
    public static final String LOGIN_TEMPLATE = "loginname=$LoginName&passwort=$Password";
    public static final String LOGIN_NAME = "$LoginName";
    public static final String LOGIN_PASSWORD = "$Password";

    public static URL buildDownloadConfigurationURL(String protocol, String host, int port, String loginTemplate) throws IOException {
        // The file part is empty; the absolute path given to the two-argument URL constructor
        // replaces it and keeps protocol, host and port.
        URL baseURL = new URL(protocol, host, port, "");
        return new URL(baseURL, "/saveconf/?" + getCONFSID(baseURL, loginTemplate));
    }

    public static URL buildUploadConfigurationURL(String protocol, String host, int port, String loginTemplate) throws IOException {
        URL baseURL = new URL(protocol, host, port, "");
        return new URL(baseURL, "/loadconf/doit?" + getCONFSID(baseURL, loginTemplate));
    }

    private static String getCONFSID(URL baseURL, String loginTemplate) throws IOException {
        URL url = new URL(baseURL, "/?JavaScriptEnabled");
        // This static setting applies to every HttpURLConnection in the JVM, not only to this one.
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection urlConnection = (HttpURLConnection) HTTPSUtilities.openConnection(url, null, null);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        // The body is sent as is, in the platform default charset, so the credentials must already
        // be form-encoded, as resolveTokens does.
        urlConnection.getOutputStream().write(loginTemplate.getBytes());

        int responseCode = urlConnection.getResponseCode();
        // Any status other than 200 ends the login with a RuntimeException, not an IOException.
        if (HttpURLConnection.HTTP_OK != responseCode) {
            throw new RuntimeException("Error downloading " + url.toExternalForm() + "\nResponseCode = " + responseCode);
        }
        InputStream is = urlConnection.getInputStream();

        ByteArrayOutputStream boa = new ByteArrayOutputStream();
        int c;
        while ((c = is.read()) != -1) {
            boa.write(c);
        }

        return parseCONFSID(new String(boa.toByteArray()));
    }

    private static String parseCONFSID(String html) {
        int i = html.indexOf("CONFSID=");
        if (i == -1) {
            throw new IllegalArgumentException("CONFSID could not be found in content string");
        }
        // Returns the match together with the rest of the 48-character window, ready to use as the
        // query string; if fewer than 48 characters follow the match, this throws
        // StringIndexOutOfBoundsException.
        return html.substring(i, i + 48);
    }

    /*package*/ static URL buildSoftwareUpdateURL(String protocol, String host, int port, String loginTemplate) throws IOException {
        // Package-private counterpart of the two public builders that targets /upload/doit.
        URL baseURL = new URL(protocol, host, port, "");
        return new URL(baseURL, "/upload/doit?" + getCONFSID(baseURL, loginTemplate));
    }

    /**
     *
     * @param template
     *            the template to be resolved.
     * @param context
     *            the context whose dictionary and agent are used.
     * @param action
     *            the action the credentials are requested for.
     * @param cmd
     *            the command providing user name and password.
     * @return the new resolved template
     */
    
    public static String resolveTokens(String template, ActionContext context, String action, HttpCommand cmd) throws ActionException{
        // Dictionary variables are replaced first, then the credentials that cmd supplies for the
        // context agent and this action are inserted.
        template = context.getDictionary().replaceVariables(template);
        String userName = cmd.getUserName(context.getAgent(), action);
        String password = cmd.getPassword(context.getAgent(), action);
        return resolveTokens(template, userName, password);
    }
    
    public static String resolveTokens(String template, String userName, String password) {

        // String.replace swaps every occurrence; for example, the user "a b" fills $LoginName as
        // "a+b".
        if (template.contains(LOGIN_NAME)) {
            template = template.replace(LOGIN_NAME, formEncode(userName));
        }
        if (template.contains(LOGIN_PASSWORD)) {
            template = template.replace(LOGIN_PASSWORD, formEncode(password));
        }
        return template;
    }

    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
