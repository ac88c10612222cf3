package com.renvaza.network.ethernet;

	/**
	 * <code>EthernetException</code> indicates general Ethernet errors.
	 */
	public class EthernetException extends Exception {
		
		/**
		 * Carries a message only; no constructor takes a cause.
		 */
		public EthernetException(String s) {
			super(s);
		}
	}
