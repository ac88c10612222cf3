/*
 * Lets the wizard create or edit a scan range and pick the project folder that serves as its
 * default map. setData must run first: it stores the caller, the range list and the edited range,
 * and optionally clones the range. Then init fills the fields and builds the folder tree.
 * messageOK validates the input and writes it into the edited, new or duplicate range in the
 * shared list. It also records the chosen folder in the caller's scan range to folder map.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.dialog.DialogPrefsScanRangeEntry;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog to create or edit a scan range entry for the wizard.
 *
 */
public class DialogWizardScanRangeEntry extends DialogPrefsScanRangeEntry {

    /**
     * Cast from the setData argument; supplies the locale, the project tree model and the
     * range-to-folder map.
     */
    private DialogWizardInventory caller;
    /**
     * Range changed by messageOK. It is null when creating, and it becomes a clone or an existing
     * duplicate range as described in setData and messageOK.
     */
    private ScanRange editedScanRange = null;
    private List<ScanRange> scanRangeList;
    /**
     * Map owned by the caller and changed here, so any entry put in it is seen by the wizard
     * inventory.
     */
    private Map<ScanRange, ProjectTreeNode> scanRangeFolderMapping;
    /**
     * Built by init. messageOK and setVisible read it, so they must not run before setData.
     */
    private JTree projectTree;

    /**
     * Method to set the necessary domain objects and settings in order to
     * correctly initialize the dialog.
     *
     * @param newScanRangeList the list of scan ranges the edited range belongs
     * to.
     * @param editedRange the scan range when editing an existing scan range or
     * <code>null</code> when creating a new one.
     * @param scanRangeClone non-<code>null</code> indicates that the
     * editedRange is cloned before it is edited.
     * @param callerObject the caller of the dialog as a
     * {@link DialogWizardInventory}
     */
    @Override
    public void setData(final List<ScanRange> newScanRangeList, final ScanRange editedRange, final Class<ScanRange> scanRangeClone, final Object callerObject) {
        // Throws ClassCastException unless the caller is a DialogWizardInventory.
        caller = (DialogWizardInventory) callerObject;
        Translator.instance().localizeComponent(this, caller.getWizardLocale());
        editedScanRange = editedRange;
        scanRangeList = newScanRangeList;
        // Only whether scanRangeClone is null matters; the class value itself is never used.
        boolean performClone = (scanRangeClone != null);
        // upon cloning, the clone gets the folder of the original range
        scanRangeFolderMapping = caller.getScanFolderMapping();
        // On cloning, the original range in the list is left alone and later edits go to the copy.
        // The copy is entered in the folder map under the original's folder, so init preselects
        // that folder. Cloning needs a non-null editedRange.
        if (performClone) {
            ProjectTreeNode folder = scanRangeFolderMapping.get(editedScanRange);
            editedScanRange = (ScanRange) editedScanRange.clone();
            scanRangeFolderMapping.put(editedScanRange, folder);
        }

        // Must come last because init reads editedScanRange, the caller and the folder map set
        // above.
        init();

    }

    /**
     * Initialize the dialogs' components.
     */
    private void init() {
        resetErrorFields();
        String firstIpAddrString = "";
        String lastIpAddrString = "";
        String netMaskString = "";
        String nameString = "";
        boolean activeBoolean = false;
        boolean addNetAddr = false;
        ProjectTreeNode oldFolder = null;
        if (editedScanRange != null) {
            firstIpAddrString = editedScanRange.getFirstIpAddr();
            lastIpAddrString = editedScanRange.getLastIpAddr();
            netMaskString = editedScanRange.getNetMask();
            nameString = editedScanRange.getName();
            activeBoolean = editedScanRange.isActive();
            oldFolder = caller.getScanFolderMapping().get(editedScanRange);
            // If first address, last address and net mask are the same string, the fields are
            // filled from the management address prefix and default net mask preferences instead.
            // Focus then goes to the first address field.
            if (firstIpAddrString.equals(lastIpAddrString) && firstIpAddrString.equals(netMaskString)) {
                firstIpAddrString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
                lastIpAddrString = firstIpAddrString;
                netMaskString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
                addNetAddr = true;
            }
        }
        getLabelShowDefaultMap().setVisible(false);
        getTextFieldFirstIpAddr().setAddress(firstIpAddrString);
        getTextFieldLastIpAddr().setAddress(lastIpAddrString);
        getTextFieldNetMask().setAddress(netMaskString);
        getTextFieldName().setText(nameString);
        getCheckBoxActive().setSelected(activeBoolean);
        // Focus starts on the first address for a new range or for one filled from preferences.
        if (addNetAddr || (editedScanRange == null)) {
            getTextFieldFirstIpAddr().requestFocus();
        }

        // init the folder tree
        JTree tree = new JTree();
        tree.setModel(caller.getProjectTreeModel());
        tree.setCellRenderer(new ProjectTreeCellRenderer(caller.getWizardLocale()));
        // Single selection, so messageOK gets exactly one folder from getSelectionPath.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // select the new Devices Map as default
        if (oldFolder == null) {
            // With no mapped folder, the node of the new devices map is found by its database ID.
            // The lookup can still yield null, so selection is guarded below.
            oldFolder = caller.getProjectTreeModel().getNodeByGuiDbId(ProjectCache.instance().getRemoteProject().getGuiContainerDBId(ProjectCache.instance().getNewDevicesMap()));
        }
        // Expands the bottom row; setVisible repeats this each time the dialog is shown.
        tree.expandRow(tree.getRowCount() - 1);
        if (oldFolder != null) {
            TreePath treePath = new TreePath(oldFolder.getPath());
            tree.getSelectionModel().setSelectionPath(treePath);
        }
        getjScrollPane1().setViewportView(tree);
        projectTree = tree;
    }

    /**
     * This method validates the components of the dialog window.
     *
     * @param showMessage indicates if an error message shall be shown on screen
     * or not.
     * @return true, if the all components validate ok and false otherwise.
     */
    @Override
    public boolean messageOK(final boolean showMessage) {
        resetErrorFields();
        Translator translator = Translator.instance();
        String firstAddrStr = getTextFieldFirstIpAddr().getAddress();
        String lastAddrStr = getTextFieldLastIpAddr().getAddress();
        String netMaskStr = getTextFieldNetMask().getAddress();
        String nameStr = getTextFieldName().getText();
        nameStr = nameStr.trim();

        boolean activeBool = getCheckBoxActive().isSelected();

        InetAddress firstAddr = getInetAddr(firstAddrStr);
        InetAddress lastAddr = getInetAddr(lastAddrStr);
        if ((firstAddr == null) || (firstAddrStr.equals("0.0.0.0")) || (firstAddrStr.equals("255.255.255.255"))) {
            if (showMessage) {
                getLabelFirstIpAddr().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("EMPTY_FIRST_IP_ADDR"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else if ((lastAddr == null) || (lastAddrStr.equals("0.0.0.0")) || (lastAddrStr.equals("255.255.255.255"))) {
            if (showMessage) {
                getLabelLastIpAddr().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("EMPTY_LAST_IP_ADDR"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (getInetAddr(netMaskStr) == null || (netMaskStr.equals("0.0.0.0"))) {
            if (showMessage) {
                getLabelNetMask().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("EMPTY_NETMASK"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (!InetAddressUtility.lessOrEqual(firstAddr, lastAddr)) {
            if (showMessage) {
                getLabelFirstIpAddr().setForeground(Color.RED);
                getLabelLastIpAddr().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("FIRST_LAST_IP_ADDR"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // determine the default map
            long defaultMapDbId = -1L;
            ProjectTreeNode defaultMapFolder = null;
            // check for a project tree selection
            TreePath selectedPath = projectTree.getSelectionPath();
            // This message is shown whatever the value of showMessage.
            if (selectedPath == null) {
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("DEFAULT_MAP_UNDEFINED"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            defaultMapFolder = (ProjectTreeNode) selectedPath.getLastPathComponent();
            if (defaultMapFolder.isPersisted()) {
                // folders not yet persisted have no database ID
                defaultMapDbId = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(defaultMapFolder.getGuiContainerId());
            }
            ScanRange shouldBeUnique = null;
            // A duplicate is another range, compared by reference, with the same first and last
            // address strings mapped to the same folder. Net mask, name and active flag are not
            // compared.
            for (ScanRange scanRange : scanRangeList) {
                if (scanRange != editedScanRange) {
                    if (scanRange.getFirstIpAddr().equals(firstAddrStr) && scanRange.getLastIpAddr().equals(lastAddrStr) && defaultMapFolder.equals(caller.getScanFolderMapping().get(scanRange))) {
                        shouldBeUnique = scanRange;
                        break;
                    }
                }
            }
            // With showMessage false a duplicate just returns false, changing nothing. Otherwise a
            // yes answer removes the edited range from the list if present. The duplicate then
            // becomes the range that receives the new values.
            if (shouldBeUnique != null) {
                // replace old range with new one with given default map
                if (!showMessage) {
                    return false;
                }
                int res = IHVOptionPane.showConfirmDialog(this,
                        translator.getTranslation("DUPLICATE_IP_ADDR_REPLACE"),
                        translator.getTranslation("ATTENTION"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (res != JOptionPane.YES_OPTION) {
                    return false;
                }
                if (scanRangeList.contains(editedScanRange)) {
                    scanRangeList.remove(editedScanRange);
                }
                editedScanRange = shouldBeUnique;
            }
            // Only in create mode without a duplicate is a fresh range made.
            if (editedScanRange == null) {
                editedScanRange = new ScanRange();
            }
            editedScanRange.setFirstIpAddr(firstAddrStr);
            editedScanRange.setLastIpAddr(lastAddrStr);
            editedScanRange.setNetMask(netMaskStr);
            editedScanRange.setName(nameStr);
            editedScanRange.setActive(activeBool);
            editedScanRange.setDefaultMapId(defaultMapDbId);
            // Checked so that a range already in the list is updated in place rather than added
            // twice.
            if (!scanRangeList.contains(editedScanRange)) {
                scanRangeList.add(editedScanRange);
            }
            // Records the chosen folder, which init will preselect when this range is edited
            // again.
            caller.getScanFolderMapping().put(editedScanRange, defaultMapFolder);
            return true;
        }
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        // Re-expands the last row before showing, as init did when building the tree.
        if (visible) {
            projectTree.expandRow(projectTree.getRowCount() - 1);
        }
        super.setVisible(visible);
    }

    @Override
    public String getHelpTag() {
        // Reuses the base scan range dialog's help tag.
        return "DialogPrefsScanRangeEntry";
    }
}
