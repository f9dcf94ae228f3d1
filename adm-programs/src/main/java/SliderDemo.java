/*
 * Puts a meter, a bit display and a slider on one white flow-layout panel, all bound to property
 * int of device R122, so the three widgets show one shared value. The bit display is also made
 * controllable. main needs a host and a port, then sizes the window to 350 by 300 and shows it.
 */
import adm.CApplication;
import adm.CBits;
import adm.CConstants;
import adm.CMeter;
import adm.CSlider;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * <i>adm</i>CSlider attached to <i>adm</i>CMeter and
 * <i>adm</i>CBits. Note that these widgets are connected to the
 * same device property.
 * @see      CSlider
 * @see      CMeter
 * @see      CBits
 */
public class SliderDemo extends CApplication {
   static int DEFAULT_PORT = 9199;

   public SliderDemo(String host, int port) {
      super(host, port, "CSlider widget demo");

      Panel panel = new Panel();
      panel.setBackground(Color.white);
      panel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 20));

      CMeter meter = new CMeter();
      meter.setSize(180, 150);
      meter.setDeviceName("R122");
      // With testServer, a property name starting with "i" is served as an integer kept within 0
      // to 100, so every widget here shares one integer.
      meter.setPropertyName("int");
      meter.setForeground(Color.white);
      meter.setFrameWidth(4);
      meter.setLabelStyle(CConstants.LABEL_ALL);
      meter.setColorMode(CConstants.CLRMOD_ALARM);
      panel.add(meter);

      CBits bits = new CBits("R122", "int");
      bits.setSize(50, 150);
      bits.setDisplayBits(2, 10);
      bits.setFrameWidth(3);
      bits.setDirection(3);
      bits.setLabelStyle(CConstants.LABEL_ALL);
      bits.setControllable(true);
      panel.add(bits);

      CSlider slider = new CSlider(180, 60);
      slider.setDeviceName("R122");
      slider.setPropertyName("int");
      slider.setBackground(Color.pink);
      slider.setForeground(Color.black);
      slider.setLabelStyle(CConstants.LABEL_ALL);
      slider.setOrientation(CConstants.HORIZONTAL);
      panel.add(slider);

      add(panel);
   }

   public static void main(String[] args) {
      int port = DEFAULT_PORT;
      String host = null;
      // Exactly two arguments are accepted; any other count prints the usage line and exits with
      // status -1, so host is never null when the demo is built, and a non-numeric port makes
      // parseInt throw.
      if(args.length == 2) {
         host = args[0];
         port = Integer.parseInt(args[1]);
      } else {
         System.out.println("syntax: java SliderDemo host port");
         System.exit(-1);
      }

      SliderDemo demo;
      demo = new SliderDemo(host, port);
      demo.setSize(350, 300);
      demo.show();
   }
}
