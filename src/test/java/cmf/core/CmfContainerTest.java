package cmf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cmf.base.CmfException;
import cmf.base.modular.IModuleReference;
import cmf.core.pool.PoolOptions;
import cmf.core.registry.ModuleStatus;
import cmf.psm.mgmtif.PsmHandlerMgmtIf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the container with the v1 adapter and a package pool holding the HiEOS module, as the
 * kernel's PSM loader does, and lets it find, register and report the modules.
 */
class CmfContainerTest {

    @TempDir
    static Path dir;

    static File pool;

    /**
     * Packs a module folder of the resources (its META-INF/MANIFEST.MF as manifest) and the
     * classes of the given packages into an archive, as a module is shipped.
     */
    static File pack(File archive, String folder, String... packages) throws Exception {
        Path root = Paths.get(CmfContainerTest.class.getResource("/" + folder).toURI());
        Manifest manifest;
        try (InputStream in = Files.newInputStream(root.resolve("META-INF/MANIFEST.MF"))) {
            manifest = new Manifest(in);
        }
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(archive), manifest);
             Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (!name.startsWith("META-INF/")) {
                    jar.putNextEntry(new JarEntry(name));
                    jar.write(Files.readAllBytes(file));
                }
            }
            for (String pkg : packages) {
                String path = pkg.replace('.', '/');
                try (Stream<Path> classes = Files.list(Paths.get(CmfContainerTest.class.getResource("/" + path).toURI()))) {
                    for (Path file : classes.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                        jar.putNextEntry(new JarEntry(path + "/" + file.getFileName()));
                        jar.write(Files.readAllBytes(file));
                    }
                }
            }
        }
        return archive;
    }

    @BeforeAll
    static void startContainer() throws Exception {
        pool = dir.resolve("pool").toFile();
        pool.mkdir();
        pack(new File(pool, "psm-v1_hieos.jar"), "psm-v1_hieos", "cmf.psm.v1.psm.hieos.src");
        File adapter = pack(dir.resolve("psm-v1-adapter.jar").toFile(), "psm-v1-adapter",
                "cmf.psm.v1", "cmf.psm.v1.adapter", "cmf.adapter.transform");

        CmfContainer.init(new String[] {"cmf.psm.mgmtif", "cmf.psm.mgmtif.dto", "cmf.managementif.dto",
            "cmf.psm.v1.moduleif", "cmf.psm.v1.moduleif.dto", "cmf.psm.v1.moduleabstract", "cmf.psm.v1.spec",
            "cmf.client"}, "cmf-test");
        CmfContainer.startAdapter(adapter, pool);
    }

    @Test
    void findsRegistersAndReportsModules() throws Exception {
        CmfContainer.find(new PoolOptions(true, true, false));

        List<ModuleStatus> modules = CmfContainer.getAllModules();
        assertEquals(1, modules.size());
        assertEquals("psm-v1_hieos", modules.get(0).getInternalName());
        assertEquals(ModuleStatus.State.active, modules.get(0).getState());

        IModuleReference module = CmfContainer.openStructure(new File(pool, "psm-v1_hieos.jar"), new PoolOptions(true, true, false));
        PsmHandlerMgmtIf psmHandler = (PsmHandlerMgmtIf) CmfContainer.findService(PsmHandlerMgmtIf.class.getName(), module);
        assertEquals("hieos", psmHandler.getPsm().getName());
        assertTrue(psmHandler.handlesAgent(0, "1.3.6.1.4.1.248.100.10.2.1.1.1.7"));
    }

    @Test
    void reportsModuleWithInvalidSpecification() throws Exception {
        File broken = new File(pool, "psm-v1_broken.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", "psm-v1_broken");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(broken), manifest)) {
            jar.putNextEntry(new JarEntry("personality/cmf.properties"));
            jar.write("personality-name=psm\npersonality-version=1000\n".getBytes("UTF-8"));
            jar.putNextEntry(new JarEntry("spec/config.properties"));
            jar.putNextEntry(new JarEntry("spec/spec.xml"));
            jar.write("<psmspec><property-type name=\"Fan\"/></psmspec>".getBytes("UTF-8"));
        }
        try {
            CmfException exception = assertThrows(CmfException.class, () -> CmfContainer.find(new PoolOptions(true, false, false)));
            assertTrue(exception.getMessage().contains("No valid XML file"), exception.getMessage());
        } finally {
            broken.delete();
        }
    }
}
