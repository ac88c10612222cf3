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
 * Seitenkategorie for DeviceIcon-Konfiguration in Preferences hinzu.
 */
public class DialogPrefsIconConfig extends IHVPanel 
				implements DialogTableEditorListener<IconConfiguration>
{
	UserPrefs userPrefs = null;

	private static final int[] tableColumnWidths = { 100, 200, 70, 200};

	private TableModelIconConfiguration tableModelIconConfig;

	// Definition der GUI Komponenten
	private JButton buttonEdsFile;

	private BeanSeparator beanSeparator;

	private DialogPrioTableEditor tableEditorIconConfig;

	// end of GUI Komponenten

	/**
	 * Constructs the Panel and initialises the GUI.
	 */
	public DialogPrefsIconConfig(IhvDialogContext ihvDialogContext)
	{
		super(ihvDialogContext);
		
		// Initialisiert die Panel-Komponenten 
		initComponents();
		
		initButtons();
		
		displayValues();
	}

	private void initButtons()
	{
		buttonEdsFile = tableEditorIconConfig.addButton("EDS_FILE...", true);
		buttonEdsFile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				readEdsFile();
			}
		});
	}

	/**
	 * This method is called from within the constructor to initialize the panel.
	 */
	private void initComponents() {
		beanSeparator = new BeanSeparator();
		tableEditorIconConfig = new DialogPrioTableEditor();
		setPreferredSize(new Dimension(1, 1));
		setLayout(new GridBagLayout());
		beanSeparator.setText("DEVICEICON");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanSeparator, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 2.0;
		add(tableEditorIconConfig, gridBagConstraints);

	}

	public boolean messageOK(boolean isTable)
	{
		tableEditorIconConfig.getOriginalData();
		List currentData = tableEditorIconConfig.getCurrentData();

		// currentData auch in die Preferences schreiben...
		UserPrefs userPrefs = UserPrefs.instance();
		userPrefs.setTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE,
				currentData, IconConfiguration.class);
		return true;
	}

	public boolean displayValues()
	{
		Vector iconConfigData = UserPrefs.getTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, IconConfiguration.class);
		tableModelIconConfig = new TableModelIconConfiguration(iconConfigData);
		tableEditorIconConfig.setup(iconConfigData,
				tableModelIconConfig,
				tableColumnWidths,
				IconConfiguration.class,
				DialogPrefsIconConfigEntry.class,
				this,
				this,
				getDialogContext());
		return true;
	}

	public void editorOpened(DialogTableEntryEditor<IconConfiguration> arg0){}

	public void tableRowAdded(IconConfiguration arg0){}

	public void tableRowModified(IconConfiguration arg0){}

	public void tableRowRemoved(IconConfiguration arg0){}

	public void dataModified()
	{
		tableModelIconConfig.fireTableDataChanged();
	}
	
	private void readEdsFile()
	{
		String examinedDirectory = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
		// If no directory is stored yet, start in the user's home directory.
		if (examinedDirectory == null)
		{
			// if there is no default directory, then user .home directory 
			examinedDirectory = System.getProperty("user.home");
		}
		final Translator translator = Translator.instance();

		try {
			JFileChooser fileChooser = new JFileChooser(new File(examinedDirectory));

			// ExtensionFileFilter EDS Filter
			fileChooser.setMultiSelectionEnabled(true);
			ExtensionFileFilter filter = new ExtensionFileFilter("eds", translator.getTranslation("EDS_FILES"));
			fileChooser.addChoosableFileFilter(filter);

			// setzt die Component Orientation des FileChooser Dialogs
			// ueber die dieses Panels...
			fileChooser.applyComponentOrientation(getComponentOrientation());
			if (fileChooser.showDialog(this, translator.getTranslation("SELECT"))
					== JFileChooser.APPROVE_OPTION)
			{
				// „Approve“ (yes, ok) was chosen:
				File[] selectedFiles = fileChooser.getSelectedFiles();
				// This stores the chooser's current directory, which the next readEdsFile call
				// opens.
				String directoryPath = fileChooser.getCurrentDirectory().getAbsolutePath();

				// setzt das zuletzt ausgewählte verzeichnis
				UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, directoryPath);

				// macht das verarbeiten der files in einem Thread, damit man eine
				// progress-anzeige machen kann und die GUI bedienbar bleibt
				processEdsFiles(selectedFiles);
			}
		}
		catch (Exception e)
		{
			IHVOptionPane.showMessageDialog(this,
					translator.getTranslation("CREATE_FILEDIALOG_FAILED"),
					translator.getTranslation("ERROR"),
			JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Verarbeitet die uebergebene Liste von File-Objekten (erzeugt von EDSFile)
	 * 
	 * @param files
	 */
	private void processEdsFiles(final File[] files)
	{
		// strings werden spaeter im Dialog gelesen...
		final StringBuffer errorFileList = new StringBuffer();

		new Thread(new Runnable()
		{
			public void run() {

				// With null files nothing happens: no progress dialog, no cursor change, no
				// message.
				if (files != null)
				{
					final ProgressMonitor progressMonitor = new ProgressMonitor(DialogPrefsIconConfig.this, "", "", 0, files.length);

					final Cursor oldCursor = tableEditorIconConfig.getCursor();
					tableEditorIconConfig.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						for (int i = 0; i < files.length; i++)
						{

							progressMonitor.setProgress(i);

							// Passing false keeps each file from rebuilding the table; the table
							// is rebuilt once, after the loop, on the event dispatch thread. The
							// file path is split into its parent directory and name here, and
							// processEdsFile joins them again with "/".
							if (!processEdsFile(files[i].getParentFile().getAbsolutePath(), files[i].getName(), false))
							{
								// Names of failed files only, separated by newlines. The string is
								// empty when every file succeeds.
								if (errorFileList.length() != 0)
									errorFileList.append("\n");
								errorFileList.append(files[i].getName());
							}
							// Cancel is checked after each file, so the current file always
							// finishes. Files processed before the cancel stay in the list.
							if (progressMonitor.isCanceled())
								break;
						} // for
					}
					finally
					{
						// The finally block runs even if the loop throws, so the cursor is always
						// restored and the table refreshed.
						progressMonitor.close();

						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// GUI-Aktualisierung im Event-Dispatch-Thread
								tableEditorIconConfig.setCursor(oldCursor);

								tableUpdated();					

								MessageBoxHelper.displayErrorMessage(DialogPrefsIconConfig.this, Translator.instance(), errorFileList.toString(), null);
							}
						});
					} // finally
				} // if (files != null)
			} // run

		}, "ReadEdsFiles-Thread").start();
	} // processEdsFiles

	/**
	 * This rebuilds the model and re-runs setup from the editor's current data. Callers invoke it
	 * on the event dispatch thread.
	 */
	private void tableUpdated()
	{
		List currentData = tableEditorIconConfig.getCurrentData();
		tableModelIconConfig = new TableModelIconConfiguration(currentData);
		tableEditorIconConfig.setup(currentData,
				tableModelIconConfig,
				tableColumnWidths,
				IconConfiguration.class,
				DialogPrefsIconConfigEntry.class,
				this,
				this,
				getDialogContext());
		tableModelIconConfig.fireTableDataChanged();
	} // tableUpdated

	/**
	 * Nimmt den String directoryName unveraendert als Praefix. Der uebergebene
	 * string darf also nicht mit einem "/" enden.
	 * 
	 * @param directoryPath directory path of the file.
	 * @param fileName name of the file.
	 * @return true, if the file was read successfully
	 */
	private boolean processEdsFile(String directoryPath, String fileName, boolean updateTable)
	{
		boolean success = false;
		try
		{
			// The parts are joined with "/", so "/data" and "dev.eds" give "/data/dev.eds".
			String edsFilename = directoryPath + "/" + fileName;
			FileInputStream fs = new FileInputStream(edsFilename);
			EDSFile edsFile = EDSParser.loadEDSFile(fs);

			// New entries are appended directly to the list that getCurrentData returns.
			// tableUpdated later reads getCurrentData again to rebuild the model.
			List alreadyExistingIconConfigList = tableEditorIconConfig.getCurrentData();

			List edsListIconConfig = getIconConfigListFromEDS(edsFile);

			for (int i=0; i<edsListIconConfig.size(); ++i)
			{
				IconConfiguration iconConfigFromEds= (IconConfiguration)edsListIconConfig.get(i);

				// The match key is the triple vendorCode, productType and productCode. Existing
				// entries are never overwritten, so an entry already in the table wins. A second
				// Device section with the same triple is skipped, because the first one has
				// already been added.
				IconConfiguration existingConfig = findListConfiguration(
						alreadyExistingIconConfigList,
						iconConfigFromEds.getVendorCode(),
						iconConfigFromEds.getProductType(),
						iconConfigFromEds.getProductCode());

				String tempIconName;
				FileInputStream iconFileInputStream;
				BufferedImage iconImage;
				if (null == existingConfig)
				{
					// keine Icon-Konfiguration für diesen vendorCode,
					// productType und productCode vorhanden
					// -> also hinzufuegen!
					alreadyExistingIconConfigList.add(iconConfigFromEds);

					// vorsichtshalber auch schon das Icon ablegen
					tempIconName = directoryPath + "/" + iconConfigFromEds.getIconName();

					try
					{
						iconFileInputStream = new FileInputStream(tempIconName);
						iconImage = Iconkit.loadImageFromStream(iconFileInputStream);
						// hier nicht gleich mit compatible mode für das Laden,
						// da überhaupt kein Icon vorhanden ist
						Iconkit.instance().addCacheEntry(tempIconName, iconImage, true);

						// unter diesem Key ist das Bild jetzt im Cache.
						// -> Aktualisieren.
						iconConfigFromEds.setIconName(tempIconName);
					}
					catch (IOException e)
					{
						// -> also mal einen alternativen Pfad im
						// Unterverzeichnis "Icons" probieren
						try
						{
							tempIconName = directoryPath + "/Icons/" +
							iconConfigFromEds.getVendorIconPrefix()
							+ iconConfigFromEds.getIconName();
							iconFileInputStream = new FileInputStream(tempIconName);
							iconImage = Iconkit.loadImageFromStream(iconFileInputStream);
							// hier nicht gleich mit compatible mode für das Laden,
							// da überhaupt kein Icon vorhanden ist
							Iconkit.instance().addCacheEntry(tempIconName, iconImage, true);

							// unter diesem Key ist das Bild jetzt im Cache.
							// -> Aktualisieren.
							iconConfigFromEds.setIconName(tempIconName);
						}
						catch (IOException ex)
						{
							// Ohne Icon wird im Nachhinein nur nichts angezeigt,
							// daher wird der Fehler ignoriert.
						}
					}
				} // if (null == existingConfig)
			} // for(;;)

			if (updateTable)
			{
				tableUpdated();
			}

			success = true;
		}
		catch (Throwable e) {
			String edsFilename = directoryPath + "/" + fileName;
			System.err.println("EDS File: " + edsFilename);
			System.err.println("  Throwable: " + e);
		}

		return success;
	}

	/**
	 * Linear search that returns the first match, or null if there is none.
	 */
	private static IconConfiguration findListConfiguration(List alreadyExistingIconConfigList,
			int vendorCode, int productType, int productCode)
	{
		for (int i=0; i<alreadyExistingIconConfigList.size(); ++i)
		{
			IconConfiguration I = (IconConfiguration)alreadyExistingIconConfigList.get(i);

			if ((I.getVendorCode() == vendorCode) &&
					(I.getProductType() == productType) &&
					(I.getProductCode() == productCode))
			{
				return I;
			}
		}

		return null;
	}
	
	/**
	 * Extrahiert alle Icon-Konfigurationen, die 
	 * in dem uebergebenen EDS-File angegeben sind.
	 * 
	 * @param edsFile
	 * @return Liste mit allen Icon-Konfigs.
	 */
	public static List<IconConfiguration> getIconConfigListFromEDS(EDSFile edsFile)
	{
		if (edsFile == null)
		{
			return null;
		}
		
		List<IconConfiguration> iconConfigList = new Vector();

		Iterator sections = edsFile.sections();
		while (sections.hasNext()) {
			EDSFile.Section section = (EDSFile.Section) sections.next();
			// One configuration is created for each "Device" section. Missing keys stay 0, or ""
			// for the icon.
			if (section.name.equals("Device")) {
				int vendorCode = 0;
				int productType = 0;
				int productCode = 0;
				String iconName = "";
				Iterator d_entries = section.entries();
				while (d_entries.hasNext()) {
					EDSFile.Entry entry = (EDSFile.Entry) d_entries.next();
					String key = entry.key;
					if (key.equals("VendCode")) {
						// Every value must be a Long, or the cast throws and the file is reported
						// as failed. intValue keeps the low 32 bits, so 4294967297L becomes 1.
						vendorCode = ((Long) entry.getValue()).intValue();
					} else if (key.equals("ProdType")) {
						productType = ((Long) entry.getValue()).intValue();
					} else if (key.equals("ProdCode")) {
						productCode = ((Long) entry.getValue()).intValue();
					} else if (key.equals("Icon")) {
						iconName = entry.getValue().toString();
					}
				}
				// Config für das EDS-File erzeugen
				IconConfiguration iconConfig =
					new IconConfiguration(vendorCode, productType, productCode, iconName);
				iconConfigList.add(iconConfig);
			} // if (section.name.equals("Device"))
		}
		
		return iconConfigList;
	}
}
