package com.renvaza.common.utils.locks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

/**
 * A named, reentrant read/write lock. readLock() and writeLock() take the lock and return it;
 * the caller gives it back with unlock() in a finally block. A thread that waits long for the
 * lock, or asks for the write lock while it holds read locks (which can never be granted), is
 * reported through eventMessage. The listener is told when a thread holds the lock no more.
 */
public class GenericReadWriteLock {

    private static final Logger LOGGER = Logger.getLogger(GenericReadWriteLock.class.getName());

    /** A waiting thread is reported after each period of this length. */
    private static final long REPORT_WAIT_SECONDS = 60;

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final String name;
    private volatile GenericReadWriteLockListener lockListener;

    public GenericReadWriteLock(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLockListener(GenericReadWriteLockListener lockListener) {
        this.lockListener = lockListener;
    }

    /** Takes the read lock, waiting as long as another thread writes. */
    public Lock readLock() {
        performCustomChecks(false);
        HeldLock held = new HeldLock(lock.readLock(), "ReadLock");
        held.lock();
        return held;
    }

    /** Takes the write lock, waiting as long as other threads read or write. */
    public Lock writeLock() {
        performCustomChecks(true);
        if (lock.getReadHoldCount() > 0 && !lock.isWriteLockedByCurrentThread()) {
            report("Thread " + Thread.currentThread().getName() + " requests " + name
                    + " WriteLock while holding its ReadLock");
        }
        HeldLock held = new HeldLock(lock.writeLock(), "WriteLock");
        held.lock();
        return held;
    }

    public boolean isWriteLockedByCurrentThread() {
        return lock.isWriteLockedByCurrentThread();
    }

    /** The number of read holds of the current thread. */
    public int getReadHoldCount() {
        return lock.getReadHoldCount();
    }

    /**
     * Checks a lock request before it is granted; does nothing here.
     *
     * @param write true for a write lock request
     */
    protected void performCustomChecks(boolean write) {
    }

    /** Passes a problem of the lock on (it is logged already); does nothing here. */
    protected void eventMessage(String msg) {
    }

    /** The stack of the current thread, one frame per line. */
    protected String getStack() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            sb.append("\tat ").append(e).append('\n');
        }
        return sb.toString();
    }

    private void report(String msg) {
        LOGGER.warning(name + ": " + msg + ":\n" + getStack());
        eventMessage(name + ": " + msg);
    }

    /**
     * The read or write lock as the caller gets it: its unlock tells the listener when the thread
     * holds no more locks.
     */
    private class HeldLock implements Lock {

        private final Lock delegate;
        private final String kind;

        HeldLock(Lock delegate, String kind) {
            this.delegate = delegate;
            this.kind = kind;
        }

        @Override
        public void lock() {
            long waited = 0;
            boolean interrupted = false;
            while (true) {
                try {
                    if (delegate.tryLock(REPORT_WAIT_SECONDS, TimeUnit.SECONDS)) {
                        break;
                    }
                    waited += REPORT_WAIT_SECONDS;
                    report("Thread " + Thread.currentThread().getName() + " waits for " + kind + " since " + waited + " s");
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            delegate.lockInterruptibly();
        }

        @Override
        public boolean tryLock() {
            return delegate.tryLock();
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return delegate.tryLock(time, unit);
        }

        @Override
        public void unlock() {
            delegate.unlock();
            GenericReadWriteLockListener listener = lockListener;
            if (listener != null && lock.getReadHoldCount() == 0 && !lock.isWriteLockedByCurrentThread()) {
                listener.fullyUnlocked(Thread.currentThread());
            }
        }

        @Override
        public Condition newCondition() {
            return delegate.newCondition();
        }
    }
}
