package modbus.identity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * SUMMARY:
 * 
 * A class to communicate via a TCP MODBUS Port
 * 
 *
 */

public class MBTCP 
{
	//Timeouts
	private int MB_READ_TIMEOUT = 6000;		//Maximum time to wait in ms for a reply from the ModBus slave   
	private int MB_WRITE_TIMEOUT = 5000;	//Maximum time to wait in ms to write
	private int MB_CONNECTION_TIMEOUT = 5000; //Maximum time to wait for initial connection
	
	private static final int MB_TCP_PORT = 502; 		//The well known TCP port for ModBus
	private static final int MB_TCP_HEADER_LENGTH = 7; 	//7 byte header or MODBUS TCP
	private static final short MB_PROT_ID = 0;			//Well known MODBUS TCP protocol id
	
	//Private Data
	private Socket socket_;				//The TCP Socket
	private byte[] txMsg_;				//Sent message
	private byte[] rxHeader_ =			//Received Header
		 new byte[MB_TCP_HEADER_LENGTH]; 
	
	private int     transactionId_  = 0;//Transaction ID counter
	
	private static final int MB_EXCEPTION_UNSUPPORTED_CMD = 0x01;
	private static final int MB_EXCEPTION_ILLEGAL_ADDRESS = 0x02;
	private static final int MB_EXCEPTION_ILLEGAL_DATA    = 0x03;
	private static final int MB_EXCEPTION_SERVER_ERROR	  = 0x04;
	
	/**
	 * Constructor
	 * @param host - host name for TCP communications
	 * @throws IOException ,UnknownHostException
	 */
	protected MBTCP(String host) throws UnknownHostException, IOException
	{
        socket_ = new Socket();
        socket_.connect(new InetSocketAddress(host, MB_TCP_PORT),  
		                 MB_CONNECTION_TIMEOUT);
        // Sends each short frame at once, without waiting to fill a packet.
        socket_.setTcpNoDelay(true);
	}
	
	/**
	 * Close socket
	 */
	protected void close()
	{
		try
     {
		 if(socket_       != null) socket_.close(); 
     } 
		catch (Exception e) {return;}
		finally
			{
			 socket_       = null;
		     txMsg_        = null;
		     rxHeader_     = null; 
		    }
	}


	/*
	 * Send a MODBUS packet
	 * @param destId  - destination device address
	 * @param request - output message 
	 * Throws: IOException
	 */
	protected void send(byte destId, byte[] request) throws IOException
	{
		//Add TCP preamble
		
		txMsg_ = new byte[MB_TCP_HEADER_LENGTH + request.length];
		txMsg_[0] = (byte)(transactionId_ >> 8);
		txMsg_[1] = (byte)(transactionId_);
		// Incremented after sending, so validateHeader expects the reply id to be one less than
		// the counter.
		transactionId_++;
		txMsg_[2] = 0;
		txMsg_[3] = 0;
		// The length field counts the unit id byte plus the request, e.g. a 5-byte request gives
		// 6.
		short length = (short)(request.length + 1);
		txMsg_[4] = (byte)(length >> 8);
		txMsg_[5] = (byte)(length);
		txMsg_[6] = destId;
		
		
		try
		{
			//Copy message to the output buffer
			socket_.setSoTimeout(MB_WRITE_TIMEOUT);
			System.arraycopy(request,0,txMsg_,MB_TCP_HEADER_LENGTH,request.length);
			OutputStream outStream = socket_.getOutputStream();
			outStream.write(txMsg_,0,txMsg_.length);
			outStream.flush();

		}
		catch (IOException ex)
		{close(); throw ex;}
	}

	/**
	 * Receive a MODBUS packet
	 * @return the received message
	 * Throws: Exception, IOException
	 */
	protected byte[] receive() throws Exception,IOException
	{

		//Get message header
		recvLow(MB_TCP_HEADER_LENGTH,rxHeader_);
		validateHeader();
		// The length field counts the unit id byte already read in the header, so one is taken
		// off; the header check keeps this between 1 and 254.
		int requestLength = (0xff & rxHeader_[5]) - 1;
		byte[] response = new byte[requestLength];
		
		recvLow(requestLength,response);   //Get rest of response
		
		// A set high bit in the function code marks an exception reply.
		if ((response[0] & (1 << 7)) != 0)  
		{
			//Received an exception
			int mbExceptionCode = response[1];
			
			switch(mbExceptionCode)
			{
			
			case MB_EXCEPTION_UNSUPPORTED_CMD:
				throw(new Exception("MB: Unsupported Command"));
				
			case MB_EXCEPTION_ILLEGAL_ADDRESS:
				throw(new Exception("MB: Illegal Address"));
				
			case MB_EXCEPTION_ILLEGAL_DATA:
				throw(new Exception("MB: Illegal Data"));
				
			case MB_EXCEPTION_SERVER_ERROR:
				throw(new Exception("MB: Server Error"));
				
			default:
				throw(new Exception("MB: Unkown Error"));

			}
			
		}

		return(response);
	}
	
	private void recvLow(int lengthWanted, byte[] recvBuffer) throws Exception,IOException
	{
		int actual;
		int alreadyRead = 0;
		
		// A read may return fewer bytes than asked, so this loops until the whole length arrives.
		while(alreadyRead < lengthWanted)
		{
			try
			{
				// The timeout applies to each read, so a slow reply can take longer in total.
				socket_.setSoTimeout(MB_READ_TIMEOUT);

				actual = socket_.getInputStream().read(recvBuffer,alreadyRead,
							lengthWanted - alreadyRead);
            
				if (actual == -1) 
					throw(new Exception("Unable to read from MODBUS scoket"));
				
				alreadyRead += actual;
				
			}
			catch (IOException ex) {close(); throw ex;}
			
		}
	}
	
	private void validateHeader() throws Exception
	{
		boolean validHeader = false;
		
		//Read the message header and verify:
		//1.The transaction ID
		//2.Protocol ID
		//3.The length of the message
		//4.The slave device address
		
		
		//This looks like a valid TCP MODBUS header - check it
		int transID = ((0xff & rxHeader_[0]) << 8) + (0xff & rxHeader_[1]) + 1;
	
		//The header carries only the low 16 bits of the transaction counter
		if ((transID & 0xffff) == (transactionId_ & 0xffff))
		{
			//Confirm that the protocol header is correct
			int protId = (rxHeader_[2] << 8) + rxHeader_[3];
			
			if (protId == MB_PROT_ID && 
				rxHeader_[4] == 0 &&   //Length < 256
				(0xff & rxHeader_[5]) >= 2 &&  //Expected 2+ bytes left
				rxHeader_[6] == txMsg_[6]) //Has the right source id
			{
					validHeader = true;
			}

		}
		
		if (!validHeader)
		    {close(); throw(new Exception("Received Invalid MODBUS Header"));}
		
	}
	
    
	
  }
