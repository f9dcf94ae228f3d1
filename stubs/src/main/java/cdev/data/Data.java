// Stand-in for the cdev control-system library: a set of named entries that a request or reply carries.
package cdev.data;

import java.io.Serializable;
import java.util.Hashtable;

public class Data implements Serializable {
   public static final String VALUE_KEY = "value";
   private static final Hashtable<String, Integer> tags = new Hashtable<String, Integer>();
   private static final Hashtable<Integer, String> names = new Hashtable<Integer, String>();
   private final Hashtable<String, DataEntry> entries = new Hashtable<String, DataEntry>();

   /** Gives one tag per name, the same for the life of the JVM. */
   public static synchronized int convertKey(String name) {
      Integer tag = tags.get(name);
      if (tag == null) {
         tag = Integer.valueOf(tags.size() + 1);
         tags.put(name, tag);
         names.put(tag, name);
      }
      return tag.intValue();
   }

   private static String name(int tag) {
      String name = names.get(Integer.valueOf(tag));
      if (name == null)
         throw new IllegalArgumentException("unknown tag " + tag);
      return name;
   }

   private void put(String key, Object value) {
      entries.put(key, new DataEntry(value));
   }

   public void insert(String key, int value) { put(key, Integer.valueOf(value)); }
   public void insert(String key, long value) { put(key, Long.valueOf(value)); }
   public void insert(String key, float value) { put(key, Float.valueOf(value)); }
   public void insert(String key, double value) { put(key, Double.valueOf(value)); }
   public void insert(String key, String value) { put(key, value); }
   public void insert(String key, float[] value) { put(key, value.clone()); }
   public void insert(String key, String[] value) { put(key, value.clone()); }
   public void insert(int tag, int value) { insert(name(tag), value); }
   public void insert(int tag, long value) { insert(name(tag), value); }
   public void insert(int tag, float value) { insert(name(tag), value); }
   public void insert(int tag, double value) { insert(name(tag), value); }
   public void insert(int tag, String value) { insert(name(tag), value); }

   public void remove(String key) {
      entries.remove(key);
   }

   /** The entry, or null when there is none under that name. */
   public DataEntry getDataEntry(String key) {
      return entries.get(key);
   }
}
