package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;
import cdev.data.DataEntry;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

/**
 * Checkbox bound to a device property with exactly two string tags. tags[0] means unchecked and
 * tags[1] means checked. A first get reads the tags, then a monitor keeps the state in step with
 * the device.
 */
public class CCheckbox extends Checkbox implements CInterface, DeviceListener, ItemListener {
	static final int VAL_TAG = Data.convertKey("value");
	
	static final String BLANK = "";
	static private DeviceContext defContext = new DeviceContext();	
	static private DeviceContext limitsContext;
	
	static {
		// Context used only for the first get, which reads the tag list.
		Data limitsContextData = new Data();
		limitsContextData.insert("displayHigh", 1);
		limitsContext = new DeviceContext(limitsContextData);	
	}	
	
	private Data tdata = new Data();						// Data container use to send controls set to device 	

	private boolean active = false;							// is device "on", flag to indicate if this widget
															// is receiving/requesting data from server or not
	private Device device = null;							// private Device reference points to device	associated
															// with this widget
	private String deviceName = null;						// device name
	private String propertyName = null;						// property that this widget monitoring
	private String lastDeviceName = null;					// previous device name that this widget monitoring
	private String lastPropertyName = null;					// previous property name that was monitoring
	private String label = null;							// label of this checkbox
	
	private boolean firstCall = true;
	private boolean dataTypeError = false;

	// Pieces on constantly monitoring
	private String[] tags;									// tags associate with this checkbox
	private String value;									// current value (tag) of this checkbox
		
	private DeviceListener setListener = null;				// DeviceListener for setting


public CCheckbox() {
	super();
	addItemListener(this);
}

public CCheckbox(String dName, String pName) {
	this();

	// The label comes first, so an error shown by a fast first reply is not written over.
	setLabel(pName);
	setDeviceName(dName);
	setPropertyName(pName);
}


public void deviceChanged(DeviceEvent event) {
	// The first callback is the reply to getFirstValue and must hold a String[] of length 2.
	// Anything else marks a type error, and monitoring never starts.
	if (firstCall) {
		firstCall = false;
		try {
			DataEntry de = event.getData().getDataEntry("value");

			if (de.getValue() instanceof String[]) {
				tags = de.stringArray();		// get tags
				
				if (tags.length != 2) {
					printErrorMessage();
				} else {
					startMonitor();					
				}
			} else {
				printErrorMessage();				// data type not match, dont list for new data
			}											
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	} else if (!dataTypeError) {
		// Later callbacks come from the monitor. The state changes only when the value equals one
		// of the two tags.
		value = event.getData().getDataEntry("value").stringValue();
		if (label != null)
			setLabel(label);								// reset label
		else
			super.setLabel(BLANK);
		if (isOneOfTag(value))							// check if it match to one of tag		
			setState(getTagState(value));	
	}				
}

public String getDeviceName() {
	return (deviceName == null) ? BLANK : deviceName;
}

protected synchronized void getFirstValue() {
	try {
		// A new property brings its own tags, and is checked afresh.
		tags = null;
		dataTypeError = false;
		if (deviceName == null || propertyName == null)
			return;

		// The Device is reused while the device name is unchanged.
		if (!deviceName.equals(lastDeviceName)) {
			device = new Device(deviceName);		// create new device
			lastDeviceName = deviceName;			
		} 
		device.setContext(limitsContext);			// set context to be limitsContext
		// Makes the next callback be read as the tag list again; set first, as the reply may come at once.
		firstCall = true;	
		device.get(propertyName, this);
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public String getLabel() {
	return label;
}

public String getPropertyName() {
	return (propertyName == null) ? BLANK : propertyName;
}

/**
 * Any value other than tags[0] counts as checked, so callers check isOneOfTag first. No value yet
 * counts as unchecked, as the box starts.
 */
private boolean getTagState(String tagName) {
	if (tagName == null || tagName.equals(tags[0]))	// 0 => reset, false, off
		return false;
	else
		return true;						// 1 => set, true, on
}

private boolean isOneOfTag(String tagName) {
	return (tagName.equals(tags[0]) || tagName.equals(tags[1]));
}

public void itemStateChanged(ItemEvent evt) {
	if (setListener == null)
		setListener = new DeviceListener() {
			public void deviceChanged(DeviceEvent evt) {
				if (evt.getError() == null)
					System.out.println("success to set value");
				else {
					System.out.println("failed to set the value");
					setState(getTagState(value));
				}					
			}
		};

	// After a type error, or before the tags are read, nothing is sent, and the user's click is undone.
	if (dataTypeError || tags == null) {
		setState(!getState());
	} else {
		String val = getState() ? tags[1] : tags[0];
		tdata.insert(VAL_TAG, val);		
		try {
			device.set(propertyName, tdata, setListener);
			// Flush sends the queued set request now rather than leaving it buffered.
			device.getControlSystem().flush();
		} catch (Exception e) {
			System.out.println("fail to set value (" + val + ")");
			// Restores the box to the last value the device reported.
			setState(getTagState(value));			
		}	
	}
}

private void printErrorMessage() {
	dataTypeError = true;
	setLabel("Error!!!");

	System.out.print("Invalid " + deviceName + "." + propertyName);
	System.out.println(" (data type is not boolean 0/1)");
}

/**
 * setDeviceName with newName.
 */
public synchronized void setDeviceName(String newName) {
	newName = CUtility.makeValidName(newName);
	
	// check if deviceName string has changed...
	if (!CUtility.testNameMatch(deviceName, newName)) {
		// Monitoring stops before the name changes so monitorOff uses the old property name.
		stopMonitor();
		deviceName = newName;
		getFirstValue();								// once get first value, special listner "deviceChanged"
	}												// was call by getFirstValue method
}

public void setLabel(String newLabel) {
	label = newLabel;
	super.setLabel(newLabel);
}

/**
 * setPropertyName with newName.
 */
public synchronized void setPropertyName(String newName) {
	newName = CUtility.makeValidName(newName);
	
	// check if propertyName string has changed...
	if (!CUtility.testNameMatch(propertyName, newName)) {
		stopMonitor();
		propertyName = newName;
		getFirstValue();								// once get first value, special listner "deviceChanged"
	}												// was call by getFirstValue method
}

/*
 * Start monitoring.  
 */
private void startMonitor() {
	try {
		if (active) 
	   		stopMonitor();

		if (deviceName == null || propertyName == null)
			return;

		if (!deviceName.equals(lastDeviceName)) {
			device = new Device(deviceName);			// create new device
			lastDeviceName = deviceName;	
		} 
		device.setContext(defContext);					// default context
		device.monitorOn(propertyName, this);
		lastPropertyName = propertyName;
		active = true;
	} catch (IOException e) {
		active = false;
		e.printStackTrace();
	}
}

private void stopMonitor() {
	if (active) {
		try {
			// Cleared first so the widget counts as inactive even if monitorOff throws.
			active = false;
			device.monitorOff(propertyName, this);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}		
}
}
