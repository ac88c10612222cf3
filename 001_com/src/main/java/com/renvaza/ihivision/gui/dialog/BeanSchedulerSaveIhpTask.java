/*
 * Builds the scheduler panel for a save-IHP task. In it the user picks a destination folder, types
 * a file name, chooses how repeated runs handle an existing result file, and decides whether
 * reporting is suppressed. Setters push stored values into the widgets. getFileName and
 * getDestinationFolderName validate on read and return null on rejection, logging it and
 * optionally showing an error dialog, while the other getters return widget state directly. The
 * constructor relies on initComponents having created every widget before it swaps the combo model
 * and sets field modes.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BeanSchedulerSaveIhpTask extends JPanel {

    /**
     * Translator used to build the error dialog texts in both validating getters.
     */
    private final Translator    tl = Translator.instance();

    /** The file options. */
    private static final String[]          fileOptions = { ResultFileHandlingOption.OVERWRITE.name(), ResultFileHandlingOption.ADD_TIMESTAMP.name() };

    /**
     * Destination folder input; getDestinationFolderName trims and validates its text.
     */
    private BeanProgramTextField   beanTextFieldDestinationFolder;
    private JComboBox              comboBoxMultipleExcution;
    private Box.Filler             filler;
    private JLabel                 labelDestinationFolder;
    private JLabel                 labelFileName;
    private JLabel                 labelOnMultipleExecution;
    private BeanSeparator          saveIhpTaskSeparator;
    private JCheckBox              suppressReportingCheckBox;
    private BeanSeparator          taskTypeSeparator;
    /**
     * Editable file name input; its content is checked only when getFileName is called.
     */
    private JTextField             textFieldFileName;

    /**
     * Instantiates a new save IHP task panel.
     */
    public BeanSchedulerSaveIhpTask() {
        initComponents();
        // The name here is user input, so the field stays editable, and getFileName guards what
        // the user types.
        textFieldFileName.setEditable(true);
        // Replaces the enum-valued model from initComponents with the FILE_OPTIONS strings,
        // OVERWRITE then ADD_TIMESTAMP. Index-based lookup in getMultipleExecutionOption and
        // name-based selection in setMultipleExecutionOption both depend on this.
        comboBoxMultipleExcution.setModel(new DefaultComboBoxModel<String>(fileOptions));
        // Keeps folder paths with blanks unquoted in the field; isValidPathSelected unquotes
        // anyway before checking.
        beanTextFieldDestinationFolder.setQuotePathIfHasBlanks(false);
    }

    /**
     * Sets the file chooser that is used when browsing for the destination
     * folder.
     * 
     * @param fileChooser
     *            the file chooser
     */
    public void setFileChooser(final FileChooser fileChooser) {
        beanTextFieldDestinationFolder.setFileChooser(fileChooser);
    }

    public void setFileName(final String name){
        textFieldFileName.setText(name);
    }

    /**
     * Returns the trimmed name or null. Text that is empty after trimming is rejected with the
     * FILE_NAME_EMPTY message. A name containing any of | \ / : * ? < > or a double quote is
     * rejected with FILE_NAME_ILLEGAL. For example "  run 1 " yields "run 1", while "run:1" yields
     * null. Each rejection is logged at SEVERE, and the dialog is shown only when showError is
     * true.
     */
    public String getFileName(final boolean showError){
        final String fileName = textFieldFileName.getText().trim();
        if(fileName.isEmpty() || fileName.matches( "\\s+" )){
            LogMBeanHelper.LOGGER.log(Level.SEVERE,"Scheduler: Invalid File name: file name cannot be empty!");
            if (showError){
                    IHVOptionPane.showMessageDialog(this,
                                                    tl.getTranslation("FILE_NAME_EMPTY"),
                                                    tl.getTranslation("ERROR"),
                                                    JOptionPane.ERROR_MESSAGE);
            }
            return null;
        } else {
            // Each forbidden character is tested separately; inner spaces, dots and other
            // characters pass.
            if(fileName.contains("|")||fileName.contains("\\")||fileName.contains("/")||fileName.contains(":")||
               fileName.contains("*")||fileName.contains("?")||fileName.contains(">")||fileName.contains("<")||
               fileName.contains("\"")){
                LogMBeanHelper.LOGGER.log(Level.SEVERE,"Scheduler: Invalid File name: file name cannot contain special characters");
                if (showError){
                        IHVOptionPane.showMessageDialog(this,
                                                        tl.getTranslation("FILE_NAME_ILLEGAL"),
                                                        tl.getTranslation("ERROR"),
                                                        JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }
        }
        // Reached only when both checks passed, so the value is non-empty and free of the
        // forbidden characters.
        return fileName;
    }

    public void setDestinationFolderName(final String name){
        beanTextFieldDestinationFolder.setText(name);
    }

    /**
     * Returns the trimmed folder text when it is non-empty and the kernel reports it as absolute
     * and readable, otherwise null, after logging and, if showError is set, an error dialog. The
     * returned string keeps any quotes the user typed, because unquoting happens only inside the
     * check.
     */
    public String getDestinationFolderName(final boolean showError){
        final String destinationFolderString = beanTextFieldDestinationFolder.getText().trim();
        if(!isValidPathSelected(destinationFolderString)){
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
            return destinationFolderString;
        }
    }

    /**
     * Looks the selected index up in fileOptions and converts the name to the enum, e.g. index 0
     * gives "OVERWRITE" and thus ResultFileHandlingOption.OVERWRITE. This is correct only while
     * the combo model is the fileOptions array set by the constructor.
     */
    public ResultFileHandlingOption getMultipleExecutionOption(){
        final String option = fileOptions[comboBoxMultipleExcution.getSelectedIndex()];
        return ResultFileHandlingOption.valueOf(option);
    }

    /**
     * Selects the entry equal to the given name; since the combo is not editable, an unknown name
     * leaves the current selection in place.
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
     * Only the four inputs are toggled; labels and separators keep their state.
     */
    public void enableAllComponents(final boolean enabled){
        comboBoxMultipleExcution.setEnabled(enabled);
        beanTextFieldDestinationFolder.setEnabled(enabled);
        suppressReportingCheckBox.setEnabled(enabled);
        textFieldFileName.setEnabled(enabled);
    }

    /**
     * Rejects empty text first, then unquotes it with StringUtilities and asks the KernelControl
     * from SchedulerClientBackend whether the path is absolute, and finally whether it is
     * readable. The first failing step ends the check.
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
     * Arranges a three-column GridBagLayout: column 0 holds a filler that indents the form, column
     * 1 the labels, column 2 the inputs. Rows go from the title separator (0) through destination
     * folder (1), file name (2), multiple-execution choice (3) and reporting separator (4) to the
     * checkbox (5).
     */
    private void initComponents() {

        saveIhpTaskSeparator = new BeanSeparator();
        labelDestinationFolder = new JLabel();
        labelOnMultipleExecution = new JLabel();
        comboBoxMultipleExcution = new JComboBox<String>();
        beanTextFieldDestinationFolder = new BeanProgramTextField();
        textFieldFileName = new JTextField();
        labelFileName = new JLabel();
        // The filler is 80 to 85 pixels wide; the checkbox's left inset of 80 below aligns it with
        // this indent.
        filler = new Box.Filler(new Dimension(80, 0), new Dimension(80, 0), new Dimension(85, 32767));
        taskTypeSeparator = new BeanSeparator();
        suppressReportingCheckBox = new JCheckBox();

        setMinimumSize(new Dimension(800, 610));
        setName("");
        setPreferredSize(new Dimension(600, 150));
        setLayout(new GridBagLayout());

        saveIhpTaskSeparator.setPreferredSize(new Dimension(140, 16));
        saveIhpTaskSeparator.setText("SAVE_IHP");
        saveIhpTaskSeparator.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                saveIhpTaskSeparatorActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(10, 10, 10, 0);
        add(saveIhpTaskSeparator, gridBagConstraints2);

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

        // Temporary model listing every enum constant; the constructor overwrites it with
        // fileOptions right after this method returns.
        comboBoxMultipleExcution.setModel(new DefaultComboBoxModel<>(ResultFileHandlingOption.values()));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 10);
        add(comboBoxMultipleExcution, gridBagConstraints2);



        // The preferred width of 400 sets the folder field's natural width.
        beanTextFieldDestinationFolder.setPreferredSize(new Dimension(400, 23));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 10);
        add(beanTextFieldDestinationFolder, gridBagConstraints2);

        textFieldFileName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                textFieldFileNameActionPerformed(evt);
            }
        });
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 10);
        add(textFieldFileName, gridBagConstraints2);

        labelFileName.setText("FILE_NAME:");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(labelFileName, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        add(filler, gridBagConstraints2);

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

        // Reporting starts out suppressed until setSuppressReports changes the checkbox.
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

    private void saveIhpTaskSeparatorActionPerformed(final ActionEvent evt) {
    }

    private void textFieldFileNameActionPerformed(final ActionEvent evt) {
    }

}
