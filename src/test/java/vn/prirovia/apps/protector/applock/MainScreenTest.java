/*
 * Robolectric tests drive MainActivity through its navigation drawer, list screens, toolbar menu
 * and back button, then check the effects in shared preferences, toasts, started intents and
 * dialogs. Each test starts from the same setup: four packages are registered in the shadow
 * package manager, AsyncTasks run inline, and the activity is built and its looper drained.
 * Helpers find the fragment now in the container, click rows by position, and render each adapter
 * row as a short string so whole lists compare in one assertion. The preference key prefix, the
 * prefs() handle and the launch, click, started and background helpers come from LockScreensTest.
 */
package vn.prirovia.apps.protector.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.prirovia.apps.protector.applock.LockScreensTest.KEY;
import static vn.prirovia.apps.protector.applock.LockScreensTest.background;
import static vn.prirovia.apps.protector.applock.LockScreensTest.click;
import static vn.prirovia.apps.protector.applock.LockScreensTest.launch;
import static vn.prirovia.apps.protector.applock.LockScreensTest.prefs;
import static vn.prirovia.apps.protector.applock.LockScreensTest.started;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.nostra13.universalimageloader.core.ImageLoader;

import vn.prirovia.apps.protector.applock.activity.InterstitialActivity;
import vn.prirovia.apps.protector.applock.activity.LockActivity;
import vn.prirovia.apps.protector.applock.activity.MainActivity;
import vn.prirovia.apps.protector.applock.activity.ObserverActivity;
import vn.prirovia.apps.protector.applock.receiver.DeviceReceiver;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Activity under test; tests that change preferences read at creation replace it with a
     * freshly built one.
     */
    private MainActivity activity;

    @Before
    public void installAppsAndOpen() {
        // Runs AsyncTask work on the calling thread, so the app lists have already loaded by the
        // time idle() returns; otherwise the rows would still be pending when asserted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // app labels may be styled text, not plain strings
        install("com.android.settings", Html.fromHtml("<b>Settings</b>"), false, ApplicationInfo.FLAG_SYSTEM);
        // Zebra is installed before Alpha, so the expected Alpha-then-Zebra order shows the list
        // is sorted by label rather than by install order.
        install("com.example.zebra", Html.fromHtml("<i>Zebra</i>"), true, 0);
        install("com.example.alpha", "Alpha", true, 0);
        // Neither launchable nor a system app, so it never shows in the all-apps list; the
        // locked-apps test still expects it once its preference is set.
        install("com.example.hidden", "Hidden", false, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains what setup posted, so the first fragment and its list are in place before any
        // test reads them.
        idle();
    }

    /**
     * Registers a PackageInfo carrying the label and flags; a launchable package also gets a
     * ResolveInfo for the MAIN/LAUNCHER intent, so launcher queries return it with the same label
     * and ApplicationInfo.
     */
    public static void install(String packageName, CharSequence label, boolean launchable, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (launchable) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = packageName;
            resolveInfo.activityInfo.name = packageName + ".Main";
            resolveInfo.activityInfo.nonLocalizedLabel = label;
            resolveInfo.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
        }
    }

    /**
     * Runs everything queued on the main looper; called after each click so posted fragment
     * changes and list reloads finish before assertions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the drawer row at this position, passing no view and using the position as the id.
     */
    private void drawerRow(int position) {
        ListView menu = (ListView) activity.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.listView);
        menu.performItemClick(null, position, position);
        idle();
    }

    /**
     * The fragment the drawer last put into the body container, i.e. the screen now shown.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private AdapterView<?> list(int id) {
        return (AdapterView<?>) screen().getView().findViewById(id);
    }

    private void tap(int id, int position) {
        list(id).performItemClick(null, position, position);
        idle();
    }

    /** the texts of the current list's rows, as the adapter draws them */
    private List<String> rows() {
        // Builds each row with no convertView and encodes it: "# " when the lock icon is not
        // visible (a section header), "+ " when the icon came from ic_action_secure, and "- "
        // otherwise; a locked Zebra row thus reads "+ Zebra".
        List<String> texts = new ArrayList<>();
        AdapterView<?> list = list(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String label = ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
            ImageView lock = (ImageView) row.findViewById(R.id.img_lock);
            texts.add(lock.getVisibility() != View.VISIBLE ? "# " + label
                    : (shadowOf(lock.getDrawable()).getCreatedFromResId() == R.mipmap.ic_action_secure ? "+ " : "- ") + label);
        }
        return texts;
    }

    /**
     * App lock flags are stored under the bare package name with no KEY prefix and default to
     * false.
     */
    private boolean locked(String packageName) {
        return prefs().getBoolean(packageName, false);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private String drawerStatus() {
        return ((TextView) activity.findViewById(R.id.txt_lock_status)).getText().toString();
    }

    @Test
    public void drawerRowsOpenTheirScreensWithTheirTitles() {
        assertEquals(activity.getString(R.string.navigation_menu_item_all_app), title());
        // Both arrays are indexed by drawer position; position 4 holds 0 because that row opens no
        // screen.
        int[] titles = {R.string.navigation_menu_item_all_app, R.string.navigation_menu_item_locked_app,
                R.string.navigation_menu_item_background_locker, R.string.navigation_menu_item_locker_themes, 0,
                R.string.navigation_menu_item_setting, R.string.navigation_menu_item_about};
        int[] views = {R.id.listView, R.id.listView, R.id.gridView, R.id.gridView, 0, R.id.listView, R.id.btn_rate};
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The order ends on position 0, so the loop finishes back on the all-apps screen.
        for (int position : new int[]{1, 2, 3, 5, 6, 0}) {
            drawer.openDrawer(GravityCompat.START, false);
            drawerRow(position);
            // 60 steps of 16 ms give the close animation about a second of looper time.
            for (int frame = 0; frame < 60; frame++) {
                // Robolectric draws no frames, so the drawer's slide is stepped here as a frame would
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawer.computeScroll();
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(activity.getString(titles[position]), title());
            assertNotNull(screen().getView().findViewById(views[position]));
        }
        Fragment before = screen();
        // Clicking row 4 must keep the very same fragment instance and the all-apps title.
        drawerRow(4);
        assertTrue(before == screen());
        assertEquals(activity.getString(R.string.navigation_menu_item_all_app), title());
    }

    @Test
    public void drawerShowsLockStatusAndBackground() {
        assertEquals(activity.getString(R.string.app_lock_disabled), drawerStatus());
        assertEquals(R.mipmap.picture3, background(activity.findViewById(R.id.bg)));
        prefs().edit().putBoolean(KEY + "settings.enable_app_lock", true).putInt(KEY + "lock_background", R.mipmap.picture9).commit();
        // A new activity is built so the enabled flag and picture9 are read again when it is
        // created.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_lock_enabled), drawerStatus());
        assertEquals(R.mipmap.picture9, background(activity.findViewById(R.id.bg)));
    }

    @Test
    public void allAppsListsRecommendedAndLaunchableAppsAndATapFlipsTheLock() {
        // Settings appears under Recommended and is matched as plain text though its label is
        // bold; Hidden is absent because it has no launcher entry.
        assertEquals(List.of("# Recommended", "- Settings", "# Installed apps", "- Alpha", "- Zebra"), rows());
        // Row 4 is Zebra; two taps lock it and then unlock it again.
        tap(R.id.listView, 4);
        assertTrue(locked("com.example.zebra"));
        assertEquals("+ Zebra", rows().get(4));
        tap(R.id.listView, 4);
        assertFalse(locked("com.example.zebra"));
        // Row 0 is a header, so tapping it must leave every row unchanged.
        tap(R.id.listView, 0);
        assertEquals(List.of("# Recommended", "- Settings", "# Installed apps", "- Alpha", "- Zebra"), rows());
    }

    @Test
    public void lockedAppsListsOnlyLockedOnesSortedAndATapUnlocks() {
        drawerRow(1);
        assertTrue(rows().isEmpty());
        // With nothing locked the list is empty and the warning text is shown.
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.txt_warning).getVisibility());

        prefs().edit().putBoolean("com.example.zebra", true).putBoolean("com.example.hidden", true)
                .putBoolean("com.example.alpha", true).commit();
        // The drawer row is clicked again so the screen reloads after the preferences were written
        // directly.
        drawerRow(1);
        assertEquals(View.GONE, screen().getView().findViewById(R.id.txt_warning).getVisibility());
        assertEquals(List.of("+ Alpha", "+ Hidden", "+ Zebra"), rows());
        // Row 1 is Hidden; unlocking it removes the row from the locked list.
        tap(R.id.listView, 1);
        assertFalse(locked("com.example.hidden"));
        assertEquals(List.of("+ Alpha", "+ Zebra"), rows());
    }

    @Test
    public void lockActionLocksAndUnlocksEveryListedAppButNoHeader() {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_lock);
        idle();
        // The exact key set shows that headers and the non-listed Hidden app got no entry, and
        // that the menu state is kept under KEY + "menu_lock".
        assertEquals(Set.of("com.android.settings", "com.example.alpha", "com.example.zebra", KEY + "menu_lock"),
                prefs().getAll().keySet());
        assertTrue(locked("com.android.settings") && locked("com.example.alpha") && locked("com.example.zebra"));
        assertEquals(R.mipmap.ic_action_secure, lockIcon());
        assertEquals(activity.getString(R.string.alert_lock_all), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("# Recommended", "+ Settings", "# Installed apps", "+ Alpha", "+ Zebra"), rows());

        // A second press reverses the first: every listed app is unlocked and the icon goes back
        // to not-secure.
        shadow.clickMenuItem(R.id.action_lock);
        idle();
        assertFalse(locked("com.android.settings") || locked("com.example.alpha") || locked("com.example.zebra"));
        assertEquals(R.mipmap.ic_action_not_secure, lockIcon());
        assertEquals(activity.getString(R.string.alert_unlock_all), ShadowToast.getTextOfLatestToast());

        // On the About screen the lock action switches back to the all-apps screen.
        drawerRow(6);
        shadow.clickMenuItem(R.id.action_lock);
        idle();
        assertEquals(activity.getString(R.string.navigation_menu_item_all_app), title());

        shadow.clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());
    }

    /**
     * Resource id that the toolbar lock item's current icon was created from.
     */
    private int lockIcon() {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar);
        return shadowOf(toolbar.getMenu().findItem(R.id.action_lock).getIcon()).getCreatedFromResId();
    }

    /**
     * Highlight colour of a freshly built grid cell, or 0 when its background is not a plain
     * colour.
     */
    private int marked(int position) {
        AdapterView<?> grid = list(R.id.gridView);
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.getBackground()).getColor() : 0;
    }

    @Test
    public void lockBackgroundTapStoresThePictureForDrawerAndLockScreen() {
        drawerRow(2);
        // Cell 2 of the background grid maps to picture2.
        tap(R.id.gridView, 2);
        assertEquals(R.mipmap.picture2, prefs().getInt(KEY + "lock_background", 0));
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        // The drawer background changes at once, without rebuilding the activity, and a lock
        // screen opened afterwards shows the same picture.
        assertEquals(R.mipmap.picture2, background(activity.findViewById(R.id.bg)));
        assertEquals(R.mipmap.picture2, background(launch(0).findViewById(R.id.locker_view)));
    }

    @Test
    public void keypadThemeTapStoresTheThemeMarksItAndTheKeysUseIt() {
        drawerRow(3);
        int selected = activity.getResources().getColor(R.color.list_row_selected);
        assertEquals(0, marked(18));
        // Cell 18 of the theme grid maps to ic_lock_star; only the tapped cell gets the selected
        // colour, and cell 2 stays unmarked.
        tap(R.id.gridView, 18);
        assertEquals(R.drawable.ic_lock_star, prefs().getInt(KEY + "lock_button_theme", 0));
        assertEquals(selected, marked(18));
        assertEquals(0, marked(2));
        assertEquals(R.drawable.ic_lock_star, background(launch(0).findViewById(R.id.passcode_number_0)));
    }

    /**
     * Checked state of the switch in a freshly built row, so it reflects stored state rather than
     * a reused view.
     */
    private boolean switchOn(int row) {
        AdapterView<?> list = list(R.id.listView);
        return ((CompoundButton) list.getAdapter().getView(row, null, list).findViewById(R.id.switch_setting)).isChecked();
    }

    @Test
    public void settingsRowsFlipLockAndVibrationAndOpenChangePassword() {
        drawerRow(5);
        // Row 0 enables app lock: the preference, the row's switch and the drawer status all
        // change together, and a second tap turns the status back.
        tap(R.id.listView, 0);
        assertTrue(prefs().getBoolean(KEY + "settings.enable_app_lock", false));
        assertTrue(switchOn(0));
        assertEquals(activity.getString(R.string.app_lock_enabled), drawerStatus());
        tap(R.id.listView, 0);
        assertEquals(activity.getString(R.string.app_lock_disabled), drawerStatus());

        tap(R.id.listView, 1);
        assertTrue(prefs().getBoolean(KEY + "settings.vibration_feedback", false));
        assertTrue(switchOn(1));

        // Row 3 starts LockActivity with action extra 1, which the change-password flow is
        // expected to carry.
        tap(R.id.listView, 3);
        Intent change = started(activity, LockActivity.class);
        assertEquals(1, change.getIntExtra(KEY + "action", 0));
    }

    @Test
    public void deviceAdminIsRequestedAndItsResultStoredOrRevoked() {
        drawerRow(5);
        ComponentName admin = new ComponentName(activity, DeviceReceiver.class);
        ShadowActivity shadow = shadowOf(activity);
        // Row 2 requests device admin once per result: OK must store true and check the switch,
        // CANCELED must leave both off.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            tap(R.id.listView, 2);
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
            assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
            // Only the low 16 bits are compared because a request started from a support fragment
            // carries extra bits above them.
            assertEquals(1001, request.requestCode & 0xffff);
            shadow.receiveResult(request.intent, result, null);
            assertEquals(result == Activity.RESULT_OK, prefs().getBoolean(KEY + "settings.admin_permission", false));
            assertEquals(result == Activity.RESULT_OK, switchOn(2));
        }

        // When the admin is already active and stored as granted, a tap removes it, clears the
        // preference and unchecks the switch without starting any request.
        DevicePolicyManager policy = (DevicePolicyManager) activity.getSystemService(Activity.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(admin);
        prefs().edit().putBoolean(KEY + "settings.admin_permission", true).commit();
        tap(R.id.listView, 2);
        assertFalse(policy.isAdminActive(admin));
        assertFalse(prefs().getBoolean(KEY + "settings.admin_permission", true));
        assertFalse(switchOn(2));
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void aboutRatesAndShares() {
        drawerRow(6);
        screen().getView().findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens the store page for this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());
        screen().getView().findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
    }

    /**
     * Presses back and drains the looper so the dialog or fragment change it posts has happened.
     */
    private void back() {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void backReturnsToAllAppsThenTwoBacksAskForARating() {
        // On all-apps the first back shows no dialog; the second shows the rating dialog, whose
        // positive button opens the store and stores "rated" without finishing; with "rated"
        // stored, the third back finishes the activity.
        back();
        assertNull(ShadowDialog.getLatestDialog());
        back();
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(prefs().getBoolean(KEY + "rated", false));
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());

        // With "rated" removed again, back from About first returns to the all-apps list, and the
        // negative button of the next dialog finishes the activity.
        prefs().edit().remove(KEY + "rated").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        drawerRow(6);
        back();
        assertEquals(activity.getString(R.string.navigation_menu_item_all_app), title());
        assertNotNull(screen().getView().findViewById(R.id.listView));
        back();
        click(ShadowDialog.getLatestDialog(), android.R.id.button2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationSetsUpCrashReportsAndTheImageLoader() {
        // The application is expected to configure crash reports in TOAST mode with R.string.crash
        // as the toast text, and to initialise the image loader singleton.
        assertEquals("crash-reports@mail.example", ACRA.getConfig().mailTo());
        assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
        assertEquals(R.string.crash, ACRA.getConfig().resToastText());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void observerShowsTheImageFileWhenThereIsOne() throws Exception {
        File file = File.createTempFile("observer", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String path : new String[]{file.getPath(), file.getPath() + ".missing"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObserverActivity.class).putExtra("image_path", path);
            ImageView image = (ImageView) Robolectric.buildActivity(ObserverActivity.class, intent).setup().get()
                    .findViewById(R.id.imv_observer);
            // -1 stands for no drawable: the real file must give width 4, while the missing path
            // must leave the view empty.
            assertEquals(path.equals(file.getPath()) ? 4 : -1,
                    image.getDrawable() == null ? -1 : ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void interstitialShowsItsLayout() {
        Activity interstitial = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        // The first child of the content frame must be a TextView showing interstitial_text.
        View content = ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(interstitial.getString(R.string.interstitial_text), ((TextView) content).getText().toString());
    }
}
