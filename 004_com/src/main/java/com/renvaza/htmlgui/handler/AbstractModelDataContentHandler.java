package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.translation.TokenTranslator;

/**
 * Abstract <code>ContentHandler</code> for data model based content.
 * Provides basic support for the data source. When implementing a
 * new <code>ContentHandler</code> with a data source, this is the
 * recommended basic class to use.
 *
 */
public abstract class AbstractModelDataContentHandler<DataProvider> extends AbstractContentHandler {

    /**
     * DataProvider is a type parameter. The provider is fixed at construction and handed to
     * subclasses through getDataHandler.
     */
    private final DataProvider provider;

    public AbstractModelDataContentHandler(String id,
            String mime,
            DataProvider provider,
            TokenTranslator translator) {
        super(id, mime, translator);
        this.provider = provider;
    }

    protected DataProvider getDataHandler() {
        return provider;
    }
}
