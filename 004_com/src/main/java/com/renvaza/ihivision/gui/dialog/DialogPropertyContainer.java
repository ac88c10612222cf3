/*
 * Shows and edits the properties of one gui container as the first tab of a tab dialog, reading
 * its values from ProjectCache and its RemoteProject and writing changes back through
 * RemoteProject setters. The static openDialog builds the dialog and picks one of two nested
 * tab-book models. Each model creates this panel for tab 0, calls displayValues to fill it, and
 * adds further tabs for children, status reasons and, in the subclass, scan ranges. displayValues
 * stores the container id and the flags isVariable, isText and isCloudOrConnection.
 * sensitiveDialog and messageOK then rely on these, so displayValues must run before messageOK;
 * until then guiContainer stays -1 and messageOK writes nothing and returns false.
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
 * Panel showing and editing the properties of a gui container
 * 
 */
public class DialogPropertyContainer extends IHVPanel
{
    
    /** The gui container */
    private int guiContainer = -1;
    
    /** Polling info */
    private PollingInfo pollingInfo = null;
    
    /** Flag indicating if this is a variable or not */
    private boolean isVariable = false;
    
    /** TRUE if this a drawing element */
    private boolean drawingElement = false;
    
    /** is text or not */
    private boolean isText = false;
    
    /** Original label of this a container */
    private String origLabel;
    
    /** TRUE if the container is a cloud or a connection */
    private boolean isCloudOrConnection = false;
    
    /**
     * Widgets built by initComponents; displayValues and sensitiveDialog show, hide, enable and
     * fill them according to the container's kind.
     */
    private IconSelectorDialog iconSelectorDialog;
    private JButton buttonStandardIcon;
    private JCheckBox checkBoxForwardStatus;
    private JLabel labelUnitMttr;
    private JCheckBox checkBoxPoll;
    private JCheckBox checkBoxCalcStatus;
    private JLabel jLabel4;
    private BeanSeparator beanSeparator2;
    private JLabel labelBlanks;
    private JLabel labelMttr;
    private JLabel jLabel8;
    private JLabel labelUnitMtbf;
    private JTextField textFieldName;
    private JLabel labelFill2;
    private JLabel jLabel2;
    private JLabel jLabel1;
    /**
     * messageOK treats getSeconds() returning -1 as unreadable input and Integer.MAX_VALUE as out
     * of range; any other value is taken as a number of seconds.
     */
    private BeanTimeIntervalEditor pollingTimeInterval;
    private JLabel jLabel3;
    private BeanSeparator beanSeparator4;
    /**
     * Parsed by messageOK with -1 as the fallback, so empty or non-numeric text fails the negative
     * check for clouds and connections.
     */
    private JTextField editFieldMttr;
    private BeanSeparator beanSeparator3;
    private JLabel labelComponent;
    private JLabel labelStatusDetermination;
    private JLabel labelMtbf;
    /**
     * Same parsing and fallback as editFieldMttr; the value is only checked and stored when the
     * container is a cloud or a connection.
     */
    private JTextField editFieldMtbf;
    private BeanSeparator beanSeparator1;
    private JLabel labelCurrentStatus;
    private JLabel labelPollingInterval;
    private BeanSeparator beanSeparatorAvailability;
    private JLabel jLabel7;
    
    /**
     * Creates new form DialogPropertyContainer
     * 
     * @param dialogContext
     *            The dialog context
     * @param _drawingElement
     *            TRUE if this is a drawing element
     */
    public DialogPropertyContainer(final IhvDialogContext dialogContext,
            final boolean _drawingElement)
    {
        super(dialogContext);
        this.drawingElement = _drawingElement;
        
        // Only builds and places the widgets; every value shown comes from a later displayValues
        // call, and until then the fields keep the fixed texts set here.
        initComponents();
        
    }
    
    /**
     * Open the dialog
     * 
     * @param dialogResource
     *            The parent of the dialog
     * @param guiContainerId
     *            Gui Container ID
     * @param info
     *            Polling information
     * @param drawingElement
     *            if this is a drawing Element
     * @param dialogContext
     *            The context of the dialog
     * 
     * @return TRUE if the user confirmed the dialog
     */
    public static boolean openDialog(final Window dialogResource,
            final int guiContainerId, final PollingInfo info,
            final boolean drawingElement, final IhvDialogContext dialogContext)
    {
        // The dialog gets its own IhvDialogContext built from the caller's; the tab-book model
        // later merges it with its own release support before handing it to the tab panels.
        final TabDialog dlg =
                new IhvTabDialog(dialogResource, new IhvDialogContext(
                        dialogContext, true), true);
        dlg.setName("DialogPropertyContainer");
        
        // The subclass model, which may add a scan-range tab, is chosen only when the cached
        // attribute flags do not mark the container as in an IP device and it is not an
        // aggregation; for example an aggregation always gets the base model with at most three
        // tabs.
        final boolean filter =
                !GuiContainerAttributeHelper.isInIpDeviceFlag(ProjectCache
                        .instance().getCachedInfo(guiContainerId).attributeFlags)
                        && !GuiContainerAttributeHelper
                                .isAggregation(guiContainerId);
        if (filter)
        {
            dlg.setModel(new DialogPropertyContainerTabBookModel(
                    guiContainerId, dlg, info, drawingElement, dialogContext));
        }
        else
        {
            dlg.setModel(new DialogBasePropertyContainerTabBookModel(
                    guiContainerId, dlg, info, drawingElement, dialogContext));
        }
        
        // Localization runs before pack so the preferred sizes are measured with the translated
        // texts.
        Translator.instance().localizeComponent(dlg);
        dlg.pack();
        
        // The packed size is replaced by a fixed 600 by 550 before the dialog is centred on its
        // owner.
        dlg.setSize(600, 550);
        
        dlg.centerToOwner();
        dlg.setVisible(true);
        
        // The result is read as soon as setVisible returns, so it is true unless the dialog
        // reports that it was cancelled.
        return !dlg.wasCancelled();
        
    }
    
    /**
     * Override the request the focus method
     */
    @Override
    public void requestFocus()
    {
        // The tab-book models call requestFocus on a tab when it is ready, so opening this tab
        // puts the caret in the name field.
        textFieldName.requestFocus();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        beanSeparator1 = new BeanSeparator();
        jLabel1 = new JLabel();
        labelComponent = new JLabel();
        beanSeparator2 = new BeanSeparator();
        jLabel2 = new JLabel();
        textFieldName = new JTextField();
        jLabel3 = new JLabel();
        iconSelectorDialog = new IconSelectorDialog();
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

        // Columns: 0 is an empty spacer, 1 holds right-aligned captions, 2 holds the editors, 3
        // holds the icon button and unit labels; separators span all five columns. Rows 8 and 14
        // are never used.
        setLayout(new GridBagLayout());

        // The upper-case texts set on captions and separators are passed through
        // Translator.localizeComponent once the panel is created by a tab-book model.
        beanSeparator1.setText("CONTAINER");
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridwidth = 5;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.weightx = 1.0;
        gridBagConstraints24.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints24);

        jLabel1.setText("COMPONENT:");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridy = 1;
        gridBagConstraints25.anchor = GridBagConstraints.EAST;
        gridBagConstraints25.insets = new Insets(5, 5, 5, 5);
        add(jLabel1, gridBagConstraints25);

        // Replaced in displayValues by the translated container description, or by the
        // drawing-element text.
        labelComponent.setText("Component");
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 2;
        gridBagConstraints26.gridy = 1;
        gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.insets = new Insets(5, 5, 5, 12);
        add(labelComponent, gridBagConstraints26);

        beanSeparator2.setText("DISPLAY");
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 2;
        gridBagConstraints29.gridwidth = 5;
        gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints29);

        jLabel2.setText("NAME:");
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 1;
        gridBagConstraints30.gridy = 3;
        gridBagConstraints30.anchor = GridBagConstraints.EAST;
        gridBagConstraints30.insets = new Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints30);

        textFieldName.setColumns(30);
        // The document is installed before setText, because swapping documents afterwards would
        // drop the text already entered.
        textFieldName.setDocument(new MaxLengthStringDocument());
        textFieldName.setText("Name");
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 2;
        gridBagConstraints31.gridy = 3;
        gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints31.insets = new Insets(5, 5, 5, 12);
        add(textFieldName, gridBagConstraints31);

        jLabel3.setText("ICON:");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 1;
        gridBagConstraints32.gridy = 4;
        gridBagConstraints32.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints32.insets = new Insets(5, 0, 0, 5);
        add(jLabel3, gridBagConstraints32);

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 2;
        gridBagConstraints33.gridy = 4;
        gridBagConstraints33.anchor = GridBagConstraints.WEST;
        gridBagConstraints33.insets = new Insets(5, 5, 5, 12);
        // Shows the container's image and symbol; messageOK asks it which of the two changed
        // before writing them back.
        add(iconSelectorDialog, gridBagConstraints33);

        buttonStandardIcon.setText("DEFAULT_DEVICE_ICON");
        // The button is made visible by displayValues only for IP devices; pressing it loads the
        // default device symbols into the icon selector.
        buttonStandardIcon.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                buttonStandardIconActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 3;
        gridBagConstraints34.gridy = 4;
        gridBagConstraints34.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints34.insets = new Insets(5, 5, 5, 5);
        add(buttonStandardIcon, gridBagConstraints34);

        beanSeparator3.setText("CONTAINER");
        // The handler it calls does nothing, and displayValues only toggles this separator's
        // visibility.
        beanSeparator3.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                beanSeparator3ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 0;
        gridBagConstraints35.gridy = 5;
        gridBagConstraints35.gridwidth = 5;
        gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints35.weightx = 1.0;
        gridBagConstraints35.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints35);

        checkBoxPoll.setText("POLL");
        // Toggling polling re-runs sensitiveDialog, which enables or disables the interval caption
        // and editor.
        checkBoxPoll.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                checkBoxPollActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 2;
        gridBagConstraints39.gridy = 6;
        gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints39.insets = new Insets(3, 1, 3, 1);
        add(checkBoxPoll, gridBagConstraints39);

        labelPollingInterval.setText("POLLING_INTERVAL:");
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 1;
        gridBagConstraints36.gridy = 7;
        gridBagConstraints36.anchor = GridBagConstraints.EAST;
        gridBagConstraints36.insets = new Insets(5, 5, 5, 5);
        add(labelPollingInterval, gridBagConstraints36);

        // Kept unless displayValues finds polling enabled, in which case it shows the stored
        // interval instead.
        pollingTimeInterval.setText(" 1m");
        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 2;
        gridBagConstraints38.gridy = 7;
        gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints38.insets = new Insets(2, 5, 2, 5);
        add(pollingTimeInterval, gridBagConstraints38);

        beanSeparator4.setText("STATUS");
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 0;
        gridBagConstraints40.gridy = 9;
        gridBagConstraints40.gridwidth = 5;
        gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints40.weightx = 1.0;
        gridBagConstraints40.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints40);

        jLabel7.setText("CURRENT_STATUS:");
        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 1;
        gridBagConstraints41.gridy = 10;
        gridBagConstraints41.anchor = GridBagConstraints.EAST;
        gridBagConstraints41.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints41);

        labelCurrentStatus.setText("CurrentStatus");
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 2;
        gridBagConstraints42.gridy = 10;
        gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints42.insets = new Insets(5, 5, 5, 12);
        add(labelCurrentStatus, gridBagConstraints42);

        jLabel8.setText("STATUS:");
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 1;
        gridBagConstraints43.gridy = 11;
        gridBagConstraints43.anchor = GridBagConstraints.EAST;
        gridBagConstraints43.insets = new Insets(5, 5, 5, 5);
        add(jLabel8, gridBagConstraints43);

        checkBoxCalcStatus.setText("DETERMINE");
        // Toggling status determination re-runs sensitiveDialog, which disables and unticks
        // forward status when this box is cleared.
        checkBoxCalcStatus.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                checkBoxCalcStatusActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridx = 2;
        gridBagConstraints44.gridy = 11;
        gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints44.insets = new Insets(3, 1, 3, 12);
        add(checkBoxCalcStatus, gridBagConstraints44);

        checkBoxForwardStatus.setText("FORWARD_STATUS_UP");
        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridx = 2;
        gridBagConstraints45.gridy = 12;
        gridBagConstraints45.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints45.insets = new Insets(3, 1, 3, 12);
        add(checkBoxForwardStatus, gridBagConstraints45);

        jLabel4.setText("STATUS_DETERMINATION:");
        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridx = 1;
        gridBagConstraints46.gridy = 13;
        gridBagConstraints46.anchor = GridBagConstraints.EAST;
        gridBagConstraints46.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints46);

        labelStatusDetermination.setText("StatusDetermination");
        GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
        gridBagConstraints47.gridx = 2;
        gridBagConstraints47.gridy = 13;
        gridBagConstraints47.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints47.insets = new Insets(5, 5, 5, 5);
        add(labelStatusDetermination, gridBagConstraints47);

        beanSeparatorAvailability.setText("AVAILABILITY");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 15;
        gridBagConstraints9.gridwidth = 5;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorAvailability, gridBagConstraints9);

        // The MTBF and MTTR rows are visible only for clouds and connections, as decided in
        // sensitiveDialog.
        labelMtbf.setText("PSM_MTBF:");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 16;
        gridBagConstraints10.anchor = GridBagConstraints.EAST;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        add(labelMtbf, gridBagConstraints10);

        // Overwritten by displayValues only for clouds and connections, with the values from the
        // parent connection info or 0.
        editFieldMtbf.setText("100");
        editFieldMtbf.setMinimumSize(new Dimension(80, 19));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 16;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        add(editFieldMtbf, gridBagConstraints11);

        labelUnitMtbf.setText("UNIT_HOUR");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 3;
        gridBagConstraints13.gridy = 16;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
        add(labelUnitMtbf, gridBagConstraints13);

        labelMttr.setText("PSM_MTTR:");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 17;
        gridBagConstraints14.anchor = GridBagConstraints.EAST;
        gridBagConstraints14.insets = new Insets(5, 5, 5, 5);
        add(labelMttr, gridBagConstraints14);

        editFieldMttr.setText("100");
        editFieldMttr.setMinimumSize(new Dimension(80, 19));
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 2;
        gridBagConstraints15.gridy = 17;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = GridBagConstraints.WEST;
        gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
        add(editFieldMttr, gridBagConstraints15);

        labelUnitMttr.setText("UNIT_HOUR");
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 3;
        gridBagConstraints17.gridy = 17;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
        add(labelUnitMttr, gridBagConstraints17);

        labelBlanks.setText("    ");
        // The spacer takes all extra vertical space (weighty 1.0), so the form stays packed at the
        // top when the dialog is taller than needed.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(labelBlanks, gridBagConstraints);

        // Takes the extra horizontal space across columns 1 to 4 in the last row.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 18;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        add(labelFill2, gridBagConstraints1);

    }
    
    /**
     * Swing callback for the default-icon button; the event itself is not used.
     */
    private void buttonStandardIconActionPerformed(
            final ActionEvent evt)
    {
        getStandardIcons();
    }
    
    /**
     * Swing callback for the poll box; only refreshes the widget states.
     */
    private void checkBoxPollActionPerformed(
            final ActionEvent evt)
    {
        sensitiveDialog();
    }
    
    /**
     * Swing callback for the determine-status box; only refreshes the widget states.
     */
    private void checkBoxCalcStatusActionPerformed(
            final ActionEvent evt)
    {
        sensitiveDialog();
    }
    
    /**
     * Left empty, so clicking this separator has no effect.
     */
    private void beanSeparator3ActionPerformed(
            final ActionEvent evt)
    {
    }
    
    /**
     * Apply the default device icons of this container to the icon selector
     */
    private void getStandardIcons()
    {
        // Uses the container id stored by displayValues; the server returns a list of default
        // symbol paths for it.
        final RemoteProject remote =
                ProjectCache.instance().getRemoteProject();
        
        final String[] symbols = remote.getDefaultDeviceSymbols(guiContainer);
        // With one entry "A", both image and symbol become "A"; with entries "A" and "B", the
        // image becomes "A" and the symbol "B"; an empty array leaves the selector unchanged.
        if (symbols.length > 0)
        {
            this.iconSelectorDialog.setNewImage(symbols[0]);
            if (symbols.length > 1)
            {
                this.iconSelectorDialog.setNewSymbol(symbols[1]);
            }
            else
            {
                this.iconSelectorDialog.setNewSymbol(symbols[0]);
            }
        }
    }
    
    /**
     * Validate the input of this dialog and store it
     * 
     * @param showMessages
     *            TRUE if the user should get informed with help from a dialog
     * @return TRUE if there is no error
     * 
     */
    @Override
    public boolean messageOK(final boolean showMessages)
    {
        // All checks run before any write, so a failed check returns false without changing
        // anything on the server.
        boolean fine = true;
        // resetErrorFields recolours only the MTBF and MTTR rows; the polling-interval colours set
        // below are not touched there.
        resetErrorFields();
        String label = this.textFieldName.getText();
                
        
        // check if the given input is valid or not
        try
        {
            // The validator returns the processed name, and that returned value, not the raw field
            // text, is compared with origLabel and stored.
            label = NameValidator.processAndValidateName(label);
            
        }
        catch (final NameValidator.ValidationException e)
        {
            if (showMessages)
            {
                // The exception message is used as a translation key, so the user sees its
                // translated text in an error box.
                IHVOptionPane.showMessageDialog(this, Translator.instance()
                        .getTranslation(e.getMessage()), Translator.instance()
                        .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        
        // The values are read once here, so validation and the later writes use the same snapshot
        // of the widgets.
        final boolean determineStatus =
                this.checkBoxCalcStatus.isSelected();
        final boolean forwardStatus =
                this.checkBoxForwardStatus.isSelected();
        
        // The interval is only checked when polling is ticked; otherwise any value, including -1,
        // passes and is still written for variables.
        final boolean poll = this.checkBoxPoll.isSelected();
        final int pollingInterval =
                this.pollingTimeInterval.getSeconds();
        
        // polling yes or no
        if (poll)
        {
            // Check polling interval
            if (pollingInterval == Integer.MAX_VALUE)
            {
                // out of range
                if (showMessages)
                {
                    // With showMessages the field is turned red and reset to Integer.MAX_VALUE -
                    // 1, the largest value not treated as out of range, before the error is shown.
                    this.labelPollingInterval.setForeground(Color.RED);
                    this.pollingTimeInterval.setForeground(Color.RED);
                    final int maxPossibleValue =
                            Integer.MAX_VALUE - 1;
                    this.pollingTimeInterval.setSeconds(maxPossibleValue);
                    
                    final Translator translator =
                            Translator.instance();
                    IHVOptionPane.showMessageDialog(this,
                            translator
                                    .getTranslation("${POLLING_INTERVAL} >= 2147483647s"),
                            translator.getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            
            // Unreadable input only turns the caption and editor red; no message box is shown.
            if (pollingInterval == -1)
            {
                // input is invalid
                if (showMessages)
                {
                    this.labelPollingInterval.setForeground(Color.RED);
                    this.pollingTimeInterval.setForeground(Color.RED);
                }
                return false;
            }
            else
            {
                // For example 3 seconds fails: the editor is set to 5, marked red and a message
                // shown; the user must confirm again to store it.
                if (pollingInterval < 5)
                {
                    // below 5 sec
                    if (showMessages)
                    {
                        this.labelPollingInterval.setForeground(Color.RED);
                        this.pollingTimeInterval.setForeground(Color.RED);
                        this.pollingTimeInterval.setSeconds(5);
                        
                        final Translator translator =
                                Translator.instance();
                        IHVOptionPane.showMessageDialog(this, translator
                                .getTranslation("${POLLING_INTERVAL} < 5s"),
                                translator.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }
        }
        
        // convertToInt falls back to -1, so "abc" or an empty field both give -1 and fail the
        // checks below.
        final int mtbf =
                ConversionUtils.convertToInt(this.editFieldMtbf
                        .getText(), -1);
        final int mttr =
                ConversionUtils.convertToInt(this.editFieldMttr
                        .getText(), -1);
                                        
        // MTBF and MTTR are validated only for clouds and connections; for other containers they
        // are neither checked nor written.
        if (this.isCloudOrConnection)
        {
            // check mtbf
            if (mtbf < 0)
            {
                if (showMessages)
                {
                    this.labelMtbf.setForeground(Color.RED);
                    this.editFieldMtbf.setForeground(Color.RED);
                }
                
                return false;
            }
            // check mttr
            if (mttr < 0)
            {
                if (showMessages)
                {
                    this.labelMttr.setForeground(Color.RED);
                    this.editFieldMttr.setForeground(Color.RED);
                }
                
                return false;
            }
            
        }
        
        // set data
        if (this.guiContainer >= 0)
        {
            final RemoteProject remote =
                    ProjectCache.instance().getRemoteProject();
            
            // origLabel holds the text as displayed, translated when the stored label contained
            // "${"; if the user leaves such a translated name as it is, no write happens and the
            // stored label is kept.
            if (!label.equals(this.origLabel))
            {
                remote.setUserLabel(this.guiContainer, label);
            }
            
            if (!this.isText)
            {
                // loadImages runs first so the modified flags and paths read next reflect the
                // current selection.
                this.iconSelectorDialog.loadImages();
                
                if (this.iconSelectorDialog.isImagePathModified())
                {
                    remote.setImage(this.guiContainer,
                            this.iconSelectorDialog.getImagePath());
                }
                if (this.iconSelectorDialog.isSymbolPathModified())
                {
                    remote.setSymbol(this.guiContainer,
                            this.iconSelectorDialog.getSymbolPath());
                }
                
            }
            
            // Drawing elements get only name and icon writes; status and polling settings apply to
            // other containers.
            if (!drawingElement)
            {
                remote.setForwardStatus(this.guiContainer,
                        forwardStatus);
                // Polling is written only for variables, mirroring displayValues, which reads it
                // only for variables.
                if (this.isVariable)
                {
                    remote.setPolling(this.guiContainer, poll);
                    remote.setPollingInterval(this.guiContainer, pollingInterval);
                }
                
                remote.setDetermineStatus(this.guiContainer,
                        determineStatus);
                
                // The caller's PollingInfo is updated in place, so whoever passed it to openDialog
                // sees the new settings after the dialog closes.
                if (this.pollingInfo != null)
                {
                    this.pollingInfo.pollingInterval = pollingInterval;
                    this.pollingInfo.polling = poll;
                    this.pollingInfo.determineStatus = determineStatus;
                    this.pollingInfo.forwardStatus = forwardStatus;
                }
                
            }
            
            if (this.isCloudOrConnection)
            {
                // The values passed the non-negative checks above because they are only written
                // for the same kind of container.
                remote.setMtbf(this.guiContainer, mtbf);
                remote.setMttr(this.guiContainer, mttr);
                
            }
        }
        else
        {
            // No container was loaded, so the dialog cannot be confirmed.
            fine = false;
        }
        
        return fine;
    }
    
    /**
     * Display an existing device
     * 
     * @param guiContainerId
     *            is sign for gui container
     * @param info
     *            the polling info
     * @return TRUE if it was possible to access this container
     */
    public boolean displayValues(final int guiContainerId,
            final PollingInfo info)
    {
        // Starts as success and turns false when the id is negative or the container no longer
        // exists on the server.
        boolean result = true;
        resetErrorFields();
        
        // Stored before any lookup so getStandardIcons and messageOK use this id even if the
        // lookups below fail.
        this.guiContainer = guiContainerId;
        this.pollingInfo = info;
        
        String className = "";
        String label = "";
        String status = "";
        boolean determineStatus = false;
        boolean forwardStatus = false;
        boolean isLink = false;
        boolean isTightLink = false;
        boolean isProperty = false;
        boolean isPolling = false;
        int pollInterval = 0;
        // The flags are cleared first so a reused panel does not keep the previous container's
        // kind when a lookup fails part way.
        this.isVariable = false;
        this.isText = false;
        String statusCalculatorMethod = "";
        this.isCloudOrConnection = false;
        
        if (guiContainerId >= 0)
        {
            try
            {
                final ProjectCache projectCache =
                        ProjectCache.instance();
                
                final GuiContainerAttributes info2 =
                        projectCache.getInfo(guiContainerId);
                
                final boolean isIpDevice =
                        GuiContainerAttributeHelper
                                .isIpDevice(guiContainerId);
                // The default-icon button is only useful for IP devices, so it is hidden for every
                // other container.
                this.buttonStandardIcon.setVisible(isIpDevice);
                this.isCloudOrConnection =
                        GuiContainerAttributeHelper
                                .isCloud(guiContainerId)
                                || GuiContainerAttributeHelper
                                        .isConnection(guiContainerId);
                
                this.isText =
                        projectCache.getRemoteProject().getIsText(
                                guiContainerId);
                label =
                        projectCache.getRemoteProject().getUserLabel(
                                guiContainerId);
                // Labels containing "${" are translated for display; origLabel is set after this
                // so messageOK compares against the text the user actually saw.
                if (label.contains("${"))
                {
                    label = getTranslation(label);
                }
                
                this.origLabel = label;
                                
                int newMtbf = 0;
                int newMttr = 0;
                
                // MTBF and MTTR belong to the connection between the parent and this container, so
                // they are fetched only when a parent exists (-1 means none) and the container is
                // neither text nor a drawing element; otherwise both stay 0.
                final int parentId =
                        projectCache
                                .getParentGuiContainer(guiContainerId);
                // determine mtbf and mttr
                if (parentId != -1 && !this.isText && !drawingElement)
                {
                    final GuiContainerConnectionInfo connectionInfo =
                            projectCache.getRemoteProject()
                                    .getGuiConnectionInfo(parentId,
                                            guiContainerId);
                    newMtbf = connectionInfo.mtbf;
                    newMttr = connectionInfo.mttr;
                }
                
                if (!drawingElement)
                {
                    // The component caption is the translated class description from the cached
                    // attributes.
                    className = getTranslation(info2.description);
                    forwardStatus =
                            projectCache.getRemoteProject()
                                    .getForwardStatus(guiContainerId);
                    
                    isLink =
                            GuiContainerAttributeHelper
                                    .isLink(guiContainerId);
                    isTightLink =
                            GuiContainerAttributeHelper
                                    .isTightLink(guiContainerId);
                    isProperty =
                            GuiContainerAttributeHelper
                                    .isProperty(guiContainerId);
                    status = getTranslation(ModelStatusUtils
                            .getStatusLabel(info2.status));
                    // An unacknowledged status change adds a translated unconfirmed suffix, for
                    // example "S" becomes "S (U)" where U is the translation of ST_UNCONFIRMED.
                    if (info2.statusChanged)
                    {
                        status += " ("
                                + getTranslation("ST_UNCONFIRMED") + ")";
                    }
                    
                    determineStatus =
                            projectCache.getRemoteProject()
                                    .isDetermineStatusEnabled(
                                            guiContainerId);
                    
                }
                else
                {
                    // Drawing elements skip all status and link lookups, so those values stay
                    // false or empty.
                    className = getTranslation("DRAWING_ELEMENT");
                }
                
                // Read for drawing elements too; sensitiveDialog still hides the polling widgets
                // for them.
                this.isVariable =
                        projectCache.getRemoteProject().getIsVariable(
                                guiContainerId);
                
                // Text containers have no icon, so the selector is left as it was.
                if (!this.isText)
                {
                    this.iconSelectorDialog.setImage(info2.image);
                    this.iconSelectorDialog.setSymbol(info2.symbol);
                    
                }
                
                // Polling state and interval exist only for variables; for others they stay false
                // and 0.
                if (this.isVariable)
                {
                    isPolling =
                            projectCache.getRemoteProject()
                                    .isPollingEnabled(guiContainerId);
                    pollInterval =
                            projectCache.getRemoteProject()
                                    .getPollingInterval(guiContainerId);
                }
                
                // The availability fields are refreshed only for clouds and connections, the only
                // containers for which they are shown and saved.
                if (this.isCloudOrConnection)
                {
                    this.editFieldMtbf.setText(Integer
                            .toString(newMtbf));
                    this.editFieldMttr.setText(Integer
                            .toString(newMttr));
                    
                }
                
                statusCalculatorMethod =
                        projectCache.getRemoteProject()
                                .getStatusCalculatorMethodLabel(
                                        guiContainerId);
                
            }
            catch (final NoSuchGuiContainerException ex)
            {
                // Problem by access to the gui container
                result = false;
            }
        }
        else
        {
            result = false;
        }
        
        // These settings are adjusted again by sensitiveDialog below, which also hides the polling
        // widgets for drawing elements.
        if (this.isVariable)
        {
            this.beanSeparator3.setVisible(true);
            this.checkBoxPoll.setVisible(true);
            this.labelPollingInterval.setVisible(true);
            this.pollingTimeInterval.setVisible(true);
        }
        else
        {
            this.beanSeparator3.setVisible(false);
            this.checkBoxPoll.setVisible(false);
            this.labelPollingInterval.setVisible(false);
            this.pollingTimeInterval.setVisible(false);
        }
        
        final String labelText = label;
        
        this.textFieldName.setText(labelText);
        
        final String translateStatus = getTranslation(status);
        
        // Links get a translated suffix, for example "C" becomes "C (L)" where L is the
        // translation of LINK; this also affects the dialog title set below.
        if (isLink)
        {
            className += " (" + getTranslation("LINK") + ")";
        }
        
        this.labelComponent.setText(className);
        this.labelCurrentStatus.setText(translateStatus);
        
        // The boxes are set before sensitiveDialog runs, because sensitiveDialog reads their
        // selection to enable the dependent widgets.
        this.checkBoxCalcStatus.setSelected(determineStatus);
        this.checkBoxForwardStatus.setSelected(forwardStatus);
        this.checkBoxPoll.setSelected(isPolling);
        // The interval is only pushed into the editor when polling is on; otherwise the editor
        // keeps its previous value.
        if (isPolling)
        {
            this.pollingTimeInterval
                    .setSeconds(pollInterval);
        }
        
        this.labelStatusDetermination
                .setText(getTranslation(statusCalculatorMethod));
        
        // The title is what the tab-book model copies into the dialog's title bar when this tab is
        // created.
        setTitle(className);
        
        // sensitiveDialog re-enables the name field and the icon selector, so the disabling steps
        // for links, tight links and properties must follow it.
        sensitiveDialog();
        
        // Status determination cannot be changed for links.
        this.checkBoxCalcStatus.setEnabled(!isLink);
        
        // Tight links keep their name and icon fixed.
        if (isTightLink)
        {
            this.textFieldName.setEnabled(false);
            this.iconSelectorDialog.setEnabled(false);
        }
                
        // Deactivate rename option for properties
        if (isProperty && !UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED))
        {
            this.textFieldName.setEnabled(false);
        }
        
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getHelpTag()
    {
        // Clouds and connections use a separate help topic because they show the extra
        // availability section.
        if (this.isCloudOrConnection)
        {
            return "DialogPropertyContainerConnection";
        }
        
        return super.getHelpTag();
        
    }
    
    /**
     * Reset the color fields
     * 
     */
    private void resetErrorFields()
    {
        // Only the MTBF and MTTR rows are recoloured; the name and polling widgets keep any red
        // set by messageOK.
        this.labelMtbf.setForeground(Color.BLACK);
        this.editFieldMtbf.setForeground(Color.BLACK);
        this.labelMttr.setForeground(Color.BLACK);
        this.editFieldMttr.setForeground(Color.BLACK);
    }
    
    /**
     * Sensitive of the dialog
     */
    private void sensitiveDialog()
    {
        // Visibility is derived only from drawingElement, isVariable, isText and
        // isCloudOrConnection, so this must run after displayValues sets those flags.
        beanSeparator1.setVisible(!drawingElement);
        jLabel1.setVisible(!drawingElement);
        labelComponent.setVisible(!drawingElement);
        
        // The DISPLAY separator and the polling widgets are shown only for variables that are not
        // drawing elements.
        beanSeparator2.setVisible(!drawingElement && this.isVariable);
        checkBoxPoll.setVisible(!drawingElement && this.isVariable);
        labelPollingInterval.setVisible(!drawingElement && this.isVariable);
        pollingTimeInterval.setVisible(!drawingElement && this.isVariable);
        
        beanSeparator4.setVisible(!drawingElement);
        jLabel7.setVisible(!drawingElement);
        labelCurrentStatus.setVisible(!drawingElement);
        jLabel8.setVisible(!drawingElement);
        checkBoxCalcStatus.setVisible(!drawingElement);
        checkBoxForwardStatus.setVisible(!drawingElement);
        jLabel4.setVisible(!drawingElement);
        labelStatusDetermination.setVisible(!drawingElement);
        
        // The interval can be edited only while polling is ticked; its value is still read by
        // messageOK when unticked.
        if (this.checkBoxPoll.isSelected())
        {
            this.labelPollingInterval.setEnabled(true);
            this.pollingTimeInterval.setEnabled(true);
        }
        else
        {
            this.labelPollingInterval.setEnabled(false);
            this.pollingTimeInterval.setEnabled(false);
        }
        
        // Unticking status determination also clears forward status, so messageOK then stores
        // false for it.
        if (this.checkBoxCalcStatus.isSelected())
        {
            this.checkBoxForwardStatus.setEnabled(true);
        }
        else
        {
            this.checkBoxForwardStatus.setEnabled(false);
            this.checkBoxForwardStatus.setSelected(false);
        }
        
        // Name and icon are re-enabled on every call; displayValues disables them again afterwards
        // when needed.
        this.jLabel3.setEnabled(true);
        this.iconSelectorDialog.setEnabled(true);
        this.jLabel2.setEnabled(true);
        this.textFieldName.setEnabled(true);
        
        // For drawing elements, text shows only the name while other drawing elements show only
        // the icon.
        if (drawingElement)
        {
            if (isText)
            {
                this.jLabel3.setVisible(false);
                this.iconSelectorDialog.setVisible(false);
            }
            else
            {
                this.jLabel2.setVisible(false);
                this.textFieldName.setVisible(false);
            }
        }
        
        // The availability section is shown only for clouds and connections, matching where
        // messageOK validates and stores it.
        beanSeparatorAvailability.setVisible(this.isCloudOrConnection);
        labelMtbf.setVisible(this.isCloudOrConnection);
        editFieldMtbf.setVisible(this.isCloudOrConnection);
        labelUnitMtbf.setVisible(this.isCloudOrConnection);
        labelMttr.setVisible(this.isCloudOrConnection);
        editFieldMttr.setVisible(this.isCloudOrConnection);
        labelUnitMttr.setVisible(this.isCloudOrConnection);
                        
    }

    /**
     * Model for the base tabs of the dialog
     * 
     */
    public static class DialogBasePropertyContainerTabBookModel
            extends AbstractTabBookModel implements Releasable,
            ReleaserDelegator
    {
        
        /** Gui container */
        protected int gc;
        
        /** Dialog */
        protected TabDialog dialog;
        
        /** Polling information */
        protected PollingInfo pollingInfo;
        
        /** Create a drawing element */
        protected boolean drawingElement;
        
        /** Special dialog context, which can be released */
        protected final IhvDialogContext dialogContext;
        
        /** Release support, for encapsulation of the releasable */
        protected final ReleaseSupport releaseSupport =
                new ReleaseSupport(this);
        
        /**
         * Constructor
         * 
         * @param guiContainerId
         *            is id for gui container
         * @param dlg
         *            Dialog
         * @param poll
         *            Polling information
         * @param drawElement
         *            Drawing element
         * @param diaContext
         *            Dialog context
         */
        public DialogBasePropertyContainerTabBookModel(
            final int guiContainerId,
            final TabDialog dlg, final PollingInfo poll,
            final boolean drawElement, final IhvDialogContext diaContext)
        {
            // Keeps the constructor arguments so each tab panel can be created lazily by
            // createComponent.
            gc = guiContainerId;
            dialog = dlg;
            pollingInfo = poll;
            drawingElement = drawElement;
            // The merged context carries this model's release support, so every panel built from
            // it and added to its releaser is released together with the model.
            dialogContext = diaContext.merge(releaseSupport);
            
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public JComponent createComponent(final int index)
        {
            // Index 0 is this property panel, 1 the children panel and 2 the status-reason panel;
            // any other index yields null.
            HPanel panel = null;
            switch (index)
            {
            case 0:
                final DialogPropertyContainer container =
                        new DialogPropertyContainer(dialogContext,
                                drawingElement);
                // The success flag of displayValues is not checked, so a container that cannot be
                // read still yields a panel with the values read so far.
                container.displayValues(gc, pollingInfo);
                Translator.instance().localizeComponent(container);
                panel = container;
                break;
            case 1:
                final DialogPropertyContainerChildren children =
                        new DialogPropertyContainerChildren(
                                dialogContext);
                children.displayValues(gc, false);
                Translator.instance().localizeComponent(children);
                panel = children;
                break;
            case 2:
                final DialogPropertyContainerStatusReason reason =
                        new DialogPropertyContainerStatusReason(
                                dialogContext);
                reason.displayValues(gc, false);
                Translator.instance().localizeComponent(reason);
                panel = reason;
                break;
            
            default:
                panel = null;
                break;
            }
            if (panel != null)
            {
                // Only a non-empty panel title replaces the dialog title, for example the class
                // description set by displayValues for tab 0.
                if (panel.getTitle().length() != 0)
                {
                    dialog.setTitle(panel.getTitle());
                }
                // Registering the panel ties its lifetime to the merged context's releaser.
                dialogContext.getReleaser().addReleasable(panel);
            }
            return panel;
            
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public String[] getTabLabels()
        {
            final Translator translator =
                    Translator.instance();
            // A drawing element gets a single properties tab, so createComponent is then only
            // asked for index 0.
            if (drawingElement)
            {
                return new String[] { translator.getTranslation("PROPERTIES") };
            }
            
            // The order here matches the indices handled by createComponent: properties, children,
            // status reason.
            return new String[] { translator.getTranslation("PROPERTIES"),
                    translator.getTranslation("CHILDREN_PROPERTIES"),
                    translator.getTranslation("STATUS_REASON") };
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void tabReady(final Component component, final int index)
        {
            // For tab 0 this moves focus to the name field through the panel's overridden
            // requestFocus.
            component.requestFocus();
            
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void release(final ReleaseContext context)
        {
            // Releasing is handed to the release support created with this model, which also owns
            // the merged dialog context.
            releaseSupport.release(context);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void notifyAddedToParent(final Releaser parent)
        {
            // Keeps the parent releaser so the release support is linked into the parent's release
            // chain.
            releaseSupport.setParentReleaser(parent);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void notifyRemovedFromParent(final Releaser parent)
        {
            // The link to the parent releaser is dropped when the model is removed from it.
            releaseSupport.setParentReleaser(null);
        }
        
    }
    
    /**
     * Model for the tabs of the dialog
     * 
     */
    public static class DialogPropertyContainerTabBookModel extends
            DialogBasePropertyContainerTabBookModel
    {
        
        /**
         * Constructor
         * 
         * @param guiContainerId
         *            is id for gui container
         * @param dlg
         *            Dialog
         * @param poll
         *            Polling information
         * @param drawElement
         *            Drawing element
         * @param diaContext
         *            Dialog context
         */
        DialogPropertyContainerTabBookModel(final int guiContainerId,
            final TabDialog dlg,
            final PollingInfo poll, final boolean drawElement,
            final IhvDialogContext diaContext)
        {
            // All state lives in the base model; this subclass only adds the scan-range tab.
            super(guiContainerId, dlg, poll, drawElement, diaContext);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public JComponent createComponent(final int index)
        {
            // Indices 0 to 2 reuse the base panels; index 3 is the scan-range tab offered by
            // getTabLabels.
            HPanel panel = null;
            
            switch (index)
            {
            case 0:
            case 1:
            case 2:
                panel = (HPanel) super.createComponent(index);
                break;
            case 3:
                // The scanning preferences panel is keyed by the container's database id rather
                // than the gui container id.
                final long dbId =
                        ProjectCache.instance().getRemoteProject()
                                .getGuiContainerDBId(gc);
                final HPanel scanning =
                        new DialogPrefsScanning(true, dbId,
                                dialogContext);
                Translator.instance().localizeComponent(scanning);
                panel = scanning;
                break;
            default:
                panel = null;
                break;
            }
            // Repeats the title update for every tab, including the scan-range panel.
            if (panel != null && panel.getTitle().length() != 0)
            {
                dialog.setTitle(panel.getTitle());
            }
            return panel;
            
        }
        
        /** {@inheritDoc} */
        @Override
        public String[] getTabLabels()
        {
            final String[] prevLabels = super.getTabLabels();
            
            final Translator translator =
                    Translator.instance();
            // The scan-range tab is dropped for drawing elements and for the trash and
            // rogue-device maps, for example when gc equals the trash map id only the three base
            // labels are returned.
            final boolean hideScanRange =
                    drawingElement
                            || ProjectCache.instance().getTrashMap() == gc
                            || ProjectCache.instance().getRogueDeviceMap() == gc;
            
            if (hideScanRange)
            {
                return prevLabels;
            }
                        
            // Otherwise the three base labels are copied and the translated scan-range title is
            // appended as the fourth, matching index 3 in createComponent.
            final String[] newLabels = new String[prevLabels.length + 1];
            
            System
                    .arraycopy(prevLabels, 0, newLabels, 0,
                            prevLabels.length);
            newLabels[prevLabels.length] =
                    translator.getTranslation("SCANRANGE_TITLE");
            
            return newLabels;
            
        }
    }
    
}
