/*
 * Builds the bodies for two resources under the RESTCONF data tree: a fixed YANG library listing
 * and a network topology. getModulesState assembles twelve Module entries through
 * createYangModuleState, whose schema paths are all placed under
 * RestconfDataImpl.PATH_YANG_MODULES, and wraps them in a ModulesState with a constant module set
 * id. getNetworks takes one network from TopologyHelper.phyNetworkGeneration and sorts its nodes
 * and their ports in place before returning it. ResourceMapper has no fields of its own, so both
 * methods build new objects on every call.
 */
package com.renvaza.ihivision.service.http.services.restconf;

import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Network;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Networks;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.data.Node;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl.TopologyHelper;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.Module;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.data.ModulesState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Maps the topology elements from the
 * internal topology model to the
 * ietf-network, ietf-network-topology
 * and ieee802-dot1q-l2-unicast-topology
 */
public class ResourceMapper {

    /**
     * Each entry is either import or implement conformance. Some file names carry a revision
     * suffix and some do not, so the schema path follows the file name exactly as it is passed:
     * ieee802-types gives /.well-known/yang-modules/ieee802-types.yang.
     */
    public static ModulesState getModulesState() {
        List<Module> modules = new ArrayList<Module>();
        modules.add(createYangModuleState("ietf-yang-types", "2013-07-15", "ietf-yang-types@2013-07-15", "urn:ietf:params:xml:ns:yang:ietf-yang-types", "import"));
        modules.add(createYangModuleState("ietf-inet-types", "2013-07-15", "ietf-inet-types@2013-07-15", "urn:ietf:params:xml:ns:yang:ietf-inet-types", "import"));
        modules.add(createYangModuleState("ieee802-types", "2018-02-26", "ieee802-types", "urn:ietf:params:xml:ns:yang:ieee802-types", "import"));
        modules.add(createYangModuleState("ietf-restconf", "2017-01-26", "ietf-restconf@2017-01-26", "urn:ietf:params:xml:ns:yang:ietf-restconf", "implement"));
        modules.add(createYangModuleState("ietf-yang-library", "2016-06-21", "ietf-yang-library@2016-06-21", "urn:ietf:params:xml:ns:yang:ietf-yang-library", "implement"));
        modules.add(createYangModuleState("ietf-network", "2018-02-26", "ietf-network@2018-02-26", "urn:ietf:params:xml:ns:yang:ietf-network", "implement"));
        modules.add(createYangModuleState("ietf-network-topology", "2018-02-26", "ietf-network-topology@2018-02-26", "urn:ietf:params:xml:ns:yang:ietf-network-topology", "implement"));
        modules.add(createYangModuleState("ieee802-dot1q-l2-unicast-topology", "2018-05-29", "ieee802-dot1q-l2-unicast-topology", "urn:ieee:params:xml:ns:yang:l2-unicast-topology", "implement"));
        modules.add(createYangModuleState("ieee802-dot1ab-lldp-types", "2018-05-28", "ieee802-dot1ab-lldp-types", "urn:ieee:params:xml:ns:yang:ieee802-dot1ab-lldp-types", "import"));
        modules.add(createYangModuleState("ieee802-dot1ab-lldp-topology", "2018-05-29", "ieee802-dot1ab-lldp-topology", "urn:ieee:params:xml:ns:yang:ieee802-dot1ab-lldp-topology", "implement"));
        modules.add(createYangModuleState("ieee802-dot1q-tsn-types", "2018-02-15", "ieee802-dot1q-tsn-types", "urn:ieee:std:802.1Q:yang:ieee802-dot1q-tsn-types", "import"));
        modules.add(createYangModuleState("draft-tsn-uni", "2019-01-22", "draft-tsn-uni","urn:ietf:params:xml:ns:yang:draft-tsn-uni", "implement"));

        ModulesState modulesState = new ModulesState();
        // This is a literal constant and is not derived from the module list above.
        modulesState.setModuleSetId("5479120c17a619545ea6aff7aa19838b036ebbd7");
        modulesState.setModule(modules);

        return modulesState;
    }

    public static Networks getNetworks() {
        Networks allNetworks = new Networks();

        // Arrays.asList returns a fixed-size list, so adding or removing a network would throw
        // UnsupportedOperationException. The code below reads only index 0, so the list must hold
        // at least one network.
        allNetworks.networks = Arrays.asList(new Network[]{
                TopologyHelper.phyNetworkGeneration()
        });

        // Sort Termination points and nodes
        for (Node node : allNetworks.networks.get(0).node) {
            // Sorts each node's own termination point list in place; a node whose terminationPoint
            // list is null would cause a NullPointerException here.
            Collections.sort(node.terminationPoint, new TopologyHelper.TerminationPointComparator());
        }
        // Collections.sort is stable, so nodes that NodeGclComparator treats as equal keep the
        // order that phyNetworkGeneration produced.
        Collections.sort(allNetworks.networks.get(0).node, new TopologyHelper.NodeGclComparator());

        return allNetworks;
    }

    /**
     * The schema is the module path constant plus fileName plus .yang: ietf-network@2018-02-26
     * gives /.well-known/yang-modules/ietf-network@2018-02-26.yang. The revision is passed
     * separately and is not checked against any suffix in fileName.
     */
    private static Module createYangModuleState(String name, String revision, String fileName, String namespace, String conformanceType) {
        Module module = new Module();
        module.setName(name);
        module.setRevision(revision);
        module.setSchema(RestconfDataImpl.PATH_YANG_MODULES + fileName + ".yang");
        module.setNamespace(namespace);
        module.setConformanceType(conformanceType);

        return module;
    }
}
