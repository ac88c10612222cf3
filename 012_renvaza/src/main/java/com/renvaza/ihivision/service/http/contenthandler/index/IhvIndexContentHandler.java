/*
 * Builds the index page: a two-column grid of icon and heading links to the event and device
 * pages, then a separator and a one-column list of the host's IP addresses, sorted. The base class
 * passes a container to initialize, which fills it in this order. newInstance makes a fresh
 * handler for a new session, sharing this handler's translator.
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
import com.renvaza.ihivision.service.http.contenthandler.devices.IhvDeviceContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.events.IhvEventContentHandler;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IhvIndexContentHandler extends IhvContentHandler {
	/**
	 * Size of icons used on index page.
	 */
	private static final int ICON_SIZE = 20;

	public IhvIndexContentHandler(TokenTranslator translator, Session session) {
		super("idx", null, translator, session);
	}

	/**
	 * @see IhvContentHandler#initialize(Container)
	 */
	@Override
	protected void initialize(Container contentPanel) {
		// Two columns, so each row pairs an icon link with its heading link. The four adds below
		// must stay in icon-then-label order or the pairs shift across rows.
		Panel indexPanel = new Panel(new GridLayout(2));

		// The handler comes from the shared factory, and both the icon and the label link to that
		// same handler.
		ContentHandler eventHandler = ContentHandlerFactory.instance()
				.getContentHandler(IhvEventContentHandler.class);
		indexPanel
				.add(new Link(new Image("preferences/events.png", ICON_SIZE,
						ICON_SIZE), eventHandler));
		indexPanel.add(new Link(new Label(translate("EVENTS"),
				Label.Style.Heading2), eventHandler));
		ContentHandler deviceHandler = ContentHandlerFactory.instance()
				.getContentHandler(IhvDeviceContentHandler.class);
		indexPanel.add(new Link(new Image("preferences/device.png", ICON_SIZE,
				ICON_SIZE), deviceHandler));
		indexPanel.add(new Link(new Label(translate("NODES"),
				Label.Style.Heading2), deviceHandler));
		contentPanel.add(indexPanel);

		contentPanel.add(new BreakLine(1));

		contentPanel.add(new Separator(translate("IP_ADDRESS")));

		// Every address of every interface, as the platform reports them, is gathered into one
		// list so it can be sorted as a whole.
		List<InetAddress> ips = new ArrayList<InetAddress>();

		try {
			Enumeration<NetworkInterface> e = NetworkInterface
					.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface nif = e.nextElement();
				Enumeration<InetAddress> ie = nif.getInetAddresses();
				while (ie.hasMoreElements()) {
					InetAddress ip = ie.nextElement();
					ips.add(ip);
				}
			}
		} catch (SocketException ex) {
			// Only getNetworkInterfaces can throw here, so on failure the trace is printed and the
			// page still renders with an empty address list under the separator.
			ex.printStackTrace();
		}

		// Display order is whatever InetAddressComparator defines.
		Collections.sort(ips, new InetAddressComparator());

		Panel ipPanel = new Panel(new GridLayout(1));
		// A blank line comes first; each address then takes its own row, in the text form from
		// getHostAddress.
		ipPanel.add(new BreakLine(1));
		for (InetAddress ip : ips) {
			ipPanel.add(new Label(ip.getHostAddress()));
		}
		contentPanel.add(ipPanel);
	}

	@Override
	public ContentHandler newInstance(Session session) {
		return new IhvIndexContentHandler(getTranslator(), session);
	}
}
