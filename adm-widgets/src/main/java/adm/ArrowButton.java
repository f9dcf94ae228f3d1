/*
 * Draws a filled triangle pointing one of four ways on a small canvas and sends an ActionEvent to
 * registered listeners when a mouse press is followed by a release. Painting goes through an
 * offscreen image that paint creates on first use at the current size. On each paint, drawArrow
 * clears that image and redraws the triangle, then paint copies it to the screen.
 */
package adm;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class ArrowButton extends Canvas
{
  static final int WIDTH  = 10,
                   HEIGHT = 10;

  /**
   * Any value other than the left, right or down constants draws an upward arrow.
   */
  private int      direction = CConstants.DIR_UP;

  /**
   * Reused for every draw and reset each time.
   */
  private Polygon  triangle;


  /**
   * The offscreen buffer, built lazily by setupOffscreen when offGraphics is null.
   */
  protected Dimension     offDimension;
  protected Image         offImage;
  protected Graphics      offGraphics;

  /**
   * A multicaster chain holding every added listener, or null when there are none.
   */
  transient ActionListener
      actionListener;

  /**
   * Set by a press and cleared after the release that fires the action.
   */
  private boolean pressed;


  public ArrowButton()
  {
    this(CConstants.DIR_UP);
  }

  public ArrowButton(int dir)
  {
    triangle=new Polygon();
    pressed=false;
    setSize(WIDTH,HEIGHT);
    setDirection(dir);
    // Lets processMouseEvent receive mouse events even when no MouseListener is added.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    repaint();
  }

  public synchronized void addActionListener(ActionListener l)
  {
    actionListener=AWTEventMulticaster.add(actionListener,l);
  }

  private void drawArrow(Graphics g)
  {
    Dimension rec=getSize();
    int w=rec.width,
        h=rec.height,
        x1,y1,x2,y2,x3,y3;

    // 0: points left, 1: points right, 3: points down, otherwise points up
    switch(direction)
    {
      case CConstants.DIR_LEFT:
        // With the default 10 by 10 size, left gives the points (10,0), (0,5) and (10,10): the tip
        // is at the middle of the left edge.
        x1=w;y1=0;
        x2=0;y2=h/2;
        x3=w;y3=h;
        break;
      case CConstants.DIR_RIGHT:
        x1=0;y1=0;
        x2=0;y2=h;
        x3=w;y3=h/2;
        break;
      case CConstants.DIR_DOWN:
        x1=0;y1=0;
        x2=w/2;y2=h;
        x3=w;y3=0;
        break;
      default:
        x1=w/2;y1=0;
        x2=0;y2=h;
        x3=w;y3=h;
    };
    // The buffer is cleared first, so an arrow drawn before a change of direction does not stay.
    g.setColor(getBackground());
    g.fillRect(0,0,w,h);
    // Without the reset, points from earlier draws would pile up in the polygon.
    triangle.reset();
    triangle.addPoint(x1,y1);
    triangle.addPoint(x3,y3);
    triangle.addPoint(x2,y2);
    g.setColor(getForeground());
    g.fillPolygon(triangle);
  }

  public int getDirection()
  {
    return(direction);
  }

  public final void paint(Graphics g)
  {
    // createImage in setupOffscreen needs a displayed component.
    if(isShowing())
    {
      if(offGraphics==null)
        setupOffscreen();
      drawArrow(offGraphics);
      g.drawImage(offImage,0,0,null);
    }
  }

  protected void processActionEvent(ActionEvent e)
  {
    if(actionListener!=null)
      actionListener.actionPerformed(e);
  }

  public void processMouseEvent(MouseEvent e)
  {
    // AWT sends the release to the component that got the press, so releasing outside the arrow
    // still fires the action.
    if(e.getID()==MouseEvent.MOUSE_PRESSED)
      pressed=true;
    else if(e.getID()==MouseEvent.MOUSE_RELEASED)
    {
      if(pressed)
      {
        ActionEvent ae=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"");
        processActionEvent(ae);
        pressed=false;
      }
    }
    // Passes the event on so any added MouseListeners still get it.
    super.processMouseEvent(e);
  }

  public synchronized void removeActionListener(ActionListener l)
  {
    actionListener=AWTEventMulticaster.remove(actionListener,l);
  }

  public void setDirection(int dir)
  {
    direction=dir;
    repaint();
  }

  protected void setupOffscreen()
  {
    offDimension=getSize();
    offImage=createImage(offDimension.width,offDimension.height);
    offGraphics=offImage.getGraphics();

    offGraphics.setColor(getBackground());
    offGraphics.fillRect(0,0,offDimension.width,offDimension.height);
 }

}
