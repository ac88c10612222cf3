/*
 * Shows the licenses held by a CORBA license manager in a sortable table, with the machine's
 * hardware key, a usage progress bar and, when remote subdomains exist, a table of leased nodes
 * per subdomain. The constructor narrows the manager stub, loads licenses and status data, wires
 * the table with renderers and comparators, then adds the copy-to-clipboard button. Added or
 * changed rows are passed through the manager's validateLicense. Each dataModified callback
 * recomputes the key-node count for the progress bar and sets the modified flag. messageOK sends
 * the whole list back with mergeLicenses only when that flag is set, then clears it and reloads
 * the status data.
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
 * Receives row and data-change callbacks from the license table editor and list selection events
 * that keep the copy button's enabled state current.
 */
@SuppressWarnings("serial")
public class DialogPrefsLicense extends IHVPanel 
    implements DialogTableEditorListener<LicenseData>, ListSelectionListener {

  private final static Logger LOGGER = LogHelper.getMyLogger(DialogPrefsLicense.class);
  private TableModelLicense tableModel;
  private LicenseManager licenseManager;
  /**
   * Last status read from the manager; it stays null when getStatusData throws a
   * NullPointerException, and dataModified then skips the key-node recomputation.
   */
  private LicenseManagerStatusData lmStatusdata;
  private String hwKey;
  /**
   * Set by every dataModified call and cleared only by messageOK after a merge; it alone decides
   * whether OK writes anything back to the manager.
   */
  private boolean modified = false;

  private BeanLicenseProgressBar beanProgrBar;

  private TableModelLeasedNodes leasedNodesTableModel;

  private JButton buttonCopyToBuffer;

  private BeanSeparator beanSeparator1;
  private JTextField hwKeyField;
  private JLabel hwKeyLabel;
  private JLabel labelUsage;
  private JLabel labelValue;
  private IhvDialogTableEditor leasedNodesTable;
  private JProgressBar progressBarUsage;
  private IhvDialogTableEditor tableEditor;

  /**
   * Creates new form DialogPrefsLicense
   * @param ctx 
   */
  public DialogPrefsLicense(IhvDialogContext ctx) {
      super(ctx);
    initComponents();
    // All CORBA setup shares one catch that only prints the exception, so a failure partway leaves
    // the remaining widgets unconfigured but still lets construction continue to the button setup
    // below.
    try {
      // init license manager CORBA access
      licenseManager =  LicenseManagerHelper.narrow( IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()));

      Vector<LicenseData> licenses;

      // update refreshes the manager before the list is read; a NullPointerException from either
      // call falls back to an empty list instead of aborting the panel.
      try {
        licenseManager.update();
        licenses = new Vector<LicenseData>(Arrays.asList(licenseManager.getLicenses()));
      } catch (NullPointerException npe) {
        licenses = new Vector<LicenseData>();
      }

      hwKey = licenseManager.getHardwareKey();

      // The key is shown in black only if it passes the network-interface check. Otherwise the
      // field shows a red message: one placeholder for an invalid key, plus a second when the
      // string is a hardware key without a network interface. Both placeholders are resolved in a
      // single translation call.
      if (HardwareKeyCoder.isHardwareKeyWithNetworkInterfaces(hwKey)) {
        hwKeyField.setText(hwKey);
        hwKeyField.setForeground(Color.black);
      } else {
        String msg = "${HARDWARE_KEY_IS_NOT_VALID}";
        
        if (HardwareKeyCoder.isHardwareKey(hwKey)) {
          msg += " ${HARDWARE_KEY_CONTAINS_NO_NETWORK_INTERFACE}";
        }
        
        msg = Translator.instance().getTranslation(msg);
        
        hwKeyField.setText(msg);
        hwKeyField.setForeground(Color.red);
        LOGGER.log(Level.SEVERE, "{0} Key: {1}", new Object[]{msg, hwKey});         
      }

      tableModel = new TableModelLicense(licenses);

      tableEditor.setup(licenses, tableModel, TableModelLicense.getColumnWidths(), LicenseData.class, DialogPrefsLicenseEntry.class, this, this, ctx);

      tableEditor.setDuplicateButtonVisible(false);

      // Rerun in dataModified, so the usage flags that ValidCellRenderer reads (notUsed,
      // partlyUsed, fullyUsed) follow the current list.
      new LicenseDisplayHelper(tableModel.getLicenses()).checkUsedLicenseInfo();

       JSortableTable st = tableEditor.getTable();

        // replaced the "natural order comparators" from class Date with own implementation
        st.setDefaultComparator(Date.class, new ExpireDateComparator());

        // Version cells sort by VersionNumberComparator, which compares only the version and
        // ignores the vendor.
        st.setDefaultComparator(TableModelLicense.VersionNumber.class, new DialogPrefsLicense.VersionNumberComparator());

       // These four columns get ValidCellRenderer, which colours a cell from its license's flags
       // and formats dates and versions as text.
       st.getColumnModel().getColumn(TableModelLicense.Column.Key.ordinal()).setCellRenderer(new ValidCellRenderer());
       st.getColumnModel().getColumn(TableModelLicense.Column.Version.ordinal()).setCellRenderer(new ValidCellRenderer());
       st.getColumnModel().getColumn(TableModelLicense.Column.Expires.ordinal()).setCellRenderer(new ValidCellRenderer());
       st.getColumnModel().getColumn(TableModelLicense.Column.HardwareKey.ordinal()).setCellRenderer(new ValidCellRenderer());

       try {
        // Get LicenseManagerStatusData to update View
          lmStatusdata = licenseManager.getStatusData();
      } catch (NullPointerException e) {}

      beanProgrBar = new BeanLicenseProgressBar(
                labelUsage,
                labelValue,
                progressBarUsage);


      //init table for leased view
      SubdomainInfoCorba[] subdomains = DomainsCache.instance().getRemoteDomains().getSubdomains();
      // The leased-nodes table is shown only when the remote domain has subdomains. Its model gets
      // the key-node figure from the status data, and all its buttons are disabled and hidden, so
      // it only displays data.
      if ( subdomains.length > 0 ) {
        List<SubdomainInfoCorba> subdomainsList = new ArrayList<SubdomainInfoCorba>(Arrays.asList(subdomains));
        leasedNodesTableModel = new TableModelLeasedNodes(subdomainsList, lmStatusdata.keyNodes);

        leasedNodesTable.setup(Arrays.asList(subdomains), leasedNodesTableModel, TableModelLeasedNodes.getColumnWidths(), SubdomainInfoCorba.class, null, this, this, ctx);
        leasedNodesTable.setAllButtonsEnabled(false);
        leasedNodesTable.setAllButtonsVisible(false);
        leasedNodesTable.setAutoscrolls(true);
        leasedNodesTable.setVisible(true);

      } else {
        leasedNodesTable.setVisible(false);
      }

      // The progress bar is filled from the status data fetched above.
      updateBottomView(lmStatusdata);


    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Placed after the try so the copy button and Ctrl+C handling exist even when CORBA setup
    // failed. The enable check must come after initButtons because it uses buttonCopyToBuffer.
    initButtons();
    sensitiveCopyToBufferButton();

  }

  /**
   * Registers two routes to buttonCopyToBuffer: an extra button on the license table editor and
   * Ctrl+C on the table.
   */
  private void initButtons() {
    buttonCopyToBuffer = tableEditor.addButton("COPY_TO_CLIPBOARD", true, this);
    buttonCopyToBuffer.addActionListener(new ActionListener() {
      @Override
        public void actionPerformed(ActionEvent evt) {
            buttonCopyToBuffer();
        }
    });

    tableEditor.getTable().addKeyListener(new KeyListener() {
        @Override
        public void keyTyped(KeyEvent e) {
            // nothing
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
                // Consuming the event stops Swing from also running the table's own Ctrl+C key
                // binding, so only this license text reaches the clipboard.
                e.consume();
                buttonCopyToBuffer();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // nothing
        }
    });

  }

  /**
   * Enabled only while at least one license row is selected; it is checked at construction and
   * again on every selection change.
   */
  private void sensitiveCopyToBufferButton() {
    buttonCopyToBuffer.setEnabled(tableEditor.getSelection().size() > 0);
  }

  /**
   * Builds one text block per selected license and puts the text on the system clipboard,
   * replacing what was there; with an empty selection it copies an empty string. The dashed
   * separator is appended only when the buffer already has text, so two selected licenses give
   * block, dashes, block. An expiry of 0 prints as never expires. If the hex conversion throws,
   * the exception is logged and the rest of that license is skipped, but lines already appended
   * stay in the buffer.
   */
  private void buttonCopyToBuffer() {
    Translator tr = Translator.instance();
    StringBuilder buffer = new StringBuilder();

    for (LicenseData license : (List<LicenseData>) (List) tableEditor.getSelection()) {
        try {
            if (buffer.length() > 0) {
                buffer.append("-----------------------------------------------------------------").append("\n");
            }

            Date expDate = new Date(license.expires);
            String expStr;

            if (expDate.getTime() == 0) {
                expStr = tr.getTranslation("LIC_EXP_NEVER");
            } else {
                expStr = DateTimeFormatter.getDateInstance(DateFormat.MEDIUM).format(expDate);
            }

            buffer.append(tr.getTranslation("${LICENSE_KEY}: ")).append(HexString.toSeparatedHexString(license.license, ' ', 4)).append("\n");
            buffer.append(tr.getTranslation("${VERSION}: ")).append(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(license.version), license.vendor)).append("\n");
            buffer.append(tr.getTranslation("${EXPIRES}: ")).append(expStr).append("\n");
            // The stored type is used as an ordinal into LicenseType.values(), so its number must
            // match the enum's declaration order.
            buffer.append(tr.getTranslation("${LIC_TYPE}: ")).append(License.LicenseType.values()[license.type].name()).append("\n");
            buffer.append(tr.getTranslation("${NODES}: ")).append(license.nodes).append("\n");
            buffer.append(tr.getTranslation("${HARDWARE_KEY}: ")).append(license.hardwareKey).append("\n");
            buffer.append(tr.getTranslation("${CUSTOMER}: ")).append(license.customer).append("\n");
            buffer.append(tr.getTranslation("${VENDOR}: ")).append(license.vendor).append("\n");
            buffer.append(tr.getTranslation("${REGISTRATION_CODE}: ")).append(license.regCode).append("\n");
        } catch (MalformedHexstringException ex) {
            Logger.getLogger(DialogPrefsLicense.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
    clpbrd.setContents(new StringSelection(buffer.toString()), null);
  }

  /**
   * Each of the three steps has its own try, so a failed table refresh still lets the progress bar
   * and usage flags update. Only the key-node figure is recomputed, through getValidNodes over the
   * current list; every other status field is copied from the last status fetched. For example,
   * with 7 used nodes and a list now worth 10 valid nodes, the bar shows 7 of 10 until messageOK
   * fetches fresh status.
   */
  @Override
  public void dataModified() {

    LOGGER.fine("Data was modified, updating view");

      try {
          tableModel.fireTableDataChanged();
      } catch (Exception e) {
          LOGGER.warning(e.toString() + ": " + e.getMessage());
          e.printStackTrace();
      }

      try {
          if(lmStatusdata != null) {
            //change value for KeyNodes
            int keyLicenses = licenseManager.getValidNodes( tableModel.getLicenses().toArray(new LicenseData[0]) );
            LicenseManagerStatusData data = new LicenseManagerStatusData(keyLicenses,lmStatusdata.usedNodes,
              lmStatusdata.demoDaysNodes, lmStatusdata.nodesForFree, lmStatusdata.leasedNodes,
              lmStatusdata.demoDaysLeft, lmStatusdata.demoDays, lmStatusdata.licensingType,
              lmStatusdata.isOnlyPromoLicInstalled);
              // Update View
            updateBottomView(data);
          }
      } catch (Exception e) {
          LOGGER.warning(e.toString() + ": " + e.getMessage());
          e.printStackTrace();
      }

      // update license type column
      new LicenseDisplayHelper(tableModel.getLicenses()).checkUsedLicenseInfo();
      
      modified = true;
  }

  public void setAllTableButtonsVisible(boolean visible) {
    tableEditor.setAllButtonsVisible(visible);
  }

  /**
   * Updates all view components
   * @param data
   */
  public void updateBottomView(LicenseManagerStatusData data) {
    updateProgressBar(data);
  }

  /**
   * Updates the progress bar
   * @param data
   */
  public void updateProgressBar(LicenseManagerStatusData data) {
    beanProgrBar.updateProgressBar(data);
  }

  @Override
  public void editorOpened(final DialogTableEntryEditor<LicenseData> editor) {
    // no editors for license keys
  }

  /**
   * checks added license
   * @param tableRow new row
   */
  @Override
  public void tableRowAdded(LicenseData tableRow) {
      validateTableRow(tableRow);
  }

  /**
   * checks modified license
   * @param tableRow changed row
   */
  @Override
  public void tableRowModified(LicenseData tableRow) {
      validateTableRow(tableRow);
  }

  @Override
  public void tableRowRemoved(LicenseData tableRow) {
    // nothing to do
  }

  /**
   * copies the changes by the user to CORBA
   * @return true after every change
   * @param showError flag to show error messages
   */
  @Override
  public boolean messageOK(boolean showError) {

    LOGGER.fine("Looking for data to save");

      if (modified) {

          LOGGER.info("Data was modified, saving new list");

          // The array follows the table model's list order, which is the order in which
          // mergeLicenses receives the licenses.
          LicenseData[] licenseData = new LicenseData[tableModel.getLicenses().size()];
          int i = 0;
          Iterator iter = tableModel.getLicenses().iterator();
          while (iter.hasNext()) {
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
   * uses the licensemanager to validate the given licenset data and copies the results to the given object
   * @param tableRow to check
   */
  private void validateTableRow(LicenseData tableRow) {
    LicenseData validatedRow = licenseManager.validateLicense(tableRow);
    LicenseManagerImpl.copyLicenseData(tableRow, validatedRow);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {
    beanSeparator1 = new BeanSeparator();
    tableEditor = new IhvDialogTableEditor();
    progressBarUsage = new JProgressBar();
    labelUsage = new JLabel();
    labelValue = new JLabel();
    hwKeyLabel = new JLabel();
    hwKeyField = new JTextField();
    leasedNodesTable = new IhvDialogTableEditor();

    setPreferredSize(new Dimension(1, 1));
    setLayout(new GridBagLayout());

    beanSeparator1.setText("LICENSES");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(beanSeparator1, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(tableEditor, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 10);
    add(progressBarUsage, gridBagConstraints);

    labelUsage.setText("LIC_USAGE_LEVEL:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelUsage, gridBagConstraints);

    labelValue.setText("1 / 2");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelValue, gridBagConstraints);

    hwKeyLabel.setText("HARDWARE_KEY:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(hwKeyLabel, gridBagConstraints);

    hwKeyField.setEditable(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 10);
    add(hwKeyField, gridBagConstraints);

    // The leased-nodes table has no fill constraint, so it keeps its preferred 380 by 411 size
    // anchored at the line start, shrinking no smaller than 380 by 125.
    leasedNodesTable.setMinimumSize(new Dimension(380, 125));
    leasedNodesTable.setName(""); // NOI18N
    leasedNodesTable.setNewButtonVisible(false);
    leasedNodesTable.setPreferredSize(new Dimension(380, 411));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(leasedNodesTable, gridBagConstraints);
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    sensitiveCopyToBufferButton();
  }


  //////////////////////////////////////////////////////////////
  //                         Inner classes                    //
  //////////////////////////////////////////////////////////////

  class ValidCellRenderer extends DefaultTableCellRenderer {
    private final DateFormat dateFormat = DateTimeFormatter.getDateInstance(DateFormat.MEDIUM);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      LicenseData license = tableModel.getLicenses().get(tableEditor.getTable().convertRowIndexToModel0(row));

      try {
        // Colours are reset on every call because one renderer instance paints many cells, so a
        // red set for one cell would otherwise carry over to the next.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        switch (TableModelLicense.Column.values()[column]) {
          // Only the first matching flag applies, in this order: not used is red, partly used is
          // yellow, fully used is unchanged, invalid is red, and low remaining time is yellow, or
          // orange with blue text when selected. A fully used license that is also invalid
          // therefore stays uncoloured.
          case Key:
            if (license.notUsed) {
                setBackground(Color.RED);
            }
            else
            if (license.partlyUsed) {
                setBackground(Color.YELLOW);
            }
            else
            if (license.fullyUsed) {
                // do not change color
            }
            else
            if (!license.isValid) {
                setBackground(Color.RED);
            }
            else
            if (license.validTimeIsLow) {
              setBackground(isSelected ? Color.ORANGE : Color.YELLOW);
              setForeground(isSelected ? Color.BLUE : table.getForeground());
            }
            break;
          case Version:
            if (license.notUsed) {
                setBackground(Color.RED);
            }
            else
            if (license.partlyUsed) {
                setBackground(Color.YELLOW);
            }
            else
            if (license.fullyUsed) {
                // do not change color
            }
            break;

          // An invalid date takes priority over the low-time warning, and usage flags play no part
          // in this column.
          case Expires:  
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
        }
      } catch (Exception e) {
          e.printStackTrace();
          // do not change colors
      }
      return this;
    }

    @Override
    public void setValue(Object value) {
      try {
        if (value instanceof Date) {
          Date expDate = (Date) value;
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
   * Nulls sort after all dates, and 0 (never expires) sorts before any real date. Ascending, the
   * values 1000, null, 0 come out as 0, 1000, null. Two zeros, or two real dates, are left to the
   * base DateComparator.
   */
  class ExpireDateComparator extends DateComparator {

    @Override
    public int compare(Object a, Object b) {

        if ( a == null && b == null ) {
            return 0;
        } else if ( a == null && b != null ) {
            return 1;
        } else if ( a != null && b == null ) {
            return -1;
        }

        Date da = (Date) a;
        Date db = (Date) b;

        if ( da.getTime() == 0 && db.getTime() != 0 ) {
            return -1;
        } else if ( da.getTime() != 0 && db.getTime() == 0 ) {
            return 1;
        } else {
            return super.compare(da, db);
        }
    }
  }

  /**
   * Unlike the expiry comparator, this one sorts nulls first. Non-null entries are ordered by
   * their version's own compareTo.
   */
  class VersionNumberComparator implements Comparator<TableModelLicense.VersionNumber> {

    @Override
    public int compare(TableModelLicense.VersionNumber a, TableModelLicense.VersionNumber b) {

        if ( a == null && b == null ) {
            return 0;
        } else if ( a == null && b != null ) {
            return -1;
        } else if ( a != null && b == null ) {
            return 1;
        }

        return a.version.compareTo(b.version);
    }
  }
}
