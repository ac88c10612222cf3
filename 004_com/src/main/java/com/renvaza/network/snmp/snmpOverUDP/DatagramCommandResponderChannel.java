package com.renvaza.network.snmp.snmpOverUDP;

import com.renvaza.network.snmp.CommandResponderChannel;
import com.renvaza.network.snmp.MIBMessage;
import com.renvaza.network.snmp.SNMPCommandResponderModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Command responder channel based on a UDP datagram socket.
 * 
 */
public class DatagramCommandResponderChannel extends CommandResponderChannel {

	/**
	 * Received datagrams longer than this are truncated by DatagramSocket.
	 */
	private static final int DATAGRAM_LENGTH = 8192;

	protected DatagramSocket socket;

	/**
	 * creates commandResponderChannel defined by port creates a SnmpSocket
	 * 
	 * @param model
	 * @param port
	 *            number of socket
	 * 
	 * @throws SocketException
	 * @pre <p>
	 *      port is valid
	 *      </p>
	 * @pre <p>
	 *      model is valid
	 *      </p>
	 * @post <p>
	 *      CommandResponderChannel defined by port up and bind
	 *      </p>
	 */
	public DatagramCommandResponderChannel(SNMPCommandResponderModel model, int port)
			throws SocketException {
		// A null address binds the socket to the wildcard address, so it listens on all local
		// interfaces.
		this(model, null, port);
	}

	/**
	 * creates commandResponderChannel defined by port and target creates a snmpsocket
	 * 
	 * @param model
	 * @param ip
	 * @param port
	 * 
	 * @throws SocketException
	 * @pre <p>
	 *      port is valid
	 *      </p>
	 * @pre <p>
	 *      target is valid
	 *      </p>
	 * @pre <p>
	 *      model is valid
	 *      </p>
	 * @post <p>
	 *      CommandResponderChannel defined by port and target up and bind
	 *      </p>
	 */
	public DatagramCommandResponderChannel(SNMPCommandResponderModel model, InetAddress ip, int port)
			throws SocketException {
		super(model);
		socket = new DatagramSocket(port, ip);
	}

	/**
	 * creates commandResponderChannel without a socket
	 * 
	 * @param model
	 * @pre <p>
	 *      model is valid
	 *      </p>
	 */
	public DatagramCommandResponderChannel(SNMPCommandResponderModel model) {
		// No socket is opened here; send and receiveDatagramPacket need one assigned before use.
		super(model);
	}

	/**
	 * sends a mibmessage over the current socket
	 * 
	 * @param message
	 *            a snmpmessage
	 * @throws IOException
	 * @pre <p>
	 *      message not null
	 *      </p>
	 */
	public void send(MIBMessage message) throws IOException {
		socket.send(message.getDatagramPacket());
	}
	/**
	 * receives a datagrampacket
	 * 
	 * @return an incoming packet as MIBMessage with type SNMP
	 * @throws IOException
	 * @pre <p>
	 *      socket connected
	 *      </p>
	 */
	protected MIBMessage receiveDatagramPacket() throws IOException {
		// A fresh buffer for each call, so a returned MIBMessage is not overwritten by the next
		// receive.
		DatagramPacket packet = new DatagramPacket(new byte[DATAGRAM_LENGTH], DATAGRAM_LENGTH);
		socket.receive(packet);
		return new MIBMessage(packet, MIBMessage.Type.SNMP);
	}
	

	@Override
	public void destroy() {
		if (socket != null) {
			socket.close();
			// Nulled after closing so a second destroy call does nothing.
			socket = null;
		} 
	}

	@Override
	public void sendData(int port, DatagramPacket packet) throws IOException {
		// A new socket bound to the given local port for each call; it fails if that port is
		// already in use.
		DatagramSocket datagramSocket = new DatagramSocket(port);
		datagramSocket.send(packet);
		datagramSocket.close();
	}

	public int getSocketPortNo() {
		// Always throws; callers must not rely on this method.
		throw new UnsupportedOperationException("todo: implement according to the requirements from HiVision (Dynamic DemoAgent for HiVision)");
	}

}
