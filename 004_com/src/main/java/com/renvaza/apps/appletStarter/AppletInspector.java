/*
 * Downloads an HTML page and pulls out what is needed to start the applet it describes: the applet
 * tag's attributes, the param name/value pairs, the page title and any script text. All the work
 * happens in the constructor. download fetches the page with getFile and parses it with
 * AppletDocument. It then runs any collected script in a JavaScript engine, and the text that
 * script writes through document.writeln is parsed again by ObjectDocument, which passes text
 * beginning with "<APPLET" back to AppletDocument. Finally startJar is built from codebase and
 * archive, mainJar from the start JAR's manifest Class-Path, and any ".class" suffix is cut from
 * code. Parser callbacks write straight into this instance's fields and its AppletStarterStub, so
 * the getters only hold results once the constructor has returned.
 */
package com.renvaza.apps.appletStarter;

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
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class AppletInspector {
   
    /**
     * Filled by TrustfulManager.checkServerTrusted during an https handshake in getFile; they stay
     * null when the page is fetched over plain http.
     */
    public X509Certificate[] certs;
    public String authType;

    private String code;
    private String title;
    /**
     * Starts empty, and handleComment appends to it with ";" between chunks; evaluateScript does
     * nothing while it is still empty.
     */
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
     * Uses AppletManager's class name, so these messages go to the same logger as AppletManager's.
     */
    private static final Logger LOGGER = Logger.getLogger(AppletManager.class.getName());

    public AppletInspector(URL url) throws Exception{
        domain = url.getHost();
        // A timeout of 0 means URLConnection waits for the connection without limit.
        download(url,0);
    }

    public AppletInspector(URL url, int timeout) throws Exception{
        domain = url.getHost();
        download(url,timeout);
    }

    /**
     * Returns the whole response body as one String. When the length is known, it reads into a
     * buffer of that size until full or until the stream ends, then decodes with the platform
     * charset. For example, with len 5, a first read of 3 bytes leaves the next read to fill
     * offsets 3 and 4. When the length is unknown (-1), each byte is cast to one char.
     */
    private String getFile(URL url,int timeout) throws Exception{
        URLConnection con;
        if (url.getProtocol().equals("https")){
            // for https connections set up the SSL context to trust every certificate
            SSLContext context = SSLContext.getInstance("SSL");
            TrustManager[] tmgr = {new TrustfulManager()};
            context.init(null, tmgr, new SecureRandom());
            // setFollowRedirects is static on HttpURLConnection, so it turns off redirect
            // following for every connection created afterwards in the JVM, not only this one.
            HttpsURLConnection.setFollowRedirects(false);
            HttpsURLConnection httpsCon = (HttpsURLConnection) url.openConnection();
            httpsCon.setSSLSocketFactory(context.getSocketFactory());
            httpsCon.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String urlHostName, SSLSession session) {
                    return true;
                }
            });
            con = httpsCon;
        }
        else
            con = url.openConnection();
        con.setDoInput (true);
        con.setDoOutput (false);
        con.setUseCaches (false);
        con.setDefaultUseCaches (false);
        // Sets only the connect timeout, in milliseconds; reads from the stream have no timeout
        // set here.
        con.setConnectTimeout(timeout);
        con.connect();
        InputStream in = con.getInputStream();
        StringBuilder sb = new StringBuilder();
        int len = con.getContentLength();
        if (len == -1) {
            int ch;
            while ((ch = in.read()) != -1) {
                sb.append((char) ch);
            }
        } else {
            byte[] b = new byte[len];
            int count = 0;
            do {
                int read = in.read(b, count, len - count);
                if (read == -1) break;
                count += read;
            } while (count < len);
            sb.append(new String(b, 0, count));
        }
        if (in != null) in.close();
        if (con instanceof HttpURLConnection) {
            ((HttpURLConnection) con).disconnect();
        }
        return sb.toString();
    }

    /**
     * Parses the text the script wrote, using ObjectDocument, so that params and applet tags
     * produced by the script reach this instance; a BadLocationException is wrapped in a
     * RuntimeException.
     */
    private void interpreteEmbedDocument(Reader in) throws IOException{
        HTMLEditorKit kit = new HTMLEditorKit();
        try {
            kit.read(in, new ObjectDocument(), 0);
        } catch (BadLocationException e) {  throw new RuntimeException(e); }
    }

    /**
     * HTMLDocument whose reader copies applet data into the outer instance instead of only
     * building the document tree.
     */
    private class AppletDocument extends HTMLDocument {
        private AppletDocument() {
            super(new StyleSheet());
            // With this property set, a meta charset tag in the page does not make
            // HTMLEditorKit.read abort the parse with a ChangedCharSetException.
            putProperty("IgnoreCharsetDirective", Boolean.valueOf(true));
        }

        public HTMLEditorKit.ParserCallback getReader(int pos)
        {
            return new HTMLDocument.HTMLReader(pos)
                    {
                        boolean inTitle = false;
                        boolean inScript = false;
                        // Simple tags such as PARAM come here; any such tag that has both a NAME
                        // and a VALUE attribute adds one parameter to the stub.
                        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                            super.handleStartTag(t, a, pos);
                            Object name = a.getAttribute(HTML.Attribute.NAME);
                            Object value = a.getAttribute(HTML.Attribute.VALUE);
                            if (name != null && value != null)
                                AppletInspector.this.getAppletStub().addParameter(name.toString(), value.toString());
                        }

                        public void handleEndTag(HTML.Tag t, int pos)
                        {
                            super.handleEndTag(t, pos);
                            if (t.equals(HTML.Tag.TITLE)) {
                                inTitle = false;
                            } else if (t.equals(HTML.Tag.SCRIPT)){
                                inScript = false;
                            }
                        }

                        // Each text chunk seen inside TITLE overwrites title, so the last chunk
                        // wins.
                        public void handleText(char[] text, int pos)
                        {
                            super.handleText(text, pos);
                            String str = new String(text,0,text.length);
                            if (inTitle)
                                AppletInspector.this.title = str;
                        }

                        @Override
                        public void handleComment(char[] text, int pos) {
                            String str = new String(text,0,text.length);
                            if (inScript){
                                if (!AppletInspector.this.script.isEmpty())
                                    AppletInspector.this.script+=";";
                                AppletInspector.this.script+=str;
                            }
                        }

                        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
                        {
                            super.handleStartTag(t, a, pos);
                            if (t.equals(HTML.Tag.SCRIPT)){
                                inScript = true;
                            } else if (t.equals(HTML.Tag.TITLE)){
                                inTitle = true;
                            } else if (t.equals(HTML.Tag.APPLET)){
                                // Only keys that are HTML.Attribute are looked at. CODE, CODEBASE,
                                // ARCHIVE, WIDTH and HEIGHT are stored, and every other attribute
                                // is logged at INFO.
                                Enumeration en = a.getAttributeNames();
                                while (en.hasMoreElements()){
                                    Object o = en.nextElement();
                                    if (o instanceof HTML.Attribute){
                                        HTML.Attribute attr = (HTML.Attribute)o;
                                        if (attr.equals(HTML.Attribute.CODE)){
                                            code = a.getAttribute(attr).toString();
                                        } else if (attr.equals(HTML.Attribute.CODEBASE)){
                                            codebase = a.getAttribute(attr).toString();
                                        } else if (attr.equals(HTML.Attribute.ARCHIVE)){
                                            archive = a.getAttribute(attr).toString();
                                        } else if (attr.equals(HTML.Attribute.WIDTH)){
                                            width = a.getAttribute(attr).toString();
                                        } else if (attr.equals(HTML.Attribute.HEIGHT)){
                                            height = a.getAttribute(attr).toString();
                                        } else {
                                            AppletInspector.LOGGER.log(Level.INFO,"not used: {0} = {1}",new Object[]{o,a.getAttribute(o)});
                                        }
                                    }
                                }

                            }
                        } // end handleStartTag
                    } ;
        }
    }

    /**
     * Parses the script's writeln output. It collects params the same way AppletDocument does and
     * hands applet markup to a fresh AppletDocument.
     */
    private class ObjectDocument extends HTMLDocument {

        private ObjectDocument() {
            super(new StyleSheet());
        }

        public HTMLEditorKit.ParserCallback getReader(int pos)
        {
            return new HTMLDocument.HTMLReader(pos)
                    {
                        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                            super.handleStartTag(t, a, pos);
                            Object name = a.getAttribute(HTML.Attribute.NAME);
                            Object value = a.getAttribute(HTML.Attribute.VALUE);
                            if (name != null && value != null)
                                AppletInspector.this.getAppletStub().addParameter(name.toString(), value.toString());
                        }

                        public void handleText(char[] text, int pos)
                        {
                            super.handleText(text, pos);
                            String str = new String(text,0,text.length);
                            // The match is case-sensitive on the literal "<APPLET". The whole text
                            // chunk is then parsed as its own HTML fragment, which sets code,
                            // codebase, archive, width and height on the outer instance.
                            if (str.startsWith("<APPLET")){
                                HTMLEditorKit kit = new HTMLEditorKit();
                                StringReader reader = new StringReader(str);
                                try {
                                    kit.read(reader, new AppletDocument(), 0);
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                } catch (BadLocationException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }

                        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
                        {
                            super.handleStartTag(t, a, pos);
                        } // end handleStartTag
                    } ;
        }
    }

    /**
     * Order matters: the script must run before the JAR URLs are built, because its output can
     * supply codebase and archive.
     */
    private void download(URL url,int timeout) throws Exception{
        try {
            StringReader in = new StringReader(getFile(url,timeout));
            try {
                AppletDocument document = new AppletDocument();
                document.putProperty("IgnoreCharsetDirective", Boolean.valueOf(true));
                new HTMLEditorKit().read(in,document,0);
            } finally {
                if (in != null) in.close();
            }
        } catch (BadLocationException e) {  throw new RuntimeException(e); }
        evaluateScript();
        try{
            startJar = new URL(codebase+"/"+getArchive());
        } catch (MalformedURLException e){
            // construct external URL from parsed URL base and file name of startJar
            startJar = new URL(url.getProtocol(), url.getHost(), url.getPort(), codebase+"/"+getArchive());

        }
        // Only the manifest is read from the start JAR, and the whole Class-Path value is taken as
        // one file name.
        JarInputStream js = new JarInputStream(HTTPSUtilities.openConnection(getStartJar()).getInputStream(), true);

        mainJarFileName = js.getManifest().getMainAttributes().getValue("Class-Path");
        if (js != null) js.close();

        try{
            mainJar = new URL(codebase+"/"+getMainJarFileName());
        } catch (MalformedURLException e){
            // construct external URL from parsed URL base and file name of mainJar
            mainJar = new URL(url.getProtocol(), url.getHost(), url.getPort(), codebase+"/"+getMainJarFileName());
        }

        // For example, "pkg.Main.class" becomes "pkg.Main"; a value without ".class" is kept
        // unchanged.
        int start = code.indexOf(".class");
        if (start != -1)
            code = code.substring(0,start);
        // Both bases point at the page URL, not at the codebase attribute.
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
        return "Code: "+code;
    }

    /**
     * Binds navigator, window, document and domain in global scope so the page script can read
     * them and call document.writeln. Any exception from evaluation or from re-parsing is printed
     * and swallowed, so download goes on with whatever attributes were already found.
     */
    private void evaluateScript(){
        if (!script.isEmpty()){
            ScriptEngine engine =  new ScriptEngineManager().getEngineByName("JavaScript");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("navigator",new Navigator());
            map.put("window",new Window());
            map.put("document",new Document());
            map.put("domain",domain);
            engine.setBindings(new SimpleBindings(map), ScriptContext.GLOBAL_SCOPE);
            try {
                engine.eval(script);
                // Document.content is static, so it holds text written by every evaluation in this
                // JVM, not only this one.
                interpreteEmbedDocument(new StringReader(Document.content.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposed to the page script as navigator; its fields are fixed strings.
     */
    public static class Navigator{
        public static String userAgent = " MSIE Win";
        public static String appName = " Netscpe SUN ";
    }

    public static class Window {
        public static Screen screen = new Screen();
    }

    public static class Screen {
        public static Integer availWidth = 800;
    }

    /**
     * Exposed as document; writeln appends the text with no line break to the static content
     * buffer that evaluateScript parses afterwards.
     */
    public static class Document {
        public static StringBuffer content = new StringBuffer();
        public void writeln(String text){
            content.append(text);
        }
    }

    /**
     * Trust manager used by getFile. checkServerTrusted stores the server chain and auth type in
     * certs and authType and returns without throwing, so the handshake goes on.
     */
    private class TrustfulManager implements X509TrustManager {
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String type) {
            System.out.println("checkClientTrusted");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String type) {
            certs = chain;
            authType = type;
        }
    }

}
