// Stand-in for the cdev control-system library's name server: a plain-text file, one device class
// a line, such as "Magnet: R121 R122 | GSET GMES".
package cdev.dir;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class DirectoryService {
   private final String file;

   public DirectoryService(String file) {
      this.file = file;
   }

   private Vector<DeviceClass> read() throws IOException {
      if (file == null)
         throw new IOException("no directory file: set the system property cdev.directory");
      Vector<DeviceClass> classes = new Vector<DeviceClass>();
      BufferedReader in = new BufferedReader(new FileReader(file));
      try {
         String line;
         while ((line = in.readLine()) != null) {
            int colon = line.indexOf(':');
            if (colon < 0)
               continue;
            String rest = line.substring(colon + 1);
            int bar = rest.indexOf('|');
            String devices = bar < 0 ? rest : rest.substring(0, bar);
            String properties = bar < 0 ? "" : rest.substring(bar + 1);
            classes.addElement(new DeviceClass(line.substring(0, colon).trim(), split(devices), split(properties)));
         }
      }
      finally {
         in.close();
      }
      return classes;
   }

   private static String[] split(String s) {
      s = s.trim();
      return s.length() == 0 ? new String[0] : s.split("\\s+");
   }

   /** "class=EXPR": the devices of each class whose name matches EXPR; "device=EXPR": each device whose name does. */
   public String[] getDeviceNames(String query) throws IOException {
      int eq = query.indexOf('=');
      String kind = eq < 0 ? "" : query.substring(0, eq);
      String expr = query.substring(eq + 1);
      if (!kind.equals("class") && !kind.equals("device"))
         throw new IllegalArgumentException("bad query '" + query + "'");
      Vector<String> names = new Vector<String>();
      for (DeviceClass dc : read()) {
         for (String d : dc.getDeviceNames())
            if (kind.equals("class") ? dc.getName().matches(expr) : d.matches(expr))
               names.addElement(d);
      }
      if (names.isEmpty())
         throw new IOException("no device matches '" + query + "'");
      return names.toArray(new String[0]);
   }

   public DeviceClass getDeviceClass(String name) throws IOException {
      for (DeviceClass dc : read())
         if (dc.getName().equals(name))
            return dc;
      throw new IOException("unknown device class '" + name + "'");
   }
}
