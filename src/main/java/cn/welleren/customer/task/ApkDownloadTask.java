/*
 * Downloads an installer file from the URL given as the first execute argument and then asks the
 * system to open it. onPreExecute shows a horizontal, non-cancelable dialog scaled 0 to 100.
 * doRequest streams the body to a fixed file and publishes percentages into that dialog through
 * onProgressUpdate. onPostExecute dismisses the dialog. It then starts an ACTION_VIEW intent for
 * the file only when doRequest returned 1, and otherwise shows a failure toast.
 */
package cn.welleren.customer.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包下载任务: 下载到应用的外部目录（无外部存储时为缓存目录），完成后打开安装界面
 */
public final class ApkDownloadTask extends NetworkTask {

	private Context context;						// 上下文
	private ProgressDialog progressDialog;		// 下载进度
	private File apkFile;						// 安装包文件

	/**
	 * 构造方法
	 *
	 * @param context
	 *            上下文
	 */
	public ApkDownloadTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本...");
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	/**
	 * 下载安装包
	 *
	 * @param strings
	 *            strings[0] 为下载地址
	 * @return 1 成功, 0 失败
	 */
	@Override
	protected Integer doRequest(String... strings) {
		// With no argument or an empty URL, the task returns 0 at once without touching the file
		// system, and onPostExecute shows the failure toast.
		if (strings.length == 0 || StringUtils.isEmpty(strings[0])) {
			return 0;
		}
		// getExternalFilesDir returns null when external storage is unavailable. The app cache
		// directory is used in that case.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is fixed, so each download overwrites the previous file in the same directory.
		apkFile = new File(dir, "welleren_customer.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strings[0]).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 fails without creating the file, because the output stream
			// is opened only after this check.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			int count = 0, len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				count += len;
				// getContentLength is -1 when the server sends no length. Progress is then skipped
				// and the bar stays at 0 until the download finishes. With a length, for example
				// 4096 of 8192 bytes read, the value is 4096 * 100 / 8192 = 50.
				if (total > 0) {
					publishProgress(count * 100 / total);
				}
			}
			os.close();
			is.close();
			// 安装程序需要能读到该文件
			apkFile.setReadable(true, false);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (progressDialog != null && values.length > 0) {
			progressDialog.setProgress((Integer) values[0]);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Comparing through Integer.equals avoids unboxing, so a null result simply takes the
		// failure branch.
		if (Integer.valueOf(1).equals(result)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The context may not be an Activity, and NEW_TASK lets startActivity launch from any
			// Context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} else {
			ToastUtil.showToast(context, "下载失败,请稍后再试");
		}
	}

}
