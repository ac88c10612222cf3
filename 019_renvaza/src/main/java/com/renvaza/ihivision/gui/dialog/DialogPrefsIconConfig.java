/*
 * Lets the user edit the table of device icon configurations kept in the user preferences, and
 * fill it from EDS files. The constructor builds the layout, adds an EDS import button to the
 * table editor and loads the stored rows into a new table model. The button opens a multi-select
 * file chooser and remembers its directory. A background thread then parses each file, turns every
 * Device section into an IconConfiguration, appends those whose vendor code, product type and
 * product code are not yet in the table, and caches their icon images. When the thread finishes,
 * work posted to the event dispatch thread rebuilds the table and reports the names of files that
 * failed; messageOK writes the editor's current rows back to the preferences.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.MessageBoxHelper;
import com.renvaza.common.utils.eds.EDSFile;
import com.renvaza.common.utils.eds.EDSParser;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.IconConfiguration;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * DialogPrefsIconConfig
 */
public class DialogPrefsIconConfig extends IHVPanel implements DialogTableEditorListener<IconConfiguration>
{
    /** Own reference to the user prefs */
    UserPrefs userPrefs = null;
    
    // column widths for the table
    private static final int[] tableColumnWidths = { 100,200,70,200 };
    
    // data model representing the data in the table
    private TableModelIconConfiguration tableModelIconConfig;
    
    /**
     * Created by initButtons inside the table editor's own button area, not by initComponents;
     * pressing it starts readEdsFile.
     */
    private JButton buttonEdsFile;
    
    private BeanSeparator beanSeparator;
    /**
     * Holds the rows being edited: messageOK saves its current data, and EDS imports append to
     * that same current data.
     */
    private DialogPrioTableEditor tableEditorIconConfig;


    /**
     * Creates an instance of this dialog. 
     *
     * @param context the context used in this dialog
     */
    public DialogPrefsIconConfig(IhvDialogContext context)
    {
        // The order matters: initButtons adds its button to tableEditorIconConfig, which exists
        // only after initComponents, and displayValues then calls setup on the editor to give it
        // its rows.
        super(context);        
        initComponents();
        initButtons();
        displayValues();
    }

    
    /**
     * Initializes the buttons
     */
    private void initButtons()
    {
        buttonEdsFile = tableEditorIconConfig.addButton("EDS_FILE...", true);
        buttonEdsFile.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                readEdsFile();
            }
        });
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()// GEN-BEGIN:initComponents
    {
        beanSeparator = new BeanSeparator();
        tableEditorIconConfig = new DialogPrioTableEditor();

        // With a 1x1 preferred size, the panel's own size request adds almost nothing; its real
        // size comes from the enclosing container.
        setPreferredSize(new java.awt.Dimension(1, 1));
        setLayout(new java.awt.GridBagLayout());

        beanSeparator.setText("DEVICEICON");
        // The separator sits in the top row, spans four grid columns and stretches only
        // horizontally.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        // The table is the only component here with a vertical weight, so it receives all extra
        // height and fills its three-column cell in both directions.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 2.0;
        
        add(tableEditorIconConfig, gridBagConstraints);

    }// </editor-fold>// GEN-END:initComponents

    
    /**
     * Returns true in every case, whatever showError is; the dialog never refuses to close because
     * of this panel.
     */
    public boolean messageOK(boolean showError) 
    {
        // get modified table
        List iconConfigList = tableEditorIconConfig.getOriginalData();
        iconConfigList = tableEditorIconConfig.getCurrentData();

        // Stores the editor's current rows, including unsaved edits and EDS imports, under the
        // icon configuration table key; the class argument tells the preferences what type the
        // rows have.
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, iconConfigList,
            IconConfiguration.class);
        return true;
    }

    
    /**
     * Reads the properties and stuff them in the fields. Returns true if succeeded.
     * 
     * @return always true
     */
    public boolean displayValues()
    {
        // The same Vector object is passed both to the new table model and to the editor's setup
        // call below.
        Vector iconConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, IconConfiguration.class);
        
        // set model to the table
        tableModelIconConfig = new TableModelIconConfiguration(iconConfigList);
        
        // setup the table editor
        tableEditorIconConfig.setup(iconConfigList, tableModelIconConfig, tableColumnWidths, 
                                    IconConfiguration.class, DialogPrefsIconConfigEntry.class, 
                                    this, this, getDialogContext());

        // Nothing in this method reports failure, so the result is always true.
        return true;
    }
    
   
    /**
     * A data change has occured, notify the model.
     */
    public void dataModified()
    {
        // Callback from the table editor after an edit. It makes the JTable re-read every row from
        // tableModelIconConfig.
        tableModelIconConfig.fireTableDataChanged();
    }
    

    /**
     * An editor dialog has been opened.
     */
    public void editorOpened(DialogTableEntryEditor<IconConfiguration> editor)
    {
        // nothing to do
    }

    
    /**
     * A row has been added to the table
     */
    public void tableRowAdded(IconConfiguration tableRow)
    {
        // nothing to do
    }

    
    /**
     * A row has been modified
     */
    public void tableRowModified(IconConfiguration tableRow)
    {
        // nothing to do
    }
    
    
    /**
     * A row has been removed from the table
     */
    public void tableRowRemoved(IconConfiguration tableRow)
    {
        // nothing to do
    }
    
    
    /**
     * Get the EDS file information from the selected file(s)
     */
    private void readEdsFile()
    {
        // get last dir
        String lastDir = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
        // If no directory was ever stored, the chooser starts in the user's home directory.
        if(lastDir == null) 
            lastDir = System.getProperty("user.home");
        
        Translator t = Translator.instance();

        // open filechooser to get eds file
        try 
        {
            JFileChooser fc = new JFileChooser(new File(lastDir));
            fc.setMultiSelectionEnabled(true);
            // The filter is added as a choosable filter, so the user can still switch to other
            // filters the chooser offers.
            fc.addChoosableFileFilter(new ExtensionFileFilter("eds", t.getTranslation("EDS_FILES")));
            // Gives the chooser the same component orientation as this panel, for example
            // right-to-left.
            fc.applyComponentOrientation(getComponentOrientation());
            if(fc.showDialog(this, t.getTranslation("SELECT")) == JFileChooser.APPROVE_OPTION) 
            {
                File[] files = fc.getSelectedFiles(); 
                // The directory shown when the user approved is saved, so the next chooser opens
                // there again.
                lastDir = fc.getCurrentDirectory().getAbsolutePath();
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, lastDir);
                // Processing runs on its own thread, so this method returns before any file has
                // been read.
                processEdsFiles(files);
            }
        } catch(Exception e)
        {
            // This handler covers only creating and showing the chooser and starting the thread.
            // Exceptions inside the worker thread started by processEdsFiles never reach it.
            IHVOptionPane.showMessageDialog(this, t.getTranslation("CREATE_FILEDIALOG_FAILED"),
                t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    /**
     * Process multiple EDS files
     * 
     * @param files the selected files
     */
    private void processEdsFiles(final File[] files)
    {
        // Captures the panel for the anonymous Runnables below, where this would refer to the
        // Runnable itself.
        final Component component = this;
        
        // process the eds files in a separate thread
        Thread readFiles = new Thread(new Runnable(){
            public void run(){
                // Collects the names of files that processEdsFile rejected, one per line; it stays
                // empty if every file loads.
                StringBuffer errorFileList = new StringBuffer();
                
                if(files != null)
                {
                    // The progress range runs from 0 to files.length. setProgress(i) is called
                    // before each file, so with 3 files the monitor shows 0, 1 and 2 while they
                    // are read.
                    ProgressMonitor progressMonitor = new ProgressMonitor(component, "","", 0, files.length);
                    Cursor oldCursor = tableEditorIconConfig.getCursor();
                    tableEditorIconConfig.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try 
                    {
                        for(int i=0; i<files.length; i++)
                        {
                            progressMonitor.setProgress(i);
                            // fireUpdate is false, so the table is rebuilt once after the loop
                            // instead of once per file. The directory and the name are passed
                            // apart and joined again with "/" inside.
                            if(!processEdsFile(files[i].getParentFile().getAbsolutePath(), files[i].getName(), false)) 
                            {
                                if(errorFileList.length() != 0) errorFileList.append("\n");
                                errorFileList.append(files[i].getName());
                            }
                            // Cancel is checked only after a file finishes, so the file being read
                            // is always completed and only the remaining files are skipped.
                            if(progressMonitor.isCanceled()) break;
                        }
                    }
                    finally
                    {
                        // The finally block makes the monitor close and the cursor, table and
                        // error report get handled even if the loop throws. The Swing work is
                        // posted to the event dispatch thread.
                        progressMonitor.close();
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                tableEditorIconConfig.setCursor(oldCursor);
                                tableUpdated();
                                // Shows the collected names of the files that failed.
                                MessageBoxHelper.displayErrorMessage(component, Translator.instance(), errorFileList.toString(), null);
                            }
                        });
                    }
                }

            }
        }, "ReadEdsFiles-Thread");
        
        readFiles.start();
    }
    
    
    /**
     * Update the table according to the data model
     */
    private void tableUpdated()
    {
        // get modified table
        List iconConfigList = tableEditorIconConfig.getCurrentData();
                    
        // set new model to the table
        tableModelIconConfig = new TableModelIconConfiguration(iconConfigList);
        
        // setup the table editor
        tableEditorIconConfig.setup(iconConfigList, tableModelIconConfig, tableColumnWidths, 
                IconConfiguration.class, DialogPrefsIconConfigEntry.class, 
                this, this, getDialogContext());
        // tableUpdated builds a fresh model over the editor's current data and sets the editor up
        // again, so rows appended by processEdsFile become visible; the final fire makes the table
        // re-read them.
        tableModelIconConfig.fireTableDataChanged();       
    }
    
    
    /**
     * Process a single EDS file
     * 
     * @param pathName the directory of the file
     * @param fileName the name of the file
     * @param fireUpdate whether to update the table afterwards
     * @return true if the file could be processed
     */
    private boolean processEdsFile(String pathName, String fileName, boolean fireUpdate)
    {
        try 
        {
            FileInputStream fis = new FileInputStream(pathName + "/" + fileName);
            EDSFile edsFile = EDSParser.loadEDSFile(fis);
            // New entries are appended to this list in place; tableUpdated later reads the
            // editor's current data again to show them.
            List<IconConfiguration> iconConfigList = tableEditorIconConfig.getCurrentData();
            List<IconConfiguration> iconConfigListRead = getIconConfigListFromEDS(edsFile);
            
            for(int i=0; i<iconConfigListRead.size(); i++)
            {
                IconConfiguration iconConfig = iconConfigListRead.get(i);
                
                // check if table already contains a respective entry
                if( findListConfiguration(iconConfigList, iconConfig.getVendorCode(), 
                                          iconConfig.getProductType(), iconConfig.getProductCode()) == null)
                {
                    iconConfigList.add(iconConfig);

                    // cache the icon
                    String iconName = pathName + "/" + iconConfig.getIconName();
                    // The icon is first looked for next to the EDS file. For a directory /eds and
                    // icon dev.ico, that is /eds/dev.ico.
                    try
                    {
                        BufferedImage img = Iconkit.loadImageFromStream(new FileInputStream(iconName));
                        Iconkit.instance().addCacheEntry(iconName, img, true);
                        iconConfig.setIconName(iconName);
                    } catch(IOException ioe) 
                    {
                        try
                        {
                            // The fallback path is the Icons subdirectory with the vendor icon
                            // prefix in front of the name: /eds/Icons/ + prefix + dev.ico. If both
                            // reads fail, the entry keeps its bare icon name and stays in the
                            // table without a cached image.
                            iconName = pathName + "/Icons/" + iconConfig.getVendorIconPrefix() + iconConfig.getIconName();
                            BufferedImage img = Iconkit.loadImageFromStream(new FileInputStream(iconName));
                            Iconkit.instance().addCacheEntry(iconName, img, true);
                            // After a successful load, the entry's icon name becomes the full
                            // path, which is also the key the image was cached under.
                            iconConfig.setIconName(iconName);
                        } 
                        catch(IOException io)
                        {
                            // ignore
                        }
                    }
                }
            }

            if(fireUpdate) tableUpdated();
            return true;
        } 
        catch(Throwable e)
        {
            System.err.println("EDS File: " + pathName + "/" + fileName);
            System.err.println("  Throwable: " + e);
            return false;
        }      
    }
    
    
    /**
     * Find an icon configuration in the list according to vendor code, product type and product code
     */
    private static IconConfiguration findListConfiguration(List listConfigList, int vendorCode, int productType, int productCode)
    {
        // A linear scan that returns the first entry matching all three codes, or null if none
        // matches; an empty list gives null.
        for(int i=0; i<listConfigList.size(); i++)
        {
            IconConfiguration iconConfig = (IconConfiguration)listConfigList.get(i);
            
            if(iconConfig.getVendorCode() == vendorCode && 
               iconConfig.getProductType() == productType &&
               iconConfig.getProductCode() == productCode) return iconConfig;
        }
        
        return null;
    }
    
    
    /**
     * Finds the device sections in the EDS file and reads the icon configuration.
     * 
     * @param edsFile  the file to search for icon configuration
     */
    public static List<IconConfiguration> getIconConfigListFromEDS(EDSFile edsFile)
    {
        // A null file gives null, not an empty list.
        if(edsFile == null) return null;
        
        List<IconConfiguration> ret = new Vector<IconConfiguration>();
        
        Iterator<EDSFile.Section> sIter = edsFile.sections();
        while(sIter.hasNext())
        {
            EDSFile.Section section = sIter.next();
            // The section name must match "Device" exactly, case included; entries in any other
            // section are ignored.
            if(section.name.equals("Device")) 
            {
                // Keys missing from a section keep these defaults, so a Device section without an
                // Icon key yields an empty icon name.
                int vendorId = 0, deviceType = 0, productCode = 0;
                String iconName = "";
                Iterator<EDSFile.Entry> eIter = section.entries();
                while(eIter.hasNext())
                {
                    EDSFile.Entry entry = eIter.next();
                    String name = entry.key;
                    if(name.equals("VendCode")) 
                    {
                        // The value must be a Long, or the cast throws a ClassCastException.
                        // intValue keeps only the low 32 bits of the number.
                        Long i = (Long)entry.getValue();
                        vendorId = i.intValue();
                    }
                    else if(name.equals("ProdType")) 
                    {
                        Long i = (Long)entry.getValue();
                        deviceType = i.intValue();
                    }
                    else if(name.equals("ProdCode")) 
                    {
                        Long i = (Long)entry.getValue();
                        productCode = i.intValue();
                    }
                    else if(name.equals("Icon")) 
                    {
                        // Unlike the numeric keys, the icon accepts any value type through
                        // toString.
                        iconName = entry.getValue().toString();
                    }
                }
                // Each Device section yields exactly one entry, even if none of the four keys
                // appear. A key that repeats within a section overwrites its earlier value.
                ret.add(new IconConfiguration(vendorId, deviceType, productCode, iconName));
            }
        }

        return ret;      
    }
    
}
