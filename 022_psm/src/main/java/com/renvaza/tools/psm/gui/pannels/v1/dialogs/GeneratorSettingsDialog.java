/*
 * Modal dialog that collects two target paths before generation: an optional project zip to save,
 * and the file the generated psm is written to. Both fields are prefilled from the static folders
 * in ProjectData plus a name built from the psm name and version. The select buttons open file
 * choosers that write the chosen folder back to ProjectData and add the required extension.
 * Generate checks that the paths are not blank and lists any problems. Otherwise it asks before
 * overwriting each existing file, then calls the parent frame's saveProjectAsZip and generateData
 * in that order and closes.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.filefilters.PsmGenerationFilter;
import com.renvaza.tools.psm.filefilters.PsmProjectFilter;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Used for choosing, before generation, where the psm project is saved and where the generated psm is written.
 * The psm name and version are used to build the default file names.
 */
public class GeneratorSettingsDialog extends JDialog {
    
    /**
     * Receives the save and generate calls and owns the error message box.
     */
    PsmGeneratorGUI parentFrame;
    

    public GeneratorSettingsDialog(PsmGeneratorGUI parentFrame, String psmName, String psmVersion) {
        super(parentFrame,true);
        
        this.parentFrame = parentFrame;
        
        initComponents();
        
        // Setting the selection in code fires no action event, so the next two lines copy the
        // checkbox state to the save field and its button by hand.
        checkBoxSavePSMProject.setSelected(true);
                
        textFieldProjectPathSave.setEnabled(checkBoxSavePSMProject.isSelected());        
        buttonSelectSaveLocation.setEnabled(checkBoxSavePSMProject.isSelected());
        
        // For example, psmName "abc" and psmVersion "2" give "psm-v1_abc_v2.zip"; the generated
        // name differs only in taking its extension from PSM_FILE_SUFFIX.
        String saveFileName = "psm-v1_" + psmName + "_v" + psmVersion + "." + "zip";
        String ihvPsmFileName = "psm-v1_" + psmName + "_v" + psmVersion + "." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString();
          
        // The folders come from static fields that the select handlers update, so a later dialog
        // opens prefilled with the last folder chosen.
        textFieldProjectPathSave.setText(ProjectData.saveProjectPath + File.separator + saveFileName);
        textFieldProjectPathGenerate.setText(ProjectData.saveGeneratedPsmPath + File.separator + ihvPsmFileName);
        
        setTitle(Translator.instance().getTranslation("GENERATOR_SETTINGS_DIALOG_TITLE"));

        Translator.instance().localizeComponent(this);
        
        pack();
        setLocationRelativeTo(parentFrame);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        checkBoxSavePSMProject = new JCheckBox();
        textFieldProjectPathSave = new JTextField();
        buttonSelectSaveLocation = new JButton();
        jPanel1 = new JPanel();
        buttonGenerate = new JButton();
        buttonClose = new JButton();
        textFieldProjectPathGenerate = new JTextField();
        buttonSelectGenerationLocation = new JButton();
        labelPsmGenerationLocation = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        checkBoxSavePSMProject.setText("SAVE_PSM_PROJECT");
        checkBoxSavePSMProject.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxSavePSMProjectActionPerformed(evt);
            }
        });

        // Grid rows are: 0 the checkbox, 1 the save path with its select button in column 2, 2 the
        // label, 3 the generation path with its button, 4 the Generate/Close panel across all
        // three columns.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        getContentPane().add(checkBoxSavePSMProject, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(textFieldProjectPathSave, gridBagConstraints);

        buttonSelectSaveLocation.setText("SELECT");
        buttonSelectSaveLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonSelectSaveLocationActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(buttonSelectSaveLocation, gridBagConstraints);

        buttonGenerate.setText("GENERATE");
        buttonGenerate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonGenerateActionPerformed(evt);
            }
        });

        jPanel1.add(buttonGenerate);

        buttonClose.setText("CLOSE");
        buttonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });

        jPanel1.add(buttonClose);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 270;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(textFieldProjectPathGenerate, gridBagConstraints);

        buttonSelectGenerationLocation.setText("SELECT");
        buttonSelectGenerationLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonSelectGenerationLocationActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(buttonSelectGenerationLocation, gridBagConstraints);

        labelPsmGenerationLocation.setText("PSM_LOCATION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 249;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        getContentPane().add(labelPsmGenerationLocation, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    /**
     * Only the enabled state changes; the typed path is kept, and buttonGenerateActionPerformed
     * ignores it while the box is unchecked.
     */
    private void checkBoxSavePSMProjectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxSavePSMProjectActionPerformed
        textFieldProjectPathSave.setEnabled(checkBoxSavePSMProject.isSelected());
        buttonSelectSaveLocation.setEnabled(checkBoxSavePSMProject.isSelected());
    }//GEN-LAST:event_checkBoxSavePSMProjectActionPerformed

    private void buttonSelectSaveLocationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSelectSaveLocationActionPerformed
        //Object del dialog di selezione del percorso dove salvare il progetto
        JFileChooser fileChooser = new JFileChooser(ProjectData.saveProjectPath);
        //Titolo del dialogo di salvataggio
        fileChooser.setDialogTitle(Translator.instance().getTranslation("SELECT_PSM_SAVE_PATH")); //$NON-NLS-1$
        //Filtro per i tipi di file
        fileChooser.setFileFilter(new PsmProjectFilter());

        // A single file is chosen; its parent folder becomes the new default save folder.
        fileChooser.setMultiSelectionEnabled(false);

        int returnVal = fileChooser.showDialog(this, Translator.instance().getTranslation("SAVE")); //$NON-NLS-1$
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                // getCanonicalPath runs first, so if it throws, the stored folder and the text
                // field both stay unchanged and the error is only logged.
                String fileLocation = fileChooser.getSelectedFile().getCanonicalPath();
                ProjectData.saveProjectPath = fileChooser.getSelectedFile().getParent();
                // The check ignores case: "/p/proj" becomes "/p/proj.zip", while "/p/proj.ZIP" is
                // kept as is.
                if (!fileLocation.toLowerCase().endsWith("." + "zip".toLowerCase())) {
                    fileLocation += ("." + "zip".toLowerCase());
                }
                textFieldProjectPathSave.setText(fileLocation);
            } catch (IOException ex) {
                Logger.getLogger(GeneratorSettingsDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_buttonSelectSaveLocationActionPerformed

    private void buttonSelectGenerationLocationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSelectGenerationLocationActionPerformed
        //Object del dialog di selezione del percorso dove salvare la psm generata
        JFileChooser fileChooser = new JFileChooser(ProjectData.saveGeneratedPsmPath);
        //Titolo del dialogo di salvataggio
        fileChooser.setDialogTitle(Translator.instance().getTranslation("SELECT_PSM_GENERATION_PATH")); //$NON-NLS-1$
        //Filtro per i tipi di file
        fileChooser.setFileFilter(new PsmGenerationFilter());

        fileChooser.setMultiSelectionEnabled(false);

        int returnVal = fileChooser.showDialog(this, Translator.instance().getTranslation("SAVE")); //$NON-NLS-1$
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                String fileLocation = fileChooser.getSelectedFile().getCanonicalPath();
                ProjectData.saveGeneratedPsmPath = fileChooser.getSelectedFile().getParent();
                // Same rule as for the project zip but with the psm suffix in lower case, e.g.
                // "out" becomes "out." plus the lower-cased suffix.
                if (!fileLocation.toLowerCase().endsWith("." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString().toLowerCase())) {
                    fileLocation += ("." + PsmGenOEMConstants.PSM_FILE_SUFFIX.getString().toLowerCase());
                }
                textFieldProjectPathGenerate.setText(fileLocation);
            } catch (IOException ex) {
                Logger.getLogger(GeneratorSettingsDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_buttonSelectGenerationLocationActionPerformed

    private void buttonCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonCloseActionPerformed
        dispose();
    }//GEN-LAST:event_buttonCloseActionPerformed

    private void buttonGenerateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonGenerateActionPerformed
        // This cleanup runs on every press, before validation, so it still happens when the paths
        // turn out to be invalid and the dialog stays open.
        Utils.deleteUnusedMIBs();
        String errors = "";
        //Controllo dei percorsi di salvataggio
        File savedFile = null;
        File generatedFile = null;
        //Controllo il nome del file di salvataggio dei progetti
        if (checkBoxSavePSMProject.isSelected()){
            try {
                // Backslashes become forward slashes before the File is built; the only validity
                // test is that the path is not blank after trimming, so "   " is rejected but any
                // other text passes.
                savedFile = new File(textFieldProjectPathSave.getText().replace("\\", "/"));
                if (savedFile.getPath().trim().length() == 0) {
                    errors += Translator.instance().getTranslation("SAVE_PROJECT_FILE_ERROR") + " " + Translator.instance().getTranslation("IS_NOT_A_VALID_FILE_NAME");
                }
            } catch (Exception ex) {
                Logger.getLogger(GeneratorSettingsDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        //Controllo il nome del file dove salvare la psm generata
        try {
            generatedFile = new File(textFieldProjectPathGenerate.getText().replace("\\", "/"));
            if (generatedFile.getPath().trim().length() == 0){
                // This message starts with a newline so it sits under the save error; if it is the
                // only error the leading newline is harmless, because the check below trims.
                errors += "\n" + Translator.instance().getTranslation("GENERATE_PROJECT_FILE_ERROR") + " " + Translator.instance().getTranslation("IS_NOT_A_VALID_FILE_NAME");
            }
        } catch (Exception ex) {
            Logger.getLogger(GeneratorSettingsDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        //Se sono stati trovati degli errori li elenco
        if (errors.trim().length() > 0){
            // The dialog stays open after showing errors, so the user can correct the paths and
            // press Generate again.
            JOptionPane.showMessageDialog(parentFrame, errors);
        //Se non sono stati trovati errori continuo la generazione
        } else {
            // The order YES, NO makes the returned index 0 match YES_OPTION; closing the question
            // box returns CLOSED_OPTION and counts as no.
            Object[] options = {Translator.instance().getTranslation("YES"), Translator.instance().getTranslation("NO")};
           //Se è stato scelto di salvare il progetto
            if (savedFile != null){
                if (savedFile.exists()){
                    int answer = JOptionPane.showOptionDialog(this, Translator.instance().getTranslation("OVERWRITE_FILE") + " " + savedFile.getPath() + "?", 
                            Translator.instance().getTranslation("OVERWRITE_FILE"), 
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                    if (answer == JOptionPane.YES_OPTION){
                        // The raw field text is passed, not the slash-normalized path that was
                        // checked.
                        parentFrame.saveProjectAsZip(textFieldProjectPathSave.getText());
                    }
                }else{
                    parentFrame.saveProjectAsZip(textFieldProjectPathSave.getText());
                }
            }
           
            // Declining one overwrite skips only that step: refusing to overwrite the zip still
            // lets generation run, and refusing both still closes the dialog below.
            if (generatedFile != null){
                if (generatedFile.exists()){
                    int answer = JOptionPane.showOptionDialog(this, Translator.instance().getTranslation("OVERWRITE_FILE") + " " + generatedFile.getPath() + "?", 
                            Translator.instance().getTranslation("OVERWRITE_FILE"), 
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                    if (answer == JOptionPane.YES_OPTION){
                        parentFrame.generateData(textFieldProjectPathGenerate.getText(), false, true);
                    }
                }else{
                    parentFrame.generateData(textFieldProjectPathGenerate.getText(), false, true);
                }
            }
            
            dispose();
        }
        
    }//GEN-LAST:event_buttonGenerateActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton buttonClose;
    private JButton buttonGenerate;
    private JButton buttonSelectGenerationLocation;
    private JButton buttonSelectSaveLocation;
    private JCheckBox checkBoxSavePSMProject;
    private JPanel jPanel1;
    private JLabel labelPsmGenerationLocation;
    private JTextField textFieldProjectPathGenerate;
    private JTextField textFieldProjectPathSave;
    // End of variables declaration//GEN-END:variables

}
