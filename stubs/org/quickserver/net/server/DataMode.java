// Replacement for QuickServer's org.quickserver.net.server.DataMode (QuickServer is not served by a
// Maven registry), written from this app's callers (multiscreen/controlledserver).
package org.quickserver.net.server;

/** How a client's data is read (IN) or written (OUT): as raw chunks or as lines. */
public enum DataMode {
	/** IN: each read chunk as it comes, unframed. OUT: the message as it is. */
	BYTE,
	/** IN: one line at a time. OUT: the message followed by CR LF. */
	STRING
}
