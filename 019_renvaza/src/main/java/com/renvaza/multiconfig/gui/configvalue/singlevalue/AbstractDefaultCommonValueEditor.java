/*
 * Base editor for one configuration value, shown as a row of Swing components: an optional modify
 * checkbox, a status icon label, a caption label, the subclass-supplied edit component and an
 * optional unit label. It keeps the last loaded value as a string cache and compares it with the
 * subclass's getCommonValue to detect edits. State setters store fields on the calling thread,
 * then queue updateModeInfo on the event dispatch thread. That method recomputes enablement and
 * the status icon from readOnly, writeAlways, viewMode, isEqual and the checkbox selection.
 * editComponent must be assigned before setDescription, isEditable or updateModeInfo run, and
 * translator before a supported-state tooltip is rendered.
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
 * Edit component.
 */
public abstract class AbstractDefaultCommonValueEditor implements CommonValueEditor {

   /**
    * Action command of the synthetic ActionEvent sent to the edit component's listeners when the
    * modify checkbox is cleared; listeners can compare getActionCommand against it to recognise a
    * restore.
    */
   public static final String ACTION_EVENT_SETVALUE = "AbstractDefaultCommonValueEditor.setCommonValue";

   // ---- content
   protected String value = "";

   /**
    * Becomes the cached value through setStateDefault.
    */
   protected String defaultValue = "";

   protected JComponent editComponent;

   protected ConfigValueValidator valueValidator;

   // ---- view internals
   private CommonValueEditor.ViewMode viewMode = CommonValueEditor.ViewMode.isEqual;

   /**
    * When true the checkbox is visible and returned by getComponents; when false getDoModify
    * always answers true.
    */
   private boolean commonMode = true;

   private boolean readOnly;

   /**
    * Forces getDoModify to true, keeps the checkbox disabled and makes setStateCleared and
    * setStateModified leave it selected.
    */
   private boolean writeAlways;

   /**
    * Only consulted while viewMode is isNotEqual.
    */
   private boolean isEqual = true;

   private String identifier = "";

   /**
    * Null instead of empty; restored as the caption tooltip by setStateCleared and clearErrorText
    * after an error tooltip.
    */
   private String description;

   // ---- swing
   private JCheckBox modifyCheckbox = new JCheckBox();

   private JLabel valueLabel = new JLabel();

   /**
    * Icons are loaded once for the class, each scaled to 16 by 16 pixels.
    */
   private static final ImageIcon isPartialSupportedImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/partialSupported.png", 16, 16));

   private static final ImageIcon isNotSupportedImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/notSupported.png", 16, 16));

   private static final ImageIcon isNotEqualImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/notEqual.png", 16, 16));

   private static final ImageIcon emptyImage = new ImageIcon(Iconkit.instance().getImageScaled(
            "/com/renvaza/multiconfig/data/icons/empty.png", 16, 16));

   private JLabel modeInfoLabel = new JLabel(emptyImage);

   /**
    * Stays null until a non-empty unit is given; it is then placed last in getComponents.
    */
   private JLabel labelUnit = null;

   private TranslationProvider translator;

   protected AbstractDefaultCommonValueEditor() {
      // defined event handler
      modifyCheckbox.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent evt) {
            modifyCheckboxActionPerformed();
            // Unchecking re-applies the cached value through setCommonValue, which an override can
            // push into the edit component, then tells the edit component's action listeners about
            // it later on the event queue with this editor as source.
            if (!modifyCheckbox.isSelected()) {
               // restore original value
               setCommonValue(value);
               // call notifications
               EventQueue.invokeLater(new Runnable() {
                  public void run() {
                     for (ActionListener actionListener : editComponent.getListeners(ActionListener.class)) {
                        actionListener.actionPerformed(new ActionEvent(AbstractDefaultCommonValueEditor.this,
                                 ActionEvent.ACTION_FIRST, ACTION_EVENT_SETVALUE, System.currentTimeMillis(), 0));
                     }
                  }
               });
            }
         }
      });
   }

   public void setTranslator(final TranslationProvider translator) {
      this.translator = translator;
   }

   public String getIdentifier() {
      return identifier;
   }

   public void setIdentifier(final String identifier) {
      this.identifier = identifier;
   }

   /**
    * getCachedValue must be non-null here, since equals is called on it; a disabled, hidden or
    * read-only editor never counts as modified.
    */
   public boolean isModified() {
      return isEditable() && !getCachedValue().equals(getCommonValue());
   }

   public boolean getDoModify() {
      // Example: with commonMode false the result is true even if the checkbox is unselected; with
      // commonMode true and writeAlways false it needs the checkbox both visible and selected.
      return (modifyCheckbox.isVisible() && modifyCheckbox.isSelected()) || writeAlways || commonMode == false;
   }

   protected boolean isEditable() {
      return !readOnly && editComponent.isEnabled() && editComponent.isVisible();
   }

   public void setValueLabel(final String label) {
      Threadtools.invokeLaterOrRun(new Runnable() {
         public void run() {
            // label must be non-null; "Port" is shown as "Port:" and an empty label clears the
            // text with no colon.
            if (label.length() == 0) {
               valueLabel.setText("");
            } else {
               valueLabel.setText(label + ":");
            }
         }
      });
   }

   public void setUnitLabel(final String unit) {
      // Null or empty input keeps any earlier unit label; each non-empty call replaces it with a
      // new JLabel.
      if (unit != null && !unit.isEmpty()) {
         labelUnit = new JLabel();
         labelUnit.setText(unit);
      }
   }

   public void setDescription(String descr) {
      // An empty description becomes null, so both components get no tooltip at all rather than an
      // empty one.
      if (descr != null && descr.isEmpty()) {
         descr = null;
      }
      description = descr;
      editComponent.setToolTipText(descr);
      valueLabel.setToolTipText(descr);
   }

   /**
    * getComponents reads commonMode at once, while checkbox visibility follows only when the
    * queued task runs.
    */
   public void setCommonMode(final boolean enable) {
      commonMode = enable;
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            modifyCheckbox.setVisible(commonMode);
            updateModeInfo();
         }
      });
   }

   public void setViewMode(final ViewMode viewMode) {
      this.viewMode = viewMode;
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            updateModeInfo();
         }
      });
   }

   public CommonValueEditor.ViewMode getViewMode() {
      return viewMode;
   }

   public ConfigValueValidator getConfigValueValidator() {
      return valueValidator;
   }

   public void setConfigValueValidator(final ConfigValueValidator valueValidator) {
      this.valueValidator = valueValidator;
   }

   /**
    * Only updates the cache; the edit component is left to subclass overrides.
    */
   public void setCommonValue(final String value) {
      this.value = value;
   }

   public void setDefaultValue(final String defVal) {
      defaultValue = defVal;
   }

   public String getCachedValue() {
      return value;
   }

   /**
    * Order is checkbox (common mode only), status icon, caption, editor, then unit.
    */
   public Component[] getComponents() {
      List<Component> components = new ArrayList<Component>();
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

   public Component getEditComponent() {
      return editComponent;
   }

   /**
    * Fields reset synchronously so getters see the cleared state at once; checkbox and colour are
    * reset on the event thread, with the checkbox selected only under writeAlways.
    */
   public void setStateCleared() {
      viewMode = CommonValueEditor.ViewMode.isEqual;
      isEqual = true;
      value = "";
      valueLabel.setToolTipText(description);
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            modifyCheckbox.setSelected(writeAlways);
            updateModeInfo();
            if (valueLabel.isForegroundSet()) {
               valueLabel.setForeground(null);
            }
         }
      });
   }

   public void setStateDefault() {
      // Clearing first empties the cache, so the default must be set afterwards to end with the
      // default cached.
      setStateCleared();
      setCommonValue(defaultValue);
   }

   public void setStateIsEqual(final boolean isEqual) {
      this.isEqual = isEqual;
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            updateModeInfo();
         }
      });
   }

   /**
    * JCheckBox.setSelected fires no ActionEvent, so the status update is called directly and the
    * restore path of the checkbox listener does not run.
    */
   public void setStateModified(final boolean doModify) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            modifyCheckbox.setSelected(doModify || writeAlways);
            modifyCheckboxActionPerformed();
         }
      });
   }

   /**
    * Marks the caption red and unselects the checkbox even under writeAlways, unlike
    * setStateCleared.
    */
   public void setStateErroneous() {
      isEqual = true;
      value = "";
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            modifyCheckbox.setSelected(false);
            updateModeInfo();
            valueLabel.setForeground(Color.RED);
         }
      });
   }

   public void clearErrorText() {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            valueLabel.setToolTipText(description);
            valueLabel.setForeground(null);
         }
      });
   }

   public void displayErrorText(final String errorText) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            valueLabel.setToolTipText(errorText);
            valueLabel.setForeground(Color.RED);
         }
      });
   }

   public void displayThrowable(final Throwable th) {
      // The stack trace is shown as an HTML tooltip on the caption, coloured red like other
      // errors.
      displayErrorText(ExceptionUtilities.getStackTraceBranchHtmlString(th));
   }

   public boolean getReadOnly() {
      return readOnly;
   }

   public void setReadOnly(final boolean readOnly) {
      this.readOnly = readOnly;
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            updateModeInfo();
         }
      });
   }

   public boolean getWriteAlways() {
      return writeAlways;
   }

   public void setWriteAlways(final boolean writeAlways) {
      this.writeAlways = writeAlways;
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            updateModeInfo();
         }
      });
   }

   /**
    * Hook run after every checkbox change; an override that skips super leaves the status icon and
    * enablement stale.
    */
   protected void modifyCheckboxActionPerformed() {
      updateModeInfo();
   }

   /**
    * Checkbox is enabled only when not read-only, not writeAlways and not unsupported; the edit
    * component is enabled when not read-only and not unsupported. Must run on the event thread, as
    * all callers here arrange.
    */
   private void updateModeInfo() {
      if (commonMode) {
         modeInfoLabel.setIcon(emptyImage);
      }
      // ReadOnly modification
      modifyCheckbox.setEnabled(!readOnly && !writeAlways && viewMode != CommonValueEditor.ViewMode.isNotSupported);
      // readOnly modification
      editComponent.setEnabled(!readOnly && viewMode != CommonValueEditor.ViewMode.isNotSupported);
      // view mode
      switch (viewMode) {
         case isNotSupported:
            modeInfoLabel.setIcon(isNotSupportedImage);
            // translator must be set, or this throws a NullPointerException.
            modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISNOTSUPPORTED"));
            break;
         case isPartialSupported:
            modeInfoLabel.setIcon(isPartialSupportedImage);
            modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISPARTIALSUPPORTED"));
            break;
         case isNotEqual:
            // The not-equal icon shows only while the values differ and the user has not chosen to
            // overwrite; selecting the checkbox clears it.
            if (modifyCheckbox.isSelected() == false && isEqual == false) {
               modeInfoLabel.setIcon(isNotEqualImage);
               modeInfoLabel.setToolTipText(translator.getTranslation("CLMGMT_CVEDITOR_ISNOTEQUAL"));
            } else {
               modeInfoLabel.setIcon(emptyImage);
               modeInfoLabel.setToolTipText(null);
            }
            break;
         default:
            // Covers isEqual and any other mode: no icon and no tooltip.
            modeInfoLabel.setIcon(emptyImage);
            modeInfoLabel.setToolTipText(null);
            break;
      }
   }
}
