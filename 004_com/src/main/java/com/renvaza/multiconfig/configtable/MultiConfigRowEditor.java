package com.renvaza.multiconfig.configtable;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.ConfigDialogFactory;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditor;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueGridView;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigMandatoryValueDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Editor for a single line of a multi config table.
 * 
 * @param <T_ROW>
 *          Type of row entry.
 */
public class MultiConfigRowEditor<T_ROW extends ConfigVarOrigInstRow>
    extends HPanel implements DialogTableEntryEditor {

  /** The row, which is edited. */
  private T_ROW currentRow;

  /** The descriptors of the handled data. */
  private ConfigDescription  descriptors;

  /** All edited config rows. */
  private List<T_ROW>                           rows;

  /** The used value controller. */
  private SingleValueView editorModel;

  /** Used translator. */
  private TranslationProvider            translator;

  @Override
  public boolean messageOK(final boolean preliminary) {
    boolean ok = true;

    // Error-Texte loeschen
    for (final CommonValueEditor editor : editorModel.getValueEditors()) {
      // Messages from earlier attempts are cleared, so only this check's errors remain.
      editor.clearErrorText();
    }

    // Validation runs on a copy, so a rejected row leaves currentRow and rows untouched. The call
    // comes before "&& ok" so it always runs.
    ok = validateRow(collectValues(null)) && ok;
    if (!ok) {
      return false;
    }

    // This is reached only after validation succeeds. Only then are the editor values written into
    // the real row.
    collectValues(currentRow);
    // A row being edited is already in the list. A new row is appended once, on its first
    // successful commit.
    if (!rows.contains(currentRow)) {
      rows.add(currentRow);
    }
    return true;
  }

  /**
   * Collect the values from the GUI-components.
   * 
   * @param row
   *          The row, which will be used for storage. If
   *          <code>null</code> a clone of <code>currentRow</code> will
   *          be created.
   * @return The row in which the values are stored.
   */
  private T_ROW collectValues(T_ROW row) {
    if (row == null) {
      // Working on a copy keeps currentRow unchanged until messageOK accepts the values.
      row = (T_ROW) currentRow.cloneMe();
    }

    // Daten aus Feldern kopieren
    for (final CommonValue col : editorModel.getConfigData().getElementIterable()) {
      final CommonValue existing = row.getConfigData(col.varName);
      if (existing != null) {
        existing.setValue(col.varValue);
      } else {
        row.setConfigData(new CommonValue(col.varName, col.varValue));
      }
    }

    // Leere Pflicht-Variablen mit in den Datensatz aufnehmen
    for (final ConfigDescriptionValue desc : descriptors) {
      final CommonValue entry = row.getConfigData(desc.identifier);
      // Read-only fields with no entry get an empty value, so the row holds every read-only
      // column of the description. Absent other fields stay absent.
      if (entry == null && desc.readonly) {
        row.setConfigData(new CommonValue(desc.identifier, ""));
      }
    }

    return row;
  }

  /**
   * Initialize the editors with the values of a row.
   * 
   * @param rows_
   *          List of all rows of the table. Will be used for uniqueness
   *          checks.
   * @param row
   *          Row to edit, or the template for a new row if
   *          <code>newClass</code> is given.
   * @param newClass
   *          Class of a new row to create, <code>null</code> to edit
   *          <code>row</code> itself.
   * @param owner
   *          The gui-component, which owns this edit-panel.
   */
  public void load(final List<T_ROW> rows_, T_ROW row, final Class<T_ROW> newClass,
                   final Object owner) {

    try {
      rows = rows_;
      currentRow = row;

      // Neuen Datensatz erstellen, wenn newClass gegeben ist.
      if (newClass != null) {
        final T_ROW newRow = newClass.newInstance();

        // Eintraege initialisieren.
        for (final ConfigVariable col : currentRow.getElementIterable()) {
          newRow.setConfigData(new CommonValue(col.varName, col.varValue, true));
        }

        // From here on the new instance is edited. The template row passed in is never changed.
        currentRow = newRow;
      }

      // Daten Beschreibung besorgen
      final ConfigTablePanel panel = (ConfigTablePanel) owner;
      descriptors = panel.getTableDefinition();

      // Editoren erstellen
      editorModel = new SingleValueGridView(descriptors);
      translator = panel.getContext().getTranslator();
      ConfigDialogFactory.buildSingleValueView(editorModel, descriptors, panel.getContext());
      editorModel.setCommonValueProvider(panel.getCommonValueProvider());
      editorModel.processReferenceTables();

      // Disable common mode for row editors, initialize password fields
      for (final CommonValueEditor editor : editorModel.getValueEditors()) {
        // Row editors handle one row's value, so common mode is switched off for each of them.
        editor.setCommonMode(false);
        if (editor.getEditComponent() instanceof BeanPasswordField) {
          final boolean showPassword = panel.isShowingPasswords();
          ((BeanPasswordField) editor.getEditComponent()).setShowPassword(showPassword);
        }
      }

      // Daten uebertragen
      for (final CommonValue col : currentRow.getElementIterable()) {
        final CommonValueEditor editor = editorModel.getValueEditor(col.varName);
        if (editor != null) {
          editor.setCommonValue(col.varValue);
          editor.setStateModified(col.isDirty);

          // Feld read-only setzen, wenn ein einmal-Wert schon vorhanden
          // ist
          if (descriptors.getConfigDescriptionValue(col.varName).nomodify && rows.contains(currentRow)) {
            editor.setReadOnly(true);
          }
        }
      }

      // Validate all fields: make sure all related fields which are
      // already filled are checked for validity.
      validateRow(currentRow);

      // Editoren anzeigen
      add(editorModel.getComponent());
    } catch (final Exception ex) {
      JOptionPane.showMessageDialog(this, ExceptionUtilities.getStackTraceBranchString(ex),
                                    translator == null ? "ERROR" : translator.getTranslation("ERROR"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public String getHelpTag() {
    return "DialogMultiConfig";
  }

  /**
   * Validate the row against the list of related dependencies.
   */
  private boolean validateRow(final T_ROW row) {
    boolean ok = true;

    // Uniqueness is checked first. A duplicate therefore takes the focus before any condition
    // error can.
    ok = checkUniqueness(row) && ok;

    // Alle Elemente durchlaufen
    for (final CommonValue col : row.getElementIterable()) {
      try {
        final ConfigDescriptionValue desc = descriptors.getConfigDescriptionValue(col.varName);

        // Employ all conditions
        for (final ConfigMandatoryValueDescription rule : desc.mandatoryWriteValues) {
          // Wenn keine Bedingung da ist --> naechsten
          if (rule.ifMatchesPattern.isEmpty()) {
            continue;
          }

          // Ignore unmodified fields of rows equal in all objects
          if (!col.isDirty && row.isEqual()) {
            continue;
          }

          // Check the condition: Boolean values are compared logically,
          // all other values by pattern.
          boolean matches;
          switch (desc.type) {
          case Boolean:
          case BooleanExclusive:
            // Boolean values are parsed before comparing, so different spellings of the same truth
            // value match. Other types need a full regex match of the whole value.
            matches = ConfigDescriptionValue.boolValueOf(col.varValue)
                                              .equals(ConfigDescriptionValue.boolValueOf(rule.ifMatchesPattern));
            break;
          default:
            matches = col.varValue.matches(rule.ifMatchesPattern);
          }

          // Wenn Bedingung zutrifft --> Wert von Zielspalte pruefen
          if (matches) {
            final ConfigDescriptionValue dest = descriptors.getConfigDescriptionValue(rule.configValue);
            final ConfigVariable item = row.getConfigData(dest.identifier);

            // Wenn der Zielwert nicht passt, Fehler anmerken
            if (!item.varValue.matches(rule.acceptPattern)) {
              final String prompt1 = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED";
              final String prompt2 = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED_WHEN";
              String prompt = prompt2;
              // One message is for a field that breaks its own rule, the other for a value
              // rejected because of another field.
              if (dest.identifier.equals(desc.identifier)) {
                prompt = prompt1;
              }
              editorModel.getValueEditor(dest.identifier)
                                 .displayErrorText(translator.getTranslation(prompt, new String[] {
                                     item.varValue, "${" + desc.label + "}", col.varValue }));

              // Komponente fokussieren
              if (ok) {
                focusComponent(editorModel.getValueEditor(dest.identifier).getEditComponent());
              }
              ok = false;
            }
          }
        }
      } catch (final Exception ex) {
        ok = false;
        JOptionPane.showMessageDialog(this, ExceptionUtilities.getStackTraceBranchString(ex),
                                      translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
      }
    }

    return ok;
  }

  /**
   * Check uniqueness of the given row.
   * 
   * @param row The rowto be checked.
   * @return <code>true</code> if the row is unique.
   *         <code>false</code> otherwise.
   */
  private boolean checkUniqueness(final T_ROW row) {
    boolean ok = true;

    // Collect unique fields
    final List<CommonValue> uniqueFields = new ArraySet<CommonValue>();

    for (final CommonValue col : row.getElementIterable()) {
      try {
        // Check, if this is an unique column
        final ConfigDescriptionValue desc = descriptors.getConfigDescriptionValue(col.varName);
        if (desc.noduplicates) {
          uniqueFields.add(col);
        }
      } catch (final Exception ex) {
        JOptionPane.showMessageDialog(this, ExceptionUtilities.getStackTraceBranchString(ex),
                                      translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
      }
    }

    // Check for duplicates
    for (final ConfigVarOrigInstRow otherRow : rows) {
      // skip current row
      if (otherRow == currentRow) {
        // The row being edited is skipped by identity. In messageOK the checked row is a copy, but
        // the comparison is against the original, so the row never clashes with itself.
        continue;
      }

      // Check all required uniqueness fields
      boolean duplicate = true;
      // A row counts as a duplicate only if all unique fields match, so together they act as one
      // key.
      for (final CommonValue col : uniqueFields) {
        final CommonValue duplicateCol = otherRow.getConfigData(col.varName);
        if (!col.varValue.equals(duplicateCol.varValue)) {
          duplicate = false;
          break;
        }
      }

      // The row is duplicate, if an unique row already exists in the list.
      if (!uniqueFields.isEmpty() && duplicate) {
        final String msg = translator.getTranslation("CLMGMT_CVEDITOR_DUPL_VALUE");
        for (final CommonValue col : uniqueFields) {
          editorModel.getValueEditor(col.varName).displayErrorText(msg);
        }
        // The loop ends after one pass, so only the first unique field gets the focus.
        for (final CommonValue col : uniqueFields) {
          focusComponent(editorModel.getValueEditor(col.varName).getEditComponent());
          break;
        }

        ok = false;
        break;
      }
    }

    return ok;
  }

  /**
   * Send focus to the component. This has a delayed effect, because the
   * request is queued on the event dispatch thread.
   * 
   * @param component The component which will get the focus.
   */
  private void focusComponent(final Component component) {
    final Runnable focusRunner = new Runnable() {
      @Override
      public void run() {
        // If focus within the window is refused, a plain focus request is made.
        if (!component.requestFocusInWindow()) {
          component.requestFocus();
        }
      }
    };
    // Focus is requested later on the event dispatch thread, after the current event has been
    // processed.
    EventQueue.invokeLater(focusRunner);
  }

  @Override
  public void setData(final List rows, final Object row, final Class clazz,
                                final Object owner) {
    load(rows, (T_ROW) row, clazz, owner);
  }
}
