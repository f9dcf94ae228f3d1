// Stand-in for the cdev control-system library: the one message that client and server exchange
// over an object stream. A request names its devices, property and opcode; a reply echoes the id.
package cdev.clip;

import cdev.DeviceError;
import cdev.data.Data;
import java.io.Serializable;

public class ClipMessage implements Serializable {
   public static final int GET = 1, SET = 2, MONITOR_ON = 3, MONITOR_OFF = 4;
   public int id;
   public int opcode;
   public String[] deviceNames;
   public String property;
   public Data data;
   public Data context;
   public DeviceError error;
}
