/*
 * Lays out one of each display widget on a light grey flow-layout panel, each bound to a property
 * of its own device from R121 to R129, most of them coloured by alarm state. main takes a host and
 * a port, builds the window at 600 by 400 and shows it.
 */
import adm.CAnimatedCanvas;
import adm.CApplication;
import adm.CBar;
import adm.CBits;
import adm.CConstants;
import adm.CIndicator;
import adm.CLabel;
import adm.CMeter;
import adm.COval;
import adm.CRect;
import adm.CTextField;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;

/**
 * An example how to use <i>adm</i> widgets.
 */
public class WidgetsDemo extends CApplication {
   public WidgetsDemo(String host, int port) {
      super(host, port, "adm widge demo");

      Panel panel = new Panel();
      panel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
      panel.setBackground(Color.lightGray);

      // Bar is an AnimatedCanvas widget.
      CAnimatedCanvas bar = new CBar("R121", "GSET");
      // These calls go through the CAnimatedCanvas reference, so every setter used here is one
      // that type offers, not only CBar.
      bar.setSize(60, 170);
      bar.setBackground(Color.orange);
      bar.setForeground(Color.black);
      bar.setColorMode(CConstants.CLRMOD_ALARM);
      bar.setLabelStyle(CConstants.LABEL_VALUE);
      bar.setFont(new Font("Dialog", Font.ITALIC, 14));
      panel.add(bar);

      // Indicator is an AnimatedCanvas widget.
      CIndicator indicator = new CIndicator(60, 180, Color.darkGray, Color.pink);
      // Unlike the bar, the indicator receives its device and property through setters rather than
      // through its constructor.
      indicator.setDeviceName("R123");
      indicator.setPropertyName("GSET");
      indicator.setColorMode(CConstants.CLRMOD_ALARM);
      indicator.setLabelStyle(CConstants.LABEL_ALL);
      indicator.setFrameWidth(4);
      panel.add(indicator);

      CMeter meter = new CMeter();
      meter.setSize(180, 140);
      meter.setForeground(Color.white);
      meter.setDeviceName("R124");
      meter.setPropertyName("GSET");
      meter.setColorMode(CConstants.CLRMOD_ALARM);
      meter.setLabelStyle(CConstants.LABEL_ALL);
      meter.setFrameWidth(3);
      panel.add(meter);

      CAnimatedCanvas bits = new CBits("R127", "GSET");
      bits.setSize(180, 60);
      bits.setFrameWidth(4);
      bits.setLabelStyle(CConstants.LABEL_AXIS);
      bits.setFont(new Font("Dialog", Font.BOLD, 14));
      panel.add(bits);

      CRect rect = new CRect("R128", "GEST");
      rect.setSize(30, 30);
      rect.setColorMode(CConstants.CLRMOD_ALARM);
      panel.add(rect);

      // COval is stored in a CRect variable, which compiles only because COval is a subtype of
      // CRect.
      CRect oval = new COval("R129", "GEST");
      oval.setSize(30, 40);
      oval.setColorMode(CConstants.CLRMOD_ALARM);
      panel.add(oval);

      CTextField textField = new CTextField("R126", "GSET");
      textField.setFont(new Font("TimesRoman", Font.BOLD, 18));
      panel.add(textField);

      CLabel label;
      // This label is built from text alone and only then bound to R125 GSET; label1 below reads
      // the same property through the two-argument constructor.
      label = new CLabel("Problem");
      label.setDeviceName("R125");
      label.setPropertyName("GSET");
      label.setForeground(Color.lightGray);
      label.setColorMode(CConstants.CLRMOD_ALARM);
      label.setFont(new Font("TimesRoman", Font.ITALIC, 16));
      panel.add(label);

      CLabel label1 = new CLabel("R125", "GSET");
      label1.setFormat("%.3g");
      label1.setForeground(Color.green);
      label1.setFont(new Font("TimesRoman", Font.BOLD, 18));
      panel.add(label1);

      add(panel);
   }

   public static void main(String args[]) {
      int port = 9199;
      String host = null;
      // Exactly two arguments, host then port, are accepted; any other count prints the usage line
      // and exits with status -1, and a non-numeric port makes parseInt throw.
      if(args.length==2) {
         host = args[0];
         port = Integer.parseInt(args[1]);
      } else {
         System.out.println("syntax: java WidgetsDemo host port");
         System.exit(-1);
      }

      WidgetsDemo demo;
      demo = new WidgetsDemo(host, port);
      demo.setSize(600, 400);
      demo.show();
   }
}
