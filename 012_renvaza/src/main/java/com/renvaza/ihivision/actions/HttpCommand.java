/*
 * Moves a file between a local path and a network device over HTTP or HTTPS, either saving device
 * data such as logs, system info or configuration to disk, or sending a local file such as
 * firmware, a configuration or a key to the device. execute first probes HTTPS support for
 * Platform4 and Platform5 devices and stores the answer in the secure field, then resolves
 * dictionary variables in the local path and runs either the download or the upload path. Both
 * paths build their URL in getUrl from the file type and product family, and authenticate with a
 * session token from MopsAuthentication when the agent supports it, falling back to user name and
 * password otherwise. The token is cached on the agent, so later commands for the same agent share
 * it. Each path returns the text "true" on success or an error text, which execute turns into the
 * success flag and an ERROR_MESSAGE dictionary entry.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.mops.MopsAuthentication;
import com.renvaza.common.utils.security.TrustAnyManager;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.model.configdescription.HttpCommandImplementation;
import com.renvaza.network.http.HTTPConstants;
import com.renvaza.network.http.HTTPMessage;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.HttpConnectionFactory;
import com.renvaza.network.http.IHttpConnection;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.snmp.DeviceCredentialsEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Both secure and fileName are rewritten during execute, so an instance carries state from one
 * execution into the next.
 */
public class HttpCommand implements IExecutable {

    private static final Logger LOGGER = Logger.getLogger(HttpCommand.class.getName());

    private final boolean download;
    private final String file;
    /**
     * Starts as the configured value, but for Platform4 and Platform5 execute overwrites it with
     * the result of an HTTPS probe, and getUrl reads it to pick the protocol and the port.
     */
    private boolean secure; // HTTP or HTTPS ?
    private final boolean post;
    private final String httpPortNumber;
    private final String httpsPortNumber;
    /**
     * handleDownload replaces it with its variable-resolved form, so after the first download it
     * holds the resolved name rather than the template.
     */
    private String fileName;
    private final HttpCommandImplementation.ProductFamilyType productFamilyType;
    private final HttpCommandImplementation.FileType fileType;
    /**
     * Entries are separated by ";" and each entry is "message,code,code,..." with the message
     * first. For example ",403;File $filename missing,404" makes a 403 response be ignored
     * silently and a 404 response raise an Information exception whose text is "File cfg.xml
     * missing" when fileName is cfg.xml.
     */
    private final String handledCodes;



    /**
     * Initializes the object with the Parameter for the Method invoke
     */
    public HttpCommand(final boolean download, final String file, final boolean secure, final boolean post,
        final String httpPortNumber, final String httpsPortNumber, final String fileName,
        final HttpCommandImplementation.ProductFamilyType productFamilyType,
        final HttpCommandImplementation.FileType fileType, final String handledCodes) {
        this.download = download;
        this.file = file;
        this.secure = secure;
        this.post = post;
        this.httpPortNumber = httpPortNumber;
        this.httpsPortNumber = httpsPortNumber;
        this.fileName = fileName;
        this.productFamilyType = productFamilyType;
        this.fileType = fileType;
        this.handledCodes = handledCodes;
    }

    /**
     * @see IExecutable#execute(ActionContext)
     */
    @Override
    public void execute(final ActionContext actionContext) throws ActionException {
        try {

            // Only Platform4 and Platform5 are probed, and the probe always uses the HTTPS port,
            // because it asks whether HTTPS works at all. Every other family keeps the secure
            // value it was constructed with.
            switch (productFamilyType) {
                case Platform4:
                case Platform5:
                    secure = HTTPSUtilities.supportsHttps(actionContext.getAgent().getInetAddress(),
                        getHttpPortNumber(actionContext, true));
                    break;
                default:
                    break;
            }
            // Variables are replaced first and the quotes are stripped afterwards, so a value that
            // becomes quoted only after substitution is unquoted as well.
            final String resolvedFile = StringUtilities
                    .getUnquotedString(actionContext.getDictionary().replaceVariables(file));

            final String errorMessage;
            if (download) {
                errorMessage = handleDownload(actionContext, resolvedFile);
            } else {
                errorMessage = handleUpload(actionContext, resolvedFile);
            }

            // Both handlers return "true" on success and any other text on failure, and
            // parseBoolean yields true only for "true" in any case. For example, "Error writing to
            // file: out.cfg" gives false.
            final boolean result = Boolean.parseBoolean(errorMessage);
            if (!result) {
                // The pattern removes only tags made of letters, such as <b> or </html>, so device
                // error pages read as plain text; tags that carry attributes are left in place.
                actionContext.getDictionary().put("ERROR_MESSAGE",
                    errorMessage.replaceAll("</?\\p{Alpha}*>", ""));
            }

            actionContext.setSuccessful(result);
        } catch (final Exception ex) {
            LOGGER.log(Level.SEVERE, "exception: {0}", ex);
            // Any other exception is wrapped into an ActionException. An ActionException of type
            // IgnoreSilently is swallowed, and the success flag is then left untouched because
            // setSuccessful is never reached.
            if (!ActionException.class.isInstance(ex)) {
                throw new ActionException(ex);
            } else {
                final ActionException ae = (ActionException) ActionException.class.cast(ex);
                if (ae.getType() != ActionException.Type.IgnoreSilently) {
                    throw ae;
                }
            }
        }
    }

    /**
     * Resolves the target file name, builds the download URL, fetches the whole response into
     * memory and writes it to resolvedFile. It returns "true" or a write error text; a failed
     * request does not return but throws from getDataAsByteArray.
     */
    private String handleDownload(final ActionContext actionContext, final String resolvedFile) throws Exception {
        String returnMessage;
        final Agent agent = actionContext.getAgent();

        // This must run before getUrl, because the Platform4 configuration URL and the
        // handled-code messages both use fileName.
        fileName = actionContext.getDictionary().replaceVariables(fileName);
        final URL url = getUrl(actionContext);

        LOGGER.log(Level.INFO, "Download: {0}, PFT: {1}, FT: {2}, Secure: {3}", new Object[] {
            download, productFamilyType.toString(),
            fileType.toString(),
            secure
        });
        // The query is left out of the log because for Bat54Rail it carries the login name and
        // password tokens.
        LOGGER.log(Level.INFO, "Download-URL: {0}", withoutQuery(url));

        final ByteArrayOutputStream baos = getDataAsByteArray(url, agent);
        final Boolean ok = CommandUtils.saveToFile(baos.toByteArray(), resolvedFile);

        if (!ok) {
            returnMessage = "Error writing to file: " + resolvedFile;
            LOGGER.log(Level.SEVERE, returnMessage);
        } else {
            returnMessage = ok.toString();
        }
        return returnMessage;
    }

    /**
     * Opens the connection with a cached or newly negotiated session token when the agent supports
     * it, otherwise with user name and password taken from the URL's protocol. A 401 answer to a
     * token request clears the cached token and retries once with the credentials. Any final code
     * other than 200 is matched against handledCodes and always ends in an ActionException. On 200
     * the body is read completely into memory and returned.
     */
    public ByteArrayOutputStream getDataAsByteArray(final URL url, final Agent agent) throws
        ActionException, IOException, ProtocolException, RuntimeException {
        HttpURLConnection connection = null;

        if (agent.getSupportsMops()) {
            String sessionID = agent.getCurrentMopsSessionId();
            // A token is negotiated only when none is cached. The MyTrustManager passed along
            // records an audit event whenever it accepts an SSL server.
            if (sessionID == null) {
                sessionID =
                    MopsAuthentication.negotiateSessionToken(url,
                        this.getUserName(agent, url.getProtocol().toLowerCase()),
                        this.getPassword(agent, url.getProtocol().toLowerCase()), new
                        MyTrustManager());
                // The negotiated value is stored even when it is null, and the null check below
                // then sends the request down the credential path.
                agent.setCurrentMopsSessionId(sessionID);
            }
            if (sessionID != null) {
                connection = (HttpURLConnection) HTTPSUtilities.openConnection(url, sessionID);
            }
        }
        // This is reached when the agent does not support session tokens or no token could be
        // obtained.
        if (connection == null) {
            connection = (HttpURLConnection) HTTPSUtilities.openConnection(url,
                this.getUserName(agent, url.getProtocol().toLowerCase()),
                this.getPassword(agent, url.getProtocol().toLowerCase()));
        }

        if (post) {
            connection.setRequestMethod("POST");
        }

        connection.setUseCaches(false);

        // getResponseCode sends the request, so the method and the cache setting have to be set
        // before this call.
        int responseCode = connection.getResponseCode();
        if (responseCode == 401) {
            System.err.println("supportsMops=" + agent.getSupportsMops());
            System.err.println("sessionID=" + (agent.getCurrentMopsSessionId() != null ? "<set>" : "null"));

            // The retry happens only if a token was used. A 401 on a request made with user name
            // and password is not retried and falls through to the handled-code check.
            if (agent.getSupportsMops() && (agent.getCurrentMopsSessionId() != null)) {
                // Clearing the cached token also forces the next command for this agent to
                // negotiate a fresh one.
                agent.setCurrentMopsSessionId(null);
                // retry with Web login
                connection = (HttpURLConnection) HTTPSUtilities.openConnection(url,
                    this.getUserName(agent, url.getProtocol().toLowerCase()),
                    this.getPassword(agent, url.getProtocol().toLowerCase()));
                System.err.println("now try basicAuth connection=" + connection);
                if (post) {
                    connection.setRequestMethod("POST");
                }

                connection.setUseCaches(false);
                responseCode = connection.getResponseCode();
            }
        }
        if (200 != responseCode) {
            final String[] handledCodes = this.handledCodes.split(";");
            for (final String handledCode : handledCodes) {
                final String[] codeElem = handledCode.split(",");
                // The loop starts at index 1 because element 0 is the message template, not a
                // code.
                for (int i = 1; i < codeElem.length; i++) {
                    try {
                        if (responseCode == Integer.valueOf(codeElem[i]).intValue()) {
                            // An empty message means the code should be ignored silently, and
                            // execute swallows that exception type.
                            if (codeElem[0].isEmpty()) {
                                throw new ActionException(ActionException.Type.IgnoreSilently);
                            }
                            // "$URL.file" is replaced before "$URL"; in the other order,
                            // "$URL.file" would become the address followed by ".file".
                            throw new ActionException(ActionException.Type.Information,
                                    codeElem[0].replace("$filename", fileName)
                                    .replace("$URL.file", url.getPath())
                                    .replace("$URL", withoutQuery(url)));
                        }
                    } catch (final NumberFormatException e) {
                        // A code that is not a number is logged and skipped, and the remaining
                        // codes of the entry are still checked.
                        LOGGER.log(Level.WARNING, ExceptionUtilities.getStackTraceBranchString(e));
                    }
                }
            }

            // This is reached only when no handled code matched the response code.
            final String msg = "Error downloading " + withoutQuery(url) + ", ResponseCode = " + responseCode;
            LOGGER.severe(msg);
            throw new ActionException(msg);
        }

        final InputStream stream = connection.getInputStream();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int data;
        // The body is copied one byte at a time into an in-memory buffer, so the whole file is
        // held in memory until the caller writes it out.
        while ((data = stream.read()) != -1) {
            baos.write(data);
        }

        connection.disconnect();

        return baos;
    }

    /**
     * Uploads resolvedFile to the device with the same token-or-credentials choice as the download
     * path, but through an IHttpConnection from HttpConnectionFactory and without a 401 retry.
     * Success is judged from the response body text, and on failure the cached token is dropped so
     * that the next command negotiates a new one.
     */
    private String handleUpload(final ActionContext actionContext, final String resolvedFile) throws Exception {
        final Agent agent = actionContext.getAgent();
        final URL url = getUrl(actionContext);

        LOGGER.log(Level.INFO, "Upload: {0}, PFT: {1}, FT: {2}, Secure: {3}", new Object[] {
            !download, productFamilyType.toString(),
            fileType.toString(),
            secure
        });
        LOGGER.log(Level.INFO, "URL: {0}, resolvedFile: {1}", new Object[] {withoutQuery(url), resolvedFile});

        final IHttpConnection connection = HttpConnectionFactory.createHttpConnection(secure);
        String sessionID = null;
        if (agent.getSupportsMops()) {
            sessionID = agent.getCurrentMopsSessionId();
            if (sessionID == null) {
                sessionID =
                    MopsAuthentication.negotiateSessionToken(url,
                        this.getUserName(agent, url.getProtocol().toLowerCase()),
                        this.getPassword(agent, url.getProtocol().toLowerCase()), new
                        MyTrustManager());
                agent.setCurrentMopsSessionId(sessionID);
            }
            if (sessionID != null) {
                connection.setMopsSessionId(sessionID);
            }
        }

        // Credentials are set only when no token is in use, so a token request never carries them
        // as well.
        if (sessionID == null) {
            connection.setUserName(this.getUserName(agent, url.getProtocol().toLowerCase()));
            connection.setPassword(this.getPassword(agent, url.getProtocol().toLowerCase()));
        }
        final HTTPMessage msg;
        // Bat54Rail goes through the four-argument write with "contents"; every other family uses
        // the three-argument form.
        if (HttpCommandImplementation.ProductFamilyType.Bat54Rail == productFamilyType) {
            msg = connection.write(new File(resolvedFile), url, Locale.getDefault(), "contents");
        } else {
            msg = connection.write(new File(resolvedFile), url, Locale.getDefault());
        }

        // This text is kept as the error only when write returns no message; otherwise the
        // response body replaces it.
        String returnMessage = "Error uploading " + resolvedFile + " to " + withoutQuery(url);
        if (msg != null) {
            // The body is decoded with the platform default charset before it is checked.
            returnMessage = new String(msg.getContentData());
        }
        // Whether the upload succeeded depends only on HTTPSUtilities.isResponseOk applied to the
        // text; the HTTP status is not looked at here.
        final Boolean ok = HTTPSUtilities.isResponseOk(returnMessage);

        if (!ok) {
            if (sessionID != null) {
                agent.setCurrentMopsSessionId(null);
            }
            LOGGER.log(Level.SEVERE, "Upload: {0}, PFT: {1}, FT: {2}, Secure: {3}", new Object[] {
                !download, productFamilyType.toString(),
                fileType.toString(),
                secure
            });
            LOGGER.log(Level.SEVERE, "URL: {0}, resolvedFile: {1}, returnMessage: {2}",
                new Object[] {
                    withoutQuery(url), resolvedFile,
                    returnMessage
            });
        } else {
            returnMessage = ok.toString();
        }
        return returnMessage;
    }

    /**
     * Renders the URL without its query part, for logs and error messages.
     */
    private static String withoutQuery(final URL url) {
        // getUrl can return null for unsupported type and family combinations, and logging then
        // prints "null" instead of failing.
        if (url == null) {
            return "null";
        }
        return url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort()) + url.getPath();
    }

    /**
     * Picks the builder from the transfer direction, the file type and the product family.
     * Protocol and port come from the current secure value, so execute's HTTPS probe has to run
     * first. Any combination without a builder leaves the result null.
     */
    private URL getUrl(final ActionContext actionContext) throws Exception {
        final Agent agent = actionContext.getAgent();

        final String protocol = HTTPSUtilities.getHttpsOrHttpProtocol(secure);
        final int portNumber = getHttpPortNumber(actionContext, secure);
        URL url = null;

        if (download) {
            switch (fileType) {
                case EventLog:
                    switch (productFamilyType) {
                        case Platform4:
                            url = URLBuilder.buildDownloadPlatform4EventLogURL(protocol, agent, portNumber);
                            break;
                        case Platform5:
                            url = Platform5URLBuilder.buildDownloadPlatform5EventLogURL(protocol,
                                agent.getIpAddr(), portNumber);
                            break;
                        case Eagle:
                            // The Eagle and Level7 builders take no protocol argument, so the
                            // secure value only affects their port.
                            url = URLBuilder.buildDownloadEagleEventLogURL(agent, portNumber);
                            break;
                        case Level7:
                            url = URLBuilder.buildDownloadLevel7EventLogURL(agent, portNumber);
                            break;
                        default:
                            break;
                    }
                    break;
                case SupportInfo:
                    switch (productFamilyType) {
                        case Platform5:
                            url = Platform5URLBuilder.buildDownloadPlatform5SupportInfoURL(protocol, agent.getIpAddr(),
                                portNumber);
                            break;
                        default:
                            break;
                    }
                    break;
                case SystemInfo:
                    switch (productFamilyType) {
                        case Platform4:
                            url = URLBuilder.buildDownloadPlatform4SystemInfoURL(protocol, agent, portNumber);
                            break;
                        case Platform5:
                            url = Platform5URLBuilder.buildDownloadPlatform5SystemInfoURL(protocol, agent.getIpAddr(),
                                portNumber);
                            break;
                        case Eagle:
                            url = URLBuilder.buildDownloadEagleSystemInfoURL(agent, portNumber);
                            break;
                        case Level7:
                            url = URLBuilder.buildDownloadLevel7SystemInfoURL(agent, portNumber);
                            break;
                        default:
                            break;
                    }
                    break;
                case Config:
                    switch (productFamilyType) {
                        case Platform4:
                            url = URLBuilder.buildDownloadPlatform4ConfigURL(protocol, fileName, agent, portNumber);
                            break;
                        case Platform5:
                            url = Platform5URLBuilder.buildPlatform5DownloadURL(protocol, agent.getIpAddr(), portNumber,
                                Platform5URLBuilder.FileType.CONFIG, Platform5URLBuilder.Location.RUNNING_CONFIG, null);
                            break;
                        case Eagle:
                            // The Eagle configuration file is named after the resolved IP_ADDRESS
                            // variable plus ".cfg", so that variable has to be defined in the
                            // context.
                            url = URLBuilder.buildDownloadEagleConfigurationURL(agent, portNumber,
                                actionContext.resolveName("IP_ADDRESS") + ".cfg", "nv");
                            break;
                        case Bat54Rail:
                            url = Bat54RailURLBuilder.buildDownloadConfigurationURL(protocol, agent.getIpAddr(),
                                portNumber,
                                Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password",
                                    actionContext, protocol, this));
                            break;
                        default:
                            break;
                    }
                    break;
                case ConfigScript:
                    switch (productFamilyType) {
                        case Platform5:
                            url = Platform5URLBuilder.buildPlatform5DownloadURL(protocol, agent.getIpAddr(), portNumber,
                                Platform5URLBuilder.FileType.CONFIG_SCRIPT, Platform5URLBuilder.Location.RUNNING_CONFIG,
                                null);
                            break;
                        default:
                            break;
                    }
                    break;
                case Dump:
                    switch (productFamilyType) {
                        case Platform4:
                            url = URLBuilder.buildDownloadPlatform4ScrambledMessageLogURL(protocol, agent, portNumber);
                            break;
                        default:
                            break;
                    }
                    break;
                case ExceptionLog:
                    switch (productFamilyType) {
                        case Platform4:
                            url = URLBuilder.buildDownloadPlatform4ExceptionLogURL(protocol, agent, portNumber);
                            break;
                        default:
                            break;
                    }
                    break;
                case AuditTrail:
                    switch (productFamilyType) {
                        case Platform5:
                            url = Platform5URLBuilder.buildPlatform5DownloadURL(protocol, agent.getIpAddr(), portNumber,
                                Platform5URLBuilder.FileType.AUDIT_TRAIL);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (fileType) {
                case Firmware:
                    switch (productFamilyType) {
                        case Platform4:
                            url = URLBuilder.buildUploadPlatform4UpdateURL(protocol, agent, portNumber);
                            break;
                        case Platform5:
                            url = Platform5URLBuilder.buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber,
                                Platform5URLBuilder.FileType.FIRMWARE, null, "");
                            break;
                        case Eagle:
                            url = URLBuilder.buildUploadEagleUpdateURL(agent, portNumber);
                            break;
                        case Level7:
                            url = URLBuilder.buildUploadLevel7UpdateURL(agent, portNumber);
                            break;
                        case Bat54Rail:
                            url = Bat54RailURLBuilder.buildSoftwareUpdateURL(protocol, agent.getIpAddr(), portNumber,
                                Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password",
                                    actionContext, protocol, this));
                            break;
                        default:
                            break;
                    }
                    break;
                case Config:
                    switch (productFamilyType) {
                        case Platform4:
                            url = URLBuilder.buildUploadPlatform4ConfigURL(protocol, agent, portNumber);
                            break;
                        case Platform5:
                            url = Platform5URLBuilder.buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber,
                                Platform5URLBuilder.FileType.CONFIG, Platform5URLBuilder.Location.NMV, null);
                            break;
                        case Eagle:
                            url = URLBuilder.buildUploadEagleConfigURL(agent, portNumber);
                            break;
                        case Bat54Rail:
                            url = Bat54RailURLBuilder.buildUploadConfigurationURL(protocol, agent.getIpAddr(),
                                portNumber,
                                Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password",
                                    actionContext, protocol, this));
                            break;
                        default:
                            break;
                    }
                    break;
                case HttpsCertificate:
                    switch (productFamilyType) {
                        case Platform5:
                            url = Platform5URLBuilder.buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber,
                                Platform5URLBuilder.FileType.HTTPS_CERT, Platform5URLBuilder.Location.NMV, null);
                            break;
                        default:
                            break;
                    }
                    break;
                case SSHKey:
                    switch (productFamilyType) {
                        case Platform5:
                            url = Platform5URLBuilder.buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber,
                                Platform5URLBuilder.FileType.SSH_KEY, Platform5URLBuilder.Location.NMV, null);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return url;
    }

    /**
     * Only Platform4, Platform5 and Bat54Rail get a user name; every other family gets null. The
     * protocol has to be lower-case: "http" and "https" pick the web login, "cli" picks the CLI
     * login, and anything else picks the SNMP user name. For the first two cases the agent's SNMP
     * configuration must be a DeviceCredentialsEntry, or the cast fails.
     */
    public String getUserName(final Agent agent, final String protocol) {
        switch (productFamilyType) {
            case Platform4:
            case Platform5:
            case Bat54Rail:
                switch (protocol) {
                    case "http":
                    case "https":
                        return ((DeviceCredentialsEntry) (DeviceCredentialsEntry) agent.getSnmpConfig())
                                .getWebUserName();
                    case "cli":
                        return ((DeviceCredentialsEntry) (DeviceCredentialsEntry) agent.getSnmpConfig())
                                .getCliUserName();
                    default:
                        return agent.getSnmpConfig().getUsername();
                }
            default:
                return null;
        }
    }

    /**
     * Follows the same family and protocol rules as getUserName, returning the web, CLI or SNMP
     * authentication password, and null for other families.
     */
    public String getPassword(final Agent agent, final String protocol) {
        final String passWord;
        switch (productFamilyType) {
            case Platform4:
            case Platform5:
            case Bat54Rail:
                switch (protocol) {
                    case "http":
                    case "https":
                        return ((DeviceCredentialsEntry) (DeviceCredentialsEntry) agent.getSnmpConfig())
                                .getWebPassword();
                    case "cli":
                        return ((DeviceCredentialsEntry) (DeviceCredentialsEntry) agent.getSnmpConfig())
                                .getCliPassword();
                    default:
                        return agent.getSnmpConfig().getAuthenticationPassword();
                }

            default:
                passWord = null;
        }

        return passWord;
    }

    /**
     * Uses the configured port for the requested protocol and falls back to the protocol's
     * standard port when that value is empty, unresolvable, zero or fails to resolve. For example,
     * an empty httpsPortNumber gives HTTPS's standard port.
     */
    private int getHttpPortNumber(final ActionContext actionContext, final boolean https) throws ActionException {
        try {
            final int port = getPortNumber(https ? httpsPortNumber : httpPortNumber, actionContext);

            if (port != 0) {
                return port;
            }
        } catch (final ActionException e) {
            LOGGER.log(Level.SEVERE, "exception: {0}", e);
        }

        return https ? HTTPConstants.Protocol.HTTPS.getStandardPort() : HTTPConstants.Protocol.HTTP.getStandardPort();
    }

    /**
     * Accepts either a literal number or "$NAME", which is resolved through the context. For
     * example, "8080" gives 8080, and "$WEB_PORT" with WEB_PORT set to "8443" gives 8443, while
     * "abc" or an unknown name gives 0. Because 0 is also the conversion default, a port string of
     * "0" counts as unset.
     */
    private int getPortNumber(final String portString, final ActionContext actionContext) throws ActionException {
        int port = 0;

        if (!portString.isEmpty()) {
            int httpPort = ConversionUtils.convertToInt(portString, 0);

            if (httpPort != 0) {
                port = httpPort;
            } else if (portString.startsWith("$")) {
                final String portNumberStr = actionContext.resolveName(portString.substring(1));

                if (portNumberStr != null) {
                    httpPort = ConversionUtils.convertToInt(portNumberStr, 0);

                    if (httpPort != 0) {
                        port = httpPort;
                    }
                }
            }
        }

        return port;
    }

    /**
     * An inner class rather than a static one, though it uses no state of the enclosing command.
     */
    class MyTrustManager extends TrustAnyManager {

        @Override
        public void checkServerTrusted(final X509Certificate[] certs, final String authType, final Socket socket)
            throws CertificateException {
            // The superclass check runs first, so the audit event is recorded only if that check
            // does not throw.
            super.checkServerTrusted(certs, authType, socket);

            // The event records the local operating-system user and the remote address of the
            // socket.
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                System.getProperty("user.name"), "EVENT_KERNEL", "",
                "Accepting SSL connection from " + socket.getRemoteSocketAddress());
        }
    }
}
