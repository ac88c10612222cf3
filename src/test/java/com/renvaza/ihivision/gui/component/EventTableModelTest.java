package com.renvaza.ihivision.gui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Event;

import org.junit.jupiter.api.Test;

/**
 * The event list's table on the GUI's event manager: every event of a batch the manager reports
 * (the master's list that a connecting GUI takes) becomes a row, newest first.
 */
class EventTableModelTest {

    @Test
    void everyEventOfABatchBecomesARow() {
        ConstantsOnce.init();
        EventManager.createInstance();
        EventTableModel model = new EventTableModel(null, false);
        Event[] batch = new Event[3];
        for (int i = 0; i < batch.length; i++) {
            batch[i] = new Event();
            batch[i].internalKey = i;
        }

        EventManager.instance().setInitialEventList(batch);

        assertEquals(3, model.getRowCount());
        assertEquals(2, model.getObjectAtRow(0).internalKey);
        assertEquals(0, model.getObjectAtRow(2).internalKey);
    }
}
