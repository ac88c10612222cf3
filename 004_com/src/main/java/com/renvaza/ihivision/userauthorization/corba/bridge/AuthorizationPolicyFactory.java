/*
 * Converts authorization policy entries between the model and CORBA structs, each carrying a
 * protocol and a priority. The protocol is delegated to AuthorizationProtocolFactory, so its
 * ordinal mapping applies here, and the priority is copied as is. Whatever PolicyEntry type is
 * sent, the receiving side always rebuilds an OrderedPolicyEntry.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.policy.OrderedPolicyEntry;
import com.renvaza.common.userauthorization.policy.PolicyEntry;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorba;

public class AuthorizationPolicyFactory implements BridgeFactory<PolicyEntry, AuthorizationPolicyCorba> {

	private static AuthorizationPolicyFactory singleton;

	/**
	 * Creates the shared instance on the first call and reuses it afterwards.
	 */
	public static AuthorizationPolicyFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new AuthorizationPolicyFactory();
		return singleton;
	}

	@Override
	public PolicyEntry toModelType(AuthorizationPolicyCorba input) {
		// The protocol is converted first and passed with the priority to the OrderedPolicyEntry
		// constructor in that order.
		return new OrderedPolicyEntry(
				AuthorizationProtocolFactory.instance().toModelType(input.protocol),
				input.priority
		);
	}

	@Override
	public AuthorizationPolicyCorba toBridgeType(PolicyEntry input) {
		return new AuthorizationPolicyCorba(
				AuthorizationProtocolFactory.instance().toBridgeType(input.getProtocol()),
				input.getPriority()
		);
	}

	@Override
	public AuthorizationPolicyCorba[] createBridgeTypeArray(int length) {
		return new AuthorizationPolicyCorba[length];
	}

}
