/*
 * Keeps callback-data listeners and passes each fired value to all of them; every method locks
 * this object.
 */
package com.renvaza.common.utils.callback;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.util.List;

public class CBDataSupport<CB_T> implements CBDataSender<CB_T> {
  private final List<CBDataListener<CB_T>> cbDataListener = new ArraySet<>();

  @Override
  public synchronized void addCBDataListener(
      final CBDataListener<CB_T> listener) {
    cbDataListener.add(listener);
  }

  @Override
  public synchronized void removeCBDataListener(
      final CBDataListener<CB_T> listener) {
    cbDataListener.remove(listener);
  }

  public synchronized void fireCBData(final CB_T data) {
    for (final CBDataListener<CB_T> listener : cbDataListener) {
      try {
        // A throwing listener is printed to stderr and skipped so the rest still get the data;
        // while firing holds the lock, other threads' add or remove calls wait.
        listener.processCBData(data);
      }
      catch (final Throwable e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public synchronized void release(final ReleaseContext context) {
    // Drops all listeners, so later fires reach none until new ones are added.
    cbDataListener.clear();
  }

  public synchronized int listenerSize() {
    return cbDataListener.size();
  }
}
