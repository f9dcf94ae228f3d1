/*
 * Describes the CTrace bean to builder tools. Twelve bound, unconstrained properties configure the
 * x and y axes symmetrically, each axis with a device name, property name, display high and low,
 * and a range style, plus a trace style and a trace colour. The first descriptor in the returned
 * array is the default property, and icons come in 16- and 32-pixel sizes. Any introspection
 * failure is rethrown as an Error.
 */
package adm;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CTraceBeanInfo
    extends SimpleBeanInfo {

    //
    // The bean class.
    //

    private static final Class BEAN_CLASS = CTrace.class;

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor rv = new BeanDescriptor(BEAN_CLASS);
        return rv;
    }

    public int getDefaultPropertyIndex() {
        // Index 0 refers to desc_0 in the array from getPropertyDescriptors, so reordering that
        // array moves the default away from xDeviceName.
        int rv = 0;
        return rv;
    }

    public Image getIcon(int iconKind) {
        Image rv = null;
        switch (iconKind) {
          case ICON_COLOR_16x16:
          case ICON_MONO_16x16:
            // Colour and mono kinds share one image per size, loaded relative to this class, and
            // unrecognised kinds return null.
            rv = loadImage("CTraceC16.gif");
            break;

          case ICON_COLOR_32x32:
          case ICON_MONO_32x32:
            rv = loadImage("CTraceC32.gif");
            break;
        }
        return rv;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

            // The constructor looks up the isXxx or getXxx and setXxx accessors on CTrace for this
            // name, and throws IntrospectionException if they are absent.
            PropertyDescriptor desc_0 = new PropertyDescriptor("xDeviceName", BEAN_CLASS);
            // Bound tells tools to expect a property change event when the value is set, and
            // unconstrained means no veto step is offered.
            desc_0.setBound(true);
            desc_0.setConstrained(false);
            desc_0.setDisplayName("x axis device name");

            PropertyDescriptor desc_1 = new PropertyDescriptor("xPropertyName", BEAN_CLASS);
            desc_1.setBound(true);
            desc_1.setConstrained(false);
            desc_1.setDisplayName("x axis property name");

            PropertyDescriptor desc_2 = new PropertyDescriptor("xDisplayHi", BEAN_CLASS);
            desc_2.setBound(true);
            desc_2.setConstrained(false);
            desc_2.setDisplayName("x axis display high");

            PropertyDescriptor desc_3 = new PropertyDescriptor("xDisplayLo", BEAN_CLASS);
            desc_3.setBound(true);
            desc_3.setConstrained(false);
            desc_3.setDisplayName("x axis display low");

            PropertyDescriptor desc_4 = new PropertyDescriptor("xRangeStyle", BEAN_CLASS);
            desc_4.setBound(true);
            desc_4.setConstrained(false);
            desc_4.setDisplayName("x axis range style");
            // Maps each style name to the integer the property stores, so a tool shows RANGE_AUTO
            // while writing 1.
            desc_4.setValue("ENUMERATION", "RANGE_FROM_PROPERTY=0, RANGE_AUTO=1, RANGE_STATIC=2");

            PropertyDescriptor desc_5 = new PropertyDescriptor("yDeviceName", BEAN_CLASS);
            desc_5.setBound(true);
            desc_5.setConstrained(false);
            desc_5.setDisplayName("y axis device name");

            PropertyDescriptor desc_6 = new PropertyDescriptor("yPropertyName", BEAN_CLASS);
            desc_6.setBound(true);
            desc_6.setConstrained(false);
            desc_6.setDisplayName("y axis property name");

            PropertyDescriptor desc_7 = new PropertyDescriptor("yDisplayHi", BEAN_CLASS);
            desc_7.setBound(true);
            desc_7.setConstrained(false);
            desc_7.setDisplayName("y axis display high");

            PropertyDescriptor desc_8 = new PropertyDescriptor("yDisplayLo", BEAN_CLASS);
            desc_8.setBound(true);
            desc_8.setConstrained(false);
            desc_8.setDisplayName("y axis display low");

            PropertyDescriptor desc_9 = new PropertyDescriptor("yRangeStyle", BEAN_CLASS);
            desc_9.setBound(true);
            desc_9.setConstrained(false);
            desc_9.setDisplayName("y axis range style");
            // Repeats the x axis encoding, so the same integer means the same range style on both
            // axes.
            desc_9.setValue("ENUMERATION", "RANGE_FROM_PROPERTY=0, RANGE_AUTO=1, RANGE_STATIC=2");

            PropertyDescriptor desc_10 = new PropertyDescriptor("traceStyle", BEAN_CLASS);
            desc_10.setBound(true);
            desc_10.setConstrained(false);
            desc_10.setDisplayName("trace style");
            desc_10.setValue("ENUMERATION", "STYLE_POINT=0, STYLE_LINE=1");

            PropertyDescriptor desc_11 = new PropertyDescriptor("traceColor", BEAN_CLASS);
            desc_11.setBound(true);
            desc_11.setConstrained(false);
            desc_11.setDisplayName("trace color");

            // The order here fixes each property's index, which the default property index depends
            // on: x axis entries come first, then y axis, then the trace settings.
            PropertyDescriptor[] rv = {
                desc_0,
                desc_1,
                desc_2,
                desc_3,
                desc_4,
                desc_5,
                desc_6,
                desc_7,
                desc_8,
                desc_9,
                desc_10,
                desc_11,
	    };
            return rv;
        } catch (IntrospectionException e) {
            // Error is unchecked, so the failure can leave a method whose inherited signature
            // declares no checked exceptions.
            throw new Error(e.toString());
        }
    }
}
