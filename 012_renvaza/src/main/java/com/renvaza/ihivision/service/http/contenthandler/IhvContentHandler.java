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
 * This is an abstract {@code IhvContentHandler}. It creates a standard header
 * for a HTML page and calls the method {@code initialize} from the subclass.
 *
 */
public abstract class IhvContentHandler extends HtmlModelDataContentHandler<ModelDataHandlerProvider> {

    /**
     * Constructor of {@code IhvContentHandler}.
     *
     * @param id The ID of the content handler.
     * @param provider Model data handler provider.
     * @param translator Translator.
     * @param session Session.
     */
    public IhvContentHandler(String id, ModelDataHandlerProvider provider, TokenTranslator translator, Session session) {
        super(id, "text/html", provider, translator, session);
    }

    /**
     * Marked final so that every page gets the same header; subclasses fill only the content
     * panel.
     */
    @Override
    protected final void initialize() {
        setPageTitle("${OEM_IHV_PRODUCT_NAME_DISPLAY}");

        Container page = getPage();
        String logo = IndHiVisionConstants.IHV_HTML_BANNER_ICON.getString();
        Banner banner = new Banner(IndHiVisionConstants.IHV_PROGRAM_VERSION.getString(), logo);
        // The banner always links back to the index page.
        banner.setLinkTarget(ContentHandlerFactory.instance().getUrl(IhvIndexContentHandler.class));
        banner.setImageSize(32, 32);

        // Order matters: banner, filler, then the content panel, which the subclass fills last.
        page.add(banner);
        page.add(new Filler());

        Panel contentPanel = new Panel();
        page.add(contentPanel);

        initialize(contentPanel);
    }

    /**
     * Create the UI content below the standard header.
     *
     * @param container Container to add components.
     */
    protected abstract void initialize(Container container);
}
