/*
 * Builds the events web page: a heading with a refresh link and a timed reloader, a filter grid,
 * an acknowledge-all button and an event table. The shared filterAction listener reads the filter
 * widgets into a new CustomEventFilter and hands it to the inner HtmlEventTableModel. On prepare,
 * the model fetches event data for the number of days selected, filters it and indexes it by
 * internal key. Row keys are those internal keys, used both for the popup text from getEventInfo
 * and for acknowledging one event in setValueAt. initialize must assign daysInLog and category
 * before the model's prepare and getValueAt read them.
 */
package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.components.BreakLine;
import com.renvaza.htmlgui.components.Button;
import com.renvaza.htmlgui.components.ComboBox;
import com.renvaza.htmlgui.components.Container;
import com.renvaza.htmlgui.components.Filler;
import com.renvaza.htmlgui.components.Image;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Link;
import com.renvaza.htmlgui.components.Panel;
import com.renvaza.htmlgui.components.Reloader;
import com.renvaza.htmlgui.components.Separator;
import com.renvaza.htmlgui.components.Table;
import com.renvaza.htmlgui.components.TextField;
import com.renvaza.htmlgui.components.table.BooleanTableCellRenderer;
import com.renvaza.htmlgui.components.table.HtmlTableModel;
import com.renvaza.htmlgui.components.table.ImageData;
import com.renvaza.htmlgui.components.table.PopupBoxRenderer;
import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.layout.FlowLayout;
import com.renvaza.htmlgui.layout.GridLayout;
import com.renvaza.htmlgui.util.Session;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.gui.component.EventTableModel;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.IhvContentHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IhvEventContentHandler extends IhvContentHandler {

    /**
     * Pixel width and height of the refresh icon.
     */
    private static final int IMAGE_SIZE = 16;
    private HtmlEventTableModel eventTableModel;

    /**
     * The severity combo box lists these in array order, so its selected index maps straight into
     * this array.
     */
    private Filter[] filters;
    /**
     * Localized category names, indexed by an event's category value in getValueAt column 3.
     */
    private String[] category;
    /**
     * Held as a field because HtmlEventTableModel.prepare reads its selection each time the table
     * is built.
     */
    private ComboBox daysInLog;

    public IhvEventContentHandler(ModelDataHandlerProvider modelDataHandlerProvider, TokenTranslator translator,
            Session session) {
        super("events", modelDataHandlerProvider, translator, session);
    }

    protected void initialize(Container contentPanel) {
        filters = new Filter[] { new Filter(translate("EVENTLIST_UNACKNOWLEDGED"), new AcknowledgeFilter()),
                new Filter(translate("EVENTLIST_WARNING_ERROR"), new ErrWarnFilter()),
                new Filter(translate("EVENTLIST_WARNING_ERROR_UNACKNOWLEDGED"), new AcknowledgeErrWarnFilter()) };

        /* Header */
        contentPanel.add(new Label(translate("EVENTS"), Label.Style.Heading2));

        /* Refresh */
        Panel refreshHeaderPanel = new Panel(new GridLayout(2));
        refreshHeaderPanel.add(new Link(new Image("toolbar/refresh.png", IMAGE_SIZE, IMAGE_SIZE),
                ContentHandlerFactory.instance().getContentHandler(IhvEventContentHandler.class)));
        // The preference is parsed as a whole number of minutes; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        int refresh = Integer.parseInt(((ModelDataHandlerProvider) getDataHandler()).getModelDataHandler().getUserPref(
                UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL));
        // Converts minutes to milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000.
        refreshHeaderPanel.add(new Reloader(translate("PAGE_REFRESH_INTERVAL"), refresh * 60 * 1000));
        contentPanel.add(refreshHeaderPanel);

        /* Buffer */
        contentPanel.add(new Filler());

        /* Filter */
        contentPanel.add(new Separator(translate("ALARM_FILTER")));
        contentPanel.add(new Filler());
        Panel filterPanel = new Panel(new GridLayout(4));
        // Column token 2 is the severity column, matching getValueAt case 2.
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(2))));
        /* Severity */
        final ComboBox severityComboBox = new ComboBox(new String[0]);
        severityComboBox.setAutoSubmit(true);
        for (Filter f : filters) {
            severityComboBox.addItem(f.name);
        }
        filterPanel.add(severityComboBox);
        /* Empty cells */
        filterPanel.add(new Label());
        filterPanel.add(new Label());
        /* Days in log */
        filterPanel.add(new Label(translate("DAYS_IN_EVENT_LOG")));
        daysInLog = new ComboBox(new String[] { "1", "2", "3", "4", "5", "6", "7" });
        daysInLog.setAutoSubmit(true);
        String days = ((ModelDataHandlerProvider) getDataHandler()).getModelDataHandler().getUserPref(
                UserPrefs.PROPERTY_DAYS_IN_WEB_EVENT_LOG);
        // The stored preference string is matched against the items "1" to "7".
        daysInLog.setSelectedItem(days);
        filterPanel.add(daysInLog);

        // Column token 3 is the category column.
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(3))));
        /* Category */
        final ComboBox categoryComboBox = new ComboBox(new String[0]);
        categoryComboBox.setAutoSubmit(true);
        category = EventList.getCategoryStrings(getSession().getLocale());
        for (String cat : category) {
            categoryComboBox.addItem(cat);
        }
        // Defaults to the last category entry; its index is what the filter receives.
        categoryComboBox.setSelectedItem(category[category.length - 1]);
        filterPanel.add(categoryComboBox);
        // Column tokens 6 and 7 label the source and component text fields.
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(6))));
        /* Source */
        final TextField sourceTf = new TextField();
        filterPanel.add(sourceTf);
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(7))));
        /* Component */
        final TextField componentTf = new TextField();
        filterPanel.add(componentTf);
        contentPanel.add(filterPanel);

        // Registered only on the severity and category boxes; the text fields' current values are
        // read whenever either box fires. daysInLog needs no listener because prepare reads it
        // directly.
        ActionListener filterAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int sel = severityComboBox.getSelectedIndex();
                CustomEventFilter cef = new CustomEventFilter(getTranslator(), getSession().getLocale());
                cef.setParameters(filters[sel].filter, categoryComboBox.getSelectedIndex(), sourceTf.getText(),
                        componentTf.getText());
                // The new filter takes effect on the model's next prepare.
                eventTableModel.setFilter(cef);
            }
        };

        severityComboBox.addActionListener(filterAction);
        categoryComboBox.addActionListener(filterAction);

        contentPanel.add(new BreakLine(2));

        /* Event table */
        /* Headline */
        contentPanel.add(new Separator(translate("EVENTS")));
        contentPanel.add(new Filler());
        /* Buttons */
        Panel buttonPanel = new Panel(new FlowLayout());
        Button ackAll = new Button(translate("POPUP_ACKNOWLEDGE_ALL"));
        // Acknowledges every event, passing the browser's IP address string to the data handler.
        ackAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((ModelDataHandlerProvider) getDataHandler()).getModelDataHandler().acknowledgeAllEvents(
                        getSession().getBrowserIp().getHostAddress());
            }
        });
        buttonPanel.add(ackAll);
        contentPanel.add(buttonPanel);
        contentPanel.add(new Filler());
        /* Table */
        eventTableModel = new HtmlEventTableModel();
        Table eventTable = new Table(eventTableModel);
        eventTable.setCellRenderer(Boolean.class, new BooleanTableCellRenderer(true));
        // Column 4 returns a Date built from the event timestamp.
        eventTable.setCellRenderer(Date.class, new DateRenderer());
        // Integer cells are column 0, the internal key; their popup shows getEventInfo for that
        // row's key.
        eventTable.setCellRenderer(Integer.class, new PopupBoxRenderer() {
            @Override
            protected String getPopupMessage(Table table, Object value, String rowKey, int row, int column) {
                return getEventInfo(rowKey);
            }
        });
        contentPanel.add(eventTable);
        // Runs the filter once with the default selections, so the model starts with a
        // CustomEventFilter instead of the plain EventFilter. Passing null works because the
        // listener never reads its event argument. This call must follow the assignment of
        // eventTableModel.
        filterAction.actionPerformed(null);
    }

    /**
     * Looks the event up in the map filled by the last prepare. Each line ends with the two
     * characters backslash and n, not a real newline.
     */
    private String getEventInfo(String eventIdString) {
        StringBuilder sb = new StringBuilder();
        Event e = eventTableModel.getEventForKey(eventIdString);
        sb.append("ID: ").append(e.internalKey).append("\\n");
        sb.append("Component: ").append(translate(e.componentname)).append("\\n");
        sb.append("Message: ").append(translate(e.message)).append("\\n");
        return sb.toString();
    }

    /**
     * Creates a separate handler for each session, sharing this one's data handler and translator.
     */
    public ContentHandler newInstance(Session session) {
        return new IhvEventContentHandler((ModelDataHandlerProvider) getDataHandler(), getTranslator(), session);
    }

    /**
     * Adapts the filtered event list to a nine-column HTML table; events is null until prepare has
     * run.
     */
    class HtmlEventTableModel extends HtmlTableModel {

        private List<Event> events;
        private String[] sevIcons;
        private Map<String, Event> eventsById = new HashMap<String, Event>();
        /**
         * Plain EventFilter used until filterAction installs a CustomEventFilter.
         */
        private EventFilter filter = new EventFilter();

        public HtmlEventTableModel() {
            sevIcons = EventList.getSeverityImageNames();
        }

        public void setFilter(EventFilter filter) {
            this.filter = filter;
        }

        public void prepare() {
            int days = Integer.parseInt(daysInLog.getSelectedItem());
            events = filter.filter(((ModelDataHandlerProvider) getDataHandler()).getModelDataHandler().getEventData(
                    days));
            // Clearing the map first stops events from an earlier fetch from answering key
            // lookups.
            eventsById.clear();
            for (Event e : events) {
                // Keys are the decimal string of internalKey, the same form getRowKey returns, so
                // popup and acknowledge lookups match.
                eventsById.put(String.valueOf(e.internalKey), e);
            }
        }

        public Event getEventForKey(String key) {
            return eventsById.get(key);
        }

        public int getRowCount() {
            return events.size();
        }

        public int getColumnCount() {
            // Nine columns, matching cases 0 to 8 in getValueAt.
            return 9;
        }

        public String getColumnName(int column) {
            return translate(EventTableModel.getColumnNameToken(column));
        }

        public Object getValueAt(int row, int column) {
            Event event = events.get(row);

            switch (column) {
            case 0:
                return event.internalKey;
            case 1:
                return event.acknowledged;
            case 2:
                // The severity value indexes the icon name array from EventList.
                return new ImageData(sevIcons[event.severity.value()], 16, 16);
            case 3:
                return category[event.category.value()];

            case 4:
                return new Date(event.timestamp);
            case 5:
                return event.userName;
            case 6:
                return translate(event.source);
            case 7:
                // User-activity events show an empty component cell.
                return Category.EC_USER_ACTIVITY == event.category ? "" : translate(event.componentname);
            case 8:
                return translate(event.message);
            default:
                return "?";
            }
        }

        @Override
        public String getRowKey(int row) {
            Event event = events.get(row);
            return String.valueOf(event.internalKey);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the acknowledge column can be edited.
            if (column == 1) // Acknowledge
            {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final void setValueAt(Object aValue, int rowIndex, int columnIndex, String rowKey) {
            // The row key is parsed back to the event id; aValue is not read, so any edit of
            // column 1 acknowledges the event.
            int eventId = Integer.parseInt(rowKey);
            ((ModelDataHandlerProvider) getDataHandler()).getModelDataHandler().acknowledgeEvent(eventId,
                    getSession().getBrowserIp().getHostAddress());
        }
    }

    /**
     * Pairs a translated display name with the EventFilter it selects.
     */
    class Filter {
        final String name;
        EventFilter filter;

        Filter(String name, EventFilter filter) {
            this.name = name;
            this.filter = filter;
        }
    }
}
