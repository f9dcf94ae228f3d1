/*
 * Frame whose instances all share one static ControlSystem connection. Only the first instance
 * connects, and a counter tracks the open windows. Closing the last one disconnects and ends the
 * JVM; closing any other just disposes that window.
 */
package adm;

import cdev.ControlSystem;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CApplication extends Frame
{
  static int connection_count=0;
  static ControlSystem
                sys;

  private static int DEFAULT_PORT = 9199;
  private String host = null;
  private int port;



  public CApplication()
  {
    this("localhost", DEFAULT_PORT);
  }


  public CApplication(String title)
  {
    this("localhost", DEFAULT_PORT);
    setTitle(title);

  }

  public CApplication(String host,int port)
  {
    this.host = host;
    this.port = port;

    // Later instances reuse the existing connection, so their host and port are not used to
    // connect.
    if(connection_count==0)
    {
      try
      {
        sys = ControlSystem.getDefault();
        sys.connect(host, port);
      }catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    // Counts the window even if connecting failed.
    connection_count++;
    add_window_listener();
  }

  public CApplication(String host,int port, String title)
  {
    this(host, port);
    setTitle(title);
  }
  
  protected void add_window_listener()
  {
    addWindowListener(new WindowAdapter()
    {
       public void windowClosing(WindowEvent we)
       {
          connection_count--;
          setVisible(false);
          if(connection_count==0)
          {
            try
            {
              sys.disconnect();
            }catch(Exception e)
            {
              e.printStackTrace();
            }
            System.out.println("CApplication:: close connection and exit");
            // Ends the whole JVM, not just this window.
            System.exit(0);
          }else dispose();
       }
    });
  }



}
