/*
 * Renders an HtmlTableModel as an HTML table and turns submitted form parameters back into sorting
 * and cell edits. Each header link calls the generated _submitform script, which adds a hidden
 * input named by getHeaderId and submits the "default" form. On a request, checkForActions parses
 * parameter names of the getHeaderId and getCellRendererId forms into a pending sort column and a
 * list of edits. performActions then applies only what was recorded since its last call, and
 * clears it. Renderers are picked by the exact runtime class of each cell value, falling back to
 * one shared default renderer.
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

public class Table extends Component {
	/**
	 * checkForActions splits parameter names on this string, so a '.' inside the component id or a
	 * row key would shift or cut off tokens.
	 */
	private static final String RENDERER_ID_SEPARATOR = ".";
	private static final String COMMAND_ID_RENDERER = "r";
	private static final String COMMAND_ID_HEADER = "h";

	private HtmlTableModel tableModel;

	/**
	 * Keyed by exact class: getDefaultCellRenderer does a plain map lookup, so a subclass of a
	 * registered class gets the default renderer.
	 */
	private Map<Class, TableCellRenderer> cellRenderers = new HashMap<Class, TableCellRenderer>();
	/**
	 * Per-class comparators, filled by initComparators and returned by getDefaultComparator
	 * through an exact-class lookup.
	 */
	private Map<Class, Comparator> comparators = new HashMap<Class, Comparator>();
	private final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
	
	private List<CellActionInfo> cellActionInfos = new ArrayList<CellActionInfo>();
	/**
	 * Column whose header was clicked in the current request, or -1 for none; performActions
	 * resets it.
	 */
	private int columnToSort = -1;
	/**
	 * Current sort column and direction, kept across requests; null means model order.
	 */
	private SortInfo sortInfo = null;
	
	private TableSorter sorter = new TableSorter(this);

	public Table(HtmlTableModel tableModel) {
		super();
		setTableModel(tableModel);
		initRenderers();
		initComparators();
	}
	
	public void setDefaultComparator(Class clazz, Comparator comparator) {
		comparators.put(clazz, comparator);
	}
	
	private void initComparators() {
		setDefaultComparator(String.class, new AlphaNumericComparator());
		setDefaultComparator(Date.class, new DateComparator());
		setDefaultComparator(Number.class, new NumberComparator());
		setDefaultComparator(Calendar.class, new DateComparator());
		setDefaultComparator(InetAddress.class, new InetAddressComparator());
		setDefaultComparator(Boolean.class, new BooleanComparator());
	}
	
	private void initRenderers() {
		setCellRenderer(Boolean.class, new BooleanTableCellRenderer(false));
		setCellRenderer(ImageData.class, new ImageTableCellRenderer());
	}
	
	public final void setTableModel(HtmlTableModel tableModel) {
		this.tableModel = tableModel;
	}
	
	public HtmlTableModel getTableModel() {
		return tableModel;
	}

	public String getJavaScript(int indent) {
		StringBuilder sb = new StringBuilder();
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
	
	public synchronized String toHtml(int indent, Locale locale) {
		if (isVisible() && tableModel != null) {
			// Called before any column count, row count or value is read for this render.
			tableModel.prepare();

			StringBuilder sb = new StringBuilder();
			sb.append(HtmlUtils.indent(indent, "<table>\n"));
			sb.append(HtmlUtils.indent(indent + 1, "<tr>\n"));
			for (int i = 0; i < tableModel.getColumnCount(); ++i) {
				String columnName = StringUtilities.htmlise(tableModel.getColumnName(i));
				if (sortInfo != null && sortInfo.column == i) {
					// HTML entities append a marker after the escaped name: the logical-or sign
					// for descending, the logical-and sign for ascending.
					columnName += (sortInfo.descending ? " &or;" : " &and;");
				}
				sb.append(HtmlUtils.indent(indent + 2, "<th><a href=\"javascript:", getJavaScriptReferenceClass(), "_submitform('", 
						getHeaderId(i), "')\" class=\"tableHeader\">", columnName, "</a></th>\n"));
			}
			sb.append(HtmlUtils.indent(indent + 1, "</tr>\n"));
			
			List list = null;
			if (sortInfo != null)
				list = sorter.sort(sortInfo.column, sortInfo.descending);
			for (int row = 0; row < tableModel.getRowCount(); ++row) {
				int sortedRow = row;
				if (sortInfo != null)
					sortedRow = (Integer)list.get(row);
				// Striping uses the display position, not the model row, so stripes keep
				// alternating after sorting; positions 1, 3, 5 get the darker class.
				if ((row & 1) == 1)
					sb.append(HtmlUtils.indent(indent + 1, "<tr class=\"darker\">\n"));
				else
					sb.append(HtmlUtils.indent(indent + 1, "<tr>\n"));
				// The renderer receives the model row and its key, not the display position.
				String rowKey = tableModel.getRowKey(sortedRow);
				for (int col = 0; col < tableModel.getColumnCount(); ++col) {
					Object value = tableModel.getValueAt(sortedRow, col);
					// Output is rendered at indent 0 and trimmed so it sits inline inside the td
					// at the table's own indent.
					String render = getDefaultCellRenderer(value.getClass())
												.getTableCellRendererComponent(this, value, locale, rowKey, sortedRow, col).toHtml(0, locale).trim();
					sb.append(HtmlUtils.indent(indent + 2, "<td>", render, "</td>\n"));
				}
				sb.append(HtmlUtils.indent(indent + 1, "</tr>\n"));
			}
			sb.append(HtmlUtils.indent(indent, "</table>\n"));
			return sb.toString();
		}
		return "";
	}
	
	public void setCellRenderer(Class clazz, TableCellRenderer renderer) {
		cellRenderers.put(clazz, renderer);
	}
	
	public TableCellRenderer getDefaultCellRenderer(Class clazz) {
		TableCellRenderer renderer = cellRenderers.get(clazz);
		if (renderer == null)
			renderer = defaultRenderer;
		return renderer;
	}
	
	public String getCellRendererId(int row, int column, String rowKey) {
		StringBuilder sb = new StringBuilder();
		// Builds id.r.row.column.rowKey, e.g. id.r.3.1.k for row 3, column 1, key "k";
		// checkForActions reads the same layout back.
		sb.append(getId());
		sb.append(RENDERER_ID_SEPARATOR).append(COMMAND_ID_RENDERER);
		sb.append(RENDERER_ID_SEPARATOR).append(row);
		sb.append(RENDERER_ID_SEPARATOR).append(column);
		sb.append(RENDERER_ID_SEPARATOR).append(rowKey);
		return sb.toString();
	}
	
	public String getHeaderId(int column) {
		StringBuilder sb = new StringBuilder();
		sb.append(getId());
		// Builds id.h.column, e.g. id.h.2 for the third column.
		sb.append(RENDERER_ID_SEPARATOR).append(COMMAND_ID_HEADER);
		sb.append(RENDERER_ID_SEPARATOR).append(column);
		return sb.toString();
	}	
	
	public void checkForActions(Map<String, String[]> parameters) {
		// Only parameters whose names start with this table's id plus '.' are parsed; all others
		// are skipped.
		String actionPrefix = getId() + RENDERER_ID_SEPARATOR;
		for (String key : parameters.keySet()) {
			if (key.startsWith(actionPrefix)) {
				StringTokenizer tok = new StringTokenizer(key, RENDERER_ID_SEPARATOR);
				try {
					tok.nextToken(); // skip beginning
					String commandId = tok.nextToken();
					if (COMMAND_ID_HEADER.equals(commandId)) {
						// If several header keys arrive in one request, the last one iterated
						// overwrites the earlier ones.
						columnToSort = Integer.parseInt(tok.nextToken());
					} else if (COMMAND_ID_RENDERER.equals(commandId)) {
						int row = Integer.parseInt(tok.nextToken());
						int col = Integer.parseInt(tok.nextToken());
						String rowKey = tok.nextToken();
						// The row key is a single token, so anything after a further '.' is
						// dropped. Only the first submitted value is used, and a null or empty
						// array adds no edit.
						String[] values = parameters.get(key);
						if (values != null && values.length != 0) {
							cellActionInfos.add(new CellActionInfo(row, col, rowKey, values[0]));
						}
					}
				} catch (Exception e) {
					// A key with too few tokens or a non-numeric index ends up here; it is logged
					// and the loop goes on with the next key.
					System.err.println("ID: " + key);
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void performActions() {
		try {
			// A header click only toggles the sort state here; the rows are reordered on the next
			// toHtml.
			if (columnToSort >= 0)
				sort(columnToSort);
			for (CellActionInfo info : cellActionInfos) {
				try {
					getTableModel().setValueAt(info.value, info.row, info.column, info.rowKey);
				} catch (Exception e) { // Exception is caught for each call to the table model. This
				                        // way, a faulty call does not execute all the other calls.
					e.printStackTrace();
				}
			}
		} finally {
			// The finally block clears the pending state even if sort or the loop throws, so the
			// same actions are not replayed on the next request.
			cellActionInfos.clear();
			columnToSort = -1;
		}
	}
	
	private void sort(int column) {
		// Clicking the sorted column cycles through ascending, descending, then unsorted. For
		// example, three clicks on column 2 give 2 ascending, 2 descending, then model order. A
		// click on any other column starts ascending.
		if (sortInfo != null && sortInfo.column == column) {
			if (!sortInfo.descending) {
				sortInfo.descending = true;
			} else {
				sortInfo = null;
			}
		}
		else {
			sortInfo = new SortInfo(column, false);
		}
	}
	
	/**
	 * One cell edit from a request: the parsed row and column, the row key, and the first
	 * submitted value.
	 */
	private class CellActionInfo {
		final int row;
		final int column;
		final String rowKey;
		final String value;
		CellActionInfo(int row, int column, String rowKey, String value) {
			this.row = row;
			this.column = column;
			this.rowKey = rowKey;
			this.value = value;
		}
	}
	
	private class SortInfo {
		final int column;
		/**
		 * Mutable so sort can flip the direction in place without a new object.
		 */
		boolean descending;
		
		SortInfo(int column, boolean descending) {
			this.column = column;
			this.descending = descending;
		}
	}
	
	public Comparator getDefaultComparator(Class clazz) {
		// Returns null for a class with no registered comparator; no superclass lookup is done
		// here.
		return comparators.get(clazz);
	}
}
