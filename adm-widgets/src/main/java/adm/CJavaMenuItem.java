package adm;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

/**
 * A MenuItem that invokes the static "main" method of a class
 */
public class CJavaMenuItem extends MenuItem implements ActionListener {

    /**
     * Name of the method that will be invoked.
     */
    static final String METHOD = "main";
    private String className = null;
    private String[] params = null;
    private String label = "";

   /**
    * Basic constructor. Initializes all values to their default.
    */
    public CJavaMenuItem() {
	this("");
    }


   /**
    * Not quite as basic constructor. Takes a string as label.
    */
	public CJavaMenuItem(String label) {
		setLabel(label);
		addActionListener(this);
		}
	/**
	 * InvokeS a static main method of class className
	 */
	public void actionPerformed(ActionEvent evt) 
	{
		Class c = null;
		Method m = null;
		Object o = null;
		// dissable itself
		setEnabled(false);
		// invoke the main() method
		if (className==null) {
			System.out.println("no java class is set");
			return;
		}
		// get the class
		try {
			c = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			System.out.println("no class (" + className + ") is found");
			return;
		}
		// get it's main method
		Class[] paramTypes = new Class[1];
		// The parameter type is String[], so it matches main(String[] args).
		paramTypes[0] = (new String[0]).getClass();
		try {
			m = c.getMethod(METHOD, paramTypes);
		}
		catch (NoSuchMethodException e) {
			System.out.println("no method (" + METHOD + ") is found");
			return;
		}
		// now invoke the method
		Object[] refParams = new Object[1];
		// params is wrapped in an Object[] so invoke passes the whole array as the single
		// argument. A null params reaches main as null.
		refParams[0] = params;
		try {
			// The receiver is null because main is static. getMethod finds only public methods.
			o = m.invoke(null, refParams);
		}
		catch (Exception e) {
			System.out.println("failed to invoke (" + METHOD + ") "+e);
		}
		// A main that threw may run at the next click, so the item is enabled again either way.
		setEnabled(true);
	}

   /**
    * Gets class name. 
    */
	public String getClassName() {
		return className;
    }


   /**
    * Gets this widgits label string. 
    */
    public String getLabel() {
	// Returns the label without the "[J] " prefix that the menu shows.
	return label;
    }

	/**
	 * Gets params
	 */
	public String[] getParams() {
		return params;
	}
	/**
	 * Sets class name
	 */
	public void setClassName(String cName) {
		className = cName;
	}
	/**
	 * Sets this widgits label plus and initial "[J] "
	 */
	public void setLabel(String label) {
		this.label = label;
		super.setLabel("[J] " + label);
    }

	public void setParams(String[] params) {
		this.params = params;
	}
}
