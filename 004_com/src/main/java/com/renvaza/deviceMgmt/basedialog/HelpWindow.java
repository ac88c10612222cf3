package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.LocaleExtension;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.StyleSheet;

/**
 * Displays help pages, either loaded from the device or from local resources.
 */
public class HelpWindow extends JFrame implements ActionListener, HyperlinkListener {

    /**
     * singleton instance
     */
    private static HelpWindow INSTANCE = null;

    /**
     * Helper class to store the history stack in a browser manner
     */
    private static class HistoryElement {

        /**
         * The html page name
         */
        private String title;

        /**
         * The visible rect of the scrollable panel
         */
        private Rectangle visibleRect;

        /**
         * creates a new instance of a history element
         * 
         * @param title the title of the page
         * @param visibleRect the visible bounds
         */
        public HistoryElement(String title, Rectangle visibleRect) {
            this.title = title;
            this.visibleRect = visibleRect;
        }
    }

    /**
     * the back button
     */
    private JButton backButton;

    /**
     * The panel to display the help contents
     */
    private final HTMLPanel htmlPanel;

    /**
     * The history stack
     */
    private final Stack<HistoryElement> history = new Stack<HelpWindow.HistoryElement>();

    /**
     * The name of the help file to display
     */
    private String helpName;

    /**
     * Counts show requests so that only the most recent one updates the panel
     */
    private int showCount;

    private final WaitLayer waitLayer;

    /**
     * Downloaded pages keyed by base help name. Nothing here removes entries, so a name is fetched
     * at most once per window instance.
     */
    private final Map<String, byte[]> cache;

    private AgentModel agent;

    /**
     * creates the help window
     */
    private HelpWindow() {
        this.cache = new ConcurrentHashMap<String, byte[]>();
        this.htmlPanel = new HTMLPanel(getDefaultStyleSheet());
        this.waitLayer = new WaitLayer();
        initGUI();
    }

    /**
     * returns the {@link HelpWindow}
     * 
     * @return the {@link HelpWindow}
     */
    public synchronized static HelpWindow getInstance() {
        // Lazily created and guarded by the class lock, so only one help window exists at a time.
        if (INSTANCE == null) {
            INSTANCE = new HelpWindow();
        }
        return INSTANCE;
    }

    /**
     * After this, the next getInstance() builds a fresh window with an empty history and cache.
     */
    public synchronized static void destroy() {
        if (INSTANCE != null) {
            INSTANCE.dispose();
            INSTANCE = null;
        }
    }

    void setAgent(AgentModel agent) {
        this.agent = agent;
    }

    /**
     * initializes the gui
     */
    private void initGUI() {
        // Closing through the window frame clears content and history, just as the close button
        // does.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                HelpWindow.this.cleanUp();
            }
        });

        htmlPanel.addHyperlinkListener(this);
        htmlPanel.setEditable(false);

        setLayout(new BorderLayout());

        add(BorderLayout.CENTER, new JScrollPane(htmlPanel));

        JPanel buttonPanel;
        add(BorderLayout.SOUTH, buttonPanel = new JPanel());

        buttonPanel.add(dialogButton = new JButton(//
                BaseDialogUtilities.getString("helpWindow.button.dialog.text")));
        dialogButton.addActionListener(this);

        buttonPanel.add(backButton = new JButton(//
                BaseDialogUtilities.getString("helpWindow.button.back.text")));
        backButton.addActionListener(this);

        buttonPanel.add(closeButton = new JButton(//
                BaseDialogUtilities.getString("helpWindow.button.close.text")));
        closeButton.addActionListener(this);

        // BorderLayout puts an unconstrained component in CENTER, so this layer takes the centre
        // slot and lets waitLayer paint over the panel.
        add(new JLayer(new JScrollPane(htmlPanel), waitLayer));

        setTitle(BaseDialogUtilities.getString("helpWindow.dialog.title"));
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    /**
     * displays the back page
     */
    private void goBack() {

        if (history.empty())
            return;

        // The popped entry is not pushed again. Only hyperlinkUpdate adds history, so going back
        // consumes it.
        final HistoryElement element = history.pop();
        show(element.title, null);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Deferred to a later event so the scroll is requested after show() has returned.
                htmlPanel.scrollRectToVisible(element.visibleRect);
            }
        });
    }

    /**
     * shows a html file
     * 
     * @param helpName the name of the help file to display
     * @param reference the reference to scroll to, or null to show the top of the page
     */
    public synchronized void show(final String helpName, final String reference) {
        // Must run on the event thread because it touches history and Swing components directly.
        assert EventQueue.isDispatchThread();

        // Uses the history as it is at call time. hyperlinkUpdate pushes before calling show, so
        // following a link enables back.
        backButton.setEnabled(!history.empty());

        this.helpName = helpName;
        setVisible(true);
        final int request = ++showCount;

        new SwingWorker<Reader, Void>() {

            @Override
            protected Reader doInBackground() throws Exception {
                Reader contents;
                waitLayer.start();
                // Unboxing requires a non-null Boolean. A missing property throws here, and done()
                // then shows the fallback text.
                final boolean deviceBasedHtmlFiles = (Boolean) agent.getProperty("deviceBasedHtmlFiles");
                if (deviceBasedHtmlFiles) {
                    final int port = Platform5URLBuilder.getPort();

                    final String user = agent.getSnmpConfig().getOriginalUserName();
                    final String password = agent.getSnmpConfig().getAuthenticationPassword();

                    // Device path is the locale-specific file name, while the cache below is keyed
                    // by the base name.
                    final URL url = new URL(Platform5URLBuilder.getProtocol(), agent.getTransportAddress()
                            .getTransportAddress().getHostAddress(), port, "/content/htmlFiles/"
                            + getHelpFileName(helpName));

                    if (cache.containsKey(helpName)) {
                        contents = new StringReader(new String(cache.get(helpName), "UTF-8"));
                    } else {
                        // If the download throws, nothing is cached, so the next show retries.
                        final byte[] data = HTTPSUtilities.downloadFile(url, user, password);
                        cache.put(helpName, data);
                        contents = new StringReader(new String(data, "UTF-8"));
                    }
                } else {
                    // The local resource branch is never cached.
                    contents = new InputStreamReader(ResourceLoader.readLocalizedHTMLContent(helpName,
                            true), Charset.forName("UTF-8"));
                }
                return contents;
            }

            @Override
            protected void done() {
                try {
                    if (request != showCount) {
                        // A newer page has been requested meanwhile.
                        return;
                    }
                    htmlPanel.setContents(get());
                    if (reference != null) {
                        htmlPanel.scrollToReference(reference);
                    } else {
                        // A 1x1 rectangle at the origin scrolls the page back to the top.
                        htmlPanel.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                    }
                } catch (InterruptedException e) {
                    htmlPanel.setText("Nothing to display");
                } catch (ExecutionException e) {
                    htmlPanel.setText("Nothing to display");
                } catch (Exception e) {
                    htmlPanel.setText("Nothing to display");
                } finally {
                    // Runs in every outcome, so the wait overlay never stays visible.
                    waitLayer.stop();
                }
            }
        }.execute();
    }

    /**
     * returns the help file name for the currently active locale
     * 
     * @param fileBaseName the name of the help file, without extension and without locale information
     * @return the locale specific file name with the extension .html
     */
    private String getHelpFileName(String fileBaseName) {
        // The locale comes from the Swing default locale, not from the agent.
        final Locale defaultLocale = JPanel.getDefaultLocale();
        return fileBaseName
                + LocaleExtension.getLocaleExtension(defaultLocale, LocaleExtension.Qualifier.WITH_LANGUAGE) + ".html";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(backButton)) {
            goBack();
        } else if (e.getSource().equals(closeButton)) {
            // Only hidden, not disposed. The singleton and its cache remain for the next show.
            cleanUp();
            setVisible(false);
        } else if (e.getSource().equals(dialogButton)) {
            jumpToDialog(helpName);
        }
    }

    /**
     * removes the contents and the title, cleans up the history stack
     */
    private void cleanUp() {
        htmlPanel.setText("");
        this.helpName = null;
        history.clear();
    }

    /**
     * The button to jump into the belonging dialog
     */
    private JButton dialogButton;

    /**
     * the close button
     */
    private JButton closeButton;

    private void jumpToDialog(String dialogName) {
        final URL url = BaseDialogUtilities.buildDialogURL(dialogName);
        // Routed through the panel so externally added hyperlink listeners handle the dialog URL.
        // This window's own listener ignores it unless it is a help link.
        htmlPanel.fireHyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url, null));
    }

    public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver resolver) {
        htmlPanel.setHyperlinkResolver(resolver);
    }

    /**
     * Adds a {@link HyperlinkListener}
     * 
     * @param listener the {@link HyperlinkListener} to add
     */
    public void addHyperlinkListener(HyperlinkListener listener) {
        htmlPanel.addHyperlinkListener(listener);
    }

    /**
     * Removes a hyperlink listener
     * 
     * @param listener the hyperlink listener to remove
     */
    public void removeHyperlinkListener(HyperlinkListener listener) {
        htmlPanel.removeHyperlinkListener(listener);
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {

        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            final URL url = e.getURL();

            if (BaseDialogUtilities.isHelpLink(url)) {
                // No page is shown yet, for example the first one or after cleanUp, so there is
                // nothing to return to.
                if (helpName != null) {
                    // Saves the page being left and its scroll position before show() replaces
                    // helpName.
                    history.push(new HistoryElement(helpName, htmlPanel.getVisibleRect()));
                }
                show(BaseDialogUtilities.getFileName(url), url.getRef());
            }
        }
    }

    /**
     * returns the default defined stylesheet as {@link StyleSheet}
     * 
     * @return the default defined stylesheet as {@link StyleSheet}
     */
    protected StyleSheet getDefaultStyleSheet() {
        final StyleSheet sheet = new StyleSheet();
        try {
            // The resource name comes from CompanyDefaults. An IOException is logged and a sheet
            // without those rules is returned.
            sheet.loadRules(new InputStreamReader(getClass().getResourceAsStream(
                    CompanyDefaults.getString("GLOBAL_STYLESHEET"))), null);
        } catch (IOException e) {
            Logger.getLogger(HelpWindow.class.getName()).log(Level.SEVERE, null, e);
        }

        return sheet;
    }
}
