/*
 * Edits one default/translation property pair: a table of token, default text and translation,
 * with a text area below that edits the selected row's translation. Selecting a row loads its
 * translation into the text area, and each change to the text is written straight back into the
 * table model. The inEdit flag stops these two paths from triggering each other. The panel also
 * runs the checkers over its pair, selects a token on request, and writes both property files into
 * a zip stream.
 */
package com.renvaza.ihivision.tool.translation;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.ihivision.tool.translation.checks.AcceleratorChecker;
import com.renvaza.ihivision.tool.translation.checks.EmptyChecker;
import com.renvaza.ihivision.tool.translation.checks.HtmlChecker;
import com.renvaza.ihivision.tool.translation.checks.MnemonicChecker;
import com.renvaza.ihivision.tool.translation.checks.TranslationChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This component is the content of one property pair.
 * 
 */
public class TranslationEditorPanel extends JPanel {

  /**
   * Min height for the text field.
   */
  private static final int MIN_HEIGHT = 100;

  /**
   * Translation table.
   */
  private JSortableTable table;

  /**
   * The editor display area.
   */
  private JTextArea textField;

  /**
   * The table model.
   */
  private TranslationEditorTableModel tableModel;

  /**
   * In edit flag.
   */
  private boolean inEdit;

  /**
   * Create the component.
   */
  public TranslationEditorPanel() {

    initComponents();

  }

  /**
   * Create the component.
   * 
   * @throws IOException
   */
  public TranslationEditorPanel(Properties defaultLanguage,
      Properties translationLanguage, Locale locale) throws IOException {

    // The components are created before the model is set, because setProperties works on the
    // table.
    this();
    setProperties(defaultLanguage, translationLanguage, locale);

  }

  /**
   * Write the contents to a zip file.
   * 
   * @param entryName name of the data in the file without suffix
   * @param os the zip file stream
   * @throws java.io.IOException
   */
  public void save(String entryName, ZipOutputStream os) throws IOException {

    ZipEntry def = new ZipEntry(entryName + ".properties");
    os.putNextEntry(def);
    // Each file starts a new zip entry and is then written with Properties.store. The stream is
    // left open so that further entries can follow.
    tableModel.getDefaultLanguage().store(os, null);

    // For page "menu" with locale "de" this gives "menu_de.properties", which is the name load()
    // reads back. Only translations that are not empty are written, as getTranslationLanguage
    // returns.
    ZipEntry lang = new ZipEntry(entryName
        + "_"
        + tableModel.getLocale()
        + ".properties");
    os.putNextEntry(lang);
    tableModel.getTranslationLanguage().store(os, null);

  }

  /**
   * Initialize the GUI.
   */
  private void initComponents() {

    setLayout(new BorderLayout());

    JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    add(BorderLayout.CENTER, splitter);

    table = new JSortableTable();
    // Single selection, because the text area edits the translation of one row at a time.
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setAutoResizeMode(JSortableTable.AUTO_RESIZE_OFF);
    // Every column of the model reports the String class, so this renderer, which adds tooltips,
    // is used for all cells.
    table.setDefaultRenderer(String.class, new TranslationCellRenderer());
    splitter.setTopComponent(new JScrollPane(table));

    textField = new JTextArea();
    textField.setLineWrap(true);
    Dimension d = textField.getPreferredSize();
    // The text area's preferred height is at least MIN_HEIGHT, so the split pane leaves it room
    // for editing text that spans several lines.
    if (d.height < MIN_HEIGHT) {
      d.height = MIN_HEIGHT;
    }
    textField.setPreferredSize(d);
    splitter.setBottomComponent(textField);

    table.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {

          public void valueChanged(ListSelectionEvent e) {
            // While a text change is being written to the model, selection events are ignored.
            // This keeps selectionChanged from setting the text area again while it is still
            // sending its own document notification.
            if (!inEdit) {
              selectionChanged();
            }
          }

        });

    table.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {

        if (e.getClickCount() > 1) {
          adoptDefault();
        }

      }

    });

    // Every insert, remove or attribute change copies the whole text into the selected row, so no
    // separate commit step exists.
    textField.getDocument().addDocumentListener(new DocumentListener() {

      public void changedUpdate(DocumentEvent e) {

        inEdit = true;
        saveEditedText();
        inEdit = false;

      }

      public void insertUpdate(DocumentEvent e) {

        inEdit = true;
        saveEditedText();
        inEdit = false;

      }

      public void removeUpdate(DocumentEvent e) {

        inEdit = true;
        saveEditedText();
        inEdit = false;

      }

    });

  }

  /**
   * Save the text currently editet.
   */
  private void saveEditedText() {

    int idx = table.getSelectedRow();
    // With no row selected, the typed text is not stored anywhere.
    if (idx < 0) {
      return;
    }
    idx = table.convertRowIndexToModel0(idx);
    String text = textField.getText();
    // The model removes line breaks from the text. For example, "a\nb" is stored as "ab".
    tableModel.setTranslation(idx, text);

  }

  /**
   * Set the content of the table.
   */
  private void setProperties(Properties defaultLanguage,
      Properties translationLanguage, Locale locale) {

    tableModel = new TranslationEditorTableModel(
        defaultLanguage,
        translationLanguage,
        locale);
    table.setModel(tableModel);
    // The hints give widths of 200, 350 and 350 for the token, default and translation columns.
    for (int i = 0; i < TranslationEditorTableModel.COLUMN_SIZE_HINTS.length; i++) {
      table.getColumnModel().getColumn(i).setPreferredWidth(
          TranslationEditorTableModel.COLUMN_SIZE_HINTS[i]);
    }

  }

  /**
   * Adopt the default as translation.
   */
  private void adoptDefault() {

    int idx = table.getSelectedRow();
    idx = table.convertRowIndexToModel0(idx);
    String text = tableModel.getDefault(idx);
    // If the text is not equal, it is replaced. The document listener then writes the default into
    // the model as this row's translation.
    if (!text.equals(textField.getText())) {
      textField.setText(text);
    }

  }

  /**
   * Called when a selection was done.
   */
  private void selectionChanged() {

    int idx = table.getSelectedRow();
    if (idx < 0) {
      return;
    }
    idx = table.convertRowIndexToModel0(idx);
    String text = tableModel.getTranslation(idx);
    // Setting only changed text avoids document events that would write the same value back into
    // the model.
    if (!text.equals(textField.getText())) {
      textField.setText(text);
    }
    // Focus moves to the text area, so the user can type the translation right after choosing a
    // row.
    textField.requestFocus();

  }

  /**
   * Check the property pair for problems.
   */
  public void check(Map problems) {

    List checkers = new ArrayList();
    checkers.add(new EmptyChecker());
    checkers.add(new MnemonicChecker());
    checkers.add(new AcceleratorChecker());
    checkers.add(new HtmlChecker());

    // getTranslationLanguage leaves out empty entries, so an empty translation is seen here as
    // null and then checked as "".
    Properties translation = tableModel.getTranslationLanguage();
    Properties defTranslation = tableModel.getDefaultLanguage();
    // Only tokens of the default file are checked. Keys found only in the translation are not
    // checked.
    List tokens = new ArrayList(defTranslation.keySet());
    Iterator it = tokens.iterator();
    while (it.hasNext()) {
      String token = (String) it.next();
      String trans = (String) translation.get(token);
      String def = (String) defTranslation.get(token);
      if (trans == null) {
        trans = "";
      }
      // run checks
      Iterator cit = checkers.iterator();
      while (cit.hasNext()) {
        TranslationChecker checker = (TranslationChecker) cit.next();
        // Checkers run in the order they were added. For each token, the first hint stored in the
        // shared map is kept, even one from an earlier page.
        if (!checker.accept(token, def, trans)) {
          if (problems.get(token) == null) {
            // do not overwrite found problems!
            problems.put(token, checker.getHint());
          }
        }
      }

    }

  }

  /**
   * Jumps to a token.
   * 
   * @param token
   */
  public void jumpToProblem(String token) {

    int l = tableModel.getRowCount();
    // Scans the model rows in order and changes the first row whose token matches into a view row.
    // That row is then selected, which also loads its translation, and scrolled into view.
    for (int i = 0; i < l; i++) {
      String tok = tableModel.getTokenAt(i);
      if (tok.equals(token)) {
        int row = table.convertRowIndexToView0(i);
        table.getSelectionModel().setSelectionInterval(row, row);
        Rectangle c = table.getCellRect(row, 0, true);
        table.scrollRectToVisible(c);
        return;
      }
    }
    // The exception tells the tabbook that this page does not have the token, so it tries the next
    // page.
    throw new NoSuchElementException();

  }

  class TranslationCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

      super.getTableCellRendererComponent(
          table,
          value,
          isSelected,
          hasFocus,
          row,
          column);
      // The tooltip shows the full cell text, so values cut off by the column width can still be
      // read.
      setToolTipText((String) value);
      return this;

    }

  }

}
