/*
 * Holds a weighted link between two path nodes; despite the source and destination names, toString
 * prints them joined by a two-way arrow.
 */
package com.renvaza.ihivision.tsn.cnc.data.model.path;

public class Edge {

	// Members
	public Node source;
	public Node destination;
	public Integer weight;

	// Konstruktor
	public Edge(Node node1, Node node2, Integer weight) {
		this.source = node1;
		this.destination = node2;
		this.weight = weight;
	}

    @Override
    public String toString() {
        return this.source + "<->" + this.destination;
    }
}
