// Stand-in for the cdev control-system library: one device class of the directory.
package cdev.dir;

public class DeviceClass {
   private final String name;
   private final String[] devices;
   private final String[] properties;

   DeviceClass(String name, String[] devices, String[] properties) {
      this.name = name;
      this.devices = devices;
      this.properties = properties;
   }

   public String getName() {
      return name;
   }

   String[] getDeviceNames() {
      return devices;
   }

   public String[] getPropertyNames() {
      return properties.clone();
   }

   public String toString() {
      return name;
   }
}
