/*
 * On GET, builds a whole-topology JSON document from the model data handler's CORBA topology; on
 * POST, it starts a HiDiscovery scan. GET copies each node and link into TopologyNode and
 * TopologyLink and translates their labels and the topology label for the request locale. Each
 * CORBA network function is mapped to the local enum by its numeric value. PUT and DELETE keep the
 * base class's 405 answer.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.rest.core.AbstractRestHandler;
import com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.glassfish.grizzly.http.server.Request;

public class RestTopologyHandler extends AbstractRestHandler {

	private final ModelDataHandlerProvider provider;

	/**
	 * Reads the topology from the ModelDataHandler; a POST triggers a HiDiscovery scan.
	 * 
	 * @param provider
	 * @param translator
	 */
	public RestTopologyHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
		super(translator);
		this.provider = provider;
	}

	@Override
	protected String getPath() {
		return "/topology";
	}

	@Override
	protected void handleGet(Request request, String path, Locale locale) throws IOException {
		com.renvaza.ihivision.service.http.corba.httpservice.Topology topologyCorba = 
				provider.getModelDataHandler().getTopology();

		Topology topology = new Topology();

		topology.label = translator.getTranslation(topologyCorba.label, locale);

		topology.devices = new ArrayList<>();
		for (com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode node : topologyCorba.nodes) {
			List<TopologyNode.NetworkFunction> functions = new ArrayList<>();
			for (NetworkFunction function : node.functions) {
				// The lookup by position assumes both enums share the same order: a value of 2
				// becomes Routing, and a value above 5 throws, which the base dispatcher answers
				// with a 500.
				functions.add(TopologyNode.NetworkFunction.values()[function.value()]);
			}

			topology.devices.add(new TopologyNode(node.id, 
					translator.getTranslation(node.label, locale), functions));
		}

		topology.links = new ArrayList<>();
		for (com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink link : topologyCorba.links) {
			topology.links.add(new TopologyLink(link.id, 
					translator.getTranslation(link.label, locale), link.nodeId1, link.nodeId2));
		}

		String json = gson.toJson(topology);
		setResponse(request, 200, json);
	}

	@Override
	protected void handlePost(Request request, String path, Locale locale) throws IOException {
		// No status or body is set after starting the scan, so this handler writes no content for
		// POST.
		provider.getModelDataHandler().scanHiDiscovery();
	}
}
