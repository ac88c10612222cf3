/*
 * Declares the exchange of classes and implementations between modules: exporting by name, Class
 * or object, importing an instance by class name, checking prior export, and fetching spec
 * documents.
 */
package cmf.base.services;

import org.w3c.dom.Document;

/**
 * Stellt die Schnittstelle für Dienste für den Austausch von
 * inter-modularen-Diensten.
 */
public interface IManagementInfrastructure {

    Document getSpecDocument(String specRef);

    void exportClass(String targetClass);

    void exportClass(Class targetClass);

    void exportImplementation(Object objectSource);

    void exportImplementation(String localRef, Object objectSource);

    Object importInstance(String targetClassName);
    
    boolean alreadyExported(String targetClassName);

}
