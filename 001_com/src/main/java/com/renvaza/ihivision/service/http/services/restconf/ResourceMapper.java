/*
 * Builds the fixed RESTCONF answers for the YANG library listing and the network topology.
 * getModulesState creates a new ModulesState on each call, filling it with module entries from
 * createYangModuleState. getNetworks takes a single generated physical network from TopologyHelper
 * and sorts it before returning it. Both methods are static and keep no state between calls.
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
 * The resource mapper provides a way to create buffered/static/singleton content, that is not prone to changes.
 */
public class ResourceMapper {

    /**
     * Creates a datastructure for ietf:modules.
     *
     * @return the datastructe used for /ietf-yang-library:modules-state
     */
    public static ModulesState getModulesState() {
        // Entries are added in a fixed order: type modules marked "import" first, then the modules
        // marked "implement". The list keeps that order when it is serialized.
        List<Module> modules = new ArrayList<>();
        
        modules.add(createYangModuleState("ietf-yang-types", "2013-07-15", "ietf-yang-types@2013-07-15", "urn:ietf:params:xml:ns:yang:ietf-yang-types", "import"));
        modules.add(createYangModuleState("ietf-inet-types", "2013-07-15", "ietf-inet-types@2013-07-15", "urn:ietf:params:xml:ns:yang:ietf-inet-types", "import"));
        modules.add(createYangModuleState("draft-lldp-types", "2018-05-28", "draft-lldp-types", "urn:ietf:params:xml:ns:yang:draft-lldp-types", "import"));
        modules.add(createYangModuleState("ieee802-dot1q-tsn-types", "2018-02-15", "ieee802-dot1q-tsn-types", "urn:ietf:params:xml:ns:yang:ieee802-dot1q-tsn-types", "import"));
        modules.add(createYangModuleState("ieee802-types", "2018-02-26", "ieee802-types", "urn:ietf:params:xml:ns:yang:ieee802-types", "import"));

        modules.add(createYangModuleState("ietf-restconf", "2017-01-26", "ietf-restconf@2017-01-26", "urn:ietf:params:xml:ns:yang:ietf-restconf", "implement"));
        modules.add(createYangModuleState("ietf-yang-library", "2016-06-21", "ietf-yang-library@2016-06-21", "urn:ietf:params:xml:ns:yang:ietf-yang-library", "implement"));
        modules.add(createYangModuleState("ietf-network", "2018-02-26", "ietf-network@2018-02-26", "urn:ietf:params:xml:ns:yang:ietf-network", "implement"));
        modules.add(createYangModuleState("ietf-network-topology", "2018-02-26", "ietf-network-topology@2018-02-26", "urn:ietf:params:xml:ns:yang:ietf-network-topology", "implement"));

        modules.add(createYangModuleState("draft-l2-unicast-topology", "2018-05-29", "draft-l2-unicast-topology", "urn:ietf:params:xml:ns:yang:draft-l2-unicast-topology", "implement"));
        modules.add(createYangModuleState("draft-lldp-topology", "2018-05-29", "draft-lldp-topology", "urn:ietf:params:xml:ns:yang:draft-lldp-topology", "implement"));
        modules.add(createYangModuleState("draft-tsn-uni", "2018-06-11", "draft-tsn-uni", "urn:ietf:params:xml:ns:yang:draft-tsn-uni", "implement"));

        // The module-set id is a constant string and does not depend on the entries added above.
        ModulesState modulesState = new ModulesState();
        modulesState.setModuleSetId("5479120c17a619545ea6aff7aa19838b036ebbd7");
        modulesState.setModule(modules);

        return modulesState;
    }

    /**
     * 
     * @return datastructure for /ietf-network:networks
     */
    public static Networks getNetworks() {
        Networks allNetworks = new Networks();

        // Arrays.asList returns a fixed-size list, so the networks list can have its element
        // replaced but nothing added or removed. It holds exactly one network, which is why the
        // steps below use get(0).
        allNetworks.networks = Arrays.asList(new Network[]{TopologyHelper.phyNetworkGeneration()});

        // Each node's termination points are sorted in place before the nodes themselves are
        // sorted. The order of the two sorts does not affect the result, because nodes are ordered
        // by their own comparator.
        for (Node node : allNetworks.networks.get(0).node) {
            Collections.sort(node.terminationPoint, new TopologyHelper.TerminationPointComparator());
        }

        // Nodes are reordered in place with TopologyHelper.NodeGclComparator, so callers always
        // get the nodes in that comparator's order.
        Collections.sort(allNetworks.networks.get(0).node, new TopologyHelper.NodeGclComparator());

        return allNetworks;
    }

    /**
     * Creates a yang library module entry.
     *
     * @return Module
     */
    private static Module createYangModuleState(String name, String revision, String fileName,
        String namespace, String conformance) {
        Module module = new Module();
        module.setName(name);
        module.setRevision(revision);
        // The schema path is built from fileName, not name. For example,
        // "ietf-restconf@2017-01-26" gives
        // "/.well-known/yang-modules//ietf-restconf@2017-01-26.yang", while "draft-tsn-uni" gives
        // "/.well-known/yang-modules//draft-tsn-uni.yang".
        module.setSchema("/.well-known/yang-modules//" + fileName + ".yang");
        module.setNamespace(namespace);
        module.setConformanceType(conformance);
        return module;
    }
}
