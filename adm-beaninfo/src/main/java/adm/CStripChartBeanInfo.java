/*
 * Describes CStripChart to JavaBeans tools: descriptors from each superclass, a bean descriptor,
 * icons, a default property and six properties. Every property is marked bound and unconstrained
 * and given a display name; two of them also carry ENUMERATION strings. The default index and the
 * per-entry setup both depend on the order of the array built in getPropertyDescriptors, so
 * reordering it means updating both.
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

public class CStripChartBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CStripChart.class;

    /**
     * Loops from the direct superclass upward until c is Object, leaving Object out; with a chain
     * CStripChart, Base, Object the result holds only Base's info.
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

    /**
     * A new descriptor with no customizer class is built on each call.
     */
    public BeanDescriptor getBeanDescriptor()  {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        return bd;
        }

    /**
     * Index 0 selects displayHi, the first entry built in getPropertyDescriptors.
     */
    public int getDefaultPropertyIndex()  {
        return ( 0 );
        }

    /**
     * Each size's color and mono kinds share one GIF; other kinds return null.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
        case ICON_COLOR_16x16:
        case ICON_MONO_16x16:
            img = loadImage("CStripChartC16.gif");
            break;
        case ICON_COLOR_32x32:
        case ICON_MONO_32x32:
            img = loadImage("CStripChartC32.gif");
            break;
            }
        return img;
        } 

    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("displayHi", BEAN_CLASS), 
                pd = new PropertyDescriptor("displayLo", BEAN_CLASS), 
                pd = new PropertyDescriptor("rangeStyle", BEAN_CLASS), 
                pd = new PropertyDescriptor("labelStyle", BEAN_CLASS), 
                pd = new PropertyDescriptor("displayPeriod", BEAN_CLASS), 
                pd = new PropertyDescriptor("commonAxis", BEAN_CLASS), 
                };
            // Here rangeStyle sits at index 2 and labelStyle at 3, so the positions differ from
            // CAnimatedCanvas even where the names match.
            pd = rv[0] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("display high") ;
            pd = rv[1] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("display low") ;
            pd = rv[2] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("range style") ;
            // The ENUMERATION string pairs each style with a number, e.g. RANGE_AUTO with 1.
            pd.setValue("ENUMERATION", "RANGE_FROM_PROPERTY=0, RANGE_AUTO=1, RANGE_STATIC=2");
            pd = rv[3] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("label style") ;
            pd.setValue("ENUMERATION", "LABEL_NONE=0, LABEL_AXIS=1, LABEL_VALUE=2, LABEL_ALL=3");
            pd = rv[4] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("display period") ;
            pd = rv[5] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("common axis") ;
            // All six entries are bound and none constrained, so tools expect change notices but
            // no veto step.
            return rv;
            }
        catch (IntrospectionException e) {
            // Any descriptor whose accessors are missing makes the whole method fail with an
            // Error.
            throw new Error(e.toString());
            }
        }

    }
