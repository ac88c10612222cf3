package com.renvaza.common.components.table;

import com.renvaza.common.utils.KeyComparable;

/**
 * TABLE SPECIFIC columns' visibility of hidden ones.
 * 
 */
public class TableColumnVisibility implements KeyComparable
{
  
  /**
   * Leaves both fields null; keyEquals throws until setTableIdentifier is called.
   */
  public TableColumnVisibility()
  {}
  
  public TableColumnVisibility(String tableIdentifier)
  {
    this.tableIdentifier = tableIdentifier;
  }
  
  /**
   * @param tableIdentifier
   *            {@link #tableIdentifier}
   * @param hiddenColumns
   *            {@link #hiddenColumns} (NOT visible)
   */
  public TableColumnVisibility(String tableIdentifier, String hiddenColumns)
  {
    this.tableIdentifier = tableIdentifier;
    
    this.hiddenColumns = hiddenColumns;
  }
  
  /**
   * @param tableIdentifier
   *            Identifier of the table
   * @see #tableIdentifier
   */
  public void setTableIdentifier(String tableIdentifier)
  {
    this.tableIdentifier = tableIdentifier;
  }
  
  /**
   * Copy with the same table identifier and hidden columns.
   */
  @Override
  public Object clone()
  {
    // A new object with the same identifier and hidden-column string; Object.clone is not used.
    return new TableColumnVisibility(tableIdentifier, hiddenColumns);
  }
  
  public String getTableIdentifier()
  {
    return tableIdentifier;
  }
  
  public String getHiddenColumns()
  {
    return hiddenColumns;
  }
  
  public void setHiddenColumns(String hiddenColumns)
  {
    this.hiddenColumns = hiddenColumns;
  }
  
  @Override
  public String toString()
  {
    // Unset fields print as "null".
    return tableIdentifier + " hidden columns: " + hiddenColumns;
  }
  
  /**
   * Compares the table identifiers.
   * 
   * @param element
   *            Must be a {@link TableColumnVisibility}, otherwise the cast fails.
   */
  @Override
  public boolean keyEquals(KeyComparable element)
  {
    // Two entries for the same table are equal whatever their hidden columns; a null identifier
    // here throws NullPointerException.
    return tableIdentifier.equals(((TableColumnVisibility)element).tableIdentifier);
  }
  
  /**
   * String identifying the table
   */
  private String tableIdentifier;
  
  /**
   * A list (String representation) of hidden columns of a specific table
   */
  private String hiddenColumns;
  
}
