package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;

import java.awt.AWTEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * A synchronized queue to hold the events waiting to be handled.<br>
 * 
 * <b>Important</b> : As a some of the thread management specificities of the
 * Module class, multiples queues are merged as a queued is shared with
 * two threads :<br>
 * <ul>
 * <li> FIFO queue : for AWT's events, handled first
 * <li> FIFO queue : for Royere's events
 * <li> FIFO queue : for Royere's messages, handled last
   </ul>
 * @see com.renvaza.common.layout.common.Module
 */
public class SyncQueue implements DebugConstants, Serializable {
	
	/**
	 * Debug information
	 */
	private static Debug s_debug = new Debug("SyncQueue");
	
	/**
	 * Queue monitors by classes
	 */
	protected static Hashtable s_queueMonitors = new Hashtable();

	/**
	 * Owner Module
	 */
	Module owner;
	
	/**
	 * Constructor
	 * @param owner The Module owner of the queue
	 */
	SyncQueue(Module owner)
	{
	   this.owner = owner;
	}
   
	/**
	 * Queue element.
	 */
	static class Element implements Serializable {
		Object obj;	
		int info;

		Element(Object obj) {
			this.obj = obj;
		}
	   
		Element(Object obj, int info) {
			this.obj = obj;
			this.info = info;
		}
		
	}
	
	// Pending elements, by kind
	private transient ArrayList awtEvents = new ArrayList();
	private transient ArrayList royereEvents = new ArrayList();
	private transient ArrayList royereMessages = new ArrayList();

	/**
	 * Put an element into the queue.
	 * @param element Element queue's element.
	 */
	synchronized void put(Element element) {
		
		if(element.obj instanceof AWTEvent){
			// Elements are inserted at index 0 and taken from the end, so each list is FIFO. For
			// example, putting A then B gives [B, A], and get returns A first.
			awtEvents.add(0, element);
		}
		else if(element.obj instanceof RoyereEvent){
			((RoyereEvent)element.obj).getStopwatch().click();
			royereEvents.add(0, element);
		}
		else if(element.obj instanceof RoyereMessage){
			royereMessages.add(0, element);
		}
      
		if (element.obj instanceof PropertyChange)
		{
			s_debug.log(2, "put()", ((PropertyChangeInfo)((PropertyChange)element.obj).getData()).getName());
			// The monitor is shared by all queues, so its count is the number of PropertyChange
			// elements put and not yet taken, across every module.
			getMonitor(PropertyChange.class).incrementRefCount();
		}
		notify();
	}

	/**
	 * Get an element from the queue.
	 */
	synchronized Element get() {
		
		// The loop re-checks after every wakeup, and interrupts are ignored, so get returns only
		// with an element.
		while ((awtEvents.size() == 0) && (royereEvents.size() == 0) && (royereMessages.size() == 0)) {
			try { wait(); } catch (InterruptedException e) {}
		}
		
		Element result = null;
		int max;
		
		// AWT events always come first, then Royere events, then messages. A later kind waits
		// while an earlier one is pending.
		if(awtEvents.size()>0){
			max=awtEvents.size()-1;
			result = (Element)awtEvents.get(max);
			awtEvents.remove(max);
		}
		else if(royereEvents.size()>0){
			max=royereEvents.size()-1;
			result = (Element)royereEvents.get(max);
			royereEvents.remove(max);
			((RoyereEvent)result.obj).getStopwatch().click();
		}
		else if(royereMessages.size()>0){
			max=royereMessages.size()-1;
			result = (Element)royereMessages.get(max);
			royereMessages.remove(max);
		}

		if (result.obj instanceof PropertyChange)
		{
			s_debug.log(2, "get()", ((PropertyChangeInfo)((PropertyChange)result.obj).getData()).getName());
			getMonitor(PropertyChange.class).decrementRefCount();
		}
 		return result;
	}
   
	/**
	 * Normally, the grapl is running all the time in its
	 * thread, waiting for user events, and this doesn't
	 * create deadlock. But if a module waits for a change of state of
	 * another grapl, deadlock can happen. If this is the case,  QueueMonitor
	 * must be used.
	 * @param type Class the type of change
	 */
	public static synchronized QueueMonitor getMonitor(Class type)
	{
		// The map is static, so there is one monitor per class, created on first request and
		// shared by every SyncQueue.
		QueueMonitor queueMonitor = (QueueMonitor)s_queueMonitors.get(type);
		if (queueMonitor == null)
		{
			queueMonitor = new QueueMonitor();
			s_queueMonitors.put(type, queueMonitor);
		}
		return queueMonitor;
	}
	
	/**
	 * Special monitor class for objects of the same class.
	 */
	public static class QueueMonitor
	{
		private int refCount = 0;
		
		public synchronized void incrementRefCount()
		{
			refCount++;		
		}

		public synchronized void decrementRefCount()
		{
			refCount--;		
			// A thread waiting on this monitor is woken only when the count drops to exactly zero,
			// meaning no elements of that type are still pending.
			if (refCount == 0)
			{
				notify();
			}		
		}
		
		public synchronized int getRefCount()
		{
			return refCount;
		}
		
	}	
}
