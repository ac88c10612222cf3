/*
 * Stand-in for the answer of the Microsoft push notification service to the notnoop MPNS client
 * (no registry serves it). The stand-in sends nothing, so no answer is ever made.
 */
package com.notnoop.mpns;

public class MpnsResponse {
}
