package cn.welleren.customer.app.cache;

import android.content.Context;
import android.os.Environment;

import cn.welleren.customer.util.LogFileUtil;

import java.io.File;

public final class FileCache {
    private File directory;

    /**
     * Uses the external config path when storage is mounted, otherwise the app's internal cache
     * directory.
     */
    public FileCache(Context context){
        //Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            directory = new File(LogFileUtil.getConfigPath(), "img_cache");
        else
            directory = context.getCacheDir();
        if(!directory.exists())
            directory.mkdirs();
    }

    public final File getFile(String url){
        // images are identified by the hash code of their url
        String filename = String.valueOf(url.hashCode());
        return new File(directory, filename);
    }
}
