/*
 * Single-value editor widgets are built on this base, which holds the cached value, the default
 * value and the read-only, write-always, common-mode and view-mode flags. It also builds a row of
 * components: a modify checkbox in common mode, a mode icon, a value label, the subclass's
 * editComponent and an optional unit label. State setters change fields at once and queue GUI work
 * on the event queue, where updateModeInfo derives enabled states, icon and tooltip from those
 * flags. editComponent must be assigned before anything touches it, and translator must be set
 * before updateModeInfo reaches a translated case.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidator;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Basic class for widgets on the right side of the ConfigSelection view displaying the value and modify fields.
 *
 * To implement a new TypeEditor, you only need to extend this class and override
 * {@link com.renvaza.multiconfig.gui.configvalue.singlevalue.AbstractDefaultCommonValueEditor#setCommonValue(String)},
 */
public abstract class AbstractDefaultCommonValueEditor implements CommonValueEditor {

	/**
	 * Action command of the events fired to the edit component's listeners after unchecking the
	 * modify box resets the value.
	 */
	public static final String ACTION_EVENT_SETVALUE = "AbstractDefaultCommonValueEditor.setCommonValue";
    
    /**
     * The component - displaying the value, used to detect user changes.
     */
    protected JComponent editComponent;
    protected ConfigValueValidator valueValidator;
    /**
     * Cached value loaded from the data; isModified compares it with what the component shows.
     */
    protected String value = "";
    /**
     * Applied by setStateDefault.
     */
    protected String defaultValue = "";

    /** Current view mode of editor.
     * Defines additionally rendering of the control. */
    private ViewMode viewMode = ViewMode.isEqual;
    /** true., if editor is in common mode (multiselection a.g.). */
    private boolean commonMode = true;
    private boolean readOnly;
    private boolean writeAlways;

    private boolean isEqual = true;

    /** identifier used for checker access only */
    private String identifier = "";
    /**
     * Restored as the value label's tooltip when an error is cleared.
     */
    private String description;
    private JCheckBox modifyCheckbox = new JCheckBox();
    private JLabel valueLabel = new JLabel();
    
    /**
     * Icons are loaded once per class at 16x16 and shared by all editors.
     */
    private static final ImageIcon isPartialSupportedImage = new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/multiconfig/data/icons/partialSupported.png", 16, 16));
    private static final ImageIcon isNotSupportedImage = new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/multiconfig/data/icons/notSupported.png", 16, 16));
    private static final ImageIcon isNotEqualImage = new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/multiconfig/data/icons/notEqual.png", 16, 16));
    private static final ImageIcon emptyImage = new ImageIcon(Iconkit.instance().getImageScaled("/com/renvaza/multiconfig/data/icons/empty.png", 16, 16));
    
    private JLabel modeInfoLabel = new JLabel(emptyImage);

    /**
     * Created only for a non-empty unit text; while null it is left out of getComponents.
     */
    private JLabel labelUnit = null;

    /**
     * A translation provider used to i18n messages.
     */
    private TranslationProvider translator;
    
    /**
     * Constructs a new {@link com.renvaza.multiconfig.gui.configvalue.singlevalue.AbstractDefaultCommonValueEditor}.
     */
    protected AbstractDefaultCommonValueEditor() {
    	
    	// Unchecking the box means the edit is dropped: the cached value is put back into the
    	// editor and listeners are told afterwards.
    	modifyCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
		    	modifyCheckboxActionPerformed();
			    
				// setCommonValue automatically, if modifyCheckbox was deselected
    			if (modifyCheckbox.isSelected() == false) {
    				setCommonValue(value);
    				
    				// let value change listener know
    				EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
		    				// The event's source is this editor, not the component, so listeners
		    				// can tell this reset apart from a user edit.
		    				for (ActionListener listener : editComponent.getListeners(ActionListener.class)) {
		    					listener.actionPerformed(new ActionEvent(AbstractDefaultCommonValueEditor.this, ActionEvent.ACTION_FIRST, ACTION_EVENT_SETVALUE, System.currentTimeMillis(), 0));
		    				}
						}
					});
    			}
			}
		});
    }

    @Override
	public void setTranslator(TranslationProvider translator) {
		this.translator = translator;
	}
    
    @Override
	public String getIdentifier() {
        return identifier;
    }
    @Override
	public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
	public boolean isModified() {
        // Example: cached "5" with the component showing "7" gives true; a read-only or hidden
        // editor always gives false.
        return isEditable() && !getCachedValue().equals(getCommonValue());
    }
    @Override
	public boolean getDoModify() {
        // Without common mode (a single object) the value is always written; otherwise it needs a
        // visible, selected checkbox or writeAlways.
        return (modifyCheckbox.isVisible() && modifyCheckbox.isSelected()) || writeAlways || !commonMode;
    }

    /**
     * Returns, whether the editor is editable.
     * @return True, if the editor is editable, otherwise false.
     */
    protected boolean isEditable() {
        // Needs editComponent to be set.
        return !readOnly && editComponent.isEnabled() && editComponent.isVisible();
    }

    @Override
	public void setValueLabel( final String label) {
    	Threadtools.invokeLaterOrRun(new Runnable() {
			@Override
			public void run() {
		    	// An empty label clears the text; otherwise a colon is appended, for example
		    	// "Port" becomes "Port:".
		    	if (label.length() == 0) {
		        	valueLabel.setText("");
		        } else {
		        	valueLabel.setText(label + ":");
		        }
			}
		});
    }

    @Override
	public void setUnitLabel(String unitLabel) {
        // Null or empty text keeps any unit label created earlier.
        if (unitLabel != null && ! unitLabel.isEmpty()) {
            labelUnit = new JLabel();
            labelUnit.setText(unitLabel);
        }
    }

    @Override
	public void setDescription(String descr) {

    	// An empty description becomes null so no empty tooltip is set.
    	if (descr != null && descr.isEmpty()) {
    		descr = null;
    	}

    	description = descr;
        editComponent.setToolTipText(descr);
        valueLabel.setToolTipText(descr);
    }
    
    @Override
	public void setCommonMode(boolean enable) {
    	// The field changes at once so getDoModify and getComponents see it; the checkbox
    	// visibility follows on the event queue.
    	commonMode = enable;
    	
        EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        modifyCheckbox.setVisible(commonMode);
		        
	        	updateModeInfo();
			}
		});
    }
    /** 
     * Sets the view mode.
     * 
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor#setViewMode(com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor.ViewMode)
     */
    @Override
	public void setViewMode(ViewMode viewMode) {
    	this.viewMode = viewMode;
    	
    	EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateModeInfo();
			}
		});
    }
    /* (non-Javadoc)
     * @see com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor#getViewMode()
     */
    @Override
	public ViewMode getViewMode() {
		return viewMode;
	}
    
    @Override
    public ConfigValueValidator getConfigValueValidator() {
        return valueValidator;
    }

    @Override
	public void setConfigValueValidator(ConfigValueValidator valueValidator) {
        this.valueValidator = valueValidator;
    }

    @Override
	public void setCommonValue(String value) {
        this.value = value;
    }
    @Override
	public void setDefaultValue(String defVal) {
        this.defaultValue = defVal;
    }
    @Override
	public String getCachedValue() {
    	return value;
    }

    @Override
	public Component[] getComponents() {
    	
    	List<Component> components = new ArrayList<Component>();
    	
    	// The checkbox is added only in common mode, ahead of the icon, the label, the editor and
    	// the optional unit.
    	if (commonMode) {
    		components.add(modifyCheckbox);
    	}
    	components.add(modeInfoLabel);
        components.add(valueLabel);
        components.add(editComponent);
        if (labelUnit != null) {
        	components.add(labelUnit);
        }
    	
        return components.toArray(new Component[components.size()]);
    }
    
    @Override
	public Component getEditComponent() {
    	return editComponent;
    }

    @Override
	public void setStateCleared() {
        // Resets to equal mode with an empty cached value; the tooltip goes back to the
        // description.
        viewMode = ViewMode.isEqual;
    	isEqual = true;

    	value = "";
        valueLabel.setToolTipText(description);

        EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        // writeAlways editors stay selected after a clear.
		        modifyCheckbox.setSelected(writeAlways);
		        
				updateModeInfo();
				
		        // The foreground is reset only if one was set, for example red from an error.
		        if (valueLabel.isForegroundSet()) {
		            valueLabel.setForeground(null);
		        }
			}
		});
    }
    @Override
    public void setStateDefault() {
        // Must clear first, because setStateCleared sets value to "" and would wipe the default.
        setStateCleared();
        setCommonValue(defaultValue);
    }
    
    @Override
	public void setStateIsEqual(final boolean isEqual) {
    	this.isEqual = isEqual;
    	
    	EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		    	updateModeInfo();
			}
		});
    }
    @Override
    public void setStateModified(final boolean doModify) {
    	EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        // Swing's setSelected fires no ActionEvent, so the constructor's reset listener
		        // does not run; the hook is called directly to refresh the mode info.
		        modifyCheckbox.setSelected(doModify || writeAlways);
		        modifyCheckboxActionPerformed();
			}
		});
    }

    @Override
	public  void setStateErroneous() {
    	// The cached value is emptied and the checkbox deselected, so in common mode without
    	// writeAlways getDoModify becomes false.
    	isEqual = true;
    	value = "";

    	EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				modifyCheckbox.setSelected(false);
		        updateModeInfo();
		        valueLabel.setForeground(Color.RED);
			}
		});
    }

    @Override
	public void clearErrorText() {
    	EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        valueLabel.setToolTipText(description);
		        valueLabel.setForeground(null);
			}
		});
    }

    @Override
    public void displayErrorText(final String errorText) {
    	EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        valueLabel.setToolTipText(errorText);
		        valueLabel.setForeground(Color.RED);
			}
		});
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void displayThrowable(Throwable th) {
        // The stack trace, as an HTML string, becomes the red label's tooltip.
        displayErrorText(ExceptionUtilities.getStackTraceBranchHtmlString(th));
    }

    @Override
    public boolean getReadOnly() {
        return readOnly;
    }
    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        
        EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        updateModeInfo();
			}
		});
    }

    @Override
	public boolean getWriteAlways() {
        return writeAlways;
    }
    @Override
	public void setWriteAlways(boolean writeAlways) {
        this.writeAlways = writeAlways;
        
        EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        updateModeInfo();
			}
		});
    }

    // ### protected

    protected void modifyCheckboxActionPerformed() {
    	// Hook that subclasses may override; the base only refreshes the mode display.
    	updateModeInfo();
    }

    // ### private
    
    /**
     * Updates the display informations about the current view mode.
     */
    private void updateModeInfo() {
    	
    	// reset label
        if (commonMode) {
	        modeInfoLabel.setIcon(emptyImage);
        }
        
            // A write-always checkbox is disabled because its selection is forced; a partially
            // supported value stays editable and only isNotSupported disables the controls.
            modifyCheckbox.setEnabled(!readOnly && !writeAlways && (viewMode != ViewMode.isNotSupported));
            editComponent.setEnabled(!readOnly && (viewMode != ViewMode.isNotSupported));
        
        // update modeInfo
        	switch(viewMode) {
	        	case isNotSupported:
	        		modeInfoLabel.setIcon(isNotSupportedImage);
	        		// Needs translator set beforehand.
	        		modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISNOTSUPPORTED"));
	        		break;
	        		
	        	case isPartialSupported:
		        	modeInfoLabel.setIcon(isPartialSupportedImage);
		        	modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISPARTIALSUPPORTED"));
	        		break;
	
	        	case isNotEqual:
	        		// A selected checkbox means the edited value will overwrite all the differing
	        		// values, so no not-equal warning is shown.
	        		if (modifyCheckbox.isSelected()) {
	        			// icon "modified" not necessary
	        			modeInfoLabel.setIcon(emptyImage);
	                	modeInfoLabel.setToolTipText(null);
	        		} else {
	        			modeInfoLabel.setIcon(isNotEqualImage);
	                	modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISNOTEQUAL"));
	        		}
	        		break;
	        	// isEqual, along with any other mode without its own case, shows no icon or
	        	// tooltip.
	        	default:
	        		modeInfoLabel.setIcon(emptyImage);
	                modeInfoLabel.setToolTipText(null);
	        		break;
        	}
    }
}
