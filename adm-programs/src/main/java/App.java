import adm.CApplication;
import adm.CJavaMenuItem;
import adm.CMenuButton;
import adm.CShellMenuItem;

import java.awt.GridLayout;
import java.awt.Insets;

/**
 * This demo program shows some important features of
 * <i>adm</i>CApplication class. Run the program and click the buttons.
 * The source code of <i>some</i> <i>adm</i>MenuItems is shown below,
 * if you click <b>Simple Demo</b> button.
 * <pre>
 * public class App extends CApplication {
 *    public App(int port) {
 *       super("Localhost", port, "Demo");
 *       ...
 *    }
 *
 *    public static void main(String args[]) {
 *       App app = new App(port);
 *       app.show();
 *    }
 * }
 *
 *        .
 *        .
 *        .
 *
 * CJavaMenuItem item;
 * CMenuButton button;
 * CShellMenuItem shellItem;
 *
 * item = new CJavaMenuItem("Multi Instance");
 * item.setClassName("MultiApp");
 * button.add(item);
 *
 * item = new CJavaMenuItem("Singleton Application");
 * item.setClassName("SingletonApp");
 * button.add(item);
 *
 * shellItem = new CShellMenuItem("Run a command");
 * shellItem.setShellCommand("/bin/touch App.java");
 * button.add(shellItem);
 * </pre>
 * @see      NamedApp
 * @see      SingletonApp
 */
public class App extends CApplication {

   public App(int port) {
      super("Localhost", port, "Demo");

      setLayout(new GridLayout(2, 1, 10, 10));

      CMenuButton simpleMenuButton = new CMenuButton("Simple Demo");
      add(simpleMenuButton);
      CMenuButton namedMenuButton = new CMenuButton("Named App Demo");
      add(namedMenuButton);

      // The following items are added to simpleMenuButton.
      CJavaMenuItem item = new CJavaMenuItem("Multi Instance");
      item.setClassName("MultiApp");
      simpleMenuButton.add(item);

      item = new CJavaMenuItem("Singleton Application");
      item.setClassName("SingletonApp");
      simpleMenuButton.add(item);

      CShellMenuItem shellItem = new CShellMenuItem("Run a command");
      shellItem.setShellCommand("/bin/touch App.java");
      simpleMenuButton.add(shellItem);

      // The following items are added to namedMenuButton.
      item = new CJavaMenuItem("R124 set point");
      item.setClassName("NamedApp");
      item.setParams(new String[]{"R124", "GSET"});
      namedMenuButton.insert(item, 2);

      item = new CJavaMenuItem("R124 measure point");
      item.setClassName("NamedApp");
      item.setParams(new String[]{"R124", "GMES"});
      namedMenuButton.add(item);

      item = new CJavaMenuItem("R125 set point");
      item.setClassName("NamedApp");
      item.setParams(new String[]{"R125", "PSET"});
      namedMenuButton.add(item);
   }

   public Insets getInsets() {
      return new Insets(20, 20, 20, 10);
   }

   public static void main(String[] args) {
      if(args.length != 1) {
         System.out.println("java App port");
         System.exit(0);
      }

      int port = Integer.parseInt(args[0]);

      App app = new App(port);
      app.setBounds(200, 100, 150, 100);
      app.show();
   }
}
