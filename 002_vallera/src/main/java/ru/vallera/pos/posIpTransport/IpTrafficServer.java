/*
 * Listens on the loopback address for one cash connection at a time and hands each accepted socket
 * to a PosIpTransport running on its own thread. run binds a new ServerSocket for every
 * connection, waits until the transport reports inactive, then closes the socket and listener and
 * loops to accept again. stopServer is meant for another thread: it sets the stop flag, interrupts
 * the transport thread and closes both sockets, which makes a pending accept throw and end run
 * through its generic catch.
 */
package ru.vallera.pos.posIpTransport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpTrafficServer extends Thread {

	private static final Logger LOG = LoggerFactory.getLogger(IpTrafficServer.class);

	/**
	 * Zero asks the system for a free port; run then stores the bound port here, so getServerPort
	 * reports it and each later rebind reuses that same port.
	 */
	private int serverPort = 0;
	private final String address = "127.0.0.1";

	private Thread socketReader;
	private Socket socket = null;
	private ServerSocket cashTrafficServer = null;
	private PosIpTransport posIpTransport = null;
	private volatile boolean stopServer = false;

	public IpTrafficServer(int port) {
		serverPort = port;
	}

	public IpTrafficServer() {
	}

	public void setServerPort(int port) {
		serverPort = port;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void stopServer() {
		this.stopServer = true;
		if (socketReader != null) {
			socketReader.interrupt();
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LOG.error("Error close socket {}", e);
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					LOG.error("Error close socket finally {}", e);
				}
			}
		}

		if (cashTrafficServer != null) {
			try {
				cashTrafficServer.close();
			} catch (IOException e) {
				LOG.error("Error close serverSocket {}", e);
			} finally {
				try {
					cashTrafficServer.close();
				} catch (IOException e) {
					LOG.error("Error close serverSocket finally {}", e);
				}
			}
		}
	}

	@Override
	public void run() {
		LOG.info("Start IpTrafficServer");
		try {
			stopServer = false;
			while (!Thread.interrupted() && !stopServer) {
				Thread.sleep(50);
				cashTrafficServer = new ServerSocket(serverPort, 50, InetAddress.getByName(address));
				serverPort = cashTrafficServer.getLocalPort();
				LOG.debug("Wait IP Cash connection to " + address + ":" + serverPort);
				socket = cashTrafficServer.accept();
				LOG.debug("Cash connected");
				if (socketReader == null) {
					posIpTransport = new PosIpTransport(socket);
					socketReader = new Thread(posIpTransport);
					socketReader.start();
				}
				// PosIpTransport clears its active flag once its reader or writer stops, which
				// ends this 50 ms polling wait.
				while (posIpTransport != null && posIpTransport.isActive()) {
					Thread.sleep(50);
				}
				socketReader.interrupt();
				socket.close();
				cashTrafficServer.close();
				// Cleared so that the null check above builds a fresh PosIpTransport for the next
				// accepted socket.
				socketReader = null;
				LOG.debug("Cash disconnected");
			}
			LOG.info("IpTrafficServer finished");
		} catch (InterruptedException ie) {
		} catch (Exception e) {
			try {
				if (socket != null)
					socket.close();
				if (cashTrafficServer != null)
					cashTrafficServer.close();
			} catch (Exception e1) {
			}
			LOG.error("Error start server {}", e);
		}
	}

}
