/*
 * Sends one packet on a capture device and collects the frames that arrive in reply within a
 * bounded window. send starts a Receiver on its own thread, polls until that thread has left NEW
 * and the device reports capturing, then transmits, joins the thread and hands the Receiver's list
 * to the listener. The Receiver builds a capture filter from the optional excluded and expected
 * source MAC addresses and runs one blocking capture limited by waittime milliseconds and
 * maxPackets frames.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class BlockingPacketTransmitter implements PacketTransmitter
{
    private static final Logger LOGGER = Logger.getLogger( BlockingPacketTransmitter.class.getPackage().getName() );
    
    @Override
    public synchronized void send( PacketTransmitterListener listener, CaptureDevice device, EthernetPacket packet, int waittime, int maxPackets, OctetString notSenderAddress, OctetString senderAddress )
                    throws EthernetException
    {
        if ( device == null )
        {
            throw new IllegalArgumentException( "Device is NULL" );
        }
        
        Receiver receiver = new Receiver( device, waittime, maxPackets, notSenderAddress,  senderAddress );
        Thread rec = new Thread( receiver, "HiDiscovery PacketReceiver" );
        rec.setPriority( Thread.MAX_PRIORITY );
        rec.start();
        try
        {
            // Both loops poll every 100 ms so that the packet is not sent before the capture is
            // active, which would lose replies that arrive at once.
            while ( receiver.getRunState() == Receiver.NEW )
            {
                LOGGER.finest( "Waiting for receiver thread to get ready..." );
                Thread.sleep( 100 );
            }
            // isCapturing reads the per-device-name flag in EthernetCapture; the isAlive check
            // ends the wait if the capture thread exits without ever setting that flag.
            while ( !EthernetCapture.isCapturing( device ) && rec.isAlive() )
            {
                LOGGER.finest( "Waiting for receiver thread to start capturing..." );
                Thread.sleep( 100 );
            }
            if ( !rec.isAlive() )
            {
                throw new EthernetException( "Capture thread terminated unexpectedly" );
            }
            LOGGER.finest( "sending Packet" );
            // The two-argument EthernetCapture.sendPacket builds the destination MAC from the
            // packet data; an EthernetException here propagates and the listener is not called.
            EthernetCapture.sendPacket( device, packet );
            // An interrupt skips the join, so the listener gets whatever the receiver has
            // collected so far while its capture may still be running.
            if ( Thread.interrupted() )
                throw new InterruptedException();
            rec.join();
        }
        catch ( InterruptedException e )
        {
            // interrupted: no error log output, the packets received so far are reported
        }
        // Reached after a normal join or an interrupt; the list stays empty if the capture threw.
        listener.packetsReceived( receiver.getPacketList() );
    }
    
    class Receiver implements Runnable
    {
        private CaptureDevice device;
        private List< EthernetPacket > packetList = new ArrayList< EthernetPacket >();
        
        private int waittime;
        private int arrayLength;
        
        static final int NEW = 0;
        static final int RUN = 1;
        static final int FIN = 2;
        /**
         * Moves from NEW to RUN to FIN; send only checks that it has left NEW.
         */
        private int runState = NEW;
        private String filter;
        
        public Receiver( CaptureDevice device, int waittime, int arrayLength, OctetString notSenderAddress, OctetString senderAddress )
        {
            this.device = device;
            this.waittime = waittime;
            this.arrayLength = arrayLength;

            // we use the fast filter for not MAC address
            StringBuilder filterBuffer = new StringBuilder();
            // Excludes frames whose source MAC, bytes 6 to 11, equals notSenderAddress, compared
            // as a four-byte field at offset 6 and a two-byte field at offset 10, and requires
            // fixed header values at offsets 14, 16 and 20.
            if ( notSenderAddress != null )
            {
                filterBuffer.append("(ether[6:4]!=0x");
    	        filterBuffer.append(notSenderAddress.toHexValue(0));
    	        filterBuffer.append(notSenderAddress.toHexValue(1));
    	        filterBuffer.append(notSenderAddress.toHexValue(2));
    	        filterBuffer.append(notSenderAddress.toHexValue(3));
                filterBuffer.append(")");

                filterBuffer.append(" && ");

                filterBuffer.append("(ether[10:2]!=0x");
                filterBuffer.append(notSenderAddress.toHexValue(4));
    	        filterBuffer.append(notSenderAddress.toHexValue(5));
                filterBuffer.append(")");

                filterBuffer.append(" && ");
                filterBuffer.append("(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)");
                filter = filterBuffer.toString();
            }

            // we use the fast filter for a MAC address
            if ( senderAddress != null )
            {
                // With both addresses the two conditions are joined by && and filter is reassigned
                // with the combined text; with neither, filter stays null and capturePackets turns
                // it into an empty string.
                if ( filterBuffer.length() > 0 )
                {
                    filterBuffer.append(" && ");
                }
                filterBuffer.append("(ether[6:4]=0x");
    	        filterBuffer.append(senderAddress.toHexValue(0));
    	        filterBuffer.append(senderAddress.toHexValue(1));
    	        filterBuffer.append(senderAddress.toHexValue(2));
    	        filterBuffer.append(senderAddress.toHexValue(3));
                filterBuffer.append(")");

                filterBuffer.append(" && ");

                filterBuffer.append("(ether[10:2]=0x");
                filterBuffer.append(senderAddress.toHexValue(4));
    	        filterBuffer.append(senderAddress.toHexValue(5));
                filterBuffer.append(")");

                filterBuffer.append(" && ");
                filterBuffer.append("(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)");
                filter = filterBuffer.toString();
            }

        }
        
        int getRunState()
        {
            return runState;
        }
        
        @Override
        public void run()
        {
            runState = RUN;
            try
            {
                // Blocks until waittime milliseconds pass or arrayLength packets arrive;
                // capturePackets raises an arrayLength below 1 to 1 and a negative waittime to 0.
                EthernetPacket[] packets = device.capturePackets( filter, waittime, arrayLength );
                packetList.addAll( Arrays.asList( packets ) );
            }
            catch ( EthernetException e )
            {
                // A capture error is only logged; the thread still ends, so the join in send
                // returns with an empty list.
                LOGGER.warning( e.toString() );
            }
            runState = FIN;
        }

        public List< EthernetPacket > getPacketList()
        {
            return packetList;
        }
    }
    
}
