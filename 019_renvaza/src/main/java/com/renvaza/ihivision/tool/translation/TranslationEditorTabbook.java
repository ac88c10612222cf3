package com.renvaza.ihivision.tool.translation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipOutputStream;

import javax.swing.JTabbedPane;

/**
 * TranslationEditorTabbook handles all property pairs.
 * 
 */
public class TranslationEditorTabbook extends JTabbedPane {

  private final Map pages = new HashMap(); // TranslationEditorPanel

  /**
   * Clear the tab-book.
   */
  public void clear() {

    removeAll();
    pages.clear();

  }

  /**
   * Add a page to the tab book.
   * 
   * @throws java.io.IOException
   */
  public void addPage(String name, Properties defaultLanguage,
      Properties translationLanguage, Locale locale) throws IOException {

    TranslationEditorPanel panel = new TranslationEditorPanel(
        defaultLanguage,
        translationLanguage,
        locale);
    pages.put(name, panel);
    addTab(getTabName(name), null, panel, name);

  }

  /**
   * Get a nice tab name for a directory name.
   * 
   * @param dirName
   * @return the name
   */
  private static String getTabName(String dirName) {

    // delete path
    int pos = dirName.lastIndexOf('/');
    if (pos >= 0) {
      String fileName = dirName.substring(pos + 1);

      if (fileName.equals("Texte") || fileName.equals("Resources")) {
        pos = dirName.lastIndexOf('/', pos - 1);
        if (pos >= 0) {
          fileName = dirName.substring(pos + 1);
        }
      }
      return fileName;
    }

    return dirName;

  }

  /**
   * Write the contents to a zip file.
   * 
   * @param os the zip file stream
   * @throws java.io.IOException
   */
  public void save(ZipOutputStream os) throws IOException {

    Iterator it = pages.keySet().iterator();
    while (it.hasNext()) {
      String name = (String) it.next();
      TranslationEditorPanel panel = (TranslationEditorPanel) pages.get(name);
      panel.save(name, os);
    }

  }

  /**
   * Check the data.
   */
  public void check(Map problems) {

    Iterator it = pages.keySet().iterator();
    while (it.hasNext()) {
      String name = (String) it.next();
      TranslationEditorPanel panel = (TranslationEditorPanel) pages.get(name);
      panel.check(problems);
    }

  }

  /**
   * Jump to a problem.
   */
  public void jumpToProblem(String token) {

    Iterator it = pages.keySet().iterator();
    while (it.hasNext()) {
      String name = (String) it.next();
      TranslationEditorPanel panel = (TranslationEditorPanel) pages.get(name);
      try {
        panel.jumpToProblem(token);
        setSelectedComponent(panel);
        return;
      } catch (Exception e) {
        // try the next entry
      }
    }

  }

}
