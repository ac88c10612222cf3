package com.renvaza.common.layout.util;

import java.util.ArrayList;

/**
 * FIFO queue: items go in at index 0 and come out from the end.
 */
public class Queue
{
	private ArrayList queue = new ArrayList();
	
	/***********************************************************************
	Function name: IsEmpty()
	Return:        boolean
	Description:   Answers true if the queue is empty, false otherwise
	*/
	
 	public boolean isEmpty()
 	{
 		if (queue == null || queue.size() == 0) 
            return true;
 		
 		return false;
 	}


	/***********************************************************************
	Function name: Enqueue()
	Description:   Enqueues an item.
	*/
	public void enqueue( Object theItem )
	{
		/* add element to tail */
		queue.add(0,theItem);
	}
	
	/**
	 * Returns null when empty, so a null item cannot be told apart from an empty queue.
	 */
	public Object dequeue( )
	{	
	    if (!isEmpty()){
	    	int i = queue.size()-1;
	    	Object head= queue.get(i);
	    	queue.remove(i);
	    	return head;
	    }
	    else 
	    	return null;
	
	}
	
	/***********************************************************************
	Function name: toString()
	Return:        String
	Description:   Answers a String representation of this object
	*/
	
	public String toString() {
		return queue.toString();
	}
}
