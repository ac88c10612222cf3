/*
 * Swing panel for a scheduler task that saves a configuration. It shows a file name, takes a
 * destination path, offers a choice of how repeated runs treat an existing result, and holds a
 * suppress-reports flag. The owning code fills it through the setters and reads it back through
 * the getters; the panel keeps no state beyond its components. getDestinationFileName is the only
 * read that validates, asking the KernelControl from SchedulerClientBackend about the trimmed
 * path. The constructor runs initComponents first because every other method uses the components
 * it creates.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanProgramTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.logging15.LogMBeanHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.SchedulerClientBackend;
import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import static javax.swing.JOptionPane.ERROR_MESSAGE;

/**
 * The GridBag layout has six rows: 0 is the heading separator, 1 the destination path, 2 the file
 * name, 3 the multiple-execution choice, 4 the reporting separator and 5 the suppress-reports
 * check box. Column 0 holds an 80-pixel filler, column 1 the labels and column 2 the inputs.
 */
public class BeanSchedulerSaveConfigTask extends JPanel {

    private final Translator tl;
    /**
     * These are the names of the two options the combo box offers, in display order.
     * getMultipleExecutionOption maps the selected index back through this array, so index 0 gives
     * OVERWRITE and index 1 gives ADD_TIMESTAMP.
     */
    private static final String[] FILE_OPTIONS = {
        ResultFileHandlingOption.OVERWRITE.name(), 
        ResultFileHandlingOption.ADD_TIMESTAMP.name()
    };
    private BeanProgramTextField beanTextFieldDestinationFile;
    private JComboBox comboBoxMultipleExcution;
    private Box.Filler filler2;
    private JLabel labelDestinationFolder;
    private JLabel labelFileName1;
    private JLabel labelOnMultipleExecution;
    private BeanSeparator saveConfigTaskSeparator;
    private JCheckBox suppressReportingCheckBox;
    private BeanSeparator taskTypeSeparator;
    private JTextField textFieldFileName;

    public BeanSchedulerSaveConfigTask() {
        tl = Translator.instance();
        initComponents();
        // The field is display only. setFileName is the only method here that changes its text,
        // and the class has no getter for it.
        textFieldFileName.setEditable(false);
        // This replaces the enum-based model built in initComponents with one holding the option
        // name strings. From here on, setMultipleExecutionOption needs such a name, e.g.
        // "ADD_TIMESTAMP", for the selection to change.
        comboBoxMultipleExcution.setModel(
                new javax.swing.DefaultComboBoxModel<>(FILE_OPTIONS));
        // This is set before any path is entered. isValidPathSelected still passes the text
        // through StringUtilities.getUnquotedString before checking it.
        beanTextFieldDestinationFile.setQuotePathIfHasBlanks(false);
    }
    
    public void setFileChooser(FileChooser fileChooser) {
        beanTextFieldDestinationFile.setFileChooser(fileChooser);
    }

    public void setFileName(String fileName) {
        textFieldFileName.setText(fileName);
    }

    public void setDestinationFileName(String destFileName) {
        beanTextFieldDestinationFile.setText(destFileName);
    }

    /**
     * Returns the trimmed path, or null when it is empty, not absolute per the kernel, or not
     * readable. Every failure is logged at SEVERE; validateInputs only decides whether the user
     * also sees the error dialog. Example: a field holding "   " trims to "", fails the empty
     * check and yields null without any kernel call.
     */
    public String getDestinationFileName(boolean validateInputs) {
        String destinationFile = beanTextFieldDestinationFile.getText().trim();
        if (!isValidPathSelected(destinationFile)) {
            LogMBeanHelper.LOGGER.log(Level.SEVERE, "Scheduler: Invalid destination file selected: "
                    + "empty path, invalid file path or no read access");
            if (validateInputs)  {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("ERROR_DESTINATION_FILE1")
                        + System.getProperty("line.separator")
                        + tl.getTranslation("ERROR_DESTINATION_FILE2"),
                        tl.getTranslation("ERROR"), ERROR_MESSAGE);
            }
            return null;
        }
        return destinationFile;
    }
    
    /**
     * Maps the selected row through FILE_OPTIONS to the enum; for example, row 1 yields
     * ADD_TIMESTAMP. It relies on the combo box rows keeping the order of FILE_OPTIONS, which the
     * model set in the constructor provides.
     */
    public ResultFileHandlingOption getMultipleExecutionOption() {
        return ResultFileHandlingOption.valueOf(FILE_OPTIONS[comboBoxMultipleExcution.getSelectedIndex()]);
    }

    /**
     * A non-editable JComboBox only selects an item its model contains. A string that is not one
     * of the FILE_OPTIONS names leaves the current selection unchanged.
     */
    public void setMultipleExecutionOption(String multipleExecutionOption) {
        comboBoxMultipleExcution.setSelectedItem(multipleExecutionOption);
    }
    
    public void setSuppressReports(boolean suppressReports) {
        suppressReportingCheckBox.setSelected(suppressReports);
    }

    public boolean isSuppressReportsSelected() {
        return suppressReportingCheckBox.isSelected();
    }
    
    /**
     * Switches the four input components together; the labels and separators keep their state.
     */
    public void enableAllComponents(boolean enable){
        comboBoxMultipleExcution.setEnabled(enable);
        beanTextFieldDestinationFile.setEnabled(enable);
        suppressReportingCheckBox.setEnabled(enable);
        textFieldFileName.setEnabled(enable);
    }

    /**
     * The checks run in order and stop at the first failure. An empty string returns false without
     * contacting the kernel. Otherwise the unquoted path must be absolute according to
     * kernelControl.getFile, and then readable according to checkFileReadAccess.
     */
    private boolean isValidPathSelected(String path) {
        if (path.isEmpty()) {
            return false;
        }
        path = StringUtilities.getUnquotedString(path);
        KernelControl kernelControl = SchedulerClientBackend.instance().getKernelControl();
        if(!kernelControl.getFile(path).isAbsolute) {
            return false;
        }               
        return kernelControl.checkFileReadAccess(path);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        saveConfigTaskSeparator = new BeanSeparator();
        labelDestinationFolder = new JLabel();
        labelOnMultipleExecution = new JLabel();
        comboBoxMultipleExcution = new JComboBox<>();
        beanTextFieldDestinationFile = new BeanProgramTextField();
        textFieldFileName = new JTextField();
        labelFileName1 = new JLabel();
        // The filler has a minimum and preferred width of 80 and a maximum of 85. Its 80-pixel
        // width matches the left inset of the check box in row 5, so the check box lines up with
        // the labels in column 1.
        filler2 = new Box.Filler(new Dimension(80, 0), new Dimension(80, 0), new Dimension(85, 32767));
        taskTypeSeparator = new BeanSeparator();
        suppressReportingCheckBox = new JCheckBox();

        setMinimumSize(new Dimension(800, 610));
        setName("");
        setPreferredSize(new Dimension(600, 150));
        setLayout(new GridBagLayout());

        saveConfigTaskSeparator.setPreferredSize(new Dimension(140, 16));
        saveConfigTaskSeparator.setText("SAVE_CONFIG");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        add(saveConfigTaskSeparator, gridBagConstraints);

        labelDestinationFolder.setText("DESTINATION_FOLDER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelDestinationFolder, gridBagConstraints);

        labelOnMultipleExecution.setText("ON_MULTIPLE_EXECUTION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelOnMultipleExecution, gridBagConstraints);

        // This model is short-lived: the constructor replaces it with the FILE_OPTIONS name
        // strings as soon as initComponents returns.
        comboBoxMultipleExcution.setModel(new DefaultComboBoxModel(ResultFileHandlingOption.values()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(comboBoxMultipleExcution, gridBagConstraints);

        beanTextFieldDestinationFile.setPreferredSize(new Dimension(400, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(beanTextFieldDestinationFile, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(textFieldFileName, gridBagConstraints);

        labelFileName1.setText("FILE_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelFileName1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(filler2, gridBagConstraints);

        taskTypeSeparator.setText("REPORTING");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        add(taskTypeSeparator, gridBagConstraints);

        // The check box starts selected, so reports count as suppressed until setSuppressReports
        // says otherwise.
        suppressReportingCheckBox.setSelected(true);
        suppressReportingCheckBox.setText("REPORT_SUPPRESS");
        suppressReportingCheckBox.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 80-pixel left inset equals the filler width in column 0, which indents the check box
        // to the label column.
        gridBagConstraints.insets = new Insets(0, 80, 10, 0);
        add(suppressReportingCheckBox, gridBagConstraints);
    }

}
