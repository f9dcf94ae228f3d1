/*
 * Drives the demo programs and the CApplication family against a testServer whose port is kept in
 * port. Programs start through their main methods by reflection. Menu items fire through
 * ActionEvents dispatched on the event thread, and windows are found among Frame.getFrames by
 * class name. The tests check that windows opened from App's menus share its connection and reuse
 * one CNamedApplication per name. They also check that closing a window other than the last only
 * lowers connection_count, and that closing the last one disconnects and ends the JVM; that last
 * case runs in a child JVM through main. The shell and Java menu items are checked for running
 * their command or printing what is not set.
 */
package adm;

import static org.junit.Assert.*;

import cdev.data.DataEntry;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.junit.BeforeClass;
import org.junit.Test;

/** The demo applications, CApplication and its named and singleton kinds, CMenuButton and its items. */
public class ApplicationsTest {
   /**
    * Port of the testServer, passed to App on its command line and to each CApplication
    * constructor.
    */
   static int port;

   @BeforeClass
   public static void start() throws Exception {
      port = ServerFixture.testServer();
   }

   /** Starts a program of the default package as its command line does. */
   static void run(String program, String... args) throws Exception {
      // The cast to Object passes args as the single String[] parameter, instead of letting invoke
      // spread it as its own varargs.
      Class.forName(program).getMethod("main", String[].class).invoke(null, (Object) args);
   }

   /** The program's windows on the screen. */
   static List<Frame> frames(String program) {
      List<Frame> l = new ArrayList<Frame>();
      // Only frames of exactly that class that are showing count, so disposed windows and
      // subclasses drop out.
      for (Frame f : Frame.getFrames())
         if (f.getClass().getName().equals(program) && f.isShowing())
            l.add(f);
      return l;
   }

   /**
    * Reads a declared, possibly private field of class c, rethrowing reflection failures unchecked
    * so that callers need no handler.
    */
   static Object get(Class<?> c, Object o, String field) {
      try {
         Field f = c.getDeclaredField(field);
         f.setAccessible(true);
         return f.get(o);
      }
      catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Waits until the widget shows the device's value of that moment: a String as a "%.3g" label,
    * an Integer or a Double as it is.
    */
   static void shows(Supplier<Object> shown, String device, String property) throws Exception {
      // seen keeps the last widget value and the expected value, so that the message after waitFor
      // can report both.
      Object[] seen = new Object[2];
      boolean same = ServerFixture.waitFor(() -> {
         try {
            seen[0] = shown.get();
            DataEntry e = ServerFixture.read(device, property).getDataEntry("value");
            seen[1] = seen[0] instanceof Integer ? (Object) e.intValue()
                  : seen[0] instanceof Double ? (Object) e.doubleValue() : CUtility.format(e.doubleValue(), "%.3g");
            return seen[1].equals(seen[0]);
         }
         catch (Exception x) {
            // A read that throws counts as not matching yet, so waitFor keeps polling.
            return false;
         }
      });
      assertTrue(device + "." + property + " shows " + seen[0] + ", has " + seen[1], same);
   }

   static void fire(CMenuButton button, String item) throws Exception {
      // The items live in the button's private popup. invokeAndWait makes the item's action
      // handler run on the event thread before this method returns.
      PopupMenu p = (PopupMenu) get(CMenuButton.class, button, "popup");
      for (int i = 0; i < p.getItemCount(); i++) {
         MenuItem m = p.getItem(i);
         if (m.getLabel().equals(item)) {
            EventQueue.invokeAndWait(() -> m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, item)));
            return;
         }
      }
      // Reached only when no item label matches.
      fail("no item " + item);
   }

   static void close(Window w) throws Exception {
      // A WINDOW_CLOSING event runs the window's close handling, as a click on its close box
      // would.
      EventQueue.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
   }

   @Test
   public void appMenusStartProgramsThatShareItsConnection() throws Exception {
      run("App", String.valueOf(port));
      Frame app = frames("App").get(0);
      CMenuButton simple = (CMenuButton) app.getComponent(0);
      CMenuButton named = (CMenuButton) app.getComponent(1);
      // The count is compared relative to its value before, since earlier tests in this JVM may
      // have opened windows.
      int count = CApplication.connection_count;
      // Two Multi Instance windows, one singleton (the second request finds the same one) and two
      // named windows (R124's second item reuses R124's window) add up to the five extra
      // connections asserted below.
      fire(simple, "Multi Instance");
      fire(simple, "Multi Instance");
      fire(simple, "Singleton Application");
      fire(simple, "Singleton Application");
      fire(named, "R124 set point");
      fire(named, "R124 measure point");
      fire(named, "R125 set point");

      List<Frame> multi = frames("MultiApp");
      List<Frame> single = frames("SingletonApp");
      assertEquals(2, multi.size());
      assertEquals(1, single.size());
      assertSame(CSingletonApplication.one, single.get(0));
      assertEquals(2, frames("NamedApp").size());
      assertEquals(count + 5, CApplication.connection_count);

      // R124's window was re-used for its second item, with the new arguments.
      Frame r124 = (Frame) CNamedApplication.all.get("R124");
      assertTrue(r124.isShowing());
      assertEquals("R124.GMES", ((Label) r124.getComponent(0)).getText());
      shows(((CLabel) r124.getComponent(1))::getText, "R124", "GMES");
      Frame r125 = (Frame) CNamedApplication.all.get("R125");
      shows(((CLabel) r125.getComponent(1))::getText, "R125", "PSET");

      // The later windows did not connect anew: the first ones still follow their device.
      ServerFixture.write("R121", "GSET", 13.25);
      // The first component of each of these windows is a CLabel following R121.GSET, so all three
      // must show 13.25.
      for (Frame f : new Frame[] { multi.get(0), multi.get(1), single.get(0) })
         shows(((CLabel) f.getComponent(0))::getText, "R121", "GSET");
   }

   @Test
   public void closingAWindowThatIsNotTheLastKeepsTheConnection() throws Exception {
      new CApplication("localhost", port); // another window stays, whatever runs first
      // invoke returns the window kept for the name A1, making it if there is none.
      Frame n = (Frame) CNamedApplication.invoke("NamedApp", new String[] { "A1", "GSET" });
      int count = CApplication.connection_count;
      // Closing disposes the window and lowers the count by one, while the shared connection stays
      // up because another window remains.
      close(n);
      assertFalse(n.isDisplayable());
      assertEquals(count - 1, CApplication.connection_count);
      assertTrue(CApplication.sys.isConnected());

      // Invoking the same name again gives back the same disposed frame, shown again with the new
      // property, and the count returns to its earlier value.
      assertSame(n, CNamedApplication.invoke("NamedApp", new String[] { "A1", "GMES" }));
      assertTrue(n.isShowing());
      assertEquals(count, CApplication.connection_count);
      assertEquals("A1.GMES", ((Label) n.getComponent(0)).getText());
      shows(((CLabel) n.getComponent(1))::getText, "A1", "GMES");
   }

   /** For the test below, in a JVM of its own: two windows, closed one after the other. */
   public static void main(String[] args) throws Exception {
      // The child JVM reports the connection state after the first close, and from a shutdown hook
      // after the last. The sleep and exit code 3 are reached only if closing the last window did
      // not end the JVM.
      int port = ServerFixture.testServer();
      CApplication one = new CApplication("localhost", port);
      CApplication two = new CApplication("localhost", port);
      one.setVisible(true);
      two.setVisible(true);
      close(one);
      System.out.println("first closed: " + CApplication.sys.isConnected() + " " + one.isDisplayable());
      // The hook runs as the JVM exits, so it reports the state after the last window's close
      // handling.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("exit: " + CApplication.sys.isConnected())));
      close(two);
      Thread.sleep(10000);
      System.exit(3);
   }

   @Test
   public void closingTheLastWindowDisconnectsAndExits() throws Exception {
      // A child JVM with the same class path runs main, because the exit it expects would end this
      // test run if it happened here.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), ApplicationsTest.class.getName()).redirectErrorStream(true).start();
      // All output is read before waitFor, so the child never blocks on a full pipe; stderr is
      // merged into it and serves as the assert message.
      String out = new String(p.getInputStream().readAllBytes());
      // Status 0 shows that the last close ended the process, rather than the fallback exit 3 in
      // main.
      assertEquals(out, 0, p.waitFor());
      assertTrue(out, out.contains("first closed: true false"));
      assertTrue(out, out.contains("exit: false"));
   }

   @Test
   public void namedApplicationStartsWithNoArguments() throws Exception {
      // With no arguments, the named application still opens and shows its window.
      assertTrue(((Frame) CNamedApplication.invoke("NamedApp", new String[0])).isShowing());
   }

   @Test
   public void shellItemRunsACommandThatWritesMuchOutput() throws Exception {
      CShellMenuItem item = new CShellMenuItem("output");
      // The command writes a million bytes. The test treats the item becoming enabled again as the
      // command having finished.
      item.setShellCommand("head -c 1000000 /dev/zero");
      item.start();
      assertTrue(ServerFixture.waitFor(item::isEnabled));
   }

   @Test
   public void menuItemsRunTheirCommandOrSayWhatIsMissing() throws Exception {
      File ran = new File(Files.createTempDirectory("shell").toFile(), "ran");
      CMenuButton button = new CMenuButton("Edit");
      CShellMenuItem shell = new CShellMenuItem("touch");
      shell.setShellCommand("/bin/touch " + ran);
      button.add(shell);
      button.add(new CJavaMenuItem("no class"));
      button.add(new CShellMenuItem("no command"));
      Frame f = new Frame();
      f.setLayout(new FlowLayout());
      f.add(button);
      Button plain = new Button("Edit >> ");
      f.add(plain);
      f.pack();
      assertEquals("the button shows its label with the suffix", plain.getPreferredSize(), button.getPreferredSize());

      PrintStream out = System.out;
      ByteArrayOutputStream said = new ByteArrayOutputStream();
      // Standard output is captured, with autoflush, so that the items' messages about a missing
      // class or command can be searched. It is restored in finally even if firing fails.
      System.setOut(new PrintStream(said, true));
      try {
         fire(button, "touch");
         fire(button, "no class");
         fire(button, "no command");
      }
      finally {
         System.setOut(out);
      }
      f.dispose();
      // The touch finishes in the background, so the test waits both for the file and for the item
      // to be enabled again.
      assertTrue(ServerFixture.waitFor(() -> ran.exists() && shell.isEnabled()));
      assertTrue(said.toString(), said.toString().contains("no java class is set"));
      assertTrue(said.toString(), said.toString().contains("no command is set"));
      // The file is removed first, so the directory is empty when it is deleted.
      ran.delete();
      ran.getParentFile().delete();
   }
}
