/*
 * Extends the table editor with Up and Down buttons that move the single selected row one place
 * within the data list. Sorting is switched off, so the row order on screen matches the list order
 * that the moves change. Each move reselects the moved row by its model index and notifies the
 * model. checkButtons enables the buttons only when exactly one row is selected, that row is not
 * at the matching edge, and the matching flag is set.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.components.IhvDialogTableEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Beschreibung:  Klasse nimmt die Funktion eines <code>TableCellEditor</code> fuer Dialogfenster war
 * (verwendet einen <code>DialogTableEntryEditor</code>). Edit-, Add-, Remove- und
 * Up-/Down-Buttons zum manupulieren der Daten werden mit angezeigt.
 */
public class DialogPrioTableEditor extends IhvDialogTableEditor {

  private JButton upButton;
  private JButton downButton;
  // Hilfsvariablen, um Buttons erst sicher ausgreaut zu setzen
  private boolean uButtonEnabled;
  private boolean dButtonEnabled;


  /**
   * Default-Konstruktor bereitet das Dialog vor
   */
  public DialogPrioTableEditor() {
    // Sorting ausschalten, da sonst Up/Down-Verhalten falsch ist
    getTable().setSortingEnabled(false);
    initButtons();
  }



  /**
   * User Interface erzeugen
   */
  private void initButtons() {
    upButton = addButton("UP", true);
    downButton = addButton("DOWN", false);
    upButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent evt) {
        up();
      }
    });
    downButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent evt) {
        down();
      }
    });
    // Sets the initial enabled state, which is disabled because the flags are still false.
    checkButtons();
  }



  private void up() {
    Object o = getSelectedObject();
    if (o == null) {
      return;
    }
    // The scan starts at 1 because the first row cannot move up. Rows are matched by identity.
    // Example: if the selection is at index 3, it is reinserted at 2, index 2 is reselected, and
    // rows 2 to 3 are repainted.
    int i = 1;
    while (i < data.size()) {
      Object obj = data.get(i);
      if (obj == o) {
        data.remove(o);
        data.add(i - 1, o);
        List selList = new ArrayList();
        selList.add(new Integer(i - 1));
        getTable().setSelectedModelIndices(selList);
        tableModel.fireTableRowsUpdated(i - 1, i);
        break;
      }
      i++;
    }
  }



  private void down() {
    Object o = getSelectedObject();
    if (o == null) {
      return;
    }
    int i = 0;
    // The scan stops before the last index because the last row cannot move down.
    while (i < data.size() - 1) {
      Object obj = data.get(i);
      if (obj == o) {
        data.remove(o);
        data.add(i + 1, o);
        List selList = new ArrayList();
        selList.add(new Integer(i + 1));
        getTable().setSelectedModelIndices(selList);
        tableModel.fireTableRowsUpdated(i, i + 1);
        break;
      }
      i++;
    }
  }



  /**
   * Returns null unless exactly one row is selected, so moves never apply to a multiple selection.
   */
  Object getSelectedObject() {
    List selected = getSelection();
    if (selected.size() == 1) {
      return selected.get(0);
    }

    return null;
  }


  /**
   * Buttons setzen
   */
  public void setAllButtonsEnabled(final boolean enabled) {
    super.setAllButtonsEnabled(enabled);
    dButtonEnabled = enabled;
    uButtonEnabled = enabled;
    checkButtons();
  }



  /**
   * Up-Button enablen
   */

  public void setUpButtonEnabled(final boolean enabled) {
    uButtonEnabled = enabled;
    checkButtons();
  }



  /**
   * Down-Button enablen
   */

  public void setDownButtonEnabled(final boolean enabled) {
    dButtonEnabled = enabled;
    checkButtons();
  }



  /**
   * The null check covers calls made before initButtons has created the buttons. Example: with 5
   * rows and row 4 selected, Down is disabled and Up follows uButtonEnabled.
   */
  protected void checkButtons() {
    super.checkButtons();
    // wenn Buttons noch nicht erzeugt sind ==> nichts weiter tun
    if (upButton == null || downButton == null) {
      return;
    }
    int sel = getTable().getSelectedRowCount();
    int rows = getTable().getModel().getRowCount();
    boolean isFirst = false;
    boolean isLast = false;
    int selRow = getTable().getSelectedRow();
    if (selRow != -1) {
      if (selRow == 0) {
        isFirst = true;
      }
      if (selRow == rows - 1) {
        isLast = true;
      }
    }
    if (sel > rows) {
      sel = rows;
    }
    upButton.setEnabled(sel == 1 && !isFirst && uButtonEnabled);
    downButton.setEnabled(sel == 1 && !isLast && dButtonEnabled);
  }

}
