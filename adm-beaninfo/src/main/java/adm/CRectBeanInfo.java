/*
 * Exposes CRect metadata to JavaBeans tools: superclass descriptors, a bean descriptor, 16 and 32
 * pixel icons, and a single bound enumerated property, colorMode.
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

public class CRectBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CRect.class;

    /**
     * Gathers Introspector results for every superclass below Object, nearest first, so tools can
     * merge them with this class's own info.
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
     * Requests for either 16x16 kind share CRectC16.gif and either 32x32 kind share CRectC32.gif;
     * any other kind returns null.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
        case ICON_COLOR_16x16:
        case ICON_MONO_16x16:
            img = loadImage("CRectC16.gif");
            break;
        case ICON_COLOR_32x32:
        case ICON_MONO_32x32:
            img = loadImage("CRectC32.gif");
            break;
            }
        return img;
        } 

    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("colorMode", BEAN_CLASS), 
                };
            pd = rv[0] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("color mode") ;
            // The ENUMERATION string pairs each mode with a number, e.g. CLRMOD_ALARM with 1,
            // matching the colorMode entries used for CAnimatedCanvas.
            pd.setValue("ENUMERATION", "CLRMOD_STATIC=0, CLRMOD_ALARM=1, CLRMOD_DISCRETE=2");
	    return rv;
	    }
	catch (IntrospectionException e) {
	    // Failure to find colorMode accessors ends up here and is rethrown as an Error with only
	    // the message.
	    throw new Error(e.toString());
	    }
	}

    }
