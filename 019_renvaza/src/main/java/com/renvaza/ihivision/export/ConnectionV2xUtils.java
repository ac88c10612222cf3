/*
 * Static helpers over an InfluxDB 2.x client. They check that the token can list organizations,
 * resolve an organization name to its id, and find or create a bucket in that organization. The
 * connection tester calls them in that order and passes the id from the second into the third.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.influxdb.client.InfluxDBClient;
import com.influxdb.client.domain.Bucket;
import com.influxdb.client.domain.Organization;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionV2xUtils {

    private static final Logger LOGGER = LogHelper.getMyLogger(ConnectionV2xUtils.class);

    private ConnectionV2xUtils() {
    }

    /**
     * Any visible organization counts as enough rights; an empty list gives false.
     */
    public static boolean tokenHasRequiredRights(InfluxDBClient influxDBClient) {
        return !influxDBClient.getOrganizationsApi().findOrganizations().isEmpty();
    }

    public static Optional<String> getOrganizationId(InfluxDBClient influxDBClient, String organizationName) {
        // The first exact, case-sensitive name match wins. organizationName must not be null,
        // because equals is called on it.
        Optional<Organization> organizationOptional = influxDBClient.getOrganizationsApi().findOrganizations()
                .stream()
                .filter(org -> organizationName.equals(org.getName()))
                .findFirst();

        Optional<String> result;
        if (organizationOptional.isPresent()) {
            LOGGER.log(Level.INFO, " organization id found {0}",
                    organizationName + "; id = " + organizationOptional.get().getId());
            result = Optional.of(organizationOptional.get().getId());
        } else {
            LOGGER.log(Level.WARNING, " no organization id found for name {0}", organizationName);
            result = Optional.empty();
        }
        return result;
    }

    public static Optional<Bucket> getOrCreateBucket(InfluxDBClient influxDBClient, String organizationId,
            String bucketName) {
        Bucket existent = influxDBClient.getBucketsApi().findBucketByName(bucketName);
        Optional<Bucket> result;
        // A bucket with this name that belongs to another organization is not reused; the code
        // falls through and creates one in the given organization. organizationId must be
        // non-null.
        if (existent != null && organizationId.equals(existent.getOrgID())) {
            LOGGER.log(Level.INFO, " bucket found {0}", existent.getName() + "; id = " + existent.getId());
            result = Optional.of(existent);
        } else {
            // A failed create is logged and returned as an empty Optional, so callers never see
            // the exception.
            try {
                Bucket created = influxDBClient.getBucketsApi().createBucket(bucketName, organizationId);
                result = Optional.of(created);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Could not create bucket", e);
                result = Optional.empty();
            }
        }
        return result;
    }

}
