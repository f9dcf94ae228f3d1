/*
 * Describes the CWheelSwitch bean to JavaBeans builder tools, which read it through Introspector:
 * a bean descriptor for the class, icons picked by requested size, and three property descriptors.
 * Each property is marked bound and not constrained, and colorMode also carries its allowed
 * values.
 */
package adm;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * There is no getDefaultPropertyIndex here, so the SimpleBeanInfo default of -1 applies and no
 * property is the default.
 */
public class CWheelSwitchBeanInfo
    extends SimpleBeanInfo {

    private static final Class BEAN_CLASS = CWheelSwitch.class;

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor rv = new BeanDescriptor(BEAN_CLASS);
        return rv;
    }

    /**
     * Each mono kind reuses the colour image of the same size; any other kind returns null.
     */
    public Image getIcon(int iconKind) {
        Image rv = null;
        switch (iconKind) {
          case ICON_COLOR_16x16:
          case ICON_MONO_16x16:
            rv = loadImage("CWheelSwitchC16.gif");
            break;

          case ICON_COLOR_32x32:
          case ICON_MONO_32x32:
            rv = loadImage("CWheelSwitchC32.gif");
            break;
        }
        return rv;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

            PropertyDescriptor deviceName = new PropertyDescriptor("deviceName", BEAN_CLASS);
            // Bound tells tools that changing deviceName fires a property change event they can
            // listen for.
            deviceName.setBound(true);
            deviceName.setConstrained(false);
            deviceName.setDisplayName("device name");

            PropertyDescriptor propertyName = new PropertyDescriptor("propertyName", BEAN_CLASS);
	    propertyName.setBound(true);
            propertyName.setConstrained(false);
            propertyName.setDisplayName("property name");

            PropertyDescriptor colorMode = new PropertyDescriptor("colorMode", BEAN_CLASS);
            colorMode.setBound(true);
            colorMode.setConstrained(false);
            colorMode.setDisplayName("color mode");
            // Label=value pairs sit in one string under the ENUMERATION key, so CLRMOD_ALARM maps
            // to 1.
            colorMode.setValue("ENUMERATION", "CLRMOD_STATIC=0, CLRMOD_ALARM=1, CLRMOD_DISCRETE=2");

            // Only these three properties are exposed for adm.CWheelSwitch itself; any missing
            // getter or setter turns the IntrospectionException into an Error.
            PropertyDescriptor[] rv = {
                deviceName,
                propertyName,
                colorMode
	    };

	    return rv;
        } catch (IntrospectionException e) {
            // The checked exception becomes an unchecked Error carrying only its text, so callers
            // need no throws clause.
            throw new Error(e.toString());
        }
    }
}
