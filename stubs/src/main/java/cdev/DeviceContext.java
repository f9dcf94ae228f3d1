// Stand-in for the cdev control-system library: the context data sent with every request of a device.
package cdev;

import cdev.data.Data;

public class DeviceContext {
   private final Data data;

   public DeviceContext() {
      this(new Data());
   }

   public DeviceContext(Data data) {
      this.data = data;
   }

   public Data getData() {
      return data;
   }
}
