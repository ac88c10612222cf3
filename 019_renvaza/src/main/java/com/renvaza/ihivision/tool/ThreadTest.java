/*
 * Diagnostic helpers for threads and sockets. outputThreadInfo takes a snapshot of every JVM
 * thread through the platform ThreadMXBean and sends a formatted report to standard error, to a
 * numbered file, or to both. runTest starts many sleeping threads at once, and main opens loopback
 * connections again and again on a descending range of ports. The single shared instance holds
 * fileNo, the counter that names report files, so successive dumps do not overwrite each other.
 */
package com.renvaza.ihivision.tool;

import com.renvaza.ihivision.IndHiVisionConstants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.net.Socket;
import java.util.Date;

public class ThreadTest
{
  /**
   * Created lazily by instance() and null until the first call.
   */
  static ThreadTest INSTANCE = null;
  /**
   * Number of the next report file, also printed in that file's header so the name and the content
   * match.
   */
  int fileNo = 0;
  
  private ThreadTest()
  {
  }
  
  public static ThreadTest instance()
  {
    if (INSTANCE == null) {
      INSTANCE = new ThreadTest();
    }
    return INSTANCE;
  }
  
  /**
   * The console report and the file report are built by separate printThreadInfo calls, so they
   * are two snapshots taken moments apart. The file copy always carries stack traces and the
   * header number. stacktraceToStdErr governs only the console copy.
   */
  public void outputThreadInfo(boolean toStdErr, boolean toFile, boolean stacktraceToStdErr)
  {
    ThreadMXBean tmx = ManagementFactory.getThreadMXBean();
    if (toStdErr) {
      System.err.println(printThreadInfo(tmx, false, stacktraceToStdErr));
    }
    if (toFile)
    {
      printToFile(printThreadInfo(tmx, true, true));
      // Incremented after writing, so the first file is numbered 0. The counter also advances when
      // printToFile only logged a failure.
      this.fileNo += 1;
    }
  }
  
  private String printThreadInfo(ThreadMXBean tmx, boolean printFileNo, boolean printStackTrace)
  {
    StringBuffer ret = new StringBuffer();
    ret.append("-----------------------------------------------------------------------").append("\n");
    // IDs are taken once. A thread that ends before its lookup below yields a null ThreadInfo and
    // is reported as such rather than skipped.
    long[] threadIDs = tmx.getAllThreadIds();
    ret.append("ThreadInfo");
    if (printFileNo) {
      ret.append(" ").append(this.fileNo);
    }
    ret.append(": Number of Threads: ").append(threadIDs.length);
    ret.append(", Date: ").append(new Date());
    ret.append("\n");
    ret.append("-----------------------------------------------------------------------").append("\n");
    // i is the position in the ID array, not the thread id, so "Thread 3" is the fourth entry of
    // this snapshot.
    for (int i = 0; i < threadIDs.length; i++)
    {
      long threadId = threadIDs[i];
      // Depth 20 caps each captured stack at its 20 innermost frames.
      ThreadInfo ti = tmx.getThreadInfo(threadId, 20);
      if (ti != null)
      {
        String name = ti.getThreadName();
        ret.append("Thread " + i + ": id: " + ti.getThreadId() + ", name: " + name + ", state: " + ti.getThreadState()).append("\n");
      }
      else
      {
        ret.append("Thread " + i + ": ThreadInfo null").append("\n");
      }
    }
    if (printStackTrace)
    {
      ret.append("-----------------------------------------------------------------------").append("\n");
      // The second pass queries each thread again, so a state here can differ from the one in the
      // summary above.
      for (int i = 0; i < threadIDs.length; i++)
      {
        long threadId = threadIDs[i];
        ThreadInfo ti = tmx.getThreadInfo(threadId, 20);
        if (ti != null)
        {
          String name = ti.getThreadName();
          ret.append("Thread " + i + ": id: " + ti.getThreadId() + ", name: " + name + ", state: " + ti.getThreadState()).append("\n");
          StackTraceElement[] ste = ti.getStackTrace();
          for (int j = 0; j < ste.length; j++) {
            ret.append("  ").append(ste[j]).append("\n");
          }
        }
        else
        {
          ret.append("Thread " + i + ": ThreadInfo null").append("\n");
        }
      }
    }
    ret.append("-----------------------------------------------------------------------").append("\n");
    return ret.toString();
  }
  
  private void printToFile(String output)
  {
    try
    {
      // The directory sits under the user's home and is not created here, so a missing directory
      // surfaces as FileNotFoundException and is only reported on stderr.
      String dirName = System.getProperty("user.home") + "/Eigene Dateien";
      String fileNoStr = Integer.toString(this.fileNo);
      // Left-pads to four digits, e.g. fileNo 7 becomes "0007". From 10000 on, the number is used
      // unpadded.
      while (fileNoStr.length() < 4) {
        fileNoStr = "0" + fileNoStr;
      }
      String completeFileName = dirName + "/ThreadInfo_" + fileNoStr + ".txt";
      
      FileOutputStream os = new FileOutputStream(completeFileName);
      PrintStream ps = new PrintStream(os);
      ps.println(output);
      ps.close();
      os.close();
    }
    catch (FileNotFoundException e)
    {
      System.err.println("Execption: " + e);
    }
    catch (IOException e)
    {
      System.err.println("Execption: " + e);
    }
  }
  
  /**
   * Starts 10000 threads without joining any. Each sleeps ten seconds, so nearly all are alive
   * together, and the final message prints right after the last start, not after the threads
   * finish.
   */
  public void runTest()
  {
    for (int i = 0; i < 10000; i++)
    {
      System.err.println("i: " + i);
      
      Thread t = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            Thread.sleep(10000L);
            System.err.println("fertig");
          }
          catch (InterruptedException e)
          {
            System.err.println("interrupted");
          }
        }
      });
      t.start();
    }
    System.err.println("run() fertig");
  }
  
  public static void main(String[] args)
  {
    ThreadTest tt = instance();
    
    // Ports count down over 1000 values from the CORBA port, each tried 10 times, for 10000
    // connection attempts in total.
    for (int j = 0; j < 1000; j++) {
      for (int i = 0; i < 10; i++) {
        tt.openSocket(IndHiVisionConstants.CORBA_PORT.getInt().intValue() - j);
      }
    }
  }
  
  /**
   * Connects to localhost, sends "123" and closes. Returns true on success, or false on any
   * exception after printing its trace.
   */
  private boolean openSocket(int portNo)
  {
    PrintWriter out = null;
    BufferedReader in = null;
    try
    {
      Socket socket = new Socket("localhost", portNo);
      System.err.println("Socket open port: " + portNo + ": OK");
      out = new PrintWriter(socket.getOutputStream(), true);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      
      // write does not trigger this PrintWriter's autoflush, which acts on println; the bytes go
      // out when close flushes the writer.
      out.write("123");
      
      out.close();
      in.close();
      socket.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    return true;
  }
}
