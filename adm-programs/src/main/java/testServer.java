/*
 * Simulates a device server: startClient wraps a client socket in a CLIP service bound to this
 * server, and process answers each transaction by creating devices and typed properties on first
 * use, then setting, getting or monitoring them. Monitors sit both in their property's listener
 * list and in a table keyed by transaction, so cancel can drop them. main loops forever, calling
 * updateProperties every TICKS milliseconds to drift monitored values and push them out. Context
 * data on a transaction toggles which limit entries updateContext adds to replies.
 */
import cdev.BasicServer;
import cdev.DeviceError;
import cdev.DeviceTransaction;
import cdev.clip.ClipService;
import cdev.clip.ClipTransaction;
import cdev.data.Data;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * This is a demo DeviceServer for the demonstration of various
 * <i>adm</i> widgets. It can be run
 * from the command line with the valid port number
 * as the only parameter.
 */
class testServer extends BasicServer {
   private static int debugCnt = 0;
   /**
    * Chance per pass that a monitored property drifts: nextFloat() must fall below 0.25, so about
    * one pass in four.
    */
   private static final float THRESHOLD = 0.25f;
   /**
    * Milliseconds main sleeps between update passes; together with THRESHOLD that averages one
    * change per monitored property every two seconds.
    */
   private static final int TICKS = 500;
   private static final float DEFAULT_FLOAT_VALUE = 7.5f;
   private static final float DEFAULT_ERROR = 0.10f;
   private static final int DEFAULT_INT_VALUE = 8;
   private static final int DEFAULT_BINARY_VALUE = 0;
   /**
    * CONTROL_HIGH and CONTROL_LOW also bound floatProperty.set; the alarm, warning and display
    * limits are only sent to clients by updateContext.
    */
   private static final float CONTROL_HIGH = 30.0f;
   private static final float DISPLAY_HIGH = 20.0f;
   private static final float ALARM_HIGH = 18.0f;
   private static final float WARNING_HIGH = 15.0f;
   private static final float WARNING_LOW = 5.0f;
   private static final float ALARM_LOW = 2.0f;
   private static final float DISPLAY_LOW = 0.0f;
   private static final float CONTROL_LOW = -10.0f;
   private static Random random = new Random();
   /**
    * Scales the random drift: up to ±5 for intProperty (0.10 × 100 × 0.5) and up to ±2 for
    * floatProperty (0.10 × 40 × 0.5).
    */
   private static float error = DEFAULT_ERROR;
   /**
    * Maps a device name to its simDevice; filled lazily by process and never emptied.
    */
   private Hashtable devices = new Hashtable();
   /**
    * Maps a monitor transaction to its monitor, so cancel can find the listener to drop.
    */
   private Hashtable monitors = new Hashtable();
   /**
    * One Data instance reused for every get reply; updateContext keeps its limit entries in step
    * with the flags.
    */
   private Data data = new Data();
   /**
    * These flags belong to the server, not to a client: the last transaction carrying context data
    * sets them for every later reply.
    */
   private boolean sendControlLimits = false;
   private boolean sendAlarmLimits = false;
   private boolean sendDisplayLimits = false;

   private testServer() {
   }

   /**
    * Clean up monitors.
    */
   public void cancel(DeviceTransaction dte) {
      // A transaction that never started a monitor, or was already cancelled, finds nothing here
      // and is ignored.
      monitor mon = (monitor) monitors.get(dte);
      if ( mon!=null ) {
         mon.prop.remove(mon);
         monitors.remove(dte);
      }
   }

   public static void main(String args[]) {
      int port = 0;
      testServer server = new testServer();

      if (args.length==1) {
         port = Integer.parseInt(args[0]);
      }
      else {
         System.out.println("test Server:");
         System.out.println("java testServer port");
         System.exit(-1);
      }
      try {
         // Any failure to start the server is printed and ends the process with status -1.
         server.initialize(port);
      }
      catch (Exception ioe) {
         ioe.printStackTrace();
         System.exit(-1);
      }

      try {
         while (true) {
            Thread.sleep(TICKS);
            server.updateProperties();
         }
      }
      catch (Exception ioe) {
         ioe.printStackTrace();
      }
   }

   /**
    * Process the transaction.
    * The update loop waits meanwhile, so a drift does not overwrite a set before its monitors hear of it.
    */
   public synchronized void process(DeviceTransaction transaction) {
      int opcode;
      String deviceName, property;
      simDevice device;
      simProperty prop;
      DeviceError error;
      Data data;

      // Handle context information, if any.
      try {
         // A transaction that is not a ClipTransaction throws here, and the outer catch skips the
         // context step; the flags also stay as they were when the context data is null.
         data = ( (ClipTransaction) transaction).getContextData();
         if (data != null) {
            try {
               // Each flag is true only when its entry exists with integer value 1; a missing
               // entry throws and clears the flag, so controlHigh=1 alone turns control limits on
               // and alarm and display limits off.
               sendControlLimits = data.getDataEntry("controlHigh").intValue() ==
                   1;
            }
            catch (Exception e) {
               sendControlLimits = false;
            }
            try {
               sendAlarmLimits = data.getDataEntry("alarmHigh").intValue() == 1;
            }
            catch (Exception e) {
               sendAlarmLimits = false;
            }
            try {
               sendDisplayLimits = data.getDataEntry("displayHigh").intValue() == 1;
            }
            catch (Exception e) {
               sendDisplayLimits = false;
            }

            // Only the shared get reply is refreshed here; monitors keep the limits they were
            // given at monitor-on.
            updateContext(this.data);
         }
      }
      catch (Exception e) {}

      String[] deviceNames = transaction.getDeviceNames();

      // Several device names, or none, are answered at once with one random value in [9, 11) per
      // name under key "value", without touching any device or property.
      if (deviceNames.length != 1) {
         // Array access
         System.out.println("array access " + deviceNames);
         float[] value = new float[deviceNames.length];
         for (int i = 0; i < deviceNames.length; i++) {
            value[i] = (float) (9.0 + (2.0 * random.nextFloat()));
         }
         Data data2 = new Data();
         data2.insert("value", value);
         transaction.setData(data2);
         handleResponse(transaction);
         return;
      }

      deviceName = deviceNames[0];

      // The device named "bad" always answers with an error.
      if (deviceName.equals("bad")) {
         error = new DeviceError(null, 2, "Invalid device name");
         transaction.setError(error);
         handleResponse(transaction);
         return;
      }

      opcode = transaction.getOpcode();
      property = transaction.getProperty();

      // Devices and properties are created on first reference, whatever the opcode, and reused
      // afterwards.
      device = (simDevice) devices.get(deviceName);

      if (device == null) {
         device = new simDevice();
         devices.put(deviceName, device);
      }

      prop = (simProperty) device.properties.get(property);

      if (prop == null) {
         // The type is fixed once by the first letter of the name: "int" gives an intProperty,
         // "GSET" a floatProperty, "a5" five floats, "s3" the string "xxx"; a suffix that does not
         // parse leaves 10 floats or the string "default".
         if (property.startsWith("i"))
            prop = new intProperty();
         else if (property.startsWith("b"))
            prop = new binaryProperty();
         else if (property.startsWith("a")) {
            // Float array
            int dim = 10;
            try {
               dim = Integer.parseInt(property.substring(1));
            }
            catch (Exception e) {
            }
            prop = new floatArrayProperty(dim);
         }
         else if (property.startsWith("s")) {
            prop = new stringProperty();
            try {
               int dim = Integer.parseInt(property.substring(1));
               ( (stringProperty) prop).setLength(dim);
            }
            catch (Exception e) {
            }
         }
         else
            prop = new floatProperty();
         device.properties.put(property, prop);
      }

      // 2 = set, 1 = get, 3 = monitor on
      if (opcode == 2) {
         // After a set, every monitor of the property receives the new value at once rather than
         // waiting for the next drift.
         prop.set(transaction.getRequestData());
         prop.notifyListeners();
      }
      else if (opcode == 1) {
         // The reply carries the current value together with whatever limit entries the shared
         // Data holds.
         prop.get(this.data);
         transaction.setData(this.data);
      }
      else if (opcode == 3) {
         System.out.println("monitorOn " + deviceName + " " + property);
         // Each monitor gets its own Data, so separate monitors keep separate values and the
         // limits flagged at this moment.
         monitor mon = new monitor(transaction, prop);

         updateContext(mon.data);

         // Recorded for cancel and then added as a listener; the first reply carries the value
         // current at monitor-on.
         monitors.put(transaction, mon);
         prop.add(mon);

         prop.get(mon.data);
         transaction.setData(mon.data);
      }

      // Other opcodes also reach this line and are answered without any data set by this method.
      handleResponse(transaction);
   }

   /**
    * Start a CLIP service for the new client.
    *
    * @param socket the client socket.
    */
   public void startClient(java.net.Socket socket) throws IOException {
      new ClipService(socket, this);

   }

   /**
    * Each limit group is inserted when its flag is on and removed when it is off, so a reused Data
    * never keeps stale limits.
    */
   private void updateContext(Data data) {
      if (sendControlLimits) {
         data.insert("controlHigh", CONTROL_HIGH);
         data.insert("controlLow", CONTROL_LOW);
      }
      else {
         data.remove("controlHigh");
         data.remove("controlLow");
      }
      if (sendAlarmLimits) {
         data.insert("alarmHigh", ALARM_HIGH);
         data.insert("alarmLow", ALARM_LOW);
         data.insert("warningHigh", WARNING_HIGH);
         data.insert("warningLow", WARNING_LOW);
      }
      else {
         data.remove("alarmHigh");
         data.remove("alarmLow");
         data.remove("warningHigh");
         data.remove("warningLow");
      }
      if (sendDisplayLimits) {
         data.insert("displayHigh", DISPLAY_HIGH);
         data.insert("displayLow", DISPLAY_LOW);
      }
      else {
         data.remove("displayHigh");
         data.remove("displayLow");
      }
   }

   private synchronized void updateProperties() {
      Enumeration e;

      e = devices.elements();
      while (e.hasMoreElements()) {
         simDevice dev = (simDevice) e.nextElement();

         Enumeration p = dev.properties.elements();
         while (p.hasMoreElements()) {
            simProperty prop = (simProperty) p.nextElement();
            // Properties without a monitor never drift; they change only through a set.
            if (!prop.listeners.isEmpty()) {
               if (random.nextFloat() < THRESHOLD) {
                  prop.update();
                  prop.notifyListeners();
               }
            }
         }
      }
   }

   /**
    * Integer value held within 0 to 100 by set(int), starting at DEFAULT_INT_VALUE.
    */
   private class intProperty
       extends simProperty {
      private int value = DEFAULT_INT_VALUE;

      int get() {
         return value;
      }

      void get(Data data) {
         data.insert(Data.VALUE_KEY, this.value);
      }

      void set(Data data) {
         set(data.getDataEntry(Data.VALUE_KEY).intValue());
      }

      void set(int i) {
         if (i > 100) {
            i = 100;
         }
         if (i < 0) {
            i = 0;
         }
         value = i;
      }

      void update() {
         // r lies in [-5, 5); the cast truncates toward zero, so value 8 with r = 3.9 gives 11 and
         // with r = -2.7 gives 5, and set then clamps the result.
         float r = (random.nextFloat() - 0.5f) * error * 100;
         int i = (int) (value + r);
         set(i);
      }
   }

   /**
    * Base property: listeners holds only monitor objects, and the default get, set and update do
    * nothing.
    */
   private class simProperty {
      private Vector listeners = new Vector();

      void add(Object o) {
         listeners.addElement(o);
      }

      void get(Data data) {
      }

      /**
       * Writes the current value into each monitor's own Data and answers its transaction again,
       * so a monitor transaction gets one reply per change.
       */
      void notifyListeners() {
         Enumeration e = listeners.elements();
         while (e.hasMoreElements()) {
            monitor mon = (monitor) e.nextElement();
            get(mon.data);
            handleResponse(mon.dt);
         }
      }

      void remove(Object o) {
         listeners.removeElement(o);
      }

      void set(Data data) {
         // Nothing here.
      }

      void update() {
         // Nothing here.
      }
   }

   private class stringProperty
       extends simProperty {
      private String value = "default";

      String get() {
         return value;
      }

      void get(Data data) {
         data.insert(Data.VALUE_KEY, this.value);
      }

      void set(Data data) {
         set(data.getDataEntry(Data.VALUE_KEY).stringValue());
      }

      void set(String s) {
         value = s;
      }

      /**
       * Replaces the value with l copies of "x"; zero or a negative l gives an empty string.
       */
      void setLength(int l) {
         StringBuffer sb = new StringBuffer();
         for (int i = 0; i < l; i++) {
            sb.append("x");
         }
         value = sb.toString();
      }

      void update() {}
   }

   /**
    * Maps a property name to its simProperty for one device.
    */
   private class simDevice {
      Hashtable properties = new Hashtable();
   }

   private class floatArrayProperty
       extends simProperty {
      private float[] value;

      floatArrayProperty(int dimension) {
         value = new float[dimension];
         for (int i = 0; i < value.length; i++) {
            value[i] = (float) (9.0 + 2.0 * random.nextFloat());
         }
      }

      void get(Data data) {
         data.insert(Data.VALUE_KEY, this.value);
      }

      void set(Data data) {
         float[] f = data.getDataEntry(Data.VALUE_KEY).floatArray();
         // An array of any other length is ignored and the old values stay.
         if (f.length == value.length) {
            value = f;
         }
      }

      void update() {
         for (int i = 0; i < value.length; i++) {
            // Each element moves by up to ±0.5; leaving 0 to 20 resets it just inside the bound,
            // so 19.8 + 0.4 becomes a value in (19.8, 20].
            value[i] = value[i] + random.nextFloat() - 0.5f;
            if (value[i] < 0) {
               value[i] = (float) (random.nextFloat() / 5.0);
            }
            if (value[i] > 20) {
               value[i] = (float) (20.0 - random.nextFloat() / 5.0);
            }
         }
      }
   }

   private class floatProperty
       extends simProperty {
      private float value = DEFAULT_FLOAT_VALUE;

      float get() {
         return value;
      }

      void get(Data data) {
         data.insert(Data.VALUE_KEY, this.value);
      }

      void set(Data data) {
         set(data.getDataEntry(Data.VALUE_KEY).floatValue());
      }

      void set(float f) {
         // Out-of-range values are replaced, not clamped: above 31 becomes 15 and below -11
         // becomes 5, so 40 gives 15 while 30.5 is kept.
         if (f > CONTROL_HIGH + 1.0f)
            f = 15;
         if (f < CONTROL_LOW - 1.0f)
            f = 5;
         value = f;
      }

      void update() {
         float r = (random.nextFloat() - 0.5f) * error * 40;
         float f = value + r;
         set(f);
      }
   }

   private class binaryProperty
       extends simProperty {
      private int value = DEFAULT_BINARY_VALUE;

      int get() {
         return value;
      }

      void get(Data data) {
         data.insert(Data.VALUE_KEY, this.value);
      }

      void set(Data data) {
         set(data.getDataEntry(Data.VALUE_KEY).intValue());
      }

      void set(int i) {
         // Any nonzero input is stored as 1.
         if (i != 0)
            i = 1;
         value = i;
      }

      void update() {
         float r = random.nextFloat();
         // r + 0.75 truncates to 1 when r ≥ 0.25, so the value is 1 about three times in four,
         // whatever it was before.
         int i = (int) (r + 0.75);
         value = i;
      }
   }

   /**
    * Pairs a monitor transaction with its property and a private Data used for every reply to it.
    */
   private class monitor {
      private DeviceTransaction dt;
      private simProperty prop;
      private Data data = new Data();

      monitor(DeviceTransaction dte, simProperty prop) {
         this.dt = dte;
         this.prop = prop;
      }

      public String toString() {
         StringBuffer sb = new StringBuffer();
         sb.append(dt.getDeviceName());
         sb.append(" ");
         sb.append(dt.getMessage());
         return sb.toString();
      }
   }
}
