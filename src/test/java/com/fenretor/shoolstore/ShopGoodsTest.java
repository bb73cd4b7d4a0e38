/*
 * Robolectric tests of the shop owner's side: the my-goods list and its restock cart, adding the
 * school's goods to the shop, purchase records, and the owner account screen. newShop() creates a
 * new owner, saves a shop, links it to that user and sets the client to store mode. stock() and
 * newGoods() then seed backend goods, and record() writes local purchase records. Loads finish
 * through backend callbacks, so tests wait with until(), which fails at once if its condition
 * never holds. The shop field is set by newShop() and used by stock() and shopGoods(), so
 * newShop() must run first.
 */
package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.customer.FeedBackActivity;
import com.fenretor.shoolstore.activity.login.ResetPhoneNumActivity;
import com.fenretor.shoolstore.activity.login.ResetPwActivity;
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.activity.store.StoreBuyDetailActivity;
import com.fenretor.shoolstore.activity.store.StoreBuyRecordActivity;
import com.fenretor.shoolstore.activity.store.UserStoreActivity;
import com.fenretor.shoolstore.db.StoreBuyRecordDBTool;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.fenretor.shoolstore.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.selrerix.android.manager.SelreRixManager;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {
	private final MyApplication app = MyApplication.getInstance();
	/**
	 * Null until newShop() saves it; later helpers relate and query goods through its object id.
	 */
	private StoreModel shop;

	/**
	 * Three goods are stocked and listed, and the third shows its store order price, 3.5. Deleting
	 * it from the row's action sheet drops both list and backend to two. Restocking 可乐 30 + 薯片 25
	 * = 55 passes the 50 minimum. It is stored as a local purchase record and pushed to the
	 * school's alias with the seller-send type.
	 */
	@Test
	public void listsMyGoodsRemovesOneAndRestocks() throws Exception {
		newShop();
		stock(newGoods("可乐", "30.0"), newGoods("薯片", "25.0"), newGoods("纸巾", "3.5"));
		// Bound before submitting, so the push to the school comes back as a broadcast.
		bindSchool();
		MainStoreActivity main = openTab(R.id.main_mystore_goods_tab);
		final StickyListHeadersListView goods = (StickyListHeadersListView) main.findViewById(R.id.mystore_goods_list_lv);
		until(() -> goods.getAdapter().getCount() == 3);
		assertEquals("可乐", rowText(row(goods, 0), R.id.goods_name_tv_item));
		assertEquals("￥3.5", rowText(row(goods, 2), R.id.goods_order_price_tv_item));

		// An item click on the wrapped list, not the add button, opens the action sheet.
		goods.getWrappedList().performItemClick(row(goods, 2), 2, 2);
		sheetButton(main, "删除货品").performClick();
		until(() -> goods.getAdapter().getCount() == 2);
		assertEquals(2, shopGoods().size());

		row(goods, 0).findViewById(R.id.goods_add_btn_item).performClick();
		row(goods, 1).findViewById(R.id.goods_add_btn_item).performClick();
		// 30 + 25 = 55 ≥ 50.
		assertEquals("选好了", text(main, R.id.mystore_account_btn));
		main.findViewById(R.id.mystore_account_btn).performClick();
		assertEquals("共计￥55.0", ((TextView) dialog().findViewById(R.id.notic_dialog_sub_title)).getText());
		dialog().findViewById(R.id.dialog_confirm_btn).performClick();
		final StoreBuyRecordDBTool records = new StoreBuyRecordDBTool(app);
		// The record is written after the submit completes, so wait for it before checking toast
		// and price.
		until(() -> records.getStoreBuyRecords(20, 0).size() == 1);
		assertEquals("订单提交成功,可在订单记录查询", toast());
		assertEquals("55.0", records.getStoreBuyRecords(20, 0).get(0).getOrderPrice());
		OrderModel sent = sentToSchool();
		assertEquals(shop.getObjectId(), sent.getStoreId());
		assertEquals(ConstantUtil.MSG_SELLER_SEND_TYPE, sent.getMsgType());
		assertTrue(sent.getOrderGoodsJson().contains("薯片"));
	}

	/**
	 * The restock minimum is 50, with bread at 20.5. One adds up to 20.5, leaving 29.5 short, and
	 * two give 41, leaving 9.0 short with the button disabled. Three give 61.5 and enable it.
	 * Reducing one from the cart returns to 9.0, and clearing shows the full 50.0 and the empty
	 * label.
	 */
	@Test
	public void restockCartNeedsFiftyYuan() throws Exception {
		newShop();
		stock(newGoods("面包", "20.5"));
		MainStoreActivity main = openTab(R.id.main_mystore_goods_tab);
		final StickyListHeadersListView goods = (StickyListHeadersListView) main.findViewById(R.id.mystore_goods_list_lv);
		until(() -> goods.getAdapter().getCount() == 1);
		// The same view is clicked three times, adding one bread each time.
		View add = row(goods, 0).findViewById(R.id.goods_add_btn_item);
		add.performClick();
		assertEquals("还差￥29.5", text(main, R.id.mystore_account_btn));
		add.performClick();
		assertEquals("还差￥9.0", text(main, R.id.mystore_account_btn));
		assertFalse(main.findViewById(R.id.mystore_account_btn).isEnabled());
		add.performClick();
		assertEquals("选好了", text(main, R.id.mystore_account_btn));
		assertTrue(main.findViewById(R.id.mystore_account_btn).isEnabled());

		ListView cart = (ListView) main.findViewById(R.id.mystore_shop_car_list_lv);
		// The cart row is built through its adapter, so its reduce button is clicked without
		// showing the cart.
		cart.getAdapter().getView(0, null, cart).findViewById(R.id.shop_car_reduce_good_item_btn).performClick();
		assertEquals("还差￥9.0", text(main, R.id.mystore_account_btn));
		main.findViewById(R.id.mystore_goods_clear_car_btn).performClick();
		assertEquals("还差￥50.0", text(main, R.id.mystore_account_btn));
		assertEquals("空空如也~", text(main, R.id.mystore_order_sum_tv));
	}

	/**
	 * Four school goods are listed, with 饼干 expected at row 1. Ticking rows 0 and 2 enables
	 * confirm, and confirming relates 牛奶 and 香皂 to the shop. They show in my goods, a toast
	 * appears, and confirm is disabled again.
	 */
	@Test
	public void addsTheSchoolsGoodsToMyShop() throws Exception {
		newShop();
		newGoods("牛奶", "4.0");
		newGoods("饼干", "6.0");
		newGoods("香皂", "5.0");
		newGoods("可乐", "3.0");
		MainStoreActivity main = openTab(R.id.main_mystore_addgoods_tab);
		final StickyListHeadersListView school = (StickyListHeadersListView) main.findViewById(R.id.mystore_addgoods_goodslist_lv);
		until(() -> school.getAdapter().getCount() == 4);
		assertEquals("饼干", rowText(row(school, 1), R.id.goods_name_tv_item));
		View confirm = main.findViewById(R.id.mystore_addgoods_confirm_btn);
		school.getWrappedList().performItemClick(row(school, 0), 0, 0);
		school.getWrappedList().performItemClick(row(school, 2), 2, 2);
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		final StickyListHeadersListView mine = (StickyListHeadersListView) main.findViewById(R.id.mystore_goods_list_lv);
		until(() -> mine.getAdapter().getCount() == 2);
		assertEquals("牛奶", rowText(row(mine, 0), R.id.goods_name_tv_item));
		assertEquals("添加成功", toast());
		assertFalse(confirm.isEnabled());
		List<String> names = new ArrayList<>();
		for (GoodsModel goods : shopGoods()) {
			names.add(goods.getGoodsName());
		}
		// shopGoods() orders by orderNum, 1 for all here, and the expected string fixes the order
		// returned.
		assertEquals("[牛奶, 香皂]", names.toString());

		// a second add, after 牛奶 is removed from my goods, sends only what is ticked now
		mine.getWrappedList().performItemClick(row(mine, 0), 0, 0);
		sheetButton(main, "删除货品").performClick();
		until(() -> mine.getAdapter().getCount() == 1);
		school.getWrappedList().performItemClick(row(school, 3), 3, 3);
		confirm.performClick();
		until(() -> mine.getAdapter().getCount() == 2);
		names.clear();
		for (GoodsModel goods : shopGoods()) {
			names.add(goods.getGoodsName());
		}
		assertEquals("[香皂, 可乐]", names.toString());

		// with no school saved, a pull on the school's goods still ends
		app.getSpUtil().setSchoolId("");
		final PtrFrameLayout frame = (PtrFrameLayout) main.findViewById(R.id.mystore_addgoods_lv_refresh_view);
		// Waits out any refresh already running, then starts one and requires it to finish as
		// well.
		until(() -> !frame.isAutoRefresh());
		frame.autoRefresh();
		until(() -> !frame.isAutoRefresh());
	}

	/**
	 * Destroys the screen while its goods refresh is still running. idle() must then run the
	 * pending load without failing, and the shop's one stocked goods must be untouched on the
	 * backend.
	 */
	@Test
	public void leavingWhileMyGoodsLoad() throws Exception {
		newShop();
		stock(newGoods("可乐", "3.0"));
		ActivityController<MainStoreActivity> screen = Robolectric.buildActivity(MainStoreActivity.class).setup();
		idle();
		screen.get().findViewById(R.id.main_mystore_goods_tab).performClick();
		final PtrFrameLayout frame = (PtrFrameLayout) screen.get().findViewById(R.id.mystore_goods_lv_refresh_view);
		// Waits until the refresh is in progress, so the destroy happens mid-load.
		until(() -> frame.isRefreshing());
		screen.pause().stop().destroy();
		idle();
		assertEquals(1, shopGoods().size());
	}

	/**
	 * One local record of 30 + 25 = 55.0 is opened from the account screen. Its detail lists each
	 * goods with its name, the "<name>简介" brief that newGoods sets, and its store order price.
	 */
	@Test
	public void purchaseRecordShowsItsGoods() throws Exception {
		newShop();
		record(1000L, newGoods("可乐", "30.0"), newGoods("薯片", "25.0"));
		UserStoreActivity account = start(UserStoreActivity.class);
		click(account, R.id.mystore_order_record_btn);
		StoreBuyRecordActivity records = next(account);
		PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.store_order_record_list);
		ListView rows = list.getRefreshableView();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("￥55.0", rowText(rows.getAdapter().getView(0, null, rows), R.id.store_buy_sum_tv));
		// A null view is passed; the item listener is expected to need only the position.
		rows.performItemClick(null, 0, 0);
		StoreBuyDetailActivity detail = next(records);
		assertEquals("合计:￥55.0", text(detail, R.id.nav_right_view).trim());
		ListView goods = (ListView) detail.findViewById(R.id.store_buy_detail_list);
		View second = goods.getAdapter().getView(1, null, goods);
		assertEquals("薯片", rowText(second, R.id.store_order_goods_name_tv_item));
		assertEquals("薯片简介", rowText(second, R.id.store_order_goods_brief_tv_item));
		assertEquals("￥25.0", rowText(second, R.id.store_order_goods_sum_tv_item));
	}

	/**
	 * 21 records are seeded at 1 s to 21 s. The first page holds 20 with the newest (21000) first,
	 * and a pull adds the oldest (1000) as item 20. A further pull reports no more. After confirm,
	 * the title-bar right button empties list and table and shows the empty view.
	 */
	@Test
	public void purchaseRecordsPageAndClear() throws Exception {
		newShop();
		GoodsModel cola = newGoods("可乐", "60.0");
		for (int i = 1; i <= 21; i++) {
			record(i * 1000L, cola);
		}
		StoreBuyRecordActivity records = start(StoreBuyRecordActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.store_order_record_list);
		ListView rows = list.getRefreshableView();
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals(21000L, ((OrderModel) rows.getAdapter().getItem(0)).getOrderTime());
		pullUp(list);
		assertEquals(21, rows.getAdapter().getCount());
		assertEquals(1000L, ((OrderModel) rows.getAdapter().getItem(20)).getOrderTime());
		pullUp(list);
		assertEquals("没有咯~", toast());
		assertEquals(21, rows.getAdapter().getCount());

		click(records, R.id.nav_right_view);
		confirmDialog();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(0, new StoreBuyRecordDBTool(app).getStoreBuyRecords(20, 0).size());
		assertEquals(View.VISIBLE, records.findViewById(R.id.list_empty_view).getVisibility());
	}

	/**
	 * The nick and phone come from the current user, and the min sum "5.0" comes from the shop.
	 * Renaming updates the label and the user, and four buttons open their screens in turn.
	 * Signing out clears the user and switches the login type to customer. It then starts
	 * MainActivity and finishes both the account and main screens.
	 */
	@Test
	public void ownerAccountChangesNickOpensSettingsAndSignsOut() throws Exception {
		newShop();
		MainStoreActivity main = Robolectric.buildActivity(MainStoreActivity.class).setup().get();
		idle();
		click(main, R.id.nav_right_view);
		UserStoreActivity account = next(main);
		UserModel user = BmobUser.getCurrentUser(app, UserModel.class);
		assertEquals(user.getUsername(), text(account, R.id.user_nick_tv));
		assertEquals(user.getMobilePhoneNumber(), text(account, R.id.user_phonenum_tv));
		assertEquals("￥5.0", text(account, R.id.mystore_minsum_tv));

		click(account, R.id.user_nick_btn);
		((TextView) dialog().findViewById(R.id.mydialog_input)).setText("小卖部老板");
		confirmDialog();
		assertEquals("用户名修改成功", toast());
		assertEquals("小卖部老板", text(account, R.id.user_nick_tv));
		assertEquals("小卖部老板", BmobUser.getCurrentUser(app, UserModel.class).getUsername());

		int[] buttons = {R.id.user_phonenum_btn, R.id.login_pw_btn, R.id.user_address_btn, R.id.feedback_btn};
		Class<?>[] screens = {ResetPhoneNumActivity.class, ResetPwActivity.class, SetSchoolInfoActivity.class, FeedBackActivity.class};
		// getNextStartedActivity takes the intent off Robolectric's queue, so each iteration reads
		// only the screen its own click started.
		for (int i = 0; i < buttons.length; i++) {
			click(account, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		}

		click(account, R.id.login_out_btn);
		confirmDialog();
		assertEquals("已退出登录", toast());
		assertNull(BmobUser.getCurrentUser(app));
		assertEquals(ConstantUtil.CUSTOMER_CLIENT, app.getSpUtil().getLoginType());
		assertEquals(MainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		assertTrue(account.isFinishing());
		// Sign-out must also finish the main store screen, not just the account one.
		assertTrue(main.isFinishing());
	}

	/**
	 * Empty input, 4.9 and 31 are each rejected with a toast and leave ￥5.0 shown; 12.5 is
	 * accepted, shown and saved on the backend.
	 */
	@Test
	public void minimumOrderMustBeFiveToThirty() throws Exception {
		newShop();
		UserStoreActivity account = start(UserStoreActivity.class);
		String[] inputs = {"", "4.9", "31"};
		String[] toasts = {"亲，什么都没写哦", "亲，输入金额不在要求范围哦", "亲，输入金额不在要求范围哦"};
		for (int i = 0; i < inputs.length; i++) {
			// Clears earlier toasts so toast() reads the one from this input.
			ShadowToast.reset();
			setMinimum(account, inputs[i]);
			assertEquals(toasts[i], toast());
			assertEquals("￥5.0", text(account, R.id.mystore_minsum_tv));
		}
		setMinimum(account, "12.5");
		assertEquals("￥12.5", text(account, R.id.mystore_minsum_tv));
		final StoreModel[] saved = new StoreModel[1];
		// Reads the shop back by id; idle() runs the callback.
		new BmobQuery<StoreModel>().getObject(app, shop.getObjectId(), new GetListener<StoreModel>() {
			@Override
			public void onSuccess(StoreModel store) {
				saved[0] = store;
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		idle();
		assertEquals("12.5", saved[0].getMinBuySum());
	}

	private void setMinimum(UserStoreActivity account, String text) {
		click(account, R.id.mystore_user_minsum_btn);
		((TextView) dialog().findViewById(R.id.mydialog_input)).setText(text);
		confirmDialog();
	}

	/** A signed-in shop owner of a new school, as CreateStoreActivity leaves one. */
	private void newShop() {
		String phone = newPhone();
		UserModel user = newUser("店主" + phone, phone, "123456");
		SpUtil sp = app.getSpUtil();
		shop = new StoreModel();
		shop.setOwnerUserId(user.getObjectId());
		shop.setStoreName("小铺" + phone);
		shop.setOwnerSpeed(50);
		shop.setOwnerQuality(90);
		shop.setIsOnline(1);
		shop.setRefuseCount(0);
		shop.setMinBuySum("5.0");
		// Copies the city, school and area now in SpUtil, so goods made by newGoods() with the
		// same school id are this shop's school goods.
		shop.setCityId(sp.getCityId());
		shop.setSchoolId(sp.getSchoolId());
		shop.setSchool(sp.getSchoolName());
		shop.setBuildAreaId(sp.getBuildAreaId());
		shop.setBuildArea(sp.getBuildArea());
		shop.setStoreBuildNum("1");
		shop.setStoreDoorNum("101");
		save(shop);
		// A fresh user model carries only the shop id and name and is applied to the owner by id;
		// updated() fails on an error.
		UserModel link = new UserModel();
		link.setStoreId(shop.getObjectId());
		link.setMyStoreName(shop.getStoreName());
		link.update(app, user.getObjectId(), updated());
		idle();
		sp.setLoginType(ConstantUtil.STORE_CLIENT);
	}

	/**
	 * Saves a school goods that uses one price for sale, store order and market price, with brief
	 * "<name>简介", category 零食 and order number 1.
	 */
	private GoodsModel newGoods(String name, String price) {
		GoodsModel goods = new GoodsModel();
		goods.setSchoolId(app.getSpUtil().getSchoolId());
		goods.setCategoryName("零食");
		goods.setOrderNum(1);
		goods.setGoodsName(name);
		goods.setBriefDescrip(name + "简介");
		goods.setSalePrice(price);
		goods.setStoreOrderPrice(price);
		goods.setMarketPrice(price);
		return save(goods);
	}

	/**
	 * Relates the goods to the shop through a model carrying only the shop's id and the relation.
	 */
	private void stock(GoodsModel... goods) {
		StoreModel store = new StoreModel();
		store.setObjectId(shop.getObjectId());
		BmobRelation relation = new BmobRelation();
		for (GoodsModel one : goods) {
			relation.add(one);
		}
		store.setStoreGoods(relation);
		store.update(app, updated());
		idle();
	}

	/**
	 * Lists the goods related to the shop through storeGoods, ordered by orderNum. done is set
	 * only on success, so an error leaves it false and until() fails.
	 */
	private List<GoodsModel> shopGoods() throws Exception {
		final List<GoodsModel> found = new ArrayList<>();
		final boolean[] done = {false};
		BmobQuery<GoodsModel> query = new BmobQuery<>();
		query.addWhereRelatedTo("storeGoods", new BmobPointer(shop));
		query.order("orderNum");
		query.findObjects(app, new FindListener<GoodsModel>() {
			@Override
			public void onSuccess(List<GoodsModel> goods) {
				found.addAll(goods);
				done[0] = true;
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		until(() -> done[0]);
		return found;
	}

	/**
	 * Writes a local purchase record with every goods set to count 1 and the float sum of store
	 * order prices as price; for example, 30.0 + 25.0 = 55.0 gives "55.0". The id joins "buy", the
	 * time and a newPhone() value.
	 */
	private void record(long time, GoodsModel... goods) {
		float sum = 0;
		for (GoodsModel one : goods) {
			one.setSelectCount(1);
			sum += Float.parseFloat(one.getStoreOrderPrice());
		}
		OrderModel order = new OrderModel();
		order.setOrderId("buy" + time + newPhone());
		order.setOrderPrice(sum + "");
		order.setOrderTime(time);
		order.setOrderGoodsJson(gson().toJson(goods));
		new StoreBuyRecordDBTool(app).saveStoreBuyRecord(order);
	}

	/**
	 * Starts the store main screen, lets its first loads run, then clicks the tab without waiting
	 * for it to load.
	 */
	private MainStoreActivity openTab(int tab) throws Exception {
		MainStoreActivity main = Robolectric.buildActivity(MainStoreActivity.class).setup().get();
		idle();
		main.findViewById(tab).performClick();
		return main;
	}

	/**
	 * Asserts the condition after stepping, so the test fails at this point if it never became
	 * true.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		stepUntil(done);
		assertTrue(done.call());
	}

	/**
	 * Builds a fresh row view from the adapter with the wrapped list as parent, so any position
	 * can be read or clicked without scrolling.
	 */
	private static View row(StickyListHeadersListView list, int position) {
		return list.getAdapter().getView(position, null, list.getWrappedList());
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the "actionSheet" fragment, takes the first child of its content's first child
	 * (the top button), and checks its title before returning it.
	 */
	private static View sheetButton(final MainStoreActivity main, String title) throws Exception {
		until(() -> main.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
		DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("actionSheet");
		ViewGroup content = (ViewGroup) sheet.getDialog().findViewById(android.R.id.content);
		TextView button = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(title, button.getText().toString());
		return button;
	}

	/** The school's side: binds the school id alias, to which the shop's restock order is pushed. */
	private void bindSchool() {
		SelreRixManager.setAlias(app, app.getSpUtil().getSchoolId(), new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken token) {
			}

			@Override
			public void onFailure(IMqttToken token, Throwable cause) {
			}
		});
		idle();
	}

	/**
	 * Returns the first received-message broadcast, parsed as an order; it fails the test if there
	 * is none.
	 */
	private OrderModel sentToSchool() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (SelreRixManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				return gson().fromJson(intent.getStringExtra(SelreRixManager.MQTT_MSG), OrderModel.class);
			}
		}
		throw new AssertionError("nothing pushed");
	}

	/** Drags the list up past its footer and lets go, as a finger loading the next page does. */
	private static UpdateListener updated() {
		return new UpdateListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				// A failed update throws AssertionError carrying the backend message.
				throw new AssertionError(msg);
			}
		};
	}

	private static Gson gson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	}
}
