package com.renvaza.common.layout.common;

import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.RoyereError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * The base class for modules: the program units that ideally
 * represent the responsibilities on a given system. This module's
 * primary job is to process events and messages transmitted by its
 * associated module (the target).
 * <br><br>
 * A module will process the events and messages according the the thread
 * policy specified by the <code>useThread</code> argument on the module's
 * constructor. If useThread is set to true, the module will create and
 * associate a thread to itself and its target.
 * <br><br>
 * Modules require no hardcoded event or message
 * handling until an event or message is transmitted to the module.
 * Event and Messages are naturally handled by using a set of predefined
 * methods. For events, each module implements the <code>catchEvent</code>
 * class of methods. Additionally, messages require the use of a similar
 * naming convention for handler methods. <code>handleMessage</code> is used
 * for all messages. This is treated like a constant for all modules, and
 * will be used to generate the actual method name used for message processing.
 * <br><br>
 * Assume a module module1 will receive events of type com.renvaza.common.layout.common.RoyereEvent_1.
 * The actual catch class name used for processing the event will be generated as
 * follows:
 * <pre>
 *  "catch" + <i>event_name</i>
 * </pre>
 * Thus, module1 should implement a method named (or overload a method) in order
 * to process the event as follows:
 * <pre>
 * public void catchRoyereEvent_1(RoyereEvent_1 event) { ... }
 * </pre>
 * If the <code>catch</code> classes for event processing are not implemented, the
 * event processing code will report the missing method and exit.
 * <br><br>
 * The ability to differentiate message and event handling allow us to explicitly
 * designate the methods we want to have associated with either messages or events,
 * at the expense of uglier (i.e. longer) method names.
 *
 * @see com.renvaza.common.layout.common.RoyereEvent
 * @see com.renvaza.common.layout.common.RoyereMessage
 */

public abstract class Module extends TargetControl
  implements DebugConstants, Runnable {

  private static Debug s_debug = new Debug ("Module");

  private static final String YES = "yes";

  /**
   * The Timing system property is read once, at class load. Reports are on only when it equals
   * "yes", in any letter case.
   */
  static boolean timingOn = false;
  static {
    if (System.getProperty("Timing") != null)
      timingOn = System.getProperty("Timing").equalsIgnoreCase(YES);
  }

  /** The properties object for this moduel **/
  public PropertyInfo properties = new PropertyInfo(this);

  /**
   * The default is a worker thread, so events and messages are queued instead of handled on the
   * caller's thread.
   */
  public Module() {
    super();
    construct(null, true);
  }

  public Module(Object o) {
    super();
    construct(o, true);
  }

  public Module(boolean useThread) {
    super();
    construct(null, useThread);
  }

  public Module(Object o, boolean useThread) {
    super();
    construct(o, useThread);
  }

  private String deQualify(String className) {
    int i = className.lastIndexOf(".");
    return className.substring(i + 1);
  }


  private String objName(Object anObject) {
    return deQualify(anObject.getClass().getName());
  }

  /**
   * Field initializers run before the constructor body, so this thread and incomingQueue already
   * exist when construct starts the thread.
   */
  private Thread localThread = new Thread(this);


  /**
   * The guard is needed because starting a live thread throws IllegalThreadStateException.
   */
  protected void startThread() {
    if (!localThread.isAlive())
      localThread.start();
  }


  protected boolean isThreadAlive() {
    return localThread.isAlive();
  }

  /**
   * This runs inside Module's constructor. An overriding init therefore sees subclass fields
   * before their own initializers have run.
   */
  private void construct(Object o, boolean useThread) {
    if (o == null)
      init();
    else
      init(o);
    if (useThread)
      startThread();
  }


  protected void init() {
  }

  protected void init(Object target) {
  }

  protected volatile SyncQueue incomingQueue = new SyncQueue(this);

  /**
   * With a live worker, the event is queued and the caller returns at once. Otherwise it is
   * handled on the caller's thread.
   */
  protected void catchRoyereEvent(RoyereEvent evt) {
    SyncQueue.Element elem = new SyncQueue.Element(evt);
    if (isThreadAlive()) {
      s_debug.log(2,"catchRoyereEvent()", "queueing");
      incomingQueue.put(elem);
    } else {
      s_debug.log(2,"catchRoyereEvent()", "dispatching");
      dispatch(elem);
    }
  }

  /**
   * Queue or process a message.
   * @param msg the message to process.
   */
  protected void handleRoyereMessage(RoyereMessage msg) {
    SyncQueue.Element elem = new SyncQueue.Element(msg);
    if (isThreadAlive()) {
      try {

        // blocks if sync message
        if (msg instanceof SynchronousMessage) {
          // The sender holds the element's lock while queueing. dispatch needs the same lock to
          // notify, so the notify cannot fire before wait starts.
          synchronized (elem) {
            incomingQueue.put(elem);
            elem.wait();
          }
        } else
          incomingQueue.put(elem);

      } catch (InterruptedException ie) {
        // An interrupted sender stops waiting, but the message is already queued and is still
        // handled.
        System.err.println(ie.toString());
      }
    } else
      dispatch(elem);
  }


  /*
   * exceptions during dispatch are reported
   * as errors, then processing continues.
   */

  private void excHandling(String errMsg, RoyereEvent evt, Method m) {

    StringBuffer sb = new StringBuffer();
    sb.append(errMsg + " on event dispatching.\n");
    sb.append("    Catcher called: " + m.toString() + "\n");
    sb.append("    Argument event: " + evt.toString() + "\n");
    sb.append("    In module: " + toString());
    RoyereError.print(sb.toString());
  }

  private void excHandling(String errMsg, RoyereMessage msg, Method m) {
    StringBuffer sb = new StringBuffer();
    sb.append(errMsg + " on method dispatching.\n");
    sb.append("    Handler called: " + m.toString() + "\n");
    sb.append("    Argument message: " + msg.toString() + "\n");
    sb.append("    In module: " + toString());
    RoyereError.print(sb.toString());
  }

  private void dispatchRoyereEvent(RoyereEvent evt) {
    // catch class looks like this...
    //    catchNodeListChange(NodeListChange evt)

    try {
      // The handler name is "catch" plus the event's simple class name. getMethod finds only a
      // public method whose parameter is exactly the runtime class, e.g.
      // catchPropertyChange(PropertyChange).
      String catchName = "catch" + objName(evt);
      Class[] catchParams = { evt.getClass() };
      Method catchMethod = getClass().getMethod(catchName, catchParams);
      try {
        Date before, after;
        before = new Date();
        catchMethod.invoke(this, new Object[]{evt});
        if (timingOn) {
          after = new Date();
          StringBuffer sb = new StringBuffer();
          sb.append("Time spent in " + this.getClass().getName());
          sb.append(" for handling the event \"" + objName(evt) + "\"");
          // The time is wall-clock milliseconds. Event timings go to standard output, while
          // message timings go to the debug log at level 4.
          sb.append(" is " + (after.getTime() - before.getTime()));
          sb.append(" miliseconds");
          System.out.println(sb.toString());
        }
      } catch (IllegalAccessException iae) {
        excHandling("Illegal access exception", evt, catchMethod);
      } catch (IllegalArgumentException iae) {
        excHandling("Illegal argument exception", evt, catchMethod);
      } catch (NullPointerException npe) {
        excHandling("Null pointer exception", evt, catchMethod);
      } catch (ExceptionInInitializerError eiie) {
        excHandling("Exception on initializer", evt, catchMethod);
      } catch (InvocationTargetException ite) {
        ite.printStackTrace(System.err);
        excHandling("Invocation exception", evt, catchMethod);
      }
    } catch (java.lang.NoSuchMethodException nsme) {
      System.err.println("The target method for catching the event " + evt.toString() + " is missing!");
      System.err.println("    (current module: " + toString() + ")");
      // A missing handler ends the process. Exceptions raised inside a handler are only reported,
      // and processing continues.
      System.exit(-1);
    } catch (SecurityException se) {
      // ignored
    }

  }

  private void dispatchRoyereMessage(RoyereMessage msg) {
    // handler class looks like this...
    //    handleBuildFilterCache(BuildFilterCache msg)

    try {
      // The same lookup rule applies with the prefix "handle", e.g.
      // handleBuildFilterCache(BuildFilterCache).
      String handlerName = "handle" + objName(msg);
      Class[] handlerParams = { msg.getClass() };
      Method handlerMethod = getClass().getMethod(handlerName, handlerParams);
      try {
        Date before, after;
        before = new Date();
        handlerMethod.invoke(this, new Object[]{msg});
        if (timingOn) {
          after = new Date();
          StringBuffer sb = new StringBuffer();
          sb.append("Time spent in " + this.getClass().getName());
          sb.append(" for handling the message \"" + objName(msg) + "\"");
          sb.append(" is " + (after.getTime() - before.getTime()));
          sb.append(" miliseconds");
          s_debug.log(4,"dispatchRoyereMessage()",sb);
        }
      } catch (IllegalAccessException iae) {
        excHandling("Illegal access exception", msg, handlerMethod);
      } catch (IllegalArgumentException iae) {
        excHandling("Illegal argument exception", msg, handlerMethod);
      } catch (NullPointerException npe) {
        excHandling("Null pointer exception", msg, handlerMethod);
      } catch (ExceptionInInitializerError eiie) {
        excHandling("Exception on initializer", msg, handlerMethod);
      } catch (InvocationTargetException ite) {
        ite.printStackTrace(System.err);
        excHandling("Invocation exception", msg, handlerMethod);
      }
    } catch (java.lang.NoSuchMethodException nsme) {
      System.err.println("The target method for handling the message " + msg.toString() + " is missing!");
      System.err.println("    (current module: " + toString() + ")");
      System.exit(-1);
    } catch (SecurityException se) {
      // ignored
    }

  }

  protected void dispatch(SyncQueue.Element elem) {

    // Is a PropertyChange
    if (elem.obj instanceof PropertyChange) {
      s_debug.log(2,"dispatch()", ( (PropertyChangeInfo) ( (PropertyChange) (elem.obj)).getData()).getName());
      // Is an event
      SyncQueue.QueueMonitor m = SyncQueue.getMonitor(PropertyChange.class);
      m.incrementRefCount();
      dispatchRoyereEvent( (RoyereEvent) elem.obj);
      m.decrementRefCount();
      s_debug.log(2,"dispatch()", ( (PropertyChangeInfo) ( (PropertyChange) (elem.obj)).getData()).getName() + " done");

    } else if (elem.obj instanceof RoyereEvent)
      // Is an event
      dispatchRoyereEvent( (RoyereEvent) elem.obj);
    else if (elem.obj instanceof RoyereMessage) {
      // Is a message
      // if synchronous, release blocked sender now
      synchronized (elem) {
        dispatchRoyereMessage( (RoyereMessage) elem.obj);
        elem.notify();
      }
    }
  }

  public void run() {
    // The loop has no exit, so the worker runs for the life of the process. yield gives other
    // threads a turn between elements.
    while (true) {

      dispatch(incomingQueue.get());

      Thread.yield();
    }
  } // run
}
