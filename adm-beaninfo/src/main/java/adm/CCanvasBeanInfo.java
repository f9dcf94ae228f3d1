/*
 * Describes the CCanvas bean to JavaBeans tools through a plain bean descriptor, BeanInfo for each
 * superclass so inherited properties show up, and two bound, unconstrained properties with spaced
 * display names. Introspection failures in either method become Error.
 */
package adm;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Vector;

public class CCanvasBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = CCanvas.class;

    /**
     * BeanInfo for each ancestor of CCanvas, nearest first, excluding Object; empty if none.
     */
    public BeanInfo[] getAdditionalBeanInfo () {
        try {
            Vector v = new Vector();
            Class c = BEAN_CLASS.getSuperclass();
            // Only Object is assignable from Object, so the walk ends there and Object's own
            // BeanInfo is never added.
            while (! c.isAssignableFrom(Object.class)) {
                BeanInfo b = Introspector.getBeanInfo(c);
                v.addElement(b);
                c = c.getSuperclass();
                }
            // The array is sized to the count of ancestors found, so it is empty when CCanvas
            // extends Object directly.
            BeanInfo[] rv = new BeanInfo[v.size()];
            v.copyInto(rv);
            return rv;
            }
        catch (IntrospectionException e) {
            // The method cannot declare IntrospectionException, so a failing ancestor surfaces as
            // an Error carrying only the message text.
            throw new Error(e.toString());
            }
        }

    public BeanDescriptor getBeanDescriptor()  {
        BeanDescriptor bd = new BeanDescriptor(BEAN_CLASS);
        return bd;
        }

    public PropertyDescriptor[] getPropertyDescriptors()  {
        try {
            PropertyDescriptor pd;
            // Order fixes the rv indexes below; both names need accessors on CCanvas or the
            // constructor throws.
            PropertyDescriptor[] rv = { 
                pd = new PropertyDescriptor("deviceName", BEAN_CLASS), 
                pd = new PropertyDescriptor("propertyName", BEAN_CLASS), 
                };
            pd = rv[0] ;
            // Bound means tools expect a property change event when this value changes.
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("device name") ;
            pd = rv[1] ;
            pd.setBound(true) ;
            pd.setConstrained(false) ;
            pd.setDisplayName("property name") ;
            return rv;
            }
        catch (IntrospectionException e) {
            // Introspection failures become Error because the method cannot declare them.
            throw new Error(e.toString());
            }
        }

    }
