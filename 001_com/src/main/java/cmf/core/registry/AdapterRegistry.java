/*
 * Keeps at most one version adapter per module personality. loadAdapter reads the personality from
 * an adapter file and returns the existing adapter if that personality is already registered.
 * Otherwise it has the modular layer start the adapter with the pool entries and records it in a
 * status holder keyed by personality. findAdapter and getAdapters read back from that map, and
 * buildPersonalityUri computes where the personality properties sit inside a directory or jar
 * package.
 */
package cmf.core.registry;

import cmf.base.CmfException;
import cmf.base.modular.IModularLayer;
import cmf.base.modular.IVersionAdapterReference;
import cmf.base.personality.CmfModulePersonality;
import cmf.base.personality.PersonalityReader;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class AdapterRegistry
{

    private static final Logger LOGGER = Logger.getLogger(
            AdapterRegistry.class.getName());

    private final IModularLayer modularLayer;

    /**
     * Lookups depend on CmfModulePersonality's equals and hashCode.
     */
    private final Map<CmfModulePersonality, AdapterStatus> adapterModules = new HashMap<CmfModulePersonality, AdapterStatus>();

    public AdapterRegistry(final IModularLayer modularLayer)
    {
        this.modularLayer = modularLayer;
    }

    /**
     * @return the adapter loaded for the personality, or null if loadAdapter loaded none
     */
    public IVersionAdapterReference findAdapter(final CmfModulePersonality modulePersonality)
    {
        AdapterStatus status = adapterModules.get(modulePersonality);
        return status == null ? null : status.getAdapterReference();
    }

    /**
     * Builds a new list on each call, in the HashMap's unspecified iteration order.
     */
    public Collection<IVersionAdapterReference> getAdapters()
    {
        List<IVersionAdapterReference> adapters = new ArrayList<IVersionAdapterReference>();
        for (AdapterStatus status : adapterModules.values())
        {
            adapters.add(status.getAdapterReference());
        }
        return adapters;
    }

    public IVersionAdapterReference loadAdapter(final File adapterFile,
            final Collection<File> poolEntries)
    {
        // Rejects a null or missing file before the personality is read.
        if ((adapterFile == null) || !adapterFile.exists())
        {
            throw new IllegalArgumentException();
        }

        CmfModulePersonality personality = PersonalityReader.read(adapterFile);

        // A second file with the same personality starts no second adapter; the first adapter's
        // reference is returned instead.
        if (registeredAdapter(personality))
        {
            LOGGER.warning("Adapter for this personality already loaded; ignored");
            return adapterModules.get(personality).getAdapterReference();
        }

        URI adapterUri = adapterFile.toURI().normalize();

        // The adapter is started before it is recorded, so if startAdapter throws, nothing is
        // stored for the personality.
        IVersionAdapterReference adapterReference = modularLayer.startAdapter(
                personality, adapterUri, poolEntries);

        AdapterStatus adapterStatus = new AdapterStatus();

        adapterStatus.setAdapterReference(adapterReference);

        adapterModules.put(personality, adapterStatus);

        return adapterReference;
    }

    private boolean registeredAdapter(final CmfModulePersonality adapterPersonality)
    {
        return adapterModules.containsKey(adapterPersonality);
    }

    /**
     * For an existing directory "/a/pkg" the result is "file:/a/pkg/personality/cmf.properties";
     * for an archive it is a jar URI such as "jar:file:/a/pkg.jar!/personality/cmf.properties".
     * URI syntax errors become a CmfException.
     */
    public static URI buildPersonalityUri(final File packageFile)
    {
        if ((packageFile == null) || !packageFile.exists())
        {
            throw new IllegalArgumentException();
        }

        try
        {
            URI moduleUri = packageFile.toURI().normalize();

            if (packageFile.isDirectory())
            {
                return moduleUri.resolve("personality/cmf.properties");
            }
            else
            {
                return new URI(
                        "jar", moduleUri.toString() + "!/" + "personality/cmf.properties",
                        null);
            }
        }
        catch (Exception exception)
        {
            throw CmfException.buildCmfException(exception);
        }
    }
}
