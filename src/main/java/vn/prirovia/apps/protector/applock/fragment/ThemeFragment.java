/*
 * Shows a grid of selectable lock images built from one of two fixed lists: button themes, each
 * with a mipmap and a drawable resource, or background pictures, each with two mipmap resources.
 * newInstance stores the choice as the boolean argument "param1", and onCreate reads it into
 * buttonTheme and builds items. onCreateView, which Android calls after onCreate, then hands that
 * list and flag to a ThemeAdapter on the grid. Taps go to ThemeItemClickListener, which reads
 * context, items, buttonTheme and adapter directly, so those fields stay package-visible.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import vn.prirovia.apps.protector.applock.R;
import vn.prirovia.apps.protector.applock.adapter.ThemeAdapter;
import vn.prirovia.apps.protector.applock.model.ThemeItem;

/**
 * Grid of lock button themes or lock backgrounds, chosen by the "param1" argument.
 */
public class ThemeFragment extends Fragment {
    /**
     * Host activity, captured in onCreate; it is null before that.
     */
    Context context;
    /**
     * The selected list. Grid positions index straight into it, so the listener relies on the
     * order set in the create methods.
     */
    List items;
    private GridView themeGrid;
    /**
     * Kept so the click listener can call notifyDataSetChanged after a choice.
     */
    ThemeAdapter adapter;
    /**
     * True for button themes and false for backgrounds. The listener also uses it to pick which
     * preference key to write.
     */
    boolean buttonTheme;
    private View rootView;

    /**
     * Builds the 22 button themes in display order, each with a name, a mipmap and a drawable
     * resource. Inserting or reordering entries shifts which entry a grid position selects and
     * stores.
     */
    private List createThemeItems() {
        List items = new ArrayList();
        items.add(new ThemeItem("Alarm Clock", R.mipmap.theme_alarm, R.drawable.ic_lock_alarmclock));
        items.add(new ThemeItem("Apple", R.mipmap.theme_apple, R.drawable.ic_lock_apple));
        items.add(new ThemeItem("Circle", R.mipmap.theme_circle, R.drawable.ic_lock_circle));
        items.add(new ThemeItem("Crab", R.mipmap.theme_crab, R.drawable.ic_lock_crab));
        items.add(new ThemeItem("Crown", R.mipmap.theme_crown, R.drawable.ic_lock_crown));
        items.add(new ThemeItem("Doulaameng", R.mipmap.theme_doulaameng, R.drawable.ic_lock_doulaameng));
        items.add(new ThemeItem("Fish", R.mipmap.theme_fish, R.drawable.ic_lock_fish));
        items.add(new ThemeItem("Flower", R.mipmap.theme_flower, R.drawable.ic_lock_flower));

        items.add(new ThemeItem("Hexagon", R.mipmap.theme_hexagon, R.drawable.ic_lock_hexagon));
        items.add(new ThemeItem("Kety", R.mipmap.theme_kety, R.drawable.ic_lock_kety));
        items.add(new ThemeItem("Leaf", R.mipmap.theme_leaf, R.drawable.ic_lock_leaf));
        items.add(new ThemeItem("Love", R.mipmap.theme_love, R.drawable.ic_lock_love));
        items.add(new ThemeItem("Medal", R.mipmap.theme_medal, R.drawable.ic_lock_medal));
        items.add(new ThemeItem("Miky", R.mipmap.theme_miky, R.drawable.ic_lock_miky));
        items.add(new ThemeItem("Pear", R.mipmap.theme_pear, R.drawable.ic_lock_pear));
        items.add(new ThemeItem("Prism", R.mipmap.theme_prism, R.drawable.ic_lock_prism));

        items.add(new ThemeItem("Rect", R.mipmap.theme_rect_1, R.drawable.ic_lock_rect));
        items.add(new ThemeItem("Robot", R.mipmap.theme_robot, R.drawable.ic_lock_robot));
        items.add(new ThemeItem("Star", R.mipmap.theme_star, R.drawable.ic_lock_star));
        items.add(new ThemeItem("Strawberry 1", R.mipmap.theme_strawbery_1, R.drawable.ic_lock_strawberry));
        items.add(new ThemeItem("Strawberry 2", R.mipmap.theme_strawbery_2, R.drawable.ic_lock_strawberry_2));
        items.add(new ThemeItem("Triangle", R.mipmap.theme_triangle, R.drawable.ic_lock_triangle));
        return items;
    }

    /**
     * Builds the 22 background entries with the default first, each with a blank name and a pair
     * of mipmap ids. Only the default entry uses the same id twice.
     */
    private List createPictureItems() {
        final String empty = "";
        List items = new ArrayList();
        items.add(new ThemeItem(empty, R.mipmap.default_wallpaper, R.mipmap.default_wallpaper));
        items.add(new ThemeItem(empty, R.mipmap.picture1_small, R.mipmap.picture1));
        items.add(new ThemeItem(empty, R.mipmap.picture2_small, R.mipmap.picture2));
        items.add(new ThemeItem(empty, R.mipmap.picture3_small, R.mipmap.picture3));
        items.add(new ThemeItem(empty, R.mipmap.picture4_small, R.mipmap.picture4));
        items.add(new ThemeItem(empty, R.mipmap.picture5_small, R.mipmap.picture5));
        items.add(new ThemeItem(empty, R.mipmap.picture6_small, R.mipmap.picture6));
        items.add(new ThemeItem(empty, R.mipmap.picture7_small, R.mipmap.picture7));
        items.add(new ThemeItem(empty, R.mipmap.picture8_small, R.mipmap.picture8));
        items.add(new ThemeItem(empty, R.mipmap.picture9_small, R.mipmap.picture9));
        items.add(new ThemeItem(empty, R.mipmap.picture10_small, R.mipmap.picture10));
        items.add(new ThemeItem(empty, R.mipmap.picture11_small, R.mipmap.picture11));
        items.add(new ThemeItem(empty, R.mipmap.picture13_small, R.mipmap.picture13));
        items.add(new ThemeItem(empty, R.mipmap.picture14_small, R.mipmap.picture14));
        items.add(new ThemeItem(empty, R.mipmap.picture15_small, R.mipmap.picture15));
        items.add(new ThemeItem(empty, R.mipmap.picture16_small, R.mipmap.picture16));

        items.add(new ThemeItem(empty, R.mipmap.picture17_small, R.mipmap.picture17));
        items.add(new ThemeItem(empty, R.mipmap.picture18_small, R.mipmap.picture18));
        items.add(new ThemeItem(empty, R.mipmap.picture19_small, R.mipmap.picture19));
        items.add(new ThemeItem(empty, R.mipmap.picture20_small, R.mipmap.picture20));
        items.add(new ThemeItem(empty, R.mipmap.picture21_small, R.mipmap.picture21));
        items.add(new ThemeItem(empty, R.mipmap.picture22_small, R.mipmap.picture22));

        return items;
    }

    /**
     * Factory that passes the mode through the arguments Bundle, so the choice survives when
     * Android recreates the fragment from its arguments.
     */
    public static ThemeFragment newInstance(boolean button) {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", button);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_themes, container, false);
        themeGrid = (GridView) rootView.findViewById(R.id.gridView);

        // Uses the items and buttonTheme set in onCreate, and the adapter gets the same flag the
        // listener reads.
        adapter = new ThemeAdapter(context, items, buttonTheme);
        themeGrid.setAdapter(adapter);
        themeGrid.setOnItemClickListener(new ThemeItemClickListener(this));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here, since onCreate runs while the fragment is attached.
        context = getActivity();
        // Without arguments, as when the fragment is built directly rather than through
        // newInstance, items stays null and buttonTheme stays false.
        if (getArguments() != null) {
            buttonTheme = getArguments().getBoolean("param1");
            // For example, newInstance(true) yields the 22 themes and newInstance(false) the 22
            // pictures.
            if (buttonTheme) {
                items = createThemeItems();
            } else {
                items = createPictureItems();
            }
        }
    }

}
