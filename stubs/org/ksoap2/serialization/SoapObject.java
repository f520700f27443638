// Stand-in for ksoap2's SoapObject (SOAP client, not served by any registry), part of a small
// working replacement: a named element with its properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** The first property of that name; null when there is none. */
    public Object getProperty(String name) {
        // ksoap2 throws a RuntimeException for an unknown name; this stub gives null instead.
        int index = names.indexOf(name);
        return index < 0 ? null : values.get(index);
    }
}
