/*
 * Callback that receives each batch of names as a CDirectoryEvent.
 */
package adm.event;

import java.util.EventListener;

public interface CDirectoryListener extends EventListener {
	public void receivedNames (CDirectoryEvent dirEvent);
}
