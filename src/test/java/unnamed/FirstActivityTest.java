package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.applicationclass.Applicationclass;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Before
    public void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void appStartsOnTheHomeScreenWithItsButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Applicationclass);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());

        FirstActivity home = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.create, R.id.menu, R.id.rate, R.id.popup_button}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.offline_layout).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.create).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("AddAudio", next.getStringExtra("flag"));
    }
}
