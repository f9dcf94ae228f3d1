// Stand-in for the cdev control-system library: the error a server answers instead of data.
package cdev;

import java.io.Serializable;

public class DeviceError implements Serializable {
   private transient Object source;
   private final int code;
   private final String message;

   public DeviceError(Object source, int code, String message) {
      this.source = source;
      this.code = code;
      this.message = message;
   }

   public String getMessage() {
      return message;
   }

   public String toString() {
      return "DeviceError " + code + ": " + message;
   }
}
