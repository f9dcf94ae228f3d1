// Stand-in for the cdev control-system library: one reply, its data or its error.
package cdev;

import cdev.data.Data;
import java.util.EventObject;

public class DeviceEvent extends EventObject {
   private final Data data;
   private final DeviceError error;

   public DeviceEvent(Object source, Data data, DeviceError error) {
      super(source);
      this.data = data;
      this.error = error;
   }

   public Data getData() {
      return data;
   }

   /** null on success. */
   public DeviceError getError() {
      return error;
   }

   public void setSource(Object source) {
      this.source = source;
   }
}
