/*
 * Carries a batch of names to a CDirectoryListener, tagged with an integer query type. The
 * two-argument constructor uses type 0.
 */
package adm.event;

import java.util.EventObject;

public class CDirectoryEvent extends EventObject {
	
	private int id;
	private String[] names;
	
	public CDirectoryEvent (Object source, int id, String[] names) {
		super (source);
		this.id = id;
		this.names = names;
	}
	
	public CDirectoryEvent (Object source, String[] names) {
		super (source);
		id = 0;
		this.names = names;
	}
	
	public String[] getNames() {
		return this.names;
	}
	
	public int getQueryType() {
		return this.id;
	}
}
