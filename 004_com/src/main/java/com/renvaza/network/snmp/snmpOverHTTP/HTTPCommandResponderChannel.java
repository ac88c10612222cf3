/*
 * Serves SNMP and MOPS requests that arrive as HTTP POST bodies on one input/output stream pair,
 * and hands each accepted request to the CommandResponderChannel base as a MIBMessage.
 * receiveDatagramPacket reads HTTP messages in a loop. It answers CORS preflights, non-POST
 * methods, the login and role URIs, and unknown URIs itself, then keeps reading. It returns only
 * for an SNMP or MOPS URI while the shared loggedIn flag is set. prepareSendPacket later wraps the
 * MOPS reply in an HTTP envelope, which send(MIBMessage) writes. The protected methods checkLogin,
 * returnRequestedRoles, checkAccess(community) and returnCORSPolicy are the points where
 * credentials and CORS rules are decided.
 */
package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.common.utils.Base64;
import com.renvaza.network.http.CodingList;
import com.renvaza.network.http.HTTPMessage;
import com.renvaza.network.http.HTTPMessage.Method;
import com.renvaza.network.http.HTTPMessage.StatusCode;
import com.renvaza.network.http.Query;
import com.renvaza.network.http.cors.CORSResourceSharingPolicy;
import com.renvaza.network.http.cors.CORSResponseFilter;
import com.renvaza.network.http.cors.CORSUtils;
import com.renvaza.network.snmp.CommandResponderChannel;
import com.renvaza.network.snmp.MIBMessage;
import com.renvaza.network.snmp.SNMPCommandResponderModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HTTPCommandResponderChannel extends
		CommandResponderChannel {

	/**
	 * Per-connection session flag, set by a successful performLogin or by checkParameterAccess.
	 * Once true, later SNMP/MOPS requests on this stream pass without credentials.
	 */
	private boolean loggedIn = false;
	private final InputStream in;
	private final OutputStream out;

	protected static final Logger LOGGER = Logger.getLogger("SNMP-CONNECTION");

	private final boolean USE_PARAMETER_LOGIN_ACCESS = true;

	public HTTPCommandResponderChannel(SNMPCommandResponderModel model,
			InputStream in, OutputStream out) {
		super(model);
		this.in = in;
		this.out = out;
	}

	/**
	 * 401 reply with a Basic challenge and an empty body, sent when a login fails or a protected
	 * URI is hit without a session.
	 */
	private byte[] buildAuthRequiredMessage() {
		HTTPMessage msg = HTTPMessage
				.buildResponseMessage(StatusCode.CT_UNAUTHORIZED);
		msg.setRequestProperty("WWW-Authenticate", "Basic realm=RealmName");
		msg.setRequestProperty("Content-Length", "0");
		return msg.getCompleteMsg();
	}
	
	private byte[] buildNotFoundMessage() {
		HTTPMessage msg = HTTPMessage.buildResponseMessage(StatusCode.CT_NOT_FOUND);
		return msg.getCompleteMsg();
	}

	/**
	 * 405 reply naming POST as the only allowed method, matching the method check in
	 * receiveDatagramPacket.
	 */
	private byte[] buildMethodNotAllowedMessage() {
		HTTPMessage msg = HTTPMessage.buildResponseMessage(StatusCode.CT_METHOD_NOT_ALLOWED);
		msg.setRequestProperty("Allow", "POST");
		return msg.getCompleteMsg();
	}

	/**
	 * Flushes after every write so each reply reaches the client before the loop blocks reading
	 * the next request.
	 */
	private void send(final byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	private byte[] buildOkMessage(byte[] content) {
		HTTPMessage msg = HTTPMessage
				.buildResponseMessage(StatusCode.ST_SUCCESS_OK);
		msg.setRequestProperty("Server", "Demo WebServer for WebIf-Test");
		msg.setContent(content);
		return msg.getCompleteMsg();
	}
	
	/**
	 * Writes whatever envelope the message carries, so prepareSendPacket must have replaced it
	 * with the HTTP reply first.
	 */
	@Override
	public void send(MIBMessage message) throws IOException {
		send(message.getEnvelopeMsg().getCompleteMsg());
	}

	/**
	 * A non-null result becomes the body of the login OK reply and counts as success. The default
	 * null rejects every login, so the username checks in checkAccess fail too.
	 */
	protected String checkLogin(String username, String password) {
		return null;
	}
	
	/**
	 * A null result yields a 401. The default fixed string makes role requests succeed with a 200.
	 */
	protected String returnRequestedRoles(String username, String password) {
		return "no Role";
	}
	
	/**
	 * Only URIs starting with /x-mops get any origin, POST and the Content-Type header. Other URIs
	 * get a policy with nothing set, and CORSResponseFilter decides from that.
	 */
	protected CORSResourceSharingPolicy returnCORSPolicy(String requestUri) {
		CORSResourceSharingPolicy policy = new CORSResourceSharingPolicy();
		if (requestUri.startsWith("/x-mops")) {
			policy.setOrigins(Arrays.asList("*"));
			policy.setMethods(Arrays.asList("POST"));
			policy.setHeaders(Arrays.asList("Content-Type"));
		}
		return policy;
	}

	@Override
	protected void prepareSendPacket(MIBMessage request, MIBMessage response) {
		assert response.getType() == MIBMessage.Type.MOPS || response.getType() == MIBMessage.Type.JSON_MOPS;
		// An error response maps to 400 and anything else to 200. The content-type suffix is xml
		// for MOPS and json for JSON_MOPS.
		HTTPMessage httpResponse = response.hasError() ? HTTPMessage.buildResponseMessage(StatusCode.CT_BAD_REQUEST)
				: HTTPMessage.buildResponseMessage(StatusCode.ST_SUCCESS_OK);
		httpResponse.setRequestProperty("Server", "Demo WebServer for WebIf-Test");
		httpResponse.setRequestProperty("Content-Type", "application/x-mops+" + (response.getType() == MIBMessage.Type.MOPS ? "xml" : "json" ));
		httpResponse.setContent(response.getData());
		// Only the first preferred coding is checked; if it is gzip, the Content-Encoding header
		// is set.
		CodingList acceptedCoding = CodingList.parse(response.getEnvelopeMsg().getStringParameterValue("Accept-Encoding"));
		if (acceptedCoding.getPreferredCoding().get(0).getType().equalsIgnoreCase("gzip")) {
			httpResponse.setRequestProperty("Content-Encoding", "gzip");
		}
		// CORS headers come from the request's URI. The finished reply then replaces the response
		// envelope, which is what send(MIBMessage) writes.
		corsFilter(request.getEnvelopeMsg(), httpResponse);
		response.setEnvelopeMsg(httpResponse);
	}

	private void corsFilter(HTTPMessage request, HTTPMessage response) {
		new CORSResponseFilter(returnCORSPolicy(request.getRequestURI())).filter(request, response);
	}

	@Override
	protected MIBMessage receiveDatagramPacket() throws IOException {
		while (true) {
			HTTPMessage httpMessage = new HTTPMessage(in);
			LOGGER.log(Level.FINEST, "Received HTTP message: {0}", httpMessage);
			// Preflights are answered before the POST check, with an empty 200 plus CORS headers;
			// otherwise they would get a 405.
			if (CORSUtils.isCORSPreflightRequest(httpMessage)) {
				HTTPMessage httpResponse = HTTPMessage.buildResponseMessage(StatusCode.ST_SUCCESS_OK);
				corsFilter(httpMessage, httpResponse);
				send(httpResponse.getCompleteMsg());
				continue;
			}

			if (!httpMessage.getMethod().equals(Method.POST)) {
				LOGGER.log(Level.WARNING, "unsupported method: {0}", httpMessage.getMethod());
				send(buildMethodNotAllowedMessage());
				continue;
			}
			String requestUri = httpMessage.getRequestURI();
			LOGGER.log(Level.FINE, "Received POST for {0}", requestUri);

			// Login and role URIs are answered here and the loop continues. Both login URIs call
			// performLogin, while the role URI never changes loggedIn.
			if (requestUri.equals("/base/hmlogin_snmp.html")) {
				String[] loginCredentials = getAuthParameter(httpMessage.getContent());
				performLogin(loginCredentials[0], loginCredentials[1]);
			} else if (requestUri.equals("/base/hmRequestRole_snmp.html")) {
				String[] loginCredentials = getAuthParameter(httpMessage.getContent());
				performRequestRoles(loginCredentials[0], loginCredentials[1]);
			} else if (requestUri.equals("/base/hmlogin_withRole_snmp.html")) {
				String[] loginCredentials = getAuthParameter(httpMessage.getContent());
				performLogin(loginCredentials[0], loginCredentials[1]);
			} else if (requestUri.equals("/cgi-bin/snmp.cgi") || requestUri.startsWith("/x-mops")) {
				// Credentials in the URI query may open the session here. The boolean result is
				// ignored and loggedIn is read directly.
				checkParameterAccess(requestUri);
				if (loggedIn) {
					byte[] data = httpMessage.getContentData();
					// The exact cgi path selects SNMP, and any /x-mops prefix selects MOPS. The
					// HTTP request stays as the envelope so prepareSendPacket can read its URI for
					// CORS.
					MIBMessage.Type type = requestUri.equals("/cgi-bin/snmp.cgi") ? MIBMessage.Type.SNMP
							: MIBMessage.Type.MOPS;
					LOGGER.log(Level.FINE, "received: {0}", type);
					return new MIBMessage(data, type, httpMessage);
				} else {
					LOGGER.log(Level.FINEST, "Send Auth-Required-Message");
					send(buildAuthRequiredMessage());
				}
			} else {
				LOGGER.log(Level.INFO, "unsupported request URI {0}", requestUri);
				send(buildNotFoundMessage());
			}
		}
	}

	/**
	 * Only a non-null checkLogin result sets loggedIn. A failed login sends a 401 and leaves any
	 * earlier session flag unchanged.
	 */
	private void performLogin(String username, String password) throws IOException {
		String result = checkLogin(username, password);
		if (result == null) {
			LOGGER.log(Level.FINEST, "Send Auth-Required-Message");
			send(buildAuthRequiredMessage());
		} else {
			LOGGER.log(Level.FINEST, "Send OK Message: {0}", result);
			send(buildOkMessage(result.getBytes()));
			loggedIn = true;
		}
	}
	
	private void performRequestRoles(String username, String password) throws IOException {
		String result =  returnRequestedRoles(username, password);
		if (result == null) {
			LOGGER.log(Level.FINEST, "Send Auth-Required-Message");
			send(buildAuthRequiredMessage());
		} else {
			LOGGER.log(Level.FINEST, "Send OK Message: {0}", result);
			send(buildOkMessage(result.getBytes()));
		}
	}

	@Override
	public void destroy() throws IOException {
		in.close();
		out.close();
	}

	/**
	 * Takes the text after "Basic ", Base64-decodes it and splits at the first colon, so a
	 * password may itself contain colons. Malformed input lands in the empty catch and leaves
	 * loggedIn as it was.
	 */
	private void checkBasicAuthentication(HTTPMessage notificationMsg)
			throws IOException {
		try {
			String auth = notificationMsg.getStringParameterValue("Authorization");
			if (auth != null) {
				byte[] authEnc = Base64.decode(auth.substring(
						auth.indexOf("Basic ") + "Basic ".length()));
				String authDec = new String(authEnc);
				String username = authDec.substring(0, authDec.indexOf(":"));
				String password = authDec.substring(authDec.indexOf(":") + 1);
				LOGGER.log(Level.FINEST, "Credentials(user): {0}", username);

				loggedIn = username.equals("admin") && password.equals("private");
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Splits the form body by position, not by key name, because "username=" and "password=" are
	 * both nine characters. For example, "username=bob&password=pw&role=r" gives index1=12 and
	 * login "bob", then index2=24 and password "pw", and role "r" is only logged.
	 */
	private String[] getAuthParameter(final byte[] bytes) {
		String query = new String(bytes);
		int index1 = query.indexOf("&");
		String login = query.substring("username=".length(), index1);
		int index2 = query.indexOf("&", index1+1);
		String password = index2 == -1 ? query.substring(index1 + 1 + "password=".length())
				: query.substring(index1 + 1 + "password=".length(), index2);
		String role = null;
		if (index2 != -1) {
			role = query.substring(index2 + 1).substring("role=".length());
		}
		LOGGER.log(Level.FINE, "getAuthParameter: Credentials(user/role): {0}/{1}", new Object[] {login, role});
		String[] result = { login, password };
		
		return result;
	}

	/**
	 * Runs only while no session exists. Query keys are tried in order: community, then
	 * username+password, then username+authPassword+privPassword. The first matching branch
	 * decides and overwrites loggedIn.
	 */
	private boolean checkParameterAccess(String requestUri) {
		if (!loggedIn) {
			Query query = getQuery(requestUri);
			if (query != null) {
				if (query.containsKey("community")) {
					loggedIn = checkAccess(query.getStringValue("community"));
				} else if (query.containsKey("username") && query.containsKey("password")) {
					loggedIn = checkAccess(query.getStringValue("username"),
							query.getStringValue("password"));
				} else if (query.containsKey("username") && query.containsKey("authPassword") && query.containsKey("privPassword")) {
					loggedIn = checkAccess(query.getStringValue("username"),
							query.getStringValue("authPassword"),
							query.getStringValue("privPassword"));
				}
			}

		}
		return loggedIn;
	}

	/**
	 * The default community check rejects every community string.
	 */
	protected boolean checkAccess(String community) {
		System.out.println("check community");
		return false;
	}

	private boolean checkAccess(String username, String password) {
		System.out.println("check username/password: " + username);
		return checkLogin(username, password) != null;
	}

	/**
	 * Decides through checkLogin with the auth password.
	 */
	private boolean checkAccess(String username, String authPassword,
			String privPassword) {
		System.out.println("check username/authPassword/privPassword: "
				+ username);
		return checkLogin(username, authPassword) != null;
	}

	/**
	 * Returns the part after the first '?' parsed as a Query, or null when there is none. For
	 * example, "/x-mops?community=c1" gives the query "community=c1".
	 */
	private Query getQuery(String requestUri) {
		final int queryIndex = requestUri.indexOf("?");
		return (queryIndex == -1) ? null : Query.parse(requestUri.substring(queryIndex + 1, requestUri.length()));
	}

}
