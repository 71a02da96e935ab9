/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element tree that keeps prefixed names (dc:title, upnp:class) as written, its attributes in
 * order and any child elements, and writes itself back with escaping.
 */
public class Node {
    private String name;
    private String value = "";
    private final List<Attribute> attrs = new ArrayList<>();
    private final List<Node> nodes = new ArrayList<>();
    private Node parent;
    private Object userData;

    public Node() { }
    public Node(String name) { this.name = name; }
    public Node(String name, String value) { this.name = name; setValue(value); }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value == null ? "" : value; }
    public Node getParentNode() { return parent; }
    public Object getUserData() { return userData; }
    public void setUserData(Object data) { userData = data; }

    public int getNNodes() { return nodes.size(); }
    public Node getNode(int n) { return n >= 0 && n < nodes.size() ? nodes.get(n) : null; }
    public Node getNode(String name) {
        for (Node n : nodes) if (n.name != null && n.name.equals(name)) return n;
        return null;
    }
    /** The child found at the end of a path of element names, e.g. "device/serviceList". */
    public Node getNodeByPath(String path) {
        Node n = this;
        for (String p : path.split("/")) { n = n.getNode(p); if (n == null) return null; }
        return n;
    }
    public String getNodeValue(String name) { Node n = getNode(name); return n != null ? n.getValue() : ""; }
    public void addNode(Node n) { n.parent = this; nodes.add(n); }
    public boolean removeNode(Node n) { return nodes.remove(n); }
    public void removeAllNodes() { nodes.clear(); }
    /** Sets the value of the named child, adding the child when it is missing. */
    public void setNode(String name, String value) {
        Node n = getNode(name);
        if (n == null) { n = new Node(name); addNode(n); }
        n.setValue(value);
    }

    public int getNAttributes() { return attrs.size(); }
    public Attribute getAttribute(int n) { return attrs.get(n); }
    public Attribute getAttribute(String name) {
        for (Attribute a : attrs) if (a.getName().equals(name)) return a;
        return null;
    }
    public String getAttributeValue(String name) { Attribute a = getAttribute(name); return a != null ? a.getValue() : ""; }
    public void setAttribute(String name, String value) {
        Attribute a = getAttribute(name);
        if (a != null) a.setValue(value); else attrs.add(new Attribute(name, value));
    }
    public void removeAttribute(String name) { attrs.removeIf(a -> a.getName().equals(name)); }
    public void setNameSpace(String prefix, String ns) { setAttribute("xmlns:" + prefix, ns); }

    /** Makes this node a deep copy of the given one (name, value, attributes, children). */
    public void set(Node other) {
        if (other == null) return;
        name = other.name;
        value = other.value;
        attrs.clear();
        for (Attribute a : other.attrs) attrs.add(new Attribute(a.getName(), a.getValue()));
        nodes.clear();
        for (Node c : other.nodes) { Node copy = new Node(); copy.set(c); addNode(copy); }
    }

    public static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    public void output(StringBuilder b) {
        b.append('<').append(name);
        for (Attribute a : attrs) b.append(' ').append(a.getName()).append("=\"").append(escape(a.getValue())).append('"');
        if (nodes.isEmpty() && value.isEmpty()) { b.append("/>"); return; }
        b.append('>').append(escape(value));
        for (Node c : nodes) c.output(b);
        b.append("</").append(name).append('>');
    }

    /**
     * This stub writes the whole element on a single line with no indentation or line breaks,
     * whereas CyberLink's Node.toString prints each element on its own indented line.
     */
    @Override
    public String toString() { StringBuilder b = new StringBuilder(); output(b); return b.toString(); }
}
