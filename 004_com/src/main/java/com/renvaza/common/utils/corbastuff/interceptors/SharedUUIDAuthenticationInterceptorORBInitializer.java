package com.renvaza.common.utils.corbastuff.interceptors;

/**
 * This initializer installs the SharedUUIDAuthenticationInterceptor as request interceptor.
 */
public class SharedUUIDAuthenticationInterceptorORBInitializer extends CustomInterceptorORBInitializer {

    @Override
    protected CustomRequestInterceptor createInterceptor() {
        return new SharedUUIDAuthenticationInterceptor();
    }
}
