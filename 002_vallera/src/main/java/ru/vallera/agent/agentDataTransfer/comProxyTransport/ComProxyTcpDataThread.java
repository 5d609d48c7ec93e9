/*
 * Keeps a client connection to the proxy at the local host and the configured port, and reconnects
 * whenever it drops. When the current socket is closed, the run loop opens a new one and hands it
 * to a new ComProxyIpTransport. When that transport reports inactive, the loop stops it and closes
 * the socket, so the next pass reconnects. Errors close the socket too. Interrupting this thread
 * stops the transport and closes the connection.
 */
package ru.vallera.agent.agentDataTransfer.comProxyTransport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentMain.ConfigDataHolder;

public class ComProxyTcpDataThread extends Thread {

	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());

	private int serverPort = 9998;
	private String address = "127.0.0.1";

	private Socket socket = null;
	private InputStream sin = null;
	private OutputStream sout = null;
	private DataInputStream in = null;
	private DataOutputStream out = null;

	private int readTimeOut = 5000;
	/**
	 * Set by the first failed connection attempt and cleared by a successful one, so a proxy that
	 * stays down is logged once rather than on every retry.
	 */
	private boolean logSocketError = false;
	private String threadName = "";

	private ComProxyIpTransport comProxyIpTransport;

	public ComProxyTcpDataThread() {
		serverPort = ConfigDataHolder.getInstance().getConfig().getAgentComProxyPort();

		// A fresh socket that is closed at once, so the first pass of run sees isClosed and
		// connects.
		socket = new Socket();
		try {
			socket.close();
		} catch (IOException e) {
			LOG.error("{}", e);
		}
		threadName = "ComProxyTcp data thread";
	}

	public void run() {
		LOG.info(threadName + " started");
		while (!Thread.interrupted()) {
			try {

				if (socket.isClosed()) {
					Thread.sleep(200);
					connectSocket();
					// If connecting failed, the socket is closed or unconnected, so getting its
					// streams here throws and the catch below closes it before the next try.
					comProxyIpTransport = new ComProxyIpTransport(socket);
					comProxyIpTransport.start();
				}

				// An inactive transport is stopped and its socket closed. The 1000 ms wait and
				// continue skip the 500 ms pause, so the reconnect starts about 1.2 s later (1000
				// here plus 200 before connectSocket).
				if (comProxyIpTransport != null && !comProxyIpTransport.isActive()) {
					comProxyIpTransport.stopTransport();
					disconnectSocket();
					Thread.sleep(1000);
					continue;
				} else {
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				if (!logSocketError) {
					LOG.error("Error : {}:{} - {} {}", address, serverPort, e);
				}
				disconnectSocket();
			}
			try {
				// While nothing changes, the loop polls about every 600 ms: 100 above plus 500
				// here.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		// The transport threads and the connection end with this thread.
		if (comProxyIpTransport != null) {
			comProxyIpTransport.stopTransport();
		}
		disconnectSocket();
		LOG.info(threadName + " finished");
	}
	
	private void connectSocket() {
		if (!logSocketError) {
			LOG.info("Try connect to address: {}:{}", address, serverPort);
		}
	
			try {
				socket = new Socket();
				InetAddress ipAddress = InetAddress.getByName(address);
				SocketAddress socketAddress = new InetSocketAddress(ipAddress, serverPort);
				// readTimeOut serves only as the connect timeout of 5000 ms; no read timeout is
				// set on the socket.
				socket.connect(socketAddress, readTimeOut);
				sin = socket.getInputStream();
				sout = socket.getOutputStream();
				in = new DataInputStream(sin);
				out = new DataOutputStream(sout);
				LOG.info(" ***** Connection successful to address: {}:{} *****  ", address, serverPort);

				logSocketError = false;
				if (in.available() < 0) {
					throw new Exception("Connection unavailable");
				}
			} catch (Exception x) {
				if (!logSocketError) {
					LOG.error("Connection error: {}:{} - {}", address, serverPort, x);
					logSocketError = true;
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
						socket.close();
					} catch (IOException e) {
						LOG.error("Error close socket {}", e.getMessage());
					}
				}
			}
	}

	private void disconnectSocket() {
		try {
			if (!socket.isClosed()) {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}

				socket.close();
				if (!logSocketError) {
					LOG.error("Disconnect Socket : {}:{}", address, serverPort);
				}
			}
		} catch (IOException e) {
			if (!logSocketError) {
				LOG.error("Error read data : {}:{} - {}", address, serverPort, e);
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				socket.close();
				if (!logSocketError) {
					LOG.info("Socket close : {}:{}", address, serverPort);
				}
			} catch (IOException e) {
				LOG.error("Error close socket {}", e.getMessage());
			}
		}
	}

}
