// Replacement for QuickServer's org.quickserver.net.server.ClientCommandHandler (QuickServer is not
// served by a Maven registry), written from this app's callers (multiscreen/controlledserver).
package org.quickserver.net.server;

/** Implemented by the application; QuickServer makes one instance per client from its class name. */
public interface ClientCommandHandler {
	/** A client connected; called on its thread before anything is read. */
	void gotConnected(ClientHandler handler);

	/** The client dropped the link (end of stream or a read error). */
	void lostConnection(ClientHandler handler);

	/** The server side is closing the link (ClientHandler.closeConnection). */
	void closingConnection(ClientHandler handler);

	/** Data read from the client, as the IN DataMode delivers it. */
	void handleCommand(ClientHandler handler, String command);
}
