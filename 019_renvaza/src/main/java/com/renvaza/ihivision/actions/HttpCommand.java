/*
 * Runs one HTTP file transfer against a device: a download that writes the response body to a
 * local file, or an upload that sends a local file. execute first settles the `secure` flag and
 * the target path, then hands off to handleDownload or handleUpload. Both build the request URL
 * through getUrl from the fileType × productFamilyType pair and pick credentials from the agent by
 * protocol. Each returns the string "true" on success or an error text, which execute turns into
 * the action's success flag and ERROR_MESSAGE. `secure` and `fileName` are overwritten during a
 * run, so the instance carries state between calls.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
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
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpCommand implements IExecutable {

  private static final Logger LOGGER = Logger.getLogger(HttpCommand.class.getName());

  private final boolean download;
  private final String file;
  /**
   * Not final: execute overwrites it with an HTTPS probe result for Platform4 and Platform5, and
   * getUrl and handleUpload read that result.
   */
  private boolean secure;
  private final boolean post;
  private final String httpPortNumber;
  private final String httpsPortNumber;
  /**
   * Not final: handleDownload replaces it with its variable-resolved form before getUrl and the
   * response-code messages read it.
   */
  private String fileName;
  private final HttpCommandImplementation.ProductFamilyType productFamilyType;
  private final HttpCommandImplementation.FileType fileType;
  /**
   * Parsed only when a download gets a non-200 response; the entry format is described in
   * getDataAsByteArray.
   */
  private final String handledCodes;

  public HttpCommand(final boolean download, final String file, final boolean secure, final boolean post,
                     final String httpPortNumber, final String httpsPortNumber, final String fileName,
                     HttpCommandImplementation.ProductFamilyType productFamilyType,
                     HttpCommandImplementation.FileType fileType, String handledCodes) {
    super();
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

  @Override
  public void execute(final ActionContext actionContext) throws ActionException {
    try {
      // For Platform4/Platform5 the configured `secure` value is replaced by whether the device
      // answers HTTPS on its HTTPS port. This must happen before getUrl, because getUrl uses
      // `secure` to choose both the protocol and the port.
      switch (productFamilyType) {
        case Platform4:
        case Platform5:
          secure = HTTPSUtilities.supportsHttps(actionContext.getAgent().getInetAddress(),
              getHttpPortNumber(actionContext, true));
          break;
        default:
          break;
      }
      final String resolvedFile = StringUtilities.getUnquotedString(actionContext.getDictionary().replaceVariables(file));
      String errorMessage;
      if (download) {
        errorMessage = handleDownload(actionContext, resolvedFile);
      } else {
        errorMessage = handleUpload(actionContext, resolvedFile);
      }

      // parseBoolean is true only for "true" (case ignored), so any error text returned by the
      // handlers counts as failure.
      final boolean result = Boolean.parseBoolean(errorMessage);
      if (!result) {
        // Strips simple tags such as "<b>" or "</p>" from device responses; "<b>Failed</b>" is
        // stored as "Failed".
        actionContext.getDictionary().put("ERROR_MESSAGE", errorMessage.replaceAll("</?\\p{Alpha}*>", ""));
      }
      actionContext.setSuccessful(result);
    } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "exception: {0}", ex);
      if (ActionException.class.isInstance(ex)) {
        ActionException ae = (ActionException.class).cast(ex);
        if (ae.getType() != ActionException.Type.IgnoreSilently) {
          throw ae;
        }
      }
      else {
        throw new ActionException(ex);
      }
    }
  }

  private String handleDownload(ActionContext actionContext, String resolvedFile) throws Exception {
    final Agent agent = actionContext.getAgent();
    // Resolved before getUrl, because the Platform4 config URL and the handled-code messages both
    // use fileName.
    fileName = actionContext.getDictionary().replaceVariables(fileName);
    final URL url = getUrl(actionContext);
    LOGGER.log(Level.INFO, "Download: {0}, PFT: {1}, FT: {2}, Secure: {3}",
        new Object[]{download, productFamilyType.toString(), fileType.toString(), secure});
    LOGGER.log(Level.INFO, "Download-URL: {0}", withoutQuery(url));

    // The whole body is buffered in memory before anything is written to disk, so a failed
    // transfer never leaves a partial file.
    ByteArrayOutputStream baos = getDataAsByteArray(url, agent);

    final Boolean ok = CommandUtils.saveToFile(baos.toByteArray(), resolvedFile);
    if (!ok) {
      final String returnMessage = "Error writing to file: " + resolvedFile;
      LOGGER.log(Level.SEVERE, returnMessage);
      return returnMessage;
    }
    return ok.toString();
  }

  public ByteArrayOutputStream getDataAsByteArray(final URL url, final Agent agent)
      throws ActionException, IOException, ProtocolException, RuntimeException {
    // Credentials are chosen by the URL's lower-cased protocol, which matches the "http"/"https"
    // cases in getUserName and getPassword.
    final HttpURLConnection connection = (HttpURLConnection)HTTPSUtilities.openConnection(url, getUserName(agent, url.getProtocol().toLowerCase()), getPassword(agent, url.getProtocol().toLowerCase()));

    if (post) {
      connection.setRequestMethod("POST");
    }
    connection.setUseCaches(false);

    // getResponseCode sends the request, so the POST method and the cache setting must be set
    // before this line.
    final int responseCode = connection.getResponseCode();

    if (HttpURLConnection.HTTP_OK != responseCode) {
      // entries are separated by ';', each entry is "message,code[,code...]"; an empty message means ignore silently
      for (String handledCode : handledCodes.split(";")) {
        String[] codeElem = handledCode.split(",");
        for (int i = 1; i < codeElem.length; i++) {
          try {
            if (responseCode == Integer.valueOf(codeElem[i])) {
              if (codeElem[0].isEmpty()) {
                throw new ActionException(ActionException.Type.IgnoreSilently);
              }
              throw new ActionException(ActionException.Type.Information,
                  codeElem[0].replace("$filename", fileName)
                      .replace("$URL.file", url.getPath())
                      .replace("$URL", withoutQuery(url)));
            }
          } catch (NumberFormatException e) {
            LOGGER.log(Level.WARNING, ExceptionUtilities.getStackTraceBranchString(e));
          }
        }

      }
      // Reached when no entry lists the response code, including when handledCodes is empty.
      final String msg = "Error downloading " + withoutQuery(url) + ", ResponseCode = " + responseCode;
      LOGGER.severe(msg);
      throw new ActionException(msg);
    }
    final InputStream stream = connection.getInputStream();
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int data;
    // Reads one byte per call until end of stream; the stream is not wrapped or buffered here.
    while ((data = stream.read()) != -1) {
      baos.write(data);
    }
    return baos;
  }

  private String handleUpload(ActionContext actionContext, String resolvedFile) throws Exception {
    final Agent agent = actionContext.getAgent();
    final URL url = getUrl(actionContext);
    LOGGER.log(Level.INFO, "Upload: {0}, PFT: {1}, FT: {2}, Secure: {3}",
        new Object[]{!download, productFamilyType.toString(), fileType.toString(), secure});
    LOGGER.log(Level.INFO, "URL: {0}, resolvedFile: {1}", new Object[]{withoutQuery(url), resolvedFile});
    final IHttpConnection connection = HttpConnectionFactory.createHttpConnection(secure);
    connection.setUserName(getUserName(agent, url.getProtocol().toLowerCase()));
    connection.setPassword(getPassword(agent, url.getProtocol().toLowerCase()));
    HTTPMessage msg;
    // Only Bat54Rail uploads pass the extra "contents" argument to the connection's write.
    if (HttpCommandImplementation.ProductFamilyType.Bat54Rail == productFamilyType) {
      msg = connection.write(new File(resolvedFile), url, Locale.getDefault(), "contents");
    }
    else {
      msg = connection.write(new File(resolvedFile), url, Locale.getDefault());
    }
    // Kept as the error text when write returns no message; otherwise the response body, decoded
    // with the platform charset, replaces it.
    String returnMessage = "Error uploading " + resolvedFile + " to " + withoutQuery(url);
    if (msg != null) {
      returnMessage = new String(msg.getContentData());
    }

    // Success is judged from the device's response text, not from an HTTP status code.
    final Boolean ok = HTTPSUtilities.isResponseOk(returnMessage);
    if (!ok) {
      LOGGER.log(Level.SEVERE, "Upload: {0}, PFT: {1}, FT: {2}, Secure: {3}",
          new Object[]{download, productFamilyType.toString(), fileType.toString(), secure});
      LOGGER.log(Level.SEVERE, "URL: {0}, resolvedFile: {1}, returnMessage: {2}",
          new Object[]{withoutQuery(url), resolvedFile, returnMessage});
      // The raw response body becomes the error message, and execute strips its tags.
      return returnMessage;
    }
    return ok.toString();
  }

  /**
   * Renders the URL without its query part, for logs and error messages.
   */
  private static String withoutQuery(final URL url) {
    if (url == null) {
      return "null";
    }
    return url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort()) + url.getPath();
  }

  /**
   * Dispatches first on direction (the download flag), then on fileType, then on
   * productFamilyType. Any combination without a case leaves the URL null.
   */
  private URL getUrl(final ActionContext actionContext) throws Exception {
    final Agent agent = actionContext.getAgent();
    // Uses `secure` as execute left it, so protocol and port both follow the HTTPS probe for
    // Platform4/5.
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
              url = Platform5URLBuilder.buildDownloadPlatform5EventLogURL(protocol, agent.getIpAddr(), portNumber);
              break;
            // The Eagle and Level7 builders get no protocol argument, so they do not follow
            // `secure`.
            case Eagle:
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
              url = Platform5URLBuilder.buildDownloadPlatform5SupportInfoURL(protocol, agent.getIpAddr(), portNumber);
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
              url = Platform5URLBuilder.buildDownloadPlatform5SystemInfoURL(protocol, agent.getIpAddr(), portNumber);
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
              url = Platform5URLBuilder
                  .buildPlatform5DownloadURL(protocol, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.CONFIG,
                      Platform5URLBuilder.Location.RUNNING_CONFIG, null);
              break;
            case Eagle:
              url = URLBuilder.buildDownloadEagleConfigurationURL(agent, portNumber,
                  actionContext.resolveName("IP_ADDRESS") + ".cfg", "nv");
              break;
            case Bat54Rail:
              // `this` is passed so that resolveTokens can reach this command's members, such as
              // the public credential getters.
              url = Bat54RailURLBuilder.buildDownloadConfigurationURL(protocol, agent.getIpAddr(), portNumber,
                  Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password", actionContext, protocol, this));
              break;
            default:
              break;
          }
          break;

        case ConfigScript:
          switch (productFamilyType) {
            case Platform5:
              url = Platform5URLBuilder
                  .buildPlatform5DownloadURL(protocol, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.CONFIG_SCRIPT,
                      Platform5URLBuilder.Location.RUNNING_CONFIG, null);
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
              url = Platform5URLBuilder
                  .buildPlatform5DownloadURL(protocol, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.AUDIT_TRAIL);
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
              url = Platform5URLBuilder.buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.FIRMWARE, null, "");
              break;
            case Eagle:
              url = URLBuilder.buildUploadEagleUpdateURL(agent, portNumber);
              break;
            case Level7:
              url = URLBuilder.buildUploadLevel7UpdateURL(agent, portNumber);
              break;
            case Bat54Rail:
              url = Bat54RailURLBuilder.buildSoftwareUpdateURL(protocol, agent.getIpAddr(), portNumber,
                  Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password", actionContext, protocol, this));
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
              url = Platform5URLBuilder
                  .buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.CONFIG, Platform5URLBuilder.Location.NMV,
                      null);
              break;
            case Eagle:
              url = URLBuilder.buildUploadEagleConfigURL(agent, portNumber);
              break;
            case Bat54Rail:
              url = Bat54RailURLBuilder.buildUploadConfigurationURL(protocol, agent.getIpAddr(), portNumber,
                  Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password", actionContext, protocol, this));
              break;
            default:
              break;
          }
          break;

        case HttpsCertificate:
          switch (productFamilyType) {
            case Platform5:
              url = Platform5URLBuilder
                  .buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.HTTPS_CERT, Platform5URLBuilder.Location.NMV,
                      null);
              break;
            default:
              break;
          }
          break;

        case SSHKey:
          switch (productFamilyType) {
            case Platform5:
              url = Platform5URLBuilder
                  .buildPlatform5UploadURL(protocol, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.SSH_KEY, Platform5URLBuilder.Location.NMV,
                      null);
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
   * Returns web credentials for "http"/"https", CLI credentials for "cli", and the generic SNMP
   * username for any other protocol. For these three families the agent's SNMP config must be a
   * DeviceCredentialsEntry whenever the protocol is http, https or cli, or the cast fails. Every
   * other family gets null.
   */
  public String getUserName(final Agent agent, final String protocol) {
    switch (productFamilyType) {
      case Platform4:
      case Platform5:
      case Bat54Rail:
        switch (protocol) {
          case "http":
          case "https":
            return ((DeviceCredentialsEntry)agent.getSnmpConfig()).getWebUserName();
          case "cli":
            return ((DeviceCredentialsEntry)agent.getSnmpConfig()).getCliUserName();
          default:
            return agent.getSnmpConfig().getUsername();
        }
      default:
        return null;
    }
  }

  /**
   * Mirrors getUserName case by case, so the username and password always come from the same
   * credential set.
   */
  public String getPassword(final Agent agent, final String protocol) {
    switch (productFamilyType) {
      case Platform4:
      case Platform5:
      case Bat54Rail:
        switch (protocol) {
          case "http":
          case "https":
            return ((DeviceCredentialsEntry)agent.getSnmpConfig()).getWebPassword();
          case "cli":
            return ((DeviceCredentialsEntry)agent.getSnmpConfig()).getCliPassword();
          default:
            return agent.getSnmpConfig().getAuthenticationPassword();
        }
      default:
        return null;
    }
  }

  /**
   * Falls back to the protocol's standard port when the configured string gives 0 or resolving it
   * throws. The failure is only logged here, so a bad port setting never fails the action.
   */
  private int getHttpPortNumber(final ActionContext actionContext, final boolean https)
      throws ActionException {
    try {
      final int port = getPortNumber(https ? httpsPortNumber : httpPortNumber, actionContext);
      if (port != 0) {
        return port;
      }
    } catch (ActionException e) {
      LOGGER.log(Level.SEVERE, "exception: {0}", e);
    }

    return https ? HTTPConstants.Protocol.HTTPS.getStandardPort() : HTTPConstants.Protocol.HTTP.getStandardPort();
  }

  /**
   * Returns 0 to mean "unset". A numeric string is used directly, and a string starting with "$"
   * is looked up by the rest of its name. For example, "$HTTPS_PORT" calls
   * resolveName("HTTPS_PORT"); "8443" gives 8443, while a null or non-numeric result stays 0.
   */
  private int getPortNumber(final String portString, final ActionContext actionContext) throws ActionException {
    int port = 0;
    if (!portString.isEmpty()) {
      final int httpPort = ConversionUtils.convertToInt(portString, 0);
      // A literal "0" cannot be told apart from a conversion failure, so it also falls through to
      // variable lookup and ends as 0.
      if (httpPort != 0) {
        port = httpPort;
      } else {
        if (portString.startsWith("$")) {
          final String portNumberStr = actionContext.resolveName(portString.substring(1));
          if (portNumberStr != null) {
            final int httpPort1 = ConversionUtils.convertToInt(portNumberStr, 0);
            if (httpPort1 != 0) {
              port = httpPort1;
            }
          }
        }
      }
    }
    return port;
  }
}
