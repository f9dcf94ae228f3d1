/*
 * Puts display and control widgets into one null-layout frame served by testServer, and checks
 * what they paint by rendering each into an image and counting pixels close to an expected colour.
 * Helpers add components on the event thread, take shots whose image matches the value in seen,
 * compare colours within a tolerance and synthesize mouse events. The expected colour for a value
 * comes from band, which follows colour mode 1 with the limits in the class comment. Control
 * widgets are driven by mouse events and then checked by reading the device back, while the chart
 * tests read private layout fields by reflection. Each test uses device names of its own.
 */
package adm;

import static adm.ServerFixture.*;
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import adm.event.CTraceEvent;
import cdev.Device;
import cdev.data.Data;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The display widgets in a window against testServer, checked on the pixels
 * they paint. testServer's limits: display 0..20, alarm 2/18, warning 5/15, control -10..30.
 */
public class DisplayWidgetsTest implements CConstants {
   /**
    * Widgets are painted straight into images, so their place in the frame matters only in making
    * them showing.
    */
   static Frame frame;
   static double seen; // the widget's value at the last shot

   @BeforeClass
   public static void start() throws Exception {
      testServer();
      frame = new Frame("DisplayWidgetsTest");
      frame.setLayout(null);
      frame.setBounds(0, 0, 900, 700);
      frame.setVisible(true);
   }

   static <T extends Component> T add(T c, int x, int y, int w, int h) throws Exception {
      // Done on the event thread, where painting also happens, so no paint sees the widget half
      // placed.
      EventQueue.invokeAndWait(() -> {
         frame.add(c);
         c.setBounds(x, y, w, h);
      });
      return c;
   }

   /** Paints c as the screen does (call on the EDT). */
   static BufferedImage paint(Component c) {
      // TYPE_INT_RGB has no alpha, so getRGB returns exactly the painted colour; the image takes
      // the component's current size.
      BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      c.paint(g);
      g.dispose();
      return img;
   }

   static double currVal(Component c) {
      // Only CRect and CAnimatedCanvas expose currVal; any other component gives 0, so shot's
      // retry check passes at once for them.
      return c instanceof CRect ? ((CRect) c).currVal : c instanceof CAnimatedCanvas ? ((CAnimatedCanvas) c).currVal : 0;
   }

   static BufferedImage shot(Component c) throws Exception {
      BufferedImage[] img = new BufferedImage[1];
      double[] before = new double[1];
      do { // again when an update from the device came in while it painted
         read("DW0", "s"); // answered once the updates sent before it have been handled, colour and all
         EventQueue.invokeAndWait(() -> {
            before[0] = currVal(c);
            img[0] = paint(c);
            seen = currVal(c);
         });
      } while (seen != before[0]);
      return img[0];
   }

   static boolean is(BufferedImage img, int x, int y, Color c) {
      Color p = new Color(img.getRGB(x, y));
      // Colours whose summed per-channel difference is under 24 count as the same: against red
      // (255,0,0), (250,5,5) differs by 15 and passes, while (230,10,10) differs by 45 and fails.
      return Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen()) + Math.abs(p.getBlue() - c.getBlue()) < 24;
   }

   static int count(BufferedImage img, Color c, int x0, int y0, int x1, int y1) {
      int n = 0;
      // The far edges x1 and y1 are excluded, and the bounds are clipped to the image, so a box
      // reaching past the image is allowed.
      for (int x = Math.max(x0, 0); x < Math.min(x1, img.getWidth()); x++)
         for (int y = Math.max(y0, 0); y < Math.min(y1, img.getHeight()); y++)
            if (is(img, x, y, c))
               n++;
      return n;
   }

   /** The colour that colour mode 1 gives v. */
   static Color band(double v, Color fg) {
      // The alarm test at 2 and 18 comes before the warning test at 5 and 15: 25 gives red, 16.5
      // yellow and 10 the foreground.
      return v >= 18 || v <= 2 ? Color.red : v >= 15 || v <= 5 ? Color.yellow : fg;
   }

   static void ev(Component c, int id, int x, int y, int clicks) {
      // Each event carries button 1 held and the given click count; dispatchEvent delivers it to
      // the component at once.
      c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), BUTTON1_DOWN_MASK, x, y, clicks, false, BUTTON1));
   }

   static double value(String dev, String prop) throws Exception {
      return read(dev, prop).getDataEntry("value").doubleValue();
   }

   static void show(CAnimatedCanvas c, String dev, double v) throws Exception {
      write(dev, "GSET", v);
      // The server's value drifts, so getting within 3 of it is enough; the value actually shown
      // is what shot stores in seen.
      assertTrue(waitFor(() -> Math.abs(c.currVal - v) < 3));
   }

   @Test
   public void barFillsFromEdgeOrCentre() throws Exception {
      CBar bar = new CBar("DW1", "GSET");
      bar.setForeground(Color.black);
      bar.setBackground(Color.lightGray); // its 3D shades are white and gray, no band colour
      bar.setColorMode(1);
      bar.setLabelStyle(LABEL_VALUE);
      add(bar, 10, 40, 60, 170);
      // Waits until the bar has the device's limits, which band and the 0..20 scaling below
      // assume.
      assertTrue(waitFor(() -> bar.gotLimits));
      // 10 lies in the normal band, 25 above the display top (a full red fill through the min),
      // and 16.5 in the yellow warning band.
      for (double v : new double[] { 10, 25, 16.5 }) {
         show(bar, "DW1", v);
         BufferedImage img = shot(bar);
         Color c = band(seen, Color.black);
         // vertical, from the bottom edge of the face, by the value's share of 0..20
         assertEquals(bar.maxFillH * Math.min(seen / 20, 1), count(img, c, 30, bar.faceY, 31, 170), 2);
         // The pixel just inside the frame at the face's bottom must be in the value colour, which
         // shows the fill starts from that edge.
         assertTrue(is(img, 30, bar.faceY + bar.faceH - bar.frameW - 1, c));
         assertTrue("value text", count(img, Color.black, 0, 0, 60, bar.faceY) > 0);
      }
      // The bar becomes horizontal and fills from its centre; the new sizes apply at the next
      // paint.
      EventQueue.invokeAndWait(() -> {
         bar.setSize(170, 60);
         bar.setOrientation(HORIZONTAL);
         bar.setFillMode(FILL_FROM_CENTER);
      });
      show(bar, "DW1", 1);
      BufferedImage img = shot(bar);
      // below mid-range the fill runs left from the centre
      Color c = band(seen, Color.black);
      // y is the row through the face's middle; mid is the centre of the fill area.
      int y = bar.faceY + bar.faceH / 2, mid = bar.faceX + bar.frameW + bar.maxFillW / 2;
      // The fill covers (10 - v)/20 of maxFillW left of mid, capped at half: at v = 1 it is 0.45
      // of the width, and nothing lies right of mid.
      assertEquals(bar.maxFillW * Math.min((10 - seen) / 20, 0.5), count(img, c, 0, y, mid, y + 1), 2);
      assertEquals(0, count(img, c, mid, y, 170, y + 1));
   }

   @Test
   public void indicatorMarksValueWithLabels() throws Exception {
      CIndicator ind = new CIndicator(60, 180, Color.darkGray, Color.pink);
      ind.setDeviceName("DW2");
      ind.setPropertyName("GSET");
      ind.setColorMode(1);
      ind.setLabelStyle(LABEL_ALL);
      ind.setFrameWidth(4);
      add(ind, 200, 40, 60, 180);
      assertTrue(waitFor(() -> ind.gotLimits));
      show(ind, "DW2", 8);
      BufferedImage img = shot(ind);
      Color c = band(seen, Color.darkGray);
      // The column through the fill's middle is scanned upward, so top ends as the highest pixel
      // in the value colour, the top of the thumb.
      int x = ind.fillX + ind.maxFillW / 2, top = -1;
      for (int y = ind.fillY + ind.maxFillH - 1; y >= ind.fillY; y--)
         if (is(img, x, y, c))
            top = y;
      // The thumb's top moves over maxFillH less its own height, by the value's share measured
      // from the top. For example, at 8 with maxFillH 160 and halfThumb 5 it lies at fillY +
      // 150*0.6 = fillY + 90.
      assertEquals(ind.fillY + (ind.maxFillH - 2 * ind.halfThumb) * (1 - seen / 20), top, 1.5);
      // In that column only the thumb has the value colour, so its pixel count equals its height.
      assertEquals(2 * ind.halfThumb, count(img, c, x, ind.fillY, x + 1, ind.fillY + ind.maxFillH));
      assertTrue("range labels", count(img, Color.darkGray, 0, ind.faceY, ind.faceX, 180) > 0);
      assertTrue("value text", count(img, Color.darkGray, 0, 0, 60, ind.faceY) > 0);
   }

   @Test
   public void meterNeedleInStaticRange() throws Exception {
      CMeter m = new CMeter();
      m.setForeground(Color.white);
      m.setColorMode(1);
      m.setLabelStyle(LABEL_ALL);
      m.setFrameWidth(3);
      // The needle angle below is checked against this -10..30 range, not the device's 0..20.
      m.setDisplayLo(-10);
      m.setDisplayHi(30);
      m.setDeviceName("DW3");
      m.setPropertyName("GSET");
      add(m, 280, 40, 180, 140);
      assertTrue(waitFor(() -> m.gotLimits));
      show(m, "DW3", 25);
      BufferedImage img = shot(m);
      // the needle and its pivot dot in the alarm colour; the pivot is 3 px above the dot's bottom
      int px = 90, py = 0;
      // py ends 3 px above the lowest red pixel, which is the pivot's centre by the rule above; px
      // takes the pivot as centred at 90 in the 180 px width.
      for (int x = 0; x < 180; x++)
         for (int y = 0; y < 140; y++)
            if (is(img, x, y, Color.red))
               py = Math.max(py, y - 3);
      int tx = px, ty = py;
      // The red pixel farthest from the pivot is taken as the needle's tip.
      for (int x = 0; x < 180; x++)
         for (int y = 0; y < 140; y++)
            if (is(img, x, y, Color.red) && Math.hypot(x - px, y - py) > Math.hypot(tx - px, ty - py)) {
               tx = x;
               ty = y;
            }
      // The angle is measured from the positive x axis with y flipped, since screen y grows
      // downward. It falls from 180° at -10 to 0° at 30, so 25 gives 180*(1-35/40) = 22.5°, to
      // within 3°.
      assertEquals(180 * (1 - (seen + 10) / 40), Math.toDegrees(Math.atan2(py - ty, tx - px)), 3);
      // White pixels below the pivot are taken as labels; the bar of 20 asks for more than a few
      // stray pixels.
      assertTrue("range and value labels", count(img, Color.white, 0, py + 5, 180, 140) > 20);
   }

   @Test
   public void rectAndOvalTakeAlarmColours() throws Exception {
      // The COval is held as a CRect, so both shapes go through the same loop and currVal.
      CRect rect = add(new CRect("DW4", "GEST"), 480, 40, 30, 30);
      CRect oval = add(new COval("DW4", "GEST"), 520, 40, 30, 40);
      rect.setColorMode(1);
      oval.setColorMode(1);
      // 25 should give red, 16.5 yellow and 10 green, with green passed to band as the normal
      // colour.
      for (double v : new double[] { 25, 16.5, 10 }) {
         write("DW4", "GEST", v);
         for (CRect r : new CRect[] { rect, oval }) {
            assertTrue(waitFor(() -> Math.abs(r.currVal - v) < 3));
            BufferedImage img = shot(r);
            // The point (15,15) lies inside both the 30x30 rect and the 30x40 oval.
            assertTrue(r + " at " + seen, is(img, 15, 15, band(seen, Color.green)));
         }
      }
   }

   /**
    * Joins the texts of labels 6 to 11 and parses them as the number shown.
    */
   static double shown(Container w) {
      String s = "";
      for (int i = 6; i < 12; i++) // sign, four digits and the point
         s += ((Label) w.getComponent(i)).getText();
      return Double.parseDouble(s);
   }

   @Test
   public void wheelSwitchUnitsUpArrowAddsOne() throws Exception {
      // a number in a string property (s...) does not drift: the device keeps what was sent
      write("DW5", "sv", 12);
      CWheelSwitch w = add(new CWheelSwitch("DW5", "sv"), 580, 40, 240, 90);
      assertTrue(waitFor(() -> shown(w) == 12));
      double[] d = new double[1];
      Component up = w.getComponent(3); // above the units digit
      EventQueue.invokeAndWait(() -> {
         // Press and release over the arrow; the shown value is read in the same event-thread
         // task, right after the release is handled.
         ev(up, MOUSE_PRESSED, 5, 5, 1);
         ev(up, MOUSE_RELEASED, 5, 5, 1);
         d[0] = shown(w);
      });
      assertEquals(13, d[0], 0);
      // The device itself holds 13, so the release also wrote the new value.
      assertEquals(13, value("DW5", "sv"), 0);
   }

   /** Presses on the slider's thumb, drags it to x and releases. */
   static void drag(CSlider s, int x) throws Exception {
      EventQueue.invokeAndWait(() -> {
         // Painted first, so the layout fields read next match the current size and value; the
         // press lands just past the fill's end, on the thumb.
         paint(s);
         int y = s.fillY + s.fillH / 2;
         ev(s, MOUSE_PRESSED, s.fillX + s.fillW + s.halfThumb, y, 1);
         ev(s, MOUSE_DRAGGED, x, y, 1);
         ev(s, MOUSE_RELEASED, x, y, 1);
      });
   }

   static void ok(SettingsBox box, String text) throws Exception {
      // The OK button is the Button that find returns; the text field gets its text in the same
      // task, before the press.
      Button ok = find(box, Button.class);
      EventQueue.invokeAndWait(() -> {
         find(box, TextField.class).setText(text);
         ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
      });
   }

   /** Double-clicks the slider's thumb and gives the settings box that shows. */
   static SettingsBox settings(CSlider s) throws Exception {
      EventQueue.invokeAndWait(() -> {
         paint(s);
         // A click with a count of 2 on the thumb opens the box, which is then looked up among all
         // frames as the showing SettingsBox.
         ev(s, MOUSE_CLICKED, s.fillX + s.fillW + s.halfThumb, s.fillY + s.fillH / 2, 2);
      });
      for (Frame f : Frame.getFrames())
         if (f instanceof SettingsBox && f.isShowing())
            return (SettingsBox) f;
      // null when no settings box shows, which the callers' assertNotNull reports.
      return null;
   }

   static Label message(SettingsBox box) {
      // The box's first Label carries its message.
      for (Component k : box.getComponents())
         if (k instanceof Label)
            return (Label) k;
      return null;
   }

   @Test
   public void sliderDragClickAndSettingsBox() throws Exception {
      write("DW6", "sv", 7.5);
      CSlider s = new CSlider(180, 60);
      s.setBackground(Color.pink);
      s.setForeground(Color.black);
      s.setLabelStyle(LABEL_ALL);
      s.setOrientation(HORIZONTAL);
      s.setDeviceName("DW6");
      s.setPropertyName("sv");
      add(s, 10, 260, 180, 60);
      assertTrue(waitFor(() -> s.gotLimits));
      // dragging past the end stops at the control range's top
      drag(s, 1000);
      assertEquals(30, value("DW6", "sv"), 0);
      SettingsBox box = settings(s);
      assertNotNull("double-click opens the settings box", box);
      // The box offers the current unit increment, which is 0.4 here.
      assertEquals(0.4, Double.parseDouble(find(box, TextField.class).getText()), 1e-9);
      // Text that is not a number keeps the box open, leaves the increment at 0.4 and names the
      // bad text in the message.
      ok(box, "abc");
      assertTrue(box.isShowing());
      assertEquals(0.4, s.getUnitIncrement(), 1e-9);
      assertTrue(message(box).getText(), message(box).getText().contains("abc"));
      // A valid number closes the box and becomes the step of a click beside the thumb.
      ok(box, "5");
      assertFalse(box.isShowing());
      // a click left of the thumb now steps down by 5
      double[] before = new double[1];
      // currVal is read in the same task as the click, so before is the value that the step starts
      // from; for example, from 30 the click writes 25.
      EventQueue.invokeAndWait(() -> {
         paint(s);
         before[0] = s.currVal;
         ev(s, MOUSE_CLICKED, s.fillX + 2, s.fillY + s.fillH / 2, 1);
      });
      assertEquals(before[0] - 5, value("DW6", "sv"), 1e-9);
   }

   @Test
   public void sliderMadeFromNamesTakesTheMouse() throws Exception {
      write("DW14", "sv", 7.5); // a string property: no drift
      CSlider s = add(new CSlider("DW14", "sv"), 10, 330, 180, 60);
      s.setOrientation(HORIZONTAL);
      // Waiting for currVal to equal 7.5 makes the drag start from the thumb at the written value.
      assertTrue(waitFor(() -> s.gotLimits && s.currVal == 7.5));
      // a slow drag, each step under the precision, still sends the values it adds up to
      EventQueue.invokeAndWait(() -> {
         paint(s);
         int x = s.fillX + s.fillW + s.halfThumb, y = s.fillY + s.fillH / 2;
         ev(s, MOUSE_PRESSED, x, y, 1);
         for (int i = 1; i <= 20; i++)
            ev(s, MOUSE_DRAGGED, x + i, y, 1);
         ev(s, MOUSE_RELEASED, x + 20, y, 1);
      });
      // Twenty 1-pixel steps from 7.5 must add up to more than 2.5.
      assertTrue(value("DW14", "sv") > 10);
      drag(s, 1000);
      assertEquals(30, value("DW14", "sv"), 0);
      SettingsBox box = settings(s);
      assertNotNull("double-click opens the settings box", box);
      ok(box, "1");
   }

   @Test
   public void reopenedSettingsBoxShowsTheCurrentIncrementAndNoMessage() throws Exception {
      CSlider s = add(new CSlider(), 10, 400, 180, 60);
      s.setOrientation(HORIZONTAL);
      s.setDeviceName("DW15");
      s.setPropertyName("GSET");
      assertTrue(waitFor(() -> s.gotLimits));
      SettingsBox box = settings(s);
      // The invalid entry sets a message; Cancel then closes the box regardless.
      ok(box, "abc");
      // Cancel is the second component of the container that holds OK.
      Button cancel = (Button) find(box, Button.class).getParent().getComponent(1);
      EventQueue.invokeAndWait(() -> cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "Cancel")));
      assertFalse(box.isShowing());
      // Double-clicking again shows the same box, reset: the field holds the current increment
      // rather than abc, and the message is empty.
      assertSame(box, settings(s));
      assertEquals(String.valueOf(s.getUnitIncrement()), find(box, TextField.class).getText());
      assertEquals("", message(box).getText());
      ok(box, "1");
   }

   /**
    * Looks only among fields declared by o's own class, not inherited ones.
    */
   static Object get(Object o, String field) throws Exception {
      java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
      f.setAccessible(true);
      return f.get(o);
   }

   @Test
   public void stripChartPensRangesAndClick() throws Exception {
      CStripChart chart = new CStripChart();
      chart.setLabelStyle(3);
      CPen a = new CPen("DW7", "GMES"), b = new CPen("DW8", "GMES");
      b.setPenColor(Color.blue);
      b.setDisplayRange(5, 25); // pretty: 4..26
      chart.addPen(a);
      chart.addPen(b);
      add(chart, 200, 260, 400, 300);
      // Both pens need their ranges before the chart can place their traces.
      assertTrue(waitFor(() -> a.gotRange() && b.gotRange()));
      write("DW8", "GMES", 20);
      assertTrue(waitFor(() -> Math.abs(b.getNewValue() - 20) < 3));
      BufferedImage[] img = new BufferedImage[1];
      double[] v = new double[1];
      int[] at = new int[2];
      EventQueue.invokeAndWait(() -> {
         paint(chart);
         paint(chart);
         // v is read just before i0 is painted, so it is b's newest value in that image.
         v[0] = b.getNewValue();
         BufferedImage i0 = paint(chart);
         // the newest points end at the right; click on b's trace a little before them
         for (int x = 399; x > 0 && at[0] == 0; x--)
            for (int y = 0; y < 300; y++)
               if (is(i0, x, y, Color.blue)) {
                  // Columns are scanned from the right, and the first one with blue ends the
                  // search; within it, at[1] ends as the lowest blue pixel.
                  at[0] = x;
                  at[1] = y;
               }
         // The click lands 2 px left of the newest blue point, on b's trace.
         ev(chart, MOUSE_CLICKED, at[0] - 2, at[1], 1);
         chart.setSize(400, 300); // a rebuild before the next paint keeps the clicked pen
         img[0] = paint(chart);
      });
      int gx = (Integer) get(chart, "graphX"), gy = (Integer) get(chart, "graphY"), gh = (Integer) get(chart, "graphH");
      // Screen y of b's value on its own 4..26 axis is the graph bottom less the value's share of
      // 22; 20 gives gy + gh - (int)(gh*16/22).
      assertEquals(gy + gh - (int) (gh * (v[0] - 4) / 22), at[1], 1);
      // each pen on its own axis: the labels show b's range now
      assertEquals("4", get(chart, "stringYLo"));
      assertEquals("26", get(chart, "stringYHi"));
      // The graph frame's left edge is one black column, gh + 1 pixels tall, starting at gy.
      assertEquals("graph frame", gh + 1, count(img[0], Color.black, gx, gy, gx + 1, gy + gh + 1));

      // range style 2: one static axis; 1: an axis that takes in the values
      EventQueue.invokeAndWait(() -> {
         // The range is given as high then low, and the labels still read -5 at the bottom and 35
         // at the top.
         chart.setDisplayRange(35, -5);
         paint(chart);
      });
      assertEquals("-5", get(chart, "stringYLo"));
      assertEquals("35", get(chart, "stringYHi"));
      EventQueue.invokeAndWait(() -> {
         chart.setRangeStyle(1);
         paint(chart);
         // v is the larger newest value of the two pens, read in the same task as the paint.
         v[0] = Math.max(a.getNewValue(), b.getNewValue());
      });
      double hi = Double.parseDouble((String) get(chart, "stringYHi"));
      // The value-driven axis top covers the largest value, yet stays below the earlier static 35.
      assertTrue(hi + " for " + v[0], hi >= v[0] && hi < 35);
   }

   @Test
   public void stripChartLaterPenShrinkRangesAndNarrowSize() throws Exception {
      CStripChart chart = add(new CStripChart(), 620, 0, 200, 150);
      CPen a = new CPen("DW9", "GMES"), b = new CPen("DW10", "GMES");
      a.setDisplayRange(5, 15);
      b.setDisplayRange(8, 25);
      chart.addPen(a);
      assertTrue(waitFor(a::gotRange));
      EventQueue.invokeAndWait(() -> {
         paint(chart);
         chart.addPen(b); // after the first paint
      });
      assertTrue(waitFor(b::gotRange));
      EventQueue.invokeAndWait(() -> {
         for (int i = 0; i < 200; i++) // fills the history
            paint(chart);
         // Shrinking the width once the history is full: the history's length must follow the new
         // totalXPoint.
         chart.setSize(100, 150);
         paint(chart);
      });
      int total = (Integer) get(chart, "totalXPoint");
      assertEquals(total, ((java.util.Vector[]) get(chart, "history"))[0].size());

      // one axis over the pens' ranges, or over their values, takes in no 0 of an unused pen
      EventQueue.invokeAndWait(() -> {
         chart.setCommonAxis(true);
         paint(chart);
      });
      // The ranges 5..15 and 8..25 merge into 5..25.
      assertEquals(5, chart.getDisplayLo(), 0);
      assertEquals(25, chart.getDisplayHi(), 0);
      write("DW9", "GMES", 25);
      write("DW10", "GMES", 25);
      assertTrue(waitFor(() -> a.getNewValue() > 20 && b.getNewValue() > 20));
      EventQueue.invokeAndWait(() -> {
         chart.setRangeStyle(1);
         paint(chart);
      });
      // With both pens near 25, the value-driven axis bottom rises above 10 instead of reaching
      // down to 0.
      assertTrue("" + chart.getDisplayLo(), chart.getDisplayLo() > 10);

      // labels wider than the chart leave no graph, and still it paints and its timer waits
      CStripChart narrow = add(new CStripChart(), 620, 160, 20, 150);
      narrow.setLabelStyle(1);
      EventQueue.invokeAndWait(() -> paint(narrow));
      assertTrue((Integer) get(narrow, "updatePeriod") >= CStripChart.MIN_UPDATE_PERIOD);
   }

   @Test
   public void penReadsTheRangeOfEachDeviceItIsGiven() throws Exception {
      CPen p = new CPen();
      Data d = new Data();
      d.insert("value", 1.0);
      d.insert("displayHigh", 50.0);
      d.insert("displayLow", 10.0);
      // A first reply from another device, with a display range of 10..50, arrives before any
      // device is set; the later device's own range must replace it.
      p.deviceChanged(new cdev.DeviceEvent(p, d, null)); // another device's first reply
      p.setDeviceAndPropertyName("DW11", "GMES");
      assertTrue(waitFor(p::gotRange));
      assertEquals(20, p.getDisplayHi(), 0); // testServer's display range
      assertEquals(0, p.getDisplayLo(), 0);
   }

   static void writeArray(String dev, String prop, float... f) throws Exception {
      Data d = new Data();
      d.insert("value", f);
      // The float array goes in as the value entry, which is how array properties are read back.
      new Device(dev).set(prop, d, null);
   }

   /** An event from t with these points; arrays drift by up to 0.5 an update. */
   static boolean has(LinkedBlockingQueue<CTraceEvent> events, CTrace t, double[] x, double[] y) {
      // Iterating leaves the events in the queue, so later checks still see them.
      for (CTraceEvent e : events)
         if (e.getSource() == t && near(e.getXValue(), x) && near(e.getYValue(), y))
            return true;
      return false;
   }

   static boolean near(double[] a, double[] b) {
      // The loop runs only when the lengths match; values within 1 count as equal, which covers
      // two drift steps of 0.5.
      for (int i = 0; a.length == b.length && i < a.length; i++)
         if (Math.abs(a[i] - b[i]) > 1)
            return false;
      // Arrays of different lengths are never near; two empty arrays are.
      return a.length == b.length;
   }

   @Test
   public void cartesianWithNoTraceYetAndAnAxisAwayFromTheOrigin() throws Exception {
      CCartesian empty = add(new CCartesian(), 620, 10, 250, 200);
      Axis axis = add(new Axis(50, -5, AXIS_BOTTOM), 300, 600, 100, 30);
      axis.setLabelColor(Color.red);
      int[] labels = new int[1];
      EventQueue.invokeAndWait(() -> {
         empty.setSize(250, 200); // the next paint builds the background
         paint(empty);
         labels[0] = count(paint(axis), Color.red, 0, 0, 100, 30);
      });
      // The axis paints labels in its label colour with a range that starts away from 0.
      assertTrue(labels[0] > 0);
   }

   @Test
   public void cartesianPlotsTraces() throws Exception {
      LinkedBlockingQueue<CTraceEvent> events = new LinkedBlockingQueue<>();
      CTrace arrays = new CTrace(), scalars = new CTrace();
      // Events from both traces land in one queue that has searches.
      arrays.addTraceListener(events::add);
      scalars.addTraceListener(events::add);
      scalars.setTraceColor(Color.red);
      CCartesian plot = add(new CCartesian(arrays), 620, 260, 250, 200);
      CCartesian plot2 = add(new CCartesian(scalars), 620, 470, 250, 200);
      arrays.setXDeviceName("DW9");
      arrays.setXPropertyName("a5");
      arrays.setYDeviceName("DW9");
      arrays.setYPropertyName("a3");
      // The scalars' device gets values before the trace subscribes, and sy is changed again
      // below.
      write("DW10", "sx", 3);
      write("DW10", "sy", 12);
      scalars.setXDeviceName("DW10");
      scalars.setXPropertyName("sx");
      scalars.setYDeviceName("DW10");
      scalars.setYPropertyName("sy");
      assertTrue(waitFor(() -> arrays.gotRange() && scalars.gotRange()));
      writeArray("DW9", "a5", 2, 8, 14, 1, 1);
      writeArray("DW9", "a3", 15, 9, 3);
      write("DW10", "sy", 14);
      // arrays cut to the shorter; scalars give the latest x with the latest y
      assertTrue(waitFor(() -> has(events, arrays, new double[] { 2, 8, 14 }, new double[] { 15, 9, 3 })
            && has(events, scalars, new double[] { 3 }, new double[] { 14 })));
      // three dots falling to the right, in the trace colour
      BufferedImage img = shot(plot);
      int runs = 0, first = -1, last = -1;
      // For each column, y is its lowest blue pixel; a run starts where a column with blue follows
      // one without, so three separate dots give three runs.
      for (int x = 0, prev = -1; x < 250; x++) {
         int y = -1;
         for (int j = 0; j < 200; j++)
            if (is(img, x, j, Color.blue))
               y = j;
         if (y >= 0) {
            runs += prev < 0 ? 1 : 0;
            first = first < 0 ? y : first;
            last = y;
         }
         prev = y;
      }
      assertEquals(3, runs);
      // first and last are the y of the leftmost and rightmost dots. Screen y grows downward, so
      // last lying more than 20 px below first means y falls as x rises, as 15, 9, 3 against 2, 8,
      // 14 do.
      assertTrue(first + " " + last, first < last - 20);
      // The scalar plot paints red for its point at x 3, y 14.
      assertTrue(count(shot(plot2), Color.red, 0, 0, 250, 200) > 0);
   }
}
