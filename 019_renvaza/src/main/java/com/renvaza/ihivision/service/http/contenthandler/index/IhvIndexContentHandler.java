/*
 * Builds the start page. It shows a web-access heading and a link to the events page, then lists
 * every address reported by the host's network interfaces. The events link target comes from
 * ContentHandlerFactory. The addresses are sorted with InetAddressComparator and shown one per
 * row. No model data handler is used, so newInstance passes only the translator and session.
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

public class IhvIndexContentHandler extends IhvContentHandler {

    private static final int ICON_SIZE = 20;

    public IhvIndexContentHandler(TokenTranslator translator, Session session) {
        // Passes null as the data handler because this page reads no model data.
        super("idx", null, translator, session);
    }

    protected void initialize(Container contentPanel) {
        Panel webAccessPanel = new Panel(new GridLayout(2));
        // These two links are built without a target content handler, unlike the events links
        // below.
        webAccessPanel.add(new Link(new Image("map/project.png", ICON_SIZE, ICON_SIZE)));
        webAccessPanel.add(new Link(new Label(translate("WEB_ACCESS"), Label.Style.Heading2)));

        Panel eventsPanel = new Panel(new GridLayout(2));
        // A single handler instance serves as the target of both the icon link and the heading
        // link.
        ContentHandler eventHandler = ContentHandlerFactory.instance().getContentHandler(IhvEventContentHandler.class);
        eventsPanel.add(new Link(new Image("preferences/events.png", ICON_SIZE, ICON_SIZE), eventHandler));
        eventsPanel.add(new Link(new Label(translate("EVENTS"), Label.Style.Heading2), eventHandler));

        contentPanel.add(webAccessPanel);
        contentPanel.add(new BreakLine(1));
        contentPanel.add(eventsPanel);

        contentPanel.add(new Separator(translate("IP_ADDRESS")));
        List<InetAddress> ips = new ArrayList<InetAddress>();
        // Collects every address of every interface the JVM enumerates.
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface nif = e.nextElement();
                Enumeration<InetAddress> ie = nif.getInetAddresses();
                while (ie.hasMoreElements()) {
                    InetAddress ip = ie.nextElement();
                    ips.add(ip);
                }
            }
        } catch (SocketException ex) {
            // On SocketException the trace is printed and the page still renders with whatever
            // addresses were gathered, possibly none.
            ex.printStackTrace();
        }
        Collections.sort(ips, new InetAddressComparator());

        // A single-column grid puts each address on its own row.
        Panel ipPanel = new Panel(new GridLayout(1));
        for (InetAddress ip : ips) {
            ipPanel.add(new Label(ip.getHostAddress()));
        }
        contentPanel.add(ipPanel);
    }

    public ContentHandler newInstance(Session session) {
        return new IhvIndexContentHandler(getTranslator(), session);
    }
}
