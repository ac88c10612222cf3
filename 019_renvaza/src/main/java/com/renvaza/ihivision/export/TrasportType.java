/*
 * Lists the two transport protocols, HTTP and HTTPS.
 */
package com.renvaza.ihivision.export;

enum TrasportType {
    HTTP, HTTPS;
}
