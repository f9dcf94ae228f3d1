/*
 * Describes the CToggleButton bean to builder tools. It chains in the bean info of every ancestor
 * class below Object, exposes one bound "stacking" property as the default, and supplies a 16- or
 * 32-pixel icon. Introspection failures surface as an Error rather than a checked exception.
 */
package adm;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Vector;

public class CToggleButtonBeanInfo
    extends SimpleBeanInfo {

    //
    // The bean class.
    //

    private static final Class BEAN_CLASS = CToggleButton.class;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            Vector v = new Vector();

            // Walks up from the direct superclass, nearest first, and stops at Object, since only
            // Object itself is assignable from Object.class.
            Class c = BEAN_CLASS.getSuperclass();
            while (!c.isAssignableFrom(Object.class)) {
                BeanInfo b = Introspector.getBeanInfo(c);
                v.addElement(b);
                c = c.getSuperclass();
            }

            BeanInfo[] rv = new BeanInfo[v.size()];
            v.copyInto(rv);
            return rv;
        } catch (IntrospectionException e) {
            // Error is unchecked, so the failure can leave a method whose inherited signature
            // declares no checked exceptions.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor rv = new BeanDescriptor(BEAN_CLASS);
        return rv;
    }

    public int getDefaultPropertyIndex() {
        int rv = 0;
        return rv;
    }

    public Image getIcon(int iconKind) {
        Image rv = null;
        switch (iconKind) {
          case ICON_COLOR_16x16:
          case ICON_MONO_16x16:
            // Mono requests reuse the colour image, and any other icon kind falls through the
            // switch and returns null.
            rv = loadImage("CToggleButtonC16.gif");
            break;

          case ICON_COLOR_32x32:
          case ICON_MONO_32x32:
            rv = loadImage("CToggleButtonC32.gif");
            break;
        }
        return rv;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

            PropertyDescriptor desc_0 = new PropertyDescriptor("stacking", BEAN_CLASS);
            desc_0.setBound(true);
            desc_0.setConstrained(false);
            desc_0.setDisplayName("stacking");
            // Pairs each name with the integer stored in the property, so a tool can show ROW
            // while writing 1.
            desc_0.setValue("ENUMERATION", "COLUMN=0, ROW=1");

            PropertyDescriptor[] rv = {
                desc_0,
	    };
            return rv;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
}
