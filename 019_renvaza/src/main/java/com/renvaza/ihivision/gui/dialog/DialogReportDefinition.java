package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.listeditor.ListEditor;
import com.renvaza.common.components.textEditor.AlphaNumericalDocument;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ReportType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * 
 * Dialog for configuring reports.
 * 
 * 
 */
@SuppressWarnings({"PMD.GodClass", "PMD.UnnecessaryFullyQualifiedName", "PMD.TooManyMethods", "PMD.UnusedPrivateField"
})
public class DialogReportDefinition extends IHVPanel implements DialogTableEntryEditor<ReportDefinitionInfo> {

    private static Window parentWindow;

    AlphaNumericalDocument filterNotDotAllowed = new AlphaNumericalDocument(false);
    AlphaNumericalDocument filterDotAllowed = new AlphaNumericalDocument(true);

    /** safes original report info so that destination list can be updated when messageOK is called */
    private ReportDefinitionInfo obj;
    /** original report list so that destination list can be updated when messageOK is called */
    private List<ReportDefinitionInfo> list;

    // Suppresses the missing-numeric-properties dialog. It is true while init selects values
    // programmatically and after the dialog has been shown once.
    private boolean firstNotification = false;

    /** report types available */
    private static final String[] reportType = new String[] {"PDF", "EXCEL"};

    /** PDF layout types available */
    private static final String[] layoutType = new String[] {"CHART", "TABLE"};

    /** chart types available */
    private static final String[] chartType = new String[] {"BAR", "LINE"};

    private final DefaultComboBoxModel reportTypeModel;

    private final DefaultComboBoxModel layoutTypeModel;

    private final DefaultComboBoxModel chartTypeModel;

    /** backend */
    private final ReportingClientBackend backend = ReportingClientBackend.instance();

    /** monitored data */
    private List<MonitoredPropertyInfo> monitoredData;

    /** List of monitored properties to add to the selected list. */
    private List<MonitoredPropertyInfo> listFull = new LinkedList<MonitoredPropertyInfo>();

    /** List of monitored properties selected. */
    private final List<MonitoredPropertyInfo> listSelected = new LinkedList<MonitoredPropertyInfo>();

    /** Translation functionality **/
    private final Translator tl = Translator.instance();

    /** Indicates whether we are editing an object entry from the table. */
    private boolean editFlag;
    private JLabel barChartExplanationLabel;
    private ButtonGroup buttonGroup;
    private JComboBox chartTypeChoice;
    private JLabel chartTypeLabel;
    private BeanSeparator dataSeparator;
    private JLabel fillerLeft;
    private JLabel fillerRight;
    private JComboBox layoutChoice;
    private JLabel layoutLabel;
    private ListEditor<MonitoredPropertyInfo> listProperties;

    private JTextField nameField;
    private JLabel nameLabel;
    private BeanSeparator reportSeparator;
    private JComboBox reportTypeChoice;
    private JLabel reportTypeLabel;

    private JTextField titleField;
    private JLabel titleLabel;
    private BeanSeparator typeSeparator;

    /**
     * Creates the dialog panel with PDF table layout preselected.
     */
    public DialogReportDefinition() {
        reportTypeModel = new DefaultComboBoxModel(reportType);
        layoutTypeModel = new DefaultComboBoxModel(layoutType);
        chartTypeModel = new DefaultComboBoxModel(chartType);
        initComponents();
        // initially show only PDF properties
        layoutLabel.setVisible(true);
        layoutChoice.setVisible(true);
        // The combo model starts on the first entry, which is chart. Selecting the table entry
        // fires layoutChoiceActionPerformed, so the list editor is already filled from the backend
        // cache while the dialog is being constructed.
        layoutChoice.setSelectedIndex(1); // table
        chartTypeLabel.setVisible(false);
        chartTypeChoice.setVisible(false);
        barChartExplanationLabel.setVisible(false);
        // edit flag
        editFlag = false;
        firstNotification = false;
        // properties lists
        listProperties.setLeftTitle("MONITORED_PROPERTIES:");
        listProperties.setRightTitle("SELECTED_PROPERTIES:");

        // FilterDotNotAllowed for Name field and no filterDotForbidden for Title field
        nameField.setDocument(filterNotDotAllowed);
        titleField.setDocument(filterDotAllowed);
    }

    /**
     * Fills listFull with all monitored properties ready to be selected and sets up the list editor.
     **/
    private void setupTable() {

        monitoredData = backend.getMonitoredPropertyCache();
        listFull = new LinkedList<MonitoredPropertyInfo>(monitoredData);
        final PropertiesListModel fullModel = new PropertiesListModel(listFull);
        final PropertiesListModel selectedModel = new PropertiesListModel(listSelected);

        listProperties.setup(listFull, fullModel, listSelected, selectedModel);
        listProperties.setTableColumnsWidth(350, 350);
    }

    /**
     * Fills listFull with the numeric monitored properties ready to be selected, removes non-numeric properties
     * from listSelected and sets up the list editor.
     **/
    private void setupChart() {

        monitoredData = backend.getMonitoredPropertyCache();
        listFull = new LinkedList<MonitoredPropertyInfo>(monitoredData);

        // examine for numeric properties only: remove non-numeric properties from both lists
        Iterator it = listFull.iterator();
        while (it.hasNext()) {
            MonitoredPropertyInfo aux = (MonitoredPropertyInfo) it.next();
            if (!aux.isNumericType()) {
                it.remove();
            }
        }
        // Non-numeric selections are removed from listSelected itself. Switching back to the table
        // layout does not restore them, so the user has to select them again.
        it = listSelected.iterator();
        while (it.hasNext()) {
            MonitoredPropertyInfo aux = (MonitoredPropertyInfo) it.next();
            if (!aux.isNumericType()) {
                it.remove();
            }
        }

        // chart properties require some numeric selected properties for a chart, so show message only if there are
        // absolutely no numerical properties, both in the monitored list and in the numeric list, once when entering
        // the dialog
        if (!firstNotification && listFull.isEmpty() && listSelected.isEmpty()) {
            firstNotification = true;
            IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("MISSING_MOITORED_NUMERIC"),
                    tl.getTranslation("MISSING_DATA_ERROR"), JOptionPane.ERROR_MESSAGE);
        }

        // fill the lists
        final PropertiesListModel fullModel = new PropertiesListModel(listFull);
        final PropertiesListModel selectedModel = new PropertiesListModel(listSelected);

        listProperties.setup(listFull, fullModel, listSelected, selectedModel);
        listProperties.setTableColumnsWidth(350, 350);
    }

    /**
     * initialize dialog window with object data, so that the selected properties list can be filled
     * 
     */
    private void init() {

        // JComboBox fires an action event on every setSelectedIndex call, so each selection below
        // runs the matching listener right away. The listeners rebuild listFull through setupTable
        // or setupChart, and this flag keeps setupChart from showing its dialog here.
        firstNotification = true; // chart information should not be provided in the beginning, because otherwise
        // message comes 2x
        editFlag = true;

        // name and title
        nameField.setText(obj.getReportName());
        nameField.setEditable(false);
        titleField.setText(obj.getTitle());

        // PDF
        ReportType rep = obj.getReportType();
        // Only value 0 is shown as PDF. Any other report type value is shown as EXCEL.
        if (rep.value() == 0) { // PDF
            reportTypeChoice.setSelectedIndex(0);
            layoutChoice.setVisible(true);
            String layoutName = obj.getLayoutName();
            // Any layout name other than the chart entry, including an empty one, is shown as the
            // table layout. For PDF the layout name must not be null. messageOK always writes a
            // non-null name.
            if (layoutName.equals(layoutType[0])) { // chart
                layoutChoice.setSelectedIndex(0); // chart
                // chart type?
                ChartType crt = obj.getChartType();
                chartTypeChoice.setVisible(true);
                // This is the reverse of the mapping in messageOK, where index 0 is written as
                // CT_BAR and index 1 as CT_LINE. A chart type with any other value leaves the
                // combo at its current selection.
                if (crt.value() == 3) { // bar
                    chartTypeChoice.setSelectedIndex(0);
                } else if (crt.value() == 1) { // line
                    chartTypeChoice.setSelectedIndex(1);
                }
            } else {
                layoutChoice.setSelectedIndex(1); // table
            }
        } else { // EXCEL
            reportTypeChoice.setSelectedIndex(1);
            layoutChoice.setVisible(false);
            chartTypeChoice.setVisible(false);
        }

        // selected properties list
        // read all properties from obj's propertyList (which has all monitoredPropertyIDs) and add them to listSelected
        for (MonitoredPropertyInfo aux : listFull) { // listFull set by setData and the type selection
            for (long monitoredPropertyID : obj.getPropertyList()) {
                if (aux.getMonitoredPropertyID() == monitoredPropertyID) {
                    listSelected.add(aux);
                    // add each property only once
                    break;
                }
            }// for
        } // for
        // Re-enables the missing-numeric warning for later manual switches to the chart layout.
        firstNotification = false;
    }

    /**
     * 
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always
     * regenerated by the Form Editor.
     * 
     */
    @SuppressWarnings("all")
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        fillerLeft = new JLabel();
        fillerRight = new JLabel();
        listProperties = new ListEditor();
        reportSeparator = new BeanSeparator();
        nameLabel = new JLabel();
        nameField = new JTextField();
        titleLabel = new JLabel();
        titleField = new JTextField();
        typeSeparator = new BeanSeparator();
        reportTypeChoice = new JComboBox();
        reportTypeLabel = new JLabel();
        layoutLabel = new JLabel();
        layoutChoice = new JComboBox();
        chartTypeLabel = new JLabel();
        chartTypeChoice = new JComboBox();
        dataSeparator = new BeanSeparator();
        barChartExplanationLabel = new JLabel();

        setPreferredSize(new Dimension(773, 400));
        setLayout(new GridBagLayout());

        fillerLeft.setText("     ");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        add(fillerLeft, gridBagConstraints);

        fillerRight.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fillerRight, gridBagConstraints);

        listProperties.setMinimumSize(new Dimension(450, 120));
        listProperties.setPreferredSize(new Dimension(600, 120));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(listProperties, gridBagConstraints);

        reportSeparator.setText("REPORT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(reportSeparator, gridBagConstraints);

        nameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        nameLabel.setText("NAME:");
        nameLabel.setMinimumSize(new Dimension(139, 14));
        nameLabel.setPreferredSize(new Dimension(139, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(nameLabel, gridBagConstraints);

        nameField.setMinimumSize(new Dimension(80, 20));
        nameField.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 6, 3, 0);
        add(nameField, gridBagConstraints);

        titleLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        titleLabel.setText("TITLE:");
        titleLabel.setMaximumSize(new Dimension(139, 14));
        titleLabel.setMinimumSize(new Dimension(139, 14));
        titleLabel.setPreferredSize(new Dimension(139, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        add(titleLabel, gridBagConstraints);

        titleField.setMinimumSize(new Dimension(80, 20));
        titleField.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 6, 3, 0);
        add(titleField, gridBagConstraints);

        typeSeparator.setText("REPORT_TYPE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(typeSeparator, gridBagConstraints);

        reportTypeChoice.setModel(reportTypeModel);
        reportTypeChoice.setMinimumSize(new Dimension(100, 20));
        reportTypeChoice.setPreferredSize(new Dimension(100, 20));
        reportTypeChoice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                reportTypeChoiceActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 6, 3, 0);
        add(reportTypeChoice, gridBagConstraints);

        reportTypeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        reportTypeLabel.setText("TYPE:");
        reportTypeLabel.setMinimumSize(new Dimension(139, 14));
        reportTypeLabel.setPreferredSize(new Dimension(139, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(reportTypeLabel, gridBagConstraints);

        layoutLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        layoutLabel.setText("LAYOUT_SELECTION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        add(layoutLabel, gridBagConstraints);

        layoutChoice.setModel(layoutTypeModel);
        layoutChoice.setMinimumSize(new Dimension(100, 20));
        layoutChoice.setPreferredSize(new Dimension(100, 20));
        layoutChoice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                layoutChoiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 6, 3, 0);
        add(layoutChoice, gridBagConstraints);

        chartTypeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        chartTypeLabel.setText("CHART_TYPE:");
        chartTypeLabel.setMinimumSize(new Dimension(139, 14));
        chartTypeLabel.setPreferredSize(new Dimension(139, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        add(chartTypeLabel, gridBagConstraints);

        chartTypeChoice.setModel(chartTypeModel);
        chartTypeChoice.setMinimumSize(new Dimension(100, 20));
        chartTypeChoice.setPreferredSize(new Dimension(100, 20));
        chartTypeChoice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                chartTypeChoiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 6, 0, 0);
        add(chartTypeChoice, gridBagConstraints);

        dataSeparator.setText("DATA");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(dataSeparator, gridBagConstraints);

        barChartExplanationLabel.setText("BAR_CHART_EXPLANATION");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 6, 0, 5);
        add(barChartExplanationLabel, gridBagConstraints);
    }

    private void reportTypeChoiceActionPerformed(final ActionEvent evt) {
        int index = reportTypeChoice.getSelectedIndex();
        barChartExplanationLabel.setVisible(false);
        if (index == 0) { // PDF
            // Every report type change falls back to the table layout with the full property list.
            // Selecting the table entry below fires the layout listener, which runs setupTable
            // again.
            setupTable(); // always start with table
            layoutLabel.setVisible(true);
            layoutChoice.setVisible(true);
            layoutChoice.setSelectedIndex(1); // table
            chartTypeLabel.setVisible(false);
            chartTypeChoice.setVisible(false);
        } else { // EXCEL
            setupTable();
            layoutLabel.setVisible(false);
            layoutChoice.setVisible(false);
            chartTypeLabel.setVisible(false);
            chartTypeChoice.setVisible(false);
        }
    }

    private void layoutChoiceActionPerformed(final ActionEvent evt) {
        int index = layoutChoice.getSelectedIndex();
        barChartExplanationLabel.setVisible(false);
        if (index == 0) { // chart
            setupChart();
            chartTypeLabel.setVisible(true);
            chartTypeChoice.setVisible(true);
            // The explanation is visible only for the chart layout with the bar entry (index 0)
            // selected. Both listeners hide it first, so it never stays visible after leaving the
            // chart layout.
            barChartExplanationLabel.setVisible(chartTypeChoice.getSelectedIndex() == 0);
        } else { // table
            setupTable();
            chartTypeLabel.setVisible(false);
            chartTypeChoice.setVisible(false);
        }
    }

    private void chartTypeChoiceActionPerformed(final ActionEvent evt) {
        barChartExplanationLabel.setVisible(chartTypeChoice.getSelectedIndex() == 0);

    }

	public boolean messageCancel() {
        // nothing to do -  true because the dialogPanel needs a boolean to close dialog window
        return true;
    }

    @Override
	public boolean messageOK(final boolean showError) {

        // show error messages only if necessary

        // validation
        String title = titleField.getText().trim();
        String name = nameField.getText().trim();

        // validation of forbidden characters (already filtered in documents)

        if (listSelected.isEmpty()) {
            if (showError) {
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("PROPERTY_MESSAGE"), tl
                        .getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else if ((title == null) || (title.length() == 0) || (name == null) || (name.length() == 0)) {
            if (showError) {
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("MISSING_INPUT"), tl
                        .getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else { // input okay, data (first check name)
            // if name is not modifiable (in edit mode), then name does not have to be checked
            if (!editFlag) {
                // check that name doesn't exist already
                for (ReportDefinitionInfo aux : list) {
                    if (aux.getReportName().equals(name)) {
                        if (showError) {
                            IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("EXISTING_NAME"), tl
                                    .getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                }
            }

            // okay, set values for a new object to be added - object obj is the input object if available
            long[] propertiesList = new long[listSelected.size()];

            if (!editFlag) {
                // In edit mode obj is the instance passed to setData. It is modified in place, so
                // the entry in the caller's list changes without being added again.
                obj = new ReportDefinitionInfo(); // create an empty object in which monitoredPropertyIDs will be set
            }

            obj.setReportName(name);
            obj.setTitle(title);

            if (reportTypeChoice.getSelectedIndex() == 0) { // PDF
                obj.setReportType(ReportType.RT_PDF);
                if (layoutChoice.getSelectedIndex() == 0) { // chart
                    obj.setLayoutName(layoutType[0]);
                    if (chartTypeChoice.getSelectedIndex() == 0) { // bar
                        obj.setChartType(ChartType.CT_BAR);
                    } else if (chartTypeChoice.getSelectedIndex() == 1) { // line
                        obj.setChartType(ChartType.CT_LINE);
                    }
                } else { // table
                    obj.setLayoutName(layoutType[1]); // table
                    obj.setChartType(ChartType.CT_NO); // no chart, nevertheless layout and chart type have to be set
                }
            } else { // EXCEL
                obj.setReportType(ReportType.RT_XLS);
                obj.setLayoutName(""); // no table or chart, nevertheless this needs to be set in case editing later
                obj.setChartType(ChartType.CT_NO);
            }

            // set property IDs in obj
            Iterator it = listSelected.iterator();
            int index = 0;
            while (it.hasNext()) { // numbers of properties used by a rule
                propertiesList[index++] = ((MonitoredPropertyInfo) it.next()).getMonitoredPropertyID();
            } // while
            obj.setPropertyList(propertiesList);

            if (editFlag) {
                // the edited object is already contained in the list
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    ReportDefinitionInfo aux = (ReportDefinitionInfo) iterator.next();
                    if (aux.keyEquals(obj)) {
                        break;
                    }
                }
            } else { // adding a new one
                // The caller's list is modified directly. Adding happens only after every
                // validation has passed.
                list.add(obj);
            }
            return true;

        } // data okay
    }

    @Override
	public void setData(final List<ReportDefinitionInfo> objectList, final ReportDefinitionInfo objectToEdit,
            final Class<ReportDefinitionInfo> objectClass, final Object caller) {
        // The reference is kept so that messageOK can check names against the caller's entries and
        // append new ones to that same list.
        list = objectList;

        // fill monitored properties
        monitoredData = backend.getMonitoredPropertyCache();

        listFull = new LinkedList<MonitoredPropertyInfo>(monitoredData);

        /*
         * if an object has been passed, then init the dialog with the values of the object to edit
         * (here report name, title, report type etc)
         * if no object has been passed, then lists have to be filled only with data in "fullList"
         * and all the entry and editable lists should be EMPTY LISTS
         */
        if (objectToEdit.getReportName() == null) {
            editFlag = false;
        } else {
            obj = objectToEdit;
            // init sets editFlag itself before it selects any combo entry, because the listeners
            // it triggers already run in edit mode.
            init(); // fills the fields and the selected properties from the object
            editFlag = true;
        }

        // Sets up the list editor again so that it shows the selection init has just built. The
        // listeners fired inside init ran before listSelected was filled.
        final PropertiesListModel fullModel = new PropertiesListModel(listFull);
        final PropertiesListModel selectedModel = new PropertiesListModel(listSelected);
        listProperties.setup(listFull, fullModel, listSelected, selectedModel);
        listProperties.setTableColumnsWidth(350, 350);

    }

    @Override
	public String getHelpTag() {
        return ("DialogReportDefinitionList");
    }

    /**
     * Model for the properties lists.
     * 
     */
    class PropertiesListModel extends AbstractTableModel {

        /** List to show. */
        private final List<MonitoredPropertyInfo> data;

        /**
         * Constructor.
         * 
         * @param data List to show.
         */

        public PropertiesListModel(final List data) {
            // The list is kept by reference, not copied. Row count and cell values always reflect
            // the current content of listFull or listSelected, and a refresh is enough to show
            // changes made by the list editor.
            this.data = data;
        }

        /**
         * One data column.
         * 
         * @return 1
         */
        public int getColumnCount() {
            return 1;
        }

        /**
         * One row for each list entry.
         * 
         * @return List size.
         */
        public int getRowCount() {
            return data.size();
        }

        /**
         * No column names.
         * 
         * @param col <i>ignored</i>
         * @return Empty string.
         */

        public String getColumnName(final int col) {
            return "";
        }

        /**
         * Cell contents as string.
         * 
         * @param col <i>ignored</i>
         */

        public Class getColumnClass(final int col) {
            return String.class;
        }

        /**
         * Cell contents - the display string of the property.
         */

        public Object getValueAt(final int row, final int col) {
            // There is a single column, so col is ignored. The row must be within the current size
            // of the shared list.
            return data.get(row).getDisplayString();
        }

        /**
         * Cells are not editable.
         * 
         * @param row Cell row.
         * @param col Cell column.
         * @return <tt>false</tt>
         */

        public boolean isCellEditable(final int row, final int col) {
            return false;
        }
    }
}
