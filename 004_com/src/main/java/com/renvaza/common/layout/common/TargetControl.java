package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.Stopwatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Basic message dispatching to target in the Royere architecture. The function
 * raiseEvent doesn't use the waiting queue, and so is synchronous.<br>
 * However, it's not waterproof, as many threads can call the same method at
 * once. So it's NEARLY synchronous.
 */
public abstract class TargetControl implements DebugConstants, Serializable {
	
	/**
	 * Debug information
	 */
	private static Debug s_debug = new Debug("TargetControl");

	/**
	 * RoyereEvent listeners information
	 * key/List[Module]
	 */
	private HashMap listeners = new HashMap();

	/**
	 * Raise the event to all the listeners registered for its class.
	 * @param event RoyereEvent the message to catch
	 */
	public void raiseEvent(RoyereEvent event) {

		ArrayList<Module> listen;

		try {
			
			Stopwatch sw = new Stopwatch(this, "raiseEvent("+event.toString()+")", s_debug);
			sw.start();
			
			// Lookup uses the exact runtime class name, so listeners registered for a superclass
			// do not receive subclass events.
			String eventClassName = event.getClass().getName();
			Object o;
			synchronized(listeners){
				o = listeners.get(eventClassName);
			}
			if (o==null) return;/* Nothing to do. */

			listen = (ArrayList<Module>) o;
			// The list lock is held while receivers run, so adding or removing listeners for this
			// class waits until dispatch ends.
			synchronized(listen){
				for(Module receiver: listen) {
                 receiver.catchRoyereEvent(event);
				}
			}
			
			// If a receiver throws, the remaining receivers and sw.stop are skipped. The exception
			// is logged and not rethrown.
			sw.stop();
			
		} catch (Exception e) {
			s_debug.log(0, e);			
		}
	}

	/**
	 * Adds a listener. Several listeners can be set for the same event.
	 * A listener is added only once for a given event.
	 * @param listener RoyereEventListener
	 * @param eventClassName String the name of the class to catch, in the form provided by 
	 * getClass().getName()
	 */
	protected void addEventListener(RoyereEventListener listener, String eventClassName){
		
		ArrayList listenList;
		synchronized(listeners){
			// Returns corresponding list.
			Object o = listeners.get(eventClassName);
			if (o==null) {
				listenList = new ArrayList();
				listeners.put(eventClassName, listenList);
			} else {
				listenList = (ArrayList) o;
			}
		}
		synchronized(listenList){
			// Duplicates are detected with equals, so registering the same listener twice leaves
			// one entry.
			if(!listenList.contains(listener))
				listenList.add(listener);
		}
	}
	
	/**
	 * Removes a listener for the given event.
	 * @param listener RoyereEventListener
	 * @param eventClassName String the name of the class to catch, in the form provided by 
	 * getClass().getName()
	 */
	protected void removeEventListener(RoyereEventListener listener, String eventClassName){
		ArrayList a;
		Object o;

		synchronized(listeners){
			o = listeners.get(eventClassName);
		}
		if (o != null) {
			a = (ArrayList) o;
			synchronized(a){
				a.remove(listener);
			}
		}
	}

	/**
	 * Information about the message handler. Hashmap for 
	 * <code>Module</code> indexed by <code>RoyereMessage</code>
	 */
	private HashMap handlers = new HashMap();
	
	/**
	 * Sends a message to the handlers registered for its class.
	 * @param message RoyereMessage to send 
	 */
	public void sendMessage(RoyereMessage message){
		// The handlers lock is held for the whole dispatch. Registration and sends from other
		// threads wait until every handler returns.
		synchronized(handlers){
			ArrayList<Module> handlerList;
			try {
				String messageClassName = message.getClass().getName();
				Object o = handlers.get(messageClassName);
				if(o==null) return; /* No handlerList to handle this message */
				handlerList = (ArrayList<Module>) o;
				// Every registered handler must be a Module. Any other type throws
				// ClassCastException here, which is logged and stops the dispatch.
				for(Module receiver: handlerList) {
					receiver.handleRoyereMessage(message);
				}
			} catch (Exception e) {
				s_debug.log(0, e);			
			}
		}
	}

	/**
	 * Adds a message handler.<br>
	 * A handler is added only once for a given message class.
	 * @param handler RoyereMessageHandler Handler to add
	 * @param messageClassName String Name of the messages class to handle
	 */
	protected void addMessageHandler(RoyereMessageHandler handler, String messageClassName){
		synchronized(handlers){

			ArrayList handlerList;
			Object o = handlers.get(messageClassName);
			if (o==null) {
				handlerList = new ArrayList();
				handlers.put(messageClassName, handlerList);
			} else handlerList = (ArrayList) o;
			// A handler already present for this class is not added again, so it receives each
			// message once.
			if(!handlerList.contains(handler))
				handlerList.add(handler);
		}
	}
	
	/**
	 * Removes a message handler. <br>
	 * @param handler RoyereMessageHandler Handler to remove
	 * @param messageClassName String Name of the messages class to remove
	 */
	protected void removeMessageHandler(RoyereMessageHandler handler, String messageClassName){
		synchronized(handlers){

			Object o = handlers.get(messageClassName);
			if(o!=null){
				ArrayList handlerList = (ArrayList) o;
				handlerList.remove(handler);
			}
		}
	}

}
