/*
 * Extends GenericReadWriteLock so that each lock message passed to eventMessage is raised as an
 * error event in the EventManager. The event is posted from a background thread, and the calling
 * thread returns as soon as the task is queued.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.locks.GenericReadWriteLock;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* This is an extension of the GenericReadWriteLock,
* which reports lock messages as error events.
*
*/
public class HiVisionReadWriteLock extends GenericReadWriteLock {

    /**
     * A single thread runs the queued event tasks one at a time, in the order they were submitted.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();

    public HiVisionReadWriteLock(String name) {
        super(name);
    }

    protected void eventMessage(final String message) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, "kernel", "kernel", "", message);
            }
        });
    }

}
