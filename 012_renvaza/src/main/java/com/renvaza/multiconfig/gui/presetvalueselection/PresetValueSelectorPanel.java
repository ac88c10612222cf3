/*
 * Holds one child selector view at a time in grid cell (1,1) and listens to it, re-firing each
 * preset value set it reports to the panel's own listeners. The child, the requester and the
 * optional edit listener are state that toggleDelegatorView reads. Toggling releases and removes
 * the current child, swaps in the other, refills it from the requester and re-registers the panel
 * on it. The table view exists only after setup, and a toggle reloads through the requester, so
 * both must be set before the first toggle.
 */
package com.renvaza.multiconfig.gui.presetvalueselection;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetListener;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetSupport;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Panel that shows one of two views to select a preset value set and forwards
 * the selection of the current view to its own listeners.
 * It starts with the combo box as delegate; the check box of the separator
 * toggles between the combo box and the table view.
 */

public class PresetValueSelectorPanel extends JPanel implements PresetValueSelectorView, PresetValueSetListener
{

    // delegate
    private PresetValueSelectorView delegator;
    /**
     * Read on every toggle to refill the incoming view; a toggle before setPresetRequester fails
     * with a NullPointerException.
     */
    private PresetRequester presetRequester;
    /**
     * Null until setup runs, so setValueSets, setPresetRequester and toggling depend on setup
     * having been called.
     */
    private PresetValueSelectorTableView presetValueSelectorTableView;
    /**
     * Owns the outside listeners, so they stay registered while the child views are swapped
     * underneath.
     */
    private final PresetValueSetSupport presetValueSupport = new PresetValueSetSupport();
    // informed about the edit mode whenever the view is toggled
    EditModeInfoListener editListener;
    private BeanSeparator beanSeparator1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private PresetValueSelectorComboBox presetValueSelectorComboBox1;

    /** Creates new form PresetValueSelectorPanel */
    public PresetValueSelectorPanel()
    {
        initComponents();
        // start with the combo box as delegate
        delegator = presetValueSelectorComboBox1;
        // The panel itself is the child's listener; processCBData passes each reported set on.
        delegator.addCBDataListener(this);

        beanSeparator1.setEnableCheckBox(true);
        beanSeparator1.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Each action event from the separator switches to the other view, whatever the
                // check box state.
                toggleDelegatorView();
            }
        });
    }

    // call this BEFORE setPresetRequester and setValueSets
    public void setup(DialogContext context)
    {
        presetValueSelectorTableView = new PresetValueSelectorTableView(context);
        // Localized here because this view is created outside initComponents.
        context.getTranslator().localizeComponent(presetValueSelectorTableView);
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    @Override
    public void clearSelectionOnly()
    {
        delegator.clearSelectionOnly();
    }

    @Override
    public void setValueSets(Set<PresetValueSet> presets)
    {
        // Both views receive the list, although a toggle reloads the incoming view from the
        // requester anyway.
        presetValueSelectorComboBox1.setValueSets(presets);
        presetValueSelectorTableView.setValueSets(presets);
    }

    @Override
    public void setPresetRequester(PresetRequester requester)
    {
        presetRequester = requester;
        presetValueSelectorComboBox1.setPresetRequester(requester);
        presetValueSelectorTableView.setPresetRequester(requester);
    }

    @Override
    public void setEditListener(EditModeInfoListener editListener)
    {
        this.editListener = editListener;
    }

    public void addCBDataListener(CBDataListener<PresetValueSet> listener)
    {
        presetValueSupport.addCBDataListener(listener);
    }

    public void removeCBDataListener(CBDataListener<PresetValueSet> listener)
    {
        presetValueSupport.removeCBDataListener(listener);
    }

    public void release(ReleaseContext context)
    {
        // Only the current child is released; the hidden one was already released when it was
        // toggled away.
        delegator.release(context);
        presetValueSupport.release(context);
        // Dropping the reference stops further edit mode messages from later toggles.
        editListener = null;
    }

    @Override
    public EditModeInfoListener getEditListener()
    {
        // Returns no listener even when one was given to setEditListener.
        return null;
    }

    @Override
    public void processCBData(PresetValueSet cbData)
    {
        // Forwards whatever the current child fires, including null when the table view loses its
        // selection.
        presetValueSupport.fireCBData(cbData);
    }

    private void toggleDelegatorView()
    {
        // The outgoing view is released before the swap; the panel registers again on the incoming
        // view below, each time it becomes active.
        delegator.release(ReleaseContext.NORMAL);
        remove(delegator.getComponent());

        if (delegator == presetValueSelectorComboBox1)
        {
            delegator = presetValueSelectorTableView;
        }
        else
        {
            delegator = presetValueSelectorComboBox1;
        }

        if (editListener != null)
        {
            // The first argument is true exactly when the table view becomes active.
            editListener.processCBData(new EditModeInfo(delegator == presetValueSelectorTableView, true, false));
        }

        delegator.setValueSets(presetRequester.getAllPresets());
        delegator.addCBDataListener(this);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;

        // The table view returns itself from getComponent, so this test picks the table case.
        if (delegator.getComponent() instanceof PresetValueSelectorTableView)
        {
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(0, 0, 0, 0);

            // adjust preferred size depending on number of rows
            Dimension size = presetValueSelectorTableView.getPreferredSize();
            Dimension tableSize = presetValueSelectorTableView.getTable().getPreferredSize();
            // Height is the table height plus 30, clamped to 100..200 while the width is kept: a
            // 40 px table gives 70, raised to 100; 120 gives 150; 300 gives 330, capped to 200.
            size.setSize(size.width, Math.min(Math.max(tableSize.height + 30, 100), 200));
            presetValueSelectorTableView.setPreferredSize(size);
        }
        else
        {
            // The combo box only stretches horizontally and gets no weights, so the filler label
            // in column 2 takes the spare width.
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        }

        add(delegator.getComponent(), gridBagConstraints);

        // Needed after remove and add so the layout manager lays out the new child.
        revalidate();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        beanSeparator1 = new BeanSeparator();
        presetValueSelectorComboBox1 = new PresetValueSelectorComboBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        // Row 0 holds the separator across three columns, row 1 the selector in column 1, and row
        // 2 filler labels.
        setLayout(new GridBagLayout());

        beanSeparator1.setEnableCheckBox(true);
        beanSeparator1.setText("CLMGMT_PRESET_MANAGE");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(presetValueSelectorComboBox1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // With weightx 1.0 this empty label takes all extra width, keeping column 1 at its own
        // width.
        add(jLabel1, gridBagConstraints);

        // The blank text gives column 1 a minimum width, so the selector above does not shrink to
        // its content.
        jLabel2.setText("                                                            ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        add(jLabel2, gridBagConstraints);

        // Blank text that gives column 0 a small width, indenting the selector.
        jLabel3.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        add(jLabel3, gridBagConstraints);

    }
}
