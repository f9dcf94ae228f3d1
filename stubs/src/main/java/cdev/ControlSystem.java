// Stand-in for the cdev control-system library: the one connection of a JVM to a device server.
// Requests go out as ClipMessages over TCP; a reader thread hands each reply to its listener.
package cdev;

import cdev.clip.ClipMessage;
import cdev.data.Data;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ControlSystem {
   private static ControlSystem defaultSystem;
   private volatile Socket socket;
   private ObjectOutputStream out;
   private final Object io = new Object();
   private int nextId = 1;
   private final Hashtable<Integer, Request> requests = new Hashtable<Integer, Request>();
   private final Vector<ClipMessage> replies = new Vector<ClipMessage>();
   private volatile boolean suspended = false;

   private static class Request {
      Device device;
      String property;
      DeviceListener listener;
      boolean monitor;
   }

   public static ControlSystem getDefault() throws IOException {
      return defaultSystem();
   }

   static synchronized ControlSystem defaultSystem() {
      if (defaultSystem == null)
         defaultSystem = new ControlSystem();
      return defaultSystem;
   }

   public synchronized void connect(String host, int port) throws IOException {
      if (isConnected())
         disconnect();
      final Socket s = new Socket(host, port);
      synchronized (io) {
         out = new ObjectOutputStream(s.getOutputStream());
         out.flush();
      }
      final ObjectInputStream in = new ObjectInputStream(s.getInputStream());
      socket = s;
      Thread reader = new Thread("cdev reader") {
         public void run() {
            try {
               while (true) {
                  replies.addElement((ClipMessage) in.readObject());
                  deliver();
               }
            }
            catch (Exception e) {
               // The connection closed.
            }
            try {
               s.close();
            }
            catch (IOException e) {
            }
         }
      };
      reader.setDaemon(true);
      reader.start();
   }

   public synchronized void disconnect() throws IOException {
      if (socket != null)
         socket.close();
      socket = null;
      requests.clear();
   }

   public boolean isConnected() {
      return socket != null && !socket.isClosed();
   }

   public void flush() throws IOException {
      synchronized (io) {
         if (!isConnected())
            throw new IOException("not connected");
         out.flush();
      }
   }

   /** Replies that arrive from now on are held back until resumeIO. */
   public void suspendIO() {
      suspended = true;
   }

   /** Delivers the replies held back, then goes on delivering. */
   public void resumeIO() {
      suspended = false;
      deliver();
   }

   private void deliver() {
      synchronized (replies) {
         while (!suspended && !replies.isEmpty()) {
            ClipMessage m = replies.remove(0);
            Request r = m.opcode == ClipMessage.MONITOR_ON ? requests.get(m.id) : requests.remove(m.id);
            if (r != null && r.listener != null)
               r.listener.deviceChanged(new DeviceEvent(r.device, m.data, m.error));
         }
      }
   }

   void send(Device device, int opcode, String property, Data data, DeviceListener listener)
         throws IOException {
      ClipMessage m = new ClipMessage();
      m.opcode = opcode;
      m.deviceNames = device.getName().trim().split("\\s+");
      m.property = property;
      m.data = data;
      m.context = device.getContext().getData();
      Request r = new Request();
      r.device = device;
      r.property = property;
      r.listener = listener;
      r.monitor = opcode == ClipMessage.MONITOR_ON;
      synchronized (io) {
         if (!isConnected())
            throw new IOException("not connected");
         m.id = nextId++;
         requests.put(m.id, r);
         write(m);
      }
   }

   void cancel(Device device, String property, DeviceListener listener) throws IOException {
      synchronized (io) {
         if (!isConnected())
            throw new IOException("not connected");
         Enumeration<Integer> ids = requests.keys();
         while (ids.hasMoreElements()) {
            Integer id = ids.nextElement();
            Request r = requests.get(id);
            if (r.monitor && r.device == device && r.listener == listener && r.property.equals(property)) {
               requests.remove(id);
               ClipMessage m = new ClipMessage();
               m.id = id.intValue();
               m.opcode = ClipMessage.MONITOR_OFF;
               write(m);
            }
         }
      }
   }

   private void write(ClipMessage m) throws IOException {
      out.writeObject(m);
      out.reset();
      out.flush();
   }
}
