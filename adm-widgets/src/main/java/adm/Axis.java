/*
 * Draws a numeric axis along one of four sides, with evenly spaced ticks and the low and high
 * range values as labels. setDisplayRange formats the two limits and measures them with the font,
 * and getWidth and getHeight use those sizes to give the axis thickness. On each paint, the
 * Graphics is moved into parent coordinates. initGraphics then sets the fixed coordinate of the
 * tick ends for the position, and drawAxisTick draws the line, the ticks and the labels. The tick
 * end fields are shared between these two methods, so initGraphics must run first.
 */
package adm;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;

class Axis extends Canvas implements CConstants
{

  /**
   * Pixel sizes that, with the label text, make up the axis thickness.
   */
  static final int LABEL_GAP = 4,
                   TIC_HEIGHT = 5;

  static final Font DEFAULT_FONT=new Font("TimeRoman",Font.PLAIN,12);


  private double displayLo = 0,
                 displayHi = 100;

  /**
   * minorTick is the number of intervals, so minorTick+1 ticks are drawn. axisLength is in pixels.
   */
  private int    minorTick = 5,
                 majorTick = 10,
                 axisLength = 100,
                 axisStyle = AXIS_STYLE_LINEAR,
                 position = AXIS_LEFT;

  /**
   * Tick end points shared by initGraphics and drawAxisTick.
   */
  private int    sX,sY,eX,eY;

  private Font   font=null;

  private int     fontH = 0,
	          stringLoW = 0,
                  stringHiW = 0;

  private String  stringLo,
                  stringHi;

  private Color   labelColor=Color.black;

  public Axis()
  {
    this(AXIS_LEFT);

  }

  public Axis(double min,double max,int axisPos)
  {
    this(axisPos);
    // The limits are ordered, so the low label always gets the smaller value.
    setDisplayRange(Math.min(min,max),Math.max(min,max));
  }

  public Axis(int axisPos)
  {
    position=axisPos;
    // Fills the font, the label strings and their sizes before any paint or size query.
    setDisplayRange(displayLo,displayHi);
  }

  public Axis(int style, double min, double max,int axisPos)
  {
    this(axisPos);
    setAxisStyle(style);
    setDisplayRange(Math.min(min,max),Math.max(min,max));
  }

  protected void drawAxisTick(Graphics g)
  {
    /************************************
     *   1.Draw the axis line
     *	 2.Draw the small ticks
     *   3.Draw range string
     ***********************************/

    Point l=getLocation();
    // These are the overrides in this class, so they give the computed thickness or length, not
    // the component size.
    int h=getHeight();
    int w=getWidth();
    double inc;


    //Draw axis label and axis
    g.setColor(Color.black);
    // Font and label strings are filled by setDisplayRange, which the constructors call.
    g.setFont(font);

    // For example, an axisLength of 100 with minorTick 5 gives inc 20 and ticks at 0, 20, 40, 60,
    // 80 and 100.
    inc=(double)axisLength/minorTick;

    // positions 1 and 3 are horizontal axes, all others vertical
    switch(position)
    {
      case AXIS_BOTTOM:
        g.drawLine(l.x,l.y,l.x+axisLength,l.y);
        for(int i=0;i<=minorTick;i++)
        {
          // Truncation rounds down: length 100 with 3 intervals puts ticks at 0, 33, 66 and 100.
          sX=l.x+(int)(i*inc);
          eX=sX;
          g.drawLine(sX,sY,eX,eY);
        }
        g.setColor(labelColor);
        g.drawString(stringLo,l.x,l.y+h);
        // The width is subtracted so the high label ends flush with the end of the axis.
        g.drawString(stringHi,l.x+axisLength-stringHiW,l.y+h);
        break;
      case AXIS_RIGHT:
        //draw axis stem
        g.drawLine(l.x, l.y ,l.x,l.y+axisLength);
        //draw the ticks
        for(int i=0;i<=minorTick;i++)
        {
          sY=l.y+(int)(i*inc);
          eY=sY;
          g.drawLine(sX,sY,eX,eY);
        }
        g.setColor(labelColor);
        // A baseline of fontH below the top keeps the high label's text inside the axis band.
        g.drawString(stringHi,l.x+LABEL_GAP+TIC_HEIGHT,l.y+fontH);
        g.drawString(stringLo,l.x+LABEL_GAP+TIC_HEIGHT,l.y+axisLength);
      break;
      case AXIS_TOP:
        g.drawLine(l.x,l.y+h,l.x+axisLength,l.y+h);
        for(int i=0;i<=minorTick;i++)
        {
          sX=l.x+(int)(i*inc);
          eX=sX;
          g.drawLine(sX,sY,eX,eY);
        }
        g.setColor(labelColor);
        g.drawString(stringLo,l.x,l.y+fontH);
        g.drawString(stringHi,l.x+axisLength-stringHiW,l.y+fontH);
        break;
     default:
        // For a left axis the stem is at the right edge, so the labels sit to its left.
        g.drawLine(l.x+w, l.y ,l.x+w,l.y+axisLength);
        for(int i=0;i<=minorTick;i++)
        {
          sY=l.y+(int)(i*inc);
          eY=sY;
          g.drawLine(sX,sY,eX,eY);
        }
        g.setColor(labelColor);
        g.drawString(stringHi,l.x,l.y+fontH);
        g.drawString(stringLo,l.x,l.y+axisLength);
    }
  }


  public int getAxisLength()
  {
    return axisLength;
  }
  public int getAxisStyle()
  {
    return axisStyle;
  }
  public int getHeight()
  {
    int height;
    /*for a horizontal axis the height=fontHeight+ticHeight+labelGap*/
    if ((position != AXIS_LEFT) && (position != AXIS_RIGHT))
      height=LABEL_GAP+fontH+TIC_HEIGHT;
    else
      height=axisLength;
    return height;

  }

  public Color getLabelColor()
  {
    return labelColor;
  }

  public int getMajorTick()
  {
    return majorTick;
  }
  public int getMinorTick()
  {
    return minorTick;
  }
  public int getPosition()
  {
    return position;
  }
  public int getWidth()
  {
    /*for a vertical axis the width=labelWidth+ticHeight+labelGap*/
    int width;
    if ((position != AXIS_BOTTOM) && (position != AXIS_TOP))
      width=LABEL_GAP+Math.max(stringLoW,stringHiW)+TIC_HEIGHT;
    else
      width=axisLength;
    return width;
  }


  protected void initGraphics()
  {
    Point l=getLocation();
    int h,w;

    /**
     *   set the X and Y, end values of small tic
     *   according to the position of Axis
     */

    switch(position)
    {
      // Horizontal axes fix only sY and eY here; drawAxisTick sets sX and eX for each tick.
      case AXIS_BOTTOM:
        sY=l.y;
        eY=l.y+TIC_HEIGHT;
        break;
      case AXIS_RIGHT:
        sX=l.x;
        eX=l.x+TIC_HEIGHT;
        break;
      case AXIS_TOP:
        h=getHeight();
        // For a top axis the ticks hang from the bottom of the band, where the line is drawn.
        sY=l.y+h-TIC_HEIGHT;
        eY=l.y+h;
        break;
      default:
        w=getWidth();
        sX=l.x+w-TIC_HEIGHT;
        eX=l.x+w;
    }
  }

  public void paint(Graphics g)
  {
    // The drawing is placed by the location in the parent, so it is moved back to this axis.
    g.translate(-getLocation().x,-getLocation().y);
    initGraphics();
    drawAxisTick(g);
  }

  public void setAxisLength(int len)
  {
    axisLength=len;
  }

  public void setAxisStyle(int style)
  {
    axisStyle=style;
  }

  public void setDisplayRange(double min, double max)
  {
    // The limits are not reordered here, so setDisplayRangeLow or setDisplayRangeHigh can leave
    // low above high.
    displayLo=min;
    displayHi=max;

    /**
     *   prepare the g. parameter
     */

    if (font==null)
      font=DEFAULT_FONT;

    // Toolkit metrics allow measuring before the axis is displayed.
    FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(font);

    /**
     *   prepare the range display
     */

    stringLo=CUtility.format(displayLo);
    stringHi=CUtility.format(displayHi);
    stringLoW=fm.stringWidth(stringLo);
    stringHiW=fm.stringWidth(stringHi);
    fontH=fm.getHeight();
  }

  public void setDisplayRangeHigh(double max)
  {
    setDisplayRange(displayLo,max);
  }

  public void setDisplayRangeLow(double min)
  {
    setDisplayRange(min,displayHi);
  }
  public void setFont(Font f)
  {
    // Only stores the font; label widths and fontH are updated on the next setDisplayRange.
    font=f;
  }

  public void setLabelColor(Color newColor)
  {
    labelColor=newColor;
  }

  public void setMajorTick(int cnt)
  {
    // Values of zero or less are ignored, which keeps the division at the inc step from being by
    // zero.
    if(cnt>0)
      majorTick=cnt;
  }

  public void setMinorTick(int cnt)
  {
    if(cnt>0)
      minorTick=cnt;
  }

  public void setPosition(int axisPos)
  {
    // Tick ends are worked out again on each paint, but label sizes are not recomputed here.
    position=axisPos;
  }

}
