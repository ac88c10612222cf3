package com.renvaza.ihivision.service.http.contenthandler.rest.topology;

import com.renvaza.common.utils.corbastuff.EnumHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.rest.repo.RepoRestHandler;
import com.renvaza.ihivision.service.http.contenthandler.rest.repo.RestRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Read-only REST resource under "/events", built on the CORBA event list of the model data
 * handler.
 */
public class RestEventHandler extends RepoRestHandler<EventInfo> {

    public RestEventHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
        super("/events", EventInfo.class, translator, new EventCorbaRepo(provider));
    }

    @Override
    protected void translateObject(EventInfo entry, Locale locale) {
        entry.source = translator.getTranslation(entry.source, locale);
        entry.componentName = translator.getTranslation(entry.componentName, locale);
        entry.message = translator.getTranslation(entry.message, locale);
    }

    /**
     * Copies a CORBA event into the REST type and turns severity and category into their enum
     * names.
     */
    private static EventInfo fromCorba(com.renvaza.ihivision.service.http.corba.httpservice.EventInfo ei) {
        return new EventInfo(
                ei.id,
                EnumHelper.getName(ei.severity),
                EnumHelper.getName(ei.category),
                ei.timestamp,
                ei.username,
                ei.source,
                ei.componentName,
                ei.message,
                ei.oldValue,
                ei.newValue,
                ei.acknowledged,
                ei.troubleshootingData
        );
    }

    public static class EventCorbaRepo implements RestRepository<EventInfo> {

        private final ModelDataHandlerProvider provider;

        public EventCorbaRepo(ModelDataHandlerProvider provider) {
            this.provider = provider;
        }

        @Override
        public List<EventInfo> getAll() {
            com.renvaza.ihivision.service.http.corba.httpservice.EventInfo[] events =
                    provider.getModelDataHandler().getEventInfoList();
            List<EventInfo> eis = new ArrayList<>();
            for (com.renvaza.ihivision.service.http.corba.httpservice.EventInfo event : events) {
                EventInfo ei = fromCorba(event);
                eis.add(ei);
            }
            return eis;
        }

        @Override
        public EventInfo insert(EventInfo entry) {
            // This repository is read-only. Insert, update and delete always throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public EventInfo update(EventInfo entry) {
            throw new UnsupportedOperationException();
        }

        @Override
        public EventInfo delete(EventInfo entry) {
            throw new UnsupportedOperationException();
        }

        @Override
        public EventInfo get(Object key) {
            com.renvaza.ihivision.service.http.corba.httpservice.EventInfo eventInfo =
                    provider.getModelDataHandler().getEventInfo(Long.parseLong((String) key));
            return fromCorba(eventInfo);
        }

    }

}
