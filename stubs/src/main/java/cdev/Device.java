// Stand-in for the cdev control-system library: a named device reached through the default
// ControlSystem. A name with blanks in it names several devices in one request.
package cdev;

import cdev.clip.ClipMessage;
import cdev.data.Data;
import java.io.IOException;

public class Device {
   private final String name;
   private final ControlSystem system;
   private DeviceContext context = new DeviceContext();

   public Device(String name) {
      this.name = name;
      this.system = ControlSystem.defaultSystem();
   }

   public String getName() {
      return name;
   }

   public ControlSystem getControlSystem() {
      return system;
   }

   public DeviceContext getContext() {
      return context;
   }

   public void setContext(DeviceContext context) {
      this.context = context;
   }

   public void get(String property, DeviceListener listener) throws IOException {
      system.send(this, ClipMessage.GET, property, null, listener);
   }

   public void set(String property, Data data, DeviceListener listener) throws IOException {
      system.send(this, ClipMessage.SET, property, data, listener);
   }

   public void monitorOn(String property, DeviceListener listener) throws IOException {
      system.send(this, ClipMessage.MONITOR_ON, property, null, listener);
   }

   public void monitorOff(String property, DeviceListener listener) throws IOException {
      system.cancel(this, property, listener);
   }

   public String toString() {
      return name;
   }
}
