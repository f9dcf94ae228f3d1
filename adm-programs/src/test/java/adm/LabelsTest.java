/*
 * Drives the label, text field, button and applet widgets against the shared test server, which
 * start() launches through ServerFixture. Each test builds widgets, changes a device property with
 * write() and polls with waitFor() until the widget's text, colour or enabled state matches. Where
 * the server's side matters, read() checks it. show() puts components in a visible frame when
 * painting or focus is needed, and near() compares shown text to a number with some slack. All
 * tests use the one default ControlSystem connection; the applet test drops it and expects the
 * applet's init() to connect it again.
 */
package adm;

import static adm.ServerFixture.*;
import static org.junit.Assert.*;

import cdev.ControlSystem;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Locale;
import org.junit.BeforeClass;
import org.junit.Test;

/** CApplet, CLabel, CTextField, CButton against testServer. */
public class LabelsTest {
   @BeforeClass
   public static void start() throws Exception {
      // testServer() starts the server and connects only on its first call in the JVM, so every
      // test class here shares the same server and port.
      testServer();
   }

   /**
    * Lays the components out left to right in a new 300 by 200 frame and makes it visible, so they
    * get a size and a graphics context and can take the focus; the frame stays open unless the
    * caller disposes it.
    */
   static Frame show(Component... components) {
      Frame f = new Frame();
      f.setLayout(new FlowLayout());
      for (Component c : components)
         f.add(c);
      f.setSize(300, 200);
      f.setVisible(true);
      return f;
   }

   /**
    * Wraps any checked failure so the helper can be called inside the BooleanSupplier lambdas
    * given to waitFor(), which cannot throw checked exceptions.
    */
   static double value(String device, String property) {
      try {
         return read(device, property).getDataEntry("value").doubleValue();
      }
      catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   static boolean near(String text, double v) {
      // Blank text is never near, so a widget that has shown nothing yet fails rather than
      // throwing on parse; otherwise the gap must be under 3, e.g. 26.9 is near 25 but 28 is not.
      // Text that is not a number still throws NumberFormatException.
      return !text.trim().isEmpty() && Math.abs(Double.parseDouble(text) - v) < 3;
   }

   @Test
   public void appletConnectsToItsCodeBaseAndStopHoldsUpdatesUntilStart() throws Exception {
      // Starting disconnected makes the isConnected() check below show that the applet made the
      // connection itself.
      ControlSystem.getDefault().disconnect();
      CApplet applet = new CApplet();
      // The stub gives a code base on localhost and answers only the PORT parameter, with the test
      // server's port; any other parameter and the applet context are null.
      applet.setStub(new AppletStub() {
         public boolean isActive() { return true; }
         public URL getDocumentBase() { return getCodeBase(); }
         public URL getCodeBase() {
            try {
               return new URL("http://localhost/panels/");
            }
            catch (Exception e) {
               throw new RuntimeException(e);
            }
         }
         public String getParameter(String name) { return name.equals("PORT") ? String.valueOf(port) : null; }
         public AppletContext getAppletContext() { return null; }
         public void appletResize(int width, int height) {}
      });
      applet.init();
      assertTrue(ControlSystem.getDefault().isConnected());
      CLabel label = new CLabel("LA2", "GSET");
      applet.add(label);
      show(applet);
      applet.start();
      // Seeing 25 arrive first proves the label updates while the applet is started.
      write("LA2", "GSET", 25);
      assertTrue(waitFor(() -> near(label.getText(), 25)));
      // The text before stop() is kept to show that nothing replaces it while the applet is
      // stopped.
      String shown = label.getText();
      applet.stop();
      write("LA2", "GSET", 3.25);
      // Gives an update 700 ms to arrive; the label must still show the old text afterwards.
      Thread.sleep(700);
      assertEquals(shown, label.getText());
      // After start() again the label has to catch up with the value written while it was stopped.
      applet.start();
      assertTrue(waitFor(() -> near(label.getText(), 3.25)));
   }

   @Test
   public void labelFormatsColoursPastTheAlarmLimitAndKeepsFixedText() throws Exception {
      CLabel label = new CLabel("LA4", "GSET");
      // Two labels on the same property and colour mode: one formats its value with %.2f, the
      // other carries fixed text.
      label.setColorMode(1);
      label.setFormat("%.2f");
      CLabel fixed = new CLabel("LA4", "GSET");
      fixed.setColorMode(1);
      fixed.setText("Magnet");
      write("LA4", "GSET", 25);
      // The test takes 25 as past LA4's alarm limit, so both labels turn red; the fixed one keeps
      // its text while its colour changes.
      assertTrue(waitFor(() -> label.getForeground().equals(Color.red) && fixed.getForeground().equals(Color.red)));
      assertEquals("Magnet", fixed.getText());
      // The expected text is built with Locale.US from the value read back each time, so a value
      // that moved after the write still matches once the label has caught up.
      assertTrue(waitFor(() -> label.getText().equals(String.format(Locale.US, "%.2f", value("LA4", "GSET")))));
      // 10 is back inside the limit and the foreground must return to black.
      write("LA4", "GSET", 10);
      assertTrue(waitFor(() -> label.getForeground().equals(Color.black)));
   }

   @Test
   public void labelGivenAnEmptyDeviceNameAsksNoDevice() throws Exception {
      CLabel empty = new CLabel("", "GSET"), named = new CLabel("LA25", "GSET");
      // replies come in order: the empty one's value, had it asked, would come before this one's
      assertTrue(waitFor(() -> !named.getText().trim().isEmpty()));
      assertEquals("", empty.getText().trim());
   }

   /**
    * One invokeAndWait per character keeps the press, typed and release events in order on the
    * event thread; a newline goes out with the Enter key code so the component sees an Enter.
    */
   static void type(Component c, String text) throws Exception {
      for (char ch : text.toCharArray())
         EventQueue.invokeAndWait(() -> {
            int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
            long now = System.currentTimeMillis();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
         });
   }

   @Test
   public void textFieldWithTheFocusSendsTypedTextOnEnterThenFollowsTheValue() throws Exception {
      CTextField field = new CTextField("LA5", "GSET");
      // The button gives the focus another component to move to.
      show(new Button("other"), field);
      // The field must first show the property's starting value, about 7.5.
      assertTrue(waitFor(() -> near(field.getText(), 7.5)));
      EventQueue.invokeAndWait(field::requestFocus);
      assertTrue(waitFor(field::isFocusOwner));
      // Selecting all lets the typed text replace the shown value instead of adding to it.
      EventQueue.invokeAndWait(field::selectAll);
      type(field, "25.5\n");
      // The sent value is checked within 3, since the property may move after the set.
      assertTrue(waitFor(() -> Math.abs(value("LA5", "GSET") - 25.5) < 3));
      write("LA5", "GSET", 3.25);
      assertTrue(waitFor(() -> near(field.getText(), 3.25)));
      // Text the device refuses: the field shows the device's value again and lets the focus go.
      EventQueue.invokeAndWait(field::requestFocus);
      assertTrue(waitFor(field::isFocusOwner));
      EventQueue.invokeAndWait(field::selectAll);
      type(field, "abc\n");
      assertTrue(waitFor(() -> !field.isFocusOwner()));
      assertTrue(near(field.getText(), value("LA5", "GSET")));
   }

   static CButton button(String property, String value) throws Exception {
      // Every button targets device LA6; the string set here is what it writes when pressed.
      CButton b = new CButton("LA6", property);
      b.setStringValue(value);
      return b;
   }

   static void press(Button b) throws Exception {
      // Dispatches the action event a real click would send and waits until the event thread has
      // handled it.
      EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "")));
   }

   @Test
   public void buttonWritesItsValueAsThePropertysTypeAndABadValueDisablesIt() throws Exception {
      CButton toInt = button("iVal", "42"), toFloat = button("GSET", "3.25"), toString = button("s5", "hello");
      CButton bad = button("iBad", "3.25");
      read("LA6", "iBad"); // answered after the buttons' own first reads, which give them the type
      for (CButton b : new CButton[] { toInt, toFloat, toString, bad })
         press(b);
      // The three buttons on properties that accept their values must be enabled after the
      // presses.
      assertTrue(waitFor(() -> toInt.isEnabled() && toFloat.isEnabled() && toString.isEnabled()));
      // Each property gets the button's string in its own type: the Integer 42, the double 3.25
      // and the String hello.
      assertEquals(42, read("LA6", "iVal").getDataEntry("value").getValue());
      assertEquals(3.25, value("LA6", "GSET"), 0);
      assertEquals("hello", read("LA6", "s5").getDataEntry("value").getValue());
      // The button on iBad must end disabled, with iBad still holding 8.
      assertFalse(bad.isEnabled());
      assertEquals(8, read("LA6", "iBad").getDataEntry("value").getValue());
      // Renamed to a property of another type, it writes that type.
      toInt.setPropertyName("s6");
      toInt.setStringValue("renamed");
      // As with iBad above, this read is answered after the button's own read of s6.
      read("LA6", "s6");
      press(toInt);
      assertTrue(waitFor(toInt::isEnabled));
      assertEquals("renamed", read("LA6", "s6").getDataEntry("value").getValue());
   }
}
