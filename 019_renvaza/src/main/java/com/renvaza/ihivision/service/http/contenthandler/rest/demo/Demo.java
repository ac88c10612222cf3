/*
 * Sample entry with a name and a count, serialized to JSON by Gson.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.demo;

class Demo {
	public Demo(String name, int count) {
		this.name = name;
		this.count = count;
	}
	public String name = "";
	public int count = 0;
}
