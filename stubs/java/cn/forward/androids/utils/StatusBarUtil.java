package cn.forward.androids.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the unserved androids utility library's StatusBarUtil (cn.forward.androids): turns
 * an activity's translucent status bar and its dark icons on or off.
 */
public class StatusBarUtil {

    /**
     * @param translucent the window draws under a translucent status bar
     * @param darkMode    dark status bar icons and text, for a light bar
     */
    public static void setStatusBarTranslucent(Activity activity, boolean translucent, boolean darkMode) {
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        if (darkMode) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(visibility);
    }
}
