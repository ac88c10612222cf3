/*
 * Serves DevicePage, an HtmlModelDataContentHandler over a list of addresses, through a
 * ContentHandlerFactory mounted under /web/ in an embedded Grizzly server on a free loopback port.
 * The test requests the page and reads the generated session id and component names out of the
 * HTML. It then posts a form that adds an address and clicks the table's column header twice. The
 * devices list is the shared state: every DevicePage built from it, including per-session copies,
 * reads and appends to that same list, so the test sees additions directly.
 */
package com.renvaza.htmlgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.components.Button;
import com.renvaza.htmlgui.components.CheckBox;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Panel;
import com.renvaza.htmlgui.components.Table;
import com.renvaza.htmlgui.components.TextField;
import com.renvaza.htmlgui.components.table.HtmlTableModel;
import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.handler.HtmlModelDataContentHandler;
import com.renvaza.htmlgui.layout.GridLayout;
import com.renvaza.htmlgui.util.Session;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.junit.jupiter.api.Test;

/**
 * A page of HTML GUI components, served over HTTP as the web service serves it: rendered, filled
 * in by a form post in its session, and sorted by a click on a table header.
 */
class HtmlGuiTest {

    /**
     * Translates only the DEVICES token and returns every other token unchanged, so the page title
     * is translated while labels keep their own text.
     */
    private static final TokenTranslator TRANSLATOR = new TokenTranslator() {
        @Override
        public String getTranslation(String token, Locale locale) {
            return token.equals("DEVICES") ? "Device list" : token;
        }
    };

    static class DevicePage extends HtmlModelDataContentHandler<List<String>> {

        DevicePage(List<String> devices, Session session) {
            // devices is the handler's name, which appears as the path segment after /web/ in the
            // test's URL; the content is served as text/html.
            super("devices", "text/html", devices, TRANSLATOR, session);
        }

        /**
         * Builds the page once per handler: a heading, a two-column form with text field and
         * button, a disabled checkbox and a one-column table over the data list.
         */
        @Override
        protected void initialize() {
            setPageTitle("DEVICES");
            Panel form = new Panel(new GridLayout(2));
            TextField address = new TextField();
            Button add = new Button("Add");
            // The listener reads the field's text when the button's action fires, which happens
            // when a form post carries the button's name, and appends that text to the shared
            // list.
            add.addActionListener(e -> getDataHandler().add(address.getText()));
            form.add(address);
            form.add(add);
            // Starts checked and disabled, to show that a post that omits the box, as browsers do
            // for disabled inputs, leaves it checked.
            CheckBox locked = new CheckBox("Locked", true);
            locked.setEnabled(false);
            getPage().add(new Label("Devices", Label.Style.Heading2));
            getPage().add(form);
            getPage().add(locked);
            // The row key and the single cell are both the address itself; prepare has nothing to
            // load because the list is read live.
            getPage().add(new Table(new HtmlTableModel() {
                @Override
                public void prepare() {
                }

                @Override
                public String getRowKey(int row) {
                    return getDataHandler().get(row);
                }

                @Override
                public int getRowCount() {
                    return getDataHandler().size();
                }

                @Override
                public int getColumnCount() {
                    return 1;
                }

                @Override
                public String getColumnName(int column) {
                    return "Address";
                }

                @Override
                public Object getValueAt(int row, int column) {
                    return getDataHandler().get(row);
                }
            }));
        }

        /**
         * Each session gets a new DevicePage over the same list; the handler registered with the
         * factory is built with a null session.
         */
        @Override
        public ContentHandler newInstance(Session session) {
            return new DevicePage(getDataHandler(), session);
        }
    }

    /**
     * Sends a GET when form is null, otherwise a POST with the form as body, since setDoOutput
     * turns the request into a POST. It asserts status 200 before reading the body.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns group 1 of the first match and fails the test, naming the pattern, when nothing
     * matches.
     */
    private static String find(String regex, String page) {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(m.find(), regex);
        return m.group(1);
    }

    /**
     * Only cells made of digits and dots match, so this yields the address cells in page order.
     */
    private static List<String> cells(String page) {
        List<String> cells = new ArrayList<>();
        Matcher m = Pattern.compile("<td>([0-9.]+)</td>").matcher(page);
        while (m.find()) {
            cells.add(m.group(1));
        }
        return cells;
    }

    @Test
    void servesRendersAndProcessesAPage() throws Exception {
        // A free port is found by binding port 0 and closing the socket before the server binds
        // it.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        List<String> devices = new ArrayList<>(List.of("192.0.2.20"));
        ContentHandlerFactory factory = new ContentHandlerFactory("/web/", TRANSLATOR);
        factory.addContentHandler(new DevicePage(devices, null));
        HttpServer server = HttpServer.createSimpleServer(null, "127.0.0.1", port);
        server.getServerConfiguration().addHttpHandler(new HttpHandler() {
            @Override
            public void service(Request request, Response response) throws Exception {
                // processRequest returns false when no registered handler serves the path, and
                // that case is answered with 404.
                if (!factory.processRequest(request)) {
                    response.sendError(404);
                }
            }
        }, "/");
        server.start();
        try {
            String url = "http://127.0.0.1:" + port + "/web/devices/";
            String page = http(url, null);
            assertTrue(page.contains("<title>Device list</title>"), page);
            assertTrue(page.contains("<h2>Devices</h2>"), page);
            assertEquals(List.of("192.0.2.20"), cells(page));

            // Component names carry generated numeric suffixes, so they are read from the rendered
            // page. The header pattern picks the submit id of column 0's header.
            String session = find("name=\"sessionid\" value=\"([^\"]+)\"", page);
            String field = find("name=\"(textfield-[0-9]+)\"", page);
            String button = find("name=\"(button-[0-9]+)\"", page);
            String header = find("table_submitform\\('(table-[0-9]+\\.h\\.0)'\\)", page);
            // The post carries the session id, the new address in the text field and the button's
            // name, which fires the Add listener.
            page = http(url, "sessionid=" + session + "&" + field + "=192.0.2.3&" + button + "=Add");
            assertEquals(List.of("192.0.2.20", "192.0.2.3"), devices);
            assertTrue(page.contains("value=\"192.0.2.3\""), page);
            // A browser sends no disabled box, and it keeps its state.
            assertTrue(page.contains(" checked disabled>Locked"), page);

            // Text is sorted alphanumerically: numbers within it by value.
            page = http(url, "sessionid=" + session + "&" + header + "=submit");
            // The first click sorts ascending, and 3 comes before 20 because the numbers are
            // compared by value. The second click on the same header reverses the order.
            assertEquals(List.of("192.0.2.3", "192.0.2.20"), cells(page));
            page = http(url, "sessionid=" + session + "&" + header + "=submit");
            assertEquals(List.of("192.0.2.20", "192.0.2.3"), cells(page));

            // The factory also serves the stylesheet under /web/css.
            assertTrue(http("http://127.0.0.1:" + port + "/web/css", null).contains("td {"));
        } finally {
            // Shut down in finally so that a failed assertion does not leave the port bound.
            server.shutdownNow();
        }
    }
}
