/*
 * Gives callers the ModelDataHandler that a client registered.
 */
package com.renvaza.ihivision.service.http;

import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandler;

public interface ModelDataHandlerProvider {

    ModelDataHandler getModelDataHandler();
}
