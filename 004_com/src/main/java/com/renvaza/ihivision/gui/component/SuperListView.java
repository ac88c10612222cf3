package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.PropertyTypeConstants;
import com.renvaza.ihivision.model.RemoteHiVisionModelHolder;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * <p>
 * Provides the method to let the user select if only specified or all types of an items
 * should be displayed in a list.
 * </p>
 *
 */
public abstract class SuperListView extends JPanel implements ReleaserDelegator, GuiContainerEditor, RemoteHiVisionModelHolder,
        ActionListener {
    protected static final String ALL_PSMS_OPTION = "ALL_PSMS";

    protected JComboBox psmComboBox;
    protected Map propertyTypesByPsmName;
    protected java.util.List<String> psms;
    /** property type name -> property type info */
    protected Map allProperties;

    protected String allPsmsOption;
    protected String lastPsmFilter;

    protected JScrollPane scroller;

    protected ListViewTableModelListener listViewTableModelListener;

    private ObjectTypeListView listView;
    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

    /**
     * Creates a new <code>SuperListView</code>.
     * 
     * @param context
     *            The dialog context.
     */
    public SuperListView(IhvDialogContext context) {
        super();
        this.setLayout(new BorderLayout(5, 5));
    }

    public void setRecursive(boolean recursive) {
        this.listView.setRecursive(recursive);
    }

    public void addSelectionChangeListener(SelectionChangeListener listener) {
        this.listView.addSelectionChangeListener(listener);
    }

    public void removeDefaultActionListener() {
        // The list view is unregistered only when the actions instance exists.
        if (IndHiVisionGuiActions.instance() != null)
            IndHiVisionGuiActions.instance().removeActionListener(this.listView);
    }

    public ObjectTypeListView getListView() {
        return this.listView;
    }

    /**
     * Every delegating method uses listView, so this must be called before any of them. The list
     * view is registered to be released together with this view.
     */
    protected void setListView(ObjectTypeListView listView) {
        this.listView = listView;
        releaseSupport.addReleasable(listView);
    }

    /**
     * @return a panel with a combo box to select the PSM filter
     */
    protected JPanel createSelectionPanel() {
        JPanel panel = new JPanel();
        this.psmComboBox = new JComboBox<String>();
        panel.add(new JLabel("PSM_SELECTION"));
        panel.add(this.psmComboBox);
        return panel;
    }

    /**
     * "Abstract" method, must be implemented by sub-classes; redraw/reload data.
     */
    protected abstract void display();

    /**
     * fills the filter combo box with the psms known to the project for the given
     * root node
     */
    protected void getPsms(int rootNode) {
        this.allPsmsOption = Translator.instance().getTranslation(SuperListView.ALL_PSMS_OPTION);

        this.propertyTypesByPsmName = new HashMap<String, Map>();
        this.allProperties = new HashMap();

        // Arrays.asList gives a fixed-size list: it can be sorted in place, but adding or removing
        // throws.
        this.psms = Arrays.asList(ProjectCache.instance().getRemoteProject().getPsms(rootNode));
        // sort psm names
        java.util.Collections.sort(this.psms);

        // The listener is detached while the items are rebuilt and reselected, so these changes do
        // not trigger actionPerformed. It is attached again at the end.
        this.psmComboBox.removeActionListener(this);
        this.psmComboBox.removeAllItems();
        // The all PSMs entry must be first and the PSMs follow in sorted order, which is what
        // getCurrentPsmFilter relies on.
        this.psmComboBox.addItem(this.allPsmsOption);
        for (String p : this.psms) {
            this.psmComboBox.addItem(p);
        }

        Translator.instance().localizeComponent(this.psmComboBox);

        // Any exception while reselecting is swallowed so that the listener is still attached
        // again below.
        try {
            if (lastPsmFilter != null) {
                this.psmComboBox.setSelectedItem(lastPsmFilter);
            }
            // If the remembered filter is not among the items, the selection is left empty, so it
            // falls back to index 0, which always holds the all PSMs entry.
            if (this.psmComboBox.getSelectedIndex() < 0) {
                this.psmComboBox.setSelectedIndex(0);
            }
        } catch (Exception ex) {
            // nothing to do
        }
        this.psmComboBox.addActionListener(this);
    }

    /**
     * delivers a list of psms for which there are property types of the security
     * category in the property type info list; this list is used to fill the filter
     * combo box
     */
    protected void getPsmsAndSecurityPropertyTypes(int rootNode) {
        // Restricts the filter to property types of the category at index 1 of CATEGORY_LABEL.
        this.getPsmsAndPropertyTypes(rootNode, PropertyTypeConstants.CATEGORY_LABEL[1]);
    }

    private void getPsmsAndPropertyTypes(int rootNode, String category) {
        this.allPsmsOption = Translator.instance().getTranslation(SuperListView.ALL_PSMS_OPTION);

        PropertyTypeInfo[] propertyTypes = ProjectCache.instance().getRemoteProject()
                .getPropertyTypeInfoList(rootNode, true);

        this.propertyTypesByPsmName = new HashMap<String, Map>();

        /**
         * psmName -> SortablePropertyTypeInfo
         */
        Map psmPropertyInfoMap = new HashMap();

        this.allProperties = new HashMap<String, SortablePropertyTypeInfo>();

        /*
         * loop over all property types, remembering psms for the filter combo box and
         * property types for property type filtering
         */
        for (PropertyTypeInfo propertyTypeInfo : propertyTypes) {
            // An empty category disables the filter, so every property type is taken.
            if (category.isEmpty() || category.equals(propertyTypeInfo.category)) {
                String transString = Translator.instance().getTranslation(this.buildPropertyString(propertyTypeInfo));
                SortablePropertyTypeInfo info = new SortablePropertyTypeInfo(propertyTypeInfo, transString);

                // remember psm to property mapping
                Map propertyTypeHashForSelectedPsm = (Map) this.propertyTypesByPsmName.get(info.info.psmName);

                if (propertyTypeHashForSelectedPsm == null) {
                    propertyTypeHashForSelectedPsm = new HashMap();
                    this.propertyTypesByPsmName.put(info.info.psmName, propertyTypeHashForSelectedPsm);
                }

                // Within one PSM, a later property type with the same name replaces the earlier
                // one.
                propertyTypeHashForSelectedPsm.put(info.info.propertyTypeName, info);
                // remember psm names
                psmPropertyInfoMap.put(info.info.psmName, info);
                // allProperties is keyed by property type name only, so the same name under two
                // PSMs keeps only the last one seen.
                this.allProperties.put(info.info.propertyTypeName, info);
            }
        }

        // map the 'ALL' option to all known properties
        this.propertyTypesByPsmName.put(this.allPsmsOption, this.allProperties);

        // collect the psms that have property types
        java.util.List<String> psms = new ArrayList<String>();

        // Only PSMs with at least one property type of the category are offered in the filter.
        for (SortablePropertyTypeInfo info : (Collection<SortablePropertyTypeInfo>) psmPropertyInfoMap.values()) {
            Map map = (Map) this.propertyTypesByPsmName.get(info.info.psmName);

            if (map != null) {
                if (!map.isEmpty()) {
                    psms.add(info.info.psmName);
                }
            }
        }

        this.psms = psms;

        // sort psm names
        java.util.Collections.sort(this.psms);

        // The listener is detached during the rebuild for the same reason as in getPsms.
        this.psmComboBox.removeActionListener(this);
        this.psmComboBox.removeAllItems();
        this.psmComboBox.addItem(this.allPsmsOption);
        for (String p : this.psms) {
            this.psmComboBox.addItem(p);
        }

        Translator.instance().localizeComponent(this.psmComboBox);

        try {
            if (lastPsmFilter != null) {
                this.psmComboBox.setSelectedItem(lastPsmFilter);
            }
            if (this.psmComboBox.getSelectedIndex() < 0) {
                this.psmComboBox.setSelectedIndex(0);
            }
        } catch (Exception ex) {
            // nothing to do
        }
        this.psmComboBox.addActionListener(this);
    }

    protected void getPsmsAndPropertyTypes(int rootNode) {
        this.getPsmsAndPropertyTypes(rootNode, "");
    }

    /**
     * Creates a display string for a <code>PropertyTypeInfo</code> object.
     * 
     * @param propertyTypeInfo
     *            a <code>PropertyTypeInfo</code> object
     * @return a display string
     */
    protected String buildPropertyString(PropertyTypeInfo propertyTypeInfo) {
        String pTypeLabel = LabelUtils.getTranslatableLabel(propertyTypeInfo.propertyTypeLabel,
                propertyTypeInfo.psmModuleId);

        // A non-empty parent label is appended in parentheses, giving e.g. "Label (Parent)".
        if (propertyTypeInfo.parentLabel != null && !propertyTypeInfo.parentLabel.isEmpty()) {
            pTypeLabel += " (" + LabelUtils.getTranslatableLabel(propertyTypeInfo.parentLabel, propertyTypeInfo.psmModuleId)
                    + ")";
        }

        return pTypeLabel;
    }

    /**
     * Creates a display string for the PSM of a <code>SortablePropertyTypeInfo</code>.
     * 
     * @param propertyTypeInfo
     *            a <code>SortablePropertyTypeInfo</code> object
     * @return a display string
     */
    protected String buildPsmString(SortablePropertyTypeInfo propertyTypeInfo) {
        return LabelUtils.getTranslatableLabel(propertyTypeInfo.info.psmLabel, propertyTypeInfo.info.psmModuleId);
    }

    /**
     * Returns the currently selected PSM filter. If nothing is selected, the all PSMs
     * string is returned.
     * 
     * @return the currently selected PSM filter.
     */
    protected String getCurrentPsmFilter() {
        String psm = this.allPsmsOption;

        int optionIndex = this.psmComboBox.getSelectedIndex();

        // Index 0 is the all PSMs entry and -1 means no selection, so both keep the default. Index
        // i maps to psms.get(i - 1), e.g. psms [A, B] shown as [all, A, B] with index 2 gives B.
        // This holds only while the combo items follow the order of psms.
        if (optionIndex > 0) {
            String selectedItem = this.psms.get(optionIndex - 1);

            if (selectedItem != null) {
                psm = selectedItem;
            }
        }

        return psm;
    }

    /**
     * Selects the given GUI containers in the table.
     * 
     * @param selectedIndices
     *            the GUI containers to select.
     */
    @Override
    public void setSelectedGuiContainers(java.util.List<Integer> selectedIndices) {
        this.listView.setSelectedGuiContainers(selectedIndices);
    }

    /**
     * Selects and displays a GUI container in the table.
     * 
     * @param id
     *            the ID of the GUI container to be selected.
     */
    @Override
    public void selectAndDisplayGuiContainer(int id) {
        this.listView.selectAndDisplayGuiContainer(id);
    }

    public JComponent getComponent() {
        return this.listView.getComponent();
    }

    /**
     * @return the rootNode
     */
    @Override
    public int getRootNode() {
        return this.listView.getRootNode();
    }

    /**
     * Returns the position of the last opened pop-up menu.
     * 
     * @return latest menu position
     */
    public Point getLastMenuPosition() {
        return this.listView.getLastMenuPosition();
    }

    /**
     * @return the remote hivision model
     */
    @Override
    public Model getRemoteModel() {
        return this.listView.getRemoteModel();
    }

    @Override
    public void objectCreatedByUser(int newGctrId) {
        this.listView.objectCreatedByUser(newGctrId);
    }

    /**
     * Clears the selection of the table.
     */
    @Override
    public void clearSelection() {
        this.listView.clearSelection();
    }

    @Override
    public void selectAll() {
        this.listView.selectAll();
    }

    @Override
    public Vector<Integer> getSelectedGuiContainers() {
        return this.listView.getSelectedGuiContainers();
    }

    @Override
    public int getSelectedGuiContainer() {
        return this.listView.getSelectedGuiContainer();
    }

    @Override
    public void setEditMode(boolean editing) {
        this.listView.setEditMode(editing);
    }

    @Override
    public boolean getEditMode() {
        return this.listView.getEditMode();
    }

    @Override
    public boolean canAddChildren() {
        return this.listView.canAddChildren();
    }

    @Override
    public boolean canRemoveChildren() {
        return this.listView.canRemoveChildren();
    }

    @Override
    public boolean canCreateNew() {
        return this.listView.canCreateNew();
    }

    @Override
    public boolean canCreateProperty() {
        return this.listView.canCreateProperty();
    }

    @Override
    public void disablePopupMenu() {
        this.listView.disablePopupMenu();
    }

    @Override
    public boolean hasOpenPopupMenu() {
        return this.listView.hasOpenPopupMenu();
    }

    @Override
    public abstract void setRootNode(int newRootNode);

    @Override
    public void release(ReleaseContext releaseContext) {
        releaseSupport.release(releaseContext);
    }

    @Override
    public boolean canImportFromSelf() {
        return false;
    }

    @Override
    public void setRemoteHiVisionModel(Model remoteModel) {
        this.listView.setRemoteHiVisionModel(remoteModel);
    }

    @Override
    public Model getRemoteHiVisionModel() {
        return this.listView.getRemoteHiVisionModel();
    }

    @Override
    public abstract void export(ExportFormat format, File file);

    @Override
    public ExportFormat[] getSupportedFormats() {
        return ExportHelper.getDefaultListExportFormats();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void actionPerformed(ActionEvent e);

    public void saveVolatileFolderSettings(Map settings) {
        this.listView.saveVolatileFolderSettings(settings);
        // Stores the selected combo item, which for the first entry is the translated all PSMs
        // string.
        settings.put("psmSelection", this.psmComboBox.getSelectedItem());
    }

    @Override
    public abstract void restoreVolatileFolderSettings(Map settings);

    /**
     * Keeps the PSM filter in step with the rows of the list view for the given GUI container.
     */
    protected class ListViewTableModelListener implements TableModelListener {
        private final int guiContainer;
        private boolean active;

        public ListViewTableModelListener(int guiContainer, boolean active) {
            this.guiContainer = guiContainer;
            this.active = active;
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            // Only row inserts and deletes rebuild the PSM list, since they can change which PSMs
            // occur; updates and any event while inactive are ignored. getPsms re-attaches this
            // view as action listener, so the selection changes below can reach actionPerformed.
            if (active && (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE)) {
                Object selectedItem = psmComboBox.getSelectedItem();
                getPsms(guiContainer);
                // An empty table falls back to the all PSMs entry and redraws; otherwise the
                // previously selected PSM is selected again if it is still listed.
                if (listView.getRowCount() == 0) {
                    psmComboBox.setSelectedIndex(0);
                    display();
                } else {
                    psmComboBox.setSelectedItem(selectedItem);
                }
            }
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    @Override
    public void setSelectedVlan(int vlanId) {
        this.listView.setSelectedVlan(vlanId);

    }

    /**
     * Orders property types case-insensitively by translated label, so labels that differ only in
     * case compare equal.
     */
    class SortablePropertyTypeInfo implements Comparable {
        PropertyTypeInfo info;

        String transLabel;

        SortablePropertyTypeInfo(PropertyTypeInfo info, String transLabel) {
            this.info = info;
            this.transLabel = transLabel;
        }

        public int compareTo(Object o) {
            SortablePropertyTypeInfo spti = (SortablePropertyTypeInfo) o;

            return this.transLabel.compareToIgnoreCase(spti.transLabel);
        }

        @Override
        public boolean equals(Object o) {
            // Equality follows compareTo, which expects another SortablePropertyTypeInfo.
            return this.compareTo(o) == 0;
        }
    }

    @Override
    public void notifyAddedToParent(Releaser parent) {
        releaseSupport.setParentReleaser(parent);
    }

    @Override
    public void notifyRemovedFromParent(Releaser oldParent) {
        // Detaching clears the parent, whatever releaser is passed.
        releaseSupport.setParentReleaser(null);
    }

    @Override
    public java.util.List<String> getMulticonfigFocusTags() {
        // Returns a new empty list on each call.
        return new ArrayList<String>();
    }
}
