/*
 * Turns a configuration description into Swing views that edit its values. createValueView picks a
 * view class from the description's type. For the single-value types it builds a grid view and
 * fills it through buildSingleValueView, which walks the description's values in order. For each
 * value it chooses an editor and validator by value type, applies the label, description, default,
 * read-only and write-always settings, and adds the editor to the view. A value whose editor fails
 * to build is logged and left out, and the remaining values are still handled.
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
 * Holds only static factory methods; the private constructor keeps it from being instantiated.
 */
public final class ConfigDialogFactory {
	private static final Logger		LOGGER	= Logger.getLogger(ConfigDialogFactory.class.getName());

	private ConfigDialogFactory() {
	}

	/**
	 * TableValueSingleView shares the single-value path with SingleValue, and each table type gets
	 * its own table view built from the description and context. Any other type returns null, so
	 * the result may be null.
	 */
	public static ConfigValueView createValueView(final ConfigDescription configDescription,
			final DialogContext context) {
		final ConfigValueView configValueArea;
		switch (configDescription.type) {
			case TableValueSingleView:
			case SingleValue:
				configValueArea = new SingleValueGridView(configDescription);
				// The grid view is created empty and then filled here; the cast relies on
				// SingleValueGridView being a SingleValueView.
				buildSingleValueView((SingleValueView) configValueArea, configDescription, context);
				break;
			case TableValueObjectValues:
				configValueArea = new TableValueObjectValuesTableView(configDescription, context);
				break;
			case TableValueUniteEquals:
				configValueArea = new TableValueUniteEqualsTableView(configDescription, context);
				break;
			case TableValueFixedOrder:
				configValueArea = new TableValueFixedOrderTableView(configDescription, context);
				break;
			default:
				configValueArea = null;
		}
		return configValueArea;
	}

	/**
	 * Iterating the description yields its values in order, so editors are added to the view in
	 * that same order. The try sits inside the loop, so an exception for one value, such as a
	 * ClassCastException from a description class that does not match its type, is caught per
	 * value and the next value is still processed.
	 */
	public static void buildSingleValueView(final SingleValueView singleValueView,
			final ConfigDescription configDescription, final DialogContext context) {
		final TranslationProvider translator = context.getTranslator();
		for ( final ConfigDescriptionValue value : configDescription)
			try {
				CommonValueEditor valueEditor;
				switch (value.type) {
					case OptionsEditable:
					case Options:
						// Counts the options by walking the options description once; the element
						// itself is not used in this pass.
						int numOptions = 0;
						for ( final ConfigDescriptionValueOptionValue elem : (ConfigDescriptionValueOptions) value)
							++numOptions;
						if (numOptions > -1) {
							// A combo box is used, made editable only for OptionsEditable so the
							// user can type a value not in the list.
							final CommonValueEditorOptions optionsEditor = new CommonValueEditorComboBox();
							if (value.type.equals(ConfigDescriptionValue.ConfigValueType.OptionsEditable))
								optionsEditor.setEditable(true);
							final ConfigValueValidatorOptions optionsValidator = new ConfigValueValidatorOptions(
									(ConfigDescriptionValueOptions) value);
							optionsEditor.setConfigValueValidator(optionsValidator);
							// Options marked unselectable are not offered in the editor, while the
							// validator is built from the whole options description.
							for ( final ConfigDescriptionValueOptionValue elem : (ConfigDescriptionValueOptions) value)
								if (!elem.unselectable)
									optionsEditor.addOptionValue(elem.value, elem.label);
							valueEditor = optionsEditor;
						} else {
							final CommonValueEditorOptions optionsEditor = new CommonValueEditorRadioButtonBox();
							final ConfigValueValidatorOptions optionsValidator = new ConfigValueValidatorOptions(
									(ConfigDescriptionValueOptions) value);
							optionsEditor.setConfigValueValidator(optionsValidator);
							for ( final ConfigDescriptionValueOptionValue elem : (ConfigDescriptionValueOptions) value)
								if (!elem.unselectable)
									optionsEditor.addOptionValue(elem.value, elem.label);
							valueEditor = optionsEditor;
						}
						// The unit label is set after either branch, so every options editor gets
						// it.
						valueEditor.setUnitLabel(translator
								.getTranslation(((ConfigDescriptionValueOptions) value).unitLabel));
						break;
					case Filename:
						final CommonValueEditorFilename cvefn = new CommonValueEditorFilename();
						// The file chooser comes from the dialog context and is opened in Open
						// mode.
						cvefn.setFileChooser(context.getFileChooser(), FileChooser.OpenMode.Open);
						valueEditor = cvefn;
						final ConfigValueValidatorString stringValidator2 = new ConfigValueValidatorString(
								(ConfigDescriptionValueString) value);
						valueEditor.setConfigValueValidator(stringValidator2);
						break;
					case BooleanExclusive:
					case Boolean:
						// Boolean editors get no validator; the translated unit label becomes the
						// checkbox's own text.
						final CommonValueEditorCheckBox ve = new CommonValueEditorCheckBox();
						ve.setCheckboxLabel(translator.getTranslation(((ConfigDescriptionValueString) value).unitLabel));
						valueEditor = ve;
						break;
					case Duration:
						valueEditor = new CommonValueEditorDuration();
						// Durations are checked with the integer validator built from the int
						// description.
						final ConfigValueValidatorInt intValidator = new ConfigValueValidatorInt(
								(ConfigDescriptionValueInt) value);
						valueEditor.setConfigValueValidator(intValidator);
						break;
					case Integer:
						final CommonValueEditorTextField cvetf2 = new CommonValueEditorTextField();
						valueEditor = cvetf2;
						final ConfigValueValidatorInt iv2 = new ConfigValueValidatorInt(
								(ConfigDescriptionValueInt) value);
						valueEditor.setConfigValueValidator(iv2);
						valueEditor.setUnitLabel(translator.getTranslation(((ConfigDescriptionValueInt) value).intUnitLabel));
						// The text field's document is replaced so that it takes integer input,
						// signed or unsigned as the description's intSigned says.
						final IntegerDocument idoc = new IntegerDocument();
						idoc.setSigned(((ConfigDescriptionValueInt) value).intSigned);
						cvetf2.setDocument(idoc);
						break;
					case Float:
						final CommonValueEditorTextField cvetf3 = new CommonValueEditorTextField();
						valueEditor = cvetf3;
						final ConfigValueValidatorFloat iv3 = new ConfigValueValidatorFloat(
								(ConfigDescriptionValueFloat) value);
						valueEditor.setConfigValueValidator(iv3);
						valueEditor.setUnitLabel(translator.getTranslation(((ConfigDescriptionValueInt) value).intUnitLabel));
						// Same scheme as Integer, with a FloatDocument restricting input and a
						// float validator checking the value.
						final FloatDocument fdoc = new FloatDocument();
						fdoc.setSigned(((ConfigDescriptionValueInt) value).intSigned);
						cvetf3.setDocument(fdoc);
						break;
					case Password:
						valueEditor = new CommonValueEditorPassword();
						final ConfigValueValidatorString stringValidator3 = new ConfigValueValidatorString(
								(ConfigDescriptionValueString) value);
						valueEditor.setConfigValueValidator(stringValidator3);
						break;
					case TAddressv4PortFix:
					case TAddressv4:
						final CommonValueEditorTAddressv4 veta = new CommonValueEditorTAddressv4();
						// The port field is enabled only for TAddressv4; TAddressv4PortFix shows
						// the address with the port field disabled.
						veta.setPortFieldEnabled(value.type == ConfigDescriptionValue.ConfigValueType.TAddressv4);
						valueEditor = veta;
						final ConfigValueValidatorString stringValidator4 = new ConfigValueValidatorString(
								(ConfigDescriptionValueString) value);
						valueEditor.setConfigValueValidator(stringValidator4);
						break;
					case Ipaddrv4:
						valueEditor = new CommonValueEditorIpaddrv4();
						final ConfigValueValidatorString stringValidator5 = new ConfigValueValidatorString(
								(ConfigDescriptionValueString) value);
						valueEditor.setConfigValueValidator(stringValidator5);
						break;
					case Macaddr:
						valueEditor = new CommonValueEditorMacaddr();
						final ConfigValueValidatorString stringValidator6 = new ConfigValueValidatorString(
								(ConfigDescriptionValueString) value);
						valueEditor.setConfigValueValidator(stringValidator6);
						break;
					case TextArea:
						// The text area gets a fixed preferred size of 500 by 200 and the
						// description's maxLength.
						valueEditor = new CommonValueEditorTextArea(new Dimension(500, 200),
								((ConfigDescriptionValueString) value).maxLength);
						final ConfigValueValidatorString stringValidator7 = new ConfigValueValidatorString(
								(ConfigDescriptionValueString) value);
						valueEditor.setConfigValueValidator(stringValidator7);
						break;
					case Action:
						final CommonValueEditorAction ve2 = new CommonValueEditorAction();
						// Action editors get no validator; the button and checkbox are connected.
						ve2.setConnectButtonAndCheckbox(true);
						valueEditor = ve2;
						break;
					case Separator:
						// The separator editor is built from the separator description's checkbox.
						valueEditor = new CommonValueEditorSeparator(((ConfigDescriptionSeparator) value).getCheckbox());
						break;
					case GenericConfigValue:
						// The editor class is loaded by name from value.editorclass and created
						// through its no-argument constructor. An unknown name or a failed
						// construction throws, and the catch below logs it. No validator or unit
						// label is set for these editors.
						final Class<CommonValueEditor> editorClass = (Class<CommonValueEditor>) Class
								.forName(value.editorclass);
						valueEditor = editorClass.newInstance();
						break;
					default:
						// Any type not listed above falls back to a plain text field with a string
						// validator and the translated unit label.
						valueEditor = new CommonValueEditorTextField();
						final ConfigValueValidatorString stringValidator8 = new ConfigValueValidatorString(
								(ConfigDescriptionValueString) value);
						valueEditor.setUnitLabel(translator
								.getTranslation(((ConfigDescriptionValueString) value).unitLabel));
						valueEditor.setConfigValueValidator(stringValidator8);
				}
				// Settings common to every editor, applied after the type-specific setup.
				valueEditor.setIdentifier(value.identifier);
				valueEditor.setTranslator(translator);
				valueEditor.setValueLabel(translator.getTranslation(value.label));
				valueEditor.setDescription(translator.getTranslation(value.descr));
				// defVal is used both as the starting value and as the default, so a new editor
				// starts at its default.
				valueEditor.setCommonValue(value.defVal);
				valueEditor.setDefaultValue(value.defVal);
				valueEditor.setReadOnly(value.readonly);
				valueEditor.setWriteAlways(value.writealways);
				// Only editors whose edit component is a JTextField are widened to 30 columns;
				// other components keep their own size.
				if (JTextField.class.isInstance(valueEditor.getEditComponent()))
					JTextField.class.cast(valueEditor.getEditComponent()).setColumns(30);
				// The editor is added only after all setup above succeeded, so a value that threw
				// earlier leaves no partly configured editor in the view.
				singleValueView.addCommonValueEditor(valueEditor);
			} catch (final Exception ex) {
				// Logs the exception's stack trace string at SEVERE; the failing value has no
				// editor.
				LOGGER.log(Level.SEVERE, ExceptionUtilities.getStackTraceBranchString(ex));
			}
	}
}
