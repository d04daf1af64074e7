/*
 * Balance and recharge screen. onCreate shows the balance passed as the "money" extra, builds a
 * grid of preset amounts and wires a typed-amount field, while listener classes in this package
 * read and write its package-private fields. The user picks a preset (AmountClickListener) or
 * types an amount (RechargeWatcher). The recharge button (RechargeClickListener) settles
 * rechargeMoney and shows makesureLayout, and the pay button (PayClickListener) runs RechargeTask.
 * setTitle hands a string to AlipayPayer.pay with the amount and account, setPageSize shows a new
 * balance and showEmpty starts BalanceTask.
 */
package cn.welleren.customer.module.center.recharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.task.BalanceTask;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.center.recharge.alipay.AlipayPayer;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preset amounts in yuan; AmountClickListener gets an index into this array, and the grid
     * places three per row.
     */
    int[] moneyOptions = {150,200,300,400,500,600};
    
    private TextView balanceText;
    /**
     * Currently highlighted preset cell, or null; AmountClickListener and RechargeWatcher both
     * change it.
     */
    TextView selectedView;
    private ImageView zhifubaoCheckImg;
    private Button rechargeButton,okayButton;
    EditText amountEdit;
    boolean zhifubaoChecked=true;
    /**
     * selectedMoney is the chosen preset amount, with 0 meaning none.
     */
    int itemWidth,itemHeight,selectedMoney=0,itemsInRow=0;
    
    /**
     * Amount to pay in yuan, set by RechargeWatcher while typing and by RechargeClickListener on
     * confirm, and read by PayClickListener and setTitle.
     */
    int rechargeMoney =0;
    String amountInput = null,accountId = null;
    //充值确认框
    RelativeLayout makesureLayout;
    
    public RechargeActivity(){
        super();
        selectedView = null;
        // Three cells share the width left after 50 density units of margin: 15 + 5 row margins
        // plus 10 after each of three cells. For example, a 1080-pixel screen at density 3 gives
        // (1080 - 150) / 3 = 310. These static sizes are read when the activity is constructed,
        // before onCreate.
        itemWidth = (int)(WellerenAppliaction.screenWidth-50*WellerenAppliaction.density)/3;
        itemHeight = 0;
    }
    
    final void hideMakesureLayout(){
        makesureLayout.setVisibility(View.GONE);
        // Replaces the BlockTouchListener that RechargeClickListener set when showing the layer.
        makesureLayout.setOnTouchListener(new PassTouchListener(this));
    }
    
    private void initMoneyOptions(){        
        LinearLayout container = (LinearLayout)findViewById(R.id.money_choice_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout rowLayout = null;
        TextView moneyTV;
        for(int i=0;i<moneyOptions.length;i++){
            // A new horizontal row starts at every third index, so the six amounts fill two rows
            // of three; layoutParams is one object reused for each row.
            if((i%3)==0){
                itemsInRow = 0;
                rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams.setMargins((int)(15*WellerenAppliaction.density), 0, (int)(5*WellerenAppliaction.density), (int)(10*WellerenAppliaction.density));
                container.addView(rowLayout,layoutParams);
            }
            moneyTV = new TextView(this);
            moneyTV.setTextColor(getResources().getColor(R.color.acount_text_title));
            moneyTV.setTextSize(18);
            moneyTV.setBackgroundResource(R.color.white);
            moneyTV.setText(moneyOptions[i]+"元");
            moneyTV.setGravity(Gravity.CENTER);
            moneyTV.setPadding((int)(10*WellerenAppliaction.density), (int)(8*WellerenAppliaction.density), (int)(10*WellerenAppliaction.density), (int)(8*WellerenAppliaction.density));
            // rowParams is shared by every cell, giving each the fixed itemWidth and a right
            // margin.
            rowParams.setMargins(0, 0, (int)(10*WellerenAppliaction.density), 0);
            moneyTV.setOnClickListener(new AmountClickListener(this,i,moneyTV));
            rowLayout.addView(moneyTV,rowParams);
            // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the cell's natural height;
            // itemHeight keeps the last cell's value, and AmountClickListener uses it to size the
            // selected cell.
            moneyTV.measure(0, 0);
            itemHeight = moneyTV.getMeasuredHeight();
            itemsInRow++;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_balance);
        TextView tileTx = (TextView)findViewById(R.id.title_bar_tx);
        tileTx.setText("余额与充值");
       
        makesureLayout =(RelativeLayout) findViewById(R.id.makesure_layout);
        
        UserInfo userInfo = (UserInfo)AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
        // Without a logged-in user the login screen opens and this screen finishes; the balance,
        // amount field and buttons are left unbound. The payment choice and preset cells are
        // still set up.
        if(userInfo!=null && !StringUtils.isEmpty(userInfo.userId)){
            accountId = userInfo.userId;
            balanceText = (TextView)findViewById(R.id.account_tv);
            Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "font/IMPACT.TTF");
            // A missing "money" extra shows a balance of 0.
            int balance = getIntent().getIntExtra("money", 0);
            balanceText.setText(balance+"元");
            balanceText.setTypeface(fontTypeface);
            amountEdit = (EditText)findViewById(R.id.input_money_ed);
            amountEdit.addTextChangedListener(new RechargeWatcher(this));
            findViewById(R.id.back_btn).setOnClickListener(new BackClickListener(this));
            rechargeButton = (Button)findViewById(R.id.recharge_btn);
            rechargeButton.setOnClickListener(new RechargeClickListener(this));
            okayButton = (Button)findViewById(R.id.okay_btn);
            okayButton.setText("支付宝充值");
            okayButton.setOnClickListener(new PayClickListener(this));
            findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener(this));
        }else{
            startActivity(new Intent(this, LoginNewActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();
        }
        //支付方式选择
        zhifubaoCheckImg = (ImageView)findViewById(R.id.zhifubao_check_img);
        zhifubaoChecked = true;
        // zhifubao_layout toggles the only payment method offered; PayClickListener refuses to pay
        // while it is off.
        findViewById(R.id.zhifubao_layout).setOnClickListener(this);
        initMoneyOptions();
    }
    
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhifubao_layout:
                if(zhifubaoChecked){
                    zhifubaoChecked = false;
                    zhifubaoCheckImg.setBackgroundResource(R.drawable.pay_un_select);
                }else{
                    zhifubaoChecked = true;
                    zhifubaoCheckImg.setBackgroundResource(R.drawable.pay_selected);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Passes message as the last argument to AlipayPayer.pay, with rechargeMoney, accountId and
     * the same fixed text for the first two arguments, then hides the confirmation layer.
     */
    @Override
    public final void setTitle(final String message)
    {
        AlipayPayer payer=AlipayPayer.getInstance(this);
        payer.pay("在线充值","在线充值", rechargeMoney, accountId, message);
        RechargeActivity.this.hideMakesureLayout();
    }
    /**
     * Shows the new balance in yuan.
     */
    @Override
    public final void setPageSize(int balance)
    {
        balanceText.setText(balance+"元");
    }
    /**
     * Fetches the balance again with BalanceTask for the id from LoginRedirect.getUserId().
     */
    @Override
    public final void showEmpty()
    {
        //获取用户余额
        new BalanceTask(this, LoginRedirect.getUserId()).execute();
    }
}
