/*
 * Builds the events web page: a refresh link and reloader, a filter area, an Acknowledge All
 * button and a table of events. The severity and category combo boxes and the source and component
 * text fields feed one listener, which builds a CustomEventFilter and installs it in the table
 * model. On each render the model's prepare() runs that listener again, then loads the events for
 * the selected number of days, filters them and indexes them by internal key. The popup text and
 * the acknowledge edit both find their event through these row keys.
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
     * Assigned near the end of initialize(Container); the filter listener dereferences it, so the
     * listener must not run before that assignment.
     */
    private HtmlEventTableModel eventTableModel;

    /**
     * Offers the day counts "1" to "7"; prepare() parses the selected item, so it must hold one of
     * these numbers when the table renders.
     */
    private ComboBox daysInLog;

    /**
     * Rebuilds the event filter from the current widget state.
     */
    private ActionListener filterListener;

    /**
     * List of filters applied for this table.
     */
    private Filter[] filters;

    /**
     * Category display names in the session locale, indexed by category value: getValueAt reads
     * category[event.category.value()], and the combo box index is passed to the filter as the
     * category number.
     */
    private String category[];

    public IhvEventContentHandler(ModelDataHandlerProvider dataHandler, TokenTranslator translator, Session session) {

        super("events", dataHandler, translator, session);
    }

    /** Defines the size of all images used in the table */
    private final static int IMAGE_SIZE = 16;

    /**
     * The order of filters matters: the severity combo lists them in array order and the listener
     * picks filters[selectedIndex].
     */
    @Override
    protected void initialize(Container container) {

        /**
         * Defines selection filters.
         */
        filters = new Filter[] { new Filter(translate("EVENTLIST_UNACKNOWLEDGED"), new AcknowledgeFilter()),
                new Filter(translate("EVENTLIST_WARNING_ERROR"), new ErrWarnFilter()),
                new Filter(translate("EVENTLIST_WARNING_ERROR_UNACKNOWLEDGED"), new AcknowledgeErrWarnFilter()), };

        /**
         * Add the header section with the reload button
         */
        container.add(new Label(translate("EVENTS"), Label.Style.Heading2));

        // add a reload button
        Panel panel = new Panel(new GridLayout(2));
        panel.add(new Link(new Image("toolbar/refresh.png", 16, 16), ContentHandlerFactory.instance().getContentHandler(
                IhvEventContentHandler.class)));
        String reloadIntervalInMinutes = getDataHandler().getModelDataHandler().getUserPref(
                UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL);
        // Same minutes-to-milliseconds conversion as on the devices page, so "2" gives 120000 ms;
        // a null or non-numeric preference makes Integer.parseInt throw.
        int reloadIntervalInMilliseconds = Integer.parseInt(reloadIntervalInMinutes) * 60 * 1000;
        panel.add(new Reloader(translate("PAGE_REFRESH_INTERVAL"), reloadIntervalInMilliseconds));
        container.add(panel);
        container.add(new Filler());

        /**
         * Define the filter area.
         */
        container.add(new Separator(translate("ALARM_FILTER")));
        container.add(new Filler());

        Panel filterPanel = new Panel(new GridLayout(4));

        /**
         * Filter severity
         */
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(2))));
        final ComboBox severityComboBox = new ComboBox();
        severityComboBox.setAutoSubmit(true);
        for (Filter filter : this.filters) {

            // Items are added in filters order, so combo index i selects filters[i].filter in the
            // listener.
            severityComboBox.addItem(filter.name);
        }
        filterPanel.add(severityComboBox);

        /**
         * Empty spaces.
         */
        filterPanel.add(new Label());
        filterPanel.add(new Label());

        /**
         * Filter days in log
         */
        filterPanel.add(new Label(translate("DAYS_IN_EVENT_LOG")));
        daysInLog = new ComboBox("1", "2", "3", "4", "5", "6", "7");
        daysInLog.setAutoSubmit(true);

        String numOfDays = getDataHandler().getModelDataHandler().getUserPref(UserPrefs.PROPERTY_DAYS_IN_WEB_EVENT_LOG);
        daysInLog.setSelectedItem(numOfDays);
        filterPanel.add(daysInLog);

        /**
         * Filter category
         */
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(3))));
        final ComboBox categoryComboBox = new ComboBox();
        categoryComboBox.setAutoSubmit(true);
        // The same array also serves the category column in getValueAt, so the table shows
        // category names in the session locale.
        category = EventList.getCategoryStrings(getSession().getLocale());
        for (String categoryName : category) {

            categoryComboBox.addItem(categoryName);
        }
        categoryComboBox.setSelectedItem(category[category.length - 1]);
        filterPanel.add(categoryComboBox);

        /**
         * Filter source
         */
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(EventTableModel.COL_SOURCE))));
        final TextField sourceTf = new TextField();
        filterPanel.add(sourceTf);

        /**
         * Filter component
         */
        filterPanel.add(new Label(translate(EventTableModel.getColumnNameToken(EventTableModel.COL_COMPONENT))));
        final TextField componentTf = new TextField();
        filterPanel.add(componentTf);

        /**
         * Define the action to set the new event filter.
         */
        container.add(filterPanel);

        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The index picks one of the three entries of filters, in the same order as the
                // combo items.
                int selectedSevFilter = severityComboBox.getSelectedIndex();
                // Now create the filter and set it for the table model.
                CustomEventFilter customFilter = new CustomEventFilter(getTranslator(), getSession().getLocale());

                // The category combo's selected index becomes the number CustomEventFilter
                // compares with event.category.value(); an empty or null text field becomes the
                // pattern "*" there.
                customFilter.setParameters(filters[selectedSevFilter].filter, categoryComboBox.getSelectedIndex(),
                        sourceTf.getText(), componentTf.getText());

                // A new filter object replaces the old one on each call; it affects the table at
                // the next prepare(), which filters freshly loaded events.
                eventTableModel.setFilter(customFilter);
            }

        };

        // Both combo boxes share one listener, so a change to either rebuilds the whole filter
        // from all four widgets.
        severityComboBox.addActionListener(actionListener);
        categoryComboBox.addActionListener(actionListener);
        // prepare() also runs it, so typed source and component patterns take effect on submit.
        filterListener = actionListener;

        /**
         * Initialize the table
         */
        container.add(new BreakLine(2));
        container.add(new Separator(translate("EVENTS")));
        container.add(new Filler());

        /*
         * The Acknowledge All button is added above the table.
         */
        Panel topButtonPanel = new Panel(new FlowLayout());

        Button acknowledgeAllButton = new Button(translate("POPUP_ACKNOWLEDGE_ALL"));
        acknowledgeAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Acknowledges all events through the model, passing the browser's IP address in
                // text form.
                getDataHandler().getModelDataHandler().acknowledgeAllEvents(
                        getSession().getBrowserIp().getHostAddress());
            }
        });

        topButtonPanel.add(acknowledgeAllButton);

        // add the acknowledge button to the container
        container.add(topButtonPanel);
        container.add(new Filler());

        eventTableModel = new HtmlEventTableModel();
        Table table = new Table(eventTableModel);
        table.setCellRenderer(Boolean.class, new BooleanTableCellRenderer(true));
        table.setCellRenderer(Date.class, new DateRenderer());
        // Cells whose value class is Integer get a popup whose text getEventInfo builds from the
        // row key.
        table.setCellRenderer(Integer.class, new PopupBoxRenderer() {

            @Override
            protected String getPopupMessage(Table table, Object cellValue, String rowKey, int row, int column) {

                return getEventInfo(rowKey);
            }

        });
        container.add(table);

        // Runs the listener once so the model holds a CustomEventFilter built from the widgets'
        // initial state before the first render; a null event is fine because the listener never
        // reads it.
        actionListener.actionPerformed(null);
    }

    /**
     * Looks up a specific event from the model and returns message-specific info that is expected
     * for a popup window.
     * 
     * @param rowKey
     *            the key of the row
     * @return the popup text for the event
     */
    private String getEventInfo(String rowKey) {

        StringBuilder info = new StringBuilder();
        // Looks the event up among those loaded by the last prepare(); an unknown key gives null,
        // and the next line then throws NullPointerException.
        Event event = eventTableModel.getEventForKey(rowKey);
        // The "\\n" literal appends a backslash and the letter n, not a newline character, so line
        // breaks reach the popup as escape text.
        info.append("ID: ").append(event.internalKey).append("\\n");
        info.append("Component: ").append(translate(event.componentname)).append("\\n");
        info.append("Message: ").append(translate(event.message)).append("\\n");

        return info.toString();
    }

    @Override
    public ContentHandler newInstance(Session session) {

        return new IhvEventContentHandler(getDataHandler(), getTranslator(), session);
    }

    /**
     * Defines the data table model for events.
     * 
     */
    class HtmlEventTableModel extends HtmlTableModel {

        private List<Event> events;

        /**
         * Image names from EventList indexed by severity value; getValueAt uses
         * sevIcons[event.severity.value()], so every severity value needs an entry.
         */
        private String sevIcons[];

        private Map<String, Event> eventsById = new HashMap<String, Event>();

        /**
         * Defines the currently active filter. By default, the filter accepts all events.
         */
        private EventFilter filter = new EventFilter();

        public HtmlEventTableModel() {

            sevIcons = EventList.getSeverityImageNames();
        }

        /**
         * Exchanges the currently used event filter inside the model.
         * 
         * @param newFilter
         *            the new filter that shall become effective
         */
        public void setFilter(EventFilter newFilter) {

            // Only swaps the reference; events already loaded stay unchanged until prepare() runs
            // again.
            filter = newFilter;
        }

        /**
         * Loads the events from the model and stores them for access by other methods.
         */
        @Override
        public void prepare() {

            // The number of days order to filter the events from now on:

            int numOfDays = Integer.parseInt(daysInLog.getSelectedItem());
            // Must come before the filter call on the next line, so the events are filtered by the
            // filter just built from the widgets rather than by the previous one.
            filterListener.actionPerformed(null);
            // numOfDays goes straight to getEventData, e.g. 3 when "3" is selected, and the
            // returned array is then reduced to the events the filter accepts.
            events = filter.filter(getDataHandler().getModelDataHandler().getEventData(
                    numOfDays));
            eventsById.clear();
            for (Event event : events) {

                // Keys are the text form of internalKey, the same form getRowKey returns, so
                // lookups by row key find the event.
                eventsById.put(String.valueOf(event.internalKey), event);
            }
        }

        /**
         * Looks up an event according to it's unique key.
         * 
         * @param rowKey
         *            the unique key to lookup the event
         * @return the event
         */
        public Event getEventForKey(String rowKey) {

            return eventsById.get(rowKey);
        }

        @Override
        public int getRowCount() {

            return events.size();
        }

        @Override
        public int getColumnCount() {

            // Fixed at nine to match cases 0 to 8 in getValueAt and the column tokens taken from
            // EventTableModel.
            return 9;
        }

        @Override
        public String getColumnName(int column) {

            return translate(EventTableModel.getColumnNameToken(column));
        }

        @Override
        public Object getValueAt(int row, int column) {

            Event event = events.get(row);
            Object object;

            switch (column) {
            case 0: // id
                object = event.internalKey;
                break;

            case 1: // acknowledged
                object = event.acknowledged;
                break;

            case 2: // severity
                object = new ImageData(sevIcons[event.severity.value()], IMAGE_SIZE, IMAGE_SIZE);
                break;

            case 3: // category
                object = category[event.category.value()];
                break;

            case 4: // date and time
                // The timestamp is taken as milliseconds since the epoch, as the Date constructor
                // expects.
                object = new Date(event.timestamp);
                break;

            case 5: // user
                object = event.userName;
                break;

            case 6: // source
                object = translate(event.source);
                break;
            case 7: // component
                // User activity events show an empty component cell; all others show the
                // translated component name.
                object = Category.EC_USER_ACTIVITY == event.category ? "" : translate(event.componentname);
                break;
            case 8: // message
                object = translate(event.message);
                break;
            default:
                object = "?";
                break;
            }
            return object;
        }

        @Override
        public String getRowKey(int row) {

            // Matches the key format of eventsById, so internal key 42 gives row key "42".
            return String.valueOf(events.get(row).internalKey);
        }

        @Override
        public boolean isCellEditable(int row, int col) {

            boolean result = false;
            switch (col) {
            case 1: // acknowledged
                result = true;
                break;
            default:
                break;
            }
            return result;
        }

        @Override
        public final void setValueAt(Object value, int row, int col, String rowKey) {

            // The submitted value and column are ignored: any edit of the acknowledged cell
            // acknowledges the event whose key is parsed here, "42" giving 42, and never clears an
            // acknowledgement.
            int internalKey = Integer.parseInt(rowKey);

            getDataHandler().getModelDataHandler().acknowledgeEvent(internalKey,
                    getSession().getBrowserIp().getHostAddress());
        }

    }

    /**
     * Helper class that defines a filter.
     */
    class Filter {

        final String name;
        /**
         * Applied when this entry's name is chosen in the severity combo box; name is the
         * translated label shown there.
         */
        EventFilter filter;

        Filter(String name, EventFilter filter) {

            this.name = name;
            this.filter = filter;
        }
    }

}
