package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.beans.FileChooserStandard;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Panel asking for an IP list file, an SNMP port and two range options. The choices are returned
 * as a CreateDeviceFromListExecutionInfo.
 */
public class DialogNewDeviceFromList extends IHVPanel
{
    /**
     * Static, so it holds the window passed to the most recent openDialog call, shared by all
     * instances.
     */
    private static Window parentWindow;
    
    /**
     * Toggle used by messageOK. A failed check leaves it false, and the next call only resets it
     * to true and returns false. Validation runs again on the call after that.
     */
    private boolean noErrorFound = true;
    
    private static Translator tl;
    
    private CreateDeviceFromListExecutionInfo info;
    
    /**
     * Creates the dialog with a given context.
     * 
     * @param dialogContext
     *            the context of this dialog
     */
    public DialogNewDeviceFromList(final IhvDialogContext dialogContext)
    {
        super(dialogContext);
        
        initComponents();
    }
    
    /**
     * Creates and opens the dialog for creating devices from an IP list file.
     * 
     * @param parentWindow
     *            the parent window of the dialog
     * @param dialogContext
     *            the context of this dialog
     * @return the information for the import process. It may be NULL if the
     *         dialog was cancelled or could not be initialized.
     */
    public static CreateDeviceFromListExecutionInfo openDialog(final Window parentWindow, final IhvDialogContext dialogContext)
    {
        DialogNewDeviceFromList dlg = new DialogNewDeviceFromList(dialogContext);
        dlg.setName("DialogNewDeviceFromList");
        DialogNewDeviceFromList.parentWindow = parentWindow;
        // messageOK uses tl, so this panel only works when it is shown through this method.
        tl = Translator.instance();
        
        try
        {
            dlg.init();
        }
        catch (Exception ex)
        {
            // Any failure in init is logged, its message is translated and shown, and null is
            // returned before the dialog opens.
            Logger.getLogger(DialogNewDeviceFromList.class.getName()).log(Level.SEVERE, ex.getMessage());
            IHVOptionPane.showMessageDialog(DialogNewDeviceFromList.parentWindow, tl
                    .getTranslation(ex.getMessage()), tl.getTranslation("ERROR"), JOptionPane.PLAIN_MESSAGE);
            return null;
        }

        openDialog(dlg, dialogContext);
        
        // Null unless messageOK accepted the input, since info is only set there.
        return dlg.getInfo();
    }
    
    /**
     * Opens the dialog.
     * 
     * @param dlg
     *            the implementation to show in a dialog.
     * @param dialogContext
     *            the context of this dialog
     */
    private static void openDialog(final DialogNewDeviceFromList dlg, final IhvDialogContext dialogContext)
    {
        OkCancelDialog dialog = new IhvOkCancelDialog(DialogNewDeviceFromList.parentWindow, dlg, new IhvDialogContext(
                dialogContext, true), true);
        dialog.setOkButtonText("OK");
        dialog.setTitle("CREATE_DEVICES_FROM_LIST");
        tl.localizeComponent(dialog);
        dialog.centerToOwner();
        dialog.pack();
        
        dialog.setVisible(true);
    }
    
    private void init() throws Exception
    {
        // set the filter for the CSV files
        String tip_s = Translator.instance().getTranslation("${IND_HIVISION_BACKUP_FILE}");
        // Only files ending in csv or txt are offered.
        CustomFileFilter fileFilter = new CustomFileFilter(new String[]
        { "csv", "txt" }, tip_s);
        FileChooser chooser = new FileChooserStandard();
        chooser.setFileFilter(fileFilter);
        beanFileListTextField.setFileChooser(chooser);
        // The path is kept unquoted even when it has blanks, because messageOK passes getText
        // straight into the result.
        beanFileListTextField.setQuotePathIfHasBlanks(false);
        
        // initialize default vslues for the text boxes
        
        // SNMP
        snmpPortTextField.setText(Integer.toString(161));
        
        // aggregation
        adjustAggregationState();
    }
    
    @Override
    public boolean messageOK(final boolean message) {
        if (noErrorFound)
        {
            String filePath = beanFileListTextField.getText();
            String snmpPort = snmpPortTextField.getText();
            if (filePath.isEmpty())
            {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_FILE_PATH"), tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                noErrorFound = false;
                return false;
            }
            else if (snmpPort.isEmpty())
            {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_PORT_NUMBER"), tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                noErrorFound = false;
                return false;
            }
            else
            {
                int portInt = Integer.parseInt(snmpPort);
                // Accepts 0 through 65535 inclusive. For example, 161 passes and 70000 is
                // rejected.
                if ((portInt < 0) || (portInt > 65535))
                {
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_PORT_NUMBER"), tl.getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                    noErrorFound = false;
                    return false;
                }
                else
                {
                    // everything alright: set info
                    this.setInfo(new CreateDeviceFromListExecutionInfo(filePath, portInt, saveRangesCheckBox.isSelected(),
                            aggregateRangesCheckBox.isSelected()));
                    // Always true at this point, since noErrorFound was true on entry.
                    return noErrorFound;
                }
            }
        }
        else
        {
            // This is the call right after a failure: the flag is reset and the input is rejected
            // without being checked.
            noErrorFound = true;
            return false;
        }
    }
    
    @Override
    public String getHelpTag()
    {
        return "DialogNewDeviceFromList";
    }
    
    /**
     * Getter for the information on the import file for this dialog.
     * 
     * @return the information on the import file
     */
    public CreateDeviceFromListExecutionInfo getInfo()
    {
        return info;
    }
    
    /**
     * Setter for the information on the import file for this dialog.
     * 
     * @param info
     *            the information on the import file
     */
    public void setInfo(CreateDeviceFromListExecutionInfo info)
    {
        this.info = info;
    }
    
    /**
     * Based on the value of the persistence checkbox, the aggregation checkbox
     * is automatically enabled or disabled.
     */
    private void adjustAggregationState()
    {
        // Aggregation is enabled only while saving is selected, and clearing save also clears
        // aggregation. The result therefore never has aggregation set without saving.
        boolean saveRanges = saveRangesCheckBox.isSelected();
        aggregateRangesCheckBox.setEnabled(saveRanges);
        if (!saveRanges)
        {
            aggregateRangesCheckBox.setSelected(saveRanges);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {// GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;
        
        snmpPortLabel = new javax.swing.JLabel();
        fileSelectLabel = new javax.swing.JLabel();
        snmpPortTextField = new javax.swing.JTextField();
        beanFileListTextField = new com.renvaza.common.components.beans.BeanProgramTextField();
        fill = new javax.swing.JLabel();
        saveRangesLabel = new javax.swing.JLabel();
        saveRangesCheckBox = new javax.swing.JCheckBox();
        aggregateRangesCheckBox = new javax.swing.JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        snmpPortLabel.setText("SNMP_PORTNO:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
        add(snmpPortLabel, gridBagConstraints);

        fileSelectLabel.setText("SELECT_IP_LIST_FILE:");
        fileSelectLabel.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        add(fileSelectLabel, gridBagConstraints);

        snmpPortTextField.setDocument(new com.renvaza.common.components.textEditor.IntegerDocument());
        snmpPortTextField.setColumns(10);
        snmpPortTextField.setName("DialogNewDeviceFromListSnmpPort");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 10);
        add(snmpPortTextField, gridBagConstraints);

        beanFileListTextField.setName("DialogCreateDeviceFromListFileChooser");
        // Preferred size of the file field is 250 by 23 pixels.
        beanFileListTextField.setPreferredSize(new java.awt.Dimension(250, 23));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 10);
        add(beanFileListTextField, gridBagConstraints);

        // A blank label at column 2, row 4 takes all spare space, so the controls stay at the top
        // left.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fill, gridBagConstraints);

        saveRangesLabel.setText("RANGES_SAVE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(saveRangesLabel, gridBagConstraints);

        saveRangesCheckBox.setText("SAVE_RANGES_TO_PREFS");
        saveRangesCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveRangesCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(saveRangesCheckBox, gridBagConstraints);

        aggregateRangesCheckBox.setText("AGGREGATE_IP_ADDRESSES_INTO_RANGES");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(aggregateRangesCheckBox, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents
    
    private void saveRangesCheckBoxActionPerformed(final java.awt.event.ActionEvent evt)
    { // GEN-FIRST:event_saveRangesCheckBoxActionPerformed
        // the persistence checkbox was selected or deselected
        adjustAggregationState();
    }// GEN-LAST:event_saveRangesCheckBoxActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox aggregateRangesCheckBox;
    private com.renvaza.common.components.beans.BeanProgramTextField beanFileListTextField;
    private javax.swing.JLabel fileSelectLabel;
    private javax.swing.JLabel fill;
    private javax.swing.JCheckBox saveRangesCheckBox;
    private javax.swing.JLabel saveRangesLabel;
    private javax.swing.JLabel snmpPortLabel;
    private javax.swing.JTextField snmpPortTextField;

    // End of variables declaration//GEN-END:variables
    
    /**
     * Wrapper for the information on the import file for this dialog.
     */
    public class CreateDeviceFromListExecutionInfo
    {
        /**
         * All fields are final, so the object does not change after messageOK builds it. As a
         * non-static inner class, each instance holds a reference to its dialog.
         */
        private final String ipListFilePath;
        
        private final int snmpPortNo;
        
        private final boolean saveRanges;
        
        private final boolean aggregateIps;
        
        /**
         * Creates the wrapper object.
         * 
         * @param ipListFilePath
         *            the path to the list file
         * @param snmpPortNo
         *            the SNMP port number
         * @param saveRanges
         *            determines whether the ranges have to be saved to the user
         *            preferences
         * @param aggregateIps
         *            flag that indicates whether the IP addrs have to be
         *            aggregated to ranges
         */
        public CreateDeviceFromListExecutionInfo(final String ipListFilePath, final int snmpPortNo,
                final boolean saveRanges, final boolean aggregateIps)
        {
            this.ipListFilePath = ipListFilePath;
            this.snmpPortNo = snmpPortNo;
            this.saveRanges = saveRanges;
            this.aggregateIps = aggregateIps;
        }
        
        /**
         * Getter for the path of the IP list file.
         * 
         * @return path of the IP list file
         */
        public String getIpListFilePath()
        {
            return ipListFilePath;
        }
        
        /**
         * Getter for the SNMP port number.
         * 
         * @return the snmpPortNo
         */
        public int getSnmpPortNo()
        {
            return snmpPortNo;
        }
        
        /**
         * Getter for the flag that indicates whether the ranges should be
         * saved.
         * 
         * @return the saveRanges
         */
        public boolean isSaveRanges()
        {
            return saveRanges;
        }
        
        /**
         * Getter for the aggregation flag.
         * 
         * @return the aggregateIps
         */
        public boolean isAggregateIps()
        {
            return aggregateIps;
        }
        
    }
    
}
