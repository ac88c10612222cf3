package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.rest.core.AbstractRestHandler;
import com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfo;

import java.io.IOException;
import java.util.Locale;

import org.glassfish.grizzly.http.server.Request;

/**
 * Serves the current project information as JSON under "/project".
 */
public class RestProjectHandler extends AbstractRestHandler {

    private final ModelDataHandlerProvider provider;

    public RestProjectHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
        super(translator);
        this.provider = provider;
    }

    @Override
    protected String getPath() {
        return "/project";
    }

    @Override
    protected void handleGet(Request request, String path, Locale locale) throws IOException {
        ProjectInfo info = provider.getModelDataHandler().getProjectInfo();
        // The name is translated on the object returned by the model data handler, just before
        // serialization.
        info.name = translator.getTranslation(info.name, locale);
        String json = gson.toJson(info);
        setResponse(request, 200, json);
    }

}
