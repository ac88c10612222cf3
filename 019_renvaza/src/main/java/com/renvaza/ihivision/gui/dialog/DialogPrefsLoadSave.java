/*
 * Builds a Swing preferences panel for server addresses, transfer URL patterns and local save-file
 * patterns kept in UserPrefs. It also shows a live example of each pattern with its $-tokens
 * filled in. The constructor lays out the widgets, registers the tokens each field offers, loads
 * stored values through displayValues, and only then attaches itself as key and action listener.
 * From then on, each key release or field action reruns displayExampleUrlFile, which rebuilds all
 * ten preview labels from the current field text. messageOK checks the TFTP entries and writes all
 * twelve values back to UserPrefs only if they pass.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanStringWithToken;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.multiconfig.ConfigObjectManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Serves as its own KeyListener and ActionListener, so one pair of handlers covers all twelve
 * input fields: the two address fields and the ten token fields. Every event ends in the same full
 * preview refresh. The panel keeps no state besides its widgets and kernelControl; the field text
 * is the working copy of the preferences until messageOK saves it.
 */
public class DialogPrefsLoadSave extends IHVPanel implements KeyListener, ActionListener {

    /**
     * Supplies the installation directory that replaces $INSTALL_DIR in the four local file
     * previews. It stays null when the panel is built without a context or with a null context. In
     * that case $INSTALL_DIR is left in those previews exactly as typed.
     */
    private KernelControl kernelControl = null;
    /**
     * Passed to ConfigObjectManager.getConfigIpAddr during each refresh. The string that call
     * returns, not necessarily this literal, is what replaces $IP_ADDRESS in every preview.
     */
    private static final String EXAMPLE_IP_ADDRESS = "10.0.1.166";
    /**
     * Inserted verbatim for $SYSTEM_NAME in every preview. For example, the load/save file pattern
     * cfg_$SYSTEM_NAME.$EXTENSION previews as cfg_systemName.cfg.
     */
    private static final String EXAMPLE_SYSTEM_NAME = "systemName";
    /**
     * Passed to ConfigObjectManager.getConfigMacAddr. The result fills $BASE_MAC_ADDRESS, which
     * only the QR code file preview replaces.
     */
    private static final String EXAMPLE_BASE_MAC_ADDRESS = "00:FF:10:80:12:07";

    /**
     * Address inputs for the two servers. Their getAddress text is stored in UserPrefs as entered
     * and is also substituted for $TFTP_SERVER or $SCP_SERVER in the URL previews. A change here
     * therefore alters several previews at once.
     */
    private BeanIpAddressTextField beanIpAddressScpServer;
    private BeanIpAddressTextField beanIpAddressTftpServer;
    /**
     * Section headers. Each is placed across all five grid columns and opens one block of caption,
     * input and preview rows.
     */
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private BeanSeparator beanSeparator4;
    private BeanSeparator beanSeparator5;
    private BeanSeparator beanSeparator6;
    private BeanSeparator beanSeparator7;
    private BeanSeparator beanSeparator8;
    private BeanSeparator beanSeparatorCertificateUploadTftpUrl;
    private BeanSeparator beanSeparatorKeyUploadTftpUrl;
    private BeanSeparator beanSeparatorServer;
    /**
     * Pattern inputs that accept $-tokens. Each one is stored under its own UserPrefs key and
     * mirrored, with its tokens replaced, into a preview label. The token lists registered in the
     * constructor must match the replacements in displayExampleUrlFile, or a picked token will
     * show up literally in the preview.
     */
    private BeanStringWithToken beanStringWithTokenCertificateUploadTftpUrl;
    private BeanStringWithToken beanStringWithTokenConfigurationSaveFile;
    private BeanStringWithToken beanStringWithTokenKeyUploadTftpUrl;
    private BeanStringWithToken beanStringWithTokenLoadSaveFile;
    private BeanStringWithToken beanStringWithTokenLoadSaveScpUrl;
    private BeanStringWithToken beanStringWithTokenLoadSaveTftpUrl;
    private BeanStringWithToken beanStringWithTokenQRCodeGeneratorSaveFile;
    private BeanStringWithToken beanStringWithTokenSupportInfoSaveFile;
    private BeanStringWithToken beanStringWithTokenSwUpdateScpUrl;
    private BeanStringWithToken beanStringWithTokenSwUpdateTftpUrl;
    /**
     * Row captions. messageOK turns only labelTftpServer and labelLoadSaveTftpUrl red, while
     * resetErrorFields sets ten of these captions back to black.
     */
    private JLabel labelCertificateUploadTftpUrl;
    private JLabel labelConfigurationSaveFile;
    /**
     * Preview labels that hold each pattern with its tokens replaced, rewritten on every refresh.
     * Go by the layout code rather than the names: labelDisplayExampleConfigurationSaveFile
     * carries the EXAMPLE_FILE: caption, and labelDisplayExampleConfigurationSaveFile1 is the
     * actual preview for the configuration save file.
     */
    private JLabel labelDisplayExampleCertificateUploadTftpUrl;
    private JLabel labelDisplayExampleConfigurationSaveFile;
    private JLabel labelDisplayExampleConfigurationSaveFile1;
    private JLabel labelDisplayExampleFile;
    private JLabel labelDisplayExampleKeyUploadTftpUrl;
    private JLabel labelDisplayExampleLoadSaveScpUrl;
    private JLabel labelDisplayExampleLoadSaveTftpUrl;
    private JLabel labelDisplayExampleQRCodeGeneratorSaveFile;
    private JLabel labelDisplayExampleSupportInfoSaveFile;
    private JLabel labelDisplayExampleSwUpdateScpUrl;
    private JLabel labelDisplayExampleSwUpdateTftpUrl;
    private JLabel labelExampleCertificateUploadTftpUrl;
    private JLabel labelExampleFile;
    private JLabel labelExampleKeyUploadTftpUrl;
    private JLabel labelExampleLoadSaveScpUrl;
    private JLabel labelExampleLoadSaveTftpUrl;
    private JLabel labelExampleQRCodeGeneratorSaveFile;
    private JLabel labelExampleSupportInfoSaveFile;
    private JLabel labelExampleSwUpdateScpUrl;
    private JLabel labelExampleSwUpdateTftpUrl;
    /**
     * Blank filler in column 3 of the bottom grid row. Its run of spaces gives it a preferred
     * width, and its weightx of 1.0 lets that column absorb spare horizontal space.
     */
    private JLabel labelFill1;
    private JLabel labelKeyUploadTftpUrl;
    private JLabel labelLoadSaveFile;
    private JLabel labelLoadSaveScpUrl;
    private JLabel labelLoadSaveTftpUrl;
    private JLabel labelQRCodeGeneratorSaveFile;
    private JLabel labelScpServer;
    /**
     * Blank label in column 2 of the bottom grid row. Its spaces set a width for the column that
     * holds the address fields, which have no weight of their own.
     */
    private JLabel labelSizeIpAddress;
    private JLabel labelSupportInfoSaveFile;
    private JLabel labelSwUpdateScpUrl;
    private JLabel labelSwUpdateTftpUrl;
    private JLabel labelTftpServer;

    /**
     * Builds the panel without a dialog context. kernelControl therefore stays null and
     * $INSTALL_DIR is not resolved in the file previews.
     */
    public DialogPrefsLoadSave() {
        this(null);
    }

    /**
     * Order matters here. initComponents must create the fields before tokens can be added to
     * them. Tokens are registered before displayValues fills the fields. Listeners are attached
     * last, after displayValues has already drawn the first previews itself.
     */
    public DialogPrefsLoadSave(IhvDialogContext context) {
        super(context);
        // A null context leaves kernelControl null and does not stop construction; every step
        // below still runs.
        if (context != null) {
            this.kernelControl = context.getKernelControl();
        }
        initComponents();

        // Each field receives only the tokens that its preview step replaces. The TFTP load/save
        // URL offers $EXTENSION because displayExampleUrlFile fills it with cfg for this field.
        beanStringWithTokenLoadSaveTftpUrl.addToken("$TFTP_SERVER");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$SYSTEM_NAME");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$EXTENSION");

        // The software update TFTP URL offers no $EXTENSION. If it is typed anyway, it stays
        // literal in the preview because displayExampleUrlFile does not replace it for this field.
        beanStringWithTokenSwUpdateTftpUrl.addToken("$TFTP_SERVER");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$SYSTEM_NAME");

        // The SCP URLs offer $SCP_SERVER in place of $TFTP_SERVER. It is filled from the SCP
        // address field, and no extension token is offered.
        beanStringWithTokenLoadSaveScpUrl.addToken("$SCP_SERVER");
        beanStringWithTokenLoadSaveScpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenLoadSaveScpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenLoadSaveScpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenLoadSaveScpUrl.addToken("$SYSTEM_NAME");

        beanStringWithTokenSwUpdateScpUrl.addToken("$SCP_SERVER");
        beanStringWithTokenSwUpdateScpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenSwUpdateScpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenSwUpdateScpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenSwUpdateScpUrl.addToken("$SYSTEM_NAME");

        // Local file fields offer $INSTALL_DIR in place of a server token. Their previews resolve
        // it through kernelControl and then turn the result into a canonical path.
        beanStringWithTokenLoadSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenLoadSaveFile.addToken("$CURRENT_DATE");
        beanStringWithTokenLoadSaveFile.addToken("$CURRENT_TIME");
        beanStringWithTokenLoadSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenLoadSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenLoadSaveFile.addToken("$EXTENSION");

        // The support info file has the same token set as the load/save file, but its preview
        // fills $EXTENSION with eventlog.html instead of cfg.
        beanStringWithTokenSupportInfoSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenSupportInfoSaveFile.addToken("$CURRENT_DATE");
        beanStringWithTokenSupportInfoSaveFile.addToken("$CURRENT_TIME");
        beanStringWithTokenSupportInfoSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenSupportInfoSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenSupportInfoSaveFile.addToken("$EXTENSION");

        // The QR code file offers neither date nor time and adds $BASE_MAC_ADDRESS. Its preview
        // step also replaces $EXTENSION with png when that text appears, even though the token is
        // not offered in this list.
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$BASE_MAC_ADDRESS");

        // The configuration save file uses the same token set as the load/save file; its preview
        // fills $EXTENSION with xml.
        beanStringWithTokenConfigurationSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenConfigurationSaveFile.addToken("$CURRENT_DATE");
        beanStringWithTokenConfigurationSaveFile.addToken("$CURRENT_TIME");
        beanStringWithTokenConfigurationSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenConfigurationSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenConfigurationSaveFile.addToken("$EXTENSION");

        // The certificate and key upload URLs use the same token set as the software update TFTP
        // URL: a server token, date, time, IP and system name, with no extension.
        beanStringWithTokenCertificateUploadTftpUrl.addToken("$TFTP_SERVER");
        beanStringWithTokenCertificateUploadTftpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenCertificateUploadTftpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenCertificateUploadTftpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenCertificateUploadTftpUrl.addToken("$SYSTEM_NAME");

        beanStringWithTokenKeyUploadTftpUrl.addToken("$TFTP_SERVER");
        beanStringWithTokenKeyUploadTftpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenKeyUploadTftpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenKeyUploadTftpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenKeyUploadTftpUrl.addToken("$SYSTEM_NAME");

        // Loads the stored preferences into the fields and draws the first previews. Because this
        // runs before any listener is attached, the initial fill causes no extra refresh through
        // this panel's handlers.
        displayValues();

        // The address fields get only key listeners. Their previews therefore update on key
        // releases and not on action events.
        beanIpAddressTftpServer.addKeyListener(this);
        beanIpAddressScpServer.addKeyListener(this);

        // The token fields get both listener kinds: key releases cover typing, and action events
        // cover whatever else the bean fires. Both lead to displayExampleUrlFile.
        beanStringWithTokenLoadSaveTftpUrl.addKeyListener(this);
        beanStringWithTokenLoadSaveTftpUrl.addActionListener(this);
        beanStringWithTokenSwUpdateTftpUrl.addKeyListener(this);
        beanStringWithTokenSwUpdateTftpUrl.addActionListener(this);
        beanStringWithTokenLoadSaveScpUrl.addKeyListener(this);
        beanStringWithTokenLoadSaveScpUrl.addActionListener(this);
        beanStringWithTokenSwUpdateScpUrl.addKeyListener(this);
        beanStringWithTokenSwUpdateScpUrl.addActionListener(this);
        beanStringWithTokenLoadSaveFile.addKeyListener(this);
        beanStringWithTokenLoadSaveFile.addActionListener(this);
        beanStringWithTokenSupportInfoSaveFile.addKeyListener(this);
        beanStringWithTokenSupportInfoSaveFile.addActionListener(this);
        beanStringWithTokenQRCodeGeneratorSaveFile.addKeyListener(this);
        beanStringWithTokenQRCodeGeneratorSaveFile.addActionListener(this);
        beanStringWithTokenConfigurationSaveFile.addKeyListener(this);
        beanStringWithTokenConfigurationSaveFile.addActionListener(this);
        beanStringWithTokenCertificateUploadTftpUrl.addKeyListener(this);
        beanStringWithTokenCertificateUploadTftpUrl.addActionListener(this);
        beanStringWithTokenKeyUploadTftpUrl.addKeyListener(this);
        beanStringWithTokenKeyUploadTftpUrl.addActionListener(this);
    }

    /**
     * Creates every widget and then places each one with its own GridBagConstraints. Separators
     * span columns 0 to 4, captions sit right-aligned in column 1, and inputs and previews start
     * in column 2 spanning two columns. Blocks of separator, input and preview rows leave one row
     * index unused between them. GridBagLayout gives empty rows no height, so the visible gap
     * comes from the separators' top inset of 10.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        beanSeparatorServer = new BeanSeparator();
        labelTftpServer = new JLabel();
        beanIpAddressTftpServer = new BeanIpAddressTextField();
        labelScpServer = new JLabel();
        beanIpAddressScpServer = new BeanIpAddressTextField();
        beanSeparator1 = new BeanSeparator();
        labelLoadSaveTftpUrl = new JLabel();
        beanStringWithTokenLoadSaveTftpUrl = new BeanStringWithToken();
        labelExampleLoadSaveTftpUrl = new JLabel();
        labelDisplayExampleLoadSaveTftpUrl = new JLabel();
        beanSeparator2 = new BeanSeparator();
        labelSwUpdateTftpUrl = new JLabel();
        beanStringWithTokenSwUpdateTftpUrl = new BeanStringWithToken();
        labelExampleSwUpdateTftpUrl = new JLabel();
        labelDisplayExampleSwUpdateTftpUrl = new JLabel();
        beanSeparator3 = new BeanSeparator();
        labelLoadSaveScpUrl = new JLabel();
        beanStringWithTokenLoadSaveScpUrl = new BeanStringWithToken();
        labelExampleLoadSaveScpUrl = new JLabel();
        labelDisplayExampleLoadSaveScpUrl = new JLabel();
        beanSeparator4 = new BeanSeparator();
        labelSwUpdateScpUrl = new JLabel();
        beanStringWithTokenSwUpdateScpUrl = new BeanStringWithToken();
        labelExampleSwUpdateScpUrl = new JLabel();
        labelDisplayExampleSwUpdateScpUrl = new JLabel();
        beanSeparator5 = new BeanSeparator();
        labelLoadSaveFile = new JLabel();
        beanStringWithTokenLoadSaveFile = new BeanStringWithToken();
        labelExampleFile = new JLabel();
        labelDisplayExampleFile = new JLabel();
        beanSeparator6 = new BeanSeparator();
        labelSupportInfoSaveFile = new JLabel();
        beanStringWithTokenSupportInfoSaveFile = new BeanStringWithToken();
        labelExampleSupportInfoSaveFile = new JLabel();
        labelDisplayExampleSupportInfoSaveFile = new JLabel();
        beanSeparator7 = new BeanSeparator();
        labelQRCodeGeneratorSaveFile = new JLabel();
        beanStringWithTokenQRCodeGeneratorSaveFile = new BeanStringWithToken();
        labelExampleQRCodeGeneratorSaveFile = new JLabel();
        labelDisplayExampleQRCodeGeneratorSaveFile = new JLabel();
        beanSeparator8 = new BeanSeparator();
        labelConfigurationSaveFile = new JLabel();
        beanStringWithTokenConfigurationSaveFile = new BeanStringWithToken();
        labelDisplayExampleConfigurationSaveFile = new JLabel();
        labelDisplayExampleConfigurationSaveFile1 = new JLabel();
        labelSizeIpAddress = new JLabel();
        labelFill1 = new JLabel();
        beanSeparatorCertificateUploadTftpUrl = new BeanSeparator();
        labelCertificateUploadTftpUrl = new JLabel();
        beanStringWithTokenCertificateUploadTftpUrl = new BeanStringWithToken();
        labelExampleCertificateUploadTftpUrl = new JLabel();
        labelDisplayExampleCertificateUploadTftpUrl = new JLabel();
        beanSeparatorKeyUploadTftpUrl = new BeanSeparator();
        labelKeyUploadTftpUrl = new JLabel();
        labelExampleKeyUploadTftpUrl = new JLabel();
        labelDisplayExampleKeyUploadTftpUrl = new JLabel();
        beanStringWithTokenKeyUploadTftpUrl = new BeanStringWithToken();

        // GridBagLayout places components by gridx and gridy, not by the order they are added.
        // That is why the filler labels added at grid row 43 still end up below the key upload
        // block at rows 40 to 42.
        setLayout(new GridBagLayout());

        beanSeparatorServer.setText("SERVER");
        beanSeparatorServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparatorServerActionPerformed(evt);
            }
        });
        // A fresh GridBagConstraints for each component keeps settings such as gridwidth, weightx
        // and anchor from carrying over to the next add.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // The server separator sits on grid row 0 with a top inset of 5. Later separators use 10
        // to set their blocks apart.
        add(beanSeparatorServer, gridBagConstraints);

        // The caption is anchored LINE_END in column 1 so it sits flush against the address field
        // in column 2.
        labelTftpServer.setText("TFTP_SERVER_IP_ADDR:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelTftpServer, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        // The address field fills horizontally but has no weightx and spans a single column. Its
        // width therefore follows column 2, which labelSizeIpAddress widens.
        add(beanIpAddressTftpServer, gridBagConstraints);

        labelScpServer.setText("SCP_SERVER_IP_ADDR:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelScpServer, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanIpAddressScpServer, gridBagConstraints);

        // Opens the TFTP load/save block at grid row 4, leaving row 3 empty after the two address
        // rows.
        beanSeparator1.setText("LOAD_SAVE_PER_TFTP");
        beanSeparator1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparator1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        labelLoadSaveTftpUrl.setText("URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelLoadSaveTftpUrl, gridBagConstraints);

        // Minimum and preferred sizes are both 300 by 20, so the field keeps that width when the
        // panel is narrow. weightx 1.0 lets it take extra width when the panel is wide.
        beanStringWithTokenLoadSaveTftpUrl.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenLoadSaveTftpUrl.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenLoadSaveTftpUrl, gridBagConstraints);

        labelExampleLoadSaveTftpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleLoadSaveTftpUrl, gridBagConstraints);

        // The dots are placeholder text. They are replaced as soon as displayValues calls
        // displayExampleUrlFile during construction.
        labelDisplayExampleLoadSaveTftpUrl.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleLoadSaveTftpUrl, gridBagConstraints);

        // Opens the software update TFTP block at grid row 8. The same pattern of URL row and
        // example row follows at rows 9 and 10.
        beanSeparator2.setText("SOFTWARE_UPDATE_PER_TFTP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        labelSwUpdateTftpUrl.setText("URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelSwUpdateTftpUrl, gridBagConstraints);

        beanStringWithTokenSwUpdateTftpUrl.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenSwUpdateTftpUrl.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenSwUpdateTftpUrl, gridBagConstraints);

        labelExampleSwUpdateTftpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleSwUpdateTftpUrl, gridBagConstraints);

        labelDisplayExampleSwUpdateTftpUrl.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleSwUpdateTftpUrl, gridBagConstraints);

        // Opens the SCP load/save block at grid row 12. Its URL field is filled in and read back
        // under its own UserPrefs key, separate from the TFTP one.
        beanSeparator3.setText("LOAD_SAVE_PER_SCP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints);

        labelLoadSaveScpUrl.setText("URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelLoadSaveScpUrl, gridBagConstraints);

        beanStringWithTokenLoadSaveScpUrl.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenLoadSaveScpUrl.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenLoadSaveScpUrl, gridBagConstraints);

        labelExampleLoadSaveScpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleLoadSaveScpUrl, gridBagConstraints);

        labelDisplayExampleLoadSaveScpUrl.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleLoadSaveScpUrl, gridBagConstraints);

        // Opens the software update SCP block at grid row 16, with rows 17 and 18 below it.
        beanSeparator4.setText("SOFTWARE_UPDATE_PER_SCP");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints);

        labelSwUpdateScpUrl.setText("URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelSwUpdateScpUrl, gridBagConstraints);

        beanStringWithTokenSwUpdateScpUrl.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenSwUpdateScpUrl.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenSwUpdateScpUrl, gridBagConstraints);

        labelExampleSwUpdateScpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleSwUpdateScpUrl, gridBagConstraints);

        labelDisplayExampleSwUpdateScpUrl.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleSwUpdateScpUrl, gridBagConstraints);

        // Opens the first of the local file blocks at grid row 20. The file blocks show the
        // caption FILE: and preview with EXAMPLE_FILE:, while the URL blocks use URL: and
        // EXAMPLE_URL:.
        beanSeparator5.setText("LOAD_SAVE_VIA_PC");
        beanSeparator5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparator5ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator5, gridBagConstraints);

        labelLoadSaveFile.setText("FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelLoadSaveFile, gridBagConstraints);

        beanStringWithTokenLoadSaveFile.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenLoadSaveFile.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenLoadSaveFile, gridBagConstraints);

        labelExampleFile.setText("EXAMPLE_FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleFile, gridBagConstraints);

        labelDisplayExampleFile.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleFile, gridBagConstraints);

        // Opens the support info file block at grid row 24.
        beanSeparator6.setText("SAVE_SUPPORT_INFO");
        beanSeparator6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparator6ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 24;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator6, gridBagConstraints);

        labelSupportInfoSaveFile.setText("FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelSupportInfoSaveFile, gridBagConstraints);

        beanStringWithTokenSupportInfoSaveFile.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenSupportInfoSaveFile.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenSupportInfoSaveFile, gridBagConstraints);

        labelExampleSupportInfoSaveFile.setText("EXAMPLE_FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleSupportInfoSaveFile, gridBagConstraints);

        labelDisplayExampleSupportInfoSaveFile.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleSupportInfoSaveFile, gridBagConstraints);

        // Opens the QR code file block at grid row 28.
        beanSeparator7.setText("QR_CODE_GENERATOR");
        beanSeparator7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparator7ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 28;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator7, gridBagConstraints);

        labelQRCodeGeneratorSaveFile.setText("FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 29;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelQRCodeGeneratorSaveFile, gridBagConstraints);

        beanStringWithTokenQRCodeGeneratorSaveFile.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenQRCodeGeneratorSaveFile.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 29;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenQRCodeGeneratorSaveFile, gridBagConstraints);

        labelExampleQRCodeGeneratorSaveFile.setText("EXAMPLE_FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleQRCodeGeneratorSaveFile, gridBagConstraints);

        labelDisplayExampleQRCodeGeneratorSaveFile.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleQRCodeGeneratorSaveFile, gridBagConstraints);

        // Opens the configuration save file block at grid row 32. Its field maps to
        // PROPERTY_P4_CONFIG_SAVER_FILE_PATH.
        beanSeparator8.setText("CFG_SAVE");
        beanSeparator8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparator8ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 32;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparator8, gridBagConstraints);

        labelConfigurationSaveFile.setText("FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 33;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelConfigurationSaveFile, gridBagConstraints);

        beanStringWithTokenConfigurationSaveFile.setMinimumSize(new Dimension(300, 20));
        beanStringWithTokenConfigurationSaveFile.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 33;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenConfigurationSaveFile, gridBagConstraints);

        // Despite its name, this label is the EXAMPLE_FILE: caption in column 1. The label ending
        // in 1 on the same row is the preview that displayExampleUrlFile writes.
        labelDisplayExampleConfigurationSaveFile.setText("EXAMPLE_FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 34;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleConfigurationSaveFile, gridBagConstraints);

        labelDisplayExampleConfigurationSaveFile1.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 34;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleConfigurationSaveFile1, gridBagConstraints);

        // Placed on the bottom grid row 43 under column 2. Its text is only spaces, so it shows
        // nothing but sets the minimum width of that column.
        labelSizeIpAddress.setText("                                                             ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 43;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelSizeIpAddress, gridBagConstraints);

        // Has no insets and carries weightx 1.0, so column 3 takes the horizontal slack on the
        // bottom grid row.
        labelFill1.setText("                                                               ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 43;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(labelFill1, gridBagConstraints);

        // Placed at grid rows 36 to 38 even though it is added after the row-43 fillers; only grid
        // coordinates decide position.
        beanSeparatorCertificateUploadTftpUrl.setText("HTTPS_CERTIFICATE_UPLOAD_TFTP_URL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 36;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparatorCertificateUploadTftpUrl, gridBagConstraints);

        labelCertificateUploadTftpUrl.setText("URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 37;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelCertificateUploadTftpUrl, gridBagConstraints);

        // Only a minimum size is set for this field, unlike the earlier URL fields. Its preferred
        // width therefore comes from the bean itself.
        beanStringWithTokenCertificateUploadTftpUrl.setMinimumSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 37;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenCertificateUploadTftpUrl, gridBagConstraints);

        labelExampleCertificateUploadTftpUrl.setText("EXAMPLE_FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 38;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleCertificateUploadTftpUrl, gridBagConstraints);

        labelDisplayExampleCertificateUploadTftpUrl.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 38;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleCertificateUploadTftpUrl, gridBagConstraints);

        beanSeparatorKeyUploadTftpUrl.setText("SHH_KEY_UPLOAD_TFTP_URL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(beanSeparatorKeyUploadTftpUrl, gridBagConstraints);

        labelKeyUploadTftpUrl.setText("URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 41;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelKeyUploadTftpUrl, gridBagConstraints);

        labelExampleKeyUploadTftpUrl.setText("EXAMPLE_FILE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 42;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelExampleKeyUploadTftpUrl, gridBagConstraints);

        // This preview sets no anchor, so it keeps the GridBagConstraints default of CENTER. With
        // fill HORIZONTAL it still spans both columns.
        labelDisplayExampleKeyUploadTftpUrl.setText("...............");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 42;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(labelDisplayExampleKeyUploadTftpUrl, gridBagConstraints);

        // Added last but placed at grid row 41, between its caption row and its example row at row
        // 42.
        beanStringWithTokenKeyUploadTftpUrl.setMinimumSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 41;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(beanStringWithTokenKeyUploadTftpUrl, gridBagConstraints);
    }

    private void beanSeparator5ActionPerformed(ActionEvent evt) {
    }

    private void beanSeparator6ActionPerformed(ActionEvent evt) {
    }

    private void beanSeparator7ActionPerformed(ActionEvent evt) {
    }

    private void beanSeparator8ActionPerformed(ActionEvent evt) {
    }

    private void beanSeparator1ActionPerformed(ActionEvent evt) {
    }

    private void beanSeparatorServerActionPerformed(ActionEvent evt) {
    }

    /**
     * Copies the twelve stored preferences into their fields and then refreshes all previews. It
     * replaces whatever is in the fields, so calling it again discards unsaved edits. Being final
     * keeps subclasses from overriding a method that the constructor calls before the panel is
     * fully set up.
     */
    public final void displayValues() {
        // Each value is read by its UserPrefs key. messageOK writes the same keys back, so the two
        // lists must stay paired one to one.
        String tftpServer = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR);
        String loadSaveTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL);
        String swUpdateTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL);
        String scpServer = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR);
        String loadSaveScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL);
        String swUpdateScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL);
        String configFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE);
        String supportInfoFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE);
        String qrCodeGeneratorFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE);
        // This value feeds the configuration save file field. Its preview uses the xml extension.
        String p4configFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH);
        String certificateUploadTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL);
        String keyUploadTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL);

        // setAddress and setText overwrite the field contents with the stored values; no check is
        // made on them here.
        beanIpAddressTftpServer.setAddress(tftpServer);
        beanStringWithTokenLoadSaveTftpUrl.setText(loadSaveTftpUrl);
        beanStringWithTokenSwUpdateTftpUrl.setText(swUpdateTftpUrl);

        beanIpAddressScpServer.setAddress(scpServer);
        beanStringWithTokenLoadSaveScpUrl.setText(loadSaveScpUrl);
        beanStringWithTokenSwUpdateScpUrl.setText(swUpdateScpUrl);

        beanStringWithTokenLoadSaveFile.setText(configFile);
        beanStringWithTokenSupportInfoSaveFile.setText(supportInfoFile);
        beanStringWithTokenQRCodeGeneratorSaveFile.setText(qrCodeGeneratorFile);
        beanStringWithTokenConfigurationSaveFile.setText(p4configFile);

        beanStringWithTokenCertificateUploadTftpUrl.setText(certificateUploadTftpUrl);
        beanStringWithTokenKeyUploadTftpUrl.setText(keyUploadTftpUrl);

        // The previews are recomputed from the text just set. The constructor relies on this,
        // because no listener is attached yet when this runs.
        displayExampleUrlFile();
    }

    /**
     * Validates the TFTP settings and, if they pass, saves every field to UserPrefs. It returns
     * true after saving and false on rejection, and a false result writes nothing. With showError
     * false the same checks still run and can return false, but no caption turns red and no dialog
     * opens.
     */
    @Override
    public boolean messageOK(boolean showError) {

        // Clears any red captions left by an earlier failed attempt, so only the current failure
        // is marked.
        resetErrorFields();

        // Both addresses and all ten patterns are read here. Only the TFTP address and the TFTP
        // load/save URL are checked below.
        String tftpServer = beanIpAddressTftpServer.getAddress();
        String loadSaveTftpUrl = beanStringWithTokenLoadSaveTftpUrl.getText();
        String swUpdateTftpUrl = beanStringWithTokenSwUpdateTftpUrl.getText();

        String scpServer = beanIpAddressScpServer.getAddress();
        String loadSaveScpUrl = beanStringWithTokenLoadSaveScpUrl.getText();
        String swUpdateScpUrl = beanStringWithTokenSwUpdateScpUrl.getText();

        String configFile = beanStringWithTokenLoadSaveFile.getText();
        String supportInfoFile = beanStringWithTokenSupportInfoSaveFile.getText();
        String qrCodeGeneratorFile = beanStringWithTokenQRCodeGeneratorSaveFile.getText();
        String p4configFile = beanStringWithTokenConfigurationSaveFile.getText();

        String certificateUploadTftpUrl = beanStringWithTokenCertificateUploadTftpUrl.getText();
        String keyUploadTftpUrl = beanStringWithTokenKeyUploadTftpUrl.getText();

        if (tftpServer.length() > 0 && tftpServer.equals("255.255.255.255")) {
            if (showError) {
                labelTftpServer.setForeground(Color.RED);
                String headline = Translator.instance().getTranslation("INPUT_ERROR");
                String msg = Translator.instance().getTranslation("${EMPTY_IP_ADDR}: ") + tftpServer;
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (tftpServer.length() > 0 && !tftpServer.equals("0.0.0.0") && !loadSaveTftpUrl.contains("IP_ADDRESS")) {
            if (showError) {
                labelLoadSaveTftpUrl.setForeground(Color.RED);
                String headline = Translator.instance().getTranslation("INPUT_ERROR");
                // The name of the missing token is appended as plain text after the translated
                // prefix, without the dollar sign.
                String msg = Translator.instance().getTranslation("${TOKEN_IS_MISSING}: ") + "IP_ADDRESS";
                IHVOptionPane.showMessageDialog(this, msg, headline, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // Reached only when both checks pass. All twelve values are written, including the SCP,
        // file and upload fields, which get no check at all.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR, tftpServer);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL, loadSaveTftpUrl);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL, swUpdateTftpUrl);

        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR, scpServer);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL, loadSaveScpUrl);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL, swUpdateScpUrl);

        // The file patterns are stored as typed, with their tokens unresolved. The resolved
        // previews shown in the panel are never saved.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE, configFile);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE, supportInfoFile);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE, qrCodeGeneratorFile);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH, p4configFile);

        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL, certificateUploadTftpUrl);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL, keyUploadTftpUrl);

        // Returning true tells the caller the values were accepted and stored.
        return true;
    }

    /**
     * Rebuilds all ten previews from the current field text. Each pattern goes through a chain of
     * String.replace calls, one per token handled for that field, and each call replaces every
     * occurrence. Tokens not handled for a field stay as typed. The server tokens use the live
     * address fields, so editing an address changes several previews at once. File previews are
     * then passed through getCanonicalPath.
     */
    private void displayExampleUrlFile() {
        String tftpServer = beanIpAddressTftpServer.getAddress();
        String scpServer = beanIpAddressScpServer.getAddress();

        // Date, time, IP and MAC are fetched once per refresh and shared by all previews, so every
        // label shows the same timestamp.
        String currentDate = ConfigObjectManager.getConfigDate();
        String currentTime = ConfigObjectManager.getConfigTime();
        String ipAddress = ConfigObjectManager.getConfigIpAddr(EXAMPLE_IP_ADDRESS);
        String baseMacAddress = ConfigObjectManager.getConfigMacAddr(EXAMPLE_BASE_MAC_ADDRESS);
        String loadSaveTftpUrl;
        String swUpdateTftpUrl;
        String loadSaveScpUrl;
        String swUpdateScpUrl;
        String file;
        String qrCodeGeneratorFile;
        String supportInfoFile;
        String p4configFile;
        String certificateUploadTftpUrl;
        String keyUploadTftpUrl;

        loadSaveTftpUrl = beanStringWithTokenLoadSaveTftpUrl.getText();
        loadSaveTftpUrl = loadSaveTftpUrl.replace("$TFTP_SERVER", tftpServer);
        loadSaveTftpUrl = loadSaveTftpUrl.replace("$CURRENT_DATE", currentDate);
        loadSaveTftpUrl = loadSaveTftpUrl.replace("$CURRENT_TIME", currentTime);
        loadSaveTftpUrl = loadSaveTftpUrl.replace("$IP_ADDRESS", ipAddress);
        loadSaveTftpUrl = loadSaveTftpUrl.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        loadSaveTftpUrl = loadSaveTftpUrl.replace("$EXTENSION", "cfg");
        labelDisplayExampleLoadSaveTftpUrl.setText(loadSaveTftpUrl);

        // The software update TFTP preview replaces no $EXTENSION, matching the token list
        // registered for this field.
        swUpdateTftpUrl = beanStringWithTokenSwUpdateTftpUrl.getText();
        swUpdateTftpUrl = swUpdateTftpUrl.replace("$TFTP_SERVER", tftpServer);
        swUpdateTftpUrl = swUpdateTftpUrl.replace("$CURRENT_DATE", currentDate);
        swUpdateTftpUrl = swUpdateTftpUrl.replace("$CURRENT_TIME", currentTime);
        swUpdateTftpUrl = swUpdateTftpUrl.replace("$IP_ADDRESS", ipAddress);
        swUpdateTftpUrl = swUpdateTftpUrl.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleSwUpdateTftpUrl.setText(swUpdateTftpUrl);

        // The SCP previews take the server from the SCP address field. Apart from that, they
        // replace the same tokens as the TFTP software update URL.
        loadSaveScpUrl = beanStringWithTokenLoadSaveScpUrl.getText();
        loadSaveScpUrl = loadSaveScpUrl.replace("$SCP_SERVER", scpServer);
        loadSaveScpUrl = loadSaveScpUrl.replace("$CURRENT_DATE", currentDate);
        loadSaveScpUrl = loadSaveScpUrl.replace("$CURRENT_TIME", currentTime);
        loadSaveScpUrl = loadSaveScpUrl.replace("$IP_ADDRESS", ipAddress);
        loadSaveScpUrl = loadSaveScpUrl.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleLoadSaveScpUrl.setText(loadSaveScpUrl);

        swUpdateScpUrl = beanStringWithTokenSwUpdateScpUrl.getText();
        swUpdateScpUrl = swUpdateScpUrl.replace("$SCP_SERVER", scpServer);
        swUpdateScpUrl = swUpdateScpUrl.replace("$CURRENT_DATE", currentDate);
        swUpdateScpUrl = swUpdateScpUrl.replace("$CURRENT_TIME", currentTime);
        swUpdateScpUrl = swUpdateScpUrl.replace("$IP_ADDRESS", ipAddress);
        swUpdateScpUrl = swUpdateScpUrl.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleSwUpdateScpUrl.setText(swUpdateScpUrl);

        // Local file previews replace no server token. $INSTALL_DIR is replaced after the other
        // tokens, and only when kernelControl exists. If getInstallationDirName returned /opt/app,
        // then $INSTALL_DIR/cfg/$SYSTEM_NAME.$EXTENSION would preview as
        // /opt/app/cfg/systemName.cfg.
        file = beanStringWithTokenLoadSaveFile.getText();
        file = file.replace("$CURRENT_DATE", currentDate);
        file = file.replace("$CURRENT_TIME", currentTime);
        file = file.replace("$IP_ADDRESS", ipAddress);
        file = file.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        file = file.replace("$EXTENSION", "cfg");
        // Without a kernelControl, the literal $INSTALL_DIR stays in the path. getCanonicalPath
        // then treats it as a relative name under the process working directory.
        if (this.kernelControl != null) {
            file = file.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
        }
        // Converting to the canonical path shows the absolute path that File resolves. With
        // working directory /home/u, cfg/../x.cfg previews as /home/u/x.cfg.
        labelDisplayExampleFile.setText(getCanonicalPath(file));

        supportInfoFile = beanStringWithTokenSupportInfoSaveFile.getText();
        supportInfoFile = supportInfoFile.replace("$CURRENT_DATE", currentDate);
        supportInfoFile = supportInfoFile.replace("$CURRENT_TIME", currentTime);
        supportInfoFile = supportInfoFile.replace("$IP_ADDRESS", ipAddress);
        supportInfoFile = supportInfoFile.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        // The support info preview fills $EXTENSION with eventlog.html, so
        // cfg_$SYSTEM_NAME.$EXTENSION previews as cfg_systemName.eventlog.html before path
        // resolution.
        supportInfoFile = supportInfoFile.replace("$EXTENSION", "eventlog.html");
        if (this.kernelControl != null) {
            supportInfoFile = supportInfoFile.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
        }
        labelDisplayExampleSupportInfoSaveFile.setText(getCanonicalPath(supportInfoFile));

        // The QR code preview replaces no date or time, so those tokens stay literal if typed.
        // $BASE_MAC_ADDRESS gets the value returned by getConfigMacAddr, and $EXTENSION becomes
        // png.
        qrCodeGeneratorFile = beanStringWithTokenQRCodeGeneratorSaveFile.getText();
        qrCodeGeneratorFile = qrCodeGeneratorFile.replace("$IP_ADDRESS", ipAddress);
        qrCodeGeneratorFile = qrCodeGeneratorFile.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        qrCodeGeneratorFile = qrCodeGeneratorFile.replace("$BASE_MAC_ADDRESS", baseMacAddress);
        qrCodeGeneratorFile = qrCodeGeneratorFile.replace("$EXTENSION", "png");
        if (this.kernelControl != null) {
            qrCodeGeneratorFile = qrCodeGeneratorFile.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
        }
        labelDisplayExampleQRCodeGeneratorSaveFile.setText(getCanonicalPath(qrCodeGeneratorFile));

        // The configuration save file preview works like the load/save file preview, except that
        // $EXTENSION becomes xml.
        p4configFile = beanStringWithTokenConfigurationSaveFile.getText();
        p4configFile = p4configFile.replace("$CURRENT_DATE", currentDate);
        p4configFile = p4configFile.replace("$CURRENT_TIME", currentTime);
        p4configFile = p4configFile.replace("$IP_ADDRESS", ipAddress);
        p4configFile = p4configFile.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        p4configFile = p4configFile.replace("$EXTENSION", "xml");
        if (this.kernelControl != null) {
            p4configFile = p4configFile.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
        }
        labelDisplayExampleConfigurationSaveFile1.setText(getCanonicalPath(p4configFile));

        // The certificate and key upload previews replace the same tokens as the software update
        // TFTP URL. Being URLs, they skip getCanonicalPath.
        certificateUploadTftpUrl = beanStringWithTokenCertificateUploadTftpUrl.getText();
        certificateUploadTftpUrl = certificateUploadTftpUrl.replace("$TFTP_SERVER", tftpServer);
        certificateUploadTftpUrl = certificateUploadTftpUrl.replace("$CURRENT_DATE", currentDate);
        certificateUploadTftpUrl = certificateUploadTftpUrl.replace("$CURRENT_TIME", currentTime);
        certificateUploadTftpUrl = certificateUploadTftpUrl.replace("$IP_ADDRESS", ipAddress);
        certificateUploadTftpUrl = certificateUploadTftpUrl.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleCertificateUploadTftpUrl.setText(certificateUploadTftpUrl);

        keyUploadTftpUrl = beanStringWithTokenKeyUploadTftpUrl.getText();
        keyUploadTftpUrl = keyUploadTftpUrl.replace("$TFTP_SERVER", tftpServer);
        keyUploadTftpUrl = keyUploadTftpUrl.replace("$CURRENT_DATE", currentDate);
        keyUploadTftpUrl = keyUploadTftpUrl.replace("$CURRENT_TIME", currentTime);
        keyUploadTftpUrl = keyUploadTftpUrl.replace("$IP_ADDRESS", ipAddress);
        keyUploadTftpUrl = keyUploadTftpUrl.replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleKeyUploadTftpUrl.setText(keyUploadTftpUrl);
    }

    /**
     * Returns File.getCanonicalPath of the given text, which yields an absolute path with its
     * relative parts resolved. On IOException it logs at SEVERE and returns the text unchanged, so
     * a preview is still shown.
     */
    private String getCanonicalPath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException ex) {
            Logger.getLogger(DialogPrefsLoadSave.class.getName()).log(Level.SEVERE, null, ex);
            return path;
        }
    }

    /**
     * Sets ten captions back to black. messageOK calls it first, so a caption marked red by an
     * earlier failed check clears once that input is fixed. Because it is public, a caller can
     * also clear the markings without running validation.
     */
    public void resetErrorFields() {
        labelLoadSaveTftpUrl.setForeground(Color.BLACK);
        labelTftpServer.setForeground(Color.BLACK);
        labelScpServer.setForeground(Color.BLACK);
        labelLoadSaveScpUrl.setForeground(Color.BLACK);
        labelLoadSaveFile.setForeground(Color.BLACK);
        labelSupportInfoSaveFile.setForeground(Color.BLACK);
        labelQRCodeGeneratorSaveFile.setForeground(Color.BLACK);
        labelConfigurationSaveFile.setForeground(Color.BLACK);
        labelCertificateUploadTftpUrl.setForeground(Color.BLACK);
        labelKeyUploadTftpUrl.setForeground(Color.BLACK);
    }

    /**
     * Required by KeyListener; typed events do no work here.
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Required by KeyListener; pressed events do no work here.
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Refreshes the previews after each key release in an address or token field. By then the
     * typed character is part of the field text, so the preview matches what the user sees.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        displayExampleUrlFile();
    }

    /**
     * Receives action events from the ten token fields and refreshes every preview, not only the
     * one belonging to the source field.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        displayExampleUrlFile();
    }
}
