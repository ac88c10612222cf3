/*
 * A Swing panel that edits one ScriptInfo: a name field, a content area and an import button that
 * loads a file's text into the area. The table editor calls setData first, which stores the shared
 * script list, picks new, edit or clone mode and fills the fields through setScriptInfo. messageOK
 * then validates the fields, writes them back into the held ScriptInfo and appends that object to
 * the shared list when it is new. setData must run before messageOK, because the list and the
 * entry stay null until then.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.scheduler.ScriptInfo;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Creates a pane for entering script body
 */
public class DialogSchedulerScriptEntry extends IHVPanel 
	implements DialogTableEntryEditor<ScriptInfo> {

	/**
	 * Entry whose fields the panel shows and updates; in clone mode this is a copy, not the object
	 * passed to setData.
	 */
	private ScriptInfo scriptInfo;
	/**
	 * List passed in through setData; messageOK checks new names against it for duplicates and
	 * appends accepted new entries to it.
	 */
	private List<ScriptInfo> scriptInfoList;
	/**
	 * Set only by setData when an existing non-blank entry arrives with a null class; while true,
	 * the name checks and the final append are skipped.
	 */
	private boolean editFlag = false;

	private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerScriptEntry.class);

	
	public DialogSchedulerScriptEntry() {
		initComponents();
	}
	
	@Override
	public boolean messageOK(boolean showErrors) {
		Translator tl = Translator.instance();		
			
		final String newName = scriptName.getText().trim();
		
		if(!editFlag) {
			// script name tests, only in case of new scripts
			if(newName.isEmpty()) {
				LOGGER.log(Level.SEVERE, "Script name cannot be empty");
				if(showErrors) {
					IHVOptionPane.showMessageDialog(this, 
						tl.getTranslation("ERROR_EMPTY_SCRIPT_NAME"), 
						tl.getTranslation("ERROR"), 
						JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}		
			// Names are compared exactly and case-sensitively; a clone whose copied name is not
			// changed matches its source in the list and is rejected.
			for(ScriptInfo existingInfo :scriptInfoList) {
				if(existingInfo.getScriptName().equals(newName)) {
					LOGGER.log(Level.SEVERE, "Duplicate script name: {0}", new String[]{scriptName.getText()});
					if(showErrors) {
						IHVOptionPane.showMessageDialog(this, 
							tl.getTranslation("ERROR_DUPLICATE_SCRIPT_NAME"), 
							tl.getTranslation("ERROR"), 
							JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
			}
		}
		
		// The name is written before the content check, so a content failure still leaves the new
		// name on the entry.
		scriptInfo.setScriptName(scriptName.getText());
		
		// Content is not trimmed, so text made only of whitespace passes this check.
		if (scriptContentArea.getText().isEmpty()) {
			LOGGER.log(Level.SEVERE, "Script content cannot be empty");
			if(showErrors) {
				IHVOptionPane.showMessageDialog(this, 
					tl.getTranslation("ERROR_EMPTY_SCRIPT_CONTENT"), 
					tl.getTranslation("ERROR"), 
					JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		
		scriptInfo.setContent(scriptContentArea.getText());
		// add new script info in to the list of scripts only if it is new
		if(!editFlag) {
			// Reached only after every check passes; in edit mode the entry given to setData is
			// updated in place instead.
			scriptInfoList.add(scriptInfo);
		}

		return true;
	}
	
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		scriptNameLabel = new JLabel();
		scriptName = new JTextField();
		scriptContentLabel = new JLabel();
		jScrollPane1 = new JScrollPane();
		scriptContentArea = new JTextArea();
		importButton = new JButton();

		setMinimumSize(new Dimension(600, 200));
		setPreferredSize(new Dimension(600, 200));
		setLayout(new GridBagLayout());

		scriptNameLabel.setText("SCRIPT_NAME:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		add(scriptNameLabel, gridBagConstraints);

		scriptName.setMinimumSize(new Dimension(20, 23));
		scriptName.setPreferredSize(new Dimension(20, 23));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		add(scriptName, gridBagConstraints);

		scriptContentLabel.setText("CONTENT:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(20, 10, 0, 0);
		add(scriptContentLabel, gridBagConstraints);

		scriptContentArea.setColumns(20);
		scriptContentArea.setRows(5);
		jScrollPane1.setViewportView(scriptContentArea);

		// Column 1, row 2, spanning two rows with both weights 1.0, so the content area takes all
		// extra space when the panel grows.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 10, 10, 10);
		add(jScrollPane1, gridBagConstraints);


		importButton.setText("ALARM_IMPORT");
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				importButtonActionPerformed(evt);
			}
		});
		// Column 1, row 1 puts the button above the content area, on the same row as the CONTENT
		// label.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(20, 10, 0, 0);
		add(importButton, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	private void importButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importButtonActionPerformed
		// The chooser opens in the last directory stored in preferences, or the user's home
		// directory when none is stored.
		String lastDirectory = UserPrefs.instance().getStringProperty(
				UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
		if (lastDirectory == null) {
			lastDirectory = System.getProperty("user.home");
		}
		
		JFileChooser fileChooser = new JFileChooser(lastDirectory);
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			final File file = fileChooser.getSelectedFile();
			try {
				readFile(file);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, Translator.instance().getTranslation(
						"${CANNOT_LOAD_SCRIPT}: ") + file.getAbsolutePath(),
						Translator.instance().getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);

			}
			UserPrefs.instance().setProperty(
					UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED,
					file.getParentFile().getAbsolutePath());
		}
	}//GEN-LAST:event_importButtonActionPerformed

	/**
	 * A blank entry (ID 0, empty name and content) means a new script; a null class means editing,
	 * with the name locked; otherwise the entry is cloned with ID 0 and treated like a new script,
	 * so the name checks apply.
	 */
	@Override
	public void setData(List<ScriptInfo> dataList, ScriptInfo data, Class<ScriptInfo> clazz, Object dialogContext) {
		this.scriptInfoList = dataList;
		setScriptInfo(data);
		
		if(isBlankScript(data)) {
			// keep script name field enabled
		} else if(clazz == null) { // editing
			this.editFlag = true;
			// disable due to editing existing script
			scriptName.setEnabled(false);
		} else { // cloning
			final ScriptInfo clone = data.clone();
			clone.setScriptID(0);
			setScriptInfo(clone);
		}
	}

	/**
	 * @return the scriptInfo
	 */
	public ScriptInfo getScriptInfo() {
		return scriptInfo;
	}

	/**
	 * @param scriptInfo the scriptInfo to set
	 */
	public void setScriptInfo(ScriptInfo scriptInfo) {
		this.scriptInfo = scriptInfo;
		scriptName.setText(scriptInfo.getScriptName());
		scriptContentArea.setText(scriptInfo.getContent());
	}
	
	/**
	 * The entry counts as blank only if all three of ID, name and content are unset; name and
	 * content must be non-null because isEmpty is called on them.
	 */
	private boolean isBlankScript(ScriptInfo scriptInfo) {
		if(scriptInfo.getScriptID() != 0) {
			return false;
		} else if(!scriptInfo.getScriptName().isEmpty()) {
			return false;
		} else if(!scriptInfo.getContent().isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Reads the whole file into memory one byte at a time; the finally block closes the stream
	 * even if a read fails.
	 */
	private void readFile(File file) throws IOException {
		// read file content
		FileInputStream fileInputStream = new FileInputStream(file);
		ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
		try {
			int readInt;
			while ((readInt = fileInputStream.read()) >= 0) {
				outByteStream.write(readInt);
			}
		} finally {
			fileInputStream.close();
		}
		
		// The bytes are decoded with the platform default charset.
		String content = new String(outByteStream.toByteArray());
		scriptContentArea.setText(content);
		// The file name fills the name only for a new script whose name is still blank; importing
		// "backup.sh" into an empty new entry sets the name "backup.sh", extension included.
		if(!editFlag && scriptName.getText().trim().isEmpty()) {
			// new script and no name available
			scriptName.setText(file.getName());
		}
	}
	
	@Override
	public String getHelpTag() {
		return "DialogSchedulerScripts";
	}
	
	
	// Variables declaration//GEN-BEGIN:variables
	private JButton importButton;
	private JScrollPane jScrollPane1;
	private JTextArea scriptContentArea;
	private JLabel scriptContentLabel;
	private JTextField scriptName;
	private JLabel scriptNameLabel;
	// End of variables declaration//GEN-END:variables
}
