// Stand-in for ksoap2's HttpTransportSE (SOAP client, not served by any registry), part of a small
// working replacement: posts the envelope to the service URL with its SOAPAction and reads the
// answer back into the envelope.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // A null soapAction is sent as the word null in quotes; ksoap2 sends an empty quoted
            // action instead.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            // a SOAP fault comes with status 500 and is read like any other answer
            InputStream answer = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (answer == null) throw new IOException("HTTP " + status + " without a body");
            try (InputStream in = answer) {
                envelope.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
