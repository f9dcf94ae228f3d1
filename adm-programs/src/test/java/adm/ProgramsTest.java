package adm;

import static adm.ApplicationsTest.frames;
import static adm.ApplicationsTest.get;
import static adm.ApplicationsTest.run;
import static adm.ApplicationsTest.shows;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.BeforeClass;
import org.junit.Test;

/** SliderDemo, StripChartDemo, WidgetsDemo, started as the README does. */
public class ProgramsTest {
   static String port;

   @BeforeClass
   public static void start() throws Exception {
      port = String.valueOf(ServerFixture.testServer());
   }

   @Test
   public void sliderDemoDragSetsTheValueThatMeterAndBitsFollow() throws Exception {
      run("SliderDemo", "localhost", port);
      Frame f = frames("SliderDemo").get(0);
      CSlider s = ServerFixture.find(f, CSlider.class);
      CMeter m = ServerFixture.find(f, CMeter.class);
      CBits b = ServerFixture.find(f, CBits.class);
      shows(() -> s.currVal, "R122", "int");
      EventQueue.invokeAndWait(() -> { // press where the paint put the thumb
         s.paint(s.getGraphics());
         s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, 0, s.fillX + s.fillW + s.halfThumb, s.fillY + s.fillH / 2, 1, false));
      });
      int y = s.fillY + s.fillH / 2;
      int to = s.fillX + s.halfThumb + (int) (0.9 * (s.maxFillW - 2 * s.halfThumb));
      ServerFixture.mouse(s, MouseEvent.MOUSE_DRAGGED, to, y, 1);
      ServerFixture.mouse(s, MouseEvent.MOUSE_RELEASED, to, y, 1);
      assertEquals(0.9 * 40 - 10, s.currVal, 0.5); // control range -10..30
      // the int property drifts by at most 5 a step
      assertEquals(26, ServerFixture.read("R122", "int").getDataEntry("value").intValue(), 5);
      shows(() -> m.currVal, "R122", "int");
      shows(() -> get(CBits.class, b, "value"), "R122", "int");
      shows(() -> s.currVal, "R122", "int");
   }

   @Test
   public void stripChartDemoPlotsItsPensAndAClickOnATraceSelectsItsPen() throws Exception {
      run("StripChartDemo", "localhost", port);
      CStripChart c = ServerFixture.find(frames("StripChartDemo").get(0), CStripChart.class);
      CPen[] pen = (CPen[]) get(CStripChart.class, c, "pen");
      for (int i = 0; i < 4; i++) {
         CPen p = pen[i];
         shows(() -> p.getNewValue(), p.getDeviceName(), "GMES");
      }
      // R125 apart from the others by more than the drift of a second moves either way
      double[] apart = { -7, 3, 25, 14 };
      for (int i = 0; i < 4; i++)
         ServerFixture.write(pen[i].getDeviceName(), "GMES", apart[i]);
      ServerFixture.read("R125", "GMES"); // answered after the pens heard of the writes
      for (int i = 0; i < 8; i++) // each paint plots one more point
         EventQueue.invokeAndWait(() -> c.paint(c.getGraphics()));
      int top = (Integer) get(CStripChart.class, c, "graphY");
      int blue = Color.blue.getRGB(), bg = Color.lightGray.getRGB();
      assertEquals("R122's name and range labels", "false false", blueLabels(c));
      boolean[] clicked = { false };
      EventQueue.invokeAndWait(() -> { // click a point of R125's blue trace with only blue or background around
         BufferedImage img = image(c);
         for (int x = 1; x < img.getWidth() - 1 && !clicked[0]; x++)
            for (int y = top + 1; y < img.getHeight() - 1 && !clicked[0]; y++)
               if (img.getRGB(x, y) == blue && count(img, blue, x - 1, y - 1, 3, 3) + count(img, bg, x - 1, y - 1, 3, 3) == 9) {
                  c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
                  c.paint(c.getGraphics());
                  clicked[0] = true;
               }
      });
      assertTrue("a point of R125's trace", clicked[0]);
      assertEquals("R125's name and range labels", "true true", blueLabels(c));
   }

   /** Whether the name above the graph and the range labels left of it have blue in them. */
   static String blueLabels(CStripChart c) {
      int top = (Integer) get(CStripChart.class, c, "graphY"), left = (Integer) get(CStripChart.class, c, "graphX");
      BufferedImage img = image(c);
      int blue = Color.blue.getRGB();
      return (count(img, blue, 0, 0, c.getWidth(), top) > 0) + " " + (count(img, blue, 0, top, left, c.getHeight() - top) > 0);
   }

   static BufferedImage image(CStripChart c) {
      return (BufferedImage) get(CStripChart.class, c, "offImage");
   }

   static int count(BufferedImage img, int rgb, int x0, int y0, int w, int h) {
      int n = 0;
      for (int x = x0; x < x0 + w; x++)
         for (int y = y0; y < y0 + h; y++)
            n += img.getRGB(x, y) == rgb ? 1 : 0;
      return n;
   }

   @Test
   public void widgetsDemoWidgetsFollowTheirProperties() throws Exception {
      run("WidgetsDemo", "localhost", port);
      Component[] w = ((Container) frames("WidgetsDemo").get(0).getComponent(0)).getComponents();
      String[] device = { "R121", "R123", "R124" }; // bar, indicator, meter
      for (int i = 0; i < 3; i++) {
         CAnimatedCanvas a = (CAnimatedCanvas) w[i];
         shows(() -> a.currVal, device[i], "GSET");
      }
      shows(() -> get(CBits.class, w[3], "value"), "R127", "GSET");
      CRect rect = (CRect) w[4];
      ServerFixture.write("R128", "GEST", 25);
      assertTrue("past the alarm limit", ServerFixture.waitFor(() -> Color.red.equals(rect.currColor)));
      assertTrue(ServerFixture.waitFor(() -> ((CRect) w[5]).currColor != null));
      shows(((CLabel) w[8])::getText, "R125", "GSET");
      assertEquals("Problem", ((CLabel) w[7]).getText());

      // The window gives the text field the focus: type, Enter.
      CTextField text = (CTextField) w[6];
      assertTrue(ServerFixture.waitFor(text::isFocusOwner));
      EventQueue.invokeAndWait(() -> {
         text.selectAll();
         for (char ch : "12.5\n".toCharArray()) {
            int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
            long t = System.currentTimeMillis();
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, t, 0, code, ch));
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, t, 0, code, ch));
         }
      });
      EventQueue.invokeAndWait(() -> {}); // after the ActionEvent that Enter queued
      // read after the set on the same connection; a float drifts by at most 2 a step
      assertEquals(12.5, ServerFixture.read("R126", "GSET").getDataEntry("value").doubleValue(), 2);
      shows(text::getText, "R126", "GSET"); // released by the send, it follows the device again
   }
}
