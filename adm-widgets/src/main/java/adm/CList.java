package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;
import cdev.data.DataEntry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

/**
 *  This is a bean object that uses the
 *  CDEV facility to monitor and set
 *  an enumerated property (stored as
 *  an integer and displayed as character
 *  string.
 */

public class CList extends List implements CInterface, DeviceListener, ItemListener {

    /**
     * Key converted once and reused for every set.
     */
    private static int VAL_TAG = Data.convertKey("value");

    private static String BLANK = "";

    private static DeviceContext defContext = new DeviceContext();
    private static DeviceContext limitsContext;

    static {
        Data limitsContextData = new Data();
        limitsContextData.insert("displayHigh", 1);
        limitsContext = new DeviceContext(limitsContextData);
    }


    /**
     * One data object reused for every set; only its value entry is replaced.
     */
    private Data tdata = new Data();
    private boolean active = false;

    private Device device = null;
    private String deviceName = null;
    private String propertyName = null;
    private String lastDeviceName = null;
    private String lastPropertyName = null;

    private boolean firstCall = true;
    private boolean gotTags = false;

    private int value;
    private String[] tags;

    private DeviceListener setListener = null;

    private Cursor defCur  = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor waitCur = new Cursor(Cursor.WAIT_CURSOR);

    public CList() {
        // Two visible rows, single selection.
        super(2, false);
	addItemListener(this);
    }

    public CList(String dName, String pName) {
        this();
        setDeviceName(dName);
        setPropertyName(pName);
    }

    public void deviceChanged(DeviceEvent event) {
	// First event: its value must be a String[] of tag names. Only then is the monitor started.
	// Otherwise the list shows an error entry and the names, and no monitor runs.
	if(firstCall) {
	    removeAll();
	    DataEntry de;
	    try {
		de = event.getData().getDataEntry("value");

		if(de.getValue() instanceof String[]) {

	    		tags = de.stringArray();
			for(int i=0; i<tags.length; i++) {
				 add(tags[i]);
				System.out.println("array["+i+"] = "+tags[i]);
			}
	    		firstCall = false;
	    		startMonitor();
			gotTags = true;
		} else {
			add("Invalid");
			add(deviceName);
			add(propertyName);
			System.out.println("Invalid "+deviceName+"."+propertyName);
			System.out.println("data type is not ENUM");
			firstCall = false;
		}

    	    } catch(Exception e) {
		e.printStackTrace();
    	    }
	} else {
            try {
                String tagName = event.getData().getDataEntry("value").stringValue();
		// Monitor events carry the tag name, which is mapped to its row.
		value = getTagIndex(tagName);
		select(value);
            } catch(Exception e) {
		e.printStackTrace();
            }
	}
    }

    public String getDeviceName() {
        return (deviceName == null) ? BLANK : deviceName;
    }

    /**
     *  Reads a property as a single, non-monitored read
     *  for the purpose of determining display panel limits
     */
    protected synchronized void getFirstValue() {

        try {
            // the old property's tags are not sent until the new reply brings its own
            gotTags = false;
            // if either the device or property is null, then just return
            if(deviceName == null || propertyName == null)  {
                return;
            }
            // if current device is not same as new device
            // then create connection to new device
            // otherwise just use current connection for property retreival
            if(!deviceName.equals(lastDeviceName)) {
                device = new Device(deviceName);
                lastDeviceName = deviceName;
            }
            device.setContext(limitsContext);
            firstCall = true;
            device.get(propertyName, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPropertyName() {
        return (propertyName == null) ? BLANK : propertyName;
    }

    private int getTagIndex(String tagName) {
	int index = 0; // be default, always return 0 (just in case..)
	boolean found;

	if(gotTags) {
		found = false;
		// The loop steps once past the match, hence the decrement. For tags {"A","B","C"} and "B"
		// it ends at 2 and returns 1. A name not found gives tags.length - 1.
		for(index=0; index<tags.length && !found; index++) {
			if(tags[index].equals(tagName)) found = true;
		}
		index--;
	}
	return index;
    }

   public void itemStateChanged(ItemEvent evt) {
	// Created once and shared by every set. On success it keeps the new row. On error it reselects
	// the previous one, so the list matches the device. The cursor is restored either way.
	if(setListener == null) 
		setListener = new DeviceListener() {
    			public void deviceChanged(DeviceEvent evt) {

				if(evt.getError() == null) {
					value = getSelectedIndex();
	    				System.out.println("success to set value ("+value+")");
					setCursor(defCur);
				} else {
					select(value);
	    				System.out.println("failed to set the value");
					setCursor(defCur);
				}
			}
		};

	if(gotTags) {
		int newValue = getSelectedIndex();
		// The tag name is sent, not the row index.
		tdata.insert(VAL_TAG, tags[newValue]);
		try {
			setCursor(waitCur);
			device.set(propertyName, tdata, setListener);
			// Flush so the set goes out now rather than waiting.
			device.getControlSystem().flush();
		} catch(Exception e) {
			System.out.println("failed to send value ("+newValue+")");
			select(value);
			setCursor(defCur);
		}
	} else select(0);
   }

    public synchronized void setDeviceName(String newName) {

        newName = CUtility.makeValidName(newName);

        if (!CUtility.testNameMatch(deviceName, newName)) {
            stopMonitor();
            deviceName = newName;
            getFirstValue();
        }

    }

    public void setMultipleMode(boolean b) {
      // The argument is ignored: single selection is required by getSelectedIndex and the tag
      // lookup.
      super.setMultipleMode(false);
    }

    public synchronized void setPropertyName(String newName) {

        newName = CUtility.makeValidName(newName);

        if (!CUtility.testNameMatch(propertyName, newName)) {
            stopMonitor();
            propertyName = newName;
            getFirstValue();
        }

    }

    protected void startMonitor() {

        try {
            if (active) stopMonitor();
            // if either the device or property is null, then just return
            if(deviceName == null || propertyName == null)  {
                return;
            }
            // if current device is not same as new device
            // then create connection to new device
            // otherwise just use current connection for property retreival
            if(!deviceName.equals(lastDeviceName)) {
                device = new Device(deviceName);
                lastDeviceName = deviceName;
            }
            device.setContext(defContext);
	    device.monitorOn(propertyName, this);
            lastPropertyName = propertyName;
            active = true;
        } catch (IOException e) {
            active = false;
            e.printStackTrace();
        }
    }

    protected void stopMonitor() {
        if (active) {
            try {
              active = false;
              device.monitorOff(propertyName, this);
            } catch (IOException e) {
              e.printStackTrace();
            }
        }
    }

}
