/*
 * Gives JavaBeans tools the metadata for CBar: descriptors from each superclass, a plain bean
 * descriptor, 16 and 32 pixel icons, and a single enumerated property, fillMode.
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

public class CBarBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CBar.class;

    /**
     * Collects one Introspector result per superclass below Object, nearest first; an
     * IntrospectionException is rethrown as an Error.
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
     * Color and mono requests of one size share the same GIF, loaded relative to this class; any
     * other kind matches no case and returns null.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
        case ICON_COLOR_16x16:
        case ICON_MONO_16x16:
            img = loadImage("CBarC16.gif");
            break;
        case ICON_COLOR_32x32:
        case ICON_MONO_32x32:
            img = loadImage("CBarC32.gif");
            break;
            }
        return img;
        } 

    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("fillMode", BEAN_CLASS), 
                };
            // fillMode is bound but not constrained, so it reports changes without a veto step;
            // its ENUMERATION string maps FILL_FROM_EDGE to 0 and FILL_FROM_CENTER to 1.
            pd = rv[0] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("fillMode") ;
            pd.setValue("ENUMERATION", "FILL_FROM_EDGE=0, FILL_FROM_CENTER=1");
	    return rv;
	    }
	catch (IntrospectionException e) {
	    throw new Error(e.toString());
	    }
	}

    }
