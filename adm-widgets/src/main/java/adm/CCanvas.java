package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceListener;
import cdev.data.Data;

import java.awt.Canvas;
import java.awt.Color;
import java.io.IOException;

/**
 * Base of the canvas widgets that show one device property. As in CLabel, the first event is the
 * reply to the single read in getFirstValue and carries the limits; the subclass then calls
 * startMonitor, and later events carry the value.
 */
public abstract class CCanvas extends Canvas implements CInterface, CConstants, DeviceListener {

    // Static section ---
    private static String BLANK = "";
    /**
     * Marker for a limit not yet read.
     */
    static final double BAD_VALUE = -11111.0;
    private static DeviceContext defContext = new DeviceContext();
    private static DeviceContext limitsContext;

    static {
        // Context for the first read only, naming the limit fields it should return alongside the
        // property.
        Data limitsContextData = new Data();
        limitsContextData.insert("displayHigh", 1);
        limitsContextData.insert("displayLow", 1);
        limitsContextData.insert("alarmHigh", 1);
        limitsContextData.insert("alarmLow", 1);
        limitsContextData.insert("warningHigh", 1);
        limitsContextData.insert("warningLow", 1);
        limitsContextData.insert("controlHigh", 1);
        limitsContextData.insert("controlLow", 1);
        limitsContext = new DeviceContext(limitsContextData);
    }

    static final Color DEFAULT_WARNING_COLOR = Color.yellow;
    static final Color DEFAULT_ALARM_COLOR = Color.red;

    private boolean active = false;
    private String lastDeviceName = null;

    protected Device device = null;
    protected String deviceName = null;
    protected String propertyName = null;

    protected int colorMode = CLRMOD_STATIC;
    protected Color warningColor = DEFAULT_WARNING_COLOR;
    protected Color alarmColor = DEFAULT_ALARM_COLOR;

    // The display range defaults to 0-100 until a reply brings the property's own.
    protected double displayHi = 100.;
    protected double displayLo = 0.;
    protected double alarmHi = BAD_VALUE;
    protected double alarmLo = BAD_VALUE;
    protected double warningHi = BAD_VALUE;
    protected double warningLo = BAD_VALUE;

    public CCanvas() {
        super();
    }

    public int getColorMode() {
        return colorMode;
    }

    public String getDeviceName() {
        return (deviceName == null) ? BLANK : deviceName;
    }

    /**
     * Reads the property once with the limits context; the reply is the subclass's first
     * deviceChanged. Does nothing until both names are set.
     */
    protected synchronized void getFirstValue() {
        try {
            if (deviceName == null || propertyName == null)
                return;
            // The Device object is reused while the device name is unchanged.
            if (!deviceName.equals(lastDeviceName)) {
                device = new Device(deviceName);
                lastDeviceName = deviceName;
            }
            device.setContext(limitsContext);
            device.get(propertyName, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPropertyName() {
        return (propertyName == null) ? BLANK : propertyName;
    }

    public void setColorMode(int newColorMode) {
        colorMode = newColorMode;
    }

    public synchronized void setDeviceName(String newName) {
        newName = CUtility.makeValidName(newName);

        // An unchanged name does nothing. A new one stops the monitor and re-reads limits.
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

    protected void startMonitor() {
        try {
            // Restarting first turns off any running monitor.
            if (active)
                stopMonitor();
            if (deviceName == null || propertyName == null)
                return;
            if (!deviceName.equals(lastDeviceName)) {
                device = new Device(deviceName);
                lastDeviceName = deviceName;
            }
            // Monitoring uses the default context, not the limits context.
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
                // Cleared before monitorOff, so the widget counts as inactive even if that call
                // fails.
                active = false;
                device.monitorOff(propertyName, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
