/*
 * Drives MainAct's menus, bottom-bar dialogs and the child activities they start, under
 * Robolectric. latest and press run the main looper around dialog work, so a dialog shown or a
 * click handled by posted work has taken effect before it is read. pick opens a menu entry's
 * dialog, clicks an item and returns the renderer's SHist, which holds the command sent. child
 * builds the activity MainAct started from that same intent, and deliver passes the child's result
 * back. Child activities are the keypad, colour picker, viewport setup, help and about screens.
 * Snap and display settings are read from MainAct fields and CADRenderer's static native values.
 */
package pkg.AutoQ3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Dialogs are often shown from posted work, so the looper runs before the latest dialog is
     * taken; otherwise an older one could be returned.
     */
    static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of a dialog; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        // which is a DialogInterface button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE;
        // the idle lets the click reach its listener.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour filter of a background, looked up through its wrappers and first layers. */
    static PorterDuffColorFilter tint(Drawable d) {
        // Descends until some drawable carries a filter: a DrawableWrapper yields its inner
        // drawable, anything else is cast to LayerDrawable and yields layer 0, so any other
        // drawable type without a filter fails the cast.
        while (d.getColorFilter() == null) {
            d = d instanceof DrawableWrapper ? ((DrawableWrapper) d).getDrawable() : ((LayerDrawable) d).getDrawable(0);
        }
        return (PorterDuffColorFilter) d.getColorFilter();
    }

    /** Opens the dialog of a menu entry, clicks item n of it and returns the command it sent. */
    static String pick(MainAct act, int menuId, int n) {
        // clickMenuItem runs onOptionsItemSelected for the id, which shows that entry's dialog.
        shadowOf(act).clickMenuItem(menuId);
        shadowOf(latest()).clickOnItem(n);
        return act.AGLView.ARender.SHist;
    }

    /** Item i of the menu entry's dialog sends cmds[i]; a null is not clicked. */
    static void assertCommands(MainAct act, int menuId, String... cmds) {
        // A null entry marks an item whose click opens a further dialog rather than sending a
        // command, such as Text at Draw item 5.
        for (int i = 0; i < cmds.length; i++) if (cmds[i] != null) assertEquals(cmds[i], pick(act, menuId, i));
    }

    /** Starts the activity that act started last, as the system would. */
    static <T extends Activity> T child(MainAct act, Class<T> cls) {
        // This takes the started entry off the queue, so callers that later need the intent for
        // deliver must peek at it first.
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands what child returned back to act as the result of its last started activity. */
    static void deliver(MainAct act, Activity child, Intent started) {
        // Pass the intent captured before child was called, the one MainAct started, so the result
        // answers that request.
        shadowOf(act).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void drawMenuSendsItsCommandsAndTextGoesThroughTheDialog() {
        MainAct act = MainActTest.start();
        // Draw items in dialog order; item 5 is skipped here and tested below.
        assertCommands(act, R.id.draw_m, "line", "circle", "rectangle", "arc", "polygon", null,
                "triangle", "box", "sphere", "region", "extrude", "revolve");

        // Text first sends "text", then shows an input dialog for the string itself.
        assertEquals("text", pick(act, R.id.draw_m, 5));
        AlertDialog input = latest();
        ((EditText) input.findViewById(R.id.text_input)).setText("a\nb");
        press(input, DialogInterface.BUTTON_POSITIVE);
        // A typed newline is sent as a backslash and n, so two lines stay in one command; sending
        // also empties SOpt.
        assertEquals("a\\nb", act.AGLView.ARender.SHist);
        assertEquals("", act.AGLView.ARender.SOpt);

        pick(act, R.id.draw_m, 5);
        // Cancelling the input dialog leaves SHist empty.
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", act.AGLView.ARender.SHist);
    }

    @Test
    public void commandOptionsAndKeypad() {
        MainAct act = MainActTest.start();
        act.AGLView.ARender.ext_native_processcmd("line", 0);
        act.findViewById(R.id.uplay).performClick();
        AlertDialog opts = latest();
        // With line running, the command-options dialog shows two items; item 0 opens the keypad.
        assertEquals(2, opts.getListView().getCount());
        shadowOf(opts).clickOnItem(0);
        // Peek, not get, keeps the entry queued for child while saving its intent for deliver.
        IntentForResult started = shadowOf(act).peekNextStartedActivityForResult();
        CmdValue keypad = child(act, CmdValue.class);
        // Keys append in press order; whatever bang added is dropped by bback, leaving 12-.5,9.
        for (int key : new int[] {R.id.b1, R.id.b2, R.id.bmen, R.id.bdot, R.id.b5, R.id.bcom, R.id.b9, R.id.bang}) {
            keypad.findViewById(key).performClick();
        }
        keypad.findViewById(R.id.bback).performClick();
        assertEquals("12-.5,9", keypad.eText.getText().toString());
        // OK returns the typed text, which MainAct sends as the next command and then empties
        // SOpt.
        keypad.findViewById(R.id.bok).performClick();
        deliver(act, keypad, started.intent);
        assertEquals("12-.5,9", act.AGLView.ARender.SHist);
        assertEquals("", act.AGLView.ARender.SOpt);

        // For circle, option 1 leaves both SHist and SOpt empty.
        act.AGLView.ARender.ext_native_processcmd("circle", 0);
        act.findViewById(R.id.uplay).performClick();
        shadowOf(latest()).clickOnItem(1);
        assertEquals("", act.AGLView.ARender.SHist);
        assertEquals("", act.AGLView.ARender.SOpt);

        // OK with an empty field or with "<" alone returns RESULT_CANCELED rather than a value.
        for (String typed : new String[] {"", "<"}) {
            CmdValue empty = Robolectric.buildActivity(CmdValue.class).setup().get();
            empty.eText.setText(typed);
            empty.findViewById(R.id.bok).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        }
        // Cancel after a key press still returns RESULT_CANCELED and finishes the keypad.
        CmdValue cancelled = Robolectric.buildActivity(CmdValue.class).setup().get();
        cancelled.findViewById(R.id.b7).performClick();
        cancelled.findViewById(R.id.bcancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void snapChecksSetBitsOkCommitsCancelKeeps() {
        MainAct act = MainActTest.start();
        // Bar button 3 opens the snap dialog; checkboxes change only tmpsnap_mode until OK.
        MainActTest.clickBar(act, 3);
        AlertDialog snap = latest();
        ListView list = snap.getListView();
        CheckBox on = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chk1);
        on.setChecked(true);
        // Checking row 0 makes the working value 23; OK then copies it to snap_mode and native
        // slot 0 and adds S to the info line.
        assertEquals(23, act.tmpsnap_mode[0]);
        press(snap, DialogInterface.BUTTON_POSITIVE);
        assertEquals(23, act.snap_mode[0]);
        assertEquals(23, CADRenderer.native_GetValue(0));
        assertTrue(MainActTest.text(act, R.id.txt_info).endsWith("S"));

        MainActTest.clickBar(act, 3);
        snap = latest();
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.chk1)).setChecked(false);
        // The working copy starts again from 23, and unchecking row 1 gives 21, so row 1 is the
        // bit worth 2.
        assertEquals(21, act.tmpsnap_mode[0]);
        // Cancel discards the working copy; the committed 23 stays in both places.
        press(snap, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(23, act.snap_mode[0]);
        assertEquals(23, CADRenderer.native_GetValue(0));
    }

    @Test
    public void topOptionsUndoEraseOrthoShowAndProperties() {
        MainAct act = MainActTest.start();
        // Bar button 2 opens the options dialog; items 0 and 1 send undo and erase.
        MainActTest.clickBar(act, 2);
        shadowOf(latest()).clickOnItem(0);
        assertEquals("undo", act.AGLView.ARender.SHist);
        MainActTest.clickBar(act, 2);
        shadowOf(latest()).clickOnItem(1);
        assertEquals("erase", act.AGLView.ARender.SHist);

        // Item 2 flips native slot 1 between 0 and 1, and the info line starts with "O," exactly
        // when it turns on.
        int ortho = CADRenderer.native_GetValue(1);
        MainActTest.clickBar(act, 2);
        shadowOf(latest()).clickOnItem(2);
        assertEquals(1 - ortho, CADRenderer.native_GetValue(1));
        assertEquals(ortho == 0, MainActTest.text(act, R.id.txt_info).startsWith("O,"));

        CADRenderer.native_SetValue(0, 2);
        // The Show dialog's second label depends on native slot 4: Hide Lines when it is above
        // zero, else Show Lines; picking it sends "sln" and the label flips the next time.
        boolean lines = CADRenderer.native_GetValue(4) > 0;
        MainActTest.clickBar(act, 2);
        shadowOf(latest()).clickOnItem(3);
        AlertDialog show = latest();
        assertEquals("Hide grips", show.getListView().getAdapter().getItem(0));
        // Item 0 is read as "Hide grips"; clicking it then sets native slot 2 to 1.
        assertEquals(lines ? "Hide Lines" : "Show Lines", show.getListView().getAdapter().getItem(1));
        shadowOf(show).clickOnItem(1);
        assertEquals("sln", act.AGLView.ARender.SHist);
        MainActTest.clickBar(act, 2);
        shadowOf(latest()).clickOnItem(3);
        assertEquals(lines ? "Show Lines" : "Hide Lines", latest().getListView().getAdapter().getItem(1));
        shadowOf(latest()).clickOnItem(0);
        assertEquals(1, CADRenderer.native_GetValue(2));

        // Item 4 starts no activity for a result in this state.
        MainActTest.clickBar(act, 2);
        shadowOf(latest()).clickOnItem(4);
        assertNull(shadowOf(act).getNextStartedActivityForResult());
    }

    @Test
    public void colourButtonPicksAndTintsCancelKeeps() {
        MainAct act = MainActTest.start();
        MainActTest.clickBar(act, 1);
        IntentForResult started = shadowOf(act).peekNextStartedActivityForResult();
        // The colour intent carries the current colour, 0x7f7fff at start.
        assertEquals(0x7f7fff, started.intent.getIntExtra("COLOR", 0));
        ColorAct colors = child(act, ColorAct.class);
        colors.findViewById(R.id.c21).performClick();
        colors.seekB.setProgress(64);
        // Swatch c21 with the bar at 64 reads 255,0,64, which select returns as 0xff0040.
        assertEquals("255,0,64", colors.txt_sel.getText().toString());
        colors.OnClickSelect(null);
        deliver(act, colors, started.intent);
        assertEquals(0xff0040, act.currentcolor);
        // The bar button's tint is the new colour with full alpha: 0xff0040 becomes 0xffff0040.
        assertEquals(0xffff0040, tint(act.bColor.getBackground()).getColor());

        MainActTest.clickBar(act, 1);
        started = shadowOf(act).peekNextStartedActivityForResult();
        colors = child(act, ColorAct.class);
        colors.findViewById(R.id.c45).performClick();
        colors.OnClickCancel(null);
        deliver(act, colors, started.intent);
        assertEquals(0xff0040, act.currentcolor);
    }

    /** Item sub of the submenu that item n of the Modify dialog opens sends each of cmds. */
    static void assertSubmenu(MainAct act, int n, String... cmds) {
        for (int i = 0; i < cmds.length; i++) {
            pick(act, R.id.Modify_m, n);
            shadowOf(latest()).clickOnItem(i);
            assertEquals(cmds[i], act.AGLView.ARender.SHist);
        }
    }

    @Test
    public void modifyGroupAndMiscMenusSendTheirCommands() {
        MainAct act = MainActTest.start();
        // The first nine Modify labels are also the commands they send; items 9 and 10 open
        // submenus instead.
        String[] modify = act.getResources().getStringArray(R.array.list_modify);
        assertEquals(11, modify.length);
        // copyOf(modify, 9) keeps entries 0 to 8, leaving out the two submenu items.
        assertCommands(act, R.id.Modify_m, java.util.Arrays.copyOf(modify, 9));
        assertSubmenu(act, 9, "tex", "texsp", "texyz");
        assertSubmenu(act, 10, "flip", "switch", "trinormals", "mnormals");
        assertCommands(act, R.id.Group_m, "group", "gedit", "link", "unlink");
        assertCommands(act, R.id.Misc_m, "dist", "area", "oriset", "dlen", "dang", "perpendicular", "tangl");
    }

    @Test
    public void viewportSetupShowsAppliesAndCancels() {
        MainAct act = MainActTest.start();
        shadowOf(act).clickMenuItem(R.id.VPort_setup_m);
        IntentForResult started = shadowOf(act).peekNextStartedActivityForResult();
        VportSetup setup = child(act, VportSetup.class);
        // rHide checked later comes back as RENDERMODE 2 when the dialog reopens.
        setup.rHide.setChecked(true);
        setup.chLight.setChecked(!setup.chLight.isChecked());
        boolean light = setup.chLight.isChecked();
        // A near value that does not parse and an empty far value come back as -1000 and 1000.
        setup.edNear.setText("near");
        setup.edFar.setText("");
        setup.edNSize.setText("0.5");
        setup.BgColor.performClick();
        // BgColor starts the colour picker from the setup screen; its answer, 0x336699, is fed
        // straight back as an OK result.
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("COLOR", 0x336699));
        setup.OnClickApply(null);
        assertEquals(1, shadowOf(setup).getResultIntent().getIntExtra("FLAGMOD", 0));
        // Apply returns FLAGMOD 1 with the clip values already resolved, and the reopened dialog
        // shows them from its intent.
        assertEquals(-1000f, shadowOf(setup).getResultIntent().getFloatExtra("ZNEAR", 0), 0);
        assertEquals(1000f, shadowOf(setup).getResultIntent().getFloatExtra("ZFAR", 0), 0);
        deliver(act, setup, started.intent);

        shadowOf(act).clickMenuItem(R.id.VPort_setup_m);
        started = shadowOf(act).peekNextStartedActivityForResult();
        Intent shown = started.intent;
        assertEquals(2, shown.getIntExtra("RENDERMODE", -1));
        assertEquals(light ? 1 : 0, shown.getIntExtra("LIGHTING", -1));
        assertEquals(0.5f, shown.getFloatExtra("NS", 0), 0);
        assertEquals(-1000f, shown.getFloatExtra("ZNEAR", 0), 0);
        // The background colour is passed as channel fractions: red 0x33 is 51, and 51/255 = 0.2.
        assertEquals(0x33 / 255f, shown.getFloatExtra("BGCR", 0), 1e-6);
        setup = child(act, VportSetup.class);
        assertEquals("0.5", setup.edNSize.getText().toString());
        assertTrue(setup.rHide.isChecked());
        setup.OnClickCancel(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
    }

    @Test
    public void helpLinksOpenPagesAndAboutShowsNameAndLink() {
        MainAct act = MainActTest.start();
        shadowOf(act).clickMenuItem(R.id.Help_m);
        shadowOf(latest()).clickOnItem(0);
        HelpAct help = child(act, HelpAct.class);
        // The four help links, each paired with the end of the page address it must open.
        Runnable[] links = {() -> help.onGetstart(null), () -> help.onintrovid(null), () -> help.ondoc(null),
                () -> help.onavideos(null)};
        String[] pages = {"getting-started-guide-for-android", "introductional-video-for-android",
                "cadapp.example/documentation", "youtube.com/user/cadapp-example"};
        for (int i = 0; i < links.length; i++) {
            links[i].run();
            // getNextStartedActivity removes what it returns, so each round sees only the view
            // intent of its own link.
            Intent view = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith(pages[i]));
        }

        shadowOf(act).clickMenuItem(R.id.Help_m);
        shadowOf(latest()).clickOnItem(1);
        AboutAct about = child(act, AboutAct.class);
        assertTrue(((android.widget.TextView) about.findViewById(R.id.txtname)).getText().toString().contains("Copyright"));
        android.text.Spanned link = (android.text.Spanned) ((android.widget.TextView) about.findViewById(R.id.txtLink)).getText();
        // getSpans over the whole text collects the URLSpan attached to the link text.
        android.text.style.URLSpan[] urls = link.getSpans(0, link.length(), android.text.style.URLSpan.class);
        assertEquals("http://www.docs.example", urls[0].getURL());
    }
}
