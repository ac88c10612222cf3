package com.renvaza.common.utils.remotewindow;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptor;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.utils.IhvOrbProvider;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * This process asks for the SNMP browser as a remote window, as the GUI client does: its starter
 * bin/SnmpBrowser opens the browser in a second process, which registers its window back through
 * CORBA and is then raised from here (needs a display).
 */
class RemoteWindowStarterTest {

    @Test
    void snmpBrowserOpensInAnotherProcess() throws Exception {
        // Both processes authenticate with the key in config, next to bin where the browser runs;
        // this process runs beside them and reads it from a new ORB.
        new File("config").mkdirs();
        SharedUUIDAuthenticationInterceptor.UUID_FILE_PATH = "config";
        ConstantsOnce.init();
        IhvOrbProvider.instance().createLocalORBNew(new String[0]);
        ReleaseSupport releaser = new ReleaseSupport(new ReleaserDelegator() {
            public void notifyAddedToParent(Releaser parent) {}
            public void notifyRemovedFromParent(Releaser parent) {}
        });
        RemoteWindowStarter starter = new RemoteWindowStarter(IhvOrbProvider.instance(), releaser, Translator.instance());
        starter.setEnableWaitDialog(false);
        try {
            RemoteWindowClient client = assertTimeoutPreemptively(Duration.ofMinutes(3),
                    () -> starter.startRemoteWindow(new File("bin/SnmpBrowser"),
                            new ArrayList<>(Arrays.asList("-Duser.home=" + System.getProperty("user.home"), "-lang", "en")),
                            "START_SNMP_BROWSER", null));
            assertNotNull(client);
            client.popupWindow();
        } finally {
            starter.release(ReleaseContext.NORMAL);
        }
    }
}
