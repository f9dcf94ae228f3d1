/*
 * Applet base that connects the shared default ControlSystem to the host the applet came from when
 * it starts, and suspends or resumes its IO as the browser stops and starts the applet. The port
 * comes from the PORT parameter, or the default if that is missing or not a number.
 */
package adm;

import cdev.ControlSystem;

import java.applet.Applet;

public class CApplet extends Applet
{
  private static int DEFAULT_PORT = 9199;


  private ControlSystem
                    sys;

  private int       port;

  private boolean paused=false;

  /** the port comes from the PORT parameter, or can be given
   * directly with init(int)
   */

  public void init()
  {
    try
    {
      // parseInt throws NumberFormatException on null too, so a missing parameter also takes the
      // default.
      port=Integer.parseInt(getParameter("PORT"));
    }catch(NumberFormatException e)
    {
      System.out.println("use default port to connect the server");
      port=DEFAULT_PORT;
    }
    init(port);
  }

  public void init(int p)
  {
    this.port=p;
    String host=getCodeBase().getHost();

    try
    {
      sys = ControlSystem.getDefault();
      // Locks the shared instance so the resume and the connection check happen together.
      synchronized(sys)
      {
        sys.resumeIO();
        paused=false;
    
        // Connects only once, since other users may share the instance.
        if(!sys.isConnected())
        {
          System.out.println("init connecting...");
          sys.connect(host,port);
        }
      }
    }catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void start()
  {
    // Resumes only after stop has suspended IO.
    if(this.sys!=null &&
       this.paused==true)
    {
      try
      {
        sys.resumeIO();
        System.out.println("resumed IO");
      }catch(Exception e)
      {
        System.out.println("applet restart failed");
        e.printStackTrace();
      }
    }
    this.paused=false;
  }

  public void stop()
  {
    if(sys!=null)
    {
      try
      {
        sys.suspendIO();
        System.out.println("paused IO");
        this.paused=true;
      }catch(Exception e)
      {
        System.out.println("applet suspend failed");
        e.printStackTrace();
      }
    }
  }
}
