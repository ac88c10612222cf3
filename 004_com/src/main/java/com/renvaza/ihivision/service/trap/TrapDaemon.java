/*
 * Receives SNMP traps and informs, either from a UDP socket or, on Windows, from a native trap
 * service, and hands each one as a MessagePacket to a TrapServiceImpl. The constructor parses the
 * command line and creates the TrapServiceImpl in a shared thread group. It then connects the trap
 * source, which also opens the socket, and registers the service unless -s was given. Finally it
 * starts a SocketRunner thread when a socket exists, and a WinTrapServiceRunner thread when the
 * native service is connected. receiveTrap decodes each datagram by SNMP version and answers
 * informs and v3 get requests on the same socket before returning. destroy interrupts both threads
 * and closes the socket.
 */
package com.renvaza.ihivision.service.trap;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MemoryHelper;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.TrapPduV1Data;
import com.renvaza.network.snmp.TrapServiceNative;
import com.renvaza.network.snmp.VarBind;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.logging.Level;

/**
 * The SNMP<code>TrapDaemon</code> enables the monitoring of SNMP trap events. <br>
 * The DEMON takes arguments from the commandline and runs a while-loop, which waits to receive SNMP messages.<br>
 */
public class TrapDaemon extends IndHiVisionServiceMain
{

  /**
   * for engine id
   */
  private static final OctetString ENGINE_ID = new OctetString(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties()
      .getProperty("OEM_IHV_PRODUCT_NAME_LONG_COMPACT").getBytes());

  /**
   * Die Datagrammlaenge, hier in Bytes
   */
  private static final int DATAGRAM_LENGTH = 8192;

  /**
   * Standard Port fuer eingehende Traps
   */
  private static final int DEFAULT_TRAP_PORT = 162;

  /**
   * Parameter, Traps kommen von Socket
   */
  private static final int TRAP_SOURCE_SOCKET = 0;

  /**
   * Parameter, Traps kommen von WindowsService
   */
  private static final int TRAP_SOURCE_WINTRAPSERVICE = 1;

  /**
   * Set by -p; connectToTrapSource replaces the default 162 with DEMORING_TRAPPORT when the
   * Windows trap service is the source.
   */
  private int port = DEFAULT_TRAP_PORT;

  /**
   * Set by -r; SocketRunner then stops after its first pass, whether or not handling that packet
   * succeeded.
   */
  private boolean returnAfterTrapCatch = false;

  /**
   * Cleared by -s; when false, initServiceImpl is skipped and received packets are only logged,
   * never passed to trapService.
   */
  private boolean service = true;

  /**
   * Shared by receiveTrap and sendData. It is null when binding failed or after destroy, and
   * receiveTrap then throws SocketException, which ends SocketRunner.
   */
  private DatagramSocket socket;

  private TrapServiceImpl trapService;

  private Thread socketRunnerThread;

  private Thread winTrapServiceRunnerThread;

  /**
   * Switched to the Windows service source only when the OS name contains "windows" and the native
   * connect succeeds.
   */
  private int trapSource = TRAP_SOURCE_SOCKET;

  /**
   * Creates a object
   */
  public TrapDaemon(
      final String[] args)
  {
    // Arguments must be parsed first, because port and service mode decide how the source is
    // opened and whether anything is registered.
    parseArguments(args);
    final ThreadGroup threadGroup = new ThreadGroup("TrapService");

    // ThreadGroup wird an TrapServiceImpl gereicht
    trapService = new TrapServiceImpl(args, threadGroup);
    // May change port before binding, so the runner threads and the status calls below see the
    // final port.
    connectToTrapSource();
    // service Modus
    if (service)
    {
      try
      {
        // A registration failure is only printed; the receiving threads still start.
        initServiceImpl(trapService);
      }
      catch (final Exception e)
      {
        e.printStackTrace();
      }
    }

    // alive Thread um die GC anzustossen
    MemoryHelper.installGCThread();
    if (socket != null)
    {
      socketRunnerThread = new Thread(threadGroup, new SocketRunner(), "SocketReceiver");
      socketRunnerThread.start();
    }
    else
    {
      // With no socket, the service is told that the socket source is off for this port.
      if (service)
      {
        trapService.setIsTrapSourceSocket(false, port);
      }
    }

    // Both threads can run together: on Windows with a connected native service, a socket is also
    // bound on the possibly changed port.
    if (trapSource == TRAP_SOURCE_WINTRAPSERVICE)
    {
      winTrapServiceRunnerThread = new Thread(threadGroup, new WinTrapServiceRunner(), "WinTrapServiceRunner");
      winTrapServiceRunnerThread.start();
    }
  }

  /**
   * Returns null when no socket could be bound, or after destroy.
   */
  public Thread getReceiverThread()
  {
    return socketRunnerThread;
  }

  /**
   * Verbindet mit dem eigentlichen snmpTrap Service auf Windows-Systemen, falls
   * dieser verfügbar ist, und öffnet anschließend einen Socket. Bei Erfolg
   * wird trapSource auf TRAP_SOURCE_WINTRAPSERVICE, bei Misserfolg auf
   * TRAP_SOURCE_SOCKET gesetzt.
   */
  private void connectToTrapSource()
  {
    // On other systems trapSource keeps its current value; any exception from the native connect
    // falls back to the socket source.
    try
    {
      if (System.getProperty("os.name").toLowerCase().contains("windows"))
      {
        if (TrapServiceNative.connectTrapServiceNative())
        {
          trapSource = TRAP_SOURCE_WINTRAPSERVICE;
        }
        else
        {
          trapSource = TRAP_SOURCE_SOCKET;
        }
      }
    }
    catch (final Exception e)
    {
      trapSource = TRAP_SOURCE_SOCKET;
      logger.warning(e.toString());
    }

    // socket bereits erzeugt, erst schliessen
    if (socket != null)
    {
      // A socket left from an earlier call is closed first so the port can be bound again.
      logger.info("Found a socket, now closing it");
      socket.close();
      socket = null;
    }

    // Wenn das Demo Konzept genutzt, und noch der default Port angegeben wurde,
    // dann umsetzen
    if (trapSource == TRAP_SOURCE_WINTRAPSERVICE && port == DEFAULT_TRAP_PORT)
    {
      // Only the default port is replaced; a port given with -p is kept even for the Windows
      // source.
      port = IndHiVisionConstants.DEMORING_TRAPPORT.getInt();
    }

    try
    {
      // A bind failure is only logged and leaves socket null, so the constructor starts no
      // SocketRunner.
      socket = new DatagramSocket(port);
      logger.info("Successfully created new socket on port " + port);
    }
    catch (final SocketException ex)
    {
      logger.warning(ex.toString() + ", port: " + port);
    }
  }

  /**
   * Interrupting alone does not unblock DatagramSocket.receive; closing the socket afterwards
   * makes the pending receive throw SocketException, which ends SocketRunner. The native runner
   * ends when its next sleep sees the interrupt.
   */
  public void destroy()
  {
    if (socketRunnerThread != null)
    {
      socketRunnerThread.interrupt();
      socketRunnerThread = null;
    }

    if (winTrapServiceRunnerThread != null)
    {
      winTrapServiceRunnerThread.interrupt();
      winTrapServiceRunnerThread = null;
    }

    if (socket != null)
    {
      socket.close();
      socket = null;
    }
  }

  @Override
  public void release(
      final ReleaseContext releaseCtx)
  {
    // The base release runs before the threads and the socket are torn down.
    super.release(releaseCtx);
    destroy();
  }

  /*
   * main methode
   */
  public static void main(
      final String[] args)
      throws Exception
  {
    // Lifecycle handling is left to IndHiVisionServiceMain.main, which receives a factory that
    // builds the daemon from the same arguments.
    IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory()
    {

      @Override
      public IndHiVisionServiceMain createServiceMain()
          throws Exception
      {
        return new TrapDaemon(args);
      }
    });
  }

  /**
   * Prints out message for setting up the TrapDaemon.
   */
  private void usage()
  {
    System.out
        .println("usage: TrapDaemon  \n"
            + "[-s does not provide this Service as an ORB Object]\n"
            +
            "[-p port] \n"
            +
            "[-r Returns after catching one trap]");
  }

  /**
   * TrapDaemon has 3 switches<br>
   * -p for listenning port<br>
   * -r for returning, after catching on trap<br>
   * -s for non service mode
   */
  private void parseArguments(
      final String[] args)
  {
    // Unknown switches are ignored. A -p with no following value, or with a non-numeric one,
    // prints usage and exits the JVM with status 0. For example, "-p 1162 -r" sets port 1162 and
    // single-trap mode.
    try
    {
      for (int i = 0; i < args.length; i++)
      {
        if (args[i].equals("-p"))
        {
          i++;
          port = Integer.parseInt(args[i]);
        }
        else if (args[i].equals("-r"))
        {
          returnAfterTrapCatch = true;
        }
        else if (args[i].equals("-s"))
        {
          service = false;
        }
      }
    }
    catch (Exception e)
    {
      usage();
      System.exit(0);
    }
  }

  private MessagePacket receiveTrapFromNativeService()
      throws InterruptedException,
          UnknownHostException
  {

    TrapPduV1Data trapData = new TrapPduV1Data();
    // Polls until the native service fills trapData. The sleep doubles from 2 ms (2, 4, ... 512
    // ms) and then stays capped at 1000 ms, since 1024 exceeds the cap.
    int waitTime = 1;
    // Native Schnittstelle abfragen, Wartezeit verdoppelt sich bis maximal 1000 ms
    while (!TrapServiceNative.receiveTrapNative(trapData))
    {
      waitTime = Math.min(waitTime * 2, 1000);
      // An interrupt from destroy surfaces here as InterruptedException, which ends
      // WinTrapServiceRunner.
      Thread.sleep(waitTime);
    }

    if (logger.isLoggable(Level.FINE))
    {
      logger.fine("Trap Server: SNMP V1 Trap received from " + InetAddressUtility.getAddressFromByte(trapData.ipAddr).toString());
    }

    if (logger.isLoggable(Level.FINER))
    {
      logger.finer(trapData.toString());
    }

    // Rebuilds a v1 TrapPDU from the native fields; the agent address comes from the raw address
    // bytes.
    TrapPDU trapPDU = new TrapPDU();
    trapPDU.setEnterprise(new Oid(trapData.enterprise));
    trapPDU.setSenderAddress(InetAddress.getByAddress(trapData.ipAddr));
    trapPDU.setGeneric(trapData.genTrapId);
    trapPDU.setSpecific(trapData.specTrapId);
    trapPDU.setTimeStamp(new TimeTicks(trapData.timeTicks));
    // Varbindings
    for (TrapPduV1Data.VarBind varbind : trapData.varBindList)
    {
      trapPDU.addVarBindData(varbind.oid, varbind.asnType, varbind.longVal, varbind.bStreamVal, varbind.iStreamVal);
    }
    // No DatagramPacket exists for native traps, so toMessagePacket falls back to the agent
    // address and port 0; port here is the daemon's listening port.
    return new MessagePacket(null, new MessageV1(trapPDU), System.currentTimeMillis(), port);
  }

  /**
   * Waits for receiving a trap.<br>
   * Uses the <code>DatagramSocket</code> and <code>DatagramPacket</code> object
   * which are created in <code>TrapDaemon</code>.
   *
   * @return a <code>MessagePacket</code> object
   */
  public MessagePacket receiveTrap()
      throws IOException
  {
    // receive MessageObject over DatagramPacket
    DatagramPacket datagramPacket = null;

    try
    {
      // Loops until a trap or inform can be returned; unsupported versions, unexpected PDU types
      // and v3 get requests go on to the next receive.
      for (;;)
      {
        // A fresh buffer per datagram keeps the data of an already returned MessagePacket from
        // being overwritten; datagrams longer than 8192 bytes are cut to that length by receive.
        datagramPacket = new DatagramPacket(new byte[DATAGRAM_LENGTH], DATAGRAM_LENGTH);

        // Checked on every pass, so a destroy between two receives ends the loop with
        // SocketException.
        if (socket == null)
        {
          throw new SocketException("Socket closed");
        }
        socket.receive(datagramPacket);
        String senderAddress = datagramPacket.getAddress().getHostAddress() + ":" + datagramPacket.getPort();

        Message msg;

        // Dispatches on the SNMP version field: 0 is v1, 1 is v2c and 3 is v3.
        switch (Message.getVersion(datagramPacket.getData(), datagramPacket.getLength()))
        {
        // V1 Message
        case 0:
          msg = Message.parseCodedData(datagramPacket.getData(), datagramPacket.getLength());

          if (logger.isLoggable(Level.FINE))
          {
            logger.fine("Trap Server: SNMP V1 Trap revceived from " + senderAddress);
          }
          // The UDP source address is replaced by the agent address from the trap PDU, while the
          // source port is kept.
          datagramPacket.setAddress(msg.getTrapPDU().getSenderAddress());
          return new MessagePacket(datagramPacket, msg, System.currentTimeMillis(), port);

        // V2c Message
        case 1:
          msg = Message.parseCodedData(datagramPacket.getData(), datagramPacket.getLength());
          PDU pdu = msg.getPDU();

          switch (pdu.getType())
          {
          // trap PDU
          case 167:
            // Type 167 is an SNMPv2 trap, which is returned without a reply.
            if (logger.isLoggable(Level.FINE))
            {
              logger.fine("Trap Server: SNMP V2 Trap PDU revceived from " + senderAddress);
            }
            return new MessagePacket(datagramPacket, msg, System.currentTimeMillis(), port);

          // inform PDU, wird mit einer response PDU (162) beantwortet
          case 166:
            if (logger.isLoggable(Level.FINE))
            {
              logger.fine("Trap Server: SNMP V2 Inform PDU revceived from " + senderAddress);
            }

            if (logger.isLoggable(Level.FINER))
            {
              logger.finer(pdu.toString());
            }

            // The response echoes the request id, the error fields and a copy of every binding, so
            // the sender can match it to its inform.
            MessageV2c respMsg = new MessageV2c(new NonTrapPDU(162));
            copyPDUParameter(msg.getNonTrapPDU(), respMsg.getNonTrapPDU());
            sendData(datagramPacket, respMsg.toCodedByteBuffer(), "Send ResponsePDU to: ");
            return new MessagePacket(datagramPacket, msg, System.currentTimeMillis(), port);

          default:
            logger.warning("PDU-Type not expected");
          }
          break;

        // V3 Message
        case 3:
          MessageV3 msgV3 = new MessageV3(datagramPacket.getData(), datagramPacket.getLength());
          PDU pduV3 = msgV3.getPDU();

          MessageV3 respMsgV3;

          switch (pduV3.getType())
          {
          // get PDU, wird mit einer report PDU (168) samt eigener engine id beantwortet
          case 160:
            if (logger.isLoggable(Level.FINER))
            {
              logger.finer(pduV3.toString());
            }

            // A get request (160) is answered with a report (168) that carries this daemon's
            // ENGINE_ID as context and authoritative engine id, plus the request's message id and
            // user name. Nothing is returned, so the loop waits for the next datagram.
            respMsgV3 = new MessageV3(new NonTrapPDU(168));

            respMsgV3.setContextEngineID(ENGINE_ID);
            respMsgV3.getUSM().setMsgAuthoritativeEngineID(ENGINE_ID);

            respMsgV3.setMsgID(msgV3.getMsgID());

            respMsgV3.getUSM().setMsgUserName(msgV3.getUSM().getMsgUserName());

            copyPDUParameter(msgV3.getNonTrapPDU(), respMsgV3.getNonTrapPDU());

            sendData(datagramPacket, respMsgV3.toCodedByteBuffer(), "Send ReportPDU to: ");

            break;

          // inform PDU, wird mit einer response PDU (162) beantwortet
          case 166:
            if (logger.isLoggable(Level.FINER))
            {
              logger.finer(pduV3.toString());
            }

            // Unlike the report, the inform response reuses the sender's own engine ids with its
            // message id and user name.
            respMsgV3 = new MessageV3(new NonTrapPDU(162));
            respMsgV3.setMsgID(msgV3.getMsgID());

            respMsgV3.setContextEngineID(msgV3.getContextEngineID());
            respMsgV3.getUSM().setMsgAuthoritativeEngineID(msgV3.getUSM().getMsgAuthoritativeEngineID());
            respMsgV3.getUSM().setMsgUserName(msgV3.getUSM().getMsgUserName());

            copyPDUParameter(msgV3.getNonTrapPDU(), respMsgV3.getNonTrapPDU());

            sendData(datagramPacket, respMsgV3.toCodedByteBuffer(), "Send ResponsePDU to: ");
            return new MessagePacket(datagramPacket, msgV3, System.currentTimeMillis(), port);
            // trap PDU
          case 167:
            // v3 traps are returned without a reply.
            return new MessagePacket(datagramPacket, msgV3, System.currentTimeMillis(), port);

          default:
            logger.warning("PDU-Type not expected");
          }
          break;

        default:
          logger.warning("Received Message-Type not implemented");
        }
      }
    }
    catch (SnmpException ex)
    {
      // A decode failure yields a packet with a null message; toMessagePacket then returns an
      // unfilled structure, and SocketRunner still forwards it.
      return new MessagePacket(datagramPacket, null, System.currentTimeMillis(), port);
    }
  }

  /**
   * Copies all necessary send parameters to the return packet
   *
   * @param src
   *          source pdu for parameter
   * @param dest
   *          return pdu for send back to trap sender
   */
  private void copyPDUParameter(
      final NonTrapPDU src,
      final NonTrapPDU dest)
  {
    // Bindings are cloned so the response shares no VarBind objects with the received PDU.
    dest.setRequestId(src.getRequestId());
    dest.setErrorIndex(src.getErrorIndex());
    dest.setErrorStatus(src.getErrorStatus());
    for (VarBind vb : src.getVarBindList())
    {
      dest.addVarBind((VarBind)vb.clone());
    }
  }

  /**
   * Send return <code>Message</code>
   *
   * @param datagramPacket
   *          <code>DatagramPacket</code> object to receive the coded
   *          <code>Message</code>
   * @param byteBuffer
   *          the coded responseMsg
   * @param mode
   *          type of message
   * @throws java.io.IOException
   */
  private void sendData(
      final DatagramPacket datagramPacket,
      final byte[] byteBuffer,
      final String mode)
      throws IOException
  {
    // The reply goes to the source address and port of the received datagram.
    DatagramPacket respPacket = new DatagramPacket(byteBuffer, byteBuffer.length, datagramPacket.getAddress(),
        datagramPacket.getPort());

    if (logger.isLoggable(Level.FINE))
    {
      logger.fine(mode + respPacket.getAddress().getHostAddress() + ":" + respPacket.getPort());
    }
    // Sent over the listening socket, so the reply leaves from the trap port.
    socket.send(respPacket);
  }

  /**
   * Die Windows Empfänger Schleife
   */
  private class WinTrapServiceRunner
      implements Runnable
  {

    @Override
    public void run()
    {

      // The native source is reported active to trapService for the lifetime of this loop and
      // reset on exit.
      logger.info("Trap Server: Waiting for trap from windows trapservice ...");
      if (service)
      {
        trapService.setIsTrapSourceService(true);
      }
      // Only InterruptedException ends the loop; other failures, such as an unresolvable address,
      // are printed and polling continues.
      for (boolean isRunning = true; isRunning;)
      {
        try
        {
          MessagePacket messagePacket = receiveTrapFromNativeService();
          if (messagePacket != null)
          {
            if (logger.isLoggable(Level.FINER))
            {
              logger.finer(messagePacket.toString());
            }
            if (service)
            {
              trapService.setMessagePacket(messagePacket);
            }
          }
        }
        catch (InterruptedException ex)
        {
          logger.info(ex.toString());
          isRunning = false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      logger.info("Trap Server: Stopping to wait for trap from windows trapservice");
      if (service)
      {
        trapService.setIsTrapSourceService(false);
      }
    }
  }

  /**
   * Empfangsschleife fuer den Socket
   */
  private class SocketRunner
      implements Runnable
  {

    /**
     * Runs the main runnerthread
     */
    @Override
    public void run()
    {

      logger.info("Trap Server: Waiting for trap on port " + port + "...");
      if (service)
      {
        trapService.setIsTrapSourceSocket(true, port);
      }
      // InterruptedIOException or SocketException, for example after destroy closes the socket,
      // stops the loop; any other exception is printed and the next datagram is awaited.
      for (boolean isRunning = true; isRunning;)
      {
        try
        {
          MessagePacket messagePacket = receiveTrap();

          if (logger.isLoggable(Level.FINER))
          {
            logger.finer(messagePacket.toString());
          }
          if (service)
          {
            trapService.setMessagePacket(messagePacket);
          }
        }
        catch (InterruptedIOException ex)
        {
          logger.warning(ex.toString());
          isRunning = false;
        }
        catch (SocketException ex)
        {
          logger.warning(ex.toString());
          isRunning = false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // Sollte nur ein Trap behandelt werden terminieren wir den Thread
        if (isRunning == false || returnAfterTrapCatch)
        {
          // With -r the thread ends after one pass, even if that pass failed.
          break;
        }
      }

      logger.info("Trap Server: Stopping to wait for trap on port " + port + "...");
      if (service)
      {
        // The service is told the socket source stopped on this port, matching the start call
        // above.
        trapService.setIsTrapSourceSocket(false, port);
      }
    }
  } // Ende von innere Klasse SocketRunner
}
