package pkg.AutoQ3D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the launcher would do it: MainAct is created and set up, its status lines and
 * options menu are printed, and a picture of the screen is written to target/AutoQ3D.png.
 * Run it by name: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainAct act = MainActTest.start();
        for (int id : new int[] {R.id.Coord, R.id.txt_hist, R.id.txt_cmd}) {
            System.out.println("status: " + ((TextView) act.findViewById(id)).getText());
        }
        System.out.println("menu: " + MainActTest.menuTitles(act));

        View screen = act.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/AutoQ3D.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/AutoQ3D.png");
    }
}
