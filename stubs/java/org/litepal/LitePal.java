// Stand-in for the library LitePal (org.litepal, LitePal 1.x), written for this app: that library
// is served by no registry. Only the members the app calls are here.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Start-up of the LitePal stand-in. The Application calls initialize(Context) once in its
 * onCreate; after that, DataSupport models are stored in the SQLite database "litepal.db".
 * No litepal.xml is read: a model's table is made the first time the model is used.
 */
public class LitePal {
    private static final String DATABASE_NAME = "litepal.db";
    private static final int DATABASE_VERSION = 1;

    private static Helper helper;

    private LitePal() {
    }

    /**
     * Hands LitePal the Context its database lives in. Calling it again (a new Application, as in
     * each test) starts over on that Context.
     */
    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("LitePal.initialize needs a Context");
        }
        Context appContext = context.getApplicationContext();
        helper = new Helper(appContext != null ? appContext : context);
    }

    /**
     * The open database; throws when initialize was not called.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are made per model on first use.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
