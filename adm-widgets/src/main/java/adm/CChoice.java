package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;
import cdev.data.DataEntry;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

/**
 * A Choice bound to one device property. The first reply fills the items from the property's
 * string array, later replies select the current value, and a user selection is sent back to the
 * device.
 */
public class CChoice extends Choice implements CInterface, DeviceListener, ItemListener { 
    static final String BLANK = "";
    static final int VAL_TAG = Data.convertKey("value");
    private static DeviceContext defContext = new DeviceContext();
    /**
     * The first read uses the context with displayHigh set; monitoring uses the default context.
     */
    private static DeviceContext limitsContext;
	static {
	Data limitsContextData = new Data();
	limitsContextData.insert("displayHigh", 1);
	limitsContext = new DeviceContext(limitsContextData);
	}
    private Data tdata = new Data();
    private Device device = null;
    private String deviceName = null;
    private String propertyName = null;
    private String lastDeviceName = null;
    private String lastPropertyName = null;
    private boolean active = false;
    private boolean firstCall = true;
    private boolean gotTags = false;
    private String value;
	private String[] tags;
    private DeviceListener setListener = null;
    private Cursor defCur = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor waitCur = new Cursor(Cursor.WAIT_CURSOR);




    /**
     * Basic constructor that initializes all values to their defaults and makes
     * it ready to be placed into a container.
     */
    public CChoice()
	{
	addItemListener(this);
    }

    public CChoice(String dName, String pName)
    {
	this();
	setDeviceName(dName);
	setPropertyName(pName);
    }

/*
 *  Handles new values based on the device data
 *  and its ENUM string array.
 */
    public void deviceChanged(DeviceEvent event)
	{
		
		// getFirstValue sets firstCall again before each get, so the next reply rebuilds the items.
		if (firstCall) {
			// get rid of the default Choice item
			removeAll();
			
			//-------------------------------------------------

			try {	

				Data deviceData = event.getData();
				DataEntry de = deviceData.getDataEntry("value");
				
				if ( de.getValue() instanceof String[]) {
					tags = de.stringArray();
					int i;
					
					for (i=0 ; i<tags.length ;i++ ) {						
						add(tags[i]);
						System.out.println("array["+i+"] = "+tags[i]);
					}
					
					// firstCall is cleared before the monitor starts, so monitor replies take the
					// select branch. Until gotTags is set, any user selection snaps back to item
					// 0.
					firstCall = false;
					// the choice setup needs to be done
					//     before the monitor starts
					startMonitor();
					gotTags=true;
				} else {
					// For non-string-array data the items show the error text, no monitor is
					// started and gotTags stays false, so nothing is ever sent.
					add("Invalid");
					add(deviceName);
					add(propertyName);
					System.out.println("Invalid " +deviceName+"."+propertyName);
					System.out.println("data type is not ENUM");
					firstCall = false;
				}
			} catch (Exception e) {
				System.out.println("failed to Enun string array");
				e.printStackTrace();
			}
		} else {
			try {
				value = event.getData().getDataEntry("value").stringValue();
				System.out.println("CChoice:: new value="+ value);
				System.out.println("new value = "+value);
				select(value);
			} catch (Exception e) {
				System.out.println("failed to get new value");
				e.printStackTrace();
			}
		}
	}
    /**
     * Returns the device name.
     */
    public String getDeviceName()
    {
	// Returns an empty string, never null.
	return (deviceName == null) ? BLANK : deviceName;
    }

    /**
     * Gets the first value.
     */
    protected synchronized void getFirstValue()
    {
	// Both names are needed. A new Device is made only when the device name changed; otherwise the
	// last one is reused.
	try {
	    // The old property's tags are not sent until the new reply brings its own.
	    gotTags = false;
	    if (deviceName == null || propertyName == null)
		return;
	    if (!deviceName.equals(lastDeviceName)) {
		device = new Device(deviceName);
		lastDeviceName = deviceName;
	    }
	    device.setContext(limitsContext);
	    firstCall = true;
	    device.get(propertyName, this);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Returns the property name.
     */
    public String getPropertyName()
    {
	return (propertyName == null) ? BLANK : propertyName;
    }

    /**
     * Handles item state change
     */
	public void itemStateChanged(ItemEvent evt) 
	{
		// One listener, made once, handles every set reply. On success value follows the
		// selection; on error the selection returns to the last confirmed value.
		if (setListener == null) {
		    setListener = new DeviceListener() {
			public void deviceChanged(DeviceEvent evt) 
			    {
					if (evt.getError()==null) {
					    value = getSelectedItem();
						System.out.println("success to set value ("+value+")");
					    setCursor(defCur);
					}
					else {
					    select(value);
						System.out.println("failed to set the value");
					    setCursor(defCur);
					}
			    }
		    };   
		}
		if (gotTags) {
			// The index maps straight into tags because items were added in tags order.
			int newIndex = this.getSelectedIndex();
			tdata.insert(VAL_TAG, tags[newIndex]);
			try {
			    setCursor(waitCur);
			    device.set(propertyName, tdata, setListener);
			    device.getControlSystem().flush();
			}
			catch (Exception e) {
			    System.out.println("failed to send value ("+newIndex+")");
			    select(value);
			    setCursor(defCur);
			}
		} else {
			this.select(0);
		}	
    }
	
	public synchronized void setDeviceAndPropertyName(String newDeviceName,
																																									String newPropertyName)
    {
		// Remove non-ascii characters from the name
		newDeviceName = CUtility.makeValidName(newDeviceName);
		newPropertyName = CUtility.makeValidName(newPropertyName);
		
		// only do this if the names really changed
		if (!CUtility.testNameMatch(deviceName, newDeviceName)
								||!CUtility.testNameMatch(propertyName,newPropertyName)) {
		    // The monitor is stopped before the names change, because monitorOff uses the current
		    // property name.
		    stopMonitor();
		    deviceName = newDeviceName;
		    propertyName = newPropertyName;
		    getFirstValue();
		}
    }

    /**
     * Sets the device name. (CInterface)
     */
    public synchronized void setDeviceName(String newName)
    {
		// Remove non-ascii characters from the name
		newName = CUtility.makeValidName(newName);
	
		// only do this if the names really changed
		if (!CUtility.testNameMatch(deviceName, newName)) {
		    stopMonitor();
			deviceName = newName;
		    getFirstValue();
		}
    }

    /**
     * Sets the property name. (CInterface)
     */
    public synchronized void setPropertyName(String newName)
    {
		// Remove non-ascii characters from the name
		newName = CUtility.makeValidName(newName);

		// Only do this if the names really changed
		if (!CUtility.testNameMatch(propertyName, newName)) {
		    stopMonitor();
				propertyName = newName;
		    getFirstValue();
		}
    }

    ///////////////////////////////////////////////////////////////////////////
    //   Protected Methods
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Start monitoring.
     */
    protected void startMonitor()
    {
	try {
	    // A running monitor is stopped first, so there is at most one.
	    if (active)
		stopMonitor();
	    if (deviceName == null || propertyName == null)
		return;
	    if (!deviceName.equals(lastDeviceName)) {
		device = new Device(deviceName);
		lastDeviceName = deviceName;
	    }
	    device.setContext(defContext);
	    device.monitorOn(propertyName, this);
	    lastPropertyName = propertyName;
	    active = true;
	}
	catch (IOException e) {
	    active = false;
	    e.printStackTrace();
	}
    }

    /**
     * Stops monitoring.
     */
    protected void stopMonitor()
    {
	if (active) {
	    try {
		// active is cleared before monitorOff, so a failed call still leaves the widget inactive.
		active = false;
		device.monitorOff(propertyName, this);
	    }
	    catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }
}
