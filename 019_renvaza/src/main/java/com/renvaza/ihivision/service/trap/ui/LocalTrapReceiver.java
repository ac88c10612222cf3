/*
 * Receives SNMP notifications on a UDP socket and, on Windows when the native trap service
 * connects, also polls that service, each source on its own thread in one group. The constructor
 * parses -p and -r, chooses the source, opens the socket, then starts SocketRunner if the socket
 * opened and WinTrapServiceRunner if the native source was chosen. receiveTrap decodes datagrams
 * by SNMP version, answers informs with a response and one V3 request type with a report; received
 * packets are only logged. destroy interrupts both threads and closes the socket, and LOGGER
 * doubles as the lock around parsing and logging.
 */
package com.renvaza.ihivision.service.trap.ui;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.trap.MessagePacket;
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
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An SNMP Trap Daemon utility with a default UDP port of 162.
 * If a trap is sent to a different port it can be specified with the -p option.
 */
public class LocalTrapReceiver
{

	private static Logger LOGGER = LogHelper.getMyLogger(LocalTrapReceiver.class.getPackage().getName());

	/**
	 * Engine ID written into both the context engine ID and the authoritative engine ID of the
	 * report sent back for V3 requests.
	 */
	private static final OctetString ENGINE_ID = new OctetString(
			new byte[]
          { 73, 110, 100, 117, 115, 116, 114, 105, 97, 108, 72, 105, 86, 105, 115,
				105, 111, 110 });

		/**
		 * Receive buffer size per datagram; DatagramSocket.receive truncates a longer datagram to
		 * this many bytes.
		 */
		private static final int DATAGRAM_LENGTH = 8192;

		private static final int DEFAULT_TRAP_PORT = 162;

		/**
		 * Values of trapSource; the socket is opened for either one, and the native value
		 * additionally starts the polling thread.
		 */
		private static final int TRAP_SOURCE_SOCKET = 0;
		private static final int TRAP_SOURCE_WINTRAPSERVICE = 1;

		private int port = DEFAULT_TRAP_PORT;
		/**
		 * Set by -r; only the socket runner checks it, and it then stops after the first pass of
		 * its loop.
		 */
		private boolean returnAfterTrapCatch = false;

		private DatagramSocket socket;
		private Thread socketRunnerThread;
		private Thread winTrapServiceRunnerThread;
		/**
		 * Parent group of both runner threads.
		 */
		private ThreadGroup trapServerGroup;
		
		private int trapSource = TRAP_SOURCE_SOCKET;

		/**
		 * Order matters: parseArguments must set port first because connectToTrapSource binds the
		 * socket to it, and the threads start only once the socket and the source are known.
		 */
		public LocalTrapReceiver(String[] args)
		{
			parseArguments(args);
			trapServerGroup = new ThreadGroup("TrapService");
			connectToTrapSource();

			// A failed bind leaves socket null, so no socket thread starts and only the native
			// source, if chosen, delivers traps.
			if (socket != null)
			{
				socketRunnerThread = new Thread(trapServerGroup, new SocketRunner(), "SocketReceiver");
				socketRunnerThread.start();
			}
			
			if (trapSource == TRAP_SOURCE_WINTRAPSERVICE)
			{
				winTrapServiceRunnerThread = new Thread(trapServerGroup, new WinTrapServiceRunner(), "WinTrapServiceRunner");
				winTrapServiceRunnerThread.start();
			}

		}
		
		/**
		 * Returns null when the socket could not be opened, after destroy, or for an instance
		 * built with the no-argument constructor.
		 */
		public Thread getReceiverThread()
		{
			return socketRunnerThread;
		}

		/**
		 * Only binds the default port 162; no threads are started and the native service is not
		 * contacted, and a failed bind throws SocketException to the caller.
		 */
		public LocalTrapReceiver() throws SocketException
		{
			socket = new DatagramSocket(port);
		}

		private void connectToTrapSource()
		{
			try
			{
				// On any other OS trapSource keeps its initial socket value and the native service
				// is never tried.
				String os = System.getProperty("os.name").toLowerCase();
				if (os.indexOf("windows") >= 0)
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
			catch (Exception e)
			{
				// Any exception while probing the native service falls back to the socket source
				// and is only logged as a warning.
				trapSource = TRAP_SOURCE_SOCKET;
				LOGGER.warning(e.toString());
			}
			
			// A socket already opened on this object is closed first, so the new bind below does
			// not collide with it.
			if (socket != null)
			{
				LOGGER.info("Found a socket, now closing it");
				socket.close();
				socket = null;
			}

			// Example: on Windows with the native service connected and no -p given, port is still
			// 162 and becomes DEMORING_TRAPPORT; with -p 1162 the socket stays on 1162.
			if ((trapSource == TRAP_SOURCE_WINTRAPSERVICE) && (port == DEFAULT_TRAP_PORT))
			{
				port = IndHiVisionConstants.DEMORING_TRAPPORT.getInt();
			}
			
			try
			{
				// A bind failure, for example a port already in use, is only logged and leaves
				// socket null.
				socket = new DatagramSocket(port);
				LOGGER.info("Successfully created new socket on port " + port);
			}
			catch (SocketException e)
			{
				LOGGER.warning(e.toString() + ", port: " + port);
			}
		}

		/**
		 * Interrupting stops the native runner at its next sleep; closing the socket makes a
		 * blocked receive throw SocketException, which ends the socket runner's loop.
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

		/**
		 * Returns as soon as the constructor has started the runner threads, which are not daemon
		 * threads and so keep the JVM running.
		 */
		public static void main(String[] args) throws Exception
		{
			LOGGER.info("Trap Server started");
			new LocalTrapReceiver(args);
		}

		private void usage()
		{
			System.out.println("usage: TrapDaemon "
					+ " \n[-p port]"
					+ " \n[-r Returns after catching one trap]");
		}

		/**
		 * Unknown arguments are ignored; "-p" without a following value or with a non-number
		 * throws, which prints the usage text and exits with status 0.
		 */
		private void parseArguments(String[] args)
		{
			// parse the arguments
			try
			{
				for (int i = 0; i < args.length; i++)
				{
					if (args[i].equals("-p"))
					{
						++i;
						port = Integer.parseInt(args[i]);
					}
					else if (args[i].equals("-r"))
					{
						returnAfterTrapCatch = true;
					}
				}
			}
			catch (Exception e)
			{
				usage();
				System.exit(0);
			}
		}

		/**
		 * Polls the native service once a second until a trap arrives, then builds a V1 trap PDU
		 * from its fields. An interrupt during the sleep goes to the caller. Any other exception
		 * caught here is printed and yields a packet with a null message.
		 */
		private MessagePacket receiveTrapFromNativeService() throws InterruptedException
		{
			try
			{
				TrapPduV1Data trapData = new TrapPduV1Data();
				// A false result means no trap was delivered, so the thread sleeps one second
				// before polling again; this sleep is where an interrupt from destroy takes
				// effect.
				while (TrapServiceNative.receiveTrapNative(trapData) == false)
				{
					Thread.sleep(1000);
				}
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine("Trap Server: SNMP V1 Trap revceived from " + InetAddressUtility.getAddressFromByte(trapData.ipAddr).toString());
				}
				if (LOGGER.isLoggable(Level.FINER))
				{
					LOGGER.finer(trapData.toString());
				}
				// Rebuilds the V1 trap fields one by one, then copies each variable binding with
				// its type and raw value forms.
				TrapPDU pdu = new TrapPDU();
				pdu.setEnterprise(new Oid(trapData.enterprise));
				pdu.setSenderAddress(InetAddress.getByAddress(trapData.ipAddr));
				pdu.setGeneric(trapData.genTrapId);
				pdu.setSpecific(trapData.specTrapId);
				pdu.setTimeStamp(new TimeTicks(trapData.timeTicks));
				for (int i=0; i < trapData.varBindList.length; i++)
				{
					TrapPduV1Data.VarBind var = trapData.varBindList[i];
					pdu.addVarBindData(var.oid, var.asnType, var.longVal, var.bStreamVal, var.iStreamVal);
				}

				// No datagram exists for a natively received trap, so the packet carries null in
				// its place along with the configured socket port.
				return new MessagePacket(null, new MessageV1(pdu), System.currentTimeMillis(), port);
			}
			catch (InterruptedException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return new MessagePacket(null, null, System.currentTimeMillis(), port);
			}
		}
		
		public MessagePacket receiveTrap() throws IOException
		{

			DatagramPacket response = null;
			while (true)
			{
				response = new DatagramPacket(new byte[DATAGRAM_LENGTH], DATAGRAM_LENGTH);

				try
				{
					// Blocks until a datagram arrives; a closed socket makes this throw
					// SocketException, which leaves the method because only SnmpException is
					// caught below.
					socket.receive(response);
					String sender = response.getAddress().getHostAddress() + (":" + response.getPort());

					// Parsing and replies run under the LOGGER lock, the same lock the runner
					// threads take around their logging.
					synchronized (LOGGER)
					{
						// getVersion gives 0 for V1, 1 for V2c and 3 for V3 as the case comments
						// say; any other value is logged and the loop waits for the next datagram.
						switch (Message.getVersion(response.getData(), response.getLength()))
						{
							case 0:
							{
								/*
								 * SNMP Version 1
								 */
								Message msgv1 = Message.parseCodedData(response.getData(), response.getLength());
								if (LOGGER.isLoggable(Level.FINE))
								{
									LOGGER.fine("Trap Server: SNMP V1 Trap revceived from " + sender);
								}
								// The datagram's address is replaced by the sender address carried
								// inside the V1 trap, so later users of the packet see that
								// address instead of the datagram's source.
								response.setAddress(msgv1.getTrapPDU().getSenderAddress());
								return new MessagePacket(response, msgv1, System.currentTimeMillis(), port);

							}
							case 1:
							{
								/*
								 * SNMP Version 2
								 */
								Message msg2 = Message.parseCodedData(response.getData(), response.getLength());
								PDU pdu = msg2.getPDU();
								// An inform (166) gets a response PDU back before it is returned,
								// a trap (167) is returned as is, and any other type is logged and
								// skipped.
								switch (pdu.getType())
								{
									case 166:
									{
										if (LOGGER.isLoggable(Level.FINE))
										{
											LOGGER.fine("Trap Server: SNMP V2 Inform PDU revceived from " + sender);
										}
										if (LOGGER.isLoggable(Level.FINER))
										{
											LOGGER.finer(pdu.toString());
										}

										// The response (type 162, the "ResponsePDU" of the log)
										// copies request ID, error fields and a clone of each
										// binding from the inform, and goes back to the datagram's
										// source address and port.
										MessageV2c responseMsg = new MessageV2c(new NonTrapPDU(162));
										copyPDUParameter(msg2.getNonTrapPDU(), responseMsg.getNonTrapPDU());

										sendData(response, responseMsg.toCodedByteBuffer(), "Send ResponsePDU to: ");
										return new MessagePacket(response, msg2, System.currentTimeMillis(), port);
									}
									case 167:
									{
										if (LOGGER.isLoggable(Level.FINE))
										{
											LOGGER.fine("Trap Server: SNMP V2 Trap PDU revceived from " + sender);
										}
										return new MessagePacket(response, msg2, System.currentTimeMillis(), port);
									}
									default:
									{
										LOGGER.warning("PDU-Type not expected");
										// continue restarts the outer receive loop, not the
										// switch, so this datagram is dropped.
										continue;
									}
								}

							}
							case 3:
							{
								/*
								 * SNMP Version 3
								 */
								MessageV3 msg = new MessageV3(response.getData(), response.getLength());
								PDU pdu = msg.getPDU();
								switch (pdu.getType())
								{
									case 166:
									{
										if (LOGGER.isLoggable(Level.FINER))
										{
											LOGGER.finer(pdu.toString());
										}

										// The V3 response echoes the request's message ID, context
										// engine ID, authoritative engine ID and user name, so it
										// matches the inform it answers.
										MessageV3 responseMsg = new MessageV3(new NonTrapPDU(162));
										responseMsg.setMsgID(msg.getMsgID());
										responseMsg.setContextEngineID(msg.getContextEngineID());
										responseMsg.getUSM().setMsgAuthoritativeEngineID(msg.getUSM().getMsgAuthoritativeEngineID());
										responseMsg.getUSM().setMsgUserName(msg.getUSM().getMsgUserName());
										copyPDUParameter(msg.getNonTrapPDU(), responseMsg.getNonTrapPDU());

										sendData(response, responseMsg.toCodedByteBuffer(), "Send ResponsePDU to: ");
										return new MessagePacket(response, msg, System.currentTimeMillis(), port);
									}
									case 167:
									{
										return new MessagePacket(response, msg, System.currentTimeMillis(), port);
									}
									// This request type is answered with a report (168) carrying
									// ENGINE_ID instead of the request's engine IDs, and the loop
									// then waits for the next datagram without returning anything.
									case 160:
									{
										if (LOGGER.isLoggable(Level.FINER))
										{
											LOGGER.finer(pdu.toString());
										}

										// answer with a report carrying the local engine ID
										MessageV3 responseMsg = new MessageV3(new NonTrapPDU(168));
										responseMsg.setContextEngineID(ENGINE_ID);
										responseMsg.getUSM().setMsgAuthoritativeEngineID(ENGINE_ID);
										responseMsg.setMsgID(msg.getMsgID());
										responseMsg.getUSM().setMsgUserName(msg.getUSM().getMsgUserName());
										copyPDUParameter(msg.getNonTrapPDU(), responseMsg.getNonTrapPDU());

										sendData(response, responseMsg.toCodedByteBuffer(), "Send ReportPDU to: ");
										continue;
									}
									default:
									{
										LOGGER.warning("PDU-Type not expected");
										continue;
									}

								}
							}
							default:
							{
								LOGGER.warning("Received Message-Type not implemented");
								// break leaves only the switch; the while loop then receives the
								// next datagram.
								break;
							}
						}
					}
				}
				catch (SnmpException e)
				{
					// A datagram that fails to decode is still returned, with null as its message
					// and the raw datagram kept.
					return new MessagePacket(response, null, System.currentTimeMillis(), port);
				}
			}
		}

		/**
		 * Copies request ID, error index and status, and clones every binding so the reply's list
		 * does not share VarBind objects with the request.
		 */
		private void copyPDUParameter(NonTrapPDU source, NonTrapPDU destination)
		{
			destination.setRequestId(source.getRequestId());
			destination.setErrorIndex(source.getErrorIndex());
			destination.setErrorStatus(source.getErrorStatus());

			for (Iterator it = source.getVarBindList().iterator(); it.hasNext();)
			{
				destination.addVarBind((VarBind) ((VarBind) it.next()).clone());
			}

		}

		/**
		 * Replies go to the address and port the datagram came from, through the same socket that
		 * received it.
		 */
		private void sendData(DatagramPacket response, byte[] data, String logMessage) throws IOException
		{
			DatagramPacket dp = new DatagramPacket(data, data.length, response.getAddress(), response.getPort());
			if (LOGGER.isLoggable(Level.FINE))
			{
				LOGGER.fine(logMessage + dp.getAddress().getHostAddress() + (":" + dp.getPort()));
			}
			socket.send(dp);
		}

		/**
		 * Loops until an InterruptedException arrives; any other exception is printed and polling
		 * continues.
		 */
		private class WinTrapServiceRunner implements Runnable
		{
			public void run()
			{
				boolean again = true;
				synchronized (LOGGER)
				{
					LOGGER.info("Trap Server: Waiting for trap from windows trapservice ...");
				}
				while (again)
				{
					try
					{
						MessagePacket mp = LocalTrapReceiver.this.receiveTrapFromNativeService();
						synchronized (LOGGER)
						{
							if (LOGGER.isLoggable(Level.FINER))
							{
								LOGGER.finer(mp.toString());
							}
						}
					}
					catch (InterruptedException e)
					{
						synchronized (LOGGER)
						{
							LOGGER.warning(e.toString());
							again = false;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				synchronized (LOGGER)
				{
					LOGGER.info("Trap Server: Stopping to wait for trap from windows trapservice");
				}

			}
		}

		/**
		 * Stops on an InterruptedIOException or SocketException, or after one pass when -r was
		 * given; other exceptions are printed and receiving continues.
		 */
		private class SocketRunner implements Runnable
		{
			public void run()
			{
				boolean again = true;
				synchronized (LOGGER)
				{
					LOGGER.info("Trap Server: Waiting for trap on port " + port + "...");
				}
				do
				{
					try
					{
						MessagePacket mp = LocalTrapReceiver.this.receiveTrap();
						synchronized (LOGGER)
						{
							if (LOGGER.isLoggable(Level.FINER))
							{
								LOGGER.finer(mp.toString());
							}
						}
					}
					catch (InterruptedIOException e)
					{
						synchronized (LOGGER)
						{
							LOGGER.warning(e.toString());
							again = false;
						}
					}
					catch (SocketException se)
					{
						synchronized (LOGGER)
						{
							LOGGER.warning(se.toString());
							again = false;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				while (again && !returnAfterTrapCatch);
				synchronized (LOGGER)
				{
					LOGGER.info("Trap Server: Stopping to wait for trap on port " + port + "...");
				}

			}
		}

	}
