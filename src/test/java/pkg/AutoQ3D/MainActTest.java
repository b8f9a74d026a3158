/*
 * Checks MainAct's own screen under Robolectric: the views and status lines after start,
 * bottom-bar buttons, the back-key exit prompt, touch coordinates, the grip menu, view mode with
 * its separate options menu, state kept over recreation, and the landscape layout. Helpers start
 * the activity, build the options menu as the framework does (create, then prepare) and click bar
 * buttons. Each click is followed by a main-looper idle, so posted updates land before the
 * assertions. Command effects are read back from the renderer's SHist and SOpt strings and from
 * CADRenderer's static native values. FilesTest and MenusTest reuse these helpers.
 */
package pkg.AutoQ3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    /**
     * setup carries the activity through resume with a plain launch intent, so every test begins
     * from defaults.
     */
    static MainAct start() {
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /** The options menu as MainAct builds and prepares it: the titles of its visible items. */
    static List<String> menuTitles(MainAct act) {
        // The PopupMenu only supplies an empty Menu; both callbacks then inflate and adjust it as
        // the framework would.
        Menu menu = new PopupMenu(act, null).getMenu();
        act.onCreateOptionsMenu(menu);
        act.onPrepareOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are skipped, so the list is what a user sees; view mode swaps menus by
            // visibility, as viewModeHidesBarsSwapsMenuAndBackLeavesIt expects.
            if (item.isVisible()) titles.add(item.getTitle().toString());
        }
        return titles;
    }

    /** Clicks button n of the bottom bar: View, Color, Opts, Snap, Esc. */
    static void clickBar(MainAct act, int n) {
        ((ViewGroup) act.findViewById(R.id.downlay)).getChildAt(n).performClick();
        // Click handlers post some of their work, such as showing dialogs, so the looper is run
        // before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSurfaceStatusLinesBarAndMenu() {
        MainAct act = start();
        assertTrue(act.findViewById(R.id.surf1) instanceof CADSurf);
        // Coordinates print as "X…,Y…,Z…" with each float's default string form, so zero reads
        // 0.0.
        assertEquals("X0.0,Y0.0,Z0.0", text(act, R.id.Coord));
        assertEquals("Command:", text(act, R.id.txt_cmd));
        assertTrue(act.findViewById(R.id.downlay).isShown());
        assertEquals(List.of("File", "Draw", "Modify", "Group", "Misc", "Help"), menuTitles(act));
    }

    @Test
    public void escCancelsTheRunningCommand() {
        MainAct act = start();
        // Starting a command on the renderer fills SOpt with that command's options, so their
        // clearing can be checked.
        act.AGLView.ARender.ext_native_processcmd("line", 0);
        assertFalse(act.AGLView.ARender.SOpt.isEmpty());
        // Button 4 (Esc) puts "**Cancel**" in SHist, copies it to the history line and empties
        // SOpt.
        clickBar(act, 4);
        assertEquals("**Cancel**", act.AGLView.ARender.SHist);
        assertEquals("", act.AGLView.ARender.SOpt);
        assertEquals("**Cancel**", text(act, R.id.txt_hist));
    }

    @Test
    public void exitAsksAndOkClosesCancelStays() {
        MainAct act = start();
        // Back outside view mode asks before exiting; its negative button leaves the activity
        // running.
        act.onBackPressed();
        MenusTest.press(MenusTest.latest(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(act.isFinishing());
        // File item 6 raises the same confirmation, whose positive button finishes the activity.
        act.showDialog(10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        MenusTest.press(MenusTest.latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
    }

    @Test
    public void touchShowsCoordinatesAndGripMenuSendsItsCommand() {
        MainAct act = start();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; x 12.5 and
        // y 40 show as X and Y, with Z zero.
        act.AGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12.5f, 40f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("X12.5,Y40.0,Z0.0", text(act, R.id.Coord));

        // The grip labels and commands are parallel arrays of equal length, so label i sends
        // cmds[i].
        String[] cmds = act.getResources().getStringArray(R.array.grip_cmds);
        assertEquals(act.getResources().getStringArray(R.array.grip_actions).length, cmds.length);
        // Message 3 on MainAct's handler shows the grip menu; a pick sends that item's command and
        // clears grip_dialog.
        act.handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(cmds[1], act.AGLView.ARender.SHist);
        assertFalse(act.grip_dialog);
    }

    @Test
    public void viewModeHidesBarsSwapsMenuAndBackLeavesIt() {
        MainAct act = start();
        // Bar button 0 enters view mode: both bars go and the options menu becomes the view menu.
        clickBar(act, 0);
        assertEquals(View.GONE, act.findViewById(R.id.downlay).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.uplay).getVisibility());
        assertEquals(List.of("Views", "Zoom", "Plane", "Viewport setup"), menuTitles(act));

        // Dialog 0 lists seven views.
        act.showDialog(0);
        AlertDialog views = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(7, views.getListView().getAdapter().getCount());
        shadowOf(views).clickOnItem(6);
        shadowOf(act).clickMenuItem(R.id.ZoomAll_m);
        shadowOf(act).clickMenuItem(R.id.PlaneX_m);

        // Native slot 0 is set to 4 before RView is clicked; afterwards slot 6 reads 1 and a
        // rebuilt menu shows RView checked.
        CADRenderer.native_SetValue(0, 4);
        shadowOf(act).clickMenuItem(R.id.RView);
        assertEquals(1, CADRenderer.native_GetValue(6));
        Menu menu = new PopupMenu(act, null).getMenu();
        act.onCreateOptionsMenu(menu);
        act.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.RView).isChecked());

        // In view mode, back leaves view mode instead of asking to exit, and the bar and normal
        // menu return.
        act.onBackPressed();
        assertFalse(act.AGLView.ARender.getViewMode());
        assertEquals(View.VISIBLE, act.findViewById(R.id.downlay).getVisibility());
        assertEquals(List.of("File", "Draw", "Modify", "Group", "Misc", "Help"), menuTitles(act));
    }

    @Test
    public void stateSurvivesRecreation() {
        // The controller is kept so recreate can save state, destroy this instance and build a new
        // one from that state.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct act = controller.get();
        act.snap_mode[0] = 5;
        act.currentcolor = 0x123456;
        act.Textures.add("a.png");
        act.AGLView.ARender.strFilenamePATH = "/tmp/drawings";
        act.strFilename = "part.3dq";
        act.SetViewMode(true);

        // Snap mode, colour, textures, path, name and view mode all come back through the saved
        // state.
        MainAct again = controller.recreate().get();
        assertEquals(5, again.snap_mode[0]);
        assertEquals(0x123456, again.currentcolor);
        assertEquals(List.of("a.png"), again.Textures);
        // Identity, not equality: the restored list must again be the one object the renderer
        // holds.
        assertTrue(again.AGLView.ARender.Textures == again.Textures);
        assertEquals("/tmp/drawings", again.AGLView.ARender.strFilenamePATH);
        assertEquals("part.3dq", again.strFilename);
        assertEquals(View.GONE, again.findViewById(R.id.downlay).getVisibility());
        again.SetViewMode(false);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesMainLand() {
        MainAct act = start();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) act.findViewById(R.id.downlay)).getOrientation());
    }
}
