/*
 * Keeps one application per first argument in the static table all, with null or empty args stored
 * under "". invoke either reuses the stored instance, refreshing its args and raising or reshowing
 * it, or loads the named class by reflection, passes it the args, shows it and stores it.
 * Subclasses override the empty setArgs to react to arguments.
 */
package adm;

import java.util.Hashtable;

public abstract class CNamedApplication extends CApplication {

  static Hashtable all = new Hashtable();

  public CNamedApplication() { super(); }
  public CNamedApplication(String title) { super(title); }
  public CNamedApplication(String host, int port) { super(host, port); }
  public CNamedApplication(String host, int port, String title) { super(host, port, title); }

public static Object invoke(String myName, String[] args)
{ CNamedApplication one= null;
  String key;
  // Null or empty args share the key "".
  if (args==null || args.length==0) key= "";  else key= args[0];
  one= (CNamedApplication) all.get(key);
  if (one==null)
  { try 
    { one= (CNamedApplication) Class.forName(myName).newInstance();
      one.setArgs(args);
    }
    catch(Exception e)
    { System.out.println("Start class ("+myName+") failed");
    }
    if (one!=null)
    { one.show();
      all.put(key,one);
    }
  }
  else
  { one.setArgs(args);
    if (one.isShowing()) one.toFront();
    else
    { one.show(); 
      // Counts only reshows of an existing hidden instance, not the first start.
      connection_count++;
    }
    System.out.print("CNamedApplication:: find a existing instance");
    System.out.println(" and con count = "+connection_count);
  }
  return one;
}

  public void setArgs(String[] args)
  {};
}
