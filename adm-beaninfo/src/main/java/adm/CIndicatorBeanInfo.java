/*
 * Exposes CIndicator metadata to JavaBeans tools: superclass descriptors, 16 and 32 pixel icons, a
 * bean descriptor, and a single bound property, orientation, with enumerated values.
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

public class CIndicatorBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CIndicator.class;

    /**
     * Builds one BeanInfo per superclass up to but not including Object, nearest first; failure
     * becomes an Error.
     */
    public BeanInfo[] getAdditionalBeanInfo () {
        try {
            Vector v = new Vector();
            Class c = BEAN_CLASS.getSuperclass();
            while (! c.isAssignableFrom(Object.class)) {
                BeanInfo b = Introspector.getBeanInfo(c);
                v.addElement(b);
                c = c.getSuperclass();
                }
            BeanInfo[] rv = new BeanInfo[v.size()];
            v.copyInto(rv);
            return rv;
            }
        catch (IntrospectionException e) {
            throw new Error(e.toString());
            }
        }

    public BeanDescriptor getBeanDescriptor()  {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        return bd;
        }
  
    /**
     * Mono and color share one image per size; an unknown kind falls through the switch and
     * returns null.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
        case ICON_COLOR_16x16:
        case ICON_MONO_16x16:
            img = loadImage("CIndicatorC16.gif");
            break;
        case ICON_COLOR_32x32:
        case ICON_MONO_32x32:
            img = loadImage("CIndicatorC32.gif");
            break;
            }
        return img;
        } 

    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("orientation", BEAN_CLASS), 
                };
            pd = rv[0] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("orientation") ;
            // The ENUMERATION string lists VERTICAL=1 before HORIZONTAL=0, so the order of the
            // labels is not the order of their values.
            pd.setValue("ENUMERATION", "VERTICAL=1, HORIZONTAL=0");
	    return rv;
	    }
	catch (IntrospectionException e) {
	    // Thrown if CIndicator lacks accessors matching orientation, with only the message kept.
	    throw new Error(e.toString());
	    }
	}

    }
