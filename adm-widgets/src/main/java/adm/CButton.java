/*
 * A button that, when pressed, sends one fixed string to a device property after parsing it to
 * that property's type. Setting a device or property name that differs from the current one calls
 * getFirstValue, which issues a get whose first reply tells deviceChanged the type of the "value"
 * entry. actionPerformed parses stringValue by that type and hands it to setValue, which sends it
 * with this button as the listener, turns the text red and disables the button; a later error-free
 * reply re-enables it. Each failure path paints the text white and leaves the button disabled.
 */
package adm;

import cdev.Device;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;

import java.awt.Button;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class CButton extends Button implements CInterface, DeviceListener,
		ActionListener {
	private static int VAL_TAG = Data.convertKey("value");
	private static String BLANK = "";

	private Device device = null;
	private String deviceName = null;
	private String propertyName = null;
	private String stringValue = null;

	/**
	 * Captured when the button is built and restored after a successful reply.
	 */
	private Color normalColor = this.getForeground();
	private Color activatedColor = Color.red;
	private Color deadControlColor = Color.white;

	private boolean firstCall = true;
	private int dataType;

	public CButton() {
		super();
		this.setVisible(true);
		this.addActionListener(this);
	}

	public CButton(String dName, String pName) {
		this();
		setDeviceName(dName);
		setPropertyName(pName);
	}

	public void actionPerformed(ActionEvent evt) {
		Data tdata = new Data();
		try {

			// Type codes, as the comments mark them: 6 double, 5 float, 3 int, 4 long and 7
			// string. dataType stays 0 until the first reply, so a press before then takes the
			// unsupported branch and disables the button.
			if (dataType == 6)/* DOUBLE */
			{
				double value = Double.valueOf(stringValue).doubleValue();
				tdata.insert(VAL_TAG, value);
				setValue(tdata);
			} else if (dataType == 5)/* FLOAT */
			{
				float value = Float.valueOf(stringValue).floatValue();
				tdata.insert(VAL_TAG, value);
				setValue(tdata);
			} else if (dataType == 3) { // INT
				int value = (Integer.parseInt(stringValue));
				tdata.insert(VAL_TAG, value);
				setValue(tdata);
			} else if (dataType == 4) { // LONG
				long value = (Long.parseLong(stringValue));
				tdata.insert(VAL_TAG, value);
				setValue(tdata);
			} else if (dataType == 7) { // STRING
				tdata.insert(VAL_TAG, stringValue);
				setValue(tdata);
			} else {
				System.out.println("The data type of " + deviceName + "."
						+ propertyName
						+ " is not supported in this version");
				this.setForeground(deadControlColor);
				this.setEnabled(false);
			}
		} catch (NumberFormatException | NullPointerException e) {
			// A string that does not parse as the property's type, or no string, disables the
			// button, and nothing here enables it again.
			System.out.println("The data type of \"" + stringValue
					+ "\" is not compatible with " + deviceName + "."
					+ propertyName
					+ " in the control system.");
			this.setForeground(deadControlColor);
			this.setEnabled(false);
		}

	}

	/**
	 * The first event after getFirstValue carries the property's type, and each later event is
	 * treated as the reply to a set from setValue; the choice depends on firstCall, not on the
	 * event.
	 */
	public void deviceChanged(DeviceEvent de) {
		if (firstCall) {
			try {
				dataType = de.getData().getDataEntry("value")
						.getEnumeratedType();
				firstCall = false;
			} catch (Exception e) {
				this.setForeground(deadControlColor);
				this.setEnabled(false);
			}
		} else {
			// A failed reply leaves the button disabled, as setValue left it.
			if (de.getError() == null) {
				System.out.println("Success to send value (" + stringValue
						+ ").");
				this.setForeground(normalColor);
				this.setEnabled(true);
			} else {
				System.out.println("Failed to send value (" + stringValue
						+ ").");
				this.setForeground(deadControlColor);
			}
		}
	}

	public String getDeviceName() {
		// A null name reads back as empty.
		return (deviceName == null) ? BLANK : deviceName;
	}

	protected void getFirstValue() {
		if (deviceName == null || propertyName == null) {
			return;
		}
		try {
			// A new Device is created on each name change.
			this.device = new Device(deviceName);
			// The reply to this get gives the type of the property named now.
			firstCall = true;
			device.get(propertyName, this);
		} catch (IOException ie) {
			System.out.println("Invalid device.property (" + deviceName + "."
					+ propertyName + ")");
			this.setForeground(deadControlColor);
			this.setEnabled(false);
			return;
		}
	}

	public String getPropertyName() {
		return (propertyName == null) ? BLANK : propertyName;
	}

	public String getStringValue() {
		return stringValue;
	}

	/**
	 * The name goes through CUtility.makeValidName, and only a change by CUtility.testNameMatch
	 * fetches the type again; getFirstValue does nothing until both names are set.
	 */
	public synchronized void setDeviceName(String newName) {
		newName = CUtility.makeValidName(newName);
		if (!CUtility.testNameMatch(deviceName, newName)) {
			deviceName = newName;
			getFirstValue();
		}
	}

	public synchronized void setPropertyName(String newName) {
		newName = CUtility.makeValidName(newName);
		if (!CUtility.testNameMatch(propertyName, newName)) {
			propertyName = newName;
			getFirstValue();
		}
	}

	public void setStringValue(String v) {
		stringValue = v;
	}

	/**
	 * Disables the button whatever the outcome, so no second press can go out before the reply
	 * arrives.
	 */
	private void setValue(Data d) {
		try {
			this.device.set(propertyName, d, this);
			this.device.getControlSystem().flush();
			this.setForeground(activatedColor);

		} catch (Exception e) {
			System.out.println("CButton::setValue: failed to set value: " + e);
			this.setForeground(deadControlColor);
		}
		this.setEnabled(false);
	}
}
