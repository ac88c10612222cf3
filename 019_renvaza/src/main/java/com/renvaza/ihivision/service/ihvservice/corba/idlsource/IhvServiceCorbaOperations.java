/*
 * Declares the two calls the service accepts: test, and addIhvServiceClient taking a client
 * reference.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

public interface IhvServiceCorbaOperations {

    void test();

    void addIhvServiceClient(
        IhvServiceCorbaClient serviceClient);
}
