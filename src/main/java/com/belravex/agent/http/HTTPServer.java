/*
 * A small threaded socket server: open binds a ServerSocket, start launches an accept thread
 * running run, and each accepted socket is handed to an HTTPServerThread on a cached thread pool.
 * Registered HTTPRequestListener objects are held in a duplicate-free list, and
 * performRequestListener hands each request to every one of them. The call order is open, then
 * start, and later stop. stop closes the socket and clears httpServerThread, and both of these
 * make the accept loop end.
 */
package com.belravex.agent.http;

import com.belravex.parserutils.MLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HTTPServer implements Runnable {
	
	public static final String TAG = "HTTPServer";
	/*** Default Server Port.*/
	public final static int DEFAULT_PORT = 80;
	/*** Default Timeout */
	public final static int DEFAULT_TIMEOUT = 80000;
	/*** Default Name */
	public final static String NAME = "CyberHTTP";
	/*** Default Version */
	public final static String VERSION = "1.0";

	/**
	 * Used only to build the thread names of the accept thread and the pool threads.
	 */
	public String serverName = "";

	/** Server Socket */
	public ServerSocket serverSock = null;
	/** Bind Addrees */
	public InetAddress bindAddr = null;
	/** Bind Port */
	public int bindPort = 0;
	/** Timeout */
	public int timeout = DEFAULT_TIMEOUT;
	/** HTTP Request Listeners */
	public ListenerList httpRequestListenerList = new ListenerList();
	/** HTTP Accept Thread */
	public Thread httpServerThread = null;
	
	/**
	 * Runs one task per accepted connection. It is created once in the constructor and shut down
	 * by stop.
	 */
	public ExecutorService pool;

	/**
	 * GetName
	 * 
	 * @return Name
	 */
	public static String getName() {
		// Builds os.name + "/" + os.version, then a space, then NAME + "/" + VERSION.
		return System.getProperty("os.name") + "/"
				+ System.getProperty("os.version") + " " + NAME + "/" + VERSION;
	}

	public HTTPServer(String name) {
		serverName = name;
		//The default HTTPServer doesn't have Socket 
		serverSock = null;

		pool = Executors.newCachedThreadPool(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable r) {
				// This hashCode belongs to the anonymous factory, not the server, so every pool
				// thread of one server gets the same suffix.
				return new Thread(r, "HTTPServer_" + serverName
						+ "_RequestProcess_" + hashCode());
			}
		});
	}

	/**
	 * Accept
	 * 
	 * @return @see java.net.Socket
	 */
	public Socket accept() {
		// Returns null when not opened. Once close has run, a blocked accept fails and ends up
		// here as well.
		if (serverSock == null)
			return null;
		try {
			Socket sock = serverSock.accept();
			// Each client socket inherits the current timeout (80000 ms, or 80 s, by default), so
			// a silent client's reads fail instead of blocking a pool thread forever.
			sock.setSoTimeout(getTimeout());
			return sock;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Add HTTPRequestListener
	 * 
	 * @param listener
	 *            @see HTTPRequestListener
	 */
	public void addRequestListener(HTTPRequestListener listener) {
		httpRequestListenerList.add(listener);
	}

	/**
	 * Close
	 * 
	 * @return operation result
	 */
	public boolean close() {
		if (serverSock == null)
			return true;
		try {
			// Closing the socket also unblocks an accept call waiting in run. Resetting the bind
			// fields lets a later open bind again.
			serverSock.close();
			serverSock = null;
			bindAddr = null;
			bindPort = 0;
			return true;
		} catch (Exception ioe) {
			Debug.warning(ioe);
			return false;
		}
	}

	/**
	 * Get BindAddress
	 * 
	 * @return BindAddress
	 */
	public String getBindAddress() {
		// Returns "" when unbound. Otherwise it returns InetAddress.toString, which has the
		// "hostname/address" form.
		if (bindAddr == null)
			return "";
		return bindAddr.toString();
	}

	/**
	 * Get BindPort
	 * 
	 * @return BindPort
	 */
	public int getBindPort() {
		return bindPort;
	}

	/**
	 * Get ServerSock
	 * 
	 * @return server socket
	 */
	public ServerSocket getServerSock() {
		return serverSock;
	}

	/**
	 * Get TimeOut
	 * 
	 * @return Timeout
	 */
	public synchronized int getTimeout() {
		return timeout;
	}

	/**
	 * Issue open
	 * 
	 * @return operation result
	 */
	public boolean isOpened() {
		return (serverSock != null);
	}

	/**
	 * Issue bindAdd
	 * 
	 * @return operation result
	 */
	public boolean open(InetAddress bindAddr, int bindPort) {
		// Returns true while already open without rebinding, even if a different address or port
		// is requested.
		if (isOpened() == true)
			return true;
		try {
			this.bindAddr = bindAddr;
			this.bindPort = bindPort;
			// A backlog of 0 makes ServerSocket use its default queue length.
			serverSock = new ServerSocket(this.bindPort, 0, this.bindAddr);
			// The port is read back because port 0 asks for any free port. For example, open(addr,
			// 0) may bind 54321, and getBindPort then reports 54321.
			this.bindPort = serverSock.getLocalPort();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Issue request listener
	 */
	public void performRequestListener(HTTPRequest httpReq) {
		// Listeners are called in insertion order on the caller's thread, which is normally a pool
		// thread. The cast is needed because ListenerList is a raw Vector.
		int listenerSize = httpRequestListenerList.size();
		for (int i = 0; i < listenerSize; i++) {
			HTTPRequestListener listener = (HTTPRequestListener) httpRequestListenerList
					.get(i);
			listener.httpRequestRecieved(httpReq);
		}
	}

	/**
	 * Remove request listener
	 */
	public void removeRequestListener(HTTPRequestListener listener) {
		httpRequestListenerList.remove(listener);
	}

	/**
	 * run
	 */
	public void run() {
		if (isOpened() == false)
			return;
		Thread currentThread = Thread.currentThread();
		// The loop runs only while this thread is still the registered one. stop sets
		// httpServerThread to null, so the next pass exits.
		while (httpServerThread == currentThread) {
			Thread.yield();
			Socket sock;
			try {
				sock = accept();
				// A null socket usually means close ran during stop. Continuing goes back to the
				// loop condition, which then ends the loop.
				if (sock == null) {
					MLog.e(TAG, "sock = null");
					continue;
				}
			} catch (Exception e) {
				Debug.warning(e);
				return;
			}

			HTTPServerThread httpServThread = new HTTPServerThread(this, sock);
			pool.execute(httpServThread);
		}
	}

	/**
	 * Set TimeOut
	 * 
	 * @param timeout
	 *            TimeOut
	 */
	public synchronized void setTimeout(int timeout) {
		// Affects only sockets accepted after the change, because accept reads the value per
		// connection.
		this.timeout = timeout;
	}

	/**
	 * start
	 * 
	 * @return operation result
	 */
	public boolean start() {
		// open must succeed first, because the thread name reads serverSock's local address.
		httpServerThread = new Thread(this, "HTTPServer_" + serverName
				+ "_SocketAccpt " + serverSock.getLocalSocketAddress());
		httpServerThread.start();
		return true;
	}

	/**
	 * stop
	 * 
	 * @return operation result
	 */
	public boolean stop() {
		// Closing first unblocks the accept thread. Pool shutdown lets running request tasks
		// finish but refuses new ones, and the pool is never recreated.
		close();

		if (!pool.isShutdown())
			pool.shutdown();

		httpServerThread = null;
		return true;
	}

	/**
	 * Issue bindAdd
	 * 
	 * @param local_host
	 *            host
	 * @param port
	 *            port
	 * @return operation result
	 */
	public boolean open(String local_host, int port) {
		if (isOpened() == true)
			return true;
		try {
			// Accepts a host name or an address literal. A lookup failure is an IOException too,
			// so it also returns false.
			bindAddr = InetAddress.getByName(local_host);
			bindPort = port;
			serverSock = new ServerSocket(bindPort, 0, bindAddr);
			bindPort = serverSock.getLocalPort();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	public boolean open(int port) {
		if (isOpened() == true)
			return true;
		try {
			bindPort = port;
			// A null address binds on all local interfaces.
			serverSock = new ServerSocket(bindPort, 0, null);
			bindPort = serverSock.getLocalPort();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

}
