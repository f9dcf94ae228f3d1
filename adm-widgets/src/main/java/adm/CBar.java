package adm;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Bar indicator that fills in proportion to the current value within its range.
 */
public class CBar extends CIndicator
{
  static final int LOWESTLOW   = 2 ;


  private int      fillMode = FILL_FROM_EDGE ;

  /**
   * default constructor.
   * for Visual Beans, a default constructor must be provided.
   */
  public CBar()
  {

  }

  /**
   * convenience constructor.
   */
  public CBar(int w, int h)
  {
    super(w, h) ;
  }

  /**
   * convenience constructor.
   */
  public CBar(int w, int h, Color fg, Color bg)
  {
    super(w, h, fg, bg) ;
  }

  /**
   * convenience constructor.
   */
  public CBar(String dName, String pName)
  {
    super(dName, pName);
  }

  /**
   * accessor method for fill mode.
   */
  public int getFillMode()
  {
    return(fillMode) ;
  }

  /**
   * paint the canvas foreground. override this method in subclasses
   * for custom display or other extra information.
   */
  protected void paintForeground(Graphics g)
  {
    if(labelStyle == LABEL_VALUE ||
       labelStyle == LABEL_ALL)
      drawValue(g);

    /* show the bar in "unused" state */
    g.setColor(bgColor) ;

    /* orientation 1 is vertical, 0 horizontal */
    if(orientation==VERTICAL)
      g.fill3DRect(fillX,
                   faceY+frameW,
                   fillW,
                   maxFillH,
                   false) ;
    else
      g.fill3DRect(faceX+frameW,
                   fillY,
                   maxFillW,
                   fillH,
                   false) ;

    /* re-adjust range if necessary */
    if(rangeStyle == RANGE_AUTO)
      do_auto();

    /* calculate the fill percentage; fill mode 1 fills from the middle */
    if(fillMode == FILL_FROM_CENTER)
    {
      // Offset from mid-range, e.g. range 0..100 with value 75 gives (75-50)/100 = 0.25 of the
      // full length.
      fillPercent = ((currVal - (rangeHi + rangeLo) / 2.0) /
                     (rangeHi - rangeLo)) ;
      /* boundary scans */
      fillPercent = Math.min(fillPercent, 0.5) ;
      fillPercent = Math.max(fillPercent, -0.5) ;

      if(orientation==VERTICAL)
      {
        fillH  = (int)(maxFillH * Math.abs(fillPercent)) ;
        /* make sure the bar has at least 1 line */
        fillH  = Math.max(fillH, 2) ;
        // Positive fractions grow up from the centre; negative ones start at the centre and extend
        // down.
        fillY  = faceY + frameW + (maxFillH / 2) -
          (int)(maxFillH * Math.max(fillPercent, 0.0)) ;
      }
      else
      {
        fillW  = (int)(maxFillW * Math.abs(fillPercent)) ;
        /* make sure the bar has at least 1 line */
        fillW  = Math.max(fillW, 2) ;
        // Negative fractions grow left from the centre; positive ones start at the centre and
        // extend right.
        fillX  = faceX + frameW + (maxFillW / 2) +
          (int)(maxFillW * Math.min(fillPercent, 0.0)) ;
      }
    }
    else
    {
      // Fraction of the range, e.g. range 0..200 with value 50 gives 0.25, clamped to 0..1 below.
      fillPercent = (currVal - rangeLo) / (rangeHi
          - rangeLo) ;

      /* boundary scans */
      fillPercent = Math.min(fillPercent, 1.0) ;
      fillPercent = Math.max(fillPercent, 0.0) ;

      if(orientation==HORIZONTAL)
      {
        fillW  = (int)(maxFillW * fillPercent) ;
        /* make sure the bar has at least 1 line */
        fillW  = Math.max(fillW, 2) ;
      }
      else
      {
        fillH  = (int)(maxFillH * fillPercent) ;
        /* make sure the bar has at least 1 line */
        fillH  = Math.max(fillH, 2) ;
        // A vertical bar fills up from the bottom of the face.
        fillY  = faceY + faceH - frameW - fillH ;
      }
    }
    /* draw the filled portion */
    g.setColor(currColor);

    if(orientation==HORIZONTAL)
      g.fillRect(fillX, fillY, fillW, fillH - 1) ;
    else
      g.fillRect(fillX, fillY, fillW - 1, fillH) ;

  }

  /**
   * mutator method for fill mode.
   */
  public void setFillMode(int newFillMode)
  {
    fillMode  = newFillMode  ;
    offGraphics = null;
  }

}
