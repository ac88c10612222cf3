/*
 * Passes each trap packet to every connected CORBA listener through a hand-off on the servant's
 * monitor. A client's registration call does not return while the client stays connected: its ORB
 * thread loops and waits until the shared packet reference changes, then queues a copy for
 * delivery on one shared sender thread. setMessagePacket waits until every client counted for the
 * previous packet has taken it, then stores the new packet and sets working to the client count. A
 * communication failure during delivery interrupts that client's thread, which then leaves the
 * loop and unregisters.
 */
package com.renvaza.ihivision.service.trap;

import com.renvaza.common.utils.OperationRating;
import com.renvaza.common.utils.exceptionstuff.ThrowableChecker;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;
import com.renvaza.ihivision.service.trap.corba.trapservice.Listener;
import com.renvaza.ihivision.service.trap.corba.trapservice.ListenerHelper;
import com.renvaza.ihivision.service.trap.corba.trapservice.TrapServicePOA;
import com.renvaza.ihivision.service.trap.corba.trapservice.VarBindObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.omg.CORBA.COMM_FAILURE;

public class TrapServiceImpl extends IndHiVisionServiceImpl {

	public static final String COSNAME_TRAPSERVICE = IndHiVisionConstants.COSNAME_PREFIX + "TrapService"; //$NON-NLS-1$

	/**
	 * Most recently published packet; client threads detect a new one by comparing references, not
	 * contents.
	 */
	private IDL_MessagePacket imp = null;
	/**
	 * Clients that have not yet taken the current packet; guarded by the servant's monitor.
	 */
	private int working = 0;
	private int connectedClients = 0;

	private final List<Listener> listeners = Collections.synchronizedList(new ArrayList<Listener>());

	private int trapSourceSocketPort = 0;
	private boolean isTrapSourceSocket = false;
	private boolean isTrapSourceTrapService = false;
	/**
	 * Runs the remote addTrap calls for all clients one at a time, in submission order, on a
	 * single Trap-Sender thread in the given group.
	 */
	private ExecutorService trapSenderService;

	// measuring the duration traps got sent
	OperationRating sendRating = new OperationRating();

	private final TrapServiceServant trapServant = new TrapServiceServant();

	public TrapServiceImpl(String[] args, final ThreadGroup trapServerGroup) {
		super(args);
		releaseSupport.addReleasable(trapServant);
		addServant(trapServant, COSNAME_TRAPSERVICE);
		trapSenderService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				return new Thread(trapServerGroup, r, "Trap-Sender"); //$NON-NLS-1$
			}
		});

		sendRating.setName("trapSend"); //$NON-NLS-1$
	}

	private class TrapServiceServant extends TrapServicePOA implements Releasable {
		@Override
		public void test() {
			testBlocked(false);
		}

		public void release(ReleaseContext context) {
			logger.info("Trapservice releasing " + listeners.size() + " connected Clients");
			listeners.clear();
		}

		@Override
		public synchronized void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {

			Listener cb = ListenerHelper.narrow(serviceClient);

			connectedClients++;
			listeners.add(cb);
			// When more than one client is connected, the new thread name ends in the count, e.g.
			// Trapservice.receiveTrap2 for the second.
			String threadName = "Trapservice.receiveTrap";
			if (connectedClients > 1) {
				threadName = threadName + connectedClients;
			}
			Thread.currentThread().setName(threadName);
			logger.info("new client: " + Thread.currentThread().getName() + ", " + connectedClients + " connected Clients");
			cb.connected();
			// Replays the stored source settings so a client that joins late matches what earlier
			// setIsTrapSourceSocket and setIsTrapSourceService calls broadcast.
			cb.setIsTrapSourceService(isTrapSourceTrapService);
			cb.setIsTrapSourceSocket(isTrapSourceSocket, trapSourceSocketPort);

			// Starting from the current packet means a new client only receives packets published
			// after it registered.
			IDL_MessagePacket lastPacket = imp;

			while (true) {
				if (Thread.interrupted()) {
					break;
				}
				try {
					while (imp == lastPacket) {
						// wait releases the servant monitor so setMessagePacket and the other
						// client loops can run; an interrupt from the sender thread surfaces here
						// as InterruptedException.
						wait();

					}
					if (Thread.interrupted()) {
						break;
					}
					logger.fine("send trap to clients: " + Thread.currentThread().getName());

					// The copy is made while the monitor is held, so the queued task keeps its own
					// packet after imp is replaced.
					final IDL_MessagePacket trap = copyTrap(imp);
					final Thread listenerThread = Thread.currentThread();
					trapSenderService.execute(new Runnable() {
						public void run() {
							try {
								cb.addTrap(trap);
							}
							catch (COMM_FAILURE cf) {
								logger.warning(cf.toString());
								logger.warning("can't send trap, communication failure occured on thread: "
										+ Thread.currentThread().getName());
								logger.warning("now interrupting thread: " + listenerThread.getName());
								listenerThread.interrupt();
							}
						}
					});
				}
				catch (InterruptedException e) {
					logger.warning("thread was interrupted: " + Thread.currentThread().getName());
					break;
				}
				catch (Throwable t) {
					ThrowableChecker.check(t);
					t.printStackTrace();
					break;
				}
				finally {
					// Runs on every pass through the try, including one that ends the loop. If a
					// packet was pending, it counts this client as done with it and wakes a waiting
					// publisher.
					if (imp != lastPacket) {
						lastPacket = imp;
						working--;
					}
					notifyAll();
				}
			}

			listeners.remove(cb);
			connectedClients--;
			logger.info("releasing client: " + Thread.currentThread().getName());
		}

		/**
		 * Builds a new packet with its own VarBindObject array and turns null strings into empty
		 * ones, because CORBA cannot marshal a null string; a null varBindList becomes an empty
		 * array.
		 */
		private IDL_MessagePacket copyTrap(IDL_MessagePacket p) {
			VarBindObject[] vbl = new VarBindObject[0];
			if (p.varBindList != null) {

				vbl = new VarBindObject[p.varBindList.length];
				for (int i = 0; i < p.varBindList.length; i++) {
					VarBindObject o = p.varBindList[i];
					vbl[i] = new VarBindObject(o.trapVarBindId, o.oid, o.value);
				}
			}
			return new IDL_MessagePacket(p.trapId, p.timeStamp, p.receivePort,
					p.packetSenderAddress == null ? "" : p.packetSenderAddress, p.port, p.sysUpTimeStamp,
					p.msgVersion, p.type, p.pduSenderAddress == null ? "" : p.pduSenderAddress, p.genericId, p.specificId,
					p.enterprise == null ? "" : p.enterprise, vbl);
		}

		public synchronized void setMessagePacket(MessagePacket mp) {
			sendRating.triggerNowOperating();
			// Example: with two clients the previous call set working to 2; each client loop
			// lowers it by one in its finally block, and only at 0 does this loop let the new
			// packet through.
			while (working > 0) {
				try {
					logger.fine("MainThread waits, because Clients are working: " + Thread.currentThread().getName());
					wait();
				}
				catch (InterruptedException ie) {
					ie.printStackTrace();
				}

			}

			logger.fine("setMessagePacket: " + Thread.currentThread().getName());
			imp = mp.toMessagePacket();
			// Counts only the clients connected now; a client that registers later treats this
			// packet as already seen.
			working = connectedClients; // wieviele angemeldet sind
			notifyAll();
			sendRating.triggerDoneOperating(logger);
		}

	}

	/**
	 * Synchronized on the service object, so concurrent publishers queue here before they reach
	 * the servant's monitor.
	 */
	public synchronized void setMessagePacket(MessagePacket mp) {
		trapServant.setMessagePacket(mp);
	}

	/**
	 * Stores the values for clients that register later and pushes them to current listeners,
	 * iterating over a snapshot so concurrent registrations or removals cannot disturb the loop.
	 */
	public void setIsTrapSourceSocket(boolean enable, int port) {
		isTrapSourceSocket = enable;
		trapSourceSocketPort = port;
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			listener.setIsTrapSourceSocket(enable, port);
		}
	}

	public void setIsTrapSourceService(boolean enable) {
		isTrapSourceTrapService = enable;
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			listener.setIsTrapSourceService(enable);
		}
	}
}
