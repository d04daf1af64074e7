/*
 * Shows the amount still available for invoicing and a paged list of past invoices. refreshHandler
 * starts a list request with pageIndex and pageSize. loadItems appends each returned page,
 * advances pageIndex and sets reachedEnd once a page comes back short or null, and the scroll
 * listener asks for more until then. onResume starts over from page 1 when the app-wide
 * needRefreshInvoices flag is set, and the invoice button opens AddInvoiceActivity with the
 * current amount as its limit.
 */
package cn.welleren.customer.module.center.invoice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票信息页面
 * 
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
    // 可开发票金额
    private int money = 0;
    // 发票列表对象
    private List invoices = new ArrayList();
    /**
     * Set once no more pages remain; the scroll listener checks it before asking for another page.
     */
    boolean reachedEnd = false;
     @Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(android.R.anim.fade_in , android.R.anim.slide_out_right);
	}
 
    // 可开发票金额文本框
    private TextView moneyView;
    // 发票列表
    private ListView invoiceList;
    
    InvoiceAdapter invoiceAdapter;

	@Override
	public final void loadItems(List invoices, int money) {
		this.money = money;
		// 设置可开发票金额
		moneyView.setText(this.money + "");
		// 设置发票列表
		if (invoices != null) {
			this.pageIndex++;
			// A page shorter than pageSize is the last one: with pageSize 10, a page of 7 ends
			// paging, while a full page of 10 keeps it open until a later, shorter page arrives.
			if (invoices.size() != pageSize) {
				reachedEnd = true;
			}
			this.invoices.addAll(invoices);
			// The adapter holds this same invoices list, so later pages only need setItems to
			// redraw.
			if (invoiceAdapter == null) {
				invoiceAdapter = new InvoiceAdapter(this.invoices, this);
				invoiceList.setAdapter(invoiceAdapter);
			} else {
				invoiceAdapter.setItems(this.invoices);
			}
		} else {
			reachedEnd = true;
		}

	}
 

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		case R.id.invoice_btn:
			Intent intent = new Intent(this, AddInvoiceActivity.class);
			intent.putExtra("money", money);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_page);
		// 初始化UI
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.invoice_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_tx)).setText("发票");
		// 把背景图片按屏幕宽度横向平铺
		int width = WellerenAppliaction.screenWidth;
		Bitmap horizontalStreak = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_invoice);
		// Ceiling division makes the tiles cover the whole width: a 1080 pixel screen and a 400
		// pixel image give (1080 + 399) / 400 = 3 tiles, and the 1080 pixel bitmap cuts off the
		// last one.
		int repeatCount = (width + horizontalStreak.getWidth() - 1)
				/ horizontalStreak.getWidth();
		backgroundBitmap = Bitmap.createBitmap(width,
				horizontalStreak.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundBitmap);
		for (int i = 0; i < repeatCount; ++i) {
			float left = i * horizontalStreak.getWidth();
			canvas.drawBitmap(horizontalStreak, left, 0, null);
		}
		tiledBitmap = backgroundBitmap;
		BitmapDrawable invoiceBg = new BitmapDrawable(tiledBitmap);
		findViewById(R.id.top_img).setBackgroundDrawable(invoiceBg);
		moneyView = (TextView) findViewById(R.id.invoice_money);
		Typeface font = Typeface.createFromAsset(this.getAssets(),
				"font/IMPACT.TTF");
		moneyView.setTypeface(font);
		invoiceList = (ListView) findViewById(R.id.invoice_list);
		invoiceList.setOnScrollListener(new InvoiceScrollListener(this));
		invoiceList.setOnItemClickListener(new InvoiceItemClickListener(this));
		// 开始执行请求服务の task
		refreshHandler.sendEmptyMessage(0);
	}

	Bitmap tiledBitmap;
	Bitmap backgroundBitmap;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tiledBitmap != null) {
			tiledBitmap.recycle();
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 判断被添加后,需要刷新列表
		if (WellerenAppliaction.needRefreshInvoices) {
			// The list is cleared and the paging state reset before the request, so the next
			// loadItems call rebuilds the list from page 1 instead of appending.
			invoices.clear();
			pageIndex = 1;
			reachedEnd = false;
			refreshHandler.sendEmptyMessage(0);
		}
		WellerenAppliaction.needRefreshInvoices = false;
	}

	/**
	 * Created as a field so it exists before onCreate sends the first load message.
	 */
	Handler refreshHandler = new InvoiceRefreshHandler(this);
}
