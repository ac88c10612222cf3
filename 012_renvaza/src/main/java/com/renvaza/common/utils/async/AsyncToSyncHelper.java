package com.renvaza.common.utils.async;

import com.renvaza.common.utils.Flag;

/** transforms an asynchronous data reception into a synchronous one.
 * Registeres itself as a generic data listener and provides a method
 * to get the return data synchronuosuly
 * 
 *
 * @param <T> the type of the data
 */
public class AsyncToSyncHelper<T>
{
	private final Flag done = new Flag(false);

	private T returnData;

	private final GenericDataListener<T> listener = new GenericDataListener<T>()
	{
		@Override
		public void dataReceived(T data)
		{
			setResult(data);
		}
	};

	/**
	 * Creates a new AsyncToSyncHelper object.
	 */
	public AsyncToSyncHelper()
	{
	}

	/**
	 * Returns the listener.
	 * 
	 * @return the listener
	 */
	public GenericDataListener<T> getListener()
	{
		return this.listener;
	}

	/**
	 * wait until done flag has been set
	 * 
	 * @throws java.lang.InterruptedException if an error occurs
	 */
	private void waitForCompletion() throws java.lang.InterruptedException
	{
		synchronized (this.done)
		{
			while (!this.done.flag)
			{
				this.done.wait();
			}
		}
	}

	/** sets the result and notify all threads that are waiting for it
	 * 
	 * @param result to set
	 */
	public void setResult(T result)
	{
		this.returnData = result;
		
		synchronized (this.done)
		{
			this.done.flag = true;
			this.done.notifyAll();
		}
	}

	/**
	 * wait until result has been set in {@link #setResult} and return it then
	 * 
	 * @return the result
	 * @throws java.lang.InterruptedException if an error occurs
	 */
	public T waitAndGetReturnData() throws InterruptedException
	{
		waitForCompletion();
		return this.returnData;
	}
	

}
