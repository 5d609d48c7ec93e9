/*
 * Binds a listening socket in the constructor, which throws IOException if the port cannot be
 * bound, and hands out accepted connections one at a time.
 */
package ru.vallera.agent.agentDataTransfer.guiTransport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class GuiServerConnector {

	private ServerSocket serverSocket;

	private Socket socket;

	private int serverPort;

	private DataInputStream in;

	private DataOutputStream out;

	public GuiServerConnector(int serverPort) throws IOException {
		this.serverPort = serverPort;
		serverSocket = new ServerSocket(serverPort);
	}

	public Socket accept() throws IOException {
		// Blocks until a client connects. The new socket and its streams replace those of any
		// earlier accept, and getIn and getOut return null before the first one.
		socket = serverSocket.accept();
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
		return socket;
	}

	public DataInputStream getIn() {
		return in;
	}

	public DataOutputStream getOut() {
		return out;
	}

	public int getServerPort() {
		return serverPort;
	}

}
