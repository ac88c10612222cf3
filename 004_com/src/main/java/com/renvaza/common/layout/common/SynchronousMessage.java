package com.renvaza.common.layout.common;

/**
 * 	Basic class for Royere Synchronous Message implementation.<br>
 * 	Synchronous Messages inherits from asynchronous Royere messages. The 
 * synchronous keyword is just to indicate that the expected behavior of the
 * class. This behavior (synchronous/asynchronous) is not made implicitly by
 * the class hierarchy, and has to be implemented explicitly by the 
 * designer in the manner he wants.
 */
public abstract class SynchronousMessage extends RoyereMessage
{
  /**
    * Constructor alias
    * @param source Object The origin of the message
    */
  public SynchronousMessage(Object source)
  {
		 // The class only marks the expected behaviour; nothing here makes the sender wait.
		 super(source);
  }

  /**
    * Constructor
    * @param source Object The origin of the message
    * @param data Object Additional data to send to the receiver
    */
  public SynchronousMessage(Object source, Object data)
  {
     super(source, data);
  }

  /**
    * String representation of object
    * @return The string representation of the object
    */
  public String toString()
  {
     // Source is used without a null check; only data is allowed to be null here.
     String result = "Synchronous message of type: " + this.getClass().toString();
     result += " with source: " + source.toString();
     if (data == null)
     {
        result += " no data carried.";
     }
	  else
     {
	 	   result += ", carried data: " + data.toString();
	   }
	  return result;
  }
}
