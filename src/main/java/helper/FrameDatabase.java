package helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Local store of what the content server sends: the config, placements, our apps and the frame
 * categories (saved by Global.fetchConfig), and the frames, sticker packs and stickers the screens
 * fetch. Values always go in as parameters.
 *
 * JSON keys read (columns carry the same names):
 *   config ("result"):        admob_enabled, admob_banner, admob_interstitial, admob_native,
 *                             fb_enabled, fb_banner, fb_interstitial, fb_native (1 on, 0 off),
 *                             banner_retry_limit, download_link, sync_interval (minutes)
 *   placement:                placement_key, ad_unit_id
 *   app:                      name, link, image_url (a full address)
 *   category ("choose_package"): id, name, package_name, frame_type (0 frames, 1 backgrounds),
 *                             is_famous (1/0), file_name, file_path, total_frames
 *   frame:                    file_name, file_path
 *   sticker pack:             id, name, package_name, file_name, file_path, total_stickers
 *   sticker:                  file_name, file_path
 * file_path is the image's encoded path under the server's files folder (Global.folderName).
 */
public class FrameDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "frames.db";
    /**
     * Raising this makes onUpgrade drop every table, so the users' added sticker packs are lost
     * along with the synced data.
     */
    private static final int DB_VERSION = 1;

    public FrameDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (id INTEGER PRIMARY KEY, admob_enabled INTEGER, admob_banner INTEGER,"
                + " admob_interstitial INTEGER, admob_native INTEGER, fb_enabled INTEGER, fb_banner INTEGER,"
                + " fb_interstitial INTEGER, fb_native INTEGER, banner_retry_limit INTEGER, download_link TEXT,"
                + " sync_interval INTEGER, sync_time TEXT)");
        db.execSQL("CREATE TABLE placements (placement_key TEXT PRIMARY KEY, ad_unit_id TEXT)");
        // app_order is the position in the server's list, so rows read back in that order.
        db.execSQL("CREATE TABLE apps (app_order INTEGER PRIMARY KEY, name TEXT, link TEXT, image_url TEXT)");
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, name TEXT, package_name TEXT, frame_type INTEGER,"
                + " is_famous INTEGER, file_name TEXT, file_path TEXT, total_frames INTEGER)");
        // A frame is keyed by type, category and file name together, so fetching a category again
        // replaces rows instead of duplicating them.
        db.execSQL("CREATE TABLE frames (frame_type INTEGER, category_id INTEGER, file_name TEXT, file_path TEXT,"
                + " PRIMARY KEY (frame_type, category_id, file_name))");
        // added is the user's choice, not server data; it defaults to 0 and insertStickerPack
        // leaves it untouched.
        db.execSQL("CREATE TABLE sticker_packs (id INTEGER PRIMARY KEY, name TEXT, package_name TEXT, file_name TEXT,"
                + " file_path TEXT, total_stickers INTEGER, added INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE stickers (pack_id INTEGER, file_name TEXT, file_path TEXT,"
                + " PRIMARY KEY (pack_id, file_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is kept: every table is dropped and then recreated empty.
        for (String table : new String[]{"config", "placements", "apps", "categories", "frames", "sticker_packs", "stickers"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /** Keeps one config, stamped with the time of the sync that fetched it. */
    public void saveConfig(JSONObject json, String syncTime) {
        ContentValues values = new ContentValues();
        // The fixed id 1 with CONFLICT_REPLACE keeps exactly one config row, and each save
        // overwrites the whole row.
        values.put("id", 1);
        for (String key : new String[]{"admob_enabled", "admob_banner", "admob_interstitial", "admob_native",
                "fb_enabled", "fb_banner", "fb_interstitial", "fb_native", "banner_retry_limit", "sync_interval"}) {
            // Missing or unparsable keys store 0, so an absent flag reads as off and an absent
            // interval as 0 minutes.
            values.put(key, json.optInt(key));
        }
        // When the key is absent, the null fallback stores SQL NULL, so getDownloadLink returns
        // null and not "".
        values.put("download_link", json.optString("download_link", null));
        values.put("sync_time", syncTime);
        getWritableDatabase().insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored config, or null when none is stored. */
    public AdConfig getConfig() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM config WHERE id = ?", new String[]{"1"});
        try {
            // Nothing is stored yet, which is the case before any saveConfig.
            if (!c.moveToFirst()) {
                return null;
            }
            AdConfig config = new AdConfig();
            // Only exactly 1 turns a flag on; any other stored number reads as off.
            config.admobEnabled = c.getInt(c.getColumnIndexOrThrow("admob_enabled")) == 1;
            config.admobBannerEnabled = c.getInt(c.getColumnIndexOrThrow("admob_banner")) == 1;
            config.admobInterstitialEnabled = c.getInt(c.getColumnIndexOrThrow("admob_interstitial")) == 1;
            config.admobNativeEnabled = c.getInt(c.getColumnIndexOrThrow("admob_native")) == 1;
            config.facebookEnabled = c.getInt(c.getColumnIndexOrThrow("fb_enabled")) == 1;
            config.facebookBannerEnabled = c.getInt(c.getColumnIndexOrThrow("fb_banner")) == 1;
            config.facebookInterstitialEnabled = c.getInt(c.getColumnIndexOrThrow("fb_interstitial")) == 1;
            config.facebookNativeEnabled = c.getInt(c.getColumnIndexOrThrow("fb_native")) == 1;
            config.bannerRetryLimit = c.getInt(c.getColumnIndexOrThrow("banner_retry_limit"));
            config.downloadLink = c.getString(c.getColumnIndexOrThrow("download_link"));
            config.syncInterval = c.getInt(c.getColumnIndexOrThrow("sync_interval"));
            String syncTime = c.getString(c.getColumnIndexOrThrow("sync_time"));
            // A row without a stamp gives "", the same as a new AdConfig, so callers need no null
            // check.
            config.lastSyncTime = syncTime != null ? syncTime : "";
            return config;
        } finally {
            c.close();
        }
    }

    public void savePlacement(JSONObject json) {
        ContentValues values = new ContentValues();
        // Missing keys are stored as ""; getPlacement returns that as is, and AdIdHelper treats it
        // as no id.
        values.put("placement_key", json.optString("placement_key"));
        values.put("ad_unit_id", json.optString("ad_unit_id"));
        getWritableDatabase().insertWithOnConflict("placements", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The ad unit id stored under key, or null when there is none (read by AdIdHelper). */
    String getPlacement(String key) {
        // key must not be null, because a null bind argument makes rawQuery throw.
        Cursor c = getReadableDatabase().rawQuery("SELECT ad_unit_id FROM placements WHERE placement_key = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Saves one app at its place in the server's list; order 0 starts a new list. */
    public void saveApp(JSONObject json, int order) {
        SQLiteDatabase db = getWritableDatabase();
        // Order 0 clears the old list first, so apps must be saved from 0 upward; a list saved
        // from any other index keeps stale rows.
        if (order == 0) {
            db.delete("apps", null, null);
        }
        ContentValues values = new ContentValues();
        values.put("app_order", order);
        values.put("name", json.optString("name"));
        values.put("link", json.optString("link"));
        values.put("image_url", json.optString("image_url"));
        db.insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Our apps in server order, or null when none are stored. */
    public ArrayList<AppItem> getApps() {
        ArrayList<AppItem> apps = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT name, link, image_url FROM apps ORDER BY app_order", null);
        try {
            while (c.moveToNext()) {
                apps.add(new AppItem(c.getString(0), c.getString(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return apps.isEmpty() ? null : apps;
    }

    /** Saves a category, replacing the one with the same id. */
    public void savePackage(JSONObject json) {
        ContentValues values = new ContentValues();
        // id is the primary key, so a category without an id is stored as 0 and each such save
        // replaces the previous one.
        values.put("id", json.optInt("id"));
        values.put("name", json.optString("name"));
        values.put("package_name", json.optString("package_name"));
        values.put("frame_type", json.optInt("frame_type"));
        values.put("is_famous", json.optInt("is_famous"));
        values.put("file_name", json.optString("file_name"));
        values.put("file_path", json.optString("file_path"));
        values.put("total_frames", json.optInt("total_frames"));
        getWritableDatabase().insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The categories of a type (0 frames, 1 backgrounds) in server order, or null when none. */
    public ArrayList<FrameData> getFrameTypes(int type) {
        return queryCategories("frame_type = ?", new String[]{String.valueOf(type)});
    }

    /** The famous categories of a type, or null when none. */
    public ArrayList<FrameData> getFamousFrames(int type) {
        return queryCategories("frame_type = ? AND is_famous = 1", new String[]{String.valueOf(type)});
    }

    /** The category with this id, or null when there is none. */
    public FrameData getFrameData(int id) {
        ArrayList<FrameData> list = queryCategories("id = ?", new String[]{String.valueOf(id)});
        // queryCategories never returns an empty list, so a non-null result always has a first
        // element.
        return list != null ? list.get(0) : null;
    }

    /**
     * where must be fixed text, because it is pasted into the SQL; values go through args.
     */
    private ArrayList<FrameData> queryCategories(String where, String[] args) {
        ArrayList<FrameData> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, package_name, file_name, file_path, total_frames"
                + " FROM categories WHERE " + where + " ORDER BY rowid", args);
        try {
            while (c.moveToNext()) {
                list.add(new FrameData(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5)));
            }
        } finally {
            c.close();
        }
        return list.isEmpty() ? null : list;
    }

    /** Stores a frame of a category; the same frame inserted again keeps one row. */
    public void insertFrame(JSONObject json, int type, int categoryId) {
        ContentValues values = new ContentValues();
        values.put("frame_type", type);
        values.put("category_id", categoryId);
        values.put("file_name", json.optString("file_name"));
        values.put("file_path", json.optString("file_path"));
        getWritableDatabase().insertWithOnConflict("frames", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored frames of a category, or null when none. */
    public ArrayList<Frame> getFrames(int type, int categoryId) {
        ArrayList<Frame> frames = new ArrayList<>();
        // rowid is insertion order here; a frame inserted again is deleted and reinserted with a
        // new rowid, so it moves to the end.
        Cursor c = getReadableDatabase().rawQuery("SELECT file_name, file_path FROM frames WHERE frame_type = ? AND category_id = ? ORDER BY rowid",
                new String[]{String.valueOf(type), String.valueOf(categoryId)});
        try {
            while (c.moveToNext()) {
                frames.add(new Frame(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return frames.isEmpty() ? null : frames;
    }

    /** Stores or updates a sticker pack; a pack already added stays added. */
    public void insertStickerPack(JSONObject json) {
        SQLiteDatabase db = getWritableDatabase();
        int id = json.optInt("id");
        ContentValues values = new ContentValues();
        values.put("name", json.optString("name"));
        values.put("package_name", json.optString("package_name"));
        values.put("file_name", json.optString("file_name"));
        values.put("file_path", json.optString("file_path"));
        values.put("total_stickers", json.optInt("total_stickers"));
        // Updating first, and inserting only when no row has this id, lets a stored pack keep its
        // added flag; a replace would reset it to 0.
        if (db.update("sticker_packs", values, "id = ?", new String[]{String.valueOf(id)}) == 0) {
            values.put("id", id);
            db.insert("sticker_packs", null, values);
        }
    }

    /** All packs, or only those the user added; null when none. */
    public ArrayList<StickerPack> getStickerPacks(boolean addedOnly) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        // added >= 1 keeps only added packs and added >= 0 keeps all of them; rowid is the id
        // here, so packs come sorted by id.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, package_name, file_name, file_path, total_stickers, added"
                + " FROM sticker_packs WHERE added >= ? ORDER BY rowid", new String[]{addedOnly ? "1" : "0"});
        try {
            while (c.moveToNext()) {
                packs.add(new StickerPack(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6) == 1));
            }
        } finally {
            c.close();
        }
        return packs.isEmpty() ? null : packs;
    }

    /**
     * The id is passed as text, and no row changes when no pack has it.
     */
    public void setPackAdded(String id) {
        ContentValues values = new ContentValues();
        values.put("added", 1);
        getWritableDatabase().update("sticker_packs", values, "id = ?", new String[]{id});
    }

    /** Stores a sticker of a pack; the same sticker inserted again keeps one row. */
    public void insertSticker(JSONObject json, int packId) {
        ContentValues values = new ContentValues();
        values.put("pack_id", packId);
        values.put("file_name", json.optString("file_name"));
        values.put("file_path", json.optString("file_path"));
        getWritableDatabase().insertWithOnConflict("stickers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored stickers of a pack, or null when none. */
    public ArrayList<StickerItem> getStickers(int packId) {
        ArrayList<StickerItem> stickers = new ArrayList<>();
        // Rows come in insertion order; as with frames, a sticker inserted again moves to the end.
        Cursor c = getReadableDatabase().rawQuery("SELECT file_name, file_path FROM stickers WHERE pack_id = ? ORDER BY rowid",
                new String[]{String.valueOf(packId)});
        try {
            while (c.moveToNext()) {
                stickers.add(new StickerItem(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return stickers.isEmpty() ? null : stickers;
    }
}
