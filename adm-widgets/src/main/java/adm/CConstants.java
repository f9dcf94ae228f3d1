/*
 * Defines shared byte codes and printf-style format strings that widgets and applications pass to
 * choose label, range, colour, alignment, direction, fill, axis and plot styles and directory
 * query types.
 */
package adm;

/**
 * A bunch of constants used internally by the Widgets. You can use them from your applications.
 */
public interface CConstants
{	
/** 
 * Label modes.
 */
public static final byte LABEL_NONE = 0;
public static final byte LABEL_AXIS = 1;
public static final byte LABEL_VALUE = 2;
public static final byte LABEL_ALL = 3;

public static final byte RANGE_FROM_PROPERTY = 0;
public static final byte RANGE_AUTO = 1;
public static final byte RANGE_STATIC = 2;

public static final byte CLRMOD_STATIC = 0;
public static final byte CLRMOD_ALARM = 1;

public static final byte ALIGN_LEFT = 0;
public static final byte ALIGN_CENTER = 1;
public static final byte ALIGN_RIGHT = 2;

public static final byte HORIZONTAL = 0;
public static final byte VERTICAL = 1;
public static final byte DIR_UP = 2;
public static final byte DIR_DOWN = 3;

/**
 * DIR_LEFT and DIR_RIGHT reuse 0 and 1, the same values as HORIZONTAL and VERTICAL, so a code only
 * has meaning together with the setting it is given to.
 */
public static final byte DIR_RIGHT = 1;
public static final byte DIR_LEFT = 0;

public static final byte FILL_FROM_EDGE = 0;
public static final byte FILL_FROM_CENTER = 1;

/**
 * These are printf-style patterns: with String.format, FRMT_FLOAT turns 2.5 into "2.500" and
 * FRMT_HEX turns 255 into "0xff".
 */
public static final String FRMT_INTEGER = "%d";
public static final String FRMT_FLOAT = "%.3f";
public static final String FRMT_SCIENTIFIC = "%.3e";
public static final String FRMT_AUTO = "%.3g";
public static final String FRMT_HEX = "%#x";
public static final String FRMT_OCTAL = "%#o";

public static final byte COLUMN = 0;
public static final byte ROW = 1;

/**
 * Query types.
 */
public static final byte CLASS_QUERY = 0;
/**
 * CDirectory.run compares its query type against these three codes; any other value starts a
 * worker that does nothing.
 */
public static final byte DEVICE_QUERY = 1;
public static final byte PROPERTY_QUERY = 2;

/**
 * Axis positions and styles.
 */
public static final byte AXIS_LEFT = 0;
public static final byte AXIS_BOTTOM = 1;
public static final byte AXIS_RIGHT = 2;
public static final byte AXIS_TOP = 3;

public static final byte AXIS_STYLE_LINEAR = 0;
public static final byte AXIS_STYLE_LOG10 = 1;

public static final byte STYLE_POINT = 0;
public static final byte STYLE_LINE = 1;
public static final byte STYLE_FILLUNDER = 2;

}
