/*
 * Routes a packet-based SNMP connection through a pluggable StreamChannel that carries MIBMessage
 * objects instead of sockets. sendIntern wraps each outgoing DatagramPacket in an SNMP-typed
 * MIBMessage, and receiveIntern unwraps the packet from the next message received. performRequest
 * does one send and then one receive. The timeout and connection-setup hooks do nothing, and the
 * session calls are passed straight to the channel, so setStreamChannel must be called before any
 * of them.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.TransportAddress;
import com.renvaza.network.snmp.snmpOverHTTP.ConnectionInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.util.logging.Level;

public abstract class StreamPacketConnection extends PacketBasedConnection {

    public static enum CloseReason{
        ServerError,
        Interrupted,
        UnhandledStatusCode,
        ReadError,
        Closed,
        Logout
    }

	/**
	 * Does nothing here; a subclass may override it to react when a connection closes for one of
	 * the CloseReason values.
	 */
	protected void connectionClosed(CloseReason closeReason, Exception ex) {
	}

    public static abstract class StreamChannel{
        public abstract MIBMessage receive() throws IOException;
        public abstract void send(MIBMessage message) throws IOException;
        public abstract ConnectionInfo login(TAddress address, String usrName, String pwd) throws LoginException;
        public abstract ConnectionInfo requestUserRoles(TAddress address, String usrName, String pwd) throws LoginException;
        public abstract ConnectionInfo changePwd(TAddress address, String usrName, String oldPwd, String newPwd) throws LoginException;
        public abstract ConnectionInfo loginWithRole(TAddress address, String usrName, String pwd, String activeRole) throws LoginException;
        public abstract void logout() throws IOException;
        public abstract void closeConnection() throws IOException;
    }

	/**
	 * Stays null until setStreamChannel is called; every I/O and session method reads it, so any
	 * earlier call fails with a NullPointerException.
	 */
	private StreamChannel streamChannel;

	public StreamPacketConnection() {
		this.repeater = new NonRepeatable();
	}

	public void setStreamChannel(StreamChannel streamChannel) {
		this.streamChannel = streamChannel;
	}

	public StreamChannel getStreamChannel() {
		return streamChannel;
	}

	@Override
	public MIBMessage performRequest(MIBMessage rq)
			throws IOException {
		// The payload bytes are decoded with the platform default charset only to build the log
		// text.
		LOGGER.log(Level.FINE, "send message\n{0}", new String(rq.getData()));
        getStreamChannel().send(rq);
        // The response is whatever message the channel delivers next, and no timeout applies
        // because setTimeout is empty.
        MIBMessage response = getStreamChannel().receive();
        LOGGER.log(Level.FINE, "Receive message\n{0}", new String(response.getData()));
        return response;
	}

	/**
	 * Empty implementation for stream based connections.
	 * @throws SnmpException 
	 */
	@Override
	protected void setTimeout(final int timeout, TransportAddress address, int reties) throws SnmpException {
		//Empty
	}

	/**
	 * Empty implementation for stream based connections.
	 * @param address  
	 * @throws SnmpException 
	 */
	@Override
	protected void initConnection(TransportAddress address) throws SnmpException {
		//Empty
	}

	@Override
	protected DatagramPacket receiveIntern() throws IOException, RepeatableException {
        MIBMessage response = getStreamChannel().receive();
        // This check runs only when assertions are enabled; otherwise any message type is passed
        // on.
        assert(response.getType() == MIBMessage.Type.SNMP);
		LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}",
            ((InetSocketAddress)response.getDatagramPacket().getSocketAddress()).getAddress().getHostAddress());
        return response.getDatagramPacket();
	}

	@Override
	protected void sendIntern(DatagramPacket sendPacket) throws SnmpException {
        try {
            MIBMessage mibMessage = new MIBMessage(sendPacket, MIBMessage.Type.SNMP);
            getStreamChannel().send(mibMessage);
        } catch (IOException ioex) {
            // The channel's IOException is rethrown as an SnmpException with the SEND_EXCEPTION
            // code.
            throw new SnmpException(ioex, SnmpException.SEND_EXCEPTION);
        }
	}

	@Override
	protected DatagramPacket initPacket(byte[] buf, TransportAddress address) {
		final DatagramPacket packet = new DatagramPacket(buf, buf.length);
		// The cast throws ClassCastException for any other TransportAddress, and the transport
		// domain becomes the port.
		packet.setAddress(((TAddress)address).getTransportAddress());
		packet.setPort(((TAddress)address).getTransportDomain());
		return packet;
	}

    /**
     * The LoginException from the channel propagates unchanged.
     */
    public ConnectionInfo login(TAddress address, String usrName, String pwd) throws LoginException {
        return getStreamChannel().login(address, usrName, pwd);
    }

    public ConnectionInfo requestUserRoles(TAddress address, String usrName, String pwd) throws LoginException {
        return getStreamChannel().requestUserRoles(address, usrName, pwd);
    }

    public ConnectionInfo changePwd(TAddress address, String usrName, String oldPwd, String newPwd) throws LoginException {
        return getStreamChannel().changePwd(address, usrName, oldPwd, newPwd);
    }

    public ConnectionInfo loginWithRole(TAddress address, String usrName, String pwd, String activeRole) throws LoginException {
        return getStreamChannel().loginWithRole(address, usrName, pwd, activeRole);
    }

    public void logout() throws IOException {
        getStreamChannel().logout();
    }

}
