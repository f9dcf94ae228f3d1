/*
 * Bridges one device property on the default control system to widget listeners. Setting the
 * device or property name restarts a monitor, and updates from it arrive at deviceChanged. That
 * method re-sources each event to this adaptor and forwards it to a snapshot of the registered
 * listeners. The setValue overloads write a number or string under the "value" key and flush at
 * once.
 */
package adm.event;

import adm.CInterface;
import adm.CUtility;

import cdev.ControlSystem;
import cdev.Device;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;

import java.io.IOException;
import java.util.Vector;

public class CAdaptor implements CInterface, DeviceListener {

	/**
	 * The "value" key is converted once and reused by every setValue call.
	 */
	final static int VAL_TAG = Data.convertKey("value");
	final static String BLANK = "";

	/**
	 * Set only after monitorOn succeeds, so stopMonitor never calls monitorOff before a monitor
	 * exists.
	 */
	private boolean active = false;
	private ControlSystem sys;
	private Device device = null;
	private String deviceName = null;
	private String propertyName = null;
	/**
	 * Holds the name the current Device was built for, so startMonitor creates a new Device only
	 * when the device name changes.
	 */
	private String lastDeviceName = null;
	private String lastPropertyName = null;

	private Vector listeners = new Vector();
	/**
	 * Holds the latest update; getStringValue returns null until the first one arrives.
	 */
	private DeviceEvent event;

	public CAdaptor() {
		try {
			sys = ControlSystem.getDefault();
		} catch (IOException e) {
			System.out.println("CAdaptor FAILURE");
			e.printStackTrace();
		}

	}

	public synchronized void addDeviceListener(DeviceListener dl) {
		listeners.addElement(dl);
	}

	public void deviceChanged(DeviceEvent evt) {
		this.event = evt;
		// Listeners see this adaptor as the source, not the device.
		event.setSource(this);

		Vector copy;
		synchronized (this) {
			// Dispatching from a copy lets listeners add or remove themselves mid-loop, and their
			// callbacks run outside the lock.
			copy = (Vector) listeners.clone();
		}

		for (int i = 0; i < copy.size(); i++) {
			DeviceListener dl = (DeviceListener) copy.elementAt(i);
			dl.deviceChanged(event);
		}
	}

	public String getDeviceName() {
		return deviceName == null ? BLANK : deviceName;
	}

	public String getPropertyName() {
		return propertyName == null ? BLANK : propertyName;
	}

	public String getStringValue() {
		return event == null ? null : event.getData().getDataEntry("value").stringValue();
	}

	public synchronized void removeDeviceListener(DeviceListener dl) {
		listeners.removeElement(dl);
	}

	public synchronized void setDeviceName(String newName) {
		newName = CUtility.makeValidName(newName);

		// stopMonitor runs before the field changes, so monitorOff uses the old names.
		if (!CUtility.testNameMatch(deviceName, newName)) {
			stopMonitor();
			deviceName = newName;
			startMonitor();
		}
	}

	public synchronized void setPropertyName(String newName) {
		newName = CUtility.makeValidName(newName);

		if (!CUtility.testNameMatch(propertyName, newName)) {
			stopMonitor();
			propertyName = newName;
			startMonitor();
		}
	}

	/**
	 * Builds a Data holding the value under the value key and sets it on the current property.
	 */
	public void setValue(double val) {
		Data tdata = new Data();
		tdata.insert(VAL_TAG, val);
		try {
			device.set(propertyName, tdata, null);
			device.getControlSystem().flush();
		} catch (IOException ex) {
			System.out.println("failed to send value\n" + ex);
		}
	}

	public void setValue(int val) {
		Data tdata = new Data();
		tdata.insert(VAL_TAG, val);
		try {
			device.set(propertyName, tdata, null);
			device.getControlSystem().flush();
		} catch (IOException ex) {
			System.out.println("failed to send value\n" + ex);
		}
	}

	public void setValue(String val) {
		Data tdata = new Data();
		tdata.insert(VAL_TAG, val);
		try {
			device.set(propertyName, tdata, null);
			device.getControlSystem().flush();
		} catch (IOException ex) {
			System.out.println("failed to send value\n" + ex);
		}
	}

	protected void startMonitor() {
		try {
			if (active) {
				stopMonitor();
			}

			// Nothing is monitored until both names are set, so the first of the two setters alone
			// starts nothing.
			if ((deviceName == null) || (propertyName == null)) {
				return;
			}

			if (!deviceName.equals(lastDeviceName)) {
				device = new Device(deviceName);
				lastDeviceName = deviceName;
			}

			System.out.println("CLabel monitorOn " + deviceName + " " + propertyName);
			device.monitorOn(propertyName, this);
			lastPropertyName = propertyName;
			active = true;
		} catch (IOException e) {
			// Stays inactive on failure, so a later stopMonitor skips monitorOff.
			active = false;
			e.printStackTrace();
		}
	}

	protected void stopMonitor() {
		if (active)
			try {
				// Cleared before monitorOff, so the adaptor counts as stopped even if that call
				// throws.
				active = false;
				device.monitorOff(propertyName, this);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public String toString() {
		return (deviceName + "." + propertyName);
	}

}
