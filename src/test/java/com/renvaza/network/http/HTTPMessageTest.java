/*
 * Reads a 404 answer through HTTPMessage and checks that it stops its body at the content length.
 */
package com.renvaza.network.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** HTTP answers as the program reads them from a device's connection. */
class HTTPMessageTest {

    @Test
    void aNotFoundAnswerWithLowercaseHeaderNamesIsReadToItsLength() throws Exception {
        // Another answer follows the body "no"; content-length 2, given with a lowercase header
        // name, stops the read after two bytes.
        HTTPMessage answer = new HTTPMessage(new ByteArrayInputStream(
                "HTTP/1.1 404 Not Found\r\ncontent-length: 2\r\n\r\nnoHTTP/1.1 200 Ok\r\n".getBytes("ISO-8859-1")));

        assertEquals(HTTPMessage.StatusCode.CT_NOT_FOUND, answer.getStatusCode());
        assertEquals("no", new String(answer.getContentData(), "ISO-8859-1"));
    }
}
