package adm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.PixelGrabber;
import java.util.Arrays;
import java.util.Vector;

/**
* CStripChart represents a strip chart panel.
* A strip chart panel can have from 1 to 8 pens.  A pen
* represents a device and property combination.  A strip 
* chart can perform auto-scaling or manual-scaling.  In 
* auto-scaling, the strip chart will scale the axis and chart 
* automatically, so that all the elements can fit into
* the panel.
* 
* @see         CPen
* @see         CUtility
* 
*/
public class CStripChart extends Panel implements CConstants, MouseListener, Runnable {

	// Constants & Class variables
	//
	static final int MAX_PENS = 8;					// Maximum number of pens
	static final int MINSIZE = 20;					// Minimum width and height
	static final int TICK_LEN = 5;					// Length of ticks on an axis
	static final int GAP = 4;						// Tick to label gap
	static final int MIN_UPDATE_PERIOD = 2000;		// Minimum update period
	static final int DEFAULT_DX = 1;				// Default dx (pixels)
	static final double BAD_VALUE = -11111;			// Flag value
	static final Color orange = Color.orange;		// Default pen colors...
	static final Color green = Color.green;			//
	static final Color blue = Color.blue;			//
	static final Color purple = new Color(128, 0, 128);
	static final Color pink = Color.pink;			//
	static final Color cyan = Color.cyan;			//
	static final Color brown = new Color(128, 64, 0);//
	static final Color navy = new Color(0, 64, 128);
	private Dimension offDimension; 	// For double buffering
	private Image offImage;				//
	private Graphics offGraphics;		//
    private Color fgColor = Color.black;		// Foreground color
	private Color bgColor = Color.lightGray;	// Background color
	private Font font = new Font("Dialog", Font.PLAIN, 12);
	private int rangeStyle = RANGE_FROM_PROPERTY;			// Range style
	private int labelStyle = LABEL_NONE;			// Label style
	private String fmt = FRMT_AUTO;				// Label format string
	private boolean commonAxis = false;				// If true, use common axis
	private boolean redrawBg = false;				// If true, redraw background
	private int faceX = 0;				// Origin of chart x
	private int faceY = 0;				// Origin of chart y
	private int faceW = 0;				// Chart widtsh
	private int faceH = 0;				// Chart height
	private int graphX;					// Graph x
	private int graphY;					// Graph y
	private int graphW;					// Graph width 
	private int graphH = 0;					// Graph height
	private int xAxisX;					// X-Axis x
	private int xAxisY;					// X-Axis y
	private int xAxisW;					// X-Axis width
	private int xAxisH = 0;					// X-Axis height
	private int yAxisX;					// Y-Axis x
	private int yAxisY;					// Y-Axis y
	private int yAxisW;					// Y-Axis width
	private int yAxisH = 0;					// Y-Axis height
	private int chaX;					// Device Name X position
	private int chaY;					// Device Name Y postion
	private int chaW;					// Device Name box width 
	private int chaH = 0;					// Device Name box height
	private String stringYHi;			// String of high Y value
	private String stringYLo;			// String of low Y value
	private String stringXLabel;		// String of X-axis label
	private int fontH;					// Font height
	private int gapX;					// X-gap
	private int gapY = 0;					// Y-gap
    private FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
	private int strLoX;					// Text coordinates for y-low value
	private int strLoY;					//   "
	private int strHiX;					// Text coordinates for y-high value
	private int strHiY;					//   "
	private double displayHi = 100;		// Num value at highest point
	private double displayLo = 0;		// Num value at lowest point
	private CPen pen[] = new CPen[MAX_PENS];
    private Vector history[] = new Vector[MAX_PENS];	// History of points
	private Color defColor[] = { brown, orange, green, blue, purple, pink, cyan, navy };
	private Color penColor[] = new Color[MAX_PENS];
	private double hi[] = new double[MAX_PENS];
	private double lo[] = new double[MAX_PENS];
	private double newValue[] = new double[MAX_PENS];
	private int oldY[] = new int[MAX_PENS];
	private int newY[] = new int[MAX_PENS];
	private int oldX, newX;				// The last two x-points 
	private int currPen = 0;			// Current pen number
	private int penNum = 0;				// Number of pens
	private double prettyX[] = new double[3];
	private double prettyY[][] = new double[MAX_PENS][3];
	private Thread timer = null;		// Update timer
	private int updatePeriod = MIN_UPDATE_PERIOD;	// Time before pen is updated
	private int displayPeriod = 600;	// Time span shown on the chart, in seconds
	private int dx = DEFAULT_DX;
	private int totalXPoint;			// No of x point in the history vector
    private double value, percent;

    // Constructors
    //
	public CStripChart() {
		// Add listeners
		//
		setLayout(null);
		addMouseListener(this);

		// Start the timer if not started yet
		//
		start();
	}

	/**
	 * Registers the pen only; it is not added as a child component.
	 */
	public Component add(CPen pen) {
		addPen(pen);
		return (pen);
	}

	public void addPen(CPen newPen) {
		// A ninth pen is ignored without notice.
		if (pensAvailable()) {
			pen[penNum] = newPen;
			penNum++;
			offGraphics = null;
		}
	}

	public void addPen(String dName, String pName) {
		if (pensAvailable()) {
			CPen newPen = new CPen(dName, pName);
			pen[penNum] = newPen;
			penNum++;
			offGraphics = null;
		}
	}

	public void addPen(String dName, String pName, Color penColor) {
		if (pensAvailable()) {
			CPen newPen = new CPen(dName, pName);
			newPen.setPenColor(penColor);
			pen[penNum] = newPen;
			penNum++;
			offGraphics = null;
		}
	}

	public void addPen(String dName, String pName, Color penColor, 
				double min, double max) {
		if (pensAvailable()) {
			CPen newPen = new CPen(dName, pName);
			newPen.setPenColor(penColor);
			newPen.setDisplayRange(min, max);
			pen[penNum] = newPen;
			penNum++;
			offGraphics = null;
		}
	}

	private void drawHistory(Graphics g) {
		int cnt;			// no of elements in a vector
		int x;				// start x pos

		// Clip the graph 
		//
		g.setClip(graphX, graphY, graphW, graphH);

		// Draw the history vector of each element
		//
		for (int j = 0; j < penNum; j++) {
			cnt = history[j].size();
			// Places the last stored point on the right edge. For example, 4 points with dx 2
			// start 6 px left of it.
			x = graphX + graphW - (cnt-1) * dx;

			g.setColor(penColor[j]);
			for (int i = 0; i < cnt-1; i++) {
				g.drawLine(x, historyY(j, i), x+dx, historyY(j, i+1));	
				x = x + dx;
			}
		}
	}

	private void drawName(Graphics g) {
		String name;
		if (redrawBg) 
			g.setClip(chaX, chaY, chaW, chaH);
		g.setColor(bgColor);
		g.fillRect(chaX, chaY, chaW, chaH);
		name = pen[currPen].getDeviceName()+"."+pen[currPen].getPropertyName();
		g.setFont(font);
		int stringW = fm.stringWidth(name);
		int stringX = chaX + (chaW - stringW) / 2;
		int stringY = chaY + chaH - GAP;
		g.setColor(penColor[currPen]);
		g.drawString(name, stringX, stringY);
	}

	private void drawXAxis(Graphics g) {
		int strLoX, strLoY;
		int strHiX;
		String stringXHi = "0";
		int labelX;
		String stringXLo = CUtility.format(prettyX[0], FRMT_AUTO);
		stringXHi = CUtility.format(prettyX[1], FRMT_AUTO);

		// Configure X-axis
		//
		g.setColor(fgColor);
		g.setFont(font);

		// Draw the labels
		//
		strLoX = xAxisX - GAP - TICK_LEN;
		strLoY = xAxisY + TICK_LEN + fontH + GAP;
		strHiX = xAxisX + xAxisW - fm.stringWidth(stringXHi);
		labelX = xAxisX + (xAxisW - fm.stringWidth(stringXLabel))/2;
		g.drawString(stringXLo, strLoX, strLoY);
		g.drawString(stringXHi, strHiX, strLoY);
		g.drawString(stringXLabel, labelX, strLoY+GAP);

		// Draw tick marks; the first, middle and last ones are longer
		//
		int sX = xAxisX;
		int eX;
		int sY = xAxisY;
		int eY = sY + TICK_LEN;
		double xinc;
		// Index 2 of the axis triple is used as the number of tick intervals; the ends and the
		// middle get double-length ticks.
		for (int i = 0; i <= prettyX[2]; i++) {
			xinc = xAxisW / prettyX[2];
			sX = xAxisX + (int)(i * xinc);
			eX = sX;
			if (i == 0 || i == (int)(0.5 * prettyX[2]) || i == prettyX[2]) 
				g.drawLine(sX, sY, eX, eY+TICK_LEN);
			else
				g.drawLine(sX, sY, eX, eY);

		}
	}

	private void drawYAxis(Graphics g) {

		// Configure Y-axis
		//
		g.setColor(penColor[0]);
		g.setFont(font);

		// Draw the labels
		//
		strHiX = yAxisX;
		strHiY = yAxisY + fontH;
		strLoX = strHiX;
		strLoY = yAxisY + yAxisH;
		g.drawString(stringYLo, strLoX, strLoY);
		g.drawString(stringYHi, strHiX, strHiY);

		// Draw tick marks; the top, middle and bottom ones are longer
		//
		int sX = yAxisX + yAxisW;
		int eX = sX - TICK_LEN;
		int sY;
		int eY;
		double yinc;
		g.setColor(fgColor);
		// Ticks use the first pen axis interval count; the labels above use the first pen color.
		for (int i = 0; i <= prettyY[0][2]; i++) {
			yinc = yAxisH / prettyY[0][2];
			sY = yAxisY + (int)(i * yinc);
			eY = sY;
			if (i == 0 || i == (int)(0.5 * prettyY[0][2]) || 
				i == prettyY[0][2]) 
				g.drawLine(sX, sY, eX-TICK_LEN, eY);
			else
				g.drawLine(sX, sY, eX, eY);
		}
	}

	private int findPenNumber(Color c) {
		boolean found = false;
		int num = 0;
		int i = 0;
		for (i = 0; i < penNum && !found; i++) 
			if (c.equals(penColor[i])) 
				found = true;
		if (found) 
			num = i - 1;
		return (num);
	}

	private void findRange() {
		for (int i = 0; i < penNum; i++) {
			// A pen without its range yet forces another rebuild on the next paint, and the range
			// switch below is skipped.
			if (!pen[i].gotRange())
				offGraphics = null;
			newValue[i] = pen[i].getNewValue();
			hi[i] = pen[i].getDisplayHi();
			lo[i] = pen[i].getDisplayLo();
			penColor[i] = pen[i].getPenColor();
			if (penColor[i] == null)
				penColor[i] = defColor[i];
		}

		// Restore the hi/low range if offGraphic has been restored and there are pens to take it
		// from
		//
		if (offGraphics != null && penNum > 0) 
		{
			// 1 tracks the current values on one common axis, 2 keeps the range set through
			// setDisplayRange or its siblings, and any other value uses the pen ranges, merged
			// when commonAxis is set.
			switch (rangeStyle) 
			{
			case RANGE_AUTO:
				commonAxis = true;
		    		displayHi = CUtility.arrayMax(Arrays.copyOf(newValue, penNum));
		   		displayLo = CUtility.arrayMin(Arrays.copyOf(newValue, penNum));
		   		System.out.println("hi="+displayHi+", low="+displayLo);
				break;
				
			case RANGE_STATIC:
				break;

			default:
				if (commonAxis) {
		    			displayHi = CUtility.arrayMax(Arrays.copyOf(hi, penNum));
		   			displayLo = CUtility.arrayMin(Arrays.copyOf(lo, penNum));
				}
				break;
			}
		}
	}

	public double getDisplayHi() { 
		return(displayHi);
	}

	public double getDisplayLo() { 
		return(displayLo);
	}

	public int getDisplayPeriod() { 
		return(displayPeriod); 
	}

	public Font getFont() {
		return (font);
	}

	public int getLabelStyle() { 
		return(labelStyle); 
	}

	public int getRangeStyle() { 
		return(rangeStyle); 
	}

	private int historyY(int penIndex, int pos) {
		double d = ((Double)history[penIndex].elementAt(pos)).doubleValue();
		double p;
		// Maps a value to a pixel row with the low value at the bottom. For example, lo 0, hi 100,
		// value 25 and graphH 200 give p 0.25, that is 50 px up from the bottom edge.
		if (commonAxis)		// Same axis
			p = (d - displayLo) / (displayHi - displayLo);
		else
			p = (d - lo[penIndex]) / (hi[penIndex] - lo[penIndex]);
		return (graphY + graphH - (int)(graphH * p));
	}

	// Compute the ranges, labels, layout and update period
	//
	private void initGraphics() {
		findRange();

		// Label initialization
		//
		if (labelStyle != LABEL_NONE) 
			initLabel();
	
		// Other initilization
		//
		Dimension rec = this.getSize();
		faceW = rec.width;
		faceH = rec.height;
		// Margins are 4% of the face; for example, a 300 px wide face gives gapX 12.
		gapX = (int)(0.04 * faceW);
		gapY = (int)(0.04 * faceH);
		chaH = 0;			// only the styles below that have them set these
		xAxisH = 0;
		yAxisW = 0;
		switch(labelStyle) {
		// Falls through so style 3 gets the same axis layout as styles 1 and 2, shifted down by
		// the name box height.
		case LABEL_ALL:		// name box above the axes
			chaX = faceX + gapX;
			chaY = faceY + gapY;
			chaW = faceW - 2 * gapX;
			chaH = fontH + GAP;
			// fall through...

		case LABEL_AXIS:
		case LABEL_VALUE:
			xAxisH = fontH + TICK_LEN + GAP + GAP;
			yAxisX = faceX + gapX;
			yAxisY = faceY + gapY + chaH;
			yAxisW = Math.max(fm.stringWidth(stringYLo), 
					fm.stringWidth(stringYHi)) + (TICK_LEN*2) + GAP;
			yAxisH = faceH - (2 * gapY) - chaH - xAxisH;
			xAxisW = faceW - (2 * gapX) - yAxisW; 
			xAxisX = yAxisX + yAxisW;
			xAxisY = faceH - gapY - xAxisH;
			break;
		default:
			break;
		}
    		
		// Borders
		//
		graphX = faceX + gapX + yAxisW;
		graphY = faceY + gapY + chaH;
		graphW = Math.max(faceW - (2 * gapX) - yAxisW, 1);	// at least a pixel, however narrow
		graphH = faceH - (2 * gapY) - xAxisH - chaH;
		dx = DEFAULT_DX;

		// Update period 
		//
		updatePeriod = 1000 * displayPeriod * dx/ graphW;
		if (updatePeriod < MIN_UPDATE_PERIOD) 
		{
			// Widens the step when the graph is too wide for the minimum period. For example, 600
			// s over 600 px gives 1000 ms, so dx = 600*2000/600000 = 2 and the period becomes 2000
			// ms; dx is rounded up, so the period never falls below the minimum.
			dx = (int)Math.ceil(graphW * MIN_UPDATE_PERIOD/(displayPeriod * 1000.0));
			updatePeriod = 1000*dx*displayPeriod/graphW;
		}

		// coordinates of the first and last point of the most current segment
		//
		oldX = graphX + graphW - dx;
		newX = graphX + graphW;

		// Pixels no of points on x-axis on the screen
		// This value is needed to break the pen history vector
		//
		totalXPoint = graphW / dx;		

		// Create the point history vector, if required
		//
		for (int i = 0; i < penNum; i++) {
			oldY[i] = -1;
			newY[i] = -1;
	   		// History is created only once, so the kept points survive resizes and restyles and
	   		// are replotted after a rebuild.
	   		if (history[i] == null) {
				history[i] = new Vector(totalXPoint);
			}
		}
	}

	private void initLabel() {
		fontH = fm.getHeight();

		if (!commonAxis) {
			for (int i = 0; i < penNum; i++) {
				prettyY[i] = CUtility.makePrettyAxis(lo[i], hi[i]);
    				lo[i] = prettyY[i][0];
    				hi[i] = prettyY[i][1];
			}
    			stringYLo = CUtility.format(lo[0], fmt);
    			stringYHi = CUtility.format(hi[0], fmt);
		} else {
    			prettyY[0] = CUtility.makePrettyAxis(displayLo, displayHi);
    			displayLo = prettyY[0][0];
    			displayHi = prettyY[0][1];
   			stringYLo = CUtility.format(displayLo, fmt);
    			stringYHi = CUtility.format(displayHi, fmt);
		}
    		if (displayPeriod <= 120) {
    			prettyX = CUtility.makePrettyAxis(-displayPeriod, 0.0);
    			// The period is rewritten to the rounded axis end, so the time axis and the update
    			// period agree.
    			displayPeriod = -(int)prettyX[0];
    			stringXLabel = "<--- Time (seconds)";
   		} else {
    			prettyX = CUtility.makePrettyAxis(-(displayPeriod/60), 0.0);
    			displayPeriod = -((int)prettyX[0] * 60);
    			stringXLabel = "<--- Time (minutes)";
    		}
	}

	public boolean isCommonAxis() { 
		return(commonAxis);
	}

	// Select the pen whose color is found around the clicked point
	// and redraw its labels
	//
	public void mouseClicked(MouseEvent me) {
		int w = 3;
		int h = 3;
		int x = me.getX();
		int y = me.getY();
		int pixels[] = new int[w * h];
		Color tmpColor = fgColor;
		boolean found = false;
		PixelGrabber pg = new PixelGrabber(offImage, x - 1, y - 1, w, h, pixels, 0, w);
	
        	try {
            		pg.grabPixels();
        	} catch (InterruptedException e) {
            		System.err.println("interrupted waiting for pixels!");
        	}

		// Check the offscreen image pixels to find out the pen
		//
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w && !found; i++) {
	 			tmpColor = new Color(pixels[j*w+i]);
				if (!tmpColor.equals(bgColor))
	    				found = true;
			}
		if (found) {
			currPen = findPenNumber(tmpColor);
			redrawBg = true;
			repaint();
		}
		return;
	}

	public void mouseEntered(MouseEvent me) {}

	public void mouseExited(MouseEvent me) {}

	public void mousePressed(MouseEvent me) {}

	public void mouseReleased(MouseEvent me) {}

	public final void paint(Graphics g) 
	{
		// Component.createImage returns null while the component is not displayable, so nothing is
		// built until it shows.
		if (isShowing())
		{
			// A null offGraphics means the chart needs a full rebuild: the setters and range
			// changes null it, and this branch recomputes the layout, redraws the axes and replots
			// the kept history.
			if (offGraphics == null) 
			{
				setupOffscreen();
				paintBackground(offGraphics);
	
				// Draw the vector again, if offscreen is restored
				//
			       	if (history[0] != null && 
					history[0].size() > 1) 
					drawHistory(offGraphics);
			}
			if (offGraphics != null) 
			{
				// Draw the dynamic part on the offscreen
				//
				paintForeground(offGraphics);
		
				// Copy to the real screen
				//
				g.drawImage(offImage, 0, 0, null);
			}
		}
	}

	protected void paintBackground(Graphics g) {
		initGraphics();
		g.setColor(bgColor);
		g.fill3DRect(faceX, faceY, faceW, faceH, true);

		// Draw the names of the device and property
		//
		switch (labelStyle) {
		case LABEL_ALL:
	    		drawName(g);
			g.setClip(null);	// drawName clips to the name box while a click's redraw is pending
			// fall through

		case LABEL_AXIS:
		case LABEL_VALUE:
	    		drawYAxis(g);
			drawXAxis(g);
			break;

		default:
			break;
		}

		// Draw a square around the chart
		//
		g.setColor(fgColor);
		g.drawRect(graphX, graphY, graphW, graphH);
	}

	/**
	 * Runs on every paint, not only on timer ticks: each call scrolls the graph left by dx and
	 * samples every pen once, so any extra repaint also advances the chart one step.
	 */
	protected void paintForeground(Graphics g) {

		// Redraw the labels if a pen was selected by a mouse click
		//
		if (labelStyle != LABEL_NONE)
			if (redrawBg) 
				redrawBackground(g);	

		// Scroll the chart graph left by dx
		//
		g.copyArea(graphX+dx+1, graphY+1, graphW-dx, graphH-1, -dx, 0);
		g.setColor(bgColor);
		g.fillRect(oldX, graphY+1, dx, graphH-1);

		// Plot the value
		//
		for (int i = 0; i < penNum; i++) {

			oldY[i] = newY[i];

			// Current value of an element
			//
			value = pen[i].getNewValue();

			// Dynamic adjust the max value
			//
			if (rangeStyle == RANGE_AUTO) {
				// A value outside the auto range widens it and forces a rebuild, so the axes and
				// the history are redrawn to the new scale.
				if (value > displayHi) {
					displayHi = value;
					offGraphics = null;
				} 
				if (value < displayLo) {
					displayLo = value;
					offGraphics = null;
				}
			}

			// Y for the new point value
			//
			if (commonAxis)		// Same axis
	    			percent = (value - displayLo) / (displayHi - displayLo);
			else
	    			percent = (value - lo[i]) / (hi[i] - lo[i]);
			newY[i] = graphY + graphH - (int)(graphH * percent);

			// Draw restrain to the chart
			//
			if (oldY[i] != -1 && newY[i] != -1) {	
        			g.setColor(penColor[i]);
				g.setClip(graphX, graphY, graphW, graphH);
				int s = history[i].size();
				// Redraws the previous segment, now scrolled to end at oldX, because the clearing
				// fill erased its right-hand column.
				if (s >= 2)
					g.drawLine(oldX-dx, historyY(i, s-2), oldX, oldY[i]);
		    		g.drawLine(oldX, oldY[i], newX, newY[i]);
			}
			// Drops the oldest values before appending so the history holds at most totalXPoint
			// entries, also after the chart has shrunk.
			while (history[i].size() >= totalXPoint)
	    			history[i].removeElementAt(0);
			history[i].addElement(new Double(value));
		}
	}

	public boolean pensAvailable() {
		return (penNum < MAX_PENS);
	}

	private void redrawBackground(Graphics g) {
		g.setColor(bgColor);
		// The width leaves out the two tick lengths so that the tick marks survive; the label
		// positions come from the last drawYAxis call.
		g.setClip(yAxisX, yAxisY, yAxisW-TICK_LEN*2, yAxisH);
		g.fillRect(yAxisX, yAxisY, yAxisW-TICK_LEN*2, yAxisH);
		// With a common axis the labels keep their values and only take the selected pen color.
		if (!commonAxis) {
	   		stringYLo = CUtility.format(lo[currPen], fmt);
	    		stringYHi = CUtility.format(hi[currPen], fmt);
		}
        	g.setColor(penColor[currPen]);
		g.drawString(stringYLo, strLoX, strLoY);
		g.drawString(stringYHi, strHiX, strHiY);
		if (labelStyle == LABEL_ALL) 
			drawName(g);
		g.setClip(null);	// so the scroll that follows is not cut to the labels
		redrawBg = false;
	}

	public void run() {
		while (true) 
		{
			try 
			{ 
				Thread.sleep(updatePeriod); 
			} 
			catch (InterruptedException e) 
			{ 
				System.out.println("thread failed to sleep"); 
			}
			repaint();
		}
	}

	public void setBackground(Color newBg) {
		bgColor = newBg; 
		offGraphics = null;
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		offGraphics = null;
	}

	public void setCommonAxis(boolean b) {
		commonAxis = b; 
		offGraphics = null;
	}

	public void setDisplayHi(double hi) {
		displayHi = hi; 
		commonAxis = true; 
		rangeStyle = RANGE_STATIC; 
		offGraphics = null;
	}

	public void setDisplayLo(double lo) {
		displayLo = lo; 
		commonAxis = true; 
		rangeStyle = RANGE_STATIC; 
		offGraphics = null;
	}

	public void setDisplayPeriod(int seconds) {
		displayPeriod = seconds;
		offGraphics = null;
	} 

	/**
	 * Accepts the bounds in either order.
	 */
	public void setDisplayRange(double lo, double hi) {
		displayHi = Math.max(lo, hi);
		displayLo = Math.min(lo, hi); 
		commonAxis = true; 
		rangeStyle = RANGE_STATIC; 
		offGraphics = null;
	}

	public void setFont(Font newFont) {
		font = newFont; 
		fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		offGraphics = null;
	}

	public void setForeground(Color newFg) {
		fgColor = newFg; 
		offGraphics = null;
	}

	public void setLabelStyle(int label) {
		labelStyle = label; 
		offGraphics = null;
	}

	public void setRangeStyle(int newRangeStyle) {
		rangeStyle = newRangeStyle; 
		offGraphics = null;
	}

	// Set the size, no smaller than MINSIZE in each direction
	//
	public void setSize(int newWidth, int newHeight) {
		// Each side is at least MINSIZE.
		int w = Math.max(newWidth, MINSIZE);
		int h = Math.max(newHeight, MINSIZE);
		super.setSize(w, h);
		offGraphics = null;
		repaint();		// Print the new screen
	}
		
	protected void setupOffscreen() {
    		offDimension = this.getSize();
    		offImage = this.createImage(offDimension.width, offDimension.height);
    		offGraphics = offImage.getGraphics();
		offGraphics.setColor(bgColor);
    		offGraphics.fillRect(0, 0, offDimension.width, offDimension.height);
	}

	// Called from constructor to start the screen timer
	//
	private void start() {
		if (timer == null) {
			timer = new Thread(this);
			// Daemon, so the endless repaint loop does not keep the JVM alive.
			timer.setDaemon(true);
			timer.start();
		}
	}

	/**
	 * Skips the default clear-then-paint so the offscreen copy replaces the screen without
	 * flicker.
	 */
	public final void update(Graphics g) {
    		paint(g);
	}
}
