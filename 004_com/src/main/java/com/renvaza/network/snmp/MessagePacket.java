/*
 * Holds one received datagram together with the Message parsed from it, the receive time stamp and
 * the port it arrived on. Fields can be set through the full constructor or filled one by one
 * after the empty constructor. toString prints the sender as address:port, then the message text,
 * or a hex dump of the raw bytes when no message was set.
 */
package com.renvaza.network.snmp;

import java.net.DatagramPacket;

public class MessagePacket {
    
    private DatagramPacket packet;
    private Message message;
    private long receivedTimeStamp;
    protected int receivedPort;
    
    public MessagePacket(DatagramPacket packet, Message message,
                         long receivedTimeStamp, int receivedPort) {
        this.packet = packet;
        this.message = message;
        this.receivedTimeStamp = receivedTimeStamp;
        this.receivedPort = receivedPort;
    }
    
    public MessagePacket(){
    }
    
    public Message getMessage() {
        return message;
    }
    
    public long getReceivedTimeStamp() {
        return receivedTimeStamp;
    }
    
    public DatagramPacket getDatagramPacket() {
        return packet;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (packet != null) {
            sb.append(packet.getAddress().getHostAddress())
                    .append(":").append(packet.getPort()).append("\n");
        }
        
        if (message != null) {
            sb.append(message.toString());
        } else {
            // A hex dump stands in for the decoded text when parsing produced no Message.
            if (packet != null) {
                sb.append("Data: ");
                // Only the first getLength bytes are dumped, not the whole buffer.
                appendAsHex(sb, packet.getData(), packet.getLength());
            }
        }
        return sb.toString();
    }
    
    private static void appendAsHex(StringBuffer sb, byte[] bytes, int length) {
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255; values below 16 get a leading
            // zero so every byte prints as two digits, e.g. byte -1 gives "ff " and byte 10 gives
            // "0a ".
            if ((bytes[i] & 0xFF) < 16) {
                sb.append("0");
            }
            sb.append(Long.toString(bytes[i] & 0xFF, 16));
            sb.append(" ");
        }
    }
    
    public void setDatagramPacket(DatagramPacket packet){
        this.packet = packet;
    }
    
    public void setMessage(Message message){
        this.message = message;
    }
    
    public void setReceivedTimeStamp(long timeStamp){
        receivedTimeStamp = timeStamp;
    }
    
    public void setReceivedPort(int receivedPort){
        this.receivedPort = receivedPort;
    }
    
    public int getReceivedPort(){
        return receivedPort;
    }
}
