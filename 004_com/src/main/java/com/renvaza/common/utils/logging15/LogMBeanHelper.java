package com.renvaza.common.utils.logging15;

import com.renvaza.common.utils.logging14.MSecFormatter;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.Socket;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Lets the MLogger observe a program over JMX: registers the bean
 * "com.renvaza.common.utils.logging:type=LogMBean", with which the MLogger holds the program at its
 * start, lets it continue, and has its logging output sent to a socket of its own.
 */
public final class LogMBeanHelper {

    public static final Logger LOGGER = Logger.getLogger("com.renvaza.common.utils.logging");

    private static final String OBJECT_NAME = "com.renvaza.common.utils.logging:type=LogMBean";

    /** How long a program started with a JMX port waits at registerLogBean for the MLogger's hold. */
    private static final long WAIT_FOR_HOLD_MS = 10000;

    /** The operations the MLogger calls. */
    public interface LogMBean {

        /** Makes the program wait at registerLogBean until continueExecution. */
        void holdExecution();

        void continueExecution();

        /** Sends all further log records of the program to the socket at host and port. */
        void startRedirectLoggingOutput(String host, Integer port) throws IOException;
    }

    private static final Object LOCK = new Object();
    private static boolean held;
    private static boolean released;
    private static boolean registered;

    private LogMBeanHelper() {
    }

    private static class Log implements LogMBean {

        @Override
        public void holdExecution() {
            synchronized (LOCK) {
                held = true;
                LOCK.notifyAll();
            }
        }

        @Override
        public void continueExecution() {
            synchronized (LOCK) {
                held = false;
                released = true;
                LOCK.notifyAll();
            }
        }

        @Override
        public void startRedirectLoggingOutput(String host, Integer port) throws IOException {
            Socket socket = new Socket(host, port);
            Handler handler = new StreamHandler(socket.getOutputStream(), new MSecFormatter()) {
                @Override
                public synchronized void publish(java.util.logging.LogRecord record) {
                    super.publish(record);
                    flush();
                }
            };
            handler.setLevel(Level.ALL);
            Logger.getLogger("").addHandler(handler);
        }
    }

    /**
     * Registers the bean once. A program started with a JMX port
     * (com.sun.management.jmxremote.port) then waits up to 10 s for the MLogger to hold it, and
     * while it is held, until the MLogger lets it continue.
     */
    public static void registerLogBean() {
        synchronized (LOCK) {
            if (registered) {
                return;
            }
            registered = true;
        }
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            server.registerMBean(new StandardMBean(new Log(), LogMBean.class), new ObjectName(OBJECT_NAME));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Cannot register " + OBJECT_NAME, e);
            return;
        }
        if (System.getProperty("com.sun.management.jmxremote.port") == null) {
            return;
        }
        long end = System.currentTimeMillis() + WAIT_FOR_HOLD_MS;
        synchronized (LOCK) {
            try {
                while (!held && !released && System.currentTimeMillis() < end) {
                    LOCK.wait(Math.max(1, end - System.currentTimeMillis()));
                }
                while (held) {
                    LOCK.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
