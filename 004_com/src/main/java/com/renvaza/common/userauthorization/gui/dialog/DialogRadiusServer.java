/*
 * Builds and drives a Swing form for editing one RadiusServerConfig: host, shared secret, two port
 * numbers and two group-member attribute IDs, each of the last four with a use-default check box.
 * openDialog constructs the panel, wraps it in an OkCancelDialog, and only then calls
 * displayValues to copy the config into the fields before packing and showing. Check box and
 * separator listeners route through sensitiveValues and sensitiveDefaultValues, which set enabled
 * state and write default numbers into fields. Four cache strings hold typed values while a
 * default box is ticked. messageOK validates every field and, only if all pass, writes them back
 * through radiusServerConfig.update together with the role list taken from the config at
 * construction.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig.RadiusServerRole;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Panel content for an OkCancelDialog, with overrides for messageOK and messageCancel and the
 * DialogTableEditorListener callbacks for a role table.
 */
public class DialogRadiusServer extends HPanel implements DialogTableEditorListener<RadiusServerRole> {

  /**
   * Read by displayValues and written only through the update call in messageOK.
   */
  private final RadiusServerConfig radiusServerConfig;
  // cached values for default check boxes
  private String cachedAccPortNumber = "";
  /**
   * An empty cache string means nothing is cached, so unticking the matching default box leaves
   * the default number in the field.
   */
  private String cachedAuthPortNumber = "";
  private String cachedGroupMemberAttrVendorId = "";
  private String cachedGroupMemberAttrTypeId = "";

  /**
   * The list object returned by getRoles at construction; it is both the table model's row source
   * and the list handed back to update.
   */
  private final List<RadiusServerRole> listRadiusServerConfigRole;
  /**
   * Holds the label, edit field and default box of the four optional rows, twelve components in
   * all, enabled or disabled together by sensitiveValues.
   */
  private final List<JComponent> moreOptionsComponents = new ArrayList<JComponent>();
  /**
   * Widths for the role table columns in ColIndex order, RoleName then RoleVendorAttribute.
   */
  private static final int[] tableColumnWidths = new int[] { 100, 400 };
  private BeanSeparator beanSeparator1;
  private BeanSeparator beanSeparatorEditorRoles;
  private JCheckBox checkboxAccPortNumberDefault;
  private JCheckBox checkboxAuthPortNumberDefault;
  private JCheckBox checkboxGroupMemberAttrTypeIdDefault;
  private JCheckBox checkboxGroupMemberAttrVendorIdDefault;
  private DialogTableEditor<RadiusServerRole> dialogTableEditorRoles;
  private JTextField editfieldAccPortNumber;
  private JTextField editfieldAuthPortNumber;
  private JTextField editfieldGroupMemberAttrTypeId;
  private JTextField editfieldGroupMemberAttrVendorId;
  private JTextField editfieldHost;
  private JTextField editfieldSharedSecret;
  private JLabel labelAccPortNumber;
  private JLabel labelAuthPortNumber;
  private JLabel labelBlanks1;
  private JLabel labelBlanks2;
  private JLabel labelFill;
  private JLabel labelGroupMemberAttrTypeId;
  private JLabel labelGroupMemberAttrVendorId;
  private JLabel labelHost;
  private JLabel labelSharedSecret;
  private BeanSeparator moreOptionsSeparator;

  /**
   * Creates the RADIUS server configuration panel.
   */
  public DialogRadiusServer(DialogContext context, RadiusServerConfig radiusServerConfig) {
    super(context);
    setHelpTag(DialogUserMgmtPanel.class.getSimpleName());
    this.radiusServerConfig = radiusServerConfig;
    this.listRadiusServerConfigRole = radiusServerConfig.getRoles();

    // initComponents must run first: the initMoreOptionsComponents calls below read the component
    // fields, which stay null until it creates them.
    initComponents();

    // Each call adds one row's label, edit field and default box to the group that the
    // more-options check box switches on and off.
    initMoreOptionsComponents(labelAccPortNumber, editfieldAccPortNumber, checkboxAccPortNumberDefault);
    initMoreOptionsComponents(labelAuthPortNumber, editfieldAuthPortNumber, checkboxAuthPortNumberDefault);
    initMoreOptionsComponents(labelGroupMemberAttrVendorId, editfieldGroupMemberAttrVendorId, checkboxGroupMemberAttrVendorIdDefault);
    initMoreOptionsComponents(labelGroupMemberAttrTypeId, editfieldGroupMemberAttrTypeId, checkboxGroupMemberAttrTypeIdDefault);

    // role mapping table is currently disabled
    if (false) {
      // init table editor components
      labelFill.setVisible(false);
      dialogTableEditorRoles.setAllButtonsVisible(false);
      dialogTableEditorRoles.setup(listRadiusServerConfigRole, new TableModelRadiusServerConfigRole(), tableColumnWidths, RadiusServerRole.class, null, this, this, context);
    } else {
      // do not use table editor
      beanSeparatorEditorRoles.setVisible(false);
      // labelFill sits in the same grid cell (column 1, row 9, width 4) with the same weights as
      // the table editor, so showing it in the editor's place keeps the spare space taken up at
      // the bottom of the panel.
      dialogTableEditorRoles.setVisible(false);
      labelFill.setVisible(true);
    }
  }

  /**
   * The order matters: the panel's texts are keys given to localizeComponent, displayValues then
   * fills the fields and sets enabled states, and pack runs last so sizes reflect the filled
   * content.
   */
  public static void openDialog(Window parent, DialogContext context, RadiusServerConfig radiusServerConfig) {
    DialogRadiusServer dialogRadiusServerConfig = new DialogRadiusServer(context, radiusServerConfig);
    OkCancelDialog dlg = new OkCancelDialog(parent, dialogRadiusServerConfig, context, true);
    dlg.setTitle("USM_RADIUS_SERVER_CONFIG");
    Translator.instance().localizeComponent(dlg);
    // Values are loaded here rather than in the constructor; a caller that builds the panel
    // directly must call displayValues itself, or the fields stay empty and every component stays
    // enabled.
    dialogRadiusServerConfig.displayValues();
    dlg.pack();
    dlg.centerToOwner();
    dlg.setVisible(true);

  }

  /**
   * getWindowAncestor returns null when the component is not inside a window, and the dialog is
   * then opened with a null parent.
   */
  public static void openDialog(Component anyChildofParent, DialogContext context, RadiusServerConfig radiusServerConfig) {
    openDialog(SwingUtilities.getWindowAncestor(anyChildofParent), context, radiusServerConfig);
  }

  // group
  private void initMoreOptionsComponents(JComponent ... moreOptionsComponent) {
    // Components are appended in call order with no duplicate check.
    moreOptionsComponents.addAll(Arrays.asList(moreOptionsComponent));
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    beanSeparator1 = new BeanSeparator();
    labelHost = new JLabel();
    editfieldHost = new JTextField();
    labelSharedSecret = new JLabel();
    editfieldSharedSecret = new JTextField();
    moreOptionsSeparator = new BeanSeparator();
    labelAuthPortNumber = new JLabel();
    editfieldAuthPortNumber = new JTextField();
    checkboxAuthPortNumberDefault = new JCheckBox();
    labelAccPortNumber = new JLabel();
    editfieldAccPortNumber = new JTextField();
    checkboxAccPortNumberDefault = new JCheckBox();
    labelGroupMemberAttrVendorId = new JLabel();
    editfieldGroupMemberAttrVendorId = new JTextField();
    checkboxGroupMemberAttrVendorIdDefault = new JCheckBox();
    labelGroupMemberAttrTypeId = new JLabel();
    editfieldGroupMemberAttrTypeId = new JTextField();
    checkboxGroupMemberAttrTypeIdDefault = new JCheckBox();
    beanSeparatorEditorRoles = new BeanSeparator();
    dialogTableEditorRoles = new DialogTableEditor();
    labelBlanks1 = new JLabel();
    labelBlanks2 = new JLabel();
    labelFill = new JLabel();

    setMinimumSize(new Dimension(400, 200));
    setPreferredSize(new Dimension(600, 400));
    // The grid spans columns 0 to 4. The two full-width separators start at column 0, while label,
    // field and default box of each row sit in columns 1, 2 and 3.
    setLayout(new GridBagLayout());

    beanSeparator1.setText("USM_RADIUS_SERVER_CONFIG");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(beanSeparator1, gridBagConstraints);

    labelHost.setText("USM_RADIUS_SERVER:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelHost, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(editfieldHost, gridBagConstraints);

    labelSharedSecret.setText("USM_RADIUS_SHARED_SECRET:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelSharedSecret, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(editfieldSharedSecret, gridBagConstraints);

    // The separator carries its own check box. Its listener calls sensitiveValues, which enables
    // or disables the twelve more-options components.
    moreOptionsSeparator.setEnableCheckBox(true);
    moreOptionsSeparator.setText("USM_MORE_OPTIONS");
    moreOptionsSeparator.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        moreOptionsSeparatorActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(moreOptionsSeparator, gridBagConstraints);

    labelAuthPortNumber.setText("USM_RADIUS_AUTH_PORT:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelAuthPortNumber, gridBagConstraints);

    // Each of the four numeric fields gets an IntegerDocument, and messageOK still converts their
    // text with ConversionUtils.
    editfieldAuthPortNumber.setDocument(new IntegerDocument());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(editfieldAuthPortNumber, gridBagConstraints);

    checkboxAuthPortNumberDefault.setText("USM_USE_DEFAULT");
    checkboxAuthPortNumberDefault.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkboxAuthPortNumberDefaultActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 1, 1, 1);
    add(checkboxAuthPortNumberDefault, gridBagConstraints);

    labelAccPortNumber.setText("USM_RADIUS_ACC_PORT:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelAccPortNumber, gridBagConstraints);

    editfieldAccPortNumber.setDocument(new IntegerDocument());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(editfieldAccPortNumber, gridBagConstraints);

    checkboxAccPortNumberDefault.setText("USM_USE_DEFAULT");
    checkboxAccPortNumberDefault.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkboxAccPortNumberDefaultActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 1, 1, 1);
    add(checkboxAccPortNumberDefault, gridBagConstraints);

    labelGroupMemberAttrVendorId.setText("USM_RADIUS_MEMBER_ATTR_VENDOR_ID:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelGroupMemberAttrVendorId, gridBagConstraints);

    editfieldGroupMemberAttrVendorId.setDocument(new IntegerDocument());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(editfieldGroupMemberAttrVendorId, gridBagConstraints);

    checkboxGroupMemberAttrVendorIdDefault.setText("USM_USE_DEFAULT");
    checkboxGroupMemberAttrVendorIdDefault.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkboxGroupMemberAttrVendorIdDefaultActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 1, 1, 1);
    add(checkboxGroupMemberAttrVendorIdDefault, gridBagConstraints);

    labelGroupMemberAttrTypeId.setText("USM_RADIUS_MEMBER_ATTR_TYPE_ID:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(labelGroupMemberAttrTypeId, gridBagConstraints);

    editfieldGroupMemberAttrTypeId.setDocument(new IntegerDocument());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(editfieldGroupMemberAttrTypeId, gridBagConstraints);

    checkboxGroupMemberAttrTypeIdDefault.setText("USM_USE_DEFAULT");
    checkboxGroupMemberAttrTypeIdDefault.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        checkboxGroupMemberAttrTypeIdDefaultActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(1, 1, 1, 1);
    add(checkboxGroupMemberAttrTypeIdDefault, gridBagConstraints);

    beanSeparatorEditorRoles.setText("USM_RADIUS_ROLES_CONFIG");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // The larger top inset of 15 sets the role section apart from the rows above it.
    gridBagConstraints.insets = new Insets(15, 5, 5, 5);
    add(beanSeparatorEditorRoles, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    // The editor shares this cell and these weights with labelFill further down; the constructor
    // keeps only one of the two visible.
    add(dialogTableEditorRoles, gridBagConstraints);

    labelBlanks1.setText("    ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    add(labelBlanks1, gridBagConstraints);

    // This run of spaces gives column 2 a minimum width from the label's text, even though row 11
    // holds nothing else.
    labelBlanks2.setText("                                      ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 11;
    add(labelBlanks2, gridBagConstraints);

    labelFill.setText("    ");
    gridBagConstraints = new GridBagConstraints();
    // Same cell, width and weights as dialogTableEditorRoles, so it can stand in for the editor
    // when the editor is hidden.
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(labelFill, gridBagConstraints);
  }

  /**
   * Worked case: the box is unticked with 1900 typed, and ticking caches 1900, after which
   * sensitiveDefaultValues overwrites the field with the default and disables it; unticking writes
   * 1900 back. If the box was already ticked when the dialog opened, the cache is still empty, so
   * unticking leaves the default number in the now-enabled field.
   */
  private void checkboxAuthPortNumberDefaultActionPerformed(ActionEvent evt) {
    // cache values on check box
    if (checkboxAuthPortNumberDefault.isSelected()) {
      cachedAuthPortNumber = editfieldAuthPortNumber.getText();
    } else {
      // cached value available?
      if (!cachedAuthPortNumber.isEmpty()) {
        // restore cached value
        editfieldAuthPortNumber.setText(cachedAuthPortNumber);
      }
    }
    // Runs after the cache step so the cached text is the user's own, not the default that
    // sensitiveDefaultValues writes.
    sensitiveDefaultValues();
  }

  /**
   * Same tick-to-cache, untick-to-restore steps as the authentication port handler, applied to the
   * accounting port field.
   */
  private void checkboxAccPortNumberDefaultActionPerformed(ActionEvent evt) {
    if (checkboxAccPortNumberDefault.isSelected()) {
      cachedAccPortNumber = editfieldAccPortNumber.getText();
    } else {
      // cached value available?
      if (!cachedAccPortNumber.isEmpty()) {
        // restore cached value
        editfieldAccPortNumber.setText(cachedAccPortNumber);
      }
    }
    sensitiveDefaultValues();
  }

  /**
   * Reacts to the more-options separator's check box; all enable and disable work happens in
   * sensitiveValues.
   */
  private void moreOptionsSeparatorActionPerformed(ActionEvent evt) {
    sensitiveValues();
  }

  /**
   * Same tick-to-cache, untick-to-restore steps as the port handlers, applied to the vendor ID
   * field.
   */
  private void checkboxGroupMemberAttrVendorIdDefaultActionPerformed(ActionEvent evt) {
    if (checkboxGroupMemberAttrVendorIdDefault.isSelected()) {
      cachedGroupMemberAttrVendorId = editfieldGroupMemberAttrVendorId.getText();
    } else {
      // cached value available?
      if (!cachedGroupMemberAttrVendorId.isEmpty()) {
        // restore cached value
        editfieldGroupMemberAttrVendorId.setText(cachedGroupMemberAttrVendorId);
      }
    }
    sensitiveDefaultValues();
  }

  /**
   * Same tick-to-cache, untick-to-restore steps as the port handlers, applied to the type ID
   * field.
   */
  private void checkboxGroupMemberAttrTypeIdDefaultActionPerformed(ActionEvent evt) {
    if (checkboxGroupMemberAttrTypeIdDefault.isSelected()) {
      cachedGroupMemberAttrTypeId = editfieldGroupMemberAttrTypeId.getText();
    } else {
      // cached value available?
      if (!cachedGroupMemberAttrTypeId.isEmpty()) {
        // restore cached value
        editfieldGroupMemberAttrTypeId.setText(cachedGroupMemberAttrTypeId);
      }
    }
    sensitiveDefaultValues();
  }

  /**
   * The steps run in this order so each pass ends consistent. Enabling the group first lets
   * sensitiveDefaultValues then disable fields whose default box is ticked, and disabling the
   * whole group last overrides it when more options is off. Example: with more options on and the
   * auth default ticked, the auth field is disabled while its label and box stay enabled; with
   * more options off, all twelve are disabled.
   */
  private void sensitiveValues() {
    // enable the optional components first if more options are selected
    if (moreOptionsSeparator.isSelected()) {
      for (JComponent component : moreOptionsComponents) {
        component.setEnabled(true);
      }
    }
    sensitiveDefaultValues();

    // disable all optional components if more options are not selected
    if (!moreOptionsSeparator.isSelected()) {
      for (JComponent component : moreOptionsComponents) {
        component.setEnabled(false);
      }
    }
  }

  /**
   * All four rows are handled alike: a field is enabled exactly when its default box is unticked,
   * and a ticked box also replaces the field text with that row's RadiusServerConfig default.
   * Labels and check boxes are left alone here; sensitiveValues owns their state.
   */
  private void sensitiveDefaultValues() {
    editfieldAccPortNumber.setEnabled(!checkboxAccPortNumberDefault.isSelected());
    if (checkboxAccPortNumberDefault.isSelected()) {
      editfieldAccPortNumber.setText(Integer.toString(RadiusServerConfig.getDefaultAccPortNumber()));
    }
    editfieldAuthPortNumber.setEnabled(!checkboxAuthPortNumberDefault.isSelected());
    if (checkboxAuthPortNumberDefault.isSelected()) {
      editfieldAuthPortNumber.setText(Integer.toString(RadiusServerConfig.getDefaultAuthPortNumber()));
    }
    editfieldGroupMemberAttrVendorId.setEnabled(!checkboxGroupMemberAttrVendorIdDefault.isSelected());
    if (checkboxGroupMemberAttrVendorIdDefault.isSelected()) {
      editfieldGroupMemberAttrVendorId.setText(Integer.toString(RadiusServerConfig.getDefaultGroupMemberAttrVendorId()));
    }
    editfieldGroupMemberAttrTypeId.setEnabled(!checkboxGroupMemberAttrTypeIdDefault.isSelected());
    if (checkboxGroupMemberAttrTypeIdDefault.isSelected()) {
      editfieldGroupMemberAttrTypeId.setText(Integer.toString(RadiusServerConfig.getDefaultGroupMemberAttrTypeId()));
    }
  }

  /**
   * Field text comes from the stored numbers, then each default box is ticked when the config
   * reports that value as not custom. setSelected fires no ActionEvent, so the cache strings are
   * not touched; sensitiveValues then writes defaults into ticked rows and applies enabled state.
   */
  public void displayValues() {
    editfieldHost.setText(radiusServerConfig.getHost());
    editfieldSharedSecret.setText(radiusServerConfig.getSharedSecret());
    
    editfieldAccPortNumber.setText(Integer.toString(radiusServerConfig.getAccPortNumber()));
    checkboxAccPortNumberDefault.setSelected(!radiusServerConfig.isAccPortNumberCustom());
    
    editfieldAuthPortNumber.setText(Integer.toString(radiusServerConfig.getAuthPortNumber()));
    checkboxAuthPortNumberDefault.setSelected(!radiusServerConfig.isAuthPortNumberCustom());
    
    editfieldGroupMemberAttrVendorId.setText(Integer.toString(radiusServerConfig.getGroupMemberAttrVendorId()));
    checkboxGroupMemberAttrVendorIdDefault.setSelected(!radiusServerConfig.isGroupMemberAttrVendorIdCustom());
    
    editfieldGroupMemberAttrTypeId.setText(Integer.toString(radiusServerConfig.getGroupMemberAttrTypeId()));
    checkboxGroupMemberAttrTypeIdDefault.setSelected(!radiusServerConfig.isGroupMemberAttrTypeIdCustom());
    
    sensitiveValues();
  }

  /**
   * Validates all six fields before touching the config. On any failure it returns false with
   * every failing label red and radiusServerConfig unchanged.
   */
  @Override
  public boolean messageOK(boolean closeAlways) {
    // Labels go back to black first, so fields fixed since the last attempt no longer show red.
    resetErrorFields();

    // Trimming and then replacing each remaining whitespace character with an underscore turns "
    // my host " into "my_host". A field of only spaces becomes empty and fails the check below.
    String host = editfieldHost.getText().trim().replaceAll("\\s", "_");
    String sharedSecret = editfieldSharedSecret.getText().trim().replaceAll("\\s", "_");
    // Disabled fields are read as well; for a ticked default box the field holds the default
    // number written by sensitiveDefaultValues. Values at or below zero fail the checks below, so
    // the 0 passed here can never pass validation.
    int accPortNumber = ConversionUtils.convertToInt(editfieldAccPortNumber.getText(), 0);
    int authPortNumber = ConversionUtils.convertToInt(editfieldAuthPortNumber.getText(), 0);
    int groupMemberAttrVendorId = ConversionUtils.convertToInt(editfieldGroupMemberAttrVendorId.getText(), 0);
    int groupMemberAttrTypeId = ConversionUtils.convertToInt(editfieldGroupMemberAttrTypeId.getText(), 0);
    
    // Every check runs even after one fails, so all bad fields are marked in a single pass rather
    // than only the first.
    boolean isValid = true;
    if (host.isEmpty()) {
      labelHost.setForeground(Color.RED);
      isValid = false;
    }
    if (sharedSecret.isEmpty()) {
      labelSharedSecret.setForeground(Color.RED);
      isValid = false;
    }
    if (accPortNumber <= 0) {
      labelAccPortNumber.setForeground(Color.RED);
      isValid = false;
    }
    if (authPortNumber <= 0) {
      labelAuthPortNumber.setForeground(Color.RED);
      isValid = false;
    }
    if (groupMemberAttrVendorId <= 0) {
      labelGroupMemberAttrVendorId.setForeground(Color.RED);
      isValid = false;
    }
    if (groupMemberAttrTypeId <= 0) {
      labelGroupMemberAttrTypeId.setForeground(Color.RED);
      isValid = false;
    }
    
    if (!isValid) {
      // invalid fields are marked red
      return false;
    }
    
    // For the two ports only, a ticked default box replaces the already validated number with 0
    // before the update call; the two attribute IDs are passed as read.
    if (checkboxAccPortNumberDefault.isSelected()) {
      accPortNumber = 0;
    }
    if (checkboxAuthPortNumberDefault.isSelected()) {
      authPortNumber = 0;
    }

    // The role list is the same object obtained from getRoles in the constructor, so role edits
    // made through the table model's setValueAt reach update with it.
    radiusServerConfig.update(host, sharedSecret, accPortNumber, authPortNumber, groupMemberAttrVendorId, groupMemberAttrTypeId, listRadiusServerConfigRole);

    return true;
  }

  /**
   * Always accepts cancel and leaves radiusServerConfig as it was, because only messageOK calls
   * update.
   */
  @Override
  public boolean messageCancel() {
    return true;
  }

  /**
   * Restores the six validated labels to black; no other component colour is changed here.
   */
  private void resetErrorFields() {
    labelHost.setForeground(Color.BLACK);
    labelSharedSecret.setForeground(Color.BLACK);
    labelAccPortNumber.setForeground(Color.BLACK);
    labelAuthPortNumber.setForeground(Color.BLACK);
    labelGroupMemberAttrVendorId.setForeground(Color.BLACK);
    labelGroupMemberAttrTypeId.setForeground(Color.BLACK);
  }

  /**
   * Casts the editor table's model to AbstractTableModel and fires fireTableDataChanged so the
   * table rereads every row from listRadiusServerConfigRole.
   */
  @Override
  public void dataModified() {
    // called whenever list is modified (add, remove, modify, sort)
    AbstractTableModel.class.cast(dialogTableEditorRoles.getTable().getModel()).fireTableDataChanged();
  }

  @Override
  public void editorOpened(DialogTableEntryEditor<RadiusServerRole> dialog) {
    // nothing to do here
  }

  /**
   * The three row callbacks have empty bodies; the table is refreshed only in dataModified.
   */
  @Override
  public void tableRowAdded(RadiusServerRole entry) {
  }

  @Override
  public void tableRowModified(RadiusServerRole role) {
  }

  @Override
  public void tableRowRemoved(RadiusServerRole entry) {

  }

  // table mapping Radius vendor attributes to user privileges
  private enum ColIndex {
    /**
     * Ordinals double as column indexes: RoleName is 0 and RoleVendorAttribute is 1, while MaxCol
     * at 2 gives the column count and is not a column.
     */
    RoleName, RoleVendorAttribute, 
    MaxCol
  }

  // table model for the RADIUS server roles
  private class TableModelRadiusServerConfigRole extends AbstractTableModel {

    /**
     * Returns 2, the ordinal of MaxCol; a new column needs a new constant placed before MaxCol.
     */
    @Override
    public int getColumnCount() {
      return ColIndex.MaxCol.ordinal();
    }

    /**
     * Every column is reported as String.
     */
    @Override
    public Class getColumnClass(int column) {
      return String.class;
    }

    @Override
    public String getColumnName(int column) {
      Translator translator = Translator.instance();
      // values()[column] throws ArrayIndexOutOfBoundsException for column 3 or above; column 2
      // maps to MaxCol and falls through to an empty name.
      switch (ColIndex.values()[column]) {
        case RoleName:
          return translator.getTranslation("USM_ACCESS_ROLE_NAME");
        case RoleVendorAttribute:
          return translator.getTranslation("USM_RADIUS_VENDOR_ATTRIBUTE");
      }
      return "";
    }

    @Override
    public int getRowCount() {
      // The size is read live from the shared list, so rows added or removed elsewhere show once
      // fireTableDataChanged runs.
      return listRadiusServerConfigRole.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
      // The row index from the table is used directly as the list index, so rows appear in list
      // order.
      RadiusServerRole role = listRadiusServerConfigRole.get(row);
      switch (ColIndex.values()[column]) {
        case RoleName:
          return role.getRoleName();
        case RoleVendorAttribute:
          return role.getVendorAttribute();
      }
      return "";
    }

    /**
     * Only RoleVendorAttribute is written: the value is cast to String, trimmed, and each
     * whitespace character is replaced with an underscore, so " a b " is stored as "a_b". Writes
     * to any other column are ignored.
     */
    @Override
    public void setValueAt(Object object, int row, int column) {
      switch (ColIndex.values()[column]) {
        case RoleVendorAttribute:
          RadiusServerRole role = listRadiusServerConfigRole.get(row);
          role.setVendorAttribute(String.class.cast(object).trim().replaceAll("\\s", "_"));
          break;
        default:
      }
    }

    /**
     * Matches setValueAt: only the vendor attribute column is editable, and the role name stays
     * read-only.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
      switch (ColIndex.values()[column]) {
        case RoleVendorAttribute:
          return true;
      }
      return false;
    }

  }

}
