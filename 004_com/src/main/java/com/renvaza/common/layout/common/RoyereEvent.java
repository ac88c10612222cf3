package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.Stopwatch;

import java.util.EventObject;

/**
 * This class implements basic class for ROYERE events.<br>
 * 
 * Default implementation proposed of this class use is the following :<br>
 * <pre>{@code
 * // Event class implementation
 * private class NodeSelected extends RoyereEvent{
 * public NodeSelected(Object source, Object data){
 *    super(source, data);
 *    }
 * }
 * 
 * // Example : catching event
 * public void catchRoyereEvent(RoyereEvent event){
 *     if(event instanceof NodeSelected){
 *         System.out.println("Node selected !");
 *     }
 * }
 * 
 * // Example : raising event
 * public void raiseEvent(){
 *     raiseEvent(new NodeSelected(this, "selected !"));
 * }
 *  }</pre>
 */
public abstract class RoyereEvent extends EventObject implements DebugConstants {

   /**
	 * Debug attributes
	 */
	private static Debug s_debug = new Debug("GraphStatistics");
  
	/**
	 * Additional data carried by the event
	 */
	protected Object data = null;	
	
	/**
	 * The stop watch object to chart timers on the corresponding message
	 */
	public Stopwatch stopwatch = null;

	/**
	 * Constructs a event object that carries source information
	 * @param source Object
	 */
	public RoyereEvent(Object source){
		// Data is null, so toString reports "(no associated data)" and the stopwatch label reads
		// "null".
		this(source, null);
	}

	/**
	 * Constructs a event object that carries source information and additional data.
	 * @param source Object
	 * @param data Object
	 */
   public RoyereEvent(Object source, Object data){
		super(source);
		this.data = data;
		// The stopwatch label is built from data once, here. SyncQueue clicks this stopwatch when
		// the event is queued and again when it is taken out.
		stopwatch = new Stopwatch(this, "dispatch timer for "+(this.data==null?"null":this.data.toString()), s_debug);
   }

	/**
	 * Gives the carried object. 
	 * @return <code>Object</code> the given data.
	 */
   public Object getData(){
		return data;
   }
 
   /**
    * Gives the stopwatch of the RoyereEvent
    * @return The stopwatch
    */
   public Stopwatch getStopwatch()
   {
 	  return stopwatch;
   }
   
   /**
    * STring representation of object
    * @return The string representation of the message
    */
   public String toString()
   {
 	  // EventObject.toString supplies the class name and source; the data description is appended
 	  // to it.
 	  String result = super.toString();
 	  if (data == null)
 	  {
 	     result += " (no associated data)";
 	     return result;
 	  }
 	  result += " Associated data: " + data.toString();
 	  return result;
   }
}
