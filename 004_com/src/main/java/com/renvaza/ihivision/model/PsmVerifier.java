package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.jar.JarSignature;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Checks if a PSM is trusted.
 *
 */
public class PsmVerifier
{

    private static final String IGNORE_JAR_SIGNATURES_PROPERTY = "ihv.kernel.ignorePsmSignatures";
    /**
     * The logger.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger();
    /**
     * A flag indicating that jar signatures should be ignored.
     */
    private static final boolean IGNORE_JAR_SIGNATURES = SystemPropertyHelper.getSystemProperty(IGNORE_JAR_SIGNATURES_PROPERTY, "true", true, false);
    /**
     * The vendor of the psm file to check.
     */
    private String psmVendor;
    private String psmFilePath;
    /**
     * Caches calculated signatures.
     */
    private static Map<String, JarSignature> signatureCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * The jar signer of the source jar file.
     */
    private final String sourceJarSigner;

    /**
     * Creates a new instance.
     *
     * @param psmFilePath The file path of the psm file to check.
     * @param psmVendor The vendor of the psm file to check.
     * @param sourceJarSigner The jar signer of the source jar file.
     */
    public PsmVerifier(String psmFilePath, String psmVendor, String sourceJarSigner)
    {
        this.psmVendor = psmVendor;
        this.psmFilePath = psmFilePath;
        this.sourceJarSigner = sourceJarSigner;
    }

    /**
     * Check if a PSM is trusted.
     *
     * @return true if the PSM is trusted.
     * @throws IOException in case of error
     */
    public boolean isTrusted() throws IOException
    {
        LOGGER.finer("PSM " + psmFilePath + ": psm vendor=" + psmVendor + ", program vendor=" + IndHiVisionConstants.IHV_VENDOR.getString());
        if (IndHiVisionConstants.IHV_VENDOR.getString().equals(psmVendor))
        {
            LOGGER.finer("PSM " + psmFilePath + ": psm vendor = program vendor");
            boolean trusted = getSignature().isSignedBy(sourceJarSigner);
            LOGGER.finer("PSM " + psmFilePath + ": was signed by "
                    + "'" + getSignature().getSigner() + "'");
            // A missing or wrong signature is accepted if signatures are configured to be ignored
            // or if there is no signer of the source jar to compare against.
            if ((IGNORE_JAR_SIGNATURES || sourceJarSigner == null) && !trusted)
            {
                if (IGNORE_JAR_SIGNATURES)
                {
                    LOGGER.fine("PSM " + psmFilePath + " has no/wrong signature but will be trusted as configured");
                }
                else
                {
                    LOGGER.fine("PSM " + psmFilePath + " has no/wrong signature but will be trusted"
                            + " because the program is running in an unsecure context");
                }
                trusted = true;
            }
            LOGGER.fine("PSM " + psmFilePath + ": is" + (trusted ? "" : " not") + " trusted");
            return trusted;
        }
        else
        {
            LOGGER.finer("PSM " + psmFilePath + ": psm vendor != program vendor");
            LOGGER.fine("PSM " + psmFilePath + ": is trusted");
            return false;
        }
    }

    /**
     * Check if a PSM is loadable.
     *
     * @return true if the PSM is loadable.
     * @throws IOException in case of error
     */
    public boolean isLoadable() throws IOException
    {
        boolean loadable = true;
        if (IndHiVisionConstants.IHV_VENDOR.getString().equals(psmVendor))
        {
            LOGGER.finer("PSM " + psmFilePath + ": psm vendor == program vendor");
            loadable = isTrusted();
        }
        else
        {
            LOGGER.finer("PSM " + psmFilePath + ": psm vendor != program vendor");
        }
        LOGGER.fine("PSM " + psmFilePath + ": is" + (loadable ? "" : " not") + " loadable");
        return loadable;
    }

    /**
     * Calculates the jar signature of a jar file. The result is cached to be used again.
     *
     * @return the jar signature
     * @throws IOException in case of error
     */
    private JarSignature getSignature() throws IOException
    {
        JarSignature signature = signatureCache.get(psmFilePath);
        if (signature == null)
        {
            signature = new JarSignature(psmFilePath);
            signatureCache.put(psmFilePath, signature);
        }
        return signature;
    }

    /**
     * Pre-calculates the signatures of PSM jars in parallel.
     *
     * @param psmFileList list of filenames of PSMs
     */
    public static void preCalcSignatures(List<String> psmFileList)
    {
        Parallelizer<String> parallelizer = new Parallelizer<>();

        parallelizer.execute(psmFileList, new Parallelizer.Runnable<String>()
        {
            @Override
            public void run(String psmFile)
            {
                try
                {
                    JarSignature signature = new JarSignature(psmFile);
                    signatureCache.put(psmFile, signature);
                }
                catch (IOException e)
                {
                    /**/
                }
            }
        });
        LOGGER.info("Pre-calculating signatures for " + psmFileList.size() + " PSMs took "
                + parallelizer.getElapsedTime() + "ms, cputime=" + parallelizer.getCpuTime() + "ms");
    }
}
