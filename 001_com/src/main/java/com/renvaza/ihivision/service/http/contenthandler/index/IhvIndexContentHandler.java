/*
 * Builds the web server's main page from two icon-and-heading link panels, a separator and a list
 * of the host's local IP addresses. The base class supplies the container that initialize fills,
 * and newInstance makes a fresh handler for each session while reusing this handler's translator.
 * The events panel links to the events content handler taken from the shared factory. Addresses
 * come from every network interface, are sorted with InetAddressComparator and are shown one per
 * row.
 */
package com.renvaza.ihivision.service.http.contenthandler.index;

import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.components.BreakLine;
import com.renvaza.htmlgui.components.Container;
import com.renvaza.htmlgui.components.Image;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Link;
import com.renvaza.htmlgui.components.Panel;
import com.renvaza.htmlgui.components.Separator;
import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.layout.GridLayout;
import com.renvaza.htmlgui.util.Session;
import com.renvaza.ihivision.service.http.contenthandler.IhvContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.events.IhvEventContentHandler;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * This is the contenthandler, which displays the main page of the webserver
 */
public class IhvIndexContentHandler extends IhvContentHandler {

	/**
	 * Constructor
	 * @param translator the translator instance to support internationalization
	 * @param session the current session
	 */
	public IhvIndexContentHandler(final TokenTranslator translator,
			final Session session) {
		// Registers under the key "idx" and passes null as the second argument.
		super("idx", null, translator, session); //$NON-NLS-1$
	}

	/**
	 * This method is used for initialization of the web page content. It
	 * creates the links, the separator and the list of local IP addresses.
	 */
	@Override
	protected void initialize(final Container contentPanel) {
		// web access
		Panel webAccessPanel = new Panel(new GridLayout(2));
		// The same size is used for both icons so they render as matching 20 by 20 images.
		final int iconSize = 20;
		// These two links are built without a target handler, unlike the event links below, which
		// are given one.
		webAccessPanel.add(new Link(new Image("map/project.png", iconSize, iconSize))); //$NON-NLS-1$
		webAccessPanel.add(new Link((new Label(this.translate("WEB_ACCESS"), Label.Style.Heading2)))); //$NON-NLS-1$
																									

		// event web access
		Panel eventsPanel = new Panel(new GridLayout(2));
		// Fetched once from the factory so that the icon and the heading both link to the same
		// events handler.
		ContentHandler eventHandler = ContentHandlerFactory.instance().getContentHandler(IhvEventContentHandler.class);
		eventsPanel.add(new Link(new Image("preferences/events.png", iconSize, iconSize), eventHandler)); //$NON-NLS-1$
		eventsPanel.add(new Link(new Label(this.translate("EVENTS"), Label.Style.Heading2), eventHandler)); //$NON-NLS-1$


		// The order of these calls sets the page layout: web access, a one-line break, events, the
		// separator, then the address list added last.
		contentPanel.add(webAccessPanel);
		contentPanel.add(new BreakLine(1));
		contentPanel.add(eventsPanel);
		contentPanel.add(new Separator("IP_ADDRESS")); //$NON-NLS-1$

		// No filtering is applied, so loopback and IPv6 addresses are listed along with the rest.
		List<InetAddress> ips = new ArrayList<InetAddress>();
		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while(e.hasMoreElements()) {
				NetworkInterface nif = e.nextElement();
				Enumeration<InetAddress> ie = nif.getInetAddresses();
				while (ie.hasMoreElements()) {
					InetAddress ip = ie.nextElement();
					ips.add(ip);
				}
			}
		} catch (SocketException ex) {
			// On failure the trace is printed and the addresses gathered so far are still shown;
			// if enumeration failed at once, the address panel is simply empty.
			ex.printStackTrace();
		}

		// Sorting gives a stable display order, because interface enumeration order is not fixed.
		Collections.sort(ips, new InetAddressComparator());
		// A single-column grid places each address on its own row.
		Panel ipPanel = new Panel(new GridLayout(1));
		for (InetAddress ip : ips) {
			ipPanel.add(new Label(ip.getHostAddress()));
		}

		contentPanel.add(ipPanel);
	}


	/* (non-Javadoc)
	 * @see com.renvaza.htmlgui.handler.ContentHandler#newInstance(com.renvaza.htmlgui.util.Session)
	 */
	@Override
	public ContentHandler newInstance(Session session) {
		// Each session gets its own handler, but the translator is shared with this instance.
		return new IhvIndexContentHandler(getTranslator(), session);
	}

}
