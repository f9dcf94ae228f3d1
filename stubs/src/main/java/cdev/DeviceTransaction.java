// Stand-in for the cdev control-system library: one request as a server sees it, and the reply
// (data or error) that BasicServer.handleResponse sends back for it.
package cdev;

import cdev.data.Data;

public abstract class DeviceTransaction {
   private final String[] deviceNames;
   private final String property;
   private final int opcode;
   private final Data requestData;
   private Data data;
   private DeviceError error;

   protected DeviceTransaction(String[] deviceNames, String property, int opcode, Data requestData) {
      this.deviceNames = deviceNames;
      this.property = property;
      this.opcode = opcode;
      this.requestData = requestData;
   }

   /** Sends the reply as data and error stand now. */
   protected abstract void send();

   public String[] getDeviceNames() {
      return deviceNames;
   }

   public String getDeviceName() {
      return deviceNames[0];
   }

   public String getProperty() {
      return property;
   }

   /** 1 get, 2 set, 3 monitor on. */
   public int getOpcode() {
      return opcode;
   }

   public Data getRequestData() {
      return requestData;
   }

   public Data getData() {
      return data;
   }

   public void setData(Data data) {
      this.data = data;
   }

   public DeviceError getError() {
      return error;
   }

   public void setError(DeviceError error) {
      this.error = error;
   }

   public String getMessage() {
      String[] names = { "", "get", "set", "monitorOn" };
      return (opcode < names.length ? names[opcode] : "op" + opcode) + " " + property;
   }
}
