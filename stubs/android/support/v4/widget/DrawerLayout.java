// Stand-in for the support library's DrawerLayout: the child laid out at the start edge is the drawer, shown
// over the content while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private int lockMode = LOCK_MODE_UNLOCKED;
    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((((LayoutParams) child.getLayoutParams()).gravity & Gravity.START) == Gravity.START) return child;
        }
        throw new IllegalStateException("No drawer at the start edge");
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) closeDrawer(Gravity.START);
    }

    /**
     * Gravity is ignored here, unlike the support library, which reports the lock mode set for
     * that edge.
     */
    public int getDrawerLockMode(int gravity) {
        return lockMode;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        return drawer().getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        // Opening and closing switch visibility at once, with no animation or slide events, unlike
        // the support library.
        setDrawer(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        setDrawer(GONE);
    }

    private void setDrawer(int visibility) {
        View drawer = drawer();
        if (drawer.getVisibility() == visibility) return;
        drawer.setVisibility(visibility);
        if (listener == null) return;
        if (visibility == VISIBLE) listener.onDrawerOpened(drawer);
        else listener.onDrawerClosed(drawer);
    }
}
