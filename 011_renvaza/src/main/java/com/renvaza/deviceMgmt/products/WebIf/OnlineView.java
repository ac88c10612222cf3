/*
 * Builds the online device-management view. performPreInit runs off the event thread: it logs in
 * to get the agent model, starts SNMP capture, sets the HTTP protocol and port from the document
 * base and reads device data. init then runs on the event thread: it prunes the table of contents
 * by licensed features and OEM hide rules and builds the tree book with its status bar. init reads
 * agent and productDescr, which performPreInit assigns, so that call must come first.
 * setDocumentBase must precede both, since login and HTTP setup dereference documentBase.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.treebook.DefaultMutableTreeBookNode;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.OperationEvent;
import com.renvaza.deviceMgmt.basedialog.OperationListener;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOC;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.quickstart.CAMPasswordComponent;
import com.renvaza.deviceMgmt.statusBar.AutoLogouterElement;
import com.renvaza.deviceMgmt.statusBar.ConfigElement;
import com.renvaza.deviceMgmt.statusBar.ConfigurationChangedListener;
import com.renvaza.deviceMgmt.statusBar.DeviceStatusElement;
import com.renvaza.deviceMgmt.statusBar.ErrorDetectionElement;
import com.renvaza.deviceMgmt.statusBar.LogoutElement;
import com.renvaza.deviceMgmt.statusBar.StatusBar;
import com.renvaza.deviceMgmt.statusBar.SystemInfoElement;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.Platform5OrderNumber;
import com.renvaza.deviceMgmt.utils.Platform5OrderNumberFactory;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.SNMPCapture;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.StreamPacketConnection;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.applet.AppletContext;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;

class OnlineView extends ManagementView {
    private ResourceBundle bundle;
    private IdaTreeBook treeBook;
    private AgentTreeBookModel treeBookModel;
    private AppletContext appletContext;
    private GUIActions actions;

    /**
     * init overwrites this with the online name of the TOC's start element, so the default only
     * holds until then.
     */
    private String startPage = "system"; // default

    private final StatusBar statusBar = new StatusBar();
    /**
     * Holds the TOC items that lost a child in checkElements; removeEmtpyElements later drops the
     * ones left without children.
     */
    private final Set<TOCItem> tempTocItemSet = new HashSet<>();
    private URL documentBase;
    private final SNMPCapture snmpCapture = new SNMPCapture();

    /* (non-Javadoc)
     * @see com.renvaza.deviceMgmt.products.WebIf.ManagementView#init(com.renvaza.deviceMgmt.products.WebIf.ViewResource, com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem)
     */
    @Override
    public void init(ViewResource viewResource, TOCItem rootEntry) throws Exception {
        // init builds Swing components, so it must run on the event dispatch thread, the opposite
        // of the assertion in performPreInit.
        assert EventQueue.isDispatchThread();

        // Stays null when no product description was read or the factory rejects it with
        // IllegalArgumentException; checkElements then skips the OEM hide check.
        Platform5OrderNumber orderNumber = null;
        if (productDescr != null) {
            try {
                orderNumber = Platform5OrderNumberFactory.getProduct(productDescr.toDisplayString());
            } catch (IllegalArgumentException e) {
                // ignore.
            }
        }

        // RootNode of internal TOC is used for getting the startpage of the tree
        startPage = ((TOC) rootEntry.getParent()).getStartElement().getOnlineName();
        actions = new GUIActions();
        // Pruning must come before model creation, because the tree book model is built from the
        // already pruned rootEntry.
        checkElements(rootEntry, orderNumber);

        // Removing Elements that belongs to pages that have no Childs
        removeEmtpyElements();

        createTreeBookModel(rootEntry, viewResource);

        createTreeBook();
        mainPanel = treeBook;

        treeBook.showPage(startPage);

        statusBar.setRunningStatus(true);
    }

    /**
     * Recursively removes TOC items that fail one of two checks: their feature IDs are not
     * supported by the agent's license manager, or their hide value equals the device's OEM
     * customer. Each affected parent is recorded in tempTocItemSet. The loop runs over a copy of
     * the child list, so removals from the live list do not disturb the iteration.
     */
    private void checkElements(TOCItem rootEntry, final Platform5OrderNumber orderNumber) {
        for (final TOCItem item : new ArrayList<TOCItem>(rootEntry.getChildList())) {
            // Feature support check.
            if (item.getFeatureId() != null
                    && !agent.getLicenseManager()
                            .isSupported(item.getFeatureId().toArray(new String[0]))) {
                rootEntry.getChildList().remove(item);

                // check if parent of removed element have no child elements
                tempTocItemSet.add(rootEntry);
            }

            // OEM value depending display check.
            if (orderNumber != null && item.getHide() != null && orderNumber.getOemCustomer().equals(item.getHide())) {
                rootEntry.getChildList().remove(item);

                // check if parent of removed element have no child elements
                tempTocItemSet.add(rootEntry);
            }

            checkElements(item, orderNumber);
        }
    }

    /**
     * For each recorded parent now without children, removes it from its own parent, and removes
     * that grandparent too if it is then empty; pruning climbs at most two levels. Example: a page
     * whose only child was unlicensed is dropped, and its section goes too if that page was the
     * section's last child. An item whose parent is not a TOCItem is left in place.
     */
    private void removeEmtpyElements() {
        for (final TOCItem item : tempTocItemSet) {
            if (!item.hasChilds()) {
                if (item.getParent() instanceof TOCItem) {
                    final TOCItem parent = (TOCItem) item.getParent();
                    parent.getChildList().remove(item);

                    if (!parent.hasChilds()) {
                        ((TOCItem) parent.getParent()).getChildList().remove(parent);
                    }
                }
            }
        }
    }

    URL getDocumentBase() {
        return documentBase;
    }

    @Override
    public AgentModel getAgent() {
        return agent;
    }

    /**
     * Binds Ctrl+Shift+Alt+D, fired on key release, to show the SNMP capture window.
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the key work while focus is anywhere inside the
     * root pane.
     */
    private void initSnmpDumpKey(final JRootPane rootPane) {
        final KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_D,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK, true);
        rootPane.getActionMap().put("snmpDump", new AbstractAction() {

            @Override
            public void actionPerformed(final ActionEvent event) {
                snmpCapture.show();
            }
        });
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, "snmpDump");
    }

    @Override
    public void performPreInit(final SnmpConfigurationEntry entry, final ProductDefaults.Type type,
            final String oemSpecificProductName, final Properties arguments) throws Exception {
        // Must be called off the event dispatch thread, unlike init.
        assert !EventQueue.isDispatchThread();

        // An agent already held by LoginController is reused, and the whole login sequence is
        // skipped.
        agent = LoginController.getAgent();

        if (agent == null) {
            // With centralized login the user picks one of the roles requested for these
            // credentials, and access is then checked for that role. Without it, access is checked
            // with a null role.
            if (CompanyDefaults.getBoolean("GLOBAL_CENTRALIZED_LOGIN_FEATURE")) {
                final RoleSelectionPanel p = new RoleSelectionPanel(LoginController.requestRoles(getRootPane(),
                        documentBase, entry.getUsername(), entry.getAuthenticationPassword()));
                // Any result other than OK, including closing the dialog, aborts with
                // ACCESS_FORBIDDEN.
                if (OptionPane.showOptionDialog(null, p, "Login Parameter", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE, null, null, null) != JOptionPane.OK_OPTION) {
                    throw new LoginException(LoginException.Type.ACCESS_FORBIDDEN);
                }

                try {
                    agent = LoginController.isAccessGranted(getRootPane(), documentBase, entry.getUsername(),
                            entry.getAuthenticationPassword(), p.getInput());

                    // Store user role in 'SnmpConfig'.
                    agent.getSnmpConfig().setUserRole(p.getInput());
                } catch (final LoginException logex) {
                    // Only a password-change request is recoverable: the agent is taken from the
                    // exception, the user enters old and new passwords, and declining throws
                    // PASSWORD_CHANGE_REFUSED. On this path no user role is stored, because
                    // setUserRole follows the call that threw.
                    if (logex.getType() != LoginException.Type.PASSWORD_CHANGE_REQUESTED) {
                        throw logex;
                    } else {
                        agent = logex.getAgentModel();

                        final CAMPasswordComponent pwdPanel = new CAMPasswordComponent(agent.getSnmpConfig()
                                .getOriginalUserName());
                        if (OptionPane.showOptionDialog(null, pwdPanel, "", JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.PLAIN_MESSAGE, null, null, null) != JOptionPane.OK_OPTION) {
                            throw new LoginException(LoginException.Type.PASSWORD_CHANGE_REFUSED);
                        } else {
                            LoginController.changePwd(documentBase, entry.getUsername(),
                                    pwdPanel.getInput().getOldPassword().toDisplayString(),
                                    pwdPanel.getInput().getNewPassword().toDisplayString());
                        }
                    }
                }
            } else {
                agent = LoginController.isAccessGranted(getRootPane(), documentBase, entry.getUsername(),
                        entry.getAuthenticationPassword(), null);
            }
        }

        // Initialize enterpriseOIDs.
        MIBUtils.setEnterpriseOID();

        initSnmpDumpKey(getRootPane());
        snmpCapture.startCapture(agent.getSnmpConfig());

        configureHTTPAccess();

        // Security and license tables are initialized here, before setupAgent and before init's
        // checkElements, which queries isSupported.
        agent.getSecurityModel().initSecurityTables();

        // initialize license manager.
        agent.getLicenseManager().initLicenseManagerTable();

        // calling the onlineView impl of the ProductDefaults Interface
        final ProductDefaults productDefaults = (ProductDefaults) CompanyDefaults.getOEMObject(
                "product.default.class", new ProductDefaults());
        // The product defaults object is the OEM class configured under product.default.class,
        // falling back to a plain ProductDefaults. It receives the device product ID read over
        // SNMP.
        productDefaults.setupAgent(agent, type,
                (Oid) MibTableUtilities.readScalarVariable(agent, "hm2DevMgmtProductId"));

        // Only the os2 type reads a product description. Otherwise productDescr keeps its previous
        // value, and if that is null init skips the OEM hide check.
        if (type.equals(ProductDefaults.Type.os2)) {
            // read product description
            productDescr = (OctetString) MibTableUtilities.readScalarVariable(agent, "hm2DevMgmtProductDescr");
        }
        initAgent(agent);

        statusBar.setAgent(agent);

        // Display the PNIO information message.
        if (agent.getLicenseManager().isSupported("HMFID_SW_PNIO_001")) {
            // Shown only when the PNIO feature is licensed; a zero count of active application
            // relations shows nothing, any other count shows a warning dialog.
            final Gauge activeApplicationsRelations = (Gauge) MibTableUtilities.readScalarVariable(agent,
                    "hm2PNIONumActiveApplicationRelations");
            if (!activeApplicationsRelations.equals(new Gauge(0L))) {
                OptionPane.showMessageDialog(null, Utilities.getString("activeApplicationRelations",
                        "com.renvaza.deviceMgmt.products.WebIf.Texte"), "Information", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * URL.getPort returns -1 when the document base has no explicit port, so the protocol's
     * default applies. For example, an https base without a port yields 443, while one with port
     * 8443 keeps 8443.
     */
    private void configureHTTPAccess() throws InterruptedException, SnmpException {
        // initialize http communication.
        Platform5URLBuilder.setProtocol(documentBase.getProtocol());
        int port = documentBase.getPort();
        if (port == -1) {
            port = documentBase.getDefaultPort();
        }
        Platform5URLBuilder.setPort(port);
    }

    /**
     * The anonymous subclass loads agent-backed viewers the first time they become visible, and
     * attaches a StatusBarController to every DataPanel it creates.
     */
    private void createTreeBookModel(TOCItem rootEntry, ViewResource viewResource) {
        treeBookModel = new AgentTreeBookModel(rootEntry, false) {
            @Override
            protected void initFirstVisible(JComponent component) {
                if (component instanceof AgentModelViewer) {
                    // An IllegalStateException from load is swallowed, so the page is still shown.
                    try {
                        ((AgentModelViewer) component).load();
                    } catch (IllegalStateException e) {
                        // ignore.
                    }
                }
            }

            @Override
            protected JComponent newComponent(TreeNode entry) {
                JComponent c = super.newComponent(entry);

                if (c instanceof DataPanel) {
                    DataPanel dp = (DataPanel) c;

                    dp.addOperationListener(new StatusBarController());
                }

                return c;
            }
        };

        treeBookModel.setResourceView(viewResource);
        treeBookModel.setAgent(agent);
    }

    private void createTreeBook() {
        // The override searches depth-first and fires node selection for every node whose search
        // string starts with the query, so several matches fire several selections.
        treeBook = new IdaTreeBook(treeBookModel, null /* theResourceManager */, appletContext, actions) {

            protected void searchTree(JTree tree, TreeNode node, String q) {

                DefaultMutableTreeBookNode n = (DefaultMutableTreeBookNode) node;

                if (n == null) {
                    return;
                }

                if (n.getSearchString().startsWith(q)) {
                    OnlineView.this.treeBookModel.fireNodeSelected(n);
                }

                if (!node.isLeaf() && node.getChildCount() >= 0) {
                    Enumeration e = node.children();

                    while (e.hasMoreElements()) {
                        TreeNode v = (TreeNode) e.nextElement();
                        searchTree(tree, v, q);
                    }
                }
            }
        };

        treeBook.getTree().setRootVisible(false);

        // The state flag ensures the status bar elements are added only once per view, even if the
        // tree book is built again.
        if (!statusBar.getState()) {
            statusBar.addAdditonalSeperator();
            statusBar.addStatusBarElement(new SystemInfoElement());
            statusBar.addStatusBarElement(new ErrorDetectionElement());
            statusBar.addStatusBarElement(new LogoutElement() {

                @Override
                protected void logout() {
                    OnlineView.this.logout();
                }
            });

            statusBar.addStatusBarElement(new AutoLogouterElement() {

                @Override
                protected void logout() {
                    OnlineView.this.logout();
                }
            });

            statusBar.addAdditonalSeperator();

            final ConfigElement element = new ConfigElement();
            element.addConfigurationChangedListener(new ConfigurationChangedListener() {

                @Override
                public void statusChanged(ConfigElement.ConfigurationStatus status) {
                    // CHANGED marks the agent's configuration as changed, and any other status
                    // resets its set-performed flag; the tree book is repainted either way.
                    if (status.equals(ConfigElement.ConfigurationStatus.CHANGED)) {
                        getAgent().setConfigChanged();
                    } else {
                        getAgent().resetSetPerformed();
                    }

                    getTreeBook().repaint();
                }
            });
            statusBar.addStatusBarElement(element);
            statusBar.addStatusBarElement(new DeviceStatusElement());
            statusBar.registerHyperlinkListener(getTreeBook());
            statusBar.setState(true);
        }

        getTreeBook().setNorthPanel(statusBar);

        // Sizing is queued on the event thread so it runs after the current init work. The width
        // is the tree's preferred viewport width plus 5 pixels, and the height is set to 0.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
                d.width += 5;
                d.height = 0;
                treeBook.setSize(d);

                // Put it very close to the left edge
                treeBook.setViewPosition(new Point(0, 0));
            }
        });
    }

    /**
     * Dialog body for centralized login that offers the roles from LoginController in a combo box.
     */
    private class RoleSelectionPanel extends JPanel {

        private final JComboBox<String> rolesComboBox;

        public RoleSelectionPanel(final List<String> roles) {
            super();
            this.rolesComboBox = new JComboBox<>(new DefaultComboBoxModel(roles.toArray(new String[0])));
            this.add(new JLabel("Role"));
            this.add(this.rolesComboBox);
        }

        /**
         * Returns the selected role, or null when the role list was empty.
         */
        public String getInput() {
            return (String) rolesComboBox.getSelectedItem();
        }
    }

    private class StatusBarController implements OperationListener {

        public void operationOccured(OperationEvent event) {
            if (event.getAction().getOperation().equals(Operation.WRITE)) {
            }
        }
    }

    private IdaTreeBook getTreeBook() {
        return treeBook;
    }

    /**
     * Casts the agent's connection to StreamPacketConnection to log out. An IOException is
     * ignored, so the logout message is shown regardless.
     */
    void logout() {
        try {
            ((StreamPacketConnection) getAgent().getConnection()).logout();
        } catch (IOException e1) {
            // ignore.
        }

        Dialog2Utilities.showInRootPane(getRootPane(), Dialog2Utilities.getString("dialog.reboot.message.logout.text"));
    }

    public void setDocumentBase(URL documentBase) {
        this.documentBase = documentBase;
    }
}
