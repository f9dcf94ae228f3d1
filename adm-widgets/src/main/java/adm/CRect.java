/*
 * Paints a filled rectangle whose color reflects the state of a device property, with an optional
 * centered label. The first event goes to findInfo, which decides whether the value is an
 * enumeration of string tags or a number. It records either the tag colors or the display, alarm
 * and warning limits, then calls startMonitor. Later events choose currColor from that data and
 * repaint. paint draws nothing until that first event has been handled.
 */
package adm;

import cdev.DeviceEvent;
import cdev.data.DataEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Hashtable;

/**
* rectangle  mode indicator, based on a property vlaue
*/

public class CRect extends CCanvas {
    static final Color C0 = Color.red;
    static final Color C1 = Color.orange;
    static final Color C2 = Color.yellow;
    /**
     * The palette is assigned to enumeration tags by position: C0 to the first tag, C1 to the
     * second, and so on.
     */
    static final Color C3 = new Color(176, 255, 176);
    static final Color C4 = Color.green;
    static final Color C5 = new Color(0, 128, 64);
    static final Color C6 = Color.blue;
    static final Color C7 = new Color(0, 0, 160);
    static final Color C8 = new Color(128, 0, 255);
    static final Color C9 = new Color(64, 128, 128);
    static final Color C10 = new Color(128, 0, 0);
    static final Color C11 = new Color(128, 128, 128);
    static final int MINSIZE = 2;

    protected boolean enumType = false;
    protected boolean gotLimits = false;
    protected boolean firstCall = true;
    protected boolean firstPaint = true;
    protected String stateName = "Good";

    /**
     * Maps each enumeration tag string to its Color. It is filled by findInfo.
     */
    protected Hashtable colorTable = new Hashtable();
    protected Color[] colorMap = { C0, C1, C2, C3, C4, C5, C6, C7, C8, C9, C10,
            C11 };
    protected double currVal;
    protected Color currColor = null;
    protected String label = null;
    protected int labelX, labelY;

    public CRect() {
        this(MINSIZE, MINSIZE);
    }

    public CRect(int w, int h) {
        this(w, h, Color.green, Color.gray);
    }

    public CRect(int w, int h, Color fg, Color bg) {
        super();
        setSize(w, h);
        if (fg != null)
            setForeground(fg);
        if (bg != null)
            setBackground(bg);
    }

    public CRect(String dName, String pName) {
        this(MINSIZE, MINSIZE);
        setDeviceName(dName);
        setPropertyName(pName);
    }

    public void deviceChanged(DeviceEvent evt) {
        if (firstCall) {
            findInfo(evt);
        } else {
            try {
                // For an enumeration, the state string is looked up in colorTable, and a name
                // absent from the table gives a null currColor.
                if (enumType) {
                    stateName = evt.getData().getDataEntry("value")
                            .stringValue();
                    currColor = (Color) colorTable.get(stateName);
                } else {
                    if (colorMode == CLRMOD_ALARM) { // color follows alarm/warning limits
                        currVal = evt.getData().getDataEntry("value")
                                .doubleValue();
                        // Alarm limits are tested before warning limits. With alarm limits 10 to
                        // 90 and warning limits 20 to 80, a value of 85 gives warningColor, 95 or
                        // 5 gives alarmColor, and 50 gives the foreground.
                        if (currVal >= alarmHi || currVal <= alarmLo)
                            currColor = alarmColor;
                        else if (currVal >= warningHi || currVal <= warningLo)
                            currColor = warningColor;
                        else
                            currColor = getForeground();
                    } else
                        currColor = getForeground();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Repaint also runs after the first event, but findInfo sets no currColor, so the color is
        // first chosen by the event after it.
        repaint();
    }

    private void drawLabel(Graphics g) {
        if (getFont() == null) {
            setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        Dimension rec = getSize();

        int stringH = fm.getHeight();
        int stringW = fm.stringWidth(label);
        // Centers the text: with a width of 100 and a string 40 wide, x is 30; with a height of 20
        // and a font height of 14, the baseline y is 17.
        labelX = (rec.width - stringW) / 2;
        labelY = (rec.height + stringH) / 2;

        g.setColor(Color.black);
        g.drawString(label, labelX, labelY);
    }

    private void findInfo(DeviceEvent evt) {
        try {
            DataEntry de = evt.getData().getDataEntry("value");
            // A String[] value marks an enumeration property; any other value is read as a number.
            if (de.getValue() instanceof String[]) {
                enumType = true;
                String[] tags = de.stringArray();
                for (int i = 0; i < tags.length; i++) {
                    // Tags past the end of colorMap fall back to black, so with the 12 default
                    // colors, the 13th and 14th of 14 tags are black.
                    if (i < colorMap.length)
                        colorTable.put(tags[i], colorMap[i]);
                    else
                        colorTable.put(tags[i], Color.black);
                }
                gotLimits = true;
            } else {
                enumType = false;
                try {
                    currVal = evt.getData().getDataEntry("value")
                            .doubleValue();
                    displayHi = evt.getData().getDataEntry("displayHigh")
                            .doubleValue();
                    displayLo = evt.getData().getDataEntry("displayLow")
                            .doubleValue();
                    gotLimits = true;
                } catch (Exception e) {
                    System.out.println("Failed to get display range");
                }
                try {
                    alarmHi = evt.getData().getDataEntry("alarmHigh")
                            .doubleValue();
                    alarmLo = evt.getData().getDataEntry("alarmLow")
                            .doubleValue();
                } catch (Exception e) {
                    // Missing alarm limits default to the display range, so in alarm mode only
                    // values at or beyond a display end take alarmColor.
                    alarmHi = displayHi;
                    alarmLo = displayLo;
                    System.out.println("Failed to get alarm range");
                }
                try {
                    warningHi = evt.getData().getDataEntry("warningHigh")
                            .doubleValue();
                    warningLo = evt.getData().getDataEntry("warningLow")
                            .doubleValue();
                } catch (Exception e) {
                    warningHi = displayHi;
                    warningLo = displayLo;
                    System.out.println("Failed to get warining range");
                }
            }
            // If the value entry cannot be read, the outer catch skips this line, firstCall stays
            // true, and the next event runs findInfo again.
            firstCall = false;
            startMonitor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Color[] getColorMap() {
        return colorMap;
    }

    public final int getColorMode() {
        return colorMode;
    }

    public final String getLabel() {
        return label;
    }

    public void paint(Graphics g) {
        // Nothing is drawn until findInfo has run; paint also needs the component showing and
        // gotLimits set.
        if (firstCall)
            return;

        Dimension rec = getSize();
        if (isShowing() && gotLimits == true) {
            g.setColor(currColor);
            g.fillRect(0, 0, rec.width, rec.height);
            if (label != null)
                drawLabel(g);
        }
    }

    public final void setColorMap(Color[] colors) {
        // The array is stored by reference and read by findInfo, so it must be set before the
        // first event to affect the tag colors.
        colorMap = colors;
    }

    public final void setColorMode(int newColorMode) {
        if (colorMode != newColorMode)
            colorMode = newColorMode;
    }

    public final void setLabel(String newLabel) {
        label = newLabel;
    }

}
