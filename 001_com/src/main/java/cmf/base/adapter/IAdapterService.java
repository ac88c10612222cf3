package cmf.base.adapter;

import cmf.base.personality.IPersonalitySpecifics;

/**
 * Die Adapter-Dienstschnittstelle lädt das Modul und enthaelt den PersonalitySpecifics der Modulversion.
 *
 */
public interface IAdapterService {

    void loadModule();
    
    IPersonalitySpecifics getPersonalitySpecifics();
    
    /**
     * Receives the class name, the instance and the parameters of a registered service, with the
     * parameters given as one string.
     */
    void moduleServiceRegistrationNotification(String className, Object serviceInstance, String serviceParamsAsString);
    
}
