package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Container;
import com.renvaza.htmlgui.components.Panel;
import com.renvaza.htmlgui.util.HtmlUtils;
import com.renvaza.htmlgui.util.Session;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.glassfish.grizzly.http.server.Request;

/**
 * A model data content handler that produces HTML pages.
 * 
 * @param <DataProvider>
 *            The class of the application-specific data provider used by this
 *            page.
 */
public class HtmlModelDataContentHandler<DataProvider> extends AbstractModelDataContentHandler<DataProvider> {

    /**
     * Form submissions go back to this handler as POST.
     */
    private static final String METHOD = "post";

    private Panel page;

    private final Session session;

    private String pageTitle;

    /**
     * initialize() runs only when a session is given. It runs from this constructor, so it sees
     * subclass fields before their initializers have run.
     */
    public HtmlModelDataContentHandler(String name, String mime, DataProvider dataProvider, TokenTranslator translator,
            Session session) {
        super(name, mime, dataProvider, translator);
        page = new Panel();
        this.session = session;
        if (session != null) {
            initialize();
        }
    }

    // sub classes should override
    protected void initialize() {
    }

    /**
     * Translate the provided key into from it's base language to the current
     * language as defined by the current session's locale.
     * 
     * @param key
     *            The key in the base language
     * @return The translation
     */
    protected String translate(String key) {
        // Needs a non-null session; the locale comes from it.
        return translate(key, session.getLocale());
    }

    /**
     * Get the current session.
     * 
     * @return The current session
     */
    protected Session getSession() {
        return session;
    }

    protected void preparePage() {
        // do nothing. Sub classes might make changes to the page to be
        // aware of dynamic changes
        // e.g. they might remove components from the page depending on some
        // condition
    }

    // Sub classes that want to trigger a redirect after an action was performed
    // may override this method to add a redirect header.
    protected String getRedirect(Request request) {
        return "";
    }

    /**
     * Builds the full HTML5 document. The page bytes are encoded in the charset chosen from the
     * request's Accept-Charset header.
     */
    @Override
    protected byte[] createPage(Request request, String actionTarget) {
        // all the things that should be done before the main action is
        // performed
        preparePage();

        // now generate our page
        StringBuilder result = new StringBuilder();
        // preparePage() has already run, so the page tree rendered below includes its changes.
        result.append("<!DOCTYPE html>\n"); // HTML5
        result.append("<html>\n");
        result.append("<head>\n");

        // CSS Style
        String cssUrl = ContentHandlerFactory.instance().getCssUrl();
        result.append(HtmlUtils.indent(1, "<link rel=\"stylesheet\" type=\"text/css\" href=\"", cssUrl, "\">\n"));

        // Title (this is the text shown in the tab title)
        if (pageTitle != null && !pageTitle.isEmpty()) {
            // pageTitle is a translation key, not display text; it is translated per session
            // locale.
            String title = translate(pageTitle);
            result.append(HtmlUtils.indent(1, "<title>" + title + "</title>"));
        }

        // Redirect
        result.append(getRedirect(request));

        // The default redirect is empty, so nothing is added to the head.
        result.append("</head>\n");

        result.append("<body>\n");

        // One script block holds the JavaScript of every component class found on the page.
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append(HtmlUtils.indent(1, "<script type=\"text/javascript\">\n"));
        jsBuilder.append(collectJavaScript(2));
        jsBuilder.append(HtmlUtils.indent(1, "</script>\n"));
        result.append(jsBuilder.toString());

        result.append(HtmlUtils.indent(1, "<form action=\"", ContentHandlerFactory.instance().getUrl(this),
                "\" method=\"", METHOD, "\" name=\"default\">\n"));

        // Posting the form sends the session id back, so the next request can be tied to this
        // session.
        result.append(HtmlUtils.indent(2, "<input type=\"hidden\" name=\"", "sessionid", "\" value=\"", session
                .getSessionId().toString(), "\">\n")); // to get the
                                                       // session id

        result.append(page.toHtml(2, session.getLocale()));

        result.append(HtmlUtils.indent(1, "</form>\n"));
        result.append("</body>\n");
        result.append("</html>\n");
        // These comments come after </html>. The encoding named here is the same charset used for
        // getBytes below.
        result.append("<!-- Locale: ").append(session.getLocale().getLanguage()).append(" -->\n");
        Charset charset = getCharset(request.getHeader("Accept-Charset"));
        result.append("<!-- Encoding: ").append(charset.displayName()).append(" -->\n");
        return result.toString().getBytes(charset);
    }

    /**
     * Collects the JavaScript code needed by the used components.
     * 
     * @return The JavaScript code
     */
    private String collectJavaScript(int indent) {
        // Keyed by class, so each component type contributes its script once, however many
        // instances exist. HashMap order means the order of scripts between classes is not fixed.
        Map<Class, Component> componentClasses = new HashMap<Class, Component>();
        collectComponentClasses(getPage(), componentClasses);

        StringBuilder jsBuilder = new StringBuilder();
        for (Component c : componentClasses.values()) {
            jsBuilder.append(c.getJavaScript(indent));
        }
        return jsBuilder.toString();
    }

    /**
     * Collects one component of each type that occurs inside the provided page.
     * 
     * This is a helper method for <code>collectJavaScript()</code> above.
     * 
     * @param component
     *            The component to inspect
     * @param componentClasses
     *            Component classes that have already been collected
     */
    private void collectComponentClasses(Component component, Map<Class, Component> componentClasses) {
        // A depth-first walk; the first instance found of each class is the one kept.
        if (!componentClasses.containsKey(component.getClass())) {
            componentClasses.put(component.getClass(), component);
        }

        if (component instanceof Container) {
            Iterator<Component> it = ((Container) component).getChildren().iterator();
            while (it.hasNext()) {
                Component child = it.next();
                collectComponentClasses(child, componentClasses);
            }
        }
    }

    public Container getPage() {
        return page;
    }

    /**
     * Synchronized so that one request's parse and perform steps do not interleave with another's.
     * Inputs are parsed before any action runs.
     */
    @Override
    public synchronized void processActions(Request request, Map<String, String[]> parameters) {
        // process the current page

        // Parse the page inputs. The page inputs control where to go next
        page.checkForActions(parameters);

        // perform HTML actions (not the main actions)
        page.performActions();
    }

    /**
     * Accepted names are tried in the order getAcceptedItems returns them, and the first one the
     * JVM supports wins. For example, "iso-8859-1,*,utf-8" gives ISO-8859-1. If none is supported,
     * the JVM default charset is used.
     */
    public Charset getCharset(String acceptCharset) {
        // Accept-Charset: iso-8859-1,*,utf-8
        List<String> charsets = HtmlUtils.getAcceptedItems(acceptCharset);
        for (String filter : charsets) {
            Charset cs;
            try {
                // Illegal names such as "*" and unsupported names both throw subclasses of
                // IllegalArgumentException.
                cs = Charset.forName(filter);
            } catch (IllegalArgumentException e) {
                // wildcard, illegal or unsupported charset name: try the next one
                continue;
            }
            if (cs != null) {
                return cs;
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

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

}
