/*
 * Exercises CmfContainer against a pool of modules that CmfTestContainer.start prepares once for
 * all tests. The tests cover finding and registering modules, opening one and looking up its PSM
 * handler service, reporting a module whose spec is rejected, resolving an XInclude to a sibling
 * jar, and stopping and restarting the adapter bundle. The module helper builds jars with a
 * manifest, a personality file and a spec. Two pairs of node classes test how GenericTransformer
 * maps Dto classes to their plain counterparts, including a back reference and a raw list.
 */
package cmf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cmf.adapter.transform.GenericTransformer;
import cmf.base.CmfException;
import cmf.base.modular.IModuleReference;
import cmf.core.osgi.OsgiAdapterModuleReference;
import cmf.core.pool.PoolOptions;
import cmf.core.registry.ModuleStatus;
import cmf.psm.mgmtif.PsmHandlerMgmtIf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Starts the container with the v1 adapter and a package pool holding the three PSM modules, as
 * the kernel's PSM loader does, and lets it find, register and report the modules.
 */
class CmfContainerTest {

    /**
     * Set once before all tests and shared by them, so a test that adds files to it must remove
     * them again or later finds see extra modules.
     */
    static File pool;

    @BeforeAll
    static void startContainer() throws Exception {
        pool = CmfTestContainer.start();
    }

    @Test
    void findsRegistersAndReportsModules() throws Exception {
        CmfContainer.find(new PoolOptions(true, true, false));

        List<ModuleStatus> modules = CmfContainer.getAllModules();
        // Expects exactly the pool's three modules, so a jar left behind in the pool by another
        // test would break this count.
        assertEquals(3, modules.size());
        // Expects psm-v1_hieos at index 0, the same module opened below, so the order in which
        // getAllModules returns modules matters to this test.
        assertEquals("cmf.psm-v1_hieos", modules.get(0).getInternalName());
        assertEquals(ModuleStatus.State.active, modules.get(0).getState());

        IModuleReference module = CmfContainer.openStructure(new File(pool, "psm-v1_hieos.jar"), new PoolOptions(true, true, false));
        // The service is looked up by interface name within the opened module and then cast to
        // that interface, so the cast fails if something of another type is registered under that
        // name.
        PsmHandlerMgmtIf psmHandler = (PsmHandlerMgmtIf) CmfContainer.findService(PsmHandlerMgmtIf.class.getName(), module);
        assertEquals("hieos", psmHandler.getPsm().getName());
        assertTrue(psmHandler.handlesAgent(0, "1.3.6.1.4.1.248.100.10.2.1.1.1.7"));
    }

    /**
     * Builds a module jar at the given file. The manifest names the bundle after the file without
     * .jar, and the jar holds a psm personality of version 1000, an empty spec/config.properties
     * and spec/spec.xml with the given text.
     */
    static File module(File file, String spec) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", file.getName().replace(".jar", ""));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file), manifest)) {
            jar.putNextEntry(new JarEntry("personality/cmf.properties"));
            jar.write("personality-name=psm\npersonality-version=1000\n".getBytes("UTF-8"));
            jar.putNextEntry(new JarEntry("spec/config.properties"));
            // Starting the next entry closes the previous one, so spec/config.properties stays
            // empty.
            jar.putNextEntry(new JarEntry("spec/spec.xml"));
            jar.write(spec.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    void reportsModuleWithInvalidSpecification() throws Exception {
        // A spec with a property-type directly under psmspec and outside any group; find is
        // expected to refuse it.
        File broken = module(new File(pool, "psm-v1_broken.jar"), "<psmspec><property-type name=\"Fan\"/></psmspec>");
        try {
            // assertThrows returns the CmfException so its message can be checked, and the message
            // is also the failure text, so it is shown if the check fails.
            CmfException exception = assertThrows(CmfException.class, () -> CmfContainer.find(new PoolOptions(true, false, false)));
            assertTrue(exception.getMessage().contains("No valid XML file"), exception.getMessage());
        } finally {
            // Deleting in finally keeps the shared pool at its three modules for the other tests,
            // even when an assertion fails.
            broken.delete();
        }
    }

    @Test
    void includesPartOfTheModuleBesideItByRelativeName() throws Exception {
        // A fresh temporary folder instead of the pool, so the two jars made here do not change
        // what find reports in other tests.
        File folder = Files.createTempDirectory("cmf-include").toFile();
        module(new File(folder, "psm-v1_fans.jar"),
                "<psmspec><group id=\"FANS\"><property-type name=\"Fan\" type=\"Container\"/></group></psmspec>");
        // The href names the sibling jar relative to the including module, and xpointer picks the
        // element with id FANS, the group holding the Fan property type.
        File switchModule = module(new File(folder, "psm-v1_switch.jar"), "<psmspec xmlns:xi=\"http://www.w3.org/2001/XInclude\">"
                + "<xi:include href=\"psm-v1_fans.jar\" xpointer=\"FANS\"/></psmspec>");

        CmfContainer.openStructure(switchModule, new PoolOptions(true, false, false));

        // The test expects the opened switch module to be the first one listed; finding Fan in its
        // spec shows that the include was replaced by the group from the other jar.
        Document spec = CmfContainer.getAllModules().get(0).getModuleConf();
        assertEquals("Fan", ((Element) spec.getElementsByTagName("property-type").item(0)).getAttribute("name"));
    }

    /** The framework stops the adapter after its start: its services go, and it starts again. */
    @Test
    void stopsAndStartsTheAdapterAgain() throws Exception {
        CmfContainer.find(new PoolOptions(true, true, false));
        // Takes the first registered adapter and reaches its OSGi bundle through the
        // OsgiAdapterModuleReference cast.
        Bundle adapter = ((OsgiAdapterModuleReference) CmfContainer.adapterRegistry().getAdapters().iterator().next()).getBundle();
        try {
            adapter.stop();
            // Bundle.getRegisteredServices returns null when a bundle has no registered services,
            // so null shows that stopping removed the adapter's services.
            assertNull(adapter.getRegisteredServices());
        } finally {
            // Restarted in finally so that later tests still find a running adapter, even if the
            // assertion above fails.
            adapter.start();
        }
        IModuleReference module = CmfContainer.openStructure(new File(pool, "psm-v1_hieos.jar"), new PoolOptions(true, true, false));
        // Finding a handler service after the restart shows the adapter registered its services
        // again.
        assertNotNull(CmfContainer.findService(PsmHandlerMgmtIf.class.getName(), module));
    }

    /**
     * Source type for the transformer tests; the pattern with $%Dto matches this class with %
     * standing for Node.
     */
    public static class NodeDto {
        private NodeDto parent;
        private NodeDto child;
        private List<NodeDto> children;
        public NodeDto getParent() { return parent; }
        public void setParent(NodeDto parent) { this.parent = parent; }
        public NodeDto getChild() { return child; }
        public void setChild(NodeDto child) { this.child = child; }
        public List<NodeDto> getChildren() { return children; }
        public void setChildren(List<NodeDto> children) { this.children = children; }
    }

    public static class Node {
        private Node parent;
        private Node child;
        /**
         * A raw List, so the declaration gives the transformer no element type; the last test
         * relies on this.
         */
        private List children;
        public Node getParent() { return parent; }
        public void setParent(Node parent) { this.parent = parent; }
        public Node getChild() { return child; }
        public void setChild(Node child) { this.child = child; }
        public List getChildren() { return children; }
        public void setChildren(List children) { this.children = children; }
    }

    /** The adapter's transformer on a child that points back to its parent. */
    @Test
    void transformsAChildThatPointsBackToItsParent() {
        NodeDto parent = new NodeDto();
        parent.setChild(new NodeDto());
        parent.getChild().setParent(parent);
        // The % in both patterns stands for the same part of the name, so
        // cmf.core.CmfContainerTest$NodeDto becomes cmf.core.CmfContainerTest$Node, loaded through
        // the test's class loader.
        Node node = (Node) new GenericTransformer("cmf.core.CmfContainerTest$%Dto", "cmf.core.CmfContainerTest$%",
                getClass().getClassLoader()).transform(parent);
        // The child's parent must be the very Node made for parent, not a second copy, so the
        // transformer has to reuse objects it has already converted.
        assertSame(node, node.getChild().getParent());
    }

    /** The adapter's transformer on a list of children whose destination list is not parameterized. */
    @Test
    void transformsChildrenIntoAListThatIsNotParameterized() {
        NodeDto parent = new NodeDto();
        parent.setChildren(List.of(new NodeDto()));
        Node node = (Node) new GenericTransformer("cmf.core.CmfContainerTest$%Dto", "cmf.core.CmfContainerTest$%",
                getClass().getClassLoader()).transform(parent);
        // Even without an element type on Node.children, the NodeDto element must arrive as a
        // Node, not be copied over unchanged.
        assertTrue(node.getChildren().get(0) instanceof Node);
    }
}
