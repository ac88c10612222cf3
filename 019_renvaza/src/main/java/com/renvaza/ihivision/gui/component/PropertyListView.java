/*
 * Shows property values for the nodes under a GUI container, filtered by the PSM chosen in the
 * inherited PSM combo box and by a property type chosen in this view's own combo box. setRootNode
 * loads PSMs and property types, fills the property combo box for the all-PSMs option, sets the
 * list's root node, displays, and then attaches the table model listener. A change in either combo
 * box arrives through actionPerformed, which refills or re-reads the property selection and calls
 * display. display passes the filter to the wrapped SimplePropertyListView and stores it in
 * lastPsmFilter and lastPropertyFilter. comboBoxContents holds the sorted entries in the same
 * order as the combo box items, so a selected index maps directly to an entry.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertyListView extends SuperListView {

	/**
	 * Property type names used for preselection when there is no earlier choice or it no longer
	 * matches.
	 */
	private static final String[] DEFAULT_PROPS = {"SystemUptime", "PortLink"};
	
	private JComboBox propertyComboBox;
	private String psmName;
	
	// ComboBox auch für alphabetische Sortierung verwenden!
	private List comboBoxContents;
	/**
	 * Entry applied by the last display call, or null when nothing was selectable; preSelect tries
	 * its label first, and export names it in the header.
	 */
	private SortablePropertyTypeInfo lastPropertyFilter;
	private JLabel propertySelection;
	
    public PropertyListView(IhvDialogContext context) {
        super(context);
		// The anonymous subclass sends export back to this view, so the exported header describes
		// this view's current filter.
		setListView(new SimplePropertyListView(context) {
				public void export(ExportFormat format, File outputFile) {
					PropertyListView.this.export(format, outputFile);
				}
			});
		scroller = new JScrollPane(getListView());
		scroller.getViewport().setBackground(Color.white);
		
		add("Center", scroller); //$NON-NLS-1$
		add("North", createSelectionPanel());
	}

	protected JPanel createSelectionPanel() {
		JPanel selectionPanel = super.createSelectionPanel();
		
		propertyComboBox = new JComboBox();
		propertySelection = new JLabel("PROPERTY_SELECTION");
		selectionPanel.add(propertySelection);
		selectionPanel.add(propertyComboBox);
		
		return selectionPanel;
	}

	protected void display() {
		display(getCurrentPsmFilter(), getCurrentPropertyFilter());
	}

	/**
	 * The all-PSMs option becomes an empty PSM filter for the list, while the original text is
	 * kept as the label stored on the entry. Any exception from setFilter is swallowed, including
	 * the one raised when pt is null, so the code below still runs and hides the property
	 * controls.
	 */
	private void display(String psmFilter, SortablePropertyTypeInfo pt) {
		
		propertySelection.setVisible(true);
		propertyComboBox.setVisible(true);
		
		String psmFilterPrintVal = psmFilter;
		if (psmFilter.equals(allPsmsOption)) {
			psmFilter = "";
		}
		
		try {
			((SimplePropertyListView)getListView()).setFilter(psmFilter, pt.info.propertyTypeName, true);
		} catch (Exception e) {
		}
		
		// This holds the mapped value, so it is empty rather than allPsmsOption in the all-PSMs
		// case; the property branch of actionPerformed reuses it.
		lastPsmFilter = psmFilter;
		lastPropertyFilter = pt;
		
		
		if (lastPropertyFilter != null) {
			lastPropertyFilter.info.psmLabel = psmFilterPrintVal;
		} else {
			propertySelection.setVisible(false);
			propertyComboBox.setVisible(false);
		}
	}

	/**
	 * Returns translated labels of loaded property types whose names appear in DEFAULT_PROPS, in
	 * the key order of allProperties rather than the order of DEFAULT_PROPS.
	 */
	private List getDefaultProperties() {
		List ret = new ArrayList();
		
		Iterator it = allProperties.keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			SortablePropertyTypeInfo pt = (SortablePropertyTypeInfo) allProperties.get(name);
			
			for (int i = 0; i < DEFAULT_PROPS.length; i++)
				if (pt.info.propertyTypeName.equals(DEFAULT_PROPS[i]))
					ret.add(Translator.instance().getTranslation(buildPropertyString(pt.info)));
		}
	
		return ret;
	}
	
	/**
	 * The listener is removed while the items are replaced and preselected, so these changes do
	 * not re-enter actionPerformed; it is added back at the end.
	 */
	private void fillPropertyTypeComboBox(String psmName) {
		propertyComboBox.removeActionListener(this);
		propertyComboBox.removeAllItems();
		
		comboBoxContents = new ArrayList();
		
		Map props = (Map) propertyTypesByPsmName.get(psmName);
		Iterator it = props.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			SortablePropertyTypeInfo info = (SortablePropertyTypeInfo) props.get(key);
			// Entries with an empty label are left out of both the list and the combo box, which
			// keeps them aligned by index.
			if (info.info.propertyTypeLabel.length() == 0)
				continue;
			comboBoxContents.add(info);
		}
		
		// alphabetisch sortieren
		Collections.sort(comboBoxContents);
		
		Iterator labelIt = comboBoxContents.iterator();
		while (labelIt.hasNext()) {
			propertyComboBox.addItem(((SortablePropertyTypeInfo) labelIt.next()).transLabel);
		}
		
		Translator.instance().localizeComponent(propertyComboBox);
		
		try { preSelect(); } catch (Exception ex) { ex.printStackTrace(); }
		
		propertyComboBox.addActionListener(this);
	}

	/**
	 * The last chosen label is tried first, then the defaults. A label that is missing from the
	 * list leaves the current selection unchanged, so the actual selection is compared with the
	 * wanted label. If none match, the first item is selected.
	 */
	private void preSelect() {
        List preSelections = getDefaultProperties();
        if ( lastPropertyFilter != null )
        	preSelections.add(0, lastPropertyFilter.transLabel);
        
        Iterator it = preSelections.iterator();
        while (it.hasNext()) {
        	String prop = (String) it.next();
        	propertyComboBox.setSelectedItem(prop);
        	String sel = (String) propertyComboBox.getSelectedItem();
        	if (sel != null && sel.equals(prop)) {
        		return;
        	}
        }
        if ( propertyComboBox.getItemCount() > 0 ) {
        	propertyComboBox.setSelectedIndex(0);
        }
	}
	
	/**
	 * No selection (-1) is treated as index 0; with an empty list, get throws and null is
	 * returned, which display treats as nothing to show.
	 */
	private SortablePropertyTypeInfo getCurrentPropertyFilter() {
		int idx = propertyComboBox.getSelectedIndex();
		if (idx < 0)
			idx = 0;
		
		try {
            SortablePropertyTypeInfo pt = (SortablePropertyTypeInfo) comboBoxContents.get(idx);
            return pt;
        } catch (Exception e) { return null; }
	}
	
	protected void getPsms(int guiContainer) {
		getPsmsAndPropertyTypes(guiContainer);
	}

	public void setRootNode(int guiContainer) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		getPsms(guiContainer);
		fillPropertyTypeComboBox(allPsmsOption);
		((SimplePropertyListView)getListView()).setFilter(allPsmsOption, "", false);
		getListView().setRootNode(guiContainer);
		
		display();
		
		listViewTableModelListener = new ListViewTableModelListener(guiContainer, true);
		getListView().getModel().addTableModelListener(listViewTableModelListener);
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void export(ExportFormat format, File outputFile) {
		try {
			String name = ProjectCache.instance().getInfo(getListView().getRootNode()).label;
			name = Translator.instance().getTranslation(name);
			// When a filter is set, the PSM and property strings are appended, and the whole intro
			// is translated afterward.
			String intro = "${PROPERTIES}";
			if (lastPropertyFilter != null)
				intro += ": " + buildPsmString(lastPropertyFilter) + " - "
	        + buildPropertyString(lastPropertyFilter.info);
			intro = Translator.instance().getTranslation(intro);
	        ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile, format, name, intro, getListView());
		} catch (NoSuchGuiContainerException ex) { ex.printStackTrace(); }
	}

	public void actionPerformed(ActionEvent e) {
		// psmComboBox
		if (e.getSource() == psmComboBox) {
			listViewTableModelListener.setActive(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			psmName = getCurrentPsmFilter();
			fillPropertyTypeComboBox(psmName);
			display(getCurrentPsmFilter(), getCurrentPropertyFilter());

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			listViewTableModelListener.setActive(true);
		}
		// propertyComboBox
		else if (e.getSource() == propertyComboBox) {
			listViewTableModelListener.setActive(false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Keeps the PSM filter from the last display call and changes only the property type.
			display(lastPsmFilter, getCurrentPropertyFilter());

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			listViewTableModelListener.setActive(true);
		}
		else {
			// Events from other sources go to the wrapped list view.
			getListView().actionPerformed(e);
		}
	}

    public void saveVolatileFolderSettings(Map storage) {
        super.saveVolatileFolderSettings(storage);
        storage.put("propertySelection", propertyComboBox.getSelectedItem());
    }

    /**
     * The saved property label is applied before the saved PSM, and each is skipped when absent
     * from storage.
     */
    public void restoreVolatileFolderSettings(Map storage) {
        String propName = (String) storage.get("propertySelection");
        if (propName != null)
            propertyComboBox.setSelectedItem(propName);
        String savedPsmName = (String) storage.get("psmSelection");
        if (savedPsmName != null)
        	psmComboBox.setSelectedItem(savedPsmName);
        getListView().restoreVolatileFolderSettings(storage);
    }

}
