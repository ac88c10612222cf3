package com.renvaza.ihivision.utils;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

public class LocalKernelControl {

    private static ORB orb;

    /**
     * The ORB is created once, under the class lock, and reused; the naming lookup and narrow are
     * repeated on every call.
     */
    private static synchronized KernelControl getKernelControl() throws Exception {
        if (orb == null) {
            orb = ORB.init(new String[]{"-ORBInitialHost", "127.0.0.1", "-ORBInitialPort",
                    String.valueOf(IndHiVisionConstants.CORBA_PORT.getInt())}, null);
        }
        NamingContextExt namingContext = NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
        org.omg.CORBA.Object obj = namingContext.resolve_str(KernelControlImpl.COSNAME_KERNELCONTROL);
        KernelControl kernelControl = KernelControlHelper.narrow(obj);
        return kernelControl;
    }

    public static boolean isLocalKernelReady() {
        try {
            // Any exception, including a failed lookup, reports the kernel as not ready.
            return getKernelControl().kernelIsReady();
        } catch (Exception e) {
            return false;
        }
    }

    public static void performDBCheckpoint() {
        try {
            getKernelControl().checkpointDB();
        } catch (Exception e) {
            //ignore
        }
    }

}
