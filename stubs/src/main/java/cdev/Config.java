// Stand-in for the cdev control-system library: where the directory (name server) is found.
package cdev;

import cdev.dir.DirectoryService;

public class Config {
   /** The directory read from the file named by the system property cdev.directory. */
   public static DirectoryService getDirectoryService() {
      return new DirectoryService(System.getProperty("cdev.directory"));
   }
}
