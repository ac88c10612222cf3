/*
 * Builds the common frame for every HTML page in this group. The final initialize() sets the title
 * token and adds a banner that links to the index page. It then adds a filler and an empty panel,
 * and passes that panel to the subclass's initialize(Container). Subclasses supply only their page
 * content, and the frame order stays fixed. Content type is always text/html.
 */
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

public abstract class IhvContentHandler extends HtmlModelDataContentHandler<ModelDataHandlerProvider>
{
	public IhvContentHandler(String id, ModelDataHandlerProvider dataHandler, TokenTranslator translator, Session session)
	{
		super(id, "text/html", dataHandler, translator, session);
	}

	@Override
	protected final void initialize()
	{
		setPageTitle("${OEM_IHV_PRODUCT_NAME_DISPLAY}");

		Container page = getPage();

		String logo = IndHiVisionConstants.IHV_HTML_BANNER_ICON.getString();
		Banner banner = new Banner(IndHiVisionConstants.IHV_PROGRAM_VERSION.getString(), logo);
		banner.setLinkTarget(ContentHandlerFactory.instance().getUrl(IhvIndexContentHandler.class));
		banner.setImageSize(32, 32);

		page.add(banner);
		page.add(new Filler());

		Panel contentPanel = new Panel();
		page.add(contentPanel);
		// This runs last, so subclass content always appears below the banner and filler inside
		// the panel created here.
		initialize(contentPanel);
	}

	protected abstract void initialize(Container container);

}
