/*
 * Keeps one process-wide session that init builds from a Context and a parsed AppConfig. It copies
 * the config values it needs into fields and opens the private preferences used for storage.
 * putObject and getObject form a pair: an object is Java-serialized, Base64-encoded and stored as
 * a preference string, then decoded and deserialized on read. The image loader and database
 * manager are created on first request and reused afterwards. getInstance returns null until init
 * has run once, so init must come first.
 */
package cn.welleren.customer.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.app.cache.ImageLoader;
import cn.welleren.customer.model.AppConfig;
import cn.welleren.customer.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * AppSession. <br/>
 */
public final class AppSession {

    private static AppSession instance;

    private Context context;

    private ImageLoader cacheHelper;

    private DatabaseManager dbHelper;

    SharedPreferences prefs = null;

    private String baseUrl;

    private String serviceHours;

    public AppConfig config;

    private int orderTimeOut;

    private int retryTimes;

    private int switcher;

    /**
     * config must be non-null. Its fields map as: code to baseUrl, orderTimeOut, nightServer to
     * serviceHours, count to retryTimes, switcher. Preferences live in the private
     * "orderService" file.
     */
    private AppSession(Context context, AppConfig config) {
        this.config = config;
        this.context = context;
        this.baseUrl = config.code;
        this.orderTimeOut = config.orderTimeOut;
        this.serviceHours = config.nightServer;
        this.retryTimes = config.count;
        this.switcher = config.switcher;
        prefs = context.getSharedPreferences("orderService", Context.MODE_PRIVATE);
    }

    /**
     * Returns null before the first init call; it never creates the session itself.
     */
    public static synchronized AppSession getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the session; later calls ignore both arguments and return the
     * existing one, so a different config passed later has no effect.
     */
    public static synchronized AppSession init(Context context, AppConfig config) {
        if (instance == null) {
            instance = new AppSession(context, config);
        }
        return instance;
    }

    /**
     * Object转换
     */
    public final Object getObject(String key) {
        try {
            Object obj;
            // A missing key gives the empty default, which is handled like an empty stored value
            // and yields null.
            String encoded = prefs.getString(key, "");
            if (StringUtils.isEmpty(encoded)) {
                return null;
            }
            // 读取byte数组
            byte[] base64 = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream bis = new ObjectInputStream(bais);
            obj = bis.readObject();
            bis.close();
            return obj;
        } catch (Exception e) {
            // Any decoding or deserialization failure, such as text that putObject did not write,
            // is swallowed and reported as null, the same as a missing key.
            return null;
        }
    }

    /**
     * Object转换
     */
    public final void putObject(Object object, String key) {
        ByteArrayOutputStream baos = null;
        try {
            byte[] base64;
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象放到OutputStream中
            oos.writeObject(object);
            base64 = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
            // 将对象转换成byte数组，并将其进行base64编码

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, new String(base64));
            // commit writes to disk synchronously on the calling thread; its boolean result is
            // ignored.
            editor.commit();
            baos.close();
        } catch (Exception e) {
            // An object that is not Serializable fails in writeObject and lands here, so nothing
            // is stored and the key keeps its previous value.
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Synchronized so that concurrent first calls create a single ImageLoader from the session's
     * Context.
     */
    public final synchronized ImageLoader getCacheHelper() {
        if (cacheHelper == null) {
            cacheHelper = new ImageLoader(context);
        }
        return cacheHelper;
    }

    /**
     * Same pattern as getCacheHelper, with the manager taken from DatabaseManager.getOrCreate.
     */
    public final synchronized DatabaseManager getDbHelper() {
        if (dbHelper == null) {
            dbHelper = DatabaseManager.getOrCreate(context);
        }
        return dbHelper;
    }

    public final Context getContext() {
        return context;
    }

    public final Integer[] getServiceHours() {
        Integer[] hours = new Integer[2];
        // serviceHours must hold two integers separated by a comma, e.g. "7,22" gives [7, 22].
        // Fewer parts throw ArrayIndexOutOfBoundsException, and non-numbers throw
        // NumberFormatException.
        String[] parts = this.serviceHours.split(",");
        hours[0] = Integer.parseInt(parts[0]);
        hours[1] = Integer.parseInt(parts[1]);
        return hours;
    }
}
