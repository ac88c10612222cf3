/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.transport;

import com.prosysopc.ua.stack.common.ServiceResultException;

/** A result that arrives later, from another thread. */
public class AsyncResult<T> {

    private T result;
    private ServiceResultException error;
    private boolean done;

    public synchronized void setResult(T result) {
        this.result = result;
        done = true;
        notifyAll();
    }

    public synchronized void setError(ServiceResultException error) {
        this.error = error;
        done = true;
        notifyAll();
    }

    /** Blocks until the result or an error is set. */
    public synchronized T waitForResult() throws ServiceResultException {
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ServiceResultException("interrupted");
            }
        }
        if (error != null) {
            throw error;
        }
        return result;
    }
}
