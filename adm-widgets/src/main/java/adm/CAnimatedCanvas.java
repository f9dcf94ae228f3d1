package adm;

import cdev.DeviceEvent;
import cdev.data.Data;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Double buffered canvas widget. The background (frame, axis labels) is drawn into the off-screen
 * image only when it is rebuilt, which setting offGraphics to null asks for; the foreground is
 * drawn over it on every paint and must cover what it changes.
 */
public abstract class CAnimatedCanvas extends CCanvas {

    protected Image offImage = null;
    protected Graphics offGraphics = null;

    protected int frameW = 2;
    protected int labelStyle = LABEL_NONE;
    protected int rangeStyle = RANGE_FROM_PROPERTY;
    protected Font font = new Font("Dialog", Font.PLAIN, 12);
    protected Color fgColor = null;
    protected Color bgColor = null;
    protected Color currColor = null;
    protected double currVal = 0.;
    protected boolean gotLimits = false;

    protected double rangeHi = 100.;
    protected double rangeLo = 0.;
    protected double controlHi = 100.;
    protected double controlLo = 0.;

    private boolean firstCall = true;

    /**
     * Default colours, as CRect's; widgets that set none (CBits in the demos) draw with these.
     */
    public CAnimatedCanvas() {
        super();
        setForeground(Color.green);
        setBackground(Color.gray);
    }

    public CAnimatedCanvas(String dName, String pName) {
        this();
        setDeviceName(dName);
        setPropertyName(pName);
    }

    /**
     * The first reply reads the limits; a missing alarm, warning or control pair falls back to the
     * display range. Later replies carry the value and set the colour by colour mode.
     */
    public void deviceChanged(DeviceEvent evt) {
        if (firstCall) {
            Data data = evt.getData();
            try {
                displayHi = data.getDataEntry("displayHigh").doubleValue();
                displayLo = data.getDataEntry("displayLow").doubleValue();
            } catch (Exception e) {
                System.out.println("Failed to get display range");
            }
            try {
                alarmHi = data.getDataEntry("alarmHigh").doubleValue();
                alarmLo = data.getDataEntry("alarmLow").doubleValue();
            } catch (Exception e) {
                alarmHi = displayHi;
                alarmLo = displayLo;
                System.out.println("Failed to get alarm range");
            }
            try {
                warningHi = data.getDataEntry("warningHigh").doubleValue();
                warningLo = data.getDataEntry("warningLow").doubleValue();
            } catch (Exception e) {
                warningHi = displayHi;
                warningLo = displayLo;
                System.out.println("Failed to get warning range");
            }
            try {
                controlHi = data.getDataEntry("controlHigh").doubleValue();
                controlLo = data.getDataEntry("controlLow").doubleValue();
            } catch (Exception e) {
                controlHi = displayHi;
                controlLo = displayLo;
                System.out.println("Failed to get control range");
            }
            // A range set through the setters is kept.
            if (rangeStyle != RANGE_STATIC) {
                rangeHi = displayHi;
                rangeLo = displayLo;
            }
            gotLimits = true;
            firstCall = false;
            offGraphics = null;
            startMonitor();
        } else {
            try {
                currVal = evt.getData().getDataEntry("value").doubleValue();
                // Alarm is tested before warning and both bounds are inclusive, as in CRect.
                if (colorMode == CLRMOD_ALARM) {
                    if (currVal >= alarmHi || currVal <= alarmLo)
                        currColor = alarmColor;
                    else if (currVal >= warningHi || currVal <= warningLo)
                        currColor = warningColor;
                    else
                        currColor = getForeground();
                } else
                    currColor = getForeground();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        repaint();
    }

    /**
     * Auto range: widens the range to take in the current value, and rebuilds the background.
     */
    protected void do_auto() {
        if (currVal > rangeHi || currVal < rangeLo) {
            rangeHi = Math.max(rangeHi, currVal);
            rangeLo = Math.min(rangeLo, currVal);
            offGraphics = null;
            repaint();
        }
    }

    public double getDisplayHi() {
        return displayHi;
    }

    public double getDisplayLo() {
        return displayLo;
    }

    /**
     * A new name pair gives a new first reply with its limits.
     */
    protected synchronized void getFirstValue() {
        firstCall = true;
        super.getFirstValue();
    }

    public int getFrameWidth() {
        return frameW;
    }

    public int getLabelStyle() {
        return labelStyle;
    }

    public int getRangeStyle() {
        return rangeStyle;
    }

    /**
     * Rebuilds the off-screen image and its background when asked or when the size changed, then
     * draws the foreground and copies the image.
     */
    public void paint(Graphics g) {
        Dimension rec = getSize();
        if (rec.width <= 0 || rec.height <= 0)
            return;

        // A local copy: a reply on the reader thread may null the field while this paints.
        Graphics og = offGraphics;
        if (og == null || offImage.getWidth(this) != rec.width
                || offImage.getHeight(this) != rec.height) {
            offImage = createImage(rec.width, rec.height);
            og = offGraphics = offImage.getGraphics();
            og.setFont(font);
            paintBackground(og);
        }
        paintForeground(og);
        g.drawImage(offImage, 0, 0, this);
    }

    protected abstract void paintBackground(Graphics g);

    protected abstract void paintForeground(Graphics g);

    public void setBackground(Color c) {
        super.setBackground(c);
        bgColor = c;
        offGraphics = null;
    }

    /**
     * Setting a display limit makes the range static.
     */
    public void setDisplayHi(double hi) {
        displayHi = hi;
        rangeHi = hi;
        rangeStyle = RANGE_STATIC;
        offGraphics = null;
    }

    public void setDisplayLo(double lo) {
        displayLo = lo;
        rangeLo = lo;
        rangeStyle = RANGE_STATIC;
        offGraphics = null;
    }

    public void setFont(Font f) {
        super.setFont(f);
        font = f;
        offGraphics = null;
    }

    public void setForeground(Color c) {
        super.setForeground(c);
        fgColor = c;
        currColor = c;
        offGraphics = null;
    }

    public void setFrameWidth(int newFrameW) {
        frameW = newFrameW;
        offGraphics = null;
    }

    public void setLabelStyle(int newLabelStyle) {
        labelStyle = newLabelStyle;
        offGraphics = null;
    }

    public void setRangeStyle(int newRangeStyle) {
        rangeStyle = newRangeStyle;
        offGraphics = null;
    }

    /**
     * Only paints: the foreground covers what changes, so no clearing is needed.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
