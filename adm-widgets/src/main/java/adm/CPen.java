/*
 * Tracks one numeric device property for a plotting pen, along with the pen color, the display
 * range and the latest value. Changing either name stops any running monitor and then issues a
 * one-time get with limitsContext. The first reply to deviceChanged fills in the range and calls
 * startMonitor, which switches the device to the default context and subscribes for updates. Every
 * later reply only refreshes value, which getNewValue returns. gotRange tells callers whether that
 * first reply has been handled.
 */
package adm;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;

/**
* CPen encapsulates prefered color, display rangle
* and a device/property pair.
*/

public class CPen extends Component implements CInterface, DeviceListener {
    static final String BLANK = "";
    static final double BAD_VALUE = -11111.;
    private static DeviceContext defContext = new DeviceContext();
    private static DeviceContext limitsContext;

    static {
        Data limitsContextData = new Data();
        limitsContextData.insert("displayHigh", 1);
        limitsContextData.insert("displayLow", 1);
        limitsContext = new DeviceContext(limitsContextData);
    }

    private Device device = null;
    private String deviceName = null;
    private String propertyName = null;
    private String lastDeviceName = null;
    private String lastPropertyName = null;
    private boolean active = false;
    /**
     * Set once a caller fixes that end of the range, so the first reply then leaves that end
     * alone.
     */
    private boolean gotHigh = false;
    private boolean gotLow = false;
    private boolean firstCall = true;
    private Color penColor = null;
    private double displayHi = 100.;           // default display range is 0-100
    private double displayLo = 0.;
    /**
     * Stays BAD_VALUE until a reply supplies a value.
     */
    private double value = BAD_VALUE;

    public CPen() {
        super();
    }

    public CPen(String dName, String pName) {
        super();
        setDeviceAndPropertyName(dName, pName);
    }

    public void deviceChanged(DeviceEvent de) {
  
        // If reading any entry throws, firstCall stays true and startMonitor is not reached.
        if (firstCall) {
            try {
                value = de.getData().getDataEntry("value").doubleValue();
                if (!gotHigh) {
                    displayHi = de.getData().getDataEntry("displayHigh").doubleValue();
                }
                if (!gotLow) {
                    displayLo = de.getData().getDataEntry("displayLow").doubleValue();
                }
                firstCall = false;
                startMonitor();
            } catch (Exception e) {
                System.out.print("failed to get display range");
            }
        } else {

            try {
                value = de.getData().getDataEntry("value").doubleValue();
            } catch (Exception e) {
                System.out.print("failed to get value");
            }
        }

    }

    public String getDeviceName() {
        return (deviceName == null) ? "" : deviceName;
    }

    public double getDisplayHi() {
        return displayHi;
    }

    public double getDisplayLo() {
        return displayLo;
    }

    protected synchronized void getFirstValue() {
        try {
            if (deviceName == null || propertyName == null)
                return;
            // A Device is built only when the name differs from the last one used, so retargeting
            // just the property reuses the existing device.
            if (!deviceName.equals(lastDeviceName)) { // new device name
                device = new Device(deviceName);
                lastDeviceName = deviceName;
            }
            device.setContext(limitsContext);
            // Reset so that the reply to this get is handled as the first call and the range is
            // read again.
            firstCall = true;
            device.get(propertyName, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getNewValue() {
        return value;
    }

    public Color getPenColor() {
        return penColor;
    }

    public String getPropertyName() {
        return (propertyName == null) ? "" : propertyName;
    }

    protected boolean gotRange() {
        return !firstCall;
    }

    public synchronized void setDeviceAndPropertyName(String newDeviceName,
            String newPropertyName) {
        newDeviceName = CUtility.makeValidName(newDeviceName);
        newPropertyName = CUtility.makeValidName(newPropertyName);

        boolean sameDevice = CUtility.testNameMatch(deviceName, newDeviceName);
        boolean sameProperty = CUtility.testNameMatch(propertyName, newPropertyName);

        if (!sameDevice || !sameProperty) {
            // The monitor is stopped before the names change, so monitorOff goes out for the
            // property that was being monitored.
            stopMonitor();
            deviceName = newDeviceName;
            propertyName = newPropertyName;
            getFirstValue();
        }
    }

    public synchronized void setDeviceName(String newName) {
        newName = CUtility.makeValidName(newName);
        boolean same = CUtility.testNameMatch(deviceName, newName);
        if (!same) {
            stopMonitor();
            deviceName = newName;
            getFirstValue();
        }
    }

    public void setDisplayHi(double hi) {
        displayHi = hi;
        gotHigh = true;
    }

    public void setDisplayLo(double lo) {
        displayLo = lo;
        gotLow = true;
    }

    public void setDisplayRange(double min, double max) {
        // The ends are ordered whatever the argument order: setDisplayRange(10, -5) gives
        // displayLo -5 and displayHi 10.
        displayLo = Math.min(min, max);
        displayHi = Math.max(min, max);
        gotHigh = true;
        gotLow = true;
    }

    public void setPenColor(Color aColor) {
        penColor = aColor;
    }

    public synchronized void setPropertyName(String newName) {
        newName = CUtility.makeValidName(newName);
        boolean same = CUtility.testNameMatch(propertyName, newName);
        if (!same) {
            stopMonitor();
            propertyName = newName;
            getFirstValue();
        }
    }

    protected void startMonitor() {
        try {

            // Any running subscription is stopped first, so a repeated call does not leave the
            // earlier one on.
            if (active)
                stopMonitor();
            if (deviceName == null || propertyName == null)
                return;
            if (!deviceName.equals(lastDeviceName)) { // new device name
                device = new Device(deviceName);
                lastDeviceName = deviceName;
            }
            device.setContext(defContext);
            device.monitorOn(propertyName, this);
            lastPropertyName = propertyName;
            // active is set only after monitorOn returns, so an IOException leaves the pen
            // inactive and stopMonitor will skip it.
            active = true;
        } catch (IOException e) {
            active = false;
            e.printStackTrace();
        }
    }

    protected void stopMonitor() {
        if (active) {
            try {
                // Cleared before monitorOff, so a failing call still leaves the pen marked
                // inactive.
                active = false;
                device.monitorOff(propertyName, this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
