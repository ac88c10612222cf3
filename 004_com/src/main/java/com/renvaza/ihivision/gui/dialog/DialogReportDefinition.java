/*
 * Swing panel that adds or edits one report definition, holding its name, title, report type (PDF
 * or EXCEL), layout (CHART or TABLE), chart type (BAR or LINE) and the monitored properties chosen
 * in a two-sided list editor. The caller first passes the target list and object to setData, which
 * picks add or edit mode and, in edit mode, fills the widgets through init. Changing a combo
 * selection runs an action listener that shows or hides the dependent widgets and rebuilds the
 * left-hand list through setupTable or setupChart, while the right-hand listSelected keeps the
 * user's choice. messageOK then validates the input, writes it into the report definition and, in
 * add mode, appends that object to the caller's list.
 */
package com.renvaza.ihivision.gui.dialog;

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

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Implementation for editing and adding a report definition.
 * The table is a ListEditor, see ListEditor.
 */
public class DialogReportDefinition extends IHVPanel implements DialogTableEntryEditor<ReportDefinitionInfo>{

    //The filter for the name and title textfield.
    AlphaNumericalDocument filterNotDotAllowed;
    /**
     * Constructed with true and installed on the title field; filterNotDotAllowed is constructed
     * with false and installed on the name field.
     */
    AlphaNumericalDocument filterDotAllowed;
    
    /**
     * Owner window passed to every message dialog shown by this panel.
     */
    private static Window parentWindow = null;
    /**
     * Caller's list of report definitions, set in setData; messageOK scans it for duplicate names
     * and appends to it in add mode.
     */
    private List<ReportDefinitionInfo> list;
    /**
     * Definition being edited; it is set in setData in edit mode, and in add mode messageOK
     * creates it.
     */
    private ReportDefinitionInfo obj;
    /**
     * Suppresses the "no numeric properties" error in setupChart: once that error has been shown
     * it stays true, and init holds it true while it fills the widgets, then sets it back to
     * false.
     */
    private boolean firstNotification = false;


    /**
     * Array order matches the combo indices the code tests: index 0 is PDF and index 1 is EXCEL.
     */
    private static final String[] reportType = {"PDF","EXCEL"};
    /**
     * layoutType[0] ("CHART") and layoutType[1] ("TABLE") are also the layout names stored in, and
     * compared against, the report definition.
     */
    private static final String[] layoutType = {"CHART","TABLE"};
    /**
     * Index 0 is mapped to ChartType.CT_BAR and index 1 to ChartType.CT_LINE in init and
     * messageOK.
     */
    private static final String[] chartType = {"BAR","LINE"};

    private final DefaultComboBoxModel reportTypeModel  = new DefaultComboBoxModel(reportType);
    private final DefaultComboBoxModel layoutTypeModel  = new DefaultComboBoxModel(layoutType);
    private final DefaultComboBoxModel chartTypeModel  = new DefaultComboBoxModel(chartType);

    /**
     * Supplies the monitored property cache, which every rebuild of listFull copies.
     */
    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    private List<MonitoredPropertyInfo> monitoredData;
    /**
     * Left-hand candidate list, replaced by a fresh LinkedList copy of the cache on every setup,
     * so removing entries here leaves the cache list untouched.
     */
    private List<MonitoredPropertyInfo> listFull = new LinkedList<MonitoredPropertyInfo>();
    /**
     * Right-hand selection, final and never replaced, so the user's choice survives layout and
     * type switches; setupChart may still remove entries from it.
     */
    private final List<MonitoredPropertyInfo> listSelected = new LinkedList<MonitoredPropertyInfo>();

    private final Translator tl = Translator.instance();

    /**
     * Creates new DialogReportDefinition
     */
    public DialogReportDefinition() {
    	
    	// The filters are built before initComponents, and the constructor installs them on the
    	// text fields at its end.
    	filterNotDotAllowed = new AlphaNumericalDocument(false);
        filterDotAllowed = new AlphaNumericalDocument(true);
		
        // Widgets must exist before their visibility and selection are set below.
        initComponents();
        layoutLabel.setVisible(true);
        layoutChoice.setVisible(true);
        // The combo's action listener is already attached, so moving the selection to TABLE runs
        // layoutChoiceActionPerformed, which loads the property lists through setupTable.
        layoutChoice.setSelectedIndex(1);//table
        chartTypeLabel.setVisible(false);
        chartTypeChoice.setVisible(false);
        barChartExplanationLabel.setVisible(false);

        // A new panel starts in add mode until setData finds a named report definition.
        editFlag = false;
        firstNotification = false;

        listProperties.setLeftTitle("MONITORED_PROPERTIES:");
        listProperties.setRightTitle("SELECTED_PROPERTIES:");
        
        nameField.setDocument(filterNotDotAllowed);
        titleField.setDocument(filterDotAllowed);

    }

    /**
     * Rebuilds the left list with every cached monitored property, for TABLE layouts and EXCEL
     * reports, and keeps the current selection on the right.
     */
    private void setupTable() {
        // prepare the lists
    	monitoredData = backend.getMonitoredPropertyCache();
        listFull = new LinkedList<MonitoredPropertyInfo>(monitoredData);

        // populate the GUI
        com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel tmpModelForFullList = new com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel(listFull);
        com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel tmpModelForSelectedList = new com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel(
                listSelected);
        listProperties.setup(listFull, tmpModelForFullList, listSelected,
                tmpModelForSelectedList);
        listProperties.setTableColumnsWidth(350, 350);
    }

    private void setupChart() {
    	// Same reload as setupTable, after which only numeric properties are kept, because a chart
    	// needs numeric values.
    	monitoredData = backend.getMonitoredPropertyCache();
        listFull = new LinkedList<MonitoredPropertyInfo>(monitoredData);

        //only numberproperties are allowed
        for (Iterator i = listFull.iterator(); i.hasNext(); ) {     	
            if (!((MonitoredPropertyInfo) i.next()).isNumericType()) {
                i.remove();
            }
        }
        // Filtering listSelected in place drops non-numeric choices for good; switching back to
        // TABLE does not restore them on the right.
        for (Iterator i = listSelected.iterator(); i.hasNext(); ) {
            if (!((MonitoredPropertyInfo) i.next()).isNumericType()) {
                i.remove();
            }
        }
        
        // Only when neither side has any numeric property left, for example when the cache holds
        // only text properties, the error is shown once; the flag then blocks it on later switches
        // to CHART.
        if(!firstNotification && listFull.isEmpty() && listSelected.isEmpty()) {
        	
        	firstNotification = true;
            IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("MISSING_MOITORED_NUMERIC"),
                    tl.getTranslation("MISSING_DATA_ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        
        // populate the GUI
        com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel tmpModelForFullList = new com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel(listFull);
        com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel tmpModelForSelectedList = new com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel(
                listSelected);
        listProperties.setup(listFull, tmpModelForFullList, listSelected,
                tmpModelForSelectedList);
        listProperties.setTableColumnsWidth(350, 350);
    }

    private boolean editFlag;

    /**
     * Fills the components with the data of the report definition to edit.
     */
    private void init() {
    	
    	// Selecting combo items below runs the action listeners, and the setupChart they may call
    	// must not show its error while an existing definition is being loaded.
    	firstNotification = true;
    	
        editFlag = true;

        nameField.setText(obj.getReportName());
        nameField.setEditable(false);
        titleField.setText(obj.getTitle());

        // A report type value of 0 is taken as PDF; any other value is taken as EXCEL.
        if (obj.getReportType().value() == 0) {//PDF
            reportTypeChoice.setSelectedIndex(0);
            layoutChoice.setVisible(true);

            // Any layout name other than "CHART", "TABLE" included, selects the table layout.
            if (obj.getLayoutName().equals(layoutType[0])) {//CHART
                layoutChoice.setSelectedIndex(0);

                ChartType type = obj.getChartType();
                chartTypeChoice.setVisible(true);
                // A chart type value other than 3 or 1 leaves the chart combo at its current
                // index.
                if (type.value() == 3) {//CHART_BAR = 3
                    chartTypeChoice.setSelectedIndex(0);
                } else if (type.value() == 1) {//CHART_LINE = 1
                    chartTypeChoice.setSelectedIndex(1);
                }
            } else {//TABLE
                layoutChoice.setSelectedIndex(1);
            }

        } else {//EXCEL
            // Selecting EXCEL runs reportTypeChoiceActionPerformed, which rebuilds the lists with
            // setupTable and hides the layout widgets.
            reportTypeChoice.setSelectedIndex(1);
            layoutChoice.setVisible(false);
            chartTypeChoice.setVisible(false);
        }


        // Restores the saved selection from listFull, which the combo listeners above have just
        // rebuilt, in listFull order rather than stored order. For example, ids {9, 5} with
        // listFull [5, 7, 9] select [5, 9]. Ids missing from listFull, such as non-numeric ones
        // under CHART, are dropped, and the break adds each property at most once.
        Iterator it = listFull.iterator();
        MonitoredPropertyInfo tmpInfo;
        while (it.hasNext()) {
            tmpInfo = (MonitoredPropertyInfo) it.next();
            for (long id : obj.getPropertyList()) {
                if (tmpInfo.getMonitoredPropertyID() == id) {
                    listSelected.add(tmpInfo);
                    break;
                }
            }
        }
        
        // Editing is finished, so a later switch to CHART may report missing numeric data again.
        firstNotification = false;

    }

    //---------------------------------------------------------------------
    // Create GUI
    //---------------------------------------------------------------------

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Layout grid, top to bottom: row 0 REPORT separator, 1 name, 2 title, 3 REPORT_TYPE
        // separator, 4 type, 5 layout, 6 chart type with the bar explanation, 7 DATA separator, 8
        // property list editor; labels sit in column 1 and inputs in column 2.
        buttonGroup = new javax.swing.ButtonGroup();
        fillerLeft = new javax.swing.JLabel();
        fillerRight = new javax.swing.JLabel();
        listProperties = new ListEditor<MonitoredPropertyInfo>();
        reportSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        titleField = new javax.swing.JTextField();
        typeSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        reportTypeChoice = new javax.swing.JComboBox();
        reportTypeLabel = new javax.swing.JLabel();
        layoutLabel = new javax.swing.JLabel();
        layoutChoice = new javax.swing.JComboBox();
        chartTypeLabel = new javax.swing.JLabel();
        chartTypeChoice = new javax.swing.JComboBox();
        dataSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        barChartExplanationLabel = new javax.swing.JLabel();

        
        
        setPreferredSize(new java.awt.Dimension(773, 400));
        setLayout(new java.awt.GridBagLayout());

        // The spaces give column 0 a small fixed width that acts as a left margin.
        fillerLeft.setText("     ");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 9;
        add(fillerLeft, gridBagConstraints1);

        // Placed in column 7, row 9 with all the weight, it takes up the extra space, so the form
        // stays packed at the top left when the panel grows.
        fillerRight.setText("   ");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 7;
        gridBagConstraints2.gridy = 9;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        add(fillerRight, gridBagConstraints2);

        // Spans columns 2 to 5 and stretches only horizontally, so its height stays at the 120
        // pixels set here.
        listProperties.setMinimumSize(new java.awt.Dimension(450, 120));
        listProperties.setPreferredSize(new java.awt.Dimension(600, 120));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 8;
        gridBagConstraints3.gridwidth = 4;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
        add(listProperties, gridBagConstraints3);

        reportSeparator.setText("REPORT");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        // Each separator spans all 8 grid columns so it runs across the full width.
        gridBagConstraints4.gridwidth = 8;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
        add(reportSeparator, gridBagConstraints4);

        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nameLabel.setText("NAME:");
        nameLabel.setMinimumSize(new java.awt.Dimension(139, 14));
        nameLabel.setPreferredSize(new java.awt.Dimension(139, 14));
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints5.insets = new java.awt.Insets(0, 0, 3, 0);
        add(nameLabel, gridBagConstraints5);

        nameField.setMinimumSize(new java.awt.Dimension(80, 20));
        nameField.setPreferredSize(new java.awt.Dimension(80, 20));
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints6.insets = new java.awt.Insets(0, 6, 3, 0);
        add(nameField, gridBagConstraints6);

        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        titleLabel.setText("TITLE:");
        titleLabel.setMaximumSize(new java.awt.Dimension(139, 14));
        titleLabel.setMinimumSize(new java.awt.Dimension(139, 14));
        titleLabel.setPreferredSize(new java.awt.Dimension(139, 14));
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints7.insets = new java.awt.Insets(3, 0, 3, 0);
        add(titleLabel, gridBagConstraints7);

        titleField.setMinimumSize(new java.awt.Dimension(80, 20));
        titleField.setPreferredSize(new java.awt.Dimension(80, 20));
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints8.insets = new java.awt.Insets(3, 6, 3, 0);
        add(titleField, gridBagConstraints8);

        typeSeparator.setText("REPORT_TYPE");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.gridwidth = 8;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
        add(typeSeparator, gridBagConstraints9);

        reportTypeChoice.setModel(reportTypeModel);
        reportTypeChoice.setMinimumSize(new java.awt.Dimension(100, 20));
        reportTypeChoice.setPreferredSize(new java.awt.Dimension(100, 20));
        // Listeners are attached here, so every later setSelectedIndex call, including those in
        // the constructor and in init, runs the matching handler.
        reportTypeChoice.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	reportTypeChoiceActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 4;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints10.insets = new java.awt.Insets(0, 6, 3, 0);
        add(reportTypeChoice, gridBagConstraints10);

        reportTypeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        reportTypeLabel.setText("TYPE:");
        reportTypeLabel.setMinimumSize(new java.awt.Dimension(139, 14));
        reportTypeLabel.setPreferredSize(new java.awt.Dimension(139, 14));
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 4;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints11.insets = new java.awt.Insets(0, 0, 3, 0);
        add(reportTypeLabel, gridBagConstraints11);

        layoutLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        layoutLabel.setText("LAYOUT_SELECTION:");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 5;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints12.insets = new java.awt.Insets(3, 0, 3, 0);
        add(layoutLabel, gridBagConstraints12);

        layoutChoice.setModel(layoutTypeModel);
        layoutChoice.setMinimumSize(new java.awt.Dimension(100, 20));
        layoutChoice.setPreferredSize(new java.awt.Dimension(100, 20));
        layoutChoice.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	layoutChoiceActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 2;
        gridBagConstraints13.gridy = 5;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints13.insets = new java.awt.Insets(3, 6, 3, 0);
        add(layoutChoice, gridBagConstraints13);

        chartTypeLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        chartTypeLabel.setText("CHART_TYPE:");
        chartTypeLabel.setMinimumSize(new java.awt.Dimension(139, 14));
        chartTypeLabel.setPreferredSize(new java.awt.Dimension(139, 14));
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 6;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints14.insets = new java.awt.Insets(3, 0, 0, 0);
        add(chartTypeLabel, gridBagConstraints14);

        chartTypeChoice.setModel(chartTypeModel);
        chartTypeChoice.setMinimumSize(new java.awt.Dimension(100, 20));
        chartTypeChoice.setPreferredSize(new java.awt.Dimension(100, 20));
        chartTypeChoice.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chartTypeChoiceActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 2;
        gridBagConstraints15.gridy = 6;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints15.insets = new java.awt.Insets(3, 6, 0, 0);
        add(chartTypeChoice, gridBagConstraints15);

        dataSeparator.setText("DATA");
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 7;
        gridBagConstraints16.gridwidth = 8;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.insets = new java.awt.Insets(5, 5, 5, 5);
        add(dataSeparator, gridBagConstraints16);

        // Shares row 6 with the chart combo, to its right in columns 3 to 5; the handlers show it
        // only while BAR is selected under a CHART layout.
        barChartExplanationLabel.setText("BAR_CHART_EXPLANATION");
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 3;
        gridBagConstraints17.gridy = 6;
        gridBagConstraints17.gridwidth = 3;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints17.insets = new java.awt.Insets(3, 6, 0, 5);
        add(barChartExplanationLabel, gridBagConstraints17);

    }

    /**
     * Both branches reload the full property list, because neither a newly chosen PDF (which
     * starts in TABLE) nor EXCEL limits the properties to numeric ones.
     */
    private void reportTypeChoiceActionPerformed(ActionEvent evt) {
        int selection = reportTypeChoice.getSelectedIndex();

        // The explanation belongs only to a bar chart, and neither branch here leaves a chart
        // layout visible.
        barChartExplanationLabel.setVisible(false);
        if (selection == 0) {//PDF
            setupTable();
            layoutLabel.setVisible(true);
            layoutChoice.setVisible(true);
            // Resets PDF to TABLE, which runs layoutChoiceActionPerformed and so calls setupTable
            // a second time.
            layoutChoice.setSelectedIndex(1);
            chartTypeLabel.setVisible(false);
            chartTypeChoice.setVisible(false);
        } else {//EXCEL
            setupTable();
            layoutLabel.setVisible(false);
            layoutChoice.setVisible(false);
            chartTypeLabel.setVisible(false);
            chartTypeChoice.setVisible(false);
        }

    }

    /**
     * Switches between the numeric-only list for CHART and the full list for TABLE, and shows the
     * chart widgets only for CHART.
     */
    private void layoutChoiceActionPerformed(ActionEvent evt) {
        int selection = layoutChoice.getSelectedIndex();
        barChartExplanationLabel.setVisible(false);
        if (selection == 0) {//CHART
            setupChart();
            chartTypeLabel.setVisible(true);
            chartTypeChoice.setVisible(true);
            // The explanation follows the chart combo as it stands, because that combo keeps its
            // selection while it is hidden.
            if (chartTypeChoice.getSelectedIndex() == 0) {
                barChartExplanationLabel.setVisible(true);
            } else {
                barChartExplanationLabel.setVisible(false);
            }
        } else {//TABLE
            setupTable();
            chartTypeLabel.setVisible(false);
            chartTypeChoice.setVisible(false);
        }
    }

    /**
     * Index 0 is BAR, the only chart type with an explanation label.
     */
    private void chartTypeChoiceActionPerformed(ActionEvent evt) {
        int selection = chartTypeChoice.getSelectedIndex();
        if (selection == 0) {
            barChartExplanationLabel.setVisible(true);
        } else {
            barChartExplanationLabel.setVisible(false);
        }
    }
    
    
    /**
     * Cancel button was pressed.
     * @return always true
     */
   
    public boolean messageCancel() {
        // Nothing is written back on cancel, so the caller's list and object stay as they were.
        return true;
    }

    /**
     * OK button was pressed.
     * Check if input data are valid.
     * If data are valid, set data back in list.
     * In add mode obj is created in this method and added to the list.
     * @return true if the data are valid
     */
 
    public boolean messageOK(boolean showErrors) {
        // Trimming makes a blank entry such as "   " count as empty in the check below.
        String title = titleField.getText().trim();//Title is trimmed
        String name = nameField.getText().trim();//Name is trimmed

        //At least one propertiy has to be selected
        if (listSelected.isEmpty()) {
            if (showErrors) {
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("PROPERTY_MESSAGE"),
                        tl.getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        //Name and title has to be set
        if (title == null || title.length() == 0 || name == null || name.length() == 0) {
            if (showErrors) {
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("MISSING_INPUT"),
                        tl.getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        //Name is unique. NOT in edit mode
        if (!editFlag) {//add mode
            for (Iterator i = list.iterator(); i.hasNext();) {
                ReportDefinitionInfo reportDefinition = (ReportDefinitionInfo) i.next();

                if (reportDefinition.getReportName().equals(name)) {
                    if (showErrors) {
                        IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation("EXISTING_NAME"),
                                tl.getTranslation("INPUT_ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                    return false;//cancel
                }
            }
        }

        //Data ok
        long id[] = new long[listSelected.size()];

        //Create new object. Only if not in editMode.
        if (!editFlag) {
            // In add mode the object given to setData is ignored, and a fresh one is filled and
            // appended below.
            obj = new ReportDefinitionInfo();
        }

        obj.setReportName(name);
        obj.setTitle(title);

        if (reportTypeChoice.getSelectedIndex() == 0) {//PDF
            obj.setReportType(ReportType.RT_PDF); 

            if (layoutChoice.getSelectedIndex() == 0) {//chart
                obj.setLayoutName(layoutType[0]);

                // The chart combo holds two entries, so one of the two chart types is always set
                // here.
                if (chartTypeChoice.getSelectedIndex() == 0) {//bar
                    obj.setChartType(ChartType.CT_BAR);
                } else if (chartTypeChoice.getSelectedIndex() == 1) {//line
                    obj.setChartType(ChartType.CT_LINE);
                }
            } else {//Table
                obj.setLayoutName(layoutType[1]);
                obj.setChartType(ChartType.CT_NO);
            }
        } else {//excel
            obj.setReportType(ReportType.RT_XLS);

            // EXCEL reports have no layout or chart, so they store an empty layout name and CT_NO.
            obj.setLayoutName("");
            obj.setChartType(ChartType.CT_NO);
        }
        int index = 0;
        // Property ids are stored in the order they appear in the right-hand list; id was sized to
        // listSelected beforehand, so every slot is filled.
        for (MonitoredPropertyInfo m : listSelected) {
            id[index++] = m.getMonitoredPropertyID();
        }

        obj.setPropertyList(id);

        //Set data back in list if not in edit mode.
        if (!editFlag) {
            // In edit mode nothing is added, since the setters above have already written the new
            // values into obj.
            list.add(obj);
        } else {
            for (Iterator i = list.iterator(); i.hasNext();) {
                ReportDefinitionInfo reportDefinition = (ReportDefinitionInfo) i.next();

                if (reportDefinition.keyEquals(obj)) {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * @param list list in which the obj is inserted
     * @param obj   object to edit
     * @param entryClass entry type
     * @param addType type to add
     */
    
    public void setData(List<ReportDefinitionInfo> list, ReportDefinitionInfo obj, Class<ReportDefinitionInfo> entryClass, Object addType) {
        // Must be called before messageOK, which reads list and, in edit mode, obj.
        this.list = list;

        monitoredData = backend.getMonitoredPropertyCache();
        // Initial copy of the cache for add mode; in edit mode the combo listeners run by init
        // replace it again.
        listFull = new LinkedList<MonitoredPropertyInfo>(monitoredData);

        //check edit mode
        if (obj.getReportName() == null) {
            editFlag = false;
        } else {
            this.obj = obj;
            init();
            editFlag = true;
        }

        // populate the GUI
        com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel tmpModelForFullList = new com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel(listFull);
        com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel tmpModelForSelectedList = new com.renvaza.ihivision.gui.dialog.DialogReportDefinition.PropertiesListModel(
                listSelected);
        listProperties.setup(listFull, tmpModelForFullList, listSelected,
                tmpModelForSelectedList);
        listProperties.setTableColumnsWidth(350, 350);
    }

    
    public String getHelpTag() {
        // Fixed help key returned for this panel.
        return "DialogReportDefinitionList";
    }

    /*
     * This model represents either the full properties list or the selected
     * properties list. It is readonly.
     */
    class PropertiesListModel extends AbstractTableModel {

        /**
         * Holds the list passed in, not a copy, so the row count and cells follow that list as
         * items are added or removed.
         */
        private final List<MonitoredPropertyInfo> data;

        /**
         * The parameter is a raw List, so the element type is not checked when the model is
         * created.
         */
        public PropertiesListModel(List data) {
            this.data = data;
        }

        
        public int getColumnCount() {
            return 1;
        }

        
        public int getRowCount() {
            return data.size();
        }

        
        public String getColumnName(int column) {
            return "";
        }

        
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        
        public Object getValueAt(int row, int column) {
            // Each row shows the property's display string in the table's single column, whose
            // header is empty.
            return data.get(row).getDisplayString();
        }

        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false; // read-only table
        }
    }
    /**
     * Widgets created in initComponents; the handlers, init and messageOK read and toggle the
     * combos, text fields and listProperties.
     */
    private javax.swing.JLabel barChartExplanationLabel;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JComboBox chartTypeChoice;
    private javax.swing.JLabel chartTypeLabel;
    private com.renvaza.common.components.beans.BeanSeparator dataSeparator;
    private javax.swing.JLabel fillerLeft;
    private javax.swing.JLabel fillerRight;
    private javax.swing.JComboBox layoutChoice;
    private javax.swing.JLabel layoutLabel;
    private com.renvaza.common.components.listeditor.ListEditor<MonitoredPropertyInfo> listProperties;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private com.renvaza.common.components.beans.BeanSeparator reportSeparator;
    private javax.swing.JComboBox reportTypeChoice;
    private javax.swing.JLabel reportTypeLabel;
    private javax.swing.JTextField titleField;
    private javax.swing.JLabel titleLabel;
    private com.renvaza.common.components.beans.BeanSeparator typeSeparator;
}
