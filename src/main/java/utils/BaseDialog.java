package utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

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

    public View getView(int id) {
        return findViewById(id);
    }
}
