/*
 * Renders a session-bound tree of components as a complete HTML document and routes posted form
 * parameters back into that same tree. createPage first lets subclasses adjust the page through
 * preparePage. It then writes the head, one script block and a form that posts to this handler's
 * URL with the session id. Finally it encodes the text in a charset chosen from the Accept-Charset
 * header. processActions passes posted parameters to the same panel that createPage renders, so
 * actions and rendering share state, and both rely on a non-null session for the locale and the
 * session id.
 */
package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Container;
import com.renvaza.htmlgui.components.Panel;
import com.renvaza.htmlgui.util.HtmlUtils;
import com.renvaza.htmlgui.util.Session;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.glassfish.grizzly.http.server.Request;

/**
 * Verwalten von Seiten
 * @param <DataProvider> Modell für die Daten, die dargestellt werden
 */
public class HtmlModelDataContentHandler<DataProvider> extends AbstractModelDataContentHandler<DataProvider> {

    /**
     * Written into the form tag, so browser submits arrive as POST requests.
     */
    private static final String METHOD = "post";

    private Panel page = new Panel();
    private final Session session;
    private String pageTitle;

    /**
     * initialize is called only when a session is given, so subclass setup placed there can use
     * translate and getSession.
     */
    public HtmlModelDataContentHandler(String id, String mime, DataProvider provider, TokenTranslator translator, Session session ) {
        super(id, mime, provider, translator );
        this.session = session;
        if ( session != null ) {
            initialize();
        }
    }

    protected void initialize() {
    }

    protected String translate( String s ) {
        return translate(s, session.getLocale() );
    }

    protected Session getSession() {
        return session;
    }

    protected void preparePage() {
    }

    /**
     * The returned text is inserted as it is into the head, just before the head closes; the empty
     * default adds nothing.
     */
    protected String getRedirect( Request httpExchange ) {
        return "";
    }

    @Override
    protected byte[] createPage( Request httpExchange, String path ) {
        // Runs before any output, so changes a subclass makes to the page or title appear in this
        // response.
        preparePage();
        StringBuilder sb = new StringBuilder();
        sb.append( "<!DOCTYPE html>\n" );
        sb.append( "<html>\n" );
        sb.append( "<head>\n" );

        String cssLink = ContentHandlerFactory.instance().getCssUrl();
        sb.append( HtmlUtils.indent( 1, "<link rel=\"stylesheet\" type=\"text/css\" href=\"", cssLink, "\">\n" ) );

        // The title tag is written only for a non-empty title, and the title is translated into
        // the session locale.
        if ( pageTitle != null && !pageTitle.isEmpty() ) {
            String title = translate( pageTitle );
            sb.append( HtmlUtils.indent( 1, "<title>" + title + "</title>" ) );
        }
        sb.append( getRedirect( httpExchange ) );
        sb.append( "</head>\n" );
        sb.append( "<body>\n" );

        StringBuilder js = new StringBuilder();
        js.append( HtmlUtils.indent( 1, "<script type=\"text/javascript\">\n" ) );
        // Script bodies are nested two levels deep, one level inside the script tag.
        js.append( collectJavaScript( 2 ) );
        js.append( HtmlUtils.indent( 1, "</script>\n" ) );
        sb.append( js.toString() );

        sb.append( HtmlUtils.indent( 1, "<form action=\"", ContentHandlerFactory.instance().getUrl( this ), "\" method=\"",
                METHOD, "\" name=\"default\">\n" ) );

        // Hidden field, so each form submit carries the session id back along with its other
        // parameters.
        sb.append( HtmlUtils.indent( 2, "<input type=\"hidden\" name=\"", "sessionid", "\" value=\"",
                session.getSessionId().toString(), "\">\n" ) );

        sb.append( page.toHtml( 2, session.getLocale() ) );

        sb.append( HtmlUtils.indent( 1, "</form>\n" ) );
        sb.append( "</body>\n" );
        sb.append( "</html>\n" );
        sb.append( "<!-- Locale: " ).append( session.getLocale().getLanguage() ).append( " -->\n" );

        // The charset picked here is named in a trailing comment and also encodes the returned
        // bytes.
        Charset charset = getCharset( httpExchange.getHeader( "Accept-Charset" ) );
        sb.append( "<!-- Encoding: " ).append( charset.displayName() ).append( " -->\n" );
        return sb.toString().getBytes( charset );
    }

    /**
     * Joins the script of one component per class found in the page tree, so a class used by
     * several components adds its script once. The order of scripts follows HashMap iteration, not
     * tree order.
     */
    private String collectJavaScript( int indent ) {
        Map<Class, Component> classes = new HashMap<Class, Component>();
        collectComponentClasses( getPage(), classes );
        StringBuilder sb = new StringBuilder();

        for ( Component c : classes.values() ) {
            sb.append( c.getJavaScript( indent ) );
        }
        return sb.toString();
    }

    /**
     * Walks the tree depth-first, visiting children after their container, and keeps the first
     * component met for each class. For example, a panel holding two buttons yields entries for
     * the panel and the first button.
     */
    private void collectComponentClasses( Component component, Map<Class, Component> classes ) {
        if ( !classes.containsKey( component.getClass() ) ) {
            classes.put( component.getClass(), component );
        }
        if ( component instanceof Container ) {
            for ( Component child : ( (Container) component ).getChildren() ) {
                collectComponentClasses( child, classes );
            }
        }
    }

    public Container getPage() {
        return page;
    }

    @Override
    public synchronized void processActions( Request httpExchange, Map<String, String[]> params ) {
        page.checkForActions( params );
        page.performActions();
    }

    /**
     * Tries accepted names in the order getAcceptedItems returns them and returns the first one
     * the runtime supports. Names rejected by Charset.forName are skipped, and when none works the
     * JVM default charset is used.
     */
    public Charset getCharset( String header ) {
        List<String> charsets = HtmlUtils.getAcceptedItems( header );
        for ( String cn : charsets ) {
            Charset charSet;
            try {
                charSet = Charset.forName( cn );
            } catch ( IllegalArgumentException e ) {
                // unknown or invalid charset name, try the next one
                continue;
            }
            if ( charSet != null ) {
                return charSet;
            }
        }
        return Charset.defaultCharset();
    }

    @Override
    public boolean supportsSessions() {
        return true;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle( String pageTitle ) {
        this.pageTitle = pageTitle;
    }
}
