package scratch;

import android.graphics.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @Test
    public void t() {
        Bitmap maskBmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        new Canvas(maskBmp).drawRect(0, 0, 5, 10, new Paint());
        Paint p = new Paint(); p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        for (int v = 0; v < 3; v++) {
            Bitmap out = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(out);
            int s = c.saveLayer(null, null);
            c.drawColor(Color.RED);
            if (v == 0) { c.saveLayer(null, p); c.drawBitmap(maskBmp, 0, 0, null); }
            if (v == 1) { c.drawBitmap(maskBmp, 0, 0, p); }
            if (v == 2) { c.saveLayer(new RectF(0,0,10,10), p); c.drawBitmap(maskBmp, 0, 0, null); }
            c.restoreToCount(s);
            System.out.println("SCR v" + v + " " + Integer.toHexString(out.getPixel(2, 2)) + " " + Integer.toHexString(out.getPixel(8, 2)));
        }
    }
}
