/*
 * Shared socket and UTF-8 text encoding for the socket reader and writer.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import java.net.Socket;

public abstract class BaseSocketRW {

	protected Socket socket = null;

	protected String encoding = "UTF-8";

}
