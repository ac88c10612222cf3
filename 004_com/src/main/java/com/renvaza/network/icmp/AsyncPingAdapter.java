package com.renvaza.network.icmp;

import java.net.InetAddress;

/**
 * An adapter class that allows a class to implement a subset of the
 * methods of the AsyncPingListener interface.
 * 
 * @see com.renvaza.network.icmp.AsyncPingPool
 */

public class AsyncPingAdapter implements AsyncPingListener 
{
	/** {@inheritDoc} */
    public void pingSent(InetAddress ip_address, boolean success)
	{
	}

    /** {@inheritDoc} */
	public void pingCompleted(AsyncPingResult result) 
	{
	}	
}
