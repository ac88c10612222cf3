package com.renvaza.multiconfig.configtable;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.commonvalue.editor.CommonValueEditor;
import com.renvaza.multiconfig.commonvalue.editor.CommonValueControllerInterface;
import com.renvaza.multiconfig.commonvalue.editor.DefaultEditorModel;
import com.renvaza.multiconfig.model.descr.ConditionRule;
import com.renvaza.multiconfig.model.descr.ConfigDescription;
import com.renvaza.multiconfig.model.descr.ConfigValueDescr;
import com.renvaza.multiconfig.model.CommonDataEntry;
import com.renvaza.multiconfig.model.ConfigItem;
import com.renvaza.multiconfig.model.data.CommonData;
import com.renvaza.multiconfig.presenter.ConfigEditorFactory;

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
public class MultiConfigRowEditor<T_ROW extends CommonData>
    extends HPanel implements DialogTableEntryEditor {

  /** The row, which is edited. */
  private T_ROW currentRow;

  /** The descriptors of the handled data. */
  private ConfigDescription  descriptors;

  /** All edited config rows. */
  private List<T_ROW>                           rows;

  /** The used value controller. */
  private CommonValueControllerInterface editorModel;

  /** Used translator. */
  private TranslationProvider            translator;

  @Override
  public boolean messageOK(final boolean preliminary) {
    boolean ok = true;

    // Error-Texte loeschen
    for (final CommonValueEditor editor : editorModel.getEditors()) {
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
      row = (T_ROW) currentRow.copy();
    }

    // Daten aus Feldern kopieren
    for (final CommonDataEntry col : editorModel.getEditedData().getEntries()) {
      final CommonDataEntry existing = row.getEntry(col.name);
      if (existing != null) {
        existing.setValue(col.value);
      } else {
        row.addEntry(new CommonDataEntry(col.name, col.value));
      }
    }

    // Leere Pflicht-Variablen mit in den Datensatz aufnehmen
    for (final ConfigValueDescr desc : descriptors) {
      final CommonDataEntry entry = row.getEntry(desc.name);
      // Mandatory fields with no entry get an empty value, so validation sees and checks them.
      // Absent optional fields stay absent.
      if (entry == null && desc.mandatory) {
        row.addEntry(new CommonDataEntry(desc.name, ""));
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
        for (final ConfigItem col : currentRow.getEntries()) {
          newRow.addEntry(new CommonDataEntry(col.name, col.value, true));
        }

        // From here on the new instance is edited. The template row passed in is never changed.
        currentRow = newRow;
      }

      // Daten Beschreibung besorgen
      final ConfigTablePanel panel = (ConfigTablePanel) owner;
      descriptors = panel.getDescription();

      // Editoren erstellen
      editorModel = new DefaultEditorModel(descriptors);
      translator = panel.getEnvironment().getTranslator();
      ConfigEditorFactory.createEditors(editorModel, descriptors, panel.getEnvironment());
      editorModel.setConfigData(panel.getConfigData());
      editorModel.updateEditors();

      // Disable common mode for row editors, initialize password fields
      for (final CommonValueEditor editor : editorModel.getEditors()) {
        // Row editors handle one row's value, so common mode is switched off for each of them.
        editor.setCommonMode(false);
        if (editor.getEditComponent() instanceof BeanPasswordField) {
          final boolean showPassword = panel.isShowPasswords();
          ((BeanPasswordField) editor.getEditComponent()).setShowPassword(showPassword);
        }
      }

      // Daten uebertragen
      for (final CommonDataEntry col : currentRow.getEntries()) {
        final CommonValueEditor editor = editorModel.getEditor(col.name);
        if (editor != null) {
          editor.setCommonValue(col.value);
          editor.setStateModified(col.modified);

          // Feld read-only setzen, wenn ein einmal-Wert schon vorhanden
          // ist
          if (descriptors.getValueDescr(col.name).writeOnce && rows.contains(currentRow)) {
            editor.setReadOnly(true);
          }
        }
      }

      // Validate all fields: make sure all related fields which are
      // already filled are checked for validity.
      validateRow(currentRow);

      // Editoren anzeigen
      add(editorModel.getEditorPanel());
    } catch (final Exception ex) {
      JOptionPane.showMessageDialog(this, ExceptionUtilities.getStackTraceBranchString(ex),
                                    translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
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
    for (final CommonDataEntry col : row.getEntries()) {
      try {
        final ConfigValueDescr desc = descriptors.getValueDescr(col.name);

        // Employ all conditions
        for (final ConditionRule rule : desc.conditions) {
          // Wenn keine Bedingung da ist --> naechsten
          if (rule.condition.isEmpty()) {
            continue;
          }

          // Ignore unmodified fields of new rows
          if (!col.modified && row.isNew()) {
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
            matches = ConfigValueDescr.parseValue(col.value)
                                              .equals(ConfigValueDescr.parseValue(rule.condition));
            break;
          default:
            matches = col.value.matches(rule.condition);
          }

          // Wenn Bedingung zutrifft --> Wert von Zielspalte pruefen
          if (matches) {
            final ConfigValueDescr dest = descriptors.getValueDescr(rule.target);
            final ConfigItem item = row.getEntry(dest.name);

            // Wenn der Zielwert nicht passt, Fehler anmerken
            if (!item.value.matches(rule.targetPattern)) {
              final String prompt1 = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED";
              final String prompt2 = "CLMGMT_CVEDITOR_VAL_NOT_ALLOWED_WHEN";
              String prompt = prompt2;
              // One message is for a field that breaks its own rule, the other for a value
              // rejected because of another field.
              if (dest.name.equals(desc.name)) {
                prompt = prompt1;
              }
              editorModel.getEditor(dest.name)
                                 .displayErrorText(translator.getTranslation(prompt, new String[] {
                                     item.value, "${" + desc.label + "}", col.value }));

              // Komponente fokussieren
              if (ok) {
                focusComponent(editorModel.getEditor(dest.name).getEditComponent());
              }
              ok = false;
            }
          }
        }
      } catch (final Exception ex) {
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
    final List<CommonDataEntry> uniqueFields = new ArraySet<CommonDataEntry>();

    for (final CommonDataEntry col : row.getEntries()) {
      try {
        // Check, if this is an unique column
        final ConfigValueDescr desc = descriptors.getValueDescr(col.name);
        if (desc.unique) {
          uniqueFields.add(col);
        }
      } catch (final Exception ex) {
        JOptionPane.showMessageDialog(this, ExceptionUtilities.getStackTraceBranchString(ex),
                                      translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
      }
    }

    // Check for duplicates
    for (final CommonData otherRow : rows) {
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
      for (final CommonDataEntry col : uniqueFields) {
        final CommonDataEntry duplicateCol = otherRow.getEntry(col.name);
        if (!col.value.equals(duplicateCol.value)) {
          duplicate = false;
          break;
        }
      }

      // The row is duplicate, if an unique row already exists in the list.
      if (!uniqueFields.isEmpty() && duplicate) {
        final String msg = translator.getTranslation("CLMGMT_CVEDITOR_DUPL_VALUE");
        for (final CommonDataEntry col : uniqueFields) {
          editorModel.getEditor(col.name).displayErrorText(msg);
        }
        // The loop ends after one pass, so only the first unique field gets the focus.
        for (final CommonDataEntry col : uniqueFields) {
          focusComponent(editorModel.getEditor(col.name).getEditComponent());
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
