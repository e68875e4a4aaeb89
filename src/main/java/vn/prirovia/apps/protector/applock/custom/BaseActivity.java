package vn.prirovia.apps.protector.applock.custom;

/**
 * Empty base for the app's activities; it adds nothing to AppCompat.
 */
public class BaseActivity extends android.support.v7.app.AppCompatActivity {
}
