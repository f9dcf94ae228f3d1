// Stand-in for the cdev control-system library: one value of a Data, read as the caller's type.
package cdev.data;

import java.io.Serializable;

public class DataEntry implements Serializable {
   private final Object value;

   DataEntry(Object value) {
      this.value = value;
   }

   public Object getValue() {
      return value;
   }

   /** 3 int, 4 long, 5 float, 6 double, 7 string, 0 for the arrays. */
   public int getEnumeratedType() {
      if (value instanceof Integer) return 3;
      if (value instanceof Long) return 4;
      if (value instanceof Float) return 5;
      if (value instanceof Double) return 6;
      if (value instanceof String) return 7;
      return 0;
   }

   public double doubleValue() {
      if (value instanceof Number)
         return ((Number) value).doubleValue();
      if (value instanceof float[])
         return ((float[]) value)[0];
      if (value instanceof String[])
         return Double.parseDouble(((String[]) value)[0].trim());
      return Double.parseDouble(((String) value).trim());
   }

   public float floatValue() {
      return (float) doubleValue();
   }

   public int intValue() {
      return value instanceof Number ? ((Number) value).intValue() : (int) doubleValue();
   }

   public String stringValue() {
      if (value instanceof float[] || value instanceof String[]) {
         String[] s = stringArray();
         return String.join(" ", s);
      }
      return String.valueOf(value);
   }

   public float[] floatArray() {
      if (value instanceof float[])
         return ((float[]) value).clone();
      if (value instanceof String[]) {
         String[] s = (String[]) value;
         float[] f = new float[s.length];
         for (int i = 0; i < s.length; i++)
            f[i] = Float.parseFloat(s[i].trim());
         return f;
      }
      return new float[] { floatValue() };
   }

   public String[] stringArray() {
      if (value instanceof String[])
         return ((String[]) value).clone();
      if (value instanceof float[]) {
         float[] f = (float[]) value;
         String[] s = new String[f.length];
         for (int i = 0; i < f.length; i++)
            s[i] = String.valueOf(f[i]);
         return s;
      }
      return new String[] { stringValue() };
   }
}
