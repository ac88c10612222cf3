/*
 * Swing panel that edits one user-defined external action, used as the entry editor of a table
 * dialog. The constructor builds the widgets. setDialogContext then reads the kernel control and
 * the project's PSM and property data and turns them into sorted filter lists. setData binds an
 * ActionConfiguration, cloning it for an add, and showValues pushes its fields into the widgets.
 * messageOK copies the widgets back, validates them and inserts the result into the shared action
 * list. Most widget updates are queued with SwingUtilities.invokeLater, so they run later on the
 * event thread in the order they were queued, and setDialogContext must come before setData
 * because the queued filter refill reads the lists it builds.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.actions.ActionParamTokens;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Fulfils the DialogTableEntryEditor contract through setData, messageOK, getHelpTag and
 * setDialogContext, and keeps per-dialog state in the fields below.
 */
public class DialogPrefsUserDefActionsEntry extends IHVPanel implements DialogTableEntryEditor<ActionConfiguration> {

    /**
     * Shared by every instance, so the advanced section opens in whatever state it was last left
     * in; it is written only inside the queued runnable of enableAdvanced and read by showValues.
     */
    private static boolean staticAdvancedFlag = false;
    /** Action configuration being edited */
    private ActionConfiguration actionConfig;
    /**
     * Created in setDialogContext and handed to pathField as its chooser only in service mode when
     * IndHiVisionCommon reports the kernel is not local; otherwise the path field gets null.
     */
    private FileChooserRemote fcRemote;
    /** List of existing user defined actions */
    private List<ActionConfiguration> list;
    // PropertyType values to build filter lists
    private PropertyTypeInfo[] containerPropertyTypes;
    /**
     * Raw arrays from the project, read once by calcContainerPropertyTypes and
     * calcPsmPropertyInfos to build the sorted lists below.
     */
    private PsmPropertyInfo[] psmPropertyInfos;
    // filter lists
    private List<SortableInfo<PsmPropertyInfo>> devicePsms;
    /**
     * Rule shared with psmFilterField and compFilterField: combo item 0 is allOption, so combo
     * index i+1 corresponds to list index i in these lists and in devicePsms (e.g. combo index 3
     * is list entry 2).
     */
    private List<SortableInfo<PropertyTypeInfo>> containerPsms;
    /**
     * Every distinct propertyTypeName across all container PSMs, sorted, used to fill the
     * component filter combo.
     */
    private List<SortableInfo<PropertyTypeInfo>> containerProperties;
    /** Text to indicate no PSM/property filter */
    private String allOption = Translator.instance().getTranslation("ALL_PSMS");
    /**
     * Mirrors checkBoxHidePasswords; sensitivePasswords rewrites it from the checkbox each time it
     * runs.
     */
    private boolean hidePasswords = false;
    /**
     * Captured from passwordLabel on the first messageOK call, before any label has been painted
     * red, and used from then on to reset the four validation labels.
     */
    private Color labelDefaultColor = null;
    /**
     * Taken from the dialog context; checkReadAccess uses it to test readability of service-mode
     * executables and fcRemote uses it to browse remote files.
     */
    private KernelControl kernelControl;

    /**
     * Creates new form DialogPrefsUserDefActionsEntry
     */
    public DialogPrefsUserDefActionsEntry() {
        // initComponents must run first because initMoreComponents fills the token field and
        // object type combo it creates.
        initComponents();
        initMoreComponents();
        // The preferred size is computed after all components are added; its height is raised by
        // 20 pixels (e.g. 400 becomes 420) and fixed as the new preferred size.
        Dimension d = getPreferredSize();
        d.height += 20;
        setPreferredSize(d);
        // Setting the checkbox in code does not invoke its ActionListener, so sensitivePasswords
        // is called explicitly afterwards to apply the stored preference to the password field.
        hidePasswords = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS);
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }

    /**
     * Initializes the dialog as an add or edit.
     * If objectClass is not null, the dialog is an
     * add, and to avoid destroying the original
     * object a clone of the object is edited.
     * @param objectList the list of existing objects if any
     * @param objectToEdit the current item if any
     * @param objectClass if this is not null, this dialog is intended to be an add.
     */
    public void setData(List<ActionConfiguration> objectList, ActionConfiguration objectToEdit,
    		Class<ActionConfiguration> objectClass, Object caller) {
        // For an edit, actionConfig is the very object held in the list, so messageOK later writes
        // into it directly.
        actionConfig = objectToEdit;
        list = objectList;
        // A non-null objectClass marks an add: the clone is edited and later appended, leaving the
        // passed object untouched.
        boolean cloneObject = objectClass != null;
        if (cloneObject) {
        	actionConfig = (ActionConfiguration)actionConfig.clone();
        }
        // showValues queues several updates with invokeLater, so some widgets only show the new
        // values after this call has returned.
        showValues();
    }

    /**
     * Copies every widget into actionConfig before validating, so the object already holds the new
     * values even when validation fails. Checks then run in the order path, password, name,
     * duplicate, and the method returns false at the first failure. With showError set, it paints
     * the failing label red or asks the user; without it, it fails silently. On success the object
     * is placed in the list.
     */
    public boolean messageOK(boolean showError) {
        Translator tl = Translator.instance();
        // Labels are reset to their default colour first, so a field that was corrected since the
        // last attempt loses its red marker.
        if (labelDefaultColor == null) {
            labelDefaultColor = passwordLabel.getForeground();
        }
        this.passwordLabel.setForeground(labelDefaultColor);
        this.labelPasswordRetype.setForeground(labelDefaultColor);
        this.nameLabel.setForeground(labelDefaultColor);
        this.pathLabel.setForeground(labelDefaultColor);

        // Trimmed so that, for example, "  Ping " is stored and compared as "Ping" and a name made
        // only of spaces counts as empty.
        String name = this.nameField.getText().trim();

        // Load GUI new data/changes
        actionConfig.setName(name);
        // The filter getters return "*" when the "all" entry is selected or the object type has no
        // filter.
        actionConfig.setObjectType(this.getDisplayedObjectType());
        actionConfig.setPsm(this.getDisplayedPsmFilter());
        actionConfig.setComponent(this.getDisplayedCompFilter());
        actionConfig.setExecMode(this.getDisplayedExecMode());
        actionConfig.setExecutable(this.pathField.getText().trim());
        // Parameters and the user prompt are stored untrimmed, unlike the name and path.
        actionConfig.setParameters(this.parameterField.getText());
        actionConfig.setUserInputPrompt(this.userInputPromptField.getText());
        actionConfig.setLocale(this.tokenLocaleField.getSelectedLocale());
        actionConfig.setPassword(new PasswordString(this.passwordFieldPassword.getText()));
        actionConfig.setProcessResultReturnCode(this.processReturnCodeBox.isSelected());
        actionConfig.setProcessResultOuput(this.processOutputBox.isSelected());
        actionConfig.setDisplayMessageBox(this.displayMessageBoxBox.isSelected());
        actionConfig.setDisplayEvent(this.displayEventBox.isSelected());
        actionConfig.setDisplayEventOnlyOnFailure(this.displayOnlyFailureBoxEvent.isSelected());
        actionConfig.setDisplayMsgBoxOnlyOnFailure(this.displayOnlyFailureBoxMsgBox.isSelected());

        // pathField is disabled only in URL mode (see setDisplayedExecMode), so URL actions skip
        // the file check while desktop and service actions need a readable file.
        if (this.pathField.isEnabled() && !checkReadAccess(actionConfig.getExecutable(), actionConfig.getExecMode())) {
            if (showError) {                
                this.pathLabel.setForeground(Color.RED);
            }
            return false;
        }
        
        // BeanPasswordField compares the password with its retype field; a failure marks both
        // password labels.
        if (!passwordFieldPassword.checkPassword()) {
            if (showError) {
                passwordLabel.setForeground(Color.RED);
                labelPasswordRetype.setForeground(Color.RED);
            }
            return false;
        }
        
        if (name.isEmpty())
        {
            if (showError) {
                nameLabel.setForeground(Color.RED);
            }
            return false;
        }
        
        // Test if an action with that name already exists
        ActionConfiguration duplicate = null;
        // The identity test ac != actionConfig stops an edited entry from matching itself; for an
        // add actionConfig is a fresh clone, so any list entry with the same name counts. Names
        // are compared case-sensitively, so "Ping" and "ping" do not clash.
        for (ActionConfiguration ac : list) {
            if (ac.getName().equals(name) && ac != actionConfig) {
                duplicate = ac;
                break;
            }
        }
        
        if (duplicate != null) {
            // Silent validation rejects a duplicate name outright instead of asking whether to
            // replace it.
            if (!showError) {
                return false;
            }

            // Answering yes replaces the existing action of that name; any other answer or closing
            // the dialog keeps it and rejects this entry.
            int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_ACTION_NAME"),
                    tl.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            if (res != JOptionPane.YES_OPTION) {
                return false;
            }

            // List.remove(Object) removes the first element that equals the duplicate.
            list.remove(duplicate);
        }

        // An edited entry is normally already in the list; the contains test, which relies on
        // equals, keeps it from being added a second time, while a cloned add is appended.
        if (!list.contains(actionConfig)) {
            list.add(actionConfig);
        }

        return true;
    }

    @Override
    public String getHelpTag() {
        // Help key shared with the surrounding user-defined actions dialog.
        return "DialogPrefsUserDefActions";
    }

    /**
     * Accepts an IhvDialogContext that contains the kernel control.
     * @param context IhvDialogContext instance
     */
    @Override
    public void setDialogContext(DialogContext context) {
        // The cast requires an IhvDialogContext; any other DialogContext causes a
        // ClassCastException before anything is stored.
        IhvDialogContext ihvContext = (IhvDialogContext) context;
        super.setDialogContext(ihvContext);
        kernelControl = ihvContext.getKernelControl();
        // The remote chooser is built here because it needs the kernel control, which the
        // constructor does not yet have.
        fcRemote = new FileChooserRemote(kernelControl);
        // The title is a key string in the same style as the translation keys used elsewhere in
        // this panel.
        fcRemote.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
        containerPropertyTypes = ihvContext.getProject().getContainerPropertyTypeList(true);
        psmPropertyInfos = ihvContext.getProject().getPsmPropertyInfoList();
        // Both lists must exist before fillObjectTypeFilters' queued runnable runs, because it
        // iterates them without a null check.
        calcContainerPropertyTypes();
        calcPsmPropertyInfos();
    }

    /**
     * Returns false for an empty or blank path. Otherwise it strips quotes via
     * StringUtilities.getUnquotedString and then tests readability where the action will run:
     * through the kernel in service mode, or with the local File.canRead for desktop and any other
     * mode.
     */
    private boolean checkReadAccess(String exePath, ActionConfiguration.ExecMode execMode) {
        String path = exePath.trim();
        if (path.isEmpty()) {
            return false;
        }
        
        // Unquote the path before checking it for access
        path = StringUtilities.getUnquotedString(path);
        
        boolean readAccess;
        switch (execMode) {
            case EXTAPP_EXECMODE_SERVICE:
                readAccess = kernelControl.checkFileReadAccess(path);
                break;
            default:
                readAccess = new File(path).canRead();
                break;
        }
        
        return readAccess;
    }

    /**
     * Updates the display with configuration values
     */
    private void showValues() {
        // Restores the advanced section to the state last used in any instance, through the shared
        // static flag.
        this.enableAdvanced(staticAdvancedFlag);
        this.nameField.setText(actionConfig.getName());
        // Queued: selecting the object type also refills and reselects the PSM and component
        // filters from actionConfig.
        this.setDisplayedObjectType(actionConfig.getObjectType());
        this.setDisplayedExecMode(actionConfig.getExecMode());
        this.pathField.setText(actionConfig.getExecutable());
        this.parameterField.setText(actionConfig.getParameters());
        this.userInputPromptField.setText(actionConfig.getUserInputPrompt());
        this.tokenLocaleField.selectLocale(actionConfig.getLocale());
        // getPassword unwraps the stored PasswordString into plain text for the field.
        this.passwordFieldPassword.setText(actionConfig.getPassword().getPassword());
        this.processOutputBox.setSelected(actionConfig.isProcessResultOuput());
        this.processReturnCodeBox.setSelected(actionConfig.isProcessResultReturnCode());
        this.displayMessageBoxBox.setSelected(actionConfig.isDisplayMessageBox());
        this.displayEventBox.setSelected(actionConfig.isDisplayEvent());
        this.displayOnlyFailureBoxEvent.setSelected(actionConfig.isDisplayEventOnlyOnFailure());
        this.displayOnlyFailureBoxMsgBox.setSelected(actionConfig.isDisplayMsgBoxOnlyOnFailure());
        // Shows or hides the prompt row according to whether the loaded parameters contain the
        // user-input token.
        enableUserInput();
        // This runs before the queued setDisplayedExecMode runnable has selected the new mode;
        // that runnable calls sensitiveDisplay again once the mode is applied.
        sensitiveDisplay();
    }

    /**
     * Returns the displayed execution mode as an ExecMode value
     * @return ExecMode value
     */
    private ActionConfiguration.ExecMode getDisplayedExecMode() {
        // Tests service first, then URL, and treats anything else, including a group with no
        // button selected, as desktop mode.
        if (this.execModeServiceButton.isSelected())
            return ActionConfiguration.ExecMode.EXTAPP_EXECMODE_SERVICE;
        else if (this.execModeUrlButton.isSelected())
            return ActionConfiguration.ExecMode.EXTAPP_EXECMODE_URL;
        else
            return ActionConfiguration.ExecMode.EXTAPP_EXECMODE_DESKTOP;
    }

    /**
     * Sets the display to the specified execution mode
     * @param execMode value to display
     */
    private void setDisplayedExecMode(final ActionConfiguration.ExecMode execMode) {
        // Queued on the event thread. It selects the radio button, then enables the path and
        // result widgets for non-URL modes only. It calls sensitiveDisplay after the two "only on
        // failure" boxes were enabled unconditionally, so they end up enabled only when their
        // parent box is checked. Finally it swaps the path chooser and hint for the mode.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                switch (execMode) {
                    case EXTAPP_EXECMODE_SERVICE:
                        execModeServiceButton.setSelected(true);
                        break;
                    case EXTAPP_EXECMODE_URL:
                        execModeUrlButton.setSelected(true);
                        break;
                    default:
                        execModeDesktopButton.setSelected(true);
                        break;
                }
                
                // URL actions have no executable or process result, so every path, processing and
                // display widget is disabled for them.
                boolean isUrl = execMode == ActionConfiguration.ExecMode.EXTAPP_EXECMODE_URL;
                
                pathField.setEnabled(!isUrl);
                pathLabel.setEnabled(!isUrl);
    
                resultProcessingLabel.setEnabled(!isUrl);
                displayResultLabel.setEnabled(!isUrl);
                processOutputBox.setEnabled(!isUrl);
                processReturnCodeBox.setEnabled(!isUrl);        
                displayEventBox.setEnabled(!isUrl);
                displayMessageBoxBox.setEnabled(!isUrl);
                displayOnlyFailureBoxEvent.setEnabled(!isUrl);
                displayOnlyFailureBoxMsgBox.setEnabled(!isUrl);       
                
                DialogPrefsUserDefActionsEntry.this.sensitiveDisplay();
                
                // Use the remote file chooser in service mode when the kernel is not local
                final boolean remoteFileChooser = (execMode == ActionConfiguration.ExecMode.EXTAPP_EXECMODE_SERVICE) && !IndHiVisionCommon.isKernelLocal();
                pathField.setFileChooser(remoteFileChooser ? fcRemote : null);
    
                // Display a hint matching where the file is read from
                if (remoteFileChooser) {
                    pathField.setHintMessage(Translator.instance().getTranslation("FILEPATH_HTMLWARNING_REMOTE"));
                } else if (execMode==ActionConfiguration.ExecMode.EXTAPP_EXECMODE_SERVICE) {
                    pathField.setHintMessage(Translator.instance().getTranslation("FILEPATH_HTMLWARNING_LOCALSYS_READ"));
                } else {
                    pathField.setHintMessage(null);
                }
    
                // File hint might not be translated
                Translator.instance().localizeComponent(pathField);            
            }
        });        
    }

    /**
     * Returns the displayed object type as an ObjectType value
     * @return ObjectType value
     */
    private ActionConfiguration.ObjectType getDisplayedObjectType() {
        // Combo index equals enum ordinal because initMoreComponents added the names in values()
        // order; with no selection the index is -1 and the array lookup throws.
        return ActionConfiguration.ObjectType.values()[this.objTypeField.getSelectedIndex()];
    }

    /**
     * Sets the display to the specified object type
     * @param objType value to display
     */
    private void setDisplayedObjectType(final ActionConfiguration.ObjectType objType) {
        // Queued so the combo changes on the event thread; the explicit fillObjectTypeFilters call
        // makes sure the filter lists match the new type.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DialogPrefsUserDefActionsEntry.this.objTypeField.setSelectedIndex(objType.ordinal());
                DialogPrefsUserDefActionsEntry.this.fillObjectTypeFilters();
            }
        });
    }

    /**
     * The PSM filter applies to devices and components and the component filter only to
     * components; for any other object type both stay disabled. This is queued after
     * fillObjectTypeFilters' runnable, so it sees the refilled combos.
     */
    private void enableObjectFilters() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                boolean deviceSelected = DialogPrefsUserDefActionsEntry.this.getDisplayedObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_DEVICE;
                boolean componentSelected = DialogPrefsUserDefActionsEntry.this.getDisplayedObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_COMPONENT;
        
                DialogPrefsUserDefActionsEntry.this.psmFilterLabel.setEnabled(deviceSelected || componentSelected);
                DialogPrefsUserDefActionsEntry.this.psmFilterField.setEnabled(deviceSelected || componentSelected);
                DialogPrefsUserDefActionsEntry.this.compFilterLabel.setEnabled(componentSelected);
                DialogPrefsUserDefActionsEntry.this.compFilterField.setEnabled(componentSelected);
            }
        });
    }

    /**
     * Initializes the PSM/property filters for the selected object type
     */
    private void fillObjectTypeFilters() {
        // Both combos are cleared and rebuilt with allOption at index 0, which keeps the index+1
        // mapping used by the getters and setters. Object types other than device and component
        // leave both combos empty, so their getters fall back to "*".
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Fill the filter lists
                psmFilterField.removeAllItems();
                compFilterField.removeAllItems();
        
                switch (getDisplayedObjectType()) {
                    case EXTAPP_OBJECT_TYPE_DEVICE:
                        // Fill device PSM box
                        psmFilterField.addItem(allOption);
                        for (SortableInfo<PsmPropertyInfo> pt : devicePsms) {
                            psmFilterField.addItem(buildPsmString(pt.info.psmLabel, pt.info.psmModuleId));
                        }
                        break;
                    case EXTAPP_OBJECT_TYPE_COMPONENT:
                        // Fill container PSM box & comp filter
                        psmFilterField.addItem(allOption);
                        compFilterField.addItem(allOption);
                        for (SortableInfo<PropertyTypeInfo> pt : containerPsms) {
                            psmFilterField.addItem(buildPsmString(pt.info.psmLabel, pt.info.psmModuleId));
                        }
                        for (SortableInfo<PropertyTypeInfo> pt : containerProperties) {
                            compFilterField.addItem(buildPropertyString(pt.info));
                        }
                        break;
                    default: // Do nothing
                        break;
                }
                // Items are added as translatable label strings and localized in place afterwards.
                Translator.instance().localizeComponent(psmFilterField);
                Translator.instance().localizeComponent(compFilterField);
                
                // Reset the filters to any previous selections
                setDisplayedPsmFilter(actionConfig.getPsm());
                setDisplayedCompFilter(actionConfig.getComponent());        
            }
        });

        // Enable the appropriate boxes
        enableObjectFilters();
    }

    /**
     * Returns the selected PSM filter
     */
    private String getDisplayedPsmFilter() {
        // Example: for a component action with combo index 3, the result is the psmName of
        // containerPsms entry 2; device actions store the psmLabel instead. Index 0 ("all"), -1
        // (empty combo) and other object types keep "*", and any exception is printed and also
        // yields "*".
        int idx;
        String psmFilter="*";
        
        try {
            idx = psmFilterField.getSelectedIndex(); 
            if (idx > 0) {
                switch (getDisplayedObjectType()) {
                    case EXTAPP_OBJECT_TYPE_COMPONENT:
                        psmFilter = containerPsms.get(idx -1).info.psmName;
                        break;
                    case EXTAPP_OBJECT_TYPE_DEVICE:
                        psmFilter = devicePsms.get(idx -1).info.psmLabel;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return psmFilter;
    }

    /**
     * Attempts to set the PSM filter to the specified value
     * @param psm PSM to match
     */
    private void setDisplayedPsmFilter(final String psm) {
        // "*" needs no action because index 0, the "all" entry, is the first item added and is
        // selected automatically. Matching uses the same key the getter stores, psmName for
        // components and psmLabel for devices. A value not found in the list leaves the current
        // selection unchanged, and the item-count check stops a combo with fewer items than the
        // list from being indexed past its end.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!psm.equals("*")) {
                    switch (getDisplayedObjectType()) {
                        case EXTAPP_OBJECT_TYPE_COMPONENT:
                            for (int i=0; i<containerPsms.size(); i++) {
                                SortableInfo<PropertyTypeInfo> pt = containerPsms.get(i);
                                if (psm.equals(pt.info.psmName)) {
                                    int idx = i+1;
                                    if (idx < psmFilterField.getItemCount()) {
                                        psmFilterField.setSelectedIndex(idx);
                                    }
                                    break;
                                }
                            }
                            break;
                        case EXTAPP_OBJECT_TYPE_DEVICE:
                            for (int i=0; i<devicePsms.size(); i++) {
                                SortableInfo<PsmPropertyInfo> pi = devicePsms.get(i);
                                if (psm.equals(pi.info.psmLabel)) {
                                    int idx = i+1;
                                    if (idx < psmFilterField.getItemCount()) {
                                        psmFilterField.setSelectedIndex(idx);
                                    }
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns the selected component filter
     */
    private String getDisplayedCompFilter() {
        // Component filters are identified by propertyTypeName; index 0, an empty combo or an
        // exception all give "*".
        int idx;
        String compFilter = "*";
        
        try {
            idx = compFilterField.getSelectedIndex(); 
            if (idx > 0) {
                compFilter = containerProperties.get(idx -1).info.propertyTypeName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return compFilter;
    }

    /**
     * Attempts to set the component filter to the specified value
     * @param component Component name to match
     */
    private void setDisplayedCompFilter(final String component) {
        // Mirror of getDisplayedCompFilter: finds the list position of the stored propertyTypeName
        // and selects the combo item one place after it, leaving "all" selected when there is no
        // match or the value is "*".
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!component.equals("*")) {
                    for (int i=0; i<containerProperties.size(); i++) {
                        SortableInfo<PropertyTypeInfo> pt = containerProperties.get(i);
                        if (component.equals(pt.info.propertyTypeName)) {
                            int idx = i+1;
                            if (idx < compFilterField.getItemCount()) {
                                compFilterField.setSelectedIndex(idx);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows/hides advanced controls
     * @param advanced true to show, false to hide
     */
    private void enableAdvanced(final boolean advanced) {
        // Queued. Updates the shared static flag together with the separator checkbox, so the next
        // dialog opens the same way. It shows or hides the password, result processing, display
        // and locale rows, and then reapplies the password masking and the display-box enable
        // rules.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                staticAdvancedFlag = advanced;
                advancedTitle.setSelected(advanced);
                passwordLabel.setVisible(advanced);
                passwordFieldPassword.setVisible(advanced);
                resultProcessingLabel.setVisible(advanced);
                processOutputBox.setVisible(advanced);
                processReturnCodeBox.setVisible(advanced);
                
                displayResultLabel.setVisible(advanced);
                displayMessageBoxBox.setVisible(advanced);
                displayEventBox.setVisible(advanced);
                displayOnlyFailureBoxEvent.setVisible(advanced);
                displayOnlyFailureBoxMsgBox.setVisible(advanced);            
                tokenLocaleLabel.setVisible(advanced);
                tokenLocaleField.setVisible(advanced);
                
                sensitivePasswords();
                sensitiveDisplay();
            }
        });
    }

    private void initMoreComponents() {
        // Menu tokens and string tokens are paired by index, so the string token list must be at
        // least as long as the menu token list.
        ActionParamTokens tokens = ActionParamTokens.instance();
        List<String> menuTokens = tokens.getMenuTokens();
        List<String> StringTokens = tokens.getStringTokens();
        
        for (int i=0; i<menuTokens.size(); i++) {
            this.parameterField.addToken(menuTokens.get(i), StringTokens.get(i));
        }
        
        this.enableUserInput();
        
        // Enable behaviour that depends on parameter content
        this.parameterField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                enableUserInput();
            }
        });
        
        // Per the call's own note, giving the locale box the translator fills and localizes it.
        this.tokenLocaleField.setTranslator(Translator.instance()); // Fill the locale box and localize it        
        // This order defines the index-to-ordinal mapping that getDisplayedObjectType and
        // setDisplayedObjectType depend on.
        for (ActionConfiguration.ObjectType objType : ActionConfiguration.ObjectType.values()) { // Populate the object type combo box
            this.objTypeField.addItem(objType.name());
        }
    }

    /**
     * Queued. The prompt row is visible whenever the user-input string token appears anywhere in
     * the parameter text, and hidden as soon as it is removed.
     */
    private void enableUserInput() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                boolean hasUserInput = parameterField.getText().indexOf(ActionParamTokens.instance().userInputToken.stringToken) >= 0;
                userInputPromptLabel.setVisible(hasUserInput);
                userInputPromptField.setVisible(hasUserInput);
            }
        });
    }

    /**
     * Places every widget in one GridBagLayout. Rows are 0 title, 1 name, 2 object type and
     * filters, 5 execution mode, 7 path, 8 parameters, 9 user prompt, 10 advanced separator, 11
     * token locale, 13–14 password, 16–17 result processing, 18–19 result display, 21 filler and
     * 22 hide-passwords checkbox. Columns 0 to 5 alternate between labels and fields.
     */
    private void initComponents()// <editor-fold defaultstate="collapsed" desc="Generated Code">
    {
        java.awt.GridBagConstraints gridBagConstraints;

        execModeButtonGroup = new javax.swing.ButtonGroup();
        generalTitle = new com.renvaza.common.components.beans.BeanSeparator();
        yfiller = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        objTypeLabel = new javax.swing.JLabel();
        objTypeField = new javax.swing.JComboBox<String>();
        psmFilterLabel = new javax.swing.JLabel();
        psmFilterField = new javax.swing.JComboBox<String>();
        compFilterLabel = new javax.swing.JLabel();
        compFilterField = new javax.swing.JComboBox<String>();
        execModeLabel = new javax.swing.JLabel();
        execModeDesktopButton = new javax.swing.JRadioButton();
        execModeServiceButton = new javax.swing.JRadioButton();
        execModeUrlButton = new javax.swing.JRadioButton();
        pathLabel = new javax.swing.JLabel();
        parametersLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        pathField = new com.renvaza.common.components.beans.BeanFilenameField();
        parameterField = new com.renvaza.common.components.beans.BeanStringWithToken();
        advancedTitle = new com.renvaza.common.components.beans.BeanSeparator();
        resultProcessingLabel = new javax.swing.JLabel();
        displayResultLabel = new javax.swing.JLabel();
        displayMessageBoxBox = new javax.swing.JCheckBox();
        displayEventBox = new javax.swing.JCheckBox();
        displayOnlyFailureBoxEvent = new javax.swing.JCheckBox();
        tokenLocaleLabel = new javax.swing.JLabel();
        tokenLocaleField = new com.renvaza.common.components.beans.BeanLocaleComboBox();
        userInputPromptField = new javax.swing.JTextField();
        userInputPromptLabel = new javax.swing.JLabel();
        checkBoxHidePasswords = new javax.swing.JCheckBox();
        labelPasswordRetype = new javax.swing.JLabel();
        passwordFieldPassword = new com.renvaza.common.components.beans.BeanPasswordField();
        processOutputBox = new javax.swing.JCheckBox();
        processReturnCodeBox = new javax.swing.JCheckBox();
        displayOnlyFailureBoxMsgBox = new javax.swing.JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        generalTitle.setText("EXTAPP_ACTION");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(generalTitle, gridBagConstraints);

        // The filler's weighty of 1.0 takes up all spare vertical space, keeping the other rows
        // packed at the top.
        yfiller.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(yfiller, gridBagConstraints);

        nameLabel.setText("NAME:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(nameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(nameField, gridBagConstraints);

        objTypeLabel.setText("EXTAPP_OBJECT_TYPE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(objTypeLabel, gridBagConstraints);

        objTypeField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                objTypeFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(objTypeField, gridBagConstraints);

        psmFilterLabel.setText("EXTAPP_FILTER_PSM:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(psmFilterLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 10);
        add(psmFilterField, gridBagConstraints);

        compFilterLabel.setText("EXTAPP_FILTER_COMP:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(compFilterLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 10);
        add(compFilterField, gridBagConstraints);

        execModeLabel.setText("EXTAPP_EXECMODE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(execModeLabel, gridBagConstraints);

        // The button group makes the three execution modes mutually exclusive, which
        // getDisplayedExecMode relies on.
        execModeButtonGroup.add(execModeDesktopButton);
        execModeDesktopButton.setText("EXTAPP_EXECMODE_DESKTOP");
        execModeDesktopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                execModeDesktopButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 10);
        add(execModeDesktopButton, gridBagConstraints);

        execModeButtonGroup.add(execModeServiceButton);
        execModeServiceButton.setText("EXTAPP_EXECMODE_SERVICE");
        execModeServiceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                execModeServiceButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 10);
        add(execModeServiceButton, gridBagConstraints);

        execModeButtonGroup.add(execModeUrlButton);
        execModeUrlButton.setText("EXTAPP_EXECMODE_URL");
        execModeUrlButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                execModeUrlButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 10);
        add(execModeUrlButton, gridBagConstraints);

        pathLabel.setText("EXTAPP_EXECFILE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 7, 5);
        add(pathLabel, gridBagConstraints);

        parametersLabel.setText("EXTAPP_EXECPARAMS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 7, 5);
        add(parametersLabel, gridBagConstraints);

        passwordLabel.setText("PASSWORD:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 5);
        add(passwordLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(pathField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(parameterField, gridBagConstraints);

        // The separator carries a checkbox whose state drives enableAdvanced through the listener
        // below.
        advancedTitle.setEnableCheckBox(true);
        advancedTitle.setText("ADVANCED");
        advancedTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                advancedTitleActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        add(advancedTitle, gridBagConstraints);

        resultProcessingLabel.setText("EXTAPP_PROCESS_RESULT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(resultProcessingLabel, gridBagConstraints);

        displayResultLabel.setText("EXTAPP_DISPLAY_RESULT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(displayResultLabel, gridBagConstraints);

        displayMessageBoxBox.setText("MESSAGEBOX");
        displayMessageBoxBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displayMessageBoxBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(displayMessageBoxBox, gridBagConstraints);

        displayEventBox.setText("EVENT");
        displayEventBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displayEventBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(displayEventBox, gridBagConstraints);

        displayOnlyFailureBoxEvent.setText("EXTAPP_DISPLAY_RESULT_ON_ERROR");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(displayOnlyFailureBoxEvent, gridBagConstraints);

        tokenLocaleLabel.setText("EXTAPP_TOKEN_LOCALE:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(tokenLocaleLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(tokenLocaleField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(userInputPromptField, gridBagConstraints);

        userInputPromptLabel.setText("EXTAPP_USER_INPUT_PROMPT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(userInputPromptLabel, gridBagConstraints);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints);

        labelPasswordRetype.setText("RETYPE_PASSWORD:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelPasswordRetype, gridBagConstraints);

        // setRepeatLabel links the retype label to the password bean; gridheight 2 lets the bean
        // span rows 13 and 14, next to both password labels.
        passwordFieldPassword.setMinimumSize(new java.awt.Dimension(256, 60));
        passwordFieldPassword.setName(""); // NOI18N
        passwordFieldPassword.setRepeatLabel(labelPasswordRetype);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(passwordFieldPassword, gridBagConstraints);

        processOutputBox.setText("EXTAPP_PROCESS_RESULT_OUTPUT");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(processOutputBox, gridBagConstraints);

        processReturnCodeBox.setText("EXTAPP_PROCESS_RESULT_RVAL");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(processReturnCodeBox, gridBagConstraints);

        displayOnlyFailureBoxMsgBox.setText("EXTAPP_DISPLAY_RESULT_ON_ERROR");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 10);
        add(displayOnlyFailureBoxMsgBox, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Passes the separator checkbox state to enableAdvanced, which also stores it in the shared
     * static flag.
     */
    private void advancedTitleActionPerformed(ActionEvent evt)//GEN-FIRST:event_advancedTitleActionPerformed
    {//GEN-HEADEREND:event_advancedTitleActionPerformed
        enableAdvanced(advancedTitle.isSelected());
    }//GEN-LAST:event_advancedTitleActionPerformed

    /**
     * Each mode button reapplies the full mode-dependent state, including the chooser and hint of
     * the path field.
     */
    private void execModeDesktopButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_execModeDesktopButtonActionPerformed
    {//GEN-HEADEREND:event_execModeDesktopButtonActionPerformed
        setDisplayedExecMode(ActionConfiguration.ExecMode.EXTAPP_EXECMODE_DESKTOP);
    }//GEN-LAST:event_execModeDesktopButtonActionPerformed

    private void execModeServiceButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_execModeServiceButtonActionPerformed
    {//GEN-HEADEREND:event_execModeServiceButtonActionPerformed
        setDisplayedExecMode(ActionConfiguration.ExecMode.EXTAPP_EXECMODE_SERVICE);
    }//GEN-LAST:event_execModeServiceButtonActionPerformed

    private void execModeUrlButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_execModeUrlButtonActionPerformed
    {//GEN-HEADEREND:event_execModeUrlButtonActionPerformed
        setDisplayedExecMode(ActionConfiguration.ExecMode.EXTAPP_EXECMODE_URL);
    }//GEN-LAST:event_execModeUrlButtonActionPerformed

    /**
     * A user change of object type rebuilds both filter combos and resets them to the values
     * stored in actionConfig.
     */
    private void objTypeFieldActionPerformed(ActionEvent evt)//GEN-FIRST:event_objTypeFieldActionPerformed
    {//GEN-HEADEREND:event_objTypeFieldActionPerformed
        fillObjectTypeFilters();
    }//GEN-LAST:event_objTypeFieldActionPerformed

    /**
     * Applies the checkbox to the password field at once.
     */
    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt)//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
    {//GEN-HEADEREND:event_checkBoxHidePasswordsActionPerformed
        sensitivePasswords();
    }//GEN-LAST:event_checkBoxHidePasswordsActionPerformed

    /**
     * Toggling a display box enables or clears its "only on failure" companion.
     */
    private void displayEventBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_displayEventBoxActionPerformed
    {//GEN-HEADEREND:event_displayEventBoxActionPerformed
        sensitiveDisplay();        
    }//GEN-LAST:event_displayEventBoxActionPerformed

    private void displayMessageBoxBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_displayMessageBoxBoxActionPerformed
    {//GEN-HEADEREND:event_displayMessageBoxBoxActionPerformed
        sensitiveDisplay();
    }//GEN-LAST:event_displayMessageBoxBoxActionPerformed
    /*
    * Reindex the container PropertyTypeInfo objects into lists by psmName
     */

    private void calcContainerPropertyTypes() {
        // Builds the component-type lists in three maps. The first groups property types by
        // psmName, the second keeps one entry per psmName and the third keeps one entry per
        // propertyTypeName; on repeats the last entry wins. For example, (psmA, temp), (psmA,
        // fan), (psmB, temp) give two PSMs and two properties, temp being psmB's entry.
        Map<String, Map<String, SortableInfo<PropertyTypeInfo>>> propertyTypesByPsmName = new HashMap<String, Map<String, SortableInfo<PropertyTypeInfo>>>();
        Map<String, SortableInfo<PropertyTypeInfo>> psmsByName = new HashMap<String, SortableInfo<PropertyTypeInfo>>();
        Map<String, SortableInfo<PropertyTypeInfo>> allProperties = new HashMap<String, SortableInfo<PropertyTypeInfo>>();
        // Each raw entry is wrapped with its translated property string, which SortableInfo uses
        // for ordering.
        for (PropertyTypeInfo rawPt : containerPropertyTypes) {
            SortableInfo<PropertyTypeInfo> pt = new SortableInfo<PropertyTypeInfo>(rawPt, buildPropertyString(rawPt));
            // Create the list for this psm if necessary
            Map<String, SortableInfo<PropertyTypeInfo>> l = propertyTypesByPsmName.get(pt.info.psmName);
            if (l == null) {
                l = new HashMap<String, SortableInfo<PropertyTypeInfo>>();
                propertyTypesByPsmName.put(pt.info.psmName, l);
            }
            l.put(pt.info.propertyTypeName, pt);
            // Add to the list of psm names
            psmsByName.put(pt.info.psmName, pt);
            // Add to the list of all properties
            allProperties.put(pt.info.propertyTypeName, pt);
        }

        // Add a list with all properties
        propertyTypesByPsmName.put(allOption, allProperties);

        // Get a list of psms with properties
        containerPsms = new ArrayList<SortableInfo<PropertyTypeInfo>>();
        // Only PSMs whose property map is non-empty are kept; the extra allOption entry is never
        // reached here because psmsByName holds real PSM names only.
        for (SortableInfo<PropertyTypeInfo> info : psmsByName.values()) {
            Map<String, SortableInfo<PropertyTypeInfo>> l = propertyTypesByPsmName.get(info.info.psmName);
            if (l != null && !l.isEmpty()) {
                containerPsms.add(info);
            }
        }

        // Both lists are sorted so their positions match the combo items added in
        // fillObjectTypeFilters.
        Collections.sort(containerPsms);

        // Make a list of all properties
        containerProperties = new ArrayList<SortableInfo<PropertyTypeInfo>>();
        for (SortableInfo<PropertyTypeInfo> info : allProperties.values()) {
            containerProperties.add(info);
        }
        Collections.sort(containerProperties);
    }

    /*
    * Reindex the PsmPropertyInfo objects into a list by psmLabel
     */
    private void calcPsmPropertyInfos() {
        // One entry per psmLabel, the last duplicate winning, ordered by translated PSM label
        // ignoring case; this becomes the device PSM filter list.
        Map<String, SortableInfo<PsmPropertyInfo>> psmsByName = new HashMap<String, SortableInfo<PsmPropertyInfo>>();
        for (PsmPropertyInfo rawPi : psmPropertyInfos) {
            SortableInfo<PsmPropertyInfo> pi = new SortableInfo<PsmPropertyInfo>(rawPi, buildPsmString(rawPi.psmLabel, rawPi.psmModuleId));
            psmsByName.put(pi.info.psmLabel, pi);
        }
        devicePsms = new ArrayList<SortableInfo<PsmPropertyInfo>>();

        for (SortableInfo<PsmPropertyInfo> info : psmsByName.values()) {
            devicePsms.add(info);
        }

        Collections.sort(devicePsms);
    }

    /**
     * Builds the translatable key for a property and appends its parent in parentheses when a
     * non-empty parent label exists, e.g. a property with parent "Rack" becomes
     * "<property>(<Rack>)". The same string serves as combo item and sort key.
     */
    private String buildPropertyString(PropertyTypeInfo rawPt) {
        String l = LabelUtils.getTranslatableLabel(rawPt.propertyTypeLabel, rawPt.psmModuleId);
        if (rawPt.parentLabel != null && !rawPt.parentLabel.isEmpty()) {
            l = l + "(" + LabelUtils.getTranslatableLabel(rawPt.parentLabel, rawPt.psmModuleId) + ")";
        }
        return l;
    }

    /**
     * PSM items are keyed by label and module id so LabelUtils can make a module-specific
     * translatable label.
     */
    private String buildPsmString(String psmLabel, String psmModuleId) {
        return LabelUtils.getTranslatableLabel(psmLabel, psmModuleId);
    }

    /**
     * Pairs a raw project record with its translated label, computed once at construction, so the
     * filter lists can be sorted and compared by what the user sees.
     */
    class SortableInfo<T> implements Comparable<SortableInfo<T>> {

        T info;
        String transLabel;

        SortableInfo(T info, String propertyString) {
            this.info = info;
            this.transLabel = Translator.instance().getTranslation(propertyString);
        }

        @Override
        public int compareTo(SortableInfo<T> pti) {
            // Case-insensitive comparison, so labels such as "Fan" and "fan" sort as equal.
            return transLabel.compareToIgnoreCase(pti.transLabel);
        }

        public boolean equals(Object o) {
            // Equality follows compareTo: two entries are equal when their translated labels match
            // ignoring case, whatever their info objects hold.
            return o instanceof SortableInfo ? (compareTo((SortableInfo) o) == 0) : false;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 53 * hash + (this.transLabel != null ? this.transLabel.hashCode() : 0);
            return hash;
        }
    }

    /**
     * Reads the checkbox into hidePasswords and shows the password text only when hiding is off.
     */
    private void sensitivePasswords() {
        hidePasswords = checkBoxHidePasswords.isSelected();
        passwordFieldPassword.setShowPassword(!hidePasswords);
    }

    /**
     * Each "only on failure" box is enabled only when its parent box is checked and the mode is
     * not URL. Unchecking the parent also clears it, so for example turning off the event box
     * makes messageOK store false for event-only-on-failure.
     */
    private void sensitiveDisplay() {
        ActionConfiguration.ExecMode execMode = getDisplayedExecMode();
        boolean isUrl = execMode == ActionConfiguration.ExecMode.EXTAPP_EXECMODE_URL;
        displayOnlyFailureBoxEvent.setEnabled(displayEventBox.isSelected() && !isUrl);
        if (!displayEventBox.isSelected()) {
            displayOnlyFailureBoxEvent.setSelected(false);
        }
        
        displayOnlyFailureBoxMsgBox.setEnabled(displayMessageBoxBox.isSelected() && !isUrl);
        if (!displayMessageBoxBox.isSelected()) {
            displayOnlyFailureBoxMsgBox.setSelected(false);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.renvaza.common.components.beans.BeanSeparator advancedTitle;
    private javax.swing.JCheckBox checkBoxHidePasswords;
    private javax.swing.JComboBox compFilterField;
    private javax.swing.JLabel compFilterLabel;
    private javax.swing.JCheckBox displayEventBox;
    private javax.swing.JCheckBox displayMessageBoxBox;
    private javax.swing.JCheckBox displayOnlyFailureBoxEvent;
    private javax.swing.JCheckBox displayOnlyFailureBoxMsgBox;
    private javax.swing.JLabel displayResultLabel;
    private javax.swing.ButtonGroup execModeButtonGroup;
    private javax.swing.JRadioButton execModeDesktopButton;
    private javax.swing.JLabel execModeLabel;
    private javax.swing.JRadioButton execModeServiceButton;
    private javax.swing.JRadioButton execModeUrlButton;
    private com.renvaza.common.components.beans.BeanSeparator generalTitle;
    private javax.swing.JLabel labelPasswordRetype;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    /**
     * Item index matches ActionConfiguration.ObjectType ordinal; the items are the enum constant
     * names.
     */
    private javax.swing.JComboBox objTypeField;
    private javax.swing.JLabel objTypeLabel;
    private com.renvaza.common.components.beans.BeanStringWithToken parameterField;
    private javax.swing.JLabel parametersLabel;
    private com.renvaza.common.components.beans.BeanPasswordField passwordFieldPassword;
    private javax.swing.JLabel passwordLabel;
    private com.renvaza.common.components.beans.BeanFilenameField pathField;
    private javax.swing.JLabel pathLabel;
    private javax.swing.JCheckBox processOutputBox;
    private javax.swing.JCheckBox processReturnCodeBox;
    /**
     * Item 0 is allOption; the remaining items follow devicePsms or containerPsms, depending on
     * the selected object type.
     */
    private javax.swing.JComboBox psmFilterField;
    private javax.swing.JLabel psmFilterLabel;
    private javax.swing.JLabel resultProcessingLabel;
    private com.renvaza.common.components.beans.BeanLocaleComboBox tokenLocaleField;
    private javax.swing.JLabel tokenLocaleLabel;
    private javax.swing.JTextField userInputPromptField;
    private javax.swing.JLabel userInputPromptLabel;
    private javax.swing.JLabel yfiller;
    // End of variables declaration//GEN-END:variables
}
