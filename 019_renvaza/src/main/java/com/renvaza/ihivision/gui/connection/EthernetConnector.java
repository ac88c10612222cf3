package com.renvaza.ihivision.gui.connection;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.Locator;
import com.renvaza.common.draw.standard.LocatorConnector;
import com.renvaza.common.draw.util.StorableInput;
import com.renvaza.common.draw.util.StorableOutput;

import java.io.IOException;

/**
 * A connector for Ethernet lines, located on its owner figure and bound to a
 * named MediaSegment.
 * 
 */
public class EthernetConnector extends LocatorConnector {

	/** The name of the MediaSegment bound to this connector */
	private String name;

	/**
	 * Creates a new LocatorConnector attached to owner at a specific position.
	 * 
	 * @param owner
	 *            - the node this connector is bolted to
	 * @param l
	 *            - the locator describing the position of this connector
	 * @param name
	 *            - the name of the MediaSegment bound to this connector
	 */
	public EthernetConnector(Figure owner, Locator l, String name) {
		// The connector color is shared with EthernetLineDirect.
		super(owner, l, EthernetLineDirect.CONNECTOR_COLOR);
		this.name = name;
	}

	/**
	 * The name stays null until setName or read sets it.
	 */
	public EthernetConnector() {
	}

	// Getter and setter

	/**
	 * Return the name of the MediaSegment bound to this connector.
	 * 
	 * @return The name of the MediaSegment bound to this connector.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Storable methods
	public void write(StorableOutput dw) {
		super.write(dw);
		dw.writeString(name);
	}

	public void read(StorableInput dr) throws IOException {
		super.read(dr);
		name = dr.readString();
		// A name read back as null is replaced by a fixed placeholder, so getName does not return
		// null after read.
		if (name == null) {
			name = "Kopierfehler"; //$NON-NLS-1$
		}
	}
}
