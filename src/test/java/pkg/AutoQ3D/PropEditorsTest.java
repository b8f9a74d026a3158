/*
 * Robolectric tests for the four property editors (line, arc, text, group). Each test starts an
 * editor from an intent with typed extras, edits some views, clicks Apply and checks the returned
 * extras; applyAndDeliver also passes that result to a freshly set-up MainAct through
 * onActivityResult. The last test checks that Apply with no edits cancels and returns no extras.
 */
package pkg.AutoQ3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropEditorsTest {

    /** An intent with the extras as MainAct puts them: Float, Double, Integer or String values. */
    static Intent intent(Class<?> cls, Object... kv) {
        // The target is named by class name, which start later reads back from the component to
        // pick the activity class.
        Intent in = new Intent().setClassName("pkg.AutoQ3D", cls.getName());
        // kv must alternate String keys and values, so an odd length would read past the end of
        // the array.
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            // The putExtra overload follows the value's runtime type, so Float, Double and Integer
            // keep their types; any other value is cast to String.
            if (v instanceof Float) in.putExtra(k, (Float) v);
            else if (v instanceof Double) in.putExtra(k, (Double) v);
            else if (v instanceof Integer) in.putExtra(k, (Integer) v);
            else in.putExtra(k, (String) v);
        }
        return in;
    }

    static Intent line() {
        // The colours cover a fraction: a green of 0.5 becomes 127 in COLOR1.
        return intent(PropLine.class, "C1R", 1f, "C1G", 0.5f, "C1B", 0f, "C2R", 0f, "C2G", 0f, "C2B", 1f,
                "V1X", 1.0, "V1Y", 2.0, "V1Z", 3.0, "V2X", 4.0, "V2Y", 5.0, "V2Z", 6.0, "SNAP", 2, "TOTAL", 1);
    }

    // centre (1,2,3), start (3,2,3) and end (1,4,3): radius 2, angles 0 and 90 degrees about Z
    static Intent arc() {
        return intent(PropArc.class, "C1R", 0f, "C1G", 1f, "C1B", 0f, "V1X", 1.0, "V1Y", 2.0, "V1Z", 3.0,
                "V2X", 3.0, "V2Y", 2.0, "V2Z", 3.0, "V3X", 1.0, "V3Y", 4.0, "V3Z", 3.0, "PLANE", 2, "TOTAL", 1);
    }

    static Intent text() {
        return intent(PropText.class, "C1R", 1f, "C1G", 1f, "C1B", 1f, "V1X", 0.0, "V1Y", 0.0, "V1Z", 0.0,
                "ANGLE", 0.0, "HEIGHT", 1.5, "PLANE", 2, "TOTAL", 1, "ALIGN", 0, "FLIP", 0, "TEXT", "abc");
    }

    static Intent group() {
        return intent(PropGroup.class, "V1X", 0.0, "V1Y", 0.0, "V1Z", 0.0, "V2X", 1.0, "V2Y", 1.0, "V2Z", 1.0,
                "OPACITY", 50f, "ID", 9, "LNCOUNT", 3, "TRCOUNT", 4, "ARCOUNT", 1, "TTCOUNT", 2, "TOTAL", 10,
                "NAME", "g1");
    }

    static Activity start(Intent in) throws Exception {
        // setup() takes the activity through create, start and resume, so its views are filled
        // from the intent before the test reads them.
        return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName())
                .asSubclass(Activity.class), in).setup().get();
    }

    static String shown(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks Apply, checks RESULT_OK, hands the result to a MainAct and returns the extras. */
    static Bundle applyAndDeliver(Activity a, int requestCode) {
        a.findViewById(R.id.bapply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // A new MainAct is built for each delivery, so this only checks that it accepts the result
        // data, not that any earlier state changes.
        Robolectric.buildActivity(MainAct.class).setup().get().onActivityResult(requestCode, Activity.RESULT_OK, data);
        return data.getExtras();
    }

    @Test
    public void lineReturnsEditedPointColorsAndSnap() throws Exception {
        Activity a = start(line());
        // The title is expected to show the TOTAL extra with a leading space.
        assertEquals(" 1 Line(s)", shown(a, R.id.LineTitle));
        ((EditText) a.findViewById(R.id.edx2)).setText("7");
        Bundle b = applyAndDeliver(a, 4);
        // Only V2X was edited, so a single FLAGMOD value is expected.
        assertEquals(64, b.getInt("FLAGMOD"));
        assertEquals(7.0, b.getDouble("V2X"), 0);
        assertEquals(1.0, b.getDouble("V1X"), 0);
        assertEquals(2, b.getInt("SNAP"));
        // Red 1 gives 255 << 16 and green 0.5 gives 127 << 8 (0.5 * 255 = 127.5, cut to 127),
        // which sums to 16744192.
        assertEquals((255 << 16) + (127 << 8), b.getInt("COLOR1"));
        assertEquals(255, b.getInt("COLOR2"));
    }

    @Test
    public void arcShowsRadiusAndAnglesPerPlaneAndUnitAndReturnsRadians() throws Exception {
        Activity a = start(arc());
        // Radius is the distance from centre (1,2,3) to start (3,2,3), which is 2.
        assertEquals("2.0", shown(a, R.id.edRadius));
        assertEquals("0.0", shown(a, R.id.edP1));
        assertEquals("90.0", shown(a, R.id.edP2));
        a.findViewById(R.id.radY).performClick(); // (z,x): the end point lies on the normal
        assertEquals("0.0", shown(a, R.id.edP2));
        a.findViewById(R.id.radZ).performClick();
        a.findViewById(R.id.radR).performClick();
        // Concatenating with "" gives Double.toString of pi/2, the form the field is expected to
        // show.
        assertEquals(Math.PI / 2 + "", shown(a, R.id.edP2));
        ((EditText) a.findViewById(R.id.edP1)).setText("0.5");
        Bundle b = applyAndDeliver(a, 5);
        assertEquals(128, b.getInt("FLAGMOD"));
        assertEquals(0.5, b.getDouble("AP1"), 0);
        // The edit in P1 is taken as radians, while AP2 keeps its computed pi/2, compared with a
        // small tolerance.
        assertEquals(Math.PI / 2, b.getDouble("AP2"), 1e-12);
        assertEquals(2.0, b.getDouble("RADIUS"), 0);
        assertEquals(2, b.getInt("PLANE"));
        assertEquals(1.0, b.getDouble("V1X"), 0);
        assertEquals(0x00ff00, b.getInt("COLOR1"));
    }

    @Test
    public void textReturnsEditedStringAlignAndPlane() throws Exception {
        Activity a = start(text());
        assertEquals("abc", shown(a, R.id.edText));
        ((EditText) a.findViewById(R.id.edText)).setText("two\nlines");
        ((Spinner) a.findViewById(R.id.spAlign)).setSelection(2);
        a.findViewById(R.id.radX).performClick();
        Bundle b = applyAndDeliver(a, 6);
        // Three things were edited (text, align spinner, plane), and the three values are expected
        // OR-ed together.
        assertEquals(256 | 512 | 1024, b.getInt("FLAGMOD"));
        assertEquals("two\nlines", b.getString("TEXT"));
        assertEquals(2, b.getInt("ALIGN"));
        assertEquals(0, b.getInt("PLANE"));
        assertEquals(1.5, b.getDouble("HEIGHT"), 0);
        assertEquals(0xffffff, b.getInt("COLOR1"));
    }

    @Test
    public void groupShowsCountsAndReturnsNameIdAndIntOpacity() throws Exception {
        Activity a = start(group());
        assertEquals("Lines: 3", shown(a, R.id.swLines));
        assertEquals("Texts: 2", shown(a, R.id.swText));
        ((EditText) a.findViewById(R.id.edName)).setText("g2");
        ((EditText) a.findViewById(R.id.edy2)).setText("oops"); // does not parse: 0
        Bundle b = applyAndDeliver(a, 7);
        // Two fields were edited, name and V2Y, so two values are expected together.
        assertEquals(4 | 128, b.getInt("FLAGMOD"));
        assertEquals("g2", b.getString("NAME"));
        assertEquals(9, b.getInt("ID"));
        // OPACITY is passed in as the float 50f but is read back as an int.
        assertEquals(50, b.getInt("OPACITY"));
        assertEquals(0.0, b.getDouble("V2Y"), 0);
        assertEquals(1.0, b.getDouble("V2X"), 0);
    }

    @Test
    public void applyWithNothingChangedCancelsWithoutExtras() throws Exception {
        for (Intent in : new Intent[] {line(), arc(), text(), group()}) {
            Activity a = start(in);
            a.findViewById(R.id.bapply).performClick();
            // The class name is the assertion message, which shows which editor failed.
            assertEquals(in.getComponent().getClassName(), Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            // A result intent is expected to exist, but with no extras at all.
            assertNull(shadowOf(a).getResultIntent().getExtras());
        }
    }
}
