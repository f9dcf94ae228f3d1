package adm;

import adm.event.CTraceEvent;
import adm.event.CTraceListener;

import cdev.Device;
import cdev.DeviceContext;
import cdev.DeviceEvent;
import cdev.DeviceListener;
import cdev.data.Data;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
* CTrace is one x-y trace for CCartesian. The x and the y values each come
* from a device/property pair, read once with the display range and then
* monitored, as CPen does. Every update is handed to the CTraceListeners.
*/

public class CTrace extends Component implements CConstants {
    private static DeviceContext defContext = new DeviceContext();
    private static DeviceContext limitsContext;

    static {
        Data limitsContextData = new Data();
        limitsContextData.insert("displayHigh", 1);
        limitsContextData.insert("displayLow", 1);
        limitsContext = new DeviceContext(limitsContextData);
    }

    private Side x = new Side();
    private Side y = new Side();
    private Vector listeners = new Vector();
    private Axis xAxis = null;
    private Axis yAxis = null;
    private int yAxisPosition = AXIS_LEFT;
    private int traceStyle = STYLE_POINT;
    private Color traceColor = Color.blue;
    /**
     * Set when a range changes; CCartesian clears it once it has redrawn the axes.
     */
    boolean redraw = false;

    public CTrace() {
        super();
    }

    public void addTraceListener(CTraceListener l) {
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    /**
     * Nothing is sent until both x and y have a value. Scalars give one point, the latest x
     * with the latest y; arrays are cut to the shorter of the two.
     */
    private void fireTraceEvent() {
        double[] xv = x.value;
        double[] yv = y.value;
        if (xv == null || yv == null)
            return;
        int n = Math.min(xv.length, yv.length);
        CTraceEvent te = new CTraceEvent(this, Arrays.copyOf(xv, n), Arrays.copyOf(yv, n));
        Vector v = (Vector) listeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((CTraceListener) v.elementAt(i)).receivedNewData(te);
    }

    public Color getTraceColor() {
        return traceColor;
    }

    public int getTraceStyle() {
        return traceStyle;
    }

    public Axis getXAxis() {
        if (xAxis == null)
            xAxis = new Axis(AXIS_BOTTOM);
        return xAxis;
    }

    public String getXDeviceName() {
        return x.getDeviceName();
    }

    public double getXDisplayHi() {
        return x.displayHi;
    }

    public double getXDisplayLo() {
        return x.displayLo;
    }

    public String getXPropertyName() {
        return x.getPropertyName();
    }

    public int getXRangeStyle() {
        return x.rangeStyle;
    }

    public Axis getYAxis() {
        if (yAxis == null)
            yAxis = new Axis(yAxisPosition);
        return yAxis;
    }

    public String getYDeviceName() {
        return y.getDeviceName();
    }

    public double getYDisplayHi() {
        return y.displayHi;
    }

    public double getYDisplayLo() {
        return y.displayLo;
    }

    public String getYPropertyName() {
        return y.getPropertyName();
    }

    public int getYRangeStyle() {
        return y.rangeStyle;
    }

    /**
     * True once both the x and the y range are known, from the properties or the setters.
     */
    public boolean gotRange() {
        return x.gotHigh && x.gotLow && y.gotHigh && y.gotLow;
    }

    public void setTraceColor(Color aColor) {
        traceColor = aColor;
    }

    public void setTraceStyle(int style) {
        traceStyle = style;
    }

    public void setXAxis(Axis axis) {
        xAxis = axis;
    }

    public void setXDeviceName(String newName) {
        x.setDeviceName(newName);
    }

    public void setXDisplayHi(double hi) {
        x.displayHi = hi;
        x.gotHigh = true;
        redraw = true;
    }

    public void setXDisplayLo(double lo) {
        x.displayLo = lo;
        x.gotLow = true;
        redraw = true;
    }

    public void setXPropertyName(String newName) {
        x.setPropertyName(newName);
    }

    public void setXRangeStyle(int style) {
        x.rangeStyle = style;
    }

    public void setYAxis(Axis axis) {
        yAxis = axis;
    }

    /**
     * AXIS_LEFT or AXIS_RIGHT; CCartesian puts its first trace's axis on the left.
     */
    public void setYAxisPosition(int position) {
        yAxisPosition = position;
        if (yAxis != null)
            yAxis.setPosition(position);
    }

    public void setYDeviceName(String newName) {
        y.setDeviceName(newName);
    }

    public void setYDisplayHi(double hi) {
        y.displayHi = hi;
        y.gotHigh = true;
        redraw = true;
    }

    public void setYDisplayLo(double lo) {
        y.displayLo = lo;
        y.gotLow = true;
        redraw = true;
    }

    public void setYPropertyName(String newName) {
        y.setPropertyName(newName);
    }

    public void setYRangeStyle(int style) {
        y.rangeStyle = style;
    }

    /**
     * One side (x or y) of the trace: its device/property pair, display range and latest value.
     */
    private class Side implements DeviceListener {
        private Device device = null;
        private String deviceName = null;
        private String propertyName = null;
        private String lastDeviceName = null;
        private boolean active = false;
        private boolean gotHigh = false;
        private boolean gotLow = false;
        private boolean firstCall = true;
        private int rangeStyle = RANGE_FROM_PROPERTY;
        private double displayHi = 100.;       // default display range is 0-100
        private double displayLo = 0.;
        private double[] value = null;         // null until the first reply

        /**
         * The first reply after a name change also reads the display range (kept when it was
         * set through the setters or the range style is static), then starts monitoring. If an
         * entry is missing, firstCall stays true and no monitor starts, as in CPen. RANGE_AUTO
         * widens the range to a pretty one that takes in the new values.
         */
        public void deviceChanged(DeviceEvent de) {
            try {
                Data data = de.getData();
                float[] f = data.getDataEntry("value").floatArray();
                double[] v = new double[f.length];
                for (int i = 0; i < f.length; i++)
                    v[i] = f[i];
                if (firstCall) {
                    if (!gotHigh && rangeStyle != RANGE_STATIC)
                        displayHi = data.getDataEntry("displayHigh").doubleValue();
                    gotHigh = true;
                    if (!gotLow && rangeStyle != RANGE_STATIC)
                        displayLo = data.getDataEntry("displayLow").doubleValue();
                    gotLow = true;
                    firstCall = false;
                    redraw = true;
                    startMonitor();
                }
                double max = CUtility.arrayMax(v);
                double min = CUtility.arrayMin(v);
                if (rangeStyle == RANGE_AUTO && (max > displayHi || min < displayLo)) {
                    double[] pretty = CUtility.makePrettyAxis(Math.min(min, displayLo),
                                                              Math.max(max, displayHi));
                    displayLo = pretty[0];
                    displayHi = pretty[1];
                    redraw = true;
                }
                value = v;
                fireTraceEvent();
            } catch (Exception e) {
                System.out.print("failed to get value or display range");
            }
        }

        String getDeviceName() {
            return (deviceName == null) ? "" : deviceName;
        }

        String getPropertyName() {
            return (propertyName == null) ? "" : propertyName;
        }

        /**
         * This does nothing until both names are set. The Device object is reused while the
         * device name is unchanged.
         */
        synchronized void getFirstValue() {
            try {
                if (deviceName == null || propertyName == null)
                    return;
                if (!deviceName.equals(lastDeviceName)) { // new device name
                    device = new Device(deviceName);
                    lastDeviceName = deviceName;
                }
                device.setContext(limitsContext);
                device.get(propertyName, this);
                firstCall = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        synchronized void setDeviceName(String newName) {
            newName = CUtility.makeValidName(newName);
            if (!CUtility.testNameMatch(deviceName, newName)) {
                stopMonitor();
                deviceName = newName;
                getFirstValue();
            }
        }

        synchronized void setPropertyName(String newName) {
            newName = CUtility.makeValidName(newName);
            if (!CUtility.testNameMatch(propertyName, newName)) {
                stopMonitor();
                propertyName = newName;
                getFirstValue();
            }
        }

        void startMonitor() {
            try {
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
                active = true;
            } catch (IOException e) {
                active = false;
                e.printStackTrace();
            }
        }

        void stopMonitor() {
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
}
