package com.renvaza.ihivision.model;

import com.renvaza.common.utils.locks.GenericReadWriteLock;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Read/write lock that reports its messages as events.
 */
public class HiVisionReadWriteLock extends GenericReadWriteLock {
	
	/**
	 * A single worker thread queues the events, so they are added in the order the messages arrive
	 * and the locking thread does not wait for EventManager.
	 */
	ExecutorService pool = Executors.newSingleThreadExecutor();

	public HiVisionReadWriteLock(String name) {
		super(name);
	}

	@Override
	protected void eventMessage(final String msg) {
		// The event is added asynchronously on a separate thread.
		pool.execute(new Runnable(){
			@Override
			public void run() {
				EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, "kernel", "kernel", "", msg);
			}
		});
	}
}
