// Stand-in for the cdev control-system library: serves one client of a BasicServer on its own
// thread. Monitors stay open until the client cancels them or goes; either way the server's cancel
// gets the transaction that opened the monitor.
package cdev.clip;

import cdev.BasicServer;
import cdev.DeviceError;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClipService implements Runnable {
   private final Socket socket;
   private final BasicServer server;
   private final ObjectOutputStream out;
   private final ObjectInputStream in;
   private final Hashtable<Integer, ClipTransaction> monitors = new Hashtable<Integer, ClipTransaction>();
   private boolean closed = false;

   public ClipService(Socket socket, BasicServer server) throws IOException {
      this.socket = socket;
      this.server = server;
      out = new ObjectOutputStream(socket.getOutputStream());
      out.flush();
      in = new ObjectInputStream(socket.getInputStream());
      Thread t = new Thread(this, "cdev client " + socket.getPort());
      t.setDaemon(true);
      t.start();
   }

   public void run() {
      try {
         while (true) {
            ClipMessage m = (ClipMessage) in.readObject();
            if (m.opcode == ClipMessage.MONITOR_OFF) {
               ClipTransaction t = monitors.remove(m.id);
               if (t != null)
                  synchronized (server) {
                     server.cancel(t);
                  }
               continue;
            }
            ClipTransaction t = new ClipTransaction(this, m);
            if (m.opcode == ClipMessage.MONITOR_ON)
               monitors.put(m.id, t);
            try {
               synchronized (server) {
                  server.process(t);
               }
            }
            catch (RuntimeException e) {
               e.printStackTrace();
               t.setError(new DeviceError(null, 1, e.toString()));
               t.send();
            }
         }
      }
      catch (Exception e) {
         // The client has gone.
      }
      synchronized (out) {
         closed = true;
      }
      Enumeration<ClipTransaction> e = monitors.elements();
      while (e.hasMoreElements())
         synchronized (server) {
            server.cancel(e.nextElement());
         }
      monitors.clear();
      try {
         socket.close();
      }
      catch (IOException ex) {
      }
   }

   void reply(ClipMessage reply) {
      synchronized (out) {
         if (closed)
            return;
         try {
            out.writeObject(reply);
            out.reset();
            out.flush();
         }
         catch (IOException e) {
            closed = true;
         }
      }
   }
}
