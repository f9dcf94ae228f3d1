/*
 * Supplies CBits metadata to JavaBeans tools: superclass descriptors, icons, a default property
 * and five properties. Four of them are marked bound, given display names, and in one case
 * enumerated values, while rangeStyle is only hidden. getDefaultPropertyIndex points into the
 * array built by getPropertyDescriptors, so reordering that array changes the default too.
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

public class CBitsBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CBits.class;

    /**
     * Same walk as the other bean infos: one BeanInfo per superclass, nearest first, Object
     * excluded.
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
     * Index 0 selects direction, the first entry built in getPropertyDescriptors.
     */
    public int getDefaultPropertyIndex()  {
        return ( 0 );
        }
  
    /**
     * Both 16x16 kinds load CBitsC16.gif and both 32x32 kinds load CBitsC32.gif; any other kind
     * yields null.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
        case ICON_COLOR_16x16:
        case ICON_MONO_16x16:
            img = loadImage("CBitsC16.gif");
            break;
        case ICON_COLOR_32x32:
        case ICON_MONO_32x32:
            img = loadImage("CBitsC32.gif");
            break;
            }
        return img;
        } 

    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("direction", BEAN_CLASS), 
                pd = new PropertyDescriptor("startBit", BEAN_CLASS), 
                pd = new PropertyDescriptor("endBit", BEAN_CLASS), 
                pd = new PropertyDescriptor("controllable", BEAN_CLASS),
                pd = new PropertyDescriptor("rangeStyle", BEAN_CLASS),
                };
            // rv[0] is direction, whose ENUMERATION string maps DIR_LEFT, DIR_RIGHT, DIR_UP and
            // DIR_DOWN to 0 through 3.
            pd = rv[0] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("direction") ;
            pd.setValue("ENUMERATION", "DIR_LEFT=0, DIR_RIGHT=1, DIR_UP=2, DIR_DOWN=3");
            pd = rv[1] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("startBit") ;
            pd = rv[2] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("endBit") ;
            pd = rv[3] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("controllable") ;
	    // rangeStyle is only marked hidden, so property sheets leave it out; no other setting is
	    // applied to it here.
	    pd = rv[4] ;
	    pd.setHidden(true);
            return rv;
	    }
	catch (IntrospectionException e) {
	    // Wraps introspection failure, such as a missing accessor for one of the five names, in an
	    // Error.
	    throw new Error(e.toString());
	    }
	}

    }
