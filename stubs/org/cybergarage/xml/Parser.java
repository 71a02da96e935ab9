/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cybergarage.net.HTTP;

/** Parses XML text (DOM, namespace-unaware so prefixed names stay) into a {@link Node} tree. */
public class Parser {

    public Node parse(String xml) throws ParserException {
        if (xml == null) throw new ParserException("null document");
        return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    public Node parse(URL url) throws ParserException {
        try {
            HTTP.Response r = HTTP.request("GET", url.toString(), null, null);
            if (r.status != 200) throw new ParserException("HTTP " + r.status + " for " + url);
            return parse(new ByteArrayInputStream(r.body));
        } catch (java.io.IOException e) {
            throw new ParserException(e);
        }
    }

    /**
     * This stub reads the stream itself with the JDK's DOM builder, whereas in CyberLink Parser is
     * abstract and each parser subclass supplies this method.
     */
    public Node parse(InputStream in) throws ParserException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            try { f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); } catch (Exception e) { /* not supported */ }
            DocumentBuilder db = f.newDocumentBuilder();
            db.setErrorHandler(null);
            return convert(db.parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new ParserException(e);
        }
    }

    private static Node convert(org.w3c.dom.Element e) {
        Node n = new Node(e.getNodeName());
        org.w3c.dom.NamedNodeMap am = e.getAttributes();
        for (int i = 0; i < am.getLength(); i++) n.setAttribute(am.item(i).getNodeName(), am.item(i).getNodeValue());
        StringBuilder text = new StringBuilder();
        for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof org.w3c.dom.Element) n.addNode(convert((org.w3c.dom.Element) c));
            else if (c.getNodeType() == org.w3c.dom.Node.TEXT_NODE || c.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) text.append(c.getNodeValue());
        }
        n.setValue(text.toString().trim());
        return n;
    }
}
