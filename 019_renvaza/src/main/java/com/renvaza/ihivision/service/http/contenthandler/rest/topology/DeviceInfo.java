/*
 * JSON form of a device: an id that defaults to -1, descriptive strings, a management IP, and
 * nested credentials holding a user, a password and a port. The empty constructor lets Gson build
 * instances when parsing a body.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

public class DeviceInfo {
	public long id = -1;
	public String name, label, psm, chassis, product, ip;
	public Credentials credentials;
	
	public DeviceInfo() {		
	}
	public DeviceInfo(long id, String name, String label, String psm, String chassis, String product, String ip, Credentials credentials) {
		this.id = id;
		this.name = name;
		this.label = label;
		this.psm = psm;
		this.chassis = chassis;
		this.product = product;
		this.credentials = credentials;
		this.ip = ip;
	}
	
	public static class Credentials {
		public String user, password;
		public int port;
		
		public Credentials(String user, String password, int port) {
			this.user = user;
			this.password = password;
			this.port = port;
		}
	}
}
