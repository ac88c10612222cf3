package com.renvaza.network.ip;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.MacAddress;

import java.net.InetAddress;

/**
 * Raw sockets, backed by a native library.
 */
public class RawSocket 
{
	private int fileDescriptor;
	private int socketProtocolId;
	
	/**
	 * The order of these constants is part of the native interface. checkError maps a return value
	 * rc to values()[rc], so reordering or inserting constants changes their meaning.
	 */
	public enum ReturnCode
	{
		Ok,
		InsufficientPrivileges,
		NotSupported,
		InvalidArguments,
		NotOpen,
		WSACleanup,
		SendBufferFull;
	}
	
	public static final native int getpid();
	public static final native int getProtocolId(String protocol);
	
	private native int socketOpen(int protocolId);
	private native int socketClose(int descriptor);
	private native int socketSend(int descriptor, int protocolId, int ttl, byte address[], byte data[]);
	private native int socketReceive(int descriptor, Data data, int secs, int usecs);
	private static native int lookupArpCache(byte ipAddress[], byte macAddress[]);

	/**
	 * Queries the ARP cache of the OS to resolve an IP address to a MAC address. 
	 * 
	 * @param address IP address to be resolved.
	 * @return MAC address, all zero if unresolvable.
	 */
	public static MacAddress lookupArpCache(InetAddress address)
	{
		byte ipBytes[] = address.getAddress();
		// Preset to zeros, so a failed lookup yields an all-zero MAC. The native return value is
		// ignored.
		byte macBytes[] = {0, 0, 0, 0, 0, 0};

		lookupArpCache(ipBytes, macBytes);
		return new MacAddress(macBytes);
	}

	/**
	 * A load failure is only printed. The class still loads, but the native methods then throw
	 * UnsatisfiedLinkError when called.
	 */
	static
	{
		try 
		{
			LibraryHelper.loadLibrary("rawsocket");
		} 
		catch(Throwable error) 
		{
			error.printStackTrace();
		}	
	}

	public synchronized void open(String protocol) throws RawSocketException
	{
		// The protocol id is kept for later send calls.
		socketProtocolId = getProtocolId(protocol);
		checkError(socketOpen(socketProtocolId));
	}
	
	public synchronized void close() throws RawSocketException
	{
		checkError(socketClose(fileDescriptor));
		fileDescriptor = -1;
	}
	
	/**
	 * Send the given data to the given destination address
	 * 
	 * @param dest Destination address.
	 * @param data Data to send.
	 * 
	 * @throws RawSocketException 
	 */
	public void send(InetAddress dest, byte[] data) throws RawSocketException
	{
		// -1 is passed through unchanged as the TTL.
		send(dest, -1, data);
	}

	/**
	 * Send the given data to the given destination address
	 * 
	 * @param dest Destination address.
	 * @param ttl TTL to use for this packet.
	 * @param data Data to send.
	 * 
	 * @throws RawSocketException 
	 */
	public void send(InetAddress dest, int ttl, byte[] data) throws RawSocketException
	{
		checkError(socketSend(fileDescriptor, socketProtocolId, ttl, dest.getAddress(), data));
	}
	
	/**
	 * Receive data from the socket, with the given timeout.
	 * 
	 * @param timeout Number of milliseconds until receive times out.
	 * 
	 * @return (possibly empty) data wrapper object.
	 * @throws RawSocketException 
	 */
	public Data receive(int timeout) throws RawSocketException
	{
		Data data = new Data();
		// Milliseconds are split into seconds and microseconds: 2500 ms gives 2 s and 500000 us.
		int ret = socketReceive(fileDescriptor, data, timeout / 1000, (timeout % 1000) * 1000);
		checkError(ret);
		// On success the Data may still be empty, so callers check hasData.
		return data;
	}
	
	public int getFileDescriptor()
	{
		return fileDescriptor;
	}
	
	private void checkError(int rc) throws RawSocketException
	{
		// An rc outside 0..6 throws ArrayIndexOutOfBoundsException before the switch runs.
		ReturnCode retCode = ReturnCode.values()[rc];
		
		switch(rc)
		{
			case 0:
				break;
			
			default:
				throw new RawSocketException(retCode, getErrorString(retCode));
		}
	}
	
	private static String getErrorString(ReturnCode ret)
	{
		switch(ret)
		{
			case Ok:							return "OK";
			case InsufficientPrivileges: 		return "Insufficient privileges";
			case NotSupported: 					return "Not supported";
			case InvalidArguments: 				return "Invalid arguments";
			case NotOpen: 						return "Socket not open";
			case WSACleanup: 					return "WSACleanup";
			case SendBufferFull: 				return "Sendbuffer full";
			default:							return "** Invalid error code **";
		}
	}
}
