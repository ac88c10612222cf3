/*
 * Collects the inputs for creating devices from an IP list file: a file path, an SNMP port and two
 * range options. openDialog builds the panel, runs init to set the file filter and the default
 * port, and shows it inside an OK/Cancel dialog. After setVisible returns, openDialog hands back
 * whatever messageOK stored. messageOK checks the fields and, if they pass, stores an immutable
 * CreateDeviceFromListExecutionInfo. The aggregation checkbox is tied to the save-ranges checkbox
 * through adjustAggregationState.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for selecting an IP list file and the settings used
 * to create devices from that list.
 *
 */
public class DialogNewDeviceFromList extends IHVPanel {

    /**
     * Cleared whenever messageOK rejects input and set back to true by the next messageOK call,
     * which then returns false without checking. So after a rejected OK, the next call fails at
     * once and only the call after that validates again.
     */
    private boolean noErrorFound = true;

    /**
     * Static and shared by all instances; each openDialog call overwrites it. It serves as the
     * owner of the init error message and of the OK/Cancel dialog.
     */
    private static Window parentWindow;
    /**
     * Assigned only in openDialog but used by messageOK, so messageOK depends on openDialog having
     * run first.
     */
    private static Translator tl;

    /**
     * Result holder built by messageOK from checked fields. Its path is non-empty and its port
     * lies in 0 to 65535.
     */
    public class CreateDeviceFromListExecutionInfo {
        private final String ipListFilePath;
        private final int snmpPortNo;
        private final boolean saveRanges;
        private final boolean aggregateIps;

        public CreateDeviceFromListExecutionInfo(final String ipListFilePath,
                                                 final int snmpPortNo,
                                                 final boolean saveRanges,
                                                 final boolean aggregateIps) {
            this.ipListFilePath = ipListFilePath;
            this.snmpPortNo = snmpPortNo;
            this.saveRanges = saveRanges;
            this.aggregateIps = aggregateIps;
        }

        public String getIpListFilePath() {
            return ipListFilePath;
        }

        public int getSnmpPortNo() {
            return snmpPortNo;
        }

        public boolean isSaveRanges() { return saveRanges; }

        public boolean isAggregateIps() { return aggregateIps; }
    }

    /**
     * Stays null until a messageOK call succeeds, so a cancelled or failed dialog leaves getInfo
     * returning null.
     */
    private CreateDeviceFromListExecutionInfo info;

    public DialogNewDeviceFromList(IhvDialogContext context) {
        super(context);
        initComponents();
    }
    
    /**
     * If init throws, the exception message is logged and shown translated in a plain message box,
     * no dialog opens and null is returned.
     */
    public static CreateDeviceFromListExecutionInfo openDialog(Window parent, IhvDialogContext context) {
        DialogNewDeviceFromList innerDialog = new DialogNewDeviceFromList(context);
        innerDialog.setName("DialogNewDeviceFromList");
        parentWindow = parent;
        tl = Translator.instance();

        try { innerDialog.init(); }
        catch (Exception ex) {
            Logger.getLogger(DialogNewDeviceFromList.class.getName()).log(Level.SEVERE, ex.getMessage());
            IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation(ex.getMessage()), tl.getTranslation("ERROR"), IHVOptionPane.PLAIN_MESSAGE);
            return null;
        }

        // Shows the dialog, then reads back any info messageOK stored.
        openDialog(innerDialog, context);
        return innerDialog.getInfo();
    }
    
    private static void openDialog( DialogNewDeviceFromList innerDialog, IhvDialogContext context ) {
        // Wraps the panel in an IhvOkCancelDialog owned by parentWindow, using a context derived
        // from the caller's. Localizing before pack lets the packed size follow the translated
        // texts.
        final OkCancelDialog dialog = new IhvOkCancelDialog( parentWindow, innerDialog, new IhvDialogContext(context, true), true);
        dialog.setOkButtonText( "OK" );

        dialog.setTitle( "CREATE_DEVICES_FROM_LIST" );

        tl.localizeComponent( dialog );
        dialog.centerToOwner();
        dialog.pack();
        dialog.setVisible(true);
    }

	private void init() throws Exception
	{
		// The file chooser offers only .csv and .txt files, under a translated filter name.
		String filterName = Translator.instance().getTranslation( "${IND_HIVISION_BACKUP_FILE}" );
		CustomFileFilter fileFilter = new CustomFileFilter(new String[]{"csv", "txt"}, filterName );
		beanFileListTextField.setFileFilter(fileFilter);

        // Defaults to 161, the standard SNMP port.
        snmpPortTextField.setText(Integer.toString(161));

        // Run once so the aggregation checkbox matches the starting save-ranges state: unselected,
        // so aggregation starts disabled and cleared.
        adjustAggregationState();
	}

    @Override
    public boolean messageOK(boolean showError) {
        if( noErrorFound )
        {
            String ipFilePath = beanFileListTextField.getText();
            String portStr    = snmpPortTextField.getText();

            // The checks run in order: empty path, empty port, then port range. The first failure
            // shows an error, clears noErrorFound and returns false.
            if( ipFilePath.isEmpty() ) {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_FILE_PATH"), tl.getTranslation("ERROR"),  IHVOptionPane.ERROR_MESSAGE);
                noErrorFound=false;
                return false;
            }

            if( portStr.isEmpty() ) {
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_PORT_NUMBER"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE );
                noErrorFound=false;
                return false;
            }
            // The field uses an IntegerDocument. For example, "161" parses and passes, while
            // "70000" parses but fails the range check below.
            int snmpPortNo = Integer.parseInt(portStr);

            if( snmpPortNo < 0 || snmpPortNo > 65535)
            {
                // Values out of range show the same EMPTY_PORT_NUMBER message as an empty field.
                IHVOptionPane.showMessageDialog(this, tl.getTranslation("EMPTY_PORT_NUMBER"), tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
                noErrorFound=false;
                return false;
            }

            CreateDeviceFromListExecutionInfo crtInfo =
                    new CreateDeviceFromListExecutionInfo(ipFilePath, snmpPortNo,
                                                          saveRangesCheckBox.isSelected(), aggregateRangesCheckBox.isSelected());

            setInfo( crtInfo );

            // noErrorFound is still true here, so success returns true.
            return noErrorFound;
        }
        else {
            // The skipped-validation branch: the flag is reset for the next attempt and this call
            // reports failure.
            noErrorFound=true;
            return false;
        }
    }

    @Override
	public String getHelpTag() {
		return "DialogNewDeviceFromList";
	}

    /**
     * Returns the execution info
     * @return the execution info or null if the dialog was canceled
     */
    public CreateDeviceFromListExecutionInfo getInfo() {
        return info;
    }
    
    /**
     * Sets the info
     */
    public void setInfo(CreateDeviceFromListExecutionInfo info) {
        this.info = info;
    }

    /**
     * Adapts the state of the aggregation checkbox dependent on the
     * "save ranges" checkbox.
     */
    private void adjustAggregationState() {
        // Aggregation is enabled only while save-ranges is selected, and it is unticked whenever
        // save-ranges goes off. So messageOK reads aggregation as false whenever save-ranges is
        // false.
        boolean selected = saveRangesCheckBox.isSelected();
        aggregateRangesCheckBox.setEnabled(selected);

        if ( !selected ) {
            aggregateRangesCheckBox.setSelected( selected );
        }
    }

    /**
     * Column 0 holds the right-aligned labels and column 1 the inputs. The rows are the file (0),
     * the port (1), save-ranges (2) and aggregate (3). The empty label at column 2, row 4 takes
     * all spare space and keeps the rows packed at the top left.
     */
    private void initComponents() {
        snmpPortLabel = new JLabel();
        fileSelectLabel = new JLabel();
        snmpPortTextField = new JTextField();
        beanFileListTextField = new BeanFilenameField();
        fill = new JLabel();
        saveRangesLabel = new JLabel();
        saveRangesCheckBox = new JCheckBox();
        aggregateRangesCheckBox = new JCheckBox();

        setLayout(new GridBagLayout());

        snmpPortLabel.setText("SNMP_PORTNO:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 10, 5);
        add(snmpPortLabel, gridBagConstraints);

        fileSelectLabel.setText("SELECT_IP_LIST_FILE:");
        fileSelectLabel.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(fileSelectLabel, gridBagConstraints);

        snmpPortTextField.setDocument(new IntegerDocument());
        snmpPortTextField.setColumns(10);
        snmpPortTextField.setName("DialogNewDeviceFromListSnmpPort"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 10, 10);
        add(snmpPortTextField, gridBagConstraints);

        beanFileListTextField.setName("DialogCreateDeviceFromListFileChooser");
        // The fixed preferred size sets the file field's width in the layout: 250 by 23 pixels.
        beanFileListTextField.setPreferredSize(new Dimension(250, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 5, 10);
        add(beanFileListTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fill, gridBagConstraints);

        saveRangesLabel.setText("RANGES_SAVE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(saveRangesLabel, gridBagConstraints);

        saveRangesCheckBox.setText("SAVE_RANGES_TO_PREFS");
        saveRangesCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveRangesCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(saveRangesCheckBox, gridBagConstraints);

        aggregateRangesCheckBox.setText("AGGREGATE_IP_ADDRESSES_INTO_RANGES"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(aggregateRangesCheckBox, gridBagConstraints);
    }

    private void saveRangesCheckBoxActionPerformed(ActionEvent evt) {
        adjustAggregationState();
    }

	/**
	 * Form components created in initComponents, which the constructor calls before anything else
	 * reads them.
	 */
	private JCheckBox aggregateRangesCheckBox;
	private BeanFilenameField beanFileListTextField;
	private JLabel fileSelectLabel;
	private JLabel fill;
	private JCheckBox saveRangesCheckBox;
	private JLabel saveRangesLabel;
	private JLabel snmpPortLabel;
	private JTextField snmpPortTextField;
}
