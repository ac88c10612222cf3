package com.renvaza.common.utils.corbastuff.interceptors;

import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ServerRequestInterceptor;

/**
 * A request interceptor that works on both sides of a CORBA call: it is installed as client and
 * as server request interceptor by a {@link CustomInterceptorORBInitializer}.
 */
public interface CustomRequestInterceptor extends ClientRequestInterceptor, ServerRequestInterceptor {
}
