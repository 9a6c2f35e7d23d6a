package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import bean.StoreInfo;
import bean.StoreList;

import com.example.administrator.twocodedemo.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import utils.OkHttpUtils;

/**
 * The stores of the logged-in brand, kept in SQLite (database "store.db", one row per brand and
 * store). A brand's stores are fetched from the backend the first time they are asked for and
 * stay stored after that.
 */
public class StoreDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "StoreDBHelper";
    private static final String DATABASE_NAME = "store.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "store";
    /**
     * Seconds a first fetch may take; getStoreList waits for it.
     */
    private static final int FETCH_TIMEOUT = 5;

    public StoreDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "brandId TEXT NOT NULL, "
                + "storeId TEXT NOT NULL, "
                + "storeName TEXT, "
                + "PRIMARY KEY (brandId, storeId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The stores of the brand in the saved login (LitePal StoreInfo), in the backend's order.
     * When none are stored yet and the login is brand-level (StoreId "0"), they are fetched and
     * stored first. Never null; empty without a login or when the fetch fails.
     */
    public List<StoreList> getStoreList(Context context) {
        List<StoreInfo> login = DataSupport.findAll(StoreInfo.class);
        if (login.isEmpty() || login.get(0).getBrandId() == null) {
            return new ArrayList<>();
        }
        String brandId = login.get(0).getBrandId();
        List<StoreList> stores = queryStores(brandId);
        // only a brand-level login (StoreId "0") picks a store, so only it waits for the fetch
        if (stores.isEmpty() && "0".equals(login.get(0).getStoreId())) {
            fetchStores(brandId);
            stores = queryStores(brandId);
        }
        return stores;
    }

    private List<StoreList> queryStores(String brandId) {
        List<StoreList> stores = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT storeId, storeName FROM " + TABLE + " WHERE brandId = ? ORDER BY rowid",
                new String[]{brandId});
        try {
            while (cursor.moveToNext()) {
                StoreList store = new StoreList();
                store.setStoreId(cursor.getString(0));
                store.setStoreName(cursor.getString(1));
                stores.add(store);
            }
        } finally {
            cursor.close();
        }
        return stores;
    }

    /**
     * GET {baseUrl}api/pad/Store/GetStoreList?brandId=..., then stores the reply's stores.
     * Reply: {"IsSuccess": true, "List": [{"StoreId": "1", "StoreName": "..."}, ...]}.
     * Waits at most FETCH_TIMEOUT seconds (the request runs on OkHttp's thread).
     */
    private void fetchStores(String brandId) {
        final List<StoreList> fetched = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        String url = Constants.baseUrl + "api/pad/Store/GetStoreList?brandId=" + Uri.encode(brandId);
        try {
            new OkHttpUtils(FETCH_TIMEOUT).getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "store list not fetched: " + e);
                    done.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        if (json.getBoolean("IsSuccess")) {
                            JSONArray list = json.getJSONArray("List");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                StoreList store = new StoreList();
                                store.setStoreId(item.getString("StoreId"));
                                store.setStoreName(item.getString("StoreName"));
                                fetched.add(store);
                            }
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "store list reply not understood: " + e);
                        fetched.clear();
                    } finally {
                        response.close();
                        done.countDown();
                    }
                }
            });
            if (!done.await(FETCH_TIMEOUT + 1, TimeUnit.SECONDS)) {
                Log.d(TAG, "store list fetch timed out");
                return;
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "bad store list URL " + url);
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        insertStores(brandId, fetched);
    }

    private void insertStores(String brandId, List<StoreList> stores) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StoreList store : stores) {
                ContentValues values = new ContentValues();
                values.put("brandId", brandId);
                values.put("storeId", store.getStoreId());
                values.put("storeName", store.getStoreName());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
