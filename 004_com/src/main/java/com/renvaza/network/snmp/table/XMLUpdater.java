/*
 * Exchanges table data with the device as marshalled XML sent through the table's agent as a
 * MOPS-type MIBMessage, not as SNMP PDUs. refresh marshals a request for the whole table and
 * applies the reply bytes through MOPSTransfer. writeValue marshals the given names and values for
 * one entry and unmarshals the reply.
 */
package com.renvaza.network.snmp.table;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.renvaza.network.snmp.MIBMessage;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.xmlOverHTTP.MibXmlReply;
import com.renvaza.network.snmp.xmlOverHTTP.MibXmlRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public class XMLUpdater extends AbstractDataModel {

    protected static final Logger LOGGER = Logger.getLogger("snmp.xmlOverHTTP");
    /**
     * Always true, so both request builders marshal XML.
     */
    private static final boolean USE_XML = true;

    @Override
    public void refresh(DefaultMibTable table, Integer timeoutMilliSeconds, Integer retryCount) throws InterruptedException, SnmpException {
        SNMPAgent agent = table.getAgent();
        // An interrupt while waiting for the reply, which the channel passes on as the cause of an
        // IOException, reaches the caller as InterruptedException; every other failure is wrapped in
        // a RuntimeException.
        try {
            MIBMessage response = agent.performRequest(this.createRequestMessage(this.createRequest(table), table.getAgent().getInetSocketAddress()));
            // The reply is turned into text with the platform default charset for the log only;
            // MOPSTransfer gets the raw bytes.
            LOGGER.log(Level.FINEST, "Receive message: {0}", new String(response.getData()));
            // MOPSTransfer receives a mutable list holding just this table, and run is called
            // directly, so the transfer completes in the caller's thread before refresh returns.
            MOPSTransfer mopsTransfer = new MOPSTransfer(response.getData(), (List) new ArrayList<>(Arrays.asList(new DefaultMibTable[]{table})));
            mopsTransfer.run();
        } catch (Exception e) {
            if (e.getCause() instanceof InterruptedException) {
                throw (InterruptedException) e.getCause();
            }
            throw new RuntimeException(e);
        }
    }

    private byte[] createRequest(DefaultMibTable table) throws JAXBException, SAXException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (XMLUpdater.USE_XML) {
            MibXmlRequest.marshall(new PrintStream(os), table);
        }
        LOGGER.log(Level.FINEST, "Send message: {0}", new String(os.toByteArray()));
        // Each toByteArray call copies the buffer, so the logged text and the returned array are
        // separate copies.
        return os.toByteArray();
    }

    private MIBMessage createRequestMessage(byte[] request, InetSocketAddress inetSocketAddress) throws JAXBException, SAXException, JsonProcessingException,
            SocketException {
        MIBMessage mibMessage;
        if (XMLUpdater.USE_XML) {
            mibMessage = new MIBMessage(request, inetSocketAddress, MIBMessage.Type.MOPS);
        }
        return mibMessage;
    }

    /**
     * Write variant: marshals the attribute names with their values for the given entry instead of
     * a whole-table request.
     */
    private byte[] createRequest(List<String> attributeNames, List<Object> values, DefaultMibTableEntry mibTableEntry) throws JAXBException, SAXException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (XMLUpdater.USE_XML) {
            MibXmlRequest.marshall(new PrintStream(os), attributeNames, values, mibTableEntry);
        }
        LOGGER.log(Level.FINEST, "Send message: {0}", new String(os.toByteArray()));
        return os.toByteArray();
    }

    @Override
    public void writeValue(DefaultMibTableEntry entry, List<String> name, List<Object> value, Integer timeout, Integer retries) throws TimeoutPduException, ErrorPduException, SnmpException,
            InterruptedException {
        SNMPAgent agent = entry.getMibTable().getAgent();
        try {
            MIBMessage response = agent.performRequest(this.createRequestMessage(this.createRequest(name, value, entry), agent.getInetSocketAddress()));
            LOGGER.log(Level.FINEST, "Receive message: {0}", new String(response.getData()));

            // The parsed reply is not kept. An exception from unmarshall is wrapped like any other
            // failure.
            MibXmlReply.unmarshall(new ByteArrayInputStream(response.getData()));
        } catch (Exception e) {
            // Same interrupt handling as refresh.
            if (e.getCause() instanceof InterruptedException) {
                throw (InterruptedException) e.getCause();
            }
            throw new RuntimeException(e);
        }
    }
}
