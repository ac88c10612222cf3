/*
 * Provides the wizard dialog for entering or editing one scan range and choosing the project-tree
 * folder it belongs to. setData takes the shared range list, the range to edit (null for a new
 * one) and the calling DialogWizardInventory, whose scan-folder map links each range to its
 * folder. init copies the range into the fields and builds a folder tree on the caller's tree
 * model. messageOK validates the input, settles duplicates, writes the values into the range, adds
 * it to the shared list and records its folder in the map, so the caller sees the result through
 * those shared objects.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DialogWizardScanRangeEntry extends DialogPrefsScanRangeEntry
{
    /**
     * Set by a cast in setData, so passing any other caller type fails there with a
     * ClassCastException.
     */
    private DialogWizardInventory caller;
    /**
     * Null means a new range; messageOK then creates one. After a confirmed duplicate replacement
     * it points to the existing entry instead.
     */
    private ScanRange editedScanRange = null;
    private List<ScanRange> scanRangeList;
    private Map<ScanRange, ProjectTreeNode> scanRangeFolderMapping;
    /**
     * Built by init and used by messageOK and setVisible, so setData must run before either of
     * them.
     */
    private JTree projectTree;
    
    @Override
    public void setData(List<ScanRange> objectList, ScanRange objectToEdit, Class<ScanRange> objectClass, Object caller)
    {
        this.caller = (DialogWizardInventory)caller;
        Translator.instance().localizeComponent(this, this.caller.getWizardLocale());
        
        this.editedScanRange = objectToEdit;
        this.scanRangeList = objectList;
        // A non-null class argument is the signal to edit a copy instead of the given object.
        boolean cloneObject = objectClass != null;
        
        scanRangeFolderMapping = this.caller.getScanFolderMapping();
        if (cloneObject)
        {
            // The folder is read under the original object before editedScanRange is replaced,
            // then the copy is registered with the same folder so init and messageOK find it
            // through the map.
            ProjectTreeNode ptn = scanRangeFolderMapping.get(editedScanRange);
            editedScanRange = (ScanRange)editedScanRange.clone();
            scanRangeFolderMapping.put(editedScanRange, ptn);
        }
        
        init();
    }
    
    private void init()
    {
        resetErrorFields();
        
        String firstIpAddr = "";
        String lastIpAddr = "";
        String netMask = "";
        String name = "";
        boolean active = false;
        boolean defaultValues = false;
        ProjectTreeNode selectedFolder = null;
        
        if (editedScanRange != null)
        {
            firstIpAddr = editedScanRange.getFirstIpAddr();
            lastIpAddr = editedScanRange.getLastIpAddr();
            netMask = editedScanRange.getNetMask();
            name = editedScanRange.getName();
            active = editedScanRange.isActive();
            selectedFolder = (ProjectTreeNode)caller.getScanFolderMapping().get(editedScanRange);
            
            // Equal first, last and netmask values are treated as an unfilled placeholder. The
            // fields are then prefilled from the user preferences for the management address
            // prefix and default netmask, and focus is put on the first address.
            if (firstIpAddr.equals(lastIpAddr) && firstIpAddr.equals(netMask))
            {
                firstIpAddr = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
                lastIpAddr = firstIpAddr;
                netMask = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
                
                defaultValues = true;
            }
        }
        
        getLabelShowDefaultMap().setVisible(false);
        getTextFieldFirstIpAddr().setAddress(firstIpAddr);
        getTextFieldLastIpAddr().setAddress(lastIpAddr);
        getTextFieldNetMask().setAddress(netMask);
        getTextFieldName().setText(name);
        getCheckBoxActive().setSelected(active);
        
        if (defaultValues || editedScanRange == null)
        {
            getTextFieldFirstIpAddr().requestFocus();
        }
        
        // A new tree is created on every init. It shares the caller's model, so folder changes
        // made elsewhere in the wizard show here, and it allows only one selected folder.
        JTree projTree = new JTree();
        projTree.setModel(caller.getProjectTreeModel());
        projTree.setCellRenderer(new ProjectTreeCellRenderer(caller.getWizardLocale()));
        projTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // When a range has no mapped folder, the new-devices container is found by its database
        // id. If that lookup returns null, no node is selected and messageOK will refuse the
        // input.
        if (selectedFolder == null)
        {
            // special container NewDevices.
            selectedFolder = caller.getProjectTreeModel().getNodeByGuiDbId(ProjectCache.instance().getRemoteProject().getGuiContainerDBId(ProjectCache.instance().getNewDevicesMap()));
        }
        // Expands only the row that is currently last; setVisible repeats this each time the
        // dialog is shown.
        projTree.expandRow(projTree.getRowCount() - 1);
        if (selectedFolder != null)
        {
            // select the node associated with the given scan range,
            TreePath treePath = new TreePath(selectedFolder.getPath());
            projTree.getSelectionModel().setSelectionPath(treePath);
        }

        getjScrollPane1().setViewportView(projTree);
        projectTree = projTree;
    }

    /**
     * Checks run in a fixed order and the first failure returns false. showError controls coloured
     * labels and messages, but a missing folder selection shows its message even when showError is
     * false.
     */
    @Override
    public boolean messageOK(boolean showError)
    {
        // Auf Gültigkeit der Eingabe prüfen
        resetErrorFields();
        
        Translator tl = Translator.instance();
        
        String firstIpAddr = getTextFieldFirstIpAddr().getAddress();
        String lastIpAddr = getTextFieldLastIpAddr().getAddress();
        String netMask = getTextFieldNetMask().getAddress();
        String name = getTextFieldName().getText().trim();
        boolean active = getCheckBoxActive().isSelected();
        
        InetAddress firstAddr = getInetAddr(firstIpAddr);
        InetAddress lastAddr = getInetAddr(lastIpAddr);
        
        // First IP address must be correct
        if (firstAddr == null || firstIpAddr.equals("0.0.0.0") || firstIpAddr.equals("255.255.255.255"))
        {
            if (showError)
            {
                getLabelFirstIpAddr().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_FIRST_IP_ADDR"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        
        // Last IP address must be correct
        if (lastAddr == null || lastIpAddr.equals("0.0.0.0") || lastIpAddr.equals("255.255.255.255"))
        {
            if (showError)
            {
                getLabelLastIpAddr().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_LAST_IP_ADDR"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        
        // Netmask must be correct
        if (getInetAddr(netMask) == null || netMask.equals("0.0.0.0"))
        {
            if (showError)
            {
                getLabelNetMask().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_NETMASK"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        
        // First IP address <= Last IP address
        if (!InetAddressUtility.lessOrEqual(firstAddr, lastAddr))
        {
            if (showError)
            {
                getLabelFirstIpAddr().setForeground(Color.RED);
                getLabelLastIpAddr().setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("FIRST_LAST_IP_ADDR"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        
        // Check for same-entry
        long defaultMapDbId = -1;
        ProjectTreeNode selectedNode = null;
        TreePath tp = projectTree.getSelectionPath();
        if(tp == null)
        {
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("DEFAULT_MAP_UNDEFINED"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        selectedNode = (ProjectTreeNode)tp.getLastPathComponent();
        if (selectedNode.isPersisted())
        {
            defaultMapDbId = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(selectedNode.getGuiContainerId());
        }
        
        ScanRange duplicate = null;
        Iterator it = scanRangeList.iterator();
        while (it.hasNext())
        {
            ScanRange entry = (ScanRange)it.next();
            if (entry != editedScanRange && 
                    entry.getFirstIpAddr().equals(firstIpAddr) && 
                    entry.getLastIpAddr().equals(lastIpAddr) && 
                    selectedNode.equals(caller.getScanFolderMapping().get(entry)))
            {
                duplicate = entry;
                break;
            }
        }
        
        if (duplicate != null)
        {
            if (showError)
            {
                int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_IP_ADDR_REPLACE"), tl.getTranslation("ATTENTION"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // On yes, the edited range leaves the list and the existing duplicate becomes the
                // target, so it is overwritten with the new values below.
                if (res == JOptionPane.YES_OPTION)
                {
                    if (scanRangeList.contains(editedScanRange))
                    {
                        scanRangeList.remove(editedScanRange);
                    }
                    editedScanRange = duplicate;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        
        if (editedScanRange == null)
        {
            editedScanRange = new ScanRange();
        }
        
        editedScanRange.setFirstIpAddr(firstIpAddr);
        editedScanRange.setLastIpAddr(lastIpAddr);
        editedScanRange.setNetMask(netMask);
        editedScanRange.setName(name);
        editedScanRange.setActive(active);
        editedScanRange.setDefaultMapId(defaultMapDbId);
        // Ranges that were being edited are already in the list and must not be added a second
        // time.
        if (!scanRangeList.contains(editedScanRange))
        {
            scanRangeList.add(editedScanRange);
        }
        // Maps the range to the chosen node even when that folder is unpersisted, so the caller
        // can resolve it after the folders are saved.
        caller.getScanFolderMapping().put(editedScanRange, selectedNode);
        
        return true;
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Expands the last row again before showing, because the tree may have changed since
            // init.
            projectTree.expandRow(projectTree.getRowCount() - 1);
        }
        super.setVisible(visible);
    }
    
    @Override
    public String getHelpTag() 
    {
        // Uses the same help tag as the preferences version of this dialog.
        return "DialogPrefsScanRangeEntry";
    }
}
