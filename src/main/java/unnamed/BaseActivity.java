package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the screens that use the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
