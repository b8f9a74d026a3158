package pkg.AutoQ3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    static MainAct start() {
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /** The options menu as MainAct builds and prepares it: the titles of its visible items. */
    static List<String> menuTitles(MainAct act) {
        Menu menu = new PopupMenu(act, null).getMenu();
        act.onCreateOptionsMenu(menu);
        act.onPrepareOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) titles.add(item.getTitle().toString());
        }
        return titles;
    }

    @Test
    public void startShowsSurfaceStatusLinesBarAndMenu() {
        MainAct act = start();
        assertTrue(act.findViewById(R.id.surf1) instanceof CADSurf);
        assertEquals("X0.0,Y0.0,Z0.0", ((TextView) act.findViewById(R.id.Coord)).getText().toString());
        assertEquals("Command:", ((TextView) act.findViewById(R.id.txt_cmd)).getText().toString());
        assertTrue(act.findViewById(R.id.downlay).isShown());
        assertEquals(List.of("File", "Draw", "Modify", "Group", "Misc", "Help"), menuTitles(act));
    }
}
