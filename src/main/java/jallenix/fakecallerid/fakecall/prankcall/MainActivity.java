/*
 * Hosts the home screen inside a sliding drawer menu. `onCreate` loads the menu titles from a
 * string array and binds them to the drawer's menu view. It also attaches a toggle to the toolbar
 * and adds `MainFragment` only on first creation. Drawer options 1 to 4 open separate activities,
 * while any other option adds a fresh `MainFragment` and closes the drawer. Back leaves the whole
 * task.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import unnamed.MenuAdapter;

public class MainActivity extends AppCompatActivity implements DuoMenuView.OnMenuClickListener {

    /**
     * Replaced in `onCreate` by the menuOptions resource array; its item 0 supplies the starting
     * title.
     */
    public ArrayList<String> menuOptions = new ArrayList<>();
    public MenuAdapter menuAdapter;
    /**
     * Must be built after `setContentView`, because its constructor looks up views in this
     * activity's layout.
     */
    public DrawerViews drawerHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        menuOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));

        // init drawer view's holder
        drawerHolder = new DrawerViews();
        setSupportActionBar(drawerHolder.toolbar);
        // init menu adapter with menu titles
        menuAdapter = new MenuAdapter(menuOptions);
        drawerHolder.menuView.setOnMenuClickListener(this);
        drawerHolder.menuView.setAdapter(menuAdapter);

        // init DuoDrawerToggle
        DuoDrawerToggle drawerToggle = new DuoDrawerToggle(this,
                drawerHolder.drawer,
                drawerHolder.toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // Syncing after the toggle is attached makes the toolbar icon match the drawer's starting
        // state.
        drawerHolder.drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            MainFragment mainFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment).commit();
        }

        // Marks item 0 as selected and uses its title, to match the fragment shown at start. An
        // empty resource array would make get(0) throw here.
        menuAdapter.setSelectedPosition(0);
        setTitle(menuOptions.get(0));

    }


    // Holds the drawer views
    public final class DrawerViews {

        public final DuoDrawerLayout drawer;
        public final DuoMenuView menuView;
        public final Toolbar toolbar;

        DrawerViews() {
            drawer = findViewById(R.id.drawer);
            // The menu view comes from the drawer itself rather than from an id lookup.
            menuView = (DuoMenuView) drawer.getMenuView();
            toolbar = findViewById(R.id.toolbar);
        }
    }

    @Override
    public void onFooterClicked() {
        Toast.makeText(this, "onFooterClicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderClicked() {
        Toast.makeText(this, "onHeaderClicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {

        // The highlight moves before the switch, so it follows the tapped item even when another
        // activity opens.
        menuAdapter.setSelectedPosition(position);


        System.out.println("pos==="+ position);

        switch (position) {

            // Position 0, and any position above 4, lands here. `add` (not `replace`) stacks the
            // new fragment over those already in the container.
            default: {
                MainFragment mainFragment = new MainFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment).commit();

                // close drawer
                drawerHolder.drawer.closeDrawer();
                break;
            }
            // Options 1 to 4 open their screens and leave the drawer as it is.
            case 1: {
                startActivity(new Intent(MainActivity.this, CustomCallActivity.class));
                break;
            }

            case 2: {
                startActivity(new Intent(MainActivity.this, CharacterActivity.class));

                break;

            }

            case 3: {
                startActivity(new Intent(MainActivity.this, SelectCountryWithToolbarActivity.class));

                break;
            }

            case 4: {
                startActivity(new Intent(MainActivity.this, ChangeThemeActivity.class));

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and every activity below it in the task, so back exits the app
        // instead of returning to an earlier screen.
        finishAffinity();
    }

}
