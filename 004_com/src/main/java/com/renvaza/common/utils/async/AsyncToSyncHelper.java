package com.renvaza.common.utils.async;

import com.renvaza.common.utils.Flag;

public class AsyncToSyncHelper<T> {
  private Flag done = new Flag(false);
  private T returnData;

  private final GenericDataListener<T> listener = new GenericDataListener<T>() {
    @Override
    public void dataReceived(T data) {
      setResult(data);
    }
  };

  public GenericDataListener<T> getListener() {
    return listener;
  }

  private void waitForCompletion() {
    // The flag is checked under the lock that setResult notifies with, so a result set just
    // before the wait is not missed; it is rechecked after every wake-up. An interrupt ends the
    // wait early, and the caller gets whatever result is stored, null if none.
    synchronized (done) {
      while (!done.flag) {
        try {
          done.wait();
        }
        catch (InterruptedException e) {
          return;
        }
      }
    }
  }

  public void setResult(T returnData) {
    // The result is stored before the flag is set. The flag is never reset, so later waits return
    // at once.
    this.returnData = returnData;
    done.flag = true;
    synchronized (done) {
      done.notifyAll();
    }
  }

  public T waitAndGetReturnData() {
    waitForCompletion();
    return returnData;
  }
}
