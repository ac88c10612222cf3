/*
 * Adapts an HTTP command-generator channel into a stream packet connection for SNMP over HTTP or
 * HTTPS. The channel's close callbacks are forwarded to this connection's connectionClosed. Any
 * other connection type throws IllegalArgumentException. The two URI constants match the paths
 * HTTPCommandResponderChannel routes on.
 */
package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.StreamPacketConnection;

public class SNMPoverHTTPConnection extends StreamPacketConnection {

    public static final String MIB_XML_REQUEST_URI = "/x-mops";
    public static final String SNMP_REQUEST_URI = "/cgi-bin/snmp.cgi";

    public SNMPoverHTTPConnection(ConnectionType connectionType) {
        if (connectionType.equals(ConnectionType.SNMP_OVER_HTTP) || connectionType.equals(ConnectionType.SNMP_OVER_HTTPS)) {
            setStreamChannel(new HTTPCommandGeneratorChannel2(connectionType) {

                @Override
                protected void connectionClosed(StreamPacketConnection.CloseReason closeReason, Exception ex) {
                    SNMPoverHTTPConnection.this.connectionClosed(closeReason, ex);

                }
            });
        }
        else throw new IllegalArgumentException();

    }

	/**
	 * Casts the stream channel back to the subclass installed in the constructor.
	 */
	public ConnectionType getConnectionType() {
        return ((HTTPCommandGeneratorChannel2) getStreamChannel()).getConnectionType();
    }
}
