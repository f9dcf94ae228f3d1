// Stand-in for the cdev control-system library: a transaction that came in over a ClipService.
package cdev.clip;

import cdev.DeviceTransaction;
import cdev.data.Data;

public class ClipTransaction extends DeviceTransaction {
   private final ClipService service;
   private final ClipMessage request;

   ClipTransaction(ClipService service, ClipMessage request) {
      super(request.deviceNames, request.property, request.opcode, request.data);
      this.service = service;
      this.request = request;
   }

   /** The context data the client's device sent with the request. */
   public Data getContextData() {
      return request.context;
   }

   protected void send() {
      ClipMessage reply = new ClipMessage();
      reply.id = request.id;
      reply.opcode = request.opcode;
      reply.data = getData();
      reply.error = getError();
      service.reply(reply);
   }
}
