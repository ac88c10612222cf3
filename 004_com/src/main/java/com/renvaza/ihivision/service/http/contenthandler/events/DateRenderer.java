package com.renvaza.ihivision.service.http.contenthandler.events;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Table;
import com.renvaza.htmlgui.components.table.DefaultTableCellRenderer;
import com.renvaza.ihivision.gui.component.EventList;

import java.util.Date;
import java.util.Locale;

/**
 * Implementation of a {@link Table} renderer, that is used to render values in date or timestamp
 * format.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    /**
     * value must be a java.util.Date, otherwise a ClassCastException is thrown. The format comes
     * from EventList for the request locale, so dates look the same as in EventList.
     */
    @Override
    public Component getTableCellRendererComponent(Table table, Object value, Locale locale, String rowKey,
            int col, int row) {

        Date date = (Date) value;

        setText(EventList.getDateFormat(locale).format(date));
        // The same renderer is returned for every cell; each call overwrites its text.
        return this;
    }

}
