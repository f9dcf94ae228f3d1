/*
 * Builds a window whose single label shows R121 GSET in alarm colours; main starts it through
 * invoke without arguments.
 */
import adm.CConstants;
import adm.CLabel;
import adm.CSingletonApplication;

public class SingletonApp extends CSingletonApplication {
   public SingletonApp() {
      CLabel label = new CLabel("R121", "GSET");
      label.setColorMode(CConstants.CLRMOD_ALARM);
      add(label);

      setBounds(20, 100, 100, 50);
   }

   public static void main(String[] a) {
      invoke("SingletonApp", null);
   }
}
