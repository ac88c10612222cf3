package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.BorderLayout;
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

/**
 * The PropertyListView provides a tabular view like the {@link SimpleListView}
 * class but allows to query for a specific property.
 * 
 * Acts as a container for a SimplePropertyListView (in ui terms). Handles the
 * user actions and adds new components to the toolbar.
 * 
 * Translation notes: Uses PROPERTY_SELECTION for the label of the combobox.
 * Uses ${PROPERTIES} (which will be translated) for the document subject.
 * 
 * @see SimplePropertyListView
 */
public class PropertyListView extends SuperListView {

    /**
     * The default selected Property Types.
     */
    private static final String[] DEFAULT_PROPS = new String[] { "SystemUptime", "PortLink" };

    /**
     * The ComboBox used to select the property.
     */
    private JComboBox propertyComboBox;

    /**
     * The PSM Name to display.
     */
    private String psmName;

    /**
     * A list of elements in the ComboBox of type
     * {@link SortablePropertyTypeInfo}.
     */
    private List comboBoxContents;

    /**
     * The last selected property filter.<br>
     * Is null if no selection was performed at all. Initialized during first
     * selection.
     */
    private SortablePropertyTypeInfo lastPropertyFilter;

    /**
     * The label in front of PropertyComboBox.
     */
    private JLabel propertySelection;

    /**
     * Standard constructor.
     */
    public PropertyListView(final IhvDialogContext context) {
        super(context);

        // The anonymous subclass routes export requests from the table back to this view, so the
        // exported subject names the selected PSM and property.
        setListView(new SimplePropertyListView(context) {
            @Override
            public void export(final ExportFormat format, final File export) {
                PropertyListView.this.export(format, export);
            }
        });

        // Add the selection panel
        scroller = new JScrollPane(getListView());
        scroller.getViewport().setBackground(Color.white);
        add(BorderLayout.CENTER, scroller);
        add(BorderLayout.NORTH, createSelectionPanel());
    }

    /**
     * Creates the panel that contains the comboboxes.
     * 
     * @return The newly created JPanel.
     */
    protected JPanel createSelectionPanel() {

        final JPanel panel = super.createSelectionPanel();

        propertyComboBox = new JComboBox();

        propertySelection = new JLabel("PROPERTY_SELECTION");
        panel.add(propertySelection);

        panel.add(propertyComboBox);

        return panel;
    }

    /**
     * Displays the currently selected property.
     */
    protected void display() {
        display(getCurrentPsmFilter(), getCurrentPropertyFilter());
    }

    /**
     * Displays the properties for the given filter.
     * 
     * @param psmFilter
     *            Specifies the PSMs to display.
     * @param propertyFilter
     *            Specifies the property to display.
     */
    private void display(String psmFilter, final SortablePropertyTypeInfo propertyFilter) {

        propertySelection.setVisible(true);
        propertyComboBox.setVisible(true);

        final String oldFilter = psmFilter;

        // The list view gets an empty string for the all-PSMs option, while oldFilter keeps the
        // option as chosen for the psmLabel below.
        if (psmFilter.equals(allPsmsOption)) {
            psmFilter = "";
        }

        // If propertyFilter is null, the dereference throws before setFilter runs, so the list
        // filter stays unchanged and the selector is hidden below.
        try {
            final SimplePropertyListView simplePropertyListView = (SimplePropertyListView) getListView();
            simplePropertyListView.setFilter(psmFilter, propertyFilter.info.propertyTypeName, true);
        } catch (final Exception e) {
        }

        // lastPsmFilter holds the converted value, so it is an empty string rather than
        // allPsmsOption when all PSMs are shown.
        lastPsmFilter = psmFilter;
        lastPropertyFilter = propertyFilter;

        if (null != lastPropertyFilter) {
            lastPropertyFilter.info.psmLabel = oldFilter;
        } else {
            propertySelection.setVisible(false);
            propertyComboBox.setVisible(false);
        }
    }

    /**
     * @return A list of Strings that identifies the properties to display by
     *         default.
     */
    private List getDefaultProperties() {
        final List list = new ArrayList();
        final Iterator i = allProperties.keySet().iterator();
        while (i.hasNext()) {
            final String key = (String) i.next();
            final SortablePropertyTypeInfo sortablePropertyTypeInfo = (SortablePropertyTypeInfo) allProperties.get(key);
            for (int j = 0; j < PropertyListView.DEFAULT_PROPS.length; j++) {
                if (sortablePropertyTypeInfo.info.propertyTypeName.equals(PropertyListView.DEFAULT_PROPS[j])) {
                    // Translated labels are returned so they can be compared with the transLabel
                    // strings held by the combo box. Their order follows the map's iteration
                    // order, not DEFAULT_PROPS.
                    list.add(Translator.instance().getTranslation(buildPropertyString(sortablePropertyTypeInfo.info)));
                }
            }
        }
        return list;
    }

    /**
     * Fills the propertyTypeComboBox with values from the currently selected
     * psm.
     * 
     * @param psmName
     *            The PSM name to use.
     */
    private void fillPropertyTypeComboBox(final String psmName) {

        // The listener is detached while items are removed, added and preselected, because each
        // selection change would otherwise call actionPerformed with a half-filled combo box. It
        // is reattached at the end.
        propertyComboBox.removeActionListener(this);
        propertyComboBox.removeAllItems();
        // comboBoxContents must keep the same order as the combo items, because
        // getCurrentPropertyFilter maps the selected index straight into this list.
        comboBoxContents = new ArrayList();

        // psmName must be a key of propertyTypesByPsmName, or the iteration below fails on a null
        // map.
        final Map propertyTypes = (Map) propertyTypesByPsmName.get(psmName);

        final Iterator i = propertyTypes.keySet().iterator();
        while (i.hasNext()) {
            final String key = (String) i.next();
            final SortablePropertyTypeInfo sortablePropertyTypeInfo = (SortablePropertyTypeInfo) propertyTypes.get(key);

            // Property types with an empty label are never offered for selection.
            if (sortablePropertyTypeInfo.info.propertyTypeLabel.length() == 0) {
                continue;
            }
            comboBoxContents.add(sortablePropertyTypeInfo);
        }

        // The elements must be Comparable for this sort. The combo items are added in the sorted
        // order.
        Collections.sort(comboBoxContents);

        final Iterator i2 = comboBoxContents.iterator();
        while (i2.hasNext()) {
            final String item = ((SortablePropertyTypeInfo) i2.next()).transLabel;
            propertyComboBox.addItem(item);
        }

        Translator.instance().localizeComponent(propertyComboBox);

        /*
         * Pre-select one property, preferring the last selection and the
         * default properties.
         */
        try {
            preSelect();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        propertyComboBox.addActionListener(this);
    }

    /**
     * Selects the last selected property or a default property if available,
     * otherwise the first property.
     */
    private void preSelect() {

        boolean defaultFound = false;

        final List defaults = getDefaultProperties();

        if (null != lastPropertyFilter) {
            // The previous selection is put first so that it wins over the default properties.
            defaults.add(0, lastPropertyFilter.transLabel);
        }

        final Iterator i = defaults.iterator();
        while (i.hasNext()) {
            final String defaultProperty = (String) i.next();
            // When the item is not in the list, the selection does not move to it, so the
            // read-back check below decides whether this candidate matched.
            propertyComboBox.setSelectedItem(defaultProperty);
            final String s = (String) propertyComboBox.getSelectedItem();
            if ((s != null) && s.equals(defaultProperty)) {
                defaultFound = true;
                break;
            }
        }

        if (!defaultFound) {
            if (propertyComboBox.getItemCount() > 0) {
                /*
                 * Pre-select the first property.
                 */
                propertyComboBox.setSelectedIndex(0);
            }
        }
    }

    /**
     * @return The current property filter.
     */
    private SortablePropertyTypeInfo getCurrentPropertyFilter() {
        // With no selection, index -1 falls back to the first entry. An empty list makes get
        // throw, and the method then returns null.
        int index = propertyComboBox.getSelectedIndex();
        if (index < 0) {
            index = 0;
        }
        try {
            return (SortablePropertyTypeInfo) comboBoxContents.get(index);
        } catch (final Exception e) {
        }
        return null;
    }

    /**
     * Fills the data structures for later use.
     * 
     * @param rootNode
     *            The starting domain node.
     */
    protected void getPsms(final int rootNode) {
        getPsmsAndPropertyTypes(rootNode);
    }

    /**
     * Defines the starting domain.
     * 
     * @param rootNode
     *            The ID of the node to be the root node.
     */
    public void setRootNode(final int rootNode) {

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The PSM and property type maps must be filled before the combo box is built from them.
        getPsms(rootNode);

        fillPropertyTypeComboBox(allPsmsOption);
        ((SimplePropertyListView) getListView()).setFilter(allPsmsOption, "", false);

        getListView().setRootNode(rootNode);
        display();

        listViewTableModelListener = new ListViewTableModelListener(rootNode, true);
        getListView().getModel().addTableModelListener(listViewTableModelListener);

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Exports the list view as a table document.
     * 
     * @param format
     *            The export format.
     * @param export
     *            The target file.
     */
    public void export(final ExportFormat format, final File export) {

        try {
            final String label = ProjectCache.instance().getInfo(getListView().getRootNode()).label;
            final String topic = Translator.instance().getTranslation(label);
            final String subject = (null == lastPropertyFilter) ? "${PROPERTIES}"
                    : "${PROPERTIES}: " + buildPsmString(lastPropertyFilter) + " - "
                    + buildPropertyString(lastPropertyFilter.info);
            final String translatedSubject = Translator.instance().getTranslation(subject);

            ExportHelper.exportSimpleTableDocument(
                    Locale.getDefault(),
                    export,
                    format,
                    topic,
                    translatedSubject,
                    getListView());
        } catch (final NoSuchGuiContainerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event handler.
     * 
     * @param evt
     *            The triggered event.
     */
    public void actionPerformed(final ActionEvent evt) {
        if (evt.getSource() == psmComboBox) {

            // The table model listener is paused while the view is refiltered, and re-enabled once
            // the new filter is shown.
            listViewTableModelListener.setActive(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            psmName = getCurrentPsmFilter();
            fillPropertyTypeComboBox(psmName);
            display(getCurrentPsmFilter(), getCurrentPropertyFilter());

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            listViewTableModelListener.setActive(true);

        } else if (evt.getSource() == propertyComboBox) {

            listViewTableModelListener.setActive(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            display(lastPsmFilter, getCurrentPropertyFilter());

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            listViewTableModelListener.setActive(true);
        } else {
            // Events from any other source are passed on to the list view.
            getListView().actionPerformed(evt);
        }
    }

    /**
     * Stores the volatile settings for the currently displayed folder.
     * 
     * @param target
     *            The Map in which to put the values.
     */
    public void saveVolatileFolderSettings(final Map target) {

        super.saveVolatileFolderSettings(target);

        // The translated label is stored, which restoreVolatileFolderSettings passes back to
        // setSelectedItem.
        target.put("propertySelection", propertyComboBox.getSelectedItem());
    }

    /**
     * Restores the given volatile folder settings.
     * 
     * @param source
     *            The settings to restore.
     */
    public void restoreVolatileFolderSettings(final Map source) {

        // The property is restored before the PSM. If the PSM change triggers actionPerformed and
        // refills the property list, preSelect then prefers the restored property held in
        // lastPropertyFilter.
        final String pSelection = (String) source.get("propertySelection");
        if (pSelection != null) {
            propertyComboBox.setSelectedItem(pSelection);
        }

        final String psSelection = (String) source.get("psmSelection");
        if (psSelection != null) {
            psmComboBox.setSelectedItem(psSelection);
        }

        getListView().restoreVolatileFolderSettings(source);
    }
}
