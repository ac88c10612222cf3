/*
 * Shares one native capture among many send calls. send makes sure a Capturer thread is capturing
 * on the requested device, registers a time-windowed request, then sends the frame. The Capturer
 * starts a Fetcher and blocks in native capture; every 100 ms the Fetcher stamps newly captured
 * packets, keeps them in the packets list and checks each pending request. A request that has
 * enough matching packets or has passed its end time is removed and its listener is called on a
 * single-thread pool. packets and pendingRequests are each guarded by locking the list itself.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This PacketTransmitter owns a separate thread that does all the capturing and
 * returning of received packets. Several consumers may all request packets with
 * one Capturer object. This is done by compiling a filter expression such that
 * the native driver will return all possible matching packets. After that this
 * PacketTransmitter implementation checks for every incoming packet, if it is
 * the answer packet of any called send method.
 */
public class ConcurrentPacketTransmitter implements PacketTransmitter {

  private static final Logger LOGGER = LogHelper.getMyLogger();

  /**
   * Captured packets with the time the fetcher collected them; packets older than the earliest
   * pending request start are dropped on each fetch.
   */
  private List<ReceivedPacket> packets = new ArrayList<ReceivedPacket>();
  private final List<CaptureRequest> pendingRequests =
          new ArrayList<CaptureRequest>();
  /**
   * One worker thread, so listener callbacks run one at a time in submission order and never on
   * the fetcher thread.
   */
  private ExecutorService threadPool =
          Executors.newFixedThreadPool(1);
  /**
   * Set true once startCapturer has finished waiting, and reset to false by the Capturer when
   * native capture returns; while it is false, startCapturer adds an extra 200 ms wait.
   */
  private boolean capturing;

  private CaptureDevice device;
  private Capturer capturer;

  private String getMacAddress(OctetString notSender) {
    if (notSender == null) {
      return "null";
    } else {
      return notSender.toHexString();
    }
  }

  /**
   * Lifecycle of a Capturer: New until run has started the fetcher, Running while inside native
   * capture, Done after it returns.
   */
  enum State {
    New,
    Running,
    Done
  }

  public void send(PacketTransmitterListener listener, CaptureDevice device,
          EthernetPacket request, int timeout, int waitForPackets,
          OctetString notSender, OctetString sender)
          throws EthernetException {
    LOGGER.fine("sending packet: sender=" + getMacAddress(sender) +
            ", notSender=" + getMacAddress(notSender));

    synchronized (this) {
      // Reference comparison, so a different device object restarts capture even if it describes
      // the same device.
      if (this.device != device) // is capturing new device needed/possible?
      {
        LOGGER.finer("capture device has changed");
        stopCapturer();
      }
      // A Done capturer means native capture has ended, so a new thread is needed; a null capturer
      // left by an interrupted start is retried here.
      if (capturer == null || capturer.getRunState() == State.Done) {
        LOGGER.finer("capturing needs to be started");
        capturer = startCapturer(device);
      }
      this.device = device;
    }

    // capture requests with send for registering the request before
    // sending the packet(response could be fast)
    long now = System.currentTimeMillis();
    // The request is added before the frame is sent so that a fast reply falls inside its window;
    // with now 1000 and timeout 3000 the window is 1000 to 4000.
    CaptureRequest pendingRequest = new CaptureRequest(
            now, now + timeout, listener, notSender, sender, waitForPackets);
    LOGGER.fine("adding capture request: " + pendingRequest);
    synchronized (pendingRequests) {
      pendingRequests.add(pendingRequest);
    }

    // send the packet within this thread
    LOGGER.fine("sending packet to native code");
    EthernetCapture.sendPacket(device, request);    
  }

  /**
   * Stopping native capture makes the Capturer return from startCapturing; joining it ensures the
   * old thread has finished before the capturer is cleared and a new one may start. Errors are
   * ignored so a restart can still go ahead.
   */
  private void stopCapturer() {
    LOGGER.fine("stop native capturing code");
    try {      
      EthernetCapture.stopCapturing();
    } catch (EthernetException e) {
      // ignore
    }
    if (capturer != null) {
      try {
        LOGGER.finer("waiting for thread to return from native code");
        capturer.join();
      } catch (Exception e) {
        // ignore
      }
    }
    LOGGER.finer("capturing stopped");
    capturer = null;
  }

  /**
   * Polls every 200 ms until the thread leaves State.New; if interrupted it returns null.
   */
  private Capturer startCapturer(CaptureDevice device) throws EthernetException {
    LOGGER.fine("start native capturing code");
    Capturer capturer = new Capturer(device);
    capturer.start();
    LOGGER.fine("waiting for capture thread to get ready");
    while (capturer.getRunState() == State.New) {
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        return null;
      }
    }
    if (!capturing) {
      LOGGER.fine("waiting for some more time to be on the safe side");
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        return null;
      }
    }

    capturing = true;

    // A thread that has already ended, for instance because native capture returned at once, is
    // reported as an error.
    if (!capturer.isAlive()) {
      throw new EthernetException("Capture thread terminated unexpectedly");
    }
    LOGGER.fine("now capturing");
    return capturer;
  }

  /**
   * Returns packets stamped strictly between start and end whose address field matches the
   * filters, for example whose address equals sender.
   */
  public List<EthernetPacket> getPacketList(long start, long end,
          OctetString notSender, OctetString sender) {
    LOGGER.fine("tying to find matching packets for "
            + new CaptureRequest(start, end, null, notSender, sender, -1));
    List<EthernetPacket> list = new ArrayList<EthernetPacket>();
    synchronized (packets) {
      for (ReceivedPacket recPacket : packets) {
        if (recPacket.timestamp > start && recPacket.timestamp < end) {
          boolean send = false;
          try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                    recPacket.packet.getPacketData()));
            // Skips the first six bytes of the frame, so destAddress holds the following six
            // bytes, the Ethernet source field.
            dis.skip(6);
            MacAddress destAddress = MacAddress.create(dis);
            if (sender != null) {
              send = destAddress.equals(new MacAddress(sender));
              LOGGER.finest("   comparing " + sender.toHexString() + "=" +
                      destAddress.toFormattedString());
            }
            // When both filters are given, the notSender test overwrites the sender result; when
            // neither is given, no packet is returned.
            if (notSender != null) {
              send = !destAddress.equals(new MacAddress(notSender));
              LOGGER.finest("   comparing " + notSender.toHexString() + "=" +
                      destAddress.toFormattedString());
            }
          } catch (IOException e) {
            // A frame too short to read is logged and excluded.
            LOGGER.log(Level.SEVERE, "{0}", new Object[]{e});
          }
          if (send) {
            LOGGER.finest("      packet found: " + recPacket);
            list.add(recPacket.packet);
          }
        }
      }
    }
    LOGGER.fine("found packets: " + list.size());

    return list;
  }

  /**
   * Immutable description of one send call: the time window, the listener, the address filters and
   * how many packets complete it early; maxPackets of -1 appears only on the instance built for
   * logging.
   */
  class CaptureRequest {

    final long start;
    final long end;
    final PacketTransmitterListener listener;
    final OctetString notSenderAddress;
    final OctetString senderAddress;
    final int maxPackets;

    public CaptureRequest(long start, long end,
            PacketTransmitterListener listener, OctetString notSenderAddress,
            OctetString senderAddress, int maxPackets) {
      this.start = start;
      this.end = end;
      this.listener = listener;
      this.senderAddress = senderAddress;
      this.notSenderAddress = notSenderAddress;
      this.maxPackets = maxPackets;
    }

    public String toString() {
      StringBuilder sb = new StringBuilder("[");
      sb.append(start).append("-").append(end).append(", include=");
      sb.append(getMacAddress(senderAddress)).append(", exclude=").append(
              getMacAddress(notSenderAddress)).
              append(", maxPackets=");
      sb.append(maxPackets).append("]");
      return sb.toString();
    }
  }

  /**
   * timestamp is when the fetcher collected the packet, not when it arrived on the wire.
   */
  class ReceivedPacket {

    EthernetPacket packet;
    long timestamp;

    public ReceivedPacket(EthernetPacket packet, long timestamp) {
      this.packet = packet;
      this.timestamp = timestamp;
    }

    public String toString() {
      StringBuilder sb = new StringBuilder("[");
      sb.append("len=").append(packet.getPacketData().length).append(
              ", time=");
      sb.append(timestamp);
      sb.append("]");
      return sb.toString();
    }
  }

  // Capture thread
  class Capturer extends Thread {

    private CaptureDevice device;
    private ConcurrentPacketTransmitter.State runState = ConcurrentPacketTransmitter.State.New;
    private Fetcher fetcher;

    Capturer(CaptureDevice device) {
      this.device = device;
    }

    ConcurrentPacketTransmitter.State getRunState() {
      return runState;
    }

    /**
     * The fetcher is started before the state becomes Running, so startCapturer only sees Running
     * once the fetcher exists.
     */
    public void run() {
      LOGGER.fine("capture thread starting");

      // start the fetcher thread
      fetcher = new Fetcher();
      fetcher.start();

      runState = ConcurrentPacketTransmitter.State.Running;
      LOGGER.fine("capture thread entering native code");

      // Any EthernetException from native capture is discarded; either way the shutdown steps
      // below run.
      try {
        // blocks thread until capturing has stopped.
        // the filter lets only hidiscovery packets pass
        EthernetCapture.startCapturing(device,
                "(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && " +
                "(ether[20:2]=0x01FD)", false);
      } catch (EthernetException e) {
      }

      LOGGER.fine("capture thread has returned from native code");
      // Clearing capturing, aborting the fetcher and then marking Done lets the next send start a
      // new capturer, which waits the extra 200 ms.
      capturing = false;
      // stop the fetcher
      fetcher.abort = true;
      runState = ConcurrentPacketTransmitter.State.Done;
      LOGGER.fine("capture thread waiting for fetcher to stop");
      try {
        fetcher.join();
      } catch (Exception e) {
        // ignore
      }
      LOGGER.fine("capture thread and fetcher now stopped");
    }
  }

  // Fetcher thread
  class Fetcher extends Thread {

    /**
     * Set by the Capturer when native capture returns; checked at the top of each loop and while
     * waiting for capture to start.
     */
    boolean abort;

    public void run() {
      LOGGER.fine("fetcher thread starting");
      try {
        while (!abort) {
          // wait until capturing has started
          while (!EthernetCapture.isCapturing()) {
            LOGGER.finer("fetcher thread waiting for capturing to start");
            try {
              if (!abort) {
                Thread.sleep(100);
              } else {
                LOGGER.fine("fetcher thread was aborted before capturing has started");
                break;
              }
            } catch (InterruptedException e) {
              // continue
            }
          }
          if (abort) {
            LOGGER.fine("fetcher thread was aborted");
            return;
          }

          EthernetPacket[] packetArray;
          try {
            packetArray = EthernetCapture.getCapturePackets();
            // Every packet from one fetch gets the same timestamp.
            long now = System.currentTimeMillis();

            LOGGER.log((packetArray.length == 0) ? Level.FINEST : Level.FINE,
                    "fetcher thread got " + packetArray.length + " packets");
            // Long.MAX_VALUE when nothing is pending, so all buffered packets are dropped before
            // the new ones are added; with requests started at 1000 and 1500, packets stamped
            // before 1000 are dropped.
            long earliest = Long.MAX_VALUE;
            synchronized (pendingRequests) {
              for (CaptureRequest request : pendingRequests) {
                if (request.start < earliest) {
                  earliest = request.start;
                }
              }
            }
            LOGGER.finer("fetcher thread earliest request start: " + earliest);
            synchronized (packets) {
              // remove packets older than any start time of pending requests
              Iterator<ConcurrentPacketTransmitter.ReceivedPacket> it = packets.iterator();
              while (it.hasNext()) {
                ReceivedPacket pkt = it.next();
                if (pkt.timestamp < earliest) {
                  LOGGER.finer("fetcher thread removing packet: " + pkt);
                  it.remove();
                }
              }
              // add new packets
              for (EthernetPacket packet : packetArray) {
                LOGGER.finer("fetcher thread adding packet: " + packet);
                packets.add(new ReceivedPacket(packet, now));
              }
            }
          } catch (EthernetException e) {
            // A fetch failure ends the fetcher; the finally block then stops native capture, which
            // also ends the Capturer.
            e.printStackTrace();
            return;
          }

          LOGGER.fine("fetcher thread processing requests");
          // notify all responses which are fully received or which have timed out
          long now = System.currentTimeMillis();
          List<CaptureRequest> requests;
          synchronized (pendingRequests) {
            // A copy is iterated so that send can add requests meanwhile and the request lock is
            // not held while getPacketList locks packets.
            requests = new ArrayList<CaptureRequest>(pendingRequests);
          }
          for (final CaptureRequest request : requests) {
            LOGGER.finer("   fetcher thread checking request: " + request);
            final List<EthernetPacket> slotPackets;
            slotPackets = getPacketList(request.start, request.end,
                    request.notSenderAddress, request.senderAddress);
            // A request completes when it has at least maxPackets matches or its end time has
            // passed; with maxPackets 0 it completes on the first check.
            boolean bol1 = slotPackets.size() >= request.maxPackets;
            boolean bol2 = now > request.end;
            if (bol1 || bol2) {
              LOGGER.finer("      fetcher thread processing request: enoughPackets=" +
                      bol1 + ", timedOut=" + bol2);
              synchronized (pendingRequests) {
                // Removing the request before dispatch ensures its listener is called only once.
                pendingRequests.remove(request);
              }
              threadPool.execute(new Runnable() {

                public void run() {
                  LOGGER.finer("calling packet listener with " + slotPackets.
                          size() + ": " + request);
                  request.listener.packetsReceived(slotPackets);
                }
              });
            }
          }

          try {
            // Polling interval for both fetching and request checks.
            Thread.sleep(100);
          } catch (InterruptedException e) {
            // ignore
          }
        }
      } finally {
        // Only a fetcher that ended without being aborted stops native capture; when aborted,
        // capture has already returned.
        if (!abort) {
          try {
            EthernetCapture.stopCapturing();
          } catch (EthernetException e) {
            // ignore
          }
        }
      }
    }
  }
}
