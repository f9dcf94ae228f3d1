/*
 * Callback notified with each new set of trace samples.
 */
package adm.event;

import java.util.EventListener;

public interface CTraceListener extends EventListener {
	public void receivedNewData(CTraceEvent traceEvent);
}
