/*
 * Keeps a single application window, shared by every subclass because one is a static field of
 * this class. invoke creates the instance by class name on the first call and reuses it
 * afterwards, passing the new arguments each time.
 */
package adm;

public abstract class CSingletonApplication extends CApplication {
    static CSingletonApplication one = null;

    public CSingletonApplication() {
        super();
    }

    public CSingletonApplication(String title) {
        super(title);
    }

    public CSingletonApplication(String host, int port) {
        super(host, port);
    };

    public CSingletonApplication(String host, int port, String title) {
        super(host, port, title);
    };

    public static Object invoke(String myName, String[] args) {
        if (one == null) {
            try {
                // The named class needs an accessible no-argument constructor and must extend this
                // class; otherwise the exception is caught and one stays null.
                one = (CSingletonApplication) Class.forName(myName)
                        .newInstance();
                one.setArgs(args);
            } catch (Exception e) {
                System.out.println("Start class (" + myName + ") failed");
            }
            if (one != null)
                one.show();
        } else {
            one.setArgs(args);
            // A visible instance is brought to the front; a hidden one is shown again and
            // connection_count is incremented.
            if (one.isShowing()) {
                one.toFront();
            } else {
                one.show();
                connection_count++;
            }
            System.out
                    .print("CSingletonApplication:: find existing instance");
            System.out
                    .println(" and connection count = " + connection_count);
        }
        return one;
    }

    /**
     * Does nothing unless overridden; invoke calls it before showing the window.
     */
    public void setArgs(String[] args) {
    };

}
