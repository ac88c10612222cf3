/*
 * Renders an HtmlTableModel as an HTML table whose headers and cells take part in a form round
 * trip. Header links call generated script that adds a hidden input named by an encoded id and
 * submits the "default" form. checkForActions parses those parameter names into a pending sort
 * click and queued cell edits, and performActions applies them and then clears them. The sort
 * state that results decides the row order at the next render, via TableSorter. Cell renderers and
 * comparators are registered per class.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.DateComparator;
import com.renvaza.common.utils.BooleanComparator;
import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.NumberComparator;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.components.table.BooleanTableCellRenderer;
import com.renvaza.htmlgui.components.table.DefaultTableCellRenderer;
import com.renvaza.htmlgui.components.table.HtmlTableModel;
import com.renvaza.htmlgui.components.table.ImageData;
import com.renvaza.htmlgui.components.table.ImageTableCellRenderer;
import com.renvaza.htmlgui.components.table.TableCellRenderer;
import com.renvaza.htmlgui.components.table.TableSorter;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class Table extends Component
{
  /**
   * Ids are built by joining parts with this character, and checkForActions splits incoming
   * parameter names on the same character, so the builders and the parser must agree on it.
   */
  private static final String RENDERER_ID_SEPARATOR = ".";
  private static final String COMMAND_ID_RENDERER = "r";
  private static final String COMMAND_ID_HEADER = "h";

  private HtmlTableModel tableModel;

  /**
   * Keyed by exact class, and getDefaultCellRenderer does no superclass lookup, so a subclass
   * needs its own entry.
   */
  private Map<Class, TableCellRenderer> cellRenderers = new HashMap<Class, TableCellRenderer>();
  private Map<Class, Comparator> comparators = new HashMap<Class, Comparator>();

  private final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

  private List<CellActionInfo> cellActionInfos = new ArrayList<CellActionInfo>();
  /**
   * Holds the column clicked in the current request, or -1 for none; performActions resets it.
   */
  private int columnToSort = -1;
  /**
   * Null means unsorted, which shows the model's own row order.
   */
  private SortInfo sortInfo = null;

  private TableSorter sorter = new TableSorter(this);

  public Table(HtmlTableModel tableModel)
  {
    super();

    setTableModel(tableModel);
    initRenderers();
    initComparators();
  }

  private void initComparators()
  {
    setDefaultComparator(String.class, new AlphaNumericComparator());
    setDefaultComparator(Date.class, new DateComparator());
    // Keyed on Number.class itself, and getDefaultComparator is an exact map lookup.
    setDefaultComparator(Number.class, new NumberComparator());
    setDefaultComparator(Calendar.class, new DateComparator());
    setDefaultComparator(InetAddress.class, new InetAddressComparator());
    setDefaultComparator(Boolean.class, new BooleanComparator());
  }

  public void setDefaultComparator(Class clazz, Comparator comparator)
  {
    comparators.put(clazz, comparator);
  }

  private void initRenderers()
  {
    setCellRenderer(Boolean.class, new BooleanTableCellRenderer(false));
    setCellRenderer(ImageData.class, new ImageTableCellRenderer());
  }

  public final void setTableModel(HtmlTableModel tableModel)
  {
    this.tableModel = tableModel;
  }

  /**
   * @return The table model
   */
  public HtmlTableModel getTableModel()
  {
    return tableModel;
  }

  @Override
  public String getJavaScript(int indent)
  {
    StringBuilder sb = new StringBuilder();
    // A header link passes its header id here, so the hidden input arrives as a request parameter
    // whose name selects the column.
    sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_submitform(senderName) {\n"));

    sb.append(HtmlUtils.indent(indent + 1, "var newElement = document.createElement(\"input\");\n"));
    sb.append(HtmlUtils.indent(indent + 1, "newElement.setAttribute(\"type\", \"hidden\");\n"));
    sb.append(HtmlUtils.indent(indent + 1, "newElement.setAttribute(\"value\", \"submit\");\n"));
    sb.append(HtmlUtils.indent(indent + 1, "newElement.setAttribute(\"name\", senderName);\n"));
    sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].appendChild(newElement);\n"));

    sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
    sb.append(HtmlUtils.indent(indent, "}\n"));
    return sb.toString();
  }

  @Override
  public synchronized String toHtml(int indent, Locale locale)
  {
    if (!isVisible() || tableModel == null)
      return "";

    // The model is prepared before any count or value is read during this render.
    tableModel.prepare();

    StringBuilder sb = new StringBuilder();
    sb.append(HtmlUtils.indent(indent, "<table>\n"));
    sb.append(HtmlUtils.indent(indent + 1, "<tr>\n"));
    for (int c = 0; c < tableModel.getColumnCount(); ++c)
    {
      String columnName = tableModel.getColumnName(c);
      columnName = StringUtilities.htmlise(columnName);
      // Marks the sorted column: &or; for descending, &and; for ascending.
      if (sortInfo != null && sortInfo.column == c)
        columnName += sortInfo.descending ? " &or;" : " &and;";

      sb.append(HtmlUtils.indent(indent + 2, "<th>", "<a href=\"", "javascript:", getJavaScriptReferenceClass(), "_submitform('", getHeaderId(c), "')", "\"", " class=\"tableHeader\">", columnName, "</a>", "</th>\n"));
    }
    sb.append(HtmlUtils.indent(indent + 1, "</tr>\n"));

    List<Integer> sortedRows = null;
    // sortedRows maps a display position to a model row index, so sortedRows.get(0) is the model
    // row shown first.
    if (sortInfo != null)
      sortedRows = sorter.sort(sortInfo.column, sortInfo.descending);

    for (int rowIdx = 0; rowIdx < tableModel.getRowCount(); ++rowIdx)
    {
      /*
       * Without sorting, just show the model as is. Otherwise, show the model in
       * the preferred sort order of the underlying TableSorter
       */
      int r = rowIdx;
      if (sortInfo != null)
        r = sortedRows.get(rowIdx);

      // Striping follows display position rather than model row, so the stripes still alternate
      // after sorting.
      if ((rowIdx & 1) == 1)
        sb.append(HtmlUtils.indent(indent + 1, "<tr class=\"darker\">\n"));
      else
        sb.append(HtmlUtils.indent(indent + 1, "<tr>\n"));

      String rowKey = tableModel.getRowKey(r);
      for (int c = 0; c < tableModel.getColumnCount(); ++c)
      {
        Object cellData = tableModel.getValueAt(r, c);

        // The lookup uses the exact runtime class, and a null cell value gets defaultRenderer. Classes
        // without a registered renderer get defaultRenderer.
        TableCellRenderer renderer = cellData == null ? defaultRenderer : getDefaultCellRenderer(cellData.getClass());

        // The row key and model row go to the renderer, which can embed them in an id from
        // getCellRendererId.
        Component rendererComponent = renderer.getTableCellRendererComponent(this, cellData, locale, rowKey, r, c);
        // Rendered at indent 0 and trimmed so the output sits inline inside the td.
        String componentHtml = rendererComponent.toHtml(0, locale).trim();
        sb.append(HtmlUtils.indent(indent + 2, "<td>", componentHtml, "</td>\n"));
      }
      sb.append(HtmlUtils.indent(indent + 1, "</tr>\n"));
    }

    sb.append(HtmlUtils.indent(indent, "</table>\n"));

    return sb.toString();
  }

  public void setCellRenderer(Class clazz, TableCellRenderer renderer)
  {
    cellRenderers.put(clazz, renderer);
  }

  public TableCellRenderer getDefaultCellRenderer(Class clazz)
  {
    TableCellRenderer renderer = cellRenderers.get(clazz);
    if (renderer == null)
      renderer = defaultRenderer;

    return renderer;
  }

  @SuppressWarnings("boxing")
  public String getCellRendererId(int row, int column, String rowKey)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(getId());
    sb.append(RENDERER_ID_SEPARATOR).append(COMMAND_ID_RENDERER);
    sb.append(RENDERER_ID_SEPARATOR).append(row);
    sb.append(RENDERER_ID_SEPARATOR).append(column);
    sb.append(RENDERER_ID_SEPARATOR).append(rowKey);

    return sb.toString();
  }

  @SuppressWarnings("boxing")
  public String getHeaderId(int column)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(getId());
    sb.append(RENDERER_ID_SEPARATOR).append(COMMAND_ID_HEADER);
    sb.append(RENDERER_ID_SEPARATOR).append(column);

    return sb.toString();
  }

  @Override
  public void checkForActions(Map<String, String[]> params)
  {
    // The trailing separator keeps another component whose id merely starts with this one, such as
    // "t1" against "t", from matching.
    String me = getId() + RENDERER_ID_SEPARATOR;

    for (String id : params.keySet())
    {
      if (!id.startsWith(me))
        continue;

      // The tokens are the id, the command, and then the column for a header, or the row, column
      // and rowKey for a cell; only the token after the column is taken as rowKey.
      StringTokenizer st = new StringTokenizer(id, RENDERER_ID_SEPARATOR);
      try
      {
        st.nextToken();// The id
        String cmd = st.nextToken();
        if (COMMAND_ID_HEADER.equals(cmd))
        {
          // If several header names arrive, the last one iterated wins.
          columnToSort = Integer.parseInt(st.nextToken());
        }
        else if (COMMAND_ID_RENDERER.equals(cmd))
        {
          int row = Integer.parseInt(st.nextToken());
          int column = Integer.parseInt(st.nextToken());
          String rowKey = st.nextToken();

          String[] actions = params.get(id);
          // A parameter that carries no value queues nothing.
          if (actions == null || actions.length == 0)
            continue;

          cellActionInfos.add(new CellActionInfo(row, column, rowKey, actions[0]));
        }
      }
      catch (Exception e)
      {
        System.err.println("ID: " + id);
        e.printStackTrace();
      }
    }
  }

  @Override
  public void performActions()
  {
    try
    {
      // The sort state changes first, and then queued values are written through the model,
      // addressed by row and row key.
      if (columnToSort >= 0)
        sort(columnToSort);

      for (CellActionInfo cai : cellActionInfos)
      {
        try
        {
          // Each write is isolated so that one failing cell does not stop the rest.
          getTableModel().setValueAt(cai.value, cai.row, cai.column, cai.rowKey);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    finally
    {
      // Cleared in finally so that queued actions are never applied twice, even if sorting or a
      // write loop throws.
      cellActionInfos.clear();
      columnToSort = -1;
    }
  }

  private void sort(int column)
  {
    // For example, clicking column 1 gives ascending, a second click gives descending, a third
    // gives unsorted, and clicking column 2 at any point starts ascending on column 2.
    if (sortInfo != null && sortInfo.column == column)
    {
      /*
       * We sorted by this column before, so cycle through the 3 states
       * 
       * <ul> <li>unsorted (initial)</li> <li>ascending (1st user click)</li>
       * <li>descending (2nd user click)</li> </ul>
       * 
       * ascending becomes descending, descending becomes unsorted
       */
      if (!sortInfo.descending)
        sortInfo.descending = true;
      else
        sortInfo = null;
    }
    else
      sortInfo = new SortInfo(column, false);
  }

  /**
   * Returns null when no comparator is registered for exactly that class.
   */
  public Comparator getDefaultComparator(Class clazz)
  {
    return comparators.get(clazz);
  }

  private class SortInfo
  {
    final int column;
    boolean descending;

    SortInfo(int column, boolean descending)
    {
      this.column = column;
      this.descending = descending;
    }
  }

  /**
   * One queued edit from a request: the first submitted value for the cell addressed by row,
   * column and rowKey.
   */
  private class CellActionInfo
  {
    final int row;
    final int column;
    final String rowKey;
    final String value;

    CellActionInfo(int row, int column, String rowKey, String value)
    {
      this.row = row;
      this.column = column;
      this.rowKey = rowKey;
      this.value = value;
    }
  }
}
