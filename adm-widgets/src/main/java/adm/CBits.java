/*
 * Shows a chosen span of bits of a device property's integer value as a row or column of cells,
 * one cell per bit, raised when the bit is set and sunken when it is clear. deviceChanged stores
 * each new "value" and asks for a repaint. paintBackground calls initGraphics to split the
 * component into name, label and fill areas, and paintForeground then lays the cells across the
 * fill area. When the widget is made controllable, a mouse release maps the point to a bit through
 * findBitNumber, flips that bit using the states recorded by the last paintForeground, and sends
 * the whole value back to the device. direction picks the layout: 0 left to right, 1 right to
 * left, 2 top to bottom, 3 bottom to top.
 */
package adm;

import cdev.DeviceEvent;
import cdev.data.Data;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class CBits extends CAnimatedCanvas implements MouseListener {

	/**
	 * Numeric key for the "value" entry, used to fill tdata when mouseReleased sends.
	 */
	private static int VAL_TAG = Data
			.convertKey("value");

	/**
	 * One cell per bit from startBit to endBit inclusive, recomputed by initGraphics; for example,
	 * bits 4 to 11 give 8 cells.
	 */
	private int cellCount;

	/**
	 * Rectangle holding the bit cells; paintForeground and findBitNumber both divide it evenly
	 * into cellCount parts.
	 */
	private int fillX, fillY, fillW, fillH = 0;
	/**
	 * Rectangle for the start and end labels and the arrow; it stays zero-sized when no labels are
	 * drawn, so the fill area takes that room.
	 */
	private int axisX, axisY, axisW, axisH = 0;
	private int cellX, cellY, cellW, cellH = 0;
	/**
	 * Rectangle for the device.property name; it gets a height only under LABEL_ALL.
	 */
	private int chaX, chaY, chaW, chaH = 0;
	private FontMetrics fm;
	private int fontH;
	private int lowLen,highLen;
	private int maxLabel = 0;
	private String stringHi;
	private String stringLo;
	private boolean firstCall = true;

	private boolean controllable = false;

	private int direction = 0;
	private int startBit = 0, endBit = 15;
	private int value = 0;
	/**
	 * Per-bit states written by paintForeground and indexed by bit number; mouseReleased reads
	 * them to decide whether a click sets or clears a bit.
	 */
	private boolean bitVal[];
	/**
	 * Reused for every send from mouseReleased; each send overwrites its "value" entry.
	 */
	private Data tdata = new Data();

	public CBits() {
	}

	public CBits(int direction) {
		this.direction = direction;
	}

	public CBits(String dName, String pName) {
		super(dName, pName);
	}

	public void deviceChanged(DeviceEvent event) {
		// The first reply marks the limits as known, since a bit display has no range, and starts
		// monitoring so that later changes arrive here as well.
		if (firstCall) {
			firstCall = false;
			gotLimits = true; // no limit for this class
			startMonitor();
		}
		// A reply with no readable integer "value" keeps the previous value, and the repaint still
		// happens.
		try {
			/* only the "value" entry is used to get the new value */
			value = event.getData().getDataEntry("value")
					.intValue();
		} catch (Exception se) {
			se.printStackTrace();
		}
		repaint();
	}

	/**
	 * Draws an arrow in the axis area that points along the layout direction: a three-point
	 * chevron plus a shaft, placed as fractions of the axis rectangle so that it scales with it.
	 */
	private void drawArrow(Graphics g) {
		/* draw arrow */
		int[] x_pts = new int[3];
		int[] y_pts = new int[3];
		int lineX, lineY, lineX2, lineY2 = 0;
		switch (direction) {
		case 1: // RtoL
			x_pts[0] = (int) (axisX + 0.5 * axisW);
			y_pts[0] = (int) (axisY + 0.38 * axisH);
			x_pts[1] = (int) (axisX + 0.55 * axisW);
			y_pts[1] = (int) (axisY + 0.6 * axisH);
			x_pts[2] = (int) (axisX + 0.5 * axisW);
			y_pts[2] = (int) (axisY + 0.8 * axisH);
			lineX = (int) (axisX + 0.5 * axisW);
			lineY = (int) (axisY + 0.6 * axisH);
			lineX2 = (int) (axisX + 0.35 * axisW);
			lineY2 = lineY;
			break;
		case 2: // T to B
			x_pts[0] = (int) (axisX + 0.08 * axisW);
			y_pts[0] = (int) (axisY + 0.5 * axisH);
			x_pts[1] = (int) (axisX + 0.3 * axisW);
			y_pts[1] = (int) (axisY + 0.45 * axisH);
			x_pts[2] = (int) (axisX + 0.5 * axisW);
			y_pts[2] = (int) (axisY + 0.5 * axisH);
			lineX = (int) (axisX + 0.3 * axisW);
			lineY = (int) (axisY + 0.5 * axisH);
			lineX2 = lineX;
			lineY2 = (int) (axisY + 0.65 * axisH);
			break;
		case 3:// B to T
			x_pts[0] = (int) (axisX + 0.1 * axisW);
			x_pts[0] = (int) (axisX + 0.08 * axisW);
			y_pts[0] = (int) (axisY + 0.5 * axisH);
			x_pts[1] = (int) (axisX + 0.3 * axisW);
			y_pts[1] = (int) (axisY + 0.55 * axisH);
			x_pts[2] = (int) (axisX + 0.5 * axisW);
			y_pts[2] = (int) (axisY + 0.5 * axisH);
			lineX = (int) (axisX + 0.3 * axisW);
			lineY = (int) (axisY + 0.5 * axisH);
			lineX2 = lineX;
			lineY2 = (int) (axisY + 0.35 * axisH);
			break;
		case 0:
		default: // LtoR
			x_pts[0] = (int) (axisX + 0.5 * axisW);
			y_pts[0] = (int) (axisY + 0.38 * axisH);
			x_pts[1] = (int) (axisX + 0.45 * axisW);
			y_pts[1] = (int) (axisY + 0.6 * axisH);
			x_pts[2] = (int) (axisX + 0.5 * axisW);
			y_pts[2] = (int) (axisY + 0.8 * axisH);
			lineX = (int) (axisX + 0.5 * axisW);
			lineY = (int) (axisY + 0.6 * axisH);
			lineX2 = (int) (axisX + 0.65 * axisW);
			lineY2 = lineY;
			break;
		}
		g.drawPolyline(x_pts, y_pts, 3);
		g.drawLine(lineX, lineY, lineX2, lineY2);
	}

	/**
	 * Puts the end-bit label at the end where the highest shown bit sits and the start-bit label
	 * at the other end, then adds the arrow.
	 */
	protected void drawAxis(Graphics g) {
		int strHiX, strHiY, strLoX, strLoY = 0;
		g.setColor(fgColor);
		g.setFont(font);
		// Vertical layouts put both labels in the left column, one with its baseline one font
		// height below the top and one at the bottom.
		if (direction == 2 || direction == 3) // T to B and B to T
		{
			strHiX = axisX;
			if (direction == 2) // T to B
				strHiY = axisY + fontH;
			else
				strHiY = axisY + axisH - 2;
			strLoX = strHiX;
			if (direction == 2)
				strLoY = axisY + axisH - 2;
			else // B to T
				strLoY = axisY + fontH;
		} else {
			// Horizontal layouts put both labels on the bottom edge of the axis area, and the
			// right-hand label is moved left by its own width so that it ends at the right edge.
			if (direction == 1) // RtoL
				strLoX = axisX;
			else
				// LtoR
				strLoX = axisX + axisW - lowLen;
			strLoY = axisY + axisH;

			if (direction == 1) // RtoL
				strHiX = axisX + axisW - highLen;
			else
				// LtoR
				strHiX = axisX;
			strHiY = strLoY;
		}
		g.drawString(stringLo, strLoX, strLoY);
		g.drawString(stringHi, strHiX, strHiY);

		drawArrow(g);
	}

	/**
	 * Centres "device.property" in the name area and trims its end until it fits.
	 */
	private void drawName(Graphics g) {
		String chaName = deviceName + "." + propertyName;
		int strlen = 0;
		int i = 2;

		strlen = fm.stringWidth(chaName);
		// Each pass removes i more characters from the already shortened name, first 2, then 3,
		// and so on.
		while (strlen > chaW) {
			chaName = chaName.substring(0, chaName.length() - i);
			strlen = fm.stringWidth(chaName);
			i++;
		}

		int textX = chaX + (chaW - strlen) / 2;
		int textY = chaY + chaH - 2;
		g.setColor(fgColor);
		g.drawString(chaName, textX, textY);
	}

	/**
	 * Returns the bit under the point, or -1 when the point is outside the fill area or on a cell
	 * edge, because the bounds tests are strict; for example, with endBit 15, a hit in cell index
	 * 2 ends the loop with i at 3, giving 15 - 3 + 1 = 13.
	 */
	private int findBitNumber(int x, int y) {
		boolean found = false;
		int returnNum = -1;

		if (x < fillX || x > fillX + fillW || y < fillY || y > fillY + fillH)
			return returnNum; // not inside bit draw area

		int i;
		// The cell geometry here must match paintForeground, so that the cell clicked is the cell
		// drawn for that bit.
		for (i = 0; i < cellCount && !found; i++) {
			switch (direction) {
			case 1: // RtoL
				int cX = fillX
						+ (int) ((cellCount - 1 - i) * ((float) fillW / cellCount));
				int cW = (int) ((cellCount - i) * ((float) fillW / cellCount))
						- (int) ((cellCount - 1 - i) * ((float) fillW / cellCount));
				if (x > cX && x < (cX + cW)) // find it
					found = true;
				break;
			case 2: // T to B
				int cY = fillY + (int) (i * ((float) fillH / cellCount));
				int cH = (int) ((i + 1) * ((float) fillH / cellCount))
						- (int) (i * ((float) fillH / cellCount));
				if (y > cY && y < (cY + cH)) // find it
					found = true;
				break;
			case 3: // B to T
				cY = fillY
						+ (int) ((cellCount - 1 - i) * ((float) fillH / cellCount));
				cH = (int) ((cellCount - i) * ((float) fillH / cellCount))
						- (int) ((cellCount - 1 - i) * ((float) fillH / cellCount));
				if (y > cY && y < (cY + cH)) // find it
					found = true;
				break;
			case 0:
			default: // LtoR
				cX = fillX + (int) (i * ((float) fillW / cellCount));
				cW = (int) ((i + 1) * ((float) fillW / cellCount))
						- (int) (i * ((float) fillW / cellCount));
				if (x > cX && x < (cX + cW)) // find it
					found = true;
				break;

			}
		}
		// i has already been incremented past the matching cell
		if (found)
			return endBit - i + 1;
		else
			return returnNum;
	}

	public int getDirection() {
		return direction;
	}

	public int getEndBit() {
		return endBit;
	}

	/**
	 * A new name pair gives a new first reply, which starts the monitor again.
	 */
	protected synchronized void getFirstValue() {
		// firstCall is reset before the inherited call so that the reply it leads to takes the
		// first-call branch of deviceChanged.
		firstCall = true;
		super.getFirstValue();
	}

	public int getStartBit() {
		return startBit;
	}

	/**
	 * Recomputes every layout rectangle from the current size, bit span, font and label style; it
	 * runs at the start of each paintBackground, so a resize or a new bit span takes effect on the
	 * next paint.
	 */
	private void initGraphics() {

		/* first get size of component */
		Dimension rec = this.getSize();

		chaX = 0;
		chaY = 0;
		chaW = 0;
		chaH = 0;

		axisX = 0;
		axisY = 0;
		axisW = 0;
		axisH = 0;

		cellCount = Math.abs(endBit - startBit) + 1;
		// Sized endBit + 1 so that bitVal can be indexed by bit number directly; entries below
		// startBit are never written.
		bitVal = new boolean[endBit + 1];

		// Label widths set the axis column width in vertical layouts; for example, labels "0" and
		// "15" make maxLabel the width of "15", and the column is 4 pixels wider than that.
		if (labelStyle != LABEL_NONE) {
			fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
			fontH = fm.getHeight();
			stringLo = Integer.toString(startBit);
			stringHi = Integer.toString(endBit);
			lowLen = fm.stringWidth(stringLo);
			highLen = fm.stringWidth(stringHi);
			maxLabel = Math.max(lowLen, highLen);
		}

		/* let's first compute chaX,chaY,chaW,chaH, axisX,axisY,axisW,axisH */
		switch (labelStyle) {
		case LABEL_ALL:
			/* area for the channel name */
			chaX = 0;
			chaY = 0;
			chaW = rec.width;
			chaH = fontH;

			// don't break, flow down to compute axis
		case LABEL_AXIS:
		case LABEL_VALUE:
			if (direction == 2 || direction == 3) { // T to B||B to T
				axisX = 3;
				axisY = frameW + chaH;
				axisW = maxLabel + 4;
				axisH = rec.height - chaH - 2 * frameW;
			} else {
				/* update axisX,axisY,axisW,axisH for drawing axis */
				axisW = rec.width - 2 * frameW;
				axisH = fontH;
				axisX = frameW;
				axisY = rec.height - axisH - 2;
			}
			// drawAxis() will be called in paintBackground()
			break;
		default:
			break;
		}

		/* let's compute fillX, fillY, fillW, fillH */
		if (direction == 2 || direction == 3) {// T to B ||B to T
			fillX = axisW + frameW;
			fillY = frameW + chaH;
			fillW = rec.width - 2 * frameW - axisW;
			fillH = rec.height - chaH - 2 * frameW;
		} else {
			fillX = frameW;
			fillY = frameW + chaH;
			fillW = rec.width - 2 * frameW;
			fillH = rec.height - 2 * frameW - chaH - axisH;
		}

	}

	public boolean isControllable() {
		return controllable;
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	/**
	 * Works only while controllable, and it edits the value from bitVal, so a bit shown as set is
	 * subtracted and a clear one is added; for example, value 5 (101) with bit 1 clicked while
	 * clear gives 5 + 2 = 7.
	 */
	public void mouseReleased(MouseEvent me) {
		int x, y, bitNumber = 0, val;
		if (!controllable)
			return;
		x = me.getX();
		y = me.getY();
		val = value;
		bitNumber = findBitNumber(x, y);
		if (bitNumber >= startBit && bitNumber <= endBit) {
			System.out.println("before val =" + val + " "
					+ Integer.toBinaryString(val));
			if (bitVal[bitNumber]) {
				val = val - (1 << bitNumber);
			} else {
				val = val + (1 << bitNumber);
			}
			System.out.println("after val = " + val + " "
					+ Integer.toBinaryString(val));
		}
		// The whole word is sent, not just the flipped bit.
		tdata.insert(VAL_TAG, val);
		try {
			// No listener is passed; value is updated below only once the send went out.
			this.device.set(propertyName, tdata, null);
			this.device.getControlSystem().flush();
			System.out.println("send new value (" + val + ")");
		} catch (Exception ex) {
			System.out.println("failed to send value\n" + ex);
			return;
		}
		this.value = val;
		repaint();
	}

	protected void paintBackground(Graphics g) {

		initGraphics();

		/* draw overall background */
		g.setColor(this.getBackground());
		g.fill3DRect(0, 0, this.getSize().width, this.getSize().height, true);

		// draw label
		switch (labelStyle) {
		case LABEL_ALL:
			drawName(g);
		case LABEL_AXIS:
		case LABEL_VALUE:
			drawAxis(g);
			break;
		default:
			break;
		}

		/* draw fill background */
		g.setColor(this.getBackground());
		g.fill3DRect(fillX - frameW, fillY - frameW, fillW + 2 * frameW, fillH
				+ 2 * frameW, true);
	}

	/**
	 * Shifts the value left so that endBit lands in the sign bit, then tests the sign once per
	 * cell and shifts again, so cell index i shows bit endBit - i; for example, endBit 15 and
	 * value 0x8001 shifted by 16 give a set first cell, fourteen clear cells and a set last cell.
	 */
	protected void paintForeground(Graphics g) {
		int i = 0;
		int bVal = value;

		// move the end bit into the sign position
		bVal = bVal << (31 - endBit);

		cellX = fillX;
		cellY = fillY;
		cellW = fillW;
		cellH = fillH;

		// Cell edges are cast from i * fillW / cellCount, and widths are differences of
		// consecutive edges, so the cells cover fillW exactly; fillW 100 over 3 cells gives edges
		// 0, 33 and 66 and widths 33, 33 and 34.
		for (i = 0; i < cellCount; i++) {

			switch (direction) {
			case 1: // R-->L
				cellX = fillX
						+ (int) ((cellCount - 1 - i) * ((float) fillW / cellCount));
				cellW = (int) ((cellCount - i) * ((float) fillW / cellCount))
						- (int) ((cellCount - 1 - i) * ((float) fillW / cellCount));
				break;
			case 2: // T-->B
				cellY = fillY + (int) (i * ((float) fillH / cellCount));
				cellH = (int) ((i + 1) * ((float) fillH / cellCount))
						- (int) (i * ((float) fillH / cellCount));
				break;
			case 3: // B-->T
				cellY = fillY
						+ (int) ((cellCount - 1 - i) * ((float) fillH / cellCount));
				cellH = (int) ((cellCount - i) * ((float) fillH / cellCount))
						- (int) ((cellCount - 1 - i) * ((float) fillH / cellCount));
				break;
			case 0:
			default: // L-->R
				cellX = fillX + (int) (i * ((float) fillW / cellCount));
				cellW = (int) ((i + 1) * ((float) fillW / cellCount))
						- (int) (i * ((float) fillW / cellCount));
				break;
			}
			if (bVal < 0) {

				bitVal[endBit - i] = true;
				// Under CLRMOD_ALARM, set bits take the default alarm colour; clear bits always
				// use the foreground.
				if (colorMode == CLRMOD_ALARM)
					g.setColor(CCanvas.DEFAULT_ALARM_COLOR);
				else
					g.setColor(this.getForeground());
				g.fill3DRect(cellX, cellY, cellW, cellH, true);
			} else {
				bitVal[endBit - i] = false;
				g.setColor(this.getForeground());
				g.fill3DRect(cellX, cellY, cellW, cellH, false);
			}
			bVal = bVal << 1;
		}

	}

	/**
	 * Adds or removes this canvas as its own mouse listener, so clicks are ignored while it is not
	 * controllable.
	 */
	public void setControllable(boolean b) {
		controllable = b;
		if (controllable) {
			addMouseListener(this);
		} else {
			removeMouseListener(this);
		}
	}

	/**
	 * Clears the inherited offGraphics whenever a layout input changes.
	 */
	public void setDirection(int newDir) {
		direction = newDir;
		offGraphics = null;
	}

	/**
	 * A span whose end is below its start is ignored; setStartBit, unlike this method, also
	 * refuses a start equal to endBit.
	 */
	public void setDisplayBits(int sBit, int eBit) {
		if (eBit >= sBit) {
			startBit = sBit;
			endBit = eBit;

			offGraphics = null;
		}

	}

	public void setEndBit(int eBit) {
		if (eBit >= startBit) {
			endBit = eBit;

			offGraphics = null;
		}
	}

	public void setStartBit(int sBit) {
		if (sBit < endBit) {
			startBit = sBit;

			offGraphics = null;
		}
	}


}
