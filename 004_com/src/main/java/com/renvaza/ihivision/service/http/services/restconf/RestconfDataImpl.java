/*
 * JAX-RS sub-resource for the RESTCONF data tree. Each @Path method maps a "module:container"
 * segment, such as "ietf-network:networks", to a new implementation object that handles the rest
 * of the request. The class also holds the module names, media types, namespace and YANG library
 * revision used by ResourceMapper and RestconfImpl, plus wrapWithLabel, which puts a value into a
 * one-entry map under a label.
 */
package com.renvaza.ihivision.service.http.services.restconf;

import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl.NetworksImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.impl.ModulesStateImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl.TsnUniImpl;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Path;

public class RestconfDataImpl {

    // YANG module names
    public static final String NS_IETF_NETWORK = "ietf-network";
    public static final String NS_IETF_NETWORK_TOPOLOGY = "ietf-network-topology";
    public static final String NS_L2_TOPOLOGY = "l2-unicast-topology";
    public static final String NS_LLDP_TOPOLOGY = "ieee802-dot1ab-lldp-topology";
    public static final String NS_IETF_YANG_LIBRARY = "ietf-yang-library";
    
    public static final String NS_TSN_UNI = "draft-tsn-uni";
    
    public static final String NS_Qbv_NB = "draft-qbv";
    public static final String NS_HM_TSN = "hm-tsn";

    /**
     * Prefix of every schema path that ResourceMapper builds.
     */
    public static final String PATH_YANG_MODULES = "/.well-known/yang-modules/";

    /*--- Media types ---*/
    public static final String MEDIATYPE_XRD_XML = "application/xrd+xml";
    public static final String MEDIATYPE_YANGDATA_JSON = "application/yang-data+json";
    
    /*--- Namespaces ---*/
    public static final String XMLNS_XRD10 = "http://docs.oasis-open.org/ns/xri/xrd-1.0";

     /*-- Data Model Versions --*/

    // Defines the revision used in the implementation of corresponding YANG modules
    public static final String YANG_LIBRARY_VERSION = "2016-06-21";

    @Path(NS_IETF_NETWORK + ":networks")
    public NetworksImpl ietfNetworks() {
        // A new NetworksImpl around newly built networks on each request, so topology changes show
        // up on the next request.
        return new NetworksImpl(ResourceMapper.getNetworks());
    }

    @Path(NS_IETF_YANG_LIBRARY + ":modules-state")
    public ModulesStateImpl ietfYangLibrary() {
        return new ModulesStateImpl(ResourceMapper.getModulesState());
    }
    
    @Path(NS_TSN_UNI + ":tsn-uni")
    public TsnUniImpl tsnUni() {
        return new TsnUniImpl();
    }
    
    @Path(NS_HM_TSN + ":interaction-log")
    public InteractionLogImpl interactionLog() {
        return new InteractionLogImpl();
    }

    /**
     * Returns a new mutable HashMap with exactly one entry; a null object is stored as a null
     * value under the label.
     */
    public static <E> Map<String, E> wrapWithLabel(String label, E object) {
        Map<String, E> map = new HashMap<String, E>();
        map.put(label, object == null ? null : object);
        return map;
    }
}
