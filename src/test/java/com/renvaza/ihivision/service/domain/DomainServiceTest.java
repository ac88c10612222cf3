package com.renvaza.ihivision.service.domain;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.KernelClientTls;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.RemoteDomainsImpl;
import com.renvaza.ihivision.model.SubdomainIntfImpl;
import com.renvaza.ihivision.model.corba.domain.RemoteDomains;
import com.renvaza.ihivision.model.corba.domain.RemoteDomainsHelper;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.service.kernel.IndustrialHiVisionKernelTest;
import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 3: subdomains joined to one view. Two installations on this machine, each run by its master
 * service: the subdomain's (its kernel with the subdomain interface enabled by its settings, the
 * SOCKS service) on the ports of this version, the superdomain's (its kernel, the domain service)
 * on the name service ports of its services.xml. A user of the superdomain adds the subdomain as
 * the GUI's dialog does; the superdomain's kernel reaches the subdomain's kernel through its domain
 * service and the subdomain's SOCKS relay, over TLS with a certificate of its key store (the two
 * installations share one), and shows the status the subdomain reports. The ports of this version
 * are fixed, so all of it runs in a network namespace of its own.
 */
class DomainServiceTest {

    private static final String PASSWORD = "domain-pass1";

    @TempDir
    Path dir;

    private static Process master(Path install) throws Exception {
        return new ProcessBuilder(java(), "-Duser.home=" + System.getProperty("user.home"), "-cp", install.resolve("config") + File.pathSeparator
                + System.getProperty("java.class.path"), IndustrialHiVisionMasterService.class.getName())
                .directory(install.resolve("bin").toFile()).redirectErrorStream(true)
                .redirectOutput(install.resolve("master.log").toFile()).start();
    }

    private static String java() {
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    /**
     * In the namespace, in the superdomain's bin folder: starts the subdomain's master, then the
     * superdomain's with the subdomain's key store, adds the subdomain and prints what the
     * superdomain shows of it, with the subdomain kernel's licence mode.
     */
    public static class TwoDomains {
        public static void main(String[] args) throws Exception {
            Path sub = Path.of(args[0]);
            Path sup = Path.of(args[1]);
            Process subMaster = master(sub);
            Process superMaster = null;
            try {
                for (int i = 0; i < 60; i++) {
                    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), IndHiVisionConstants.PortIndex.CORBA.getPort())) {
                        break;
                    } catch (Exception notYet) {
                        Thread.sleep(1000);
                    }
                }
                Files.copy(sub.resolve("config/corbas.jks"), sup.resolve("config/corbas.jks"));
                superMaster = master(sup);

                // a client of the superdomain's kernel, later of the subdomain's: plain to its name service, TLS to its objects
                final int[] namingPort = { Integer.parseInt(args[2]) };
                KernelClientTls.install(() -> namingPort[0]);
                IndustrialHiVisionInitializer.initConstants();
                RemoteDomains domains = RemoteDomainsHelper.narrow(
                        CosNamingHelper.resolveObjectUntilSuccess(login(namingPort[0]), RemoteDomainsImpl.COSNAME_DOMAINS, 120000));
                MajorMinorBugfixVersion version = IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber();
                domains.addSubdomain(InetAddress.getLoopbackAddress().getHostAddress(), "sub", PASSWORD,
                        SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version),
                        IndHiVisionConstants.SOCKSD_PORT.getInt());
                SubdomainInfoCorba info = domains.getSubdomains()[0];
                for (int i = 0; i < 119 && !info.initCompleted; i++) {
                    Thread.sleep(1000);
                    info = domains.getSubdomains()[0];
                }
                // the subdomain kernel's licence mode, as its GUI reads it
                namingPort[0] = IndHiVisionConstants.PortIndex.CORBA.getPort();
                LicensingType licence = LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager()
                        .getCorbaStub(login(namingPort[0]))).getStatusData().licensingType;
                System.out.println("subdomain " + info.address + " (unlicensed " + (licence.value() == LicensingType._LT_Unlicensed)
                        + "): " + info.status + " " + info.statusReason);
            } finally {
                for (Process master : new Process[] { superMaster, subMaster }) {
                    if (master != null) {
                        master.destroy();
                        master.waitFor(30, TimeUnit.SECONDS);
                    }
                }
            }
            System.exit(0);
        }
    }

    /** Logs in as admin to the kernel whose name service is at the port. */
    private static ORB login(int namingPort) throws Exception {
        ORB orb = CosNamingHelper.createLocalORBNew(new String[] { "-ORBInitialPort", Integer.toString(namingPort) });
        IndustrialHiVisionKernelTest.logIn(orb, 120000);
        return orb;
    }

    /** An installation: bin, var with the shipped export settings, log, config with services.xml. */
    private Path install(String name, int port, int portUnsecure, String serviceName, Class<?> service) throws Exception {
        Path install = dir.resolve(name);
        for (String folder : new String[] { "bin", "var", "log", "config" }) {
            Files.createDirectories(install.resolve(folder));
        }
        Files.copy(Path.of("var", "export.properties"), install.resolve("var/export.properties"));
        Files.writeString(install.resolve("config/services.xml"), "<ServiceConfig>"
                + "<Corba InitialPort=\"" + port + "\" InitialPortUnsecure=\"" + portUnsecure + "\"/><Log Path=\"../log/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/><Services>"
                + "<Service Name=\"HiVisionKernel\" main-class=\"com.renvaza.ihivision.service.kernel.IndHiVisionKernelDb\" Enabled=\"yes\"/>"
                + "<Service Name=\"" + serviceName + "\" main-class=\"" + service.getName() + "\" Enabled=\"yes\"/>"
                + "</Services></ServiceConfig>");
        return install;
    }

    @Test
    void subdomainIsJoinedToTheSuperdomainsView() throws Exception {
        ConstantsOnce.init();
        Path sub = install("sub", IndHiVisionConstants.PortIndex.CORBA.getPort(),
                IndHiVisionConstants.PortIndex.CORBA_UNSECURE.getPort(), "SocksService",
                com.renvaza.ihivision.service.socks.SocksServiceMain.class);
        Path sup = install("super", 12125, 12128, "DomainService", DomainServiceMain.class);
        // the subdomain's kernel settings, as its service settings store them
        ApplicationProperty[] settings = {
            new ApplicationProperty("SubdomainInterfaceEnabled", ApplicationPropertyValidatorFactory.getBooleanValidator(),
                    "", "true", true, true),
            new ApplicationProperty("SubdomainInterfacePassword", ApplicationPropertyValidatorFactory.getPasswordValidator(),
                    "", PASSWORD, true, true, true) };
        new ApplicationProperties(settings, sub.resolve("var/kernel.properties").toFile(), new String[0])
                .saveToPropertyFile(settings);

        Process both = new ProcessBuilder("unshare", "-n", "sh", "-c",
                "ip link set lo up && exec \"$0\" -cp \"$1\" \"$2\" \"$3\" \"$4\" 12125",
                java(), System.getProperty("java.class.path"), TwoDomains.class.getName(), sub.toString(), sup.toString())
                .directory(sup.resolve("bin").toFile()).redirectErrorStream(true).start();
        String out = new String(both.getInputStream().readAllBytes());
        both.waitFor(60, TimeUnit.SECONDS);
        // the superdomain shows what the subdomain's kernel reports: without licence, connected but without its
        // project's status; in its evaluation period (the machine's first kernel stores its start), its project's
        // status, none as the project is empty
        boolean unlicensed = out.contains("(unlicensed true)");
        assertTrue(out.contains("subdomain " + InetAddress.getLoopbackAddress().getHostAddress() + " (unlicensed " + unlicensed
                + "): " + (unlicensed ? "4 " + SubdomainIntfImpl.OPER_FAILED_SUBDOMAIN_NO_INFO : "0 ${ST_NO_STATUS}")), out);
    }
}
