/*
 * Builds the index page of the web interface: an icon-and-heading panel for web access, a
 * clickable panel that leads to the events handler, and a sorted list of the IP addresses found on
 * this machine's network interfaces. initialize fills the container handed in by the framework.
 * newInstance creates a per-session copy that shares this handler's translator.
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

    //---------------------------------------------------------------------------------------------
    // Constant Definitions
    //---------------------------------------------------------------------------------------------

    private static final int ICON_SIZE = 20;

    //---------------------------------------------------------------------------------------------
    // Class Methods
    //---------------------------------------------------------------------------------------------

    public IhvIndexContentHandler(TokenTranslator translator, Session session) {
        // Registers under the name "idx" with a null second argument; the superclass keeps the
        // translator and session, and translate and getTranslator use them.
        super("idx", null, translator, session);
    }

    @Override
    protected void initialize(Container container) {

        // create web access section
        Panel panel = new Panel(new GridLayout(2));
        // Both icons are square, ICON_SIZE pixels wide and high, and the two-column grid puts each
        // icon beside its heading.
        panel.add(new Link(new Image("map/project.png", ICON_SIZE, ICON_SIZE)));
        panel.add(new Link(new Label(translate("WEB_ACCESS"), Label.Style.Heading2)));

        // create events section
        Panel panelEvents = new Panel(new GridLayout(2));

        // The events handler is looked up by class from the shared factory. The same instance is
        // the target of both the icon link and the heading link, so either one opens the events
        // page.
        ContentHandler ch = ContentHandlerFactory.instance().getContentHandler(IhvEventContentHandler.class);
        panelEvents.add(new Link(new Image("preferences/events.png", ICON_SIZE, ICON_SIZE), ch));
        panelEvents.add(new Link(new Label(translate("EVENTS"), Label.Style.Heading2), ch));

        // fill containers
        container.add(panel);
        container.add(new BreakLine(1));
        container.add(panelEvents);
        container.add(new Separator("IP_ADDRESS"));

        // Gathers the addresses of all interfaces, including loopback and IPv6 ones, since nothing
        // here filters them.
        List<InetAddress> addresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface nwIf = ifaces.nextElement();
                Enumeration<InetAddress> inetAddresses = nwIf.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    addresses.add(inetAddresses.nextElement());
                }
            }
        } catch (SocketException e1) {
            // A SocketException only prints the trace. Addresses gathered before the failure are
            // still sorted and shown, and if none were gathered the panel is empty.
            e1.printStackTrace();
        }

        // Sorting gives the list a fixed order from InetAddressComparator instead of the order in
        // which the system enumerates interfaces.
        Collections.sort(addresses, new InetAddressComparator());

        // One column, so each address appears in textual form on its own row.
        Panel panelIp = new Panel(new GridLayout(1));
        for (InetAddress address : addresses) {
            panelIp.add(new Label(address.getHostAddress()));
        }

        container.add(panelIp);
    }

    /**
     * Creates a fresh handler for the given session, reusing this handler's translator.
     */
    @Override
    public ContentHandler newInstance(Session session) {
        return new IhvIndexContentHandler(getTranslator(), session);
    }
}
