/*
 * Robolectric tests that drive the account screens against a StandInServer and check both sides:
 * what the user sees (toasts, button state, countdown text, the next screen) and what the server
 * or the local login records afterwards. Each test gets a fresh server from AppRunner in setUp.
 * The helpers click and then idle briefly, type into fields, read the latest toast, and deliver an
 * SMS broadcast that the login and register screens read codes from. Tests that swap a route,
 * blank a reply or set a system property put it back in a finally block, so later tests see the
 * default server.
 */
package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.failsWithError;
import static cn.welleren.customer.AppRunner.text;
import static cn.welleren.customer.AppRunner.idleFor;
import static cn.welleren.customer.AppRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.model.LabelValue;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.center.AggrementActivity;
import cn.welleren.customer.module.center.LoginActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.module.center.ModifityPasswdActivity;
import cn.welleren.customer.module.center.ReSetPasswdActivity;
import cn.welleren.customer.module.center.RegisterCodeActivity;
import cn.welleren.customer.module.center.personInfo.PersonInfoActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.server.StandInServer;
import cn.welleren.server.State;

/** The account jobs: SMS login, logout elsewhere, personal info, passwords, settings, agreement, the other version's login and register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The mobile every test logs in, registers or asks codes for; it is 11 digits starting with 1,
	 * which the login screen accepts where "12345" is refused.
	 */
	private static final String MOBILE = "13900000001";
	private StandInServer server;

	@Before
	public void setUp() {
		// A new server per test, so codes, users and devices left by one test do not reach the
		// next.
		server = AppRunner.server();
	}

	@Test
	public void smsLoginFromTheAccountTab() {
		AppRunner.loadCities();
		IndexActivity index = AppRunner.start(IndexActivity.class);
		click(index, R.id.center_layout);
		click(index, R.id.base_info_layout);
		LoginNewActivity login = AppRunner.next(index);
		// The session's MobileInfoModel is only set once the bind has run, so the check below
		// depends on this wait.
		idleFor(200); // the push stand-in's bind broadcast reaches onBind
		assertNotNull(AppSession.getInstance().getObject("MobileInfoModel"));
		type(login, R.id.mobile_et, MOBILE);
		click(login, R.id.get_code_btn);
		// Both conditions are needed: the code being stored on the server and the confirmation
		// toast, which is shown only after the reply reaches the screen.
		idleUntil(() -> server.state().lastCode(MOBILE) != null && "验证码已发送,请注意查收".equals(toast()));
		assertFalse(login.findViewById(R.id.get_code_btn).isEnabled());
		// The countdown label ends in "s重试" only while its timer is running, so this shows a timer
		// started after the request.
		idleUntil(() -> text(login, R.id.get_code_btn).endsWith("s重试"));
		// Sent from the 1069 sender the login screen listens to; the body embeds the code the
		// server stored for this mobile.
		sms("106900000000000", "【威乐人】您的登录验证码是" + server.state().lastCode(MOBILE) + ",10分钟内有效。");
		// The screen filled the code field from the SMS, with no typing in the test.
		assertEquals(server.state().lastCode(MOBILE), text(login, R.id.code_et));
		click(login, R.id.login);
		Activity main = AppRunner.next(login);
		assertTrue(login.isFinishing());
		click(main, R.id.center_layout); // the new main screen's account tab shows the account rows
		assertNotNull(main.findViewById(R.id.base_info_layout));
		State.User user = server.state().user(MOBILE);
		// The login saves the server's user id and device number locally; the next two checks
		// compare them with the server's record.
		assertEquals(user.id, LoginRedirect.getUserId());
		assertEquals(user.deviceNo, LoginRedirect.getDeviceNo());
		// The channel id the server stored is the value of the MobileInfoModel the push bind left
		// in the session.
		assertEquals(((LabelValue) AppSession.getInstance().getObject("MobileInfoModel")).value, user.channelId);
	}

	@Test
	public void loginScreenChecksMobileAndCode() {
		LoginNewActivity login = AppRunner.start(LoginNewActivity.class);
		idleFor(200);
		type(login, R.id.mobile_et, "12345");
		click(login, R.id.get_code_btn);
		// A malformed number is refused on the screen itself, so no code is ever generated for it,
		// as the next line checks.
		assertEquals("手机号非法输入", toast());
		assertNull(server.state().lastCode("12345"));
		type(login, R.id.mobile_et, "");
		type(login, R.id.code_et, "123456");
		click(login, R.id.login);
		// An empty mobile is reported even when a code is typed, so the mobile is checked first.
		assertEquals("请输入手机号", toast());
		type(login, R.id.mobile_et, MOBILE);
		click(login, R.id.get_code_btn);
		idleUntil(() -> server.state().lastCode(MOBILE) != null);
		String code = server.state().lastCode(MOBILE);
		type(login, R.id.code_et, "");
		sms("10086", "您的验证码是" + code); // only the service's sender fills the code
		assertEquals("", text(login, R.id.code_et));
		// A code that surely differs from the real one: "000000" unless the real code is "000000",
		// in which case "000001".
		type(login, R.id.code_et, code.equals("000000") ? "000001" : "000000");
		click(login, R.id.login);
		idleUntil(() -> "验证码错误或已过期".equals(toast()));
		// A wrong code leaves the app logged out, and the same real code still works just after.
		assertFalse(LoginRedirect.isLoggedIn());
		type(login, R.id.code_et, code);
		click(login, R.id.login);
		idleUntil(LoginRedirect::isLoggedIn);
		// a code is good for one login only
		assertTrue(server.call("verifiCodeLogin?username=" + MOBILE + "&password=" + code).contains("验证码错误"));
	}

	@Test
	public void countdownRunsOneTimerAndStopsWhenTheRequestFails() {
		LoginNewActivity login = AppRunner.start(LoginNewActivity.class);
		server.stop(); // no server: the code request fails, the countdown stops
		try {
			type(login, R.id.mobile_et, MOBILE);
			click(login, R.id.get_code_btn);
			// The failure toast is the app's shared error_msg string, read from resources so the
			// check follows any change to it.
			idleUntil(() -> login.getString(R.string.error_msg).equals(toast()));
			// After the failure the button shows its idle label again and is enabled, so the
			// countdown was stopped and not left running.
			assertEquals("获取验证码", text(login, R.id.get_code_btn));
			assertTrue(login.findViewById(R.id.get_code_btn).isEnabled());
		} finally {
			// Restarted in finally so that the rest of this test and the next tests have a server
			// even if an assert above failed.
			server = AppRunner.server();
		}
		// Works because the failed request re-enabled the button.
		click(login, R.id.get_code_btn);
		idleUntil(() -> text(login, R.id.get_code_btn).endsWith("s重试"));
		type(login, R.id.mobile_et, "13900000002"); // editing the number mid-countdown starts no second timer
		assertFalse(login.findViewById(R.id.get_code_btn).isEnabled());
	}

	@Test
	public void loggedInOnAnotherDeviceLogsOutOnTheNextRequest() {
		UserInfo here = AppRunner.logIn(server, MOBILE);
		// A second login for the same mobile gives the server a new device number, which no longer
		// matches the one this device keeps.
		AppRunner.logIn(server, MOBILE); // the same mobile logs in on another device
		State.User user = server.state().user(MOBILE);
		assertFalse(user.deviceNo.equals(here.deviceNo));
		AppSession.getInstance().putObject(here, "PERSONAL_INFO_MODLE"); // this device keeps its own
		Activity info = AppRunner.start(PersonInfoActivity.class);
		type(info, R.id.et_person_name, "张三");
		click(info, R.id.update_btn);
		// The update carries this device's old device number, so the server refuses it and the app
		// shows the logged-elsewhere toast.
		idleUntil(() -> "您的设备已经在其他地方登录,请重新登录".equals(toast()));
		assertEquals(LoginNewActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertFalse(LoginRedirect.isLoggedIn());
		// The name typed before the refused update never reached the server record.
		assertEquals("", user.realName);
		// the current device is served
		assertTrue(server.call("updateUserInfo?customerId=" + user.id + "&deviceNo=" + user.deviceNo + "&realName=李四")
				.contains("\"code\":200"));
	}

	@Test
	public void personalInfoEditAndSave() {
		AppRunner.loadCities();
		AppRunner.logIn(server, MOBILE);
		IndexActivity index = AppRunner.start(IndexActivity.class);
		click(index, R.id.center_layout);
		click(index, R.id.base_info_layout);
		Activity info = AppRunner.next(index);
		assertEquals(MOBILE, text(info, R.id.tv_person_mobile));
		type(info, R.id.et_person_name, "王小红");
		click(info, R.id.woman_btn);
		// An address without a domain is refused on the screen before any request, so the toast is
		// there at once with no waiting.
		type(info, R.id.et_person_mail, "xiaohong@");
		click(info, R.id.update_btn);
		assertEquals("请输入正确的邮箱", toast());
		type(info, R.id.et_person_mail, "xiaohong@example.com");
		click(info, R.id.update_btn);
		idleUntil(() -> "保存成功".equals(toast()));
		State.User user = server.state().user(MOBILE);
		assertEquals("王小红", user.realName);
		// The woman button is saved as gender 1.
		assertEquals(1, user.gender);
		assertEquals("xiaohong@example.com", user.email);
		// The local copy of the personal info is updated together with the server record.
		UserInfo stored = LoginRedirect.getPersonalInfo();
		assertEquals("王小红", stored.realName);
		assertEquals("xiaohong@example.com", stored.email);
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() {
		// The user has a password on the server and is logged in here, which the change-password
		// screen needs.
		registered(MOBILE, "secret1");
		Activity page = AppRunner.start(ModifityPasswdActivity.class);
		type(page, R.id.old_passwd_ed, "wrong12");
		type(page, R.id.new_passwd_ed, "secret2");
		type(page, R.id.new_passwd_ed_2, "secret3");
		click(page, R.id.next_btn);
		// A mismatch between the two new passwords is caught locally; nothing is sent.
		assertEquals("请确认两次一致", toast());
		type(page, R.id.new_passwd_ed_2, "secret2");
		click(page, R.id.next_btn);
		// The progress dialog is up while the request is in flight, before the server's answer.
		assertEquals("正在修改密码...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		idleUntil(() -> "原密码错误".equals(toast()));
		// The refused change left the stored password as it was.
		assertEquals("secret1", server.state().user(MOBILE).password);
		type(page, R.id.old_passwd_ed, "secret1");
		click(page, R.id.next_btn);
		idleUntil(() -> "密码修改成功".equals(toast()));
		assertEquals("secret2", server.state().user(MOBILE).password);
		// A successful change logs the user out and sends them to the SMS login screen.
		assertFalse(LoginRedirect.isLoggedIn());
		assertEquals(LoginNewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() {
		registered(MOBILE, "secret1");
		// Clears the stored personal info that registered() left, so the password login screen
		// opens as for a logged-out user.
		AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
		Activity login = AppRunner.start(LoginActivity.class);
		type(login, R.id.username_ed, MOBILE);
		click(login, R.id.find_pwd_layout);
		Activity reset = AppRunner.next(login);
		assertTrue(reset instanceof ReSetPasswdActivity);
		// The reset screen asks for a code on its own once it opens, since nothing is clicked
		// before this wait.
		idleUntil(() -> server.state().lastCode(MOBILE) != null);
		// The code field is filled from this SMS; the test never types it.
		sms("106900000000000", "您的验证码为" + server.state().lastCode(MOBILE));
		type(reset, R.id.new_passwd_ed, "newpass8");
		click(reset, R.id.next_btn);
		idleUntil(() -> "密码重置成功,请重新登录".equals(toast()));
		assertEquals("newpass8", server.state().user(MOBILE).password);
		assertEquals(LoginNewActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsChecksTheVersionAndLogsOut() {
		AppRunner.loadCities();
		AppRunner.logIn(server, MOBILE);
		IndexActivity index = AppRunner.start(IndexActivity.class);
		click(index, R.id.center_layout);
		click(index, R.id.order_set_layout);
		Activity settings = AppRunner.next(index);
		click(settings, R.id.version_layout);
		idleUntil(() -> "当前已是最新版本".equals(toast()));
		// With this property set, the server's version reply offers an update, as the dialog
		// checks below show.
		System.setProperty("standin.version.order", "2");
		try {
			click(settings, R.id.version_layout);
			// The progress dialog of the check is replaced by the update dialog once the reply
			// arrives.
			idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(update).getMessage().toString().startsWith("1.1 版本"));
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleFor(100);
			assertEquals("正在下载新版本...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
			idleUntil(() -> "下载失败,请稍后再试".equals(toast())); // the stand-in has no package to serve
		} finally {
			// Cleared in finally so later tests get the default version reply.
			System.clearProperty("standin.version.order");
		}
		click(settings, R.id.logout_btn);
		// Logging out first shows a confirm layout; only the okay button below logs out.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_layout).getVisibility());
		click(settings, R.id.logout_okay_btn);
		assertFalse(LoginRedirect.isLoggedIn());
		assertEquals(LoginNewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordLoginOnTheOtherVersionsScreen() {
		registered(MOBILE, "secret1");
		AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
		Activity login = AppRunner.start(LoginActivity.class);
		idleFor(200);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // bound: the init dialog is gone
		type(login, R.id.username_ed, MOBILE);
		type(login, R.id.passs_ed, "secret2");
		click(login, R.id.login);
		// A wrong password gets the same toast as a wrong or expired code.
		idleUntil(() -> "验证码错误或已过期".equals(toast()));
		type(login, R.id.passs_ed, "secret1");
		click(login, R.id.login);
		assertTrue(AppRunner.next(login) instanceof IndexActivity);
		// A password login also takes on the server's device number for this device.
		assertEquals(server.state().user(MOBILE).deviceNo, LoginRedirect.getDeviceNo());
	}

	@Test
	public void registerWithACodeThenLoggedIn() throws java.io.IOException {
		Activity login = AppRunner.start(LoginActivity.class);
		idleFor(200);
		click(login, R.id.register);
		Activity register = AppRunner.next(login);
		click(register, R.id.aggrement_detail_layout);
		Activity agreement = AppRunner.next(register);
		// The agreement page loads its HTML from the app's assets.
		assertEquals("file:///android_asset/notice.html",
				shadowOf((WebView) agreement.findViewById(R.id.my_webview)).getLastLoadedUrl());
		try (java.io.InputStream page = agreement.getAssets().open("notice.html")) {
			// The asset really exists and holds the agreement heading, so the loaded URL points at
			// real content.
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>示例出行服务协议</h1>"));
		}
		type(register, R.id.username_ed, MOBILE);
		type(register, R.id.passs_ed, "secret1");
		click(register, R.id.register_btn);
		Activity codePage = AppRunner.next(register);
		// The code page shows the mobile it was started with.
		assertEquals("验证码已发送到 " + MOBILE, text(codePage, R.id.mobile_tv));
		sms("106900000000000", "注册验证码:" + server.state().lastCode(MOBILE));
		click(codePage, R.id.register_btn);
		// Registering with the code logs in and opens the main screen.
		assertTrue(AppRunner.next(codePage) instanceof IndexActivity);
		assertEquals("secret1", server.state().user(MOBILE).password);
		assertEquals(server.state().user(MOBILE).id, LoginRedirect.getUserId());
	}

	@Test
	public void agreementPhoneLinkDialsAndOtherLinksLoad() {
		Activity agreement = AppRunner.start(AggrementActivity.class);
		WebView page = agreement.findViewById(R.id.my_webview);
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, "tel:4000000000")); // the page's hotline link
		Intent dial = shadowOf(agreement).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// Any other link returns false, so the WebView loads it itself and no activity is started,
		// which the next line checks.
		assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/notice.html#top"));
		assertNull(shadowOf(agreement).getNextStartedActivity());
	}

	@Test
	public void aUserWithoutAnOptionalKeyLogsIn() throws Exception {
		registered(MOBILE, "secret1");
		server.state().user(MOBILE).email = "avatar.fan@example.com";
		AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
		// The original handler is kept so the wrapper can call it and the finally block can put it
		// back.
		StandInServer.Handler login = server.routes.get("verifiCodeLogin");
		server.route("verifiCodeLogin", r -> { // a user with no avatar: the key is left out
			Map<?, ?> user = (Map<?, ?>) login.handle(r);
			// The real reply minus the avatar key, as for a user who never set one.
			user.remove("avatar");
			return user;
		});
		try {
			Activity page = AppRunner.start(LoginActivity.class);
			idleFor(200);
			type(page, R.id.username_ed, MOBILE);
			type(page, R.id.passs_ed, "secret1");
			click(page, R.id.login);
			// Waits for either outcome, so a parse failure ends the wait with a toast instead of a
			// timeout, and the asserts below report it.
			idleUntil(() -> LoginRedirect.isLoggedIn() || ShadowToast.shownToastCount() > 0);
			assertEquals("avatar.fan@example.com", LoginRedirect.getPersonalInfo().email);
			// The missing key leaves avatar null while the other fields, such as email, still
			// arrive.
			assertNull(LoginRedirect.getPersonalInfo().avatar);
			assertTrue(AppRunner.next(page) instanceof IndexActivity);
		} finally {
			// Restores the real login route for the tests that follow.
			server.route("verifiCodeLogin", login);
		}
	}

	@Test
	public void anEmptyReplyIsNoSuccess() {
		registered(MOBILE, "secret1");
		// Every account path the screens below call; each gets an empty body while the try block
		// runs.
		String[] paths = { "modifyPassword", "updateUserInfo", "getVerifiCode", "verifiCodeLogin", "resetPassword",
				"register" };
		for (String path : paths)
			server.files.put(path, new byte[0]); // the server answers with nothing
		try {
			Activity page = AppRunner.start(ModifityPasswdActivity.class);
			type(page, R.id.old_passwd_ed, "secret1");
			type(page, R.id.new_passwd_ed, "secret2");
			type(page, R.id.new_passwd_ed_2, "secret2");
			// Each action below reaches one emptied path; the asserts after it check that nothing
			// was treated as a success.
			failsWithError(() -> click(page, R.id.next_btn));
			assertTrue(LoginRedirect.isLoggedIn());
			assertFalse(page.isFinishing());
			Activity info = AppRunner.start(PersonInfoActivity.class);
			type(info, R.id.et_person_name, "王小红");
			failsWithError(() -> click(info, R.id.update_btn));
			// Clears the personal info so the SMS login screen opens as for a logged-out user.
			AppSession.getInstance().putObject(null, "PERSONAL_INFO_MODLE");
			LoginNewActivity login = AppRunner.start(LoginNewActivity.class);
			idleFor(200);
			type(login, R.id.mobile_et, MOBILE);
			failsWithError(() -> click(login, R.id.get_code_btn));
			type(login, R.id.code_et, "123456");
			failsWithError(() -> click(login, R.id.login));
			assertFalse(LoginRedirect.isLoggedIn());
			assertNull(shadowOf(login).getNextStartedActivity());
			// The same intent is reused: setClass changes the target, and putExtra on "mobile"
			// replaces the old value while "passwd" is added.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReSetPasswdActivity.class);
			Activity reset = AppRunner.start(intent.putExtra("mobile", MOBILE));
			type(reset, R.id.register_code_ed, "123456");
			type(reset, R.id.new_passwd_ed, "newpass8");
			failsWithError(() -> click(reset, R.id.next_btn));
			intent.setClass(RuntimeEnvironment.getApplication(), RegisterCodeActivity.class);
			Activity register = AppRunner.start(intent.putExtra("mobile", "13900000002").putExtra("passwd", "secret1"));
			type(register, R.id.register_code_ed, "123456");
			failsWithError(() -> click(register, R.id.register_btn));
			// No registration success toast was shown for the empty reply.
			assertFalse(ShadowToast.showedToast("注册成功"));
		} finally {
			for (String path : paths)
				server.files.remove(path);
		}
		// Checked after the paths are restored: the empty modifyPassword reply left the server's
		// password unchanged.
		assertEquals("secret1", server.state().user(MOBILE).password);
	}

	// ---- helpers ----

	/** A user who registered with a password and is logged in on this device. */
	private UserInfo registered(String mobile, String password) {
		// Registration goes through the server directly: first a register code for this mobile,
		// then register with that code.
		server.call("getVerifiCode?type=register&mobile=" + mobile);
		server.call("register?mobile=" + mobile + "&password=" + password + "&code=" + server.state().lastCode(mobile));
		// Then logged in here too, so the caller starts with a logged-in user who has a password.
		return AppRunner.logIn(server, mobile);
	}

	// ---- helpers ----

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// The short idle lets work the click posted run before the caller checks.
		idleFor(100);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the most recent toast; earlier ones are not seen.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** An SMS arriving: SMS_RECEIVED with one GSM SMS-DELIVER PDU (UCS-2 text) from the sender. */
	private static void sms(String sender, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER
		// The sender's address length is its digit count, not its byte count: 15 for
		// "106900000000000".
		pdu.write(sender.length());
		// Address type: unknown number type, ISDN/telephone numbering plan.
		pdu.write(0x81);
		// Digits go two to a byte, so an odd count is padded with F; "10086" becomes "10086F".
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		// Each pair is written low digit first, so "10086F" gives the bytes 0x01, 0x80, 0xF6.
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.write(0x00); // PID
		pdu.write(0x08); // DCS: UCS-2
		pdu.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23 }); // time stamp
		// UCS-2 text is written as UTF-16 big-endian, two bytes for each character here.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// The user data length for UCS-2 counts bytes: a 30-character body gives 60.
		pdu.write(text.length);
		pdu.writeBytes(text);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		// The 3GPP format tells the receiver to parse the PDU as GSM.
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Gives the receiver time to fill the code field before the caller checks it.
		idleFor(100);
	}
}
