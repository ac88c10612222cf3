/*
 * Shows and edits the properties of one gui container of the remote project, such as a folder, a
 * device or a drawing element, inside a tabbed dialog. openDialog picks a tab book model from the
 * container's cached attribute flags, and the model builds each page on demand: the property page
 * is filled by displayValues from ProjectCache and the RemoteProject, then registered with the
 * dialog context's releaser. displayValues stores the container id and its kind in fields that
 * sensitiveDialog and messageOK read later, so it has to run before either of them. messageOK
 * checks the entered values and, only when every check passes, writes the changed ones back to the
 * project and to the caller's PollingInfo.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.TabDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.document.MaxLengthStringDocument;
import com.renvaza.common.components.tabbook.AbstractTabBookModel;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.NameValidator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IconSelectorDialog;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * My name may be confusing, but this is the property dialog for any
 * thing (device,line,container).  What you can set here depends on what 
 * type of guicontainer you have selected.
 */
public class DialogPropertyContainer extends IHVPanel {
    /**
     * Id of the container being shown; -1 means nothing has been loaded yet, and in that case
     * messageOK returns false without writing anything.
     */
    private int guiContainer = -1;
    /**
     * Caller-owned polling record, updated in place by messageOK; it may be null, and then only
     * the project is written.
     */
    private PollingInfo pollingInfo = null;
    /**
     * True when the project reports the container as variable; only then are the polling controls
     * shown and the polling values read and written.
     */
    private boolean isVariable = false;
    /**
     * Fixed by the constructor; a drawing element hides the component and status sections and
     * skips every status and polling write in messageOK.
     */
    private boolean drawingElement = false;
    /**
     * Text elements never load or save an icon, and as drawing elements they hide the icon row
     * instead of the name row.
     */
    private boolean isText = false;
    /**
     * Label as displayed by displayValues, already translated when it held a placeholder;
     * messageOK writes the name only if the validated text differs from it.
     */
    private String origLabel;
    /**
     * Set for clouds and connections; it shows the availability rows, turns on the MTBF/MTTR
     * checks and writes, and picks the connection help tag.
     */
    private boolean isCloudOrConnection = false;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private BeanSeparator beanSeparator4;
    private BeanSeparator beanSeparatorAvailability;
    private JButton buttonStandardIcon;
    private JCheckBox checkBoxCalcStatus;
    private JCheckBox checkBoxForwardStatus;
    private JCheckBox checkBoxPoll;
    private JTextField editFieldMtbf;
    private JTextField editFieldMttr;
    private com.renvaza.ihivision.gui.component.IconSelectorDialog iconSelectorDialog;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel labelBlanks;
    private JLabel labelComponent;
    private JLabel labelCurrentStatus;
    private JLabel labelFill2;
    private JLabel labelMtbf;
    private JLabel labelMttr;
    private JLabel labelPollingInterval;
    private JLabel labelStatusDetermination;
    private JLabel labelUnitMtbf;
    private JLabel labelUnitMttr;
    private BeanTimeIntervalEditor pollingTimeInterval;
    private JTextField textFieldName;
    // End of variables declaration//GEN-END:variables

    
    /**
     * Constructor. Do not use this directly, but
     * call <b>openDialog()</b> to change values directly.
     */
    public DialogPropertyContainer(IhvDialogContext dialogContext, boolean drawingElement) {
        // The dialog context is handed to the IHVPanel base before any widget is built.
        super(dialogContext);

        // Stored before initComponents runs; sensitiveDialog and displayValues later read it to
        // choose which rows to show.
        this.drawingElement = drawingElement;
        initComponents();
    }

    /**
     * Set values of a gui container and open a dialog to change any value.
     */
    public static boolean openDialog(Window parent,
            int guiContainer, PollingInfo pollingInfo, boolean drawingElement,
            IhvDialogContext context) {
        
        // The dialog receives a new context derived from the caller's, so panels registered with
        // it are tied to this dialog and not to the caller.
        IhvTabDialog dialog = new IhvTabDialog(parent, new IhvDialogContext(context, true), true);
        dialog.setName("DialogPropertyContainer");


        // Reads the attribute flags from the cached info, so the kind of tab book is chosen
        // without asking the remote project.
        long attr = ProjectCache.instance().getCachedInfo(guiContainer).attributeFlags;

        // A container counts as a folder unless its flags place it inside an IP device or it is an
        // aggregation; for example, a container inside a device gets folder = false and the base
        // model.
        boolean folder = !(GuiContainerAttributeHelper.isInIpDeviceFlag(attr) ||
                           (GuiContainerAttributeHelper.isAggregation(guiContainer)));

        if (folder) {
            // Folders get the model that may add a fourth scan range tab after the three standard
            // ones.
            dialog.setModel(
                    new DialogPropertyContainerTabBookModel(
                            guiContainer, dialog, pollingInfo, drawingElement,
                            context));
        } else { // iregular gc
            // Any other container gets the base model, with at most the properties, children and
            // status reason tabs.
            dialog.setModel(
                    new DialogBasePropertyContainerTabBookModel(
                            guiContainer, dialog, pollingInfo, drawingElement,
                            context));
        }

        // Localizes the dialog frame after the model is set; each page is localized separately
        // when the model creates it.
        Translator.instance().localizeComponent(dialog);

        dialog.pack();
        // The fixed size set after pack replaces the packed size, so every property dialog opens
        // at 600 by 550.
        dialog.setSize(600, 550);
        dialog.centerToOwner();
        // Assuming a modal dialog, this call returns only after the dialog is closed, so the
        // result below reflects how the user left it.
        dialog.setVisible(true);
        // Returns true unless the user cancelled, which lets the caller decide whether to refresh
        // its view.
        return (! dialog.wasCancelled());
    }

    /**
     * Sends focus straight to the name field; the tab book's tabReady calls this when the
     * properties page appears.
     */
    public void requestFocus() {
        textFieldName.requestFocus();
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        beanSeparator1 = new BeanSeparator();
        jLabel1 = new JLabel();
        labelComponent = new JLabel();
        beanSeparator2 = new BeanSeparator();
        jLabel2 = new JLabel();
        textFieldName = new JTextField();
        jLabel3 = new JLabel();
        iconSelectorDialog = new com.renvaza.ihivision.gui.component.IconSelectorDialog();
        buttonStandardIcon = new JButton();
        beanSeparator3 = new BeanSeparator();
        checkBoxPoll = new JCheckBox();
        labelPollingInterval = new JLabel();
        pollingTimeInterval = new BeanTimeIntervalEditor();
        beanSeparator4 = new BeanSeparator();
        jLabel7 = new JLabel();
        labelCurrentStatus = new JLabel();
        jLabel8 = new JLabel();
        checkBoxCalcStatus = new JCheckBox();
        checkBoxForwardStatus = new JCheckBox();
        jLabel4 = new JLabel();
        labelStatusDetermination = new JLabel();
        beanSeparatorAvailability = new BeanSeparator();
        labelMtbf = new JLabel();
        editFieldMtbf = new JTextField();
        labelUnitMtbf = new JLabel();
        labelMttr = new JLabel();
        editFieldMttr = new JTextField();
        labelUnitMttr = new JLabel();
        labelBlanks = new JLabel();
        labelFill2 = new JLabel();

        // Every row below is placed in a grid: labels sit in column 1, editors in column 2, extras
        // such as units or the default icon button in column 3, and separators span five columns.
        setLayout(new GridBagLayout());

        beanSeparator1.setText("CONTAINER");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        jLabel1.setText("COMPONENT:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints1);

        labelComponent.setText("Component");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 12);
        add(labelComponent, gridBagConstraints1);

        beanSeparator2.setText("DISPLAY");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints1);

        jLabel2.setText("NAME:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints1);

        // The name field is limited by MaxLengthStringDocument; the "Name" text is only a
        // placeholder that displayValues replaces.
        textFieldName.setColumns(30);
        textFieldName.setDocument(new MaxLengthStringDocument());
        textFieldName.setText("Name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 12);
        add(textFieldName, gridBagConstraints1);

        jLabel3.setText("ICON:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(jLabel3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 12);
        add(iconSelectorDialog, gridBagConstraints1);

        buttonStandardIcon.setText("DEFAULT_DEVICE_ICON");
        // Clicking the default icon button loads the project's standard device images into the
        // icon selector.
        buttonStandardIcon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonStandardIconActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(buttonStandardIcon, gridBagConstraints1);

        beanSeparator3.setText("CONTAINER");
        beanSeparator3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparator3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints1);

        checkBoxPoll.setText("POLL");
        // Toggling polling runs sensitiveDialog again so that the interval editor is enabled or
        // disabled at once.
        checkBoxPoll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxPollActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 1, 3, 1);
        add(checkBoxPoll, gridBagConstraints1);

        labelPollingInterval.setText("POLLING_INTERVAL:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelPollingInterval, gridBagConstraints1);

        // This default stays in the editor when polling is off, because displayValues sets the
        // seconds only for containers that poll.
        pollingTimeInterval.setText(" 1m");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 5, 2, 5);
        add(pollingTimeInterval, gridBagConstraints1);

        beanSeparator4.setText("STATUS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints1);

        jLabel7.setText("CURRENT_STATUS:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints1);

        labelCurrentStatus.setText("CurrentStatus");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 12);
        add(labelCurrentStatus, gridBagConstraints1);

        jLabel8.setText("STATUS:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel8, gridBagConstraints1);

        checkBoxCalcStatus.setText("DETERMINE");
        // Toggling status determination runs sensitiveDialog again, which enables the forward
        // checkbox or clears it.
        checkBoxCalcStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxCalcStatusActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 1, 3, 12);
        add(checkBoxCalcStatus, gridBagConstraints1);

        checkBoxForwardStatus.setText("FORWARD_STATUS_UP");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 1, 3, 12);
        add(checkBoxForwardStatus, gridBagConstraints1);

        jLabel4.setText("STATUS_DETERMINATION:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints1);

        labelStatusDetermination.setText("StatusDetermination");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelStatusDetermination, gridBagConstraints1);

        beanSeparatorAvailability.setText("AVAILABILITY");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorAvailability, gridBagConstraints1);

        labelMtbf.setText("PSM_MTBF:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelMtbf, gridBagConstraints1);

        // The "100" defaults are replaced by the stored values only for clouds and connections;
        // for other containers these rows are hidden.
        editFieldMtbf.setText("100");
        editFieldMtbf.setMinimumSize(new Dimension(80, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(editFieldMtbf, gridBagConstraints1);

        labelUnitMtbf.setText("UNIT_HOUR");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelUnitMtbf, gridBagConstraints1);

        labelMttr.setText("PSM_MTTR:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelMttr, gridBagConstraints1);

        editFieldMttr.setText("100");
        editFieldMttr.setMinimumSize(new Dimension(80, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(editFieldMttr, gridBagConstraints1);

        labelUnitMttr.setText("UNIT_HOUR");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelUnitMttr, gridBagConstraints1);

        // This blank label has weighty 1.0 in the last row, so it takes all spare height and keeps
        // the form pinned to the top.
        labelBlanks.setText("    ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 18;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.weighty = 1.0;
        add(labelBlanks, gridBagConstraints1);

        // The filler beside it takes spare width in the last row, so the columns above keep their
        // natural widths.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 18;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(labelFill2, gridBagConstraints1);

    }//GEN-END:initComponents

    private void buttonStandardIconActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonStandardIconActionPerformed
       // Only reachable for IP devices, because displayValues shows this button only when the
       // container is a device.
       getStandardIcons();
    }//GEN-LAST:event_buttonStandardIconActionPerformed

    private void checkBoxPollActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxPollActionPerformed
        // Recomputes which polling controls are enabled from the new checkbox state.
        sensitiveDialog();
    }//GEN-LAST:event_checkBoxPollActionPerformed

    private void checkBoxCalcStatusActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxCalcStatusActionPerformed
        // Recomputes whether the forward-status checkbox may be used, which depends on this
        // checkbox.
        sensitiveDialog();
    }//GEN-LAST:event_checkBoxCalcStatusActionPerformed

    private void beanSeparator3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_beanSeparator3ActionPerformed
    }//GEN-LAST:event_beanSeparator3ActionPerformed


    /**
     * The project returns the default symbols for the current container, and they go into the icon
     * selector as pending changes, so they are saved only when messageOK later finds the paths
     * modified.
     */
    private void getStandardIcons() {
        String [] icons =
            ProjectCache.instance().getRemoteProject().getDefaultDeviceSymbols(guiContainer);

        // An empty array leaves the selector unchanged; with two or more entries the first becomes
        // the image and the second the symbol.
        if(icons.length > 0) {
            iconSelectorDialog.setNewImage(icons[0]);
            // With one entry, such as a single path, that path is used for both the image and the
            // symbol; entries after the second are ignored.
            if(icons.length > 1)
                iconSelectorDialog.setNewSymbol(icons[1]);
            else
                iconSelectorDialog.setNewSymbol(icons[0]);
        }
    }

    /**
     * Check if all values are entered correctly.
     * @return <b>true</b> if all values were correct, <b>false</b> if not.
     */
    public boolean messageOK(boolean showMessage) {
        // Stays true unless no container is loaded; every failed check returns false directly
        // instead of setting it.
        boolean ret = true;
        // Clears the MTBF/MTTR red marks from an earlier failed check before validating again.
        resetErrorFields();
        
        String label = textFieldName.getText();
        
        try {
            // The validator may return a processed form of the name, and that returned form is
            // both checked against origLabel and saved.
            label = NameValidator.processAndValidateName(label);
        } catch (NameValidator.ValidationException ex) {
            if (showMessage) {
                IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation(ex.getMessage()), 
                    Translator.instance().getTranslation("ERROR"), // NOI18N 
                        JOptionPane.ERROR_MESSAGE);
            }
            
            // A rejected name stops the whole save, so no other field is written, even the ones
            // that were valid.
            return false;
        }
        
        boolean calcStatus = checkBoxCalcStatus.isSelected();
        boolean forwardStatus = checkBoxForwardStatus.isSelected();

        boolean polling = checkBoxPoll.isSelected();
        // The interval is read even when polling is off, because messageOK later copies it into
        // pollingInfo for non-drawing containers.
        int pollingInterval = pollingTimeInterval.getSeconds();
        
        // The interval is checked only when polling is on, so any value is accepted while polling
        // is off.
        if (polling) {
            // Integer.MAX_VALUE counts as out of range; when showing messages, the editor is set
            // back to one second less so that the next attempt holds a storable value.
            if (pollingInterval == Integer.MAX_VALUE) {
                if (showMessage) {
                    labelPollingInterval.setForeground(Color.RED);
                    pollingTimeInterval.setForeground(Color.RED);
                    pollingTimeInterval.setSeconds(Integer.MAX_VALUE - 1);
                    final Translator tl = Translator.instance();
                    IHVOptionPane.showMessageDialog(this,
                                tl.getTranslation("${POLLING_INTERVAL} >= 2147483647s"),
                                tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE); // NOI18N
                }
                return false;
            }
            
            // -1 is rejected without a message dialog; only the red marks show the problem.
            if (pollingInterval == -1) {
                if (showMessage) {
                    labelPollingInterval.setForeground(Color.RED);
                    pollingTimeInterval.setForeground(Color.RED);
                }
                return false;
            }
            
            // Intervals under five seconds are rejected; for example, 3 is replaced by 5 in the
            // editor and the user must confirm again.
            if (pollingInterval < 5) {
                if (showMessage) {
                    labelPollingInterval.setForeground(Color.RED);
                    pollingTimeInterval.setForeground(Color.RED);
                    pollingTimeInterval.setSeconds(5);
                    final Translator tl = Translator.instance();
                    IHVOptionPane.showMessageDialog(this,
                                tl.getTranslation("${POLLING_INTERVAL} < 5s"),
                                tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE); // NOI18N
                }
                return false;
            }
        }

        // -1 is passed as the default value, and any negative result is rejected below for clouds
        // and connections; for other containers these values are never used.
        int mtbf = ConversionUtils.convertToInt(editFieldMtbf.getText(), -1);
        int mttr = ConversionUtils.convertToInt(editFieldMttr.getText(), -1);

        // MTBF is checked before MTTR, so when both are bad only the MTBF row is marked red on
        // this pass.
        if (isCloudOrConnection) {
            if (mtbf < 0) {
                if (showMessage) {
                    labelMtbf.setForeground(Color.RED);
                    editFieldMtbf.setForeground(Color.RED);
                }
                return false;
            }

            if (mttr < 0) {
                if (showMessage) {
                    labelMttr.setForeground(Color.RED);
                    editFieldMttr.setForeground(Color.RED);
                }
                return false;
            }
        }
        
        // Writes start only after every check has passed, so a failed check never leaves the
        // project half updated.
        if (guiContainer >= 0) {
            final RemoteProject project = ProjectCache.instance().getRemoteProject();
            // Comparing with origLabel avoids rewriting an unchanged name; a placeholder label
            // that was shown translated and left as it was is therefore not replaced by its
            // translation, unless validation changed it.
            if (!label.equals(origLabel)) {                
                project.setUserLabel(guiContainer, label);
            }
            
            // Text elements skip the icon selector here, matching displayValues, which never loads
            // an image or symbol into it for them.
            if (!isText) {
                iconSelectorDialog.loadImages();
                // Only paths flagged as modified are sent, so an untouched icon causes no project
                // write.
                if (iconSelectorDialog.isImagePathModified())
                  project.setImage(guiContainer, iconSelectorDialog.getImagePath());
                if (iconSelectorDialog.isSymbolPathModified())
                  project.setSymbol(guiContainer, iconSelectorDialog.getSymbolPath());
             }
             
             // Drawing elements have no status or polling settings, so this whole block is skipped
             // for them.
             if (!drawingElement) {
                project.setForwardStatus(guiContainer, forwardStatus);
                // Polling is written only for variable containers, where displayValues showed and
                // filled the polling controls.
                if (isVariable) {
                    project.setPolling(guiContainer, polling);
                    project.setPollingInterval(guiContainer, pollingInterval);
                }
                project.setDetermineStatus(guiContainer, calcStatus);
                // Updating the caller's record in place lets its holder see the new polling and
                // status values without reading them from the project again.
                if (pollingInfo != null) {
                    pollingInfo.pollingInterval = pollingInterval;
                    pollingInfo.polling = polling;
                    pollingInfo.determineStatus = calcStatus;
                    pollingInfo.forwardStatus = forwardStatus;
                }
             }
            
             // MTBF and MTTR are known to be non-negative here, because the checks above returned
             // earlier for negative values.
             if (isCloudOrConnection) {
                 project.setMtbf(guiContainer, mtbf);
                 project.setMttr(guiContainer, mttr);
             }
             
            } else {
                // No container has been loaded, so there is nothing to save and the call reports
                // failure.
                ret = false;
            }
            
            return ret;
    }  
    
    /**
     * Display a gui container in the Dialog.
     * @param guiCon Gui container to display
     * @param pi pollingInfo of gui container
     */
    public boolean displayValues(int guiCon, PollingInfo pi) {
        // Becomes false when the id is negative or the container no longer exists; the widgets are
        // still filled with whatever was gathered.
        boolean ret = true;
        // Clears the red marks left by an earlier failed messageOK call.
        resetErrorFields();
        
        guiContainer = guiCon;
        pollingInfo = pi;
        String component = "";
        String label = "";
        String currentStatus = "";
        boolean calcStatus = false;
        boolean forwardStatus = false;
        boolean isLink = false;
        boolean isTightLink = false;
        boolean isProperty = false;
        boolean polling = false;
        int pollingInterval = 0;
        // These kind flags are reset before loading, so values from a container shown earlier
        // cannot carry over if the lookup fails.
        isVariable = false;
        isText = false;
        String statusCalculatorLabel = "";
        isCloudOrConnection = false;

        if (guiCon >= 0) {
            try {
                final ProjectCache pc = ProjectCache.instance();
                final GuiContainerAttributes attr = pc.getInfo(guiCon);

                final boolean isDevice = GuiContainerAttributeHelper.isIpDevice(guiCon);
                // The default icon button only makes sense for IP devices, so it is hidden for
                // every other kind.
                buttonStandardIcon.setVisible(isDevice);

                isCloudOrConnection =
                        GuiContainerAttributeHelper.isCloud(guiCon) ||
                        GuiContainerAttributeHelper.isConnection(guiCon);
                
                isText = pc.getRemoteProject().getIsText(guiCon);
                label = pc.getRemoteProject().getUserLabel(guiCon);
                // Labels holding a "${" placeholder are shown translated, and that translated text
                // becomes origLabel.
                if (label.contains("${")) label = getTranslation(label); // NOI18N
                origLabel = label;
                int mtbf = 0;
                int mttr = 0;
                
                // Link values belong to the connection between the container and its parent; a
                // top-level container, a text element or a drawing element keeps 0 for both, so a
                // cloud without a parent shows 0 and 0.
                int parentGuiContainer = pc.getParentGuiContainer(guiCon);
                if (parentGuiContainer != -1 && !isText && !drawingElement) {
                    GuiContainerConnectionInfo ginfo = pc.getRemoteProject().getGuiConnectionInfo(
                                            parentGuiContainer, guiCon);
                    mtbf = ginfo.mtbf;
                    mttr = ginfo.mttr;
                }
                
                // Component, status and forward values are read only for real containers; a
                // drawing element shows just a translated DRAWING_ELEMENT caption.
                if (!drawingElement) {
                    component = getTranslation(attr.description);
                    forwardStatus = pc.getRemoteProject().getForwardStatus(guiCon);
                    isLink = GuiContainerAttributeHelper.isLink(guiCon);
                    isTightLink = GuiContainerAttributeHelper.isTightLink(guiCon);
                    isProperty = GuiContainerAttributeHelper.isProperty(guiCon);
                    
                    currentStatus = 
                                getTranslation(ModelStatusUtils.getStatusLabel(attr.status));
                    // An unconfirmed status change adds a translated suffix in parentheses, so the
                    // user can tell it from a confirmed status.
                    if (attr.statusChanged) currentStatus += " (" + getTranslation("ST_UNCONFIRMED") + ")"; // NOI18N
                    calcStatus = pc.getRemoteProject().isDetermineStatusEnabled(guiCon);
                } else {
                    component = getTranslation("DRAWING_ELEMENT"); // NOI18N
                }
                
                isVariable = pc.getRemoteProject().getIsVariable(guiCon);
                // Text elements have no icon, so the selector is not loaded for them; messageOK
                // skips it for the same reason.
                if (!isText) {
                    iconSelectorDialog.setImage(attr.image);
                    iconSelectorDialog.setSymbol(attr.symbol);
                }
                
                // Polling values are fetched only for variable containers; others keep polling off
                // with interval 0.
                if (isVariable) {
                    polling = pc.getRemoteProject().isPollingEnabled(guiCon);
                    pollingInterval = pc.getRemoteProject().getPollingInterval(guiCon);
                }

                // Only clouds and connections get their fields overwritten; for others the hidden
                // fields keep whatever text they had.
                if (isCloudOrConnection) {
                    editFieldMtbf.setText(Integer.toString(mtbf));
                    editFieldMttr.setText(Integer.toString(mttr));
                }

                // The status calculation label is read for every existing container, drawing
                // elements included.
                statusCalculatorLabel =
                        pc.getRemoteProject().getStatusCalculatorMethodLabel(guiContainer);
            } catch (NoSuchGuiContainerException ex) {
                // A container that disappeared makes the call fail, but the widgets below are
                // still set from the defaults and any values read before the exception.
                ret = false;
            }
        } else {
            ret = false;
        }

        // The polling section follows the variable flag at once; sensitiveDialog below also takes
        // the drawing flag into account.
        beanSeparator3.setVisible(isVariable);
        checkBoxPoll.setVisible(isVariable);
        labelPollingInterval.setVisible(isVariable);
        pollingTimeInterval.setVisible(isVariable);

        textFieldName.setText(label);
        currentStatus = getTranslation(currentStatus);
        // Links get a translated LINK suffix in the component caption and in the page title set
        // below.
        if (isLink) component = component + " (" + getTranslation("LINK") + ")"; // NOI18N
        labelComponent.setText(component);
        labelCurrentStatus.setText(currentStatus);
        checkBoxCalcStatus.setSelected(calcStatus);
        checkBoxForwardStatus.setSelected(forwardStatus);

        checkBoxPoll.setSelected(polling);
        // The interval editor is set only when polling is on; otherwise it keeps its previous or
        // default text.
        if (polling)
            pollingTimeInterval.setSeconds(pollingInterval);

        labelStatusDetermination.setText(getTranslation(statusCalculatorLabel));

        // The title comes from the component caption, and the tab book copies it to the dialog
        // when it is not empty.
        setTitle(component);
        // Must run after the fields and checkboxes are set, because it reads them to decide which
        // controls are shown and enabled.
        sensitiveDialog();
        // Links cannot have status determination toggled, although the stored setting is still
        // shown in the checkbox.
        checkBoxCalcStatus.setEnabled(!isLink);
        // These disables come after sensitiveDialog because that method always enables the name
        // field and the icon selector.
        if (isTightLink) {
            textFieldName.setEnabled(false);
            iconSelectorDialog.setEnabled(false);
        }
        // Properties can be renamed only when the user preference allows it; otherwise the name
        // field stays disabled.
        if (isProperty && !UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED))
            textFieldName.setEnabled(false);

        return ret;
    }

    /**
     * Clouds and connections get their own help page, because only they show the availability
     * section.
     */
    public String getHelpTag() {
        if (isCloudOrConnection) {
            return "DialogPropertyContainerConnection"; // NOI18N
        } else {
            return super.getHelpTag();
        }
    }

    /**
     * Only the MTBF/MTTR marks are reset here.
     */
    private void resetErrorFields() {
        labelMtbf.setForeground(Color.BLACK);
        editFieldMtbf.setForeground(Color.BLACK);
        labelMttr.setForeground(Color.BLACK);
        editFieldMttr.setForeground(Color.BLACK);
    }

    /**
     * Sets visibility and enabled state from the drawing, variable, text and cloud flags and from
     * the current checkbox states; it runs after displayValues and after each checkbox click.
     */
    private void sensitiveDialog() {
        beanSeparator1.setVisible(!drawingElement);
        jLabel1.setVisible(!drawingElement);
        labelComponent.setVisible(!drawingElement);
        // The DISPLAY separator shows only for variable containers that are not drawing elements.
        beanSeparator2.setVisible(!drawingElement && isVariable);

        checkBoxPoll.setVisible(!drawingElement && isVariable);
        labelPollingInterval.setVisible(!drawingElement && isVariable);
        pollingTimeInterval.setVisible(!drawingElement && isVariable);
        beanSeparator4.setVisible(!drawingElement);
        jLabel7.setVisible(!drawingElement);
        labelCurrentStatus.setVisible(!drawingElement);
        jLabel8.setVisible(!drawingElement);
        checkBoxCalcStatus.setVisible(!drawingElement);
        checkBoxForwardStatus.setVisible(!drawingElement);
        jLabel4.setVisible(!drawingElement);
        labelStatusDetermination.setVisible(!drawingElement);
        
        // The interval editor can be used only while polling is checked, so its value is edited
        // only when it matters.
        if (checkBoxPoll.isSelected()) {
            labelPollingInterval.setEnabled(true);
            pollingTimeInterval.setEnabled(true);
        } else {
            labelPollingInterval.setEnabled(false);
            pollingTimeInterval.setEnabled(false);
        }
        
        // Clearing status determination also clears forward status, so messageOK then writes
        // forward status as false; for example, a container saved with determine off always has
        // forward off too.
        if (checkBoxCalcStatus.isSelected()) {
            checkBoxForwardStatus.setEnabled(true);
        } else {
            checkBoxForwardStatus.setEnabled(false);
            checkBoxForwardStatus.setSelected(false);
        }

        // The name and icon rows are enabled again on every pass; displayValues disables them
        // afterwards where needed.
        jLabel3.setEnabled(true);
        iconSelectorDialog.setEnabled(true);
        jLabel2.setEnabled(true);
        textFieldName.setEnabled(true);

        // A drawing element shows one of the two rows: a text element shows its name but no icon,
        // and any other drawing element shows its icon but no name.
        if (drawingElement) {          
            if (isText) {
                jLabel3.setVisible(false);
                iconSelectorDialog.setVisible(false);
            } else {
                jLabel2.setVisible(false);
                textFieldName.setVisible(false);
            }
        } 

        // The availability section appears only for clouds and connections, matching the MTBF/MTTR
        // checks in messageOK.
        beanSeparatorAvailability.setVisible(isCloudOrConnection);
        labelMtbf.setVisible(isCloudOrConnection);
        editFieldMtbf.setVisible(isCloudOrConnection);
        labelUnitMtbf.setVisible(isCloudOrConnection);
        labelMttr.setVisible(isCloudOrConnection);
        editFieldMttr.setVisible(isCloudOrConnection);
        labelUnitMttr.setVisible(isCloudOrConnection);
    }
            
    /** This class is used only internally and provides handfull behavior of 
     * specified dialog container.*/
    public static class DialogBasePropertyContainerTabBookModel
            extends AbstractTabBookModel implements Releasable, ReleaserDelegator {
        /**
         * Container id whose pages this model builds; it is passed unchanged to each page.
         */
        protected int gc;
        protected TabDialog dialog;
        protected PollingInfo pollingInfo;
        protected boolean drawingElement;
        protected final IhvDialogContext dialogContext;
        /**
         * Tracks everything released together with this model; pages created here are registered
         * through the merged dialog context.
         */
        protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);
        
        public DialogBasePropertyContainerTabBookModel(int gc, TabDialog dialog,
                PollingInfo pollingInfo, boolean drawingElement,
                IhvDialogContext dialogContext) {
            super();
            this.gc = gc;
            this.dialog = dialog;
            this.pollingInfo = pollingInfo;
            this.drawingElement = drawingElement;
            // The passed context is merged with this model's release support, so pages registered
            // through dialogContext are released with the model.
            this.dialogContext = dialogContext.merge(releaseSupport);
        }
        
        /**
         * Builds the page for a tab index: 0 is the property panel, 1 the children view and 2 the
         * status reason view; other indices give null.
         */
        public JComponent createComponent(int index) {
            HPanel d = null;
            switch (index) {
                case 0:
                    final DialogPropertyContainer propertyDialog =
                            new DialogPropertyContainer(dialogContext, drawingElement);
                    // The property panel is filled before it is localized, so the texts set by
                    // displayValues are in place when localization runs.
                    propertyDialog.displayValues(gc, pollingInfo);
                    Translator.instance().localizeComponent(propertyDialog);
                    d = propertyDialog;
                    break;
                    
                case 1:
                    final DialogPropertyContainerChildren dialogChildren =
                        new DialogPropertyContainerChildren(dialogContext);
                    // Children are shown read-only from this dialog.
                    dialogChildren.displayValues(gc, /* editable */ false);
                    Translator.instance().localizeComponent(dialogChildren);
                    d = dialogChildren;
                    break;
                    
                case 2:
                    final DialogPropertyContainerStatusReason dialogStatusReason =
                        new DialogPropertyContainerStatusReason(dialogContext);
                    // Status reasons are shown read-only as well.
                    dialogStatusReason.displayValues(gc, /* editable */ false);
                    Translator.instance().localizeComponent(dialogStatusReason);
                    d = dialogStatusReason;
                    break;
            }
        
            if (d != null) {
                // The dialog takes a page's title only when it is not empty, so a page without a
                // title keeps the previous caption.
                if (d.getTitle().length() != 0)
                    dialog.setTitle(d.getTitle());
                // Each created page is registered with the releaser of the merged context, so it
                // is released together with this model.
                dialogContext.getReleaser().addReleasable(d);
            }
                
            return d;
        }
        
        /**
         * Drawing elements get only the properties tab; every other container gets three tabs
         * matching indices 0 to 2 of createComponent.
         */
        public String[] getTabLabels() {
            Translator tl = Translator.instance();
            if (drawingElement) {
                String [] tabs = {
                    tl.getTranslation("PROPERTIES"), // NOI18N
                };
                return tabs;
            } else {
                String [] tabs = {
                    tl.getTranslation("PROPERTIES"), // NOI18N
                    tl.getTranslation("CHILDREN_PROPERTIES"), // NOI18N
                    tl.getTranslation("STATUS_REASON") // NOI18N
                };
                return tabs;
            }
        }
        
        
        /**
         * Gives focus to the page as soon as its tab is ready; for the property page this focuses
         * the name field.
         */
        public void tabReady(final Component page, final int index) {
            page.requestFocus();
        }

        /**
         * Releasing the model hands the work to its release support.
         */
        public void release(final ReleaseContext context) {
            releaseSupport.release(context);
        }

        /**
         * Links the release support to the parent releaser when the model is added to one.
         */
        public void notifyAddedToParent(final Releaser parent) {
            releaseSupport.setParentReleaser(parent);
        }

        /**
         * Unlinks the release support from its parent when the model is removed.
         */
        public void notifyRemovedFromParent(final Releaser parent) {
            releaseSupport.setParentReleaser(null);
        }
    }
    
    /** This class is used only internally and provides handfull behavior of 
     * container/folder tyb dialog container.*/
    public static class DialogPropertyContainerTabBookModel
            extends DialogBasePropertyContainerTabBookModel {
        /**
         * Used by openDialog for folders; it only adds the scan range page on top of the base
         * pages.
         */
        DialogPropertyContainerTabBookModel(int gc, TabDialog dialog, PollingInfo pollingInfo,
                boolean drawingElement, IhvDialogContext context) {
            super(gc, dialog, pollingInfo, drawingElement, context);
        }
        
        public JComponent createComponent(int index) {
            HPanel d = null;
            switch (index) {
                case 0:
                case 1:
                case 2:
                    // Indices 0 to 2 reuse the base pages, so they are built, filled and
                    // registered exactly as in the base model.
                    d = (HPanel) super.createComponent(index);
                    break;
                    
                case 3:
                    final RemoteProject project = ProjectCache.instance().getRemoteProject();
                    // The scan preferences page needs the container's database id, which is looked
                    // up in the remote project.
                    long containerDbId = project.getGuiContainerDBId(gc);
                    
                    // The scan preferences panel is created for the folder's database id with the
                    // shared dialog context.
                    DialogPrefsScanning scanDialog = new DialogPrefsScanning(true, containerDbId, dialogContext);
                    Translator.instance().localizeComponent(scanDialog);
                    d = scanDialog;
                    break;
            }
        
            if (d != null) {
                // Copies a page's title to the dialog when it is not empty, as the base model
                // does.
                if (d.getTitle().length() != 0)
                    dialog.setTitle(d.getTitle());
            }
                
            return d;
        }
        
        public String[] getTabLabels() {
            final String[] sTabs = super.getTabLabels();
            final Translator tl = Translator.instance();
            // Drawing elements, the trash map and the rogue device map get no scan range tab, so
            // their label count stays that of the base model.
            if (drawingElement || ProjectCache.instance().getTrashMap() == gc ||
                    ProjectCache.instance().getRogueDeviceMap() == gc) {
                return sTabs;
            }
                 
            // The new array is one longer than the base labels; for example, three base tabs
            // become four, with the scan range at index 3, matching case 3 above.
            final String [] tabs = new String[sTabs.length + 1];
            System.arraycopy(sTabs, 0, tabs, 0, sTabs.length);
            tabs[sTabs.length] = tl.getTranslation("SCANRANGE_TITLE"); // NOI18N
            return tabs;
        }
    }   
}
