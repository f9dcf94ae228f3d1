/*
 * Starts the test server once per JVM, connects the shared default ControlSystem to it and gives
 * the tests their common helpers: polling a condition, reading and writing a property through a
 * Device, dispatching mouse events on the event thread and finding a component by class. port
 * doubles as the started flag, zero meaning the server has not been launched.
 */
package adm;

import cdev.ControlSystem;
import cdev.Device;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts testServer once per test JVM and gives the tests a few ways to wait on it. */
public class ServerFixture {
   /**
    * Set before the server thread starts; other test classes read it to reconnect after dropping
    * the connection.
    */
   public static int port;

   /**
    * Synchronized together with the zero check, so callers from several test classes launch the
    * server only once and later ones just get the port.
    */
   public static synchronized int testServer() throws Exception {
      if (port == 0) {
         port = freePort();
         final String[] args = { String.valueOf(port) };
         // The class named testServer is looked up by name and its static main invoked by
         // reflection; setAccessible allows the call even where access checks would refuse it.
         final java.lang.reflect.Method main = Class.forName("testServer").getMethod("main", String[].class);
         main.setAccessible(true);
         // main runs on a daemon thread, so a server loop that never returns does not keep the JVM
         // alive; its exceptions are only printed.
         Thread t = new Thread(() -> {
            try {
               main.invoke(null, (Object) args);
            }
            catch (Exception e) {
               e.printStackTrace();
            }
         });
         t.setDaemon(true);
         t.start();
         ControlSystem sys = ControlSystem.getDefault();
         // Up to 100 tries, sleeping 50 ms after each refused one, about five seconds while the
         // server starts listening; if none succeeds the port is still returned and the tests fail
         // later.
         for (int i = 0; i < 100 && !sys.isConnected(); i++) {
            try {
               sys.connect("localhost", port);
            }
            catch (java.io.IOException e) {
               Thread.sleep(50);
            }
         }
      }
      return port;
   }

   public static int freePort() throws Exception {
      // Binding port 0 lets the system pick an unused port, which is read and the socket closed
      // for the server to bind.
      try (ServerSocket s = new ServerSocket(0)) {
         return s.getLocalPort();
      }
   }

   /**
    * Polls 200 times, 50 ms apart, about ten seconds, then checks once more so a condition that
    * turns true during the last sleep still counts.
    */
   public static boolean waitFor(BooleanSupplier condition) throws Exception {
      for (int i = 0; i < 200; i++) {
         if (condition.getAsBoolean())
            return true;
         Thread.sleep(50);
      }
      return condition.getAsBoolean();
   }

   /** A listener that queues each reply. */
   public static class Replies implements DeviceListener {
      /**
       * Events may arrive on another thread; the blocking queue hands them to the test thread.
       */
      public final LinkedBlockingQueue<DeviceEvent> events = new LinkedBlockingQueue<DeviceEvent>();

      public void deviceChanged(DeviceEvent e) {
         events.add(e);
      }

      public DeviceEvent next() throws InterruptedException {
         // Returns null if nothing arrives within 10 seconds.
         return events.poll(10, TimeUnit.SECONDS);
      }
   }

   /** The device's current value as testServer holds it. */
   public static Data read(String device, String property) throws Exception {
      // A fresh listener takes only this get's reply; if none comes in time, getData() on the null
      // result throws NullPointerException.
      Replies r = new Replies();
      new Device(device).get(property, r);
      return r.next().getData();
   }

   public static void write(String device, String property, double value) throws Exception {
      Data d = new Data();
      d.insert("value", value);
      // No listener is passed, so the test never sees the set's reply; tests that need it applied
      // wait or read afterwards.
      new Device(device).set(property, d, null);
   }

   public static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
      // The modifiers always say button 1 is down, for every event type, including the release.
      EventQueue.invokeAndWait(() -> c.dispatchEvent(
            new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1)));
   }

   /**
    * Press, release, clicked, each handled on the event thread before the next is sent.
    */
   public static void click(Component c, int x, int y) throws Exception {
      mouse(c, MouseEvent.MOUSE_PRESSED, x, y, 1);
      mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 1);
      mouse(c, MouseEvent.MOUSE_CLICKED, x, y, 1);
   }

   /** The first component of that class inside the container, depth first. */
   public static <T> T find(Container c, Class<T> type) {
      // A nested container is searched before its later siblings; null comes back when nothing
      // matches.
      for (Component child : c.getComponents()) {
         if (type.isInstance(child))
            return type.cast(child);
         if (child instanceof Container) {
            T t = find((Container) child, type);
            if (t != null)
               return t;
         }
      }
      return null;
   }
}
