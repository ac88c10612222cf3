/*
 * Downloads an HTML page that embeds an applet and parses it with Swing's HTML parser. The parse
 * pulls out the applet tag's code, codebase and archive attributes and name/value parameters, then
 * resolves the jar URLs needed to start it. Each constructor calls download, which fetches the
 * text with getFile, parses it through an AppletDocument reader, then runs any collected script
 * through evaluateScript. Script output gathered in the static Document.content is reparsed by
 * ObjectDocument, which hands text starting with <APPLET to a fresh AppletDocument, so both passes
 * fill the same instance fields and appletStub. The start jar's manifest Class-Path then names the
 * main jar.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.common.utils.security.TLSContext;
import com.renvaza.network.http.HTTPSUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleBindings;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTML.Attribute;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class AppletInspector {
	public X509Certificate[] certs;
	public String authType;
	private String code;
	private String title;
	private String script = "";
	private String codebase;
	private String archive;
	private String width;
	private String height;
	private AppletStarterStub appletStub = new AppletStarterStub();
	private URL startJar;
	private URL mainJar;
	private String mainJarFileName;
	private String domain;
	/**
	 * Logs under AppletManager's class name, so this class's messages follow that logger's level
	 * and handlers.
	 */
	private static final Logger LOGGER = Logger.getLogger(AppletManager.class.getName());

	/**
	 * Passes a connect timeout of 0, which URLConnection treats as no timeout.
	 */
	public AppletInspector(URL url) throws Exception {
		domain = url.getHost();
		download(url, 0);
	}
	/**
	 * waitLimit becomes the connect timeout in milliseconds; all fetching and parsing finish
	 * inside the constructor, so the getters are filled when it returns.
	 */
	public AppletInspector(URL url, int waitLimit) throws Exception {
		domain = url.getHost();
		download(url, waitLimit);
	}

	/**
	 * Reads the whole response body into one string. For https it installs TrustfulManager and a
	 * hostname verifier that accepts every name. It also turns off redirects through the static
	 * HttpsURLConnection setting, which applies to later connections as well.
	 */
	private String getFile(URL url, int waitLimit) throws Exception {
		URLConnection  urlConnection = null ;
		if (url.getProtocol().equals("https")) {
			SSLContext tlsContext = TLSContext.getSSLContext() ;
			tlsContext.init(null, new TrustManager[] { new TrustfulManager() }, new SecureRandom());
			HttpsURLConnection.setFollowRedirects(false);
			HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
			httpsConnection.setSSLSocketFactory(tlsContext.getSocketFactory() );
			httpsConnection.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return true;
				} });
			urlConnection = httpsConnection;
		} else {
			urlConnection = url.openConnection();
		}

		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(false);
		urlConnection.setUseCaches(false);
		urlConnection.setDefaultUseCaches(false);
		urlConnection.setConnectTimeout(waitLimit);
		urlConnection.connect();

		InputStream is = urlConnection.getInputStream();
		StringBuilder builder = new StringBuilder();
		int size = urlConnection.getContentLength();
		// With Content-Length unknown (-1), bytes are read one at a time until end of stream, and
		// each byte becomes one char, so a multibyte character turns into several chars.
		if (size == -1) {
			int c;
			while ((c = is.read()) != -1) {
				builder.append((char) c);
			    }
			} else {
			// With a known length, read is called until the buffer is full or the stream ends
			// early. If 100 bytes are announced but only 60 arrive, only those 60 are kept.
			int read = 0;
			byte[] bytes = new byte[size];
			do {
				int readBytes = is.read(bytes, read, size - read);
				if (readBytes == -1) {
					break;
				}
				read += readBytes;
			} while (read < size);
			// Unlike the byte-by-byte branch above, this decodes with the platform default
			// charset.
			builder.append(new String(bytes, 0, read));
		}

		if (is != null) {
			is.close();
		}
		if (urlConnection instanceof HttpURLConnection) {
			((HttpURLConnection) urlConnection).disconnect();
		}
		return builder.toString();
	}

	/**
	 * Parses script-generated markup only for the side effects of ObjectDocument's reader; the
	 * document itself is discarded.
	 */
	private void interpreteEmbedDocument(Reader reader) throws IOException {
		try {
			HTMLEditorKit objectImporter = new HTMLEditorKit();
			objectImporter.read(reader, new ObjectDocument(), 0);
		} catch (BadLocationException e) {
			throw new RuntimeException(e);
		}
	}
/**
 * The page must be parsed and the script evaluated before the jar URLs are built, because both
 * passes may set codebase, archive and code.
 */
private void download(URL url, int waitLimit) throws Exception {
	try {
		try (StringReader reader = new StringReader(getFile(url, waitLimit))) {
			AppletDocument doc = new AppletDocument();
			doc.putProperty("IgnoreCharsetDirective", new Boolean(true));
			HTMLEditorKit e = new HTMLEditorKit();
			e.read(reader, doc, 0);
		}
	} catch (BadLocationException e) {
		throw new RuntimeException(e);
	}

	evaluateScript();
	try {
		// When codebase plus archive is not an absolute URL, new URL throws, and the fallback puts
		// that text on the page's protocol, host and port (-1 meaning the protocol default).
		startJar = new URL(codebase + "/" + getArchive());
	} catch (MalformedURLException e) {
		startJar = new URL(url.getProtocol(), url.getHost(), url.getPort(), codebase + "/" + getArchive());
	}
	// The start jar is opened with verification on, only to read its manifest; the Class-Path
	// value is taken as the main jar's file name.
	JarInputStream jarStream = new JarInputStream(HTTPSUtilities.openConnection(getStartJar()).getInputStream(), true);

	mainJarFileName = jarStream.getManifest().getMainAttributes().getValue("Class-Path");
	if (jarStream != null) {
		jarStream.close();
	}

	try {
		mainJar = new URL(codebase + "/" + getMainJarFileName());
	} catch (MalformedURLException e) {
		mainJar = new URL(url.getProtocol(), url.getHost(), url.getPort(), codebase + "/" + getMainJarFileName());
	}
	// Cuts code at the first ".class", so "pkg.Main.class" becomes "pkg.Main". This needs an
	// applet tag with a code attribute to have been parsed.
	int i = code.indexOf(".class");
	if (i != -1) {
		code = code.substring(0, i);
	}
	// Both the code base and the document base of the stub are the page URL itself.
	appletStub.setCodeBase(url);
	appletStub.setDocumentBase(url);
}
	public String getArchive() {
		return archive;
	}

	public String getTitle() {
		return title;
	}

	public URL getStartJar() {
		return startJar;
	}

	public URL getMainJar() {
		return mainJar;
	}

	public String getMainJarFileName() {
		return mainJarFileName;
	}

	public String getCode() {
		return code;
	}

	public AppletStarterStub getAppletStub() {
		return appletStub;
	}

	@Override
	public String toString() {
		return "Code: " + code;
	}
	/**
	 * Runs the script text from script tags in a JavaScript engine with global bindings navigator,
	 * window, document and domain. Calls to document.writeln append to Document.content, and that
	 * text is then parsed for parameters and applet markup. Document.content is static, so text
	 * builds up across every instance in the JVM. Exceptions from eval and the reparse are
	 * printed, not rethrown.
	 */
	private void evaluateScript() {
	    if (!script.isEmpty()) {
			ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");
			Map<String, Object> scriptConnectors = new HashMap<String, Object>();
			scriptConnectors.put("navigator", new Navigator());
			scriptConnectors.put("window", new Window());
			scriptConnectors.put("document", new Document());
			scriptConnectors.put("domain", domain);
			engine.setBindings(new SimpleBindings(scriptConnectors), ScriptContext.GLOBAL_SCOPE);
			try {
				engine.eval(script);
				interpreteEmbedDocument(new StringReader(Document.content.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * HTML document whose reader, as a side effect of parsing, writes title, script and applet
	 * attributes into the enclosing inspector's fields.
	 */
	private class AppletDocument extends HTMLDocument {
		private AppletDocument() {
			super(new StyleSheet());
			putProperty("IgnoreCharsetDirective", new Boolean(true));
		}

		@Override
		public HTMLEditorKit.ParserCallback getReader(int pos) {
			return new HTMLReader(pos) {

				// Flags set by the matching start tag and cleared by its end tag, so text and
				// comment callbacks know which element they are inside.
				boolean inTitle = false;
				boolean inScript = false;

				@Override
				public void handleSimpleTag(Tag t, MutableAttributeSet a, int pos) {
					// A name/value pair on any simple tag, not only param, is added as an applet
					// parameter.
					super.handleStartTag(t, a, pos);
					// extract parameters for applet
					Object key =  a.getAttribute(HTML.Attribute.NAME);
					Object value =  a.getAttribute(HTML.Attribute.VALUE);
					if (key != null && value != null) {
						appletStub.addParameter(key.toString(), value.toString());
					}
				}

				@Override
				public void handleEndTag(Tag t, int pos) {
					super.handleEndTag(t, pos);
					if (t.equals(Tag.TITLE)){
						inTitle = false;
					}else if (t.equals(Tag.SCRIPT)){
						inScript = false;
					}
				}

				@Override
				public void handleText(char[] displayChars, int pos) {
					super.handleText(displayChars, pos);
					String text = new String(displayChars, 0, displayChars.length);
					if (inTitle) {
						// Each text chunk inside the title replaces the previous one, so the last
						// chunk wins.
						title = text;
					}
				} 
				@Override
				public void handleComment(char[] comment, int pos) {
					// Script bodies reach this callback as comments. Chunks inside a script
					// element are joined with ';', so "a()" then "b()" gives "a();b()".
					String text = new String(comment, 0, comment.length);
					if (inScript){
						if (!script.isEmpty()){
							script += ";";
						}
						script += text;
					}
				}
				@Override
				public void handleStartTag(Tag t, MutableAttributeSet a, int pos) {
					super.handleStartTag(t, a, pos);
					if (t.equals(Tag.SCRIPT)){
						inScript = true;
					} else if (t.equals(Tag.TITLE)) {
						inTitle = true;
					} else if (t.equals(Tag.APPLET)) {

						// Only HTML.Attribute keys are read; recognized ones overwrite the fields,
						// so with several applet tags the last one wins, and the rest are logged
						// at INFO.
						Enumeration<?> e = a.getAttributeNames();
							while (e.hasMoreElements()) {
								Object obj = e.nextElement();
								if (obj instanceof Attribute) {
									Attribute attr = (Attribute) obj;
									if (attr.equals(Attribute.CODE)) {
										code = a.getAttribute(attr).toString();
									} else if (attr.equals(Attribute.CODEBASE)) {
										codebase =  a.getAttribute(attr).toString();
									} else if (attr.equals(Attribute.ARCHIVE)) {
										archive =  a.getAttribute(attr).toString();
									} else if (attr.equals(Attribute.WIDTH)) {
										width =  a.getAttribute(attr).toString();
									} else if (attr.equals(Attribute.HEIGHT)) {
										height =  a.getAttribute(attr).toString();
									} else {
										LOGGER.log(Level.INFO, "not used: {0} = {1}", new Object[]{obj, a.getAttribute(obj)});
									}
								}
							}
					} 
				}
			};
		}
	}

	/**
	 * Reader for script output: it collects name/value parameters and sends applet markup found as
	 * text back through AppletDocument.
	 */
	private class ObjectDocument extends HTMLDocument {
		private ObjectDocument() {
			super(new StyleSheet());
		}
		@Override
		public HTMLEditorKit.ParserCallback getReader(int pos) {
			return new HTMLReader(pos) {
				@Override
				public void handleSimpleTag(Tag t, MutableAttributeSet a, int pos) {
					super.handleStartTag(t,a,pos);
					Object key =  a.getAttribute(HTML.Attribute.NAME);
					Object value =  a.getAttribute(HTML.Attribute.VALUE);
					if (key != null && value != null) {
						appletStub.addParameter(key.toString(), value.toString());
					}
				}
				@Override
				public void handleStartTag(Tag t, MutableAttributeSet a, int pos) {
					super.handleStartTag(t,a,pos);
				}
				@Override
				public void handleText(char[] displayChars, int pos) {
					super.handleText(displayChars, pos);
					String text = new String(displayChars, 0, displayChars.length);
					// Only text starting with uppercase "<APPLET" matches. It is parsed as a page
					// of its own, and its callbacks write into this same inspector.
					if (text.startsWith("<APPLET")){
						try {
							StringReader reader = new StringReader(text);
							HTMLEditorKit appletImporter = new HTMLEditorKit();
							appletImporter.read(reader, new AppletDocument(), 0);
						} catch (IOException e) {
							// Parse failures are wrapped unchecked and surface through
							// interpreteEmbedDocument, where evaluateScript prints them.
							throw new RuntimeException(e);
						} catch (BadLocationException e) {
							throw new RuntimeException(e);
						}
					}
				} 
			};
		}
	}

	/**
	 * Bound as navigator in the script scope, with fixed string values.
	 */
	public static class Navigator {
		public static String userAgent = " MSIE Win";
		public static String appName = " Netscpe SUN ";
	}

	public static class Document {
		public static StringBuffer content = new StringBuffer();

		/**
		 * Appends without a line separator, so consecutive writeln calls run together.
		 */
		public void writeln(String line) {
			content.append(line);
		}
	}

	public static class Screen {
		/**
		 * The fixed screen width of 800 seen through window.screen.
		 */
		public static Integer availWidth = 800;
	}

	public static class Window {
		public static Screen screen = new Screen();
	}

	/**
	 * Installed only for https fetches in getFile. Each server check stores the presented chain
	 * and auth type in the public certs and authType fields.
	 */
	private class TrustfulManager implements X509TrustManager {

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[] { };
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
			System.out.println("checkClientTrusted");
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) {
			AppletInspector.this.certs = certs;
			AppletInspector.this.authType = authType;
		}
	}
}
