/*
 * Grizzly HTTP server probe that runs on every received request and records two Boolean request
 * attributes, one for authentication and one for permission to edit. Both come from asking the
 * kernel control CORBA object, looked up by name on each call, whether web access is allowed. The
 * probe first asks with empty credentials; if that already yields edit access, both attributes are
 * set true and no header is examined. Otherwise it decodes an HTTP Basic Authorization header and
 * asks the kernel again with the user and password. It then sets the attributes, puts a 401 or 403
 * status on the response when access is refused, and logs the outcome.
 */
package com.renvaza.ihivision.service.http.services;

import com.renvaza.common.utils.Base64;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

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
	 * ORB used to resolve the kernel control object through the naming service on each lookup.
	 */
	private ORB orb;

	/**
	 * Attribute names under which the Boolean results are stored on the request.
	 */
	public static final String IS_AUTH_BY_SERVER_ATTR = "isAuthenticatedByServer";
	public static final String IS_AUTHORIZED_FOR_EDIT = "isAuthorizedForEdit";

	public static final String ATTRIBUTE_USERNAME = "IHVAuthenticator.ATTRIBUTE_USERNAME";
	public static final String ATTRIBUTE_PASSWORD = "IHVAuthenticator.ATTRIBUTE_PASSWORD";
	
	private static final Logger LOGGER = LogHelper.getMyLogger(IHVWebAuthenticator.class.getPackage().getName());

	public IHVWebAuthenticator(ORB orb) {
		this.orb = orb;
	}

	/**
	 * Called by Grizzly once a request has been received; this makes one remote checkWebAccess
	 * call, or two when credentials must be checked.
	 */
	@Override
	public void onRequestReceiveEvent(HttpServerFilter filter,
			Connection conn, Request request) {
		
		if (isCredentialCheckNeeded(request)) {
			checkCredentials(request);
		} else {
			// We don't need credentials therefore we can edit IHV over the web
			addIsAuthorizedAttribute(request);
			addIsAuthenticatedAttribute(request);
		}			
	}

	/**
	 * Resolves the object by name on every call rather than caching it, so each check costs a
	 * naming lookup plus a narrow.
	 */
	private KernelControl getKernelControl() {
		org.omg.CORBA.Object obj = CosNamingHelper.resolveObject(orb, KernelControlImpl.COSNAME_KERNELCONTROL);
		return KernelControlHelper.narrow(obj);
	}

	private void checkCredentials(Request request) {		
		String authString = request.getHeader("Authorization");
		// The length check guards substring(6), which drops the first six characters, the length
		// of "Basic "; the scheme name itself is not compared.
		if (authString != null && authString.length() >= 6) {

			byte[] bytes = Base64.decodeFast(authString.substring(6));
            try {
                String authUserAndPassword = new String(bytes, "UTF-8");
                // Splits at the first colon, so a password may itself contain colons; for example,
                // "ann:a:b" gives user "ann" and password "a:b".
                int indexOfColon = authUserAndPassword.indexOf(':');
                if (indexOfColon < 0) {
                	removeIsAuthenticatedAttribute(request);
                	setResponseToAuthenticateUser(request);
                	return;
                }
                String user = authUserAndPassword.substring(0, indexOfColon);
                String password = authUserAndPassword.substring(indexOfColon + 1);                
                // The client's remote address is passed along with the decoded user and password;
                // the second argument is empty, as in isCredentialCheckNeeded.
                CheckWebAccessResult result = getKernelControl().checkWebAccess(
                		request.getRequest().getRemoteAddress(), "", user, password);
                
                boolean isAuthenticated = isUserAuthorizedForWebAccess(result);
                boolean isAuthorizedForEdit = isUserAuthorizedForEdit(result);
                                
                if (isAuthenticated) {
                	
                	// If user is authorized but is editing over web without rights 
                	// change the status code to forbidden (403)
                	if (isUpdateHttpRequest(request) && !isAuthorizedForEdit) {
                		removeIsAuthorizedAttribute(request);
                		SetResponseUnauthorizedUser(request);
                	} else {
                		addIsAuthorizedAttribute(request);
                	}
                	
                	// Authenticated is set true even on the 403 path, so the two attributes
                	// together mark a known user without edit rights.
                	addIsAuthenticatedAttribute(request);
                } else {
                	removeIsAuthenticatedAttribute(request);
                	setResponseToAuthenticateUser(request);
                }

                // Logged for both outcomes with the address, the user and granted or denied,
                // judged per method as in createWebAccessLogMessage.
                String logEntry = createWebAccessLogMessage(request, result, user, password);
                LOGGER.info(logEntry);
            } catch (java.io.UnsupportedEncodingException ex) {
                Logger.getLogger(IHVWebAuthenticator.class.getName()).log(Level.SEVERE, null, ex);
            }
			
		} else {
			// A missing or too-short header is answered with a 401 challenge so the client can
			// supply credentials.
			removeIsAuthenticatedAttribute(request);
			setResponseToAuthenticateUser(request);
		}
	}
	
	private void setResponseToAuthenticateUser(Request request) {
		final Response response = request.getResponse();

		// Set the header 'WWW-Authenticate'.
		response.addHeader("WWW-Authenticate", "Basic realm=\"\"");

		// Set UNAUTHORIZED status (code 401).
		response.setStatus(HttpStatus.UNAUTHORIZED_401);
	}
	
	/**
	 * Keeps the Basic challenge header on the 403 response as well.
	 */
	private void SetResponseUnauthorizedUser(Request request) {		
		final Response response = request.getResponse();
		// Set the header 'WWW-Authenticate'.
		response.addHeader("WWW-Authenticate", "Basic realm=\"\"");		
		// Set FORBIDDEN status (code 403).
		response.setStatus(HttpStatus.FORBIDDEN_403);		
	}
	
	/**
	 * Each of these helpers only stores a Boolean on the given request; because they are static
	 * synchronized, all four share one class lock.
	 */
	private synchronized static void addIsAuthenticatedAttribute(Request request) {
		request.setAttribute(IS_AUTH_BY_SERVER_ATTR, true);
	}

	private synchronized static void removeIsAuthenticatedAttribute(Request request) {
		request.setAttribute(IS_AUTH_BY_SERVER_ATTR, false);
	}
	
	private synchronized static void addIsAuthorizedAttribute(Request request) {
		request.setAttribute(IS_AUTHORIZED_FOR_EDIT, true);	
	}
	
	private synchronized static void removeIsAuthorizedAttribute(Request request) {
		request.setAttribute(IS_AUTHORIZED_FOR_EDIT, false);
	}
	
	private boolean isUserAuthorizedForEdit(CheckWebAccessResult result) {
		return result == CheckWebAccessResult.EDIT_WEB_ACCESS;
	}

    private boolean isUserAuthorizedForWebAccess(CheckWebAccessResult result) {
		return (result == CheckWebAccessResult.EDIT_WEB_ACCESS 
				|| result == CheckWebAccessResult.WEB_ACCESS);
	}
	
	/**
	 * Compares method names as strings; any other method, including DELETE, is treated as a
	 * non-update here.
	 */
	private boolean isUpdateHttpRequest(Request request) {
		return Method.POST.getMethodString().equals(request.getMethod().getMethodString())
	 		|| Method.PUT.getMethodString().equals(request.getMethod().getMethodString());
	}

	private String createWebAccessLogMessage(
			Request request, CheckWebAccessResult result, String user, String password) {
		
		String resultString = null;
		
		// For updates the log says granted only with EDIT_WEB_ACCESS; for other methods WEB_ACCESS
		// is enough, mirroring the 403 rule in checkCredentials.
		if (isUpdateHttpRequest(request)) {			
			resultString = isUserAuthorizedForEdit(result) ? "granted" : "denied"; 			
		} else {			
			resultString = isUserAuthorizedForWebAccess(result) ? "granted" : "denied";
		}
		
		String logEntry = "Request: Address=" + 
				request.getRequest().getRemoteAddress() + ", User=" + user
				+ " " + resultString;
		return logEntry;
	}
	
	/**
	 * Probe with an empty user and password: only EDIT_WEB_ACCESS for that probe skips the check,
	 * so an anonymous result of WEB_ACCESS still requires a login.
	 */
	private boolean isCredentialCheckNeeded(Request request) {		
		CheckWebAccessResult result = getKernelControl().checkWebAccess(            
				request.getRequest().getRemoteAddress(), "", "", "");                                 
		return result != CheckWebAccessResult.EDIT_WEB_ACCESS;
	}	
}
