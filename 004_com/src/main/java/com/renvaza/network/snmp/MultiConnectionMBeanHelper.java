package com.renvaza.network.snmp;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class MultiConnectionMBeanHelper {

    public static final String DOMAIN = "com.renvaza.network.snmp";
    public static final String NAME = ":type=MultiConnectionMBean";
    public static final String LOG_MBEAN_NAME = DOMAIN + NAME;
    private static boolean REGISTERED = false;

    private MultiConnectionMBeanHelper() {
    }

    /**
     * Only the exception text is kept in the message; the original exception is not attached as
     * the cause.
     */
    private static void throwEx(Exception ex) {
        throw new RuntimeException("Inherited Exception <" + ex.toString() + ">");
    }

    /**
     * Registers one MultiConnection in the platform MBean server under
     * "com.renvaza.network.snmp:type=MultiConnectionMBean". The flag is set only after
     * registration succeeds, so the next call retries a failed one. Constructing the MBean also
     * creates the shared pool if it does not exist yet.
     */
    public static void registerMultiConnectionBean() {
        if (REGISTERED == false) {
            MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
            MultiConnection mc = new MultiConnection();
            try {
                mBeanServer.registerMBean(mc, new ObjectName(LOG_MBEAN_NAME));
            } catch (MalformedObjectNameException ex) {
                throwEx(ex);
            } catch (InstanceAlreadyExistsException ex) {
                throwEx(ex);
            } catch (MBeanRegistrationException ex) {
                throwEx(ex);
            } catch (NotCompliantMBeanException ex) {
                throwEx(ex);
            }
            REGISTERED = true;
        }
    }
}
