/*
 * Holds the outcome of one ping as handed to an AsyncPingListener. The five-argument constructor
 * delegates with arpOnly set to false.
 */
package com.renvaza.network.icmp;

import com.renvaza.common.utils.MacAddress;

import java.net.InetAddress;

public class AsyncPingResult {

	private InetAddress ipAddress;
	private int replyDelay;
	private boolean alive;
	/**
	 * True only when set through the six-argument constructor.
	 */
	private boolean arpOnly;
	private MacAddress macAddress;
	/**
	 * This value and the MAC address may be null, for example in AsyncPingPool's timeout results,
	 * which also pass a reply delay of 0.
	 */
	private InetAddress interfaceIpAddress;
	
	public AsyncPingResult(boolean alive, InetAddress ipAddress, MacAddress macAddress, int replyDelay, InetAddress interfaceIpAddress) {
		this(alive, false, ipAddress, macAddress, replyDelay, interfaceIpAddress);
	}
	
	public AsyncPingResult(boolean alive, boolean arpOnly, InetAddress ipAddress, MacAddress macAddress, int replyDelay, InetAddress interfaceIpAddress) {
		this.alive = alive;
		this.arpOnly = arpOnly;
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.replyDelay = replyDelay;
		this.interfaceIpAddress = interfaceIpAddress;
	}
	
	public InetAddress getIpAddress() {
		return ipAddress;
	}
	
	public MacAddress getMacAddress() {
		return macAddress;
	}
	
	public boolean isAlive() {
		return alive;
	}
	
	public int getReplyDelay() {
		return replyDelay;
	}
	
	public InetAddress getInterfaceIpAddress() {
		return interfaceIpAddress;
	}
	
	/**
	 * @return True, if no ICMP answer was received but the address is in the ARP table.
	 */
	public boolean isArpOnly() {
		return arpOnly;
	}
}
