/*
 * Converts SNMP messages in both directions between the network-side MessagePacket base class and
 * the IDL_MessagePacket transfer structure. toMessagePacket flattens the parsed Message's PDU into
 * strings and numbers: variable bindings, v1 trap fields, version, receive time and port, and
 * sender address. The IDL_MessagePacket constructor rebuilds a TrapPDU or NonTrapPDU, wraps it in
 * a version-specific Message and attaches a payload-free DatagramPacket that holds only the sender
 * address and port. A trap id is kept alongside the message; it is set through setId and reset to
 * 0 on every conversion to the IDL form.
 */
package com.renvaza.ihivision.service.trap;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;
import com.renvaza.ihivision.service.trap.corba.trapservice.VarBindObject;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MessagePacket extends com.renvaza.network.snmp.MessagePacket
{

  /**
   * Assigned only through setId; getTrapId reads 0 until then, and again after each
   * toMessagePacket call.
   */
  private int trapId = 0;

  public IDL_MessagePacket toMessagePacket()
  {

    IDL_MessagePacket msgPacket = new IDL_MessagePacket();
    // Clears any id given by setId, so getTrapId returns 0 after this conversion until setId is
    // called again.
    trapId = 0;

    try
    {
      // Without a parsed message, the structure is returned exactly as its constructor left it.
      if (getMessage() != null)
      {
        PDU pdu = getMessage().getPDU();

        // VarBindList mit VarBinds und OIDs fuellen
        VarBindObject[] varBindList = new VarBindObject[pdu.getVarBindList().size()];

        for (int i = 0; i < varBindList.length; i++)
        {
          VarBind varBind = pdu.getVarBindList().elementAt(i);
          String value;
          // Addresses go through getHostAddress so the receiver gets a plain numeric string,
          // without the "name/" prefix that InetAddress.toString adds.
          if (varBind.getValue() instanceof InetAddress)
          {
            value = ((InetAddress)varBind.getValue()).getHostAddress();
          }
          else
          {
            value = varBind.getValue().toString();
          }
          // Each value is reduced to its string form, and the first constructor argument is always
          // 0L; the reverse constructor rebuilds bindings from these oid and value strings alone.
          varBindList[i] = new VarBindObject(0L, varBind.getOid().toString(), value);
        }

        // Daten in MessagePacket schreiben
        msgPacket.varBindList = varBindList;
        msgPacket.type = pdu.getType();
        // Only v1 TrapPDUs carry sysUpTime, agent address, generic and specific ids and
        // enterprise; for v2c and v3 PDUs these fields keep their defaults.
        if (pdu instanceof TrapPDU)
        {
          msgPacket.sysUpTimeStamp = ((TrapPDU)pdu).getTimeStamp().longValue();
          msgPacket.pduSenderAddress = ((TrapPDU)pdu).getSenderAddress().getHostAddress();
          msgPacket.genericId = ((TrapPDU)pdu).getGeneric();
          msgPacket.specificId = ((TrapPDU)pdu).getSpecific();
          msgPacket.enterprise = ((TrapPDU)pdu).getEnterprise().toString();
        }

        msgPacket.msgVersion = getMessage().getVersion();
        msgPacket.timeStamp = getReceivedTimeStamp();
        msgPacket.receivePort = getReceivedPort();

        // Traps from the native Windows service are built with a null DatagramPacket, so the PDU
        // agent address is used as packet sender and the port is set to 0.
        if (getDatagramPacket() != null)
        {
          msgPacket.packetSenderAddress = getDatagramPacket().getAddress().getHostAddress();
          msgPacket.port = getDatagramPacket().getPort();
        }
        else
        {
          msgPacket.packetSenderAddress = msgPacket.pduSenderAddress;
          msgPacket.port = 0;
        }

      }// getMessage() != null
    }
    catch (Exception ex)
    {
      // Any failure during conversion is only printed, and the partly filled structure is still
      // returned.
      ex.printStackTrace();
    }

    return msgPacket;
  }

  /**
   * Copies getLength() bytes starting at index 0 of the packet buffer; that buffer can be larger
   * than the datagram itself (TrapDaemon allocates 8192 bytes).
   */
  private byte[] getDataFromDatagramPacket()
  {
    int dataLength = getDatagramPacket().getLength();
    byte[] data = new byte[dataLength];

    for (int i = 0; i < dataLength; i++)
    {
      data[i] = getDatagramPacket().getData()[i];
    }

    return data;
  }

  /**
   * Konstruktor
   * 
   * @param dgrPacket
   *          das DatagramPacket, welches die Trap-Daten enthaelt
   * @param message
   *          das geparste <code>Message</code>-Objekt zu den Trap-Daten
   * @param timeStamp
   *          der Zeitstempel, wann die Trap empfangen wurde
   * @param port
   *          der Port, auf dem die Trap empfangen wurde
   */
  public MessagePacket(
      final DatagramPacket dgrPacket,
      final Message message,
      final long timeStamp,
      final int port)
  {
    super(dgrPacket, message, timeStamp, port);
  }

  /**
   * Konstruktor
   */
  public MessagePacket()
  {
    super();

  }

  /**
   * Konstruktor
   */
  public MessagePacket(
      final IDL_MessagePacket messagePacket)
      throws UnknownHostException
  {
    // msgVersion 0 builds a MessageV1 around a TrapPDU, 1 builds a MessageV2c and 3 a MessageV3
    // around a NonTrapPDU of the carried type; any other version leaves the message null while the
    // packet, time and port are still set.
    super();

    PDU pdu;
    Message message = null;

    // Version 0: SNMP v1
    if (messagePacket.msgVersion == 0)
    {
      // Resolving pduSenderAddress can throw UnknownHostException, which the constructor passes on
      // to its caller.
      pdu = new TrapPDU();
      message = new MessageV1((TrapPDU)pdu);
      ((TrapPDU)pdu).setTimeStamp(new TimeTicks(messagePacket.sysUpTimeStamp));
      ((TrapPDU)pdu).setSenderAddress(InetAddress.getByName(messagePacket.pduSenderAddress));
      ((TrapPDU)pdu).setGeneric(messagePacket.genericId);
      ((TrapPDU)pdu).setSpecific(messagePacket.specificId);
      ((TrapPDU)pdu).setEnterprise(new Oid(messagePacket.enterprise));
    }
    else
    {
      pdu = new NonTrapPDU(messagePacket.type);
      // Version 1: SNMP v2c, Version 3: SNMP v3
      if (messagePacket.msgVersion == 1)
      {
        message = new MessageV2c((NonTrapPDU)pdu);
      }
      else if (messagePacket.msgVersion == 3)
      {
        message = new MessageV3((NonTrapPDU)pdu);
      }
    }

    // A null list leaves the PDU without variable bindings.
    if (messagePacket.varBindList != null)
    {
      addVarBind(pdu, messagePacket.varBindList);
    }

    // The zero-length packet carries no data and only records the sender address and port; a
    // numeric address string resolves without a name lookup.
    setDatagramPacket(new DatagramPacket(new byte[0], 0, InetAddress.getByName(messagePacket.packetSenderAddress),
        messagePacket.port));
    setMessage(message);
    setReceivedTimeStamp(messagePacket.timeStamp);
    setReceivedPort(messagePacket.receivePort);
  }

  private void addVarBind(
      final PDU pdu,
      final VarBindObject[] varBindData)
  {
    for (int i = 0; i < varBindData.length; i++)
    {
      VarBindObject varBind = varBindData[i];
      // Values are added back as strings, so a binding that held an address or a number before
      // toMessagePacket returns here as its string form.
      pdu.addVarBind(new VarBind(new Oid(varBind.oid), varBind.value));
    }
  }

  public int getTrapId()
  {
    return trapId;
  }

  public void setId(
      final int id)
  {
    this.trapId = id;
  }
}
