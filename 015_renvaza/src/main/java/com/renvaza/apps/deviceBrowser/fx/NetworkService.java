/*
 * Abstract JavaFX service whose task yields a collection of received datagrams; subclasses supply
 * the network interface, the packet to send and a way to release their socket.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.NetworkInterface;
import java.util.Collection;

import javafx.concurrent.Service;

public abstract class NetworkService extends Service<Collection<DatagramPacket>> {
	abstract NetworkInterface getNetworkInterface();

	abstract void shutdown() throws IOException;

	abstract void setSendPacket(DatagramPacket sendPacket);
}
