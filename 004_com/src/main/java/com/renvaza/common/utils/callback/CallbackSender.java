package com.renvaza.common.utils.callback;

import com.renvaza.common.utils.EventConcentrateListener;
import com.renvaza.common.utils.concentrator.EventConcentrator;
import com.renvaza.common.utils.concentrator.TimedEventConcentrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Die Klasse realisiert das Senden von Callbacks.
 */
public class CallbackSender<T> {
  /**
   * A receiver that does not poll for over 120000 ms is aged out when the next batch arrives.
   */
  private static final int CACHE_CB_TIMEOUT = 2 * 60000; // 2 min Aging-Out
                                                         // Inaktiv!
  private static final int RECEIVE_CB_TIMEOUT = 10000;

  private final EventConcentrator concentrator;
  private final Map<String, ListenerEntry> eventsByRegId = Collections
      .synchronizedMap(new HashMap<String, ListenerEntry>());

  /**
   * Konstruktor.
   * 
   * @param concentrator
   *          EventConcentrator.
   */
  public CallbackSender(final EventConcentrator concentrator) {
    final EventConcentrateListener listener = new CBConcentrateListener();
    // Any listener the supplied concentrator had is replaced.
    concentrator.setConcentrateListener(listener);
    this.concentrator = concentrator;
  }

  /**
   * Konstruktor.
   */
  public CallbackSender() {
    final EventConcentrateListener listener = new CBConcentrateListener();
    concentrator = new TimedEventConcentrator(listener);
  }

  /**
   * Gibt die Anzahl der registrierten {@link CallbackReceiver} zur&uuml;ck.
   * 
   * @return Anzahl der registrierten {@link CallbackReceiver}.
   */
  public int receiverSize() {
    // The count includes aged-out and unregistered entries until their next poll removes them.
    synchronized (eventsByRegId) {
      return eventsByRegId.size();
    }
  }

  /**
   * Registriert einen CB-Receiver oder liefert seine Beauftragung zurueck.
   */
  private ListenerEntry registerCallbackReceiver(
      final String registrationID) throws CbReceiverAgedOutException,
      CbReceiverUnregisteredException {
    ListenerEntry e;
    synchronized (eventsByRegId) {
      // An unknown id is registered implicitly, so the first receiveCB call creates the entry.
      e = eventsByRegId.get(registrationID);
      if (e == null) {
        e = new ListenerEntry();
        eventsByRegId.put(registrationID, e);
      }
      // Aged-out and removed entries are deleted before throwing. The exception therefore comes
      // once, and the next call with the same id starts a fresh entry.
      if (e.agedOut) {
        eventsByRegId.remove(registrationID);
        throw new CbReceiverAgedOutException(
            "CallbackReceiver aged out: " + registrationID);
      }
      if (e.removed) {
        eventsByRegId.remove(registrationID);
        throw new CbReceiverUnregisteredException(
            "CallbackReceiver unregistered: " + registrationID);
      }
      // Each poll refreshes lastAccess and so keeps the entry from aging out.
      e.lastAccess = System.currentTimeMillis();
    }
    return e;
  }

  /**
   * Deregistriert einen CB-Receiver. Dann kommen keine CBs mehr
   */
  public void unregisterCallbackReceiver(final String registrationID) {
    synchronized (eventsByRegId) {
      final ListenerEntry e = eventsByRegId.get(registrationID);
      // bei null ignorieren
      if (e == null) {
        return;
      }
      // The entry is marked, not deleted, so the receiver's next poll gets
      // CbReceiverUnregisteredException. An unknown id is ignored.
      e.removed = true;
      e.events.clear();
    }
  }

  /**
   * Die Methode implementiert das Ablegen eines CB's im CB Buffer.
   */
  public void sendCB(final T cbobj) {
    concentrator.addEvent(cbobj);
  }

  /**
   * Die Methode implementiert das Ablegen eines Arrays von CB's im CB Buffer.
   */
  public void sendCBs(final T[] cbobj) {
    for (final T element : cbobj) {
      concentrator.addEvent(element);
    }
  }

  /**
   * Die Methode liefert die CBs aus dem CB-Buffer zurueck. Diese Methode
   * blockiert bis CBs im Buffer vorhanden sind, hoechstens jedoch
   * RECEIVE_CB_TIMEOUT ms.
   * 
   * @return Die Callbacks oder null nach Ablauf der Wartezeit.
   */
  public List<T> receiveCB(final String registrationID)
      throws InterruptedException, CbReceiverAgedOutException,
      CbReceiverUnregisteredException {
    // This polls at least once a second for up to 10 s, and the listener's notifyAll wakes it
    // sooner. The 1 s bound caps the delay if a notify falls between the check and the wait.
    long timeLeft = RECEIVE_CB_TIMEOUT;
    final long start = System.currentTimeMillis();
    while (timeLeft > 0) {
      synchronized (eventsByRegId) {
        final ListenerEntry e = registerCallbackReceiver(registrationID);
        if (e.events.size() > 0) {
          // An unmodifiable copy is returned and the buffer cleared, so each event reaches a
          // receiver once.
          final List<T> result = Collections
              .unmodifiableList(new ArrayList<T>(e.events));
          e.events.clear();
          return result;
        }
      }
      // Waiting on this object rather than the map leaves the map free for the listener to add
      // events.
      synchronized (this) {
        this.wait(1000);
      }
      timeLeft = RECEIVE_CB_TIMEOUT - (System.currentTimeMillis() - start);
    }
    return null;
  }

  /**
   * Interner einheitlicher EventConcentrateListener zum Sammeln der Events.
   */
  class CBConcentrateListener implements EventConcentrateListener {
    @Override
    public void processConcentratedEvents(final Object[] conCBs) {
      final List<Object> conCBList = Arrays.asList(conCBs);

      synchronized (eventsByRegId) {
        final long now = System.currentTimeMillis();
        // Iterating the keySet of a synchronizedMap needs the map lock, which is held here.
        for (final String id : eventsByRegId.keySet()) {
          final ListenerEntry entry = eventsByRegId.get(id);
          // Aging is checked only when a batch arrives. An aged entry loses its buffer and gets no
          // further events.
          if (!entry.agedOut && !entry.removed) {
            // Nur wenn registriert & nicht removed kommen CBs
            if (now - entry.lastAccess > CACHE_CB_TIMEOUT) {
              // Aging-out
              entry.agedOut = true;
              entry.events.clear();
            }
            else {
              // ... sonst CBs buffern (wird nach dem naechsten Abholen
              // geloescht)
              @SuppressWarnings("unchecked")
              final List<T> tmp = (List<T>) conCBList;
              // Every active entry gets the same batch. The cast assumes all events came in
              // through sendCB as T.
              entry.events.addAll(tmp);
            }
          }
        }
      }
      // CallbackReceiver via CBReceive wakeup
      synchronized (CallbackSender.this) {
        // This wakes receiveCB waiters, outside the map lock.
        CallbackSender.this.notifyAll();
      }
    }
  }

  /**
   * Interne Klasse zur Bestueckung mit den Event Listenern.
   */
  class ListenerEntry {
    /**
     * Liste mit den Events.
     */
    List<T> events = new ArrayList<>();

    /**
     * Zeitstempel fuer den letzten Zugriff auf Events.
     */
    long lastAccess = System.currentTimeMillis();

    /**
     * wenn true, keine Buffer-Aufnahme mehr moeglich.
     */
    boolean agedOut = false;

    /**
     * wenn true, wurde der Callback-Receiver deregistriert.
     */
    boolean removed = false;
  }
}
