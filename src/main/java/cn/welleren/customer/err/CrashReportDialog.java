/*
 * Activity that shows the text of the crash report file named by the "reportPath" extra, in a
 * scrolling view built in code, with restart, delete and close buttons whose listeners receive
 * this activity. The static current field remembers the latest instance so finishDialog can close
 * it from elsewhere, and onDestroy clears it only while it still points to this instance.
 * restartApp launches the package's launch intent in a new task.
 */
package cn.welleren.customer.err;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows a saved crash report (extra "reportPath") with restart, delete and close buttons.
 */
public final class CrashReportDialog extends Activity {

	/** 崩溃报告文件路径 */
	String reportPath;

	private static CrashReportDialog current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		reportPath = getIntent().getStringExtra("reportPath");
		setTitle("程序出错");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		root.setBackgroundColor(0xffffffff);

		TextView title = new TextView(this);
		title.setText("很抱歉，程序出现异常。错误报告：");
		title.setTextColor(0xff212121);
		root.addView(title);

		ScrollView scroll = new ScrollView(this);
		TextView report = new TextView(this);
		report.setTextColor(0xff616161);
		report.setTextSize(12);
		report.setText(readReport());
		scroll.addView(report);
		// Height 0 with weight 1 gives the scroll view the space left after the title and the
		// button row, so the buttons stay on screen even for a long report.
		root.addView(scroll, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		addButton(buttons, "重新启动", new RestartClickListener(this));
		addButton(buttons, "删除报告", new DeleteReportClickListener(this));
		addButton(buttons, "关闭", new CloseDialogClickListener(this,
				AcraInitializer.getInstance()));
		root.addView(buttons);

		setContentView(root);
	}

	private void addButton(LinearLayout parent, String text,
			android.view.View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 gives each button an equal share of the row.
		parent.addView(button, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/** 报告内容; 文件不在时为空 */
	private String readReport() {
		if (reportPath == null) {
			return "";
		}
		File file = new File(reportPath);
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized to the file length, and the loop repeats read because one call
			// may return fewer bytes. A -1 stops it early, and only the bytes actually read are
			// decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced current, so only this instance's own
		// reference is cleared.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** 关闭当前的报告窗口 */
	public static void finishDialog() {
		if (current != null) {
			current.finish();
		}
	}

	/** 重新启动应用 */
	public static void restartApp(CrashReportDialog dialog) {
		Intent intent = dialog.getPackageManager().getLaunchIntentForPackage(
				dialog.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			dialog.startActivity(intent);
		}
	}
}
