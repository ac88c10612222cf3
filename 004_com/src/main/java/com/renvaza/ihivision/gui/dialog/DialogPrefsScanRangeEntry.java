/*
 * Edits one ScanRange from a caller's list in a Swing grid form. setData stores the list and the
 * entry, cloning the entry when it is new, and decides whether the default map is chosen in a
 * container tree or shown as a fixed label. showValues then fills the fields and builds the tree
 * from ProjectCache. messageOK reads the fields back, validates them in a fixed order, resolves a
 * duplicate against the list, and writes the values into the entry, adding it to the list if
 * absent. setData must run before messageOK, because messageOK walks the list and writes to the
 * entry that setData stored.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.SimpleTreeCellRenderer;
import com.renvaza.ihivision.components.SimpleTreeNode;
import com.renvaza.ihivision.components.SimpleTreeView;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.utils.IPAddressAndRangeFileProcessor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.InetAddress;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog for displaying and editing one ScanRange.
 */
@SuppressWarnings("serial")
public class DialogPrefsScanRangeEntry extends IHVPanel
    implements DialogTableEntryEditor<ScanRange>, TreeSelectionListener {
  /**
   * Entry being edited. For a new entry this is a clone of what setData received, and messageOK
   * may swap it for a matching duplicate from the list.
   */
  private ScanRange scanRange;
  /**
   * Caller's list, changed in place by messageOK, which may remove the edited entry and append the
   * one it wrote to.
   */
  private List<ScanRange> list;
  private final SimpleTreeView treePort;
  /**
   * Node whose container matches the one to preselect; buildTree sets it and setupTree clears it
   * before each build.
   */
  private TreeNode node;
  /**
   * True when the user picks the default map in the tree; false when the map comes from the
   * scanning dialog and is only shown as a label.
   */
  private boolean showTree = false;
  private JCheckBox checkBoxActive;
  private JLabel fillerHeight;
  private JLabel fillerLeft;
  private JLabel fillerRight;
  private JScrollPane jScrollPane1;
  private JLabel labelDefaultMap;
  private JLabel labelFirstIpAddr;
  private JLabel labelLastIpAddr;
  private JLabel labelName;
  private JLabel labelNetMask;
  private JLabel labelShowDefaultMap;
  private JLabel labelSnmpPortNo;
  private BeanIpAddressTextField textFieldFirstIpAddr;
  private BeanIpAddressTextField textFieldLastIpAddr;
  private JTextField textFieldName;
  private BeanIpAddressTextField textFieldNetMask;
  private JTextField textFieldSnmpPortNo;
  private BeanSeparator titleSeparator;

  /** Creates new form DialogPrefsScanRangeEntry
   */
  public DialogPrefsScanRangeEntry() {
    initComponents();
    labelSnmpPortNo.setVisible(false);
    textFieldSnmpPortNo.setVisible(false);
    final SimpleTreeCellRenderer treeCellRenderer = new SimpleTreeCellRenderer();
    // treePort is final, so it must be assigned here in the constructor rather than inside
    // initComponents.
    jScrollPane1.setViewportView(treePort = new SimpleTreeView());
    treePort.setCellRenderer(treeCellRenderer);
    // valueChanged has an empty body; the selection is read on demand in messageOK through
    // getSelectedGuiContainer.
    treePort.addTreeSelectionListener(this);
  }

  @Override
  public void setData(final List<ScanRange> list, final ScanRange scanRange, final Class<ScanRange> cls, final Object dialogPrefs) {
	    this.scanRange = scanRange;
	    this.list = list;
    // A non-null cls marks a new entry. Cloning it means messageOK writes to and adds the copy,
    // not the object passed in.
    final boolean isNew = (cls != null);
    if (isNew) {
      this.scanRange = (ScanRange) this.scanRange.clone();
    }

    // dialogPrefs must be a DialogPrefsScanning, or this cast throws ClassCastException.
    final DialogPrefsScanning dialogPrefsScanning = (DialogPrefsScanning) dialogPrefs;

    // Example: editing an existing entry while the scanning dialog reports map id 42 stores 42 in
    // that entry at once, before any OK, and shows a label instead of the tree. A new entry, or a
    // reported -1, shows the tree.
    if (isNew || dialogPrefsScanning.getDefaultMapId() == -1) {
      showTree = true;
    } else {
      this.scanRange.setDefaultMapId(dialogPrefsScanning.getDefaultMapId());
      showTree = false;
    }

    // Fields are filled only after scanRange and showTree are settled, since showValues reads
    // both.
    showValues();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    titleSeparator = new BeanSeparator();
    labelFirstIpAddr = new JLabel();
    textFieldFirstIpAddr = new BeanIpAddressTextField();
    labelLastIpAddr = new JLabel();
    textFieldLastIpAddr = new BeanIpAddressTextField();
    labelNetMask = new JLabel();
    textFieldNetMask = new BeanIpAddressTextField();
    checkBoxActive = new JCheckBox();
    labelName = new JLabel();
    textFieldName = new JTextField();
    labelSnmpPortNo = new JLabel();
    textFieldSnmpPortNo = new JTextField();
    labelDefaultMap = new JLabel();
    jScrollPane1 = new JScrollPane();
    labelShowDefaultMap = new JLabel();
    fillerHeight = new JLabel();
    fillerLeft = new JLabel();
    fillerRight = new JLabel();

    // Column 1 holds right-aligned labels and column 2 the inputs; columns 0 and 3 hold spacer
    // labels.
    setMinimumSize(new java.awt.Dimension(500, 228));
    setLayout(new GridBagLayout());

    titleSeparator.setText("SCANRANGE_TITLE");
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
    add(titleSeparator, gridBagConstraints);

    labelFirstIpAddr.setText("SCANRANGE_FIRST_IP_ADDR:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(labelFirstIpAddr, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(textFieldFirstIpAddr, gridBagConstraints);

    labelLastIpAddr.setText("SCANRANGE_LAST_IP_ADDR:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(labelLastIpAddr, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(textFieldLastIpAddr, gridBagConstraints);

    labelNetMask.setText("SCANRANGE_NETMASK:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(labelNetMask, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(textFieldNetMask, gridBagConstraints);

    checkBoxActive.setText("SCANRANGE_ACTIVE");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(checkBoxActive, gridBagConstraints);

    labelName.setText("SCANRANGE_NAME:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(labelName, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    // Only this cell has horizontal weight, so column 2 takes all extra width when the panel
    // grows.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(textFieldName, gridBagConstraints);

    labelSnmpPortNo.setText("SNMP_PORTNO:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(labelSnmpPortNo, gridBagConstraints);

    textFieldSnmpPortNo.setText("161");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(textFieldSnmpPortNo, gridBagConstraints);

    labelDefaultMap.setText("DEFAULT_MAP:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(labelDefaultMap, gridBagConstraints);

    // The scroll pane and labelShowDefaultMap share cell (2,7); showValues makes only one of them
    // visible.
    jScrollPane1.setPreferredSize(new java.awt.Dimension(100, 150));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(jScrollPane1, gridBagConstraints);

    labelShowDefaultMap.setText("DEFAULT_MAP");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    add(labelShowDefaultMap, gridBagConstraints);

    // This spacer gets vertical weight and is visible only with the label, so the rows keep their
    // height when the tree is hidden.
    fillerHeight.setText("   ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.weighty = 1.0;
    add(fillerHeight, gridBagConstraints);

    fillerLeft.setText("     ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 9;
    add(fillerLeft, gridBagConstraints);

    fillerRight.setText("   ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(fillerRight, gridBagConstraints);

  }

  /** Set dialog components to entry values.
   */
  private void showValues() {
    // Clears red marks left by an earlier failed messageOK.
    resetErrorFields();
    String firstIpAddr = "";
    String lastIpAddr = "";
    String netmask = "";
    String name = "";
    boolean active = false;
    int showDefaultMap;
    long defaultMapId = -1;
    // Becomes true when preference defaults replace the entry's addresses; it then decides whether
    // the first address field gets focus.
    boolean defaultsSet = false;

    if (showTree) {
      jScrollPane1.setVisible(true);
      labelShowDefaultMap.setVisible(false);
      fillerHeight.setVisible(false);
    } else {
      jScrollPane1.setVisible(false);
      labelShowDefaultMap.setVisible(true);
      fillerHeight.setVisible(true);
    }

    // With no entry, the fields stay empty, the box unchecked and the map id -1.
    if (scanRange != null) {
      firstIpAddr = scanRange.getFirstIpAddr();
      lastIpAddr = scanRange.getLastIpAddr();
      netmask = scanRange.getNetMask();
      name = scanRange.getName();
      active = scanRange.isActive();
      defaultMapId = scanRange.getDefaultMapId();
      if (firstIpAddr.equals(lastIpAddr) && firstIpAddr.equals(netmask)) {
        firstIpAddr = UserPrefs.instance().getStringProperty(
            UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
        lastIpAddr = firstIpAddr;
        netmask = UserPrefs.instance().getStringProperty(
            UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
        defaultsSet = true;
      }
    }

    textFieldFirstIpAddr.setAddress(firstIpAddr);
    textFieldLastIpAddr.setAddress(lastIpAddr);
    textFieldNetMask.setAddress(netmask);
    textFieldName.setText(name);
    checkBoxActive.setSelected(active);

    // -1 means no map chosen, so the project's new-devices map is used. Otherwise the stored
    // database id is turned into a container id.
    if (defaultMapId == -1) {
      showDefaultMap = ProjectCache.instance().getRemoteProject().getNewDevicesMap();
    } else {
      showDefaultMap = ProjectCache.instance().getRemoteProject().getGuiContainerId(defaultMapId);
      // Falls back to the new-devices map when the container has no info, cannot be found, or the
      // second element of its path is the project's undo map.
      final int NEW_DEVICES_MAP = ProjectCache.instance().getRemoteProject().getNewDevicesMap();
      try {
        GuiContainerAttributes attributes = ProjectCache.instance().getInfo(showDefaultMap);
        if (attributes == null) {
          showDefaultMap = NEW_DEVICES_MAP;
        } else if (attributes.path.length > 1 && attributes.path[1] == ProjectCache.instance().getRemoteProject().getUndoMap()) {
          showDefaultMap = NEW_DEVICES_MAP;
        }
      } catch (NoSuchGuiContainerException e) {
        showDefaultMap = NEW_DEVICES_MAP;
      }
    }
    // The tree is built even when hidden, because messageOK reads the default map from treePort's
    // selection in both modes.
    setupTree(treePort, showDefaultMap);
    final Translator translator = Translator.instance();
    String defaultMapLabel = "";
    // If the container lookup fails, the label text falls back to the translation of an empty key.
    try {
      GuiContainerAttributes attributes = ProjectCache.instance().getInfo(showDefaultMap);
      if (attributes != null) {
        defaultMapLabel = attributes.label;
      }
    } catch (NoSuchGuiContainerException e) {
    }
    labelShowDefaultMap.setText(translator.getTranslation(defaultMapLabel));

    // Focus goes to the first address only when there is nothing existing to keep, either no entry
    // or one just replaced by defaults.
    if (defaultsSet || scanRange == null) {
      textFieldFirstIpAddr.requestFocus();
    }
  }

  /** Get dialog entries and check if they are ok.
   */
  @Override
  public boolean messageOK(boolean popupErrorMsg) {
    // Checks run in a fixed order and the first failure returns false. With popupErrorMsg false,
    // validation is silent: no dialogs and no red labels.
    resetErrorFields();
    InetAddress firstInetAddr, lastInetAddr;

    final Translator translator = Translator.instance();

    String firstIpAddr = textFieldFirstIpAddr.getAddress();
    String lastIpAddr = textFieldLastIpAddr.getAddress();
    String netmask = textFieldNetMask.getAddress();
    String name = textFieldName.getText().trim();
    boolean active = checkBoxActive.isSelected();

    firstInetAddr = getInetAddr(firstIpAddr);
    lastInetAddr = getInetAddr(lastIpAddr);
    // A null from getInetAddr means the text did not parse. The all-zero and all-ones addresses
    // are also rejected as a range end.
    if (firstInetAddr == null || firstIpAddr.equals("0.0.0.0")
        || firstIpAddr.equals("255.255.255.255")) {
      if (popupErrorMsg) {
        labelFirstIpAddr.setForeground(Color.RED);
        IHVOptionPane.showMessageDialog(this, translator
            .getTranslation("EMPTY_FIRST_IP_ADDR"), translator.getTranslation("ERROR"),
            IHVOptionPane.ERROR_MESSAGE);
      }
      return false;
    }
    if (lastInetAddr == null || lastIpAddr.equals("0.0.0.0")
        || lastIpAddr.equals("255.255.255.255")) {
      if (popupErrorMsg) {
        labelLastIpAddr.setForeground(Color.RED);
        IHVOptionPane.showMessageDialog(this, translator.getTranslation("EMPTY_LAST_IP_ADDR"),
            translator.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
      }
      return false;
    }
    if (getInetAddr(netmask) == null || netmask.equals("0.0.0.0")) {
      if (popupErrorMsg) {
        labelNetMask.setForeground(Color.RED);
        IHVOptionPane.showMessageDialog(this, translator.getTranslation("EMPTY_NETMASK"),
            translator.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
      }
      return false;
    }

    if (!InetAddressUtility.lessOrEqual(firstInetAddr, lastInetAddr)) {
      if (popupErrorMsg) {
        labelFirstIpAddr.setForeground(Color.RED);
        labelLastIpAddr.setForeground(Color.RED);
        IHVOptionPane.showMessageDialog(this, translator.getTranslation("FIRST_LAST_IP_ADDR"),
            translator.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
      }
      return false;
    }

    // A negative index means no container is selected. A valid index is turned into the database
    // id stored in the entry.
    int defaultMapIndex = treePort.getSelectedGuiContainer();
    if (defaultMapIndex < 0) {
      if (popupErrorMsg) {
        IHVOptionPane.showMessageDialog(this, translator.getTranslation("DEFAULT_MAP_UNDEFINED"),
            translator.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
      }
      return false;
    }
    long defaultMapId = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(
        defaultMapIndex);

    // The entry itself is skipped by identity. A match needs equal first and last strings and the
    // same map id; mask, name and active flag are not compared.
    ScanRange duplicateRange = null;
    for (ScanRange sr : list) {
      if (sr != scanRange) {
        if (sr.getFirstIpAddr().equals(firstIpAddr) && sr.getLastIpAddr().equals(lastIpAddr)
            && sr.getDefaultMapId() == defaultMapId) {
          duplicateRange = sr;
          break;
        }
      }
    }
    if (duplicateRange != null) {
      // In silent mode a duplicate is a plain rejection, since replacing it needs the user's
      // consent.
      if (!popupErrorMsg) {
        return false;
      }

      int result = IHVOptionPane.showConfirmDialog(this, translator
          .getTranslation("DUPLICATE_IP_ADDR_REPLACE"), translator.getTranslation("ATTENTION"),
          IHVOptionPane.YES_NO_OPTION, IHVOptionPane.WARNING_MESSAGE);
      if (result != IHVOptionPane.YES_OPTION) {
        return false;
      }
      // After a confirmed replace, the edited entry leaves the list and the duplicate becomes the
      // target. Its values are overwritten, so only one range with these ends and map remains.
      if (list.contains(scanRange)) {
        list.remove(scanRange);
      }
      scanRange = duplicateRange;
    }

    // Values are written only after every check has passed, so any false return leaves the entry
    // as it was.
    scanRange.setFirstIpAddr(firstIpAddr);
    scanRange.setLastIpAddr(lastIpAddr);
    scanRange.setNetMask(netmask);
    scanRange.setName(name);
    scanRange.setActive(active);
    scanRange.setDefaultMapId(defaultMapId);
    // The contains check stops a second add when the target is already listed (an existing entry
    // or the duplicate); a new clone is appended.
    if (!list.contains(scanRange)) {
      list.add(scanRange);
    }
    return true;
  }

  /**
   * Protected, so a subclass may change how messageOK parses the address strings.
   */
  protected InetAddress getInetAddr(String ipAddressString) {
    return IPAddressAndRangeFileProcessor.getInetAddr(ipAddressString);
  }

  /** Reset all error labels to black.
   */
  public void resetErrorFields() {
    // Only these three labels are ever turned red by messageOK, so only they need resetting.
    labelFirstIpAddr.setForeground(Color.BLACK);
    labelLastIpAddr.setForeground(Color.BLACK);
    labelNetMask.setForeground(Color.BLACK);
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
  }

  @Override
  public String getHelpTag() {
    // Uses the same help tag as the scanning preferences dialog.
    return "DialogPrefsScanning";
  }

  private void setupTree(final SimpleTreeView treePort, final int selected) {
    try {
      // The tree starts at the container that ProjectCache gives as the parent of container 1.
      // Only user folders are requested, and device symbols follow the user preference.
      int startContainer = ProjectCache.instance().getParentGuiContainer(1);
      boolean showDeviceType = UserPrefs.instance().getBoolProperty(
          UserPrefs.PROPERTY_SHOWDEVICESYMBOL);
      GuiContainerTreeInfo treeInfo = ProjectCache.instance()
          .getRemoteProject().getPortTreeInfo(
              startContainer,
              selected,
              GCPTI_SearchFilter.GCPTI_UserFolders, showDeviceType);

      // Clearing node first keeps a node from an earlier build from being selected in the new
      // model.
      this.node = null;
      SimpleTreeNode rootSimpleTreeNode= buildTree(treeInfo, selected);
      DefaultTreeModel portTreeModel = new DefaultTreeModel(rootSimpleTreeNode);
      treePort.setModel(portTreeModel);
      
      // Select and scroll only when buildTree found the preselected container; otherwise the new
      // tree has no selection.
      if (selected >= 0 && this.node != null) {
        treePort.setSelection(this.node);
        treePort.scrollPathToVisible(new TreePath(portTreeModel.getPathToRoot(this.node)));
      }
    } catch (NoSuchGuiContainerException e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the tree info depth-first into SimpleTreeNodes. If expandContainer occurs more than
   * once, this.node ends as the last match in that order.
   */
  private SimpleTreeNode buildTree(GuiContainerTreeInfo treenode, int expandContainer) {
    SimpleTreeNode node = new SimpleTreeNode(treenode);
    if (treenode.guiContainer == expandContainer) {
      this.node = node;
    }
    int num = treenode.children.length;
    for (int i = 0; i < num; i++) {
      node.add(buildTree(treenode.children[i], expandContainer));
    }
    return node;
  }

  /**
   * These protected accessors let subclasses reach the form's components directly.
   */
  protected JCheckBox getCheckBoxActive() {
    return checkBoxActive;
  }

  protected JScrollPane getjScrollPane1() {
    return jScrollPane1;
  }

  protected JLabel getLabelShowDefaultMap() {
    return labelShowDefaultMap;
  }

  protected BeanIpAddressTextField getTextFieldFirstIpAddr() {
    return textFieldFirstIpAddr;
  }

  protected BeanIpAddressTextField getTextFieldLastIpAddr() {
    return textFieldLastIpAddr;
  }

  protected JTextField getTextFieldName() {
    return textFieldName;
  }

  protected BeanIpAddressTextField getTextFieldNetMask() {
    return textFieldNetMask;
  }

  protected JLabel getLabelFirstIpAddr() {
    return labelFirstIpAddr;
  }

  protected JLabel getLabelLastIpAddr() {
    return labelLastIpAddr;
  }

  protected JLabel getLabelNetMask() {
    return labelNetMask;
  }
}
