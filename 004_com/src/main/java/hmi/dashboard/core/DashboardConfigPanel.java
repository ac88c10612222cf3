/*
 * Builds the dashboard's configuration side panel: spinners for the dashboard grid (rows and
 * columns, 1 to 10), plus and minus buttons that step a widget's grid size, a properties button,
 * and a list of widget types that can be dragged out or double-clicked. Each user action goes to a
 * protected hook method (gridSizeChanged, widgetGridSizeChanged, openPropertiesDialog, addWidget),
 * and the bodies of those hooks in this class are empty or return null. A spinner change makes a
 * round trip: the requested size goes to gridSizeChanged, and the size it returns is written back
 * into the spinners. The list renderer reads the translator stored by setTranslators, so that must
 * be set before the list paints any entry.
 */
package hmi.dashboard.core;

import com.renvaza.common.components.beans.Arrow;
import com.renvaza.common.utils.translation.TranslationProvider;

import hmi.dashboard.config.DashboardWidgetType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DashboardConfigPanel extends JPanel {
    /**
     * Set by setTranslators and read by the cell renderer each time a list entry is painted, to
     * turn a widget type's label into display text.
     */
    private TranslationProvider languageTranslator;

    @SuppressWarnings("unchecked")
    public DashboardConfigPanel() {
        // initComponents must run first: it creates every component field, and the lines below
        // reconfigure widgetList, contentsButton and middleSeparator.
        initComponents();
        // A DefaultListModel is installed here because addWidgetType and widgetListMouseClicked
        // cast the model to that type to add and read entries.
        widgetList.setModel(new DefaultListModel<DashboardWidgetType>());
        widgetList.setCellRenderer(new WidgetTypeCellRenderer());
        widgetList.setName("WidgetList");
        // The properties button and its separator start hidden; addWidgetType reveals them once a
        // type with configuration parameters is added, and nothing in this class hides them again.
        contentsButton.setVisible(false);
        middleSeparator.setVisible(false);
    }

    /**
     * Appends the type to the end of the list; adding the same type twice gives two entries, since
     * the model does not check for duplicates.
     */
    void addWidgetType(final DashboardWidgetType widgetType) {
        // Adds an entry to the list of available widget types.
        ((DefaultListModel<DashboardWidgetType>) widgetList.getModel()).addElement(widgetType);

        // If the widget type has properties, display the properties button.
        if (widgetType.hasConfigurationParameters) {
            contentsButton.setVisible(true);
            middleSeparator.setVisible(true);
        }
    }

    /**
     * Called on a double-click with the selected type; the body here is empty, so a double-click
     * does nothing beyond this call.
     */
    protected void addWidget(DashboardWidgetType widgetType) {
    }

    /**
     * Columns are set before rows, and each setValue that changes a spinner's value fires its
     * change listener, so one call can run setGridSize, and therefore gridSizeChanged, up to
     * twice; the first run sees the new column count with the old row count.
     */
    void setGridSize(int rows, int columns) {
        columnsSpinner.setValue(columns);
        rowsSpinner.setValue(rows);
    }

    /**
     * This method is invoked whenever the value of one of the grid size spinners changes.
     *
     * @param specifiedGridSize
     *            The requested new grid size.
     * @return The new grid size, possibly corrected to stick to the dashboard's UI limitations.
     */
    protected Dimension gridSizeChanged(Dimension specifiedGridSize) {
        return null;
    }

    /**
     * Sends the spinners' values to gridSizeChanged as width = columns and height = rows, and
     * writes back any corrected value; for example, with 4 rows and 6 columns, a returned size of
     * width 5 and height 4 leaves rows at 4 and sets columns to 5.
     */
    private void setGridSize() {
        Dimension actualDimension = gridSizeChanged(new Dimension((Integer) columnsSpinner.getValue(), (Integer) rowsSpinner.getValue()));

        // If the requested grid size was corrected, update the spinners to show the actual size.
        if ((Integer) rowsSpinner.getValue() != actualDimension.height) {
            rowsSpinner.setValue(actualDimension.height);
        }
        if ((Integer) columnsSpinner.getValue() != actualDimension.width) {
            columnsSpinner.setValue(actualDimension.width);
        }
    }

    /**
     * Receives a step, not a size: the plus and minus handlers pass (rows, columns) steps of +1 or
     * -1, with 0 for the other axis. The body here is empty.
     */
    protected void widgetGridSizeChanged(int gridRows, int gridColumns) {
    }

    /**
     * Reached from the properties button; empty in this class.
     */
    protected void openPropertiesDialog() {
    }

    public void setContentsButtonEnabled(boolean buttonEnabled) {
        contentsButton.setEnabled(buttonEnabled);
    }

    /**
     * Only the caption and the four plus/minus buttons follow this flag; the row and column
     * spinners and the two Arrow markers keep their current state.
     */
    public void setGridSizeEnabled(boolean gridSizeEnabled) {
        gridSizeLabel.setEnabled(gridSizeEnabled);
        rowsMinusButton.setEnabled(gridSizeEnabled);
        rowsPlusButton.setEnabled(gridSizeEnabled);
        columnsMinusButton.setEnabled(gridSizeEnabled);
        columnsPlusButton.setEnabled(gridSizeEnabled);
    }

    /** This method is called from within the constructor to
     * initialize the panel.
     */
    private void initComponents() {
        // This variable is reassigned to a fresh GridBagConstraints before each add, so no setting
        // carries over from one component to the next.
        GridBagConstraints gridBagConstraints;

        topSeparator = new JSeparator();
        gridSizePanel = new JPanel();
        rowArrow = new Arrow();
        columnArrow = new Arrow();
        gridSizeLabel = new JLabel();
        columnButtons = new JPanel();
        columnsMinusButton = new JButton();
        columnsPlusButton = new JButton();
        rowButtons = new JPanel();
        rowsMinusButton = new JButton();
        rowsPlusButton = new JButton();
        jLabel1 = new JLabel();
        contentsButton = new JButton();
        dashboardSizePanel = new JPanel();
        columnsLabel = new JLabel();
        columnsSpinner = new JSpinner();
        rowsLabel = new JLabel();
        rowsSpinner = new JSpinner();
        titleLabel = new JLabel();
        bottomSeparator = new JSeparator();
        middleSeparator = new JSeparator();
        widgetListScoller = new JScrollPane();
        widgetList = new JList<DashboardWidgetType>();
        dragHintLabel = new JLabel();

        // The outer panel is one column. By gridy from the top: 0 top separator, 1 grid spinners,
        // 2 widget size controls, 3 middle separator, 4 properties button, 5 bottom separator, 6
        // drag hint, 7 widget list. Only the list has weights, so it takes all spare width and
        // height.
        setPreferredSize(new Dimension(180, 313));
        setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(topSeparator, gridBagConstraints);

        // Inside this panel the caption spans columns 0 to 3 on row 2. Row 3 holds the bordered
        // box in column 1, the column arrow in column 2 and the column buttons in column 3. Row 4
        // holds the row arrow in column 1, and row 5 holds the row buttons across columns 0 and 1.
        gridSizePanel.setPreferredSize(new Dimension(180, 117));
        gridSizePanel.setLayout(new GridBagLayout());

        rowArrow.setText("arrow1");
        rowArrow.setDirection(Arrow.Direction.Down);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridSizePanel.add(rowArrow, gridBagConstraints);

        columnArrow.setText("arrow1");
        columnArrow.setPreferredSize(new Dimension(20, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridSizePanel.add(columnArrow, gridBagConstraints);

        // The texts set in this method are fixed strings; nothing in this class passes them
        // through the translator.
        gridSizeLabel.setText("WIDGET_SIZE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.insets = new Insets(11, 0, 5, 0);
        gridSizePanel.add(gridSizeLabel, gridBagConstraints);

        // One row with as many columns as buttons and a 2 px gap, so minus and plus sit side by
        // side; the row buttons below use a 2 x 1 grid to stack them.
        columnButtons.setLayout(new GridLayout(1, 0, 2, 0));

        columnsMinusButton.setText("-");
        columnsMinusButton.setMargin(new Insets(1, 4, 1, 4));
        columnsMinusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                columnsMinusButtonActionPerformed(evt);
            }
        });
        columnButtons.add(columnsMinusButton);

        columnsPlusButton.setText("+");
        columnsPlusButton.setMargin(new Insets(1, 4, 1, 4));
        columnsPlusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                columnsPlusButtonActionPerformed(evt);
            }
        });
        columnButtons.add(columnsPlusButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gridSizePanel.add(columnButtons, gridBagConstraints);

        rowButtons.setLayout(new GridLayout(2, 1, 2, 2));

        rowsMinusButton.setText("-");
        rowsMinusButton.setMargin(new Insets(1, 4, 1, 4));
        rowsMinusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rowsMinusButtonActionPerformed(evt);
            }
        });
        rowButtons.add(rowsMinusButton);

        rowsPlusButton.setText("+");
        rowsPlusButton.setMargin(new Insets(1, 4, 1, 4));
        rowsPlusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rowsPlusButtonActionPerformed(evt);
            }
        });
        rowButtons.add(rowsPlusButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridSizePanel.add(rowButtons, gridBagConstraints);

        // The three spaces give the bordered label a size, and fill BOTH lets it draw a small
        // black box next to the two arrows.
        jLabel1.setText("   ");
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridSizePanel.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(gridSizePanel, gridBagConstraints);

        contentsButton.setText("PROPERTIES...");
        contentsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                contentsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        add(contentsButton, gridBagConstraints);

        dashboardSizePanel.setLayout(new GridBagLayout());

        columnsLabel.setText("COLUMNS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        dashboardSizePanel.add(columnsLabel, gridBagConstraints);

        // Both spinners start at 1 and step by 1 between 1 and 10.
        columnsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        // Every change of the columns value goes through this listener, whether it comes from the
        // user, from setGridSize(int, int) or from the write-back in setGridSize().
        columnsSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                columnsSpinnerStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        dashboardSizePanel.add(columnsSpinner, gridBagConstraints);

        rowsLabel.setText("ROWS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        dashboardSizePanel.add(rowsLabel, gridBagConstraints);

        rowsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        rowsSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                rowsSpinnerStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        dashboardSizePanel.add(rowsSpinner, gridBagConstraints);

        titleLabel.setText("GRID");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(11, 0, 5, 0);
        dashboardSizePanel.add(titleLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(dashboardSizePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(bottomSeparator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(middleSeparator, gridBagConstraints);

        widgetListScoller.setPreferredSize(new Dimension(180, 80));
        widgetListScoller.setRequestFocusEnabled(false);

        // Dragging is enabled so entries can be dragged out of the list; double-clicks are handled
        // by the mouse listener below.
        widgetList.setDragEnabled(true);
        widgetList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                widgetListMouseClicked(evt);
            }
        });
        widgetListScoller.setViewportView(widgetList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(8, 8, 5, 8);
        add(widgetListScoller, gridBagConstraints);

        dragHintLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dragHintLabel.setText("<html>${DRAG_INFO}</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 8, 0, 8);
        add(dragHintLabel, gridBagConstraints);
    }

    /**
     * Both spinner handlers ignore the event and recompute from both spinners' current values.
     */
    private void columnsSpinnerStateChanged(ChangeEvent evt) {
        setGridSize();
    }

    private void rowsSpinnerStateChanged(ChangeEvent evt) {
        setGridSize();
    }

    /**
     * The column buttons pass (0, -1) and (0, +1), and the row buttons pass (-1, 0) and (+1, 0).
     */
    private void columnsMinusButtonActionPerformed(ActionEvent evt) {
        widgetGridSizeChanged(0, -1);
    }

    private void columnsPlusButtonActionPerformed(ActionEvent evt) {
        widgetGridSizeChanged(0, 1);
    }

    private void rowsMinusButtonActionPerformed(ActionEvent evt) {
        widgetGridSizeChanged(-1, 0);
    }

    private void rowsPlusButtonActionPerformed(ActionEvent evt) {
        widgetGridSizeChanged(1, 0);
    }

    private void contentsButtonActionPerformed(ActionEvent evt) {
        openPropertiesDialog();
    }

    private void widgetListMouseClicked(MouseEvent evt) {
        // Requires a click count of exactly two, so a triple click reports 3 and is ignored. The
        // index check skips double-clicks made while no entry is selected.
        if (evt.getClickCount() == 2 && widgetList.getSelectedIndex() >= 0) {
            // Double clicks will automatically add the selected widget to the arrangement.
            @SuppressWarnings("unchecked")
            DashboardWidgetType selectedWidgetType = ((DefaultListModel<DashboardWidgetType>) widgetList.getModel())
                    .getElementAt(widgetList.getSelectedIndex());
            addWidget(selectedWidgetType);
        }
    }

    /**
     * Stores the language translator for the cell renderer; the list is not repainted here, so
     * entries already painted keep their text until their next repaint.
     */
    public void setTranslators(TranslationProvider languageTranslator, DashboardStatusTranslator statusTranslator) {
        this.languageTranslator = languageTranslator;
    }

    /**
     * Renders each entry as its translated label with a 16x16 icon loaded from the class path
     * resource named by the type's icon field. Loaded icons are cached in a map keyed by the list
     * value, so each resource is read and scaled once per value.
     */
    private class WidgetTypeCellRenderer extends DefaultListCellRenderer {
        private final Map<Object, Icon> icons = new HashMap<Object, Icon>();

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets colours, font and focus border for the selection state; the
            // icon and text are then overridden on the label it returns.
            JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Icon icon = icons.get(value);
            DashboardWidgetType widgetType = (DashboardWidgetType) value;
            if (icon == null) {
                try {
                    // A missing resource or an unreadable image throws and lands in the catch,
                    // leaving icon null.
                    Image iconImage = ImageIO.read(getClass().getClassLoader().getResourceAsStream(widgetType.icon));
                    iconImage = iconImage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
                    icon = new ImageIcon(iconImage);
                }
                catch (Exception ex) {
                    // Nothing is cached after a failure, so the load is tried again, and the
                    // message printed again, every time that entry is painted.
                    System.err.println("Image " + widgetType.icon + " not found");
                }
            }
            if (icon != null) {
                result.setIcon(icon);
                icons.put(value, icon);
            }
            // The text is looked up through the translator on every paint and is not cached like
            // the icon.
            result.setText(languageTranslator.getTranslation(widgetType.label));
            return result;
        }
    }

    private JPanel rowButtons;
    private JScrollPane widgetListScoller;
    private JSpinner rowsSpinner;
    private JButton rowsPlusButton;
    private JLabel dragHintLabel;
    private JLabel gridSizeLabel;
    /**
     * Holds DashboardWidgetType entries in the DefaultListModel installed by the constructor; it
     * is declared raw, so the casts in addWidgetType and the click handler supply the element
     * type.
     */
    private JList widgetList;
    private JSpinner columnsSpinner;
    private JPanel dashboardSizePanel;
    private JLabel titleLabel;
    private JLabel jLabel1;
    private JButton rowsMinusButton;
    private JButton contentsButton;
    private JSeparator bottomSeparator;
    private Arrow columnArrow;
    private JSeparator middleSeparator;
    private JPanel gridSizePanel;
    private JPanel columnButtons;
    private Arrow rowArrow;
    private JLabel columnsLabel;
    private JSeparator topSeparator;
    private JButton columnsMinusButton;
    private JLabel rowsLabel;
    private JButton columnsPlusButton;
}
