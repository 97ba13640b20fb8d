/*
 * Checks that MoreAppsAdapter shows each item's title in a square thumbnail cell and passes taps
 * on a row or its thumbnail to the listener with the row's position. One item takes its icon from
 * a PNG file and the other from a drawable resource. The list is placed in a real activity and the
 * main looper is idled so that rows are laid out. The test then waits until both images appear
 * before tapping.
 */
package maxplayer.maxplayer.videoplayer.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maxplayer.maxplayer.videoplayer.R;
import maxplayer.maxplayer.videoplayer.model.MoreAppItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsAdapterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void showsTitlesInSquaresAndPassesTapsWithThePosition() throws Exception {
        // An 8x8 PNG is written so that the first item's path points to a file that decodes.
        File icon = temp.newFile("icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first item has a file path and no resource; the second has an empty path and the
        // launcher icon.
        MoreAppsAdapter adapter = new MoreAppsAdapter(activity, Arrays.asList(
                new MoreAppItem("Web", icon.getPath(), 0),
                new MoreAppItem("Local", "", R.drawable.ic_launcher)));
        final List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new MoreAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                taps.add(position);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lays out the rows so that getChildAt can find them.
        shadowOf(Looper.getMainLooper()).idle();

        int padding = activity.getResources().getDimensionPixelSize(R.dimen.inline_padding);
        // Four squares share the screen width after four paddings: side = (width - 4 * padding) /
        // 4.
        int side = (activity.getResources().getDisplayMetrics().widthPixels - 4 * padding) / 4;
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(i == 0 ? "Web" : "Local", ((TextView) row.findViewById(R.id.title)).getText());
            ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
            assertEquals(side, thumbnail.getLayoutParams().width);
            assertEquals(side, thumbnail.getLayoutParams().height);
        }
        // The images can be set after layout, so this loop sleeps 100 ms and idles up to 50 times,
        // about 5 s in all, and stops once both are shown.
        for (int wait = 0; wait < 50 && !(thumbnailShown(list, 0) && thumbnailShown(list, 1)); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(thumbnailShown(list, 0));
        assertTrue(thumbnailShown(list, 1));
        // A tap on row 1 comes first, then a tap on row 0's thumbnail, so the list [1, 0] shows
        // that both kinds of tap report the right position in order.
        list.getChildAt(1).performClick();
        list.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        assertEquals(Arrays.asList(1, 0), taps);
    }

    /**
     * A row counts as showing its image once its thumbnail ImageView has a drawable.
     */
    private static boolean thumbnailShown(RecyclerView list, int row) {
        return ((ImageView) list.getChildAt(row).findViewById(R.id.thumbnail)).getDrawable() != null;
    }
}
