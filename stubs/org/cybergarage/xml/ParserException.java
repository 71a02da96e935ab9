/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.xml;

/** Thrown when a document cannot be read or parsed. */
public class ParserException extends Exception {
    public ParserException(String msg) { super(msg); }
    public ParserException(Exception e) { super(e); }
}
