package adm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Indicator that marks the current value on a bar spanning the range. The value text sits in a
 * strip along the top, the range labels beside a vertical bar or under a horizontal one.
 */
public class CIndicator extends CAnimatedCanvas
{
  /* orientation 1 is vertical, 0 horizontal */
  protected int      orientation = VERTICAL ;

  /* face: the framed area; fill: the bar inside the frame */
  protected int      faceX, faceY, faceW, faceH ;
  protected int      fillX, fillY, fillW, fillH ;
  protected int      maxFillW, maxFillH ;
  protected double   fillPercent = 0.0 ;
  protected int      halfThumb   = 2 ;
  protected double   precision   = 0.0 ;

  private int        valueX, valueY, valueW, valueH ;
  private String     stringHi, stringLo ;

  /**
   * default constructor.
   * for Visual Beans, a default constructor must be provided.
   */
  public CIndicator()
  {
  }

  /**
   * convenience constructor.
   */
  public CIndicator(int w, int h)
  {
    setSize(w, h) ;
  }

  /**
   * convenience constructor.
   */
  public CIndicator(int w, int h, Color fg, Color bg)
  {
    this(w, h) ;
    if(fg != null)
      setForeground(fg) ;
    if(bg != null)
      setBackground(bg) ;
  }

  /**
   * convenience constructor.
   */
  public CIndicator(String dName, String pName)
  {
    this() ;
    setDeviceName(dName) ;
    setPropertyName(pName) ;
  }

  /**
   * draws the range labels: beside a vertical bar, under a horizontal one.
   */
  private void drawAxis(Graphics g)
  {
    FontMetrics fm = g.getFontMetrics() ;
    g.setColor(fgColor) ;
    if(orientation == VERTICAL)
    {
      /* right aligned against the face, level with the bar's ends */
      g.drawString(stringHi, faceX - fm.stringWidth(stringHi) - 2,
                   fillY + fm.getAscent()) ;
      g.drawString(stringLo, faceX - fm.stringWidth(stringLo) - 2,
                   fillY + maxFillH - fm.getDescent()) ;
    }
    else
    {
      int baseY = faceY + faceH + fm.getAscent() ;
      g.drawString(stringLo, fillX, baseY) ;
      g.drawString(stringHi, fillX + maxFillW - fm.stringWidth(stringHi), baseY) ;
    }
  }

  /**
   * draws the current value, centred in the value strip.
   */
  protected void drawValue(Graphics g)
  {
    String s = CUtility.format(currVal) ;
    FontMetrics fm = g.getFontMetrics() ;

    /* clear the strip first, the last value is still there */
    g.setColor(bgColor) ;
    g.fillRect(valueX, valueY, valueW, valueH) ;
    g.setColor(fgColor) ;
    g.drawString(s, valueX + (valueW - fm.stringWidth(s)) / 2,
                 valueY + (valueH + fm.getAscent() - fm.getDescent()) / 2) ;
  }

  /**
   * accessor method for orientation.
   */
  public int getOrientation()
  {
    return(orientation) ;
  }

  /**
   * lays out the value strip, the face and the bar from the size, frame width, label style and
   * the current range.
   */
  protected void initGraphics()
  {
    Dimension rec = getSize() ;
    FontMetrics fm = getFontMetrics(font) ;
    int fontH = fm.getHeight() ;
    int labelW = 0 ;
    int axisH = 0 ;

    stringHi = CUtility.format(rangeHi) ;
    stringLo = CUtility.format(rangeLo) ;

    /* room for the range labels */
    if(labelStyle == LABEL_AXIS || labelStyle == LABEL_ALL)
    {
      if(orientation == VERTICAL)
        labelW = Math.max(fm.stringWidth(stringHi), fm.stringWidth(stringLo)) + 4 ;
      else
        axisH = fontH ;
    }

    /* room for the value text */
    valueX = 0 ;
    valueY = 0 ;
    valueW = rec.width ;
    valueH = (labelStyle == LABEL_VALUE || labelStyle == LABEL_ALL) ? fontH + 2 : 0 ;

    faceX = labelW ;
    faceY = valueH ;
    faceW = rec.width - labelW ;
    faceH = rec.height - valueH - axisH ;

    maxFillW = faceW - 2 * frameW ;
    maxFillH = faceH - 2 * frameW ;
    fillX = faceX + frameW ;
    fillY = faceY + frameW ;
    fillW = maxFillW ;
    fillH = maxFillH ;
  }

  /**
   * lays out the widget and draws its static parts: the frame and the range labels.
   */
  protected void paintBackground(Graphics g)
  {
    initGraphics() ;

    g.setColor(bgColor) ;
    g.fill3DRect(0, 0, getSize().width, getSize().height, true) ;

    /* the frame, frameW lines deep */
    for(int i = 0; i < frameW; i++)
      g.draw3DRect(faceX + i, faceY + i, faceW - 1 - 2 * i, faceH - 1 - 2 * i, false) ;

    if(labelStyle == LABEL_AXIS || labelStyle == LABEL_ALL)
      drawAxis(g) ;
  }

  /**
   * paint the canvas foreground: the empty bar and a marker at the value's place.
   */
  protected void paintForeground(Graphics g)
  {
    if(labelStyle == LABEL_VALUE ||
       labelStyle == LABEL_ALL)
      drawValue(g) ;

    /* re-adjust range if necessary */
    if(rangeStyle == RANGE_AUTO)
      do_auto() ;

    g.setColor(bgColor) ;
    g.fill3DRect(fillX, fillY, maxFillW, maxFillH, false) ;

    fillPercent = (currVal - rangeLo) / (rangeHi - rangeLo) ;
    fillPercent = Math.min(fillPercent, 1.0) ;
    fillPercent = Math.max(fillPercent, 0.0) ;

    /* the marker travels the bar less its own thickness */
    g.setColor(currColor) ;
    if(orientation == VERTICAL)
      g.fillRect(fillX,
                 fillY + (int)((maxFillH - 2 * halfThumb) * (1.0 - fillPercent)),
                 maxFillW,
                 2 * halfThumb) ;
    else
      g.fillRect(fillX + (int)((maxFillW - 2 * halfThumb) * fillPercent),
                 fillY,
                 2 * halfThumb,
                 maxFillH) ;
  }

  /**
   * mutator method for orientation.
   */
  public void setOrientation(int newOrientation)
  {
    orientation = newOrientation ;
    offGraphics = null ;
  }

}
