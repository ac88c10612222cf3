/*
 * Runs the translation editor window, which opens a zip of property files, shows each default file
 * with its translation as a tab, checks them and writes them back to a zip. Menu actions arrive at
 * actionPerformed and go to load, save, check or exit. load fills the shared tabbook and sets the
 * locale l, and save and check then work from that state. For this reason Check stays disabled
 * until a load has finished. The problem window and its table are built on the first check that
 * finds problems and are reused after that; double-clicking a problem row moves the tabbook to
 * that token.
 */
package com.renvaza.ihivision.tool.translation;

import com.renvaza.common.components.table.JSortableTable;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * The main class of the translation editor tool.
 * 
 */
public class TranslationEditor extends JFrame implements ActionListener {

  /**
   * The suffix for property files.
   */
  private static final String PROPERTY_SUFFIX = ".properties";

  /**
   * The property tab book.
   */
  private TranslationEditorTabbook tabbook;

  /**
   * The current locale.
   */
  private Locale l;

  /**
   * The Exit menu item.
   */
  private JMenuItem exit;

  /**
   * The Open menu item.
   */
  private JMenuItem load;

  /**
   * The Save menu item.
   */
  private JMenuItem save;

  /**
   * The Check menu item.
   */
  private JMenuItem check;

  /**
   * The current directory to start a load or save.
   */
  private File currentDir = new File(System.getProperty("user.dir"));

  /**
   * The current open file.
   */
  private File saveFile;

  /**
   * The problem dialog
   */
  private JFrame problemDialog;

  /**
   * The problem table.
   */
  private JSortableTable problemTable;

  /**
   * A list of property files names.
   */
  private List propertyFiles = new ArrayList();

  /**
   * Create the translation editor.
   */
  public TranslationEditor() {

    super("Translation Editor 2");

    // The menu is built before the tabbook because its items register this frame as their
    // listener.
    setMenuBar();

    tabbook = new TranslationEditorTabbook();

    setContentPane(tabbook);

  }

  /**
   * Main-method.
   */
  public static void main(String[] args) {

    // Configures the sortable table class once, before any table is created.
    JSortableTable.setSortBehaviour(false, false, false);

    // If the system look and feel cannot be set, the exception is ignored and Swing's default look
    // stays in use.
    try {
      String lnf = UIManager.getSystemLookAndFeelClassName();
      UIManager.setLookAndFeel(lnf);
    } catch (Exception e1) {

    }
    final TranslationEditor editor = new TranslationEditor();
    // Closing the window does nothing by itself. The listener below sends the close to exit(), so
    // the user can cancel it or save first.
    editor.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    editor.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {

        editor.exit();

      }

    });

    editor.setSize(900, 700);
    editor.setLocation(100, 100);
    // The layout direction follows the JVM default locale, not the locale of the loaded
    // translation.
    editor.applyComponentOrientation(ComponentOrientation.getOrientation(Locale
        .getDefault()));
    editor.setVisible(true);

  }

  /**
   * Set the menu bar.
   */
  private void setMenuBar() {

    JMenuBar mb = new JMenuBar();

    JMenu file = new JMenu("File");
    exit = new JMenuItem("Exit");
    load = new JMenuItem("Open...");
    save = new JMenuItem("Save as...");
    check = new JMenuItem("Check");

    // This item is enabled only at the end of a load that succeeds, because check() needs pages to
    // exist in the tabbook.
    check.setEnabled(false);

    file.add(load);
    file.add(save);
    file.addSeparator();
    file.add(check);
    file.addSeparator();
    file.add(exit);

    exit.addActionListener(this);
    load.addActionListener(this);
    save.addActionListener(this);
    check.addActionListener(this);

    mb.add(file);

    setJMenuBar(mb);

  }

  /**
   * Handle menu events.
   */
  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == exit) {
      exit();

    } else if (e.getSource() == load) {
      load();

    } else if (e.getSource() == save) {
      save();

    } else if (e.getSource() == check) {
      check();

    }

  }

  /**
   * Exit the editor.
   */
  private void exit() {

    // Yes saves first, No quits at once, and Cancel or closing the dialog leaves the editor open.
    int r = JOptionPane
        .showConfirmDialog(this, "Save before exit?", "Exit", JOptionPane.YES_NO_CANCEL_OPTION);
    if (r == JOptionPane.NO_OPTION) {
      System.exit(0);
    }
    // OK_OPTION has the same value as YES_OPTION. The program quits only if the save dialog was
    // approved and the write did not fail, because save() returns ERROR_OPTION on failure.
    if (r == JOptionPane.OK_OPTION) {
      if (save() == JFileChooser.APPROVE_OPTION) {
        System.exit(0);
      }
    }

  }

  /**
   * Load a zip file.
   */
  private void load() {

    JFileChooser fc = new JFileChooser(currentDir);

    int r = fc.showOpenDialog(this);
    if (r == JFileChooser.APPROVE_OPTION) {
      currentDir = fc.getSelectedFile().getParentFile();
      ZipFile zipFile = null;
      try {
        // Old state is cleared before reading, so a failed load leaves an empty editor rather than
        // a mix of the old and new files.
        l = null;
        tabbook.clear();
        propertyFiles.clear();
        zipFile = new ZipFile(fc.getSelectedFile());
        Enumeration e = zipFile.entries();
        while (e.hasMoreElements()) {
          ZipEntry entry = (ZipEntry) e.nextElement();
          String fn = entry.getName();
          if (fn.startsWith("Locale_")) {
            // Takes the two characters after "Locale_" as the language code. For example,
            // "Locale_de.properties" gives "de". If the zip holds several such entries, the last
            // one in entry order is kept.
            String lang = fn.substring(7, 9);
            l = new Locale(lang);

          } else if (fn.indexOf('_') < 0 && fn.endsWith(PROPERTY_SUFFIX)) {
            // Only names without an underscore count as default files, so translation files such
            // as "x_de.properties" are skipped here. The suffix is removed, so
            // "a/b/Texte.properties" becomes the page name "a/b/Texte".
            propertyFiles.add(fn.substring(0, fn.length()
                - PROPERTY_SUFFIX.length()));

          }

        }
        // Without a locale entry no translation file names can be built, so the load stops and the
        // error dialog is shown.
        if (l == null) {
          throw new IllegalArgumentException("No locale found");
        }
        Iterator it = propertyFiles.iterator();
        while (it.hasNext()) {
          String pf = (String) it.next();
          Properties def;
          Properties lang;
          def = new Properties();
          lang = new Properties();
          def.load(zipFile.getInputStream(zipFile.getEntry(pf + PROPERTY_SUFFIX)));
          try {
            // The translation file is named from the page name, an underscore, the language and
            // the suffix. If it cannot be read, the page starts with empty translations.
            lang.load(zipFile.getInputStream(zipFile.getEntry(pf
                + "_"
                + l.getLanguage()
                + PROPERTY_SUFFIX)));

          } catch (Exception e1) {
            // no property file found for that locale
          }
          tabbook.addPage(pf, def, lang, l);

        }

        check.setEnabled(true);

      } catch (Exception ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, "Error loading file", "Error", JOptionPane.ERROR_MESSAGE);
      } finally {

        // The zip is closed whether the load succeeded or not. Pages keep the Properties objects
        // already read, so the file is not needed afterwards.
        if (zipFile != null) {
          try {
            zipFile.close();
          } catch (IOException ioExcption) {
            System.err.println(ioExcption.getMessage());
          }
        }

      }
    }

  }

  /**
   * Save to a zip file.
   * 
   * @return JFileChooser.APPROVE_OPTION or others
   */
  private int save() {

    JFileChooser fc = new JFileChooser(currentDir);

    // After the first successful save, the dialog suggests the same file again.
    if (saveFile != null) {
      fc.setSelectedFile(saveFile);
    }

    int r = fc.showSaveDialog(this);
    if (r == JFileChooser.APPROVE_OPTION) {
      currentDir = fc.getSelectedFile().getParentFile();
      try {
        FileOutputStream fos = new FileOutputStream(fc.getSelectedFile());
        ZipOutputStream zos = new ZipOutputStream(fos);

        // The locale entry is written first. It has the same "Locale_xx" name that load() looks
        // for, so a saved zip can be opened again.
        ZipEntry loc = new ZipEntry("Locale_"
            + l.getLanguage()
            + PROPERTY_SUFFIX);
        zos.putNextEntry(loc);

        Properties p = new Properties();
        // The LOCALE value is the language name written in that language itself.
        p.put("LOCALE", l.getDisplayLanguage(l));

        p.store(zos, null);

        tabbook.save(zos);

        // The zip stream is closed before the file stream, so the zip's closing data is written
        // before the file is closed.
        zos.close();
        fos.close();

        saveFile = fc.getSelectedFile();
      } catch (Exception ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, "Error saving file", "Error", JOptionPane.ERROR_MESSAGE);
        // A failed write is reported as ERROR_OPTION, so exit() does not quit after a save that
        // failed.
        r = JFileChooser.ERROR_OPTION;
      }
    }

    return r;

  }

  /**
   * Check the property files for problems.
   */
  private void check() {

    // Maps each token to a single hint. Every page adds its findings to this one map.
    Map problems = new HashMap();
    tabbook.check(problems);

    // If nothing was found, an open problem window from an earlier check is hidden, so no outdated
    // list stays visible.
    if (problems.size() == 0) {
      if (problemDialog != null) {
        problemDialog.setVisible(false);
      }
      JOptionPane.showMessageDialog(this, "Looks good. No problems found.");
      return;
    }

    if (problemDialog == null) {
      problemDialog = new JFrame("Problems");
      problemTable = new JSortableTable();
      problemTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      JScrollPane s = new JScrollPane(problemTable);
      s.getViewport().setBackground(problemTable.getBackground());
      problemDialog.setContentPane(s);
      problemDialog.setSize(500, 600);
      problemDialog.setLocation(200, 200);
      problemTable.addMouseListener(new MouseAdapter() {

        public void mouseClicked(MouseEvent e) {

          // A double-click passes the selected row through convertRowIndexToModel0 before reading
          // the token from the model. The token is then looked up across all pages.
          if (e.getClickCount() > 1) {
            int sel = problemTable.getSelectedRow();
            sel = problemTable.convertRowIndexToModel0(sel);
            String token = ((TranslationProblemTableModel) problemTable.getModel()).getTokenAt(sel);
            jumpToProblem(token);
          }

        }

      });
    }

    TranslationProblemTableModel tpm = new TranslationProblemTableModel(
        problems);
    // A new model is created for each check. Setting it rebuilds the table columns, so the widths
    // below must be applied again every time.
    problemTable.setModel(tpm);

    problemTable.getColumnModel().getColumn(0).setPreferredWidth(200);
    problemTable.getColumnModel().getColumn(1).setPreferredWidth(250);

    // Hiding the window and then showing it again brings an already open window back to the front.
    problemDialog.setVisible(false);
    problemDialog.setVisible(true);

  }

  /**
   * Jump to a problem.
   */
  private void jumpToProblem(String token) {

    tabbook.jumpToProblem(token);

  }

}
