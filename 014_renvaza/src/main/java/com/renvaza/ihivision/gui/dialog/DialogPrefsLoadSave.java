/*
 * Lets the user edit the TFTP and SCP server addresses and a set of URL and file-path templates
 * built from "$" tokens, keeping them in the UserPrefs singleton. The constructor builds a
 * GridBagLayout form, registers the allowed tokens on each template field, loads the stored values
 * through displayValues, and only then attaches this panel as key and action listener to the
 * editable fields. Each later key release or action event calls displayExampleUrlFile, which fills
 * every template with example values and shows the result under its field. messageOK checks the
 * TFTP settings and, only if they pass, writes all thirteen values back to UserPrefs under the
 * same keys displayValues reads. The one piece of state beyond the Swing components is
 * kernelControl, which decides whether $INSTALL_DIR can be filled in the file-path previews.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.multiconfig.a_2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Implements both ActionListener and KeyListener itself, so one object serves as the listener for
 * all thirteen registered fields. Every key release and every action event then goes to the same
 * preview refresh, whichever field produced it.
 */
public class DialogPrefsLoadSave extends IHVPanel implements ActionListener, KeyListener {

    /**
     * Taken from the dialog context in the constructor and stays null when there is no context. It
     * is read only in displayExampleUrlFile, and there only to supply the installation directory
     * name for $INSTALL_DIR in the four file-path previews.
     */
    private KernelControl kernelControl = null;
    /**
     * Used only for the preview. It is passed through a_2.a before the result is substituted for
     * $IP_ADDRESS, so the previews never show the address of a real device.
     */
    private static final String EXAMPLE_IP_ADDRESS = "10.0.1.166";
    /**
     * Substituted literally for $SYSTEM_NAME in every preview. Because it is a fixed string, a
     * template such as "$SYSTEM_NAME.$EXTENSION" always previews as "systemName.cfg" in the
     * load/save TFTP row.
     */
    private static final String EXAMPLE_SYSTEM_NAME = "systemName";
    /**
     * Used only for the QR code file preview. It is passed through a_2.b, and the result replaces
     * $BASE_MAC_ADDRESS.
     */
    private static final String EXAMPLE_BASE_MAC_ADDRESS = "00:FF:10:80:12:07";

    /** Creates new form DialogPrefsLoadSave */
    public DialogPrefsLoadSave() {
        // Delegates with a null context. kernelControl therefore stays null, and file-path
        // previews keep the literal text "$INSTALL_DIR", which getCanonicalPath then resolves
        // against the process working directory.
        this(null);
    }

    /** Creates new form DialogPrefsLoadSave */
    public DialogPrefsLoadSave(IhvDialogContext context) {
        // The superclass receives the context even when it is null. Only the kernel control lookup
        // below is guarded against null.
        super(context);
        if (context != null) {
            kernelControl = context.getKernelControl();
        }

        // Must run before the addToken calls and before displayValues, because it is what assigns
        // every component field. Moving any of those calls above it would throw a
        // NullPointerException on a still-null field.
        initComponents();

        // The six tokens registered here match the six that displayExampleUrlFile replaces for
        // this field, with $EXTENSION filled as "cfg". Each block below registers a separate token
        // list per field, so adding a token to a preview means changing both places.
        beanStringWithTokenLoadSaveTftpUrl.addToken("$TFTP_SERVER");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$SYSTEM_NAME");
        beanStringWithTokenLoadSaveTftpUrl.addToken("$EXTENSION");

        // Only two tokens are registered for the device replacement URL. The preview code still
        // substitutes date, time, system name and extension if the user types them by hand.
        beanStringWithTokenLoadSaveDeviceReplacementUrl.addToken("$TFTP_SERVER");
        beanStringWithTokenLoadSaveDeviceReplacementUrl.addToken("$IP_ADDRESS");

        // No $EXTENSION token is registered here, and the software update preview does not replace
        // one either. A typed "$EXTENSION" would therefore show unchanged in the example.
        beanStringWithTokenSwUpdateTftpUrl.addToken("$TFTP_SERVER");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$CURRENT_DATE");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$CURRENT_TIME");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$IP_ADDRESS");
        beanStringWithTokenSwUpdateTftpUrl.addToken("$SYSTEM_NAME");

        // The SCP templates use $SCP_SERVER where the TFTP ones use $TFTP_SERVER. In the preview
        // it is filled from the SCP address field, not the TFTP one.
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

        // File-path templates take $INSTALL_DIR instead of a server token. The preview fills it
        // only when kernelControl is present and then turns the result into a canonical local
        // path.
        beanStringWithTokenLoadSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenLoadSaveFile.addToken("$CURRENT_DATE");
        beanStringWithTokenLoadSaveFile.addToken("$CURRENT_TIME");
        beanStringWithTokenLoadSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenLoadSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenLoadSaveFile.addToken("$EXTENSION");

        beanStringWithTokenSupportInfoSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenSupportInfoSaveFile.addToken("$CURRENT_DATE");
        beanStringWithTokenSupportInfoSaveFile.addToken("$CURRENT_TIME");
        beanStringWithTokenSupportInfoSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenSupportInfoSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenSupportInfoSaveFile.addToken("$EXTENSION");

        // The QR code file template takes $BASE_MAC_ADDRESS but no date or time tokens, matching
        // its preview. The preview also replaces $EXTENSION with "png", although that token is not
        // registered here.
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$BASE_MAC_ADDRESS");

        beanStringWithTokenConfigurationSaveFile.addToken("$INSTALL_DIR");
        beanStringWithTokenConfigurationSaveFile.addToken("$CURRENT_DATE");
        beanStringWithTokenConfigurationSaveFile.addToken("$CURRENT_TIME");
        beanStringWithTokenConfigurationSaveFile.addToken("$IP_ADDRESS");
        beanStringWithTokenConfigurationSaveFile.addToken("$SYSTEM_NAME");
        beanStringWithTokenConfigurationSaveFile.addToken("$EXTENSION");

        // The certificate and key upload URLs use the same five tokens as the software update TFTP
        // URL, without $EXTENSION.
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

        // Loads the stored preferences after the tokens exist and before any listener is attached,
        // so the initial setText and setAddress calls run with no listener on the fields.
        // displayValues ends by refreshing the previews itself.
        displayValues();

        // The two IP address fields get only a key listener. Editing a server address refreshes
        // every preview that contains $TFTP_SERVER or $SCP_SERVER on the next key release.
        beanIpAddressTftpServer.addKeyListener(this);
        beanIpAddressScpServer.addKeyListener(this);
        // Each template field gets both listeners. The preview therefore follows typed text on key
        // release and also follows whatever action events the token field fires.
        beanStringWithTokenLoadSaveTftpUrl.addKeyListener(this);
        beanStringWithTokenLoadSaveTftpUrl.addActionListener(this);
        beanStringWithTokenLoadSaveDeviceReplacementUrl.addKeyListener(this);
        beanStringWithTokenLoadSaveDeviceReplacementUrl.addActionListener(this);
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

    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every component before any layout work. The rest of the method then places them
        // one by one with its own constraints.
        beanSeparatorServer = new com.renvaza.common.components.beans.BeanSeparator();
        labelTftpServer = new javax.swing.JLabel();
        beanIpAddressTftpServer = new com.renvaza.common.components.beans.BeanIpAddressTextField();
        labelScpServer = new javax.swing.JLabel();
        beanIpAddressScpServer = new com.renvaza.common.components.beans.BeanIpAddressTextField();
        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
        labelLoadSaveTftpUrl = new javax.swing.JLabel();
        beanStringWithTokenLoadSaveTftpUrl = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleLoadSaveTftpUrl = new javax.swing.JLabel();
        labelDisplayExampleLoadSaveTftpUrl = new javax.swing.JLabel();
        beanSeparator2 = new com.renvaza.common.components.beans.BeanSeparator();
        labelSwUpdateTftpUrl = new javax.swing.JLabel();
        beanStringWithTokenSwUpdateTftpUrl = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleSwUpdateTftpUrl = new javax.swing.JLabel();
        labelDisplayExampleSwUpdateTftpUrl = new javax.swing.JLabel();
        beanSeparator3 = new com.renvaza.common.components.beans.BeanSeparator();
        labelLoadSaveScpUrl = new javax.swing.JLabel();
        beanStringWithTokenLoadSaveScpUrl = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleLoadSaveScpUrl = new javax.swing.JLabel();
        labelDisplayExampleLoadSaveScpUrl = new javax.swing.JLabel();
        beanSeparator4 = new com.renvaza.common.components.beans.BeanSeparator();
        labelSwUpdateScpUrl = new javax.swing.JLabel();
        beanStringWithTokenSwUpdateScpUrl = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleSwUpdateScpUrl = new javax.swing.JLabel();
        labelDisplayExampleSwUpdateScpUrl = new javax.swing.JLabel();
        beanSeparator5 = new com.renvaza.common.components.beans.BeanSeparator();
        labelLoadSaveFile = new javax.swing.JLabel();
        beanStringWithTokenLoadSaveFile = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleFile = new javax.swing.JLabel();
        labelDisplayExampleFile = new javax.swing.JLabel();
        beanSeparator6 = new com.renvaza.common.components.beans.BeanSeparator();
        labelSupportInfoSaveFile = new javax.swing.JLabel();
        beanStringWithTokenSupportInfoSaveFile = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleSupportInfoSaveFile = new javax.swing.JLabel();
        labelDisplayExampleSupportInfoSaveFile = new javax.swing.JLabel();
        beanSeparator7 = new com.renvaza.common.components.beans.BeanSeparator();
        labelQRCodeGeneratorSaveFile = new javax.swing.JLabel();
        beanStringWithTokenQRCodeGeneratorSaveFile = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleQRCodeGeneratorSaveFile = new javax.swing.JLabel();
        labelDisplayExampleQRCodeGeneratorSaveFile = new javax.swing.JLabel();
        beanSeparator8 = new com.renvaza.common.components.beans.BeanSeparator();
        labelConfigurationSaveFile = new javax.swing.JLabel();
        beanStringWithTokenConfigurationSaveFile = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelDisplayExampleConfigurationSaveFile = new javax.swing.JLabel();
        labelDisplayExampleConfigurationSaveFile1 = new javax.swing.JLabel();
        labelSizeIpAddress = new javax.swing.JLabel();
        labelFill1 = new javax.swing.JLabel();
        beanSeparatorCertificateUploadTftpUrl = new com.renvaza.common.components.beans.BeanSeparator();
        labelCertificateUploadTftpUrl = new javax.swing.JLabel();
        beanStringWithTokenCertificateUploadTftpUrl = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleCertificateUploadTftpUrl = new javax.swing.JLabel();
        labelDisplayExampleCertificateUploadTftpUrl = new javax.swing.JLabel();
        beanSeparatorKeyUploadTftpUrl = new com.renvaza.common.components.beans.BeanSeparator();
        labelKeyUploadTftpUrl = new javax.swing.JLabel();
        labelExampleKeyUploadTftpUrl = new javax.swing.JLabel();
        labelDisplayExampleKeyUploadTftpUrl = new javax.swing.JLabel();
        beanStringWithTokenKeyUploadTftpUrl = new com.renvaza.common.components.beans.BeanStringWithToken();
        beanSeparator9 = new com.renvaza.common.components.beans.BeanSeparator();
        labelLoadSaveDeviceReplacement = new javax.swing.JLabel();
        beanStringWithTokenLoadSaveDeviceReplacementUrl = new com.renvaza.common.components.beans.BeanStringWithToken();
        labelExampleLoadSaveDeviceReplacementUrl = new javax.swing.JLabel();
        labelDisplayExampleLoadSaveDeviceReplacementUrl = new javax.swing.JLabel();

        // The grid uses five columns. Column 1 holds right-aligned captions, columns 2–3 hold the
        // input fields and previews (gridwidth 2, weightx 1.0), and section separators span all
        // five columns from column 0.
        setLayout(new java.awt.GridBagLayout());

        beanSeparatorServer.setText("SERVER");
        beanSeparatorServer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparatorServerActionPerformed(evt);
            }
        });

        // Each component gets a freshly created GridBagConstraints assigned to the same variable.
        // This resets every field to its default, so a gridwidth, weightx or insets value from the
        // previous component never carries over.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // A gridwidth of 5 stretches the separator over the whole form width. With fill
        // HORIZONTAL, the separator line spans all columns.
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        // The first separator has a top inset of 5, and later section separators use 10, so the
        // first section sits closer to the top edge than sections sit to one another.
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparatorServer, gridBagConstraints1);

        labelTftpServer.setText("TFTP_SERVER_IP_ADDR:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        // LINE_END right-aligns each caption against its field in column 2. In a left-to-right
        // locale this puts the colon next to the input.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelTftpServer, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        // The TFTP address field fills column 2 horizontally but has no weightx. Extra width
        // therefore goes to the template fields and filler labels, not to this field.
        add(beanIpAddressTftpServer, gridBagConstraints1);

        labelScpServer.setText("SCP_SERVER_IP_ADDR:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelScpServer, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanIpAddressScpServer, gridBagConstraints1);

        beanSeparator1.setText("LOAD_SAVE_PER_TFTP");
        beanSeparator1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparator1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Rows jump from 2 to 4 here and between every section. GridBagLayout gives a row with no
        // components zero height, so the gaps cost no space, and the spacing comes from the
        // 10-pixel top inset instead.
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        labelLoadSaveTftpUrl.setText("URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelLoadSaveTftpUrl, gridBagConstraints1);

        // Minimum and preferred size are both 300×20. The field keeps at least that width when the
        // panel is squeezed, while weightx 1.0 lets it grow past it.
        beanStringWithTokenLoadSaveTftpUrl.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenLoadSaveTftpUrl.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        // Spanning columns 2 and 3 lets the field share column 3 with labelFill1. Together with
        // weightx 1.0, that makes the field absorb most extra width.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenLoadSaveTftpUrl, gridBagConstraints1);

        labelExampleLoadSaveTftpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleLoadSaveTftpUrl, gridBagConstraints1);

        // The dots are only a placeholder. The constructor's displayValues call replaces them, and
        // later edits replace them again through displayExampleUrlFile.
        labelDisplayExampleLoadSaveTftpUrl.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleLoadSaveTftpUrl, gridBagConstraints1);

        // Placed at row 12 because rows 8–10 belong to the device replacement section, which is
        // added at the end of this method. GridBagLayout positions components by gridx and gridy,
        // not by the order of add calls.
        beanSeparator2.setText("SOFTWARE_UPDATE_PER_TFTP");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints1);

        labelSwUpdateTftpUrl.setText("URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelSwUpdateTftpUrl, gridBagConstraints1);

        beanStringWithTokenSwUpdateTftpUrl.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenSwUpdateTftpUrl.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenSwUpdateTftpUrl, gridBagConstraints1);

        labelExampleSwUpdateTftpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleSwUpdateTftpUrl, gridBagConstraints1);

        labelDisplayExampleSwUpdateTftpUrl.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleSwUpdateTftpUrl, gridBagConstraints1);

        beanSeparator3.setText("LOAD_SAVE_PER_SCP");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints1);

        labelLoadSaveScpUrl.setText("URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelLoadSaveScpUrl, gridBagConstraints1);

        beanStringWithTokenLoadSaveScpUrl.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenLoadSaveScpUrl.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenLoadSaveScpUrl, gridBagConstraints1);

        labelExampleLoadSaveScpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 18;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleLoadSaveScpUrl, gridBagConstraints1);

        labelDisplayExampleLoadSaveScpUrl.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 18;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleLoadSaveScpUrl, gridBagConstraints1);

        beanSeparator4.setText("SOFTWARE_UPDATE_PER_SCP");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 20;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints1);

        labelSwUpdateScpUrl.setText("URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 21;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelSwUpdateScpUrl, gridBagConstraints1);

        beanStringWithTokenSwUpdateScpUrl.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenSwUpdateScpUrl.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 21;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenSwUpdateScpUrl, gridBagConstraints1);

        labelExampleSwUpdateScpUrl.setText("EXAMPLE_URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 22;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleSwUpdateScpUrl, gridBagConstraints1);

        labelDisplayExampleSwUpdateScpUrl.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 22;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleSwUpdateScpUrl, gridBagConstraints1);

        // From here on the sections hold local file-path templates, not URLs. Their previews are
        // shown as canonical paths rather than raw text.
        beanSeparator5.setText("LOAD_SAVE_VIA_PC");
        beanSeparator5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparator5ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 24;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator5, gridBagConstraints1);

        labelLoadSaveFile.setText("FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 25;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelLoadSaveFile, gridBagConstraints1);

        beanStringWithTokenLoadSaveFile.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenLoadSaveFile.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 25;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenLoadSaveFile, gridBagConstraints1);

        labelExampleFile.setText("EXAMPLE_FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 26;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleFile, gridBagConstraints1);

        labelDisplayExampleFile.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 26;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleFile, gridBagConstraints1);

        beanSeparator6.setText("SAVE_SUPPORT_INFO");
        beanSeparator6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparator6ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 28;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator6, gridBagConstraints1);

        labelSupportInfoSaveFile.setText("FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 29;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelSupportInfoSaveFile, gridBagConstraints1);

        beanStringWithTokenSupportInfoSaveFile.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenSupportInfoSaveFile.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 29;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenSupportInfoSaveFile, gridBagConstraints1);

        labelExampleSupportInfoSaveFile.setText("EXAMPLE_FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 30;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleSupportInfoSaveFile, gridBagConstraints1);

        labelDisplayExampleSupportInfoSaveFile.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 30;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleSupportInfoSaveFile, gridBagConstraints1);

        beanSeparator7.setText("QR_CODE_GENERATOR");
        beanSeparator7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparator7ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 32;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator7, gridBagConstraints1);

        labelQRCodeGeneratorSaveFile.setText("FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 33;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelQRCodeGeneratorSaveFile, gridBagConstraints1);

        beanStringWithTokenQRCodeGeneratorSaveFile.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenQRCodeGeneratorSaveFile.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 33;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenQRCodeGeneratorSaveFile, gridBagConstraints1);

        labelExampleQRCodeGeneratorSaveFile.setText("EXAMPLE_FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 34;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleQRCodeGeneratorSaveFile, gridBagConstraints1);

        labelDisplayExampleQRCodeGeneratorSaveFile.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 34;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleQRCodeGeneratorSaveFile, gridBagConstraints1);

        // Rows 36–38 hold the configuration file template. Its preview replaces $EXTENSION with
        // "xml".
        beanSeparator8.setText("CFG_SAVE");
        beanSeparator8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparator8ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 36;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator8, gridBagConstraints1);

        labelConfigurationSaveFile.setText("FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 37;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelConfigurationSaveFile, gridBagConstraints1);

        beanStringWithTokenConfigurationSaveFile.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenConfigurationSaveFile.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 37;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenConfigurationSaveFile, gridBagConstraints1);

        // Despite its name, this label only shows the "EXAMPLE_FILE:" caption. The computed
        // preview for the configuration file is shown by labelDisplayExampleConfigurationSaveFile1
        // in the next cell.
        labelDisplayExampleConfigurationSaveFile.setText("EXAMPLE_FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 38;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleConfigurationSaveFile, gridBagConstraints1);

        // displayExampleUrlFile writes the configuration file preview into this label, not into
        // the similarly named caption above.
        labelDisplayExampleConfigurationSaveFile1.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 38;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleConfigurationSaveFile1, gridBagConstraints1);

        // Placed in the otherwise empty row 47. The run of spaces gives column 2 a minimum width
        // from the label text, so the address fields and the previews have room even when those
        // cells hold short text.
        labelSizeIpAddress.setText("                                                             ");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 47;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelSizeIpAddress, gridBagConstraints1);

        // Holds only spaces and has weightx 1.0 in column 3. It keeps that column from collapsing
        // and, along with the template fields, takes up extra horizontal space when the panel
        // widens.
        labelFill1.setText("                                                               ");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 47;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(labelFill1, gridBagConstraints1);

        // The certificate section occupies rows 40–42 and the key section rows 44–46. Both sit
        // above the filler row 47, although they are added after it.
        beanSeparatorCertificateUploadTftpUrl.setText("HTTPS_CERTIFICATE_UPLOAD_TFTP_URL");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 40;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparatorCertificateUploadTftpUrl, gridBagConstraints1);

        labelCertificateUploadTftpUrl.setText("URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 41;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelCertificateUploadTftpUrl, gridBagConstraints1);

        // Only a minimum size is set here, not a preferred size. The preferred width of this
        // field, and of the key upload field, comes from the component itself, unlike the
        // 300-pixel preferred width of the other template fields.
        beanStringWithTokenCertificateUploadTftpUrl.setMinimumSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 41;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenCertificateUploadTftpUrl, gridBagConstraints1);

        labelExampleCertificateUploadTftpUrl.setText("EXAMPLE_FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 42;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleCertificateUploadTftpUrl, gridBagConstraints1);

        labelDisplayExampleCertificateUploadTftpUrl.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 42;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleCertificateUploadTftpUrl, gridBagConstraints1);

        beanSeparatorKeyUploadTftpUrl.setText("SHH_KEY_UPLOAD_TFTP_URL");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 44;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparatorKeyUploadTftpUrl, gridBagConstraints1);

        labelKeyUploadTftpUrl.setText("URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 45;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelKeyUploadTftpUrl, gridBagConstraints1);

        labelExampleKeyUploadTftpUrl.setText("EXAMPLE_FILE:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 46;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleKeyUploadTftpUrl, gridBagConstraints1);

        // No anchor is set, so the default CENTER applies. fill HORIZONTAL still stretches the
        // label across both columns, so the preview text starts at the same left edge as the
        // others.
        labelDisplayExampleKeyUploadTftpUrl.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 46;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleKeyUploadTftpUrl, gridBagConstraints1);

        // Added after its example label but placed at row 45, directly under the section
        // separator. This row order is what the user sees.
        beanStringWithTokenKeyUploadTftpUrl.setMinimumSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 45;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenKeyUploadTftpUrl, gridBagConstraints1);

        // Rows 8–10 place the device replacement section between load/save per TFTP (rows 4–6) and
        // software update per TFTP (rows 12–14), although its components are created and added
        // last.
        beanSeparator9.setText("LOAD_SAVE_DEVICE_REPLACEMENT");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator9, gridBagConstraints1);

        labelLoadSaveDeviceReplacement.setText("URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelLoadSaveDeviceReplacement, gridBagConstraints1);

        beanStringWithTokenLoadSaveDeviceReplacementUrl.setMinimumSize(new java.awt.Dimension(300, 20));
        beanStringWithTokenLoadSaveDeviceReplacementUrl.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(beanStringWithTokenLoadSaveDeviceReplacementUrl, gridBagConstraints1);

        labelExampleLoadSaveDeviceReplacementUrl.setText("EXAMPLE_URL:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelExampleLoadSaveDeviceReplacementUrl, gridBagConstraints1);

        labelDisplayExampleLoadSaveDeviceReplacementUrl.setText("...............");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(labelDisplayExampleLoadSaveDeviceReplacementUrl, gridBagConstraints1);

    }//GEN-END:initComponents

    private void beanSeparator5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparator5ActionPerformed
    }//GEN-LAST:event_beanSeparator5ActionPerformed

    private void beanSeparator6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparator6ActionPerformed
    }//GEN-LAST:event_beanSeparator6ActionPerformed

    private void beanSeparator7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparator7ActionPerformed
    }//GEN-LAST:event_beanSeparator7ActionPerformed

    private void beanSeparator8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparator8ActionPerformed
    }//GEN-LAST:event_beanSeparator8ActionPerformed

    private void beanSeparator1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparator1ActionPerformed
    }//GEN-LAST:event_beanSeparator1ActionPerformed

    private void beanSeparatorServerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparatorServerActionPerformed
    }//GEN-LAST:event_beanSeparatorServerActionPerformed

    /**
     * Copies thirteen stored preferences into the form and then refreshes the previews. It is
     * final because the constructor calls it, so a subclass cannot override a method that runs
     * before the subclass is initialized.
     */
    public final void displayValues() {
        // Every value is read by its UserPrefs key. messageOK writes back to the same thirteen
        // keys, so a field that is added must be handled in both methods to round-trip.
        String tftpServerAddress = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR);
        String loadSaveTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL);
        String loadSaveDeviceReplacementUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_DEVICE_REPLACEMENT_URL);
        String swUpdateTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL);

        String scpServerAddress = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR);
        String loadSaveScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL);
        String swUpdateScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL);

        String loadSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE);
        String supportInfoSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE);
        String qrCodeSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE);
        String configSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH);
        String certificateUploadTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL);
        String keyUploadTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL);

        // The server addresses go into the IP address fields through setAddress, and every
        // template goes into its token field through setText.
        beanIpAddressTftpServer.setAddress(tftpServerAddress);
        beanStringWithTokenLoadSaveTftpUrl.setText(loadSaveTftpUrl);
        beanStringWithTokenLoadSaveDeviceReplacementUrl.setText(loadSaveDeviceReplacementUrl);
        beanStringWithTokenSwUpdateTftpUrl.setText(swUpdateTftpUrl);

        beanIpAddressScpServer.setAddress(scpServerAddress);
        beanStringWithTokenLoadSaveScpUrl.setText(loadSaveScpUrl);
        beanStringWithTokenSwUpdateScpUrl.setText(swUpdateScpUrl);

        beanStringWithTokenLoadSaveFile.setText(loadSaveFile);
        beanStringWithTokenSupportInfoSaveFile.setText(supportInfoSaveFile);
        beanStringWithTokenQRCodeGeneratorSaveFile.setText(qrCodeSaveFile);
        beanStringWithTokenConfigurationSaveFile.setText(configSaveFile);
        beanStringWithTokenCertificateUploadTftpUrl.setText(certificateUploadTftpUrl);
        beanStringWithTokenKeyUploadTftpUrl.setText(keyUploadTftpUrl);
        // Needed because the listeners are not yet attached when the constructor calls this
        // method, and because a later call replaces field contents without a keystroke.
        displayExampleUrlFile();
    }

    /**
     * Returns true only after writing all thirteen values to UserPrefs. With showErrors false, a
     * failing check returns false silently, without a message dialog and without turning a caption
     * red.
     */
    @Override
    public boolean messageOK(boolean showErrors) {
        // Runs before any check, even when showErrors is false. Captions turned red by an earlier
        // failed attempt are always cleared first.
        resetErrorFields();

        // All values are read from the fields up front. A failed check therefore leaves the form
        // unchanged, so the user can correct it and try again.
        String tftpServerAddress = beanIpAddressTftpServer.getAddress();
        String loadSaveTftpUrl = beanStringWithTokenLoadSaveTftpUrl.getText();
        String loadSaveDeviceReplacementUrl = beanStringWithTokenLoadSaveDeviceReplacementUrl.getText();
        String swUpdateTftpUrl = beanStringWithTokenSwUpdateTftpUrl.getText();

        String scpServerAddress = beanIpAddressScpServer.getAddress();
        String loadSaveScpUrl = beanStringWithTokenLoadSaveScpUrl.getText();
        String swUpdateScpUrl = beanStringWithTokenSwUpdateScpUrl.getText();

        String loadSaveFile = beanStringWithTokenLoadSaveFile.getText();
        String supportInfoSaveFile = beanStringWithTokenSupportInfoSaveFile.getText();
        String qrCodeSaveFile = beanStringWithTokenQRCodeGeneratorSaveFile.getText();
        String configSaveFile = beanStringWithTokenConfigurationSaveFile.getText();
        String certificateUploadTftpUrl = beanStringWithTokenCertificateUploadTftpUrl.getText();
        String keyUploadTftpUrl = beanStringWithTokenKeyUploadTftpUrl.getText();

        if(tftpServerAddress.length() > 0 && tftpServerAddress.equals("255.255.255.255")){
            if (showErrors) {
                labelTftpServer.setForeground(Color.RED);
                String title = Translator.instance().getTranslation("INPUT_ERROR");
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("${EMPTY_IP_ADDR}: ") + tftpServerAddress, title, JOptionPane.ERROR_MESSAGE);
            }
            // Returning here skips every setProperty call below. A rejected form leaves all
            // thirteen stored preferences as they were, including the SCP and file settings.
            return false;
        }
        if (tftpServerAddress.length() > 0
                && !tftpServerAddress.equals("0.0.0.0")
                && !loadSaveTftpUrl.contains("IP_ADDRESS")) {
            if (showErrors) {
                labelLoadSaveTftpUrl.setForeground(Color.RED);
                String title = Translator.instance().getTranslation("INPUT_ERROR");
                // Only the load/save TFTP URL caption turns red here, and the message names the
                // missing token as "IP_ADDRESS", appended to the translated key text.
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("${TOKEN_IS_MISSING}: ") + "IP_ADDRESS", title, JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // tftpServerAddress ist OK, speichern
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR, tftpServerAddress);
        // Reached only when both TFTP checks pass. All thirteen values are then written to
        // UserPrefs unconditionally, whether or not they changed.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL, loadSaveTftpUrl);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_DEVICE_REPLACEMENT_URL, loadSaveDeviceReplacementUrl);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL, swUpdateTftpUrl);

        // Neither the SCP address nor any SCP URL, file path, certificate URL or key URL is
        // checked before saving. Only the TFTP address and the load/save TFTP URL can make
        // messageOK return false.
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR, scpServerAddress);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL, loadSaveScpUrl);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL, swUpdateScpUrl);

        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE, loadSaveFile);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE, supportInfoSaveFile);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE, qrCodeSaveFile);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH, configSaveFile);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL, certificateUploadTftpUrl);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL, keyUploadTftpUrl);

        return true;
    }

    /**
     * Recomputes every preview label from the current, unsaved field contents. The IP address
     * fields, all template fields, the example constants and kernelControl feed into it, and the
     * constructor, displayValues and both listener callbacks call it.
     */
    private void displayExampleUrlFile() {
        //get the URLs and replace the tokens with the current values
        String tftpServerAddress = beanIpAddressTftpServer.getAddress();
        // The server addresses come from the fields, not from UserPrefs, so the previews follow
        // edits the user has not saved yet.
        String scpServerAddress = beanIpAddressScpServer.getAddress();
        // The a_2 values are fetched once per refresh and then shared by every preview, so all
        // rows shown together use the same date, time and address text.
        String currentDate = a_2.a();
        String currentTime = a_2.b();
        String currentAddress = a_2.a(EXAMPLE_IP_ADDRESS);
        String baseMacAddress = a_2.b(EXAMPLE_BASE_MAC_ADDRESS);

        String loadSaveTftpExample = beanStringWithTokenLoadSaveTftpUrl.getText()
                .replace("$TFTP_SERVER", tftpServerAddress)
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME)
                .replace("$EXTENSION", "cfg");
        labelDisplayExampleLoadSaveTftpUrl.setText(loadSaveTftpExample);

        // All six substitutions run here, so a template typed by hand with date, time, system name
        // or extension tokens previews with them filled, even though only $TFTP_SERVER and
        // $IP_ADDRESS are registered for this field.
        String loadSaveDeviceReplacementExample = beanStringWithTokenLoadSaveDeviceReplacementUrl.getText()
                .replace("$TFTP_SERVER", tftpServerAddress)
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME)
                .replace("$EXTENSION", "cfg");
        labelDisplayExampleLoadSaveDeviceReplacementUrl.setText(loadSaveDeviceReplacementExample);

        // No "$EXTENSION" replacement is made here, or in the SCP, certificate and key URL
        // previews below. A typed "$EXTENSION" stays literally in those examples.
        String swUpdateTftpExample = beanStringWithTokenSwUpdateTftpUrl.getText()
                .replace("$TFTP_SERVER", tftpServerAddress)
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleSwUpdateTftpUrl.setText(swUpdateTftpExample);

        // Both SCP previews use the SCP address field for $SCP_SERVER. A "$TFTP_SERVER" typed here
        // is left unreplaced.
        String loadSaveScpExample = beanStringWithTokenLoadSaveScpUrl.getText()
                .replace("$SCP_SERVER", scpServerAddress)
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleLoadSaveScpUrl.setText(loadSaveScpExample);

        String swUpdateScpExample = beanStringWithTokenSwUpdateScpUrl.getText()
                .replace("$SCP_SERVER", scpServerAddress)
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleSwUpdateScpUrl.setText(swUpdateScpExample);

        // File previews replace no server token, and $INSTALL_DIR is handled separately
        // afterwards. The extension examples differ per kind of file: cfg, eventlog.html, png and
        // xml.
        String loadSaveFileExample = beanStringWithTokenLoadSaveFile.getText()
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME)
                .replace("$EXTENSION", "cfg");
        // $INSTALL_DIR is filled last and only when kernelControl exists. A "$" token inside the
        // directory name is therefore never replaced again. Without a kernel, the literal
        // "$INSTALL_DIR" stays in the path.
        if (kernelControl != null) {
            loadSaveFileExample = loadSaveFileExample.replace("$INSTALL_DIR", kernelControl.getInstallationDirName());
        }
        // The canonical form resolves relative paths and "." or ".." parts. For example,
        // "$INSTALL_DIR/x.cfg" without a kernel, with the working directory /opt/app, shows as
        // "/opt/app/$INSTALL_DIR/x.cfg".
        labelDisplayExampleFile.setText(getCanonicalPath(loadSaveFileExample));

        String supportInfoFileExample = beanStringWithTokenSupportInfoSaveFile.getText()
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME)
                .replace("$EXTENSION", "eventlog.html");
        if (kernelControl != null) {
            supportInfoFileExample = supportInfoFileExample.replace("$INSTALL_DIR", kernelControl.getInstallationDirName());
        }
        labelDisplayExampleSupportInfoSaveFile.setText(getCanonicalPath(supportInfoFileExample));

        // The QR code preview replaces no date or time tokens. The base MAC value comes from a_2.b
        // of the example constant, and the extension is fixed to "png".
        String qrCodeFileExample = beanStringWithTokenQRCodeGeneratorSaveFile.getText()
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME)
                .replace("$BASE_MAC_ADDRESS", baseMacAddress)
                .replace("$EXTENSION", "png");
        if (kernelControl != null) {
            qrCodeFileExample = qrCodeFileExample.replace("$INSTALL_DIR", kernelControl.getInstallationDirName());
        }
        labelDisplayExampleQRCodeGeneratorSaveFile.setText(getCanonicalPath(qrCodeFileExample));

        String configFileExample = beanStringWithTokenConfigurationSaveFile.getText()
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME)
                .replace("$EXTENSION", "xml");
        if (kernelControl != null) {
            configFileExample = configFileExample.replace("$INSTALL_DIR", kernelControl.getInstallationDirName());
        }
        // Written into labelDisplayExampleConfigurationSaveFile1, the label in the right-hand cell
        // of row 38.
        labelDisplayExampleConfigurationSaveFile1.setText(getCanonicalPath(configFileExample));

        // The certificate and key upload previews use the TFTP address field and the same five
        // substitutions as the software update TFTP preview.
        String certificateUploadExample = beanStringWithTokenCertificateUploadTftpUrl.getText()
                .replace("$TFTP_SERVER", tftpServerAddress)
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleCertificateUploadTftpUrl.setText(certificateUploadExample);

        String keyUploadExample = beanStringWithTokenKeyUploadTftpUrl.getText()
                .replace("$TFTP_SERVER", tftpServerAddress)
                .replace("$CURRENT_DATE", currentDate)
                .replace("$CURRENT_TIME", currentTime)
                .replace("$IP_ADDRESS", currentAddress)
                .replace("$SYSTEM_NAME", EXAMPLE_SYSTEM_NAME);
        labelDisplayExampleKeyUploadTftpUrl.setText(keyUploadExample);
    }

    /**
     * Returns the canonical form of a path when the File call succeeds. On an IOException it logs
     * at SEVERE and returns the input unchanged, so a preview label always gets some text, and the
     * refresh is not cut short by this kind of failure.
     */
    private String getCanonicalPath(String path) {
        String result;
        try {
            // For example, with the working directory /home/u, the input "logs/../cfg/a.xml"
            // becomes "/home/u/cfg/a.xml". An absolute input keeps its root and only has its "."
            // and ".." parts resolved.
            result = new File(path).getCanonicalPath();
        } catch (IOException ex) {
            // A null message is passed, so the log entry carries only the exception and its stack
            // trace.
            Logger.getLogger(DialogPrefsLoadSave.class.getName()).log(Level.SEVERE, null, ex);
            result = path;
        }
        return result;
    }

    /**
     * Sets eleven captions back to black, including the two that messageOK can turn red:
     * labelTftpServer and labelLoadSaveTftpUrl. The software update captions are not touched here.
     */
    public void resetErrorFields() {
        labelLoadSaveTftpUrl.setForeground(Color.BLACK);
        labelLoadSaveDeviceReplacement.setForeground(Color.BLACK);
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
     * Fires once per keystroke in any of the thirteen fields this panel listens to, and rebuilds
     * every preview, not only the one for the edited field.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        displayExampleUrlFile();
    }

    /**
     * Receives action events only from the eleven template fields registered in the constructor.
     * The separators use their own anonymous listeners and do not reach this method.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        displayExampleUrlFile();
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // nothing to do here
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // nothing to do here
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.renvaza.common.components.beans.BeanIpAddressTextField beanIpAddressScpServer;
    /**
     * Holds the TFTP server address. Its value fills $TFTP_SERVER in five previews, and messageOK
     * validates and saves it.
     */
    private com.renvaza.common.components.beans.BeanIpAddressTextField beanIpAddressTftpServer;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator2;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator3;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator4;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator5;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator6;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator7;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator8;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator9;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparatorCertificateUploadTftpUrl;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparatorKeyUploadTftpUrl;
    private com.renvaza.common.components.beans.BeanSeparator beanSeparatorServer;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenCertificateUploadTftpUrl;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenConfigurationSaveFile;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenKeyUploadTftpUrl;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenLoadSaveDeviceReplacementUrl;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenLoadSaveFile;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenLoadSaveScpUrl;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenLoadSaveTftpUrl;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenQRCodeGeneratorSaveFile;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenSupportInfoSaveFile;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenSwUpdateScpUrl;
    private com.renvaza.common.components.beans.BeanStringWithToken beanStringWithTokenSwUpdateTftpUrl;
    private javax.swing.JLabel labelCertificateUploadTftpUrl;
    private javax.swing.JLabel labelConfigurationSaveFile;
    private javax.swing.JLabel labelDisplayExampleCertificateUploadTftpUrl;
    /**
     * Caption cell for the configuration file row, showing "EXAMPLE_FILE:". The preview itself
     * goes into the next field.
     */
    private javax.swing.JLabel labelDisplayExampleConfigurationSaveFile;
    /**
     * Preview cell for the configuration file row. displayExampleUrlFile sets it to the canonical
     * path built from the configuration template.
     */
    private javax.swing.JLabel labelDisplayExampleConfigurationSaveFile1;
    private javax.swing.JLabel labelDisplayExampleFile;
    private javax.swing.JLabel labelDisplayExampleKeyUploadTftpUrl;
    private javax.swing.JLabel labelDisplayExampleLoadSaveDeviceReplacementUrl;
    private javax.swing.JLabel labelDisplayExampleLoadSaveScpUrl;
    private javax.swing.JLabel labelDisplayExampleLoadSaveTftpUrl;
    private javax.swing.JLabel labelDisplayExampleQRCodeGeneratorSaveFile;
    private javax.swing.JLabel labelDisplayExampleSupportInfoSaveFile;
    private javax.swing.JLabel labelDisplayExampleSwUpdateScpUrl;
    private javax.swing.JLabel labelDisplayExampleSwUpdateTftpUrl;
    private javax.swing.JLabel labelExampleCertificateUploadTftpUrl;
    private javax.swing.JLabel labelExampleFile;
    private javax.swing.JLabel labelExampleKeyUploadTftpUrl;
    private javax.swing.JLabel labelExampleLoadSaveDeviceReplacementUrl;
    private javax.swing.JLabel labelExampleLoadSaveScpUrl;
    private javax.swing.JLabel labelExampleLoadSaveTftpUrl;
    private javax.swing.JLabel labelExampleQRCodeGeneratorSaveFile;
    private javax.swing.JLabel labelExampleSupportInfoSaveFile;
    private javax.swing.JLabel labelExampleSwUpdateScpUrl;
    private javax.swing.JLabel labelExampleSwUpdateTftpUrl;
    /**
     * Filler in row 47, column 3. Its weightx of 1.0 and its text of spaces keep the right-hand
     * column wide.
     */
    private javax.swing.JLabel labelFill1;
    private javax.swing.JLabel labelKeyUploadTftpUrl;
    private javax.swing.JLabel labelLoadSaveDeviceReplacement;
    private javax.swing.JLabel labelLoadSaveFile;
    private javax.swing.JLabel labelLoadSaveScpUrl;
    private javax.swing.JLabel labelLoadSaveTftpUrl;
    private javax.swing.JLabel labelQRCodeGeneratorSaveFile;
    private javax.swing.JLabel labelScpServer;
    /**
     * Filler in row 47, column 2. Its text of spaces sets a minimum width for the column that
     * holds the address fields and the templates.
     */
    private javax.swing.JLabel labelSizeIpAddress;
    private javax.swing.JLabel labelSupportInfoSaveFile;
    private javax.swing.JLabel labelSwUpdateScpUrl;
    private javax.swing.JLabel labelSwUpdateTftpUrl;
    private javax.swing.JLabel labelTftpServer;
    // End of variables declaration//GEN-END:variables

}
