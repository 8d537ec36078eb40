/*
 * Sets each activity's theme in onCreate before super.onCreate, so the window is built with it.
 * initActivity is not called here; a subclass runs it, and it sets the content and title only when
 * isActivityAllowed agrees. The abstract methods supply the gate, layout, title, type and class
 * list. ActivityHelper answers requirement strings.
 */
package com.mivorio.dev623844.app688473;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: applies the theme before any view exists, then initActivity
 * checks the activity gate, sets the content view and the title.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Detail activities get an unpinned DetailOverrides style, all others the app theme. Public,
     * as it overrides the framework's own hidden getThemeResId.
     */
    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isHomeActivity() {
        return false;
    }

    /**
     * An activity the gate refuses is finished before its content is set.
     */
    protected final void initActivity() {
        if (!isActivityAllowed()) {
            finish();
            return;
        }
        setContentLayout();
        setTitle(getActivityTitle());
    }

    /**
     * Does nothing here; activities with ad layouts override it.
     */
    public void refreshAds() {
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isActivityAllowed();

    protected abstract void setContentLayout();

    /**
     * Decides whether an activity may run. "none" asks for nothing; no other requirement is
     * met by this app.
     */
    public static class ActivityHelper {
        public boolean isAllowed(Activity activity, String requirement) {
            // Comparing from the literal returns false for a null requirement instead of throwing;
            // the match is case-sensitive.
            return "none".equals(requirement);
        }
    }
}
