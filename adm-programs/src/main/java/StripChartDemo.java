/*
 * Draws one auto-ranged strip chart on a connection to the given host and port, with four pens,
 * each tracking property GMES of a different device from R122 to R125.
 */
import adm.CApplication;
import adm.CConstants;
import adm.CStripChart;

import java.awt.Color;

/**
 * Simple StripChart demo.
 */
public class StripChartDemo extends CApplication {
   static int DEFAULT_PORT = 9199;

   public StripChartDemo(String host, int port) {
      super(host, port, "test");

      CStripChart chart = new CStripChart();
      chart.setDisplayPeriod(500);
      chart.setRangeStyle(CConstants.RANGE_AUTO);
      chart.setLabelStyle(CConstants.LABEL_ALL);

      chart.addPen("R122", "GMES");
      chart.addPen("R123", "GMES");
      chart.addPen("R124", "GMES");
      // Only this pen is given its colour and two extra numbers; the three pens above use the
      // defaults of the two-argument addPen.
      chart.addPen("R125", "GMES", Color.blue, 5.0, 25.0);

      add(chart);
   }

   public static void main(String args[]) {
      int port = DEFAULT_PORT;
      String host = null;
      if(args.length==2) {
         host = args[0];
         port = Integer.parseInt(args[1]);
      } else {
         System.out.println("syntax: java StripChartDemo host port");
         System.exit(-1);
      }

      StripChartDemo demo;
      demo = new StripChartDemo(host, port);
      demo.setSize(400, 300);
      demo.show();
   }
}
