/*
 * Grizzly HTTP probe that decides, for every received request, whether it may proceed, by asking
 * the kernel's checkWebAccess over CORBA and recording the outcome as request attributes. It first
 * asks with empty credentials, and if the client's address alone yields edit access, the request
 * is marked authenticated and authorized without reading any header. Otherwise it parses an HTTP
 * Basic Authorization header and asks the kernel again with the user id and password. It then sets
 * the two attributes and puts a 401 challenge or a 403 on the response when access falls short.
 * Each credential check that reaches the kernel is logged.
 */
package com.renvaza.ihivision.service.http.services;

import com.renvaza.common.utils.Base64;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.Connection;
import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.HttpServerFilter;
import org.glassfish.grizzly.http.server.HttpServerProbe;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;
import org.omg.CORBA.ORB;

public class IHVWebAuthenticator extends HttpServerProbe.Adapter {

    /**
     * Request attribute that holds true after successful authentication and false after a failed
     * or missing login.
     */
    public final static String IS_AUTH_BY_SERVER_ATTR = "isAuthenticatedByServer";
    /**
     * Request attribute that holds true whenever the request is let through, reads included. It
     * holds false only for a POST or PUT from a user without edit rights, and is left unset when
     * authentication fails.
     */
    public final static String IS_AUTHORIZED_FOR_EDIT = "isAuthorizedForEdit";
    public final static String ATTRIBUTE_USERNAME = "IHVAuthenticator.ATTRIBUTE_USERNAME";
    public final static String ATTRIBUTE_PASSWORD = "IHVAuthenticator.ATTRIBUTE_PASSWORD";

    /**
     * The ORB is used to look up KernelControl through the naming service on every call to
     * getKernelControl.
     */
    private ORB orb = null;

    private static final Logger LOGGER = LogHelper.getMyLogger(IHVWebAuthenticator.class.getPackage().getName());

    public IHVWebAuthenticator(ORB orb) {
        this.orb = orb;
    }

    @Override
    public void onRequestReceiveEvent(HttpServerFilter filter, Connection connection, Request request) {
        // The kernel is queried once for the address alone, and a second time only when
        // credentials have to be checked.
        if (isCredentialCheckNeeded(request)) {
            checkCredentials(request);
        } else {
            addIsAuthorizedAttribute(request);
            addIsAuthenticatedAttribute(request);
        }
    }

    /**
     * No reference is kept, so every check resolves KernelControl through naming again.
     */
    private KernelControl getKernelControl() {
        org.omg.CORBA.Object ko = CosNamingHelper.resolveObject(orb, KernelControlImpl.COSNAME_KERNELCONTROL);
        return KernelControlHelper.narrow(ko);
    }

    private void checkCredentials(final Request request) {
        String auth = request.getHeader("Authorization");
        String userid;
        String passwd;

        // The "Basic " prefix is matched case-insensitively over its 6 characters, so "basic
        // dXNlcjpwdw==" is accepted as well.
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            byte[] valueDecoded = Base64.decodeFast(auth.substring(6));
            try {
                // The decoded string has the format "userid:password"
                String authString = new String(valueDecoded, "UTF-8");
                // The split is at the first colon, so a password may itself contain colons:
                // "alice:pa:ss" gives user "alice" and password "pa:ss". Without a colon the
                // client is challenged and nothing is logged.
                int pos = authString.indexOf(':');
                if (pos < 0) {
                    this.removeIsAuthenticatedAttribute(request);
                    this.setResponseToAuthenticateUser(request);
                    return;
                }
                userid = authString.substring(0, pos);
                passwd = authString.substring(pos + 1);
                // The remote address, an empty second argument and the parsed credentials are sent
                // for the kernel to judge.
                CheckWebAccessResult result = getKernelControl().checkWebAccess(request.getRequest().getRemoteAddress(), "", userid, passwd);
                boolean isAuthorizedForWebAccess = this.isUserAuthorizedForWebAccess(result);
                boolean isAuthorizedForEditAccess = this.isUserAuthorizedForEdit(result);
                if (isAuthorizedForWebAccess) {
                    // A user with only WEB_ACCESS who sends a PUT gets a 403 and the edit
                    // attribute false, but the request is still marked authenticated.
                    if (this.isUpdateHttpRequest(request) && !isAuthorizedForEditAccess) {
                        this.removeIsAuthorizedAttribute(request);
                        this.SetResponseUnauthorizedUser(request);
                    } else {
                        this.addIsAuthorizedAttribute(request);
                    }
                    this.addIsAuthenticatedAttribute(request);
                } else {
                    this.removeIsAuthenticatedAttribute(request);
                    this.setResponseToAuthenticateUser(request);
                }
                // Logged after the attributes are set, for granted and denied requests alike.
                LOGGER.info(this.createWebAccessLogMessage(request, result, userid, passwd));
            } catch (UnsupportedEncodingException ex) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                Logger.getLogger(IHVWebAuthenticator.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            // With no Basic Authorization header, the client is challenged for credentials.
            this.removeIsAuthenticatedAttribute(request);
            this.setResponseToAuthenticateUser(request);
        }
    }

    private void setResponseToAuthenticateUser(Request request) {
        Response response = request.getResponse();
        // A 401 with a Basic challenge and an empty realm makes browsers prompt for credentials.
        response.addHeader("WWW-Authenticate", "Basic realm=\"\"");
        response.setStatus(HttpStatus.UNAUTHORIZED_401);
    }
    
    private void SetResponseUnauthorizedUser(Request request) {
        Response response = request.getResponse();
        response.addHeader("WWW-Authenticate", "Basic realm=\"\"");
        // The 403 carries the same challenge header as the 401.
        response.setStatus(HttpStatus.FORBIDDEN_403);
    }

    private synchronized static void addIsAuthenticatedAttribute(Request request) {
        request.setAttribute(IS_AUTH_BY_SERVER_ATTR, true);
    }

    private synchronized static void removeIsAuthenticatedAttribute(Request request) {
        // The attribute is set to false rather than removed, so later readers always find a value
        // once this has run.
        request.setAttribute(IS_AUTH_BY_SERVER_ATTR, false);
    }
    
    private synchronized static void addIsAuthorizedAttribute(Request request) {
        request.setAttribute(IS_AUTHORIZED_FOR_EDIT, true);
    }

    private synchronized static void removeIsAuthorizedAttribute(Request request) {
        request.setAttribute(IS_AUTHORIZED_FOR_EDIT, false);
    }
    
    private boolean isUserAuthorizedForEdit(CheckWebAccessResult result) {
        // Only EDIT_WEB_ACCESS grants edit rights.
        return result == CheckWebAccessResult.EDIT_WEB_ACCESS;
    }
    
    private boolean isUserAuthorizedForWebAccess(CheckWebAccessResult result) {
        // Edit access implies plain web access, so both results count here.
        return result == CheckWebAccessResult.EDIT_WEB_ACCESS ||
               result == CheckWebAccessResult.WEB_ACCESS;
    }
    
    private boolean isUpdateHttpRequest(Request request) {
        // Only POST and PUT count as updates, so other methods such as DELETE are judged by web
        // access alone.
        return Method.POST.getMethodString().equals(request.getMethod().getMethodString()) ||
               Method.PUT.getMethodString().equals(request.getMethod().getMethodString());
    }

    private String createWebAccessLogMessage(Request request, CheckWebAccessResult result, String userid, String passwd) {
        String msg = null;
        String pwinfo = null;
        if (this.isUpdateHttpRequest(request)) {
            if (!this.isUserAuthorizedForEdit(result)) {
                // the password itself is never written to the log
                pwinfo = " Password=******";
            } else {
                pwinfo = "";
            }
            msg = "Request: Address=" + request.getRequest().getRemoteAddress() + ", User=" + userid + pwinfo + " "
                    + (this.isUserAuthorizedForEdit(result) ? "granted" : "denied");
        } else {
            if (!this.isUserAuthorizedForWebAccess(result)) {
                pwinfo = " Password=******";
            } else {
                pwinfo = "";
            }
            msg = "Request: Address=" + request.getRequest().getRemoteAddress() + ", User=" + userid + pwinfo + " "
                    + (this.isUserAuthorizedForWebAccess(result) ? "granted" : "denied");
        }
        return msg;
    }

    private boolean isCredentialCheckNeeded(Request request) {
        // Empty user and password probe what the client's address alone is allowed. Only
        // EDIT_WEB_ACCESS skips the login, so an address-only WEB_ACCESS result still leads to a
        // credential check.
        CheckWebAccessResult result = getKernelControl().checkWebAccess(request.getRequest().getRemoteAddress(), "", "", "");
        return result != CheckWebAccessResult.EDIT_WEB_ACCESS;
    }
}
