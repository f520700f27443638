// Stand-in for ksoap2's SoapEnvelope (SOAP client, not served by any registry), part of a small
// working replacement: a SOAP 1.1 envelope that can be written out and read back.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request document. */
    public abstract String toXml();

    /** Reads the response document; a SOAP fault is thrown as an IOException. */
    public abstract void parse(InputStream in) throws IOException;
}
