/*
 * Builds paths under welleren_customer on external storage: a log folder that gets one new text
 * file per call, named after the current time, and a cfg folder path.
 */
package cn.welleren.customer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 日志文件和配置目录
 */
public final class LogFileUtil {

	/**
	 * 在 Environment.getExternalStorageDirectory()/welleren_customer/log 下创建日志文件
	 * 
	 * @return 新建的文件, 外部存储不可用时为 null
	 */

	public static File createLogFile() {
		File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 文件名 ---》年-月-日 时-分-秒
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
			// Two calls within the same second produce the same file name.
			String fileName = sdf.format(System.currentTimeMillis()) + ".txt";
			File fp = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "welleren_customer" + File.separator
					+ "log");
			if (!fp.exists()) {
				fp.mkdirs();
			}
			file = new File(fp.getAbsolutePath(), fileName);
			try {
				// If the file already exists or creation throws, the same File object is still
				// returned.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * @return 配置目录路径
	 */
	public static String getConfigPath() {
		return Environment.getExternalStorageDirectory() + File.separator
				+ "welleren_customer" + File.separator + "cfg";
	}

}
