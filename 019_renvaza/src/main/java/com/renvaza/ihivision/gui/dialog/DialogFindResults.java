/*
 * Shows a search string field, an optional match-case checkbox and a sortable result table for one
 * search tab. DialogFind reads the string and flag from here, runs the search, and passes the
 * result array to setResults, which wraps a SearchResultTableModel in a LazyTableModel. That model
 * answers from cached translations and images in getValueAt and from full lookups in
 * getValueAtDelayed. A double click on a row sends that row's container id to the single listener
 * set with setActionListener.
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
import javax.swing.text.AbstractDocument;

/**
 * Panel containing a table to show the find results.
 */
public class DialogFindResults extends JPanel {
   /**
    * Column indexes shared by the table model and the column width settings.
    */
   private static final int COL_IMAGE = 0;
   private static final int COL_STATUS = 1;
   private static final int COL_DESCRIPTION = 2;
   private static final int COL_VALUE = 3;
   /**
    * Width and height in pixels of every type and status icon.
    */
   private static final int ICON_SIZE = 16;
   private JSortableTable table;
   private ActionListener listener;
   private JCheckBox matchCaseCheckbox;
   private JScrollPane scroller;
   private JLabel searchLabel;
   private JTextField searchStringField;

   /**
    * Creates a new instance of DialogFindResults.
    */
   public DialogFindResults() {
      initComponents();
      table = new JSortableTable();
      table.setSortFromAllColumns(false);
      scroller.setViewportView(table);
      scroller.getViewport().setBackground(table.getBackground());
      // An empty list model is used until setResults. Double clicks on it fail the cast in the
      // mouse handler and are ignored.
      table.setModel(new ListView.EmptyListModel("SEARCH_RESULTS"));
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.getTableHeader().setReorderingAllowed(false);
      table.setShowGrid(false);
      table.setBackground(Color.white);
      table.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
      TableColumnModel tcm = table.getTableHeader().getColumnModel();
      // This width applies to the empty model's first column; setResults sets widths again for the
      // result columns.
      tcm.getColumn(COL_IMAGE).setPreferredWidth(300);
      table.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            // Acts in mousePressed on the second click of a double click.
            if (e.getClickCount() == 2) {
               int row = table.modelRowAtPoint(e.getPoint());
               // A negative row means no row was hit, so nothing is fired.
               if (row < 0)
                  return;
               try {
                  // Any failure here is swallowed, including a failed cast while the empty model
                  // is shown and a listener that was never set.
                  NestedTableModel ntm = (NestedTableModel) table.getModel();
                  SearchResultTableModel stm =
                        (SearchResultTableModel) ntm.getRealModel();
                  int id = stm.getGuiContainerAt(row);
                  // The event id is the container id, and the source is the mouse adapter, not
                  // this panel.
                  listener.actionPerformed(new ActionEvent(
                        this, id, ""));
               }
               catch (Exception e1) {
               }
            }
         }
      });
   }

   public void setActionListener(ActionListener listener) {
      this.listener = listener;
   }

   public void enableMatchCase(boolean matchCase) {
      matchCaseCheckbox.setVisible(matchCase);
   }

   public boolean isMatchCaseEnabled() {
      // A hidden checkbox counts as off even if it is selected, so tabs without match case always
      // report false.
      return matchCaseCheckbox.isVisible() && matchCaseCheckbox.isSelected();
   }

   public String getSearchString() {
      return searchStringField.getText();
   }

   public void setSearchLabel(String text) {
      searchLabel.setText(text);
   }

   public void setDocument(AbstractDocument document) {
      // A null document leaves the field's current document, and its text, unchanged.
      if (document != null)
         searchStringField.setDocument(document);
   }

   public void setResults(
         com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult[] results) {
      // Each search builds a new model, and its LazyTableModel wrapper is what release() later
      // releases.
      SearchResultTableModel stm = new SearchResultTableModel(results);
      table.setModel(new LazyTableModel(stm, "DialogFindResults"));
      // Widths are applied after setModel so that they land on the columns of the new model.
      TableColumnModel tcm = table.getTableHeader().getColumnModel();
      tcm.getColumn(COL_IMAGE).setPreferredWidth(50);
      tcm.getColumn(COL_STATUS).setPreferredWidth(50);
      tcm.getColumn(COL_DESCRIPTION).setPreferredWidth(180);
      tcm.getColumn(COL_VALUE).setPreferredWidth(120);
   }

   public void release() {
      if (table.getModel() instanceof LazyTableModel) {
         ((LazyTableModel) table.getModel()).release(ReleaseContext.NORMAL);
      }
   }

   /**
    * Row 0 holds the label and the field. Row 1 holds the checkbox in column 1, under the field.
    * Row 2 holds the result scroller, which spans both columns and takes all extra space.
    */
   private void initComponents() {
      GridBagConstraints gridBagConstraints;

      searchLabel = new JLabel();
      searchStringField = new JTextField();
      matchCaseCheckbox = new JCheckBox();
      scroller = new JScrollPane();

      setLayout(new GridBagLayout());
      searchLabel.setText("SEARCH_STRING:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(searchLabel, gridBagConstraints);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 0, 5, 10);
      add(searchStringField, gridBagConstraints);
      matchCaseCheckbox.setText("MATCH_CASE");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 0, 5, 0);
      add(matchCaseCheckbox, gridBagConstraints);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(0, 5, 5, 5);
      add(scroller, gridBagConstraints);
   }

   /**
    * Reads rows straight from the search result array; a model row index is the array index.
    */
   class SearchResultTableModel extends AbstractTableModel implements
         DelayedTableModel {
      private final com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult[] results;
      /**
       * Indexed by each result's status value, so a status outside 0 to 4 fails in getValueAt.
       */
      private ImageIcon[] statusIcon;
      public SearchResultTableModel(com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult[] results) {
         this.results = results;
         getStatusIcons();
      }
      
      /**
       * Used by the double-click handler to turn a model row into a container id.
       */
      public int getGuiContainerAt(int row) {
         return results[row].guiContainer;
      }
      
      private void getStatusIcons() {
         // Loaded once per model using the user's icon theme prefix. In index order the icons are
         // nostatus, unavailable, ok, warning and error, each with its own description string.
         statusIcon = new ImageIcon[5];
         String it = UserPrefs.instance().getStringProperty(
               UserPrefs.PROPERTY_ICONTHEME);
         Iconkit ik = Iconkit.instance();
         statusIcon[0] = new ImageIcon(ik.getImageScaled(
               it + "general/nostatus.png" , ICON_SIZE, ICON_SIZE),"5");  //$NON-NLS-1$
         statusIcon[1] = new ImageIcon(ik.getImageScaled(
               it + "general/unavailable.png" , ICON_SIZE, ICON_SIZE),"4"); //$NON-NLS-1$
         statusIcon[2] = new ImageIcon(ik.getImageScaled(
               it + "general/ok.png" , ICON_SIZE, ICON_SIZE),"1"); //$NON-NLS-1$
         statusIcon[3] = new ImageIcon(ik.getImageScaled(
               it + "general/warning.png" , ICON_SIZE, ICON_SIZE),"2"); //$NON-NLS-1$
         statusIcon[4] = new ImageIcon(ik.getImageScaled(
               it + "general/error.png" , ICON_SIZE, ICON_SIZE),"3"); //$NON-NLS-1$
      }
      
      public int getColumnCount() {
         return 4;
      }

      public Class getColumnClass(int col) {
         if ((col == COL_IMAGE) || (col == COL_STATUS))
            return ImageIcon.class;
         else
            return AlphaNumericCompareData.class;
      }

      public String getColumnName(int columnIndex) {
         Translator tl = Translator.instance();
         switch (columnIndex) {
            case COL_DESCRIPTION:
               return tl.getTranslation("DESCRIPTION");
            case COL_VALUE:
               return tl.getTranslation("VALUE");
            case COL_IMAGE:
               return tl.getTranslation("TYPE");
            case COL_STATUS:
               return tl.getTranslation("STATUS");
            default:
               return "Huh?";
         }
      }

      public int getRowCount() {
         return results.length;
      }

      /**
       * Throws DataUnavailableException instead of returning null when the translation is not
       * cached yet; getCachedImage does the same for missing scaled images.
       */
      String getCachedTranslation(String token) throws DataUnavailableException {
         String s = Translator.instance().getCachedTranslation(token);
         if (s == null)
            throw new DataUnavailableException();
         return s;
      }

      private Image getCachedImage(String name) throws DataUnavailableException {
         Image img = Iconkit.instance().getCachedScaledImage(name, ICON_SIZE,
               ICON_SIZE);
         if (img == null)
            throw new DataUnavailableException();
         return img;
      }

      /**
       * The fast path reads text and images only from caches, and a missing entry throws
       * DataUnavailableException out of this method. Status icons are preloaded, so the status
       * column never throws here. An empty value shows "-" without any lookup.
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
         com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult sr = results[rowIndex];
         switch (columnIndex) {
            case COL_DESCRIPTION:
               return new AlphaNumericCompareData(getCachedTranslation(sr.description));
            case COL_VALUE:
               return new AlphaNumericCompareData(sr.value.length() == 0 ? "-" : getCachedTranslation(sr.value));
            case COL_IMAGE:
               return new ImageIcon(getCachedImage(
                     GuiContainerImpl.getImageName(sr.image)), sr.image);
            case COL_STATUS:
               return statusIcon[sr.status];
            default:
               return "Huh?";
         }
      }

      /**
       * The full-lookup path for the same columns translates and scales images without caches. It
       * has no status case, so a status cell asked for here returns "Huh?".
       */
      public Object getValueAtDelayed(int rowIndex, int columnIndex,
            Object rowObject) {
         com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult sr = results[rowIndex];
         switch (columnIndex) {
            case COL_DESCRIPTION:
               return new AlphaNumericCompareData(Translator.instance()
                     .getTranslation(sr.description));
            case COL_VALUE:
               return new AlphaNumericCompareData(sr.value.length() == 0 ? "-"
                     : Translator.instance().getTranslation(sr.value));
            case COL_IMAGE:
               return new ImageIcon(Iconkit.instance().getImageScaled(
                     GuiContainerImpl.getImageName(sr.image), ICON_SIZE,
                     ICON_SIZE));
            default:
               return "Huh?";
         }
      }
   }
}
