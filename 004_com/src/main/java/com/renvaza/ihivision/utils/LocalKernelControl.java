package com.renvaza.ihivision.utils;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * Tools class for accessing & using the local KernelControl instance.
 * 
 */
public class LocalKernelControl {

    /**
     * Created on the first lookup and reused for the life of the class; read and written only
     * under the class lock.
     */
    private static ORB sharedOrb;

    /**
     * Retrieve the local KernelControl from the unsecure name service, over plain sockets.
     */
    private static KernelControl getKernelControl() throws Exception {

        org.omg.CosNaming.NamingContextExt ns = null;

        ORB orb;
        // The class lock ensures that concurrent first callers create a single ORB; the remote
        // lookups below run outside the lock on the local copy.
        synchronized (LocalKernelControl.class) {
            if (sharedOrb == null) {
                sharedOrb = ORB.init(new String[] { "-ORBInitialHost",
                        "127.0.0.1", "-ORBInitialPort",
                        String.valueOf(IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt()) },
                        null);
            }
            orb = sharedOrb;
        }

        ns = NamingContextExtHelper.narrow(orb
                .resolve_initial_references("NameService"));

        // The KernelControl reference is not cached, so every call resolves the name again and
        // picks up a kernel that was rebound.
        org.omg.CORBA.Object nsObj = ns.resolve_str(KernelControlImpl.COSNAME_KERNELCONTROL);
        KernelControl kernelControl = KernelControlHelper
                .narrow(nsObj);

        return kernelControl;
    }

    /**
     * kernelIsReady() on local KernelControl.
     */
    public static boolean isLocalKernelReady() {
        boolean isReady = false;

        try {
            KernelControl kernelControl = getKernelControl();
            isReady = kernelControl.kernelIsReady();
        } catch (Exception e) {
            // Any failure, whether the name service is unreachable, the name is unbound or the
            // remote call fails, is reported as not ready.
            isReady = false;
        }
        return isReady;
    }

    /**
     * checkpointDB() on local KernelControl.
     */
    public static void performDBCheckpoint() {
        try {
            KernelControl kernelControl = getKernelControl();
            kernelControl.checkpointDB();
        } catch (Exception e) {
            ; // ignore
        }
    }

}
