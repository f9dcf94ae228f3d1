/*
 * Checks the bit display, panel, directory query, adaptor and arrow widgets, mostly against the
 * shared test server. Pixel checks use rgb(), which paints a component into an offscreen image on
 * the event thread; clicks and other mouse events come from ServerFixture. The directory test
 * instead reads a temporary file named by the cdev.directory system property and catches the
 * report of an unknown class on a redirected System.out. A test that disconnects the default
 * ControlSystem reconnects it in a finally block so later tests still have a connection.
 */
package adm;

import static adm.LabelsTest.show;
import static adm.LabelsTest.value;
import static adm.ServerFixture.*;
import static org.junit.Assert.*;

import adm.event.CAdaptor;
import adm.event.CDirectoryEvent;
import cdev.ControlSystem;
import cdev.DeviceEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;

/** CBits, CPanel, CDirectory, CAdaptor, ArrowButton. */
public class PartsTest {
   @BeforeClass
   public static void start() throws Exception {
      testServer();
   }

   /** The colour the component paints at x, y. */
   static int rgb(Component c, int x, int y) {
      // The image takes the component's current size, so the component must already be laid out;
      // BufferedImage throws for a zero width or height.
      BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
      try {
         // Painting on the event thread keeps it from running alongside AWT's own painting and
         // event handling.
         EventQueue.invokeAndWait(() -> c.paint(img.getGraphics()));
      }
      catch (Exception e) {
         throw new RuntimeException(e);
      }
      // The alpha byte is masked off so results compare with plain 0xRRGGBB values such as
      // 0xff0000.
      return img.getRGB(x, y) & 0xffffff;
   }

   @Test
   public void bitsShowTheIntAndAClickOnACellTogglesThatBit() throws Exception {
      write("PB15", "iBits", 96); // bit 6 set and bit 7 clear, drift or not
      CBits bits = new CBits("PB15", "iBits");
      bits.setDisplayBits(0, 7);
      bits.setControllable(true);
      bits.setPreferredSize(new Dimension(160, 30));
      show(bits);
      // Left to right, cell 0 (x 2-21) holds bit 7 and cell 1 (x 21-41) bit 6; a set bit is filled in the foreground colour.
      int on = Color.green.getRGB() & 0xffffff;
      assertTrue(waitFor(() -> rgb(bits, 31, 15) == on));
      assertNotEquals(on, rgb(bits, 12, 15));
      // Each click toggles bit 6; the test takes a value below 64 as bit 6 clear and 64 or more as
      // set, and the cell's colour must follow.
      click(bits, 31, 15);
      assertTrue(waitFor(() -> value("PB15", "iBits") < 64 && rgb(bits, 31, 15) != on));
      click(bits, 31, 15);
      assertTrue(waitFor(() -> value("PB15", "iBits") >= 64 && rgb(bits, 31, 15) == on));
      // A click that cannot be sent leaves the bit as the device has it.
      ControlSystem.getDefault().disconnect();
      try {
         click(bits, 31, 15);
         assertEquals(on, rgb(bits, 31, 15));
      }
      finally {
         // Reconnecting in finally keeps the shared connection for later tests even when the
         // assertion fails.
         ControlSystem.getDefault().connect("localhost", port);
      }
      // Given another property, the bits show it and follow its changes.
      write("PB15", "iBits2", 0);
      bits.setPropertyName("iBits2");
      assertTrue(waitFor(() -> rgb(bits, 31, 15) != on));
      write("PB15", "iBits2", 96);
      assertTrue(waitFor(() -> rgb(bits, 31, 15) == on));
   }

   @Test
   public void panelPassesItsNamesToChildrenAndNestedPanels() throws Exception {
      CPanel outer = new CPanel(), inner = new CPanel();
      CLabel direct = new CLabel(), nested = new CLabel();
      inner.add(nested);
      outer.add(direct);
      outer.add(inner);
      // The names are set on the outer panel after both labels are in place, one of them inside
      // the nested panel.
      outer.setDeviceName("PP19");
      outer.setPropertyName("GMES");
      assertEquals("PP19.GMES", nested.getDeviceName() + "." + nested.getPropertyName());
      // Both labels must then show the property's value, about 7.5.
      assertTrue(waitFor(() -> near(direct) && near(nested)));
   }

   static boolean near(CLabel l) {
      return LabelsTest.near(l.getText(), 7.5);
   }

   static void expect(LinkedBlockingQueue<CDirectoryEvent> got, CDirectory from, int type, String names) throws Exception {
      // If no event comes within 10 seconds, poll returns null and e.getSource() throws
      // NullPointerException, failing the test; names are joined with spaces, so M1 and M2 compare
      // as M1 M2.
      CDirectoryEvent e = got.poll(10, TimeUnit.SECONDS);
      assertSame(from, e.getSource());
      assertEquals(type, e.getQueryType());
      assertEquals(names, String.join(" ", e.getNames()));
   }

   static CDirectory query(LinkedBlockingQueue<CDirectoryEvent> got, int type, String classExpr, String deviceExpr) {
      CDirectory d = new CDirectory(); // one per query: a second start while the first runs is dropped
      d.addDirectoryListener(got::add);
      d.setClassExpression(classExpr);
      d.setDeviceExpression(deviceExpr);
      // Nothing here starts the query explicitly; the tests expect an event to follow from these
      // setters alone.
      d.setQueryType(type);
      return d;
   }

   @Test
   public void directoryQueriesReachTheListenerAndAnUnknownClassIsOnlyReported() throws Exception {
      File file = File.createTempFile("directory", ".txt");
      file.deleteOnExit();
      // Each line holds a class, its devices before the bar and its properties after it.
      Files.write(file.toPath(), "Magnet: M1 M2 | GSET GMES\nKicker: K1 | VOLT\n".getBytes());
      // The system property stays set for the rest of the JVM.
      System.setProperty("cdev.directory", file.getPath());
      LinkedBlockingQueue<CDirectoryEvent> got = new LinkedBlockingQueue<CDirectoryEvent>();
      // A class query on Mag.* gives Magnet's devices, a device query on K.* gives K1, and a
      // property query on Kicker gives VOLT.
      expect(got, query(got, CConstants.CLASS_QUERY, "Mag.*", null), CConstants.CLASS_QUERY, "M1 M2");
      expect(got, query(got, CConstants.DEVICE_QUERY, null, "K.*"), CConstants.DEVICE_QUERY, "K1");
      expect(got, query(got, CConstants.PROPERTY_QUERY, "Kicker", null), CConstants.PROPERTY_QUERY, "VOLT");
      PrintStream stdout = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The autoflushing buffer lets the message naming the unknown class be searched for;
      // System.out is restored in finally.
      System.setOut(new PrintStream(out, true));
      try {
         query(got, CConstants.CLASS_QUERY, "Nope", null);
         assertTrue(waitFor(() -> out.toString().contains("'Nope'")));
      }
      finally {
         System.setOut(stdout);
      }
      // The unknown class must bring no listener event.
      assertTrue(got.isEmpty());
   }

   /**
    * Skips replies until one carries the value, checking every reply has the adaptor as its
    * source; if none arrives in 10 seconds, next() returns null and the loop throws
    * NullPointerException.
    */
   static void expect(Replies r, CAdaptor source, double value) throws Exception {
      DeviceEvent e;
      do {
         e = r.next();
         assertSame(source, e.getSource());
      } while (e.getData().getDataEntry("value").doubleValue() != value);
   }

   @Test
   public void adaptorHandsEachUpdateOfOneMonitorToAllItsListenersAndWrites() throws Exception {
      CAdaptor adaptor = new CAdaptor();
      Replies a = new Replies(), b = new Replies();
      // Both listeners are added before the names are set, so each receives the first update.
      adaptor.addDeviceListener(a);
      adaptor.addDeviceListener(b);
      adaptor.setDeviceName("PA21");
      adaptor.setPropertyName("GSET");
      expect(a, adaptor, 7.5);
      expect(b, adaptor, 7.5);
      // The written 3.5 must reach both listeners as an update from the adaptor.
      adaptor.setValue(3.5);
      expect(a, adaptor, 3.5);
      expect(b, adaptor, 3.5);
   }

   @Test
   public void arrowFiresOnceForAPressThenARelease() throws Exception {
      ArrowButton arrow = new ArrowButton();
      // A one-element array lets the listener lambda change the count.
      int[] fired = { 0 };
      arrow.addActionListener(e -> fired[0]++);
      // A release with no press before it must not fire.
      mouse(arrow, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
      assertEquals(0, fired[0]);
      mouse(arrow, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
      mouse(arrow, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
      // A second release after the one press must not fire again.
      mouse(arrow, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
      assertEquals(1, fired[0]);
   }

   @Test
   public void arrowTurnedAfterAPaintShowsOnlyTheNewArrow() throws Exception {
      ArrowButton arrow = new ArrowButton(CConstants.DIR_UP);
      // With red on white, a sampled pixel is 0xff0000 where the arrow is drawn and 0xffffff where
      // it is not.
      arrow.setForeground(Color.red);
      arrow.setBackground(Color.white);
      java.awt.Frame f = show(arrow);
      assertTrue(waitFor(arrow::isShowing));
      assertEquals(0xff0000, rgb(arrow, 2, 9)); // the up arrow's lower left corner
      arrow.setDirection(CConstants.DIR_DOWN);
      assertEquals(0xff0000, rgb(arrow, 5, 2));
      // The up arrow's corner must now be background, so the repaint cleared the old arrow.
      assertEquals(0xffffff, rgb(arrow, 2, 9));
      f.dispose();
   }
}
