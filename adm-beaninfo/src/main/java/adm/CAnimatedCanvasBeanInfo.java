/*
 * Describes the CAnimatedCanvas bean to JavaBeans tools: descriptors from each superclass, a plain
 * bean descriptor, and six properties with readable display names, bound flags and enumeration
 * hints. It overrides neither getIcon nor getDefaultPropertyIndex, so SimpleBeanInfo's defaults
 * apply there. getPropertyDescriptors builds new descriptor objects on every call, so changes a
 * caller makes to one returned array do not reach the next.
 */
package adm;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Vector;

public class CAnimatedCanvasBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CAnimatedCanvas.class;

    /**
     * Walks up from the direct superclass and stops once c is Object, so Object is left out and
     * the nearest superclass comes first; with a chain CAnimatedCanvas, Base, Object the result is
     * a one-element array holding Base's info.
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
            // Any introspection failure becomes an unchecked Error carrying only the exception's
            // text.
            throw new Error(e.toString());
            }
        }

    public BeanDescriptor getBeanDescriptor()  {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        return bd;
        }

    /**
     * Each constructor needs matching accessors on the bean class; if one is missing it throws and
     * no array is returned.
     */
    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("frameWidth", BEAN_CLASS), 
                pd = new PropertyDescriptor("displayHi", BEAN_CLASS), 
                pd = new PropertyDescriptor("displayLo", BEAN_CLASS), 
                pd = new PropertyDescriptor("labelStyle", BEAN_CLASS), 
                pd = new PropertyDescriptor("colorMode", BEAN_CLASS), 
                pd = new PropertyDescriptor("rangeStyle", BEAN_CLASS), 
                };
            // The blocks below address entries by index, so reordering the initializer means
            // renumbering them.
            pd = rv[0] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("frame width") ;
            pd = rv[1] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("display high") ;
            pd = rv[2] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("display low") ;
            pd = rv[3] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("label style") ;
            // The ENUMERATION string pairs each label with a number, e.g. LABEL_VALUE with 2, for
            // tools that read that key.
            pd.setValue("ENUMERATION", "LABEL_NONE=0, LABEL_AXIS=1, LABEL_VALUE=2, LABEL_ALL=3");
            pd = rv[4] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("color mode") ;
            pd.setValue("ENUMERATION", "CLRMOD_STATIC=0, CLRMOD_ALARM=1, CLRMOD_DISCRETE=2");
            pd = rv[5] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("range style") ;
            pd.setValue("ENUMERATION", "RANGE_FROM_PROPERTY=0, RANGE_AUTO=1, RANGE_STATIC=2");
            return rv;
            }
        catch (IntrospectionException e) {
            throw new Error(e.toString());
            }
        }

    }
