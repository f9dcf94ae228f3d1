/*
 * Exercises testServer, started once through ServerFixture for the whole class. It covers property
 * kinds chosen by name, clamping of writes, monitor subscriptions, limit fields sent only when the
 * device context asks for them, errors for unknown devices and replies for several devices at
 * once. Plain reads and writes go through ServerFixture's helpers. Monitor events and asynchronous
 * get replies collect in a ServerFixture.Replies, which the test drains with next() or through its
 * events queue. Each test uses device names of its own.
 */
import static org.junit.Assert.*;

import adm.ServerFixture;
import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.data.Data;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;

/** testServer answers get, set, monitor, limits, errors and arrays. */
public class TestServerTest {
   @BeforeClass
   public static void start() throws Exception {
      // Runs once before any test; the port it returns is not used here.
      ServerFixture.testServer();
   }

   @Test
   public void propertyKindsByFirstLetter() throws Exception {
      // The starting values are pinned: GSET 7.5, int 8 and bin 0. a4 gives four floats and s3 a
      // three-character string, so the digit after the letter sets the length.
      assertEquals(7.5, ServerFixture.read("K1", "GSET").getDataEntry("value").doubleValue(), 0);
      assertEquals(8, ServerFixture.read("K1", "int").getDataEntry("value").getValue());
      assertEquals(0, ServerFixture.read("K1", "bin").getDataEntry("value").getValue());
      assertEquals(4, ServerFixture.read("K1", "a4").getDataEntry("value").floatArray().length);
      assertEquals("xxx", ServerFixture.read("K1", "s3").getDataEntry("value").stringValue());
   }

   @Test
   public void setIsClampedAndKept() throws Exception {
      ServerFixture.write("K2", "GSET", 12.5);
      assertEquals(12.5, ServerFixture.read("K2", "GSET").getDataEntry("value").doubleValue(), 0);
      // 12.5 is stored exactly, but 99 comes back as 15, and 250 written to int comes back as 100.
      ServerFixture.write("K2", "GSET", 99);
      assertEquals(15, ServerFixture.read("K2", "GSET").getDataEntry("value").doubleValue(), 0);
      ServerFixture.write("K2", "int", 250);
      assertEquals(100, ServerFixture.read("K2", "int").getDataEntry("value").intValue());
   }

   @Test
   public void monitorUpdatesUntilCancelled() throws Exception {
      Device dev = new Device("K3");
      ServerFixture.Replies r = new ServerFixture.Replies();
      // The first event after monitorOn carries the current value, before any change.
      dev.monitorOn("int", r);
      assertEquals(8, r.next().getData().getDataEntry("value").intValue());
      // a monitored property drifts each half second with a chance of one in four: 30 s without one is 0.75^60, about 3e-8
      assertNotNull("an update within 30 s", r.events.poll(30, TimeUnit.SECONDS));
      dev.monitorOff("int", r);
      // The pause lets events already sent before monitorOff arrive. Clearing afterwards means
      // that any event seen later would have to come from the write below.
      Thread.sleep(200);
      r.events.clear();
      ServerFixture.write("K3", "int", 50);
      assertEquals(50, ServerFixture.read("K3", "int").getDataEntry("value").intValue());
      // An empty queue after a real change shows the subscription ended.
      assertTrue(r.events.isEmpty());
   }

   @Test
   public void limitsOnlyWhenTheContextAsks() throws Exception {
      // Asking for controlHigh, alarmHigh and displayHigh brings more than the named fields:
      // controlLow and warningLow also appear in the reply, as the asserts below show.
      Data ctx = new Data();
      ctx.insert("controlHigh", 1);
      ctx.insert("alarmHigh", 1);
      ctx.insert("displayHigh", 1);
      Device dev = new Device("K4");
      dev.setContext(new DeviceContext(ctx));
      ServerFixture.Replies r = new ServerFixture.Replies();
      dev.get("GSET", r);
      Data d = r.next().getData();
      assertEquals(30, d.getDataEntry("controlHigh").doubleValue(), 0);
      assertEquals(-10, d.getDataEntry("controlLow").doubleValue(), 0);
      assertEquals(18, d.getDataEntry("alarmHigh").doubleValue(), 0);
      assertEquals(5, d.getDataEntry("warningLow").doubleValue(), 0);
      assertEquals(20, d.getDataEntry("displayHigh").doubleValue(), 0);
      // The same property read without that context carries no limit fields.
      Data plain = ServerFixture.read("K4", "GSET");
      assertNull(plain.getDataEntry("displayHigh"));
      assertNull(plain.getDataEntry("alarmHigh"));
   }

   @Test
   public void badDeviceAndSeveralDevices() throws Exception {
      ServerFixture.Replies r = new ServerFixture.Replies();
      // A name the server does not know gives an error event in place of data.
      new Device("bad").get("GSET", r);
      DeviceEvent e = r.next();
      assertEquals("Invalid device name", e.getError().getMessage());
      // A space-separated list of names is answered with one float per device, each between 9 and
      // 11 here.
      new Device("K5 K6 K7").get("GSET", r);
      float[] f = r.next().getData().getDataEntry("value").floatArray();
      assertEquals(3, f.length);
      for (float v : f)
         assertTrue(v >= 9 && v <= 11);
   }
}
