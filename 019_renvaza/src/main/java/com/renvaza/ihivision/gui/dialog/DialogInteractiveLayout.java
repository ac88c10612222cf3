/*
 * Builds a panel that shows a GUI container's children as a graph and lets the user rearrange them
 * with a SimpleRelaxer layout. openDialog creates the panel, calls initCoordinates to load nodes
 * and connections from ProjectCache, then wraps it in an OK/Cancel dialog. initCoordinates hands
 * the relaxer to relaxerPanel and keeps the Thread returned by interactiveLayout so messageClosing
 * can interrupt it. The buttons and zoom box only forward to relaxerPanel, whose view repaints on
 * every change event from the relaxer.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.tablefilter.Stringifier;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.topology.advanced.transformation.SimpleRelaxer;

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

public class DialogInteractiveLayout extends HPanel
{

    /**
     * Stays null until initCoordinates reaches its end, so it is still null if the container
     * lookup failed; messageClosing checks for that.
     */
    private Thread relaxerThread;

    // Variables declaration - do not modify
    private JPanel buttonPanel;
    private JLabel filler;
    private JButton homeButton;
    private GuiContainerRelaxerPanel relaxerPanel;
    private JButton scrambleButton;
    private JButton shakeButton;
    private JButton unPinButton;
    private JComboBox zoomComboBox;
    private JLabel zoomLabel;
    // End of variables declaration

    public DialogInteractiveLayout()
    {
        initComponents();
        // Clears the placeholder items "1", "2", "3" set in initComponents. Once the box is empty
        // the selection is null, which is why zoomComboBoxItemStateChanged returns early on null.
        zoomComboBox.removeAllItems();
        // Runs for 100, 90, …, 10 and stops before 0, giving ten entries from "100%" down to
        // "10%".
        for (int zoom = 100; zoom > 0; zoom -= 10)
        {
            zoomComboBox.addItem("" + zoom + "%");
        }
    }

    /**
     * The panel is filled before it is wrapped, so the dialog is packed around a panel that
     * already holds its graph. Returns true unless the dialog reports it was cancelled.
     */
    public static boolean openDialog(Window parent, int rootGc, IhvDialogContext context)
    {
        DialogInteractiveLayout layoutDialog = new DialogInteractiveLayout();
        layoutDialog.initCoordinates(rootGc);
        IhvOkCancelDialog dialog = new IhvOkCancelDialog(parent, layoutDialog, context, true);

        dialog.setName("DialogInteractiveLayout");

        Translator.instance().localizeComponent(dialog);

        dialog.pack();
        // The fixed 800x600 overrides the packed size, and it is set before centerToOwner so
        // centring uses the final size.
        dialog.setSize(800, 600);
        dialog.centerToOwner();

        dialog.setVisible(true);

        return !dialog.wasCancelled();
    }

    private void initCoordinates(int rootGc)
    {
        GuiContainerConnectionInfo[] connectionInfo = null;
        GuiContainerAttributes[] attrInfos = null;
        try
        {
            // Child attributes are read from the final link target of rootGc, while connections
            // are read from rootGc itself.
            int trueRoot = ProjectCache.instance().getInfo(rootGc).finalLinkTarget;
            attrInfos = ProjectCache.instance().getChildAttributes(trueRoot, true, null);
            connectionInfo = ProjectCache.instance().getRemoteProject().getChildGuiConnectionInfos(rootGc);
        }
        catch (NoSuchGuiContainerException nex)
        {
            // On a missing container the panel keeps no graph and relaxerThread stays null.
            return;
        }

        // Maps each child's guiContainer id to its attributes so connection endpoints can be
        // looked up. Entries flagged as connections are left out, so they never become graph
        // nodes.
        Map<Integer, GuiContainerAttributes> nodes = new HashMap<Integer, GuiContainerAttributes>();
        for (GuiContainerAttributes gi : attrInfos)
        {
            if (!GuiContainerAttributeHelper.isConnectionFlag(gi.attributeFlags))
            {
                nodes.put(gi.guiContainer, gi);
            }
        }

        final SimpleRelaxer<GuiContainerAttributes> relaxer = new SimpleRelaxer<GuiContainerAttributes>();

        for (GuiContainerConnectionInfo ci : connectionInfo)
        {
            // Only connections with exactly two endpoints become edges, each with the fixed weight
            // 50; all other connections are skipped.
            if (ci.endPoints.length == 2)
            {
                GuiContainerAttributes from = nodes.get(ci.endPoints[0].guiContainer);
                GuiContainerAttributes to = nodes.get(ci.endPoints[1].guiContainer);
                relaxer.addEdge(from, to, 50);
            }
        }

        // The graph and the label stringifier are set before the layout thread is obtained, so the
        // panel has data from the first repaint.
        relaxerPanel.setGraph(relaxer);
        relaxerPanel.setStringifier(new NodeStringifier());

        // Every relaxer change triggers a repaint. repaint only queues a paint request, so it may
        // be called from the layout thread.
        relaxer.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                relaxerPanel.repaint();
            }
        });

        // Kept so messageClosing can interrupt the layout when the dialog closes.
        relaxerThread = relaxer.interactiveLayout();

    }

    /**
     * Stops the layout thread when the dialog closes. Does nothing if initCoordinates returned
     * early.
     */
    public void messageClosing()
    {
        if (relaxerThread != null)
        {
            relaxerThread.interrupt();
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        buttonPanel = new JPanel();
        shakeButton = new JButton();
        scrambleButton = new JButton();
        unPinButton = new JButton();
        filler = new JLabel();
        zoomComboBox = new JComboBox<>();
        zoomLabel = new JLabel();
        homeButton = new JButton();
        relaxerPanel = new GuiContainerRelaxerPanel();

        setLayout(new GridBagLayout());

        buttonPanel.setLayout(new GridBagLayout());

        shakeButton.setText("Shake");
        shakeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                shakeButtonActionPerformed(evt);
            }
        });
        // Everything in buttonPanel sits in column 0, stacked by gridy: Home 0, Shake 1, Scramble
        // 2, Un-Pin 3, zoom label 4, zoom box 5.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        buttonPanel.add(shakeButton, gridBagConstraints);

        scrambleButton.setText("Scramble");
        scrambleButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                scrambleButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        buttonPanel.add(scrambleButton, gridBagConstraints);

        unPinButton.setText("Un-Pin All");
        unPinButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                unPinButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        buttonPanel.add(unPinButton, gridBagConstraints);

        // At gridy 20 with both weights 1.0, this label takes all spare height, which keeps the
        // buttons packed at the top.
        filler.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        buttonPanel.add(filler, gridBagConstraints);

        // These items are placeholders that the constructor replaces with percentage values.
        zoomComboBox.setModel(new DefaultComboBoxModel<>(new String[]
                {"1", "2", "3"}));
        zoomComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                zoomComboBoxItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 5, 4, 5);
        buttonPanel.add(zoomComboBox, gridBagConstraints);

        zoomLabel.setText("Zoom:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(15, 5, 2, 5);
        buttonPanel.add(zoomLabel, gridBagConstraints);

        homeButton.setText("Home");
        homeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                homeButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        buttonPanel.add(homeButton, gridBagConstraints);

        // buttonPanel goes in column 1, to the right of relaxerPanel. Only relaxerPanel has
        // weights, so it takes any extra width and height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(relaxerPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void zoomComboBoxItemStateChanged(ItemEvent evt)
    {//GEN-FIRST:event_zoomComboBoxItemStateChanged
        // Reads the current selection rather than the event's item, so select and deselect events
        // both apply whatever is selected now.
        String s = ((String) zoomComboBox.getSelectedItem());
        if (s == null) return;
        // Drops the trailing "%" before parsing, so "70%" gives 70 and a scale of 0.7.
        int zoom = Integer.parseInt(s.substring(0, s.length() - 1));

        double scale = ((double) zoom) / 100.0;
        relaxerPanel.setScale(scale);
    }//GEN-LAST:event_zoomComboBoxItemStateChanged

    /**
     * Each of these handlers only forwards to relaxerPanel; the layout changes reach the screen
     * through the relaxer's change listener.
     */
    private void unPinButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_unPinButtonActionPerformed
        relaxerPanel.unpinAll();
    }//GEN-LAST:event_unPinButtonActionPerformed

    private void shakeButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_shakeButtonActionPerformed
        relaxerPanel.shake();
    }//GEN-LAST:event_shakeButtonActionPerformed

    private void scrambleButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_scrambleButtonActionPerformed
        relaxerPanel.scramble();
    }//GEN-LAST:event_scrambleButtonActionPerformed

    private void homeButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_homeButtonActionPerformed
        relaxerPanel.home();
    }//GEN-LAST:event_homeButtonActionPerformed

    /**
     * Supplies the text drawn for each node: the translation of its label. The cast holds because
     * every node added to the relaxer in initCoordinates is a GuiContainerAttributes.
     */
    class NodeStringifier implements Stringifier
    {
        @Override
        public String stringify(Object o)
        {
            GuiContainerAttributes attr = (GuiContainerAttributes) o;

            return Translator.instance().getTranslation(attr.label);
        }
    }

}
