/*
 * Shows a config session's views in a split pane and drives its reads and writes. One side holds
 * the session's status view, with an optional write-status checker below it. The other side is a
 * scrollable grid with an optional preset component, the table handler's component, an optional
 * hide-passwords checkbox and an optional translated note. The constructor builds the widgets,
 * swaps the sides for right-to-left layouts, and then fills them and reads the configs. The
 * checkbox state decides whether password values are masked, either in the password fields of a
 * common-value editor or in a config table panel.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.presenter.ConfigSession;
import com.renvaza.multiconfig.presenter.DescriptionView;
import com.renvaza.multiconfig.presenter.valueview.ConfigTableHandler;
import com.renvaza.multiconfig.commonvalue.editor.CommonValueControllerInterface;
import com.renvaza.multiconfig.commonvalue.editor.DefaultEditorModel;
import com.renvaza.multiconfig.configtable.ConfigTablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class DialogMultiConfigValue extends IHVPanel
{
    /**
     * Source of every embedded view and of the read and write operations; init, the message
     * handlers and sensitivePasswords all go through it.
     */
    private final ConfigSession configManager;
    /**
     * Stays null unless the session has password access, so every use outside init must check for
     * null first.
     */
    private JCheckBox checkBoxHidePasswords = null;
    private DescriptionView descriptionView;

    /**
     * Rows after the preset (row 0) and table (row 1) rows. The filler goes at 999, the checkbox
     * at 1000 and the note at 1010, so they stay in that order below the table whatever row
     * numbers lie between.
     */
    private static final int    BOTTOM_GRID_POS   = 1000;
    private static final String HIDE_PASSWORDS   = "HIDE_PASSWORDS";

    public DialogMultiConfigValue(ConfigSession cm, IhvDialogContext ictx)
    {
        super(ictx);
        configManager = cm;
        initComponents();
        // Continuous layout repaints both sides while the divider is dragged, not only when it is
        // released.
        splitter.setContinuousLayout(true);

        // Beim RightToLeftProgramm werden die Componenten vertauscht.
        if(!this.getComponentOrientation().isLeftToRight())
        {
            splitter.setRightComponent(leftPanel);
            splitter.setLeftComponent(valueArea);
        }
        else
        {
            // The 200 pixel divider position is set only in the left-to-right case.
            splitter.setDividerLocation(200);
        }
        
        // Must run after initComponents because it fills objArea, leftPanel and valueArea.
        init();
    }

    private void init()
    {
        objArea.setViewportView(configManager.getStatusView().getComponent());
        if (configManager.getWriteStatusChecker() != null)
            leftPanel.add(configManager.getWriteStatusChecker().getComponent(), BorderLayout.SOUTH);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Common-value editors fill only horizontally and get a filler inside their own panel; any
        // other handler fills the cell in both directions.
        boolean commonValueView = configManager.getTableHandler() instanceof CommonValueControllerInterface;

        GridBagConstraints con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = 0;
        con.anchor = GridBagConstraints.FIRST_LINE_START;
        con.insets = new Insets(5, 5, 5, 5);

        con.gridwidth = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1.0;
        // The preset component is optional; without it, row 0 holds nothing.
        if (configManager.getPresetManager() != null)
            panel.add(configManager.getPresetManager().getComponent(), con);

        con.gridy++;
        // weighty 1.0 on row 1 gives the table row all spare vertical space in the panel.
        con.weighty = 1.0;
        if (!commonValueView)
        {
            con.fill = GridBagConstraints.BOTH;
        }
        panel.add(configManager.getTableHandler().getComponent(), con);
        
        valueArea.setViewportView(panel);

        // The filler label is added to the handler's own panel, which the cast requires to be a
        // JPanel. It sits at column 5 and row 999 with full weights, so it takes up the spare
        // space and keeps the editor's fields at the top left.
        if(commonValueView)
        {
            GridBagConstraints fillerCon = new GridBagConstraints();
            fillerCon.gridx = 5;
            fillerCon.gridwidth = 1;
            fillerCon.gridy = BOTTOM_GRID_POS - 1;
            fillerCon.fill = GridBagConstraints.BOTH;
            fillerCon.weightx = 1.0;
            fillerCon.weighty = 1.0;
            ((JPanel)configManager.getTableHandler().getComponent()).add(new JLabel(), fillerCon);
        }
        
        // The checkbox exists only with password access. Its initial state comes from user
        // preferences and replaces the true passed to the constructor, and sensitivePasswords
        // applies that state at once.
        if (configManager.hasPasswordAccess())
        {
            checkBoxHidePasswords = new JCheckBox(HIDE_PASSWORDS, true);
            checkBoxHidePasswords.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
            checkBoxHidePasswords.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    sensitivePasswords();
                }
             });

            GridBagConstraints checkBoxCon = new GridBagConstraints();
            checkBoxCon.gridx = 0;
            checkBoxCon.gridy = BOTTOM_GRID_POS;
            checkBoxCon.gridwidth = 4;
            checkBoxCon.anchor = GridBagConstraints.FIRST_LINE_START;
            checkBoxCon.insets = new Insets(5, 5, 5, 5);
            panel.add(checkBoxHidePasswords, checkBoxCon);

            sensitivePasswords();
        }

        // getNote must return a non-null string; the note view is created only when it is not
        // empty.
        if(!configManager.getNote().isEmpty())
        {
            GridBagConstraints noteCons = new GridBagConstraints();
            noteCons.gridx = 0;
            noteCons.gridy = BOTTOM_GRID_POS + 10;
            noteCons.gridwidth = 4;
            noteCons.anchor = GridBagConstraints.FIRST_LINE_START;
            noteCons.fill = GridBagConstraints.BOTH;
            noteCons.insets = new Insets(5, 5, 5, 5);
            descriptionView = new DescriptionView();
            panel.add(descriptionView, noteCons);

            int cur_size = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE);
            Font menu_font = new Font(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_FONT), Font.PLAIN, cur_size);
            descriptionView.setDescriptionText(Translator.instance().getTranslation(configManager.getNote()));
            descriptionView.setFont(menu_font);
        }

        // Configs are read last, after every view is attached.
        configManager.readConfigs();
    }

    @Override
    public String getHelpTag()
    {
        String hlpcfg = configManager.getDescription();
        // Falls back to "DialogMultiConfig" when the session description is empty.
        return (hlpcfg.length() > 0) ? hlpcfg : "DialogMultiConfig";
    }

    // <editor-fold defaultstate="collapsed" desc="generated code">//GEN-BEGIN:initComponents
    private void initComponents() {//GEN-BEGIN:initComponents
        splitter = new JSplitPane();
        valueArea = new JScrollPane();
        leftPanel = new JPanel();
        objArea = new JScrollPane();

        setLayout(new BorderLayout());

        splitter.setRightComponent(valueArea);

        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(objArea, BorderLayout.CENTER);

        splitter.setLeftComponent(leftPanel);
        add(splitter, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public boolean messageOK(boolean titleChanged) {
        // Configs are written only when titleChanged is false, and the dialog is allowed to close
        // either way.
        if (!titleChanged)
            configManager.writeConfigs();
        return true;
    }

    @Override
    public boolean messageReload() {
        configManager.readConfigs();
        return true;
    }

    @Override
    public boolean messageCancel() {
        return true;
    }

    @Override
    public void messageClosing() {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel leftPanel;
    private JScrollPane objArea;
    private JSplitPane splitter;
    private JScrollPane valueArea;
    // End of variables declaration//GEN-END:variables

    public void setHidePasswords(final boolean b)
    {
        // Without a checkbox there is nothing to apply, so the call does nothing.
        if(checkBoxHidePasswords != null)
        {
            checkBoxHidePasswords.setSelected(b);
            sensitivePasswords();
        }
    }

    private void sensitivePasswords()
    {
        ConfigTableHandler gv = configManager.getTableHandler();
        final boolean commonValueView = gv instanceof CommonValueControllerInterface ;
        // A selected box means passwords are hidden, so both branches pass !cb as the "show" flag.
        final boolean cb = checkBoxHidePasswords.isSelected();
        if(commonValueView)
        {
            // Only direct children of the handler's container are checked, so a BeanPasswordField
            // nested in a sub-panel is not changed.
            for(final Component c : getValueViewPort().getComponents())
            {
                if(c instanceof BeanPasswordField)
                {
                    ((BeanPasswordField) c).setShowPassword(!cb);
                }
            }
        }
        else if(gv instanceof ConfigTablePanel)
        {
            ConfigTablePanel ctp = ((ConfigTablePanel)gv);
            ConfigTablePanel.ConfigTableModel ctm = ctp.getDefaultModel();
            // If the table has no model yet, the show flag is not set either. fireTableDataChanged
            // makes the cells render again with the new flag.
            if(ctm != null)
            {
                ctp.setShowPasswords(!cb);
                ctm.fireTableDataChanged();
            }
        }
    }

    /**
     * Returns the table handler's component when it is a Container, and null when there is no
     * handler or component.
     */
    private Container getValueViewPort()
    {
        ConfigTableHandler gv = configManager.getTableHandler();
        if (gv != null)
        {
            Component c = gv.getComponent();
            if (c != null && c instanceof Container)
            {
                return (Container) c;
            }
        }
        return null;
    }

    private DefaultEditorModel getSingleValueGridView()
    {
        Container valPort = getValueViewPort();
        // Non-null only when the value container itself implements DefaultEditorModel.
        return (valPort != null && valPort instanceof DefaultEditorModel) ? (DefaultEditorModel) valPort : null;
    }

}
