/*
 * Shows one device property in a window: the constructor lays out a bold title label above an
 * alarm-coloured value label, main requires exactly two arguments and hands them to invoke, and
 * setArgs binds the value label to a device and property.
 */
import adm.CConstants;
import adm.CLabel;
import adm.CNamedApplication;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * A demo program to illustrate <i>adm</i>CNamedApplication.
 * <p>
 * @see      App
 * @see      SingletonApp
 */
public class NamedApp extends CNamedApplication {
   Label label;
   CLabel valueLabel;

   public NamedApp() {
      super("CNameApplication demo");

      setLayout(new GridLayout(2, 1, 10, 10));
      setBounds(200, 20, 100, 80);

      label = new Label();
      label.setFont(new Font("Dialog", Font.BOLD, 14));
      add(label);

      valueLabel = new CLabel();
      valueLabel.setColorMode(CConstants.CLRMOD_ALARM);
      add(valueLabel);
   }

   public static void main(String[] args) {
      if(args.length != 2) {
         System.out.println("java NamedApp device property");
         System.exit(0);
      }

      invoke("NamedApp", args);
   }

   /**
    * Expects at least two entries, args[0] the device and args[1] the property, so R124 and GSET
    * give the title R124.GSET.
    */
   public void setArgs(String[] args) {
      valueLabel.setDeviceName(args[0]);
      valueLabel.setPropertyName(args[1]);
      label.setText(args[0]+"."+args[1]);
   }
}
