/*
 * Runs the first step of the PSM wizard as a document-modal dialog over the main frame. The user
 * picks a target IHiVision version, either a device IP address or a dump file, any private MIB
 * files, and a list of SNMP user and password pairs. Choices are written into static ProjectData
 * fields and into the parent frame's tabs, which are found by component name: "PSM", "DEVICE",
 * "TRAPS", "MIBS" and "TRANSLATIONS". Pressing Next validates the target and then either starts a
 * live access test or converts the dump and hands over to a progress indicator. Other dialogs read
 * the credentials back through getsnmpConfigGuesses and getSnmpAccessList.
 */
package com.renvaza.tools.psm.gui.wizarddialogs;

import com.renvaza.apps.simulator.common.InputValidator;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.network.utils.ProtocolsSupportTester;
import com.renvaza.tools.psm.filefilters.DumpFilter;
import com.renvaza.tools.psm.filefilters.MIBFilter;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.DevicePanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.MIBsPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.PSMPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.TrapsPanelV1;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.SNMPAccessParamsDialog;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.SNMPAccessParams;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * Wizard dialog window, first window dialog of PSM.
 * 
 * 
 */
public class WizardDialog extends JDialog
{
    /**
     * Model of the private MIB table, taken after Utils.setupTable has configured the table. The
     * Delete handler reads MIB names from column 0 here.
     */
    private final DefaultTableModel modelTableMibs;

    /**
     * Model of the credential table: column 0 is the user, column 1 the password or community. It
     * is the single source for getsnmpConfigGuesses, getSnmpAccessList and the access params
     * pushed to the DEVICE tab on Next.
     */
    private final DefaultTableModel modelTableSNMPCredentials;

    /** Parent frame */
    private final PsmGeneratorGUI parentFrame;
    /**
     * Column descriptors for Utils.setupTable, laid out in groups of three: header key, width and
     * column class. Here that gives a 200-wide MIB column and a 500-wide PATH column, both holding
     * String values.
     */
    private static final Object[] TABLE_COLUMNS_MIBS = { "MIB", new Integer(200), String.class, "PATH", new Integer(500),
            String.class };
    /**
     * Same three-value layout for the credential table: USER and PASSWORD, each 200 wide and
     * holding String values.
     */
    private static final Object[] TABLE_COLUMNS_SNMP =
    { "USER", new Integer(200), String.class, "PASSWORD", new Integer(200), String.class };

    /**
     * One editor instance is shared by both MIB columns, so the user cannot change name or path
     * cells by typing in the table.
     */
    DisabledTableEditor disabledEditor = new DisabledTableEditor();

    /** Creates the wizard dialog.
     * @param parentFrame */
    public WizardDialog(PsmGeneratorGUI parentFrame)
    {
        // Passing true makes the dialog modal, and the next call narrows this to DOCUMENT_MODAL,
        // so only windows of the parent frame's document are blocked while the wizard is open.
        super(parentFrame, true);
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.parentFrame = parentFrame;

        // All Swing fields are created inside initComponents, so every statement below that
        // touches a table, button or combo depends on this call coming first.
        initComponents();

        // The title is set as a translation key, like every other text in this dialog, and the
        // localization calls near the end of the constructor handle the keys.
        this.setTitle("WIZARD_DIALOG_TITLE");

        // The model is read back only after setupTable has run, so the field refers to whatever
        // model the table holds once setup is done.
        Utils.setupTable(TABLE_COLUMNS_MIBS, this.tableMibs);
        this.modelTableMibs = (DefaultTableModel) this.tableMibs.getModel();

        // Both visible MIB columns get the non-editing editor. MIB rows are changed only through
        // the Add and Delete buttons, which rebuild the table from ProjectData.privateMibsMap.
        tableMibs.getColumnModel().getColumn(0).setCellEditor(this.disabledEditor);
        tableMibs.getColumnModel().getColumn(1).setCellEditor(this.disabledEditor);

        // Same setup for the credential table. Its model is then cast to DefaultTableModel, so
        // setupTable must leave a DefaultTableModel in place or this cast fails.
        Utils.setupTable(TABLE_COLUMNS_SNMP, this.tableSNMPAccessParams);
        this.modelTableSNMPCredentials = (DefaultTableModel) this.tableSNMPAccessParams.getModel();

        /* used as default value for user public private spaces */
        this.modelTableSNMPCredentials.addRow(new Object[this.modelTableSNMPCredentials.getColumnCount()]);
        // Each addRow appends an empty row of the right width, and the two setValueAt calls fill
        // it through getRowCount() - 1. The four defaults end up as ("", public), ("", private),
        // (user, public) and (admin, private). An empty user is later read as a community-only
        // entry by getsnmpConfigGuesses.
        this.modelTableSNMPCredentials.setValueAt("", this.modelTableSNMPCredentials.getRowCount() - 1, 0);
        this.modelTableSNMPCredentials.setValueAt("public", this.modelTableSNMPCredentials.getRowCount() - 1, 1);
        this.modelTableSNMPCredentials.addRow(new Object[this.modelTableSNMPCredentials.getColumnCount()]);
        this.modelTableSNMPCredentials.setValueAt("", this.modelTableSNMPCredentials.getRowCount() - 1, 0);
        this.modelTableSNMPCredentials.setValueAt("private", this.modelTableSNMPCredentials.getRowCount() - 1, 1);
        this.modelTableSNMPCredentials.addRow(new Object[this.modelTableSNMPCredentials.getColumnCount()]);
        this.modelTableSNMPCredentials.setValueAt("user", this.modelTableSNMPCredentials.getRowCount() - 1, 0);
        this.modelTableSNMPCredentials.setValueAt("public", this.modelTableSNMPCredentials.getRowCount() - 1, 1);
        this.modelTableSNMPCredentials.addRow(new Object[this.modelTableSNMPCredentials.getColumnCount()]);
        this.modelTableSNMPCredentials.setValueAt("admin", this.modelTableSNMPCredentials.getRowCount() - 1, 0);
        this.modelTableSNMPCredentials.setValueAt("private", this.modelTableSNMPCredentials.getRowCount() - 1, 1);

        // Nothing is selected yet, so Edit and Delete for credentials start disabled. The
        // mouse-release handler on the table enables them once rows are selected.
        this.buttonRemoveSNMPAccessParams.setEnabled(false);
        this.buttonEditSNMPAccessParams.setEnabled(false);

        // MIB Delete also starts disabled until tableMibsMouseReleased sees a selection.
        this.buttonRemoveMibs.setEnabled(false);

        // The two source radio buttons are kept mutually exclusive by hand: each state is set
        // explicitly, and the text fields and SELECT button follow the selection. With IP chosen,
        // the IP field is enabled and the dump field and SELECT button are disabled.
        this.radioButtonIPAddress.setSelected(true);
        this.textFieldIpAddress.setEnabled(this.radioButtonIPAddress.isSelected());
        this.radioButtonDumpFile.setSelected(!this.radioButtonIPAddress.isSelected());
        this.textFieldDumpFile.setEnabled(this.radioButtonDumpFile.isSelected());
        this.selectButton.setEnabled(this.radioButtonDumpFile.isSelected());

        // Builds one display string for each entry of ProjectData.compatibilityVersionList,
        // keeping the list order, so combo index i matches list element i.
        List<String> compatibilityDisplayVersions = new ArrayList<String>();
        for (MajorMinorBugfixVersion ihvVersion : ProjectData.compatibilityVersionList)
        {
            // The display string for a version is produced by the IHiVision version object itself,
            // and comboBoxIhvVersionActionPerformed maps it back through
            // Utils.getCompatibleVersionNumber.
            compatibilityDisplayVersions.add(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion(ihvVersion));
        }

        String[] ihvVersion = compatibilityDisplayVersions.toArray(new String[] {});

        // Replaces the placeholder items that initComponents put into the combo.
        comboBoxIhvVersion.setModel(new javax.swing.DefaultComboBoxModel<String>(ihvVersion));
        // Preselects the last entry. Selecting an index also sends an action event to
        // comboBoxIhvVersionActionPerformed, which resolves the display string. For a list of
        // three versions the index is 2.
        comboBoxIhvVersion.setSelectedIndex(ihvVersion.length - 1);
        // Writes the same last entry into ProjectData.compatibilityVersion directly from the list.
        // An empty compatibility list makes get(-1) throw here, so the list must hold at least one
        // version.
        ProjectData.compatibilityVersion = ProjectData.compatibilityVersionList.get(ProjectData.compatibilityVersionList.size() - 1);

        // Localization runs once the whole dialog, including both table models and the combo, has
        // been built. pack and centering follow afterwards, so the size is computed from the texts
        // as they stand at that point.
        Translator.instance().localizeComponent(this);
        DynamicTranslator.localizeTable(this);
        pack();
        setLocationRelativeTo(parentFrame);

        // Puts the caret in the IP field, the source that is selected by default.
        this.textFieldIpAddress.requestFocus();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        // Creates every component before any layout code runs. The constraints below place them on
        // a GridBagLayout grid: row 0 holds the version, rows 1 and 2 the IP and dump sources,
        // rows 3 to 5 the MIB table, rows 6 to 8 the credential table, and row 9 the action
        // buttons.
        this.labelPrivateMibs = new javax.swing.JLabel();
        this.jScrollPane2 = new javax.swing.JScrollPane();
        this.tableMibs = new javax.swing.JTable();
        this.buttonAddMibs = new javax.swing.JButton();
        this.buttonRemoveMibs = new javax.swing.JButton();
        this.labelSNMPAccessParams = new javax.swing.JLabel();
        this.jScrollPane3 = new javax.swing.JScrollPane();
        this.tableSNMPAccessParams = new javax.swing.JTable();
        this.buttonAddSNMPAccessParams = new javax.swing.JButton();
        this.buttonEditSNMPAccessParams = new javax.swing.JButton();
        this.buttonRemoveSNMPAccessParams = new javax.swing.JButton();
        this.panellButtons = new javax.swing.JPanel();
        this.buttonNext = new javax.swing.JButton();
        this.buttonCancel = new javax.swing.JButton();
        this.buttonHelp = new javax.swing.JButton();
        this.textFieldIpAddress = new javax.swing.JTextField();
        this.radioButtonIPAddress = new javax.swing.JRadioButton();
        this.textFieldDumpFile = new javax.swing.JTextField();
        this.selectButton = new javax.swing.JButton();
        this.radioButtonDumpFile = new javax.swing.JRadioButton();
        this.labelIhvVersion = new javax.swing.JLabel();
        this.jPanel1 = new javax.swing.JPanel();
        this.comboBoxIhvVersion = new javax.swing.JComboBox<String>();
        this.labelSndHigher = new javax.swing.JLabel();

        // Closing the window with the title-bar button disposes the dialog without calling
        // buttonCancelActionPerformed, so parentFrame.cancelWizard runs only when the Cancel
        // button is used.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        this.labelPrivateMibs.setText("PRIVATE_MIBS:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipady = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.labelPrivateMibs, gridBagConstraints);

        // Initial MIB model with no rows. Its header texts are translated here directly, while the
        // other components carry keys.
        this.tableMibs.setModel(new javax.swing.table.DefaultTableModel(new Object[][]
        {

        }, new String[]
        { Translator.instance().getTranslation("NAME"), Translator.instance().getTranslation("PATH") })
        {
            // getColumnClass indexes this two-element array, so it works only while the model has
            // exactly two columns. A third column would throw ArrayIndexOutOfBoundsException.
            Class[] types = new Class[]
            { java.lang.String.class, java.lang.String.class };

            @Override
            public Class getColumnClass(int columnIndex)
            {
                return this.types[columnIndex];
            }
        });
        // Only mouse release is handled, so the Delete button is enabled after a click or drag
        // selection ends, not while it is in progress.
        this.tableMibs.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                WizardDialog.this.tableMibsMouseReleased(evt);
            }
        });
        this.jScrollPane2.setViewportView(this.tableMibs);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 100;
        // Negative internal padding takes 250 pixels off the scroll pane's preferred height.
        // Together with weighty 1.0, this lets the MIB table take its height from the free space
        // rather than from its row count.
        gridBagConstraints.ipady = -250;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.jScrollPane2, gridBagConstraints);

        this.buttonAddMibs.setText("ADD");
        this.buttonAddMibs.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonAddMibsActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 22;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(this.buttonAddMibs, gridBagConstraints);

        this.buttonRemoveMibs.setText("DELETE");
        this.buttonRemoveMibs.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonRemoveMibsActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(this.buttonRemoveMibs, gridBagConstraints);

        this.labelSNMPAccessParams.setText("SNMP_ACCESS_PARAMS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipady = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.labelSNMPAccessParams, gridBagConstraints);

        // Small size hints for the credential table. The ipady of 150 set below adds height on top
        // of the 60-pixel preferred height.
        this.jScrollPane3.setMaximumSize(new Dimension(200, 100));
        this.jScrollPane3.setPreferredSize(new Dimension(200, 60));

        // Initial credential rows use "-" as the user, a value that getsnmpConfigGuesses treats
        // like a blank user.
        this.tableSNMPAccessParams.setModel(new javax.swing.table.DefaultTableModel(new Object[][]
        { { "-", "public" }, { "-", "private" }, { "user", "public" }, { "admin", "private" } }, new String[]
        { Translator.instance().getTranslation("USER"), Translator.instance().getTranslation("PASSWORD") })
        {
            // Same two-column restriction as the MIB model: any column index above 1 would go past
            // the end of this array.
            Class[] types = new Class[]
            { java.lang.String.class, java.lang.String.class };

            @Override
            public Class getColumnClass(int columnIndex)
            {
                return this.types[columnIndex];
            }
        });
        // Press and release are both forwarded, but only the release handler changes button
        // states.
        this.tableSNMPAccessParams.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                WizardDialog.this.tableSNMPAccessParamsMousePressed(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                WizardDialog.this.tableSNMPAccessParamsMouseReleased(evt);
            }
        });
        this.jScrollPane3.setViewportView(this.tableSNMPAccessParams);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.ipady = 150;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.jScrollPane3, gridBagConstraints);

        this.buttonAddSNMPAccessParams.setText("ADD");
        this.buttonAddSNMPAccessParams.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonAddSNMPAccessParamsActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 22;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(this.buttonAddSNMPAccessParams, gridBagConstraints);

        this.buttonEditSNMPAccessParams.setText("EDIT");
        this.buttonEditSNMPAccessParams.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonEditSNMPAccessParamsActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(this.buttonEditSNMPAccessParams, gridBagConstraints);

        this.buttonRemoveSNMPAccessParams.setText("DELETE");
        this.buttonRemoveSNMPAccessParams.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonRemoveSNMPAccessParamsActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(this.buttonRemoveSNMPAccessParams, gridBagConstraints);

        // GridLayout with one row and any number of columns gives Next, Cancel and Help equal
        // widths with 10-pixel gaps.
        this.panellButtons.setLayout(new java.awt.GridLayout(1, 0, 10, 0));

        this.buttonNext.setText("NEXT");
        this.buttonNext.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonNextActionPerformed(evt);
            }
        });
        this.panellButtons.add(this.buttonNext);

        this.buttonCancel.setText("CANCEL");
        this.buttonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonCancelActionPerformed(evt);
            }
        });
        this.panellButtons.add(this.buttonCancel);

        this.buttonHelp.setText("HELP");
        this.buttonHelp.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.buttonHelpActionPerformed(evt);
            }
        });
        this.panellButtons.add(this.buttonHelp);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 0, 10, 10);
        getContentPane().add(this.panellButtons, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The large horizontal padding widens the IP field, and through it column 1 of the grid,
        // which the tables and the dump field share.
        gridBagConstraints.ipadx = 527;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.textFieldIpAddress, gridBagConstraints);

        this.radioButtonIPAddress.setText("IP_ADDRESS:");
        this.radioButtonIPAddress.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.radioButtonIPAddressActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.radioButtonIPAddress, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.textFieldDumpFile, gridBagConstraints);

        this.selectButton.setText("SELECT");
        this.selectButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.selectButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(this.selectButton, gridBagConstraints);

        this.radioButtonDumpFile.setText("DUMP_FILE :");
        this.radioButtonDumpFile.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.radioButtonDumpFileActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.radioButtonDumpFile, gridBagConstraints);

        this.labelIhvVersion.setText("IHIVISION_VERSION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(this.labelIhvVersion, gridBagConstraints);

        this.jPanel1.setLayout(new java.awt.GridBagLayout());

        // Placeholder items only. The constructor replaces this model with the real compatibility
        // versions.
        this.comboBoxIhvVersion.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
        { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // The combo's selection drives ProjectData.compatibilityVersion through
        // comboBoxIhvVersionActionPerformed, which buttonNextActionPerformed later reads.
        this.comboBoxIhvVersion.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                WizardDialog.this.comboBoxIhvVersionActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        this.jPanel1.add(this.comboBoxIhvVersion, gridBagConstraints);

        // The label sits next to the combo inside jPanel1, so the pair reads as "version X and
        // higher". weightx 1.0 pushes any spare width to the label's column.
        this.labelSndHigher.setText("AND_HIGHER");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        this.jPanel1.add(this.labelSndHigher, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        getContentPane().add(this.jPanel1, gridBagConstraints);

        // This pack sizes the untranslated layout, and the constructor packs again after
        // localization.
        pack();
    }

    private void buttonAddSNMPAccessParamsActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The credential dialog gets the live table and edits it in place, so rows it adds show up
        // in modelTableSNMPCredentials. "ADD" is the key for the dialog's action text.
        new SNMPAccessParamsDialog(this, this.tableSNMPAccessParams, "ADD").setVisible(true);
    }

    private void buttonEditSNMPAccessParamsActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Same dialog in "SAVE" mode for the selected row. The Edit button is enabled only when
        // exactly one row is selected.
        new SNMPAccessParamsDialog(this, this.tableSNMPAccessParams, "SAVE").setVisible(true);
    }

    private void buttonRemoveSNMPAccessParamsActionPerformed(java.awt.event.ActionEvent evt)
    {
        // After removal the selection is gone, so both selection-dependent buttons are disabled
        // again until the next mouse release.
        Utils.removeSelectedRows(this.tableSNMPAccessParams);
        this.buttonRemoveSNMPAccessParams.setEnabled(false);
        this.buttonEditSNMPAccessParams.setEnabled(false);
    }

    private void buttonNextActionPerformed(java.awt.event.ActionEvent evt)
    {
        // These preparation steps run before the target is validated, so they happen on every
        // press of Next, including presses that end in a validation message.
        PsmGeneratorGUI.initFsmData();

        // Tab availability is decided from the chosen compatibility version: the major number for
        // the multi-config tab and the packed integer form for port generation.
        this.parentFrame.checkMultiConfigTabAvailability(ProjectData.compatibilityVersion.major);
        this.parentFrame.checkPortGenerationTabAvailability(ProjectData.compatibilityVersion.toInt());
        
        // update the IHiVision version on the PSM panel
        for (Component comp : this.parentFrame.getTabbedPane().getComponents())
        {

            // Tabs are matched by getName(), so every component in the tabbed pane needs a
            // non-null name, or this comparison throws NullPointerException. The same holds for
            // the other tab searches in this dialog.
            if (comp.getName().equals("PSM"))
            {
                ((PSMPanelV1) comp).setIHiVisionVersion();
            }
        }


        System.out.println("EVENT-----------");
        // Holds the option index that decides whether to continue. It starts at 1, the IGNORE
        // position, so a reachable device or a dump-file source goes on without asking.
        int n = 1;

        // enableButton queues the change on the event thread. Because this handler runs on that
        // thread, the disable is applied after the handler returns, and a re-enable queued later
        // in the same run is applied after it.
        this.enableButton(buttonNext, false);

        // An IP source needs a string accepted by InputValidator, and a dump source needs a path
        // that exists. Either failure shows a message and queues the button to be enabled again.
        if (this.radioButtonIPAddress.isSelected() && !InputValidator.isIpAdressValid(this.textFieldIpAddress.getText()))
        {
            JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("IP_ADDRESS_NOT_VALID"));
            this.enableButton(buttonNext, true);
        }
        else if (this.radioButtonDumpFile.isSelected()
                && !new File(this.textFieldDumpFile.getText()).exists())
        {
            JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("CANNOT_FIND_CUSTOM_DUMP_FILE"));
            this.enableButton(buttonNext, true);
        }
        else
        {
            // The IP field text is stored on the parent even when the dump source is chosen.
            this.parentFrame.setAgentIP(this.textFieldIpAddress.getText());

            try
            {
                if (this.radioButtonIPAddress.isSelected())
                {// check if it is reachable by ping
                    // Reachability is tested with ping before any SNMP work. If the device
                    // answers, no dialog is shown and n stays 1.
                    ProtocolsSupportTester protocolsSupportTester = new ProtocolsSupportTester(this.parentFrame.getAgentIP());
                    if (!protocolsSupportTester.isReachableByPing(this.parentFrame.getAgentIP()))
                    {

                        Object[] options = { Translator.instance().getTranslation("CLOSE"),
                                Translator.instance().getTranslation("IGNORE") };
                        // showOptionDialog returns the index of the chosen option: 0 for CLOSE, 1
                        // for IGNORE, or -1 when the window is closed. Only 1 continues, so
                        // closing the window behaves like CLOSE.
                        n = JOptionPane.showOptionDialog(this,
                                Translator.instance().getTranslation("${WARNING}: ${DEVICE_NOT_REACHABLE_BY_PING}"), Translator.instance().getTranslation("WARNING"),
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

                    }
                }
                if (n == 1)
                {
                    // set the access params from wizard
                    for (Component comp : this.parentFrame.getTabbedPane().getComponents())
                    {

                        // Before testing or dump handling, the DEVICE tab gets the same access
                        // list that getSnmpAccessList returns, built from the current credential
                        // rows.
                        if (comp.getName().equals("DEVICE"))
                        {
                            ((DevicePanelV1) comp).setAccessParams(Utils.getAccessParams(this.modelTableSNMPCredentials));
                            break;
                        }
                    }
                    if (this.radioButtonIPAddress.isSelected())
                    {// Live data
                        // Showing the tester dialog is queued while testDeviceAcees is called
                        // straight away. This way the call below is not held up by setVisible,
                        // which can block if that dialog is modal.
                        final AccessDeviceTesterDialog deviceTesterDialog = new AccessDeviceTesterDialog(this);
                        EventQueue.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deviceTesterDialog.setVisible(true);
                            }
                        });
                        deviceTesterDialog.testDeviceAcees();
                    }
                    else
                    {// Dump
                        // The chosen dump file is converted into data.txt in the project location.
                        // The same path is built again for doWork, so both refer to one file.
                        String dumpXml = this.textFieldDumpFile.getText();
                        String dumpTxt = Utils.getProjectLocation() + File.separator + "data.txt";
                        Utils.createDumpAndTxtFromDump(dumpXml, dumpTxt);

                        System.out.println("\nNEW WIZZARD PROJECT\n");

                        // The second constructor argument is null. The indicator starts with a new
                        // DumperSettingsDialog owned by the main frame.
                        final WizardGeterIndicator indicator = new WizardGeterIndicator(new DumperSettingsDialog(this.parentFrame),
                                null);

                        // The queued task disposes this wizard and then shows the indicator, after
                        // this handler has returned. doWork below is started first, on the current
                        // thread.
                        EventQueue.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dispose();
                                if (indicator != null)
                                    indicator.setVisible(true);
                            }
                        });
                        indicator.doWork(Utils.getProjectLocation() + File.separator + "data.txt");
                    }
                }
                else
                {
                    // the user chose to close: enable the button again
                    this.enableNextButton();
                }
            }
            catch (UnknownHostException ex)
            {
                // An UnknownHostException from the reachability or access steps is only logged at
                // SEVERE. No message is shown and no re-enable of Next is queued on this path.
                Logger.getLogger(WizardDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * @return the parentFrame
     */
    public PsmGeneratorGUI getParentFrame()
    {
        return this.parentFrame;
    }

    /**
     * Empty: pressing on the credential table has no effect, and button states are updated on
     * release.
     */
    private void tableSNMPAccessParamsMousePressed(java.awt.event.MouseEvent evt)
    {

    }

    private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The parent is told first, then the dialog is disposed.
        this.parentFrame.cancelWizard();
        this.dispose();
    }

    private void tableSNMPAccessParamsMouseReleased(java.awt.event.MouseEvent evt)
    {
        // Delete is enabled when at least one row is selected, while Edit needs exactly one. For
        // example, selecting two rows enables Delete and disables Edit. An empty selection leaves
        // Delete in whatever state it already had.
        int[] rows = this.tableSNMPAccessParams.getSelectedRows();
        if (rows.length > 0)
        {
            this.buttonRemoveSNMPAccessParams.setEnabled(true);
        }
        if (rows.length == 1)
        {
            this.buttonEditSNMPAccessParams.setEnabled(true);
        }
        else
        {
            this.buttonEditSNMPAccessParams.setEnabled(false);
        }
    }

    private void buttonAddMibsActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The chooser lists only files matching the MIB extensions and reopens in the folder
        // remembered in ProjectData.mibsChooserPath. Several files can be picked at once.
        CustomFileFilter ff = new CustomFileFilter(MIBFilter.MIB_EXTENSIONS, Translator.instance().getTranslation("MIB_FILES"), null);

        JFileChooser fileChooser = new JFileChooser(ProjectData.mibsChooserPath);
        fileChooser.setDialogTitle(Translator.instance().getTranslation("CHOOSE_A_MIB"));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(true);

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {

            File[] files = fileChooser.getSelectedFiles();
            if (files.length > 0)
            {
                // save last chooser path
                ProjectData.mibsChooserPath = Utils.setPathFrom(files[0]);

                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // loadMibs returns its errors as one string. A string that is blank after trimming
                // means success, and anything else is shown to the user, but processing continues
                // with whatever was loaded.
                String fullError = Utils.loadMibs(files, true);
                if (fullError.trim().length() > 0)
                {
                    JOptionPane.showMessageDialog(this.parentFrame, fullError);
                }
                // The table is rebuilt from ProjectData.privateMibsMap, not from the chosen files,
                // so it shows every private MIB known to the project.
                Utils.displayMibsMapInTable(ProjectData.privateMibsMap, this.tableMibs);

                // set the enums and traps from the MIBs
                Utils.setEnumsAndTrapsFormMib();

                // populate trap table
                for (Component comp : this.parentFrame.getTabbedPane().getComponents())
                {
                    // Each tab search stops at its first match, so only the first tab named TRAPS
                    // or MIBS is updated.
                    if (comp.getName().equals("TRAPS"))
                    {
                        ((TrapsPanelV1) comp).populateTableTraps(ProjectData.traps);
                        break;
                    }
                }

                // update the mibs table
                for (Component comp : this.parentFrame.getTabbedPane().getComponents())
                {
                    if (comp.getName().equals("MIBS"))
                    {
                        ((MIBsPanelV1) comp).updateTableMibs();
                        break;
                    }
                }

                TranslationPanelV1 translationPane = null;
                TrapsPanelV1 trapsPane = null;

                // Both panes must exist. If either name is missing from the tabbed pane, the call
                // below dereferences null.
                for (Component comp : this.parentFrame.getTabbedPane().getComponents())
                {

                    if (comp.getName().equals("TRANSLATIONS"))
                    {
                        translationPane = (TranslationPanelV1) comp;
                    }
                    if (comp.getName().equals("TRAPS"))
                    {
                        trapsPane = (TrapsPanelV1) comp;
                    }
                }
                // update the translations table
                translationPane.updateTranslationsTable(trapsPane.getTranslationTokens());
                // map the dump OIDs to MIB variables
                Utils.mapOidToMibVariable(ProjectData.dumpRecords, false);
                this.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    private void buttonRemoveMibsActionPerformed(java.awt.event.ActionEvent evt)
    {
        int[] selectedRows = this.tableMibs.getSelectedRows();
        Vector<String> mibsToDelete = new Vector<String>();
        for (int i = 0; i < selectedRows.length; i++)
        {
            // MIB names are taken from column 0 of each selected row. For example, selecting rows
            // 0 and 2 collects two names.
            mibsToDelete.add((String) this.modelTableMibs.getValueAt(selectedRows[i], 0));
        }
        // A non-empty result lists MIBs that import one of the MIBs being deleted, and the
        // confirmation text appends that list.
        String dependedMibs = Utils.getDependentMibs(mibsToDelete);

        int n;
        if (dependedMibs.length() != 0)
        {
            // showConfirmDialog returns 0 only for Yes. No (1), Cancel (2) or closing the window
            // (-1) leaves every MIB in place.
            n = JOptionPane.showConfirmDialog(this.parentFrame,
                    Translator.instance().getTranslation("REMOVE_REFERENCING_MIBS") + dependedMibs);
            if (n != 0)
            {
                return;
            }
        }
        // Removal errors are shown but do not stop the table refresh and the cleanup that follow.
        String fullError = Utils.removePrivateMibs(mibsToDelete);
        if (fullError.trim().length() > 0)
        {
            JOptionPane.showMessageDialog(this.parentFrame, fullError);
        }
        Utils.displayMibsMapInTable(ProjectData.privateMibsMap, this.tableMibs);
        // Runs after the private map has been redisplayed.
        Utils.deleteUnusedMIBs();

        // unselect selected rows and disable the remove button
        this.tableMibs.clearSelection();
        this.buttonRemoveMibs.setEnabled(false);
    }

    /**
     * Only enables Delete. The button is disabled again after a delete, not when the selection
     * becomes empty.
     */
    private void tableMibsMouseReleased(java.awt.event.MouseEvent evt)
    {
        int[] rows = this.tableMibs.getSelectedRows();
        if (rows.length > 0)
        {
            this.buttonRemoveMibs.setEnabled(true);
        }
    }

    private void selectButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Only one file can be picked, and the accept-all filter is turned off, so the chooser
        // lists only files with dump extensions.
        CustomFileFilter ff = new CustomFileFilter(DumpFilter.DUMP_EXTENSIONS, Translator.instance().getTranslation("DUMP_FILES"), null);

        JFileChooser fileChooser = new JFileChooser(ProjectData.dumpChooserPath);
        fileChooser.setDialogTitle(Translator.instance().getTranslation("SELECT_DUMP_FILE"));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        int returnVal = fileChooser.showDialog(this, Translator.instance().getTranslation("SELECT"));
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            // The full path goes into the field, which Next checks with File.exists, and the
            // parent folder is remembered for the next chooser.
            this.textFieldDumpFile.setText(fileChooser.getSelectedFile().getPath());
            ProjectData.dumpChooserPath = fileChooser.getSelectedFile().getParent();
        }
    }

    /**
     * Re-selects IP even when it is already selected, so clicking the selected button keeps it on.
     * The dump field and SELECT button are disabled to match.
     */
    private void radioButtonIPAddressActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.radioButtonIPAddress.setSelected(true);
        this.textFieldIpAddress.setEnabled(this.radioButtonIPAddress.isSelected());
        this.radioButtonDumpFile.setSelected(false);
        this.textFieldDumpFile.setEnabled(this.radioButtonDumpFile.isSelected());
        this.selectButton.setEnabled(this.radioButtonDumpFile.isSelected());
    }

    /**
     * Mirror of the IP handler: dump becomes the only selected source, and its field and chooser
     * button are enabled.
     */
    private void radioButtonDumpFileActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.radioButtonIPAddress.setSelected(false);
        this.textFieldIpAddress.setEnabled(this.radioButtonIPAddress.isSelected());
        this.radioButtonDumpFile.setSelected(true);
        this.textFieldDumpFile.setEnabled(this.radioButtonDumpFile.isSelected());
        this.selectButton.setEnabled(this.radioButtonDumpFile.isSelected());

    }

    private void buttonHelpActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // Uses the help id "WizardDialog". Any exception from the help system is caught and
            // printed to standard error, so a help failure does not reach the Swing event handler.
            PsmGeneratorGUI.helpProvider.displayHelp("WizardDialog", this);
        }
        catch (Exception e)
        {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
        }

    }

    private void comboBoxIhvVersionActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Assumes an item is selected. A null selection would throw here before the version is
        // resolved.
        String displayVersion = this.comboBoxIhvVersion.getSelectedItem().toString();
        // The display string is turned back into a version object, and the static field it sets is
        // read by Next when it decides tab availability.
        ProjectData.compatibilityVersion = Utils.getCompatibleVersionNumber(displayVersion);
        System.out.println("Changed : " + ProjectData.compatibilityVersion.toInt());
    }

    /**
     * Expands each credential row into SNMP configuration guesses. A row whose user is blank or
     * "-" after trimming yields one guess, with an empty user and the row's password. A row with a
     * user yields five guesses with that user and password: no auth, MD5, MD5 with DES, SHA, and
     * SHA with DES. For the four default rows this gives 1 + 1 + 5 + 5 = 12 guesses. Both columns
     * must hold non-null values, since toString is called on them.
     */
    public List<SnmpConfigGuess> getsnmpConfigGuesses()
    {
        List<SnmpConfigGuess> list = new ArrayList<SnmpConfigGuess>();
        for (int i = 0; i < this.modelTableSNMPCredentials.getRowCount(); i++)
        {
            if (this.modelTableSNMPCredentials.getValueAt(i, 0).toString().trim().length() == 0
                    || this.modelTableSNMPCredentials.getValueAt(i, 0).toString().trim().equals("-"))
            {
                list.add(new SnmpConfigGuess("", this.modelTableSNMPCredentials.getValueAt(i, 1).toString(), 1));
            }
            else
            {
                list.add(new SnmpConfigGuess(this.modelTableSNMPCredentials.getValueAt(i, 0).toString(), this.modelTableSNMPCredentials
                        .getValueAt(i, 1).toString(), 1));
            }
        }

        // The second pass reads back the user and password of each intermediate guess and creates
        // the expanded objects, keeping the row order. For every user row the five variants stay
        // next to each other.
        List<SnmpConfigGuess> ret = new ArrayList<SnmpConfigGuess>();
        for (int i = 0; i < list.size(); i++)
        {
            SnmpConfigGuess snmpConfig = list.get(i);

            if (snmpConfig.getUserName().length() == 0)
            {
                ret.add(new SnmpConfigGuess("", snmpConfig.getPassword().getPassword(), "", "", 1));
            }
            else
            {
                ret.add(new SnmpConfigGuess(snmpConfig.getUserName(), snmpConfig.getPassword().getPassword(), "", "", 1));
                ret.add(new SnmpConfigGuess(snmpConfig.getUserName(), snmpConfig.getPassword().getPassword(), "MD5", "", 1));
                ret.add(new SnmpConfigGuess(snmpConfig.getUserName(), snmpConfig.getPassword().getPassword(), "MD5", "DES", 1));
                ret.add(new SnmpConfigGuess(snmpConfig.getUserName(), snmpConfig.getPassword().getPassword(), "SHA", "", 1));
                ret.add(new SnmpConfigGuess(snmpConfig.getUserName(), snmpConfig.getPassword().getPassword(), "SHA", "DES", 1));
            }
        }
        return ret;
    }

    /**
     * Builds the list from the current table model on each call, so edits made after the wizard
     * opened are included.
     */
    public List<SNMPAccessParams> getSnmpAccessList()
    {
        return Utils.getAccessParams(this.modelTableSNMPCredentials);

    }

    /**
     * @return the buttonNext
     */
    public JButton getButtonNext()
    {
        return this.buttonNext;
    }

    /**
     * @param buttonNext the buttonNext to set
     */
    public void setButtonNext(JButton buttonNext)
    {
        // Replaces only the field reference. The button already placed in the panel keeps its
        // listener, and enableNextButton and enableButton calls then target the new instance.
        this.buttonNext = buttonNext;
    }


    /**
     * Queues the state change on the Swing event thread, so it can be called from any thread.
     * Calls take effect in the order they were made.
     */
    private void enableButton(final JButton button, final boolean enable)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                button.setEnabled(enable);
            }
        });
    }

    /**
     * Public entry point for re-enabling Next through the same queued update.
     */
    public void enableNextButton()
    {
        enableButton(this.buttonNext, true);
    }

    /**
     * Component fields created in initComponents. The constructor and the handlers rely on all of
     * them being non-null once initComponents has returned.
     */
    private javax.swing.JButton buttonAddMibs;
    private javax.swing.JButton buttonAddSNMPAccessParams;
    private javax.swing.JButton buttonCancel;
    private javax.swing.JButton buttonEditSNMPAccessParams;
    private javax.swing.JButton buttonHelp;
    private javax.swing.JButton buttonNext;
    private javax.swing.JButton buttonRemoveMibs;
    private javax.swing.JButton buttonRemoveSNMPAccessParams;
    private javax.swing.JComboBox<String> comboBoxIhvVersion;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel labelIhvVersion;
    private javax.swing.JLabel labelPrivateMibs;
    private javax.swing.JLabel labelSNMPAccessParams;
    private javax.swing.JLabel labelSndHigher;
    private javax.swing.JPanel panellButtons;
    private javax.swing.JRadioButton radioButtonDumpFile;
    private javax.swing.JRadioButton radioButtonIPAddress;
    private javax.swing.JButton selectButton;
    private javax.swing.JTable tableMibs;
    private javax.swing.JTable tableSNMPAccessParams;
    private javax.swing.JTextField textFieldDumpFile;
    private javax.swing.JTextField textFieldIpAddress;
}
