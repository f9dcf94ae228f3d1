/*
 * Checks, for each listed bean class, that the JavaBeans Introspector merges in the BeanInfo class
 * named after it. Every property that BeanInfo describes must reach the introspected result with
 * both a getter and a setter. When the BeanInfo overrides getIcon, all four icon kinds must come
 * back non-null.
 */
package adm;

import static org.junit.Assert.*;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import org.junit.Test;

/** Introspector gives each bean the properties its BeanInfo lists, and an icon where it has getIcon. */
public class BeanInfoTest {
   @Test
   public void introspectorUsesEachBeanInfo() throws Exception {
      String[] beans = { "CAnimatedCanvas", "CBar", "CBits", "CCanvas", "CIndicator", "CPen", "CRect",
            "CStripChart", "CToggleButton", "CTrace", "CWheelSwitch" };
      for (String name : beans) {
         Class<?> c = Class.forName("adm." + name);
         // The BeanInfo is built directly by reflection, so its own descriptors become the list
         // that the introspected result is checked against.
         BeanInfo own = (BeanInfo) Class.forName("adm." + name + "BeanInfo").getDeclaredConstructor().newInstance();
         BeanInfo got = Introspector.getBeanInfo(c);
         for (PropertyDescriptor p : own.getPropertyDescriptors()) {
            PropertyDescriptor q = null;
            for (PropertyDescriptor d : got.getPropertyDescriptors())
               if (d.getName().equals(p.getName()))
                  q = d;
            assertNotNull(name + "." + p.getName(), q);
            assertNotNull(name + "." + p.getName(), q.getReadMethod());
            assertNotNull(name + "." + p.getName(), q.getWriteMethod());
         }
         Method icon = own.getClass().getMethod("getIcon", int.class);
         // SimpleBeanInfo's own getIcon returns null for every kind, so only beans whose BeanInfo
         // declares getIcon lower down are asked for icons.
         if (icon.getDeclaringClass() != java.beans.SimpleBeanInfo.class)
            for (int kind = BeanInfo.ICON_COLOR_16x16; kind <= BeanInfo.ICON_MONO_32x32; kind++)
               assertNotNull(name + " icon " + kind, got.getIcon(kind));
      }
   }
}
