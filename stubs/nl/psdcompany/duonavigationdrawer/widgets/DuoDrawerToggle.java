// Stand-in for the Duo navigation drawer, which the registry does not serve: ties a DuoDrawerLayout to a
// toolbar. The toolbar's navigation button opens a closed drawer and closes an open one; its icon
// (three bars closed, an arrow open) and description follow the drawer's state.
package nl.psdcompany.duonavigationdrawer.widgets;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class DuoDrawerToggle implements DuoDrawerLayout.DrawerListener {

    private final DuoDrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;
    private final DrawerArrowDrawable icon;

    public DuoDrawerToggle(Activity activity, DuoDrawerLayout drawerLayout, Toolbar toolbar,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        icon = new DrawerArrowDrawable(toolbar.getContext());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DuoDrawerToggle.this.drawerLayout.isDrawerOpen()) {
                    DuoDrawerToggle.this.drawerLayout.closeDrawer();
                } else {
                    DuoDrawerToggle.this.drawerLayout.openDrawer();
                }
            }
        });
    }

    // Matches the navigation icon and its description to whether the drawer is open.
    public void syncState() {
        boolean open = drawerLayout.isDrawerOpen();
        // The icon snaps between bars and arrow, while the library's toggle moves it gradually as
        // the drawer slides.
        icon.setProgress(open ? 1f : 0f);
        toolbar.setNavigationIcon(icon);
        // The description says what a tap will do.
        toolbar.setNavigationContentDescription(open ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
