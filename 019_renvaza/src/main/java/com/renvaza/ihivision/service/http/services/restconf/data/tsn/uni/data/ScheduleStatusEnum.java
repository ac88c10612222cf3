/*
 * Schedule status values. Jackson reads and writes them by constant name, such as "COMPUTED".
 */
package com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.data;

public enum ScheduleStatusEnum {
    COMPUTED, DEPLOYED
}
