package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prosysopc.ua.server.UaServer;
import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.DateTime;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.core.Attributes;
import com.prosysopc.ua.stack.core.Identifiers;
import com.prosysopc.ua.stack.core.NodeClass;
import com.prosysopc.ua.stack.core.ReadValueId;
import com.prosysopc.ua.stack.core.ReferenceDescription;
import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptor;
import com.renvaza.ihivision.model.opc.Client;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import opc.ua.server.impl.OpcUaApplicationSettings;
import opc.ua.server.impl.OpcUaServer;
import opc.ua.server.impl.OpcUaService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 1 of the OPC UA server on the kernel: with the OPC service enabled in the installation's
 * settings, the kernel's project with its device is published through the OPC UA server (a local client of the
 * kernel, with the key of the installation's config folder), also after a restart, and a read of a node gets the value
 * the kernel's OPC service sends; the console client model.opc.Client gets its answers.
 */
class KernelOpcServiceTest {

    @TempDir
    Path install;

    private List<NodeId> children(UaServer server, NodeId node, NodeClass nodeClass) throws Exception {
        List<NodeId> children = new ArrayList<>();
        for (ReferenceDescription r : server.browse(node)) {
            if (r.getNodeClass() == nodeClass) {
                children.add(server.getNamespaceTable().toNodeId(r.getNodeId()));
            }
        }
        return children;
    }

    @Test
    void projectIsPublishedAndRead() throws Exception {
        File bin = IndustrialHiVisionKernelTest.install(install);
        Files.writeString(install.resolve("var").resolve("opcservice.properties"), "OpcEnabled=true\n");
        // the second start reads the project from the database, as every start after the first
        Process kernel = IndustrialHiVisionKernelTest.startKernel(bin);
        kernel.destroy();
        kernel.waitFor(30, TimeUnit.SECONDS);
        kernel = IndustrialHiVisionKernelTest.startKernel(bin);
        OpcUaServer opcUaServer = null;
        OpcUaService service = null;
        try {
            // a device added as the GUI adds it: the snmpd that .ci/run starts on udp 127.0.0.1:16161
            List<String> command = new ArrayList<>(
                    IndustrialHiVisionKernelTest.java(bin, KernelDeviceTest.DeviceClient.class).command());
            command.addAll(List.of("add", "127.0.0.1", "16161"));
            Process client = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).start();
            // a client past its time is stopped, which ends its output
            CompletableFuture.delayedExecutor(120, TimeUnit.SECONDS).execute(client::destroyForcibly);
            String added = new String(client.getInputStream().readAllBytes());
            client.waitFor(60, TimeUnit.SECONDS);
            assertTrue(added.contains("device 127.0.0.1:16161"), added);

            SharedUUIDAuthenticationInterceptor.UUID_FILE_PATH =
                    Path.of("").toAbsolutePath().relativize(install.resolve("config")).toString();
            OpcUaApplicationSettings settings = new OpcUaApplicationSettings();
            assertTrue(settings.load(OpcUaServer.CONFIG_FILE));
            // a tag of the SNMP branch that names no configured entry is subscribed as the OPC UA
            // server subscribes it; the connection to the kernel stays
            service = new OpcUaService(settings, new String[0]);
            assertTrue(service.connect());
            service.start();
            service.subscribe(new String[] { "IndHiVision.snmp.get.127:0:0:1,16161,none" }, 1000);
            assertTrue(service.isConnected());

            opcUaServer = new OpcUaServer(settings, new String[0]);
            opcUaServer.start();
            UaServer server = opcUaServer.getUaServer();

            // below the root: the domain, then the project with its maps and its own values
            NodeId root = children(server, Identifiers.ObjectsFolder, NodeClass.Object).get(0);
            List<NodeId> top = children(server, root, NodeClass.Object);
            assertEquals(2, top.size());
            NodeId project = top.get(1);
            List<NodeId> maps = children(server, project, NodeClass.Object);
            assertEquals(4, maps.size());
            // the new devices map holds the device, published with its values
            List<NodeId> devices = children(server, maps.get(0), NodeClass.Object);
            assertEquals(1, devices.size());
            assertTrue(devices.get(0).getValue().toString().endsWith("127_0_0_1:16161"), devices.toString());
            assertTrue(children(server, devices.get(0), NodeClass.Variable).size() > 0);
            // named as the console client names them: a prefix per type, then the label, the tags
            assertEquals("IndHiVision._Project._New_Devices._127_0_0_1:16161", devices.get(0).getValue());
            List<NodeId> values = children(server, project, NodeClass.Variable);
            assertEquals("IndHiVision._Project.Label", values.get(0).getValue());
            assertEquals("IndHiVision._Project.Status", values.get(1).getValue());
            List<ReadValueId> reads = new ArrayList<>();
            for (NodeId value : values) {
                reads.add(new ReadValueId(value, Attributes.Value));
            }
            DataValue[] read = server.read(reads.toArray(new ReadValueId[0]), new DateTime(0));
            for (DataValue value : read) {
                assertTrue(value.getStatusCode().isGood());
            }
            // label, status (a project without devices has none), status text, ...
            assertEquals(0, read[1].getValue().intValue());
            assertTrue(read[0].getValue().getValue().toString().length() > 0);
        } finally {
            if (opcUaServer != null) {
                opcUaServer.shutdown();
            }
        }
        try {
            Process client = IndustrialHiVisionKernelTest.java(bin, Client.class).start();
            CompletableFuture.delayedExecutor(120, TimeUnit.SECONDS).execute(client::destroyForcibly);
            BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String line;
            List<String> lines = new ArrayList<>();
            while ((line = out.readLine()) != null && !line.startsWith("processOpcEvent")) {
                lines.add(line);
            }
            client.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            assertTrue(lines.contains("Rootnode: IndHiVision"), lines.toString());
            // the client's fixed device path is not in this project: its seven values come, empty
            assertEquals("processOpcEvent: 7", line);
        } finally {
            kernel.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            if (service != null) {
                service.shutdown();
            }
        }
    }
}
