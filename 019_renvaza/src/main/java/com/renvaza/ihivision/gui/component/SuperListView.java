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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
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
 * The instances of this class may contains a list of all ObjectTypeRefs.
 * There is also a filter combo-box for each PSM. You will be able to select
 * any PSM available (there is also a 'ALL_PSMS' option just in case).
 *
 */
public abstract class SuperListView extends JPanel implements
		GuiContainerEditor, RemoteHiVisionModelHolder, ActionListener, ReleaserDelegator  {

	/**
	 * Resource key for the all-PSMs entry. Lookups and the combo use its translated text, held in
	 * allPsmsOption.
	 */
	protected static final String ALL_PSMS_OPTION = "ALL_PSMS";

	protected JComboBox psmComboBox;
	/**
	 * The internal data structure of this instances. There
	 * will be a property type list composed by key (String -> PSMs) and
	 * value (PropertyTypeList -> the list of property types which belongs
	 * of a PSM).
	 */
	protected Map propertyTypesByPsmName;
	/**
	 * The internal list of PSMs available.
	 */
	protected List<String> psms;

	/** This is an internal map of all PT */
	protected Map allProperties;

	/**
	 * The 'ALL PSMS' (translated) option.
	 */
	protected String allPsmsOption;

	/**
	 * Last selected psm filter.
	 */
	protected String lastPsmFilter;
	protected JScrollPane scroller;
	protected ListViewTableModelListener listViewTableModelListener;

	private ObjectTypeListView listView;
	private final ReleaseSupport releaseSupport = new ReleaseSupport(this);


	public SuperListView(IhvDialogContext ctx) {

		// Setup UI
		setLayout(new BorderLayout(5, 5));
	}

	public void setRecursive(boolean recursive) {
		listView.setRecursive(recursive);
	}

	/**
	 * When a click on an item happens it means the user is
	 * selecting an item. To spread that information you should
	 * hang (a) a listener(s). In order to make the management
	 * of that listeners you should call this method.
	 * @param listener The listener instance
	 */
	public void addSelectionChangeListener(SelectionChangeListener listener) {
		this.listView.addSelectionChangeListener(listener);
	}

	/**
	 * Removes the list view from the global actions maintained by
	 * IndHiVisionGuiActions, if those are available.
	 */
	public void removeDefaultActionListener() {
		// The global actions may not be set up yet, so this step is skipped when instance() is
		// null.
		if (IndHiVisionGuiActions.instance() != null) {
			IndHiVisionGuiActions.instance().removeActionListener(this.listView);
		}
	}

	public ObjectTypeListView getListView() {
		return listView;
	}

	/**
	 * Must run before any delegating method, since they all dereference listView. The view is also
	 * registered for release together with this panel.
	 */
	protected void setListView(ObjectTypeListView listView) {
		this.listView=listView;
		releaseSupport.addReleasable(listView);
	}

	protected JPanel createSelectionPanel() {
		JPanel selectionPanel = new JPanel();
		this.psmComboBox = new JComboBox();
		selectionPanel.add(new JLabel("PSM_SELECTION"));
		selectionPanel.add(this.psmComboBox);
		return selectionPanel;
	}

	protected abstract void display();

    protected void getPsms(int guiContainer) {
        this.allPsmsOption = Translator.instance().getTranslation(ALL_PSMS_OPTION);

        this.propertyTypesByPsmName = new HashMap();
        this.allProperties = new HashMap();
        String[] psmNames = ProjectCache.instance().getRemoteProject().getPsms(guiContainer);
	    // Arrays.asList gives a fixed-size list. Sorting it in place is allowed, but adding or
	    // removing is not.
	    this.psms = Arrays.asList(psmNames);
        Collections.sort(psms);

        // Clean combo and initialize
        psmComboBox.removeActionListener(this);
        // The action listener is detached just above, so clearing, refilling and reselecting do
        // not reach actionPerformed. It is attached again at the end.
        psmComboBox.removeAllItems();
        // Index 0 is always the all-PSMs entry and entry i is psms.get(i - 1). getCurrentPsmFilter
        // relies on this order.
        psmComboBox.addItem(allPsmsOption);
        for (String psm: psms) {
            psmComboBox.addItem(psm);
        }
        Translator.instance().localizeComponent(psmComboBox);
        try {
            // A stored filter that is no longer listed leaves nothing selected, so the selection
            // falls back to index 0.
            if(lastPsmFilter != null) {
                psmComboBox.setSelectedItem(lastPsmFilter);
            }
            if(psmComboBox.getSelectedIndex() < 0)
                psmComboBox.setSelectedIndex(0);
        } catch(Exception ex) {}
        this.psmComboBox.addActionListener(this);
    }


    protected void getPsmsAndSecurityPropertyTypes(int guiContainer) {
        getPsmsAndPropertyTypes(guiContainer, PropertyTypeConstants.CATEGORY_LABEL[1]);
    }

    private void getPsmsAndPropertyTypes(int guiContainer, String filter) {
        this.allPsmsOption = Translator.instance().getTranslation(ALL_PSMS_OPTION);
        PropertyTypeInfo[] propertyTypes = ProjectCache.instance().getRemoteProject().getPropertyTypeInfoList(guiContainer, true);
        this.propertyTypesByPsmName = new HashMap();
        Map psmsByName = new HashMap();
        this.allProperties = new HashMap();

        // Prepare the internal storage, keyed by PSM and property type name.
        for (PropertyTypeInfo rawPt: propertyTypes) {
            // An empty filter accepts every property type. Otherwise the category must match
            // exactly.
            if (filter.isEmpty() || filter.equals(rawPt.category)) {
                String token = Translator.instance().getTranslation(buildPropertyString(rawPt));
                SortablePropertyTypeInfo pt = new SortablePropertyTypeInfo(rawPt, token);

                //put all property types to propertyTypesByPsmName - which is a map
                Map l = (Map)this.propertyTypesByPsmName.get(pt.info.psmName);
                if (l == null) {
                    l = new HashMap();
                    this.propertyTypesByPsmName.put(pt.info.psmName, l);
                }
                l.put(pt.info.propertyTypeName, pt);

                // and a map as well
                psmsByName.put(pt.info.psmName, pt);

                // Keyed by property type name alone, so the same name in two PSMs leaves only the
                // later one here.
                this.allProperties.put(pt.info.propertyTypeName, pt);
            }
        }

        // Integrate ALL_PSM option.
        this.propertyTypesByPsmName.put(this.allPsmsOption, this.allProperties);

        // calculate PSMs
        this.psms = new ArrayList();
        Iterator it = psmsByName.values().iterator();
        while (it.hasNext()) {
            SortablePropertyTypeInfo info = (SortablePropertyTypeInfo)it.next();
            Map l = (Map)this.propertyTypesByPsmName.get(info.info.psmName);
            // Every name in psmsByName received at least one entry in the loop above, so only PSMs
            // with property types are listed.
            if (l != null && !l.isEmpty()) {
                this.psms.add(info.info.psmName);
            }
        }

        // Sort PSM list
        Collections.sort(psms);

        // Clean combo and initialize
        this.psmComboBox.removeActionListener(this);
        this.psmComboBox.removeAllItems();
        this.psmComboBox.addItem(allPsmsOption);
        for (String psmName: psms) {
            this.psmComboBox.addItem(psmName);
        }
        Translator.instance().localizeComponent(psmComboBox);
        try {
            if(lastPsmFilter != null) {
                this.psmComboBox.setSelectedItem(lastPsmFilter);
            }
            if(psmComboBox.getSelectedIndex() < 0)
                psmComboBox.setSelectedIndex(0);
        } catch(Exception ex) {}
        this.psmComboBox.addActionListener(this);
    }

    protected void getPsmsAndPropertyTypes(int guiContainer) {
        getPsmsAndPropertyTypes(guiContainer, "");
    }

	/**
	 * Builds "<label> (<parent label>)", or just "<label>" when parentLabel is null or empty. Both
	 * parts are translatable labels for the PSM module.
	 */
	protected String buildPropertyString(PropertyTypeInfo rawPt) {
		String ret = LabelUtils.getTranslatableLabel(rawPt.propertyTypeLabel,
				rawPt.psmModuleId);
		if (rawPt.parentLabel != null && !rawPt.parentLabel.isEmpty()) {
			ret += (" (" + LabelUtils.getTranslatableLabel(rawPt.parentLabel,
					rawPt.psmModuleId) + ")");
		}
		return ret;
	}

	protected String buildPsmString(SortablePropertyTypeInfo pt) {
		return LabelUtils.getTranslatableLabel(pt.info.psmLabel,
				pt.info.psmModuleId);
	}

	/**
	 * Index 0 or -1 yields the all-PSMs text. Otherwise the combo position maps to psms, e.g.
	 * combo [ALL, A, B] at index 2 gives "B".
	 */
	protected String getCurrentPsmFilter() {
		String _psmName = allPsmsOption;
		int idx = psmComboBox.getSelectedIndex();
		if (idx > 0) {
			String objectPsmName = null;
			objectPsmName = this.psms.get(idx - 1);
			if (objectPsmName != null) {
				_psmName = objectPsmName;
			}
		}
		return _psmName;
	}

	@Override
	public void setSelectedGuiContainers(List<Integer> selectedGcs) {

		this.listView.setSelectedGuiContainers(selectedGcs);

	}

	@Override
	public void selectAndDisplayGuiContainer(int gc) {
		this.listView.selectAndDisplayGuiContainer(gc);
	}

	@Override
	public JComponent getComponent() {
		return this.listView.getComponent();
	}

	@Override
	public int getRootNode() {
		return this.listView.getRootNode();
	}

	@Override
	public Point getLastMenuPosition() {
		return this.listView.getLastMenuPosition();
	}

	@Override
	public Model getRemoteModel() {
		return this.listView.getRemoteModel();
	}

	@Override
	public void objectCreatedByUser(int guiContainer) {
		this.listView.objectCreatedByUser(guiContainer);
	}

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
	public void setEditMode(boolean mode) {
		this.listView.setEditMode(mode);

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
	public abstract void setRootNode(int rootNode);

	@Override
	public void release(ReleaseContext context) {
		releaseSupport.release(context);
	}

	@Override
	public boolean canImportFromSelf() {
		return false;
	}

	@Override
	public void setRemoteHiVisionModel(Model model) {
		this.listView.setRemoteHiVisionModel(model);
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

	@Override
	public abstract void actionPerformed(ActionEvent evt);

	@Override
	public void saveVolatileFolderSettings(Map storage) {
		// The stored item is the displayed text, so for index 0 it is the translated all-PSMs
		// string, not ALL_PSMS_OPTION.
		listView.saveVolatileFolderSettings(storage);

        // Save PSM filter
        storage.put("psmSelection", this.psmComboBox.getSelectedItem());
	}

	@Override
	public abstract void restoreVolatileFolderSettings(Map storage);



	@Override
	public void setSelectedVlan(int vlanId) {
		listView.setSelectedVlan(vlanId);
	}


    public void notifyAddedToParent(Releaser parent) {
        releaseSupport.setParentReleaser(parent);
    }

    public void notifyRemovedFromParent(Releaser parent) {
        releaseSupport.setParentReleaser(null);
    }

    @Override
	public List<String> getMulticonfigFocusTags() {
		// A new empty list on every call.
		return new ArrayList();
	}
    /**
     * This inner class will be used to avoid hard work with
     * properties and translation.
     *
     */
    class SortablePropertyTypeInfo implements Comparable {
        PropertyTypeInfo info;
        String transLabel;

        SortablePropertyTypeInfo(PropertyTypeInfo info, String transLabel) {
            this.info = info;
            this.transLabel = transLabel;
        }

        public int compareTo(Object o) {
            // Throws ClassCastException for objects of any other type.
            SortablePropertyTypeInfo pti = (SortablePropertyTypeInfo)o;
            return transLabel.compareToIgnoreCase(pti.transLabel);
        }

        /**
         * Two instances are equal when their translated labels match ignoring case, whatever their
         * PropertyTypeInfo.
         */
        public boolean equals(Object o) {
            return compareTo(o) == 0;
        }
    }

    /**
     * Listener for the model of the listView. If the model changes, rebuild the list of PSMs for the PSM drop down menu.
     * If no object types are left (model contains no rows), reset the PSM selection to "All PSMs" and display the content of the list.
     */
    protected class ListViewTableModelListener implements TableModelListener {

        private final int guiContainer;
        /**
         * When false, table changes are ignored, so the combo is not rebuilt.
         */
        private boolean active;

        /**
         *
         * @param guiContainer the GuiContainer ID for which to generate the table model listener
         * @param active whether table changes are handled
         */
        public ListViewTableModelListener(int guiContainer, boolean active) {
            this.guiContainer = guiContainer;
            this.active = active;
        }

        public void tableChanged(TableModelEvent e) {
            // Only row inserts and deletes rebuild the PSM list; updates are ignored.
            if(active && (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE)) {
                // Captured before getPsms rebuilds the combo, so the selection is restored by
                // name, if that PSM is still listed.
                Object selectedItem = psmComboBox.getSelectedItem();
                getPsms(guiContainer);
                if(listView.getRowCount()==0){
                    // getPsms has re-attached the action listener, so this selection change can
                    // reach actionPerformed. display() is still called explicitly for the empty
                    // list.
                    psmComboBox.setSelectedIndex(0);
                    display();
                }else {
                    psmComboBox.setSelectedItem(selectedItem);
                }
            }
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

}
