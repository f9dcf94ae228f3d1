package adm;

import adm.event.CTraceEvent;
import adm.event.CTraceListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Panel that plots up to two traces, y0 on the left axis and y1 on the right, sharing one X axis.
 * It draws into an offscreen image, and the axes and title are rebuilt only when offGraphics is
 * null.
 */
public class CCartesian extends Panel implements CConstants {
	static final int RADIUS = 3;
	static final int INSETS = 8;

	private int maxPoint = 30;											// maximum number of data point, for SCALAR data source
	private String title = null;										// title
	private int dataLength = 1;											// length of data (Vector length)
	private CTrace[] traces = new CTrace[2];							// CTrace[0] => y0, CTrace[1] => y1
	private CTraceListener tListener = null;
	private Vector[] data = {new Vector(maxPoint), new Vector(maxPoint)};	// points of y0[0], y1[1] in double(x, y) format
	private Vector[] points = {new Vector(maxPoint), new Vector(maxPoint)};	// points of y0[0], y1[1] in plot(x, y) format
	protected Dimension offDimension;									// Dimension of the offscreen image
	protected Image offImage;											// offscreen image
	protected Graphics offGraphics;										// offscreen graphics

	private int plotX;													// bounding rectangle (x,y) for plot area
	private int plotY;													// bounding rectangle (x,y) for plot area
	private int plotW;													// bounding rectangle (w,h) for plot area
	private int plotH;													// bounding rectangle (w,h) for plot area

	private double[] xLo = new double[2];
	private double[] xHi = {100.0, 100.0};
	private double[] yLo = new double[2];
	private double[] yHi = {100.0, 100.0};

	private boolean[] got_new_point = new boolean[2];

	private Axis X;														// x axis
	private Axis Y0;													// y0 axis
	private Axis Y1;													// y1 axis

	private Font font;													// font use for this panel
	private FontMetrics fm;												// font metrics use for this panel

public CCartesian() {
	super();
}

public CCartesian(CTrace yTrace) {
	super();
	setTrace(0, yTrace);
}

public CCartesian(CTrace y0Trace, CTrace y1Trace) {
	super();
	setTrace(0, y0Trace);
	setTrace(1, y1Trace);
}

public Component add(CTrace trace) {
	addTrace(trace);
	return trace;
}

public void addTrace(CTrace trace) {
	if (traces[0] == null) {
		setTrace(0, trace);
	} else if (traces[1] == null) {
		setTrace(1, trace);
	} else
		System.out.println("More than two trace added");
}

private void convertAllPoints(int i) {
	Vector v = new Vector(data[i].size());
	for (int j = 0; j < data[i].size(); j++) {	
		Double[] val = (Double[]) data[i].elementAt(j);
		Point p = new Point();
		// Only xLo[0]/xHi[0] are used because both traces share the X axis. Screen y grows
		// downward, so y is flipped: with plotY=8, plotH=100, yLo=0, yHi=100 and a value of 25, y
		// = 108 - 25 = 83.
		p.x = plotX + (int) (( val[0] - xLo[0]) * plotW / (xHi[0] - xLo[0]));
		p.y = (plotH + plotY) - (int) (( val[1] - yLo[i]) * plotH / (yHi[i] - yLo[i])); 
		v.addElement(p);
	}
	points[i] = v;
	got_new_point[i] = false;	// the newest point is converted too
	// Clearing redraw stops the listener from forcing another full background rebuild until the
	// trace asks for one again.
	traces[i].redraw = false;
}

private void convertToPoint(int trace) {
	// Converts only the newest sample, for scalar data appended one point at a time.
	Double[] val = (Double[]) data[trace].elementAt(data[trace].size() - 1);
	Point p = new Point();
	p.x = plotX + (int) (( val[0] - xLo[0]) * plotW / (xHi[0] - xLo[0]));
	p.y = (plotH + plotY) - (int) (( val[1] - yLo[trace]) * plotH / (yHi[trace] - yLo[trace])); 
	// Keeps the point list the same sliding window of maxPoint entries as the data list, dropping
	// the oldest first.
	if (points[trace].size() == maxPoint)
		points[trace].removeElementAt(0);
	points[trace].addElement(p);
	got_new_point[trace] = false;
}

private void drawTitle(Graphics g) {
	int stringW = fm.stringWidth(title);
	int stringX = ((getSize().width - stringW) / 2 );
	int stringY = INSETS + fm.getHeight();
	g.setColor(Color.black);
	g.drawString(title, stringX, stringY);	
}

private void drawTrace(int trace, Graphics g) {
	
	g.setColor(traces[trace].getTraceColor());
	// Clips one pixel inside the plot frame so points outside the display range do not paint over
	// the axes.
	g.setClip(plotX + 1, plotY + 1, plotW - 2, plotH - 2);

	for (int i = 0; i < points[trace].size(); i++) {
		Point p = (Point) points[trace].elementAt(i);
		
		// Style 0 draws dots only. Any other style except 2 draws a smaller dot joined to the
		// previous point by a line.
		switch (traces[trace].getTraceStyle()) {
			case STYLE_POINT:
				g.fillOval(p.x - RADIUS, p.y - RADIUS, RADIUS * 2, RADIUS * 2);
				break;
			case STYLE_FILLUNDER:
				System.out.println("not implement");
				break;
			default:
				g.fillOval(p.x - RADIUS + 1, p.y - RADIUS + 1, RADIUS * 2 - 2, RADIUS * 2 - 2);
				if (i > 0) {
					Point pp = (Point) points[trace].elementAt(i - 1);
					g.drawLine(pp.x, pp.y, p.x, p.y);
				}
				break;
		}
	}
}

public int getMaxPoint() {
	return maxPoint;
}

public String getTitle() {
	return title;
}

private void initGraphics() {
	if (traces[0] == null)
		return;

	X = traces[0].getXAxis();
	Y0 = traces[0].getYAxis();
	traces[0].setXAxis(X);
	traces[0].setYAxis(Y0);	

	// y0, y1 must have same X axis
	xLo[0] = traces[0].getXDisplayLo();
	xHi[0] = traces[0].getXDisplayHi();
	if (!traces[0].gotRange())
		offGraphics = null;		
System.out.println("CCartesian: xLo=" + xLo[0] + ", xHi=" + xHi[0]);
	yLo[0] = traces[0].getYDisplayLo();
	yHi[0] = traces[0].getYDisplayHi();	
	X.setDisplayRange(xLo[0], xHi[0]);
	Y0.setDisplayRange(yLo[0], yHi[0]);
	
	if (traces[1] != null) {
		Y1 = traces[1].getYAxis();
		traces[1].setYAxis(Y1);
		traces[1].setXAxis(X);
		yLo[1] = traces[1].getYDisplayLo();
		yHi[1] = traces[1].getYDisplayHi();		
		if (!traces[1].gotRange())
			offGraphics = null;
System.out.println("CCartesian: y1Lo=" + yLo[1] + ", y1Hi=" + yHi[1]);	
		Y1.setDisplayRange(yLo[1], yHi[1]);
	}

	Dimension rec = getSize();

	font = getFont();
	fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
	// Layout depends on the axis widths and heights, so the axis ranges must be set before this
	// point.
	plotX = Y0.getWidth() + INSETS;

	// if traces[1] is not null width is width of plot area - width of y0,y1 axis, otherwise
	// width of plot area - width of y0 axis
	if (traces[1] == null) 
		plotW = rec.width - plotX - INSETS * 2;
	else
		plotW = rec.width - plotX - Y1.getWidth() - INSETS * 2;

	// plot height is equal plot area height - x axis 
	// plot Y is the plot area x,y 
	if (title == null)
		plotY = INSETS;
	else
		plotY = INSETS * 2 + fm.getHeight();

	// Example: a height of 200 with an X axis 30 high and no title gives plotY=8 and plotH = 200 -
	// 30 - 8 - 8 = 154.
	plotH = rec.height - X.getHeight() - INSETS - plotY;
		
	X.setAxisLength(plotW);
	X.setLocation(plotX, plotY + plotH);
	X.initGraphics();

	Y0.setAxisLength(plotH);
	Y0.setLocation(INSETS, plotY);
	Y0.initGraphics();
	
	if (traces[1] != null) {
		Y1.setAxisLength(plotH);
		Y1.setLocation(plotX + plotW, plotY);
		Y1.initGraphics();
	}	
}

/**
 * The background is rebuilt only after setBounds, setSize, setTitle, setMaxPoint or a redraw
 * request has cleared offGraphics. Otherwise only the plot interior is repainted.
 */
public void paint(Graphics g) {
	if (isShowing()) {
		Graphics og = offGraphics;	// a trace event may clear offGraphics while this paints
		if (og == null) {
			setupOffscreen();
			paintBackground(og = offGraphics);
		}
		paintForeground(og);
		g.drawImage(offImage, 0, 0, null);
	}
}


private void paintBackground(Graphics g) {
	initGraphics();
	if (traces[0] == null)	// nothing to plot until a trace is added
		return;
	convertAllPoints(0);
	if (traces[1] != null)
		convertAllPoints(1);

	g.setColor(getBackground());
	g.fill3DRect(0, 0, getSize().width, getSize().height, true);
	
	if (title != null)
		drawTitle(g);		
	X.drawAxisTick(g);
	Y0.drawAxisTick(g);
	if (traces[1] != null)
		Y1.drawAxisTick(g);
}

private void paintForeground(Graphics g) { 
	if (data[0].size() == 0)
		return;

	// A data length of 1 means a scalar stream where only the last point is new. Any other length
	// replaces the whole array, so every point is converted again.
	if (dataLength == 1) {
		if (got_new_point[0])
			convertToPoint(0);
		if (got_new_point[1])
			convertToPoint(1);
	} else {
		if (got_new_point[0])
			convertAllPoints(0);
		if (got_new_point[1])
			convertAllPoints(1);	
	}
	
	g.setColor(getBackground());
	// Clears only the plot interior, so the axes and title from the background stay on the image.
	g.fillRect(plotX + 1, plotY + 1, plotW - 2, plotH - 2);
	drawTrace(0, g);
	if (traces[1] != null)
		drawTrace(1, g);
}

public void setBounds(int x, int y, int w, int h) {
	super.setBounds(x, y, w, h);
	offGraphics = null;
}

/**
 * Changing the window size discards all buffered samples for both traces.
 */
public void setMaxPoint(int num) {
	maxPoint = num;
	data[0] = new Vector(maxPoint);
	data[1] = new Vector(maxPoint);
	offGraphics = null;
}

public void setSize(int w, int h) {
	super.setSize(w, h);
	offGraphics = null;
}

public void setTitle(String aTitle) {
	title = aTitle;
	offGraphics = null;
}

public void setTrace(int index, CTrace newTrace) {
	// Only indices 0 and 1 are accepted, and slot 1 only after slot 0 is filled.
	if ((index < 0 || index > 1) || (index == 1 && traces[0] == null))
		return;

	// One listener serves both traces. Any source that is not traces[0] is treated as trace 1.
	if (tListener == null) {
		tListener = new CTraceListener() {
			public void receivedNewData(CTraceEvent de) {
				dataLength = de.getDataLength();
				int trace = (de.getSource() == traces[0]) ? 0 : 1;
				if (dataLength != 1) {
					data[trace] = new Vector(dataLength);

					for (int i = 0; i < dataLength; i++) {
						Double[] val = de.getDoubleValue(i);
						data[trace].addElement(val);
					}
				} else {
					Double[] val = de.getDoubleValue(0);
					// Scalar samples form a sliding window of at most maxPoint entries.
					if (data[trace].size() == maxPoint)
						data[trace].removeElementAt(0);
					data[trace].addElement(val);
				}
				got_new_point[trace] = true;
				// When the trace asks for a redraw, the cleared offGraphics makes the next paint
				// rebuild the axes and convert every point.
				if (traces[trace].redraw)					// if at least one trace need to be redraw 
					offGraphics = null;						// plot will be repaint
				repaint();
			}
		};
	}

	traces[index] = newTrace;
	traces[index].addTraceListener(tListener);
	if (index == 0)
		traces[index].setYAxisPosition(AXIS_LEFT);
	else
		traces[index].setYAxisPosition(AXIS_RIGHT);
}

protected void setupOffscreen() {
	offDimension = getSize();
	offImage = createImage(offDimension.width, offDimension.height);		
	offGraphics = offImage.getGraphics();
	offGraphics.setColor(getBackground());
	offGraphics.fillRect(0, 0, offDimension.width, offDimension.height);
}

/**
 * Skips AWT's default update, which clears the component before painting. The offscreen image
 * already covers every pixel.
 */
public final void update(Graphics g) {
	paint(g);
}
}
