/*
 * Preference panel for where configuration load/save, software update, support info, QR code
 * images, configuration saves and certificate and key uploads are taken from or written to: TFTP
 * and SCP URL templates plus local file templates, next to the two server addresses. The
 * constructor builds a GridBagLayout form and registers the $-tokens each template field offers.
 * It then loads the stored values from the UserPrefs singleton through displayValues and wires
 * every editor so that key releases and action events re-run displayExampleUrlFile. That method
 * expands each template into a preview shown below it. messageOK checks the TFTP entries and, only
 * if they pass, writes all twelve values back to UserPrefs.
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
import com.renvaza.ihivision.multiconfig.ConfigVariableBuilder;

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

/**
 * The panel is its own ActionListener and KeyListener for all ten template editors, and its own
 * KeyListener for both address fields, so one handler refreshes every preview at once, whichever
 * field changed.
 */
public class DialogPrefsLoadSave extends IHVPanel implements ActionListener, KeyListener {
  /**
   * Supplies the installation directory that replaces $INSTALL_DIR in file previews. It stays null
   * when the panel is built without a dialog context, and that token is then left in the preview
   * text.
   */
  private KernelControl kernelControl = null;
  /**
   * Sample values for $IP_ADDRESS, $SYSTEM_NAME and $BASE_MAC_ADDRESS in previews.
   * displayExampleUrlFile writes the same three values as literals rather than reading these
   * constants, so changing a constant alone does not change what the previews show.
   */
  private static final String EXAMPLE_IP_ADDRESS = "10.0.1.166";
  private static final String EXAMPLE_SYSTEM_NAME = "systemName";
  private static final String EXAMPLE_BASE_MAC_ADDRESS = "00:FF:10:80:12:07";
  /**
   * Address editors for the TFTP and SCP servers. Their current contents, not the stored
   * preferences, fill $TFTP_SERVER and $SCP_SERVER in the previews, so an edited but unsaved
   * address shows up at once.
   */
  private BeanIpAddressTextField beanIpAddressScpServer;
  private BeanIpAddressTextField beanIpAddressTftpServer;
  /**
   * Section headings. Each one sits in grid column 0 and spans all five columns, with a top inset
   * that spaces the sections apart.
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
   * Template editors holding text with $-tokens. The tokens each one offers are registered in the
   * constructor and should match the replace chain for that field in displayExampleUrlFile; a
   * token with no replace call stays literal in the preview.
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
   * Four blanks in row 44, column 0, which give the only column that holds headings a small fixed
   * width, so the captions are indented under the headings.
   */
  private JLabel labelBlanks;
  private JLabel labelCertificateUploadTftpUrl;
  private JLabel labelConfigurationSaveFile;
  /**
   * Each labelDisplayExample* label shows the expanded preview of its template, except
   * labelDisplayExampleConfigurationSaveFile, which holds the EXAMPLE_FILE: caption; that
   * section's preview goes to labelDisplayExampleConfigurationSaveFile1.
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
  /**
   * Fixed EXAMPLE_URL: or EXAMPLE_FILE: captions in column 1, one beside each preview label.
   */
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
   * Width fillers in row 44: labelFill1 takes spare width in column 3, and labelFill2 takes spare
   * width and height in column 4.
   */
  private JLabel labelFill1;
  private JLabel labelFill2;
  private JLabel labelKeyUploadTftpUrl;
  private JLabel labelLoadSaveFile;
  private JLabel labelLoadSaveScpUrl;
  private JLabel labelLoadSaveTftpUrl;
  private JLabel labelQRCodeGeneratorSaveFile;
  private JLabel labelScpServer;
  /**
   * Blank label whose long run of spaces sets the width of column 2 and so the width of both
   * address fields.
   */
  private JLabel labelSizeIpAddress;
  private JLabel labelSupportInfoSaveFile;
  private JLabel labelSwUpdateScpUrl;
  private JLabel labelSwUpdateTftpUrl;
  private JLabel labelTftpServer;
  
  /**
   * Builds the panel without a dialog context: IHVPanel receives null, kernelControl stays null,
   * and $INSTALL_DIR is not expanded in the file previews.
   */
  public DialogPrefsLoadSave() {
    this(null);

  }
  
  /**
   * Creates new form DialogPrefsLoadSave
   * @param ctx IhvDialogContext
   */
  public DialogPrefsLoadSave(com.renvaza.ihivision.gui.dialog.IhvDialogContext ctx) {
    // The context goes to IHVPanel first. The kernel control is read from it only when a context
    // is present, so the null path of the no-argument constructor is covered here.
    super(ctx);

    if (ctx != null)
       this.kernelControl = ctx.getKernelControl();

    // Must come first, because every widget field is still null until initComponents creates it;
    // addToken, displayValues and the listener calls below all use them.
    initComponents();
    // Tokens for the configuration load/save TFTP template. It and the local file templates for
    // load/save, support info and configuration saving also offer $EXTENSION, which
    // displayExampleUrlFile fills with a suffix chosen per field (cfg, eventlog.html, xml).
    this.beanStringWithTokenLoadSaveTftpUrl.addToken("$TFTP_SERVER");
    this.beanStringWithTokenLoadSaveTftpUrl.addToken("$CURRENT_DATE");
    this.beanStringWithTokenLoadSaveTftpUrl.addToken("$CURRENT_TIME");
    this.beanStringWithTokenLoadSaveTftpUrl.addToken("$IP_ADDRESS");
    this.beanStringWithTokenLoadSaveTftpUrl.addToken("$SYSTEM_NAME");
    this.beanStringWithTokenLoadSaveTftpUrl.addToken("$EXTENSION");
    // The software update TFTP template offers server, date, time, device address and system name,
    // but no $EXTENSION, and its preview does not replace one.
    this.beanStringWithTokenSwUpdateTftpUrl.addToken("$TFTP_SERVER");
    this.beanStringWithTokenSwUpdateTftpUrl.addToken("$CURRENT_DATE");
    this.beanStringWithTokenSwUpdateTftpUrl.addToken("$CURRENT_TIME");
    this.beanStringWithTokenSwUpdateTftpUrl.addToken("$IP_ADDRESS");
    this.beanStringWithTokenSwUpdateTftpUrl.addToken("$SYSTEM_NAME");
    // SCP templates use $SCP_SERVER instead of $TFTP_SERVER, and displayExampleUrlFile fills it
    // from the SCP address field. A $TFTP_SERVER typed here stays literal in the preview.
    this.beanStringWithTokenLoadSaveScpUrl.addToken("$SCP_SERVER");
    this.beanStringWithTokenLoadSaveScpUrl.addToken("$CURRENT_DATE");
    this.beanStringWithTokenLoadSaveScpUrl.addToken("$CURRENT_TIME");
    this.beanStringWithTokenLoadSaveScpUrl.addToken("$IP_ADDRESS");
    this.beanStringWithTokenLoadSaveScpUrl.addToken("$SYSTEM_NAME");
    this.beanStringWithTokenSwUpdateScpUrl.addToken("$SCP_SERVER");
    this.beanStringWithTokenSwUpdateScpUrl.addToken("$CURRENT_DATE");
    this.beanStringWithTokenSwUpdateScpUrl.addToken("$CURRENT_TIME");
    this.beanStringWithTokenSwUpdateScpUrl.addToken("$IP_ADDRESS");
    this.beanStringWithTokenSwUpdateScpUrl.addToken("$SYSTEM_NAME");
    // Local file templates offer $INSTALL_DIR in place of a server token. Their previews are later
    // turned into absolute paths.
    this.beanStringWithTokenLoadSaveFile.addToken("$INSTALL_DIR");
    this.beanStringWithTokenLoadSaveFile.addToken("$CURRENT_DATE");
    this.beanStringWithTokenLoadSaveFile.addToken("$CURRENT_TIME");
    this.beanStringWithTokenLoadSaveFile.addToken("$IP_ADDRESS");
    this.beanStringWithTokenLoadSaveFile.addToken("$SYSTEM_NAME");
    this.beanStringWithTokenLoadSaveFile.addToken("$EXTENSION");
    this.beanStringWithTokenSupportInfoSaveFile.addToken("$INSTALL_DIR");
    this.beanStringWithTokenSupportInfoSaveFile.addToken("$CURRENT_DATE");
    this.beanStringWithTokenSupportInfoSaveFile.addToken("$CURRENT_TIME");
    this.beanStringWithTokenSupportInfoSaveFile.addToken("$IP_ADDRESS");
    this.beanStringWithTokenSupportInfoSaveFile.addToken("$SYSTEM_NAME");
    this.beanStringWithTokenSupportInfoSaveFile.addToken("$EXTENSION");
    // The QR code file template has no date or time tokens and is the only one offering
    // $BASE_MAC_ADDRESS. Its preview still maps a typed $EXTENSION to png, though that token is
    // not registered here.
    this.beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$INSTALL_DIR");
    this.beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$IP_ADDRESS");
    this.beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$SYSTEM_NAME");
    this.beanStringWithTokenQRCodeGeneratorSaveFile.addToken("$BASE_MAC_ADDRESS");
    this.beanStringWithTokenConfigurationSaveFile.addToken("$INSTALL_DIR");
    this.beanStringWithTokenConfigurationSaveFile.addToken("$CURRENT_DATE");
    this.beanStringWithTokenConfigurationSaveFile.addToken("$CURRENT_TIME");
    this.beanStringWithTokenConfigurationSaveFile.addToken("$IP_ADDRESS");
    this.beanStringWithTokenConfigurationSaveFile.addToken("$SYSTEM_NAME");
    this.beanStringWithTokenConfigurationSaveFile.addToken("$EXTENSION");
    // Certificate and key upload templates offer the same five tokens as the software update TFTP
    // template and are expanded the same way.
    this.beanStringWithTokenCertificateUploadTftpUrl.addToken("$TFTP_SERVER");
    this.beanStringWithTokenCertificateUploadTftpUrl.addToken("$CURRENT_DATE");
    this.beanStringWithTokenCertificateUploadTftpUrl.addToken("$CURRENT_TIME");
    this.beanStringWithTokenCertificateUploadTftpUrl.addToken("$IP_ADDRESS");
    this.beanStringWithTokenCertificateUploadTftpUrl.addToken("$SYSTEM_NAME");
    this.beanStringWithTokenKeyUploadTftpUrl.addToken("$TFTP_SERVER");
    this.beanStringWithTokenKeyUploadTftpUrl.addToken("$CURRENT_DATE");
    this.beanStringWithTokenKeyUploadTftpUrl.addToken("$CURRENT_TIME");
    this.beanStringWithTokenKeyUploadTftpUrl.addToken("$IP_ADDRESS");
    this.beanStringWithTokenKeyUploadTftpUrl.addToken("$SYSTEM_NAME");
    // Loads the stored values before any listener exists. displayValues ends by computing every
    // preview itself, so the labels are filled even though no key or action event has fired yet.
    displayValues();
    // Address fields get only key listeners. Template fields get both key and action listeners,
    // and either kind of event re-runs displayExampleUrlFile for all previews, not just the edited
    // one.
    this.beanIpAddressTftpServer.addKeyListener(this);
    this.beanIpAddressScpServer.addKeyListener(this);
    this.beanStringWithTokenLoadSaveTftpUrl.addKeyListener(this);
    this.beanStringWithTokenLoadSaveTftpUrl.addActionListener(this);
    this.beanStringWithTokenSwUpdateTftpUrl.addKeyListener(this);
    this.beanStringWithTokenSwUpdateTftpUrl.addActionListener(this);
    this.beanStringWithTokenLoadSaveScpUrl.addKeyListener(this);
    this.beanStringWithTokenLoadSaveScpUrl.addActionListener(this);
    this.beanStringWithTokenSwUpdateScpUrl.addKeyListener(this);
    this.beanStringWithTokenSwUpdateScpUrl.addActionListener(this);
    this.beanStringWithTokenLoadSaveFile.addKeyListener(this);
    this.beanStringWithTokenLoadSaveFile.addActionListener(this);
    this.beanStringWithTokenSupportInfoSaveFile.addKeyListener(this);
    this.beanStringWithTokenSupportInfoSaveFile.addActionListener(this);
    this.beanStringWithTokenQRCodeGeneratorSaveFile.addKeyListener(this);
    this.beanStringWithTokenQRCodeGeneratorSaveFile.addActionListener(this);
    this.beanStringWithTokenConfigurationSaveFile.addKeyListener(this);
    this.beanStringWithTokenConfigurationSaveFile.addActionListener(this);
    this.beanStringWithTokenCertificateUploadTftpUrl.addKeyListener(this);
    this.beanStringWithTokenCertificateUploadTftpUrl.addActionListener(this);
    this.beanStringWithTokenKeyUploadTftpUrl.addKeyListener(this);
    this.beanStringWithTokenKeyUploadTftpUrl.addActionListener(this);
  }
  
  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    // Every widget is created before any layout work, so the constraint blocks below may refer to
    // the fields in any order.
    this.beanSeparatorServer = new BeanSeparator();
    this.labelTftpServer = new JLabel();
    this.beanIpAddressTftpServer = new BeanIpAddressTextField();
    this.labelScpServer = new JLabel();
    this.beanIpAddressScpServer = new BeanIpAddressTextField();
    this.beanSeparator1 = new BeanSeparator();
    this.labelLoadSaveTftpUrl = new JLabel();
    this.beanStringWithTokenLoadSaveTftpUrl = new BeanStringWithToken();
    this.labelExampleLoadSaveTftpUrl = new JLabel();
    this.labelDisplayExampleLoadSaveTftpUrl = new JLabel();
    this.beanSeparator2 = new BeanSeparator();
    this.labelSwUpdateTftpUrl = new JLabel();
    this.beanStringWithTokenSwUpdateTftpUrl = new BeanStringWithToken();
    this.labelExampleSwUpdateTftpUrl = new JLabel();
    this.labelDisplayExampleSwUpdateTftpUrl = new JLabel();
    this.beanSeparator3 = new BeanSeparator();
    this.labelLoadSaveScpUrl = new JLabel();
    this.beanStringWithTokenLoadSaveScpUrl = new BeanStringWithToken();
    this.labelExampleLoadSaveScpUrl = new JLabel();
    this.labelDisplayExampleLoadSaveScpUrl = new JLabel();
    this.beanSeparator4 = new BeanSeparator();
    this.labelSwUpdateScpUrl = new JLabel();
    this.beanStringWithTokenSwUpdateScpUrl = new BeanStringWithToken();
    this.labelExampleSwUpdateScpUrl = new JLabel();
    this.labelDisplayExampleSwUpdateScpUrl = new JLabel();
    this.beanSeparator5 = new BeanSeparator();
    this.labelLoadSaveFile = new JLabel();
    this.beanStringWithTokenLoadSaveFile = new BeanStringWithToken();
    this.labelExampleFile = new JLabel();
    this.labelDisplayExampleFile = new JLabel();
    this.beanSeparator6 = new BeanSeparator();
    this.labelSupportInfoSaveFile = new JLabel();
    this.beanStringWithTokenSupportInfoSaveFile = new BeanStringWithToken();
    this.labelExampleSupportInfoSaveFile = new JLabel();
    this.labelDisplayExampleSupportInfoSaveFile = new JLabel();
    this.beanSeparator7 = new BeanSeparator();
    this.labelQRCodeGeneratorSaveFile = new JLabel();
    this.beanStringWithTokenQRCodeGeneratorSaveFile = new BeanStringWithToken();
    this.labelExampleQRCodeGeneratorSaveFile = new JLabel();
    this.labelDisplayExampleQRCodeGeneratorSaveFile = new JLabel();
    this.beanSeparator8 = new BeanSeparator();
    this.labelConfigurationSaveFile = new JLabel();
    this.beanStringWithTokenConfigurationSaveFile = new BeanStringWithToken();
    this.labelDisplayExampleConfigurationSaveFile = new JLabel();
    this.labelDisplayExampleConfigurationSaveFile1 = new JLabel();
    this.labelBlanks = new JLabel();
    this.labelSizeIpAddress = new JLabel();
    this.labelFill1 = new JLabel();
    this.labelFill2 = new JLabel();
    this.beanSeparatorCertificateUploadTftpUrl = new BeanSeparator();
    this.labelCertificateUploadTftpUrl = new JLabel();
    this.beanStringWithTokenCertificateUploadTftpUrl = new BeanStringWithToken();
    this.labelExampleCertificateUploadTftpUrl = new JLabel();
    this.labelDisplayExampleCertificateUploadTftpUrl = new JLabel();
    this.beanSeparatorKeyUploadTftpUrl = new BeanSeparator();
    this.labelKeyUploadTftpUrl = new JLabel();
    this.labelExampleKeyUploadTftpUrl = new JLabel();
    this.labelDisplayExampleKeyUploadTftpUrl = new JLabel();
    this.beanStringWithTokenKeyUploadTftpUrl = new BeanStringWithToken();
    
    // Grid plan: column 0 holds only section headings, which span five columns, plus the row-44
    // indent filler. Column 1 holds right-aligned captions, columns 2 and 3 hold editors and
    // previews spanning both, and column 4 holds only the stretch filler.
    setLayout(new GridBagLayout());
    
    // Heading texts are set as upper-case keys, like the captions, and are passed through
    // unchanged here.
    this.beanSeparatorServer.setText("SERVER");
    this.beanSeparatorServer.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        beanSeparatorServerActionPerformed(evt);
      }
    });
    // A fresh constraints object for each component, so no setting made for one cell carries over
    // to the next.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    // The first heading has a 5-pixel top inset; later headings use 10. That inset is what
    // separates the sections, because the skipped grid rows (3, 7, 11 and so on up to 43) hold no
    // component and collapse to zero height.
    gridBagConstraints.insets = new Insets(5 , 5, 5, 5);
    add(this.beanSeparatorServer, gridBagConstraints);
    
    this.labelTftpServer.setText("TFTP_SERVER_IP_ADDR:");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    // LINE_END pushes each caption against its editor in column 2, so captions of different
    // lengths line up at their right edge.
    gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
    add(this.labelTftpServer, gridBagConstraints1);
    
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 2;
    gridBagConstraints2.gridy = 1;
    // The address field fills column 2 only, with no span and no weight. Its width is therefore
    // the width of column 2, which the wide blank labelSizeIpAddress in row 44 holds open.
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
    add(this.beanIpAddressTftpServer, gridBagConstraints2);
    
    // The SCP address row repeats the TFTP address row one grid row lower and uses the same column
    // rules.
    this.labelScpServer.setText("SCP_SERVER_IP_ADDR:");
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints3.insets = new Insets(0, 5, 5, 5);
    add(this.labelScpServer, gridBagConstraints3);
    
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 2;
    gridBagConstraints4.gridy = 2;
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints4.insets = new Insets(0, 5, 5, 5);
    add(this.beanIpAddressScpServer, gridBagConstraints4);
    
    // Configuration load/save over TFTP: heading at row 4, editor row 5, preview row 6. Each later
    // section follows the same three-row pattern four rows further down.
    this.beanSeparator1.setText("LOAD_SAVE_PER_TFTP");
    this.beanSeparator1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        beanSeparator1ActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 4;
    gridBagConstraints5.gridwidth = 5;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints5.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator1, gridBagConstraints5);
    
    // URL and FILE captions are plain text; which field the user is looking at is told by the
    // heading above.
    this.labelLoadSaveTftpUrl.setText("URL:");
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 5;
    gridBagConstraints6.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints6.insets = new Insets(0, 5, 5, 5);
    add(this.labelLoadSaveTftpUrl, gridBagConstraints6);
    
    // A 300x20 minimum and preferred size gives the editor a stable starting width. weightx 1.0
    // together with gridwidth 2 lets it stretch over columns 2 and 3 when the panel widens.
    this.beanStringWithTokenLoadSaveTftpUrl.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenLoadSaveTftpUrl.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 2;
    gridBagConstraints7.gridy = 5;
    gridBagConstraints7.gridwidth = 2;
    gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints7.weightx = 1.0;
    gridBagConstraints7.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenLoadSaveTftpUrl, gridBagConstraints7);
    
    // Caption for the preview row, right-aligned in column 1 like the editor caption above it.
    this.labelExampleLoadSaveTftpUrl.setText("EXAMPLE_URL:");
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 1;
    gridBagConstraints8.gridy = 6;
    gridBagConstraints8.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints8.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleLoadSaveTftpUrl, gridBagConstraints8);
    
    // The dotted text only shows until the first preview is computed, which the constructor
    // triggers through displayValues.
    this.labelDisplayExampleLoadSaveTftpUrl.setText("...............");
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 2;
    gridBagConstraints9.gridy = 6;
    gridBagConstraints9.gridwidth = 2;
    gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints9.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints9.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleLoadSaveTftpUrl, gridBagConstraints9);
    
    // Unlike the TFTP load/save heading, this heading and the two SCP headings get no action
    // listener.
    this.beanSeparator2.setText("SOFTWARE_UPDATE_PER_TFTP");
    
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 8;
    gridBagConstraints10.gridwidth = 5;
    gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints10.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints10.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator2, gridBagConstraints10);
    
    // Software update TFTP rows 9 and 10 use the same constraints as the load/save rows, four rows
    // lower.
    this.labelSwUpdateTftpUrl.setText("URL:");
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 1;
    gridBagConstraints11.gridy = 9;
    gridBagConstraints11.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints11.insets = new Insets(0, 5, 5, 5);
    add(this.labelSwUpdateTftpUrl, gridBagConstraints11);
    
    this.beanStringWithTokenSwUpdateTftpUrl.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenSwUpdateTftpUrl.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 2;
    gridBagConstraints12.gridy = 9;
    gridBagConstraints12.gridwidth = 2;
    gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints12.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints12.weightx = 1.0;
    gridBagConstraints12.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenSwUpdateTftpUrl, gridBagConstraints12);
    
    this.labelExampleSwUpdateTftpUrl.setText("EXAMPLE_URL:");
    GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
    gridBagConstraints13.gridx = 1;
    gridBagConstraints13.gridy = 10;
    gridBagConstraints13.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints13.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleSwUpdateTftpUrl, gridBagConstraints13);
    
    this.labelDisplayExampleSwUpdateTftpUrl.setText("...............");
    GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
    gridBagConstraints14.gridx = 2;
    gridBagConstraints14.gridy = 10;
    gridBagConstraints14.gridwidth = 2;
    gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints14.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints14.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleSwUpdateTftpUrl, gridBagConstraints14);
    
    // Configuration load/save over SCP, rows 12 to 14.
    this.beanSeparator3.setText("LOAD_SAVE_PER_SCP");
    GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
    gridBagConstraints15.gridx = 0;
    gridBagConstraints15.gridy = 12;
    gridBagConstraints15.gridwidth = 5;
    gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints15.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints15.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator3, gridBagConstraints15);
    
    this.labelLoadSaveScpUrl.setText("URL:");
    GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
    gridBagConstraints16.gridx = 1;
    gridBagConstraints16.gridy = 13;
    gridBagConstraints16.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints16.insets = new Insets(0, 5, 5, 5);
    add(this.labelLoadSaveScpUrl, gridBagConstraints16);
    
    this.beanStringWithTokenLoadSaveScpUrl.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenLoadSaveScpUrl.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
    gridBagConstraints17.gridx = 2;
    gridBagConstraints17.gridy = 13;
    gridBagConstraints17.gridwidth = 2;
    gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints17.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints17.weightx = 1.0;
    gridBagConstraints17.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenLoadSaveScpUrl, gridBagConstraints17);
    
    // The SCP preview is expanded with the SCP address field, not the TFTP one.
    this.labelExampleLoadSaveScpUrl.setText("EXAMPLE_URL:");
    GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
    gridBagConstraints18.gridx = 1;
    gridBagConstraints18.gridy = 14;
    gridBagConstraints18.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints18.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleLoadSaveScpUrl, gridBagConstraints18);
    
    this.labelDisplayExampleLoadSaveScpUrl.setText("...............");
    GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
    gridBagConstraints19.gridx = 2;
    gridBagConstraints19.gridy = 14;
    gridBagConstraints19.gridwidth = 2;
    gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints19.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints19.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleLoadSaveScpUrl, gridBagConstraints19);
    
    // Software update over SCP, rows 16 to 18.
    this.beanSeparator4.setText("SOFTWARE_UPDATE_PER_SCP");
    
    GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
    gridBagConstraints20.gridx = 0;
    gridBagConstraints20.gridy = 16;
    gridBagConstraints20.gridwidth = 5;
    gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints20.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints20.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator4, gridBagConstraints20);
    
    this.labelSwUpdateScpUrl.setText("URL:");
    GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
    gridBagConstraints21.gridx = 1;
    gridBagConstraints21.gridy = 17;
    gridBagConstraints21.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints21.insets = new Insets(0, 5, 5, 5);
    add(this.labelSwUpdateScpUrl, gridBagConstraints21);
    
    this.beanStringWithTokenSwUpdateScpUrl.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenSwUpdateScpUrl.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
    gridBagConstraints22.gridx = 2;
    gridBagConstraints22.gridy = 17;
    gridBagConstraints22.gridwidth = 2;
    gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints22.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints22.weightx = 1.0;
    gridBagConstraints22.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenSwUpdateScpUrl, gridBagConstraints22);
    
    this.labelExampleSwUpdateScpUrl.setText("EXAMPLE_URL:");
    GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
    gridBagConstraints23.gridx = 1;
    gridBagConstraints23.gridy = 18;
    gridBagConstraints23.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints23.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleSwUpdateScpUrl, gridBagConstraints23);
    
    this.labelDisplayExampleSwUpdateScpUrl.setText("...............");
    GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
    gridBagConstraints24.gridx = 2;
    gridBagConstraints24.gridy = 18;
    gridBagConstraints24.gridwidth = 2;
    gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints24.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints24.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleSwUpdateScpUrl, gridBagConstraints24);
    
    // Local configuration load/save file, rows 20 to 22. Its preview is shown as an absolute path.
    this.beanSeparator5.setText("LOAD_SAVE_VIA_PC");
    this.beanSeparator5.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        beanSeparator5ActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
    gridBagConstraints25.gridx = 0;
    gridBagConstraints25.gridy = 20;
    gridBagConstraints25.gridwidth = 5;
    gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints25.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints25.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator5, gridBagConstraints25);
    
    this.labelLoadSaveFile.setText("FILE:");
    GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
    gridBagConstraints26.gridx = 1;
    gridBagConstraints26.gridy = 21;
    gridBagConstraints26.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints26.insets = new Insets(0, 5, 5, 5);
    add(this.labelLoadSaveFile, gridBagConstraints26);
    
    this.beanStringWithTokenLoadSaveFile.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenLoadSaveFile.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
    gridBagConstraints27.gridx = 2;
    gridBagConstraints27.gridy = 21;
    gridBagConstraints27.gridwidth = 2;
    gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints27.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints27.weightx = 1.0;
    gridBagConstraints27.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenLoadSaveFile, gridBagConstraints27);
    
    // File captions read EXAMPLE_FILE: where the URL sections read EXAMPLE_URL:.
    this.labelExampleFile.setText("EXAMPLE_FILE:");
    GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
    gridBagConstraints28.gridx = 1;
    gridBagConstraints28.gridy = 22;
    gridBagConstraints28.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints28.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleFile, gridBagConstraints28);
    
    this.labelDisplayExampleFile.setText("...............");
    GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
    gridBagConstraints29.gridx = 2;
    gridBagConstraints29.gridy = 22;
    gridBagConstraints29.gridwidth = 2;
    gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints29.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints29.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleFile, gridBagConstraints29);
    
    // Support info save file, rows 24 to 26.
    this.beanSeparator6.setText("SAVE_SUPPORT_INFO");
    this.beanSeparator6.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        beanSeparator6ActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
    gridBagConstraints30.gridx = 0;
    gridBagConstraints30.gridy = 24;
    gridBagConstraints30.gridwidth = 5;
    gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints30.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints30.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator6, gridBagConstraints30);
    
    this.labelSupportInfoSaveFile.setText("FILE:");
    GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
    gridBagConstraints31.gridx = 1;
    gridBagConstraints31.gridy = 25;
    gridBagConstraints31.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints31.insets = new Insets(0, 5, 5, 5);
    add(this.labelSupportInfoSaveFile, gridBagConstraints31);
    
    this.beanStringWithTokenSupportInfoSaveFile.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenSupportInfoSaveFile.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
    gridBagConstraints32.gridx = 2;
    gridBagConstraints32.gridy = 25;
    gridBagConstraints32.gridwidth = 2;
    gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints32.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints32.weightx = 1.0;
    gridBagConstraints32.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenSupportInfoSaveFile, gridBagConstraints32);
    
    this.labelExampleSupportInfoSaveFile.setText("EXAMPLE_FILE:");
    GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
    gridBagConstraints33.gridx = 1;
    gridBagConstraints33.gridy = 26;
    gridBagConstraints33.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints33.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleSupportInfoSaveFile, gridBagConstraints33);
    
    this.labelDisplayExampleSupportInfoSaveFile.setText("...............");
    GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
    gridBagConstraints34.gridx = 2;
    gridBagConstraints34.gridy = 26;
    gridBagConstraints34.gridwidth = 2;
    gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints34.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints34.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleSupportInfoSaveFile, gridBagConstraints34);
    
    // QR code image file, rows 28 to 30.
    this.beanSeparator7.setText("QR_CODE_GENERATOR");
    this.beanSeparator7.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        beanSeparator7ActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
    gridBagConstraints35.gridx = 0;
    gridBagConstraints35.gridy = 28;
    gridBagConstraints35.gridwidth = 5;
    gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints35.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints35.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator7, gridBagConstraints35);
    
    this.labelQRCodeGeneratorSaveFile.setText("FILE:");
    GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
    gridBagConstraints36.gridx = 1;
    gridBagConstraints36.gridy = 29;
    gridBagConstraints36.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints36.insets = new Insets(0, 5, 5, 5);
    add(this.labelQRCodeGeneratorSaveFile, gridBagConstraints36);
    
    this.beanStringWithTokenQRCodeGeneratorSaveFile.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenQRCodeGeneratorSaveFile.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
    gridBagConstraints37.gridx = 2;
    gridBagConstraints37.gridy = 29;
    gridBagConstraints37.gridwidth = 2;
    gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints37.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints37.weightx = 1.0;
    gridBagConstraints37.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenQRCodeGeneratorSaveFile, gridBagConstraints37);
    
    this.labelExampleQRCodeGeneratorSaveFile.setText("EXAMPLE_FILE:");
    GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
    gridBagConstraints38.gridx = 1;
    gridBagConstraints38.gridy = 30;
    gridBagConstraints38.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints38.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleQRCodeGeneratorSaveFile, gridBagConstraints38);
    
    this.labelDisplayExampleQRCodeGeneratorSaveFile.setText("...............");
    GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
    gridBagConstraints39.gridx = 2;
    gridBagConstraints39.gridy = 30;
    gridBagConstraints39.gridwidth = 2;
    gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints39.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints39.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleQRCodeGeneratorSaveFile, gridBagConstraints39);
    
    // Configuration save file, rows 32 to 34.
    this.beanSeparator8.setText("CFG_SAVE");
    this.beanSeparator8.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        beanSeparator8ActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
    gridBagConstraints40.gridx = 0;
    gridBagConstraints40.gridy = 32;
    gridBagConstraints40.gridwidth = 5;
    gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints40.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints40.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparator8, gridBagConstraints40);
    
    this.labelConfigurationSaveFile.setText("FILE:");
    GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
    gridBagConstraints41.gridx = 1;
    gridBagConstraints41.gridy = 33;
    gridBagConstraints41.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints41.insets = new Insets(0, 5, 5, 5);
    add(this.labelConfigurationSaveFile, gridBagConstraints41);
    
    this.beanStringWithTokenConfigurationSaveFile.setMinimumSize(new Dimension(300, 20));
    this.beanStringWithTokenConfigurationSaveFile.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
    gridBagConstraints42.gridx = 2;
    gridBagConstraints42.gridy = 33;
    gridBagConstraints42.gridwidth = 2;
    gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints42.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints42.weightx = 1.0;
    gridBagConstraints42.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenConfigurationSaveFile, gridBagConstraints42);
    
    // Despite its name, this label is the caption in column 1. The preview is
    // labelDisplayExampleConfigurationSaveFile1 in the next cell.
    this.labelDisplayExampleConfigurationSaveFile.setText("EXAMPLE_FILE:");
    GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
    gridBagConstraints43.gridx = 1;
    gridBagConstraints43.gridy = 34;
    gridBagConstraints43.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints43.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleConfigurationSaveFile, gridBagConstraints43);
    
    this.labelDisplayExampleConfigurationSaveFile1.setText("...............");
    GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
    gridBagConstraints44.gridx = 2;
    gridBagConstraints44.gridy = 34;
    gridBagConstraints44.gridwidth = 2;
    gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints44.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints44.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleConfigurationSaveFile1, gridBagConstraints44);
    
    // Row 44 holds only fillers. Four blanks in column 0 give that column a width, since headings
    // span columns and do not size it on their own.
    this.labelBlanks.setText("    ");
    GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
    gridBagConstraints45.gridx = 0;
    gridBagConstraints45.gridy = 44;
    add(this.labelBlanks, gridBagConstraints45);
    
    // The long run of spaces sets the preferred width of column 2, and so the width of the address
    // fields that fill it.
    this.labelSizeIpAddress.setText("                                                             ");
    GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
    gridBagConstraints46.gridx = 2;
    gridBagConstraints46.gridy = 44;
    gridBagConstraints46.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints46.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints46.insets = new Insets(5, 5, 5, 5);
    add(this.labelSizeIpAddress, gridBagConstraints46);
    
    // labelFill1 in column 3 has weightx 1.0, so spare width is shared between column 3 and the
    // later columns instead of all going to one side.
    this.labelFill1.setText("                                                               ");
    GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
    gridBagConstraints47.gridx = 3;
    gridBagConstraints47.gridy = 44;
    gridBagConstraints47.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints47.weightx = 1.0;
    add(this.labelFill1, gridBagConstraints47);
    
    GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
    gridBagConstraints48.gridx = 4;
    gridBagConstraints48.gridy = 44;
    gridBagConstraints48.fill = GridBagConstraints.BOTH;
    gridBagConstraints48.weightx = 1.0;
    gridBagConstraints48.weighty = 1.0;
    // labelFill2 has weightx and weighty 1.0 with fill BOTH, so it absorbs spare height and the
    // form stays packed at the top of the panel.
    add(this.labelFill2, gridBagConstraints48);
    
    // These components are added after the row-44 fillers but placed at rows 36 to 42.
    // GridBagLayout arranges cells by gridx and gridy, not by the order of the add calls.
    this.beanSeparatorCertificateUploadTftpUrl.setText("HTTPS_CERTIFICATE_UPLOAD_TFTP_URL");
    GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
    gridBagConstraints49.gridx = 0;
    gridBagConstraints49.gridy = 36;
    gridBagConstraints49.gridwidth = 5;
    gridBagConstraints49.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints49.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints49.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparatorCertificateUploadTftpUrl, gridBagConstraints49);
    
    this.labelCertificateUploadTftpUrl.setText("URL:");
    GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
    gridBagConstraints50.gridx = 1;
    gridBagConstraints50.gridy = 37;
    gridBagConstraints50.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints50.insets = new Insets(0, 5, 5, 5);
    add(this.labelCertificateUploadTftpUrl, gridBagConstraints50);
    
    // Only the minimum size is fixed for this editor; its preferred size is left to the bean.
    this.beanStringWithTokenCertificateUploadTftpUrl.setMinimumSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
    gridBagConstraints51.gridx = 2;
    gridBagConstraints51.gridy = 37;
    gridBagConstraints51.gridwidth = 2;
    gridBagConstraints51.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints51.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints51.weightx = 1.0;
    gridBagConstraints51.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenCertificateUploadTftpUrl, gridBagConstraints51);
    
    // This section's preview is a URL, but its caption is the EXAMPLE_FILE: text.
    this.labelExampleCertificateUploadTftpUrl.setText("EXAMPLE_FILE:");
    GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
    gridBagConstraints52.gridx = 1;
    gridBagConstraints52.gridy = 38;
    gridBagConstraints52.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints52.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleCertificateUploadTftpUrl, gridBagConstraints52);
    
    this.labelDisplayExampleCertificateUploadTftpUrl.setText("...............");
    GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
    gridBagConstraints53.gridx = 2;
    gridBagConstraints53.gridy = 38;
    gridBagConstraints53.gridwidth = 2;
    gridBagConstraints53.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints53.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints53.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleCertificateUploadTftpUrl, gridBagConstraints53);
    
    // Key upload over TFTP, rows 40 to 42. The heading text is used exactly as written.
    this.beanSeparatorKeyUploadTftpUrl.setText("SHH_KEY_UPLOAD_TFTP_URL");
    GridBagConstraints gridBagConstraints54 = new GridBagConstraints();
    gridBagConstraints54.gridx = 0;
    gridBagConstraints54.gridy = 40;
    gridBagConstraints54.gridwidth = 5;
    gridBagConstraints54.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints54.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints54.insets = new Insets(10, 5, 5, 5);
    add(this.beanSeparatorKeyUploadTftpUrl, gridBagConstraints54);
    
    this.labelKeyUploadTftpUrl.setText("URL:");
    GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
    gridBagConstraints55.gridx = 1;
    gridBagConstraints55.gridy = 41;
    gridBagConstraints55.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints55.insets = new Insets(0, 5, 5, 5);
    add(this.labelKeyUploadTftpUrl, gridBagConstraints55);
    
    // The caption and preview for row 42 are added before the editor for row 41; only gridy
    // decides their vertical order.
    this.labelExampleKeyUploadTftpUrl.setText("EXAMPLE_FILE:");
    GridBagConstraints gridBagConstraints56 = new GridBagConstraints();
    gridBagConstraints56.gridx = 1;
    gridBagConstraints56.gridy = 42;
    gridBagConstraints56.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints56.insets = new Insets(0, 5, 5, 5);
    add(this.labelExampleKeyUploadTftpUrl, gridBagConstraints56);
    
    this.labelDisplayExampleKeyUploadTftpUrl.setText("...............");
    GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
    gridBagConstraints57.gridx = 2;
    gridBagConstraints57.gridy = 42;
    gridBagConstraints57.gridwidth = 2;
    gridBagConstraints57.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints57.insets = new Insets(0, 5, 5, 5);
    add(this.labelDisplayExampleKeyUploadTftpUrl, gridBagConstraints57);
    
    // Added last, yet it sits in row 41, above its preview in row 42.
    this.beanStringWithTokenKeyUploadTftpUrl.setMinimumSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
    gridBagConstraints58.gridx = 2;
    gridBagConstraints58.gridy = 41;
    gridBagConstraints58.gridwidth = 2;
    gridBagConstraints58.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints58.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints58.weightx = 1.0;
    gridBagConstraints58.insets = new Insets(0, 5, 5, 5);
    add(this.beanStringWithTokenKeyUploadTftpUrl, gridBagConstraints58);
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
   * Reloads every editor from UserPrefs and then recomputes the previews, which discards any
   * unsaved edits. It is final because the constructor calls it, so a subclass override cannot run
   * before the subclass is initialised.
   */
  public final void displayValues() {
    // All twelve values are read through UserPrefs.instance() before any widget is touched.
    String tftpServerIpAddress = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR);
    String loadSaveTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL);
    String swUpdateTftpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL);
    String scpServerIpAddress = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR);
    String loadSaveScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL);
    String swUpdateScpUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL);
    String loadSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE);
    String supportInfoSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE);
    String qrCodeGeneratorSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE);
    String configurationSaveFile = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH);
    String tftpCertificateUploadUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL);
    String tftpKeyUploadUrl = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL);
    // Each value goes into the same widget whose contents messageOK later stores under the same
    // key, so a load followed by an unchanged save writes back to the same twelve keys.
    this.beanIpAddressTftpServer.setAddress(tftpServerIpAddress);
    this.beanStringWithTokenLoadSaveTftpUrl.setText(loadSaveTftpUrl);
    this.beanStringWithTokenSwUpdateTftpUrl.setText(swUpdateTftpUrl);
    this.beanIpAddressScpServer.setAddress(scpServerIpAddress);
    this.beanStringWithTokenLoadSaveScpUrl.setText(loadSaveScpUrl);
    this.beanStringWithTokenSwUpdateScpUrl.setText(swUpdateScpUrl);
    this.beanStringWithTokenLoadSaveFile.setText(loadSaveFile);
    this.beanStringWithTokenSupportInfoSaveFile.setText(supportInfoSaveFile);
    this.beanStringWithTokenQRCodeGeneratorSaveFile.setText(qrCodeGeneratorSaveFile);
    this.beanStringWithTokenConfigurationSaveFile.setText(configurationSaveFile);
    this.beanStringWithTokenCertificateUploadTftpUrl.setText(tftpCertificateUploadUrl);
    this.beanStringWithTokenKeyUploadTftpUrl.setText(tftpKeyUploadUrl);
    // Previews use the server addresses that were just set, so this must follow the setAddress
    // calls.
    displayExampleUrlFile();
  }

  @Override
  public boolean messageOK(boolean errorOutput) {
    // Clears red captions left by an earlier failed attempt before any new check can set one. This
    // happens on quiet calls too.
    resetErrorFields();
    // Every widget is read first. The values are stored as typed, with no trimming and no token
    // expansion, so the previews are never what gets saved.
    String tftpServerIpAddress = this.beanIpAddressTftpServer.getAddress();
    String loadSaveTftpUrl = this.beanStringWithTokenLoadSaveTftpUrl.getText();
    String swUpdateTftpUrl = this.beanStringWithTokenSwUpdateTftpUrl.getText();
    String scpServerIpAddress = this.beanIpAddressScpServer.getAddress();
    String loadSaveScpUrl = this.beanStringWithTokenLoadSaveScpUrl.getText();
    String swUpdateScpUrl = this.beanStringWithTokenSwUpdateScpUrl.getText();
    String loadSaveFile = this.beanStringWithTokenLoadSaveFile.getText();
    String supportInfoSaveFile = this.beanStringWithTokenSupportInfoSaveFile.getText();
    String qrCodeGeneratorSaveFile = this.beanStringWithTokenQRCodeGeneratorSaveFile.getText();
    String configurationSaveFile = this.beanStringWithTokenConfigurationSaveFile.getText();
    String tftpCertificateUploadUrl = this.beanStringWithTokenCertificateUploadTftpUrl.getText();
    String tftpKeyUploadUrl = this.beanStringWithTokenKeyUploadTftpUrl.getText();
    if ((tftpServerIpAddress.length() > 0) && (tftpServerIpAddress.equals("255.255.255.255"))) {
      if (errorOutput) {
        this.labelTftpServer.setForeground(Color.RED);
        String titleText = Translator.instance().getTranslation("INPUT_ERROR");
        // The offending address is appended after the translated text.
        String messageText = Translator.instance().getTranslation("${EMPTY_IP_ADDR}: ") + tftpServerIpAddress;
        IHVOptionPane.showMessageDialog(this, messageText, titleText, 0);
      }
      
      return false;
    }
    if ((tftpServerIpAddress.length() > 0) && (!tftpServerIpAddress.equals("0.0.0.0")) && (!loadSaveTftpUrl.contains("IP_ADDRESS"))) {
      if (errorOutput) {
        this.labelLoadSaveTftpUrl.setForeground(Color.RED);
        String titleText = Translator.instance().getTranslation("INPUT_ERROR");
        String messageText = Translator.instance().getTranslation("${TOKEN_IS_MISSING}: ") + "IP_ADDRESS";
        IHVOptionPane.showMessageDialog(this, messageText, titleText, 0);
      }
      
      return false;
    }
    // Reached only after both checks pass. All twelve values are written in one pass, in the same
    // pairing displayValues reads them with.
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR, tftpServerIpAddress);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_TFTP_URL, loadSaveTftpUrl);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_TFTP_URL, swUpdateTftpUrl);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SCP_SERVER_IP_ADDR, scpServerIpAddress);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_SCP_URL, loadSaveScpUrl);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SOFTWARE_UPDATE_SCP_URL, swUpdateScpUrl);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_FILE, loadSaveFile);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SUPPORT_INFO_SAVE_FILE, supportInfoSaveFile);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_QRCODE_GENERATOR_SAVE_FILE, qrCodeGeneratorSaveFile);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_P4_CONFIG_SAVER_FILE_PATH, configurationSaveFile);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_CERTIFICATE_UPLOAD_TFTP_URL, tftpCertificateUploadUrl);
    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_KEY_UPLOAD_TFTP_URL, tftpKeyUploadUrl);
    
    // Tells the caller the entries were accepted and stored.
    return true;
  }

  private void displayExampleUrlFile() {
    String tftpServerIpAddress = this.beanIpAddressTftpServer.getAddress();
    String scpServerIpAddress = this.beanIpAddressScpServer.getAddress();
    // Date and time are fetched once per refresh, so all previews in one pass share the same
    // stamp, and the stamp moves on with each key release.
    String currentDate = ConfigVariableBuilder.currentDate();
    String currentTime = ConfigVariableBuilder.currentTime();
    // The sample device address and base MAC are passed through ConfigVariableBuilder's formatters
    // before substitution, so the previews show the formatted form.
    String exampleIpAddress = ConfigVariableBuilder.formatIpAddress("10.0.1.166");
    String exampleBaseMacAddress = ConfigVariableBuilder.formatMacAddress("00:FF:10:80:12:07");
    // Each replace runs on the result of the one before it, so a substituted value that itself
    // contained a later token would be expanded again. For configuration load/save, $EXTENSION
    // becomes cfg.
    String newloadSaveTftpUrl = this.beanStringWithTokenLoadSaveTftpUrl.getText().replace("$TFTP_SERVER", tftpServerIpAddress).replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName").replace("$EXTENSION", "cfg");
    this.labelDisplayExampleLoadSaveTftpUrl.setText(newloadSaveTftpUrl);
    // Software update previews expand the same tokens minus $EXTENSION, which stays literal if
    // typed.
    String newsSwUpdateTftpUrl = this.beanStringWithTokenSwUpdateTftpUrl.getText().replace("$TFTP_SERVER", tftpServerIpAddress).replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName");
    this.labelDisplayExampleSwUpdateTftpUrl.setText(newsSwUpdateTftpUrl);
    // SCP previews take $SCP_SERVER from the SCP field and leave a typed $TFTP_SERVER unexpanded.
    String newsLoadSaveScpUrl = this.beanStringWithTokenLoadSaveScpUrl.getText().replace("$SCP_SERVER", scpServerIpAddress).replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName");
    this.labelDisplayExampleLoadSaveScpUrl.setText(newsLoadSaveScpUrl);
    String newsSwUpdateScpUrl = this.beanStringWithTokenSwUpdateScpUrl.getText().replace("$SCP_SERVER", scpServerIpAddress).replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName");
    this.labelDisplayExampleSwUpdateScpUrl.setText(newsSwUpdateScpUrl);
    // File templates have no server token. $INSTALL_DIR is replaced only after the other tokens,
    // and only when a kernel control exists.
    String newLoadSaveFile = this.beanStringWithTokenLoadSaveFile.getText().replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName").replace("$EXTENSION", "cfg");
    // Without a kernel control, $INSTALL_DIR stays in the text, and getCanonicalPath then treats
    // it as a relative directory name under the working directory of the process.
    if (this.kernelControl != null) {
       newLoadSaveFile = newLoadSaveFile.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
    }
    // Canonicalising makes a relative template and any .. segments into an absolute path, so the
    // preview shows a full path.
    this.labelDisplayExampleFile.setText(getCanonicalPath(newLoadSaveFile));
    // Here $EXTENSION expands to eventlog.html, so support.$EXTENSION previews as
    // support.eventlog.html.
    String newSupportInfoSaveFile = this.beanStringWithTokenSupportInfoSaveFile.getText().replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName").replace("$EXTENSION", "eventlog.html");
    if (this.kernelControl != null) {
        newSupportInfoSaveFile = newSupportInfoSaveFile.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
    }
    this.labelDisplayExampleSupportInfoSaveFile.setText(getCanonicalPath(newSupportInfoSaveFile));
    // QR previews replace no date or time tokens, so a typed $CURRENT_DATE stays literal.
    // $EXTENSION becomes png and $BASE_MAC_ADDRESS becomes the formatted sample MAC.
    String newQRCodeGeneratorSaveFile = this.beanStringWithTokenQRCodeGeneratorSaveFile.getText().replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName").replace("$BASE_MAC_ADDRESS", exampleBaseMacAddress).replace("$EXTENSION", "png");
    if (this.kernelControl != null) {
      newQRCodeGeneratorSaveFile = newQRCodeGeneratorSaveFile.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
    }
    this.labelDisplayExampleQRCodeGeneratorSaveFile.setText(getCanonicalPath(newQRCodeGeneratorSaveFile));
    // Configuration save previews use xml for $EXTENSION; otherwise the tokens match the load/save
    // file.
    String newConfigurationSaveFile = this.beanStringWithTokenConfigurationSaveFile.getText().replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName").replace("$EXTENSION", "xml");
    if (this.kernelControl != null) {
      newConfigurationSaveFile = newConfigurationSaveFile.replace("$INSTALL_DIR", this.kernelControl.getInstallationDirName());
    }
    // This preview goes to the label with the 1 suffix; the label without it is the caption.
    this.labelDisplayExampleConfigurationSaveFile1.setText(getCanonicalPath(newConfigurationSaveFile));
    // Certificate and key upload previews are expanded exactly like the software update TFTP URL,
    // with the TFTP address field, and are shown as URLs, not canonical paths.
    String newTftpCertificateTftpUrl = this.beanStringWithTokenCertificateUploadTftpUrl.getText().replace("$TFTP_SERVER", tftpServerIpAddress).replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName");
    this.labelDisplayExampleCertificateUploadTftpUrl.setText(newTftpCertificateTftpUrl);
    String newTftpKeyTftpUrl = this.beanStringWithTokenKeyUploadTftpUrl.getText().replace("$TFTP_SERVER", tftpServerIpAddress).replace("$CURRENT_DATE", currentDate).replace("$CURRENT_TIME", currentTime).replace("$IP_ADDRESS", exampleIpAddress).replace("$SYSTEM_NAME", "systemName");
    this.labelDisplayExampleKeyUploadTftpUrl.setText(newTftpKeyTftpUrl);
  }
  
  /**
   * Returns the canonical absolute form of a path. If the file system throws an IOException while
   * resolving it, the exception is logged at SEVERE and the input comes back unchanged, so a
   * preview never fails because of an unresolvable path.
   */
  private String getCanonicalPath(String newLoadSaveFile) {
    try {
      return new File(newLoadSaveFile).getCanonicalPath();
    } catch (IOException ex) {
       Logger.getLogger(DialogPrefsLoadSave.class.getName()).log(Level.SEVERE, null, ex);
    }
    return newLoadSaveFile;
  }
  
  /**
   * Turns captions back to black. messageOK only ever turns labelTftpServer and
   * labelLoadSaveTftpUrl red, and both are reset here along with eight other captions. It is
   * public, so a caller can clear marks without validating.
   */
  public void resetErrorFields() {
    this.labelLoadSaveTftpUrl.setForeground(Color.BLACK);
    this.labelTftpServer.setForeground(Color.BLACK);
    this.labelScpServer.setForeground(Color.BLACK);
    this.labelLoadSaveScpUrl.setForeground(Color.BLACK);
    this.labelLoadSaveFile.setForeground(Color.BLACK);
    this.labelSupportInfoSaveFile.setForeground(Color.BLACK);
    this.labelQRCodeGeneratorSaveFile.setForeground(Color.BLACK);
    this.labelConfigurationSaveFile.setForeground(Color.BLACK);
    this.labelCertificateUploadTftpUrl.setForeground(Color.BLACK);
    this.labelKeyUploadTftpUrl.setForeground(Color.BLACK);
  }
  
  @Override
  public void keyReleased(KeyEvent e) {
    displayExampleUrlFile();
  }
  
  @Override
  public void keyTyped(KeyEvent e) {
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    displayExampleUrlFile();
  }
}
