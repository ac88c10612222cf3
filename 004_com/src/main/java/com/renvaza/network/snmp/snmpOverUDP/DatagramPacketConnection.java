/*
 * Sends and receives SNMP datagrams over UDP through a single DatagramCommandGeneratorChannel,
 * held by one shared, lazily created instance. The initConnection method creates a channel from
 * the factory on first use or whenever the destination changes, and it closes the old channel
 * first. Then setTimeout sets the socket timeout, initPacket addresses each packet from a
 * TAddress, and sendIntern and receiveIntern use the channel. If a SocketException occurs while
 * setting the timeout or sending, the channel is closed and set to null, so the next
 * initConnection builds a fresh one.
 */
package com.renvaza.network.snmp.snmpOverUDP;

import com.renvaza.common.utils.TransportAddress;
import com.renvaza.network.snmp.PacketBasedConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.logging.Level;

/**
 * Helperclass to create a Connection based on UDP (send, receive).
 */
public class DatagramPacketConnection extends PacketBasedConnection {
	
	// the channel to use
	private DatagramCommandGeneratorChannel channel;
	
	private static DatagramPacketConnection instance;
	
	
	/** creates a new instance */
	private DatagramPacketConnection(){
		this.repeater = new Repeatable();
	}
	
	/**
	 * @return the instance
	 */
	public static DatagramPacketConnection getInstance() {
		// The instance is created on the first call, and every later caller shares it, together
		// with its channel and lastReceiverAddress.
		if(instance == null)
			instance = new DatagramPacketConnection();
		
		return instance;
	}

	@Override
	protected void setTimeout(int timeout, TransportAddress receiveAddress, int repeatCount)
			throws SnmpException {
		try {
			// The timeout is multiplied by 100 before it reaches setSoTimeout, so 5 becomes 500.
			channel.setSoTimeout(timeout * 100);
		} catch (SocketException e) {
			channel.close();
			channel = null;
			LOGGER.warning("SocketException");
			// Before the SnmpException is thrown, the failure is reported to the control with the
			// receive address and repeat count.
			getControl().error(receiveAddress, repeatCount);
			throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
		}
	}

	@Override
	protected DatagramPacket receiveIntern() throws IOException, com.renvaza.network.snmp.PacketBasedConnection.RepeatableException {
		// Each call uses a fresh 8192-byte buffer, so a returned packet is never overwritten by a
		// later receive.
		DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
		try {
			channel.receive(packet);
			LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}", ((InetSocketAddress) packet.getSocketAddress()).getAddress().getHostAddress());	
			return packet;
		}catch (IOException e) {
			// Any IOException from the channel becomes RepeatableException, which is the same
			// signal the layer 2 connection uses for a missed reply.
			throw new RepeatableException();
		}
	}

	@Override
	protected DatagramPacket initPacket(byte[] data, TransportAddress destAddress) {
		DatagramPacket packet = new DatagramPacket(data, data.length);
		
		// The destAddress must be a TAddress; its transport address supplies the IP and its
		// transport domain supplies the port.
		packet.setAddress(((TAddress) destAddress).getTransportAddress());
		packet.setPort(((TAddress) destAddress).getTransportDomain());
		return packet;
	}

	/**
	 * Factory that creates {@link DatagramCommandGeneratorChannel}s.
	 */
    public static class ChannelFactory {
		
    	/**
    	 * Creates a new {@link DatagramCommandGeneratorChannel}.
    	 * 
    	 * @return the {@link DatagramCommandGeneratorChannel}.
    	 * @throws SocketException If there is an issue in creating socket.
    	 */
		public DatagramCommandGeneratorChannel createChannel() throws SocketException{
			return new DatagramCommandGeneratorChannel();
		}
    	
    }

	/**
	 * Replacing the factory affects only channels created later, not the current channel.
	 */
	private ChannelFactory datagramSocketFactory = new ChannelFactory();
	
    /**
     * Sets the {@link ChannelFactory}.
     * 
     * @param datagramSocketFactory The datagramSocketFactory to set.
     */
	public void setDatagramSocketFactory(final ChannelFactory datagramSocketFactory){
	    this.datagramSocketFactory = datagramSocketFactory;
	}
	
	@Override
	protected void initConnection(TransportAddress destinationAdress)
			throws SnmpException {
		// Calls for the same destination reuse the open channel; a new one is made only when there
		// is no channel or the destination differs from lastReceiverAddress.
		if (channel == null || !((TAddress)destinationAdress).equals(lastReceiverAddress)) {
			if (channel != null) {
				channel.close();
			} 
			try {
				channel = datagramSocketFactory.createChannel();
				// The lastReceiverAddress field is updated only when the channel was created
				// without an exception.
				lastReceiverAddress = (TAddress)destinationAdress;
			} catch (SocketException e) {
				throw new SnmpException(e, SnmpException.SOCKET_INITIALILZE_EXCEPTION);
			}
		}
	
	}

	@Override
	protected void sendIntern(DatagramPacket packet) throws SnmpException {
		try {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, "sendIntern"); //$NON-NLS-1$
			}
			this.channel.send(packet);
		} catch (SocketException e) {
			// catched to convert it to a snmpexception
			channel.close();
			// Only a SocketException drops the channel; any other IOException keeps it for the
			// next send.
			channel = null;
			LOGGER.fine("SocketException");
			throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
		} catch (IOException e) {
			// catched to convert it to a snmpexception
			throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
		}
		
	}
	
	
    /**
     * Any exception from close is ignored, including the one thrown when no channel exists yet,
     * and the channel field keeps its reference afterwards.
     */
    public void destroy() {
    	try{
    		channel.close();
    	} catch(Exception e){}
    }
}
