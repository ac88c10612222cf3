package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.translation.TokenTranslator;

/**
 * DataProvider is a type parameter; the provider is stored as given, and null is not checked.
 */
public abstract class AbstractModelDataContentHandler<DataProvider> extends AbstractContentHandler
{
	private final DataProvider provider;

    public AbstractModelDataContentHandler(String id, String mime, DataProvider provider, TokenTranslator translator)
	{
		super(id, mime, translator);
		this.provider = provider;
	}

    /**
     * Gets the implemented provider of this content handler
     *
     * @return the customer specific data provider
     */
    protected DataProvider getDataHandler()
    {
        return provider;
    }
}
