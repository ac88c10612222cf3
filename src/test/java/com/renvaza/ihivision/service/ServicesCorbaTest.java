package com.renvaza.ihivision.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.renvaza.ihivision.KernelClientTls;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptor;
import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;
import com.renvaza.ihivision.service.taskexecutor.TaskExecutorServiceImpl;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;


import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * The master service, started as its own process in the bin folder of an installation, starts a
 * service that binds its remote interface in the running name service (started by .ci/run); this
 * process finds it there and calls it: the call reaches the service and its answer comes back.
 */
class ServicesCorbaTest {

    @Test
    void serviceOfTheMasterServiceAnswersAnotherProcess() throws Exception {
        // The installation beside the class folders: bin, var, log, and config with the shared key
        // and the master's services.xml.
        File classes = new File(ServicesCorbaTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File install = classes.getParentFile();
        File config = new File(install, "config");
        for (String dir : new String[] { "bin", "var", "log", "config" }) {
            new File(install, dir).mkdirs();
        }
        Files.writeString(new File(config, "services.xml").toPath(), "<ServiceConfig>"
                + "<Corba InitialPort=\"11125\"/><Log Path=\"../log/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"no\"/><Services>"
                + "<Service Name=\"TaskExecutorService\" Enabled=\"yes\""
                + " main-class=\"com.renvaza.ihivision.service.taskexecutor.TaskExecutorServiceMain\"/>"
                + "</Services></ServiceConfig>");
        ConstantsOnce.init();
        // this process does not run in bin: it reads the key from there too, from a new ORB
        SharedUUIDAuthenticationInterceptor.UUID_FILE_PATH = Path.of(System.getProperty("user.dir"))
                .relativize(config.toPath()).toString();
        // the master's objects answer over TLS, its name service plain: a client as the GUI is once
        // it accepted the certificate
        KernelClientTls.install(IndHiVisionConstants.CORBA_PORT::getInt);
        ORB orb = CosNamingHelper.createLocalORBNew(new String[0]);

        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process master = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp", config + File.pathSeparator + System.getProperty("java.class.path"),
                IndustrialHiVisionMasterService.class.getName()).directory(new File(install, "bin"))
                .redirectErrorStream(true).redirectOutput(new File(install, "log/master.log")).start();
        try {
            org.omg.CORBA.Object obj = CosNamingHelper.resolveObjectUntilSuccess(orb,
                    TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE, found -> {
                        try {
                            TaskExecutorServiceHelper.narrow((org.omg.CORBA.Object) found).setProjectIdentifier("p1");
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }, 120000);
            assertNotNull(obj);
            TaskExecutorService service = TaskExecutorServiceHelper.narrow(obj);
            assertEquals(new File(install, "var/task_result_files/p1").getCanonicalPath(), service.getResultsFolderPath());
        } finally {
            master.destroy();
            master.waitFor(30, TimeUnit.SECONDS);
            // the programs of later tests would take these folders for their installation
            for (String dir : new String[] { "bin", "var", "log", "config" }) {
                try (Stream<Path> files = Files.walk(new File(install, dir).toPath())) {
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
    }
}
