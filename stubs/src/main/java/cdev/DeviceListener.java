// Stand-in for the cdev control-system library: receives the replies to a device's requests.
package cdev;

import java.util.EventListener;

public interface DeviceListener extends EventListener {
   void deviceChanged(DeviceEvent event);
}
