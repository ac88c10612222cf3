package com.renvaza.common.components.listeditor;

import com.renvaza.common.utils.ArrowIcons;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Eine Komponente zum Auswählen einer Teilmenge aus einer Liste oder um die Reihenfolge in einer Liste zu ändern.
 *
 * Alle verfügbaren Daten werden in der linken Liste angezeigt. Die ausgewählten Daten erscheinen in der rechten Liste.
 * Dazwischen befinden sich Buttons um ein Objekt (oder mehrere) oder alle hinzuzufügen/zu entfernen. Zudem kann die Reihenfolge
 * nachträglich geändert werden.
 * 
 * Folgendes muss beachtet werden:
 * --Alle Daten für die linke Liste werden einer {@link List} übergeben. Wird ein Element ausgewählt wird es aus dieser Liste entfernt
 * und zur Auswahlliste hinzugefügt. -- === '''ACHTUNG''' === Das hat zur Folge dass der Ausgangszustand nicht wiederhergestellt werden kann.
 * Ist das erwünscht muss vorher eine Kopie der ursprünglichen Liste angelegt werden.
 * 
 * -- Um den Inhalt einer Liste anzuzeigen braucht man ein TableModel. Hier kann man aber
 * auch einfach ein {@link AbstractListEditorTableModel} benutzen, wenn man ein Objekt der Form #Objekt.toString# auswählen möchte.
 * 
 * -- Die Auswahlliste wird in einem {@link List} abgespeichert und kann über getSelectionList() ausgelesen werden, wobei die Reihenfolge
 * auch die Reihenfolge der Objekte in der Liste ist. Änderungen der Liste werden über einen PropertyChangeListener gemeldet.
 */
public class ListEditor<T_ROW> extends JPanel implements ActionListener, MouseListener, ListSelectionListener {

  /**
   * Propertyname für Events falls die Anzahl der ausgewählten Elemente in der rechten Liste verändert wird
   */
  public static final String PROPERTY_SELECTION = "selection";
  /**
   * Propertyname für Events falls die Reihenfolge verändert wird
   */
  public static final String PROPERTY_SELECTION_INDEX = "selectionIndex";

  
  //Buttons um Einträge zur Auswahl hizuzufügen
  private JButton addButton, addAllButton;
  //Buttons um Einträge aus der Auswahl zu entfernen
  private JButton removeButton;
  //Buttons zur Änderung der Reihenfolge
  private JButton upButton, downButton;

  //Tabellen zur Anzeige von allen verfügbaren Daten und von den ausgewählten Daten
  private JTable leftTable, rightTable;
  //TabScrollers in denen die Tabellen enthalten sind
  private JScrollPane leftScroller, rightScroller;
  //Panel welches die Buttons zum Auswählen enthält
  private JPanel middlePanel;
  //Panel welches die Buttons zum Ändern der Reihenfolge enthält
  private JPanel rightPanel;
  //Überschriften über den Listen
  private JLabel leftTitle, rightTitle;

  /**
   * Liste aller verfügbaren Daten. Ändert sich, falls Objekte entfernt oder hinzugefügt werden
   */
  private List<T_ROW> fullList;
  /**
   * Backup von {@link #fullList}
   */
  private List<T_ROW> originalFullList;

  /**
   * Liste der ausgewählten Daten
   */
  private List<T_ROW> selectionList;

  /**
   * Zum Verwalten der Listener
   */
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

  /**
   * Erstellt eine neue Instanz der Komponente.
   */
  public ListEditor() {
    // This runs before initComponents, while the buttons are still null. That is why
    // setComponentOrientation checks each button for null.
    setComponentOrientation(getComponentOrientation());
    initComponents();
  }

  /**
   * Setzt die bevorzugte Breite der Spalte der linken und der rechten Tabelle.
   * 
   * @param widthLeft
   *          die Breite der linken Spalte
   * @param widthRight
   *          die Breite der rechten Spalte
   */
  public void setTableColumnsWidth(int widthLeft, int widthRight) {
    // Both tables have exactly one column. Calling this before a model is set fails, because the
    // default model has no column 0.
    leftTable.getColumnModel().getColumn(0).setPreferredWidth(widthLeft);
    rightTable.getColumnModel().getColumn(0).setPreferredWidth(widthRight);
  }

  /**
   * Mit dieser Methode lassen sich die Daten beider Listen setzen. Die linke Liste wird mit der Ursprungsdatenliste gefüllt und die
   * rechte mit den schon ausgewählten Daten. Zur Anzeige der Daten wird ein Standard-TableModel benutzt, welches .toString() der Objekte
   * anzeigt. Wurde eine andere Version von setup schon aufgerufen dann wird die Einstellung dort (eigene {@link TableModel}) überschrieben.
   * 
   * @param fullList
   *          die angezeigte Datenliste
   * @param selectionList
   *          die schon ausgewählten Daten.
   */
  public void setup(List<T_ROW> fullList, List<T_ROW> selectionList) {
    setup(fullList, new SimpleListModel<T_ROW>(fullList), selectionList, new SimpleListModel<T_ROW>(selectionList));
    // setModel recreates the table columns, so widths are set after it. setTableColumnsWidth has
    // the same rule and only has an effect after setup.
    leftTable.getColumnModel().getColumn(0).setPreferredWidth(150);
    rightTable.getColumnModel().getColumn(0).setPreferredWidth(150);
  }

  /**
   * Mit dieser Methode lassen sich die Daten beider Listen setzen. Hier muss ein {@link TableModel} für die Anzeigetabelle der linken und
   * ein {@link TableModel} für die rechte Tabelle angegeben werden.
   * 
   * @param fullList
   *          die Liste der Ausgangsdaten
   * @param leftModel
   *          das {@link TableModel} der linken Tabelle
   * @param selectionList
   *          die Liste der ausgewählten Daten
   * @param rightModel
   *          das {@link TableModel} der rechten Tabelle
   */
  public void setup(List<T_ROW> fullList, AbstractTableModel leftModel, List<T_ROW> selectionList, AbstractTableModel rightModel) {
    this.fullList = fullList;
    // The copy is taken before addToSelection removes preselected items, so it keeps the full
    // starting order. removeFromSelection rebuilds the left list from it.
    originalFullList = new ArrayList<T_ROW>(fullList);

    this.selectionList = selectionList;

    leftTable.setModel(leftModel);
    rightTable.setModel(rightModel);

    // Here items is selectionList itself, so contains is always true and nothing is added. The
    // call only removes preselected items from fullList. Example: full [A,B,C] with selection [B]
    // leaves the left list as [A,C].
    addToSelection(selectionList);
    checkButtons();
  }

  /**
   * Setzt den Text für die Überschrift über der linken Spalte. Default ist <i>"Alle Elemente"</i>.
   * 
   * @param text
   *          der gewünschte Text
   */
  public void setLeftTitle(String text) {
    leftTitle.setText(text);
  }

  /**
   * Setzt den Text für die Überschrift über der rechten Spalte. Default ist <i>"Auswahl"</i>.
   * 
   * @param text
   *          der gewünschte Text
   */
  public void setRightTitle(String text) {
    rightTitle.setText(text);
  }

  /**
   * Gibt die Liste der ausgewählten Daten zurück.
   * 
   * @return eine geordnete Liste der ausgewählten Daten.
   */
  public List<T_ROW> getSelectionList() {
    return selectionList;
  }

  private void initComponents() {
    leftScroller = new JScrollPane();
    leftTable = new JTable();
    rightScroller = new JScrollPane();
    rightTable = new JTable();
    middlePanel = new JPanel();
    addButton = new JButton();
    addAllButton = new JButton();
    removeButton = new JButton();
    rightPanel = new JPanel();
    upButton = new JButton();
    downButton = new JButton();
    leftTitle = new JLabel("Alle Elemente");
    rightTitle = new JLabel("Auswahl");

    // titelleiste der tabellen ausblenden
    leftTable.setShowGrid(false);
    // Hiding the header alone still leaves its height. The zero preferred size removes that gap in
    // the scroll pane.
    leftTable.getTableHeader().setVisible(false);
    // Painting the viewport in the table colour makes the empty area below the last row match the
    // rows.
    leftScroller.getViewport().setBackground(leftTable.getBackground());
    leftTable.getTableHeader().setPreferredSize(new Dimension(0, 0));
    rightTable.setShowGrid(false);
    rightTable.getTableHeader().setVisible(false);
    rightScroller.getViewport().setBackground(rightTable.getBackground());
    rightTable.getTableHeader().setPreferredSize(new Dimension(0, 0));

    setLayout(new GridBagLayout());

    leftScroller.setViewportView(leftTable);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // Both lists use weightx 0.5, so extra width is shared equally. The button columns 1 and 3
    // keep their preferred size.
    gridBagConstraints.weightx = 0.5;
    // Only the left list has a vertical weight. It makes row 1 take all extra height, and the
    // right list fills that height through BOTH.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 0, 0, 5);
    add(leftScroller, gridBagConstraints);

    rightScroller.setViewportView(rightTable);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(2, 5, 0, 5);
    add(rightScroller, gridBagConstraints);

    // mittlere buttons
    middlePanel.setLayout(new GridLayout(3, 1, 0, 5));

    addButton.setIcon(new ImageIcon(ArrowIcons.getRightArrow(getComponentOrientation())));
    middlePanel.add(addButton);

    addAllButton.setIcon(new ImageIcon(ArrowIcons.getDoubleRightArrow(getComponentOrientation())));
    middlePanel.add(addAllButton);

    removeButton.setIcon(new ImageIcon(ArrowIcons.getLeftArrow(getComponentOrientation())));
    middlePanel.add(removeButton);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    add(middlePanel, gridBagConstraints);

    // up down buttons
    rightPanel.setLayout(new GridLayout(2, 1, 0, 5));

    // Up and down icons do not depend on orientation. Only the horizontal arrows are swapped in
    // setComponentOrientation.
    upButton.setIcon(new ImageIcon(ArrowIcons.getUpArrow()));
    rightPanel.add(upButton);

    downButton.setIcon(new ImageIcon(ArrowIcons.getDownArrow()));
    rightPanel.add(downButton);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    add(rightPanel, gridBagConstraints);

    // titel labels
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    add(leftTitle, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    add(rightTitle, gridBagConstraints);

    // listener
    addButton.addActionListener(this);
    addAllButton.addActionListener(this);
    removeButton.addActionListener(this);
    upButton.addActionListener(this);
    downButton.addActionListener(this);
    leftTable.addMouseListener(this);
    rightTable.addMouseListener(this);
    leftTable.getSelectionModel().addListSelectionListener(this);
    rightTable.getSelectionModel().addListSelectionListener(this);
  }

  /**
   * Setzt die {@link ComponentOrientation} der Komponente und stellt die Buttonicons der neuen Orientation an.
   */
  @Override
  public final void setComponentOrientation(ComponentOrientation o) {
    super.setComponentOrientation(o);
    if (addButton != null) {
      addButton.setIcon(new ImageIcon(ArrowIcons.getRightArrow(getComponentOrientation())));
    }
    if (addAllButton != null) {
      addAllButton.setIcon(new ImageIcon(ArrowIcons.getDoubleRightArrow(getComponentOrientation())));
    }
    if (removeButton != null) {
      removeButton.setIcon(new ImageIcon(ArrowIcons.getLeftArrow(getComponentOrientation())));
    }
  }

  /**
   * Fügt Daten aus der Liste der verfügbaren Daten der Liste der ausgewählten Daten hinzu. Ist das Objekt schon vorhanden, so wird es nicht
   * übernommen. Zudem sind die Objekte dann in der linken Liste nicht mehr vorhanden.
   * 
   * @param items
   *          die Elemente die der ausgewählten Liste übergeben werden sollen.
   */
  private void addToSelection(List<T_ROW> items) {
    List previousList = new ArrayList<T_ROW>(selectionList);
    for (Object o : items) {
      // Matching uses equals. An item that is already selected is not added twice, but it is still
      // removed from fullList, and only its first equal occurrence is removed.
      if (!selectionList.contains(o)) {
        selectionList.add((T_ROW) o);
      }
      fullList.remove(o);
    }
    // Events fire only when the count changed. Because the sizes differ, old and new are never
    // equal, so PropertyChangeSupport does not suppress the event. The new value is the live
    // selectionList, not a copy.
    if (previousList.size() != selectionList.size()) {
      ((AbstractTableModel) leftTable.getModel()).fireTableDataChanged();
      ((AbstractTableModel) rightTable.getModel()).fireTableDataChanged();
      pcs.firePropertyChange(PROPERTY_SELECTION, previousList, selectionList);
    }
    checkButtons();
  }

  /**
   * Entfernt Daten aus der Liste der ausgewählten Daten. Die linke Liste wird danach aus der ursprünglichen Liste ohne die
   * ausgewählten Daten neu aufgebaut.
   * 
   * @param items
   *          die Elemente welche aus der ausgewählten Liste entfernt werden sollen.
   */
  private void removeFromSelection(List<T_ROW> items) {
    List previousList = new ArrayList<T_ROW>(selectionList);
    for (Object o : items) {
      selectionList.remove(o);
    }
    // Rebuilding from originalFullList puts removed items back at their original position, not at
    // the end. Example: original [A,B,C,D], selection [B,D], removing D gives left [A,C,D].
    fullList.clear();
    for (Object i : originalFullList) {
      if (!selectionList.contains(i)) {
        fullList.add((T_ROW) i);
      }
    }
    if (previousList.size() != selectionList.size()) {
      ((AbstractTableModel) leftTable.getModel()).fireTableDataChanged();
      ((AbstractTableModel) rightTable.getModel()).fireTableDataChanged();
      pcs.firePropertyChange(PROPERTY_SELECTION, previousList, selectionList);
    }
    checkButtons();
  }

  private List<T_ROW> getSelectedObjects(JTable table) {
    int[] selectedRows = table.getSelectedRows();
    List selectedObjects = new ArrayList();
    // Row indices are used directly as list indices, so row i of each table must show element i of
    // fullList or selectionList. Custom models must be backed by these same lists, and no sorter
    // may reorder the rows.
    List sourceList = (table == leftTable ? fullList : selectionList);
    for (int i = 0; i < selectedRows.length; i++) {
      selectedObjects.add(sourceList.get(selectedRows[i]));
    }
    return selectedObjects;
  }

  /**
   * Realisiert die Funktionalität der Buttons.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == addButton) {
      List selectedObjects = getSelectedObjects(leftTable);
      addToSelection(selectedObjects);
    } else if (e.getSource() == addAllButton) {
      // All items from the original list are offered. Items that are already selected are skipped
      // by addToSelection.
      addToSelection(originalFullList);
    } else if (e.getSource() == removeButton) {
      List selectedObjects = getSelectedObjects(rightTable);
      removeFromSelection(selectedObjects);
    } else if (e.getSource() == upButton) {
      int[] selectedRows = rightTable.getSelectedRows();
      if (selectedRows.length != 1) {
        return;
      }
      int selectedIndex = selectedRows[0];
      if (selectedIndex == 0) {
        return;
      }

      // Moving the row means removing it and reinserting it one index lower, e.g. index 3 becomes
      // 2. The event carries the old and new index, not lists.
      Object o = selectionList.remove(selectedIndex);
      selectionList.add(selectedIndex - 1, (T_ROW) o);

      ((AbstractTableModel) rightTable.getModel()).fireTableDataChanged();
      // fireTableDataChanged clears the table selection, so the moved row is selected again. That
      // keeps repeated up clicks working on the same item.
      rightTable.getSelectionModel().setSelectionInterval(selectedIndex - 1, selectedIndex - 1);
      pcs.firePropertyChange(PROPERTY_SELECTION_INDEX, selectedIndex, selectedIndex - 1);
    } else if (e.getSource() == downButton) {
      int[] selectedRows = rightTable.getSelectedRows();
      if (selectedRows.length != 1) {
        return;
      }
      int selectedIndex = selectedRows[0];
      // The last row cannot move down. This check also covers the single-row list, where index 0
      // is both first and last.
      if (selectedIndex == selectionList.size() - 1) {
        return;
      }

      Object o = selectionList.remove(selectedIndex);
      selectionList.add(selectedIndex + 1, (T_ROW) o);

      ((AbstractTableModel) rightTable.getModel()).fireTableDataChanged();
      rightTable.getSelectionModel().setSelectionInterval(selectedIndex + 1, selectedIndex + 1);
      pcs.firePropertyChange(PROPERTY_SELECTION_INDEX, selectedIndex, selectedIndex + 1);
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (!isEnabled()) {
      return;
    }
    if (e.getClickCount() == 2) {
      JTable sourceTable = (JTable) e.getSource();
      // A double click below the last row is ignored. Otherwise it would act on whatever rows
      // happen to be selected.
      if (sourceTable.rowAtPoint(e.getPoint()) < 0) {
        return;
      }
      // The first press of the double click has already selected the row under the cursor, so the
      // current selection is what gets moved.
      List selectedObjects = getSelectedObjects(sourceTable);
      if (sourceTable == leftTable) {
        addToSelection(selectedObjects);
      } else {
        removeFromSelection(selectedObjects);
      }
      checkButtons();
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Erorderlich um die Enabled-status der Buttons anzupassen, falls sich die Auswahl verändert.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    checkButtons();
  }

  /**
   * Aktuallisiert nach einer Veränderung die Enabled-states der Buttons zur Bearbeiten der Reihenfolge und dem Auswählen der Daten.
   */
  private void checkButtons() {
    int numSelectedLeft = leftTable.getSelectedRowCount();
    int numSelectedRight = rightTable.getSelectedRowCount();
    addButton.setEnabled(numSelectedLeft > 0);
    removeButton.setEnabled(numSelectedRight > 0);
    // While the component is disabled, add-all stays off even if items remain. All other buttons
    // follow only the table selections.
    addAllButton.setEnabled(isEnabled() ? fullList.size() > 0 : false);

    boolean upEnabled = false;
    boolean downEnabled = false;
    // Reordering is offered only with exactly one row selected on the right.
    if (numSelectedRight == 1) {
      int selectedIndex = rightTable.getSelectedRow();
      upEnabled = selectedIndex > 0;
      downEnabled = selectedIndex < selectionList.size() - 1;
    }
    upButton.setEnabled(upEnabled);
    downButton.setEnabled(downEnabled);
  }

  /**
   * Den {@link PropertyChangeListener} an die Komponente ranhängen
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    pcs.addPropertyChangeListener(pcl);
  }

  /**
   * Meldet den übergebenen {@link PropertyChangeListener} von dieser Komponente ab.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    pcs.removePropertyChangeListener(pcl);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (Component c : getComponents()) {
      c.setEnabled(enabled);
    }
    // Buttons are children of the two panels, not of this panel, so getComponents above does not
    // reach them.
    for (Component c : middlePanel.getComponents()) {
      c.setEnabled(enabled);
    }
    for (Component c : rightPanel.getComponents()) {
      c.setEnabled(enabled);
    }
    leftTable.setEnabled(enabled);
    rightTable.setEnabled(enabled);
    // When disabling, checkButtons is skipped so it cannot re-enable buttons. The clearSelection
    // calls below trigger valueChanged, which runs checkButtons with zero selected rows.
    if(enabled) {
      checkButtons();
    }
    leftTable.clearSelection();
    rightTable.clearSelection();
  }

  /**
   * Eine abstrakte {@link TableModel}-Klasse für einen {@link ListEditor}, die nur noch
   * {@link TableModel#getValueAt(int, int)} implementiert werden muss. Für komplexere Darstellungen muss ein eigenes
   * {@link AbstractTableModel} genutzt werden.
   * 
   */
  public abstract static class AbstractListEditorTableModel<T_ROW> extends AbstractTableModel {

    /**
     * The model keeps the list by reference. Changes made by ListEditor appear after
     * fireTableDataChanged without copying.
     */
    protected final List<T_ROW> data;

    /**
     * Setzt die zu zeichnenden Objekte.
     */
    protected AbstractListEditorTableModel(List<T_ROW> data) {
      this.data = data;
    }

    /**
     * gibt 1 zurück
     */
    @Override
    public int getColumnCount() {
      return 1;
    }

    /**
     * gibt die Anzahl der Objekte zurück
     */
    @Override
    public int getRowCount() {
      return data.size();
    }

    /**
     * gibt einen leeren String zurück
     */
    @Override
    public String getColumnName(int column) {
      return "";
    }

    /**
     * Gibt false zurück
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }
  }

  /**
   * Zeigt toString() der Objekte der Liste an.
   * 
   */
  private static class SimpleListModel<T_ROW> extends AbstractListEditorTableModel<T_ROW> {

    /**
     * erstellt eine neue Instanz mit den Daten
     */
    public SimpleListModel(List<T_ROW> data) {
      super(data);
    }

    /**
     * Gibt nur Strings zurück (natürlich HTML-fähig)
     */
    @Override
    public Class getColumnClass(int columnIndex) {
      return String.class;
    }

    /**
     * Gibt den String der Liste an der Stelle rowIndex zurück
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // A null element throws a NullPointerException here, so the lists must not contain null.
      return data.get(rowIndex).toString();
    }
  }

  public static void main(String[] args) {
    // Small demo with 15 entries and an empty starting selection.
    JFrame frame = new JFrame("ListEditor");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    ListEditor e = new ListEditor();
    List elements = new ArrayList();
    for (int i = 0; i < 15; i++) {
      elements.add("Eintrag " + i);
    }
    e.setup(elements, new ArrayList());
    e.setLeftTitle("Verfügbare Einträge:");
    e.setRightTitle("Ausgewählte Einträge:");
    frame.setContentPane(e);

    frame.setSize(500, 400);
    frame.setLocation(100, 100);
    frame.setVisible(true);
  }
}
