package com.renvaza.network.icmp;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.icmp.protocol.IcmpProtocol;
import com.renvaza.network.icmp.protocol.message.EchoReply;
import com.renvaza.network.icmp.protocol.message.EchoRequest;
import com.renvaza.network.ip.Data;
import com.renvaza.network.ip.RawSocket;
import com.renvaza.network.ip.RawSocketException;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The AsyncPingPool class allows sending ping messages asynchronously to multiple hosts.
 *
 * The class allows sending ping messages asynchronously to multiple different hosts and receiving
 * the replies asynchronously. All methods are thread safe. This means methods
 * can be called from multiple threads to initiate pinging from one AsyncPingPool object.
 *
 * Each ping can be repeated a number of times, if no reply is received within a certain time.
 * The total number of attempts for each ping is called tries.
 * The time before a ping needs to be repeated (delay) is called timeout.

 * Since the timeout value includes the ping delay, it needs to be chosen larger than the delay.
 * A timeout smaller or equal the delay usually will lead to a real timeout no matter whether the reply messages
 * of the host arrive.
 *
 * Setting the delay too small, e.g., 1ms, leads to very high utilization of the pings code and also
 * to a very high frequency of packet loss inside the OS after sending or receiving the packets.
 */
public class AsyncPingPool 
{
	
	/** Standard delay time to wait after sending ping request before sending next request.*/
	private static final int PING_DELAY_TIME = 10;
	
	/** Raw socket object to be used for sending/receiving packets */ 
	private final RawSocket socket;
	
	/** The maximum number of ping requests to send without receiving the reply */
	private final int max_pending_pings = 128;

	/** Sender thread code.*/
	private Runnable sender;
	/** Flag that tels, if sender thread is idle, i.e. .wating for new requests to send, or active.*/
	private volatile boolean sender_idle;
	/** Thread pool for sender thread. */
	private ExecutorService sender_thread;
	
	/** Receiver thread code.*/
	private Runnable receiver;
	/** Flag that tels, if receiver thread is idle, i.e. .wating for pending pings, or active.*/
	private volatile boolean receiver_idle;
	/** Thread pool for receiver thread. */
	private ExecutorService receiver_thread;

	/** List containing the pings to start or reply, along with the necessary data.*/
	private final List<PingData> queuedPings;
	
	/** Thread pool for threads that notify listeners */
	private ExecutorService receiveNotifierThreadPool;
	
	/** Time to wait after packet transmit, as time gap between two consecutive ping operations.*/
	private int delay = PING_DELAY_TIME;
	
	/** ICMPv4 identifier for this instance.*/
	private int icmp_id;

	/** Instance counter.*/
	private static int instance = 0;
	/** Current instance id.*/
	private final int my_instance = ++instance;
	
	/** Logger object.*/
	protected final Logger logger;
	
	/** Object to collect ping statistics.*/
	private static PingStatisticsCollector statistics = null;
	
	/** Flag, if ARP is enabled for results of this instance.*/
	private boolean arp_used;
	
	/** Creates an object of this class with a default thread group name.   
	 * @throws RawSocketException
	 */
	public AsyncPingPool() throws RawSocketException 
	{
		this ("AsyncPingPool");
	}

	/** Creates an object of this class with a thread group name.
	 * @param thread_group_name thread group name
	 * @throws RawSocketException  */
	public AsyncPingPool(String thread_group_name) throws RawSocketException
	{
		// share one thread group in this object
		final ThreadGroup tg = new ThreadGroup(thread_group_name);
		// thread factory for this object
		ThreadFactory tf = new ThreadFactory()
			{
			// The sender, receiver and notifier threads all share this one group.
			public Thread newThread(Runnable r) {
				return new Thread(tg, r);
			}
			};
			
		// Single-thread executors mean at most one sendPackets and one receivePackets run at a
		// time. Results reach listeners in the order they were posted.
		sender_thread = Executors.newSingleThreadExecutor(tf);
		receiver_thread = Executors.newSingleThreadExecutor(tf);
		receiveNotifierThreadPool = Executors.newSingleThreadExecutor(tf);
						
		logger  = Logger.getLogger(AsyncPingPool.class.getName() + my_instance);
		
		socket = new RawSocket();
		socket.open("icmp");
		// Replies whose pid differs from this id are ignored in findPingForReply.
		icmp_id = RawSocket.getpid();

		// Iteration still needs synchronized(queuedPings), and every loop below takes that lock.
		queuedPings = Collections.synchronizedList(new ArrayList<PingData>());	
		
		// These only build the Runnables and mark them idle; nothing runs until the first wakeUp
		// call.
		startSenderThread();
		startReceiverThread();
		
		logger.log(Level.FINER, "Instance number {0} of AsyncPingPool created", my_instance);
	}

	/** Sets the global object for ping statistics.
	 * @param new_statistics statistics object
	 */
	public static void setStatisticsCollector(PingStatisticsCollector new_statistics)
	{
		// Static, so it is shared by every instance. Each call to it is wrapped so that a failing
		// collector cannot stop the threads.
		statistics = new_statistics;
	}
	
	/** Sets the delay time for this object.*/
	public void setPingDelayTime(int new_delay)
	{
		delay = new_delay;
	}

	/** Cancels all pending ping requests.
	 */
	public void cancelAll() 
	{
		// Removed pings get no pingCompleted, because processPingResult returns once a ping is no
		// longer in the list.
		queuedPings.clear();	
	}

	/** Posts a ping request.
	 */
	public void ping(InetAddress ip_destination, int timeout, int retries, AsyncPingListener listener) throws RawSocketException
	{
		if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Ping to {0}", ip_destination.getHostAddress());
		
		// queue ping data for future reference and rewrite listener interface to an asynchronous one
		PingData ping = this.new PingData(ip_destination, timeout, retries, listener);
		// tries is the total number of sends, e.g. 3 allows up to 3 sends. Both 0 and 1 give a
		// single send, because the ping is finished once tries is no longer above 0.
		queuedPings.add(ping);
		
		// wake up sender thread
		wakeUpSender();
	}
	
	
	// =========================================
	// ===== sender section =====
	
	/** Asynchronous sender thread.
	 * Sends ready packets until they are all sent. The implementation keeps this thread
	 * running until the send buffer is full. This means it may not be keeping up with the processing
	 * of received packets. This can affect timewise accuracy.
	 */
	private void startSenderThread()
	{
		final String name = "sender";
		logger.info("Creating Runnable for sender thread");
        sender = new Runnable()
        {
        	boolean deviceNameSet = false;
        	
        	public void run()
        	{
           	 	// The executor reuses its one thread, so the name is only set on the first run.
           	 	if (!deviceNameSet)
	 			{
	           	 	Thread.currentThread().setName(name);
            	 	deviceNameSet = true;
    			}
			
		 		logger.fine("sender up");
       		 	// send ready packets
			 	sendPackets();
       		
			 	logger.fine("sender down");
        	}
        } 
        ;    
        
        // allow thread to run
    	sender_idle = true;
	}
		
	/** Wakes up the sender thread.*/
	private void wakeUpSender()
	{
		// The check and set happen under the same lock sendPackets holds when it marks itself
		// idle. A ping added meanwhile is therefore either found by the sender or starts a new
		// run.
		synchronized (sender)
		{
			if (sender_idle)
			{
		 		logger.fine("sender wake");
				sender_idle = false;
				sender_thread.execute(sender);
			}
		}
	}
	
	/** Sends ready packets.
	 * Sends ready packets until they are all sent. Continues with next packet without waiting
	 * for replies. This means it loops until the buffer is (almost) full.
	 */
	private void sendPackets()
	{
		byte[] packet;
		PingData ping;
		short seq_id;
		int pause;
		
		// end thread if there is no more processing to do
		while (true)
		{
			synchronized (sender)
			{
				ping = findNextPing();
				if (ping == null)
				{
					// This must be set inside the lock; see wakeUpSender.
					sender_idle = true;		// go back to sleep till new request
				 	logger.fine("NO PING");
					return;
				}
			}

			// create ping data
   		 	seq_id = IcmpProtocol.getNextSequence();
		 	// Each try gets a new sequence id, so a late reply to an earlier try still matches
		 	// this ping.
		 	ping.addSequence(seq_id);
		 	// The thread id goes into the request, and a reply is accepted if it echoes this id or
		 	// 0.
		 	ping.threadId = Thread.currentThread().getId();
		 	
			packet = IcmpProtocol.encodeEchoRequest(new EchoRequest(icmp_id, seq_id, ping.threadId));
            
			// The deadline counts from just before the send, e.g. timeout 1000 sent at t gives
			// t+1000.
			ping.setDeadline();
			pause = delay;

			// now send packet
			synchronized (queuedPings)
			{
    			try {
	    			if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Sending ping to {0}", ping.ip_address.getHostAddress());
    				socket.send(ping.ip_address, packet);
    				// The first send time is kept across retries for the total time reported to
    				// statistics.
    				if (ping.first_send_time == 0)
	       		 		ping.first_send_time = System.currentTimeMillis();
    				// tries only drops in processPingResult, so this records the first try only.
    				if (statistics != null && ping.tries == ping.initial_tries)
    					try {statistics.request(ping.ip_address, ping.tries, ping.timeout);} catch (@SuppressWarnings("unused") Exception e) {}
    				// notify listener, that package was sent
    				notifyListener (ping.listener, ping.ip_address, true);
	       		 	ping.pending = true;
    			} catch (RawSocketException e) {
    				// With a full send buffer the ping stays not pending, so findNextPing picks it
    				// again, after a 100 ms pause instead of delay.
    				if (e.getReturnCode() == RawSocket.ReturnCode.SendBufferFull)
    				{
    					// not sent, mark for retrial
    					ping.pending = false;
    					logger.info("  Buffer full");
    					// increase pause
    					pause = 100;
    				} else {
        				// report error to listener
    					if (statistics != null)
        					try {statistics.sendError(ping.ip_address);} catch (@SuppressWarnings("unused") Exception e1) {}
    					notifyListener (ping.listener, ping.ip_address, false);
           			 	// Other send errors still mark the ping pending, so it times out and uses
           			 	// up one try like a lost reply.
           			 	ping.pending = true;
    					logger.log(Level.INFO, "  other error {0} {1}", new Object[]{e.getClass(), e.getMessage()});
    				}
    			}
			}
			
			// start receive thread to monitor replies
			wakeUpReceiver();

			// pause or release this thread for a period of time
			try {
				Thread.sleep(pause);
			} catch (@SuppressWarnings("unused") InterruptedException e) {}
		}
	}
	
	private void notifyListener(AsyncPingListener listener, InetAddress ip_address, boolean success)
	{
		try {listener.pingSent(ip_address, success);} catch (@SuppressWarnings("unused") Exception e) {e.printStackTrace();}
	}


	// =========================================
	// ===== receiver section =====
	
	/** Asynchronous receiver thread.
	 * Waits for reply packets and timeouts to occur until all are processed.
	 */
	private void startReceiverThread()
	{
		final String name = "receiver";
		logger.info("Creating Runnable for receiver thread ");
        receiver = new Runnable()
        {
        	boolean deviceNameSet = false;
        	public void run()
        	{
           	 	if (!deviceNameSet)
	 			{
           	 		Thread.currentThread().setName(name);
            	 	deviceNameSet = true;
    			}
			
		 		logger.fine("receiver up");
       		 	// process pending pings
			 	receivePackets();
       		
			 	logger.fine("receiver down");
        	}
        } 
        ;    
        
        // allow thread to run
    	receiver_idle = true;
 	}
	
	/** Wakes up the receiver thread.*/
	private void wakeUpReceiver()
	{
		synchronized (receiver)
		{
			if (receiver_idle)
			{
		 		logger.fine("receiver wake");
				receiver_idle = false;
				receiver_thread.execute(receiver);
			}
		}
	}
	
	/** Process reply packets.
	 * Receives packets from socket buffer.
	 * Waits for packets or timeout of first (earliest) deadline.
	 */
	private void receivePackets()
	{
        long start_time;
        
        // loop until no more pending ping packets
        while (true)
        {
        	// get next deadline
        	PingData ping;
        	
        	synchronized (receiver)
        	{
	        	ping = getNextDeadline();
				// Idle is set under the receiver lock for the same reason as in sendPackets.
				if ( ping == null ) { receiver_idle = true; return; }
        	}
        	
        	// compute new deadline compared to now, make sure it is positive
        	start_time = System.currentTimeMillis();
			long deadline = ping.deadline - start_time;
			// An overdue deadline is clamped to 0 so the wait is never negative.
			if (deadline < 0) deadline = 0;

        	// wait for any packet or until timeout
        	try 
        	{
        		start_time = System.currentTimeMillis();
        		// waits for next packet or deadline
    			Data recv_data = socket.receive((int) deadline);
    			// A timeout only counts against the ping with the earliest deadline; other overdue
    			// pings are handled on later passes.
    			if (recv_data.getPacketData() == null)
    			{
    				// just a timeout occured
    				processPingResult (ping, null);
    			} else {
    				// process received packet
    				EchoReply reply = IcmpProtocol.decodeEchoReply(recv_data.getPacketData());
    				// Replies that match no pending ping are dropped, and the loop then recomputes
    				// the earliest deadline.
    				ping = findPingForReply(reply);
    				// a packet for us?
    				if (ping != null)
    				{
    					processPingResult(ping, recv_data);
    				}
    			}
			} catch (SocketException e) {
				// no packet and no timeout, actually an error
				e.printStackTrace();
			}
			
			// send more packets
			wakeUpSender();
        }
	}

	/**
	 * @param reply  an ICMPv4 echo reply
	 * @return data object or null if not found
	 */
	private PingData findPingForReply(EchoReply reply)
	{
		PingData found = null;
		
		// check if icmp header was okay
		if (reply == null) return found;
		
		// check if this reply was for us
		if (reply.getPid() != icmp_id) return found;
				

		// find ping with send request with this sequence id
		synchronized (queuedPings)
		{
			for (PingData ping : queuedPings)
			{
				if ( ping.pending && ping.hasSequence(reply.getSeq()))
				{
					// may be a reply, check if thread id matches
					if (reply.getThreadId() == 0 || reply.getThreadId() == ping.threadId)
					{
						found = ping;
						break;
					}
				}
			}
			
			// send time for elapse time measurement
			if (found != null) found.setSendTimeFromSequence(reply.getSeq());
			return found;
		}
	}
	
	/** Method to notify listener about result.
	 * @param ping data packet
	 * @param recv_data received data
	 */
	private void processPingResult(PingData ping, Data recv_data)
	{
        long time_now;
		MacAddress macAddress;
		InetAddress ipAddress;
	
		// update remaining pings, as if no reply received
		ping.tries--;
		time_now = System.currentTimeMillis();

		// is this packet still pending?
		if (queuedPings.contains(ping) == false) return;

		if (recv_data == null)
		{
			// nothing was received
			if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "No data received from {0}", ping.ip_address.getHostAddress());
			
			if (ping.tries > 0)
			{
				// mark for retransmit
				if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Queuing Pinging again, remaining tries = {0}", ping.tries);
				synchronized (queuedPings)
				{
					// Not pending makes the ping eligible in findNextPing again.
					ping.pending = false;
				}
			} else {
				// no tries left, report timeout
				queuedPings.remove(ping);
				logger.finer("No tries left, sendResultToListener");
				if (statistics != null)
					try {statistics.timeout(ping.ip_address, ping.initial_tries, ping.timeout, time_now-ping.first_send_time);} catch (@SuppressWarnings("unused") Exception e) {}
				// Here arpOnly is true whether or not the cache has an entry; alive carries the
				// lookup result.
				if (isArpUsed())
				{
					macAddress = RawSocket.lookupArpCache(ping.ip_address);
					boolean alive = macAddress != null && macAddress.isNullAddress() == false;
					sendResultToListener(ping.listener, new AsyncPingResult(alive, true, ping.ip_address, macAddress, 0, null));
				} else {
					sendResultToListener(ping.listener, new AsyncPingResult(false, ping.ip_address, null, 0, null));
				}
			}
		} else {
			// notify listener that ping was successful
			queuedPings.remove(ping);
			if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Received reply from {0}", ping.ip_address.getHostAddress());
			
			macAddress = null;
			// A reply without a MAC address still yields a non-null MacAddress.
			if (recv_data.getMacAddress() != null) macAddress =  new MacAddress(recv_data.getMacAddress());
			else macAddress =  new MacAddress("00:00:00:00:00:00");

			// TODO: verify that an IP message was really received; the field layout is currently only assumed.
			ipAddress = IcmpProtocol.decodeIpDestination(recv_data.getRawIpPacket());
			final long elapsed_time = System.currentTimeMillis() - ping.sendTime;
			if (statistics != null)
				try {statistics.response(ping.ip_address, ping.initial_tries - ping.tries, time_now-ping.sendTime, time_now-ping.first_send_time);} catch (@SuppressWarnings("unused") Exception e) {}
			sendResultToListener(ping.listener, new AsyncPingResult(true, ping.ip_address, macAddress, (int) elapsed_time, ipAddress));
		}
	}
	
	private void sendResultToListener(final AsyncPingListener listener, final AsyncPingResult result)
	{
		// Listener exceptions here are silently discarded.
		receiveNotifierThreadPool.execute(new Runnable() {
			public void run()
			{
				if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "Nofifying listener of result from {0}", result.getIpAddress().getHostAddress());
				try { listener.pingCompleted(result); } catch (@SuppressWarnings("unused") Exception e1) {}
			}
			});
	}
	
	/** Finds request with lowest deadline. Deadlines are computed from the sent time of the last packet send.
	 * Thread safe.
	 * @return data object or null if not found
	 */
	private PingData getNextDeadline()
	{
		PingData next_ping = null;
		long lowest_deadline = 0;
		
		synchronized (queuedPings)
		{
			for (PingData ping : queuedPings)
			{
				if (ping.pending == true)
				{
					// check if has lowest deadline
					if (next_ping == null || ping.deadline < lowest_deadline)
					{
						lowest_deadline = ping.deadline;
						next_ping = ping;
					}
				}
			}
			return next_ping;
		}
	}
	
	/** Finds next not already pending ping destination. Tries not to send the same ip twice.
	 * Thread safe.
	 * @return data object or null if not found
	 */
	private PingData findNextPing()
	{
		synchronized (queuedPings)
		{
			// The check runs before each send, so up to 129 pings can be pending. With 128
			// pending, 128 > 128 is false and one more is sent.
			if (getPendingPingsCount() > max_pending_pings)
			{
				logger.fine("receiver buffer full");
				return null;
			}
			
			for (PingData ping : queuedPings)
			{
				// A destination with a pending ping is skipped, so an address has at most one try
				// outstanding. Duplicate requests for it go out in turn.
				if (ping.pending == false && findPendingPing(ping.ip_address) == null)
				{
					return ping;
				}
			}
			return null;
		}
	}
	
	/** Finds pending ping with destination.
	 * Thread safe.
	 * @return data object or null if not found
	 */
	private PingData findPendingPing(InetAddress ip_destination)
	{
		synchronized (queuedPings)
		{
			for (PingData ping : queuedPings)
			{
				if (ping.pending && ping.ip_address.equals(ip_destination))
				{
					return ping;
				}
			}
			return null;
		}
	}
	
	/** Return number of pending pings.
	 * Thread safe.
	 */
	protected int getPendingPingsCount()
	{
		synchronized (queuedPings)
		{
			int count = 0;
			for (PingData ping : queuedPings)
			{
				if (ping.pending) ++count;
			}
			return count;
		}
	}
	
	/** Return number of queued pings.
	 * Thread safe.
	 */
	protected int getQueuedPingsCount()
	{
		synchronized (queuedPings)
		{
			// This counts pings that are pending as well as those not yet sent.
			return queuedPings.size();
		}
	}
	
	/**
	 * @return true, if the ARP cache is consulted for results after a timeout.
	 */
	public boolean isArpUsed() {
		return arp_used;
	}

	/**
	 * @param arp_used set to true to enable ARP cache lookups on timeouts of this instance.
	 */
	public void setArp_used(boolean arp_used) {
		// The flag is read when a ping finally times out, so the change also affects pings already
		// queued.
		this.arp_used = arp_used;
	}

	/** Internal data structure for a ping command.
	 * */
	class PingData
	{
		/** IP address of ping destination. */
		InetAddress ip_address;
		/** Timeout for new ping.*/
		int timeout;
		/** Remaining tries.*/
		int tries;
		/** Initial number of tries*/
		int initial_tries;
		/** Listener to be notified of results.*/
		AsyncPingListener listener;
		/** Adjusted timeout depending on send time of last retry.*/
		long deadline;
		/** Sequence identifiers.*/
		List<Short> seq_ids = Collections.synchronizedList(new ArrayList<Short>());
		/** Thread identifier.*/
		long threadId;
		/** Last send time.*/
		long sendTime;
		/** First send time.*/
		long first_send_time;
		/** Send times.*/
		List<Long> send_times = Collections.synchronizedList(new ArrayList<Long>());
		/** Flag, if ping was sent and awaits a reply.*/
		boolean pending;
		
		/**
		 * seq_ids and send_times are parallel lists with one entry per send; the same index
		 * belongs to the same try.
		 */
		PingData(InetAddress ip_address, int timeout, int tries, AsyncPingListener listener)
		{
    		this.ip_address = ip_address;
     		this.timeout = timeout;
     		this.tries = tries;
     		this.listener = listener;
     		this.initial_tries = tries;
		}
		
		/** Computes deadline based on now + timeout.*/
		void setDeadline()
		{
			 deadline = System.currentTimeMillis() + timeout;
		}
		
		void addSequence(short seq)
		{
			seq_ids.add(Short.valueOf(seq));
			send_times.add(Long.valueOf(System.currentTimeMillis()));
		}

		boolean hasSequence(short seqId)
		{
			for (Short seqId2 : seq_ids)
			{
				if (seqId == seqId2.shortValue()) return true;
			}
			return false;
		}
		
		void setSendTimeFromSequence(short seq)
		{
			for (int i = 0 ; i < seq_ids.size() ; ++i)
			{
				if (seq == seq_ids.get(i))
				{
					sendTime = send_times.get(i);
					break;
				}
			}
		}
	};
	
}
