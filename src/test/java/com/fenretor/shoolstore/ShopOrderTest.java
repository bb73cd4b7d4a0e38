/*
 * Robolectric tests of the shop owner's side of the app, driven through real activities, an
 * in-process Bmob backend and MQTT pushes sent with SelreRixManager. Each test first calls
 * openShop, which registers an owner, creates a shop and records its id in shopId and the
 * application in app. The other helpers then rely on those two fields: send pushes a buyer's order
 * to that id, and serverShop reads the shop back. Backend and push answers arrive as posts on the
 * main looper, so helpers call idle() before they check anything.
 */
package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.GetListener;

import io.selrerix.android.manager.SelreRixManager;

import com.fenretor.shoolstore.activity.customer.CreateStoreActivity;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.store.MainStoreActivity;
import com.fenretor.shoolstore.activity.store.StoreCusOrderDetailActivity;
import com.fenretor.shoolstore.db.StoreOrderRecordDBTool;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.model.UserModel;
import com.fenretor.shoolstore.utils.ConstantUtil;

/** The app's own classes are instrumented so that its System.currentTimeMillis() reads Robolectric's clock, which these tests step. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.fenretor.shoolstore", "com.handmark.pulltorefresh.library" })
public class ShopOrderTest {
	// Only fields marked @Expose are written, so the order JSON that send pushes carries just the
	// exposed fields of OrderModel and GoodsModel.
	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	// Both fields are filled by openShop, and send and serverShop read them, so a test must open a
	// shop before it calls either helper.
	private Context app;
	private String shopId;

	@Test
	public void shopMainShowsShopSwitchNoticeTabsAndBindsAlias() throws Exception {
		MainStoreActivity main = openShop();
		assertTrue(text(main, R.id.nav_title_tv).startsWith("小铺"));
		assertTrue(text(main, R.id.nav_subtitle_tv).endsWith(" 1栋 101"));
		assertEquals("欢迎成为知了店主！", dialogText(R.id.notic_dialog_title));
		confirmDialog();

		click(main, R.id.nav_left_view);
		assertEquals("确定离线?", dialogText(R.id.notic_dialog_title));
		confirmDialog();
		assertEquals("离线", text(main, R.id.nav_left_view));
		assertEquals(Integer.valueOf(0), serverShop().getIsOnline());

		// The shop is offline at this point, yet the test still expects the new-order notification
		// to be posted.
		send(newPhone());
		assertEquals("亲，有新的订单来咯~", notification().extras.getString(Notification.EXTRA_TITLE));

		// The count of shown dialogs must not change when the screen is started again, so the
		// welcome notice appears only once.
		int dialogs = ShadowDialog.getShownDialogs().size();
		start(MainStoreActivity.class);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		ViewPager pager = (ViewPager) main.findViewById(R.id.main_mystore_pager);
		assertEquals(3, pager.getAdapter().getCount());
		main.findViewById(R.id.main_mystore_addgoods_tab).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) main.findViewById(R.id.main_mystore_goods_tab)).isChecked());

		// signed out, the shop screen that an order's notification opens goes back to the buyer's screen
		BmobUser.logOut(app);
		// Once the owner is signed out, the order notification's content intent is replayed into a
		// fresh MainStoreActivity, which is expected to finish and start the buyer's MainActivity.
		send(newPhone());
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		MainStoreActivity signedOut = Robolectric.buildActivity(MainStoreActivity.class, open).setup().get();
		assertTrue(signedOut.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void incomingOrderIsNotifiedListedOnTopAndKept() throws Exception {
		MainStoreActivity main = openShop();
		OrderModel first = send(newPhone());
		String buyer = newPhone();
		OrderModel second = send(buyer);
		assertEquals("亲，有新的订单来咯~", notification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals(2, list(main).getAdapter().getCount());
		// The newest order sits on row 0, and that row shows the buyer's number from index 7
		// onward.
		assertEquals("手机尾号：" + buyer.substring(7), rowText(main, 0, R.id.mystore_order_phonenum_tv));
		// The countdown starts from five minutes, so right after arrival it reads 05:00 or 04:xx.
		assertTrue(rowText(main, 0, R.id.mystore_order_timecount_tv).matches("0[45]:\\d\\d"));
		// The sum shown is the order price "6.0" that send sets, which is 2 × ￥3.0.
		assertEquals("￥6.0", rowText(main, 0, R.id.mystore_order_sum_tv));
		// Both orders must also be in the local order store, the first page of 10 at offset 0.
		List<OrderModel> kept = new StoreOrderRecordDBTool(app).getStoreOrders(10, 0);
		assertEquals(2, kept.size());
		assertTrue(ids(kept).containsAll(Arrays.asList(first.getOrderId(), second.getOrderId())));

		clickRow(main, 0);
		assertEquals(second.getOrderId(), ((OrderModel) shadowOf(main).peekNextStartedActivity().getSerializableExtra("storeOrderModel")).getOrderId());
		assertTrue(next(main) instanceof StoreCusOrderDetailActivity);
	}

	@Test
	public void confirmShippingMarksDoneRepliesToBuyerAndIsKept() throws Exception {
		MainStoreActivity main = openShop();
		String buyer = newPhone();
		OrderModel order = send(buyer);
		clickRow(main, 0);
		StoreCusOrderDetailActivity detail = next(main);
		// The buyer's number belongs to no registered user, so the detail title falls back to this
		// label.
		assertEquals("未注册用户", text(detail, R.id.nav_title_tv));
		ListView goods = (ListView) detail.findViewById(R.id.store_order_detail_list);
		View goodsRow = goods.getAdapter().getView(0, null, goods);
		assertEquals("可乐", ((TextView) goodsRow.findViewById(R.id.store_order_goods_name_tv_item)).getText());
		assertEquals("2", ((TextView) goodsRow.findViewById(R.id.store_order_goods_count_tv_item)).getText());
		assertEquals("￥6.0", text(detail, R.id.store_order_detail_sum_tv));
		// The detail countdown is driven by a Timer thread, so its text is polled rather than read
		// once.
		waitFor(() -> text(detail, R.id.store_order_detail_timecount_tv).matches("请在 0[45]:\\d\\d 内确认"));

		// Confirming must change four things: the button becomes disabled and relabelled, a toast
		// appears, the stored state becomes ORDER_DONE and the list row text is updated.
		click(detail, R.id.store_order_detail_confirm_btn);
		assertEquals("已确认发货", text(detail, R.id.store_order_detail_confirm_btn));
		assertFalse(detail.findViewById(R.id.store_order_detail_confirm_btn).isEnabled());
		assertEquals("已回复买家即将发货", toast());
		assertEquals(ConstantUtil.ORDER_DONE, new StoreOrderRecordDBTool(app).getStoreOrders(10, 0).get(0).getOrderState());
		assertEquals("已确认发货", rowText(main, 0, R.id.mystore_order_timecount_tv));

		// The test switches the login type to customer and binds the buyer's phone as the alias,
		// then expects the shop's reply to arrive as a notification.
		MyApplication.getInstance().getSpUtil().setLoginType(ConstantUtil.CUSTOMER_CLIENT);
		SelreRixManager.setAlias(app, buyer, mustSucceed());
		idle();
		assertEquals("正在发货，马上飞来~", notification().extras.getString(Notification.EXTRA_TITLE));

		// The right navigation button opens the dialer on the buyer's phone without calling it.
		click(detail, R.id.nav_right_view);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + buyer, dial.getDataString());

		MainStoreActivity reopened = start(MainStoreActivity.class);
		assertEquals("已确认发货", rowText(reopened, 0, R.id.mystore_order_timecount_tv));
		assertEquals(order.getOrderId(), new StoreOrderRecordDBTool(app).getStoreOrders(10, 0).get(0).getOrderId());
	}

	@Test
	public void ordersRunOverdueAfterFiveMinutesInListAndDetail() throws Exception {
		MainStoreActivity main = openShop();
		send(newPhone());
		// After 299 of the 300 seconds, the row still shows a countdown of 00:0x.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(299));
		assertTrue(rowText(main, 0, R.id.mystore_order_timecount_tv).startsWith("00:0"));
		// The 300th second tips the order over, and the overdue state is also written to the
		// store.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertEquals("订单已超时", rowText(main, 0, R.id.mystore_order_timecount_tv));
		assertEquals(ConstantUtil.ORDER_OVERDUE, new StoreOrderRecordDBTool(app).getStoreOrders(10, 0).get(0).getOrderState());

		String buyer = newPhone();
		OrderModel order = send(buyer);
		clickRow(main, 0);
		StoreCusOrderDetailActivity detail = next(main);
		// This order is five minutes old while its detail screen is open, so both the Timer and
		// the store must mark it overdue.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		waitFor(() -> text(detail, R.id.store_order_detail_confirm_btn).equals("订单已超时"));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.store_order_detail_timecount_tv).getVisibility());
		assertEquals(ConstantUtil.ORDER_OVERDUE, new StoreOrderRecordDBTool(app).getStoreOrders(10, 0).get(0).getOrderState());
		assertEquals(order.getOrderId(), new StoreOrderRecordDBTool(app).getStoreOrders(10, 0).get(0).getOrderId());

		// An overdue order's button asks the owner to reply and carry on; confirming the dialog
		// dials the buyer.
		click(detail, R.id.store_order_detail_confirm_btn);
		assertEquals("回复买家继续发货", dialogText(R.id.notic_dialog_title));
		confirmDialog();
		assertEquals("tel:" + buyer, shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void ordersLoadByPagesAndDeleteOneOrAllHandled() throws Exception {
		// The application is fetched before openShop because the orders must be in the store
		// before the shop screen first loads its list.
		app = MyApplication.getInstance();
		StoreOrderRecordDBTool db = new StoreOrderRecordDBTool(app);
		for (int i = 0; i < 11; i++) {
			OrderModel order = new OrderModel();
			order.setOrderId("order" + i);
			order.setBuyUserPhone(newPhone());
			order.setOrderPrice("6.0");
			// Order i is i ms older than order0, so the list runs order0, order1 … order10 newest
			// first. That puts order10 alone on the second page of 10.
			order.setOrderTime(SystemClock.uptimeMillis() - i);
			// Only order0 is new, so "delete all handled" (button 2) must leave just order0.
			order.setOrderState(i == 0 ? ConstantUtil.ORDER_NEW : ConstantUtil.ORDER_DONE);
			db.saveStoreOrder(order);
		}
		MainStoreActivity main = openShop();
		assertEquals(10, list(main).getAdapter().getCount());
		// The first pull loads the 11th order. The second finds nothing more, shows a toast and
		// keeps the count at 11.
		pullUp((PullToRefreshListView) main.findViewById(R.id.mystore_order_list));
		assertEquals(11, list(main).getAdapter().getCount());
		assertEquals("order10", ((OrderModel) list(main).getAdapter().getItem(10)).getOrderId());
		pullUp((PullToRefreshListView) main.findViewById(R.id.mystore_order_list));
		assertEquals("没有咯~", toast());
		assertEquals(11, list(main).getAdapter().getCount());

		// A long list row opens the order sheet. Button 0 opens the order's detail, button 1
		// deletes that row and button 2 deletes the handled orders.
		clickRow(main, 1);
		sheetButton(0);
		assertEquals("order1", ((OrderModel) shadowOf(main).getNextStartedActivity().getSerializableExtra("storeOrderModel")).getOrderId());

		clickRow(main, 1);
		sheetButton(1);
		assertEquals("确定删除此条记录", dialogText(R.id.notic_dialog_title));
		confirmDialog();
		// Deleting order1 removes it from the adapter and from the store, leaving 10 of 11.
		assertEquals(10, list(main).getAdapter().getCount());
		assertFalse(ids(db.getStoreOrders(20, 0)).contains("order1"));
		assertEquals(10, db.getStoreOrders(20, 0).size());

		clickRow(main, 1);
		sheetButton(2);
		confirmDialog();
		assertEquals(1, list(main).getAdapter().getCount());
		assertEquals(Arrays.asList("order0"), ids(db.getStoreOrders(20, 0)));
	}

	@Test
	public void turningTheScreenClosesTheOrderSheet() throws Exception {
		openShop();
		OrderModel order = new OrderModel();
		order.setOrderId(UUID.randomUUID().toString());
		order.setBuyUserPhone(newPhone());
		order.setOrderPrice("6.0");
		order.setOrderTime(SystemClock.uptimeMillis());
		order.setOrderState(ConstantUtil.ORDER_DONE);
		new StoreOrderRecordDBTool(app).saveStoreOrder(order);
		// A second shop screen is built after the order is saved, so its first load includes the
		// order.
		ActivityController<MainStoreActivity> screen = Robolectric.buildActivity(MainStoreActivity.class).setup();
		idle();
		clickRow(screen.get(), 0);
		assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("actionSheet"));
		// After recreation the sheet fragment must be gone while the order list is reloaded.
		screen.recreate();
		idle();
		assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("actionSheet"));
		assertEquals(1, list(screen.get()).getAdapter().getCount());
	}

	private MainStoreActivity openShop() throws Exception {
		app = MyApplication.getInstance();
		String phone = newPhone();
		// The owner's username is 店主 plus the phone, and the password is 123456.
		newUser("店主" + phone, phone, "123456");
		CreateStoreActivity create = start(CreateStoreActivity.class);
		type(create, R.id.store_create_name_ev, "小铺" + phone);
		click(create, R.id.nav_right_view);
		// Confirming the create dialog moves on to MainStoreActivity, and the user's storeId then
		// holds the new shop's id.
		confirmDialog();
		MainStoreActivity main = next(create);
		shopId = BmobUser.getCurrentUser(app, UserModel.class).getStoreId();
		return main;
	}

	// The shop row is read back from the backend by shopId, to check values the app wrote there.
	private StoreModel serverShop() {
		// A one-element array carries the result out of the anonymous listener. It stays null if
		// no answer has run.
		final StoreModel[] found = new StoreModel[1];
		new BmobQuery<StoreModel>().getObject(app, shopId, new GetListener<StoreModel>() {
			@Override
			public void onSuccess(StoreModel store) {
				found[0] = store;
			}

			@Override
			public void onFailure(int code, String msg) {
				// A failed lookup fails the test instead of returning null.
				throw new AssertionError(msg);
			}
		});
		// The backend posts its answer to the main looper, so found[0] is only set once the looper
		// has run.
		idle();
		return found[0];
	}

	/** A buyer's order of 2 x 可乐 at ￥3.0 pushed to the shop, as StoreGoodsActivity sends it. */
	private OrderModel send(String buyerPhone) {
		GoodsModel goods = new GoodsModel();
		goods.setGoodsName("可乐");
		goods.setSalePrice("3.0");
		goods.setStoreOrderPrice("2.5");
		goods.setSelectCount(2);
		OrderModel order = new OrderModel();
		order.setOrderId(UUID.randomUUID().toString());
		order.setMsgType(ConstantUtil.MSG_CUSTOMER_SEND_TYPE);
		order.setStoreId(shopId);
		order.setBuyUserPhone(buyerPhone);
		order.setBuyUserAddress("东区 2栋 202");
		order.setOrderPrice("6.0");
		order.setOrderGoodsJson(gson.toJson(Arrays.asList(goods)));
		// The order is published to the alias equal to the shop id, the alias the shop screen
		// binds, and idle() delivers it.
		SelreRixManager.publish2ToAlias(app, shopId, gson.toJson(order), new JSONObject(), mustSucceed());
		idle();
		return order;
	}

	private static ListView list(Activity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.mystore_order_list)).getRefreshableView();
	}

	private static String rowText(Activity main, int position, int id) {
		ListView list = list(main);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void clickRow(Activity main, int position) {
		ListView list = list(main);
		// The row view is rebuilt for the click, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Scrolls to the last row, drags the list up past its end and lets go: the load-more pull. */
	private static void sheetButton(int index) {
		// The shown sheet's buttons are the children of the first view in its content, so index
		// picks one by order.
		ViewGroup content = (ViewGroup) dialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
		idle();
	}

	/** Waits for the detail screen's countdown Timer, which ticks on its own thread. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round waits up to 100 ms for posts from the Timer thread, then runs them. Fifty
		// rounds allow about five seconds before the final assert fails.
		ShadowPausedLooper looper = (ShadowPausedLooper) Shadow.extract(Looper.getMainLooper());
		for (int i = 0; i < 50 && !done.call(); i++) {
			looper.poll(100);
			idle();
		}
		assertTrue(done.call());
	}

	private static List<String> ids(List<OrderModel> orders) {
		List<String> ids = new ArrayList<String>();
		for (OrderModel order : orders) {
			ids.add(order.getOrderId());
		}
		return ids;
	}

	// Publishing and alias binding report failures through this listener, and it turns any failure
	// into a test failure.
	private static IMqttActionListener mustSucceed() {
		return new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken token) {
			}

			@Override
			public void onFailure(IMqttToken token, Throwable cause) {
				throw new AssertionError(cause);
			}
		};
	}

	private Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertFalse("no notification", all.isEmpty());
		// The last notification posted is the one the step being tested produced.
		return all.get(all.size() - 1);
	}

	private static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}
}
