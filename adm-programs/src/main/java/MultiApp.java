/*
 * Opens a fixed-size window with one label showing property GSET of device R121.
 */
import adm.CApplication;
import adm.CLabel;

public class MultiApp extends CApplication {
   public MultiApp() {
      add(new CLabel("R121", "GSET"));
   }

   public static void main(String[] args) {
      MultiApp nw = new MultiApp();
      nw.setBounds(20, 100, 100, 50);
      nw.show();
   }
}
