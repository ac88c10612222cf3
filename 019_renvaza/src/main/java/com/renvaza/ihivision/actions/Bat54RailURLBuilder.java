package com.renvaza.ihivision.actions;

import com.renvaza.network.http.HTTPSUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public abstract class Bat54RailURLBuilder
{
    /**
     * The placeholders are compile-time constants, so this forward reference sees their values.
     * resolveTokens fills them in.
     */
    public static final String LOGIN_TEMPLATE = "loginname=" + Bat54RailURLBuilder.LOGIN_NAME + "&passwort=" + Bat54RailURLBuilder.LOGIN_PASSWORD;
    public static final String LOGIN_NAME = "$LoginName";
    public static final String LOGIN_PASSWORD = "$Password";
    private static final String CONFIGID_IS = "CONFSID=";
    private static final String NAME_IS_CHALLENGE = "name=\"challenge\"";
    private static final String VALUE_IS = "value=\"";
    private static final String LOCATION = "Location";

    public static URL buildDownloadConfigurationURL(String protocol, String hostAddress, int port, String loginPost) throws IOException
    {
        final URL context = new URL(protocol, hostAddress, port, "");
        // Each build call posts the login first, so every URL carries a session ID from its own
        // login.
        return new URL(context, "/saveconf/?" + getCONFSID(context, loginPost));
    }

    public static URL buildUploadConfigurationURL(String protocol, String hostAddress, int port, String loginPost) throws IOException
    {
        final URL context = new URL(protocol, hostAddress, port, "");
        return new URL(context, "/loadconf/doit?" + getCONFSID(context, loginPost));
    }

    static URL buildSoftwareUpdateURL(String protocol, String hostAddress, int port, String loginPost) throws IOException
    {
        final URL context = new URL(protocol, hostAddress, port, "");
        return new URL(context, "/upload/doit?" + getCONFSID(context, loginPost));
    }

    /**
     * Posts the login form and returns "CONFSID=..." taken from a redirect Location header or,
     * failing that, from the page body.
     */
    private static String getCONFSID(URL context, String loginPost) throws IOException
    {
        final URL url = new URL(context, "");
        HttpURLConnection.setFollowRedirects(true); // defaults to true
        final HttpURLConnection con = (HttpURLConnection) HTTPSUtilities.openConnection(url, null, null);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.getOutputStream().write(loginPost.getBytes());
        final int responseCode = con.getResponseCode();
        if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode) // client supports redirection, expect HTTP_MOVED_TEMP
        {
            final String location = con.getHeaderField(LOCATION);
            final int pos = location.indexOf(CONFIGID_IS);
            // A redirect without CONFSID falls through and then fails the HTTP_OK check below.
            if (pos != -1)
            {
                return location.substring(pos);
            }
        }
        if (HttpURLConnection.HTTP_OK != responseCode) // client not supports redirection or something else happened
        {
            throw new RuntimeException("Error downloading " + url.toExternalForm() + "\nResponseCode = " + responseCode);
        }

        // now get CONFSID from content stream
        final InputStream input = con.getInputStream();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int data;
        while ((data = input.read()) != -1)
        {
            baos.write(data);
        }

        return parseCONFSID(new String(baos.toByteArray()));
    }

    private static String parseCONFSID(String content)
    {
        int start = content.indexOf(CONFIGID_IS);
        if (start >= 0)
        {
            // Takes the marker plus exactly 40 characters, e.g. 8 + 40 = 48 characters. Fewer than
            // 40 characters after the marker throw StringIndexOutOfBoundsException.
            return content.substring(start, start + CONFIGID_IS.length() + 40);
        }

        start = content.indexOf(NAME_IS_CHALLENGE);
        if (start >= 0)
        {
            // Fallback: the challenge field's value is returned with the CONFSID= prefix, e.g.
            // value="abc" gives "CONFSID=abc".
            content = content.substring(start + NAME_IS_CHALLENGE.length());
            start = content.indexOf(VALUE_IS);
            if (start >= 0)
            {
                content = content.substring(start + VALUE_IS.length());
                int end = content.indexOf("\"");
                if (end >= 0)
                {
                    content = content.substring(0, end);
                    return CONFIGID_IS + content;
                }
            }
        }
        throw new IllegalArgumentException("CONFSID/challenge could not be found in content string");
    }

    public static String resolveTokens(String str, ActionContext actionContext, final String protocol, final HttpCommand httpCommand) throws ActionException
    {
        // Dictionary variables are replaced first, so an entry named LoginName or Password wins
        // over the agent credentials.
        str = actionContext.getDictionary().replaceVariables(str);
        return resolveTokens(str, httpCommand.getUserName(actionContext.getAgent(), protocol), httpCommand.getPassword(actionContext.getAgent(), protocol));
    }

    public static String resolveTokens(String str, String userName, String password)
    {
        if (str.contains(Bat54RailURLBuilder.LOGIN_NAME))
        {
            str = str.replace(Bat54RailURLBuilder.LOGIN_NAME, URLEncoder.encode(userName, StandardCharsets.UTF_8));
        }
        if (str.contains(Bat54RailURLBuilder.LOGIN_PASSWORD))
        {
            str = str.replace(Bat54RailURLBuilder.LOGIN_PASSWORD, URLEncoder.encode(password, StandardCharsets.UTF_8));
        }

        return str;
    }
}
