/*
 * Robolectric tests for a logged-in user's passengers, the picker for a ride's passenger, common
 * addresses, and the place search used for trips, checked against the StandInServer's stored
 * contacts and addresses and the app's local tables. setUp empties the four local tables, resets
 * the changed flags and the session's city and contact, then logs in, so every test starts with no
 * history or cache. Screens are reached either by opening the account tab and clicking through, or
 * by starting an activity directly; pickers are then read back through their finishing result code
 * and intent. The PhoneBook provider supplies phone and SIM contacts for the phone-book test, and
 * the last test blanks server replies to check that empty answers are not taken as success.
 */
package cn.welleren.customer;

import static cn.welleren.customer.AppRunner.failsWithError;
import static cn.welleren.customer.AppRunner.idleFor;
import static cn.welleren.customer.AppRunner.idleUntil;
import static cn.welleren.customer.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.City;
import cn.welleren.customer.model.Contact;
import cn.welleren.customer.model.TableReader;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.module.IndexActivity;
import cn.welleren.customer.module.center.address.AddAddressActivity;
import cn.welleren.customer.module.center.address.AddressActivity;
import cn.welleren.customer.module.center.address.PlaceSelActivity;
import cn.welleren.customer.module.center.passager.AddActivity;
import cn.welleren.customer.module.center.passager.AddressListActivity;
import cn.welleren.customer.module.center.passager.ChooseActivity;
import cn.welleren.customer.module.center.passager.PassagerActivity;
import cn.welleren.server.StandInServer;

/** Passengers, the ride's passenger, common addresses and place search, logged in. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

	/**
	 * The logged-in user's mobile; the contact and address checks read this user's records on the
	 * server.
	 */
	private static final String MOBILE = "13800000011";

	private StandInServer server;

	private UserInfo user;

	/**
	 * The app's local database, where the passenger and address histories and the cached common
	 * addresses live.
	 */
	private DatabaseManager db;

	/** The phone book: Phone rows, and the SIM's rows under content://icc/adn. */
	public static final class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are whatever projection the app asks for, so each row must give
			// values in that order: name, number, then two more columns.
			MatrixCursor c = new MatrixCursor(projection);
			if ("icc".equals(uri.getAuthority())) {
				// The icc authority answers with one SIM row; any other URI gets the phone rows.
				c.addRow(new Object[] { "SIM卡人", "13600000003", 0, 9 });
			} else {
				c.addRow(new Object[] { "王五", "13600000001", 0, 1 });
				// A contact without a number; the phone-book test checks it is left out of the
				// list.
				c.addRow(new Object[] { "无号码", null, 0, 2 });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing: insert returns null, delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		server = AppRunner.server();
		db = DatabaseManager.getOrCreate(RuntimeEnvironment.getApplication());
		// Emptied before each test so the history limits and the local-first address loading start
		// from nothing.
		for (String table : new String[] { "contact", "contact_used", AddressModel.tableName, AddressModel.usedTableName })
			db.clearTable(table);
		// Both flags are reset so that state left by an earlier test does not carry over.
		WellerenAppliaction.contactsChanged = false;
		WellerenAppliaction.addressesChanged = false;
		// With no city in the session, the place searches find nothing until a city is located or
		// set.
		AppSession.getInstance().putObject(null, "CITY_MODEL");
		AppSession.getInstance().putObject(null, "ContactModel");
		// Logging in comes last, after the clearing, so the session holds this user.
		user = AppRunner.logIn(server, MOBILE);
	}

	/** The main screen after the splash, logged in, the city located, on the account tab. */
	private IndexActivity accountTab() {
		AppRunner.loadCities();
		IndexActivity index = AppRunner.start(IndexActivity.class);
		// The city being located is what lets place searches run later.
		idleUntil(() -> AppSession.getInstance().getObject("CITY_MODEL") != null);
		index.findViewById(R.id.center_layout).performClick();
		// The account rows exist only after the tab has been shown, so a click before this could
		// find no view.
		idleUntil(() -> index.findViewById(R.id.people_info_layout) != null);
		return index;
	}

	/** Clicks the view and builds the activity it started, keeping its controller. */
	private static <T extends Activity> ActivityController<T> open(Activity from, int id) {
		from.findViewById(id).performClick();
		// The click only records the started intent; the activity is built below from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) classOf(intent);
		// setup() takes the activity through create, start and resume, and the controller lets the
		// test pause, resume or destroy it later.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A started class that cannot be found fails the test at once.
			throw new AssertionError(e);
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The screen's list views, in layout order (the pager's tabs in the order they were made). */
	private static List<ListView> lists(View v, List<ListView> out) {
		// Depth first over the view tree, so the index used by list() follows layout order.
		if (v instanceof ListView)
			out.add((ListView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static ListView list(Activity a, int n) {
		// n counts from 0 over the whole window, so list 1 is the second tab's list on the two-tab
		// screens.
		return lists(a.getWindow().getDecorView(), new ArrayList<>()).get(n);
	}

	private static int rows(ListView list) {
		// No adapter counts as no rows, so the waits can poll before the list is filled.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void tap(ListView list, int position) {
		// A fresh row view is built from the adapter and passed in, so listeners that read the
		// clicked view see a filled row; the id is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private void seedContact(String name, String mobile) {
		// Contacts are seeded straight on the server for this user's id, never through the
		// screens.
		server.call("contact/saveContact?customerId=" + user.userId + "&name=" + name + "&mobile=" + mobile);
	}

	private void seedAddress(String address, String remark) {
		// Fixed coordinates; only the address and remark vary between seeded addresses.
		server.call("address/saveAddress?customerId=" + user.userId + "&address=" + address + "&remark=" + remark
				+ "&longtitude=116.4&latitude=39.9");
	}

	/**
	 * What a picker (ChooseActivity, PlaceSelActivity: the booking forms start them for result with
	 * the intents used here) hands back to the form once a pick closes it.
	 */
	private static Intent result(Activity picker, int code) {
		// The result is read only once the picker has finished itself; passenger picks return 100,
		// place picks 300.
		idleUntil(picker::isFinishing);
		assertEquals(code, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void passengerListFromTheAccountTabOpensTheEditForm() {
		seedContact("张三", "13900000001");
		seedContact("李四", "13900000002");
		// Logging in another user and back again adds a contact that is not this user's; the list
		// must not show it.
		UserInfo other = AppRunner.logIn(server, "13800000099");
		server.call("contact/saveContact?customerId=" + other.userId + "&name=别人&mobile=13900000009");
		AppRunner.logIn(server, MOBILE);

		PassagerActivity list = AddressesTest.<PassagerActivity>open(accountTab(), R.id.people_info_layout).get();
		idleUntil(() -> texts(list).contains("李四"));
		assertTrue(texts(list).contains("13900000001"));
		assertFalse(texts(list).contains("别人"));

		// The first row is 张三, the first seeded contact, as the form values below show.
		tap(list(list, 0), 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertTrue(edit.getBooleanExtra("isEdit", false));
		AddActivity form = AppRunner.start(edit);
		assertEquals("张三", ((EditText) form.findViewById(R.id.add_name_tx)).getText().toString());
		assertEquals("13900000001", ((EditText) form.findViewById(R.id.add_mobile_tx)).getText().toString());
	}

	@Test
	public void addThenEditAPassengerChecksTheMobileAndReloadsTheList() {
		ActivityController<PassagerActivity> page = Robolectric.buildActivity(PassagerActivity.class).setup();
		AddActivity add = AddressesTest.<AddActivity>open(page.get(), R.id.next_btn).get();
		// Paused as when it is covered by the add form; the later resume triggers the reload this
		// test waits on.
		page.pause();
		add.findViewById(R.id.next_btn).performClick();
		assertEquals("请填写乘客名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_name_tx, "赵六");
		type(add, R.id.add_mobile_tx, "1380000");
		add.findViewById(R.id.next_btn).performClick();
		assertEquals("乘客手机号非法输入", ShadowToast.getTextOfLatestToast());
		// Eleven digits but starting with 2 is refused like the short number.
		type(add, R.id.add_mobile_tx, "23800000000");
		add.findViewById(R.id.next_btn).performClick();
		assertEquals("乘客手机号非法输入", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the server.
		assertTrue(server.state().user(MOBILE).contacts.isEmpty());

		type(add, R.id.add_mobile_tx, "13700000001");
		add.findViewById(R.id.next_btn).performClick();
		idleUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		page.resume();
		idleUntil(() -> texts(page.get()).contains("赵六"));

		AddActivity edit = AppRunner.start(tapAndFollow(page.get()));
		page.pause();
		type(edit, R.id.add_mobile_tx, "13700000002");
		edit.findViewById(R.id.next_btn).performClick();
		idleUntil(edit::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> stored = server.state().user(MOBILE).contacts;
		// The edit replaced the stored contact; it was not added as a second one.
		assertEquals(1, stored.size());
		assertEquals("13700000002", stored.get(0).get("mobile"));
		page.resume();
		idleUntil(() -> texts(page.get()).contains("13700000002"));
	}

	private static Intent tapAndFollow(PassagerActivity page) {
		tap(list(page, 0), 0);
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void ridePassengerIsTypedOrPickedFromHistoryOrContacts() {
		seedContact("张三", "13900000001");
		ChooseActivity typed = AppRunner.start(ChooseActivity.class);
		typed.findViewById(R.id.choice_passager_btn).performClick();
		assertEquals("请输入乘车人姓名", ShadowToast.getTextOfLatestToast());
		type(typed, R.id.name_ed, "钱七");
		type(typed, R.id.mobile_ed, "13500000001");
		typed.findViewById(R.id.choice_passager_btn).performClick();
		Contact picked = (Contact) result(typed, 100).getSerializableExtra("CONTACT_MODEL_PARAM");
		assertEquals("13500000001", picked.mobile);

		ChooseActivity history = AppRunner.start(ChooseActivity.class);
		// The history list holds the passenger typed just before.
		idleUntil(() -> rows(list(history, 0)) == 1);
		tap(list(history, 0), 0);
		assertEquals("钱七", ((Contact) result(history, 100).getSerializableExtra("CONTACT_MODEL_PARAM")).name);

		ChooseActivity contacts = AppRunner.start(ChooseActivity.class);
		contacts.findViewById(R.id.current_layout).performClick();
		// The second tab lists the server's contacts: list 1 is that tab's list.
		idleUntil(() -> rows(list(contacts, 1)) == 1);
		tap(list(contacts, 1), 0);
		assertEquals("13900000001", ((Contact) result(contacts, 100).getSerializableExtra("CONTACT_MODEL_PARAM")).mobile);
		// Three picks leave two rows: 钱七 typed then picked again from history, and 张三 from
		// contacts, so a repeated pick adds no row.
		assertEquals(2, TableReader.queryTable(db.database, "contact_used").size());
	}

	@Test
	public void ridePassengerFromThePhoneBook() {
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		// Registered under both authorities so the phone-book screen gets phone rows and SIM rows
		// from the one provider.
		Robolectric.setupContentProvider(PhoneBook.class, "icc");
		ActivityController<ChooseActivity> choose = Robolectric.buildActivity(ChooseActivity.class).setup();
		AddressListActivity book = AddressesTest.<AddressListActivity>open(choose.get(), R.id.txl_layout).get();
		choose.pause();
		List<String> shown = texts(book);
		assertTrue(shown.contains("王五") && shown.contains("SIM卡人"));
		assertFalse(shown.contains("无号码"));
		// Row 1 is the SIM contact, after the one phone contact with a number.
		tap(list(book, 0), 1);
		assertTrue(book.isFinishing());
		choose.resume();
		// Back on the picker, the chosen name is filled in, and the number arrives in the result.
		assertEquals("SIM卡人", ((EditText) choose.get().findViewById(R.id.name_ed)).getText().toString());
		choose.get().findViewById(R.id.choice_passager_btn).performClick();
		Contact picked = (Contact) result(choose.get(), 100).getSerializableExtra("CONTACT_MODEL_PARAM");
		assertEquals("13600000003", picked.mobile);
		choose.destroy();
		ChooseActivity next = AppRunner.start(ChooseActivity.class);
		// A new picker after the old one is destroyed starts with an empty name.
		assertEquals("", ((EditText) next.findViewById(R.id.name_ed)).getText().toString());
	}

	@Test
	public void historiesKeepTheMostRecentPicksOnly() {
		for (int i = 1; i <= 5; i++) {
			ChooseActivity choose = AppRunner.start(ChooseActivity.class);
			type(choose, R.id.name_ed, "乘客" + i);
			type(choose, R.id.mobile_ed, "1350000000" + i);
			choose.findViewById(R.id.choice_passager_btn).performClick();
		}
		ChooseActivity again = AppRunner.start(ChooseActivity.class);
		type(again, R.id.name_ed, "乘客5");
		type(again, R.id.mobile_ed, "13500000009");
		// Same name as the fifth pick with a new number.
		again.findViewById(R.id.choice_passager_btn).performClick();
		List<?> used = TableReader.queryTable(db.database, "contact_used");
		assertEquals(4, used.size());
		// Four rows with 乘客2 first: the history keeps four, 乘客1 was dropped, and the repeated name
		// took no fifth place.
		assertEquals("乘客2", ((Contact) used.get(0)).name);

		String[] places = { "北京站", "北京西站", "北京南站", "天安门广场", "故宫博物院", "王府井步行街", "颐和园", "三里屯太古里",
				"北京首都国际机场", "北京大兴国际机场", "国家体育场" };
		// A Beijing city so the searches below find these places.
		AppSession.getInstance().putObject(new City("010", "北京"), "CITY_MODEL");
		for (String place : places) {
			PlaceSelActivity search = startPlaceSearch();
			type(search, R.id.user_input_et, place);
			idleFor(100);
			tap(list(search, 0), 0);
			result(search, 300);
		}
		List<?> recent = AddressModel.queryAll(AddressModel.usedTableName, db.database);
		// Eleven searches, each taking its first hit, leave ten entries in the place history.
		assertEquals(10, recent.size());
		assertEquals("北京市丰台区莲花池东路118号", ((AddressModel) recent.get(0)).address);
	}

	private static PlaceSelActivity startPlaceSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceSelActivity.class);
		intent.putExtra("viewTitle", "上车地点");
		// The title extra is shown on the screen; the empty address starts the search blank.
		intent.putExtra("address", "");
		return AppRunner.start(intent);
	}

	@Test
	public void commonAddressesComeFromTheServerOnceThenFromTheLocalTable() {
		seedAddress("北京市东城区东长安街", "公司");
		seedAddress("北京市海淀区", "");
		ActivityController<AddressActivity> page = open(accountTab(), R.id.address_info_layout);
		idleUntil(() -> texts(page.get()).contains("公司"));
		// The seeded address with an empty remark is not listed.
		assertFalse(texts(page.get()).contains("北京市海淀区"));

		tap(list(page.get(), 0), 0);
		AddAddressActivity edit = AppRunner.start(shadowOf(page.get()).getNextStartedActivity());
		page.pause();
		type(edit, R.id.remark_et, "单位");
		edit.findViewById(R.id.next_btn).performClick();
		idleUntil(edit::isFinishing);
		page.resume();
		idleUntil(() -> texts(page.get()).contains("单位"));
		// The local table holds one common address after the edit.
		assertEquals(1, AddressModel.queryAll(AddressModel.tableName, db.database).size());

		// The loading dialog of the first visit, kept to compare with.
		Dialog loading = ShadowDialog.getLatestDialog();
		seedAddress("北京市朝阳区", "家");
		AddressActivity again = AppRunner.start(AddressActivity.class);
		// No new dialog: the second visit loads from the local table, not the server.
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertTrue(texts(again).contains("单位"));
		// An address added on the server since the first load is therefore not shown.
		assertFalse(texts(again).contains("家"));
	}

	@Test
	public void addThenEditACommonAddressThroughThePlaceSearch() {
		ActivityController<AddressActivity> page = AddressesTest.<AddressActivity>open(accountTab(), R.id.address_info_layout);
		// Gives the empty list time to load before clicking add.
		idleFor(500);
		AddAddressActivity add = AddressesTest.<AddAddressActivity>open(page.get(), R.id.next_btn).get();
		page.pause();
		type(add, R.id.remark_et, "常去");
		type(add, R.id.address_et, "首都机场");
		ListView places = list(add, 0);
		// One search hit for the typed place in the located city.
		idleUntil(() -> rows(places) == 1);
		tap(places, 0);
		assertEquals("北京市顺义区首都机场路(北京首都国际机场)", ((EditText) add.findViewById(R.id.address_et)).getText().toString());
		add.findViewById(R.id.next_btn).performClick();
		idleUntil(add::isFinishing);
		List<Map<String, Object>> stored = server.state().user(MOBILE).addresses;
		assertEquals(1, stored.size());
		// The picked place's latitude is what the server stored.
		assertEquals(40.0799, (Double) stored.get(0).get("latitude"), 1e-6);
		page.resume();
		idleUntil(() -> texts(page.get()).contains("常去"));
		assertTrue(texts(page.get()).contains("北京市顺义区首都机场路(北京首都国际机场)"));

		tap(list(page.get(), 0), 0);
		AddAddressActivity edit = AppRunner.start(shadowOf(page.get()).getNextStartedActivity());
		page.pause();
		type(edit, R.id.remark_et, "机场");
		edit.findViewById(R.id.next_btn).performClick();
		idleUntil(edit::isFinishing);
		// The edit updated the one stored address instead of adding another.
		assertEquals(1, stored.size());
		assertEquals("机场", stored.get(0).get("remark"));
		page.resume();
		idleUntil(() -> texts(page.get()).contains("机场"));
		assertFalse(texts(page.get()).contains("常去"));
	}

	@Test
	public void withNoCityOrNoMatchTheSearchesFindNothingAndNothingIsSaved() {
		AddAddressActivity add = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				AddAddressActivity.class).putExtra("flag", 1));
		type(add, R.id.remark_et, "家");
		type(add, R.id.address_et, "首都机场");
		idleFor(500);
		assertEquals(0, rows(list(add, 0)));
		add.findViewById(R.id.next_btn).performClick();
		// Without a picked place the form refuses to save, and the server keeps no address.
		assertEquals("请选择一条地址", ShadowToast.getTextOfLatestToast());
		assertTrue(server.state().user(MOBILE).addresses.isEmpty());
		PlaceSelActivity noCity = startPlaceSearch();
		type(noCity, R.id.user_input_et, "首都机场");
		idleFor(500);
		assertEquals(0, rows(list(noCity, 0)));

		AppSession.getInstance().putObject(new City("020", "广州"), "CITY_MODEL");
		PlaceSelActivity search = startPlaceSearch();
		type(search, R.id.user_input_et, "首都机场");
		idleFor(500);
		// With the city set to 广州, the Beijing place finds nothing, while 北京路 finds one hit there.
		assertEquals(0, rows(list(search, 0)));
		type(search, R.id.user_input_et, "北京路");
		idleUntil(() -> rows(list(search, 0)) == 1);
	}

	@Test
	public void placeSearchForATripGivesBackAHitAHistoryEntryOrACommonAddress() {
		seedAddress("北京市朝阳区三里屯路19号", "朋友家");
		// Opening the account tab locates the city, which the searches below need.
		accountTab();
		PlaceSelActivity search = startPlaceSearch();
		assertTrue(texts(search).contains("上车地点"));
		type(search, R.id.user_input_et, "故宫");
		idleUntil(() -> rows(list(search, 0)) == 1);
		tap(list(search, 0), 0);
		// A search hit comes back with its address and coordinates.
		AddressModel hit = (AddressModel) result(search, 300).getSerializableExtra(AddressModel.modelName);
		assertEquals("北京市东城区景山前街4号", hit.address);
		assertEquals(116.3972, hit.longtitude, 1e-6);

		PlaceSelActivity history = startPlaceSearch();
		// The previous pick now shows in the history list, with its latitude intact.
		idleUntil(() -> texts(history).contains("北京市东城区景山前街4号"));
		tap(list(history, 0), 0);
		assertEquals(39.9163, ((AddressModel) result(history, 300).getSerializableExtra(AddressModel.modelName)).latitude, 1e-6);

		PlaceSelActivity common = startPlaceSearch();
		common.findViewById(R.id.current_layout).performClick();
		// The second tab lists the seeded common address.
		idleUntil(() -> rows(list(common, 1)) == 1);
		tap(list(common, 1), 0);
		assertEquals("北京市朝阳区三里屯路19号",
				((AddressModel) result(common, 300).getSerializableExtra(AddressModel.modelName)).address);
	}

	@Test
	public void anEmptyReplyIsNoSuccess() {
		// Every passenger and address path these screens call; each answers with an empty body
		// inside the try block.
		String[] paths = { "contact/getContactList", "contact/saveContact", "address/getAddressList", "address/saveAddress" };
		for (String path : paths)
			server.files.put(path, new byte[0]); // the server answers with nothing
		try {
			failsWithError(() -> AppRunner.start(PassagerActivity.class));
			AddActivity add = AppRunner.start(AddActivity.class);
			type(add, R.id.add_name_tx, "赵六");
			type(add, R.id.add_mobile_tx, "13700000001");
			failsWithError(() -> add.findViewById(R.id.next_btn).performClick());
			// The add form stays open and the local contact table stays empty, so the empty reply
			// was not taken as saved.
			assertFalse(add.isFinishing());
			assertTrue(TableReader.queryTable(db.database, "contact").isEmpty());

			failsWithError(() -> AppRunner.start(AddressActivity.class));
			// A place built for an edit; flag 2 with the model opens the form on an existing
			// address.
			AddressModel home = AppRunner.place("北京市朝阳区三里屯路19号", 39.9, 116.4);
			home.remark = "家";
			AddAddressActivity edit = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
					AddAddressActivity.class).putExtra("flag", 2).putExtra(AddressModel.modelName, home));
			failsWithError(() -> edit.findViewById(R.id.next_btn).performClick());
			assertFalse(edit.isFinishing());
			// Nothing was written to the local address table.
			assertTrue(AddressModel.queryAll(AddressModel.tableName, db.database).isEmpty());
		} finally {
			// Restored so the next tests get real replies.
			for (String path : paths)
				server.files.remove(path);
		}
	}
}
