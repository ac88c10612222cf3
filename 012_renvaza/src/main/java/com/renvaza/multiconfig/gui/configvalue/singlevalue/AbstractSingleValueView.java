/*
 * Implements the shared behaviour of a single-value configuration view. It keeps one editor per
 * configuration value, keyed by identifier in registration order, loads a row of common data into
 * those editors, and gathers the edited values back into a new row for writing. setConfigData
 * clears each editor, refreshes option lists from reference tables, and then applies each value's
 * equality and support state. Any edit on a registered component queues a re-evaluation of the
 * dependency expressions on the Swing event thread; that step shows, disables, hides or resets
 * editors, and hides separators with nothing visible after them. getCommonData, getObjData and
 * writeConfigData call the provider, and so does processReferenceTables for values with reference
 * options, so the provider must be set first.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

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
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

public abstract class AbstractSingleValueView implements SingleValueView {
	private Logger LOGGER = Logger.getLogger(getClass().getName());

	/**
	 * States computed by _sensitiveEditFields. A value with no dependencies stays UNSET, and
	 * setEditorState then handles it like NORMAL.
	 */
	private final int EDITOR_STATE_UNSET = -1;
	private final int EDITOR_STATE_NORMAL = 0;
	private final int EDITOR_STATE_RESET = 1;
	private final int EDITOR_STATE_DISABLED = 2;
	private final int EDITOR_STATE_HIDDEN = 3;
	/**
	 * Editors keyed by identifier. LinkedHashMap keeps registration order, so getValueEditors
	 * iterates in the order of addCommonValueEditor calls. A second editor with the same
	 * identifier replaces the first in the map.
	 */
	private Map<String, CommonValueEditor> valueEditors = new LinkedHashMap<String, CommonValueEditor>();
	private ConfigDescription configDescription = null;
	/**
	 * Last row passed to setConfigData, and null until data is loaded. getConfigData copies its
	 * original instances into every row it builds.
	 */
	private ConfigVarOrigInstRow commonData;
	private CommonValueProvider commonValueProvider;

	protected AbstractSingleValueView(ConfigDescription configDescription) {
		this.configDescription = configDescription;
	}

	@Override
	public CommonValueProvider getCommonValueProvider() {
		return commonValueProvider;
	}

	@Override
	public void setCommonValueProvider(CommonValueProvider commonValueProvider) {
		// Null is rejected here, so once a provider is set it stays non-null.
		if (commonValueProvider == null) {
			throw new NullPointerException("Not supported: commonValueProvider = null");
		}
		this.commonValueProvider = commonValueProvider;
	}

	@Override
	public void addCommonValueEditor(final CommonValueEditor valueEditor) {
		// Each action or keystroke on the edit component queues a re-evaluation with that
		// component as lastChanged. setEditorState then leaves that component's state alone.
		valueEditors.put(valueEditor.getIdentifier(), valueEditor);
		final Component component = valueEditor.getEditComponent();
		if (component != null) {
			if (component instanceof AbstractButton) {
				((AbstractButton) component).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						sensitiveEditFields(component);
					}
				});
			} else if (component instanceof BeanTimeIntervalEditor) {
				((BeanTimeIntervalEditor)component).addActionListener(new ActionListener() {
					@Override
	        public void actionPerformed(ActionEvent evt) {
	        	sensitiveEditFields(component);
	        }
				});
			} else if (component instanceof BeanSeparator) {
				((BeanSeparator) component).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						sensitiveEditFields(component);
					}
				});
			} else if (component instanceof JComboBox) {
				((JComboBox) component).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						sensitiveEditFields(component);
					}
				});
			} else if (component instanceof BeanFilenameField) {
				// invoke if filename has changed
				((BeanFilenameField) component).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						sensitiveEditFields(component);
					}
				});
			}
			// Added for every component type, on top of any action listener above, so typed keys
			// also queue a re-evaluation.
			component.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent evt) {
					sensitiveEditFields(component);
				}
			});
		}
	}

	@Override
	public CommonValueEditor getValueEditor (String editorName) {
		return valueEditors.get(editorName);
	}

	@Override
	public Collection<CommonValueEditor> getValueEditors () {
		// Read-only view backed by the map, in registration order; it reflects later additions.
		return Collections.unmodifiableCollection(valueEditors.values());
	}

	@Override
	public ConfigVarOrigInstRow getConfigData() {
		// Builds a fresh row from the original instances of the loaded data, plus one CommonValue
		// for each editor that is marked for modification and has a non-null value. Non-empty
		// values are always kept. Empty values are kept only for the types listed below, so an
		// empty Integer field is left out.
		ConfigVarOrigInstRow configData = DataContainerFactory.newConfigVarOrigInstRow();
		if (commonData != null) {
			configData.addOrigInstances(commonData.origInstances());
		}
		for (CommonValueEditor editor : getValueEditors()) {

			if (editor.getDoModify()) {
				String commonValue = editor.getCommonValue();

				if (commonValue != null) {
					if (commonValue.isEmpty()) {
						// empty values are only written for text-like types
						switch (configDescription.getConfigDescriptionValue(editor.getIdentifier()).type) {
						case Password:
							// An empty password is written only if the editor's check passes.
							// Otherwise the whole result becomes an empty row, so nothing from any
							// editor is returned.
							CommonValueEditorPassword pwEditor = (CommonValueEditorPassword)editor;
							if (pwEditor.checkPassword()) {
								configData.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
							} else {
								return DataContainerFactory.newConfigVarOrigInstRow();
							}
							break;
						case Filename:
						case Options:
						case OptionsEditable:
						case Separator:
						case String:
						case TextArea:
							configData.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
							break;
						default:
							break;
						}
					} else {
						configData.setConfigData(new CommonValue(editor.getIdentifier(), commonValue, editor.isModified()));
					}
				}
			}
		}
		return configData;
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public void processReferenceTables() {
		// For each Options or OptionsEditable editor, builds an option map from the description's
		// selectable entries and from rows of each referenced table. The editor is updated only
		// when the description has reference options; other types are skipped.
		for (CommonValueEditor editor : getValueEditors()) {
			ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(editor.getIdentifier());
			switch (descrVal.type) {
			case Options:
			case OptionsEditable:
				ConfigDescriptionValueOptions descrValOptions = ConfigDescriptionValueOptions.class.cast(descrVal);
				// Keys are ordered by comparing them as Oid values, falling back to plain string
				// order when either fails to parse. Keys that compare equal collapse into one
				// entry.
				Map<String, String> newOptions = new TreeMap<>((o1, o2) -> {
					try {
						return new Oid(o1).compareTo(new Oid(o2));
					} catch (OidException e) {
						return o1.compareTo(o2);
					}
				});

				for (ConfigDescriptionValueOptionValue elem : descrValOptions) {
					if (!elem.unselectable) {
						newOptions.put(elem.value, elem.label);
					}
				}
				for (ConfigRefOptionsDescription refOption : descrValOptions.refOptions) {
					Optional.ofNullable(commonValueProvider.getReferenceUnionTable(refOption.refTableName)).ifPresent(refList -> {
						for (ConfigVarOrigInstRow row : refList.getRowIterable()) {
							// For each reference row, the option is the prefix plus the row's
							// value in the configured column. For example, prefix "dev:" and value
							// "7" give "dev:7". The label comes from the label column, or is the
							// option string itself when that column name is empty or yields null.
							// An empty value column name, or a null value, adds nothing.
							Optional.of(refOption.configvalue).filter(s -> !s.isEmpty())
									.map(configValue -> (CommonValue) row.getConfigData(configValue))
									.map(configData -> configData.varValue)
									.ifPresent(refColVal -> {
										String option = refOption.valuePrefix + refColVal;
										Optional<String> refColLabel = Optional.of(refOption.configValueLabel)
												.filter(s -> !s.isEmpty())
												.map(configValue -> (CommonValue) row.getConfigData(configValue))
												.map(configData -> configData.varValue);
										newOptions.put(option, refColLabel.orElse(option));
									});
						}
					});
				}
				if (!descrValOptions.refOptions.isEmpty()) {
					// The cast assumes every options editor with reference options is a
					// CommonValueEditorOptions.
					CommonValueEditorOptions editorOptions = CommonValueEditorOptions.class.cast(editor);
					editorOptions.mergeOptionValues(newOptions);
					// With no default value, the editor is set to each entry's label in turn until
					// the defaultSelect-th entry, counting from 1. For example, defaultSelect 2
					// leaves the second label set. A defaultSelect below 1 or above the entry
					// count leaves the last label set.
					if (descrVal.defVal.isEmpty()) {
						int i=1;
						for (Map.Entry<String, String> entry : newOptions.entrySet()) {
							editorOptions.setCommonValue(entry.getValue());
							if (i== descrValOptions.defaultSelect) {
								break;
							}
							++i;
						}
					}
				}
			}
		}
	}

	@Override
	public void setConfigData(ConfigVarOrigInstRow commonData) {
		// The row is stored before the null check, so after a null reset getConfigData adds no
		// original instances. A null row sets each editor to its default state and skips
		// dependency evaluation.
		this.commonData = commonData;
		if (commonData == null) {
			for (CommonValueEditor editor : getValueEditors()) {
				editor.setStateDefault();
			}
			return;
		}
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("commonData:\n" + commonData.toDebugString());
		}
		try {
			// Initialize all editors
			Collection<CommonValueEditor> noDataEditors = new ArrayList<>(getValueEditors());
			for (CommonValueEditor editor : getValueEditors()) {
				editor.setStateCleared();
			}

			// Runs after clearing and before values are applied, so values go into editors whose
			// option lists are already updated.
			processReferenceTables();

			// Set supported or not supported
			for (CommonValue commonVal : commonData.getElementIterable()) {
				CommonValueEditor editor = getValueEditor(commonVal.varName);
				if (editor != null) {
					try {
						noDataEditors.remove(editor);

						boolean hasDefaultVal = false;
						// A write-always editor is marked modified and takes its description
						// default when that default is non-empty; in that case the loaded value is
						// ignored.
						if (editor.getWriteAlways()) {
							editor.setStateModified(true);
							hasDefaultVal = setDefaultValue(editor);
						}

						if (!hasDefaultVal) {
							editor.setStateIsEqual(commonVal.isEqual);
							// A value that differs across instances, or that equals the fixed
							// marker string, is shown as not equal and gets no value set.
							if ((!commonVal.isEqual) || commonVal.varValue.equals("MultipleValuesAreNotEqual0cd3ec9d-979b-4a92-8318-b097f6bbbd57") ) {
								editor.setViewMode(CommonValueEditor.ViewMode.isNotEqual);
							} else if (!commonVal.isAllSupported) {
								// A value not supported by every instance is treated as not equal
								// in table-style views. Other views show the value with a
								// partial-support mode.
								if (configDescription.type == ConfigDescription.ConfigType.TableValueSingleView) {
									editor.setStateIsEqual(false);
									editor.setViewMode(CommonValueEditor.ViewMode.isNotEqual);
								} else {
									editor.setCommonValue(commonVal.varValue);
									editor.setViewMode(CommonValueEditor.ViewMode.isPartialSupported);
								}
							} else {
								// format value
								String varValue = commonVal.varValue;
								ConfigDescriptionValue descrVal = configDescription.getConfigDescriptionValue(editor.getIdentifier());
								// Only Float values are reformatted through their description
								// before display.
								switch (descrVal.type) {
								case Float:
									varValue = ConfigDescriptionValueFloat.class.cast(descrVal).format(varValue);
									break;
								default:
									break;
								}
								editor.setCommonValue(varValue);
							}
						}
					} catch (Exception ex) {
						// A failure on one value is shown only on that editor, and the loop goes
						// on.
						editor.displayThrowable(ex);
					}
				}
			}
			// In table-style views, editors without data get their default, and stay unchanged if
			// that default is empty. In other views they are marked not supported, which later
			// hides them.
			for (CommonValueEditor editor : noDataEditors) {
				if (configDescription.type == ConfigDescription.ConfigType.TableValueSingleView) {
					setDefaultValue(editor);
				} else {
					editor.setViewMode(CommonValueEditor.ViewMode.isNotSupported);
				}
			}
			// A null lastChanged exempts no component, so the state of every editor is recomputed.
			sensitiveEditFields(null);
		} catch (Exception ex) {
			displayThrowable(ex);
		}

	}

	@Override
	public ConfigAccessType getAccessType() {
		return configDescription.accesstype;
	}

	@Override
	public JoinedContainerMatrix getConfigTable() {
		// Wraps the current edit result as a one-row table. The row is flagged both modified and
		// selected exactly when its size is non-zero.
		JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> joinedTable = new JoinedContainerMatrixImpl<ConfigVarOrigInstRow, RowDataContainer<Boolean>>();
		ConfigVarOrigInstRow configRow = getConfigData();
		RowDataContainer<Boolean> rowInfo = new DataContainerRow<Boolean>();
		rowInfo.setConfigData("isModified", configRow.size() > 0 ? true : false);
		rowInfo.setConfigData("isSelected", configRow.size() > 0 ? true : false);
		joinedTable.addJoinedSub(configRow, rowInfo);

		return joinedTable;
	}

	@Override
	public boolean getDoModify() {
		// True as soon as any editor is marked for modification; false when there are no editors.
		for (CommonValueEditor editor : getValueEditors()) {
			if (editor.getDoModify()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isModified() {
		// True as soon as any editor reports a change; false when there are no editors.
		for (CommonValueEditor editor : getValueEditors()) {
			if (editor.isModified()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setStateErroneous() {
		for (CommonValueEditor editor : getValueEditors()) {
			editor.setStateErroneous();
		}
	}

	@Override
	public void displayErrorText(String errorText) {
		for (CommonValueEditor editor : getValueEditors()) {
			editor.displayErrorText(errorText);
		}
	}

	@Override
	public void displayThrowable(Throwable th) {
		for (CommonValueEditor editor : getValueEditors()) {
			editor.displayThrowable(th);
		}
	}

	@Override
	public void getCommonData() {
		// Loads the provider's union data, flattened into a single row, through the normal
		// setConfigData path.
		setConfigData(commonValueProvider.getUnionData().toConfigSingleDataContainer());
	}

	@Override
	public void getObjData(ConfigObject refObj) {
		setConfigData(commonValueProvider.getObjDataWithIntersectionInstances(refObj).toConfigSingleDataContainer());
	}

	@Override
	public void writeConfigData() {
		// Writes whatever getConfigData builds, which is an empty row after a failed password
		// check.
		commonValueProvider.writeObjsData(getConfigData());
	}

	@Override
	public boolean checkWrite() {
		return true;
	}

	@Override
	public void processCBData(PresetValueSet presetValueSet) {
		// Clears each editor first, so a null or empty preset leaves them all cleared. Each preset
		// variable with a matching editor is then set and marked modified, and write-always
		// editors are also marked equal. Names with no editor are ignored.
		for (CommonValueEditor editor : getValueEditors()) {
			editor.setStateCleared();
		}

		if ((presetValueSet == null) || presetValueSet.varTable.isEmpty()) {
			return;
		}

		for (ConfigVariable configVar : presetValueSet.varTable.toConfigSingleDataContainer().getElementIterable()) {
			CommonValueEditor editor = getValueEditor(configVar.varName);
			if (editor != null) {
				if (editor.getWriteAlways()) {
					editor.setStateIsEqual(true);
				}
				editor.setCommonValue(configVar.varValue);
				editor.setStateModified(true);
			}
		}

	}

	@Override
	public void sensitiveEditFields(final Component lastChanged) {
	  // Defers the evaluation to the Swing event queue, so it runs after the current event has
	  // finished.
	  EventQueue.invokeLater(new Runnable() {
	  	@Override
	  	public void run() {
	    	_sensitiveEditFields(lastChanged);
	  	}
	  });
	}

	@Override
	public EditModeInfoListener getEditListener() {
		return null;
	}

	/**
	 * Evaluates each value's dependency expressions against the current editor values and applies
	 * the resulting state, in description order. First it builds a symbol table: Boolean, Integer,
	 * Duration, Action and Separator values are converted to int with default 0, and all other
	 * values are kept as strings.
	 */
	private void _sensitiveEditFields(Component lastChanged) {
		if (configDescription == null) {
			return;
		}
		Dictionary<String, Object> valueDict = new Hashtable<String, Object> ();
		for (CommonValueEditor editor : getValueEditors()) {
			String value;
			try {
				// An editor whose getCommonValue throws ArrayIndexOutOfBoundsException contributes
				// an empty string.
				value = editor.getCommonValue();
			} catch (ArrayIndexOutOfBoundsException arrayEx) {
				value = "";
			}

			try {
				ConfigDescriptionValue val = configDescription.getConfigDescriptionValue(editor.getIdentifier());
				switch (val.type) {
				case Boolean:
				case BooleanExclusive:
				case Integer:
				case Duration:
				case Action:
				case Separator:
					valueDict.put(val.identifier, ConversionUtils.convertToInt(value, 0));
					break;
				default:
					valueDict.put(val.identifier, value);
					break;
				}
			} catch (ConfigDescrValueNotFound notFoundEx) {
				// editors without description are left out of the evaluation
			}
		}

		ConfigDescriptionSeparator precedingSeperator = null;

		for (ConfigDescriptionValue val : configDescription) {
			// The state builds up over all dependencies of the value. A true hide always wins, a
			// true disable wins over reset, and a reset applies only when nothing stronger has
			// matched. A false expression only lifts UNSET to NORMAL.
			int newState = EDITOR_STATE_UNSET;
			for (int j = 0; j < val.dependencies.size(); ++j) {
				// Create expression parser for string
				IExpression expression;
				boolean expressionResult = false;
				String type = val.dependencies.get(j).type;
				try {

					// Parse and evaluation failures are logged and leave the result false, so a
					// broken expression never hides, disables or resets.
					expression = ExpressionParser.parse(val.dependencies.get(j).expression);
					IEvaluationContext evaluationContext = new IEvaluationContext() {
						@Override
						public Object findSymbolValue(String symbol) {
							// Symbols with no entry in the table resolve to null.
							return valueDict.get(symbol);
						}
					};
					try {
						expressionResult = expression.isTrue(evaluationContext);
					} catch (EvaluationException ex) {
						LOGGER.severe(ex + "(" + ex.getType() + "): " + ex.getAdditionalInfo() + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
					}
				} catch (ParsingException e) {
					LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
				}

				if (expressionResult) {
					// Dependency types other than reset, disable and hide are ignored even when
					// true.
					if (type.equals("reset")) {
						if ((newState != EDITOR_STATE_HIDDEN) && (newState != EDITOR_STATE_DISABLED)) {
							newState = EDITOR_STATE_RESET;
						}
					} else if (type.equals("disable")) {
						if (newState != EDITOR_STATE_HIDDEN) {
							newState = EDITOR_STATE_DISABLED;
						}
					} else if (type.equals("hide")) {
						newState = EDITOR_STATE_HIDDEN;
					}
				} else {
					if (newState == EDITOR_STATE_UNSET) {
						newState = EDITOR_STATE_NORMAL;
					}
				}
			}
			// Unsupported editors are hidden regardless of their dependencies.
			if (getValueEditor(val.identifier) != null && getValueEditor(val.identifier).getViewMode() == CommonValueEditor.ViewMode.isNotSupported) {
			  newState = EDITOR_STATE_HIDDEN;
			}

			// hide separators that are not followed by a visible value
			if (ConfigDescriptionSeparator.class.isInstance(val)) {
				// A new separator closes the previous pending one, which is hidden if no visible
				// value came in between. For example, separator A, then a hidden value, then
				// separator B hides A. A separator with a checkbox is never left pending, so this
				// rule never hides it.
				if (precedingSeperator != null) {
					setEditorState(precedingSeperator.identifier, EDITOR_STATE_HIDDEN, lastChanged);
				}
				precedingSeperator = ConfigDescriptionSeparator.class.cast(val);
				if (precedingSeperator.getCheckbox()) {
					precedingSeperator = null;
				}
			} else {
				// A value that is not hidden, including one left UNSET, clears the pending
				// separator.
				if (newState != EDITOR_STATE_HIDDEN) {
					precedingSeperator = null;
				}
			}
			setEditorState(val.identifier, newState, lastChanged);
		}
		// A trailing separator with nothing visible after it is hidden as well.
		if (precedingSeperator != null) {
			setEditorState(precedingSeperator.identifier, EDITOR_STATE_HIDDEN, lastChanged);
		}
	}

	/**
	 * Applies the description default, marks the editor modified and equal, and returns true.
	 * Returns false with no change when the default is empty, and also when the lookup fails,
	 * which is only logged.
	 */
	private boolean setDefaultValue(CommonValueEditor editor) {
		try {
			ConfigDescriptionValue val = configDescription.getConfigDescriptionValue(editor.getIdentifier());
			if (val.defVal.isEmpty()) {
				return false;
			} else {
				editor.setCommonValue(val.defVal);
				editor.setStateModified(true);
				editor.setStateIsEqual(true);
				return true;
			}
		} catch (Exception e) {
			LOGGER.warning(e.toString());
			return false;
		}
	}

	/**
	 * Applies a computed state to every component of the named editor; unknown names are ignored.
	 * The editor whose edit component triggered the evaluation is skipped entirely, so the field
	 * being edited is not reset or hidden.
	 */
	private void setEditorState(String editorName, int state, Component lastChanged) {
		CommonValueEditor editor = getValueEditor(editorName);
		if (editor != null) {
			if (editor.getEditComponent() == lastChanged) {
				return;
			}
			if (state == EDITOR_STATE_RESET) {
				// Reset clears the modified flag once. Then, for each component, it makes the
				// component visible, enables it unless the editor is unsupported, and blanks the
				// edit component's value.
				editor.setStateModified(false);
			}
			Component[] components = editor.getComponents();
			for (int i = 0; i < components.length; ++i) {
				switch (state) {
				case EDITOR_STATE_RESET:
					components[i].setVisible(true);
					if (editor.getViewMode() != CommonValueEditor.ViewMode.isNotSupported) {
						components[i].setEnabled(true);
					}
					Component ec = editor.getEditComponent();
					if (ec instanceof JCheckBox) {
						((JCheckBox)ec).setSelected(false);
					} else if (ec instanceof BeanPasswordField) {
						((BeanPasswordField)ec).setText("");
					} else if (ec instanceof JTextComponent) {
						((JTextComponent)ec).setText(""); // reset value only for components having a text field
					} else if (ec instanceof JToggleButton) {
						((JToggleButton)ec).setSelected(false);
					}
					break;
				case EDITOR_STATE_DISABLED:
					components[i].setVisible(true);
					// Disabled keeps the editor visible but not editable.
					components[i].setEnabled(false);
					break;
				case EDITOR_STATE_HIDDEN:
					components[i].setVisible(false);
					break;
				case EDITOR_STATE_NORMAL:
				default:
					components[i].setVisible(true);
					// NORMAL and UNSET enable components only for editors that are editable and
					// supported. Component 0 is enabled only when the editor is not write-always;
					// for example, a write-always editor keeps component 0 disabled while the rest
					// are enabled. Read-only or unsupported editors keep their current enabled
					// state.
					if (!editor.getReadOnly() && (editor.getViewMode() != CommonValueEditor.ViewMode.isNotSupported)) {
					  if (i == 0)
					  {
					    components[i].setEnabled(!editor.getWriteAlways());
					  }
					  else
					  {
					    components[i].setEnabled(true);
					  }
					}
					break;
				}
			}
		}
	}
}
