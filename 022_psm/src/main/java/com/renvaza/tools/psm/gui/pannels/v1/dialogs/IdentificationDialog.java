/*
 * Shows a modal dialog with one labelled text field per identification column, filled from the
 * selected row in SAVE mode and empty otherwise. The mode string picks the behaviour and also
 * serves as the translation key for the title and the OK button. OK writes trimmed texts into the
 * table model, appending a row first when adding, then disposes the dialog. Cancel only disposes
 * it.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.pannels.v1.DevicePanelV1;
import com.renvaza.tools.psm.model.ImageData;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Adds ("ADD") or edits ("SAVE") a device identification of the DEVICE panel: sysObjectID,
 * product, the value of the additional identification and the vendor. A new row gets the default
 * device image.
 */
public class IdentificationDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * COLUMNS and LABELS are parallel, so index i pairs a model column with its label key. They
     * must keep the same length and order.
     */
    private static final int[] COLUMNS = {DevicePanelV1.COLUMN_SYS_OID, DevicePanelV1.COLUMN_SYS_NAME,
        DevicePanelV1.COLUMN_ADITIONAL_DEV_IDENT, DevicePanelV1.COLUMN_VENDOR_NAME};

    private static final String[] LABELS = {"SYS_OID", "PRODUCT", "ADDITIONAL_IDENTIFICATION", "VENDOR"};

    public IdentificationDialog(DevicePanelV1 panel, JTable tableIdentification, String mode) {
        super(SwingUtilities.getWindowAncestor(panel), Translator.instance().getTranslation(mode), ModalityType.APPLICATION_MODAL);
        DefaultTableModel model = (DefaultTableModel) tableIdentification.getModel();
        // Any mode other than "SAVE" adds a row, and so does SAVE with no selection, because
        // getSelectedRow then returns -1.
        int row = "SAVE".equals(mode) ? tableIdentification.getSelectedRow() : -1;
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        JTextField[] textFields = new JTextField[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            // Null cells show as empty fields.
            Object value = row >= 0 ? model.getValueAt(row, COLUMNS[i]) : null;
            textFields[i] = new JTextField(value == null ? "" : value.toString(), 30);
            fields.add(new JLabel(Translator.instance().getTranslation(LABELS[i])));
            fields.add(textFields[i]);
        }
        JButton buttonOk = new JButton(Translator.instance().getTranslation(mode));
        buttonOk.addActionListener(event -> {
            // row is captured by the lambda and cannot be reassigned, so the row to write goes
            // into a local copy.
            int target = row;
            if (target < 0) {
                // The new row starts with a null in every model column. Only the image and the
                // four edited columns are filled afterwards.
                model.addRow(new Object[model.getColumnCount()]);
                target = model.getRowCount() - 1;
                model.setValueAt(defaultImage(), target, DevicePanelV1.COLUMN_IMAGE);
            }
            for (int i = 0; i < COLUMNS.length; i++) {
                // Texts are trimmed, so " 1.3.6 " is stored as "1.3.6".
                model.setValueAt(textFields[i].getText().trim(), target, COLUMNS[i]);
            }
            dispose();
        });
        JButton buttonCancel = new JButton(Translator.instance().getTranslation("CANCEL"));
        buttonCancel.addActionListener(event -> dispose());
        fields.add(buttonOk);
        fields.add(buttonCancel);
        getContentPane().add(fields);
        pack();
        setLocationRelativeTo(panel);
    }

    /**
     * Loads the classpath icon again for each new row, scales it to 32 by 32 pixels and wraps it
     * with its file name. An IOException becomes an IllegalStateException thrown from the OK
     * button's handler.
     */
    private static ImageData defaultImage() {
        try (InputStream in = IdentificationDialog.class.getResourceAsStream("/com/renvaza/tools/psm/resources/icons/defaultPSMImage.png")) {
            BufferedImage image = ImageIO.read(in);
            return new ImageData("defaultPSMImage.png", null, image.getScaledInstance(32, 32, Image.SCALE_SMOOTH));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
