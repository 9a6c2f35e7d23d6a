package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A plain dialog whose content is a layout. The static helpers create it, place it with the given
 * gravity and show it; callers then look up the layout's views with getView.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows the layout; a touch outside closes it.
     */
    public static BaseDialog showDialog(Context context, int layoutResId, int gravity) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(layoutResId);
        dialog.getWindow().setGravity(gravity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the layout; a touch outside does not close it (the back key still does unless the
     * caller calls setCancelable(false)).
     */
    public static BaseDialog showLoginDialog(Context context, int layoutResId, int gravity) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setContentView(layoutResId);
        dialog.getWindow().setGravity(gravity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Places a dialog window on a transparent background, its top-left corner and size given as
     * parts of the screen, as the app's dialogs are placed.
     */
    public static void place(Activity activity, Dialog dialog, double x, double y, double width, double height) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.x = (int) (dm.widthPixels * x);
        params.y = (int) (dm.heightPixels * y);
        window.setAttributes(params);
        window.setLayout((int) (dm.widthPixels * width), (int) (dm.heightPixels * height));
    }

    public View getView(int id) {
        return findViewById(id);
    }
}
