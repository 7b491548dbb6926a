/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry here): a SOAP 1.1 envelope
 * with one request object out and the parsed reply in. SoapSerializationEnvelope does the work.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
