package com.renvaza.common.utils;

/**
 * The address an SNMP message is sent to or came from, whatever the transport (IP and port, MAC
 * address and capture device, ...).
 */
public interface TransportAddress
{
}
