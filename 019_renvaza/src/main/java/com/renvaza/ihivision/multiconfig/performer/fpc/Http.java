/*
 * Changes a device's password through its web interface, trying each old credential pair in order
 * with one form POST. tryPwChangeCred maps the HTTP status to an outcome. A 200 with an empty body
 * returns normally, and a 401 becomes AuthFailException, so the next pair is tried. Every other
 * result throws an exception that ends the loop. The user of the first accepted pair is returned.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.ihivision.multiconfig.exceptions.PerformerMessageException;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

class Http
{
    private static final Logger LOGGER = Logger.getLogger(Http.class.getName());


    /**
     * Only 401 refusals are gathered. If all pairs are refused, or none exist, they are thrown
     * together as AllCredentialsFailedException. For example, pairs admin/a and admin/b answered
     * 401 and then an empty 200 return "admin".
     */
    static String tryPwChange(String ipaddr, FpcData fpcData) throws Exception
    {
        List<AuthFailException> authErrors = new ArrayList<>();

        for (UserCreds oldCred : fpcData.oldUserCreds)
        {
            try
            {
                tryPwChangeCred(ipaddr, oldCred, fpcData.newPw);
                return oldCred.user;

            }
            catch (AuthFailException ex)
            {
                authErrors.add(ex);
            }
        }

        throw new AllCredentialsFailedException(authErrors);
    }

    private static void tryPwChangeCred(String ipaddr, UserCreds oldCred, String newPwd) throws Exception
    {
        // The three-argument URL form uses the default http port.
        URL loginUrl = new URL("http", ipaddr, "/base/hmChangePassword_snmp.html");

        HttpURLConnection con = (HttpURLConnection) loginUrl.openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        con.setDoOutput(true);

        // Each value is URL-encoded as UTF-8, so a password such as "a&b" is sent as "a%26b" and
        // does not break the fields.
        String content = "username=" + URLEncoder.encode(oldCred.user, "UTF-8") +
                "&oldPassword=" + URLEncoder.encode(oldCred.pwd, "UTF-8") +
                "&newPassword=" + URLEncoder.encode(newPwd, "UTF-8");
        byte[] postData = content.getBytes(StandardCharsets.UTF_8);
        // The body is sent and its stream closed before the response code is requested.
        try(DataOutputStream wr = new DataOutputStream(con.getOutputStream()))
        {
            wr.write(postData);
        }

        try
        {
            switch (con.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    // A 200 counts as success only with an empty body. Because a line separator is
                    // appended after every line, even a single empty line makes the response
                    // non-empty and raises a warning that carries the body.
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream())))
                    {
                        StringBuilder input = new StringBuilder("");
                        String line;
                        while ((line = in.readLine()) != null)
                        {
                            input.append(line);
                            input.append(System.lineSeparator());
                        }
                        String response = input.toString();
                        LOGGER.info(response);
                        if (!response.isEmpty())
                        {
                            throw new PerformerMessageException("HTTP response " + con.getResponseCode() + ": "
                                    + con.getResponseMessage() + "\nURL: " + loginUrl.toExternalForm() + "\nResponse:" + response,
                                    ObjectConfigStatus.Status.STATUS_WARNING);
                        }
                        // Leaving the switch returns normally, which tryPwChange treats as a
                        // successful change.
                        break;
                    }
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    // 400 is read as the device not waiting for a password change.
                    throw new NotInFpcMode();
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    throw new AuthFailException(loginUrl.getProtocol(), oldCred.user);
                // The non-standard status 901 is read as the new password being refused, reported
                // as an error.
                case 901:
                    throw new PerformerMessageException("${MC_PASSWORD_BAD}", ObjectConfigStatus.Status.STATUS_ERROR);
                default:
                    // A plain Exception, not a PerformerMessageException, so the performer adds it
                    // to the AllFailedException causes.
                    throw new Exception("HTTP response " + con.getResponseCode() + ": " + con.getResponseMessage() +
                            "\nURL: " + loginUrl.toExternalForm());
            }
        }
        finally
        {
            // Runs on every outcome, including the exceptions thrown in the switch.
            con.disconnect();
        }
    }

}
