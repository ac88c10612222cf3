package com.renvaza.common.utils.callback;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.threadstuff.ThreadWithInterruptFlag;

import java.util.UUID;
import java.util.logging.Logger;

/**
 * Kapselt den Empfang von Callbacks.
 * 
 * <p>
 * Die Klasse betreibt einen Thread, der in einer Endlosschleife einen
 * Callbackbuffer abfragt. Liefert die Anfrage eine Liste von Callbacks wird die
 * processCB-Methode mit dieser Liste aufgerufen.
 * </p>
 * 
 */
public abstract class CallbackReceiver<T> implements Releasable {
  public interface ExceptionHandler {
    public void handleThrowable(Throwable e) throws Throwable;
  }

  private final Logger LOGGER = Logger.getLogger(getClass().getName());
  /**
   * This is the upper bound in ms for waiting on unregisterImpl.
   */
  private final long UNREG_TIMEOUT = 10000; // ms
  private Thread cbReceiveThread;
  private String registrationId = null;

  /**
   * Startet den Thread, der die &quot;Beauftragung&quot; durchfuehrt.
   */
  public synchronized void register(final ExceptionHandler exceptionHandler) {
    // stop the poll thread of a previous registration
    if (cbReceiveThread != null) {
      cbReceiveThread.interrupt();
    }

    // generate UUID for every new registration
    createRegistrationId();

    // Each call stops any previous poll thread and starts a new one. The thread reads the
    // registrationId field on every poll, so a later register changes the id it uses.
    cbReceiveThread = new ThreadWithInterruptFlag("CallbackReceiver UUID:"
        + registrationId) {
      @Override
      public void run() {
        try {
          for (;;) {
            try {
              checkInterrupted();
              final long start = System.currentTimeMillis();
              final T[] result = receiveCBImpl(registrationId);
              checkInterrupted();
              if (result != null && result.length > 0) {
                processCB(result);
              }
              else {
                // An empty poll sleeps out the rest of one second; for example, a 300 ms call
                // sleeps 700 ms. A non-empty result polls again at once.
                final long sleepTime = (start + 1000)
                    - System.currentTimeMillis();
                if (sleepTime > 0) {
                  sleep(sleepTime);
                }
              }
            }
            catch (final Throwable e) {
              // Without a handler, any throwable ends the thread. If the handler returns, polling
              // goes on. If it rethrows the same throwable, the thread ends without logging; a
              // different throwable ends it with a warning.
              if (exceptionHandler == null) {
                throw e;
              }
              else {
                try {
                  exceptionHandler.handleThrowable(e);
                }
                catch (final Throwable f) {
                  if (e == f) {
                    return;
                  }
                  throw f;
                }
              }
            }
          }
        }
        catch (final Throwable e) {
          // An InterruptedException, such as from unregister interrupting sleep, is logged only at
          // fine level.
          if (e instanceof InterruptedException) {
            LOGGER.fine(e + ", " + getName() + ", class: "
                + CallbackReceiver.this);
          }
          else {
            e.printStackTrace();
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
          }
        }
      }
    };
    cbReceiveThread.start();
  }

  public String getRegistrationId() {
    // This throws before the first register. unregister does not clear the id, so isRegistered
    // stays true afterwards.
    if (registrationId == null) {
      throw new NullPointerException("registrationId must not be null");
    }
    return registrationId;
  }

  public boolean isRegistered() {
    return registrationId != null;
  }

  /**
   * Creates new UUID
   */
  private void createRegistrationId() {
    registrationId = UUID.randomUUID().toString();
  }

  public synchronized void unregister() {
    unregister(null);
  }

  /**
   * Stoppt den Empfangs-Thread und loescht die Beauftragung. Auf das Ende der
   * Abmeldung wird hoechstens UNREG_TIMEOUT ms gewartet.
   */
  public synchronized void unregister(final ExceptionHandler exceptionHandler) {
    // The poll thread is interrupted but not joined.
    if (cbReceiveThread != null) {
      cbReceiveThread.interrupt();
      cbReceiveThread = null;
    }

    // zum unregistrieren einen eigenen Thread definieren, der mit einem
    // timeout gejoined wird. So blockiert eine haengende Abmeldung diesen
    // Aufruf nicht dauerhaft.
    final Thread unregThread = new Thread("Unregister CallbackReceiver UUID:"
        + registrationId) {
      @Override
      public void run() {
        try {
          try {
            unregisterImpl(registrationId);
          }
          catch (final Throwable e) {
            if (exceptionHandler == null) {
              throw e;
            }
            else {
              try {
                exceptionHandler.handleThrowable(e);

              }
              catch (final Throwable f) {
                // Here a handler that rethrows the same throwable only suppresses logging.
                if (e != f) {
                  throw f;
                }
              }
            }
          }
        }
        catch (final Throwable e) {
          if (e instanceof InterruptedException) {
            LOGGER.fine(e + ", " + getName() + ", class: "
                + CallbackReceiver.this);
          }
          else {
            e.printStackTrace();
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
          }
        }
      }
    };
    unregThread.start();
    try {
      // After the timeout or an interrupt this returns, while unregThread may still be running.
      unregThread.join(UNREG_TIMEOUT);
    }
    catch (final InterruptedException e) {
      // Blockierte Methode unterbrochen - keine Folgeaktion noetig!
    }
  }

  @Override
  public void release(final ReleaseContext context) {
    // Release unregisters without a handler, so failures are only logged.
    unregister();
  }

  protected abstract T[] receiveCBImpl(String serverRegistrationId)
      throws Exception;

  protected abstract void unregisterImpl(String registrationId)
      throws Exception;

  /**
   * Verarbeitet die entgegengenommenen CBs.
   */
  protected abstract void processCB(T[] cbobj);
}
