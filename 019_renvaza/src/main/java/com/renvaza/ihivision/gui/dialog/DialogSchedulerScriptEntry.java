/*
 * Provides a form panel for entering one scheduler script's name and content, used by a table
 * editor through DialogTableEntryEditor. The editor calls setData before messageOK, because
 * messageOK writes into the scriptInfo and scriptInfoList that setData stores. setData chooses
 * between new, edit and clone modes. messageOK then validates the fields, copies them into the
 * held ScriptInfo and, for new or cloned entries, appends it to the shared list. The import button
 * loads a file's contents into the content area and stores the file's parent directory in user
 * preferences.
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
 * 
 * <p>This panel allows to enter or edit a script used by the scheduler, 
 * together with its name and content.</p>
 * 
 */
public class DialogSchedulerScriptEntry extends IHVPanel implements
        DialogTableEntryEditor<ScriptInfo> {
    /**
     * The script being created or edited; messageOK writes the field values into this object, so
     * in edit mode the caller's own object is changed in place.
     */
    private ScriptInfo scriptInfo;
    /**
     * List handed in by setData; messageOK uses it for the duplicate-name check and appends new or
     * cloned scripts to it on success.
     */
    private List<ScriptInfo> scriptInfoList;
    
    /**
     * True only when setData got a non-blank script with a null class; it skips the name checks,
     * keeps the name field disabled and stops messageOK from adding the script to the list.
     */
    private boolean editFlag = false;

    private static final Logger LOGGER = LogHelper
            .getMyLogger(DialogSchedulerScriptEntry.class);

    /**
     * Creates new form DialogSchedulerScriptEntry
     */
    public DialogSchedulerScriptEntry() {
        initComponents();
    }

    /**
     * Validates the form and commits it into scriptInfo, returning false at the first failed check
     * and showing a dialog only when showError is true. The checks run in this order: trimmed name
     * not empty, name not already in the list (both only when not editing), then content not
     * empty.
     */
    @Override
    public boolean messageOK(boolean showError) {
        Translator tl = Translator.instance();
        
        String name = scriptName.getText().trim();
        if (!editFlag){
            if (name.isEmpty()){
                LOGGER.log(Level.SEVERE, "Script name cannot be empty");
                if (showError) {
                    IHVOptionPane.showMessageDialog(
                            this,
                            tl.getTranslation("ERROR_EMPTY_SCRIPT_NAME"),
                            tl.getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                }
                
                return false;
            }

            // Uses the trimmed name and exact case, so typing "abc " matches an existing "abc",
            // while "ABC" does not.
            for (ScriptInfo crtScriptInfo : scriptInfoList) {
                if(crtScriptInfo.getScriptName().equals(name)) {
                    LOGGER.log(Level.SEVERE, "Duplicate script name: {0}", new String[]{scriptName.getText()});
                    if (showError) {
                        IHVOptionPane.showMessageDialog(
                                this,
                                tl.getTranslation("ERROR_DUPLICATE_SCRIPT_NAME"),
                                tl.getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    
                    return false;
                }
            }
        }
        // Stores the untrimmed text, so surrounding spaces stay in the name. This runs before the
        // content check, so a later failure still leaves the new name in scriptInfo.
        scriptInfo.setScriptName(scriptName.getText());
        
        // Not trimmed: content made only of whitespace passes this check.
        if (scriptContentArea.getText().isEmpty()){
            LOGGER.log(Level.SEVERE, "Script content cannot be empty");
            if (showError) {
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("ERROR_EMPTY_SCRIPT_CONTENT"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            
            return false;
        }
        scriptInfo.setContent(scriptContentArea.getText());

        // In edit mode scriptInfo is the caller's object, which is not appended here.
        if (!editFlag) {
            scriptInfoList.add(scriptInfo);
        }
        return true;
    }

    /**
     * Builds the grid with row 0 holding the name label and field, and row 1 holding the content
     * label and the import button. The scrollable content area spans rows 2 and 3 of column 1 and
     * takes all spare width and height through its 1.0 weights.
     */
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

        // The 20-pixel width is only a floor; HORIZONTAL fill stretches the field to the width of
        // column 1.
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
            public void actionPerformed(ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(20, 10, 0, 0);
        add(importButton, gridBagConstraints);
    }

    /**
     * This handler is invoked when the Import button is pressed
     * @param evt 
     */
    private void importButtonActionPerformed(ActionEvent evt) {
        // The chooser opens in the last directory examined, falling back to the user's home
        // directory when none is stored.
        String lastDir = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
        if(lastDir == null) {
            lastDir = System.getProperty("user.home");
        }
        JFileChooser fc = new JFileChooser(lastDir);
        
        int res = fc.showOpenDialog(this);
        if (res == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            // On a read failure the content area keeps its text and an error dialog names the
            // file's absolute path.
            try {
                readFile(f);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, 
                        Translator.instance().getTranslation("${CANNOT_LOAD_SCRIPT}: ") + f.getAbsolutePath(),
                        Translator.instance().getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            // Runs after a failed read as well, so the directory is remembered either way.
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, 
                    f.getParentFile().getAbsolutePath());
        }
    }

    /**
     * A blank script (ID 0, empty name and content) stays in new mode. A non-blank script with a
     * null class is edited in place with its name locked. With a non-null class the script is
     * cloned and the clone's ID reset to 0, so messageOK treats it as new, checks its name against
     * the list and appends the clone.
     */
    @Override
    public void setData(List<ScriptInfo> objectList, ScriptInfo objectToEdit, 
            Class<ScriptInfo> objectClass, Object caller) {
        
        this.scriptInfoList = objectList;
        // Shows the passed script first. In clone mode it is then replaced by the clone, which
        // keeps the same name, so messageOK rejects it as a duplicate until the user renames it.
        setScriptInfo(objectToEdit);
        if (!isBlankScript(objectToEdit)) {
            if (objectClass == null) {//If null, this is edit operation
                editFlag = true;
                scriptName.setEnabled(false);
            } else {//clone entry
                ScriptInfo clone = objectToEdit.clone();
                clone.setScriptID(0);
                setScriptInfo(clone);
            }
        }
    }

    /**
     * 
     * @return script contained in this panel
     */
    public ScriptInfo getScriptInfo() {
        return scriptInfo;
    }

    /**
     *
     * @param scriptInfo script to be contained in this panel
     */
    public void setScriptInfo(ScriptInfo scriptInfo) {
        // Keeps the given object itself rather than a copy and loads its name and content into the
        // two fields.
        this.scriptInfo = scriptInfo;
        this.scriptName.setText(scriptInfo.getScriptName());
        this.scriptContentArea.setText(scriptInfo.getContent());
    }
    
    /**
     * Decides whether a script is blank or not
     * @param scriptToTest script to be evaluated
     * @return true is the above script does not contain useful info 
     */
    private boolean isBlankScript(ScriptInfo scriptToTest){
        // Any one of the three being set makes the script non-blank; for example ID 0 with name
        // "backup" and empty content returns false.
        if((scriptToTest.getScriptID() != 0) ||
                (!scriptToTest.getScriptName().isEmpty()) ||
                (!scriptToTest.getContent().isEmpty()))
        {
            return false;
        }
        return true;
    }
    
    /**
     * Reads script content from an external file and displays the content
     * @param f file to be read
     * @throws IOException 
     */
    private void readFile(File f) throws IOException {
        // Reads the whole file into memory one byte at a time.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (FileInputStream is = new FileInputStream(f)) {
            int ch;
            while((ch = is.read()) >= 0) {
                bos.write(ch);
            }
        }
        
        // Decodes the bytes with the platform default charset.
        String script = new String(bos.toByteArray());
        scriptContentArea.setText(script);
        // Only for new entries whose name field is empty or spaces: importing "show.txt" into a
        // blank form sets the name to "show.txt", extension included.
        if(!editFlag && scriptName.getText().trim().isEmpty()) {
            scriptName.setText(f.getName());
        }
    }

    @Override
    public String getHelpTag() {
        return "DialogSchedulerScripts";
    }
    // Variables declaration - do not modify
    private JButton importButton;
    private JScrollPane jScrollPane1;
    /**
     * Holds the script text; filled by setScriptInfo or by an import and read by messageOK.
     */
    private JTextArea scriptContentArea;
    private JLabel scriptContentLabel;
    private JTextField scriptName;
    private JLabel scriptNameLabel;
    // End of variables declaration
}
