/*
 * Shows the station's licenses, read from a CORBA license manager, in an editable and sortable
 * table. It also shows the hardware key, the fingerprint, a usage progress bar and, when
 * subdomains exist, a read-only table of nodes per subdomain. The constructor fetches everything
 * once and configures the table with cell renderers and comparators. Each added or modified row is
 * validated through the manager, and dataModified recomputes the node usage for the unsaved list
 * and marks the panel as modified. messageOK then merges the whole list back to the manager, only
 * if something was modified, and reloads the status.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.DateComparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.BeanLicenseProgressBar;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.DomainsCache;
import com.renvaza.ihivision.hardwarekey.HardwareKeyCoder;
import com.renvaza.ihivision.license.License;
import com.renvaza.ihivision.license.LicenseDisplayHelper;
import com.renvaza.ihivision.license.LicenseManagerImpl;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManager;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.DateTimeFormatter;
import com.renvaza.licensing.ThalesLicensing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Zeigt eine Liste mit Lizenzen aus der Lizenzdatenbank an, in der neue Lizenzen
 * hinzugefügt werden können.
 */
public class DialogPrefsLicense extends IHVPanel implements DialogTableEditorListener<LicenseData>, ListSelectionListener {
  private static final Logger LOGGER = LogHelper.getMyLogger(DialogPrefsLicense.class);

  /**
   * TableModel für die Tabelle mit den Lizenzen (IDialogTableEditor)
   */
  private TableModelLicense tableModel;

  /**
   * Das License Manager Objekt mit den ganzen Daten
   */
  private LicenseManager licenseManager;

  /**
   * Datenstruktur, in der die Statusinformationen des LicenseManagers transportiert
   * werden. Können die Dienste des LicenseManagers nicht kontaktiert werden, ist
   * diese Info leer.
   */
  private LicenseManagerStatusData lmStatusdata;

  /**
   * Hardwarekey der Station.
   *
   */
  private String hwKey;

  /**
   * Für den Fall, dass bereits Daten geändert wurden, wird diese Variable auf true
   * gesetzt. Tritt der Editor dann in den Zustand ready_to_save, wird die Liste der
   * Lizenzen auf der Serverseite aktualisiert. Wurden keine Lizenzen geändert, wird
   * nichts aktualisiert.
   */
  private boolean modified = false;

  /**
   * ProgressBar für die grafische Statusanzeige
   */
  private BeanLicenseProgressBar beanProgrBar;

  /**
   * Created only when the remote domains report at least one subdomain; otherwise it stays null
   * and the leased-nodes table is hidden.
   */
  private TableModelLeasedNodes leasedNodesTableModel;

  /**
   * Enabled only while the license table has a selection; sensitiveCopyToBufferButton keeps this
   * in sync on every selection change.
   */
  private JButton buttonCopyToBuffer;

  private BeanSeparator beanSeparator1;
  private JTextField fingerprintField;
  private JLabel fingerprintLabel;
  private JTextField hwKeyField;
  private JLabel hwKeyLabel;
  private JLabel labelUsage;
  private JLabel labelValue;
  private IhvDialogTableEditor leasedNodesTable;
  private JProgressBar progressBarUsage;
  private IhvDialogTableEditor tableEditor;

  /**
   * Erzeugt ein DialogPrefsLicense Objekt
   * @param context für den IHVPanel
   */
  public DialogPrefsLicense(IhvDialogContext context) {
    super(context);
    // Must run first, because every statement below writes into the widgets it creates.
    initComponents();
    Vector<LicenseData> licenses;
    try {
      // Any exception from here to the end of the try block is caught and printed, and
      // construction continues with initButtons, so the panel still opens when the manager cannot
      // be reached.
      licenseManager = LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()));

      try {
        // getLicenses() may return null; fall back to an empty list
        licenseManager.update();
        licenses = new Vector<LicenseData>(Arrays.asList(licenseManager.getLicenses()));
      } catch (NullPointerException npe) {
        licenses = new Vector<LicenseData>();
      }
      hwKey = licenseManager.getHardwareKey();
      // The key is shown in black only if it is valid and contains network interfaces; otherwise a
      // red, translated error replaces it. A well-formed key without interfaces gets both
      // placeholders, while an unrecognisable key gets only the first.
      if (HardwareKeyCoder.isHardwareKeyWithNetworkInterfaces(hwKey)) {
        hwKeyField.setText(hwKey);
        hwKeyField.setForeground(Color.black);
      } else {
        String msg = "${HARDWARE_KEY_IS_NOT_VALID}";
        if (HardwareKeyCoder.isHardwareKey(hwKey))
          msg += " ${HARDWARE_KEY_CONTAINS_NO_NETWORK_INTERFACE}";
        msg = Translator.instance().getTranslation(msg);
        hwKeyField.setText(msg);
        hwKeyField.setForeground(Color.red);
        LOGGER.log(Level.SEVERE, "{0} Key: {1}", new Object[]{msg, hwKey});
      }

      String fingerPrint = licenseManager.getFingerprint();
      fingerprintField.setText(fingerPrint);

      // The model and the editor receive the same vector instance, so rows the editor adds or
      // removes are the rows the model and messageOK later see.
      tableModel = new TableModelLicense(licenses);
      // The panel is passed for both callback slots, since it implements the editor listener and
      // the list selection listener.
      tableEditor.setup(licenses, tableModel, TableModelLicense.getColumnWidths(), LicenseData.class, DialogPrefsLicenseEntry.class, this, this, context);
      tableEditor.setDuplicateButtonVisible(false);
      // Computes the usage information for the loaded licenses before the table is first painted;
      // dataModified repeats this after every edit.
      LicenseDisplayHelper licenseDisplayHelper = new LicenseDisplayHelper(tableModel.getLicenses());
      licenseDisplayHelper.checkUsedLicenseInfo();

      JSortableTable st = tableEditor.getTable();
      // Date cells sort through ExpireDateComparator, which puts licenses that do not expire
      // first, and version cells sort through VersionNumberComparator.
      st.setDefaultComparator(Date.class, new ExpireDateComparator());
      st.setDefaultComparator(TableModelLicense.VersionNumber.class, new VersionNumberComparator());
      // The same colouring renderer is installed on the five columns that ValidCellRenderer
      // distinguishes in its switch.
      st.getColumnModel().getColumn(TableModelLicense.Column.Key.ordinal()).setCellRenderer(new ValidCellRenderer());
      st.getColumnModel().getColumn(TableModelLicense.Column.Version.ordinal()).setCellRenderer(new ValidCellRenderer());
      st.getColumnModel().getColumn(TableModelLicense.Column.Expires.ordinal()).setCellRenderer(new ValidCellRenderer());
      st.getColumnModel().getColumn(TableModelLicense.Column.HardwareKey.ordinal()).setCellRenderer(new ValidCellRenderer());
      st.getColumnModel().getColumn(TableModelLicense.Column.Nodes.ordinal()).setCellRenderer(new ValidCellRenderer());

      try {
        // If this throws, lmStatusdata stays null, and dataModified then skips recomputing the
        // usage display.
        lmStatusdata = licenseManager.getStatusData();
      } catch (NullPointerException npe){
        // ignored, status data stays empty
      }
      beanProgrBar = new BeanLicenseProgressBar(labelUsage, labelValue, progressBarUsage);
      // The leased-nodes table is set up with no entry editor and with all buttons disabled and
      // hidden, so it only displays data.
      SubdomainInfoCorba[] subdomains = DomainsCache.instance().getRemoteDomains().getSubdomains();
      if(subdomains.length > 0){
        List<SubdomainInfoCorba> subdomainsList = new ArrayList<SubdomainInfoCorba>(Arrays.asList(subdomains));
        leasedNodesTableModel = new TableModelLeasedNodes(subdomainsList, lmStatusdata.keyNodes);
        leasedNodesTable.setup(Arrays.asList(subdomains), leasedNodesTableModel, TableModelLeasedNodes.getColumnWidths(), SubdomainInfoCorba.class, null, this, this, context);
        leasedNodesTable.setAllButtonsEnabled(false);
        leasedNodesTable.setAllButtonsVisible(false);
        leasedNodesTable.setAutoscrolls(true);
        leasedNodesTable.setVisible(true);
      }else{
        leasedNodesTable.setVisible(false);
      }
      updateBottomView(lmStatusdata);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Placed after the try block so that the copy button and the Ctrl+C handler exist even when
    // loading the licenses failed. The follow-up call disables the button, because nothing is
    // selected yet.
    initButtons();
    sensitiveCopyToBufferButton();

    // Queries the lock code on a separate thread, so the constructor does not wait for it; the
    // result only goes to standard error.
    new Thread(() -> {
      System.err.println("FingerPrint=" + new ThalesLicensing().getLockCode());
    }).start();
  }

  /**
   * Adds the copy button to the table editor and routes both its click and Ctrl+C in the table to
   * buttonCopyToBuffer.
   */
  private void initButtons() {
    buttonCopyToBuffer = tableEditor.addButton("COPY_TO_CLIPBOARD", true, this);
    buttonCopyToBuffer.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent evt) {
        buttonCopyToBuffer();
      }
    });

    tableEditor.getTable().addKeyListener(new KeyListener() {
      @Override public void keyTyped(KeyEvent e) {
      }
      @Override public void keyPressed(KeyEvent e) {
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
          //Ctrl-C pressed
          e.consume();
          buttonCopyToBuffer();
        }
      }
      @Override public void keyReleased(KeyEvent e) {
      }
    });
  }

  private void sensitiveCopyToBufferButton() {
    // Called once during construction and then from valueChanged on each selection change.
    buttonCopyToBuffer.setEnabled(tableEditor.getSelection().size() > 0);
  }

  /**
   * Builds one text block per selected license and replaces the system clipboard contents with the
   * result. With an empty selection, which Ctrl+C still allows, the clipboard receives an empty
   * string.
   */
  private void buttonCopyToBuffer() {
    final Translator tr = Translator.instance();
    StringBuilder buffer = new StringBuilder();
    for (LicenseData license : (List<LicenseData>) tableEditor.getSelection()) {
      try {
        // Adds the dashed line only between blocks: two selected licenses give block, dashes,
        // block, with no dashes before the first block.
        if (buffer.length() > 0) {
          buffer.append("-----------------------------------------------------------------").append("\n");
        }

        Date expDate = new Date(license.expires);
        String expStr;
        // An expiry of 0 ms means unlimited and is shown as the LIC_EXP_NEVER translation instead
        // of a date.
        if (expDate.getTime() == 0) {
          expStr = tr.getTranslation("LIC_EXP_NEVER");
        } else {
          expStr = DateTimeFormatter.getDateInstance(DateFormat.MEDIUM).format(expDate);
        }

        // Licenses of the classic mechanism store the key as hex, printed in groups of four
        // separated by spaces. They also use the hardware-key, customer and registration-code
        // labels, while the other mechanism uses fingerprint and entitlement-id labels and has no
        // customer line.
        boolean isOldMechanism = license.licenseMechanism == License.LicenseMechanism.Renvaza.ordinal();
        String licenseString = isOldMechanism ? HexString.toSeparatedHexString(license.license, ' ', 4) : license.license;

        buffer.append(tr.getTranslation("${LICENSE_KEY}: ")).append(licenseString).append("\n");
        // The mechanism name placeholder is concatenated into the label before translation, so
        // both placeholders are resolved in one call.
        buffer.append(tr.getTranslation("${LICENSE_MECHANISM}: " + (isOldMechanism ? "${OEM_CLASSIC_LICENSE_NAME}" : "${OEM_VENDOR_LICENSE_NAME}"))).append("\n");
        // The stored version is converted to MajorMinorBugfixVersion and rendered together with
        // the vendor, matching the text the table's version column shows.
        buffer.append(tr.getTranslation("${VERSION}: ")).append(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(license.version), license.vendor)).append("\n");
        buffer.append(tr.getTranslation("${EXPIRES}: ")).append(expStr).append("\n");
        // licensingType is used as an ordinal index into License.Type.
        buffer.append(tr.getTranslation("${LIC_TYPE}: ")).append(License.Type.values()[license.licensingType].name()).append("\n");
        buffer.append(tr.getTranslation("${NODES}: ")).append(license.nodes).append("\n");
        buffer.append(tr.getTranslation(isOldMechanism ? "${HARDWARE_KEY}: " : "${FINGERPRINT}: ")).append(license.hardwareKey).append("\n");
        if(isOldMechanism) {
          buffer.append(tr.getTranslation("${CUSTOMER}: ")).append(license.customer).append("\n");
        }
        buffer.append(tr.getTranslation("${VENDOR}: ")).append(license.vendor).append("\n");
        buffer.append(tr.getTranslation(isOldMechanism ? "${REGISTRATION_CODE}: " : "${ENTITLEMENT_ID}: ")).append(license.regCode).append("\n");
      } catch (MalformedHexstringException ex) {
        Logger.getLogger(DialogPrefsLicense.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
    clpbrd.setContents(new StringSelection(buffer.toString()), null);
  }

  /**
   * Called after the table data changes. The three steps sit in separate try blocks, so a failure
   * in the refresh or the usage update does not prevent the usage check and the modified flag
   * below.
   */
  @Override
  public void dataModified() {
    LOGGER.fine("Data was modified, updating view");

    try {
      tableModel.fireTableDataChanged();
    } catch (Exception e) {
      LOGGER.warning(e.toString() +  ": " + e.getMessage());
      e.printStackTrace();
    }

    try {
      if(lmStatusdata != null) {
        // Counts the valid nodes of the current, not yet saved list on the server. The new status
        // data copies every field from the last loaded status except the first, so the progress
        // bar previews usage before saving.
        int keyLicenses = licenseManager.getValidNodes(tableModel.getLicenses().toArray(new LicenseData[0]));
        LicenseManagerStatusData data = new LicenseManagerStatusData(keyLicenses, lmStatusdata.usedNodes, lmStatusdata.demoDaysNodes, lmStatusdata.nodesForFree, lmStatusdata.leasedNodes, lmStatusdata.demoDaysLeft, lmStatusdata.demoDays, lmStatusdata.licensingType, lmStatusdata.isOnlyPromoLicInstalled);
        updateBottomView(data);
      }
    } catch (Exception e) {
      LOGGER.warning(e.toString() +  ": " + e.getMessage());
      e.printStackTrace();
    }
    final LicenseDisplayHelper licenseDisplayHelper = new LicenseDisplayHelper(tableModel.getLicenses());
    licenseDisplayHelper.checkUsedLicenseInfo();
    // Setting this is what makes messageOK send the list to the manager; without it, a save does
    // nothing.
    modified = true;
  }

  public void setAllTableButtonsVisible(boolean visible) {
    tableEditor.setAllButtonsVisible(visible);
  }

  /**
   * The bottom view consists only of the usage progress bar.
   */
  public void updateBottomView(LicenseManagerStatusData data) {
    updateProgressBar(data);
  }

  public void updateProgressBar(LicenseManagerStatusData data) {
    beanProgrBar.updateProgressBar(data);
  }

  @Override
  public void editorOpened(DialogTableEntryEditor<LicenseData> editor) {
    // do nothing
  }


  @Override
  public void tableRowAdded(LicenseData tableRow) {
    // Each new row is validated right away, so its validity flags are filled in before the
    // renderer colours it.
    validateTableRow(tableRow);
  }


  @Override
  public void tableRowModified(LicenseData tableRow) {
    validateTableRow(tableRow);
  }


  /**
   * Removal needs no validation; the change reaches the server only through the full list that
   * messageOK merges.
   */
  @Override
  public void tableRowRemoved(LicenseData tableRow) {
  }


  /**
   * Always returns true, so saving never blocks the dialog. When modified is set, it copies the
   * model's licenses into an array, merges them into the manager, clears the flag and reloads the
   * status for the progress bar.
   */
  @Override
  public boolean messageOK(boolean showError) {
    LOGGER.fine("Looking for data to save");
    if (modified) {
      LOGGER.info("Data was modified, saving new list");
      LicenseData[] licenseData = new LicenseData[tableModel.getLicenses().size()];
      int i = 0;
      for (Iterator iter = tableModel.getLicenses().iterator(); iter.hasNext();) {
        licenseData[i] = (LicenseData) iter.next();
        i++;
      }
      licenseManager.mergeLicenses(licenseData);
      modified = false;
      lmStatusdata = licenseManager.getStatusData();
      updateBottomView(lmStatusdata);
    }
    return true;
  }


  /**
   * Validiert die Lizenz und setzt die Werte in den tableRow auf die
   * gemessenen Daten
   */
  private void validateTableRow(LicenseData tableRow) {
    // The manager returns a validated copy, and copyLicenseData transfers its fields onto the row
    // instance the table holds, so the table shows the results without replacing the row.
    LicenseData validatedRow = licenseManager.validateLicense(tableRow);
    LicenseManagerImpl.copyLicenseData(tableRow, validatedRow);
  }


  /** This method is called from within the constructor to
   * initialize the form.
   */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        beanSeparator1 = new BeanSeparator();
        tableEditor = new IhvDialogTableEditor<LicenseData>();
        progressBarUsage = new JProgressBar();
        labelUsage = new JLabel();
        labelValue = new JLabel();
        hwKeyLabel = new JLabel();
        hwKeyField = new JTextField();
        leasedNodesTable = new IhvDialogTableEditor<SubdomainInfoCorba>();
        fingerprintLabel = new JLabel();
        fingerprintField = new JTextField();

        // A 1x1 preferred size leaves the panel's real size to its container and to the weights
        // below.
        setPreferredSize(new java.awt.Dimension(1, 1));
        setLayout(new java.awt.GridBagLayout());

        beanSeparator1.setText("LICENSES");
        gridBagConstraints = new GridBagConstraints();
        // GridBag rows: 0 is the separator across all four columns, 1 the license table, 2 the
        // usage label, value and bar, 4 the leased-nodes table, 5 the hardware key and 6 the
        // fingerprint; columns 1 to 3 hold the content.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        // Fill 1 is BOTH, and together with the weights of 1.0 this makes the license table take
        // all extra space in both directions.
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(tableEditor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        add(progressBarUsage, gridBagConstraints);

        labelUsage.setText("LIC_USAGE_LEVEL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // Anchor 22 is LINE_END, which right-aligns the labels next to their values; the 21 used
        // further down is LINE_START.
        gridBagConstraints.anchor = 22;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelUsage, gridBagConstraints);

        labelValue.setText("1 / 2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 22;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelValue, gridBagConstraints);

        hwKeyLabel.setText("HARDWARE_KEY:");
        hwKeyLabel.setToolTipText("${LICENSE_MECHANISM}: ${OEM_CLASSIC_LICENSE_NAME}");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = 22;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(hwKeyLabel, gridBagConstraints);

        hwKeyField.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        add(hwKeyField, gridBagConstraints);

        leasedNodesTable.setMinimumSize(new java.awt.Dimension(380, 125));
        leasedNodesTable.setName("");
        leasedNodesTable.setNewButtonVisible(false);
        leasedNodesTable.setPreferredSize(new java.awt.Dimension(380, 411));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = 21;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(leasedNodesTable, gridBagConstraints);

        fingerprintLabel.setText("FINGERPRINT:");
        fingerprintLabel.setToolTipText("${LICENSE_MECHANISM}: ${OEM_VENDOR_LICENSE_NAME}");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = 22;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(fingerprintLabel, gridBagConstraints);

        fingerprintField.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        add(fingerprintField, gridBagConstraints);

    }//GEN-END:initComponents

    @Override
    public void valueChanged(ListSelectionEvent e) {
      sensitiveCopyToBufferButton();
    }

  /**
   * Färbt die Lizenzzellen je nach Gültigkeit und Nutzung ein
   */
  class ValidCellRenderer extends DefaultTableCellRenderer {
    /**
     * Colours license cells by the validity and usage flags of the license behind the row.
     */
    private final DateFormat dateFormat = DateTimeFormatter.getDateInstance(DateFormat.MEDIUM);

    /**
     * Stellt den Text dar, aber in der richtigen Farbe
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The view row is converted to a model row because the table is sortable, so row n on screen
      // may be a different entry of the license list.
      LicenseData license = (LicenseData) tableModel.getLicenses().get(tableEditor.getTable().convertRowIndexToModel0(row));

      try {
        // Setzt den Hintergrund jeder Zeile auf default
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());

        // Zeilen, die einen Fehler repräsentieren, werden in der fault-Farbe da-
        // gestellt.
        //FIXME remove hardcoded colors from dialoglicenseprefs
        switch (TableModelLicense.Column.values()[column]) {
          // Checks run in order and the first match wins. Corrupt, unused or zero-node licenses
          // are red, and partly used ones are yellow. Validity is checked only when no usage flag
          // is set, so a partly used license with isValid false shows yellow, not red.
          case Key:
            if (license.corrupt) {
              setBackground(Color.RED);
            } else if (license.notUsed) {
              setBackground(Color.RED);
            } else if (license.nodes == 0) {
              setBackground(Color.RED);
            } else if (license.partlyUsed) {
              setBackground(Color.YELLOW);
            } else if (license.fullyUsed) {
              // keine Einfärbung
            } else {
              // Ungültige Lizenzen werden in der fault-Farbe dargestellt.
              if (!license.isValid) {
                setBackground(Color.RED);
              } else if (license.validTimeIsLow) {
                // When validity time is low and the row is selected, orange with blue text is used
                // instead of yellow.
                setBackground(isSelected ? Color.ORANGE : Color.YELLOW);
                setForeground(isSelected ? Color.BLUE : table.getForeground());
              }
            }
            break;
          case Version:
            // The version cell reflects only usage: red if unused, yellow if partly used, default
            // otherwise.
            if (license.notUsed) {
              setBackground(Color.RED);
            } else if (license.partlyUsed) {
              setBackground(Color.YELLOW);
            } else if (license.fullyUsed) {
              //nichts
            }
            break;
          case Expires:
            // An invalid date wins over a low remaining time, so such a cell is red even when
            // validTimeIsLow is also set.
            if (!license.validDate) {
              setBackground(Color.RED);
            } else if (license.validTimeIsLow) {
              setBackground(isSelected ? Color.ORANGE : Color.YELLOW);
              setForeground(isSelected ? Color.BLUE : table.getForeground());
            }
            break;
          case HardwareKey:
            if (!license.validHardwareKey) {
              setBackground(Color.RED);
            }
            break;
          case Nodes:
            if (license.nodes == 0) {
              setBackground(Color.RED);
            }
            break;
        }
      } catch (Exception ex) {
        // On an exception the cell keeps the default colours set at the top of the method.
        ex.printStackTrace();
      }
      return this;
    }

    @Override
    public void setValue(Object value) {
      try {
        if (value instanceof Date) {
          Date expDate = (Date) value;
          // unlimited == 0 ms
          if (expDate.getTime() == 0) {
            setText(Translator.instance().getTranslation("LIC_EXP_NEVER"));
          } else {
            setText(dateFormat.format(expDate));
          }
        } else if (value instanceof TableModelLicense.VersionNumber) {
          TableModelLicense.VersionNumber vi = (TableModelLicense.VersionNumber) value;
          setText(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion(vi.version, vi.vendor));

        } else {
          super.setValue(value);
        }
      } catch (Exception e) {
        e.printStackTrace();
        setText("???");
      }
    }
  }

  /**
   * Nulls sort after all dates, because a null a returns 1. A date of 0 ms, meaning no expiry,
   * sorts before every real date; for example, 0 compared with any nonzero date returns -1. Two
   * real dates, or two zeros, go to DateComparator.
   */
  class ExpireDateComparator extends DateComparator {

    @Override
    public int compare(Object a, Object b) {
      if (a == null && b == null) {
        return 0;
      } else if (a == null && b != null) {
        return 1;
      } else if (a != null && b == null) {
        return -1;
      } else {
        Date da = (Date) a;
        Date db = (Date) b;

        // date 0 (never expires) sorts before all other dates
        if (da.getTime() == 0 && db.getTime() != 0) {
          return -1;
        } else if (da.getTime() != 0 && db.getTime() == 0) {
          return 1;
        } else {
          return super.compare(da, db);
        }
      }
    }
  }

  /**
   * Unlike the expiry comparator, nulls sort first here. Only the version field is compared, so
   * entries that differ only by vendor compare as equal.
   */
  class VersionNumberComparator implements Comparator<TableModelLicense.VersionNumber> {

    @Override
    public int compare(TableModelLicense.VersionNumber a, TableModelLicense.VersionNumber b) {
      if (a == null && b == null) {
        return 0;
      } else if (a == null && b != null) {
        return -1;
      } else if (a != null && b == null) {
        return 1;
      } else {
        return a.version.compareTo(b.version);
      }
    }
  }
}
