package com.renvaza.ihivision.service.http.contenthandler;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.components.Banner;
import com.renvaza.htmlgui.components.Container;
import com.renvaza.htmlgui.components.Filler;
import com.renvaza.htmlgui.components.Panel;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.handler.HtmlModelDataContentHandler;
import com.renvaza.htmlgui.util.Session;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.index.IhvIndexContentHandler;

/**
 * Base class, all content handlers for individual web pages have to extend this class.
 */
public abstract class IhvContentHandler extends HtmlModelDataContentHandler<ModelDataHandlerProvider> {

    /**
     * Every page is served as "text/html"; the name identifies the page to the base handler.
     */
    public IhvContentHandler(String name, ModelDataHandlerProvider dataHandler, TokenTranslator translator, Session session) {

        super(name, "text/html", dataHandler, translator, session);
    }

    /**
     * Final so that every page gets the same frame in this order: title, a banner linking back to
     * the index page, a filler, then one panel. Subclasses add their content only through
     * initialize(Container), so it always appears below the banner.
     */
    @Override
    protected final void initialize() {

        /**
         * Define basic header that is used for all pages.
         */
        final String OEM_IHV_TITLE = "${OEM_IHV_PRODUCT_NAME_DISPLAY}";
        setPageTitle(OEM_IHV_TITLE);

        Container page = getPage();

        String imagePath = IndHiVisionConstants.IHV_HTML_BANNER_ICON.getString();
        String ihvVersion = IndHiVisionConstants.IHV_PROGRAM_VERSION.getString();
        Banner banner = new Banner(ihvVersion, imagePath);
        banner.setLinkTarget(ContentHandlerFactory.instance().getUrl(IhvIndexContentHandler.class));
        banner.setImageSize(32, 32);
        page.add(banner);

        page.add(new Filler());

        // define default panel for all other elements
        Panel panel = new Panel();
        // The panel is attached to the page before the subclass fills it, so the subclass only
        // needs the panel.
        page.add(panel);

        /*
         * Forward the initialize() for further initialization of page elements.
         */
        initialize(panel);
    }

    /**
     * The initialize method is called for any content handler that is created for a specific web
     * page
     * 
     * @param container
     *            the {@link Container} that is initialized
     */
    protected abstract void initialize(Container container);

}
