/*
 * Shows the child containers of a project container and their two-ended connections in a
 * GuiContainerRelaxerPanel. A button column and a zoom list call the panel's home, shake,
 * scramble, unpin and scale methods. openDialog builds the panel, fills it through
 * initCoordinates, shows it inside an IhvOkCancelDialog and reports whether the dialog was
 * cancelled. initCoordinates hands a c object to the panel, registers a repaint listener on it and
 * keeps the Thread returned by its i method. messageClosing interrupts that thread when the dialog
 * closes.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.tablefilter.Stringifier;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.model.c.a.e.c;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogInteractiveLayout
        extends HPanel {

    /**
     * Set by initCoordinates. It stays null when the container lookup fails, which messageClosing
     * checks for.
     */
    private Thread relaxerThread;


    public DialogInteractiveLayout() {
        initComponents();
        // Replaces the placeholder items from initComponents with ten entries: 100, 90 and so on
        // down to 10 percent. Emptying the list and adding the first entry both fire item events,
        // which zoomComboBoxItemStateChanged handles, ending at a scale of 1.0.
        this.zoomComboBox.removeAllItems();

        for (int i = 100; i > 0; i -= 10) {
            zoomComboBox.addItem("" + i + "%");
        }
    }

    public static boolean openDialog(Window window, int root, IhvDialogContext didc) {
        final DialogInteractiveLayout t_dialog_layout = new DialogInteractiveLayout();
        // Content is loaded before the dialog wraps the panel, so the panel is filled before pack
        // and show.
        t_dialog_layout.initCoordinates(root);

        final IhvOkCancelDialog t_dialog = new IhvOkCancelDialog(window, t_dialog_layout, didc, true);

        t_dialog.setName("DialogInteractiveLayout");
        Translator.instance().localizeComponent(t_dialog);
        t_dialog.pack();
        // The fixed 800 by 600 size replaces the size chosen by pack; pack still runs first to lay
        // out the components.
        t_dialog.setSize(800, 600);
        t_dialog.centerToOwner();
        t_dialog.setVisible(true);

        // The result is read right after setVisible returns and is true unless the dialog reports
        // that it was cancelled.
        return !t_dialog.wasCancelled();
    }

    private void initCoordinates(int root) {
        GuiContainerAttributes[] attributes = null;
        GuiContainerConnectionInfo[] connections = null;

        try {
            // Child attributes come from the container's final link target, while connection infos
            // are fetched for root itself.
            final int final_guicontainer = ProjectCache.instance().getInfo(root).finalLinkTarget;
            attributes = ProjectCache.instance().getChildAttributes(final_guicontainer, true, null);
            connections = ProjectCache.instance().getRemoteProject().getChildGuiConnectionInfos(root);
        }
        catch (NoSuchGuiContainerException e) {
            // A missing container leaves the panel without content and relaxerThread null.
            return;
        }


        // Maps each container number to its attributes, skipping entries whose flags mark them as
        // connections, so the connection endpoints below can be resolved.
        final Map attr_map = new HashMap();

        for (int i = 0; i < attributes.length; i++) {
            final GuiContainerAttributes t_gca = attributes[i];

            if (!GuiContainerAttributeHelper.isConnectionFlag(t_gca.attributeFlags)) {
                attr_map.put(t_gca.guiContainer, t_gca);
            }
        }

        final c graph = new c();

        for (int i = 0; i < connections.length; i++) {
            final GuiContainerConnectionInfo t_gcci = connections[i];

            // Only connections with exactly two endpoints are passed on. Each endpoint is looked
            // up in attr_map, which yields null for a container that is not in it.
            if (t_gcci.endPoints.length == 2) {
                graph.a(
                        (GuiContainerAttributes) attr_map.get(t_gcci.endPoints[0].guiContainer),
                        (GuiContainerAttributes) attr_map.get(t_gcci.endPoints[1].guiContainer),
                        50);
            }
        }

        this.relaxerPanel.setGraph(graph);
        this.relaxerPanel.setStringifier(new NodeStringifier());

        // Each change event repaints the panel.
        graph.a(new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                relaxerPanel.repaint();
            }
        });

        // The returned Thread is kept only so that messageClosing can interrupt it.
        this.relaxerThread = graph.i();
    }

    class NodeStringifier
            implements Stringifier {

        /**
         * Each node is shown by its translated label.
         */
        public String stringify(Object o) {
            GuiContainerAttributes t_guiAttributes = (GuiContainerAttributes) o;
            return Translator.instance().getTranslation(t_guiAttributes.label);
        }

    }

    /**
     * Interrupts the thread from initCoordinates, if one was started, when the dialog is closing.
     */
    public void messageClosing() {
        if (this.relaxerThread != null) {
            this.relaxerThread.interrupt();
        }
    }

    private void initComponents() {
        this.buttonPanel = new JPanel();
        this.shakeButton = new JButton();
        this.scrambleButton = new JButton();
        this.unPinButton = new JButton();
        this.filler = new JLabel();
        this.zoomComboBox = new JComboBox();
        this.zoomLabel = new JLabel();
        this.homeButton = new JButton();
        this.relaxerPanel = new GuiContainerRelaxerPanel();

        setLayout(new GridBagLayout());

        this.buttonPanel.setLayout(new GridBagLayout());

        this.shakeButton.setText("Shake");
        this.shakeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                shakeButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(4, 5, 4, 5);
        this.buttonPanel.add(this.shakeButton, gridBagConstraints1);

        this.scrambleButton.setText("Scramble");
        this.scrambleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                scrambleButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(4, 5, 4, 5);
        this.buttonPanel.add(this.scrambleButton, gridBagConstraints1);

        this.unPinButton.setText("Un-Pin All");
        this.unPinButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                unPinButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(4, 5, 4, 5);
        this.buttonPanel.add(this.unPinButton, gridBagConstraints1);

        this.filler.setText("   ");
        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        // The filler sits in row 20 and takes all spare space, which pushes the controls in rows 0
        // to 5 to the top of the column.
        gridBagConstraints1.gridy = 20;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        this.buttonPanel.add(this.filler, gridBagConstraints1);

        // These three items are placeholders that the constructor replaces.
        this.zoomComboBox.setModel(new DefaultComboBoxModel(new String[]{"1", "2", "3"}));
        this.zoomComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                zoomComboBoxItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(2, 5, 4, 5);
        this.buttonPanel.add(this.zoomComboBox, gridBagConstraints1);

        this.zoomLabel.setText("Zoom:");
        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(15, 5, 2, 5);
        this.buttonPanel.add(this.zoomLabel, gridBagConstraints1);

        this.homeButton.setText("Home");
        this.homeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                homeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(4, 5, 4, 5);
        this.buttonPanel.add(this.homeButton, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();

        // The button column sits at gridx 1, to the right of the panel at gridx 0, which takes all
        // the extra space.
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
        add(this.buttonPanel, gridBagConstraints1);


        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(4, 4, 4, 4);
        add(this.relaxerPanel, gridBagConstraints1);

    }

    private void zoomComboBoxItemStateChanged(ItemEvent evt) {
        final String t_value = (String) this.zoomComboBox.getSelectedItem();

        // The selection is null while the constructor empties the list.
        if (t_value == null) {
            return;
        }

        // Drops the trailing percent sign and divides by 100; for example, "70%" gives 70 and a
        // scale of 0.7.
        final double t_factor = Integer.parseInt(t_value.substring(0, t_value.length() - 1)) / 100D;

        this.relaxerPanel.setScale(t_factor);
    }

    private void unPinButtonActionPerformed(ActionEvent evt) {
        this.relaxerPanel.unpinAll();
    }

    private void shakeButtonActionPerformed(ActionEvent evt) {
        this.relaxerPanel.shake();
    }

    private void scrambleButtonActionPerformed(ActionEvent evt) {
        this.relaxerPanel.scramble();
    }

    private void homeButtonActionPerformed(ActionEvent evt) {
        this.relaxerPanel.home();
    }

    private JPanel buttonPanel;

    private JButton homeButton;

    private JButton scrambleButton;

    private JButton shakeButton;

    private JButton unPinButton;

    private GuiContainerRelaxerPanel relaxerPanel;

    private JLabel filler;

    private JLabel zoomLabel;

    private JComboBox zoomComboBox;

}
