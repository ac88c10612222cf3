/*
 * Shows a time-sensitive-networking gate schedule as a Gantt-like table: each column after the
 * first is one interval of the cycle, each of the eight rows is a traffic class, and cells are
 * coloured open or closed. dataSetAdded reads the object label for the title and the TsnData XML,
 * parses it through parseTsnData into the shared tsnConfigData field, then swaps between a
 * placeholder EmptyTableModel and a TsnTableModel. That shared field is read live by the table
 * model, the header tooltips and resizeTable, which later on the Swing thread sets column widths
 * in proportion to interval over cycle time. initGui must run before dataSetAdded, because it
 * creates the table and cycle-time label that dataSetAdded updates.
 */
package hmi.dashboard.widgets;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;

import hmi.dashboard.core.widget.AbstractParameterHistoryWidget;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Showing the gate states in a Gantt-like view.
 */
public class TsnStatus extends AbstractParameterHistoryWidget {
    /**
     * Cell background for an open priority gate; GATE_CLOSED_COLOR on the next line is used for
     * closed ones.
     */
    private final static Color GATE_OPEN_COLOR = new Color(0xa000);
    private final static Color GATE_CLOSED_COLOR = new Color(0xdddddd);

    private JTable gateTable;
    private JLabel cycleTimeLabel;
    private JScrollPane scroller;
    /**
     * Null whenever there is no data or parsing failed; the table model, tooltip and resize code
     * all read this same instance.
     */
    private TsnConfigData tsnConfigData;
    /**
     * Null while the placeholder model is installed, so dataSetAdded can tell whether to install a
     * new TSN model or just signal a structure change on the existing one.
     */
    private TsnTableModel tableModel;

    public TsnStatus() {
        super("", true, false);
        nodeIds = addConfigurationParameter(new DashboardConfigParam<>(DashboardConfigParam.ParamType.PortIds, "PORT", this, true, 1), new ArrayList<Long>());
        // Seeds the list with -1 so getRequest can always read element 0 before a port has been
        // configured.
        nodeIds.getValue().add(-1L);
    }

    @Override
    protected void initGui() {
        TableModel model = new EmptyTableModel();
        // Anonymous JTable whose header returns per-column tooltips showing the interval length.
        gateTable = new JTable(model) {

            protected JTableHeader createDefaultTableHeader() {
                return new JTableHeader(columnModel) {
                    @Override
                    public String getToolTipText(MouseEvent e) {
                        java.awt.Point p = e.getPoint();
                        int index = columnModel.getColumnIndexAtX(p.x);
                        if (index < 0) {
                            // no column under the mouse
                            return null;
                        }
                        // Model index is what maps into gateStates; column 0 is the traffic-class
                        // column.
                        int realIndex = columnModel.getColumn(index).getModelIndex();
                        if (realIndex == 0) {
                            // it's the TC column
                            return null;
                        }

                        // user is trying to get a tooltip on the time intervals
                        TsnGateState gateState = tsnConfigData.gateStates.get(realIndex - 1);
                        // Model column k shows gateStates[k - 1], so the tooltip is that interval
                        // formatted, for example "250µs".
                        return getTimeInterval(gateState.interval);
                    }
                };
            }
        };
        JTableHeader header = gateTable.getTableHeader();

        // Wraps the header's current default renderer, so it must be created after the table (and
        // its header) exist.
        header.setDefaultRenderer(new TsnHeaderRenderer(gateTable));
        // Renderers are picked by column class from TsnTableModel: Boolean for gate columns,
        // Integer for the traffic-class column.
        gateTable.setDefaultRenderer(Boolean.class, new BooleanColorRenderer());
        gateTable.setDefaultRenderer(Integer.class, new LargeIntRenderer());
        // Without auto-resize off, the preferred widths set in resizeTable would be redistributed
        // to fill the viewport.
        gateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Fixed column order keeps view and model indexes equal.
        gateTable.getTableHeader().setReorderingAllowed(false);

        gateTable.setRowHeight(gateTable.getRowHeight() + 7);

        scroller = new JScrollPane(gateTable);

        getContainer().setLayout(new GridBagLayout());
        // Row 0 holds the cycle-time label with no vertical weight; the scroller in row 1 gets
        // weighty 1 and takes the remaining height.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
        cycleTimeLabel = new JLabel(getLanguageTranslator().getTranslation("${CYCLE_TIME}:"));
        Font f = cycleTimeLabel.getFont();
        cycleTimeLabel.setFont(new Font(f.getName(), Font.BOLD, f.getSize() + 4));
        getContainer().add(cycleTimeLabel, c);
        c.gridy = 1;
        c.weighty = 1;
        getContainer().add(scroller, c);

        // enable automatic scaling of table
        setTitle(getLanguageTranslator().getTranslation("${NO_DEVICE_SELECTED}"));
        // Any move, resize, show or hide of the scroller re-scales the columns.
        scroller.addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
                resizeTable();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                resizeTable();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                resizeTable();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                resizeTable();
            }
        });
    }

    private final static int PRIO_COLUMN_WIDTH = 100;
    /**
     * Deferred to the event thread; scales each interval column to its share of the viewport width
     * left after the fixed traffic-class column.
     */
    private void resizeTable() {
        // invoke this later in the UI thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (tsnConfigData == null) {
                    return;
                }

                // the table is scaled by tweaking the widths of the table columns
                gateTable.getTableHeader().setResizingAllowed(true);

                TableColumnModel tm = gateTable.getColumnModel();

                // update column widths
                int width = scroller.getViewportBorderBounds().width;
                // Example: an 900 px viewport leaves 800 px for the interval columns.
                width -= PRIO_COLUMN_WIDTH; // sub the size of the "TC" column
                // Continuing: a cycle of 1,000,000 ns gives 0.0008 px per ns.
                double pxPerNs = (double) width / (double) tsnConfigData.cycleTime;

                tm.getColumn(0).setPreferredWidth(PRIO_COLUMN_WIDTH);

                for (int i = 0; i < tsnConfigData.gateStates.size(); i++) {
                    TsnGateState gateState = tsnConfigData.gateStates.get(i);
                    // A 250,000 ns interval becomes 200 px; the int cast truncates, so the columns
                    // can fall a few pixels short of the viewport.
                    int cw = (int) (pxPerNs * gateState.interval);
                    // Offset by one to skip the traffic-class column.
                    TableColumn column = tm.getColumn(i+1);
                    column.setPreferredWidth(cw);
                }

                // Resizing is switched back off so the user cannot drag the computed widths.
                gateTable.getTableHeader().setResizingAllowed(false);
            }
        });
    }
    @Override
    protected DashboardDataKey.KeyType[] getKeys() {
        // Only the TSN configuration is requested as parameter history; the object label is added
        // in getRequest.
        return new DashboardDataKey.KeyType[]{DashboardDataKey.KeyType.TsnData};
    }

    @Override
    protected void dataSetAdded(DashboardDataSet dataSet) {
        DashboardDataSetKeyValue dataSetKeyValue = (DashboardDataSetKeyValue) dataSet;

        DashboardValue labelValue = dataSetKeyValue.getResponseValue(DashboardDataKey.KeyType.ObjectLabel);
        setTitle(getLanguageTranslator().getTranslation(String.valueOf(labelValue.value)));

        DashboardValue tsnValue = dataSetKeyValue.getResponseValue(DashboardDataKey.KeyType.TsnData);
        // Cleared first so any missing value or parse failure leaves the widget in its empty
        // state.
        tsnConfigData = null;
        if (tsnValue != null) {
            String tsnConfigDataString = tsnValue.value.toString();
            try {
                Document doc = XmlParser.parse(new StringReader(tsnConfigDataString));
                tsnConfigData = parseTsnData(doc);
            } catch (XmlParserException e) {
                tsnConfigData = null;
            } catch (RuntimeException e) {
                tsnConfigData = null;
            }
        }
        if (tsnConfigData == null) {
            cycleTimeLabel.setText(getLanguageTranslator().getTranslation("${CYCLE_TIME}:"));
            // Only replaces the model if the TSN model is currently installed.
            if (tableModel != null) {
                tableModel = null;
                gateTable.setModel(new EmptyTableModel());
            }
        } else {
            cycleTimeLabel.setText(getLanguageTranslator().getTranslation("${CYCLE_TIME}: ") + getTimeInterval(tsnConfigData.cycleTime));
            if (tableModel == null) {
                tableModel = new TsnTableModel();
                gateTable.setModel(tableModel);
            } else {
                // The gate count can differ between data sets, so columns are rebuilt rather than
                // just repainted.
                tableModel.fireTableStructureChanged();
            }
        }

        // New or rebuilt columns start at default widths and need re-scaling.
        resizeTable();
    }

    /**
     * Divides by 1000 until the value is under 1000 or the unit is seconds; for example 1,500,000
     * ns becomes 1500 µs, then 1.5 ms, printed "1ms".
     */
    private String getTimeInterval(long intervalInNs) {
        double ns = intervalInNs;
        String[] unit = new String[] {"ns", "\u00b5s", "ms", "s"};

        int i = 0;
        while (ns >= 1000 && i < unit.length - 1) {
            ns /= 1000;
            i++;
        }

        // The cast drops the fraction, and values of 1000 s or more stay in seconds, e.g. "5000s".
        return "" + (long) ns + unit[i];
    }

    @Override
    public final DashboardDataSet getRequest() {
        DashboardDataSetKeyValue dataSet = (DashboardDataSetKeyValue) super.getRequest();
        // Adds the object label for the first configured node id so dataSetAdded can set the
        // title.
        dataSet.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.ObjectLabel, nodeIds.getValue().get(0)));
        return dataSet;
    }

    /**
     * Reads the first cycle element's time and, for each gate element, its interval and prio
     * children; prio ids are traffic-class indexes into an eight-entry array.
     */
    private TsnConfigData parseTsnData(Document doc) {

        Node cycle = doc.getElementsByTagName("cycle").item(0);
        NodeList gates = doc.getElementsByTagName("gate");

        TsnConfigData tsn = new TsnConfigData();
        // Throws if there is no cycle element or it has no time attribute; dataSetAdded catches
        // this.
        tsn.cycleTime = Long.parseLong(cycle.getAttributes().getNamedItem("time").getNodeValue());

        long gateStateSum = 0;
        TsnGateState lastGate = null;

        for (int i = 0; i < gates.getLength(); i++) {
            Node gn = gates.item(i);

            TsnGateState gate = new TsnGateState();
            lastGate = gate;
            tsn.gateStates.add(gate);

            gate.interval = Long.parseLong(gn.getAttributes().getNamedItem("interval").getNodeValue());
            gateStateSum += gate.interval;

            // Children other than prio elements, such as whitespace text nodes, are skipped;
            // classes not listed stay false, i.e. closed.
            for (int j = 0; j < gn.getChildNodes().getLength(); j++) {
                Node pn = gn.getChildNodes().item(j);
                if ("prio".equals(pn.getNodeName())) {
                    int idx = Integer.parseInt(pn.getAttributes().getNamedItem("id").getNodeValue());
                    String state = pn.getAttributes().getNamedItem("state").getNodeValue();

                    // Any state value other than "open" counts as closed.
                    boolean open = "open".equals(state);

                    gate.prioGate[idx] = open;
                }
            }
        }

        // special case: add another, global gate if the gate states times sum up to less than the cycle time
        if (gateStateSum < tsn.cycleTime) {
            // Example: cycle 1000 ns with gates of 300 and 400 ns gives an extra column of 300 ns;
            // when the sum exceeds the cycle no column is added.
            TsnGateState gate = new TsnGateState();
            tsn.gateStates.add(gate);
            gate.interval = tsn.cycleTime - gateStateSum;
            // set gate to last state
            if (lastGate != null) {
                // The filler refers to the same array as the last gate rather than a copy.
                gate.prioGate = lastGate.prioGate;
            } else {
                // hmm.. we do not have a last gate state.. fill width 1s
                gate.prioGate = new boolean[]{true, true, true, true, true, true, true, true};
            }
        }

        return tsn;
    }

    /**
     * One column of the schedule: its interval in ns and the open flag for each traffic class
     * 0..7.
     */
    class TsnGateState {
        long interval;
        boolean[] prioGate = new boolean[8];
    }

    /**
     * Parsed schedule: total cycle in ns and the gate intervals in schedule order, including any
     * filler.
     */
    class TsnConfigData {
        long cycleTime;
        List<TsnGateState> gateStates = new ArrayList<>();
    }

    /**
     * Placeholder shown without data: one unnamed column with a single "--" cell.
     */
    class EmptyTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return 1;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return "";
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return "--";
        }
    }

    /**
     * Reads tsnConfigData on every call, so that field must be non-null while this model is
     * installed.
     */
    class TsnTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            // One row per traffic class, matching the eight-entry prioGate arrays.
            return 8;
        }

        @Override
        public int getColumnCount() {
            return tsnConfigData.gateStates.size() + 1;
        }

        @Override
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return getLanguageTranslator().getTranslation("${TSN_TRAFFIC_CLASS}");
            }

            // Header text is the interval length, the same text as the tooltip.
            return "" + getTimeInterval(tsnConfigData.gateStates.get(columnIndex -1).interval);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Integer.class;
            }

            return Boolean.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // The row index itself is the traffic-class number shown in the first column.
                return  rowIndex;
            }

            TsnGateState gateState = tsnConfigData.gateStates.get(columnIndex -1);
            return  gateState.prioGate[rowIndex];
        }
    }

    /**
     * Shows gate cells as colour blocks only, open or closed.
     */
    class BooleanColorRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Boolean boolVal = (Boolean) value;
            c.setBackground(boolVal.booleanValue() ? GATE_OPEN_COLOR : GATE_CLOSED_COLOR);

            // remove the text, only the color is shown
            c.setText(null);

            return c;
        }
    }

    /**
     * Centres the traffic-class numbers in a font two points larger.
     */
    class LargeIntRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Font f = c.getFont();
            c.setHorizontalAlignment(SwingConstants.CENTER);
            c.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 2));
            return c;
        }
    }

    /**
     * Delegates to the header's original renderer and applies a bold font two points larger.
     */
    private static class TsnHeaderRenderer implements TableCellRenderer {

        private DefaultTableCellRenderer renderer;
        private Font font;

        public TsnHeaderRenderer(JTable table) {
            renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
            // Centring is set on the shared delegate instance, so it applies to every header cell.
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            font = renderer.getFont();
            font = new Font(font.getName(), Font.BOLD, font.getSize() + 2);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // Font is applied on every call, after the delegate has configured the component.
            c.setFont(font);

            return c;
        }
    }
}
