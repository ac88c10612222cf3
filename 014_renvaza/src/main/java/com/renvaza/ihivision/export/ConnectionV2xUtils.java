/*
 * Static helpers for the InfluxDB 2.x client that check a token's access, resolve an organization
 * name to its ID, and find or create a bucket. Lookups are logged, and missing results come back
 * as empty Optionals.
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

    public static boolean tokenHasRequiredRights(InfluxDBClient influxDBClient) {

        // A token counts as sufficient when the organizations query returns at least one entry; an
        // empty list means it can see no organization.
        return !influxDBClient.getOrganizationsApi().findOrganizations().isEmpty();
    }

    public static Optional<String> getOrganizationId(InfluxDBClient influxDBClient, String organizationName) {

        // Names are compared exactly and the first match wins; a null organizationName makes
        // equals throw inside the stream.
        Optional<Organization> organization = influxDBClient.getOrganizationsApi().findOrganizations().stream().filter(o -> {
            return organizationName.equals(o.getName());
        }).findFirst();

        Optional<String> organizationId;
        if (organization.isPresent()) {
            LOGGER.log(Level.INFO, " organization id found {0}", organizationName + "; id = " + organization.get().getId());
            organizationId = Optional.of(organization.get().getId());
        } else {
            LOGGER.log(Level.WARNING, " no organization id found for name {0}", organizationName);
            organizationId = Optional.empty();
        }
        return organizationId;
    }

    public static Optional<Bucket> getOrCreateBucket(InfluxDBClient influxDBClient, String orgId, String bucketName) {

        Optional<Bucket> bucket;

        Bucket existingBucket = influxDBClient.getBucketsApi().findBucketByName(bucketName);
        // A bucket with the right name but a different organization is not reused; instead, a
        // bucket of that name is created in orgId.
        if (existingBucket != null && orgId.equals(existingBucket.getOrgID())) {
            LOGGER.log(Level.INFO, " bucket found {0}", existingBucket.getName() + "; id = " + existingBucket.getId());
            bucket = Optional.of(existingBucket);
        } else {
            try {
                Bucket createdBucket = influxDBClient.getBucketsApi().createBucket(bucketName, orgId);
                bucket = Optional.of(createdBucket);
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Could not create bucket", ex);
                bucket = Optional.empty();
            }
        }
        return bucket;
    }
}
