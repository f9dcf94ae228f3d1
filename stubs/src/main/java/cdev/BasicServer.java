// Stand-in for the cdev control-system library: a device server listening on a loopback TCP port.
// Subclasses process each transaction and answer it with handleResponse.
package cdev;

import cdev.clip.ClipService;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class BasicServer {
   private ServerSocket serverSocket;

   public void initialize(int port) throws IOException {
      serverSocket = new ServerSocket();
      serverSocket.setReuseAddress(true);
      serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
      Thread acceptor = new Thread("cdev server " + port) {
         public void run() {
            while (true) {
               try {
                  startClient(serverSocket.accept());
               }
               catch (IOException e) {
                  if (serverSocket.isClosed())
                     return;
               }
            }
         }
      };
      acceptor.setDaemon(true);
      acceptor.start();
   }

   /** Serves one client on its own thread. */
   public void startClient(Socket socket) throws IOException {
      new ClipService(socket, this);
   }

   public abstract void process(DeviceTransaction transaction);

   /** A monitor opened by this transaction ends. */
   public void cancel(DeviceTransaction transaction) {
   }

   /** Sends the transaction's data, or its error, to the client that asked; dropped once it has gone. */
   public void handleResponse(DeviceTransaction transaction) {
      transaction.send();
   }
}
