package com.renvaza.ihivision.tsn.cnc.data.model.path;

import java.util.ArrayList;

public class Node {

	// Name
	public String id = "";

	public Node(String id) {
		this.id = id;
	}

	public String toString() {
		return this.id;
	}

	/**
	 * Methode zum suchen einer Node, anhand der ID, in einer Liste an Nodes.
	 * 
	 * @param id
	 *            ... ID der gesuchten Node
	 * @param nodes
	 *            ... Liste an Nodes
	 * @return - Node ... Node mit gesuchter ID - null ... keine Node gefunden
	 */
	public static Node find(String id, ArrayList<Node> nodes) {
		for (Node n : nodes) {
			// Case is ignored and the first match in list order wins. Ids that differ only in case
			// therefore hide later nodes.
			if (n.id.equalsIgnoreCase(id))
				return n;
		}
		return null;
	}
}
