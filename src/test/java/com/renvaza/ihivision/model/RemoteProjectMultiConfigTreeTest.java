/*
 * Checks the MultiConfig tree that the kernel's remote project returns for a set of selected
 * device ids. The fixture adds one device, a small description document is parsed and merged into
 * the model's description manager, and the tree is fetched through a RemoteProjectImpl. The result
 * is turned back into a ConfigDescriptionTreeNode and flattened to a label string for comparison.
 * The same device is then made non-operational and fetched again.
 */
package com.renvaza.ihivision.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionDomParser;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The tree that the GUI's MultiConfig dialog gets from the kernel (RemoteProject.getMultiConfigTree):
 * the descriptions that the selected devices support, placed in the tree of the loaded descriptions.
 */
class RemoteProjectMultiConfigTreeTest {

    /**
     * Three configurations, each with one implementation: SystemInfo and Timers are classified as
     * Device (isLink false), LinkSpeed as Link (isLink true). The tree places SystemInfo and
     * LinkSpeed under the basic node, and Timers has no node of its own.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='SystemInfo' type='SingleValue' label='System'>"
            + "<configvalue name='sysName' type='String'/></configuration>"
            + "<configuration name='Timers' type='SingleValue' label='Timers'>"
            + "<configvalue name='pollInterval' type='Integer'/></configuration>"
            + "<configuration name='LinkSpeed' type='SingleValue' label='Link speed'>"
            + "<configvalue name='speed' type='Integer'/></configuration>"
            + "<implementation name='SystemInfoSnmp' configuration='SystemInfo' classification='Device'/>"
            + "<implementation name='TimersSnmp' configuration='Timers' classification='Device'/>"
            + "<implementation name='LinkSpeedSnmp' configuration='LinkSpeed' classification='Link'/>"
            + "<classification name='Device'><equals property='isLink' value='false'/></classification>"
            + "<classification name='Link'><equals property='isLink' value='true'/></classification>"
            + "<configdescrtreenode identifier='root' label='MultiConfig'>"
            + "<configdescrtreenode identifier='basic' label='Basic settings'>"
            + "<configdescrtreenode identifier='system' label='SYSTEM' configuration='SystemInfo'/>"
            + "<configdescrtreenode identifier='link' label='LINK' configuration='LinkSpeed'/>"
            + "</configdescrtreenode></configdescrtreenode></multiconfig>";

    /**
     * Builds the string recursively: a node's label, followed by its children's strings in
     * List.toString brackets if it has any. A leaf adds nothing after its label, so System gives
     * "System" and Basic settings holding it gives "Basic settings[System]".
     */
    private static String tree(ConfigDescriptionTreeNode node) {
        List<String> children = new ArrayList<>();
        for (ConfigDescriptionTreeNode child : node.getChildren()) {
            children.add(tree(child));
        }
        // The expected "System" comes from the configuration's label, not the tree node's
        // "SYSTEM", so a node for a configuration carries the configuration's label.
        return node.getLabel() + (children.isEmpty() ? "" : children.toString());
    }

    @Test
    void theTreeHoldsWhatTheDevicesSupportAndNothingForAnUnmanagedDevice() throws Exception {
        ConfigObject device = MultiConfigKernelFixture.addDevice();
        HiVisionModel.instance().getConfigDesrcManager().merge(ConfigDescriptionDomParser.parseDocument(
                XmlParser.parse(new ByteArrayInputStream(DESCRIPTION.getBytes(StandardCharsets.UTF_8)))));
        Project project = HiVisionModel.instance().getProject();
        // Overriding the authorization service to return null means no authorization service has
        // to be set up for this call.
        RemoteProjectImpl remoteProject = new RemoteProjectImpl(project, new HiVisionRemoteTranslator()) {
            @Override
            protected IAuthorizationService getAuthorizationService() {
                return null;
            }
        };
        // The remote call returns a transport form of the tree; this factory turns it back into
        // the ConfigDescriptionTreeNode model type.
        SerializableFactory factory = SerializableFactory.instance(ConfigDescriptionTreeNode.class);

        // the link's page is stripped; Timers, in no tree node, is added at the root
        ConfigDescriptionTreeNode tree = (ConfigDescriptionTreeNode) factory.toModelType(
                remoteProject.getMultiConfigTree(new int[] {device.objId}));
        assertEquals("MultiConfig[Basic settings[System], Timers]", tree(tree));

        // With the device no longer operational, the kernel answers with a single node whose
        // identifier is "noConfig" instead of the description tree.
        project.getGuiContainer(device.objId).getDevice().setOperational(false, true);
        tree = (ConfigDescriptionTreeNode) factory.toModelType(remoteProject.getMultiConfigTree(new int[] {device.objId}));
        assertEquals("noConfig", tree.getIdentifier());
    }
}
