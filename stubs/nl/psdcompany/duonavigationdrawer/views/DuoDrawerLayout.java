// Stand-in for the Duo navigation drawer, which the registry does not serve: a layout holding a menu
// child tagged "menu" and a content child tagged "content". Closed, only the content shows; open,
// the content moves aside to the right and the menu shows in the space it leaves.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DuoDrawerLayout extends FrameLayout {

    // Share of the width the content moves aside while the drawer is open.
    private static final float CONTENT_SHIFT = 0.7f;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private boolean drawerOpen;
    private DrawerListener drawerListener;

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View menu = getMenuView();
        if (menu != null) {
            menu.setVisibility(View.INVISIBLE);
        }
        // The content is drawn over the menu, so the open menu shows only where the content left.
        View content = getContentView();
        if (content != null) {
            content.bringToFront();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View content = getContentView();
        if (content != null && drawerOpen) {
            content.setTranslationX(w * CONTENT_SHIFT);
        }
    }

    public View getMenuView() {
        return findViewWithTag("menu");
    }

    private View getContentView() {
        return findViewWithTag("content");
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    /**
     * The drawer jumps straight to the open state, while the library's drawer slides and shrinks
     * the content in an animation and can also be opened by dragging, which this class doesn't
     * handle.
     */
    public void openDrawer() {
        if (drawerOpen) {
            return;
        }
        drawerOpen = true;
        View menu = getMenuView();
        View content = getContentView();
        if (menu != null) {
            menu.setVisibility(View.VISIBLE);
        }
        if (content != null) {
            content.setTranslationX(getWidth() * CONTENT_SHIFT);
        }
        if (drawerListener != null) {
            drawerListener.onDrawerOpened(menu);
        }
    }

    public void closeDrawer() {
        if (!drawerOpen) {
            return;
        }
        drawerOpen = false;
        View menu = getMenuView();
        View content = getContentView();
        if (content != null) {
            content.setTranslationX(0);
        }
        if (menu != null) {
            menu.setVisibility(View.INVISIBLE);
        }
        if (drawerListener != null) {
            drawerListener.onDrawerClosed(menu);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        drawerListener = listener;
    }
}
