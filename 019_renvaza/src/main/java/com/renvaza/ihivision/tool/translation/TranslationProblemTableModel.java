package com.renvaza.ihivision.tool.translation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * This is the table for the problem dialog.
 * 
 */
public class TranslationProblemTableModel extends AbstractTableModel {

  /**
   * The problem map.
   */
  private Map problems;

  /**
   * The tokens.
   */
  private List tokens;

  /**
   * Construct the model.
   * 
   * @param problems
   */
  public TranslationProblemTableModel(Map problems) {

    this.problems = problems;
    this.tokens = new ArrayList(problems.keySet());
    Collections.sort(tokens);

  }

  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.table.AbstractTableModel#getRowCount()
   */
  public int getRowCount() {

    return tokens.size();

  }

  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.table.AbstractTableModel#getColumnCount()
   */
  public int getColumnCount() {

    return 2;

  }

  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
   */
  public Class getColumnClass(int column) {

    return String.class;

  }

  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  public String getColumnName(int column) {

    if (column == 0) {
      return "Token";
    }

    return "Problem";

  }

  /**
   * Get the token at the row.
   */
  public String getTokenAt(int row) {

    return (String) tokens.get(row);

  }

  /**
   * {@inheritDoc}
   * 
   * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
   */
  public Object getValueAt(int rowIndex, int columnIndex) {

    String token = (String)tokens.get(rowIndex);
    if (columnIndex == 0) {
        return token;
    } 
    
    return (String) problems.get(token);
  }

}
