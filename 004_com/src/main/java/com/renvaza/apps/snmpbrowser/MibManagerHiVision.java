/*
 * Swing dialog for moving MIB modules between a table of available built-in sources and a table of
 * loaded files, keeping the shared Mib model and the miblist Vector in step.
 * setDynamicInternalMibData fills dynamicInternalMibData from a directory scan or a classpath
 * list, reading each file's module name with parseMibModule. The load buttons pass URLs to
 * loadWithDependedMibs, which parses and transfers them into the Mib and pulls missing imports
 * from the internal data, recursing as needed. Unloading gathers dependent modules with
 * checkUnload, drops their files from miblist, then rebuilds the Mib from the files that remain.
 * updateGUI rebuilds both tables from this state and fires "GUIupdate"; the load, unload and
 * refresh paths read the Mib given to setMib, so it has to be set before they run.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslatableComponent;
import com.renvaza.network.mib.MIBDefinition;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.MIBNotFoundException;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.components.MibManagerIf;
import com.renvaza.network.mib.components.SimpleTextEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

/**
 * The class <code>MibManagerHiVision</code> is the GUI for handling with mibs.
 *
 */
public class MibManagerHiVision extends javax.swing.JDialog implements TranslatableComponent, MibManagerIf
{
    /** holds updated mib data after loading dynamical resources */
    private String[][] dynamicInternalMibData = new String[0][];
    
    /**
     * Keys looked up once by getTranslationMap into translationCache; translate returns null for
     * any key not in this array.
     */
    private final static String[] TOKENS = new String[]{"MIB_FILES_DESCRIPTION", "MIB_MANAGER_TITLE", "FILE_EXISTS_OVERWRITE", "QUESTION_TITLE", "MIB_MANAGER_ERROR", "FILE_WRITE_ERROR", "UNLOAD_MIB_ERROR", "MIB_NAME", "MIB_PATH", "NO_MIB_SELECTED", "REMOVE_REFERENCING_MIBS", "NO_SELECTION_FOR_SAVED_MIBS"
        
    };
    /**
     * Created on first use by getPropertyChangeSupport; updateGUI fires its "GUIupdate" event
     * through it.
     */
    private PropertyChangeSupport changes;

    /**
     * Model that MIBs are transferred into and unloaded from; null until setMib is called.
     */
    private Mib mib;
    /**
     * Last chosen path, set by the external load dialog and by setDynamicInternalMibData; it
     * reaches the file chooser only when the chooser is first created.
     */
    private String currentDirectory;

    /**
     * Built lazily by getFileChooser and reused, so it keeps its own directory between dialogs.
     */
    private JFileChooser chooser;
    /**
     * Filled from TOKENS by getTranslationMap and read by translate.
     */
    private Map<String, String> translationCache = new HashMap<String, String>();

    // Holds the list of loaded MIB files, in load order.

    private Vector<MIBFiles> miblist = new Vector<MIBFiles>();

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel centerButtonPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel internalMibPanel;

    /**
     * Lists built-in MIB sources whose module is not loaded yet: column 0 is the parsed module
     * name and column 1 the URL text.
     */
    private com.renvaza.common.components.table.JSortableTable internalMibTable;

    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;

    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JButton loadAlInternalMIBlButton;
    private javax.swing.JButton loadExternalMIBButton;
    private javax.swing.JButton loadInternalMIBButton;
    private javax.swing.JPanel loadedMibPanel;
    /**
     * One row per entry of miblist: column 0 joins the module names of a file with ", " and column
     * 1 holds its URL.
     */
    private com.renvaza.common.components.table.JSortableTable loadedMibTable;

    private javax.swing.JButton unloadAllButton;
    private javax.swing.JButton unloadSelectedMIBButton;
    private javax.swing.JButton viewButton1;
    // End of variables declaration                   



    /**
     * Creates new form MibManagerHiVision
     * 
     * @param parent
     *            the parent window
     * @param modal
     *            true if modal dialog
     */
    public MibManagerHiVision(java.awt.Window parent, boolean modal)
    {
        // A true modal flag maps to the default modality type (application modal) and false to
        // MODELESS.
        super(parent, modal ? java.awt.Dialog.DEFAULT_MODALITY_TYPE
                : java.awt.Dialog.ModalityType.MODELESS);
        init();
    }

        
    /**
     * Plain cache lookup, so it only works after getTranslationMap has run.
     */
    private String translate(String name)
    {
        return translationCache.get(name);
    }

    private void init()
    {
        // Fills the translation cache first, so any later handler that calls translate finds its
        // text.
        getTranslationMap();
        initComponents();
        // Auto-resize is off so the preferred widths set in the table-data methods (200/400 and
        // 200/800) are kept and the scroll panes show a horizontal scrollbar instead of squeezing
        // columns.
        internalMibTable
                .setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        loadedMibTable
                .setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        // Lays components out right-to-left when the default locale needs it.
        applyComponentOrientation(java.awt.ComponentOrientation
                .getOrientation(Locale.getDefault()));
    }

    /**
     * Listeners register for one property name only; the one event this class fires is
     * "GUIupdate".
     */
    public void addPropertyChangeListener(
            java.beans.PropertyChangeListener listener, String propertyName)
    {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName,
                listener);
    }

    private PropertyChangeSupport getPropertyChangeSupport()
    {
        // Created on the first register, remove or fire call; all three go through this method, so
        // none of them sees null.
        if (changes == null)
            changes = new PropertyChangeSupport(this);

        return changes;
    }

    /**
     * Removes a listener registered under the same property name.
     */
    public void removePropertyChangeListener(
            java.beans.PropertyChangeListener listener, String propertyName)
    {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName,
                listener);
    }

    /**
     * Returns an iterator for accessing the currently loaded MIB files.
     * 
     * @return an iterator over the loaded MIB files
     */
    public Iterator getMibListIterator()
    {
        // The view cannot be changed through the iterator (remove throws
        // UnsupportedOperationException) but reflects the live Vector.
        return Collections.unmodifiableList(miblist).iterator();
    }

    /**
     * Swaps the model and refreshes both tables at once; miblist is kept, so its rows may not
     * match the new Mib.
     */
    public void setMib(Mib mib)
    {
        this.mib = mib;
        updateGUI();
    }

    private JFileChooser getFileChooser()
    {
        // Created once; the "mib" extension filter and the starting file from currentDirectory are
        // applied only here.
        if (this.chooser == null)
        {
            this.chooser = new JFileChooser();
            this.chooser.addChoosableFileFilter(new ExtensionFileFilter(
                    "mib", translate("MIB_FILES_DESCRIPTION")));
            if (currentDirectory != null)
                this.chooser.setSelectedFile(new File(currentDirectory));
        }

        return chooser;
    }

    /**
     * fills the Internal MIB Table with the not yet loaded entries of
     * dynamicInternalMibData
     */

    private void setInternalMibTableData()
    {
        // Rebuilds the built-in table from scratch, skipping rows whose module name the Mib
        // reports as loaded; e.g. with entries IF-MIB and SNMPv2-MIB and only SNMPv2-MIB loaded,
        // one row (IF-MIB) remains.
        Vector rows = new Vector();
        DefaultTableModel model = (DefaultTableModel)internalMibTable.getModel();
        Vector actRow;

        // An empty dynamicInternalMibData gives an empty table and never calls the Mib.
        for (String[] row : dynamicInternalMibData)
        {
            //only add the mib if currently not loaded
            if (!mib.isMibLoaded(row[0]))
            {
                actRow = new Vector();
                actRow.add(row[0]);
                actRow.add(row[1]);
                rows.add(actRow);
            }
        }
        
        // setDataVector also replaces the column headers, so the current names are read back from
        // the model to keep "MIB Name" and "Path".
        Vector columnNames = new Vector();
        columnNames.add(model.getColumnName(0));
        columnNames.add(model.getColumnName(1));
        
        model.setDataVector(rows, columnNames);

        internalMibTable.getColumnModel().getColumn(0)
                .setPreferredWidth(200);
        internalMibTable.getColumnModel().getColumn(1)
                .setPreferredWidth(400);
        // Re-sorts by the name column after each rebuild, because setDataVector loses any earlier
        // order.
        internalMibTable.sortColumn(0,true);
    }

    /**
     * The miblist parameter hides the field, so files are added to the caller's list, one MIBFiles
     * per URL holding the names of every definition parsed from it. On the first parse failure a
     * dialog is shown and the method returns: results of earlier URLs stay in both lists and later
     * URLs are skipped.
     */
    private void parseURLs(URL[] u, List<MIBDefinition> list, List<MIBFiles> miblist)
    {
        List k = null;
        for (int i = 0; i < u.length; i++)
        {
            try
            {
                // Parse errors of any kind, including Errors, are caught below so that one bad
                // file stops the batch but does not escape to the caller.
                k = MIBLoader.parse(u[i]);
            }
            catch (Throwable e)
            {
                OptionPane.showMessageDialog(MibManagerHiVision.this, u[i] + "\n" + e.getMessage(),
                        translate("MIB_MANAGER_TITLE"),
                        OptionPane.ERROR_MESSAGE);
                k = null;
                return;
            }
            MIBFiles mibFiles = new MIBFiles(u[i]);
            for (Iterator it = k.iterator(); it.hasNext();)
            {
                MIBDefinition definition = ((MIBDefinition) it.next());
                // Records every module name defined in the file, since one file can hold more than
                // one module.
                mibFiles.addMIBName(definition.getName());
            }
            miblist.add(mibFiles);
            list.addAll(k);
        }
    }

    /**
     * Loads the given URLs without resolving imports; the local lists hide the field, and
     * this.miblist is only extended if transfer returns, while a MibException still reaches the
     * caller.
     */
    public void loadMIBs(URL[] u) throws MibException
    {
        List list = Collections.synchronizedList(new ArrayList());
        List miblist = Collections.synchronizedList(new ArrayList());
        try
        {
            parseURLs(u, list, miblist);
            MIBLoader.transfer(mib, list, null);
            this.miblist.addAll(miblist);
        }
        finally
        {
            // Runs whether or not the transfer throws, so the tables always show the current Mib.
            updateGUI();
        }
    }

    /**
     * Linear scan by exact name; true when no definition in the batch has the name, e.g. "IF-MIB"
     * is missing from a batch holding only SNMPv2-MIB.
     */
    private boolean isMissingIn(List<MIBDefinition> list, String name)
    {
        for (MIBDefinition mibDefinition : list)
        {
            if (mibDefinition.getName().equals(name))
                return false;
        }

        return true;
    }

    /**
     * Loads a batch and retries the transfer, adding missing imports from the built-in data each
     * round. Example: A.mib imports B; transfer throws MIBNotFoundException naming B; B is a
     * built-in module, so its file is loaded through a recursive call, miblist grows and the retry
     * of A succeeds. Errors end in a dialog, not an exception.
     */
    private void loadWithDependedMibs(URL[] u)
    {
        List list = Collections.synchronizedList(new ArrayList());
        List miblist = Collections.synchronizedList(new ArrayList());
        try
        {
            parseURLs(u, list, miblist);

            // An empty batch (no selection, or the first URL failed to parse) skips the transfer;
            // the tables are still refreshed.
            if (list.size() > 0)
            {
                while (true)
                {
                    try
                    {
                        MIBLoader.transfer(mib, list, null);
                        break;
                    }
                    catch (MIBNotFoundException e)
                    {
                        // Snapshot of the file count, used after the inner loop to see whether
                        // this round loaded anything.
                        int size = this.miblist.size();

                        for (Iterator it = e.getMIBIterator(); it.hasNext();)
                        {
                            String next = (String) it.next();

                            // Only fetches modules that are neither in the Mib already nor parsed
                            // in this batch, so a module is not loaded twice.
                            if (!mib.isMibLoaded(next)
                                    && isMissingIn(list, next))
                            {
                                try
                                {
                                    // Recurses into loadWithDependedMibs for the one built-in
                                    // file, which adds itself to this.miblist before this batch
                                    // does; that keeps dependencies ahead of importers in load
                                    // order.
                                    loadFromInternalMIB(next);
                                }
                                catch (MIBNotFoundException ex)
                                {
                                    // The batch files are recorded before the original exception
                                    // is rethrown to the outer handler, which shows the missing
                                    // name.
                                    this.miblist.addAll(miblist);
                                    throw e;
                                }
                            }
                        }
                        // No file was added this round, so retrying would fail the same way; the
                        // loop stops instead of spinning.
                        if (this.miblist.size() == size)
                            break;
                    }
                }
            }
            this.miblist.addAll(miblist);
        }

        catch (MIBNotFoundException e)
        {
            OptionPane.showMessageDialog(MibManagerHiVision.this,
                    e.getMessage(), translate("MIB_MANAGER_TITLE"),
                    OptionPane.ERROR_MESSAGE);
        }
        catch (MibException e)
        {
            OptionPane.showMessageDialog(MibManagerHiVision.this,
                    e.getMessage(), translate("MIB_MANAGER_TITLE"),
                    OptionPane.ERROR_MESSAGE);
        }
        // Refreshes both tables after success or a reported error.
        updateGUI();
    }

    /**
     * fills the loaded-MIB-Table with Data from miblist vector
     */
    private void setLoadedMibTableData()
    {

        // Copies miblist in its current order; the sort at the end decides the shown order.
        Vector miblist = this.miblist;
        DefaultTableModel model = (DefaultTableModel)loadedMibTable.getModel();

        String rows[][] = new String[miblist.size()][2];

        int i = 0;
        for (Iterator it = miblist.iterator(); it.hasNext(); i += 1)
        {
            rows[i] = new String[2];
            MIBFiles file = (MIBFiles) it.next();
            // The ", " joined names are split on ", " again by the unload-selected handler, so the
            // two separators must match.
            rows[i][0] = file.getMIBNames();
            rows[i][1] = file.getURL().toExternalForm();
        }

        String columnNames[] = new String[2];
        columnNames[0] = model.getColumnName(0);
        columnNames[1] = model.getColumnName(1);

        model.setDataVector(rows, columnNames);

        loadedMibTable.getColumnModel().getColumn(0)
                .setPreferredWidth(200);
        loadedMibTable.getColumnModel().getColumn(1)
                .setPreferredWidth(800);
        loadedMibTable.sortColumn(0,true);
    }

    /**
     * Builds the layout: the built-in panel at grid column 0, the arrow buttons at column 1, the
     * loaded panel at column 2, and the bottom button bar spanning all three.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        internalMibPanel = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        internalMibTable = new com.renvaza.common.components.table.JSortableTable();
        jLabel1 = new javax.swing.JLabel();
        loadedMibPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        loadedMibTable = new com.renvaza.common.components.table.JSortableTable();
        jLabel2 = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        loadExternalMIBButton = new javax.swing.JButton();
        viewButton1 = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        centerButtonPanel = new javax.swing.JPanel();
        loadInternalMIBButton = new javax.swing.JButton();
        loadAlInternalMIBlButton = new javax.swing.JButton();
        unloadSelectedMIBButton = new javax.swing.JButton();
        unloadAllButton = new javax.swing.JButton();
 
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("MIB Manager");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        internalMibPanel.setLayout(new java.awt.GridBagLayout());
        
        // Read-only String model; its two header names are read back by setInternalMibTableData.
        internalMibTable
                .setModel(new javax.swing.table.DefaultTableModel(
						new Object[][] {
								
						},
						new String[] {
								"MIB Name", "Path"
						})
                        {
            // Indexed by column, so it has to match the two columns of the model.
            Class[] types = new Class[]
            {
                String.class, String.class
            };
            boolean[] canEdit = new boolean[]
            {
                false, false
            };

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        jScrollPane2.setViewportView(internalMibTable);

	    java.awt.GridBagConstraints gridBagConstraints;

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        internalMibPanel.add(jScrollPane2, gridBagConstraints);

        jLabel1.setText(com.renvaza.network.mib.components.Utilities.getString("BUILTIN_MIBS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        internalMibPanel.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        // Both side panels get weight 0.5, so extra width is split evenly between them while the
        // arrow column keeps its size.
        getContentPane().add(internalMibPanel, gridBagConstraints);
        internalMibPanel.getAccessibleContext().setAccessibleName("");

        loadedMibPanel.setLayout(new java.awt.GridBagLayout());

        // Same read-only two-column model as the built-in table, read back by
        // setLoadedMibTableData.
        loadedMibTable
                .setModel(new javax.swing.table.DefaultTableModel(
						new Object[][] {
								
						},
						new String[] {
								"MIB Name", "Path"
						})
                        {
            Class[] types = new Class[]
            {
                String.class, String.class
            };
            boolean[] canEdit = new boolean[]
            {
                false, false
            };

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        jScrollPane1.setViewportView(loadedMibTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        loadedMibPanel.add(jScrollPane1, gridBagConstraints);

        jLabel2.setText(com.renvaza.network.mib.components.Utilities.getString("LOADED_MIBS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        loadedMibPanel.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(loadedMibPanel, gridBagConstraints);
        loadedMibPanel.getAccessibleContext().setAccessibleName("");

       
        loadExternalMIBButton.setText(com.renvaza.network.mib.components.Utilities.getString("LOAD_MIBS_FROM_FILESYSTEM"));
        loadExternalMIBButton
                .addActionListener(new java.awt.event.ActionListener()
                {
            public void actionPerformed(
                    java.awt.event.ActionEvent evt)
            {
                loadExternalMIBButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(loadExternalMIBButton);

       
        viewButton1.setText(com.renvaza.network.mib.components.Utilities.getString("VIEW_MIB"));
        viewButton1.setToolTipText(com.renvaza.network.mib.components.Utilities.getString("VIEW_MIB_TOOLTIP"));
        viewButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                viewButton1ActionPerformed(evt);
            }
        });

        buttonPanel.add(viewButton1);

       
        closeButton.setText(com.renvaza.network.mib.components.Utilities.getString("CLOSE"));
        closeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spans the built-in panel, the arrow column and the loaded panel.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(buttonPanel, gridBagConstraints);

        // Four rows and one column with 4-pixel gaps, one per arrow button.
        centerButtonPanel.setLayout(new java.awt.GridLayout(4, 1, 0, 4));

       
        // Loads the selected built-in rows.
        loadInternalMIBButton.setText(">");
        loadInternalMIBButton
                .addActionListener(new java.awt.event.ActionListener()
                {
            public void actionPerformed(
                    java.awt.event.ActionEvent evt)
            {
                loadInternalMIBButtonActionPerformed(evt);
            }
        });

        centerButtonPanel.add(loadInternalMIBButton);

       
        // Loads every row now shown in the built-in table.
        loadAlInternalMIBlButton.setText(">>");
        loadAlInternalMIBlButton
                .addActionListener(new java.awt.event.ActionListener()
                {
            public void actionPerformed(
                    java.awt.event.ActionEvent evt)
            {
                loadAlInternalMIBlButtonActionPerformed(evt);
            }
        });

        centerButtonPanel.add(loadAlInternalMIBlButton);

	
		
        // Unloads the selected loaded rows, after a confirm dialog when other modules depend on
        // them.
        unloadSelectedMIBButton.setText("<");
        unloadSelectedMIBButton
                .addActionListener(new java.awt.event.ActionListener()
                {
            public void actionPerformed(
                    java.awt.event.ActionEvent evt)
            {
                unloadSelectedMIBButtonActionPerformed(evt);
            }
        });

        centerButtonPanel.add(unloadSelectedMIBButton);

	
		
        // Unloads everything.
        unloadAllButton.setText("<<");
        unloadAllButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                unloadAllButtonActionPerformed(evt);
            }
        });

        centerButtonPanel.add(unloadAllButton);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        getContentPane().add(centerButtonPanel,
                gridBagConstraints);
        
        getAccessibleContext().setAccessibleName("");
        pack();
    }//GEN-END:initComponents

    /**
     * write a file to a given location
     */
    private void writeFile(String source, File destination)
    {
        // Copies the URL content to the file in 1024-byte chunks; read or write errors become a
        // dialog, while a malformed source escapes as the RuntimeException from getURL.
        FileOutputStream out = null;
        try
        {
            InputStream is = getURL(source).openStream();
            out = new FileOutputStream(destination);

            int i;
            byte[] b = new byte[1024];
            while ((i = is.read(b)) != -1)
            {
                out.write(b, 0, i);
            }
        }
        catch (IOException i)
        {
            OptionPane.showMessageDialog(MibManagerHiVision.this, translate("FILE_WRITE_ERROR")
                    + i, translate("MIB_MANAGER_ERROR"),
                    OptionPane.INFORMATION_MESSAGE);
        }
        finally
        {
            // clean up file streams
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    // A failed close is rethrown unchecked because this method declares no
                    // exceptions.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void loadAlInternalMIBlButtonActionPerformed(
            java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_loadAlInternalMIBlButtonActionPerformed

        // Row indices 0..n-1 of the built-in table, which already leaves out loaded modules.
        int[] rows = new int[internalMibTable.getRowCount()];

        for (int i = 0; i < rows.length; i++)
        {
            rows[i] = i;
        }

        URL urls[] = new URL[rows.length];

        for (int i = 0; i < rows.length; i++)
        {
            // Column 1 holds the URL text; getURL wraps a malformed value in a RuntimeException.
            urls[i] = getURL(internalMibTable.getModel().getValueAt(
                    rows[i], 1).toString());
        }

        loadWithDependedMibs(urls);
    }

    private void unloadAllButtonActionPerformed(
            java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_unloadAllButtonActionPerformed
        // Emptied first so that unloadMIBs reloads nothing after clearing the Mib.
        miblist.clear();
        unloadMIBs();
    }//GEN-LAST:event_unloadAllButtonActionPerformed

    /**
     * Unloading works by rebuilding: the Mib is cleared and the files left in miblist are loaded
     * again. Example: files A, B, C loaded and B removed from miblist, so the Mib ends with A and
     * C. Any exception is printed and shown in a dialog.
     */
    private void unloadMIBs()
    {
        try
        {
            mib.unloadAll();
            MIBLoader.load(mib, getLoadedMIBs());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            OptionPane.showMessageDialog(MibManagerHiVision.this,
                    e.toString(), translate("UNLOAD_MIB_ERROR"),
                    OptionPane.ERROR_MESSAGE);
        }
        updateGUI();
    }

    /**
     * Starts an internal Editor that shows the Content of the selected mib file
     */
    private void showMibInEditor(URL url, String mibname)
    {
        // Reads the URL one byte at a time; each byte is written as the char with the same value,
        // so bytes above 127 appear as their Latin-1 characters and multi-byte UTF-8 shows as
        // several characters.
        final SimpleTextEditor stEditor = new SimpleTextEditor();

        java.io.StringWriter sw = new java.io.StringWriter();
        InputStream is;
        try
        {
            is = url.openStream();

            while (true)
            {
                int i = is.read();
                if (i == -1)
                    break;
                sw.write(i);
            }

            stEditor.setText(sw.getBuffer().toString());
            stEditor.setTitle(translate("MIB_NAME") + ": " + mibname + " "
                    + translate("MIB_PATH") + ": " + url);
            // Shown only after the whole content is read; a read error shows a dialog and no
            // editor.
            stEditor.setVisible(true);
        }
        catch (Exception e)
        {
            OptionPane.showMessageDialog(MibManagerHiVision.this,
                    e.toString(), translate("INTERNAL_EDITOR_ERROR"),
                    OptionPane.ERROR_MESSAGE);
        }
    }

    private void viewButton1ActionPerformed(
            java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_viewButton1ActionPerformed
        try
        {
            // Opens one editor for each selected row, first in the built-in table and then in the
            // loaded table.
            int selectedRows[] = internalMibTable.getSelectedModelRows();
            for (int i = 0; i < selectedRows.length; i += 1)
            {
                String path = internalMibTable.getModel().getValueAt(
                        selectedRows[i], 1).toString();
                String name = internalMibTable.getModel().getValueAt(
                        selectedRows[i], 0).toString();

                // the path column already holds the external URL form
                showMibInEditor(new URL(path), name);
            }

            selectedRows = loadedMibTable
                    .getSelectedModelRows();
            for (int i = 0; i < selectedRows.length; i += 1)
            {
                String path = loadedMibTable.getModel().getValueAt(
                        selectedRows[i], 1).toString();
                String name = loadedMibTable.getModel().getValueAt(
                        selectedRows[i], 0).toString();
                showMibInEditor(new URL(path), name);
            }

        }
        catch (MalformedURLException e)
        {
            // A path that is not a valid URL ends the handler with an unchecked exception, so
            // later selected rows are not opened.
            throw new RuntimeException(e);
        }
    }//GEN-LAST:event_viewButton1ActionPerformed

    private void closeButtonActionPerformed(
            java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_closeButtonActionPerformed
        // Releases the dialog window, as DISPOSE_ON_CLOSE does for the window close box.
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void loadExternalMIBButtonActionPerformed(
            java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_loadExternalMIBButtonActionPerformed

        // Allows several files and directories; what happens to a selected directory is up to
        // MIBLoader.getURLsFromFiles.
        getFileChooser().setMultiSelectionEnabled(true);
        getFileChooser().setFileSelectionMode(
                JFileChooser.FILES_AND_DIRECTORIES);

        int ret = getFileChooser().showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            // Remembers the primary selection, though the chooser created earlier keeps its own
            // directory.
            currentDirectory = getFileChooser().getSelectedFile()
                    .getAbsolutePath();
            loadWithDependedMibs(MIBLoader.getURLsFromFiles(getFileChooser()
                    .getSelectedFiles()));
        }
    }//GEN-LAST:event_loadExternalMIBButtonActionPerformed

    private void unloadSelectedMIBButtonActionPerformed(
            java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_unloadSelectedMIBButtonActionPerformed
        // With no selection only an informational dialog is shown.
        int[] rows = loadedMibTable.getSelectedModelRows();
        Vector names = new Vector();

        if (rows.length == 0)
        {
            OptionPane.showMessageDialog(MibManagerHiVision.this,
                    translate("NO_MIB_SELECTED"),
                    translate("MIB_MANAGER_ERROR"),
                    OptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            for (int i = 0; i < rows.length; i++)
            {
                String str = (String) loadedMibTable.getModel().getValueAt(
                        rows[i], 0);
                // Splits the joined names of each row back into module names, matching the ", "
                // separator of getMIBNames.
                names.addAll(Arrays.asList(str.split(", ")));
            }

            // The copy is grown by checkUnload with every loaded module that imports the
            // selection, directly or indirectly.
            Vector referringList = (Vector) names.clone();
            checkUnload(referringList);
            
            StringBuffer _names = new StringBuffer();
            
            // A larger list means dependents exist; removeAll then leaves only the dependents,
            // which the confirm dialog lists one per line. Example: IF-MIB selected and X imports
            // it, so the dialog names X.
            if (referringList.size() != names.size())
            {
                referringList.removeAll(names);
                for (Iterator it = referringList.iterator(); it.hasNext();)
                {
                    _names.append(((String) it.next()).toString());

                    if (it.hasNext())
                    {
                        _names.append("\n");
                    }
                }
            }
            
            Vector allNames = new Vector();
            allNames.addAll(names);
            // Without dependents referringList equals names, so each name appears twice; the
            // second pass in removeMib finds no file left and removes nothing.
            allNames.addAll(referringList);

            if (_names.length() != 0)
            {
                int answer = OptionPane.showConfirmDialog(
                                MibManagerHiVision.this,
								translate("REMOVE_REFERENCING_MIBS") + _names,
								translate("QUESTION_TITLE"),
								OptionPane.YES_NO_OPTION,
								OptionPane.QUESTION_MESSAGE);
                                        // Answering No removes nothing, not even the selected
                                        // modules.
                                        if (answer == OptionPane.YES_OPTION)
                {
                    removeMib(allNames);
                }
            }
            else
            {
                removeMib(allNames);
            }
        }
    }//GEN-LAST:event_unloadSelectedMIBButtonActionPerformed

    /**
     * Drops every file that defines any listed name, so other modules of the same file go too,
     * then rebuilds the Mib from the rest.
     */
    private void removeMib(Vector names)
    {
        for (Iterator it = names.iterator(); it.hasNext();)
        {
            removeMIBFromMiblist(it.next().toString());
        }
        unloadMIBs();
        updateGUI();
    }

    /*
     * checkUnload checks for all loaded mibs if they a mib depends on one of
     * them. If true, this MibDefinition will be also added to the list.
     * 
     * One mib depends on another if the mib "imports" from the other mib.
     * 
     */

    private void checkUnload(Vector names)
    {
        // Each time a module not yet in the list uses any listed name, it is added and the scan
        // restarts recursively with the larger list, which collects indirect dependents; e.g. C
        // imports B and B imports A, so [A] grows to [A, B] and then [A, B, C]. Recursion ends
        // because only new names are added.
        for (Iterator it = mib.getMibList().iterator(); it.hasNext();)
        {
            MIBDefinition act = mib.getMIBDefinition(it.next().toString());
            if ((!names.contains(act.getName()))
                    && act.usesMIBDefinition((String[])names.toArray(new String[0])))
            {
                names.add(act.getName());
                checkUnload(names);
            }
        }
    }

    /**
     * Removes the mib with the given mibName from the list of mib files
     * 
     * @param mibName
     *            a MIB name
     */
    private void removeMIBFromMiblist(String mibName)
    {
        // The iterator's remove lets entries go while the Vector is walked; every file whose names
        // include the given one is dropped.
        for (Iterator it = miblist.iterator(); it.hasNext();)
        {
            MIBFiles file = (MIBFiles) it.next();
            if (file.hasName(mibName))
            {
                it.remove();
            }
        }
    }

    /**
     * Returns all loaded MIB files as an array.
     * 
     * @return an array of MIB files
     */
    private URL[] getLoadedMIBs()
    {
        // Keeps miblist order; since dependency files are recorded before the files that import
        // them, the rebuild in unloadMIBs passes them first.
        URL[] result = new URL[miblist.size()];

        int index = 0;
        for (Iterator it = miblist.iterator(); it.hasNext(); index++)
            result[index] = ((MIBFiles) it.next()).getURL();

        return result;
    }

    /**
     * Loads a MIB from the internal source.
     * 
     * @param mibName the name of an internal MIB
     */
    private void loadFromInternalMIB(String mibName)
            throws MIBNotFoundException
    {
        // Uses the first row whose parsed module name matches; rows come from a HashMap, so which
        // file wins for a duplicate name is not fixed.
        for (String[] actualMibData : dynamicInternalMibData)
        {
            if (actualMibData[0].equals(mibName))
            {
                // Loads with import resolution, which may recurse back here for that module's own
                // imports.
                loadWithDependedMibs(new URL[]{getURL(actualMibData[1])});
                return;
            }

        }

        // Only a name absent from the built-in data is reported; loading errors are shown as
        // dialogs inside the recursive call.
        throw new MIBNotFoundException("", mibName, "");
    }

    /**
     * Unlike the ">>" button this takes every built-in entry, loaded or not; a path that is not a
     * URL, such as the classpath path kept for a missing resource, is printed and skipped.
     */
    public void loadAllInternalMIBs()
    {
        java.util.List urlList = new ArrayList();
        for (String[] mibData : dynamicInternalMibData)
        {
            try
            {
                urlList.add(getURL(mibData[1]));
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }

        loadWithDependedMibs(
            (URL[]) urlList.toArray(new URL[urlList.size()]));
    }

    private void loadInternalMIBButtonActionPerformed(
            java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_loadInternalMIBButtonActionPerformed

        // An empty selection gives an empty array, so nothing is parsed and only the tables are
        // refreshed.
        int[] rows = internalMibTable.getSelectedModelRows();
        URL urls[] = new URL[rows.length];

        for (int i = 0; i < rows.length; i++)
        {
            urls[i] = getURL(internalMibTable.getModel().getValueAt(
                    rows[i], 1).toString());
        }

        loadWithDependedMibs(urls);
    }//GEN-LAST:event_loadInternalMIBButtonActionPerformed

    /**
     * Turns a malformed string into an unchecked exception, so callers do not need a throws
     * clause.
     */
    private URL getURL(String urlString)
    {
        try
        {
            return new URL(urlString);
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
    }

    public String getCurrentDirectory()
    {
        return currentDirectory;
    }

    /**
     * Only affects a chooser that has not been created yet.
     */
    public void setCurrentDirectory(String currentDirectory)
    {
        this.currentDirectory = currentDirectory;
    }

    /**
     * Causes the GUI to update itself.
     */
    private void updateGUI()
    {
        // Both tables are rebuilt from the current state, then "GUIupdate" is fired; both values
        // are null, which PropertyChangeSupport never treats as unchanged, so every call reaches
        // listeners.
        setLoadedMibTableData();
        setInternalMibTableData();
        getPropertyChangeSupport().firePropertyChange(
                new PropertyChangeEvent(this, "GUIupdate", null, null));
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String args[])
    {
        // No Mib or built-in data is supplied, so both tables start empty.
        new MibManagerHiVision(new JFrame(), true).setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, String> getTranslationMap() {
        // Filled only while empty, and the live map is returned, so changes by a caller change
        // what translate returns.
        if (translationCache.isEmpty()) {
            for (String token : TOKENS) {
                translationCache.put(token, com.renvaza.network.mib.components.Utilities.getString(token));
            }
        }
        return translationCache;
    }

    /**
     * One loaded source URL and the module names parsed from it; the constructors are private, so
     * only the enclosing dialog creates instances.
     */
    public static class MIBFiles
    {
        URL pathName;
        ArrayList<String> mibNames = new ArrayList<String>();

        private MIBFiles(String name, URL path)
        {
            this(path);
            mibNames.add(name);
        }

        private MIBFiles(URL path)
        {
            this.pathName = path;
        }

        public URL getURL()
        {
            return pathName;
        }

        /**
         * Joins names with ", " and no trailing separator: [A, B] gives "A, B" and an empty list
         * gives "".
         */
        private String getMIBNames()
        {
            StringBuilder builder = new StringBuilder();
            boolean needsComma = false;

            for (Iterator it = mibNames.iterator(); it.hasNext();)
            {
                builder.append(it.next().toString());
                if (needsComma = it.hasNext())
                    builder.append(", ");
            }

            return builder.toString();
        }

        /**
         * Exact, case-sensitive match against the parsed names.
         */
        boolean hasName(String name)
        {
            return mibNames.contains(name);
        }

        void addMIBName(String name)
        {
            mibNames.add(name);
        }
    }

    /**
     * Sets the dynamicInternalMibData according to the MIB modules read from
     * the given directory paths. The given directory paths string contains one
     * or more absolute paths separated by semicolons, pointing to the MIB module
     * source directories.
     * 
     * @param internalMibDirPaths absolute directory paths
     */
    public void setDynamicInternalMibData(String internalMibDirPaths)
    {
        // A null or empty argument falls back to the classpath list in
        // setDynamicInternalMibData().
        if (internalMibDirPaths == null || internalMibDirPaths.isEmpty())
        {
            setDynamicInternalMibData();
            return;
        }
        
        // Accepts regular files whose extension is "mib" or "my" in any case, e.g. "a.b.MY";
        // directories are rejected.
        FilenameFilter mibFileFilter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                File testFile = new File(dir, name);
                
                if (testFile.isFile())
                {
                    String ext = getExtension(testFile);
                    
                    if (ext != null &&
                            (ext.equalsIgnoreCase("mib") || ext.equalsIgnoreCase("my")))
                        return true;
                }
                
                return false;
            }

            /**
             * Get the extension of a file.
             */  
            private String getExtension(File f) {
                // The extension is text after the last dot only when the dot is neither first nor
                // last, so ".mib" and "name." give null and are rejected.
                if (f != null)
                {
                    String filename = f.getName();
                    int i = filename.lastIndexOf('.');
                    
                    if (i>0 && i<filename.length()-1)
                    {
                        return filename.substring(i+1);
                    }
                }
                
                return null;
            }
        };
        
        java.util.List<URL> allMibURLs = new java.util.ArrayList<URL>();
        
        // Splits on ";" and skips empty parts, so "a;;b;" scans a and b; currentDirectory ends as
        // the last directory scanned.
        for (String dirPath : internalMibDirPaths.split(";"))
        {
            if (!dirPath.isEmpty())
            {
                currentDirectory = dirPath;
                allMibURLs.addAll(Arrays.asList(MIBLoader.getURLsFromFiles(
                    new File(dirPath).listFiles(mibFileFilter))));
            }
        }
        
        // Keyed by URL text, so a file reached twice yields one row; the value is its parsed
        // module name.
        Map<String, String> mibModuleMap = new HashMap<String, String>();
        
        for (URL mibUrl : allMibURLs)
        {
            if (mibUrl != null)
            {
                String mibUrlAsString = mibUrl.toExternalForm();
                String mibModuleString;
                
                try
                {
                    mibModuleString = parseMibModule(mibUrl);
                }
                catch (IOException ioException)
                {
                    System.err.println(
                        ExceptionUtilities.getStackTraceBranchString(ioException));
                    // A read failure stores the exception text as the module name, so the file
                    // still shows up in the built-in table.
                    mibModuleString = ioException.toString();
                }
                
                mibModuleMap.put(mibUrlAsString, mibModuleString);
            }
        }
        
        initDynamicInternalMibData(mibModuleMap);
    }
    
    /**
     * Sets the dynamicInternalMibData according to the MIB modules read from
     * the "mibFileNames" property of the mibList.properties resource located
     * on the classpath at /data/mibdata/.
     */
    public void setDynamicInternalMibData()
    {
        // The properties file and the MIB files it names live on the classpath under
        // /data/mibdata/.
        final String resourcePath = "/data/mibdata/mibList.properties";
        InputStream resourceStream = getClass().getResourceAsStream(resourcePath);
        
        if (resourceStream == null)
        {
            OptionPane.showMessageDialog(MibManagerHiVision.this,
                "Resource not found: " + resourcePath,
				translate("MIB_MANAGER_ERROR"), OptionPane.INFORMATION_MESSAGE);
            // When the list is missing or unreadable a dialog is shown and the existing built-in
            // data is kept.
            return;
        }
        
        Properties mibProps = new Properties();
        
        try
        {
            mibProps.load(resourceStream);
        }
        catch (IOException ioException)
        {
            OptionPane.showMessageDialog(MibManagerHiVision.this,
            ExceptionUtilities.getStackTraceBranchString(ioException),
	        translate("MIB_MANAGER_ERROR"), OptionPane.WARNING_MESSAGE);
			return;
        }
        
        // Without a "mibFileNames" property nothing is changed.
        String mibFilesAsString = mibProps.getProperty("mibFileNames");
        
        if (mibFilesAsString != null)
        {
            Map<String, String> mibModuleMap = new HashMap<String, String>();
            
            String resourcePathPrefix = "/data/mibdata/";
            
            // Comma-separated names, trimmed, blanks skipped; e.g. "IF-MIB.my, ,X.mib" gives two
            // entries.
            for (String mibFile : mibFilesAsString.split(","))
            {
                if (!mibFile.trim().isEmpty())
                {
                    String path = resourcePathPrefix + mibFile.trim();
                    // A missing resource keeps its classpath path as key and this text as its
                    // name, so the row shows but its path is not a URL.
                    String mibModuleString = "Resource not found";
                    URL resource = getClass().getResource(path);
                    
                    if (resource != null)
                    {
                        path = resource.toExternalForm();
                        
                        try
                        {
                            mibModuleString = parseMibModule(resource);
                        }
                        catch (IOException ioException)
                        {
                            System.err.println(
                                ExceptionUtilities.getStackTraceBranchString(ioException));
                            mibModuleString = ioException.toString();
                        }
                    }
                    
                    mibModuleMap.put(path, mibModuleString);
                }
            }
            
            initDynamicInternalMibData(mibModuleMap);
        }
    }
    
    /**
     * Replaces the array with one row per map entry, module name in column 0 and URL text in
     * column 1; HashMap order is arbitrary, and the table sorts its rows anyway.
     */
    private void initDynamicInternalMibData(Map<String, String> moduleMap)
    {
        Set<Entry<String, String>> entrySet = moduleMap.entrySet();
        dynamicInternalMibData = new String[moduleMap.size()][2];
        Iterator<Entry<String, String>> iterator = entrySet.iterator();
        
        int index = 0;
        
        while (iterator.hasNext())
        {
            Entry<String, String> mapEntry = iterator.next();
            dynamicInternalMibData[index][0] = mapEntry.getValue();
            dynamicInternalMibData[index][1] = mapEntry.getKey();
            index++;
        }
    }
    
    /**
     * Scans the MIB tree structure from the specified module source for the
     * "module name DEFINITIONS ::= BEGIN" pattern and parses the mib module
     * name from this same line.
     * 
     * @param mibUrl URL of MIB module source
     * @return MIB module name
     * @throws IOException if a file read error occurs
     */
    private String parseMibModule(URL mibUrl) throws IOException
    {
        // Returns the first word of the first line that matches, e.g. "IF-MIB DEFINITIONS ::=
        // BEGIN" gives "IF-MIB". The match needs whitespace before DEFINITIONS, so a line starting
        // with DEFINITIONS is skipped, and "  DEFINITIONS ::= BEGIN" yields "DEFINITIONS" itself.
        String currentLine;
        
        // The reader uses the platform default charset and is closed by try-with-resources on
        // every path.
        try (LineNumberReader lineNumberReader =
            new LineNumberReader(new InputStreamReader(mibUrl.openStream())))
        {
            // Regular expression looking for whitespace followed by
            // "DEFINITIONS" followed by optional whitespace followed by "::="
            // followed by optional whitespace followed by "BEGIN".
            Pattern pattern = Pattern.compile("\\s+DEFINITIONS\\s*::=\\s*BEGIN");
        
            final String MODULE_NAME_NOT_FOUND =
                "Unrecognized pattern for <module name> DEFINITIONS ::= BEGIN";
        
            while (null != (currentLine = lineNumberReader.readLine()))
            {
                // if a DEFINITIONS ::= BEGIN line is found
                if (pattern.matcher(currentLine).find() == true)
                {
                    // return the first word of the line as the module name
                    return currentLine.trim().split("\\s")[0];
                }
            }
            
            // No match returns this message, which then appears as the module name in the built-in
            // table.
            return MODULE_NAME_NOT_FOUND;
        }
    }
}
