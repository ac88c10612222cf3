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
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Fenster, das mit Mibs umgeht.
 * (Mibs hinzufügen, entfernen, usw.)
 */
public class MibManagerIndHiVision extends JDialog {

	/**
	 * Shared by all dialog instances. Holds the absolute path of the first file chosen in the last
	 * approved load dialog.
	 */
	private static String currentDirectory = null;

	/**
	 * Der Filechoser, das im Memory gehalten wird, damit nicht immer
	 * aufs neue der gleiche Ablauf unternommen wird jedes mal.
	 */
	private static JFileChooser chooser = null;

	/**
	 * Liste mit allen geladenen Mib-Files
	 */
	private static List<MibFiles> mibList = null;

	private final HPanel callerPanel;

	private BeanSeparator beanSeparator;
	private JPanel loadedMibPanel;
	private JSortableTable tableLoadedMib;
	private JScrollPane scrollPane;
	private JButton buttonUnloadAll;
	private JButton buttonUnload;
	private JButton buttonLoad;
	private JButton buttonOk;

	/**
	 * 
	 * @param parent Objekt von wo der Aufruf gestartet wurde
	 * @param caller Panel, das beim Schliessen mit OK neu geladen wird
	 * @param modal boolean um sagen zu k&ouml;nne, ob dieser Dialog ein
	 * modaler ist, oder nicht.
	 */
	public MibManagerIndHiVision(Window parent, HPanel caller, boolean modal) {
		// A false modal flag gives a modeless dialog; true uses the default modality type.
		super(parent, modal ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
		this.callerPanel = caller;
		// init must run first, because loadMibs refreshes the table and button state, which need
		// the components.
		init();
		loadMibs();
		updateGui();
		sensitiveButtons();
	}

	private void init() {
		initComponents();
		tableLoadedMib.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Runs after all components exist, so the default locale's orientation reaches every
		// child.
		applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
	}

	/**
	 * Lädt alle Mibs in dem Ordner 'mibs' mit der Endung '.mib'
	 * in die MibList
	 * 
	 */
	private void loadMibs() {
		// ueberpruefen, ob Mib-Files bereits geladen wurden
		if (mibList == null) {
			// The list is assigned before reading, so a read failure leaves it empty but non-null,
			// and the folder is not read again.
			mibList = new ArrayList<MibFiles>();

			// ... falls nicht, dann werden diese geladen
			try {
				File f = FileSystemHelper.findFile("mibs");
				URL[] urls = FileUtilities.getURLArrayFromDirectory(f, ".mib");
				loadMibs(urls);
			} catch (MibException ex) {
				Logger.getLogger(MibManagerIndHiVision.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Gibt die &Uuml;bersetzung des Textes zur&uuml;ck.
	 * 
	 * @param text String
	 * @return String
	 */
	private String translate(String text) {
		return Translator.instance().getTranslation(text);
	}

	/**
	 * Gibt Filechooser zur&uuml;ck, der beim ersten Mal noch erzeugt werden muss.
	 * 
	 * @return JFileChooser
	 */
	private JFileChooser getFileChooser() {
		if (chooser == null) {
			chooser = new JFileChooser();
			chooser.addChoosableFileFilter(
					new ExtensionFileFilter(
					"mib", translate("MIB_FILES_DESCRIPTION")));

			if (currentDirectory != null) {
				chooser.setSelectedFile(new File(currentDirectory));
			}
		}
		return chooser;
	}

	/**
	 * Parst die uebergebenen URLs.
	 * Fuer jede URL wird ein MibFiles Objekt mit dem Pfad und den Namen
	 * der enthaltenen MIBs erzeugt. Schlaegt das Parsen fehl, wird eine
	 * Meldung angezeigt und abgebrochen.
	 * 
	 * @param urls URLs der MIB-Dateien
	 * @param mib nimmt die geparsten MIBDefinition Objekte auf
	 * @param mibFiles nimmt die erzeugten MibFiles Objekte auf
	 */
	private void parseUrls(URL[] urls, List<MIBDefinition> mib, List<MibFiles> mibFiles) {
		for (int i = 0; i < urls.length; i++) {
			List<MIBDefinition> mibFile = null;
			try {
				mibFile = MIBLoader.parse(urls[i]);
			} catch (Throwable ex) {
				OptionPane.showMessageDialog(this, urls[i] + "\n" + ex.getMessage(),
						translate("MIB_MANAGER_TITLE"), JOptionPane.ERROR_MESSAGE);
				break;
			}
			MibFiles mf = new MibFiles(urls[i]);
			for (MIBDefinition md : mibFile) {
				mf.addMibName(md.getName());
			}
			mibFiles.add(mf);
			mib.addAll(mibFile);
		}
	}

	/**
	 * Lädt die MIB-Files.
	 * 
	 * @param urls URLs der MIB-Dateien
	 * @see #parseUrls
	 * 
	 * @throws MibException
	 */
	public void loadMibs(URL urls[]) throws MibException {
		List<MIBDefinition> mib = Collections.synchronizedList(new ArrayList<MIBDefinition>());
		List<MibFiles> mibFiles = Collections.synchronizedList(new ArrayList<MibFiles>());

		try {
			parseUrls(urls, mib, mibFiles);
			MIBLoader.transfer(Mib.getMib(), mib, null);
			mibList.addAll(mibFiles);
		} finally {
			// Tabelle neu schreiben - mit Liste von bereits geladenen Mibs
			updateGui();

			sensitiveButtons();
		}
	}

	/**
	 * Prueft, ob in der Liste keine MIBDefinition mit dem Namen vorhanden ist.
	 * 
	 * @param mib List<MIBDefinition>
	 * @param mibName String
	 * @return true, wenn der Name fehlt
	 */
	private boolean isMissingIn(List<MIBDefinition> mib, String mibName) {
		for (MIBDefinition md : mib) {
			if (md.getName().equals(mibName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lädt die MIBs der uebergebenen URLs und zeigt Fehler in einem
	 * Dialog an.
	 * 
	 * @param urls URL[]
	 */
	private void loadWithDependedMibs(URL urls[]) {
		List<MIBDefinition> mib = Collections.synchronizedList(new ArrayList<MIBDefinition>());
		List<MibFiles> mibFiles = Collections.synchronizedList(new ArrayList<MibFiles>());

		try {
			parseUrls(urls, mib, mibFiles);
			if (mib.size() > 0) {
				MIBLoader.transfer(Mib.getMib(), mib, null);
			}
			mibList.addAll(mibFiles);
		} catch (MIBNotFoundException ex) {
			OptionPane.showMessageDialog(this, ex.getMessage(),
					translate("MIB_MANAGER_TITLE"), JOptionPane.ERROR_MESSAGE);
		} catch (MibException ex) {
			OptionPane.showMessageDialog(this, ex.getMessage(),
					translate("MIB_MANAGER_TITLE"), JOptionPane.ERROR_MESSAGE);
		}

		updateGui();

		sensitiveButtons();
	}

	/**
	 * Schreibt die DatenTabelle um alle geladenen Mibs darzustellen.
	 */
	private void setLoadedMibTableData() {
		// alle bereits geladenen Mib durchgehen und in Tabelle schreiben
		final List<MibFiles> mibLi = mibList;

		// generieren der Daten und Ueberschriften fuer die Tabelle
		DefaultTableModel dtm = (DefaultTableModel) tableLoadedMib.getModel();
		// The table is rebuilt from mibList on every call. Column 0 holds a file's MIB names
		// joined by ", ". Column 1 holds its URL.
		String data[][] = new String[mibLi.size()][2];
		int i = 0;
		for (MibFiles mibFiles : mibLi) {
			data[i] = new String[2];
			data[i][0] = mibFiles.getMibNames();
			data[i][1] = mibFiles.getUrl().toExternalForm();
			i++;
		}
		String header[] = new String[2];
		header[0] = translate((String) dtm.getColumnName(0));
		header[1] = translate((String) dtm.getColumnName(1));
		
		// Ueberschriften und Daten schreiben
		dtm.setDataVector(data, header);
		
		// Set after setDataVector, which rebuilds the columns and resets the widths. With
		// auto-resize off, these widths stay fixed and the pane scrolls horizontally.
		tableLoadedMib.getColumnModel().getColumn(0).setPreferredWidth(200);
		tableLoadedMib.getColumnModel().getColumn(1).setPreferredWidth(600);
		// Sorts by the names column, ascending, after every rewrite.
		tableLoadedMib.sortColumn(0, true);
	}

    /**
     * Initialisiert alle Komponente f&uuml;r den GUI.
     */
	private void initComponents() {
		beanSeparator = new com.renvaza.common.components.beans.BeanSeparator();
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

		tableLoadedMib.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][]{},
				new String[]{
					"MIB_NAME", "MIB_PATH"
				}) {

			Class[] types = new Class[]{
				String.class, String.class
			};
			// Every cell is read-only. Both arrays are indexed by column, so they must match the
			// two columns.
			boolean[] canEdit = new boolean[]{
				false, false
			};

			@SuppressWarnings("unchecked")
			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		// Press, release and click each recheck whether Unload can be enabled, because any of them
		// may change the selection.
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
	}

	/**
	 * Entlädt alle Mibs und lädt die in mibList verbliebenen Mib-Files
	 * neu.
	 */
	private void unloadMibs() {
		try {
			Mib.getMib().unloadAll();
			MIBLoader.load(Mib.getMib(), this.getLoadedMibs());
		} catch (Exception ex) {
			ex.printStackTrace();
			OptionPane.showMessageDialog(this, ex.toString(),
					translate("UNLOAD_MIB_ERROR"), JOptionPane.ERROR_MESSAGE);
		}

		updateGui();

		sensitiveButtons();
	}

	/**
	 * Wenn der Benutzer OK drückt, wird das aufrufende Panel neu geladen
	 * und der Dialog geschlossen.
	 * 
	 * @param evt 
	 */
	private void buttonOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonOkActionPerformed
		// The caller is reloaded before the dialog is disposed, so it sees the current MIB set.
		// callerPanel must not be null.
		this.callerPanel.messageReload();
		this.dispose();
	}//GEN-LAST:event_buttonOkActionPerformed

	/**
	 * Wenn einen Dateibrowser aufmacht, wo der Benutzer von Mib-Files ein
	 * oder mehrere Mib-Files auw&auml;hlen kann.
	 * 
	 * @param evt 
	 */
	private void buttonLoadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonLoadActionPerformed
		// Directories can also be chosen. The selected files are converted to URLs by MIBLoader.
		getFileChooser().setMultiSelectionEnabled(true);
		getFileChooser().setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (getFileChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			currentDirectory = getFileChooser().getSelectedFile().getAbsolutePath();

			URL url[] = MIBLoader.getURLsFromFiles(getFileChooser().getSelectedFiles());
			loadWithDependedMibs(url);
		}
		
		updateGui();

		sensitiveButtons();
	}//GEN-LAST:event_buttonLoadActionPerformed

	/**
	 * Wenn der Benutzer alle Mibs entladen will.
	 * 
	 * @param evt 
	 */
	private void buttonUnloadAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonUnloadAllActionPerformed
		// Clearing the list first makes unloadMibs reload nothing.
		mibList.clear();
		unloadMibs();

		updateGui();

		sensitiveButtons();
	}//GEN-LAST:event_buttonUnloadAllActionPerformed

	/**
	 * Wenn der Benutzer einzelne Mib-Files entladen will.
	 * Sind diese Mibs in 'andere' Mibs verstrickt, nimmt es diese ebenfalls raus.
	 * 
	 * @param evt 
	 */
	private void buttonUnloadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonUnloadActionPerformed
		final ArrayList<String> mibs = new ArrayList<String>();
		final int i[] = tableLoadedMib.getSelectedModelRows();

		if (i.length == 0) {
			OptionPane.showMessageDialog(this, translate("NO_MIB_SELECTED"),
					translate("MIB_MANAGER_ERROR"), JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			// alles selektierte in ein Array schreiben
			for (int j = 0; j < i.length; j++) {
				mibs.addAll(Arrays.asList(((String) tableLoadedMib.getModel().getValueAt(i[j], 0)).split(", ")));
			}

			// The copy grows with dependent MIBs, while mibs keeps only the selection. Example: A
			// is selected, B uses A and C uses B. The copy becomes [A, B, C], the list of
			// dependents to confirm is "B\nC", and names is [A, B, C].
			final List<String> allMibs = (List<String>) mibs.clone();

			checkUnload(allMibs);

			StringBuffer sb = new StringBuffer();
			if (allMibs.size() != mibs.size()) {
				allMibs.removeAll(mibs);
				Iterator it = allMibs.iterator();
				while (it.hasNext()) {
					sb.append(it.next().toString());
					if (it.hasNext()) {
						sb.append("\n");
					}
				}
			}
			List<String> names = new ArrayList<String>();
			names.addAll(mibs);
			names.addAll(allMibs);

			// Dependents are listed only when there are any. Answering No removes nothing, not
			// even the selection.
			if (sb.length() != 0) {
				if (OptionPane.showConfirmDialog(this,
						translate("REMOVE_REFERENCING_MIBS") + sb,
						translate("QUESTION_TITLE"), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					// alles wieder neu raufladen
					removeMib(names);
				}
			} else {
				// alles wieder neu raufladen
				removeMib(names);
			}
		}

		// Tabelle neu schreiben - mit Liste von bereits geladenen Mibs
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
	 * Entfernt die Mibs aus mibList und lädt die übrigen neu.
	 * @param mibNames List<String> - enthält Namen der Mibs (ohne Pfadangaben)
	 */
	private void removeMib(final List<String> mibNames) {
		for (final Object mibName : mibNames) {
			removeMibFromMiblist(mibName.toString());
		}
		unloadMibs();

		updateGui();

		sensitiveButtons();
	}

	/**
	 * Fügt der Liste rekursiv alle geladenen Mibs hinzu, die eine der
	 * Mibs in der Liste verwenden.
	 * 
	 * @param mibNames List<String>
	 */
	private void checkUnload(final List<String> mibNames) {
		for (final Iterator it = Mib.getMib().getMibList().iterator(); it.hasNext();) {
			// md ist die Definition des zu prüfenden Mib
			MIBDefinition md = Mib.getMib().getMIBDefinition(it.next().toString());

			if (!mibNames.contains(md.getName())) {
				if (md.usesMIBDefinition((String[]) mibNames.toArray(new String[0]))) {
					mibNames.add(md.getName());
					checkUnload(mibNames);
				}
			}
		}
	}

	/**
	 * Entfernt alle Mib-Files, die den angegebenen Mibnamen enthalten,
	 * aus mibList.
	 * 
	 * @param mibName String
	 */
	private void removeMibFromMiblist(final String mibName) {
		// The iterator's remove keeps the loop valid. A file is dropped as a whole, including any
		// other MIBs it defines.
		for (final Iterator<MibFiles> it = mibList.iterator(); it.hasNext();) {
			MibFiles mf = it.next();
			if (mf.hasName(mibName)) {
				it.remove();
			}
		}
	}

	/**
	 * Geladene MibFiles werden in der Liste mibList gespeichert und hier
	 * als URLs zur&uuml;ck gegeben.
	 * 
	 * @return URL[]
	 */
	private URL[] getLoadedMibs() {
		// The URLs follow mibList order, so files reload in the order they were added.
		URL[] m = new URL[mibList.size()];
		int i = 0;
		for (final Iterator<MibFiles> it = mibList.iterator(); it.hasNext();) {
			m[i] = it.next().getUrl();
			i++;
		}
		return m;
	}

	/**
	 * Kreiert das URL Objekt; ein MalformedURL-Fehler wird als
	 * RuntimeException weitergegeben.
	 * 
	 * @param path
	 * @return URL
	 */
	private URL getUrl(String path) {
		URL url;
		try {
			url = new URL(getClass().getResource(path).toExternalForm());
		} catch (MalformedURLException ex) {
			throw new RuntimeException("URL is NULL <" + path + ">");
		}
		return url;
	}

	private void updateGui() {
		setLoadedMibTableData();
	}

	private void sensitiveButtons() {
		// Unload is enabled only while at least one table row is selected.
		if (tableLoadedMib.getSelectedRowCount() > 0) {
			buttonUnload.setEnabled(true);
		} else {
			buttonUnload.setEnabled(false);
		}
	}

	/**
	 * One loaded MIB file, with the names of the MIB definitions parsed from it.
	 */
	private static class MibFiles {

		URL pathName;

		ArrayList<String> mibNames = new ArrayList<String>();

		private MibFiles(String mibName, URL url) {
			this(url);
			mibNames.add(mibName);
		}

		private MibFiles(URL url) {
			this.pathName = url;
		}

		public URL getUrl() {
			return pathName;
		}

		private String getMibNames() {
			StringBuilder sb = new StringBuilder();
			for (final Iterator<String> it = mibNames.iterator(); it.hasNext();) {
				sb.append(it.next().toString());
				if (it.hasNext()) {
					sb.append(", ");
				}
			}
			return sb.toString();
		}

		boolean hasName(String mibName) {
			// Exact, case-sensitive match against a single name.
			return mibNames.contains(mibName);
		}

		void addMibName(String name) {
			mibNames.add(name);
		}
	}
}
