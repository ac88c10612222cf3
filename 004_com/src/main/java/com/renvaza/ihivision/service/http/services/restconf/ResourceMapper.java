/*
 * Builds the data objects behind two RESTCONF resources: the YANG library modules-state that lists
 * the supported modules, and the ietf-network networks tree that holds the physical topology. Both
 * are rebuilt on every call, so each request gets new objects. getNetworks takes the single
 * network produced by TopologyHelper. It sorts the termination points inside each node, then sorts
 * the nodes themselves, using TopologyHelper's comparators.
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

public class ResourceMapper {

    /**
     * Creates a new ietf-yang-library:modules-state
     *
     * @return the modules-state of the infrastructure service
     */
    public static ModulesState getModulesState() {
        // Modules with conformance "import" are only referenced for their definitions, while
        // "implement" modules are served by this service. For example, the schema
        // "ietf-network@2018-02-26" becomes PATH_YANG_MODULES, a slash, that name and ".yang".
        List<Module> moduleList = new ArrayList<Module>();
        moduleList.add(createYangModuleState("ietf-yang-types", "2013-07-15", "ietf-yang-types@2013-07-15", "urn:ietf:params:xml:ns:yang:ietf-yang-types", "import"));
        moduleList.add(createYangModuleState("ietf-inet-types", "2013-07-15", "ietf-inet-types@2013-07-15", "urn:ietf:params:xml:ns:yang:ietf-inet-types", "import"));
        // Some entries pass the bare module name as schema instead of name@revision, so their
        // schema file name carries no revision.
        moduleList.add(createYangModuleState("draft-lldp-types", "2018-05-28", "draft-lldp-types", "urn:ietf:params:xml:ns:yang:draft-lldp-types", "import"));
        moduleList.add(createYangModuleState("ieee802-dot1q-tsn-types", "2018-02-15", "ieee802-dot1q-tsn-types", "urn:ietf:params:xml:ns:yang:ieee802-dot1q-tsn-types", "import"));
        moduleList.add(createYangModuleState("ieee802-types", "2018-02-26", "ieee802-types", "urn:ietf:params:xml:ns:yang:ieee802-types", "import"));
        moduleList.add(createYangModuleState("ietf-restconf", "2017-01-26", "ietf-restconf@2017-01-26", "urn:ietf:params:xml:ns:yang:ietf-restconf", "implement"));
        moduleList.add(createYangModuleState("ietf-yang-library", "2016-06-21", "ietf-yang-library@2016-06-21", "urn:ietf:params:xml:ns:yang:ietf-yang-library", "implement"));
        moduleList.add(createYangModuleState("ietf-network", "2018-02-26", "ietf-network@2018-02-26", "urn:ietf:params:xml:ns:yang:ietf-network", "implement"));
        moduleList.add(createYangModuleState("ietf-network-topology", "2018-02-26", "ietf-network-topology@2018-02-26", "urn:ietf:params:xml:ns:yang:ietf-network-topology", "implement"));
        moduleList.add(createYangModuleState("draft-l2-unicast-topology", "2018-05-29", "draft-l2-unicast-topology", "urn:ietf:params:xml:ns:yang:draft-l2-unicast-topology", "implement"));
        moduleList.add(createYangModuleState("draft-lldp-topology", "2018-05-29", "draft-lldp-topology", "urn:ietf:params:xml:ns:yang:draft-lldp-topology", "implement"));
        moduleList.add(createYangModuleState("draft-tsn-uni", "2018-06-11", "draft-tsn-uni", "urn:ietf:params:xml:ns:yang:draft-tsn-uni", "implement"));

        ModulesState modulesState = new ModulesState();
        // The module-set id is a fixed literal and is not computed from the list above, so editing
        // the list leaves it unchanged.
        modulesState.setModuleSetId("5479120c17a619545ea6aff7aa19838b036ebbd7");
        modulesState.setModule(moduleList);
        return modulesState;
    }

    /**
     * Builds the physical network with its nodes and termination points sorted.
     *
     * @return the networks of the infrastructure service
     */
    public static Networks getNetworks() {
        Networks n = new Networks();
        Network network = TopologyHelper.phyNetworkGeneration();
        // Arrays.asList gives a fixed-size list, so networks can't be added to it or removed from
        // it later.
        n.networks =  Arrays.asList(network);
        List<Node> nodes = n.networks.get(0).node;
        for(Node node: nodes){
            // Sorting rearranges node.terminationPoint in place, so that list must be modifiable;
            // the nodes are sorted only after this loop.
            Collections.sort(node.terminationPoint, new TopologyHelper.TerminationPointComparator());
        }
        Collections.sort(n.networks.get(0).node, new TopologyHelper.NodeGclComparator());
        return n;
    }

    /**
     * Copies the arguments into a new Module; only schema is derived, by joining
     * PATH_YANG_MODULES, a slash, the schema argument and ".yang".
     */
    private static Module createYangModuleState(String name, String revision, String schema, String namespace, String conformanceType) {
        Module module = new Module();
        module.setName(name);
        module.setRevision(revision);
        module.setSchema(RestconfDataImpl.PATH_YANG_MODULES + "/" + schema + ".yang");
        module.setNamespace(namespace);
        module.setConformanceType(conformanceType);
        return module;
    }

}
