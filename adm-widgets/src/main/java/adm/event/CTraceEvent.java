/*
 * Carries paired x and y sample arrays to a CTraceListener. The length comes from the x array, and
 * getDoubleValue(i) boxes the ith pair as x then y.
 */
package adm.event;

import java.util.EventObject;

public class CTraceEvent extends EventObject {

	private double[] xValue;
	private double[] yValue;

	public CTraceEvent(Object source, double[] x, double[] y) {
		super(source);
		xValue = x;
		yValue = y;
	}

	public int getDataLength() {
		return xValue.length;
	}

	public Double[] getDoubleValue(int i) {
		Double[] value = new Double[2];
		value[0] = new Double(xValue[i]);
		value[1] = new Double(yValue[i]);
		return value;
	}

	public double[] getXValue() {
		return xValue;
	}

	public double[] getYValue() {
		return yValue;
	}
}
