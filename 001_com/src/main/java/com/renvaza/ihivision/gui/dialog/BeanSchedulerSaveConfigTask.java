/*
 * Builds the scheduler panel for a save-configuration task. The panel holds a destination path
 * field, a read-only file-name field, a combo that chooses how repeated runs treat an existing
 * result file, and a report-suppression checkbox. Callers load stored values through the setters
 * and read them back through the getters. getDestinationFileName validates the path through the
 * KernelControl obtained from SchedulerClientBackend and returns null on failure, optionally after
 * an error dialog. The constructor must call initComponents first, because it then replaces the
 * combo model and adjusts widgets that method creates.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BeanSchedulerSaveConfigTask extends JPanel {

    /**
     * Translator used only to build the error dialog texts in getDestinationFileName.
     */
    private final Translator    tl = Translator.instance();

    /** The file options. */
    private static final String[]          FILE_OPTIONS = { ResultFileHandlingOption.OVERWRITE.name(), ResultFileHandlingOption.ADD_TIMESTAMP.name() };

    /**
     * Destination path input; its text is what getDestinationFileName trims and validates.
     */
    private BeanProgramTextField beanTextFieldDestinationFile;
    private JComboBox              comboBoxMultipleExcution;
    private Box.Filler             filler2;
    private JLabel                 labelDestinationFolder;
    private JLabel                 labelFileName1;
    private JLabel                 labelOnMultipleExecution;
    private BeanSeparator          saveConfigTaskSeparator;
    private JCheckBox              suppressReportingCheckBox;
    private BeanSeparator          taskTypeSeparator;
    private JTextField             textFieldFileName;

    public BeanSchedulerSaveConfigTask() {
        initComponents();
        // The file name is only displayed here; it comes in through setFileName and cannot be
        // typed by the user.
        textFieldFileName.setEditable(false);
        // Replaces the enum-valued model set in initComponents with the name strings of
        // FILE_OPTIONS, so the combo offers OVERWRITE then ADD_TIMESTAMP.
        // getMultipleExecutionOption relies on this order, and setMultipleExecutionOption relies
        // on the entries being plain name strings.
        comboBoxMultipleExcution.setModel(new DefaultComboBoxModel<String>(FILE_OPTIONS));
        // Turns off quoting of paths with blanks, so the field text stays as typed;
        // isValidPathSelected still unquotes whatever the user enters before checking it.
        beanTextFieldDestinationFile.setQuotePathIfHasBlanks(false);
    }

    /**
     * Sets the file chooser that is used when browsing for the destination
     * file.
     * 
     * @param fileChooser
     *            the file chooser
     */
    public void setFileChooser(final FileChooser fileChooser) {
        beanTextFieldDestinationFile.setFileChooser(fileChooser);
    }

    public void setFileName(final String name){
        textFieldFileName.setText(name);
    }

    public void setDestinationFileName(final String name){
        beanTextFieldDestinationFile.setText(name);
    }

    /**
     * Returns the trimmed destination text, or null when it is empty, not absolute or not readable
     * according to the kernel; callers must treat null as a rejection. With showError true a modal
     * error dialog also appears, so pass false for silent checks. Unquoting happens only inside
     * the check, so the returned string keeps any quotes the user typed.
     */
    public String getDestinationFileName(final boolean showError){
        final String destinationFileString = beanTextFieldDestinationFile.getText().trim();
        if(!isValidPathSelected(destinationFileString)){
            LogMBeanHelper.LOGGER.log(Level.SEVERE,"Scheduler: Invalid destination file selected: empty path, invalid file path or no read access");
            if (showError){
                    // The message joins two translated lines with the platform line separator.
                    IHVOptionPane.showMessageDialog(this,
                                                    tl.getTranslation("ERROR_DESTINATION_FILE1")+System.getProperty("line.separator")+tl.getTranslation("ERROR_DESTINATION_FILE2"),
                                                    tl.getTranslation("ERROR"),
                                                    JOptionPane.ERROR_MESSAGE);
            }
            return null;
        } else {
            return destinationFileString;
        }
    }

    /**
     * Maps the selected index back through FILE_OPTIONS to the enum constant, e.g. index 1 gives
     * FILE_OPTIONS[1] = "ADD_TIMESTAMP" and then ResultFileHandlingOption.ADD_TIMESTAMP. This
     * holds only while the combo model is the FILE_OPTIONS array installed by the constructor.
     */
    public ResultFileHandlingOption getMultipleExecutionOption(){
        final String option = FILE_OPTIONS[comboBoxMultipleExcution.getSelectedIndex()];
        return ResultFileHandlingOption.valueOf(option);
    }

    /**
     * Selects the entry equal to the given name, such as "OVERWRITE"; because the combo is not
     * editable, a string that matches no entry leaves the selection unchanged.
     */
    public void setMultipleExecutionOption(final String option){
        comboBoxMultipleExcution.setSelectedItem(option);
    }

    public void setSuppressReports(final boolean value) {
        suppressReportingCheckBox.setSelected(value);
    }

    public boolean isSuppressReportsSelected(){
        return suppressReportingCheckBox.isSelected();
    }

    /**
     * Toggles only the four input controls; labels and separators are left as they are.
     */
    public void enableAllComponents(final boolean enabled){
        comboBoxMultipleExcution.setEnabled(enabled);
        beanTextFieldDestinationFile.setEnabled(enabled);
        suppressReportingCheckBox.setEnabled(enabled);
        textFieldFileName.setEnabled(enabled);
    }

    /**
     * Checks a path in three steps and stops at the first failure. It rejects empty text, then
     * unquotes the text with StringUtilities and asks the KernelControl whether that path is
     * absolute, then asks it whether the path is readable. Both answers come from KernelControl,
     * not from java.io.File.
     */
    private boolean isValidPathSelected(String executableString) {
        if (executableString.isEmpty()) {
            return false;
        }
        executableString = StringUtilities.getUnquotedString(executableString);
        final KernelControl kernelControl = SchedulerClientBackend.instance().getKernelControl();
        if(!kernelControl.getFile(executableString).isAbsolute) {
            return false;
        }
        return kernelControl.checkFileReadAccess(executableString);
    }

    /**
     * Uses a three-column GridBagLayout: column 0 holds a filler that indents the form, column 1
     * the labels, column 2 the inputs. Rows run from the title separator (0) through destination
     * (1), file name (2), multiple-execution choice (3) and reporting separator (4) to the
     * checkbox (5).
     */
    private void initComponents() {

        saveConfigTaskSeparator = new BeanSeparator();
        labelDestinationFolder = new JLabel();
        labelOnMultipleExecution = new JLabel();
        comboBoxMultipleExcution = new JComboBox<String>();
        beanTextFieldDestinationFile = new BeanProgramTextField();
        textFieldFileName = new JTextField();
        labelFileName1 = new JLabel();
        // The filler is 80 to 85 pixels wide; the checkbox's left inset of 80 lines it up with
        // this indent.
        filler2 = new Box.Filler(new Dimension(80, 0), new Dimension(80, 0), new Dimension(85, 32767));
        taskTypeSeparator = new BeanSeparator();
        suppressReportingCheckBox = new JCheckBox();

        setMinimumSize(new Dimension(800, 610));
        setName("");
        setPreferredSize(new Dimension(600, 150));
        setLayout(new GridBagLayout());

        saveConfigTaskSeparator.setPreferredSize(new Dimension(140, 16));
        saveConfigTaskSeparator.setText("SAVE_CONFIG");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(10, 10, 10, 0);
        add(saveConfigTaskSeparator, gridBagConstraints2);

        labelDestinationFolder.setText("DESTINATION_FOLDER:");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(labelDestinationFolder, gridBagConstraints2);

        labelOnMultipleExecution.setText("ON_MULTIPLE_EXECUTION:");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(labelOnMultipleExecution, gridBagConstraints2);

        // Temporary model; the constructor replaces it with FILE_OPTIONS right after this method
        // returns.
        comboBoxMultipleExcution.setModel(new DefaultComboBoxModel<>(ResultFileHandlingOption.values()));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 10);
        add(comboBoxMultipleExcution, gridBagConstraints2);



        beanTextFieldDestinationFile.setPreferredSize(new Dimension(400, 23));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 10);
        add(beanTextFieldDestinationFile, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 10);
        add(textFieldFileName, gridBagConstraints2);

        labelFileName1.setText("FILE_NAME:");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(labelFileName1, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        add(filler2, gridBagConstraints2);

        taskTypeSeparator.setText("REPORTING");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(10, 10, 10, 0);
        add(taskTypeSeparator, gridBagConstraints2);

        // Reports start out suppressed until setSuppressReports changes the checkbox.
        suppressReportingCheckBox.setSelected(true);
        suppressReportingCheckBox.setText("REPORT_SUPPRESS");
        suppressReportingCheckBox.setToolTipText("");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 5;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 80, 10, 0);
        add(suppressReportingCheckBox, gridBagConstraints2);
    }

}
