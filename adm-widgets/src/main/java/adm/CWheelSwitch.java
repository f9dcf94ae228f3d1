package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Shows one device property as a row of decimal digits, each with an arrow above that adds its
 * place value and one below that subtracts it; the new value is sent to the device. As in CLabel,
 * the first event is the reply to the single read of the limits, later events come from the monitor.
 */
public class CWheelSwitch extends Panel implements CInterface, CConstants, DeviceListener, ActionListener {

    // Static section ---
    private static String BLANK = "";
    /**
     * Digit count and how many of them follow the decimal point: 4 and 1 show 000.0 to 999.9.
     */
    static final int DIGITS = 4;
    static final int DECIMALS = 1;
    /**
     * Marker for a value not yet read.
     */
    private static double BAD_VALUE = -11111.0;
    private static int VAL_TAG = Data.convertKey("value");
    private static DeviceContext defContext = new DeviceContext();
    private static DeviceContext limitsContext;

    static {
      Data limitsContextData = new Data();
      limitsContextData.insert("alarmHigh", 1);
      limitsContextData.insert("alarmLow", 1);
      limitsContextData.insert("warningHigh", 1);
      limitsContextData.insert("warningLow", 1);
      limitsContext = new DeviceContext(limitsContextData);
    }

    private boolean active = false;
    private boolean firstCall = true;
    private boolean gotLimits = false;

    private Device device = null;
    private String deviceName = null;
    private String propertyName = null;
    private String lastDeviceName = null;

    private Color warningColor = CLabel.DEFAULT_WARNING_COLOR;
    private Color alarmColor   = CLabel.DEFAULT_ALARM_COLOR;
    private int colorMode = CLRMOD_STATIC;

    private double alarmHi = BAD_VALUE;
    private double alarmLo = BAD_VALUE;
    private double warningHi = BAD_VALUE;
    private double warningLo = BAD_VALUE;
    private double value = BAD_VALUE;

    private Data tdata = new Data();
    // Index i is the digit worth 10^(i - DECIMALS), so index 0 is the rightmost.
    private Label[] digit = new Label[DIGITS];
    private ArrowButton[] up = new ArrowButton[DIGITS];
    private ArrowButton[] down = new ArrowButton[DIGITS];
    private Label sign = new Label(BLANK, Label.CENTER);

    public CWheelSwitch() {
	super();
	// Three rows: up arrows, digits, down arrows; a sign column first, the point between digits.
	setLayout(new GridLayout(3, 0));
	for (int row = 0; row < 3; row++) {
	    add(row == 1 ? sign : new Label(BLANK));
	    for (int i = DIGITS - 1; i >= 0; i--) {
		if (i == DECIMALS - 1)
		    add(new Label(row == 1 ? "." : BLANK, Label.CENTER));
		if (row == 0) {
		    add(up[i] = new ArrowButton(DIR_UP));
		    up[i].addActionListener(this);
		} else if (row == 1) {
		    add(digit[i] = new Label("0", Label.CENTER));
		} else {
		    add(down[i] = new ArrowButton(DIR_DOWN));
		    down[i].addActionListener(this);
		}
	    }
	}
    }

    public CWheelSwitch(String dName, String pName) {
        this();
        setDeviceName(dName);
        setPropertyName(pName);
    }

    public void actionPerformed(ActionEvent e) {
	// Nothing to step from until a value has been shown.
	if (value == BAD_VALUE)
	    return;
	for (int i = 0; i < DIGITS; i++) {
	    if (e.getSource() == up[i])
		value += Math.pow(10, i - DECIMALS);
	    else if (e.getSource() == down[i])
		value -= Math.pow(10, i - DECIMALS);
	}
	tdata.insert(VAL_TAG, value);
	try {
	    device.set(propertyName, tdata, null);
	    device.getControlSystem().flush();
	} catch (Exception ex) {
	    System.out.println("failed to send value\n" + ex);
	}
	showValue();
    }

    public void deviceChanged(DeviceEvent evt) {
	if (firstCall) {
	    try {
                alarmHi = evt.getData().getDataEntry("alarmHigh").doubleValue();
                alarmLo = evt.getData().getDataEntry("alarmLow").doubleValue();
                warningHi = evt.getData().getDataEntry("warningHigh").doubleValue();
                warningLo = evt.getData().getDataEntry("warningLow").doubleValue();
                gotLimits = true;
	    } catch (Exception e) {
		gotLimits = false;
		System.out.println("Failed to get alarm and warning range");
	    }
	    firstCall = false;
	    startMonitor();
	} else {
            try {
                value = evt.getData().getDataEntry("value").doubleValue();
            } catch (Exception e) {
                System.out.println("CWheelSwitch:: failed to get the value");
                return;
            }
	    showValue();
	}
    }

    public final int getColorMode() {
	return colorMode;
    }

    public String getDeviceName() {
	return (deviceName == null) ? BLANK : deviceName;
    }

    /**
     *  Reads a property as a single, non-monitored read
     *  for the purpose of determining the alarm and warning limits
     */
    protected synchronized void getFirstValue() {
	try {
	    if (deviceName == null || propertyName == null)  {
		return;
	    }
	    if (!deviceName.equals(lastDeviceName)) {
	        device = new Device(deviceName);
	        lastDeviceName = deviceName;
	    }
	    firstCall = true;
	    device.setContext(limitsContext);
	    device.get(propertyName, this);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public String getPropertyName() {
	return (propertyName == null) ? BLANK : propertyName;
    }

    public final void setColorMode(int newColorMode) {
	colorMode = newColorMode;
    }

    public synchronized void setDeviceName(String newName) {
	newName = CUtility.makeValidName(newName);
	if (!CUtility.testNameMatch(deviceName, newName)) {
	    stopMonitor();
	    deviceName = newName;
	    getFirstValue();
	}
    }

    public synchronized void setPropertyName(String newName) {
	newName = CUtility.makeValidName(newName);
	if (!CUtility.testNameMatch(propertyName, newName)) {
	    stopMonitor();
	    propertyName = newName;
	    getFirstValue();
	}
    }

    /**
     * Puts the value's digits, rounded to DECIMALS places, into the labels and colours them.
     */
    private void showValue() {
	Color color = getForeground();
	// Alarm is tested before warning, so a value beyond both limits shows the alarm colour.
	if (colorMode == CLRMOD_ALARM && gotLimits) {
	    if (value > alarmHi || value < alarmLo)
		color = alarmColor;
	    else if (value > warningHi || value < warningLo)
		color = warningColor;
	}
	long n = Math.round(Math.abs(value) * Math.pow(10, DECIMALS));
	sign.setText(value < 0 ? "-" : BLANK);
	sign.setForeground(color);
	for (int i = 0; i < DIGITS; i++) {
	    digit[i].setText(String.valueOf(n % 10));
	    digit[i].setForeground(color);
	    n /= 10;
	}
    }

    protected void startMonitor() {
	try {
		if (active) stopMonitor();
		if (deviceName == null || propertyName == null)  {
		    return;
		}
		if (!deviceName.equals(lastDeviceName)) {
		    device = new Device(deviceName);
	    	    lastDeviceName = deviceName;
		}
		device.setContext(defContext);
		device.monitorOn(propertyName, this);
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

} // CWheelSwitch Class
