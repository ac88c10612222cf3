package com.renvaza.ihivision.service.http;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.handler.NoSuchHandlerException;
import com.renvaza.htmlgui.util.HttpUtils;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.HttpStatus;

/**
 * The content handler framework handles the request first. Only if it declines is a static file
 * from baseDir served, and only the default document or favicon.
 */
public class IHVHandler extends HttpHandler {
	
	/**
	 * The file name is the property value plus ".html", for example "abc" gives "abc.html".
	 */
	private static final String DEFAULT_DOCUMENT = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER") + ".html";
	/**
	 * A file is served only if its canonical path ends with one of these names.
	 */
	private static final String[] ALLOWED_FILES = new String[] {DEFAULT_DOCUMENT, "favicon.ico"};
	private static final Logger LOGGER = LogHelper.getMyLogger(IHVHandler.class.getPackage().getName());
	
	private final String baseDir;
	private ContentHandlerFactory contentHandlerFactory;
	
	public IHVHandler(String baseDir, boolean https) {
		this.baseDir = baseDir;
	}
	
	public void setContentHandlerFactory(ContentHandlerFactory contentHandlerFactory) {
		this.contentHandlerFactory = contentHandlerFactory;
	}
	
	@SuppressWarnings("resource")
	@Override
	public void service(Request request, Response httpResponse) throws Exception {
		boolean needsAuth = contentHandlerFactory.requiresAuthentication(request);
		if(needsAuth)
		{
			Object attr = request.getAttribute("isAuthenticatedByServer");
			//If isAuthenticatedByServer is null, then authentication is not needed, and the session cookie logic is fully active.
			//If Boolean is needed and it is false, then the filter will already have sent the needed response and we can directly leave this method.
			if(attr != null && !((Boolean)attr).booleanValue())
			{
				return;
			}
		}
		else
		{
			// Requests that need no authentication get status 200 set before any handling.
			Response response = request.getResponse();
			response.setStatus(HttpStatus.OK_200);
		}
		
		String path = request.getRequestURI();
		if( path.equals("/") )
		{
			path = DEFAULT_DOCUMENT;
		}
		
		
		//Process request through handler framework
		try
		{
			// A true result means the framework has already written the response, so nothing more
			// may be sent.
			if(contentHandlerFactory.processRequest(request) == true)
			{
				return;
			}
		}
		catch(NoSuchHandlerException ex)
		{
			//Content has not been handled by the content handler framework
		}
		catch(Exception ex)
		{
			// Any other failure in the framework ends the request with a 500.
			LOGGER.log(Level.WARNING, ex.toString(), ex);
			HttpUtils.sendError(request.getResponse(), 500, "Internal Error", null);
			return;
		}

		
		// determine the file in the base dir
		File f = new File(baseDir, path);
		LOGGER.log(Level.FINE, "Http request for {0} translates to path {1}", new Object[] {path, f.getCanonicalPath()});
		
		// Existence is checked before the serving rule, so a missing file gets a 404 even if it
		// would be forbidden.
		if (!f.exists()) {
			HttpUtils.sendError(request.getResponse(), 404, "Not Found", f);
			return;
		}
		
		// check, if the file is served by the IHV
		if (!servingAllowed(f)) {
			// file is not served by the IHV -> forbidden!
			HttpUtils.sendError(request.getResponse(), 403, "Forbidden", f);
			return;
		}

		// from here on the file will be sent to the client
		// so first check, if this is necessary
		// when the client has a cached copy of the file which is up-to-date
		// we only send a "not modified" code
		if (HttpUtils.isCacheable(f)) {
			try {
				// A missing header or an unparseable date throws, and the full file is then sent.
				String modDate = request.getHeader("If-modified-since");
				@SuppressWarnings("deprecation")
				Date md = HttpUtils.HTTP_DATE_FORMAT.parse(modDate);
				Date fd = new Date(f.lastModified() / 1000 * 1000);
				// Equal timestamps count as unmodified, so a 304 is sent unless the file is newer
				// than the client's date.
				if (!fd.after(md)) {
					// the file has not been modified since
					// we only send a 304 - not modified
					HttpUtils.sendError(request.getResponse(), 304, "Not Modified", f);
					return;
				}
			} catch (Exception e) {
				// no 'if' date or no 'modified since'
				// or date unparseable
				// we just continue the normal way
			}
		}
		
		LOGGER.log(Level.FINE, "Sending file: {0}", f.getCanonicalPath());
		httpResponse.addHeader("Content-type", HttpUtils.guessContentType(f));
		httpResponse.addHeader("Last-modified", HttpUtils.getFileDate(f));
		httpResponse.addHeader("Cache-control", "public, max-age=3600, must-revalidate");
		httpResponse.addHeader("Content-Security-Policy", "frame-ancestors 'none'");
		// The whole file is read into memory. The int cast assumes files shorter than 2^31 bytes.
		int len = (int) f.length();
		
		try (DataInputStream in = new DataInputStream(new FileInputStream(f));)
		{
			byte[] buf = new byte[len];
			// readFully throws EOFException if the file shrank after its length was taken.
			in.readFully(buf);
			len = buf.length;
			LOGGER.log(Level.FINE, "Document length: {0}", len);

			try (OutputStream os = httpResponse.getOutputStream())
			{
				os.write(buf);
			}
		}
	}
	
	/***
	 * Check, whether this file should be served by the IHV or not
	 */
	private boolean servingAllowed(File f) throws IOException {
		// Only files directly inside baseDir pass this check; files in subdirectories are refused.
		File baseDirFile = new File(baseDir);
		// is the file in the base dir?
		if (!f.getParentFile().equals(baseDirFile))
			return false;
		
		String canonPath = f.getCanonicalPath();
		for (String s : ALLOWED_FILES) {
			if (canonPath.endsWith(s))
				return true;
		}
		return false;
	}

}
