/*
 * A Swing side panel for editing a dashboard layout. It holds spinners for the dashboard's row and
 * column count, plus and minus buttons that resize widgets, a properties button, and a list of
 * widget types that can be double-clicked or dragged out. User actions are turned into calls to
 * protected hook methods with empty bodies (addWidget, gridSizeChanged, widgetGridSizeChanged,
 * openPropertiesDialog), which a subclass overrides to act on the dashboard. Callers fill the list
 * through addWidgetType, and must supply a TranslationProvider through setTranslators before the
 * list is painted, because the cell renderer reads it for every row.
 */
package hmi.dashboard.core;

import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.config.DashboardWidgetType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Configuration panel.
 * 
 * 
 */

class DashboardConfigPanel extends javax.swing.JPanel {

    /**
     * Set only by setTranslators and read by WidgetTypeCellRenderer each time a cell is painted,
     * so it must be non-null before the list is first shown.
     */
    private TranslationProvider languageTranslator;

    /** Creates new form DashboardConfigPanel */
    public DashboardConfigPanel() {
        // Must run first, since every component field used in the following lines is created
        // inside initComponents and is null until then.
        initComponents();
        // The list gets a DefaultListModel because addWidgetType and widgetListMouseClicked both
        // cast the model to DefaultListModel; any other model type would make those casts fail.
        widgetList.setModel(new DefaultListModel());
        widgetList.setCellRenderer(new WidgetTypeCellRenderer());
        widgetList.setName("WidgetList");
        // The properties button and the separator above it start hidden and are shown only once a
        // type with configuration parameters has been added.
        contentsButton.setVisible(false);
        middleSeparator.setVisible(false);
    }

    /**
     * Appends to the end of the list with no duplicate check, so the same type added twice shows
     * twice. Showing the properties button is one-way: adding later types without parameters never
     * hides it again.
     */
    void addWidgetType(DashboardWidgetType type) {
        DefaultListModel model = (DefaultListModel) widgetList.getModel();
        model.addElement(type);
        if (type.hasConfigurationParameters) {
            contentsButton.setVisible(true);
            middleSeparator.setVisible(true);
        }
    }

    /**
     * This method shall be overriden to be notified when a widget is added by
     * double clicking in the list of available widgets.
     */
    protected void addWidget(DashboardWidgetType type) {

    }

    /**
     * Set the grid size.
     * 
     */
    void setGridSize(int rows, int columns) {
        // Each setValue fires the spinner's change listener when the value really changes, and
        // that listener calls the private setGridSize(), so gridSizeChanged is called once per
        // changed spinner. Columns go first, so the hook briefly sees the new column count with
        // the old row count. For example, going from 2 rows by 3 columns to 4 by 5 calls the hook
        // with Dimension(5, 2) and then Dimension(5, 4).
        columnsSpinner.setValue(columns);
        rowsSpinner.setValue(rows);
    }

    /**
     * This method must be overriden to control the grid size.
     * 
     * @param size
     * 
     * @return the actual grid size, null if not set.
     */
    protected Dimension gridSizeChanged(Dimension size) {
        // Returning null tells setGridSize() to leave both spinners as the user set them.
        return null;
    }

    /**
     * Builds the requested size with width as columns and height as rows, hands it to
     * gridSizeChanged, and writes any corrected value back into the spinners. Writing a spinner
     * fires its change listener, which calls this method again. The inequality checks end that
     * loop once the spinners agree with what the hook returns. Example: the user raises columns to
     * 4, the hook answers (3, 2), the column spinner is set back to 3, the nested call asks again
     * with (3, 2), gets (3, 2), and changes nothing.
     */
    private void setGridSize() {
        // The casts hold because both spinners use a SpinnerNumberModel built from int arguments,
        // whose values are Integer.
        Dimension newSize = new Dimension((Integer) columnsSpinner.getValue(), (Integer) rowsSpinner.getValue());
        newSize = gridSizeChanged(newSize);
        if (newSize == null) {
            return;
        }
        // Compares unboxed ints, so only a real difference triggers a set and another change
        // event.
        if ((Integer) rowsSpinner.getValue() != newSize.height) {
            rowsSpinner.setValue(newSize.height);
        }
        if ((Integer) columnsSpinner.getValue() != newSize.width) {
            columnsSpinner.setValue(newSize.width);
        }
    }

    /**
     * Must be overriden to change the size of widgets.
     * 
     * @param deltaRows
     * @param deltaCols
     */
    protected void widgetGridSizeChanged(int deltaRows, int deltaCols) {
    }

    /**
     * Must be overriden to open properties dialogs.
     */
    protected void openPropertiesDialog() {
    }

    /**
     * Changes only whether the button can be clicked; whether it is shown is still decided by
     * addWidgetType.
     */
    public void setContentsButtonEnabled(boolean enabled) {
        contentsButton.setEnabled(enabled);
    }

    /**
     * Covers the widget-size label and its four buttons only; the dashboard spinners and the
     * arrows keep their state.
     */
    public void setGridSizeEnabled(boolean enabled) {
        gridSizeLabel.setEnabled(enabled);
        rowsMinusButton.setEnabled(enabled);
        rowsPlusButton.setEnabled(enabled);
        columnsMinusButton.setEnabled(enabled);
        columnsPlusButton.setEnabled(enabled);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        topSeparator = new javax.swing.JSeparator();
        gridSizePanel = new javax.swing.JPanel();
        rowArrow = new com.renvaza.common.components.beans.Arrow();
        columnArrow = new com.renvaza.common.components.beans.Arrow();
        gridSizeLabel = new javax.swing.JLabel();
        columnButtons = new javax.swing.JPanel();
        columnsMinusButton = new javax.swing.JButton();
        columnsPlusButton = new javax.swing.JButton();
        rowButtons = new javax.swing.JPanel();
        rowsMinusButton = new javax.swing.JButton();
        rowsPlusButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        contentsButton = new javax.swing.JButton();
        dashboardSizePanel = new javax.swing.JPanel();
        columnsLabel = new javax.swing.JLabel();
        columnsSpinner = new javax.swing.JSpinner();
        rowsLabel = new javax.swing.JLabel();
        rowsSpinner = new javax.swing.JSpinner();
        titleLabel = new javax.swing.JLabel();
        bottomSeparator = new javax.swing.JSeparator();
        middleSeparator = new javax.swing.JSeparator();
        widgetListScoller = new javax.swing.JScrollPane();
        widgetList = new javax.swing.JList<>();
        dragHintLabel = new javax.swing.JLabel();

        // The panel is one column in a GridBagLayout: top separator at gridy 0, dashboard size
        // panel at 1, widget size panel at 2, middle separator at 3, properties button at 4,
        // bottom separator at 5, drag hint at 6 and the widget list at 7.
        setPreferredSize(new java.awt.Dimension(180, 313));
        setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
        add(topSeparator, gridBagConstraints1);

        // Inner grid for the widget-size controls: the label spans row 2, the bordered box sits at
        // column 1 row 3 with the column arrow to its right and the plus and minus column buttons
        // after that, and the row arrow sits below it with the row buttons under it.
        gridSizePanel.setPreferredSize(new java.awt.Dimension(180, 117));
        gridSizePanel.setLayout(new java.awt.GridBagLayout());

        rowArrow.setText("arrow1");
        // Pointing this arrow down marks vertical growth, matching the row buttons placed under
        // it.
        rowArrow.setDirection(com.renvaza.common.components.beans.Arrow.Direction.Down);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridSizePanel.add(rowArrow, gridBagConstraints1);

        columnArrow.setText("arrow1");
        columnArrow.setPreferredSize(new java.awt.Dimension(20, 14));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridSizePanel.add(columnArrow, gridBagConstraints1);

        gridSizeLabel.setText("WIDGET_SIZE");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.insets = new java.awt.Insets(11, 0, 5, 0);
        gridSizePanel.add(gridSizeLabel, gridBagConstraints1);

        // One row with as many columns as added components, so minus and plus sit side by side for
        // the column buttons.
        columnButtons.setLayout(new java.awt.GridLayout(1, 0, 2, 0));

        columnsMinusButton.setText("-");
        columnsMinusButton.setMargin(new java.awt.Insets(1, 4, 1, 4));
        columnsMinusButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                columnsMinusButtonActionPerformed(evt);
            }
        });
        columnButtons.add(columnsMinusButton);

        columnsPlusButton.setText("+");
        columnsPlusButton.setMargin(new java.awt.Insets(1, 4, 1, 4));
        columnsPlusButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                columnsPlusButtonActionPerformed(evt);
            }
        });
        columnButtons.add(columnsPlusButton);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        gridSizePanel.add(columnButtons, gridBagConstraints1);

        // Two rows in one column, so minus is stacked above plus for the row buttons.
        rowButtons.setLayout(new java.awt.GridLayout(2, 1, 2, 2));

        rowsMinusButton.setText("-");
        rowsMinusButton.setMargin(new java.awt.Insets(1, 4, 1, 4));
        rowsMinusButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rowsMinusButtonActionPerformed(evt);
            }
        });
        rowButtons.add(rowsMinusButton);

        rowsPlusButton.setText("+");
        rowsPlusButton.setMargin(new java.awt.Insets(1, 4, 1, 4));
        rowsPlusButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rowsPlusButtonActionPerformed(evt);
            }
        });
        rowButtons.add(rowsPlusButton);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
        gridSizePanel.add(rowButtons, gridBagConstraints1);

        // Three spaces with a black line border make a small empty outlined box that the two
        // arrows and the button groups are placed around.
        jLabel1.setText("   ");
        jLabel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        // BOTH fill stretches the box over its whole cell minus the 2-pixel insets.
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        gridSizePanel.add(jLabel1, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        add(gridSizePanel, gridBagConstraints1);

        contentsButton.setText("PROPERTIES...");
        // Clicks are forwarded to openPropertiesDialog through contentsButtonActionPerformed.
        contentsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                contentsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        add(contentsButton, gridBagConstraints1);

        dashboardSizePanel.setLayout(new java.awt.GridBagLayout());

        columnsLabel.setText("COLUMNS:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        dashboardSizePanel.add(columnsLabel, gridBagConstraints1);

        // Starts at 1 and steps by 1 between a minimum of 1 and a maximum of 10; the rows spinner
        // below uses the same settings.
        columnsSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        columnsSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                columnsSpinnerStateChanged(evt);
            }
        });
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        dashboardSizePanel.add(columnsSpinner, gridBagConstraints1);

        rowsLabel.setText("ROWS:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        dashboardSizePanel.add(rowsLabel, gridBagConstraints1);

        rowsSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        rowsSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                rowsSpinnerStateChanged(evt);
            }
        });
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        dashboardSizePanel.add(rowsSpinner, gridBagConstraints1);

        titleLabel.setText("GRID");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new java.awt.Insets(11, 0, 5, 0);
        dashboardSizePanel.add(titleLabel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        add(dashboardSizePanel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(bottomSeparator, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(middleSeparator, gridBagConstraints1);

        widgetListScoller.setPreferredSize(new java.awt.Dimension(180, 80));
        widgetListScoller.setRequestFocusEnabled(false);

        // Lets a drag start from the list with the list's default transfer handling, since no
        // TransferHandler is set here.
        widgetList.setDragEnabled(true);
        widgetList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                widgetListMouseClicked(evt);
            }
        });
        widgetListScoller.setViewportView(widgetList);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(8, 8, 5, 8);
        // This is the only component with nonzero weights, so the widget list takes all extra
        // height and width when the panel is resized.
        add(widgetListScoller, gridBagConstraints1);

        dragHintLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The html wrapper lets the JLabel wrap the hint text over several lines within the panel
        // width.
        dragHintLabel.setText("<html>${DRAG_INFO}</html>");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 8, 0, 8);
        add(dragHintLabel, gridBagConstraints1);
    }

    // </editor-fold>//GEN-END:initComponents

    private void columnsSpinnerStateChanged(javax.swing.event.ChangeEvent evt)// GEN-FIRST:event_columnsSpinnerStateChanged
    {// GEN-HEADEREND:event_columnsSpinnerStateChanged
        // Both spinners go through the same handler, so a change to either one sends the full size
        // (current columns and current rows) to gridSizeChanged.
        setGridSize();
    }// GEN-LAST:event_columnsSpinnerStateChanged

    private void rowsSpinnerStateChanged(javax.swing.event.ChangeEvent evt)// GEN-FIRST:event_rowsSpinnerStateChanged
    {// GEN-HEADEREND:event_rowsSpinnerStateChanged
        setGridSize();
    }// GEN-LAST:event_rowsSpinnerStateChanged

    private void columnsMinusButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_columnsMinusButtonActionPerformed
    {// GEN-HEADEREND:event_columnsMinusButtonActionPerformed
        // The arguments are (deltaRows, deltaCols): the column buttons pass 0 rows and plus or
        // minus 1 column, and the row buttons below pass the reverse.
        widgetGridSizeChanged(0, -1);
    }// GEN-LAST:event_columnsMinusButtonActionPerformed

    private void columnsPlusButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_columnsPlusButtonActionPerformed
    {// GEN-HEADEREND:event_columnsPlusButtonActionPerformed
        widgetGridSizeChanged(0, 1);
    }// GEN-LAST:event_columnsPlusButtonActionPerformed

    private void rowsMinusButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_rowsMinusButtonActionPerformed
    {// GEN-HEADEREND:event_rowsMinusButtonActionPerformed
        widgetGridSizeChanged(-1, 0);
    }// GEN-LAST:event_rowsMinusButtonActionPerformed

    private void rowsPlusButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_rowsPlusButtonActionPerformed
    {// GEN-HEADEREND:event_rowsPlusButtonActionPerformed
        widgetGridSizeChanged(1, 0);
    }// GEN-LAST:event_rowsPlusButtonActionPerformed

    private void contentsButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_contentsButtonActionPerformed
    {// GEN-HEADEREND:event_contentsButtonActionPerformed
        openPropertiesDialog();
    }// GEN-LAST:event_contentsButtonActionPerformed

    private void widgetListMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_widgetListMouseClicked
        // Only a click count of exactly 2 acts; single clicks just select, and a third rapid click
        // is ignored.
        if (evt.getClickCount() == 2) {
            DefaultListModel model = (DefaultListModel) widgetList.getModel();
            // Uses the selected index instead of the clicked point; the first click of the
            // double-click has already selected the row under the pointer.
            int idx = widgetList.getSelectedIndex();
            // The index is negative when nothing is selected, for example a double-click on an
            // empty list, and then no hook is called.
            if (idx < 0) {
                return;
            }

            // Elements come only from addWidgetType, so every entry is a DashboardWidgetType.
            DashboardWidgetType type = (DashboardWidgetType) model.getElementAt(idx);
            addWidget(type);
        }
    }// GEN-LAST:event_widgetListMouseClicked

    public void setTranslators(TranslationProvider languageTranslator, DashboardStatusTranslator statusTranslator) {
        // Must be called before the list is first painted, because the cell renderer uses this
        // provider for every row's text.
        this.languageTranslator = languageTranslator;
    }

    /**
     * Renders each entry as its translated label with a 16 by 16 icon loaded from the type's icon
     * resource. Icons are cached per list value, so each image is read and scaled once. Loads that
     * fail are not cached, so they are tried again and reported again on each repaint.
     */
    private class WidgetTypeCellRenderer extends DefaultListCellRenderer {
        private final Map<Object, Icon> icons = new HashMap<Object, Icon>();

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // DefaultListCellRenderer returns itself, already set up with selection colors and
            // with the icon and text reset for this value. The icon and text are then overwritten
            // below.
            JLabel label = ((JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
            Icon icon = icons.get(value);
            DashboardWidgetType widgetType = (DashboardWidgetType) value;
            if (icon == null) {
                try {
                    // Any failure ends in the catch: a missing resource gives a null stream, which
                    // makes ImageIO.read throw, and an unreadable image makes read return null, so
                    // the scaling call throws.
                    BufferedImage img = ImageIO.read(getClass().getClassLoader().getResourceAsStream(widgetType.icon));
                    // Scales to 16 by 16 with smooth scaling, so icons of any source size fit the
                    // row height.
                    Image iconImg = img.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
                    icon = new ImageIcon(iconImg);
                } catch (Exception e) {
                    System.err.println("Image " + widgetType.icon + " not found");
                }
            }
            if (icon != null) {
                label.setIcon(icon);
                // Re-storing an icon that is already cached just replaces the entry with the same
                // object.
                icons.put(value, icon);
            }
            // Replaces the toString text set by the superclass with the translation of the type's
            // label.
            label.setText(languageTranslator.getTranslation(widgetType.label));
            return label;
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSeparator bottomSeparator;
    private com.renvaza.common.components.beans.Arrow columnArrow;
    private javax.swing.JPanel columnButtons;
    private javax.swing.JLabel columnsLabel;
    private javax.swing.JButton columnsMinusButton;
    private javax.swing.JButton columnsPlusButton;
    private javax.swing.JSpinner columnsSpinner;
    private javax.swing.JButton contentsButton;
    private javax.swing.JPanel dashboardSizePanel;
    private javax.swing.JLabel dragHintLabel;
    private javax.swing.JLabel gridSizeLabel;
    private javax.swing.JPanel gridSizePanel;
    /**
     * The bordered blank box at the center of the widget-size diagram.
     */
    private javax.swing.JLabel jLabel1;
    /**
     * Hidden and shown together with contentsButton by the constructor and addWidgetType.
     */
    private javax.swing.JSeparator middleSeparator;
    private com.renvaza.common.components.beans.Arrow rowArrow;
    private javax.swing.JPanel rowButtons;
    private javax.swing.JLabel rowsLabel;
    private javax.swing.JButton rowsMinusButton;
    private javax.swing.JButton rowsPlusButton;
    private javax.swing.JSpinner rowsSpinner;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JList widgetList;
    private javax.swing.JScrollPane widgetListScoller;
    // End of variables declaration//GEN-END:variables

}
