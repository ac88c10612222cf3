/*
 * Shows a non-modal message window with a severity icon, a message text and one OK button that
 * disposes it. showMessage takes the icon theme from the user preferences, while main lets the
 * same window run standalone from the command line with a fixed theme path. The static initializer
 * sets the look and feel on class load, before either path builds the dialog.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EventMessageBox extends JDialog {

    static {
        com.renvaza.common.utils.LookAndFeelHelper.setLookAndFeel();
    }

    /**
     * Private: instances are created only through showMessage.
     */
    private EventMessageBox(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        Translator.instance().localizeComponent(closeButton);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The close button is the default button, so pressing Enter dismisses the box.
        this.getRootPane().setDefaultButton(closeButton);
    }

    public static void showMessage(Frame parent, int severity, String title, 
            String message, String prgImage) {
        // The icon theme from the user preferences becomes the path prefix for the severity icon.
        showMessage(parent, severity, title, message, prgImage,
                UserPrefs.instance().getStringProperty(
                    UserPrefs.PROPERTY_ICONTHEME));
    }

    private static void showMessage(Frame parent, int severity, String title, 
            String message, String prgImage, String iconTheme) {
        
        // Non-modal, so showMessage returns as soon as the box is shown.
        EventMessageBox box = new EventMessageBox(parent, false);
        box.setTitle(title);
        box.messageLabel.setText(message);
        // Severity 0, 1 and 2 append the info, warning or error icon to the theme path; for
        // example, theme "/x/" and severity 1 give "/x/general/warning.png". Any other severity
        // leaves the bare theme path.
        String filename = iconTheme;
        switch (severity) {
            case 0:
                filename += "general/info.png";
                break;
            case 1:
                filename += "general/warning.png";
                break;
            case 2:
                filename += "general/error.png";
                break;
            default:
        }
        // Without a parent frame, as when started from main, the window gets the program image as
        // its own icon.
        if (parent == null) {
            ImageIcon icon = ViewUtils.getImage(prgImage);
            if (icon != null) {
                box.setIconImage(icon.getImage());
            }
        }
        box.imageLabel.setIcon(new ImageIcon(ViewUtils.getImage(filename).getImage()));
        box.pack();
        WindowHelper.center(box);
        box.setVisible(true);
    }

    public static void main(String[] args) {

        LookAndFeelHelper.setLookAndFeel();

        // Arguments in order: severity number, title, message and program image path; all four
        // must be present.
        int severity = new Integer(args[0]).intValue();
        String title = args[1];
        String message = args[2];
        String prgIcon = args[3];

        // Runs without a parent and with a fixed theme path instead of the user preference.
        showMessage(null, severity, title, message, prgIcon, 
                "/com/renvaza/ihivision/data/icons/standard/");
    }

    private void initComponents() {
        messageLabel = new JLabel();
        imageLabel = new JLabel();
        jPanel1 = new JPanel();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // The icon sits in column 0, the message in column 1, and the button panel spans both
        // columns in row 1.
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(messageLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(imageLabel, gridBagConstraints);

        closeButton.setText("OK");
        // Minimum, preferred and maximum are set to the same size, which keeps the button at a
        // fixed 70 by 25.
        closeButton.setMaximumSize(new java.awt.Dimension(70, 25));
        closeButton.setMinimumSize(new java.awt.Dimension(70, 25));
        closeButton.setPreferredSize(new java.awt.Dimension(70, 25));
        closeButton.addActionListener(new ActionListener() {
public void actionPerformed(java.awt.event.ActionEvent evt) {
                    closeButtonActionPerformed(evt);
                }
            });
        jPanel1.add(closeButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }

/**
 * Hides and releases the window.
 */
private void closeButtonActionPerformed(ActionEvent evt) {
            setVisible(false);
            dispose();
        }

        private JButton closeButton;
        private JLabel imageLabel;
        private JPanel jPanel1;
        private JLabel messageLabel;
    }
