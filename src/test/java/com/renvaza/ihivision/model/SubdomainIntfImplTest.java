package com.renvaza.ihivision.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.domain.DomainCommunicationDataPacker;
import com.renvaza.ihivision.service.domain.DomainUtilities;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The subdomain interface of a kernel, as its superdomain calls it: every request is packed with
 * the passphrase of the kernel's settings; only one superdomain is connected at a time, and only
 * it gets the status.
 */
class SubdomainIntfImplTest {

    private static byte[][] packed(DomainCommunicationDataPacker packer, String... fields) throws Exception {
        byte[][] result = new byte[fields.length][];
        for (int i = 0; i < fields.length; i++) {
            result[i] = packer.pack(fields[i]);
        }
        return result;
    }

    @Test
    void acceptsOneSuperdomainWithThePassphraseOfTheSettings() throws Exception {
        ConstantsOnce.init();
        EventManager.createInstance();
        // the passphrase as the kernel reads it: a secret value of its settings file
        File settings = Files.createTempFile("kernel", ".properties").toFile();
        settings.deleteOnExit();
        ApplicationProperty stored = new ApplicationProperty("SubdomainInterfacePassword",
                ApplicationPropertyValidatorFactory.getPasswordValidator(), "", "domain-pass1", false, true, true);
        new ApplicationProperties(new ApplicationProperty[] { stored }, settings, new String[0]).saveToPropertyFile(stored);
        ApplicationProperty password = new ApplicationProperty("SubdomainInterfacePassword",
                ApplicationPropertyValidatorFactory.getPasswordValidator(), "", "", false, true, true);
        new ApplicationProperties(new ApplicationProperty[] { password }, settings, new String[0]);
        SubdomainIntfImpl.createInstance(password);
        SubdomainIntfImpl subdomain = SubdomainIntfImpl.instance();
        DomainCommunicationDataPacker packer = new DomainCommunicationDataPacker("domain-pass1");

        // refused while the domains are not up, and no status before a connection
        assertEquals(SubdomainIntfImpl.CONNECTION_NOT_ALLOWED, assertThrows(OperationFailedException.class,
                () -> subdomain.openConnection(packed(packer, "super-1", "10.1.1.1"))).reason);
        subdomain.setDomainsFunctional(true);
        assertEquals(SubdomainIntfImpl.NOT_CONNECTED, assertThrows(OperationFailedException.class,
                () -> subdomain.getSubdomainStatus(packed(packer, "super-1"))).reason);
        // another passphrase does not connect
        assertThrows(OperationFailedException.class, () -> subdomain.openConnection(
                packed(new DomainCommunicationDataPacker("other-pass1"), "super-1", "10.1.1.1")));

        assertEquals(SubdomainIntfImpl.CONNECTION_ACCEPTED_MSG,
                packer.unpack(subdomain.openConnection(packed(packer, "super-1", "10.1.1.1"))[0]));
        // a second superdomain is refused, and gets no status
        assertEquals(SubdomainIntfImpl.CONNECTION_NOT_ALLOWED, assertThrows(OperationFailedException.class,
                () -> subdomain.openConnection(packed(packer, "super-2", "10.1.1.2"))).reason);
        assertEquals(SubdomainIntfImpl.INVALID_IDENTIFICATION, assertThrows(OperationFailedException.class,
                () -> subdomain.getSubdomainStatus(packed(packer, "super-2"))).reason);
        // status, reason, the ids of the domain below (this kernel's own), status changed
        byte[][] status = subdomain.getSubdomainStatus(packed(packer, "super-1"));
        assertEquals(4, status.length);
        assertEquals(DomainUtilities.getDomainsKernelId(), packer.unpack(status[2]));

        subdomain.closeConnection(packed(packer, "super-1"));
        assertEquals(SubdomainIntfImpl.NOT_CONNECTED, assertThrows(OperationFailedException.class,
                () -> subdomain.getSubdomainStatus(packed(packer, "super-1"))).reason);
    }
}
