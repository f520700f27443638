// Stand-in for ksoap2's SoapSerializationEnvelope (SOAP client, not served by any registry), part
// of a small working replacement: writes the request SoapObject as SOAP 1.1 XML and reads the
// response back into SoapObjects (elements with child elements) and strings (the others).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Qualify the parameters with the method's namespace, as .NET services expect. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private SoapObject bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element (the method's result), or null. */
    public Object getResponse() {
        if (bodyIn == null || bodyIn.getPropertyCount() == 0) return null;
        return bodyIn.getProperty(0);
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\"><soap:Body>");
        String tag = bodyOut.name;
        if (bodyOut.namespace == null || bodyOut.namespace.isEmpty()) {
            xml.append('<').append(tag).append('>');
        } else if (dotNet) {
            xml.append('<').append(tag).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        } else {
            tag = "n0:" + tag;
            xml.append('<').append(tag).append(" xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
        }
        writeProperties(xml, bodyOut);
        xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.names.size(); i++) {
            String name = object.names.get(i);
            Object value = object.values.get(i);
            if (value == null) {
                xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
                continue;
            }
            // No xsi:type attribute is written on a property, whereas ksoap2 writes one on each
            // unless implicitTypes is set.
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("not a SOAP response: " + e.getMessage(), e);
        }
        Element body = firstChild(envelope, "Body");
        Element response = body == null ? null : firstChild(body, null);
        if (response == null) throw new IOException("SOAP response without a body");
        // ksoap2 reports a fault as a SoapFault, an IOException subclass holding faultcode and
        // detail; here it is a plain IOException carrying only the faultstring.
        if (ENV.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
            Element reason = firstChild(response, "faultstring");
            throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
        }
        bodyIn = read(response);
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Element child = (Element) n;
            Object value;
            if ("true".equals(child.getAttributeNS(XSI, "nil"))) {
                value = null;
            } else if (firstChild(child, null) != null) {
                value = read(child);
            } else {
                // Leaf text becomes a String here, where ksoap2 gives a SoapPrimitive; toString
                // yields the same text for both.
                value = child.getTextContent();
            }
            object.addProperty(child.getLocalName(), value);
        }
        return object;
    }

    /** The first child element with that local name (any name when null). */
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
