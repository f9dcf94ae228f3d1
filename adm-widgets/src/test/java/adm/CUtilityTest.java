/*
 * JUnit checks of CUtility's formatting, name cleaning and matching, and pretty axes; the axes are
 * checked by properties every result must have, not only by fixed numbers.
 */
package adm;

import static adm.CUtility.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The number formats, name rules and pretty axes the widgets rest on. */
public class CUtilityTest implements CConstants {
   @Test
   public void formatPatterns() {
      assertEquals("42", format(42, FRMT_INTEGER));
      assertEquals("0x1f", format(31, FRMT_HEX));
      assertEquals("037", format(31, FRMT_OCTAL));
      assertEquals("3.142", format(3.14159, FRMT_FLOAT));
      assertEquals("3.142e+04", format(31415.9, FRMT_SCIENTIFIC));
      assertEquals("[3.1 V]", format(3.14159, "[%.1f V]"));
      // %g as printf: no trailing zeros
      assertEquals("7.5", format(7.5));
      assertEquals("20", format(20));
      assertEquals("-0.25", format(-0.25));
      assertEquals("1e+05", format(100000));
   }

   @Test
   public void names() {
      assertNull(makeValidName(null));
      // Tab, é and newline lie outside ' '..'~' and are dropped, then trim removes the leading
      // blank.
      assertEquals("R12 GSET", makeValidName(" \tR12\u00e9 GSET\n"));
      // Only blanks remain, they trim to empty, so the result is null.
      assertNull(makeValidName(" \u00e9 "));
      assertTrue(testNameMatch(null, null));
      assertTrue(testNameMatch("R1", new String("R1")));
      assertFalse(testNameMatch(null, "R1"));
      assertFalse(testNameMatch("R1", null));
      assertFalse(testNameMatch("R1", "R2"));
   }

   @Test
   public void prettyAxis() {
      // StripChartDemo's time axis: 8 minutes in 8 steps, ending at a plain 0
      assertArrayEquals(new double[] { -8, 0, 8 }, makePrettyAxis(-8, 0), 0);
      // For -8..0 the step is 1 and the high end comes out as -0.0; the + 0. in makePrettyAxis
      // turns it into 0, so no minus sign is printed.
      assertEquals("0", format(makePrettyAxis(-8, 0)[1]));
      // Reversed ends exercise the swap; equal ends, zero and non-zero, exercise the widening.
      double[][] cases = { { 0, 20 }, { 5, 25 }, { 0.013, 0.087 }, { -3.7, 1234 }, { 20, 0 }, { 7.5, 7.5 }, { 0, 0 } };
      for (double[] c : cases) {
         double[] p = makePrettyAxis(c[0], c[1]);
         String at = c[0] + ".." + c[1];
         assertTrue(at, p[0] <= Math.min(c[0], c[1]) && p[1] >= Math.max(c[0], c[1]) && p[1] > p[0]);
         double step = (p[1] - p[0]) / p[2];
         // The 1e-9 keeps a power of ten whose log10 lands just under a whole number in its own
         // decade.
         double m = step / Math.pow(10, Math.floor(Math.log10(step) + 1e-9));
         assertTrue(at, Math.abs(m - 1) < 1e-6 || Math.abs(m - 2) < 1e-6 || Math.abs(m - 5) < 1e-6);
         // The low end must be a whole multiple of the step.
         assertEquals(at, Math.rint(p[0] / step), p[0] / step, 1e-6);
      }
   }
}
