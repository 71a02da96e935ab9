// Replacement for QuickServer's org.quickserver.net.server.DataType (QuickServer is not served by a
// Maven registry), written from this app's callers (multiscreen/controlledserver).
package org.quickserver.net.server;

/** Direction a DataMode applies to. */
public enum DataType {
	IN, OUT
}
