package adm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Analogue meter: a half-circle dial from rangeLo (left) to rangeHi (right) with ticks and a
 * needle at the current value, on a dark face inside a frame. The range labels sit under the
 * dial's ends and the value text under its pivot.
 */
public class CMeter extends CAnimatedCanvas
{
  static final Color FACE_COLOR = Color.black ;
  static final int   TICKS      = 10 ;

  /* face: the dark area inside the frame; the dial's pivot and radius */
  private int        faceX, faceY, faceW, faceH ;
  private int        pivotX, pivotY, radius ;
  private int        textY ;
  private String     stringHi, stringLo ;

  /**
   * default constructor.
   * for Visual Beans, a default constructor must be provided.
   */
  public CMeter()
  {
  }

  /**
   * draws the face, the dial's arc and ticks, and the range labels.
   */
  private void drawDial(Graphics g)
  {
    g.setColor(FACE_COLOR) ;
    g.fillRect(faceX, faceY, faceW, faceH) ;

    g.setColor(fgColor) ;
    g.drawArc(pivotX - radius, pivotY - radius, 2 * radius, 2 * radius, 0, 180) ;
    for(int i = 0; i <= TICKS; i++)
    {
      double angle = Math.PI * (1.0 - (double)i / TICKS) ;
      /* every fifth tick is a long one */
      int len = (i % 5 == 0) ? radius / 5 : radius / 10 ;
      g.drawLine(pivotX + (int)Math.round(radius * Math.cos(angle)),
                 pivotY - (int)Math.round(radius * Math.sin(angle)),
                 pivotX + (int)Math.round((radius - len) * Math.cos(angle)),
                 pivotY - (int)Math.round((radius - len) * Math.sin(angle))) ;
    }

    if(labelStyle == LABEL_AXIS || labelStyle == LABEL_ALL)
    {
      FontMetrics fm = g.getFontMetrics() ;
      g.drawString(stringLo, pivotX - radius - fm.stringWidth(stringLo) / 2, textY) ;
      g.drawString(stringHi, pivotX + radius - fm.stringWidth(stringHi) / 2, textY) ;
    }
  }

  /**
   * lays out the face and the dial from the size, frame width and font.
   */
  private void initGraphics()
  {
    Dimension rec = getSize() ;
    FontMetrics fm = getFontMetrics(font) ;
    int textH = (labelStyle == LABEL_NONE) ? 0 : fm.getHeight() ;

    stringHi = CUtility.format(rangeHi) ;
    stringLo = CUtility.format(rangeLo) ;

    faceX = frameW ;
    faceY = frameW ;
    faceW = rec.width - 2 * frameW ;
    faceH = rec.height - 2 * frameW ;

    /* the labels take a line under the pivot */
    pivotX = faceX + faceW / 2 ;
    pivotY = faceY + faceH - textH - 8 ;
    textY  = pivotY + 6 + fm.getAscent() ;
    radius = Math.min(faceW / 2 - 4 - ((textH == 0) ? 0 : fm.stringWidth("0") * 2),
                      pivotY - faceY - 4) ;
    radius = Math.max(radius, 1) ;
  }

  /**
   * lays out the widget and draws its frame.
   */
  protected void paintBackground(Graphics g)
  {
    initGraphics() ;

    g.setColor(bgColor) ;
    g.fillRect(0, 0, getSize().width, getSize().height) ;
    /* the frame, frameW lines deep */
    for(int i = 0; i < frameW; i++)
      g.draw3DRect(i, i, getSize().width - 1 - 2 * i, getSize().height - 1 - 2 * i, true) ;
  }

  /**
   * draws the dial, the needle at the current value and the value text.
   */
  protected void paintForeground(Graphics g)
  {
    /* re-adjust range if necessary */
    if(rangeStyle == RANGE_AUTO)
      do_auto() ;

    drawDial(g) ;

    double percent = (currVal - rangeLo) / (rangeHi - rangeLo) ;
    percent = Math.min(percent, 1.0) ;
    percent = Math.max(percent, 0.0) ;

    /* the needle: a thin triangle from the pivot to the arc */
    double angle = Math.PI * (1.0 - percent) ;
    double cos = Math.cos(angle) ;
    double sin = Math.sin(angle) ;
    int len = radius - 3 ;
    int[] xs = { pivotX + (int)Math.round(len * cos),
                 pivotX + (int)Math.round(3 * sin),
                 pivotX - (int)Math.round(3 * sin) } ;
    int[] ys = { pivotY - (int)Math.round(len * sin),
                 pivotY + (int)Math.round(3 * cos),
                 pivotY - (int)Math.round(3 * cos) } ;
    g.setColor(currColor) ;
    g.fillPolygon(xs, ys, 3) ;
    g.fillOval(pivotX - 4, pivotY - 4, 8, 8) ;

    if(labelStyle == LABEL_VALUE || labelStyle == LABEL_ALL)
    {
      String s = CUtility.format(currVal) ;
      g.setColor(fgColor) ;
      g.drawString(s, pivotX - g.getFontMetrics().stringWidth(s) / 2, textY) ;
    }
  }

}
