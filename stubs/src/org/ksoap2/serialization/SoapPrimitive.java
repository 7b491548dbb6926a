/*
 * Stand-in for ksoap2's SoapPrimitive: the text value of one element of a reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
