/*
 * An AWT label that shows one property of a cdev device. Setting the device or property name stops
 * any monitor and does a one-shot get under limitsContext. The first reply to deviceChanged stores
 * the display, alarm and warning limits and then starts a monitor under defContext. Later replies
 * show the value through format, or the fixed text if one was set. In alarm color mode they also
 * recolor the foreground when the value passes the limits. firstCall picks between the two phases,
 * and active records whether a monitor is on.
 */
package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.io.IOException;

public class CLabel extends Label implements CConstants, CInterface, DeviceListener  {
 
    // Static section ---
    private static String BLANK = "";
    /**
     * Sentinel that the limits and the value hold before any reply has been read.
     */
    private static double BAD_VALUE = -11111.0;
    private static DeviceContext defContext     = new DeviceContext();
    /**
     * Built in the static block with each of the six limit names flagged as 1. Only getFirstValue
     * uses it, so the one-shot reply carries the limit entries.
     */
    private static DeviceContext limitsContext;
        
    static {
      Data limitsContextData = new Data();
      limitsContextData.insert("displayHigh", 1);
      limitsContextData.insert("displayLow", 1);
      limitsContextData.insert("alarmHigh", 1);
      limitsContextData.insert("alarmLow", 1);
      limitsContextData.insert("warningHigh", 1);
      limitsContextData.insert("warningLow", 1);
      limitsContext = new DeviceContext(limitsContextData);
    }

    static final Color DEFAULT_WARNING_COLOR = Color.yellow;
    static final Color DEFAULT_ALARM_COLOR   = Color.red;
    static final Color DEFAULT_FOREGROUND    = Color.black;

    private boolean active = false;
    private boolean showValue = true;
    private boolean firstCall = true;
    private boolean gotLimits = false;

    private Device device = null;
    private String deviceName = null;
    private String propertyName = null;
    private String lastDeviceName = null;
    private String lastPropertyName = null;

    private Color warningColor = DEFAULT_WARNING_COLOR;
    private Color alarmColor   = DEFAULT_ALARM_COLOR;
    private Color fgColor      = DEFAULT_FOREGROUND;
    private int colorMode = CLRMOD_STATIC;
    private String format = "%.3g";

    private double displayHi = BAD_VALUE;
    private double displayLo = BAD_VALUE;
    private double alarmHi = BAD_VALUE;
    private double alarmLo = BAD_VALUE;
    private double warningHi = BAD_VALUE;
    private double warningLo = BAD_VALUE;

    private double value = BAD_VALUE;
    private String valueString = null;
    private String textString = null;
   
    public CLabel() {
	super();
	setForeground(fgColor);
	// Calls super directly because the overridden setText would trim these spaces to blank and
	// clear them.
	super.setText("           ");
    }

    public CLabel(String aText) {
        // Goes through the overridden setText, so non-blank text turns showValue off and later
        // replies show this text. The foreground is not set here.
        setText(aText);
    }

    public CLabel(String dName, String pName) {
        this();
        setDeviceName(dName);
        setPropertyName(pName);
    }

    public void deviceChanged(DeviceEvent evt) {
	// True only for the reply to the get issued by getFirstValue; monitor updates arrive after it
	// is cleared.
	if(firstCall) {
            // get display color
            fgColor = getForeground();
            // get display panel limits
	    try {
                // A missing entry makes the read throw, which clears gotLimits. The two later
                // blocks can only clear it, so it stays true only if all six limits were read.
                displayHi = evt.getData().getDataEntry("displayHigh").doubleValue();
                displayLo = evt.getData().getDataEntry("displayLow").doubleValue();
                gotLimits = true;
	    } catch(Exception e) {
		gotLimits = false;
		System.out.println("Failed to get display range");
	    }
            // get alarm limits
	    try {
                alarmHi = evt.getData().getDataEntry("alarmHigh").doubleValue();
                alarmLo = evt.getData().getDataEntry("alarmLow").doubleValue();
	    } catch(Exception e) {
		gotLimits = false;
		System.out.println("Failed to get alarm range");
	    }
            // get warning limits
	    try {
                warningHi = evt.getData().getDataEntry("warningHigh").doubleValue();
                warningLo = evt.getData().getDataEntry("warningLow").doubleValue();
	    } catch(Exception e) {
		gotLimits = false;
		System.out.println("Failed to get warining range");
	    }
	    // Cleared before startMonitor so that monitor replies take the else branch.
	    firstCall = false;
	    startMonitor();
	} else {
	    // Resets the color on each update, so an alarm or warning color lasts only while the value
	    // stays outside the limits.
	    setForeground(fgColor);
            try {
                valueString = evt.getData().getDataEntry("value").stringValue();
            } catch(Exception e) {
		super.setText(BLANK);
                System.out.println("CLabel:: failed to get the value");
                return;
            }

            try {
                // A non-numeric string throws here and falls to the catch below, which shows the
                // raw string.
                value = Double.valueOf(valueString).doubleValue();

		if (colorMode == CLRMOD_ALARM) {
		    if(gotLimits) {
			// Example: with alarmHi 10, alarmLo 0, warningHi 8 and warningLo 2, a value of 12
			// gives alarmColor, 9 gives warningColor, and 5 keeps fgColor.
			if(value-alarmHi > 0 || value-alarmLo < 0) {
			    setForeground(alarmColor);
			} else if( value-warningHi > 0 || value-warningLo < 0) {
			    setForeground(warningColor);
			}
		    }
		}
		if(showValue)
		    super.setText(CUtility.format(value, format));
		else
		    super.setText(textString);
            } catch(Exception e) {
		if(showValue)
		    super.setText(valueString);
		else
		    super.setText(textString);
	    }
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
     *  for the purpose of determining display panel limits
     */
    protected synchronized void getFirstValue() {

	try {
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
	    // Switches the shared connection to limitsContext before the get so the reply includes the
	    // limits.
	    device.setContext(limitsContext);
	    // Set before the get, since its reply may arrive before the get returns.
	    firstCall = true;
	    device.get(propertyName, this);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public final String getFormat() {
	return format;
    }

    public String getPropertyName() {
	return (propertyName == null) ? BLANK : propertyName;
    }

    public final void setColorMode(int newColorMode) {
	colorMode = newColorMode;
    }

    public synchronized void setDeviceName(String newName) {

	// An unchanged name after normalizing skips stopping and re-reading.
	newName = CUtility.makeValidName(newName);

	if (!CUtility.testNameMatch(deviceName, newName)) {
	    stopMonitor();
	    deviceName = newName;
	    getFirstValue();
	}

    }

    public final void setFormat(String aFormat) {
	// Calling setFormat turns value display back on even after fixed text was set.
	showValue = true;
	format = aFormat;
    }

    public synchronized void setPropertyName(String newName) {

	newName = CUtility.makeValidName(newName);

	if (!CUtility.testNameMatch(propertyName, newName)) {
	    stopMonitor();
	    propertyName = newName;
	    getFirstValue();
	}

    }

    public void setText(String aText) {
	// Null or whitespace-only text returns the label to value display and blanks it until the next
	// update.
	if (aText != null && !aText.trim().equals(BLANK)) {
	    showValue = false;
	    textString = aText;
	    super.setText(textString);
	} else {
	    showValue = true;
	    super.setText(BLANK);
	}
    }

    protected void startMonitor() {

	try {
		// A running monitor is stopped first so that the same listener is not registered twice.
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

		// Puts the shared connection back on the default context that was replaced in
		// getFirstValue.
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
	    	// Cleared before monitorOff, so a failed call is not retried by a later stopMonitor.
	    	active = false;
		device.monitorOff(propertyName, this);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

} // CLabel Class
