package utils;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

/**
 * The app's Application (named in the manifest). It starts the LitePal store and gives code
 * without a Context access to the application context.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
