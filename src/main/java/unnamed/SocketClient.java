/*
 * Base for TCP clients that open a socket through a replaceable SocketFactory with optional buffer
 * sizes and timeouts, keeping the socket and its streams in public fields. Each connect creates
 * and connects the socket, then initStreams sets the read timeout and caches both streams;
 * closeAll tears this down. Subclasses supply the ObservableValue used to notify listeners.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

public abstract class SocketClient
{
  public static final SocketFactory defaultSocketFactory = SocketFactory.getDefault();

  public static final ServerSocketFactory defaultServerSocketFactory = ServerSocketFactory.getDefault();
  /**
   * Milliseconds passed to Socket.connect; 0 waits with no timeout.
   */
  public int connectTimeout = 0;
  /**
   * For both buffer sizes, -1 leaves the platform default; any other value is set on the socket
   * before it connects.
   */
  public int receiveBufferSize = -1;
  public int sendBufferSize = -1;
  public Charset charset = Charset.defaultCharset();
  public Socket socket = null;

  public String remoteHost = null;
  public InputStream inputStream = null;
  public OutputStream outputStream = null;
  /**
   * Read timeout in milliseconds applied by initStreams on every connect; 0 lets reads block
   * indefinitely.
   */
  public int soTimeout = 0;

  public int port = 0;
  public SocketFactory socketFactory = defaultSocketFactory;
  public ServerSocketFactory serverSocketFactory = defaultServerSocketFactory;

  /**
   * Closes the socket and then both streams, ignoring IOExceptions, and nulls the fields so
   * isConnected reports false afterwards.
   */
  public void closeAll()
  {
    closeSocket(socket);
    closeQuietly(inputStream);
    closeQuietly(outputStream);
    socket = null;
    remoteHost = null;
    inputStream = null;
    outputStream = null;
  }

  /**
   * The address and timeout accessors read the socket directly, so they need a prior connect;
   * socket is null until then.
   */
  public InetAddress getLocalAddress()
  {
    return socket.getLocalAddress();
  }

  public InetAddress getRemoteAddress()
  {
    return socket.getInetAddress();
  }

  public int getSoTimeout() throws SocketException
  {
    return socket.getSoTimeout();
  }

  public boolean isConnected()
  {
    return socket == null ? false : socket.isConnected();
  }



  public abstract ObservableValue getObservable();

  public void setSoTimeout(int timeout) throws SocketException
  {
    socket.setSoTimeout(timeout);
  }

  public boolean isRemoteAddress(Socket socket) {
    return socket.getInetAddress().equals(getRemoteAddress());
  }

  public void connect(InetAddress host, int port) throws IOException {
    remoteHost = null;
    // Created unconnected so the buffer sizes can be applied before the connection is made.
    socket = socketFactory.createSocket();
    if (receiveBufferSize != -1) {
      socket.setReceiveBufferSize(receiveBufferSize);
    }
    if (sendBufferSize != -1) {
      socket.setSendBufferSize(sendBufferSize);
    }
    socket.connect(new InetSocketAddress(host, port), connectTimeout);

    initStreams();
  }

  /**
   * Connects to the port field, so setPort must be called first; it is 0 otherwise.
   */
  public void connect(String hostname) throws IOException
  {
    connect(hostname, port);
    remoteHost = hostname;
  }

  public void connect(String hostname, int port)
    throws IOException
  {
    connect(InetAddress.getByName(hostname), port);
    remoteHost = hostname;
  }

  public void initStreams()
    throws IOException
  {
    socket.setSoTimeout(soTimeout);
    inputStream = socket.getInputStream();
    outputStream = socket.getOutputStream();
  }

  public final void closeSocket(Socket socket)
  {
    if (socket != null)
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
      }
  }

  public final void closeQuietly(Closeable closeable)
  {
    if (closeable != null)
      try
      {
        closeable.close();
      } catch (IOException e) {
      }
  }

  public void setPort(int port) {
    this.port = port;
  }

  /**
   * The event is built only when a listener is registered; errorCode becomes the event's int
   * section and errorMsg its key.
   */
  public void notifyUpdated(final int errorCode, final String errorMsg)
  {
    if (getObservable().getListenerCount() > 0)
      getObservable().fireUpdated(errorCode, errorMsg);
  }

  public void notifyChanged(final String type, final String msg)
  {
    if (getObservable().getListenerCount() > 0)
      getObservable().fireChanged(type, msg);
  }
}
