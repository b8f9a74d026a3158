/*
 * Drives MainAct's File dialog end to end under Robolectric. Each test clicks a dialog item and
 * takes the intent MainAct started for a result. It builds the child activity (file browser,
 * texture list or texture picker) from a parcelled copy of that intent, acts in it, and hands the
 * child's result code and data back to MainAct. The helpers chain as fileItem, then child or
 * browser, then clickRow or press, then back. load also waits on the static MainAct.mLoadTask,
 * which start resets. Files live in a per-test temporary folder, so browsers are re-aimed at it by
 * setting search_path and calling filldata.
 */
package pkg.AutoQ3D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.*;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** The File menu, its browsers and the texture list, driven as MainAct starts them. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so files
     * written or saved by one test are never listed in another's browser.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The static load task is cleared before the activity exists, because load polls it until null
     * and a value left from an earlier test would still be seen there; the texture names are added
     * after setup, into the same list later tests compare against.
     */
    static MainAct start(String... textures) {
        MainAct.mLoadTask = null;
        MainAct act = MainActTest.start();
        act.Textures.addAll(Arrays.asList(textures));
        return act;
    }

    /** Clicks item n of MainAct's File dialog; returns the activity it starts, or null. */
    static Intent fileItem(MainAct act, int n) {
        // Dialog 10 is the File dialog; the tests use its items as 0 New, 1 Open, 2 Save, 3 Save
        // as, 4 Insert, 5 Textures and 6 Exit. Items that start no activity make this return null.
        act.showDialog(10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        return started(act);
    }

    static Intent started(Activity act) {
        // getNextStartedActivityForResult removes the entry it returns, so each call sees only
        // what was started since the previous call, and null when nothing was.
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        return r == null ? null : r.intent;
    }

    /** Passes the intent through a parcel, as between processes, so no list is shared. */
    static Intent ipc(Intent in) {
        // The parcel must be rewound to position 0 after writing, or createFromParcel would read
        // from the end; the copy gives the child its own Textures list, so a Cancel in TextureLoad
        // cannot change MainAct's list.
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    static <T extends Activity> T child(Class<T> cls, Intent in) {
        // Checking the target class first makes a wrong item index fail here with both class
        // names, not later with a cast or missing view.
        assertEquals(cls.getName(), in.getComponent().getClassName());
        // setup runs create, start, resume and makes the window visible, so buttons and list rows
        // can be clicked straight away.
        return Robolectric.buildActivity(cls, ipc(in)).setup().get();
    }

    static GFileDialogActivity browser(Intent in, File dir) {
        GFileDialogActivity b = child(GFileDialogActivity.class, in);
        // The browser first lists whatever directory its intent or default gives; replacing
        // search_path and calling filldata again relists the temporary folder instead.
        b.search_path = dir.getPath();
        b.filldata();
        return b;
    }

    static void back(Activity parent, Intent in, Activity child) {
        // The child's result code and data are passed to the parent's onActivityResult for the
        // request started with this same intent object, which is why callers keep the original
        // intent rather than the parcelled copy.
        shadowOf(parent).receiveResult(in, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Clicks the row with this name in a file list. */
    static void clickRow(ListActivity a, String name) {
        ListView lv = a.getListView();
        FileDirs ad = (FileDirs) a.getListAdapter();
        // Rows are located by their shown names in txt_data; indexOf gives -1 for an absent name,
        // which the assertion reports together with that name.
        int pos = Arrays.asList(ad.txt_data).indexOf(name);
        assertTrue(name + " listed", pos >= 0);
        // A fresh row view from the adapter is clicked with position and id both set to pos, which
        // runs the list's item-click handling as a tap would.
        lv.performItemClick(ad.getView(pos, null, lv), pos, pos);
    }

    static void press(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the query, ignoring case, so the
        // exact equality test below is what picks the one button.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // performClick returns true only when a click listener is attached, so the assertion also
        // proves the button is wired.
        for (View v : found) if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            assertTrue(v.performClick());
            return;
        }
        throw new AssertionError("no button " + text);
    }

    static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog still counts as the latest one, so null is returned unless it is
        // showing, which keeps an old dialog from passing for a new one.
        return d.isShowing() ? shadowOf(d).getTitle().toString() : null;
    }

    /** Open (item 1) or Insert (item 4) of dir/name through the browser, waiting for the load. */
    static GFileDialogActivity load(MainAct act, int item, File dir, String name) throws Exception {
        // Items 1 and 4 start the same browser class; only its title and mode differ, as the Open
        // and Insert tests check.
        Intent in = fileItem(act, item);
        GFileDialogActivity b = browser(in, dir);
        clickRow(b, name);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals(dir.getPath(), shadowOf(b).getResultIntent().getStringExtra("FILEOPEN_PATH"));
        assertEquals(name, shadowOf(b).getResultIntent().getStringExtra("FILEOPEN_VALUE"));
        back(act, in, b);
        // The progress dialog is fetched right after the result is delivered, because MainAct
        // shows it before the background load begins.
        Dialog loading = ShadowDialog.getLatestDialog(); // shown before the background load
        assertTrue(loading instanceof ProgressDialog);
        // Polls for up to 500 rounds of 10 ms, about five seconds. The sleep gives the loading
        // thread time, and idle runs whatever it posted to the main looper; the loop stops as soon
        // as mLoadTask is null again.
        for (int i = 0; i < 500 && MainAct.mLoadTask != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reaching this with mLoadTask still set means the load outlived the five-second wait;
        // afterwards the progress dialog must be dismissed.
        assertNull("load finished", MainAct.mLoadTask);
        assertFalse(loading.isShowing());
        return b;
    }

    /** Save as (item 3) with this name typed in the browser at dir. */
    static void saveAs(MainAct act, File dir, String name) {
        // Item 3 always opens the browser, even once the drawing has a name. The name typed here
        // includes its extension, which decides the format written.
        Intent in = fileItem(act, 3);
        GFileDialogActivity b = browser(in, dir);
        b.efilename.setText(name);
        press(b, "Save");
        back(act, in, b);
    }

    void write(String name, String text) throws Exception {
        // Files.write creates or truncates the file, and getBytes uses the platform default
        // charset; the content only has to exist or fail to parse.
        Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes());
    }

    @Test
    public void newClearsTexturesNameAndPath() {
        // Setting a name and path first shows that New resets both rather than finding them
        // already empty.
        MainAct act = start("a.png");
        act.strFilename = "x.3dq";
        act.AGLView.ARender.strFilenamePATH = tmp.getRoot().getPath();
        // New starts no activity; afterwards both texture lists are empty and the path goes back
        // to /mnt/sdcard, whatever it was before.
        assertNull(fileItem(act, 0));
        assertTrue(act.Textures.isEmpty());
        assertTrue(act.AGLView.ARender.Textures.isEmpty());
        assertEquals("", act.strFilename);
        assertEquals("/mnt/sdcard", act.AGLView.ARender.strFilenamePATH);
    }

    @Test
    public void openLoadsInBackgroundRestoresTexturesAndReportsBadFile() throws Exception {
        // Two textures are saved into t.3dq and then cleared by New, so getting them back after
        // Open shows that the texture names travel inside the 3dq file.
        MainAct act = start("a.png", "b.png");
        File dir = tmp.getRoot();
        saveAs(act, dir, "t.3dq");
        fileItem(act, 0); // New
        assertTrue(act.Textures.isEmpty());
        GFileDialogActivity b = load(act, 1, dir, "t.3dq");
        // In open mode the lay2 row, which the save tests show holding the name and type fields,
        // is hidden and saveas is false.
        assertEquals(View.GONE, b.findViewById(R.id.lay2).getVisibility());
        assertFalse(b.saveas);
        assertEquals("File open", b.getTitle().toString());
        assertEquals(List.of("a.png", "b.png"), act.Textures);
        assertEquals("t.3dq", act.strFilename);
        assertEquals(dir.getPath(), act.AGLView.ARender.strFilenamePATH);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Plain text under a .3dq name fails to parse; the load still finishes, and failure shows
        // only as the toast.
        write("x.3dq", "just text\n");
        load(act, 1, dir, "x.3dq");
        assertEquals("Error loading file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsBrowserSetsNameAndTypeAndEachFormatIsWritten() throws Exception {
        MainAct act = start("a.png");
        File dir = tmp.getRoot();
        write("old.stl", "solid\n");
        // Item 2 with an empty strFilename opens the save browser; its extras then carry the
        // default path and an empty name.
        Intent in = fileItem(act, 2); // Save without a name
        assertEquals("/mnt/sdcard", in.getStringExtra("FILENAME_PATH"));
        assertEquals("", in.getStringExtra("FILENAME"));
        GFileDialogActivity b = browser(in, dir);
        assertTrue(b.saveas);
        assertEquals(View.VISIBLE, b.findViewById(R.id.lay2).getVisibility());
        // In save mode, clicking an existing file copies its name into the field and sets the type
        // spinner from its extension, position 2 for .stl, and does not finish the browser.
        clickRow(b, "old.stl"); // an existing file gives its name and type
        // idle lets the spinner's posted selection callback run before its position and the name
        // field are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old.stl", b.efilename.getText().toString());
        assertEquals(2, b.cext.getSelectedItemPosition());
        assertFalse(b.isFinishing());
        b.efilename.setText("part");
        // Choosing position 1 rewrites the name's extension, so "part" becomes "part.dxf" once the
        // looper has run.
        b.cext.setSelection(1); // DXF
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("part.dxf", b.efilename.getText().toString());
        press(b, "Save");
        assertEquals(dir.getPath(), shadowOf(b).getResultIntent().getStringExtra("FILESAVEAS_PATH"));
        assertEquals("part.dxf", shadowOf(b).getResultIntent().getStringExtra("FILESAVEAS_VALUE"));
        back(act, in, b);
        // The expected DXF bytes are two asset files read from the source tree and joined in this
        // order; the relative paths resolve against the directory the tests run from.
        ByteArrayOutputStream dxf = new ByteArrayOutputStream();
        dxf.write(Files.readAllBytes(Paths.get("src/main/assets/testmin.mp3")));
        dxf.write(Files.readAllBytes(Paths.get("src/main/assets/testfin.mp3")));
        File part = new File(dir, "part.dxf");
        assertArrayEquals(dxf.toByteArray(), Files.readAllBytes(part.toPath()));
        assertEquals("part.dxf", act.strFilename);
        // With strFilename now set, item 2 writes straight to the same path and starts nothing, so
        // the deleted file reappearing proves the write.
        assertTrue(part.delete()); // Save with a name writes again, without the browser
        assertNull(fileItem(act, 2));
        assertArrayEquals(dxf.toByteArray(), Files.readAllBytes(part.toPath()));
        // Save as opens the browser even when a name exists, and prefills the field with the
        // current name and type.
        b = browser(fileItem(act, 3), dir); // Save as keeps the file's name and type
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("part.dxf", b.efilename.getText().toString());
        File sub = tmp.newFolder("sub");
        for (String name : new String[] {"m.3dq", "m.dxf", "m.stl", "m.obj"}) {
            saveAs(act, sub, name);
            assertTrue(name, new File(sub, name).length() > 0);
        }
        // Four names in four formats give exactly four entries, so no save wrote any extra file
        // into the folder.
        assertEquals(4, sub.list().length);
    }

    @Test
    public void insertMergesTexturesAndRejectsObj() throws Exception {
        // The file is saved with b.png then a.png, and the list is then cut to a.png alone, so the
        // insert has one new name and one duplicate to merge.
        MainAct act = start("b.png", "a.png");
        File dir = tmp.getRoot();
        saveAs(act, dir, "t.3dq");
        act.Textures.retainAll(List.of("a.png"));
        GFileDialogActivity b = load(act, 4, dir, "t.3dq");
        assertEquals(View.GONE, b.findViewById(R.id.lay2).getVisibility());
        assertEquals("File Insert", b.getTitle().toString());
        // Insert keeps the existing names first, appends names not yet present, and does not
        // repeat a.png.
        assertEquals(List.of("a.png", "b.png"), act.Textures);
        for (String name : new String[] {"q.dxf", "q.stl"}) {
            // "0\nEOF\n" is enough for both the DXF and STL readers to finish without setting
            // mLoadError or raising a toast.
            write(name, "0\nEOF\n");
            load(act, 4, dir, name);
            assertFalse(name, MainAct.mLoadError);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("a.png", "b.png"), act.Textures);
        // OBJ can be opened but not inserted, so Insert is refused with a toast.
        write("q.obj", "v 0 0 0\n");
        load(act, 4, dir, "q.obj");
        assertEquals("This format not support insert, only open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void texturesAddChangeRemoveOkAndCancel() throws Exception {
        MainAct act = start("a.png");
        File dir = tmp.getRoot();
        // Setting the path to the folder makes the picker open there, since item 5 passes this
        // path as FILENAME_PATH.
        act.AGLView.ARender.strFilenamePATH = dir.getPath();
        // Cleared here so the later true can only come from accepting the texture list.
        act.AGLView.ARender.bLoadTextures = false;
        for (String name : new String[] {"c.png", "d.bmp", "note.txt"}) write(name, "x");
        tmp.newFolder("pics");
        Intent in = fileItem(act, 5);
        assertEquals(dir.getPath(), in.getStringExtra("FILENAME_PATH"));
        assertEquals(List.of("a.png"), in.getStringArrayListExtra("Textures"));
        TextureLoad tl = child(TextureLoad.class, in);
        // Grid labels join a 1-based index and the name, so the single entry a.png reads
        // "#1-a.png".
        assertArrayEquals(new String[] {"#1-a.png"}, ((TextureGridAdapter) tl.gridview.getAdapter()).txt_data);
        press(tl, "Add");
        Intent pin = started(tl);
        GFileDialogActivityTex pick = child(GFileDialogActivityTex.class, pin); // starts at FILENAME_PATH
        clickRow(pick, "pics");
        // A folder and a file that is not an image each raise their own titled dialog, and the
        // picker stays open for another choice.
        assertEquals(tl.getString(R.string.No_valid_messagetex), dialogTitle());
        clickRow(pick, "note.txt");
        assertEquals(tl.getString(R.string.No_valid_messagetex2), dialogTitle());
        assertFalse(pick.isFinishing());
        clickRow(pick, "c.png");
        assertEquals("c.png", shadowOf(pick).getResultIntent().getStringExtra("FILESELECT_VALUE"));
        back(tl, pin, pick);
        // Add appends the picked name after the existing one.
        assertEquals(List.of("a.png", "c.png"), tl.Textures);
        assertEquals(2, tl.gridview.getAdapter().getCount());
        // Change with no grid item selected only raises a toast and starts no picker.
        press(tl, "Change"); // nothing selected
        assertEquals("Select item before", ShadowToast.getTextOfLatestToast());
        assertNull(started(tl));
        GridView g = tl.gridview;
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        press(tl, "Change");
        pin = started(tl);
        // TextureLoad is saved and rebuilt while the picker is open, as after a configuration
        // change; its result then goes to the new instance.
        Bundle state = new Bundle(); // recreated while the picker shows
        tl.onSaveInstanceState(state);
        tl = Robolectric.buildActivity(TextureLoad.class, ipc(in)).setup(state).get();
        pick = child(GFileDialogActivityTex.class, pin);
        clickRow(pick, "d.bmp");
        back(tl, pin, pick);
        // d.bmp replaces entry 0, so the selected index outlived the recreation through the saved
        // state.
        assertEquals(List.of("d.bmp", "c.png"), tl.Textures);
        g = tl.gridview;
        g.performItemClick(g.getAdapter().getView(1, null, g), 1, 1);
        press(tl, "Remove");
        assertEquals(List.of("d.bmp"), tl.Textures);
        assertEquals(1, tl.gridview.getAdapter().getCount());
        press(tl, "OK");
        back(act, in, tl);
        assertEquals(List.of("d.bmp"), act.Textures);
        // After OK, MainAct and the renderer share one list object, not two equal copies, and
        // bLoadTextures is set again.
        assertSame(act.Textures, act.AGLView.ARender.Textures);
        assertTrue(act.AGLView.ARender.bLoadTextures);
        // in is reassigned so the later back call answers this second request, not the first.
        tl = child(TextureLoad.class, in = fileItem(act, 5));
        tl.gridview.performItemClick(tl.gridview.getAdapter().getView(0, null, tl.gridview), 0, 0);
        press(tl, "Remove");
        // The Remove done in the child reaches MainAct only through OK; after Cancel the parcelled
        // copy is dropped and d.bmp stays.
        press(tl, "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tl).getResultCode());
        back(act, in, tl);
        assertEquals(List.of("d.bmp"), act.Textures);
    }

    @Test
    public void browserOpensFoldersClimbsBackToMntAndRejectsOtherFiles() throws Exception {
        MainAct act = start();
        File dir = tmp.getRoot();
        tmp.newFolder("inner");
        write("inner/in.3dq", "x");
        write("readme.txt", "x");
        Intent in = fileItem(act, 1);
        // Open starts the browser with no extras at all, and the browser then uses /mnt/sdcard.
        assertNull(in.getExtras());
        GFileDialogActivity b = child(GFileDialogActivity.class, in); // starts at /mnt/sdcard
        TextView path = b.findViewById(R.id.textView1);
        assertEquals("/mnt/sdcard", path.getText().toString());
        // Back climbs one level per press but stops at /mnt, so a second press leaves the path
        // unchanged.
        press(b, "Back");
        assertEquals("/mnt", path.getText().toString());
        press(b, "Back");
        // Entering a folder lists only its contents, and Back returns to the parent folder.
        assertEquals("/mnt", path.getText().toString());
        b.search_path = dir.getPath();
        b.filldata();
        clickRow(b, "inner");
        assertEquals(dir.getPath() + "/inner", path.getText().toString());
        assertArrayEquals(new String[] {"in.3dq"}, ((FileDirs) b.getListAdapter()).txt_data);
        press(b, "Back");
        assertEquals(dir.getPath(), path.getText().toString());
        clickRow(b, "readme.txt");
        assertEquals(b.getString(R.string.No_valid_message), dialogTitle());
        assertFalse(b.isFinishing());
        // search_path is set directly to the root, which Back cannot reach from /mnt; Back there
        // keeps "/" because the root has no parent.
        b.search_path = "/";
        press(b, "Back"); // the root has no parent
        assertEquals("/", b.search_path);
    }
}
