/*
 * JSON form of a link: a numeric id plus label, speed, medium, duplex, link and operational-state
 * strings, with an empty constructor for Gson.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

public class LinkInfo {
	public long id;
	public String label, speed, medium, duplex, link, operState;

	public LinkInfo() {		
	}
	public LinkInfo(long id, String label, String speed, String medium, String duplex, String link, String operState) {
		this.id = id;
		this.label = label;
		this.speed = speed;
		this.medium = medium;
		this.duplex = duplex;
		this.link = link;
		this.operState = operState;
	}
}
