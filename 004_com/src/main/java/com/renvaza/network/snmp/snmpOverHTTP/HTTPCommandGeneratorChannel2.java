/*
 * Carries SNMP and MOPS payloads as HTTP POST requests over one persistent plain or TLS socket,
 * opened on demand by the first login-style call or send. The login, role, role-request and
 * password-change methods each write a form-encoded request, read the reply on the calling thread
 * and parse its body into a ConnectionInfo. From the first send on, a daemon reader thread reads
 * replies and passes each 200 reply to receive() through the single slot receivedMessage, guarded
 * by msgLock. On a 500 or 503 reply it resends the last request. logout and closeConnection record
 * a close type before closing the socket, so the reader's resulting IOException maps to a matching
 * close reason given to the subclass hook connectionClosed.
 */
package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.http.HTTPMessage;
import com.renvaza.network.http.TrustfulManager;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.MIBMessage;
import com.renvaza.network.snmp.StreamPacketConnection;
import com.renvaza.network.snmp.TAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.xml.sax.SAXException;

/**
 * Abstract channel; subclasses learn of every end of the reader loop through connectionClosed and
 * may replace the TLS setup in initSSLContext.
 */
abstract class HTTPCommandGeneratorChannel2 extends StreamPacketConnection.StreamChannel {

    public static final String XML_CONTENT  = "application/xml";
    private static final String SNMP_CONTENT = "application/x-snmp";
    /**
     * One-message handoff from the reader thread to receive(): the reader fills it, and getMessage
     * takes it and sets it back to null.
     */
    private HTTPMessage receivedMessage;
    private final Object msgLock = new Object();
    /**
     * Null until logout or closeConnection runs; the reader reads it only after its blocking read
     * fails, to tell a requested close from a read error.
     */
    private CloseType closeType;
    /**
     * Complete bytes of the most recent send(), kept so the reader can write the same request
     * again after a server error reply.
     */
    private byte[] lastSendMessage;
    private Socket connection;
    private ConnectionType connectionType;
    /**
     * Set by the first startReader call and never cleared, so later calls, even after close(),
     * start no second thread.
     */
    private Thread reader;
    private static final String USER_AGENT_VALUE = "WebInterface";

    /**
     * Which local close was requested, so the reader can report Logout or Closed instead of
     * ReadError.
     */
    private enum CloseType {
	Logout, Closed
    }

    private static final Logger LOGGER = Logger.getLogger("SNMP-CONNECTION");
    /**
     * Milliseconds the reader sleeps after a 500 or 503 reply before resending lastSendMessage.
     */
    private static final int TIMEOUT_FOR_SERVER_ERROR = 2000;
    /**
     * Consecutive server-error replies allowed: the counter reaches 4 after the fourth resend, and
     * the next loop pass reports ServerError without reading again; a 200 reply resets it to 0.
     */
    private static final int RETRY_FOR_SERVER_ERROR = 4;

    HTTPCommandGeneratorChannel2(ConnectionType connectionType) {
	super();
	this.connectionType = connectionType;
    }

    ConnectionType getConnectionType() {
	return connectionType;
    }

    /**
     * Called by checkConnection for HTTPS before the socket is created; passes no key managers, a
     * TrustfulManager as the only trust manager and a new SecureRandom.
     */
    protected void initSSLContext(SSLContext context) throws KeyManagementException {
	TrustManager[] trustAllCerts = new TrustManager[]{new TrustfulManager()};
	context.init(null, trustAllCerts, new SecureRandom());
    }

    @Override
    public void logout() throws IOException {
	// The close type must be set before close(): closing the socket makes the reader's blocked
	// read throw, and the handler reads closeType at that point.
	this.closeType = CloseType.Logout;
	close();
    }

    @Override
    public void closeConnection() throws IOException {
	this.closeType = CloseType.Closed;
	close();
    }

    @Override
    public ConnectionInfo login(TAddress addr, String username, String password) throws LoginException {
	try {
	    checkConnection(addr.getSocketAddress());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.CONNECT, ex, addr.getSocketAddress());
	}

	HTTPMessage loginMessage = buildLoginMessage(username, password, addr.getTransportAddress().getHostAddress());
	byte[] buffer = loginMessage.getCompleteMsg();
	LOGGER.log(Level.FINEST, "Send login message");
	try {
	    connection.getOutputStream().write(buffer);
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.SEND, ex);
	}
	LOGGER.log(Level.FINEST, "ok, successfully send login message");

	HTTPMessage received;
	try {
	    received = new HTTPMessage(connection.getInputStream());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.RECEIVE, ex);
	}
	// A reply that parsed but has no body; the socket is closed so the next attempt opens a fresh
	// connection.
	if (received.getContent() == null) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA);
	}

	LOGGER.log(Level.FINEST, "Received HTTP content for login:\n {0}", new String(received.getContent()));
	try {
	    // The body bytes are turned into a String with the platform default charset before
	    // parsing.
	    return new ConnectionInfo(new String(received.getContent()));
	} catch (IOException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA, ex);
	} catch (SAXException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RESPONSE_PARSE_ERROR, ex);
	}
    }

    @Override
    public ConnectionInfo loginWithRole(TAddress addr, String username, String password, String role) throws
												LoginException {
	try {
	    checkConnection(addr.getSocketAddress());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.CONNECT, ex, addr.getSocketAddress());
	}

	HTTPMessage loginMessage = buildLoginWithRoleMessage(username, password, role,
							     addr.getTransportAddress().getHostAddress());
	byte[] buffer = loginMessage.getCompleteMsg();
	LOGGER.log(Level.FINEST, "Send login with role message");
	try {
	    connection.getOutputStream().write(buffer);
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.SEND, ex);
	}
	LOGGER.log(Level.FINEST, "ok, successfully send login with role message");

	HTTPMessage received;
	try {
	    received = new HTTPMessage(connection.getInputStream());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.RECEIVE, ex);
	}
	if (received.getContent() == null) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA);
	}

	LOGGER.log(Level.FINEST, "Received HTTP content for login with role:\n {0}", new String(received.getContent()));
	try {
	    return new ConnectionInfo(new String(received.getContent()));
	} catch (IOException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA, ex);
	} catch (SAXException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RESPONSE_PARSE_ERROR, ex);
	}
    }

    @Override
    public ConnectionInfo requestUserRoles(TAddress addr, String username, String password) throws LoginException {
	try {
	    checkConnection(addr.getSocketAddress());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.CONNECT, ex, addr.getSocketAddress());
	}

	HTTPMessage loginMessage = buildRequestRolesMessage(username, password,
							    addr.getTransportAddress().getHostAddress());
	byte[] buffer = loginMessage.getCompleteMsg();
	LOGGER.log(Level.FINEST, "Send request roles message");
	try {
	    connection.getOutputStream().write(buffer);
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.SEND, ex);
	}
	LOGGER.log(Level.FINEST, "ok, successfully send request roles message");

	HTTPMessage received;
	try {
	    received = new HTTPMessage(connection.getInputStream());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.RECEIVE, ex);
	}
	if (received.getContent() == null) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA);
	}

	LOGGER.log(Level.FINEST, "Received HTTP content for roles request:\n {0}", new String(received.getContent()));
	try {
	    return new ConnectionInfo(new String(received.getContent()));
	} catch (IOException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA, ex);
	} catch (SAXException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RESPONSE_PARSE_ERROR, ex);
	}
    }

    @Override
    public ConnectionInfo changePwd(TAddress addr, String username, String oldPassword, String newPassword) throws
														LoginException {
	try {
	    checkConnection(addr.getSocketAddress());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.CONNECT, ex, addr.getSocketAddress());
	}

	HTTPMessage loginMessage = buildChangePwdMessage(username, oldPassword, newPassword,
							 addr.getTransportAddress().getHostAddress());
	byte[] buffer = loginMessage.getCompleteMsg();
	LOGGER.log(Level.FINEST, "Send pwd change message");
	try {
	    connection.getOutputStream().write(buffer);
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.SEND, ex);
	}
	LOGGER.log(Level.FINEST, "ok, successfully send pw change message");

	HTTPMessage received;
	try {
	    received = new HTTPMessage(connection.getInputStream());
	} catch (IOException ex) {
	    throw new LoginException(LoginException.Type.RECEIVE, ex);
	}
	if (received.getContent() == null) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA);
	}

	LOGGER.log(Level.FINEST, "Received HTTP content for pwd change:\n {0}", new String(received.getContent()));
	try {
	    return new ConnectionInfo(new String(received.getContent()));
	} catch (IOException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA, ex);
	} catch (SAXException ex) {
	    closeFromLoginProcedure();
	    throw new LoginException(LoginException.Type.RESPONSE_PARSE_ERROR, ex);
	}

    }

    /**
     * Starts the reply reader at most once; the thread runs until an IOException, a ServerError
     * limit or an interrupted sleep ends the loop.
     */
    private void startReader() {
	if (reader == null) {
	    reader = new Thread(new Runnable() {

		@Override
		public void run() {
		    HTTPMessage message;
		    int countServerError = 0;
		    try {
			while (true) {
			    // Checked at the top of each pass, so the limit is hit before blocking on another
			    // read.
			    if (countServerError == RETRY_FOR_SERVER_ERROR) {
				connectionClosed(StreamPacketConnection.CloseReason.ServerError, null);
				return;
			    }
			    LOGGER.log(Level.FINEST, "Wait for message");
			    // Blocks until a whole HTTP message is parsed; when the socket is closed this
			    // throws, which is the loop's normal way out.
			    message = new HTTPMessage(connection.getInputStream());
			    LOGGER.log(Level.FINEST, "Received message, {0}", message);
			    switch (message.getStatusCode()) {
				case ST_SUCCESS_OK:
				    // A reply that receive() has not taken yet is overwritten here; only the log
				    // records it.
				    if (receivedMessage != null) {
					LOGGER.log(Level.SEVERE, "MsgBuffer is not empty");
				    }
				    receivedMessage = message;
				    // Notifying under msgLock wakes any thread waiting in getMessage for this
				    // reply.
				    synchronized (msgLock) {
					msgLock.notifyAll();
				    }
				    countServerError = 0;
				    break;
				case ST_SERV_ERR_INTERNAL_SERVER_ERROR:
				case ST_SERV_ERR_SERVICE_UNAVAILABLE:
				    LOGGER.log(Level.WARNING, "Service temp not avail, retry request: {0}",
					       message.getStatusCode());
				    // An interrupted sleep reports Interrupted through the hook, but the request
				    // is still resent and the loop goes on.
				    try {
					Thread.sleep(TIMEOUT_FOR_SERVER_ERROR);
				    } catch (InterruptedException ex) {
					LOGGER.log(Level.SEVERE, "https reader thread interrupted");
					connectionClosed(StreamPacketConnection.CloseReason.Interrupted, ex);
				    }
				    // The error reply did not answer the request, so the same bytes are written
				    // again after the pause.
				    connection.getOutputStream().write(lastSendMessage);
				    countServerError++;
				    break;
				default:
				    LOGGER.log(Level.WARNING, "Received unhandled statusCode, close connection");
				    // The hook is told of the unhandled status, but the loop keeps reading on the
				    // same socket.
				    connectionClosed(StreamPacketConnection.CloseReason.UnhandledStatusCode, null);
				    break;
			    }
			}
		    } catch (IOException ex) {
			LOGGER.log(Level.FINEST, "IOException: {0}", ex.toString());
			// No local close was requested, so the failed read counts as ReadError and the
			// exception is handed on.
			if (closeType == null) {
			    connectionClosed(StreamPacketConnection.CloseReason.ReadError, ex);
			} else {
			    switch (closeType) {
				case Logout:
				    connectionClosed(StreamPacketConnection.CloseReason.Logout, null);
				    break;
				case Closed:
				    connectionClosed(StreamPacketConnection.CloseReason.Closed, null);
				    break;
				default:
				    // ignore
			    }
			}
		    }
		}
	    });
	    reader.setName("http(s) reader");
	    reader.setDaemon(true);
	    reader.start();
	}
    }

    /**
     * Opens a socket only when none exists; while one is open the given address is not looked at,
     * so every call reuses the first connection.
     */
    private void checkConnection(InetSocketAddress addr) throws IOException {
	LOGGER.log(Level.FINE, "Open connection to : {0}", addr);

	if (connection == null) {
	    if (connectionType.equals(ConnectionType.SNMP_OVER_HTTP)) {
		connection = new Socket(addr.getHostString(), addr.getPort());
	    } else if (connectionType.equals(ConnectionType.SNMP_OVER_HTTPS)) {
		try {
		    // The socket is made from a fresh TLS context each time a connection is opened;
		    // enabled protocols are then limited to TLSv1 and TLSv1.2.
		    SSLContext sc = SSLContext.getInstance("TLS");
		    initSSLContext(sc);
		    connection = sc.getSocketFactory().createSocket(addr.getHostString(), addr.getPort());
		    ((SSLSocket) connection).setEnabledProtocols(new String[]{"TLSv1", "TLSv1.2"});
		} catch (NoSuchAlgorithmException | KeyManagementException ex) {
		    // Wrapping as IOException lets the login methods report TLS setup failures as CONNECT.
		    throw new IOException(ex);
		}
	    }
	    // Disables Nagle batching so each small request goes out at once instead of waiting for
	    // more data.
	    connection.setTcpNoDelay(true);
	    LOGGER.log(Level.FINE, "ok, connected");
	}
    }

    /**
     * Called from the reader thread; ex is null for Logout, Closed, ServerError and
     * UnhandledStatusCode, and set for ReadError and Interrupted.
     */
    protected abstract void connectionClosed(StreamPacketConnection.CloseReason reason, Exception ex);

    @Override
    public void send(MIBMessage msg) throws IOException {
	String resource = "";
	String contentType = null;
	String contentEncoding = null;
	String accept = null;

	// Picks the resource and headers by payload type; for example JSON_MOPS posts to /x-mops with
	// Content-Type application/x-mops+json and Content-Encoding gzip, while SNMP posts to
	// /cgi-bin/snmp.cgi with no encoding header.
	switch (msg.getType()) {
	    case SNMP:
		resource = "/cgi-bin/snmp.cgi";
		contentType = SNMP_CONTENT;
		accept = SNMP_CONTENT;
		break;
	    case MOPS:
		resource = "/x-mops";
		contentType = "application/x-mops+xml";
		accept = "application/x-mops+json; q=0.9, application/x-mops+xml";
		contentEncoding = "gzip";
		break;
	    case JSON_MOPS:
		resource = "/x-mops";
		contentType = "application/x-mops+json";
		accept = "application/x-mops+json; q=0.9, application/x-mops+xml";
		contentEncoding = "gzip";
		break;
	}

	HTTPMessage loginMessage = HTTPMessage.buildRequestMessage(HTTPMessage.Method.POST, resource);

	loginMessage.setRequestProperty("Accept", accept);
	loginMessage.setRequestProperty("Content-Type", contentType);
	loginMessage.setRequestProperty("User-Agent", USER_AGENT_VALUE);
	// Host is the numeric address of the message's destination, not a host name.
	loginMessage.setRequestProperty("Host", msg.getDatagramPacket().getAddress().getHostAddress());
	loginMessage.setRequestProperty("Connection", "Keep-Alive");
	loginMessage.setRequestProperty("Cache-Control", "no-cache");
	if (contentEncoding != null) {
	    loginMessage.setRequestProperty("Content-Encoding", contentEncoding);
	}
	loginMessage.setContent(msg.getData());

	InetSocketAddress socketAddress = (InetSocketAddress) msg.getDatagramPacket().getSocketAddress();
	// Socket and reader must exist before the write, or no thread would be reading the reply.
	checkConnection(socketAddress);
	startReader();

	// Stored before writing so a server error reply to this request can be answered by resending
	// it.
	lastSendMessage = loginMessage.getCompleteMsg();
	connection.getOutputStream().write(lastSendMessage);
    }

    /**
     * Waits on msgLock until the reader fills the slot, then takes and clears it under the lock so
     * each reply is returned once.
     */
    private HTTPMessage getMessage() throws InterruptedException {
	HTTPMessage ret;
	synchronized (msgLock) {
	    while (receivedMessage == null) {
		msgLock.wait();
	    }
	    ret = receivedMessage;
	    receivedMessage = null;
	}
	return ret;
    }

    @Override
    public MIBMessage receive() throws IOException {
	HTTPMessage msg;
	try {
	    msg = getMessage();
	} catch (InterruptedException ex) {
	    throw new IOException(ex);
	}

	String contentType = msg.getStringParameterValue("Content-Type");
	final MIBMessage.Type type;

	switch (contentType) {
	    case SNMP_CONTENT:
		type = MIBMessage.Type.SNMP;
		break;
	    case "application/x-mops+xml":
		type = MIBMessage.Type.MOPS;
		break;
	    case "application/x-mops+json":
		type = MIBMessage.Type.JSON_MOPS;
		break;
	    default:
		throw new IOException("unknown content-type <" + contentType + ">");
	}

	byte[] content = msg.getContent();
	// The source address is the socket's remote end, not one carried in the reply.
	return new MIBMessage(content, (InetSocketAddress) connection.getRemoteSocketAddress(), type);
    }

    /**
     * Setting connection to null makes the next checkConnection open a new socket.
     */
    private void close() throws IOException {
	if (connection != null) {
	    connection.close();
	    connection = null;
	}
    }

    /**
     * Errors from closing are dropped because the caller is about to throw a LoginException
     * anyway.
     */
    private void closeFromLoginProcedure() {
	try {
	    close();
	} catch (IOException ex) {
	    // ignore here, because transformed to LoginException;
	}
    }

    /**
     * Percent-encodes every byte of the given string; encoded spaces are written as "+".
     *
     * @param s String that has to be encoded
     *
     * @return Representation of the string in the URL method.
     */
    public static String urlReplaceReservedCharacters(String s) {
	// Bytes come from getBytes with the platform default charset; for example "a b" gives
	// %61%20%62, which the final replace turns into %61+%62.
	StringBuilder b = new StringBuilder();

	for (int i = 0; i < s.getBytes().length; i++) {
	    // Masking with 0xff turns the signed byte into 0 to 255, so byte -61 prints as c3 rather
	    // than a negative value; hex digits are lowercase.
	    b.append("%").append(String.format("%02x", s.getBytes()[i] & 0xff));
	}
	// encoded spaces "%20" become "+"
	return b.toString().replace("%20", "+");
    }

    /**
     * Builds the form POST to the login resource; username "ad" with password "x" gives the body
     * username=%61%64&password=%78, and host becomes the Host header.
     */
    static HTTPMessage buildLoginMessage(String username, String password, String host) {
	String content = "username=" + urlReplaceReservedCharacters(username) + "&password=" + urlReplaceReservedCharacters(
	    password);

	HTTPMessage msg = HTTPMessage.buildRequestMessage(HTTPMessage.Method.POST, "/base/hmlogin_snmp.html");
	msg.setRequestProperty("Accept", "text/html");
	msg.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	msg.setRequestProperty("User-Agent", USER_AGENT_VALUE);
	msg.setRequestProperty("Host", host);
	msg.setRequestProperty("Connection", "Keep-Alive");
	msg.setRequestProperty("Cache-Control", "no-cache");
	msg.setContent(content.getBytes());
	return msg;
    }

    /**
     * Same form and headers as buildLoginMessage, posted to the role-request resource.
     */
    static HTTPMessage buildRequestRolesMessage(String username, String password, String host) {
	String content = "username=" + urlReplaceReservedCharacters(username) + "&password=" + urlReplaceReservedCharacters(
	    password);

	HTTPMessage msg = HTTPMessage.buildRequestMessage(HTTPMessage.Method.POST, "/base/hmRequestRole_snmp.html");
	msg.setRequestProperty("Accept", "text/html");
	msg.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	msg.setRequestProperty("User-Agent", USER_AGENT_VALUE);
	msg.setRequestProperty("Host", host);
	msg.setRequestProperty("Connection", "Keep-Alive");
	msg.setRequestProperty("Cache-Control", "no-cache");
	msg.setContent(content.getBytes());
	return msg;
    }

    /**
     * Form fields are username, oldPassword and newPassword, each fully percent-encoded.
     */
    static HTTPMessage buildChangePwdMessage(String username, String oldPw, String newPw, String host) {
	String content = "username=" + urlReplaceReservedCharacters(username) + "&oldPassword="
			 + urlReplaceReservedCharacters(oldPw) + "&newPassword="
			 + urlReplaceReservedCharacters(newPw);

	HTTPMessage msg = HTTPMessage.buildRequestMessage(HTTPMessage.Method.POST, "/base/hmlogin_pwdChange_snmp.html");
	msg.setRequestProperty("Accept", "text/html");
	msg.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	msg.setRequestProperty("User-Agent", USER_AGENT_VALUE);
	msg.setRequestProperty("Host", host);
	msg.setRequestProperty("Connection", "Keep-Alive");
	msg.setRequestProperty("Cache-Control", "no-cache");
	msg.setContent(content.getBytes());
	return msg;
    }

    /**
     * Adds the role as a third percent-encoded field after username and password.
     */
    static HTTPMessage buildLoginWithRoleMessage(String username, String password, String role, String host) {
	String content = "username=" + urlReplaceReservedCharacters(username) + "&password=" + urlReplaceReservedCharacters(
	    password) + "&role=" + urlReplaceReservedCharacters(role);

	HTTPMessage msg = HTTPMessage.buildRequestMessage(HTTPMessage.Method.POST, "/base/hmlogin_withRole_snmp.html");
	msg.setRequestProperty("Accept", "text/html");
	msg.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	msg.setRequestProperty("User-Agent", USER_AGENT_VALUE);
	msg.setRequestProperty("Host", host);
	msg.setRequestProperty("Connection", "Keep-Alive");
	msg.setRequestProperty("Cache-Control", "no-cache");
	msg.setContent(content.getBytes());
	return msg;
    }

}
