/*
 * Tests the toggle, checkbox, choice and list widgets against StateServer, a device server this
 * class runs on its own port and connects the default ControlSystem to. Tests set state from the
 * server side with push(), wait for a widget's pixels, state or items to follow, then act through
 * choose() or click() and check what set reached the server's state map. Since replies come back
 * in order on the one connection, a read() after an action returns only once any set sent before
 * it has been handled. Each test uses property names of its own, so the shared map carries nothing
 * between tests.
 */
package adm;

import static adm.LabelsTest.show;
import static adm.PartsTest.rgb;
import static adm.ServerFixture.*;
import static org.junit.Assert.*;

import cdev.BasicServer;
import cdev.ControlSystem;
import cdev.DeviceTransaction;
import cdev.data.Data;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.BeforeClass;
import org.junit.Test;

/** CToggleButton, CCheckbox, CChoice, CList against a device server of the test's own. */
public class StateWidgetsTest {
   /**
    * A property "sw…" has the states OFF and ON, any other three: a get answers the names, a
    * monitor and a set the current one; "num…" is a float. As in testServer, the monitors hear of a set
    * before it is answered.
    */
   static class StateServer extends BasicServer {
      /**
       * Current state name per property, written by sets and push() and read by gets and monitors;
       * absent until one of them touches the property.
       */
      final Map<String, String> state = new ConcurrentHashMap<String, String>();
      /**
       * Open monitor transactions, answered again by push() on each change and removed by
       * cancel().
       */
      private final List<DeviceTransaction> monitors = new ArrayList<DeviceTransaction>();

      public void process(DeviceTransaction t) {
         String p = t.getProperty();
         // A num property also gets the three names, though it only uses them to decode a set.
         String[] names = p.startsWith("sw") ? new String[] { "OFF", "ON" } : new String[] { "LOCAL", "REMOTE", "AUTO" };
         if (t.getOpcode() == 2) { // the toggle sends the state's index, the others its name
            String v = t.getRequestData().getDataEntry("value").stringValue();
            // A single digit is an index into names, e.g. 1 on a sw property stores ON; any other
            // text is stored as given.
            state.put(p, v.matches("\\d") ? names[Integer.parseInt(v)] : v);
         }
         // Kept so later pushes on the same property answer this transaction again.
         if (t.getOpcode() == 3)
            monitors.add(t);
         Data d = new Data();
         // num always answers the float 1.5, so widgets find no string array; opcode 1 answers the
         // names array; the rest answer the current state, first storing the first name if the
         // property has none.
         if (p.startsWith("num"))
            d.insert("value", 1.5f);
         else if (t.getOpcode() == 1)
            d.insert("value", names);
         else
            d.insert("value", state.computeIfAbsent(p, k -> names[0]));
         t.setData(d);
         // Pushing before handleResponse is what makes the monitors hear of a set before the set
         // is answered.
         if (t.getOpcode() == 2)
            push(p, state.get(p));
         handleResponse(t);
      }

      public void cancel(DeviceTransaction t) {
         monitors.remove(t);
      }

      /**
       * Synchronized so concurrent pushes do not interleave; it stores the state too, so a test
       * can change it without a widget's set.
       */
      synchronized void push(String property, String name) {
         state.put(property, name);
         for (DeviceTransaction m : monitors)
            if (m.getProperty().equals(property)) {
               Data d = new Data();
               d.insert("value", name);
               m.setData(d);
               handleResponse(m);
            }
      }
   }

   /**
    * One server for the whole class, started once in start() on a free port, with the default
    * ControlSystem connected to it.
    */
   static final StateServer server = new StateServer();
   static int port;

   @BeforeClass
   public static void start() throws Exception {
      port = freePort();
      server.initialize(port);
      ControlSystem.getDefault().connect("localhost", port);
   }

   /**
    * Shown at 100 by 30 on white so its pixels can be sampled; x 5 falls in the left state's
    * button and x 55 in the right one's.
    */
   static CToggleButton toggle(String property) {
      CToggleButton t = new CToggleButton("ST", property);
      t.setBackground(Color.white);
      t.setPreferredSize(new Dimension(100, 30));
      show(t);
      return t;
   }

   /** The toggle draws its current state's button lowered. */
   static final int DOWN = Color.white.darker().getRGB() & 0xffffff;

   /**
    * select() alone fires no ItemEvent in AWT, so the SELECTED event the user's action would bring
    * is dispatched by hand after it.
    */
   static void choose(ItemSelectable c, Runnable select) throws Exception {
      EventQueue.invokeAndWait(() -> {
         select.run();
         ((java.awt.Component) c).dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
      });
   }

   static boolean stateIs(String property, String name) {
      // A property missing from the map never matches.
      return name.equals(server.state.get(property));
   }

   @Test
   public void toggleShowsTheMonitoredStateAndAClickSendsTheOther() throws Exception {
      CToggleButton toggle = toggle("sw7");
      // At first the state is OFF, the first name, drawn lowered on the left.
      assertTrue(waitFor(() -> rgb(toggle, 5, 15) == DOWN));
      server.push("sw7", "ON");
      assertTrue(waitFor(() -> rgb(toggle, 55, 15) == DOWN && rgb(toggle, 5, 15) != DOWN));
      // A click at x 20, in the OFF half, must send OFF.
      click(toggle, 20, 15);
      read("ST", "sw7"); // answered after the set's reply, which came after the monitor's update
      assertTrue(stateIs("sw7", "OFF") && rgb(toggle, 5, 15) == DOWN);
   }

   @Test
   public void checkboxFollowsTheStateAndSendsTheUsersChoice() throws Exception {
      CCheckbox box = new CCheckbox("ST", "sw8");
      server.push("sw8", "ON");
      // The box must show the pushed ON before the user clears it.
      assertTrue(waitFor(box::getState));
      choose(box, () -> box.setState(false));
      assertTrue(waitFor(() -> stateIs("sw8", "OFF")));
   }

   @Test
   public void choiceListsTheNamesFollowsTheStateAndSendsTheUsersChoice() throws Exception {
      CChoice choice = new CChoice("ST", "mode9");
      // The items come from the get, which answers the three names.
      assertTrue(waitFor(() -> choice.getItemCount() == 3 && choice.getItem(2).equals("AUTO")));
      server.push("mode9", "AUTO");
      assertTrue(waitFor(() -> "AUTO".equals(choice.getSelectedItem())));
      // Index 1 is REMOTE, which must reach the server.
      choose(choice, () -> choice.select(1));
      assertTrue(waitFor(() -> stateIs("mode9", "REMOTE")));
   }

   @Test
   public void listListsTheNamesFollowsTheStateAndSendsTheUsersChoice() throws Exception {
      CList list = new CList("ST", "mode10");
      assertTrue(waitFor(() -> list.getItemCount() == 3 && list.getItem(2).equals("AUTO")));
      server.push("mode10", "AUTO");
      assertTrue(waitFor(() -> list.getSelectedIndex() == 2));
      choose(list, () -> list.select(1));
      assertTrue(waitFor(() -> stateIs("mode10", "REMOTE")));
   }

   @Test
   public void aPropertyThatIsNoStringArrayGivesEachWidgetsErrorDisplay() throws Exception {
      CCheckbox box = new CCheckbox("ST", "num");
      CChoice choice = new CChoice("ST", "num");
      CList list = new CList("ST", "num");
      CToggleButton toggle = toggle("num");
      // num answers a float, so none of the four widgets gets names: the box shows Error!!! and
      // the choice and list three items each.
      assertTrue(waitFor(() -> "Error!!!".equals(box.getLabel()) && choice.getItemCount() == 3 && list.getItemCount() == 3));
      // The three items read Invalid, the device and the property.
      assertEquals("Invalid ST num", String.join(" ", choice.getItem(0), choice.getItem(1), choice.getItem(2)));
      assertEquals("Invalid ST num", String.join(" ", list.getItems()));
      // The toggle shows its placeholder names in its first state, the value being neither, and a click on either sends nothing.
      assertTrue(waitFor(() -> rgb(toggle, 5, 15) == DOWN));
      click(toggle, 20, 15);
      click(toggle, 70, 15);
      read("ST", "num"); // answered after any set the clicks sent
      // A get on num never fills the map, so null shows no set arrived.
      assertNull(server.state.get("num"));
   }

   @Test
   public void aSelectionThatCannotBeSentGoesBackToTheDevicesState() throws Exception {
      CChoice choice = new CChoice("ST", "mode18");
      CList list = new CList("ST", "mode19");
      server.push("mode18", "AUTO");
      server.push("mode19", "AUTO");
      assertTrue(waitFor(() -> "AUTO".equals(choice.getSelectedItem()) && list.getSelectedIndex() == 2));
      // With the connection dropped, neither selection can be sent.
      ControlSystem.getDefault().disconnect();
      try {
         choose(choice, () -> choice.select(1));
         choose(list, () -> list.select(1));
         // Both must show AUTO again and have the default cursor.
         assertEquals("AUTO 2", choice.getSelectedItem() + " " + list.getSelectedIndex());
         assertEquals(Cursor.DEFAULT_CURSOR, choice.getCursor().getType());
         assertEquals(Cursor.DEFAULT_CURSOR, list.getCursor().getType());
      }
      finally {
         // Reconnecting in finally keeps the connection for the later tests even if an assertion
         // fails.
         ControlSystem.getDefault().connect("localhost", port);
      }
   }

   @Test
   public void widgetsRenamedToAPropertyOfNoNamesSendNoneOfTheOldOnes() throws Exception {
      CChoice choice = new CChoice("ST", "mode12");
      CList list = new CList("ST", "mode13");
      CToggleButton toggle = toggle("sw12");
      server.push("mode12", "AUTO");
      server.push("mode13", "AUTO");
      server.push("sw12", "ON");
      assertTrue(waitFor(() -> "AUTO".equals(choice.getSelectedItem()) && list.getSelectedIndex() == 2 && rgb(toggle, 55, 15) == DOWN));
      // Renamed to num properties, which answer no names, the choice and list show their error
      // items, the property name last.
      choice.setPropertyName("num12");
      list.setPropertyName("num13");
      toggle.setPropertyName("num14");
      assertTrue(waitFor(() -> "num12".equals(choice.getItem(2)) && list.getItemCount() == 3 && "num13".equals(list.getItem(2))));
      choose(choice, () -> choice.select(1));
      choose(list, () -> list.select(1));
      click(toggle, 20, 15);
      click(toggle, 70, 15);
      read("ST", "num14"); // answered after any set sent before it
      // A null state for each num property shows that none of the old names was sent.
      for (String p : new String[] { "num12", "num13", "num14" })
         assertNull(p, server.state.get(p));
   }

   @Test
   public void aCheckboxOrToggleFollowsItsNewPropertyAndAClickBeforeTheNamesSendsNothing() throws Exception {
      CCheckbox unnamed = new CCheckbox();
      // A checkbox with no device or property must not keep the user's check.
      choose(unnamed, () -> unnamed.setState(true));
      assertFalse(unnamed.getState());
      CCheckbox box = new CCheckbox("ST", "num15");
      CToggleButton toggle = toggle("sw15");
      server.push("sw15", "ON");
      // num15 gives the box its error label while the toggle shows sw15 as ON.
      assertTrue(waitFor(() -> "Error!!!".equals(box.getLabel()) && rgb(toggle, 55, 15) == DOWN));
      box.setPropertyName("sw16");
      toggle.setPropertyName("sw17");
      // The toggle now shows sw17's first state, OFF, lowered on the left.
      assertTrue(waitFor(() -> rgb(toggle, 5, 15) == DOWN));
      server.push("sw16", "ON");
      server.push("sw17", "ON");
      // The pushes then turn both on, so each follows its new property.
      assertTrue(waitFor(() -> box.getState() && rgb(toggle, 55, 15) == DOWN));
   }
}
