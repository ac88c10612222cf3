package com.renvaza.common.components.table;

import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.collectionstuff.StringList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * MANAGE COLUMNS OF A {@link JSortableTable}<br>
 * <br>
 * GUI on right click on the table header.<br>
 * Programmatic access to lookup.<br>
 * <br>
 * Intended use:
 * <ul>
 * <li>Create object<br>
 * <li>Set individual visibility listener<br>
 * <li>Set individual visibility (<i>optional</i>) 
 * </ul>
 * <br>
 * Optional:
 * <ul>
 * <li>Set translations<br>
 * <li>Set default columns.
 * </ul>
 */
public final class TableColumnManager implements ActionListener, MouseListener, PropertyChangeListener, TableColumnModelListener,
    TableModelListener
{
  /**
   * The associated table
   */
  private final JSortableTable table;
  
  /**
   * The column model of the table
   */
  private TableColumnModel tcm;
  
  /**
   * Popup menu
   */
  private JPopupMenu popupMenu = null;
  
  /**
   * Mouse listener of the latest popup on the reused top items
   */
  private MouseListener topItemsPopupListener = null;
  
  /**
   * List of popup menu items, one for each entry of {@link #allColumns}.
   */
  private final List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
  
  /**
   * Popup menu item "show all"
   */
  private final JCheckBoxMenuItem menuItemShowAll;
  
  /**
   * Popup menu item "show default"
   */
  private final JCheckBoxMenuItem menuItemShowDefault;
  
  /**
   * List of ALL columns (!) of the available table. 
   * In contrast to a {@link TableColumnModel}, columns hidden by this manager stay in this list.
   */
  private final List<TableColumn> allColumns = new ArrayList<TableColumn>();
  
  /**
   * List of default columns when selecting "show default"
   */
  private final List<TableColumn> defaultColumns = new ArrayList<TableColumn>();
  
  /**
   * List containing the stored selection of checkboxes (visible columns).<br>
   */
  private final List<JMenuItem> lastSelectedColumns = new ArrayList<JMenuItem>();
  
  /**
   * Translations not set so far, use default tokens 
   */
  private List<String> translatedTokens = Arrays.asList("SHOW_ALL", "SHOW_DEFAULT");
  
  /**
   * Use the tokens set by {@link #setTranslation(List)} instead of the default tokens.
   */
  private boolean isTranslated = false;
  
  /**
   * Current visibility listener.
   */
  private TableColumnVisibilityListener visibilityListener = null;
  
  /**
   * TOKEN for popup menu entry "show all"
   */
  private static final int TOKEN_NUMBER_SHOW_ALL = 0;
  
  /**
   * TOKEN for popup menu entry "show default"
   */
  private static final int TOKEN_NUMBER_SHOW_DEFAULT = 1;
  
  /**
   * Make a menu showing all columns of the table's {@link TableColumnModel}.<br>
   * 
   * @param table
   *            Add this manager to the header of the given table.<br>
   *            Show a popup menu when right clicking the table header.
   * @see #setVisibilityOrDefault(String)
   */
  public TableColumnManager(JSortableTable table)
  {
    this.table = table;
    
    tcm = table.getColumnModel();
    
    // add a mouse listener for showing the popup menu
    table.getTableHeader().addMouseListener(this);
    
    // Active columns resets on change of the table model
    table.addPropertyChangeListener(this);
    
    reset();
    
    // The top items use the untranslated tokens until setTranslation is called.
    menuItemShowAll = newCheckBoxMenuItem(translatedTokens.get(TOKEN_NUMBER_SHOW_ALL));
    menuItemShowDefault = newCheckBoxMenuItem(translatedTokens.get(TOKEN_NUMBER_SHOW_DEFAULT));
  }
  
  /**
   * Get the tokens/entries for the top of this menu
   * 
   * @return "show all" & "show default" (<b>only</b> if no custom translation is set)
   * @see #setTranslation(List)
   */
  public List<String> getTokens()
  {
    // null once setTranslation has accepted a list.
    return isTranslated ? null : translatedTokens;
  }
  
  /**
   * Show different tokens at the top of the popup menu
   * 
   * @param translatedTokens
   *            {@link #getTokens()}
   */
  public void setTranslation(List<String> translatedTokens)
  {
    if (translatedTokens != null)
    {
      this.translatedTokens = translatedTokens;
      // The list needs at least two entries: index 0 for "show all", index 1 for "show default". A
      // null list is ignored.
      menuItemShowAll.setText(this.translatedTokens.get(TOKEN_NUMBER_SHOW_ALL));
      menuItemShowDefault.setText(this.translatedTokens.get(TOKEN_NUMBER_SHOW_DEFAULT));
      isTranslated = true;
    }
  }
  
  /**
   * Sets the column model which is maintained by this manager
   * 
   * @param tcm
   *            The new column model
   */
  public void setColumnModel(TableColumnModel tcm)
  {
    // Detach from the old model before reset registers on the new one.
    this.tcm.removeColumnModelListener(this); 
    this.tcm = tcm;
    reset();
  }
  
  /**
   * No columns are default (do NOT offer "show default").
   */
  public void setNoDefaultColumns()
  {
    defaultColumns.clear();
  }
  
  /**
   * Which columns are visible by default when selecting "show default"?<br>
   * Only columns currently in the column model are taken into account.
   * 
   * @param hiddenNames
   *            All columns <b>not</b> to be shown by default within this table model (skip invalid values)
   * @see #setVisibilityOrDefault(String)
   */
  public void setDefaultHiddenColumns(List<String> hiddenNames)
  {
    List<TableColumn> visibleColumns = new ArrayList<TableColumn>();
    
    for (int i = 0; i < tcm.getColumnCount(); i++)
    {
      // Only columns now in the column model count, so hidden ones never become defaults. Names
      // are matched against the header value text.
      if (!hiddenNames.contains(tcm.getColumn(i).getHeaderValue().toString()))
      {
        visibleColumns.add(tcm.getColumn(i));
      }
    }
    
    // The defaults are replaced only after the whole scan.
    defaultColumns.clear();
    defaultColumns.addAll(visibleColumns);
  }
  
  /**
   * INITIALIZE ALL DEPENDENT (!) LISTS<br>
   * Clear all lists and refill one of them<br>
   * No columns are removed nor added during execution.<br>
   * <br>
   * Should be called when reusing current table with a new model. 
   * <ul>
   * <li>allColumns
   * </ul>
   * 
   */
  public void reset()
  {
    // Removing first keeps this manager from being registered twice when reset runs again.
    tcm.removeColumnModelListener(this);
    
    // Add this manager as a {@link TableColumnModelListener} to monitor
    // changes to the table columns
    tcm.addColumnModelListener(this);
    
    // Removing first keeps this manager from being registered twice on the same table model.
    table.getModel().removeTableModelListener(this);
    table.getModel().addTableModelListener(this);
    
    // C L E A N   A L L
    allColumns.clear();
    
    // allColumns is rebuilt from the column model only, so columns hidden by this manager at this
    // moment are no longer known afterwards.
    int columnCount = tcm.getColumnCount();
    
    // Add *all* columns of the column model
    for (int i = 0; i < columnCount; i++)
    {
      allColumns.add(tcm.getColumn(i));
    }
  }
  
  /**
   * @param modelIndex
   *            Header index of the column
   */
  public void hideColumn(int modelIndex)
  {
    // convertColumnIndexToView returns -1 when the model index has no visible column, so hiding a
    // hidden column does nothing.
    int viewIndex = table.convertColumnIndexToView(modelIndex);
    
    // Not available in view?
    if (viewIndex != -1)
    {
      hideColumn(tcm.getColumn(viewIndex));
    }
  }
  
  /**
   * Remove the column from the column model.<br>
   * {@link #isShown(TableColumn)} is false afterwards.
   * 
   * @param viewColumn
   *            Column of view, not header.
   */
  private void hideColumn(TableColumn viewColumn)
  {
    // REMOVE COLUMN without updating allColumns
    tcm.removeColumnModelListener(this);
    
    // Listening is paused so columnRemoved does not drop the column from allColumns; this is what
    // keeps hidden columns available to showColumn.
    tcm.removeColumn(viewColumn);
    
    tcm.addColumnModelListener(this);
    
  }
  
  /**
   * @param modelIndex
   *            Header index of the column
   */
  public void showColumn(int modelIndex)
  {
    // Exists at all?
    for (TableColumn column : allColumns)
    {
      // Only the first column with this model index is shown; an unknown index does nothing.
      if (column.getModelIndex() == modelIndex)
      {
        showColumn(column);
        break;
      }
    }
  }
  
  /**
   * Adds the column to the column model and moves it behind the nearest visible column
   * that precedes it in {@link #allColumns}.<br>
   * 
   * @param column
   *            Given column is added and set visible again
   */
  private void showColumn(TableColumn column)
  {
    // Listening is paused so that columnAdded and columnMoved leave allColumns untouched; the
    // column keeps its old place there and only the view is rearranged.
    tcm.removeColumnModelListener(this);
    
    // addColumn appends the column as the last view column; fromPosition below relies on that.
    tcm.addColumn(column);
    
    /*
     * View position the column is moved to (first position if no preceding column is visible)
     */
    int viewPosition = 0;
    
    
    // First possible column to compare
    int columnIndex = allColumns.indexOf(column) - 1;
    
    /*
     * The added column is at the last position
     */
    int fromPosition = tcm.getColumnCount() - 1;
    
    /*
     * Find the nearest preceding column that is currently visible
     */
    while (columnIndex > -1)
    {
      // COULD BE HIDDEN (search on the left side)
      try
      {
        // Example: allColumns A, B, C, D with A and D visible; showing C gives view A, D, C. B is
        // hidden and throws, A is at view index 0, so C moves from 2 to 1 and the view reads A, C,
        // D.
        TableColumn test = allColumns.get(columnIndex);
        
        // getColumnIndex looks for a visible column whose identifier equals this header value and
        // throws IllegalArgumentException when there is none, which marks the column as hidden.
        // With duplicate identifiers the first match is used.
        viewPosition = tcm.getColumnIndex(test.getHeaderValue()) + 1;
        
        break;
      }
      catch (IllegalArgumentException iae) // Next hidden column to compare
      {
        // Compare next column
        columnIndex--;
      }
    }
    
    // If no preceding column is visible, or the column is first in allColumns, it goes to view
    // position 0.
    tcm.moveColumn(fromPosition, viewPosition);
    
    tcm.addColumnModelListener(this);
    
  }
  
  /**
   * 
   * @param modelIndex
   *            Index to table model
   * @return Is this column currently in the column model?
   */
  private boolean isShown(int modelIndex)
  {
    // Exists at all?
    for (TableColumn column : allColumns)
    {
      if (column.getModelIndex() == modelIndex)
      {
        return isShown(column);
      }
    }
    
    return false;
  }
  
  /**
   * 
   * @param column
   *            Drawn on current table view?
   * @return Does table column already exist?
   *         <ul>
   *         <li><b>true</b> a) column is drawn before being hidden,<br>
   *         b) {@link #showColumn(TableColumn)} was called before.<br>
   *         <li><b>false</b> a) never shown before,<br>
   *         b) {@link #hideColumn(TableColumn)} was called before.
   */
  private boolean isShown(TableColumn column)
  {
    // Search all! existing columns
    for (int i = 0; i < tcm.getColumnCount(); i++)
    {
      if (column == tcm.getColumn(i))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Test for pop-up trigger
   */
  private void checkForPopup(final MouseEvent e)
  {
    // isPopupTrigger is set on press on some platforms and on release on others, which is why both
    // mouse handlers call this.
    if (e.isPopupTrigger())
    {
      e.consume();
      
      // Show the popup later on the event-dispatching thread
      SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              // Runs after the current event has been handled; the event is final so its point can
              // be read here.
              showPopupMenu(e.getPoint());
            }
          });
    }
  }
  
  /**
   * Show pop-up menu for current table view
   */
  private void showPopupMenu(Point location)
  {
    // Create a new pop-up menu
    popupMenu = new JPopupMenu();
    
    // Set a mouse listener to close the menu when the mouse moves outside of the menu area
    MouseAdapter popupListener = new MouseAdapter()
        {
          @Override
          public void mouseExited(MouseEvent e)
          {
            // mouseExited also fires when the pointer moves from one entry to the next; the popup
            // closes only if the pointer left the popup itself or is now outside the popup's
            // screen area.
            Point mouseLocation = e.getLocationOnScreen();
            Point popupLocation = popupMenu.getLocationOnScreen();
            
            // Coordinates of popup menu within screen
            Rectangle popupRect = popupMenu.getBounds();
            // The bounds are shifted by the popup's screen position so they can be compared with
            // the pointer's screen coordinates.
            popupRect.translate(popupLocation.x, popupLocation.y);
            
            if ((e.getSource() == popupMenu) || !popupRect.contains(mouseLocation))
            {
              closePopupMenu();
            }
          }
        };
    
    // The same listener goes on the popup and on every entry, separator and top item, since an
    // exit event reaches only the component the pointer leaves.
    popupMenu.addMouseListener(popupListener);
    
    // Entries are rebuilt on each opening in allColumns order, so index i in menuItems and in
    // allColumns refer to the same column.
    menuItems.clear();
    
    // Add all columns to the menu
    for (TableColumn column : allColumns)
    {
      Object headerValue = column.getHeaderValue();
      
      JCheckBoxMenuItem menuItem = newCheckBoxMenuItem(headerValue.toString());
      
      menuItem.addMouseListener(popupListener);
      
      // Ticked if the column is currently in the column model
      try
      {
        tcm.getColumnIndex(headerValue);
        
        menuItem.setSelected(true);
      }
      catch (IllegalArgumentException iae) // Not visible so far
      {
        menuItem.setSelected(false);
      }
      
      popupMenu.add(menuItem);
      
      menuItems.add(menuItem);
    }
    
    JSeparator separator1 = new JSeparator();
    
    separator1.addMouseListener(popupListener);
    
    popupMenu.add(separator1);
    
    popupMenu.add(menuItemShowAll);
    
    // The listener of the previous opening is taken off the reused top items first
    menuItemShowAll.removeMouseListener(topItemsPopupListener);
    menuItemShowDefault.removeMouseListener(topItemsPopupListener);
    topItemsPopupListener = popupListener;
    
    menuItemShowAll.addMouseListener(popupListener);
    
    // Don't add if empty
    if (!defaultColumns.isEmpty())
    {
      popupMenu.add(menuItemShowDefault);
      
      menuItemShowDefault.addMouseListener(popupListener);
    }
    // Entries are enabled and ticked first; the selection stored next is the one the popup opened
    // with, which a cancelled "show all" or "show default" returns to.
    sensitivePopupMenu();
    
    // Remember the selection the popup was opened with
    storeSelectedMenuItems();
    
    // OS Compatibility: Paint Exactly (with selection box)
    int offsetX = -15;
    
    // The x offset shifts the popup relative to the click; it opens at the top edge of the header.
    if (OSHelper.isMacOs())
    {
      offsetX = 1;
    }
    
    // Show the popup menu
    popupMenu.show(table.getTableHeader(), (int)location.getX() + offsetX, 0);
  }
  
  /**
   * Close pop-up menu of current table view
   */
  private void closePopupMenu()
  {
    if (popupMenu != null)
    {
      // Hide if visible
      popupMenu.setVisible(false);
      // menuItems is not cleared here, so visibilityChanged below still reads the final ticks.
      popupMenu.removeAll();
      
      // Setting null makes further calls, for example from several mouseExited events, do nothing.
      popupMenu = null;
      
      // Calls visibility listeners to store this visibility permanently
      visibilityChanged();
    }
  }
  
  /**
   * Set menu entries insensitive for the action chosen
   */
  private void sensitivePopupMenu()
  {
    // Exactly one left?
    int numSelected = getNumberSelectedEntries();
    
    // Loop over column checkmarks
    for (int i = 0; i < menuItems.size(); i++)
    {
      // Disabling the only ticked entry keeps the user from hiding the last visible column. With
      // no entries, "show all" is ticked since 0 equals 0.
      JMenuItem menuItem = menuItems.get(i);
      
      // Last column cannot be hidden!
      if ((numSelected == 1) && menuItem.isSelected())
      {
        // Disable because last column cannot be hidden and we have to grey it
        menuItem.setEnabled(false);
      }
      else
      {
        menuItem.setEnabled(true);
      }
    }
    
    // Tick "Show all" only if all are checked
    menuItemShowAll.setSelected((numSelected == menuItems.size()));
    
    // Tick "Show default" only if exactly the default columns are checked
    menuItemShowDefault.setSelected(isSelectedDefault());
  }
  
  /**
   * @return Number of ticked checkboxes
   */
  private int getNumberSelectedEntries()
  {
    // Number of current selection
    int numSelected = 0;
    
    for (int i = 0; i < menuItems.size(); i++)
    {
      JMenuItem menuItem = menuItems.get(i);
      
      if (menuItem.isSelected())
      {
        numSelected++;
      }
    }
    
    return numSelected;
  }
  
  /**
   * Only true if everything in {@link #defaultColumns} is ticked in the popup menu and the rest is NOT ticked.<br>
   * 
   * @return Nothing more and nothing less is ticked than {@link #defaultColumns}.
   */
  private boolean isSelectedDefault()
  {
    // With no default columns, isDefaultColumn is always false, so this is only true when nothing
    // is ticked.
    boolean isSelected = true;
    
    for (int i = 0; i < menuItems.size(); i++)
    {
      JMenuItem menuItem = menuItems.get(i);
      
      // Compare checkbox state with default state
      if (menuItem.isSelected() != isDefaultColumn(i))
      {
        isSelected = false;
      }
    }
    return isSelected;
  }
  
  /**
   * STORE CURRENT SELECTION (CHECKMARKS)
   */
  private void storeSelectedMenuItems()
  {
    // Clear list for this run
    lastSelectedColumns.clear();
    
    // Is checkmark ticked?
    for (int i = 0; i < menuItems.size(); i++)
    {
      JMenuItem menuItem = menuItems.get(i);
      
      if (menuItem.isSelected())
      {
        // Add current column
        lastSelectedColumns.add(menuItem);
      }
    }
  }
  
  /**
   * RESTORE STORED COLUMN CHECKMARKS
   */
  private void restoreSelectedMenuItems()
  {
    // Is checkmark ticked?
    for (int i = 0; i < menuItems.size(); i++)
    {
      // lastSelectedColumns holds menu item objects, so only entries of the current popup can
      // match; entries are rebuilt on each opening.
      JMenuItem menuItem = menuItems.get(i);
      
      // Checkmark not ticked but ticked last time?
      if (!menuItem.isSelected() && lastSelectedColumns.contains(menuItem))
      {
        // Show column again (after hiding it with checkmark)
        showColumn(allColumns.get(i));
        
        menuItem.setSelected(true);
      }
      // Checkmark ticked but not ticked last time?
      else if (menuItem.isSelected() && !lastSelectedColumns.contains(menuItem))
      {
        // Hide column (after showing it with checkmark)
        hideColumn(allColumns.get(i));
        
        menuItem.setSelected(false);
      }
    }
  }
  
  @Override
  public void mousePressed(MouseEvent e)
  {
    checkForPopup(e);
  }
  
  @Override
  public void mouseReleased(MouseEvent e)
  {
    checkForPopup(e);
  }
  
  @Override
  public void mouseClicked(MouseEvent e)
  {}
  
  @Override
  public void mouseEntered(MouseEvent e)
  {}
  
  @Override
  public void mouseExited(MouseEvent e)
  {}
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Only checkbox items made by newCheckBoxMenuItem register this listener, so the cast holds.
    menuItemClicked((JMenuItem)e.getSource());
  }
  
  /**
   * @param menuItem
   *            The clicked menu item.
   */
  public void menuItemClicked(JMenuItem menuItem)
  {
    // SHOW DEFAULT OR ALL
    if (menuItem == menuItemShowAll)
    {
      // Clicking "show all" when every column is already ticked undoes it and returns to the
      // stored selection; otherwise the current selection is stored before all are ticked.
      if (getNumberSelectedEntries() == menuItems.size())
      {
        // CANCEL ("Show all"), switch to last selection
        restoreSelectedMenuItems();
      }
      else
      {
        // Show all columns
        storeSelectedMenuItems();
        
        for (int i = 0; i < menuItems.size(); i++)
        {
          JMenuItem m = menuItems.get(i);
          
          // Not shown?
          if (!m.isSelected())
          {
            showColumn(allColumns.get(i));
            
            m.setSelected(true);
          }
        }
      }
    }
    else if (menuItem == menuItemShowDefault)
    {
      // Same toggle as "show all": a second click returns to the stored selection.
      if (isSelectedDefault())
      {
        // CANCEL DEFAULT (all default and only default are shown), switch to last selection
        restoreSelectedMenuItems();
      }
      else
      {
        // Show any column that is default and hide the rest
        storeSelectedMenuItems();
        
        for (int i = 0; i < menuItems.size(); i++)
        {
          JMenuItem m = menuItems.get(i);
          
          boolean isDefaultColumn = isDefaultColumn(i);
          
          // Not shown? Add only *default* to selection
          if (!m.isSelected() && isDefaultColumn)
          {
            showColumn(allColumns.get(i));
            
            m.setSelected(true);
          }
          if (m.isSelected() && !isDefaultColumn)
          {
            hideColumn(allColumns.get(i));
            
            m.setSelected(false);
          }
        }
      }
    }
    // TOGGLE VISIBILITY
    else
    {
      // The checkbox has already toggled its state before the action is fired, so the tick is the
      // user's new choice.
      if (menuItem.isSelected())
      {
        showColumn(allColumns.get(getIndex(menuItem)));
      }
      else
      {
        hideColumn(allColumns.get(getIndex(menuItem)));
      }
    }
    
    // Refresh enabling and the two top ticks after every change.
    sensitivePopupMenu();
  }
  
  /**
   * @param menuItem
   *            Lookup this menu item in {@link #menuItems}.
   * @return Index within {@link #menuItems}.<br>
   *         -1 if nothing was found.
   */
  private int getIndex(JMenuItem menuItem)
  {
    // Identity comparison; -1 if the item is not a column entry.
    for (int i = 0; i < menuItems.size(); i++)
    {
      if (menuItem == menuItems.get(i))
      {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * @param hiddenColumn
   *            Lookup this column in {@link #allColumns}.
   * @return Index within {@link #allColumns}.<br>
   *         -1 if nothing was found.
   */
  private int getIndex(TableColumn hiddenColumn)
  {
    for (int i = 0; i < allColumns.size(); i++)
    {
      if (hiddenColumn == allColumns.get(i))
      {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * @param column
   *            Index within {@link #allColumns}
   * @return Is this an element of the default columns set by {@link #setDefaultHiddenColumns}?
   * @see #setNoDefaultColumns()
   */
  private boolean isDefaultColumn(int column)
  {
    // No information on default columns
    if (defaultColumns.isEmpty() || (column < 0))
    {
      return false;
    }
    
    // Defaults are matched by object identity against allColumns; a default column no longer in
    // allColumns yields -1 and never matches.
    for (TableColumn defaultModelIndexedColumn : defaultColumns)
    {
      if (column == getIndex(defaultModelIndexedColumn))
      {
        return true;
      }
    }
    
    return false;
  }
  
  @Override
  public void columnAdded(TableColumnModelEvent e)
  {
    TableColumn newColumn = tcm.getColumn(e.getToIndex());
    
    // Only columns added while this manager listens arrive here; the check keeps a known column
    // from being listed twice. New columns go to the end.
    if (!allColumns.contains(newColumn))
    {
      allColumns.add(newColumn);
    }
  }
  
  /**
   * Remove the column from the list of all columns.
   */
  @Override
  public void columnRemoved(TableColumnModelEvent e)
  {
    allColumns.remove(e.getFromIndex());
  }
  
  /**
   * Make the same move in the list of all columns.
   */
  @Override
  public void columnMoved(TableColumnModelEvent e)
  {
    // Nothing moved
    if (e.getFromIndex() == e.getToIndex())
    {
      // A move to the same index leaves allColumns as it is.
      return;
    }
    
    // Move to given destination
    int toIndex = e.getToIndex();
    
    // The column model has already applied the move, so the moved column sits at toIndex.
    TableColumn columnMoved = tcm.getColumn(toIndex);
    
    // Remove element to get new index
    allColumns.remove(columnMoved);
    
    // Example: allColumns A, B, C, D with B hidden, view A, C, D; dragging D to view index 1 gives
    // A, D, C. D is removed, A is its new left neighbour, and D goes in after it: A, D, B, C.
    // Hidden columns keep their place after their visible left neighbour.
    if (toIndex == 0)
    {
      allColumns.add(0, columnMoved);
    }
    else
    {
      toIndex--;
      
      TableColumn columnToMoveAfter = tcm.getColumn(toIndex);
      
      int index = allColumns.indexOf(columnToMoveAfter);
      
      allColumns.add(index + 1, columnMoved);
    }
  }
  
  @Override
  public void columnMarginChanged(ChangeEvent e)
  {}
  
  @Override
  public void columnSelectionChanged(ListSelectionEvent e)
  {}
  
  /**
   * Reset when the table gets a new model and creates its columns from it
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (("model").equals(evt.getPropertyName()))
    {
      // Expects a List of all columns
      if (table.getAutoCreateColumnsFromModel())
      {
        // Only then are the columns rebuilt from the new model; otherwise the column model is
        // kept.
        reset();
      }
    }
  }
  
  @Override
  public void tableChanged(TableModelEvent e)
  {
    // table structure changed
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
    {
      // HEADER_ROW marks a change of the table structure.
      reset();
    }
  }
  
  /**
   * For persistence of column visibility for each table, call this method to add the individual listener.
   * 
   * @param visibilityListener
   *            This is called whenever the column visibility changes.
   */
  public void setVisibilityListener(TableColumnVisibilityListener visibilityListener)
  {
    // The stored visibility is applied as soon as the listener is set.
    this.visibilityListener = visibilityListener;
    
    // Sets visible columns now
    setVisibilityOrDefault("");
  }
  
  /**
   * Apply the visibility stored for this table, or the given default if none is stored.<br>
   * Does nothing without a visibility listener.
   * 
   * @param defaultHiddenColums
   *            If no visibility found, hide these columns.
   * @see #setDefaultHiddenColumns(List)
   */
  public void setVisibilityOrDefault(String defaultHiddenColums)
  {
    if (visibilityListener != null)
    {
      // If visibility was stored before, set this one
      TableColumnVisibility individualVisibility = visibilityListener.getColumnVisibility(table.getTableIdentifier());
      
      if (individualVisibility != null)
      {
        // A stored entry for this table identifier wins over the given default.
        setVisibililty(individualVisibility.getHiddenColumns());
      }
      // No Visibility found, hide default set
      else
      {
        setVisibililty(defaultHiddenColums);
      }
    }
  }
  
  /**
   * Column visibility may have changed. Pass the current hidden columns to the visibility listener.
   */
  public void visibilityChanged()
  {
    final String tableIdentifier = table.getTableIdentifier();
    
    StringList hiddenColumns = new StringList();
    
    // Hidden columns are taken from the popup's unticked entries, using their one-line text.
    // Before the first popup menuItems is empty and no hidden column is reported.
    for (int i = 0; i < menuItems.size(); i++)
    {
      // Store only unticked columns
      if (!menuItems.get(i).isSelected())
      {
        hiddenColumns.add(menuItems.get(i).getText());
      }
    }
    
    TableColumnVisibility visibility = new TableColumnVisibility(tableIdentifier);
    
    visibility.setHiddenColumns(hiddenColumns.toString());
    
    // Without a listener the visibility is built but not passed on.
    if (visibilityListener != null)
    {
      visibilityListener.columnVisibilityChanged(visibility);
    }
  }
  
  /**
   * Hide these columns of the table and show all other columns.<br>
   * 
   * @param hiddenColumns
   *            List of column names (=header) to be not visible.
   * @see TableColumnVisibility#getHiddenColumns()
   * @see TableColumnVisibility#setHiddenColumns(String)
   */
  private void setVisibililty(String hiddenColumns)
  {
    //<modelIndex> of the columns to be not visible
    List<Integer> hiddenColumnsModelIndex = new ArrayList<Integer>();
    
    /* find the modelIndex of the hidden columns
     */
    StringList hiddenCols = new StringList(hiddenColumns);
    // column name as key, index as value
    Map<String, Integer> colNamesModelIndex = new HashMap<String, Integer>();
    for (int i = 0; i < allColumns.size(); i++)
    {
      // Maps header text and its one-line form to the column's model index; with duplicate
      // header texts the last column wins.
      colNamesModelIndex.put(allColumns.get(i).getHeaderValue().toString(), allColumns.get(i).getModelIndex());
      colNamesModelIndex.put(getColumnTextOneLine(allColumns.get(i).getHeaderValue().toString()), allColumns.get(i).getModelIndex());
    }
    
    // add column indexes to hidden columns
    for (String hiddenCol : hiddenCols)
    {
      Integer modelIndex = colNamesModelIndex.get(hiddenCol);
      // Names with no matching column are skipped.
      if (null != modelIndex)
      {
        hiddenColumnsModelIndex.add(modelIndex);
      }
    }
    
    //show not hidden columns
    for (int i = 0; i < allColumns.size(); i++)
    {
      // All columns not listed are shown before any are hidden.
      if (!hiddenColumnsModelIndex.contains(i))
      {
        // Show again (not already shown)
        if (!isShown(i))
        {
          showColumn(i);
        }
      }
    }
    
    //hide columns
    for (int i = 0; i < allColumns.size(); i++)
    {
      if (hiddenColumnsModelIndex.contains(i))
      {
        // (not already hidden)
        if (isShown(i))
        {
          hideColumn(i);
        }
      }
    }
    
  }
  
  /**
   * @param text
   *            Column text, possibly containing line breaks or HTML <br> tags.
   * @return Always one single line
   */
  static String getColumnTextOneLine(String text)
  {
    // "\\n" is a regex for a newline. Example: "Port\nName" gives "Port Name", "Port<br>Name"
    // gives "PortName". Only lowercase "<br>" is removed.
    return text.replaceAll("\\n", " ").replaceAll("<br>", "");
  }
  
  private JCheckBoxMenuItem newCheckBoxMenuItem(String text)
  {
    // Do NOT show line breaks in menu entries
    text = getColumnTextOneLine(text);
    
    // The action reopens the enclosing popup, which closes after a menu item is clicked, so
    // several columns can be toggled in one go.
    JCheckBoxMenuItem box = new JCheckBoxMenuItem(new AbstractAction(text)
        {
          @Override
          public void actionPerformed(ActionEvent ae)
          {
            // May be null if the item is not inside a popup menu
            Container ancestor = SwingUtilities.getAncestorOfClass(JPopupMenu.class, (Component)ae.getSource());
            
            if (ancestor instanceof JPopupMenu)
            {
              // Keep the popup open after toggling an entry
              ((JPopupMenu)ancestor).setVisible(true);
            }
          }
        });
    
    // Column changes are handled by this manager's actionPerformed; the action only keeps the
    // popup open.
    box.addActionListener(this);
    
    return box;
  }
}
