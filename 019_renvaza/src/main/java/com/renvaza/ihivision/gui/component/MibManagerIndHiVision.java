/*
 * A dialog that shows which MIB files are loaded into the shared Mib store and lets the user load
 * more, unload chosen ones or unload all. The static mibList records each loaded file's URL and
 * the MIB module names it defined, and it is shared by every instance of the dialog. The first
 * dialog to be built fills it from the .mib files in the "mibs" directory. Loading parses the
 * files with MIBLoader and transfers the definitions into Mib.getMib(). Unloading removes entries
 * from mibList, clears the store and reloads it from the URLs that are left. Each action ends by
 * rebuilding the table and the Unload button state, and OK asks the caller panel to reload before
 * the dialog closes.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.network.mib.MIBDefinition;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.MIBNotFoundException;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;

import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * This class is the GUI for the MibManager. It allows to delete all the loaded MIBs,
 * delete the selected MIBs or to load specific MIBs.
 */
public class MibManagerIndHiVision extends JDialog {

    /** A local copy of the caller. */
    private final HPanel callerPanel;
    /**
     * Absolute path of the last approved file chooser selection; it is applied only when the
     * shared chooser is first created.
     */
    private static String currentDirectory = null;
    /**
     * Created lazily by getFileChooser and static, so every instance of the dialog shares one
     * chooser.
     */
    private static JFileChooser chooser = null;
    /**
     * Loaded MIB files in load order; null until the first dialog is built. Unloading rebuilds the
     * Mib store from this list alone, so a file missing here is dropped on the next unload.
     */
    private static List<MibFiles> mibList = null;

    // <editor-fold defaultstate="collapsed" desc="Component">
    private BeanSeparator beanSeparator;
    private JButton buttonLoad;
    private JButton buttonOk;
    private JButton buttonUnload;
    private JButton buttonUnloadAll;
    private JPanel loadedMibPanel;
    private JScrollPane scrollPane;
    private JSortableTable tableLoadedMib;
    // </editor-fold>

    /**
     * Creates a new MibManagerIndHiVision dialog.
     *
     * The current caller must be set to get a reload command after the user finished
     * this Dialog by the OK button.
     *
     * @param parent A parent window for this dialog.
     * @param caller The current caller panel.
     * @param modal modal flag for this dialog.
     */
    public MibManagerIndHiVision(Window parent, HPanel caller, boolean modal) {
      // A true modal flag maps to the default modality type, which blocks its owner; false makes
      // the dialog modeless.
      super(parent, modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
      this.callerPanel = caller;
      // init must run first: loadMibs and updateGui both write to the table that initComponents
      // creates.
      init();
      loadMibs();
      updateGui();
      sensitiveButtons();
    }

    private void init() {
        initComponents();
        // set the autoResizeMode of the sortable table; otherwise the defined
        // column width are ignored.
        tableLoadedMib.setAutoResizeMode(JSortableTable.AUTO_RESIZE_OFF);
        // Lays the components out left-to-right or right-to-left to match the default locale.
        this.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
    }

    private void loadMibs() {
      // Only the first dialog fills the static list, so later dialogs show what is already loaded
      // and do not reparse the directory.
      if(mibList == null) {
        mibList = new ArrayList<MibFiles>();
        try {
          loadMibs(FileUtilities.getURLArrayFromDirectory(FileSystemHelper.findFile("mibs"), ".mib"));
        } catch (MibException ex) {
          // A failed transfer of the directory's MIBs is only logged, so the dialog still opens
          // with an empty list.
          Logger.getLogger(MibManagerIndHiVision.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }

    private String translate(String str) {
        return Translator.instance().getTranslation(str);
    }

    private JFileChooser getFileChooser() {
        // The filter is built, and the saved directory applied, only on first use; later calls
        // return the same configured chooser.
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.addChoosableFileFilter(new ExtensionFileFilter("mib", translate("MIB_FILES_DESCRIPTION")));
            if (currentDirectory != null) {
                chooser.setSelectedFile(new File(currentDirectory));
            }
        }
        return chooser;
    }

    /**
     * Parses each URL in order and appends its definitions to mibEntryList and one MibFiles record
     * to parsedMiblist. On the first parse error it shows a message and returns, so URLs parsed
     * earlier stay in both lists and the remaining URLs are skipped.
     */
    private void parseUrls(URL[] urls, List<MIBDefinition> mibEntryList, List<MibFiles> parsedMiblist) {
      for (int i = 0; i < urls.length; i++) {
        List<MIBDefinition> v = null;
        try {
          v = MIBLoader.parse(urls[i]);
        } catch (Throwable e) {
          OptionPane.showMessageDialog(this, urls[i] + "\n" + e.getMessage(), translate("MIB_MANAGER_TITLE"), JOptionPane.ERROR_MESSAGE);
          mibEntryList = null;
          return;
        }

        // Records every module name the file defined, so one table row can list several MIBs for a
        // single file.
        MibFiles m = new MibFiles(urls[i]);
        for (MIBDefinition mibDefinition : v) {
            m.addMibName(mibDefinition.getName());
        }
        parsedMiblist.add(m);
        mibEntryList.addAll(v);
      }
    }

    /**
     * @param urls    URLs of the MIB-definitions
     */
    public void loadMibs(URL[] urls) throws MibException {
      // Parses all URLs first and transfers the collected definitions in one call; mibList grows
      // only if the transfer succeeded. A MibException from the transfer reaches the caller, and
      // the finally block still refreshes the table.
      List<MIBDefinition> mibEntryList = Collections.synchronizedList(new ArrayList<MIBDefinition>());
      List<MibFiles> parsedMiblist = Collections.synchronizedList(new ArrayList<MibFiles>());
      try {
        parseUrls(urls, mibEntryList, parsedMiblist);
        MIBLoader.transfer(Mib.getMib(), mibEntryList, null);
        mibList.addAll(parsedMiblist);
      } finally {
        updateGui();
        sensitiveButtons();
      }
    }

    private boolean isMissingIn(List<MIBDefinition> mibDefinitionList, String mibName) {
      for (MIBDefinition d : mibDefinitionList) {
        if(d.getName().equals(mibName)) return false;
      }
      return true;
    }

    /**
     * Runs for files chosen in the file chooser. It differs from loadMibs(URL[]) by skipping the
     * transfer when nothing parsed and by showing transfer errors in a dialog instead of throwing.
     * A failed transfer leaves mibList unchanged.
     */
    private void loadWithDependedMibs(URL[] urls) {
      List<MIBDefinition> mibEntryList = Collections.synchronizedList(new ArrayList<MIBDefinition>());
      List<MibFiles> parsedMiblist = Collections.synchronizedList(new ArrayList<MibFiles>());
      try {
        parseUrls(urls, mibEntryList, parsedMiblist);
        if (mibEntryList.size() > 0) {
          MIBLoader.transfer(Mib.getMib(), mibEntryList, null);
        }
        mibList.addAll(parsedMiblist);
      } catch (MIBNotFoundException ioe) {
        OptionPane.showMessageDialog(this, ioe.getMessage(), translate("MIB_MANAGER_TITLE"), JOptionPane.ERROR_MESSAGE);
      } catch (MibException ioe) {
        OptionPane.showMessageDialog(this, ioe.getMessage(), translate("MIB_MANAGER_TITLE"), JOptionPane.ERROR_MESSAGE);
      }
      updateGui();
      sensitiveButtons();
    }

    /**
     * Loaded MibList Handling.
     */
    private void setLoadedMibTableData() {
      List<MibFiles> list = mibList;
      DefaultTableModel model = (DefaultTableModel) tableLoadedMib.getModel();
      // Builds one row per loaded file: column 0 holds the module names joined by ", ", and column
      // 1 holds the file's URL.
      String[][] dataVector = new String[list.size()][2];
      int i = 0;

      for (MibFiles mibFiles : list) {
        dataVector[i] = new String[2];
        dataVector[i][0] = mibFiles.getMibNames();
        dataVector[i][1] = mibFiles.getUrl().toExternalForm();
        i++;
      }

      String[] columnIdentifiers = new String[2];
      // The header text comes from the model's current column names passed through the translator.
      columnIdentifiers[0] = translate(model.getColumnName(0));
      columnIdentifiers[1] = translate(model.getColumnName(1));

      model.setDataVector(dataVector, columnIdentifiers);

      // define the preferred widths of the columns.
      tableLoadedMib.getColumnModel().getColumn(0).setPreferredWidth(200);
      tableLoadedMib.getColumnModel().getColumn(1).setPreferredWidth(600);

      // Sort the loaded Mibs
      tableLoadedMib.sortColumn(0, Boolean.TRUE);
    }

    /**
     * Grid layout: the separator spans row 0, the table panel fills column 0 across rows 1 to 4,
     * and the buttons sit in column 1 at rows 1, 2, 3 and 5.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
      beanSeparator = new BeanSeparator();
      loadedMibPanel = new javax.swing.JPanel();
      scrollPane = new javax.swing.JScrollPane();
      tableLoadedMib = new com.renvaza.common.components.table.JSortableTable();
      buttonUnloadAll = new javax.swing.JButton();
      buttonUnload = new javax.swing.JButton();
      buttonLoad = new javax.swing.JButton();
      buttonOk = new javax.swing.JButton();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("MIB Manager");
      getContentPane().setLayout(new java.awt.GridBagLayout());

      beanSeparator.setText("LOADED_MIBS");
      java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
      getContentPane().add(beanSeparator, gridBagConstraints);

      loadedMibPanel.setLayout(new java.awt.GridBagLayout());

      // The anonymous model types both columns as String and makes no cell editable. The header
      // names are translation keys that setLoadedMibTableData later replaces.
      tableLoadedMib.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                  "MIB_NAME", "MIB_PATH"
            }
            ) {
            Class[] types = new Class [] {
                  java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                  false, false
            };

            public Class getColumnClass(int columnIndex) {
                  return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                  return canEdit [columnIndex];
            }
      });
      // Click, press and release all re-evaluate the Unload button so its state follows the table
      // selection.
      tableLoadedMib.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                  tableLoadedMibMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                  tableLoadedMibMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                  tableLoadedMibMouseReleased(evt);
            }
      });
      scrollPane.setViewportView(tableLoadedMib);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
      loadedMibPanel.add(scrollPane, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridheight = 4;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 1.0;
      getContentPane().add(loadedMibPanel, gridBagConstraints);
      loadedMibPanel.getAccessibleContext().setAccessibleName("");

      buttonUnloadAll.setText("UNLOAD_ALL_MIBS");
      buttonUnloadAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                  buttonUnloadAllActionPerformed(evt);
            }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      getContentPane().add(buttonUnloadAll, gridBagConstraints);

      buttonUnload.setText("UNLOAD_MIB");
      buttonUnload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                  buttonUnloadActionPerformed(evt);
            }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      getContentPane().add(buttonUnload, gridBagConstraints);

      buttonLoad.setText("LOAD_MIB");
      buttonLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                  buttonLoadActionPerformed(evt);
            }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      getContentPane().add(buttonLoad, gridBagConstraints);

      buttonOk.setText("OK");
      buttonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                  buttonOkActionPerformed(evt);
            }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      getContentPane().add(buttonOk, gridBagConstraints);

      getAccessibleContext().setAccessibleName("");

      pack();
    }//GEN-END:initComponents

    /**
     * Clears every definition from the shared Mib store, then reloads the store from the URLs
     * still in mibList. Callers therefore remove entries from mibList first. Any failure is
     * printed and reported, and the table is refreshed in both cases.
     */
    private void unloadMibs() {
      try {
        Mib.getMib().unloadAll();
        MIBLoader.load(Mib.getMib(), getLoadedMibs());
      } catch (Exception e) {
        e.printStackTrace();
        OptionPane.showMessageDialog(this, e.toString(), translate("UNLOAD_MIB_ERROR"), JOptionPane.ERROR_MESSAGE);
      }
      updateGui();
      sensitiveButtons();
    }

    private void buttonOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonOkActionPerformed
      // The caller is told to reload before the dialog is disposed, so it sees the final MIB
      // state.
      callerPanel.messageReload();
      dispose();
    }//GEN-LAST:event_buttonOkActionPerformed

    private void buttonLoadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonLoadActionPerformed
      getFileChooser().setMultiSelectionEnabled(true);
      getFileChooser().setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      if (getFileChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        // Only the first selected file's path is kept, and it only takes effect when a new chooser
        // is created.
        currentDirectory = getFileChooser().getSelectedFile().getAbsolutePath();
        loadWithDependedMibs(MIBLoader.getURLsFromFiles(getFileChooser().getSelectedFiles()));
      }
      updateGui();
      sensitiveButtons();
    }//GEN-LAST:event_buttonLoadActionPerformed

    private void buttonUnloadAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonUnloadAllActionPerformed
      // Emptying the list before unloadMibs means the store is reloaded from zero URLs and ends up
      // empty.
      mibList.clear();
      unloadMibs();
      updateGui();
      sensitiveButtons();
    }//GEN-LAST:event_buttonUnloadAllActionPerformed

    private void buttonUnloadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonUnloadActionPerformed
      int[] selectedRows = tableLoadedMib.getSelectedModelRows();
      ArrayList<String> mibsToDelete = new ArrayList<String>();
      if(selectedRows.length==0) {
        OptionPane.showMessageDialog(this,
                translate("NO_MIB_SELECTED"),
                translate("MIB_MANAGER_ERROR"), JOptionPane.INFORMATION_MESSAGE);
      } else {
        for (int i = 0; i < selectedRows.length; i++) {
          // Splits each selected name cell on ", ", the separator MibFiles.getMibNames joins with,
          // to get the individual module names. Changing one separator without the other breaks
          // this split.
          mibsToDelete.addAll(Arrays.asList(((String) tableLoadedMib.getModel().getValueAt(selectedRows[i], 0)).split(", ")));
        }
        // checkUnload grows the copy with loaded MIBs that depend on the chosen ones. For example,
        // choosing row "A, B", where loaded C uses B and D uses C, yields [A, B, C, D]. removeAll
        // then leaves [C, D], which is listed in the confirmation prompt.
        List<String> dependedMibs = (List<String>)mibsToDelete.clone();
        checkUnload(dependedMibs);
        StringBuffer dependedMibsString = new StringBuffer();
        if (dependedMibs.size() != mibsToDelete.size()) {
          dependedMibs.removeAll(mibsToDelete);
          for (Iterator it = dependedMibs.iterator(); it.hasNext();) {
            Object elem = it.next();
            dependedMibsString.append(elem.toString());
            if (it.hasNext()) dependedMibsString.append("\n");
          }
        }
        List<String> allMibs = new ArrayList<String>();
        allMibs.addAll(mibsToDelete);
        // When there are no dependents, dependedMibs still equals mibsToDelete, so names appear
        // twice; this is harmless because the second removal finds nothing.
        allMibs.addAll(dependedMibs);
        if(dependedMibsString.length() != 0) {
          // Answering no leaves both mibList and the store untouched.
          if (OptionPane.showConfirmDialog(this,
              translate("REMOVE_REFERENCING_MIBS") + dependedMibsString,
              translate("QUESTION_TITLE"), JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            removeMib(allMibs);
          }
        } else {
          removeMib(allMibs);
        }
      }
      updateGui();
      sensitiveButtons();
    }//GEN-LAST:event_buttonUnloadActionPerformed

    private void tableLoadedMibMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableLoadedMibMouseClicked
      sensitiveButtons();
    }//GEN-LAST:event_tableLoadedMibMouseClicked

    private void tableLoadedMibMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableLoadedMibMousePressed
      sensitiveButtons();
    }//GEN-LAST:event_tableLoadedMibMousePressed

    private void tableLoadedMibMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tableLoadedMibMouseReleased
      sensitiveButtons();
    }//GEN-LAST:event_tableLoadedMibMouseReleased

    /**
     * Drops every file entry that defines any of the given names, then rebuilds the store from
     * what remains. A file defining several modules is removed whole even if only one of its
     * modules was named.
     */
    private void removeMib(List allMibs) {
      for (Iterator it = allMibs.iterator(); it.hasNext();) {
        Object elem = it.next();
        removeMibFromMiblist(elem.toString());
      }
      unloadMibs();
      updateGui();
      sensitiveButtons();
    }

    /**
     * Appends to mibsToDelete every loaded MIB that uses a listed MIB, then recurses so that
     * dependents of dependents are found too. Names already listed are skipped, so each loaded MIB
     * is added at most once and the recursion ends.
     */
    private void checkUnload(List<String> mibsToDelete) {
      List mibNames = Mib.getMib().getMibList();
      for (Iterator it = mibNames.iterator(); it.hasNext();) {
        MIBDefinition def = Mib.getMib().getMIBDefinition(it.next().toString());
        if(mibsToDelete.contains(def.getName())) continue;
        if(def.usesMIBDefinition(mibsToDelete.toArray(new String[0]))) {
          mibsToDelete.add(def.getName());
          checkUnload(mibsToDelete);
        }
      }
    }

    /**
     * Iterator.remove is used so entries can be dropped while iterating without a
     * ConcurrentModificationException.
     */
    private void removeMibFromMiblist(String mibname) {
      for (Iterator<MibFiles> it = mibList.iterator(); it.hasNext();) {
        MibFiles mf = it.next();
        if(mf.hasName(mibname)) it.remove();
      }
    }

    /**
     * Returns the URLs in mibList order, and unloadMibs reloads them in that order.
     */
    private URL[] getLoadedMibs() {
      URL[] url = new URL[mibList.size()];
      int i = 0;
      for (MibFiles mibFiles : mibList) {
        url[i] = mibFiles.getUrl();
        i++;
      }
      return url;
    }

    /**
     * Resolves mibfile as a resource relative to this class and returns a fresh URL built from its
     * external form.
     */
    private URL getUrl(String mibfile) {
      try {
        return new URL(getClass().getResource(mibfile).toExternalForm());
      } catch (MalformedURLException e) {
        throw new RuntimeException("URL is NULL <" + mibfile + ">");
      }
    }

    //=========================== GUI ===========================
    /**
     * updates the gui.
     */
    private void updateGui() {
      setLoadedMibTableData();
    }

    /**
     * One loaded MIB file: its URL plus the names of the modules parsed from it, in parse order.
     */
    private static class MibFiles {
      URL pathName;
      ArrayList<String> mibNames = new ArrayList<String>();

      private MibFiles(String mibName, URL pathName) {
        this(pathName);
        mibNames.add(mibName);
      }

      private MibFiles(URL pathName) {
        this.pathName = pathName;
      }

      public URL getUrl()     { return pathName;  }
      /**
       * Joins the names with ", ", for example "A, B". The unload handler splits the table cell on
       * this same separator.
       */
      private String getMibNames() {
        StringBuilder buf = new StringBuilder();
        for (Iterator i = mibNames.iterator(); i.hasNext();) {
          Object o = i.next();
          buf.append(o.toString());
          if (i.hasNext()) {
            buf.append(", ");
          }
        }
        return buf.toString();
      }

      boolean hasName(String mibname) {
        return mibNames.contains(mibname);
      }

      void addMibName(String mibname) {
        mibNames.add(mibname);
      }
    }

  /**
   * Unload is enabled only while at least one table row is selected. Unload all and Load do not
   * depend on the selection.
   */
  private void sensitiveButtons() {
    if (tableLoadedMib.getSelectedRowCount() > 0) {
      buttonUnload.setEnabled(true);
    } else {
      buttonUnload.setEnabled(false);
    }
  }
}
