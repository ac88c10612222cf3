/*
 * Holds one status snapshot as public fields: two 64-bit memory figures, live and deadlocked
 * thread counts, and an uptime count. KernelStatusHelper fills and marshals them directly, in
 * declaration order.
 */
package com.renvaza.ihivision.model.corba.kernel;


public final class KernelStatus implements org.omg.CORBA.portable.IDLEntity
{
  public long totalMemory = (long)0;
  public long maxMemory = (long)0;
  public int liveThreads = 0;
  public int deadlockedThreads = 0;
  public int kernelUptime = 0;

  public KernelStatus ()
  {
  } // ctor

  /**
   * Assigns all five fields as given; the no-argument constructor leaves them at zero until a
   * reader overwrites them.
   */
  public KernelStatus (long _totalMemory, long _maxMemory, int _liveThreads, int _deadlockedThreads, int _kernelUptime)
  {
    totalMemory = _totalMemory;
    maxMemory = _maxMemory;
    liveThreads = _liveThreads;
    deadlockedThreads = _deadlockedThreads;
    kernelUptime = _kernelUptime;
  } // ctor

} // class KernelStatus
