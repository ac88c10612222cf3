/*
 * Registers the authentication interceptor with the ORB: the base initializer calls
 * createInterceptor, which returns a new AuthenticationInterceptor on each call.
 */
package com.renvaza.ihivision.model.corba.interceptors;

import com.renvaza.common.utils.corbastuff.interceptors.CustomInterceptorORBInitializer;
import com.renvaza.common.utils.corbastuff.interceptors.CustomRequestInterceptor;

/**
 *
 * This initializer installs the AuthenticationInterceptor as request interceptor.
 *
 */
public class AuthenticationInterceptorORBInitializer extends CustomInterceptorORBInitializer {

    @Override
    protected CustomRequestInterceptor createInterceptor() {
        return new AuthenticationInterceptor();
    }
}
