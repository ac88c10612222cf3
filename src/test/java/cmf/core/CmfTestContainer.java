/*
 * Packs module archives from test resources and compiled classes, then boots the module container
 * at most once per JVM, with two dynamic proxies standing in for the management side's handlers.
 * Tests fill the static maps before calling into a module and afterwards read setValues, where
 * every SNMP write the module makes is recorded. start must run before any archive is opened,
 * because it creates the pool folder that holds them. Later calls only return the same folder.
 */
package cmf.core;

import cmf.psm.mgmtif.AgentHandlerMgmtIf;
import cmf.psm.mgmtif.DeviceHandlerMgmtIf;
import cmf.psm.mgmtif.dto.MibTableMgmt;
import cmf.psm.mgmtif.dto.MibVariableListMgmt;
import cmf.psm.mgmtif.dto.MibVariableMgmt;
import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assumptions;

/**
 * The container of the tests, started once per test run as the kernel's PSM loader starts it:
 * the management side's agent and device handlers are registered, then the v1 adapter is started
 * on a package pool. The handlers answer from the SNMP values a test puts into {@link #snmp}
 * ("ifDescr.2" gives the value of ifDescr at instance 2) and the tree values into {@link #tree}.
 */
public final class CmfTestContainer {

    /**
     * Keys are a variable name, a dot and the instance, for example "ifIndex.1". A key that ends
     * in ":enum" holds the enum text for that variable, not a value, and keys that contain a colon
     * never start a table row.
     */
    static final Map<String, String> snmp = new ConcurrentHashMap<>();

    /**
     * Keys are the two searchModelContainerContents arguments joined by a colon, for example
     * "41:../PowersupplyNumber". The value becomes the value of the returned contents.
     */
    static final Map<String, String> tree = new ConcurrentHashMap<>();

    /**
     * Each write from setSnmpVal or setSnmpVals is stored as name.instance to value. The handlers
     * never read this map back, so a write does not change what later reads return.
     */
    static final Map<String, String> setValues = new ConcurrentHashMap<>();

    /**
     * Null until start has built the pool. Being non-null is the only mark that the container is
     * already running in this JVM.
     */
    static File pool;

    private CmfTestContainer() {
    }

    /**
     * Packs a module folder of the resources (its META-INF/MANIFEST.MF as manifest) and the
     * classes and resources of the given packages into an archive, as a module is shipped.
     */
    public static File pack(File archive, String folder, String... packages) throws Exception {
        // The folder must be on the test class path as a plain directory. Paths.get on the URI
        // does not work for a folder inside a jar, and a missing folder makes getResource return
        // null.
        Path root = Paths.get(CmfTestContainer.class.getResource("/" + folder).toURI());
        Manifest manifest;
        // The manifest is read first because JarOutputStream writes it as the archive's first
        // entry when it is constructed.
        try (InputStream in = Files.newInputStream(root.resolve("META-INF/MANIFEST.MF"))) {
            manifest = new Manifest(in);
        }
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(archive), manifest);
             Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Entry names are made relative to the folder and given forward slashes whatever
                // the platform separator, so images\a.png on Windows becomes images/a.png.
                String name = root.relativize(file).toString().replace('\\', '/');
                // The manifest is already in the archive from the constructor. Every other file
                // under META-INF in the folder is left out as well.
                if (!name.startsWith("META-INF/")) {
                    jar.putNextEntry(new JarEntry(name));
                    jar.write(Files.readAllBytes(file));
                }
            }
            // getResources can return the package from several class path roots, for example the
            // main and the test output folders, and the files of each root are added.
            for (String pkg : packages) {
                String path = pkg.replace('.', '/');
                for (java.net.URL dir : java.util.Collections.list(CmfTestContainer.class.getClassLoader().getResources(path))) {
                    // Files.list is not recursive, so a subpackage is only packed when it is named
                    // on its own, as cmf.psm.v1 and cmf.psm.v1.adapter are below. If two roots
                    // hold the same file name, putNextEntry throws on the duplicate entry.
                    try (Stream<Path> entries = Files.list(Paths.get(dir.toURI()))) {
                        for (Path file : entries.filter(Files::isRegularFile).collect(Collectors.toList())) {
                            jar.putNextEntry(new JarEntry(path + "/" + file.getFileName()));
                            jar.write(Files.readAllBytes(file));
                        }
                    }
                }
            }
        }
        return archive;
    }

    static synchronized File start() throws Exception {
        if (pool == null) {
            // one container a JVM: the kernel's (PsmLoaderTest) may have started it
            Assumptions.assumeTrue(CmfContainer.adapterRegistry().getAdapters().isEmpty(), "module container started by another test");
            // The module archives go into the pool subfolder, and the adapter archive sits beside
            // it in the temporary folder, outside the pool.
            Path dir = Files.createTempDirectory("cmf-test");
            pool = Files.createDirectory(dir.resolve("pool")).toFile();
            // Each archive file is named after its resource folder plus .jar. PsmModulesTest.open
            // relies on that name to find the archive in the pool.
            pack(new File(pool, "psm-v1_hieos.jar"), "psm-v1_hieos", "cmf.psm.v1.psm.hieos.src");
            pack(new File(pool, "psm-v1_mguard_phoenix_contact.jar"), "psm-v1_mguard_phoenix_contact",
                    "cmf.psm.v1.psm.mguard_phoenix_contact.src");
            pack(new File(pool, "psm-v1_scalance_x400.jar"), "psm-v1_scalance_x400", "cmf.psm.v1.psm.scalance_x400.src");
            File adapter = pack(dir.resolve("psm-v1-adapter.jar").toFile(), "psm-v1-adapter",
                    "cmf.psm.v1", "cmf.psm.v1.adapter", "cmf.adapter.transform");

            CmfContainer.init(new String[] {"cmf.psm.mgmtif", "cmf.psm.mgmtif.dto", "cmf.managementif.dto",
                "cmf.psm.v1.moduleif", "cmf.psm.v1.moduleif.dto", "cmf.psm.v1.moduleabstract", "cmf.psm.v1.spec",
                "cmf.client"}, "cmf-test");
            // Each call on the interface reaches the lambda with its method name and arguments.
            // Methods that agent or device do not handle get null, and null from a method with a
            // primitive return type throws NullPointerException.
            CmfContainer.registerInfrastructure(AgentHandlerMgmtIf.class.getName(), Proxy.newProxyInstance(
                    CmfTestContainer.class.getClassLoader(), new Class<?>[] {AgentHandlerMgmtIf.class},
                    (proxy, method, args) -> agent(method.getName(), args)));
            CmfContainer.registerInfrastructure(DeviceHandlerMgmtIf.class.getName(), Proxy.newProxyInstance(
                    CmfTestContainer.class.getClassLoader(), new Class<?>[] {DeviceHandlerMgmtIf.class},
                    (proxy, method, args) -> device(method.getName(), args)));
            CmfContainer.startAdapter(adapter, pool);
        }
        return pool;
    }

    /**
     * With no snmp key name.instance, the variable keeps no value. Otherwise its enum text is the
     * ":enum" entry if there is one, else the raw value: x.0=3 together with x.0:enum=b gives
     * value 3 and enum text b.
     */
    private static MibVariableMgmt variable(String name, String instance) {
        MibVariableMgmt variable = new MibVariableMgmt();
        variable.setName(name);
        variable.setInstance(instance);
        // The OID string is a fixed dotted prefix plus the instance, so two variables at the same
        // instance share one OID string.
        variable.setOidString("1.3.6.1." + instance);
        String value = snmp.get(name + "." + instance);
        if (value != null) {
            variable.setValue(value);
            variable.setValueSet(true);
            variable.setEnumStrValue(snmp.getOrDefault(name + "." + instance + ":enum", value));
        }
        return variable;
    }

    /**
     * Dispatches on the method name. No case reads args[0]; each case uses the argument positions
     * it indexes.
     */
    private static Object agent(String method, Object[] args) {
        switch (method) {
            case "getSnmpVal":
                return variable((String) args[1], (String) args[2]);
            case "getSnmpTable":
                // Rows are found from the first column alone. Keys ifDescr.1 and ifDescr.2 with
                // columns {ifDescr, ifType} give rows 1 and 2, and each row holds one variable per
                // column at that instance, without a value where snmp has none.
                String[] columns = (String[]) args[1];
                // The TreeMap orders rows by instance string, so instance 10 comes before instance
                // 2.
                Map<String, MibVariableListMgmt> rows = new TreeMap<>();
                for (String key : snmp.keySet()) {
                    // The colon test keeps ":enum" entries from adding a row of their own.
                    if (key.startsWith(columns[0] + ".") && !key.contains(":")) {
                        String instance = key.substring(columns[0].length() + 1);
                        MibVariableListMgmt row = new MibVariableListMgmt();
                        for (String column : columns) {
                            row.add(variable(column, instance));
                        }
                        rows.put(instance, row);
                    }
                }
                MibTableMgmt table = new MibTableMgmt();
                rows.values().forEach(table::add);
                return table;
            case "setSnmpVal":
                setValues.put(args[1] + "." + args[2], (String) args[3]);
                return true;
            case "setSnmpVals":
                // The names and values arrays are parallel and share the single instance in
                // args[2]. The values array must be at least as long as the names array.
                String[] names = (String[]) args[1];
                for (int i = 0; i < names.length; i++) {
                    setValues.put(names[i] + "." + args[2], ((String[]) args[3])[i]);
                }
                return true;
            case "getIpAddr":
                // Returns null if the test put no "ipAddr" key.
                return snmp.get("ipAddr");
            case "resolveOidStr":
                // OID strings come back unchanged.
                return args[1];
            default:
                return null;
        }
    }

    /**
     * Only searchModelContainerContents is answered, and only when tree holds the key
     * args[0]:args[1]. Every other call, and any unknown key, returns null.
     */
    private static Object device(String method, Object[] args) {
        if ("searchModelContainerContents".equals(method) && tree.containsKey(args[0] + ":" + args[1])) {
            ModelContainerContentsMgmt contents = new ModelContainerContentsMgmt();
            contents.setValue(tree.get(args[0] + ":" + args[1]));
            return contents;
        }
        return null;
    }
}
