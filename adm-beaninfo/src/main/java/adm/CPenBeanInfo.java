/*
 * Describes CPen to JavaBeans tools with a bean descriptor, icons, a default property and five
 * bound properties. It does not override getAdditionalBeanInfo, so SimpleBeanInfo's default
 * applies and no superclass info is added by this class.
 */
package adm;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CPenBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CPen.class;

    public BeanDescriptor getBeanDescriptor()  {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        return bd;
        }

    /**
     * Index 0 selects deviceName, the first descriptor built in getPropertyDescriptors.
     */
    public int getDefaultPropertyIndex()  {
        return ( 0 );
        }

    /**
     * CPenC16.gif serves both 16x16 kinds and CPenC32.gif both 32x32 kinds; other kinds return
     * null.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
        case ICON_COLOR_16x16:
        case ICON_MONO_16x16:
            img = loadImage("CPenC16.gif");
            break;
        case ICON_COLOR_32x32:
        case ICON_MONO_32x32:
            img = loadImage("CPenC32.gif");
            break;
            }
        return img;
        } 

    /**
     * Each name needs matching accessors on CPen, otherwise the constructor throws and the catch
     * below turns it into an Error.
     */
    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("deviceName", BEAN_CLASS), 
                pd = new PropertyDescriptor("propertyName", BEAN_CLASS), 
                pd = new PropertyDescriptor("displayHi", BEAN_CLASS), 
                pd = new PropertyDescriptor("displayLo", BEAN_CLASS), 
                pd = new PropertyDescriptor("penColor", BEAN_CLASS), 
                };
            // Entries are set up by position in initializer order; display names split the
            // property names into words, e.g. deviceName becomes "device name".
            pd = rv[0] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("device name") ;
            pd = rv[1] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("property name") ;
            pd = rv[2] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("display high") ;
            pd = rv[3] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("display low") ;
            pd = rv[4] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("pen color") ;
	    return rv;
	    }
	catch (IntrospectionException e) {
	    throw new Error(e.toString());
	    }
	}

    }
