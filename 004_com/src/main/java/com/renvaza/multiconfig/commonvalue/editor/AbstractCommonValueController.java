/*
 * Holds one editor per identifier and moves a ConfigVarOrigInstRow both ways: setConfigData pushes
 * common values and equality flags into the editors, and getConfigData collects the editors
 * flagged for modification into a new row. Values are read from and written to the
 * CommonValueProvider, which must be set before getCommonData, getObjData, writeConfigData or
 * setConfigData with a non-null row. Editor listeners and setConfigData end in
 * sensitiveEditFields, which queues updateEditorStates on the event thread. That method evaluates
 * each description value's dependency expressions against the current editor values and then
 * shows, hides, enables or resets the editor's components.
 */
package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanFilenameField;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorOptions;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionSeparator;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigRefOptionsDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * Keeps one editor per value identifier and moves values between the editors and a
 * ConfigVarOrigInstRow. After
 * each change it re-evaluates the value rules to show, hide, enable or reset editors.
 */
public abstract class AbstractCommonValueController implements SingleValueView {
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * These are rule states for updateEditorStates. Their numbers are never compared by size;
	 * precedence comes from the checks there: hide beats disable, disable beats reset, and a false
	 * rule only turns UNSET into NORMAL.
	 */
	private final int UNSET_STATE = -1;
	private final int NORMAL_STATE = 0;
	private final int RESET_STATE = 1;
	private final int DISABLE_STATE = 2;
	private final int HIDE_STATE = 3;
	/**
	 * Insertion order is kept, so every loop over getValueEditors visits editors in the order they
	 * were added. A second editor with the same identifier replaces the first in the map.
	 */
	private Map<String, CommonValueEditor> editors = new LinkedHashMap<>();
	/**
	 * Supplies the type, default and dependency rules for each identifier. updateEditorStates
	 * walks it in its own order and does nothing while it is null.
	 */
	private ConfigDescription configDescription = null;
	/**
	 * Holds the last row given to setConfigData. getConfigData copies its original instances into
	 * each result, so while it is null results carry no original instances.
	 */
	private ConfigVarOrigInstRow commonData;
	/**
	 * Stays null until setCommonValueProvider is called, and every call that reads or writes
	 * through it needs it set.
	 */
	private CommonValueProvider commonValueProvider;

	protected AbstractCommonValueController(final ConfigDescription configDescription) {
		this.configDescription = configDescription;
	}
	
	@Override
	public CommonValueProvider getCommonValueProvider() {
		return this.commonValueProvider;
	}
	
	@Override
	public void setCommonValueProvider(final CommonValueProvider paramCommonValueProvider) {
		// Null is rejected, so once a provider is set the field never returns to null.
		if (paramCommonValueProvider == null) {
			throw new NullPointerException("Not supported: commonValueProvider = null");
		}
		this.commonValueProvider = paramCommonValueProvider;
	}

	@Override
	public void addCommonValueEditor(final CommonValueEditor commonValueEditor) {
		// An editor registered under an identifier already in use replaces the earlier one in the
		// map.
		final String identifier = commonValueEditor.getIdentifier();
		this.editors.put(identifier, commonValueEditor);

		final Component editComponent = commonValueEditor.getEditComponent();
		if (editComponent != null) {
			// Only these component types get an action listener. Each listener passes its own
			// component, so setEditorState leaves the editor being used unchanged while the other
			// editors are updated.
			if (editComponent instanceof AbstractButton) {
				((AbstractButton) editComponent).addActionListener(new ActionListener() {
					@Override
							public void actionPerformed(final ActionEvent e) {
								sensitiveEditFields(editComponent);
							}
						});
			} else if (editComponent instanceof BeanTimeIntervalEditor) {
				((BeanTimeIntervalEditor) editComponent).addActionListener(new ActionListener() {
					@Override
							public void actionPerformed(final ActionEvent e) {
								sensitiveEditFields(editComponent);
							}
						});
			} else if (editComponent instanceof BeanSeparator) {
				((BeanSeparator) editComponent).addActionListener(new ActionListener() {
					@Override
							public void actionPerformed(final ActionEvent e) {
								sensitiveEditFields(editComponent);
							}
						});
			} else if (editComponent instanceof JComboBox<?>) {
				((JComboBox<?>) editComponent).addActionListener(new ActionListener() {
					@Override
							public void actionPerformed(final ActionEvent e) {
								sensitiveEditFields(editComponent);
							}
						});
			} else if (editComponent instanceof BeanFilenameField) {
				((BeanFilenameField) editComponent).addActionListener(new ActionListener() {
					@Override
							public void actionPerformed(final ActionEvent e) {
								sensitiveEditFields(editComponent);
							}
						});
			}

			// Every edit component, whatever its type, also re-evaluates the rules on each typed
			// key. For the types above this runs in addition to the action listener.
			editComponent.addKeyListener(new KeyAdapter() {
				@Override
						public void keyTyped(final KeyEvent e) {
							sensitiveEditFields(editComponent);
						}
					});
		}
	}

	@Override
	public CommonValueEditor getValueEditor(final String identifier) {
		return this.editors.get(identifier);
	}

	@Override
	public Collection<CommonValueEditor> getValueEditors() {
		// The view is read-only but live: editors added later appear in it, and iteration follows
		// insertion order.
		return Collections.unmodifiableCollection(this.editors.values());
	}

	/**
	 * Starts from the original instances of the last row applied, if any. It then adds one entry per
	 * editor whose modify flag is set and whose value is not null.
	 */
	@Override
	public ConfigVarOrigInstRow getConfigData() {
		// A fresh row is built on each call, so callers may change it without touching commonData.
		final ConfigVarOrigInstRow commonDataResult = DataContainerFactory.newConfigVarOrigInstRow();
		// copy old common data to update them with changes

		if (this.commonData != null) {
			commonDataResult.addOrigInstances(this.commonData.origInstances());
		}

		final Collection<CommonValueEditor> editors = getValueEditors();

		for (final CommonValueEditor editor : editors) {
			if (editor.getDoModify()) {
				final String commonValue = editor.getCommonValue();
				if (commonValue != null) {
					// An empty string is kept only for the text-like types listed below. For any
					// other type, such as Integer, Boolean or Float, an empty value is dropped, so
					// an Integer editor left at "" does not appear in the row.
					if (commonValue.isEmpty()) {
						final ConfigDescriptionValue configValueDescr = this.configDescription.getConfigDescriptionValue(editor.getIdentifier());
						switch (configValueDescr.type) {
						case Filename:
						case Options:
						case OptionsEditable:
						case Password:
						case Separator:
						case String:
						case TextArea:
							commonDataResult.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
							break;
						default:
						}
					} else {
						commonDataResult.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
					}
				}
			}
		}

		return commonDataResult;
	}

	@Override
	public void processReferenceTables() {
		final Collection<CommonValueEditor> editors = getValueEditors();
		for (final CommonValueEditor editor : editors) {
			final ConfigDescriptionValue configValueDescr = this.configDescription.getConfigDescriptionValue(editor.getIdentifier());
			switch (configValueDescr.type) {
			case Options:
			case OptionsEditable: {
				final ConfigDescriptionValueOptions configCombo = ConfigDescriptionValueOptions.class.cast(configValueDescr);
				// Keys are compared as Oid values when both parse, and by plain string order when
				// either one fails to parse.
				Map<String, String> options = new TreeMap<>((first, second) -> {
					try {
						return new Oid(first).compareTo(new Oid(second));
					} catch (final OidException e) {
						return first.compareTo(second);
					}
				});

				final Iterator<ConfigDescriptionValueOptionValue> it = configCombo.iterator();
				while (it.hasNext()) {
					final ConfigDescriptionValueOptionValue comboOption = it.next();
					if (!comboOption.unselectable) {
						// Unselectable options are left out. A later put with the same key
						// replaces the label, so a referenced value equal to a static option ends
						// up labelled with the value itself.
						options.put(comboOption.value, comboOption.label);
					}
				}

				final Iterator<ConfigRefOptionsDescription> it2 = configCombo.refOptions.iterator();
				while (it2.hasNext()) {
					final ConfigRefOptionsDescription optionReference = it2.next();
					List<String> list = this.commonValueProvider.getReferenceUnionTableColumn(optionReference.refTableName, optionReference.configvalue);
					if (list != null) {
						final Iterator<String> it3 = list.iterator();
						while (it3.hasNext()) {
							final String suffix = it3.next();
							// Each referenced value is the prefix followed by the column entry,
							// used as both key and label; for example prefix "P" and entry "7"
							// give option "P7" labelled "P7". A null list from the provider adds
							// nothing.
							final String optionValue = optionReference.valuePrefix + suffix;
							options.put(optionValue, optionValue);
						}
					}
				}

				// The cast requires every Options or OptionsEditable editor with references to be
				// a CommonValueEditorOptions.
				if (!configCombo.refOptions.isEmpty()) {
					((CommonValueEditorOptions) editor).mergeOptionValues(options);
				}

				break;
			}
			default:
			}
		}
	}

	@Override
	public void setConfigData(final ConfigVarOrigInstRow commonData) {
		// The row is stored before anything else, so getConfigData later starts from its original
		// instances even if applying it below fails.
		this.commonData = commonData;
		// keep the reference of common value, for later comparison (when data are obtained from the page)

		if (commonData == null) {
			// A null row puts every editor into its default state and skips rule evaluation.
			Collection<CommonValueEditor> editors = getValueEditors();
			for (final CommonValueEditor editor : editors) {
				editor.setStateDefault();
			}
		} else {
			if (this.logger.isLoggable(Level.FINE)) {
				this.logger.fine("commonData:\n" + commonData.toDebugString());
			}

			try {
				// first mark all fields as not determined, afterwards apply "isEqual" and "isModified" from common value

				final Collection<CommonValueEditor> unupdatedEditors = new ArrayList<>(getValueEditors());

				// alle als nicht modifiziert markieren
				for (final CommonValueEditor editor : getValueEditors()) {
					editor.setStateCleared();
				}

				// Options are merged before any value is set, so option editors already hold the
				// referenced values when their common value is applied below.
				processReferenceTables();

				for (final CommonValue entry : commonData.getElementIterable()) {
					final String identifier = entry.varName;
					final CommonValueEditor editor = getValueEditor(identifier);
					if (editor != null) {
						try {
							// Each editor reached by the row is removed from this list, so after
							// the loop it holds only editors the row does not mention. Row entries
							// that have no editor are ignored.
							unupdatedEditors.remove(editor);

							boolean didUpdate = false;

							// A write-always editor is always marked modified. If its description
							// has a non-empty default, that default replaces the row value and the
							// equality handling below is skipped.
							if (editor.getWriteAlways()) {
								editor.setStateModified(true); // Sonderbehandlung bei wa => grundsätzlich modifiziert
								if (applyDefaultValue(editor)) {
									didUpdate = true;
								}
							}

							if (!didUpdate) {
								editor.setStateIsEqual(entry.isEqual);

								if (entry.isEqual) {
									// There are three outcomes. An equal value supported by all is
									// set, with Float reformatted. An equal value not supported by
									// all shows not-equal in TableValueSingleView and is otherwise
									// set in partial mode. A value that is not equal only switches
									// the view mode and sets no value.
									if (entry.isAllSupported) {
										String commonValue = entry.varValue;
										final ConfigDescriptionValue configValueDescr = this.configDescription.getConfigDescriptionValue(editor.getIdentifier());
										switch (configValueDescr.type) {
										case Float:
											// Only Float values are reformatted through their
											// description; every other listed type keeps its text
											// unchanged.
											commonValue = ConfigDescriptionValueFloat.class.cast(configValueDescr).format(commonValue);
											break;
										case Separator:
										case Action:
										case Boolean:
										case BooleanExclusive:
										case Duration:
										case Filename:
										case Integer:
										case Options:
										case OptionsEditable:
										case Password:
										case String:
										case TextArea:
											break;
										default:
										}
										editor.setCommonValue(commonValue);
									} else {
										if (this.configDescription.type == ConfigDescription.ConfigType.TableValueSingleView) {
											// for COVs the view mode return to default value and
											// should not switch over the partial mode
											editor.setStateIsEqual(false);
											editor.setViewMode(CommonValueEditor.ViewMode.isNotEqual);
										} else {
											// switch to partial supported mode, only if we have at least one value common
											editor.setCommonValue(entry.varValue);
											editor.setViewMode(CommonValueEditor.ViewMode.isPartialSupported);
										}
									}
								} else {
									// else indicate fields with no equal common value
									editor.setViewMode(CommonValueEditor.ViewMode.isNotEqual);
								}
							}
						} catch (final Exception ex) {
							// A failure on one entry is shown on that editor only, and the loop
							// goes on with the next entry.
							editor.displayThrowable(ex);
						}
					}
				}

				// alle nicht aktualisierten Felder als ungueltig kennzeichnen
				for (final CommonValueEditor editor : unupdatedEditors) {
					// Editors missing from the row get their default in TableValueSingleView.
					// Otherwise they become isNotSupported, which updateEditorStates turns into
					// hidden.
					if (this.configDescription.type == ConfigDescription.ConfigType.TableValueSingleView) {
						// for COVs return always to default value and not switch over the bulk or partial mode
						applyDefaultValue(editor);
					} else {
						editor.setViewMode(CommonValueEditor.ViewMode.isNotSupported);
					}
				}

				// Passing null exempts no component, so every editor's state is refreshed.
				sensitiveEditFields(null);
			} catch (final Exception e) {
				// Any failure outside a single entry is shown on all editors.
				displayThrowable(e);
			}
		}
	}

	@Override
	public ConfigAccessType getAccessType() {
		return this.configDescription.accesstype;
	}

	@Override
	public JoinedContainerMatrix getConfigTable() {
		// Wraps the collected row together with a properties row in which isModified and
		// isSelected are both true exactly when at least one value was collected. For example, two
		// collected editors give size 2 and both flags true, while none gives both false.
		final JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> commonDataSet = new JoinedContainerMatrixImpl<>();
		final ConfigVarOrigInstRow commonData = getConfigData();
		final RowDataContainer<Boolean> commonDataProperties = new DataContainerRow<>();
		commonDataProperties.setConfigData("isModified", Boolean.valueOf(commonData.size() > 0));
		commonDataProperties.setConfigData("isSelected", Boolean.valueOf(commonData.size() > 0));
		commonDataSet.addJoinedSub(commonData, commonDataProperties);
		return commonDataSet;
	}

	@Override
	public boolean getDoModify() {
		// Returns true as soon as one editor wants its value written, and false when there are no
		// editors.
		for (final CommonValueEditor editor : getValueEditors()) {
			if (editor.getDoModify()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isModified() {
		for (final CommonValueEditor editor : getValueEditors()) {
			if (editor.isModified()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setStateErroneous() {
		for (final CommonValueEditor editor : getValueEditors()) {
			editor.setStateErroneous();
		}
	}

	@Override
	public void displayErrorText(final String text) {
		for (final CommonValueEditor editor : getValueEditors()) {
			editor.displayErrorText(text);
		}
	}

	@Override
	public void displayThrowable(final Throwable throwable) {
		for (final CommonValueEditor editor : getValueEditors()) {
			editor.displayThrowable(throwable);
		}
	}

	@Override
	public void getCommonData() {
		// Applies the provider's union data as one row, which also re-merges options and re-runs
		// rule evaluation.
		setConfigData(this.commonValueProvider.getUnionData().toConfigSingleDataContainer());
	}

	@Override
	public void getObjData(final ConfigObject configObject) {
		// Applies the data of one object the same way, using the provider's intersection
		// instances.
		setConfigData(this.commonValueProvider.getObjDataWithIntersectionInstances(configObject).toConfigSingleDataContainer());
	}

	@Override
	public void writeConfigData() {
		// Writes only what getConfigData collects, so editors without the modify flag are not
		// written.
		this.commonValueProvider.writeObjsData(getConfigData());
	}

	@Override
	public boolean checkWrite() {
		return true;
	}

	@Override
	public EditModeInfoListener getEditListener() {
		return null;
	}
	
	/**
	 * Applies a non-empty default and marks the editor modified and equal. An empty default or any
	 * exception, which is only logged, returns false, and setConfigData then uses the entry value.
	 */
	private boolean applyDefaultValue(final CommonValueEditor editor) {
		boolean retVal = false;
		try {
			final ConfigDescriptionValue configValueDescr = this.configDescription.getConfigDescriptionValue(editor.getIdentifier());
			final String defaultValue = configValueDescr.defVal;
			// A null default throws here and is handled like any other exception: it is logged and
			// false is returned.
			if (!defaultValue.isEmpty()) {
				editor.setCommonValue(defaultValue);
				editor.setStateModified(true);
				editor.setStateIsEqual(true);
				retVal = true;
			}
		} catch (Exception e) {
			this.logger.warning(e.toString());
		}
		return retVal;
	}

	// --------------------------------------------------------------------------------------------------------------------
	// eventbezogene Statusaenderungen anwenden:
	// --------------------------------------------------------------------------------------------------------------------
	private void updateEditorStates(final Component component) {

		// Runs on the event thread through sensitiveEditFields. With no description there are no
		// rules and nothing changes.
		if (this.configDescription == null) {
			return;
		}

		// Tracks the latest separator without a checkbox whose following values have all been
		// hidden so far. For example, separator A followed by hidden x and hidden y and then
		// separator B gets A hidden when B is reached.
		ConfigDescriptionSeparator prevConfigGroup = null;
		final Iterator<ConfigDescriptionValue> it1 = this.configDescription.iterator();
		while (it1.hasNext()) {
			final ConfigDescriptionValue configValueDescr = it1.next();

			// The state stays UNSET only when the value has no dependencies, and setEditorState
			// then treats it like NORMAL.
			int stateIdFromRule = UNSET_STATE;

			// Rules are combined in order. A true reset applies only over UNSET, NORMAL or RESET,
			// a true disable over anything but HIDE, and a true hide always applies. A true
			// disable followed by a true reset therefore stays DISABLE.
			for (int i = 0; i < configValueDescr.dependencies.size(); i++) {
				boolean isConditionTrue = false;

				final String action = configValueDescr.dependencies.get(i).type;

				// --------------------
				// Werte aktualisieren:
				// --------------------

				try {
					// Each rule is parsed again on every pass. A parse or evaluation error is
					// logged and the rule counts as false.
					final IExpression condition = ExpressionParser.parse(configValueDescr.dependencies.get(i).expression);
					final IEvaluationContext evaluationContext = (IEvaluationContext) new IEvaluationContext() {
						// A snapshot of all editor values is taken once per rule when the context
						// is built, and an unknown symbol yields null.
						final Map<String, Object> values = fillValues(new HashMap<String, Object>());
						
						@Override
						public Object findSymbolValue(final String symbol) {
							return this.values.get(symbol);
						}
					};
					try {
						isConditionTrue = condition.isTrue(evaluationContext);
					} catch (final EvaluationException e) {
						this.logger.severe(e + "(" + e.getType() + "): " + e.getAdditionalInfo() + "\n"
								+ ExceptionUtilities.getStackTraceBranchString(e));
					}
				} catch (final ParsingException ex) {
					this.logger.severe(ExceptionUtilities.getStackTraceBranchString(ex));
				}

				// --------------------------
				// Action Aenderungen setzen:
				// --------------------------

				if (isConditionTrue) {
					// -----------
					// condition:
					// -----------
					if (action.equals("reset")) {
						if (stateIdFromRule != HIDE_STATE && stateIdFromRule != DISABLE_STATE) {
							stateIdFromRule = RESET_STATE;
						}
					} else if (action.equals("disable")) {
						if (stateIdFromRule != HIDE_STATE) {
							stateIdFromRule = DISABLE_STATE;
						}
					} else if (action.equals("hide")) {
						stateIdFromRule = HIDE_STATE;
					}
				} else {
					// -------------
					// !condition:
					// -------------
					if (stateIdFromRule == UNSET_STATE) {
						stateIdFromRule = NORMAL_STATE;
					}
				}
			}

			// This overrides any rule result. It needs a registered editor for every value the
			// description lists.
			if (getValueEditor(configValueDescr.identifier).getViewMode() == CommonValueEditor.ViewMode.isNotSupported) {
				// always hide editors with mode "isNotSupported"
				stateIdFromRule = HIDE_STATE;
			}

			// --------------------------
			// State-State anwenden:
			// --------------------------
			if (ConfigDescriptionSeparator.class.isInstance(configValueDescr)) {
				// A separator still pending here had every value after it hidden, so it is hidden
				// too. A separator with a checkbox is never tracked.
				if (prevConfigGroup != null) {
					setEditorState(prevConfigGroup.identifier, HIDE_STATE, component);
				}
				prevConfigGroup = ConfigDescriptionSeparator.class.cast(configValueDescr);
				if (prevConfigGroup.getCheckbox()) {
					prevConfigGroup = null;
				}
			} else {
				// One value that is not hidden ends the pending group, so its separator stays
				// shown.
				if (stateIdFromRule != HIDE_STATE) {
					prevConfigGroup = null;
				}
			}
			// A separator's own rule state is applied here first. It may later be replaced by HIDE
			// when the next separator or the end of the list is reached.
			setEditorState(configValueDescr.identifier, stateIdFromRule, component);
		}
		// Closes the last group, which no following separator can close.
		if (prevConfigGroup != null) {
			setEditorState(prevConfigGroup.identifier, HIDE_STATE, component);
		}
	}

	private void setEditorState(final String id, final int newStateId, final Component component) {
		final CommonValueEditor editor = getValueEditor(id);
		if (editor != null) {
			// The component that raised the event is skipped. With a null component every editor
			// is updated.
			if (editor.getEditComponent() == component) {
				return;
			}

			// --------------------------------------------
			// Bei ResetState zusätzlich das Reset ausführen:
			// --------------------------------------------
			if (newStateId == RESET_STATE) {
				// Reset clears the modified flag before the components are changed.
				editor.setStateModified(false);
			}

			final Component[] components = editor.getComponents();
			for (int i = 0; i < components.length; i++) {
				// Ist ResetState aktiv, so muss bei allen Editor-Komponenten
				// (Label, Textfeld, Button) ein sichtbares und aktives Element stehen
				switch (newStateId) {
				case RESET_STATE: {
					components[i].setVisible(true);
					// Not-supported editors are shown but keep their current enabled state.
					if (editor.getViewMode() != CommonValueEditor.ViewMode.isNotSupported) components[i].setEnabled(true);
					// The edit component's value is cleared by its type: check boxes and toggle
					// buttons are unselected, and password and text fields are emptied. Other
					// types, such as combo boxes, keep their value.
					final Component editComponent = editor.getEditComponent();
					if (editComponent instanceof JCheckBox) {
						((JCheckBox) editComponent).setSelected(false);
					} else if (editComponent instanceof BeanPasswordField) {
						((BeanPasswordField) editComponent).setText("");
					} else if (editComponent instanceof JTextComponent) {
						((JTextComponent) editComponent).setText("");
					} else if (editComponent instanceof JToggleButton) {
						((JToggleButton) editComponent).setSelected(false);
					}
					break;
				}
				case HIDE_STATE:
					components[i].setVisible(false);
					break;
				case DISABLE_STATE:
					components[i].setVisible(true);
					components[i].setEnabled(false);
					break;
				case NORMAL_STATE:
				default:
					components[i].setVisible(true);
					// Read-only and not-supported editors are shown, but their enabled state is
					// left as it was.
					if (!editor.getReadOnly() && editor.getViewMode() != CommonValueEditor.ViewMode.isNotSupported) {
						// Component 0 is enabled only for editors that are not write-always. A
						// write-always editor with three components gets component 0 disabled and
						// the other two enabled.
						if (i == 0) {
							components[i].setEnabled(!editor.getWriteAlways());
						} else {
							components[i].setEnabled(true);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Builds the symbol table for rule expressions. The integer-like types map to Integer and all
	 * others map to their string; identifiers missing from the description are skipped.
	 */
	private Map<String, Object> fillValues(final Map<String, Object> values) {
		final Collection<CommonValueEditor> editors = getValueEditors();

		for (final CommonValueEditor editor : editors) {
			String strValue;
			try {
				strValue = editor.getCommonValue();
			} catch (final ArrayIndexOutOfBoundsException e) {
				// An editor that throws ArrayIndexOutOfBoundsException while its value is read
				// contributes an empty string.
				strValue = "";
			}
			try {
				final ConfigDescriptionValue configValueDescr = this.configDescription.getConfigDescriptionValue(editor.getIdentifier());
				switch (configValueDescr.type) {
				case Action:
				case Boolean:
				case BooleanExclusive:
				case Duration:
				case Integer:
				case Separator: {
					// These types are given to rules as integers, so a checked check box, whose
					// value is "1", reads as 1. Float falls to the default branch and stays a
					// string.
					final int intValue = ConversionUtils.convertToInt(strValue, 0);
					values.put(configValueDescr.identifier, Integer.valueOf(intValue));
					break;
				}
				case Filename:
				case Options:
				case OptionsEditable:
				case Password:
				case String:
				case TextArea:
				default: {
					values.put(configValueDescr.identifier, strValue);
				}
				}
			}catch(ConfigDescrValueNotFound e) {
				continue;
			}
		}
		return values;
	}

	@Override
	public void processCBData(final PresetValueSet cBData) {
		applyCallbackData(cBData);
	}
	
	/**
	 * Every editor is cleared first, so a null or empty preset leaves all editors cleared.
	 * Otherwise each preset variable that has a matching editor gets its value and is marked
	 * modified; variables without an editor are ignored.
	 */
	public void applyCallbackData(final PresetValueSet preset) {
		for (final CommonValueEditor editor : getValueEditors()) {
			editor.setStateCleared();
		}
		if (preset == null || preset.varTable.isEmpty()) {
			return;
		}
		final RowDataContainer<? extends ConfigVariable> preData = preset.varTable.toConfigSingleDataContainer();
		for (final ConfigVariable configItem : preData.getElementIterable()) {
			final String identifier = configItem.varName;
			final CommonValueEditor editor = getValueEditor(identifier);
			if (editor != null) {
				// for writeAlways take set value and modify it
				if (editor.getWriteAlways()) {
					// for writeAlways put the value as isEqual modified
					editor.setStateIsEqual(true);
				}
				// change value for the editor and indicate that it is modified
				editor.setCommonValue(configItem.varValue);
				editor.setStateModified(true);
			}
		}
	}

	@Override
	public void sensitiveEditFields(final Component component) {
		// The update is queued rather than run at once, so it runs after the current event and
		// after any value updates the editors have already queued. setConfigData's setCommonValue
		// calls are queued before this one and are therefore seen by the rules.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateEditorStates(component);
			}
		});
	}
}
