/*
 * Builds a search panel with a label, a search text field, an optional match-case checkbox and a
 * table of search results. Callers read the query through getSearchString and isMatchCaseEnabled,
 * pass results in with setResults, and hear about double-clicked rows through the listener given
 * to setActionListener. setResults wraps a SearchResultTableModel in a LazyTableModel, and release
 * frees that wrapper when one is installed. The inner model answers getValueAt only from cached
 * translations and images, throwing DataUnavailableException on a cache miss. Its
 * getValueAtDelayed builds the same cells through the uncached lookups.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.ListView;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class DialogFindResults
        extends JPanel {

    /**
     * Column indexes shared by the inner model's switch statements and the width setup in
     * setResults. They must match the order that getColumnClass assumes, where columns 0 and 1
     * hold icons.
     */
    private static final int COL_IMAGE = 0;

    private static final int COL_STATUS = 1;

    private static final int COL_DESCRIPTION = 2;

    private static final int COL_VALUE = 3;

    /**
     * Width and height in pixels for every image the inner model loads or looks up in the cache.
     */
    private static final int ICON_SIZE = 16;

    private JSortableTable table;

    /**
     * Receives double-click events. It stays null until setActionListener is called, so an earlier
     * double click ends in the catch that ignores the click.
     */
    private ActionListener listener;


    public DialogFindResults() {
        initComponents();

        this.table = new JSortableTable();
        this.table.setSortFromAllColumns(false);
        this.scroller.setViewportView(this.table);
        // Painting the viewport in the table's background color keeps the empty area below the
        // last row the same color as the rows.
        this.scroller.getViewport().setBackground(this.table.getBackground());

        // The table shows this placeholder model until setResults runs, which is why release
        // checks the model type.
        this.table.setModel(new ListView.EmptyListModel("SEARCH_RESULTS"));

        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setShowGrid(false);
        this.table.setBackground(Color.white);
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This width applies only to the placeholder model's first column; setResults sets its own
        // widths.
        this.table.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(300);

        this.table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // Only the second press of a double click acts; single presses leave normal
                // selection to the table.
                if (mouseEvent.getClickCount() == 2) {
                    int t_row = table.modelRowAtPoint(mouseEvent.getPoint());

                    // A negative row means the click was not on a row, so nothing is reported.
                    if (t_row < 0) {
                        return;
                    }

                    try {
                        // The row is looked up through the wrapper's real model. If the current
                        // model is not a NestedTableModel around a SearchResultTableModel, the
                        // cast throws and the catch below drops the click. The container number
                        // travels as the ActionEvent id; the command string is left empty.
                        int t_gui_container = ((SearchResultTableModel) ((NestedTableModel) table.getModel()).getRealModel()).getGuiContainerAt(t_row);
                        listener.actionPerformed(new ActionEvent(this, t_gui_container, ""));
                    }
                    catch (Exception e) {
                        // double clicks that cannot be resolved to a search result are ignored
                    }
                }
            }
        });
    }

    public void setActionListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    public void enableMatchCase(boolean enable) {
        this.matchCaseCheckbox.setVisible(enable);
    }

    /**
     * A hidden checkbox counts as not selected, so enableMatchCase(false) turns matching off
     * without clearing the box.
     */
    public boolean isMatchCaseEnabled() {
        return this.matchCaseCheckbox.isVisible() && this.matchCaseCheckbox.isSelected();
    }

    public String getSearchString() {
        return this.searchStringField.getText();
    }

    public void setSearchLabel(String label) {
        this.searchLabel.setText(label);
    }

    public void setResults(GuiContainerSearchResult[] searchResults) {
        SearchResultTableModel t_model = new SearchResultTableModel(searchResults);
        // Each call builds a new model from the given array, which the model keeps as its row
        // source; the row count is the array length.
        this.table.setModel(new LazyTableModel(t_model, "DialogFindResults"));

        // Widths are set after setModel because a JTable with default settings recreates its
        // columns for a new model, which discards earlier widths.
        TableColumnModel t_column_model = this.table.getTableHeader().getColumnModel();
        t_column_model.getColumn(COL_IMAGE).setPreferredWidth(50);
        t_column_model.getColumn(COL_STATUS).setPreferredWidth(50);
        t_column_model.getColumn(COL_DESCRIPTION).setPreferredWidth(180);
        t_column_model.getColumn(COL_VALUE).setPreferredWidth(120);
    }

    public void release() {
        // Only a LazyTableModel is released; the constructor's placeholder model is left alone.
        if (this.table.getModel() instanceof LazyTableModel) {
            ((LazyTableModel) this.table.getModel()).release(ReleaseContext.NORMAL);
        }
    }

    private void initComponents() {
        this.searchLabel = new JLabel();
        this.searchStringField = new JTextField();
        this.matchCaseCheckbox = new JCheckBox();
        this.scroller = new JScrollPane();

        setLayout(new GridBagLayout());

        this.searchLabel.setText("SEARCH_STRING:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(this.searchLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 0, 5, 10);
        add(this.searchStringField, gridBagConstraints1);

        this.matchCaseCheckbox.setText("MATCH_CASE");
        gridBagConstraints1 = new GridBagConstraints();

        // The checkbox sits in row 1, under the text field in the second column.
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 0, 5, 0);
        add(this.matchCaseCheckbox, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();

        // The results table spans both columns of row 2 and takes all extra width and height, so
        // the search row and checkbox keep their preferred size.
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        add(this.scroller, gridBagConstraints1);

    }


    class SearchResultTableModel
            extends AbstractTableModel
            implements DelayedTableModel {

        private final GuiContainerSearchResult[] results;


        public SearchResultTableModel(GuiContainerSearchResult[] searchResults) {
            this.results = searchResults;

            // Status icons are loaded once per model, using the icon theme prefix that the user
            // preferences hold at construction time.
            getStatusIcons();
        }

        public int getGuiContainerAt(int index) {
            return this.results[index].guiContainer;
        }

        private void getStatusIcons() {
            // The array has five slots, so a result's status must be 0 to 4 for getValueAt to
            // index its icon.
            this.statusIcon = new ImageIcon[5];

            String t_icontheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            Iconkit t_iconkit = Iconkit.instance();

            this.statusIcon[0] = new ImageIcon(t_iconkit.getImageScaled(t_icontheme + "general/nostatus.png", ICON_SIZE, ICON_SIZE), "5");
            this.statusIcon[1] = new ImageIcon(t_iconkit.getImageScaled(t_icontheme + "general/unavailable.png", ICON_SIZE, ICON_SIZE), "4");
            this.statusIcon[2] = new ImageIcon(t_iconkit.getImageScaled(t_icontheme + "general/ok.png", ICON_SIZE, ICON_SIZE), "1");
            this.statusIcon[3] = new ImageIcon(t_iconkit.getImageScaled(t_icontheme + "general/warning.png", ICON_SIZE, ICON_SIZE), "2");
            this.statusIcon[4] = new ImageIcon(t_iconkit.getImageScaled(t_icontheme + "general/error.png", ICON_SIZE, ICON_SIZE), "3");
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public Class getColumnClass(int i) {
            // Columns 0 and 1 report ImageIcon so the table draws them as pictures; the
            // description and value columns use AlphaNumericCompareData.
            return i == 0 || i == 1 ? ImageIcon.class : AlphaNumericCompareData.class;
        }

        @Override
        public String getColumnName(int columnIndex) {
            Translator t_translator = Translator.instance();

            switch (columnIndex) {
                case COL_IMAGE:
                    return t_translator.getTranslation("TYPE");
                case COL_STATUS:
                    return t_translator.getTranslation("STATUS");
                case COL_DESCRIPTION:
                    return t_translator.getTranslation("DESCRIPTION");
                case COL_VALUE:
                    return t_translator.getTranslation("VALUE");
            }

            // Returned for any index outside 0 to 3.
            return "Huh?";
        }

        @Override
        public int getRowCount() {
            return this.results.length;
        }

        /**
         * Returns only a translation already held in the Translator cache; a miss throws
         * DataUnavailableException instead of performing a lookup.
         */
        String getCachedTranslation(String label) throws DataUnavailableException {
            String t_cached_translation = Translator.instance().getCachedTranslation(label);

            if (t_cached_translation == null) {
                throw new DataUnavailableException();
            }

            return t_cached_translation;
        }

        private Image getCachedImage(String imageName) throws DataUnavailableException {
            final BufferedImage t_cached_image = Iconkit.instance().getCachedScaledImage(imageName, ICON_SIZE, ICON_SIZE);

            if (t_cached_image == null) {
                throw new DataUnavailableException();
            }

            return t_cached_image;
        }

        /**
         * This override declares no checked exceptions, so the DataUnavailableException from the
         * cached lookups must be unchecked. It propagates to the caller whenever an image or
         * translation is not cached yet. The status column never throws, since its icons were
         * loaded in the constructor.
         */
        @Override
        public Object getValueAt(int row, int col) {
            final GuiContainerSearchResult t_gui_container = this.results[row];

            switch (col) {
                case COL_IMAGE:
                    // GuiContainerImpl maps the image key to a file name, and the raw key becomes
                    // the icon's description.
                    return new ImageIcon(getCachedImage(GuiContainerImpl.getImageName(t_gui_container.image)), t_gui_container.image);
                case COL_STATUS:
                    return this.statusIcon[t_gui_container.status];
                case COL_DESCRIPTION:
                    return new AlphaNumericCompareData(getCachedTranslation(t_gui_container.description));
                case COL_VALUE:
                    // An empty value shows as "-" without any translation lookup, so a result
                    // whose value is "" displays "-" even when nothing is cached.
                    return new AlphaNumericCompareData(t_gui_container.value.length() == 0 ? "-" : getCachedTranslation(t_gui_container.value));
            }

            return "Huh?";
        }

        @Override
        public Object getValueAtDelayed(int row, int col, Object defaultObj) {
            final GuiContainerSearchResult t_gui_container = this.results[row];

            switch (col) {
                case COL_IMAGE:
                    return new ImageIcon(Iconkit.instance().getImageScaled(GuiContainerImpl.getImageName(t_gui_container.image), ICON_SIZE, ICON_SIZE));
                case COL_DESCRIPTION:
                    return new AlphaNumericCompareData(Translator.instance().getTranslation(t_gui_container.description));
                case COL_VALUE:
                    return new AlphaNumericCompareData(t_gui_container.value.length() == 0 ? "-" : Translator.instance().getTranslation(t_gui_container.value));
            }

            return "Huh?";
        }

        private ImageIcon[] statusIcon;
    }

    private JCheckBox matchCaseCheckbox;

    private JScrollPane scroller;

    private JLabel searchLabel;

    private JTextField searchStringField;

}
