/*
 * Runs cdev directory lookups on a background thread and hands the names it finds to registered
 * listeners. Callers first set the class or device expression, then call setQueryType, which
 * stores the type and starts a worker thread unless one is still alive. run then picks a lookup by
 * type, stores the result in nameString and fires one CDirectoryEvent per result set. The
 * expression fields and nameString are shared between the caller and the worker; only the listener
 * list is used under the object's lock.
 */
package adm;

import adm.event.CDirectoryEvent;
import adm.event.CDirectoryListener;

import cdev.Config;
import cdev.dir.DeviceClass;
import cdev.dir.DirectoryService;

import java.util.Vector;

public class CDirectory implements Runnable {

    private String classQuery = null;
    private String deviceQuery = null;
    private String propertyQuery = null;
    private int queryType = -1;
    private String[] nameString = null;
    private Thread worker = null;
    /**
     * Add and remove hold the object lock, while notification walks a clone, so a listener may
     * register or unregister from inside receivedNames.
     */
    private Vector allListeners = new Vector();


   /**
    * Contructors. 
    */
    public CDirectory() {
    }


   /**
    * Adds a directory listener.
    */
    public synchronized void addDirectoryListener(CDirectoryListener dl) {
	if (!allListeners.contains(dl))
	    allListeners.addElement(dl);
    }


	public String getClassExpression() {
		return classQuery;
    }


	public String getDeviceExpression() {
		return deviceQuery;
    }


	public String getPropertyExpression() {
		return propertyQuery;
    }


   /**
    * returns the query type 
    */
    public int getQueryType() {
	return queryType;
    }


   /**
    * notifies all directory listeners that the queried names are ready to be read.
    */
    private void notifyDirectoryListener() {	
	CDirectoryEvent de = new CDirectoryEvent(this, queryType, nameString);
	Vector v;
	
	synchronized(this) {
	    v = (Vector) allListeners.clone();
	}
	for (int i = 0; i < v.size(); i++)
	    ((CDirectoryListener) v.elementAt(i)).receivedNames(de);
    }
    

	// removes a directory listener.
   public synchronized void removeDirectoryListener(CDirectoryListener dl) {
	if (allListeners.contains(dl))
	    allListeners.removeElement(dl);
    }

	// the guts
	public void run() {
		try {
			DirectoryService ds = Config.getDirectoryService();

			if((queryType == CConstants.CLASS_QUERY) && (classQuery != null)) {
				try {
					// The lookup string is the key, an equals sign and the expression, so a class
					// expression of "BPM" becomes "class=BPM".
					nameString = ds.getDeviceNames("class="+ classQuery);
					notifyDirectoryListener();
				} catch (Exception e) {
					System.out.println("(no device match class '"+classQuery+"') "+e);
				}
			} else if((queryType == CConstants.DEVICE_QUERY)) {
				try {
					// A device query can fire twice, once for the device expression and again for
					// the class expression; if the first lookup throws, the second is skipped.
					if (deviceQuery != null) {
						nameString = ds.getDeviceNames("device="+ deviceQuery);
						notifyDirectoryListener();
					}
					if (classQuery != null) {
						nameString = ds.getDeviceNames("class="+ classQuery);
						notifyDirectoryListener();
					}
				} catch (Exception e) {
					System.out.println("(no devices found "+e);
				}
			} else if((queryType == CConstants.PROPERTY_QUERY)) {
				DeviceClass dc;
				// Property names come from the device class, so this query needs the class
				// expression and ignores the device expression.
				if (classQuery != null) {
					try {
					dc = ds.getDeviceClass(classQuery);
					System.out.println("device class ="+dc);
					nameString = dc.getPropertyNames();
					notifyDirectoryListener();
				} catch (Exception e) {
					System.out.println("failed to get property for class '"+classQuery+"' "+ e);
				}
				} else {
				System.out.println("You must set the class query");
				}
			}
		} catch (Exception e) {
			System.out.println("directory exception: "+e);
		}
		
	} // end of run()
	
   /**
    * Sets the class expression. 
    */
	public void setClassExpression(String s) {
		classQuery = s;
    }

   /**
    * Sets the device expression. 
    */
	public void setDeviceExpression(String s) {
		deviceQuery = s;
	}

   /**
    * Sets the property expression. 
    */
	public void setPropertyExpression(String s) {
		propertyQuery = s;
    }

   /**
    * Sets the query type. 
    */
	public void setQueryType(int type_id) {// also calls start()
		queryType = type_id;
		start();
	}

// starts the query
	private void start() {
		if (queryType == -1) {
			System.out.println("queryType must be set");
			return;
		}
		// A call made while the worker is still alive starts no new thread, so only the running
		// lookup produces events.
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(this);
			worker.start();
		}
	}
	
}
	
// ---------------------------- end of CDirectory.java --------------------------
