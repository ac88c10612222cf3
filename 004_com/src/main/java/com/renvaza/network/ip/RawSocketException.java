/*
 * A SocketException that carries the RawSocket.ReturnCode of a failed native call. With the
 * no-argument constructor, that code is null.
 */
package com.renvaza.network.ip;

import java.net.SocketException;

public class RawSocketException extends SocketException
{
	private RawSocket.ReturnCode returnCode;

	public RawSocketException()
	{
	}
	
	public RawSocketException(RawSocket.ReturnCode returnCode, String s)
	{
		super(s);
		this.returnCode = returnCode;
	}
	
	public RawSocket.ReturnCode getReturnCode()
	{
		return returnCode;
	}
}
