/*
 * Turns a ConfigDescription into a ConfigValueView for a dialog. createValueView picks the view
 * from the description's type: the two single-value types get a SingleValueGridView that
 * buildSingleValueView then fills, while the three table types get a table view built from the
 * description and the context. buildSingleValueView walks the description's values in order,
 * creates one CommonValueEditor per value from its value type, attaches a matching validator for
 * most types, applies the shared label, default and access settings, and adds the editor to the
 * view. The DialogContext supplies the translator used for every label and the file chooser used
 * by filename editors.
 */
package com.renvaza.multiconfig.gui;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.document.FloatDocument;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorFloat;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorInt;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorOptions;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorString;
import com.renvaza.multiconfig.gui.configvalue.ConfigValueView;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorAction;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorCheckBox;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorComboBox;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorDuration;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorFilename;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorIpaddrv4;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorMacaddr;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorOptions;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorPassword;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorRadioButtonBox;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorSeparator;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorTAddressv4;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorTextArea;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorTextField;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueGridView;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.TableValueFixedOrderTableView;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.TableValueObjectValuesTableView;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.TableValueTableView;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.TableValueUniteEqualsTableView;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionBoolean;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionSeparator;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueInt;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;

import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

/**
 * Factory that will build certain <code>ConfigValueView</code> based on
 * given <code>ConfigDescription</code> and <code>DialogContext</code>.
 */
public final class ConfigDialogFactory {

  // ----------------------------------------------------------------------->
  private static final Logger LOGGER = Logger.getLogger(ConfigDialogFactory.class.getName());
  // -----------------------------------------------------------------------<

  // ------------------------------------------------------------------START--
  // Constructor
  // ----------------------------------------------------------------------->
  /** private Constructor because class only has static methods */
  private ConfigDialogFactory() { }
  // ------------------------------------------------------------------START--
  // Static Methods
  // ----------------------------------------------------------------------->
  /**
   * Creates the specific <code>ConfigValueView</code> regarded to the 
   * given <code>ConfigDescription</code> and <code>DialogContext</code>.
   * @param configDescription: <code>ConfigDescription</code> with information 
   * about type of the <code>ConfigValueView</code>.
   * @param context: <code>DialogContext</code>.
   * @return <code>ConfigValueView</code>, or <code>null</code> for an
   * unsupported type.
   */
  public static ConfigValueView createValueView(
      final ConfigDescription configDescription,
      final DialogContext context) {
    // Switching on a null type would throw a NullPointerException here, since a Java enum switch
    // dereferences its selector; any type not listed falls to the default branch and yields null,
    // so callers must check the result.
    switch(configDescription.type) {
      case SingleValue:
      case TableValueSingleView:
        // Both single-value types share one grid layout; unlike the table views, the grid is
        // created empty and only gains its editors through buildSingleValueView.
        final SingleValueView valueArea = new SingleValueGridView(configDescription);
        buildSingleValueView(valueArea, configDescription, context);
        return valueArea;
      case TableValueFixedOrder:
        // Table views take the context in their constructor and are returned as built; this
        // factory adds nothing to them afterwards.
        final TableValueTableView valueFOTable = new TableValueFixedOrderTableView(configDescription, context);
        return valueFOTable;
      case TableValueObjectValues:
        final TableValueTableView valueOVTable = new TableValueObjectValuesTableView(configDescription, context);
        return valueOVTable;
      case TableValueUniteEquals:
        final TableValueTableView valueUETable = new TableValueUniteEqualsTableView(configDescription, context);
        return valueUETable;
      default:
        // ConfigDescription should have one of the recently listed types
        return null;
    }
  }
  /**
   * Builds the core components (i.e. <code>CommonValueEditors</code>) of the 
   * given <code>SingleValueView</code> based on the correspondent types of the
   * <code>ConfigDescriptionValue</code> objects, included in the given
   * <code>ConfigDescription</code>. Errors while building a single editor
   * are logged and that editor is skipped.
   * @param singleValueView: <code>SingleValueView</code>, that must be built.
   * @param configDescription: <code>ConfigDescription</code>.
   * @param context: <code>DialogContext</code>.
   */
  public static void buildSingleValueView(
      final SingleValueView singleValueView,
      final ConfigDescription configDescription,
      final DialogContext context) {

    // The translator is fetched once and shared by every editor built below, both for the labels
    // set here and through setTranslator.
    final TranslationProvider translator = context.getTranslator();
    /*
     * Iterate over the list of ConfigDescriptionValue (i.e. config values) in 
     * the given ConfigDescription in order to add corresponding 
     * components into the given SingleValueView
     */
    for (final ConfigDescriptionValue value : configDescription) {
      // Each value is built inside its own try, so one failing value (a bad cast, an unknown
      // editor class, a failing setter) is logged and skipped while the loop goes on with the next
      // value.
      try {
        CommonValueEditor valueEditor = null;

        /*
         * Depending on the configValue type we will create corresponding 
         * implementation of the CommonValueEditor interface, which will
         * be associated with the given value.
         */ 
        switch (value.type) {
          case Action:
            final CommonValueEditorAction actionEditor = new CommonValueEditorAction();
            // Action is one of the types that gets no validator; only the editor is configured.
            actionEditor.setConnectButtonAndCheckbox(true);
            valueEditor = actionEditor;
            break;
          case Boolean:
          case BooleanExclusive:
            final CommonValueEditorCheckBox ve = new CommonValueEditorCheckBox();
            // The checkbox label is a translation key taken from the boolean description, so the
            // value must really be a ConfigDescriptionBoolean or the cast fails and the value is
            // skipped.
            ve.setCheckboxLabel(translator
                .getTranslation(((ConfigDescriptionBoolean)value)
                    .checkBoxLabel));
            valueEditor = ve;
            break;
          case Duration:
            valueEditor = new CommonValueEditorDuration();
            // Duration reuses the integer validator, which requires the description to be a
            // ConfigDescriptionValueInt.
            final ConfigValueValidatorInt intValidator1 = new ConfigValueValidatorInt((ConfigDescriptionValueInt)value);
            valueEditor.setConfigValueValidator(intValidator1);
            break;
          case Float:
            // cvetf is declared without final because all cases of a switch share one scope; the
            // Integer case below sees this variable but must assign it again, since it is only
            // initialized when this case runs.
            CommonValueEditorTextField cvetf = new CommonValueEditorTextField();
            valueEditor = cvetf;
            final ConfigValueValidatorFloat floatValidator = new ConfigValueValidatorFloat((ConfigDescriptionValueFloat)value);
            valueEditor.setConfigValueValidator(floatValidator);
            // The FloatDocument restricts what the text field accepts while typing, in addition to
            // the validator.
            final FloatDocument fdoc = new FloatDocument();
            fdoc.setSigned(((ConfigDescriptionValueInt)value).intSigned);
            cvetf.setDocument(fdoc);
            break;
          case GenericConfigValue:
           // The editor class is loaded by name from the description at run time; a missing class
           // or one without an accessible no-argument constructor throws here or on the next line
           // and is caught below.
           final Class<CommonValueEditor> editorClass = (Class<CommonValueEditor>)Class.forName(value.editorclass);
           // Assigning the result inserts a cast to CommonValueEditor, so a loaded class that does
           // not implement it fails with a ClassCastException and is skipped like any other error;
           // generic editors get no validator.
           valueEditor = editorClass.newInstance();
          break;
          case Integer:
            cvetf = new CommonValueEditorTextField();
            valueEditor = cvetf;
            final ConfigValueValidatorInt intValidator2 = new ConfigValueValidatorInt((ConfigDescriptionValueInt)value);
            valueEditor.setConfigValueValidator(intValidator2);
            // The IntegerDocument filters typed input, and setSigned decides whether a leading
            // minus sign is accepted.
            final IntegerDocument idoc = new IntegerDocument();
            idoc.setSigned(((ConfigDescriptionValueInt)value).intSigned);
            cvetf.setDocument(idoc);
            break;
          case Options:
          case OptionsEditable:
            // we are going to find out how may options must be displayed:
            int numOptions = 0;
            // The count includes every option, also those marked unselectable that are left out of
            // the editor lists below.
            for (final ConfigDescriptionValueOptionValue elem : ((ConfigDescriptionValueOptions)value)) {
              numOptions++;
            }
            /*
             * Radio button box only for a non-positive threshold on the
             * number of options; otherwise a combo box is used.
             */
            if ( -1 >= numOptions) {
              // Display radio button box
              final CommonValueEditorOptions optionsEditor2 = new CommonValueEditorRadioButtonBox();
              // The validator is built from the full options description, while the editor itself
              // only receives the selectable options.
              final ConfigValueValidatorOptions optionsValidator2 = new ConfigValueValidatorOptions((ConfigDescriptionValueOptions)value);
              optionsEditor2.setConfigValueValidator(optionsValidator2);
              for (final ConfigDescriptionValueOptionValue elem : ((ConfigDescriptionValueOptions)value)) {
                // Unselectable options are not offered as choices, so the user cannot pick them in
                // the editor.
                if (!elem.unselectable) {
                  optionsEditor2.addOptionValue(elem.value, elem.label);
                }
              }
              valueEditor = optionsEditor2;
            } else {
              // Display combobox
              final CommonValueEditorOptions optionsEditor1 = new CommonValueEditorComboBox();

              // Only OptionsEditable makes the combo box editable; plain Options keeps the
              // editor's own default.
              if (value.type.equals(ConfigDescriptionValue.ConfigValueType.OptionsEditable)) {
                optionsEditor1.setEditable(true);
              }
              /*
               * Map ConfigDescriptionValueOptions.options object list to
               * CommonValueOptionEditor.optionList
               */
              final ConfigValueValidatorOptions optionsValidator1 = new ConfigValueValidatorOptions((ConfigDescriptionValueOptions)value);
              // The validator is set before the options are added, matching the order used for the
              // radio button box.
              optionsEditor1.setConfigValueValidator(optionsValidator1);
              for (final ConfigDescriptionValueOptionValue elem : ((ConfigDescriptionValueOptions)value)) {
                if (!elem.unselectable) {
                  optionsEditor1.addOptionValue(elem.value, elem.label);
                }
              }
              valueEditor = optionsEditor1;
            }
            break;
          case Password:
            valueEditor = new CommonValueEditorPassword();
            final ConfigValueValidatorString stringValidator1 = new ConfigValueValidatorString((ConfigDescriptionValueString)value);
            valueEditor.setConfigValueValidator(stringValidator1);
            break;
          case Filename:
            final CommonValueEditorFilename cvefn = new CommonValueEditorFilename();
            // The file chooser comes from the dialog context and is opened in Open mode, so this
            // editor is for choosing existing files.
            cvefn.setFileChooser(context.getFileChooser(), FileChooser.OpenMode.Open);
            valueEditor = cvefn;
            final ConfigValueValidatorString stringValidator2 = new ConfigValueValidatorString((ConfigDescriptionValueString)value);
            valueEditor.setConfigValueValidator(stringValidator2);
            break;
          case Ipaddrv4:
            valueEditor = new CommonValueEditorIpaddrv4();
            final ConfigValueValidatorString stringValidator3 = new ConfigValueValidatorString((ConfigDescriptionValueString)value);
            valueEditor.setConfigValueValidator(stringValidator3);
            break;
          case TAddressv4:
          case TAddressv4PortFix:
            final CommonValueEditorTAddressv4 veta = new CommonValueEditorTAddressv4();
            // The port field is enabled only for TAddressv4; TAddressv4PortFix shows the same
            // editor with the port field disabled.
            veta.setPortFieldEnabled(value.type == ConfigDescriptionValue.ConfigValueType.TAddressv4);
            valueEditor = veta;
            final ConfigValueValidatorString stringValidator4 = new ConfigValueValidatorString((ConfigDescriptionValueString)value);
            valueEditor.setConfigValueValidator(stringValidator4);
            break;
          case Macaddr:
            valueEditor = new CommonValueEditorMacaddr();
            final ConfigValueValidatorString stringValidator5 = new ConfigValueValidatorString((ConfigDescriptionValueString)value);
            valueEditor.setConfigValueValidator(stringValidator5);
            break;
          case Separator:
            // A separator only takes the description's checkbox and gets no validator.
            valueEditor = new CommonValueEditorSeparator(((ConfigDescriptionSeparator)value).getCheckbox());
            break;
          case TextArea:
            // The text area is created with a fixed 500 by 200 size and the description's
            // maxLength.
            valueEditor = new CommonValueEditorTextArea(new Dimension(500,200), ((ConfigDescriptionValueString)value).maxLength);
            final ConfigValueValidatorString stringValidator6 = new ConfigValueValidatorString((ConfigDescriptionValueString)value);
            valueEditor.setConfigValueValidator(stringValidator6);
            break;
          default:
            // Any value type not listed above gets a plain text field with a string validator; if
            // its description is not a ConfigDescriptionValueString the cast fails and the value
            // is skipped.
            final CommonValueEditorTextField cvetf2 = new CommonValueEditorTextField();
            valueEditor = cvetf2;
            final ConfigValueValidatorString stringValidator7 = new ConfigValueValidatorString((ConfigDescriptionValueString)value);
            valueEditor.setConfigValueValidator(stringValidator7);
            break;
        }
        
        // From here on every editor gets the same common setup; each case above either assigns
        // valueEditor or throws, so it is not null at this point.
        valueEditor.setIdentifier(value.identifier);
        valueEditor.setTranslator(translator);
        // Label, unit label and description are translation keys from the description and are
        // shown through the shared translator.
        valueEditor.setValueLabel(translator.getTranslation(value.label));
        valueEditor.setUnitLabel(translator.getTranslation(value.unitLabel));
        valueEditor.setDescription(translator.getTranslation(value.descr));
        // The description's default value serves both as the starting value and as the value the
        // editor knows as its default.
        valueEditor.setCommonValue(value.defVal);
        valueEditor.setDefaultValue(value.defVal);
        valueEditor.setReadOnly(value.readonly);
        valueEditor.setWriteAlways(value.writealways);
        
        // Only editors whose edit component is a JTextField are widened to 30 columns; text areas,
        // combo boxes and other components keep their own size.
        if(JTextField.class.isInstance(valueEditor.getEditComponent())) {
          ((JTextField)JTextField.class.cast(valueEditor.getEditComponent())).setColumns(30);
        }
        // The editor is added only after every setter above succeeded, and in the description's
        // iteration order, so the view lists the editors in that order.
        singleValueView.addCommonValueEditor(valueEditor);
      } catch (final Exception ex) {
        // Only the stack trace text is logged at SEVERE; the failing value gets no editor in the
        // view.
        LOGGER.log(Level.SEVERE, ExceptionUtilities.getStackTraceBranchString(ex)); 
      }
    }
  }
 // -------------------------------------------------------------------STOPP--
 // End of method: buildSingleValueView
 // -------------------------------------------------------------------STOPT--
}
