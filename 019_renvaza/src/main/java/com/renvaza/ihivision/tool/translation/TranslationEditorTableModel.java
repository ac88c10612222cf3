package com.renvaza.ihivision.tool.translation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for the table in the Editor.
 * 
 */
public class TranslationEditorTableModel extends AbstractTableModel {

  /**
   * First column with the token.
   */
  public static final int COL_TOKEN = 0;

  /**
   * Second column displays the default translation.
   */
  public static final int COL_DEFAULT = 1;

  /**
   * Third column holds the translation.
   */
  public static final int COL_LANG = 2;

  /**
   * Last column.
   */
  public static final int COL_LAST = 3;

  /**
   * Size hints.
   */
  public static final int[] COLUMN_SIZE_HINTS = new int[]{200, 350, 350};

  /**
   * The default language properties.
   */
  private Properties defaultLanguage;

  /**
   * The file translations.
   */
  private Properties translationLanguage;

  /**
   * List of properties.
   */
  private List lines;

  /**
   * The locale.
   */
  private Locale locale;

  /**
   * Creates a new instance.
   */
  public TranslationEditorTableModel(Properties defaultLanguage,
      Properties translationLanguage, Locale locale) {

    this.defaultLanguage = defaultLanguage;
    this.translationLanguage = translationLanguage;
    this.locale = locale;

    sortProperties();

  }

  /**
   * Get column title.
   */
  public String getColumnName(int column) {

    switch (column) {
    case COL_TOKEN:
      return "Token";
    case COL_DEFAULT:
      return "Default";
    case COL_LANG:
      return locale.getLanguage() + " (" + locale.getDisplayName() + ")";
    default:
      return "?";
    }

  }

  /**
   * Get the locale.
   */
  public Locale getLocale() {

    return this.locale;

  }

  /**
   * Get the default language.
   */
  public Properties getDefaultLanguage() {

    return this.defaultLanguage;

  }

  /**
   * Get the language translation.
   */
  public Properties getTranslationLanguage() {

    Properties p = new Properties();
    Iterator it = lines.iterator();
    while (it.hasNext()) {
      LineEntry entry = (LineEntry) it.next();
      if (entry.languageTranslation != null
          && entry.languageTranslation.length() > 0) {
        p.put(entry.token, entry.languageTranslation);
      }
    }
    return p;

  }

  /**
   * Get row count.
   */
  public int getRowCount() {

    return lines.size();

  }

  /**
   * Get column count.
   */
  public int getColumnCount() {

    return COL_LAST;

  }

  /**
   * Get column class.
   */
  public Class getColumnClass(int column) {

    return String.class;

  }

  /**
   * Get value at position.
   */
  public Object getValueAt(int row, int column) {

    LineEntry entry = (LineEntry) lines.get(row);

    switch (column) {
    case COL_TOKEN:
      return entry.token;
    case COL_DEFAULT:
      return entry.defaultTranslation;
    case COL_LANG:
      return entry.languageTranslation;
    default:
      return "?";
    }
  }

  /**
   * Get the translation at a line.
   */
  public String getTranslation(int row) {

    return ((LineEntry) lines.get(row)).languageTranslation;

  }

  /**
   * Get the default for translation at a line.
   */
  public String getDefault(int row) {

    return ((LineEntry) lines.get(row)).defaultTranslation;

  }

  /**
   * Get the token for translation at a line.
   */
  public String getTokenAt(int row) {

    return ((LineEntry) lines.get(row)).token;

  }

  /**
   * Set the new language.
   */
  public void setTranslation(int row, String text) {

    LineEntry e = (LineEntry) lines.get(row);
    e.languageTranslation = cleanText(text);
    fireTableRowsUpdated(row, row);

  }

  /**
   * Clean text.
   */
  private String cleanText(String text) {

    text = text.replaceAll("\n", "");
    text = text.replaceAll("\r", "");
    return text;

  }

  /**
   * Sort the properties.
   * 
   * @see #lines
   */
  private void sortProperties() {

    lines = new ArrayList();
    Iterator it = defaultLanguage.keySet().iterator();
    while (it.hasNext()) {
      String token = (String) it.next();
      String defTrans = (String) defaultLanguage.get(token);
      String langTrans = (String) translationLanguage.get(token);
      if (langTrans != null) {
        langTrans = cleanText(langTrans);
      }
      LineEntry line = new LineEntry(token, defTrans, langTrans);
      lines.add(line);
    }

  }

  /**
   * Entry for the table.
   */
  class LineEntry {

    /** The ident. */
    public String token;

    /** Default translation. */
    public String defaultTranslation;

    /** Translated string. */
    public String languageTranslation;

    /**
     * @param token
     * @param defaultTranslation
     * @param languageTranslation
     */
    public LineEntry(String token, String defaultTranslation,
        String languageTranslation) {

      this.token = token;
      this.defaultTranslation = defaultTranslation;
      this.languageTranslation = languageTranslation;
      if (languageTranslation == null)
        this.languageTranslation = "";
    }

  }

}
