package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.BitSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * Shows a document of the device, for example its system log, in an {@link HTMLPanel}. The
 * {@link Mode} says where the document comes from; it is fetched again on each LOAD. Optional
 * buttons search the document or save it to a file.
 */
public class Browser extends AbstractContainer {

    /** The optional buttons; the sets are indexed by the ids. */
    public enum Buttons {
        SEARCH(0), DOWNLOAD(1);

        private final int id;

        private Buttons(final int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static final BitSet SEARCH_DOWNLOAD_BUTTON_SET = new BitSet();

        static {
            SEARCH_DOWNLOAD_BUTTON_SET.set(SEARCH.getId());
            SEARCH_DOWNLOAD_BUTTON_SET.set(DOWNLOAD.getId());
        }
    }

    /** Where the document comes from. */
    public abstract static class Mode {
        /**
         * @return the text of the document
         */
        protected abstract String load(AgentModel agent) throws Exception;

        /**
         * Shows the text of the document.
         */
        protected abstract void show(String text) throws Exception;
    }

    /**
     * An HTML page of the device's web server, fetched with the user and password of the agent.
     */
    public static class HTMLMode extends Mode {
        private final String path;
        private final HTMLPanel htmlPanel;

        public HTMLMode(final String path, final HTMLPanel htmlPanel) {
            this.path = path;
            this.htmlPanel = htmlPanel;
        }

        @Override
        protected String load(final AgentModel agent) throws Exception {
            final URL url = new URL(Platform5URLBuilder.getProtocol(),
                    agent.getTransportAddress().getTransportAddress().getHostAddress(), Platform5URLBuilder.getPort(), path);
            final byte[] bytes = HTTPSUtilities.downloadFile(url, agent.getSnmpConfig().getOriginalUserName(),
                    agent.getSnmpConfig().getAuthenticationPassword());
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        protected void show(final String text) throws Exception {
            htmlPanel.setContents(new StringReader(text));
        }
    }

    private final HTMLPanel htmlPanel = new HTMLPanel();
    private Mode mode;
    private String text;

    public Browser(final DataPanel dataPanel, final BitSet buttons) {
        if (buttons.get(Buttons.SEARCH.getId())) {
            final JButton search = new JButton(BaseDialogUtilities.getString("browser.button.search.text"));
            search.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    htmlPanel.startSearch();
                }
            });
            dataPanel.getButtonArea().addToMainButtons(search);
        }
        if (buttons.get(Buttons.DOWNLOAD.getId())) {
            final JButton download = new JButton(BaseDialogUtilities.getString("browser.button.download.text"));
            download.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    save();
                }
            });
            dataPanel.getButtonArea().addToMainButtons(download);
        }
    }

    public void setMode(final Mode mode) {
        this.mode = mode;
    }

    @Override
    public Container getComponent() {
        return htmlPanel;
    }

    @Override
    public void setAgent(final AgentModel agent) {
        super.setAgent(agent);
        htmlPanel.setAgent(agent);
    }

    private void save() {
        final JFileChooser chooser = new JFileChooser();
        if (text != null && chooser.showSaveDialog(htmlPanel) == JFileChooser.APPROVE_OPTION) {
            final File file = chooser.getSelectedFile();
            try {
                Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                BaseDialogUtilities.showExceptionDialog(htmlPanel, e);
            }
        }
    }

    @Override
    protected void preAction1(final SNMPContainer.Action action) {
        action.setDoAction(action.getOperation() == Operation.LOAD);
    }

    @Override
    protected void doAction1(final SNMPContainer.Action action) throws Exception {
        text = mode.load(getAgent());
    }

    @Override
    protected void postAction1(final SNMPContainer.Action action) {
        try {
            mode.show(text);
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(htmlPanel, e);
        }
    }
}
