/*
 * Runs one HTTP file transfer against a managed device, either downloading into a local path or
 * uploading a local file. For Platform4 and Platform5, execute first probes HTTPS support and
 * overwrites the secure flag. getUrl, the port lookup and handleUpload all read that flag, so the
 * probe must come before the URL is built. getUrl picks the device URL from the download flag, the
 * file type and the product family, and credentials come from the agent's SNMP configuration by
 * URL scheme. Both paths return the string "true" or an error text, which execute turns into the
 * context's success flag and ERROR_MESSAGE.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.model.types.HttpCommand2;
import com.renvaza.network.http.HTTPConstants;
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

public class HttpCommand implements IExecutable  {
	private static final Logger LOGGER = Logger.getLogger(HttpCommand.class.getName());

	/**
	 * Selects the direction: true fetches from the device into file, false sends file to the
	 * device.
	 */
	private final boolean download;
	/**
	 * Local path that may contain dictionary variables; it is resolved on each execute.
	 */
	private final String file;
	/**
	 * Not final: for Platform4 and Platform5, execute overwrites it with the result of the HTTPS
	 * probe.
	 */
	private boolean secure;
	private final boolean post;
	/**
	 * Both ports are strings holding either a number or a $-prefixed variable name; see
	 * getPortNumber.
	 */
	private final String httpPortNumber;
	private final String httpsPortNumber;
	/**
	 * Not final: handleDownload replaces it with its variable-resolved form, so later runs see the
	 * resolved text.
	 */
	private String fileName;
	private final HttpCommand2.ProductFamilyType productFamilyType;
	private final HttpCommand2.FileType fileType;
	/**
	 * Semicolon-separated entries of the form message,code,code..., consulted when a download
	 * response is not 200.
	 */
	private final String handledCodes;
	
	public HttpCommand(
			final boolean download,
			final String file,
			final boolean secure,
			final boolean post,
			final String httpPortNumber,
			final String httpsPortNumber,
			final String fileName,
			final HttpCommand2.ProductFamilyType productFamilyType,
			final HttpCommand2.FileType fileType,
			final String handledCodes
			)    {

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
	public void execute(final ActionContext context) throws ActionException    {
		try {
			switch(this.productFamilyType){
				case Platform4 :
				case Platform5 :
					// The probe always uses the HTTPS port, even when the outcome is plain HTTP.
					this.secure = HTTPSUtilities.supportsHttps(context.getAgent().getInetAddress(), this.getHttpPortNumber(context, true));
					break;
				case Eagle :
				case Level7 :
				default:
					break;
			}
			final String resolvedFile = context.getDictionary().replaceVariables(this.file);

			final String result = this.download ?
					this.handleDownload(context, resolvedFile) :
					this.handleUpload(context, resolvedFile);

					// Only the text "true" (case ignored) counts as success. Any other result is
					// an error text whose letter-only tags are stripped, so "<b>Error</b>" becomes
					// "Error".
					final boolean parseBoolean = Boolean.parseBoolean(result);
					if(!parseBoolean) {
						context.getDictionary()
						.put("ERROR_MESSAGE", result.replaceAll("</?\\p{Alpha}*>", ""));
					}
					context.setSuccessful(parseBoolean);
		} catch(final Exception e) {
			LOGGER.log(Level.SEVERE, "exception: {0}", e);
			// Other exceptions are wrapped. An IgnoreSilently action exception is swallowed and
			// leaves the context's success flag untouched; any other action exception is rethrown.
			if(!ActionException.class.isInstance(e)) {
				throw new ActionException(e);
			}
			final ActionException actionException = ActionException.class.cast(e);
			if (actionException.getType() == ActionException.Type.IgnoreSilently) {
				// do not set context.setSuccessful(false);
			} else {
				throw actionException;
			}
		}
	}

	private String handleDownload(final ActionContext context, final String resolvedFile)
			throws Exception{
		final Agent agent = context.getAgent();
		// Resolved before getUrl because the Platform4 config URL and the handledCodes messages
		// both use the file name.
		this.fileName = context.getDictionary().replaceVariables(this.fileName);
		final URL url = this.getUrl(context);
		LOGGER.log(Level.INFO, "Download: {0}, PFT: {1}, FT: {2}, Secure: {3}",
				new Object[]{this.download, this.productFamilyType.toString(), this.fileType.toString(), this.secure});
		LOGGER.log(Level.INFO, "Download-URL: {0}", withoutQuery(url));
		// The whole body is held in memory before it is written to resolvedFile.
		final ByteArrayOutputStream dataAsByteArray = this.getDataAsByteArray(url, agent);
		final Boolean success = CommandUtils.saveToFile(dataAsByteArray.toByteArray(), resolvedFile);
		if(!success) {
			final String errorMessage =  "Error writing to file: " + resolvedFile;
			LOGGER.log(
					Level.SEVERE,
					errorMessage);
			return errorMessage;
		}
		return success.toString();
	}

	public ByteArrayOutputStream getDataAsByteArray(final URL url, final Agent agent) throws ActionException, IOException, ProtocolException, RuntimeException
	{
		// Credentials are chosen by the lowercased URL scheme, so http and https both give the web
		// user. url comes from getUrl, which returns null for combinations it does not map.
		final HttpURLConnection httpUrlConnection = (HttpURLConnection) HTTPSUtilities.openConnection(url
				, this.getUserName(agent, url.getProtocol().toLowerCase())
				, this.getPassword(agent, url.getProtocol().toLowerCase()));
		// Without post, the connection keeps its default GET method.
		if(this.post) {
			httpUrlConnection.setRequestMethod("POST");
		}
		httpUrlConnection.setUseCaches(false);

		final int responseCode = httpUrlConnection.getResponseCode();

		// Process the response
		//   Throw exception if not ok
		if(200 != responseCode){
			//Evaluating handledCodes
			final String[] codeEntrys = this.handledCodes.split(";");
			// Example: handledCodes "Missing $filename,404,410;,403" turns 404 or 410 into an
			// Information exception carrying the filled-in message. It turns 403 into
			// IgnoreSilently because that entry's message part is empty. An empty handledCodes
			// matches nothing.
			for (final String codeEntry : codeEntrys) {
				final String[] codes = codeEntry.split(",");
				// Index 0 holds the message, so the codes start at index 1.
				for (int i = 1; i < codes.length; ++i) {
					try {
						// The thrown ActionException is not a NumberFormatException, so it leaves
						// this try and the method.
						if(responseCode == Integer.valueOf(codes[i])) {
							if(codes[0].isEmpty()) {
								throw new ActionException(ActionException.Type.IgnoreSilently);
							}else {
								// $URL.file is replaced before $URL; the other order would turn
								// $URL.file into the URL followed by ".file".
								throw new ActionException(ActionException.Type.Information, codes[0].replace("$filename", this.fileName).replace("$URL.file", url.getPath()).replace("$URL", withoutQuery(url)));
							}
						}
					}catch(final NumberFormatException e) {
						// entries that are not numbers are logged and skipped
						LOGGER.log(Level.WARNING, ExceptionUtilities.getStackTraceBranchString(e));
					}
				}
			}
			// Reached only when no handled code matched the response.
			final String errorMessage = "Error downloading " + withoutQuery(url) + ", ResponseCode = " + responseCode;
			LOGGER.severe(errorMessage);
			throw new ActionException(errorMessage);
		}

		final InputStream inpStream = httpUrlConnection.getInputStream();
		int datas;
		final ByteArrayOutputStream result = new ByteArrayOutputStream();
		// Reads one byte per call until the end of the stream.
		while((datas = inpStream.read()) != -1)    {
			result.write(datas);
		}
		return result;
	}

	private String handleUpload(final ActionContext context, final String resolvedFile) throws Exception{
		final Agent agent = context.getAgent();
		final URL url = this.getUrl(context);
		LOGGER.log(Level.INFO, "Upload: {0}, PFT: {1}, FT: {2}, Secure: {3}",
				new Object[]{!this.download, this.productFamilyType.toString(), this.fileType.toString(), this.secure});
		LOGGER.log(Level.INFO, "URL: {0}, resolvedFile: {1}", new Object[]{withoutQuery(url), resolvedFile});

		// The connection type follows the secure flag, which execute may have set from the HTTPS
		// probe.
		final IHttpConnection httpConnection = HttpConnectionFactory.createHttpConnection(this.secure);

		httpConnection.setUserName(this.getUserName(agent, url.getProtocol().toLowerCase()));
		httpConnection.setPassword(this.getPassword(agent, url.getProtocol().toLowerCase()));

		String returnMessage;
		// Bat54Rail uploads pass an extra "contents" argument to write; the other families use the
		// three-argument form.
		if (HttpCommand2.ProductFamilyType.Bat54Rail == this.productFamilyType) {
			returnMessage = new String(httpConnection.write(new File(resolvedFile), url, Locale.getDefault(), "contents").getContentData());
		} else {
			returnMessage = new String(httpConnection.write(new File(resolvedFile), url, Locale.getDefault()).getContentData());
		}

		// The body text decides success. On failure the body is returned, so execute stores it,
		// tags stripped, as ERROR_MESSAGE.
		final Boolean returnvalue = HTTPSUtilities.isResponseOk(returnMessage);
		if(!returnvalue) {
			LOGGER.log(Level.SEVERE, "Upload: {0}, PFT: {1}, FT: {2}, Secure: {3}",
					new Object[]{this.download, this.productFamilyType.toString(), this.fileType.toString(), this.secure});
			LOGGER.log(Level.SEVERE, "URL: {0}, resolvedFile: {1}, returnMessage: {2}",
					new Object[]{withoutQuery(url), resolvedFile, returnMessage});
			return returnMessage;
		}
		return returnvalue.toString();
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
	 * Maps the download flag, the file type and the product family to a builder call; any
	 * combination without a case leaves url null.
	 */
	private URL getUrl(final ActionContext context) throws Exception {
		final Agent agent = context.getAgent();
		final String httpURLType = HTTPSUtilities.getHttpsOrHttpProtocol(this.secure);
		// The port follows the current secure flag, so that flag must be settled before this call.
		int portNumber = this.getHttpPortNumber(context, this.secure);
		URL url = null;

		if(this.download){
			switch(this.fileType){
			case EventLog : {
				switch(this.productFamilyType){
				case Platform4 : {
					url = URLBuilder.buildDownloadPlatform4EventLogURL(httpURLType, agent, portNumber);
					break;
				}
				case Platform5 : {
					url = Platform5URLBuilder.buildDownloadPlatform5EventLogURL(httpURLType, agent.getIpAddr(), portNumber);
					break;
				}
				case Eagle : {
					// The Eagle and Level7 builders take no protocol argument.
					url = URLBuilder.buildDownloadEagleEventLogURL(agent, portNumber);
					break;
				}
				case Level7: {
					url = URLBuilder.buildDownloadLevel7EventLogURL(agent, portNumber);
					break;
				}
				case Bat54Rail:
				default : {
					break;
				}
				}
				break;
			}
			case SystemInfo : {
				switch(this.productFamilyType){
				case Platform4 : {
					url = URLBuilder.buildDownloadPlatform4SystemInfoURL(httpURLType, agent, portNumber);
					break;
				}
				case Platform5 : {
					url = Platform5URLBuilder.buildDownloadPlatform5SystemInfoURL(httpURLType, agent.getIpAddr(), portNumber);
					break;
				}
				case Eagle : {
					url = URLBuilder.buildDownloadEagleSystemInfoURL(agent, portNumber);
					break;
				}
				case Level7: {
					url = URLBuilder.buildDownloadLevel7SystemInfoURL(agent, portNumber);
					break;
				}
				case Bat54Rail:
				default : {
					break;
				}
				}
				break;
			}
			case Config : {
				switch(this.productFamilyType){
				case Platform4 : {
					url = URLBuilder.buildDownloadPlatform4ConfigURL(httpURLType, this.fileName, agent, portNumber);
					break;
				}
				case Platform5 : {
					url = Platform5URLBuilder.buildPlatform5DownloadURL(httpURLType, agent.getIpAddr(),
							portNumber, Platform5URLBuilder.FileType.CONFIG, Platform5URLBuilder.Location.RUNNING_CONFIG, null);
					break;
				}
				case Eagle : {
					// The Eagle config file name is the context's IP_ADDRESS value plus ".cfg".
					url = URLBuilder.buildDownloadEagleConfigurationURL(agent, portNumber, context.resolveName("IP_ADDRESS") + ".cfg", "nv");
					break;
				}
				case Bat54Rail : {
					// Bat54Rail URLs carry a login query whose $LoginName and $Password tokens are
					// filled by resolveTokens, given the context, the protocol and this command.
					url = Bat54RailURLBuilder.buildDownloadConfigurationURL(httpURLType, agent.getIpAddr(), portNumber,
							Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password", context, httpURLType, this));
					break;
				}
				case Level7: {
					break;
				}
				default : {
					break;
				}
				}
				break;
			}
			case ConfigScript : {
				switch (this.productFamilyType) {
					case Platform5 :{
						url = Platform5URLBuilder.buildPlatform5DownloadURL(httpURLType, agent.getIpAddr(),
								portNumber, Platform5URLBuilder.FileType.CONFIG_SCRIPT, Platform5URLBuilder.Location.RUNNING_CONFIG, null);
						break;
					}
				case Bat54Rail:
				case Eagle:
				case Level7:
				case Platform4:
				default:
					break;
				}
				break;
			}
			case Dump : {
				switch(this.productFamilyType){
				case Platform4 : {
					url = URLBuilder.buildDownloadPlatform4ScrambledMessageLogURL(httpURLType, agent, portNumber);
					break;
				}
				case Eagle:
				case Level7:
				case Bat54Rail:
				case Platform5:
				default : {
					break;
				}
				}
				break;
			}
			case ExceptionLog : {
				switch(this.productFamilyType){
				case Platform4: {
					url = URLBuilder.buildDownloadPlatform4ExceptionLogURL(httpURLType, agent, portNumber);
					break;
				}
				case Eagle:
				case Level7:
				case Bat54Rail:
				case Platform5:
				default: {
					break;
				}
				}
				break;
			}
			case AuditTrail : {
				switch (this.productFamilyType) {
					case Platform5 :{
						url = Platform5URLBuilder.buildPlatform5DownloadURL(httpURLType, agent.getIpAddr(), portNumber, Platform5URLBuilder.FileType.AUDIT_TRAIL);
						break;
					}
					default:
						break;
				}
				break;
			}
			case Firmware :
			case SSHKey :
			case HttpsCertificate :
			default : {
				// no downloads for these filetypes
				break;
			}
			}
		}else{
			switch(this.fileType){
			case Firmware : {
				switch(this.productFamilyType){
				case Platform4 : {
					url = URLBuilder.buildUploadPlatform4UpdateURL(httpURLType, agent, portNumber);
					break;
				}
				case Platform5 : {
					url = Platform5URLBuilder.buildPlatform5UploadURL(httpURLType, agent.getIpAddr(),
							portNumber, Platform5URLBuilder.FileType.FIRMWARE, null, "");
					break;
				}
				case Eagle : {
					url = URLBuilder.buildUploadEagleUpdateURL(agent, portNumber);
					break;
				}
				case Level7: {
					url = URLBuilder.buildUploadLevel7UpdateURL(agent, portNumber);
					break;
				}
				case Bat54Rail:{
					url = Bat54RailURLBuilder.buildSoftwareUpdateURL(httpURLType, agent.getIpAddr(), portNumber,
							Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password", context, httpURLType, this));

					break;
				}
				default : {
					break;
				}
				}
				break;
			}
			case Config : {
				switch(this.productFamilyType){
				case Platform4 : {
					url = URLBuilder.buildUploadPlatform4ConfigURL(httpURLType, agent, portNumber);
					break;
				}
				case Platform5 : {
					url = Platform5URLBuilder.buildPlatform5UploadURL(httpURLType, agent.getIpAddr(),
							portNumber, Platform5URLBuilder.FileType.CONFIG, Platform5URLBuilder.Location.NMV, null);
					break;
				}
				case Eagle : {
					url = URLBuilder.buildUploadEagleConfigURL(agent, portNumber);
					break;
				}
				case Bat54Rail : {
					url = Bat54RailURLBuilder.buildUploadConfigurationURL(httpURLType, agent.getIpAddr(), portNumber,
							Bat54RailURLBuilder.resolveTokens("loginname=$LoginName&passwort=$Password", context, httpURLType, this));
					break;
				}
				case Level7: {
					break;
				}
				default : {
					break;
				}
				}
				break;
			}
			case HttpsCertificate : {
				switch (this.productFamilyType) {
				case Platform5 : {
					url = Platform5URLBuilder.buildPlatform5UploadURL(httpURLType, agent.getIpAddr(), portNumber,
							Platform5URLBuilder.FileType.HTTPS_CERT, Platform5URLBuilder.Location.NMV, null);
					break;
				}
				case Platform4:
				case Eagle:
				case Level7:
				case Bat54Rail:
				default : {
					break;
				}				
				}
				break;
			}
			case SSHKey : {
				switch (this.productFamilyType) {
					case Platform5 : {
						url = Platform5URLBuilder.buildPlatform5UploadURL(httpURLType, agent.getIpAddr(),
								portNumber, Platform5URLBuilder.FileType.SSH_KEY, Platform5URLBuilder.Location.NMV, null);
						break;
					}
					case Platform4:
					case Eagle:
					case Level7:
					case Bat54Rail:
					default : {
						break;
					}				
				}
				break;
			}
			case AuditTrail:  
			case ConfigScript:
			case Dump:
			case EventLog:
			case ExceptionLog:
			case SystemInfo:
			default : {
				// no uploads for these filetypes
				break;
			}
			}
		}

		return url;
	}

	/**
	 * For Bat54Rail, Platform4 and Platform5, the SNMP config is cast to DeviceCredentialsEntry.
	 * The scheme cli gives the CLI user, http and https give the web user, and any other scheme
	 * gives the generic SNMP user name. Other families get null. The scheme must be lowercase to
	 * match.
	 */
	public String getUserName(final Agent agent, final String scheme)
	{
		switch(this.productFamilyType) {
		case Bat54Rail:
		case Platform4:
		case Platform5:
			switch(scheme) {
			case "cli":
				 return ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliUserName();
			case "http":
			case "https":
				 return ((DeviceCredentialsEntry) agent.getSnmpConfig()).getWebUserName();
		default:
			return agent.getSnmpConfig().getUsername();
			}
		default:
			return null;
		}
	}

	/**
	 * Mirrors getUserName case for case and returns the matching password, with the SNMP
	 * authentication password for other schemes.
	 */
	public String getPassword(final Agent agent, final String scheme) {
		switch(this.productFamilyType) {
		case Bat54Rail:
		case Platform4:
		case Platform5:
			switch(scheme) {
			case "cli":
				return ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliPassword();
			case "http":
			case "https":
				return ((DeviceCredentialsEntry) agent.getSnmpConfig()).getWebPassword();
		default:
			return agent.getSnmpConfig().getAuthenticationPassword();
			}
		default:
			return null;
		}

	}
	/**
	 * Returns the configured port when it resolves to a nonzero value, otherwise the protocol's
	 * standard port. An ActionException from the lookup is logged and also falls back to the
	 * standard port.
	 */
	private int getHttpPortNumber(final ActionContext context, final boolean useHttps) throws ActionException {
		try {
			final int portNumber = this.getPortNumber(useHttps ? this.httpsPortNumber : this.httpPortNumber, context);
			if(0 != portNumber) {
				return portNumber;
			}
		} catch (final ActionException e) {
			LOGGER.log(Level.SEVERE, "exception: {0}", e);
		}

		return useHttps ?
				HTTPConstants.Protocol.HTTPS.getStandardPort() :
					HTTPConstants.Protocol.HTTP.getStandardPort();
	}

	/**
	 * Accepts a literal such as "8080", or "$NAME" whose value from context.resolveName is
	 * converted; "$WEB_PORT" resolving to "8443" gives 8443. Empty text, text converting to 0, or
	 * an unresolved name all give 0, meaning unset.
	 */
	private int getPortNumber(final String httpPortNumber2, final ActionContext context) throws ActionException {
		int portNumber = 0;
		if(!httpPortNumber2.isEmpty()) {
			final int val = ConversionUtils.convertToInt(httpPortNumber2, 0);
			if(0 != val) {
				portNumber = val;
			}else{
				// The $ form is tried only when the literal conversion gave 0.
				if(httpPortNumber2.startsWith("$")) {
					final String resolvedName = context.resolveName(httpPortNumber2.substring(1));
					if(null != resolvedName){
						final int val2 = ConversionUtils.convertToInt(resolvedName, 0);
						if(0 != val2) {
							portNumber = val2;
						}
					}
				}
			}
		}

		return portNumber;
	}

}
