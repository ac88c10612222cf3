/*
 * Formats a plain-text log of SNMP exchanges onto an optional Writer and shows each OID as a MIB
 * path name through the Mib given at construction. A caller opens each exchange with a header from
 * captureGetNext, captureOperation or capture(String), then records the reply with
 * capture(NonTrapPDU). All four capture methods write nothing while no Writer is set, so setWriter
 * with a Writer or null turns logging on or off. The Writer is never flushed or closed here.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.VarBind;

import java.io.IOException;
import java.io.Writer;

public class ProtocolWriter
{
  private Mib mib = null;
  
  private Writer writer = null;
  /**
   * Platform line separator, so the log uses the host's line endings.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  
  public ProtocolWriter(Mib mib)
  {
    this.mib = mib;
  }
  
  

  public void setWriter(Writer writer)
  {
    this.writer = writer;
  }
  
  /**
   * Writes the separator line and then the message, with no line break after the message, so the
   * caller's text must end with one if the next entry should start on a new line.
   */
  public void capture(String message) throws IOException
  {
    if (this.writer != null) 
    {
      this.writer.write("---------------------------");
      this.writer.write(LINE_SEPARATOR);
      this.writer.write(message);
    }
  }
  
  public void capture(NonTrapPDU pdu) throws IOException
  {
    if (this.writer != null)
    {
      // A null PDU stands for a timeout.
      if (pdu == null) 
      {
        this.writer.write("No pdu received (timeout)");
        this.writer.write(LINE_SEPARATOR);
      }
      else
        if (pdu.getErrorStatus() == 0) 
        {
          for (VarBind vb: pdu.getVarBindList())
          {
            this.writer.write(MIBUtils.getMibPathNameFromOid(mib, vb.getOid()));
            this.writer.write(": ");
            this.writer.write(SNMPUtilities.getValue(vb, mib));
            this.writer.write(LINE_SEPARATOR);
          }
        }
        else 
        {
          this.writer.write("Completed with error, ErrorCode: ");
          this.writer.write(pdu.getErrorStatusText());
          this.writer.write(LINE_SEPARATOR);
        }
    }
  }
  


  public void captureGetNext(String communicationPartnerAddress, String objectName) throws IOException
  {
    if (this.writer != null) 
    {
      this.writer.write("---------------------------");
      this.writer.write(LINE_SEPARATOR);
      this.writer.write("Operation: GetNext, Address: ");
      this.writer.write(communicationPartnerAddress);
      this.writer.write(LINE_SEPARATOR);
      this.writer.write(LINE_SEPARATOR);
      this.writer.write("Start: MIB ObjectID");
      this.writer.write(objectName);
      this.writer.write(LINE_SEPARATOR);
      this.writer.write(LINE_SEPARATOR);
      this.writer.write("Value(s)");
      this.writer.write(LINE_SEPARATOR);
    }
  }
  
  public void captureOperation(int pduTag, String communicationPartnerAddress, String objectName, String instance) throws IOException
  {
    if (this.writer != null)
    {
      this.writer.write("---------------------------");
      this.writer.write(LINE_SEPARATOR);
      this.writer.write("Operation: ");
      // 160 = GetRequest PDU tag, 163 = SetRequest PDU tag
      if (pduTag == 160) 
        this.writer.write("Get");
      else 
        if (pduTag == 163) 
          this.writer.write("Set");
      // For a tag other than the two checked above, nothing follows "Operation: ", which gives a
      // header like "Operation: , Address: host".
      this.writer.write(", Address: ");
      this.writer.write(communicationPartnerAddress);
      this.writer.write(LINE_SEPARATOR);
      this.writer.write(LINE_SEPARATOR);
      
      this.writer.write("MIB ObjectID: ");
      this.writer.write(objectName);
      // The object name and instance are joined with a dot, so "sysDescr" and "0" give
      // "sysDescr.0".
      this.writer.write(".");
      this.writer.write(instance);
      this.writer.write(LINE_SEPARATOR);
      this.writer.write(LINE_SEPARATOR);
      
      this.writer.write("Value");
      this.writer.write(LINE_SEPARATOR);
    }
  }
}
