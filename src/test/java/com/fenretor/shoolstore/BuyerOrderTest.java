/*
 * Robolectric tests of the buyer side: ordering from a shop and from the school's own store, and
 * the local order records with their states, paging, deletion, rating and overdue handling. Each
 * test seeds data through AppHelper and the helpers below it. Shops, goods and goods relations go
 * to the Bmob backend, and orders go into the local CusOrderRecordDBTool table. The test then
 * drives real activities and calls idle() or stepUntil so that queued callbacks run before it
 * asserts. Pushes are checked by binding this same app to the receiving alias and reading the
 * MESSAGE_RECEIVED_ACTION broadcasts that Robolectric records.
 */
package com.fenretor.shoolstore;

import static com.fenretor.shoolstore.AppHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenretor.shoolstore.activity.customer.MainActivity;
import com.fenretor.shoolstore.activity.customer.OrderDetailActivity;
import com.fenretor.shoolstore.activity.customer.StoreGoodsActivity;
import com.fenretor.shoolstore.db.CusOrderRecordDBTool;
import com.fenretor.shoolstore.model.CusCommentModel;
import com.fenretor.shoolstore.model.GoodsModel;
import com.fenretor.shoolstore.model.OrderModel;
import com.fenretor.shoolstore.model.StoreModel;
import com.fenretor.shoolstore.utils.ConstantUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.selrerix.android.manager.SelreRixManager;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class BuyerOrderTest {
	/**
	 * Listener that ignores both outcomes of an MQTT action; callers check the effect afterwards
	 * through broadcasts or screen state rather than through this callback.
	 */
	private static final IMqttActionListener NO_ANSWER = new IMqttActionListener() {
		@Override
		public void onSuccess(IMqttToken token) {
		}

		@Override
		public void onFailure(IMqttToken token, Throwable cause) {
		}
	};
	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/**
	 * The shop's minimum is 5 and the goods cost 3 and 2.5. One cola leaves 2.0 to go, and a
	 * second cola after a pull-to-refresh reaches 6.0, so the cart must survive the refresh. The
	 * pushed order must carry one goods line with a count of 2.
	 */
	@Test
	public void shopOrderIsPushedToTheShopAndSaved() throws Exception {
		newSchool(newPhone());
		StoreModel shop = shop(40, 80);
		// Binds this app to the shop's object id as alias, so the order the buyer pushes to the
		// shop also arrives here as a broadcast that pushed() can find.
		bind(shop.getObjectId());
		// Order numbers 1 and 2 decide the row order asserted below (可乐 at row 0, 薯片 at row 1),
		// and the two categories give the two category rows.
		StoreGoodsActivity store = openShop(shop, goods("可乐", "饮料", "3", 1, null), goods("薯片", "零食", "2.5", 2, null));
		ListView goodsList = ((StickyListHeadersListView) store.findViewById(R.id.store_goods_list_lv)).getWrappedList();
		assertEquals(2, ((ListView) store.findViewById(R.id.store_goods_category_lv)).getCount());
		assertEquals("薯片", rowText(row(goodsList, 1), R.id.goods_name_tv_item));
		// Before any pick, the shortfall equals the full min sum of 5.
		assertEquals("还差￥5.0", text(store, R.id.store_account_btn));
		row(goodsList, 0).findViewById(R.id.goods_add_btn_item).performClick();
		// 5 − 3 = 2.0 still to go.
		assertEquals("还差￥2.0", text(store, R.id.store_account_btn));
		final PtrFrameLayout frame = (PtrFrameLayout) store.findViewById(R.id.store_goods_list_refresh_view);
		// autoRefresh reloads the goods; stepUntil waits for the refresh flag to clear so the next
		// click lands on the reloaded row.
		frame.autoRefresh();
		stepUntil(() -> !frame.isAutoRefresh());
		row(goodsList, 0).findViewById(R.id.goods_add_btn_item).performClick();
		// 3 + 3 = 6 ≥ 5, so the button switches from a shortfall to the ready label.
		assertEquals("选好了", text(store, R.id.store_account_btn));
		click(store, R.id.store_account_btn);
		// The confirm dialog's sub title shows the cart total, 2 × 3 = 6.0.
		assertEquals("共计￥6.0", ((TextView) dialog().findViewById(R.id.notic_dialog_sub_title)).getText());
		confirmDialog();
		assertEquals("订单提交成功,可在订单记录查询", toast());
		// Reads a first page of 15 local orders; the one just placed must be the only one.
		List<OrderModel> saved = new CusOrderRecordDBTool(store).getCustomerOrders(15, 0);
		assertEquals(1, saved.size());
		assertEquals(shop.getObjectId(), saved.get(0).getStoreId());
		assertEquals("6.0", saved.get(0).getOrderPrice());
		// The order pushed to the shop is found by id; its goods JSON must hold one line with
		// count 2, not two lines of 1.
		GoodsModel[] sent = gson.fromJson(pushed(saved.get(0).getOrderId()).getOrderGoodsJson(), GoodsModel[].class);
		assertEquals(1, sent.length);
		assertEquals(2, sent[0].getSelectCount());
	}

	/**
	 * The school's own store is opened with no shop extra and titled 校园大铺, and it needs 20. One
	 * 15-yuan bread leaves 5.0, and a second added from the cart gives 30.0. Removing that second
	 * one goes back to 5.0 with count 1, and clearing empties both cart and total.
	 */
	@Test
	public void bigShopCartKeepsTheTwentyYuanMinimum() throws Exception {
		// Goods tied to the new school id, with no shop relation, are what the school store lists.
		goods("面包", "零食", "15", 1, newSchool(newPhone()).getSchoolId());
		StoreGoodsActivity store = start(StoreGoodsActivity.class);
		assertEquals("校园大铺", text(store, R.id.nav_title_tv));
		assertEquals("还差￥20.0", text(store, R.id.store_account_btn));
		ListView goodsList = ((StickyListHeadersListView) store.findViewById(R.id.store_goods_list_lv)).getWrappedList();
		row(goodsList, 0).findViewById(R.id.goods_add_btn_item).performClick();
		assertEquals("还差￥5.0", text(store, R.id.store_account_btn));
		// Opens the cart panel so its rows exist to be clicked.
		click(store, R.id.store_shop_car_btn);
		ListView cart = (ListView) store.findViewById(R.id.store_shop_car_list_lv);
		row(cart, 0).findViewById(R.id.shop_car_add_good_item_btn).performClick();
		assertEquals("选好了", text(store, R.id.store_account_btn));
		assertEquals("共￥30.0", text(store, R.id.store_order_sum_tv));
		row(cart, 0).findViewById(R.id.shop_car_reduce_good_item_btn).performClick();
		assertEquals("还差￥5.0", text(store, R.id.store_account_btn));
		assertEquals("1", rowText(row(cart, 0), R.id.shop_car_good_count_item_tv));
		click(store, R.id.store_goods_clear_car_btn);
		assertEquals("还差￥20.0", text(store, R.id.store_account_btn));
		assertEquals("空空如也~", text(store, R.id.store_order_sum_tv));
		assertEquals(0, cart.getCount());
	}

	/**
	 * Two local orders are seeded: one NEW aged 1 s and one DONE aged 2 s, listed newest first.
	 * Tapping the waiting order opens its detail, totalling 2 × 3 = 6.0. A seller reply pushed to
	 * the buyer's phone alias turns it to 确认收货. Deleting the done order from its action sheet
	 * leaves only the waiting one.
	 */
	@Test
	public void recordsShowStatesDetailReplyAndDeleteOne() throws Exception {
		String phone = newPhone();
		newSchool(phone);
		OrderModel waiting = order(null, ConstantUtil.ORDER_NEW, 1000);
		order(null, ConstantUtil.ORDER_DONE, 2000);
		MainActivity main = start(MainActivity.class);
		ListView list = records(main).getRefreshableView();
		assertEquals("等待回复", rowText(row(list, 0), R.id.record_state_tv));
		assertEquals("交易完成", rowText(row(list, 1), R.id.record_state_tv));
		// performItemClick with the row view and its position fires the list's item listener
		// without a touch.
		list.performItemClick(row(list, 0), 0, 0);
		OrderDetailActivity detail = next(main);
		assertEquals(" 合计:￥6.0", text(detail, R.id.nav_right_view));
		View goodsRow = row((ListView) detail.findViewById(R.id.cus_order_detail_list), 0);
		assertEquals("可乐", rowText(goodsRow, R.id.order_goods_name_tv_item));
		assertEquals("￥6.0", rowText(goodsRow, R.id.order_goods_sum_tv_item));
		// A minimal reply carrying only the order id and the seller-back message type, so the
		// receiving code must find the order by id alone.
		OrderModel reply = new OrderModel();
		reply.setOrderId(waiting.getOrderId());
		reply.setMsgType(ConstantUtil.MSG_SELLER_BACK_TYPE);
		// Published to the buyer's phone number as alias; the assertions below pass only if the
		// running MainActivity receives it.
		SelreRixManager.publish2ToAlias(main, phone, gson.toJson(reply), new JSONObject(), NO_ANSWER);
		idle();
		assertEquals("确认收货", rowText(row(list, 0), R.id.record_state_tv));
		// The stored state moves to ORDER_REPLY along with the label.
		assertEquals(ConstantUtil.ORDER_REPLY, saved().get(0).getOrderState());
		list.performItemClick(row(list, 1), 1, 1);
		// The sheet action is matched by its text, here the single-record delete.
		sheet("删除此记录");
		assertEquals(1, list.getCount());
		assertEquals(waiting.getOrderId(), saved().get(0).getOrderId());
		assertEquals(1, saved().size());
	}

	/**
	 * Seventeen local orders aged 1 s to 17 s, of which only the newest is DONE. The list loads 15
	 * per page, and a pull-up adds the last 2, with row 16 being the oldest, 铺17000. A further
	 * pull reports no more. Deleting all done orders removes one from storage, leaving 16 with
	 * 铺2000 newest. It reloads only a first page, so another pull is needed to show 16.
	 */
	@Test
	public void recordsLoadMorePageByPageAndDeleteAllDone() throws Exception {
		newSchool(newPhone());
		for (int i = 1; i <= 17; i++) {
			// An age of i × 1000 ms names each no-shop order 铺<age>, so rows can be told apart by
			// store name.
			order(null, i == 1 ? ConstantUtil.ORDER_DONE : ConstantUtil.ORDER_REPLY, i * 1000);
		}
		MainActivity main = start(MainActivity.class);
		PullToRefreshListView records = records(main);
		ListView list = records.getRefreshableView();
		assertEquals(15, list.getCount());
		pullUp(records);
		assertEquals(17, list.getCount());
		assertEquals("铺17000", rowText(row(list, 16), R.id.record_storename_tv));
		pullUp(records);
		assertEquals("没有咯~", toast());
		assertEquals(17, list.getCount());
		list.performItemClick(row(list, 0), 0, 0);
		// This sheet action asks for confirmation before deleting.
		sheet("删除所有已处理订单");
		confirmDialog();
		// After the bulk delete the list drops back to one page of 15, though 16 remain.
		assertEquals(15, list.getCount());
		assertEquals(16, saved().size());
		assertEquals("铺2000", saved().get(0).getStoreName());
		pullUp(records);
		assertEquals(16, list.getCount());
		// a new order placed after a load-more shows on top of the first page
		StoreModel shop = shop(40, 80);
		// A 9-yuan cola meets the shop's minimum of 5 with one tap, so the account button can
		// submit at once.
		StoreGoodsActivity store = openShop(shop, goods("可乐", "饮料", "9", 1, null));
		row(((StickyListHeadersListView) store.findViewById(R.id.store_goods_list_lv)).getWrappedList(), 0)
				.findViewById(R.id.goods_add_btn_item).performClick();
		click(store, R.id.store_account_btn);
		confirmDialog();
		// The new order resets the list to a first page of 15 with itself on top.
		assertEquals(15, list.getCount());
		assertEquals(shop.getStoreName(), rowText(row(list, 0), R.id.record_storename_tv));
	}

	/**
	 * A REPLY order's state label opens the rating dialog, titled with the shop name. Five stars
	 * for speed and for quality are expected back as 50 each on the saved comment, along with the
	 * sent state and the typed text. The shop's stored speed 40 and quality 80 must become 38 and
	 * 82 with no refusal.
	 */
	@Test
	public void confirmReceiptRatesTheShop() throws Exception {
		newSchool(newPhone());
		StoreModel shop = shop(40, 80);
		order(shop, ConstantUtil.ORDER_REPLY, 1000);
		MainActivity main = start(MainActivity.class);
		ListView list = records(main).getRefreshableView();
		// Tapping the state label itself, not the row, is what opens the dialog.
		row(list, 0).findViewById(R.id.record_state_tv).performClick();
		Dialog rating = dialog();
		assertEquals(shop.getStoreName(), ((TextView) rating.findViewById(R.id.dialog_logo_tv)).getText());
		((RatingBar) rating.findViewById(R.id.dialog_speed_ratingbar)).setRating(5);
		((RatingBar) rating.findViewById(R.id.dialog_quality_ratingbar)).setRating(5);
		((TextView) rating.findViewById(R.id.dialog_cus_input)).setText("很快");
		rating.findViewById(R.id.dialog_cus_confirm_btn).performClick();
		// Runs the pending backend saves and the list update before checking.
		idle();
		assertEquals("交易完成", rowText(row(list, 0), R.id.record_state_tv));
		assertEquals(ConstantUtil.ORDER_DONE, saved().get(0).getOrderState());
		final List<CusCommentModel> comments = new ArrayList<CusCommentModel>();
		BmobQuery<CusCommentModel> query = new BmobQuery<CusCommentModel>();
		query.addWhereEqualTo("storeId", shop.getObjectId());
		// Queries comments for this shop; the callback fills the list only when idle() runs it.
		query.findObjects(main, new FindListener<CusCommentModel>() {
			@Override
			public void onSuccess(List<CusCommentModel> found) {
				comments.addAll(found);
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		idle();
		// Joining the four fields gives one assertion with a readable failure message.
		assertEquals("已送达 很快 50 50", comments.get(0).getSendState() + " " + comments.get(0).getStoreComment() + " "
				+ comments.get(0).getSpeedStars() + " " + comments.get(0).getQualityStars());
		assertEquals("38 82 0", stored(shop));
	}

	/**
	 * Four NEW orders straddle ORDER_OVERDUE_SEC. The youngest stays NEW and reads 等待回复, while row
	 * 1 shows the overdue notice and is stored as ORDER_OVERDUE. In the rating dialog, the refused
	 * shop gets the second option and ends at 48 72 with one refusal. The slow and best shops keep
	 * the default choice and end at 30 60 and 40 99 with none.
	 */
	@Test
	public void overdueOrdersAreRatedIntoSpeedQualityAndRefuseCount() throws Exception {
		newSchool(newPhone());
		StoreModel refused = shop(40, 80), slow = shop(20, 60), best = shop(40, 100);
		// The constant is used as an age in the same unit as order()'s age: milliseconds before
		// the current time.
		int overdue = ConstantUtil.ORDER_OVERDUE_SEC;
		// 60000 ms under the limit; the other three sit at the limit and 1 s and 2 s past it, so
		// they sort into rows 1 to 3.
		order(null, ConstantUtil.ORDER_NEW, overdue - 60000);
		order(refused, ConstantUtil.ORDER_NEW, overdue);
		order(slow, ConstantUtil.ORDER_NEW, overdue + 1000);
		order(best, ConstantUtil.ORDER_NEW, overdue + 2000);
		MainActivity main = start(MainActivity.class);
		ListView list = records(main).getRefreshableView();
		assertEquals("等待回复", rowText(row(list, 0), R.id.record_state_tv));
		assertEquals("是否送达", rowText(row(list, 1), R.id.record_state_tv));
		assertEquals("订单超时", rowText(row(list, 1), R.id.record_state_notice_tv));
		List<OrderModel> saved = saved();
		assertEquals(ConstantUtil.ORDER_NEW, saved.get(0).getOrderState());
		assertEquals(ConstantUtil.ORDER_OVERDUE, saved.get(1).getOrderState());
		// dialog() must return the rating dialog just opened by this label.
		row(list, 1).findViewById(R.id.record_state_tv).performClick();
		dialog().findViewById(R.id.second_checked_rb).performClick();
		dialog().findViewById(R.id.dialog_cus_confirm_btn).performClick();
		// Rows 2 and 3 are confirmed without changing the dialog's default choice.
		for (int i = 2; i <= 3; i++) {
			row(list, i).findViewById(R.id.record_state_tv).performClick();
			dialog().findViewById(R.id.dialog_cus_confirm_btn).performClick();
		}
		idle();
		assertEquals("48 72 1", stored(refused));
		assertEquals("30 60 0", stored(slow));
		assertEquals("40 99 0", stored(best));
	}

	/**
	 * Saves an online shop with zero refusals, a min sum of 5, and a name and phone from
	 * newPhone(); the returned model's object id is used to bind, relate and query it.
	 */
	private StoreModel shop(int speed, int quality) {
		StoreModel shop = new StoreModel();
		shop.setStoreName("小铺" + newPhone());
		shop.setStoreImg("store_icon_1");
		shop.setStorePhoneNum(newPhone());
		shop.setOwnerSpeed(speed);
		shop.setOwnerQuality(quality);
		shop.setRefuseCount(0);
		shop.setIsOnline(1);
		shop.setMinBuySum("5");
		shop.setBuildArea("东区");
		shop.setStoreBuildNum("2");
		return save(shop);
	}

	/**
	 * Saves one goods with equal sale and market price. orderNum sets its row order; a school id
	 * makes it a school-store item, while null leaves it for a shop relation.
	 */
	private GoodsModel goods(String name, String category, String price, int orderNum, String schoolId) {
		GoodsModel goods = new GoodsModel();
		goods.setGoodsName(name);
		goods.setCategoryName(category);
		goods.setSalePrice(price);
		goods.setMarketPrice(price);
		goods.setOrderNum(orderNum);
		goods.setSchoolId(schoolId);
		return save(goods);
	}

	/** Stocks the shop with the goods and opens it, as a buyer does from the nearby shops. */
	private static StoreGoodsActivity openShop(StoreModel shop, GoodsModel... stock) {
		// A fresh model carries only the goods relation and is applied to the shop by its object
		// id.
		StoreModel relation = new StoreModel();
		BmobRelation goods = new BmobRelation();
		for (GoodsModel one : stock) {
			goods.add(one);
		}
		relation.setStoreGoods(goods);
		relation.update(MyApplication.getInstance(), shop.getObjectId(), null);
		// The shop travels as the "storeModel" extra; setup() drives the activity to resumed, and
		// idle() then lets the goods load.
		StoreGoodsActivity store = Robolectric.buildActivity(StoreGoodsActivity.class,
				new Intent().putExtra("storeModel", shop)).setup().get();
		idle();
		return store;
	}

	/**
	 * Writes one order straight into the local buyer table: two colas at 3 (price 6.0), stamped
	 * with now minus age so a larger age sorts older. When a shop is given, it also carries that
	 * shop's id, logo, speed and quality.
	 */
	private static OrderModel order(StoreModel shop, int state, long age) {
		GoodsModel cola = new GoodsModel();
		cola.setGoodsName("可乐");
		cola.setSalePrice("3");
		cola.setSelectCount(2);
		OrderModel order = new OrderModel();
		order.setOrderId(UUID.randomUUID().toString());
		// Without a shop, the name 铺<age> tags the row; for example, age 2000 gives 铺2000.
		order.setStoreName(shop == null ? "铺" + age : shop.getStoreName());
		if (shop != null) {
			order.setStoreId(shop.getObjectId());
			order.setStoreLogo(shop.getStoreImg());
			order.setOwnerSpeed(shop.getOwnerSpeed());
			order.setOwnerQuality(shop.getOwnerQuality());
		}
		order.setOrderPrice("6.0");
		// Same @Expose-only Gson setup as the field, built here because this helper is static.
		order.setOrderGoodsJson(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(Arrays.asList(cola)));
		order.setOrderTime(System.currentTimeMillis() - age);
		order.setOrderState(state);
		new CusOrderRecordDBTool(MyApplication.getInstance()).saveCusOrder(order);
		return order;
	}

	/**
	 * Up to 100 stored orders from offset 0, which the tests read newest first.
	 */
	private static List<OrderModel> saved() {
		return new CusOrderRecordDBTool(MyApplication.getInstance()).getCustomerOrders(100, 0);
	}

	/**
	 * Reads the shop back from the backend and returns "speed quality refuseCount". idle() runs
	 * the query callback, and get(0) throws if no shop came back.
	 */
	private static String stored(StoreModel shop) {
		final List<StoreModel> shops = new ArrayList<StoreModel>();
		BmobQuery<StoreModel> query = new BmobQuery<StoreModel>();
		query.addWhereEqualTo("objectId", shop.getObjectId());
		query.findObjects(MyApplication.getInstance(), new FindListener<StoreModel>() {
			@Override
			public void onSuccess(List<StoreModel> found) {
				shops.addAll(found);
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
		idle();
		return shops.get(0).getOwnerSpeed() + " " + shops.get(0).getOwnerQuality() + " " + shops.get(0).getRefuseCount();
	}

	/**
	 * Switches to the records tab and gives it 40 frames before returning its pull-to-refresh
	 * list.
	 */
	private static PullToRefreshListView records(MainActivity main) {
		click(main, R.id.main_shop_record_tab);
		frames(40);
		return (PullToRefreshListView) main.findViewById(R.id.shop_record_list);
	}

	/**
	 * Clicks the first view in the current dialog whose text contains the label. The idle() before
	 * lets the sheet appear, and the one after runs its action; get(0) throws if nothing matches.
	 */
	private static void sheet(String button) {
		idle();
		ArrayList<View> found = new ArrayList<View>();
		dialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private static void bind(String alias) {
		SelreRixManager.setAlias(MyApplication.getInstance(), alias, NO_ANSWER);
		idle();
	}

	/**
	 * Scans the application's recorded broadcasts for received messages and parses each payload as
	 * an order. It returns the one with this id, skips any other, and fails the test if none
	 * matches.
	 */
	private OrderModel pushed(String orderId) {
		for (Intent intent : shadowOf(MyApplication.getInstance()).getBroadcastIntents()) {
			if (SelreRixManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				OrderModel order = gson.fromJson(intent.getStringExtra(SelreRixManager.MQTT_MSG), OrderModel.class);
				if (orderId.equals(order.getOrderId())) {
					return order;
				}
			}
		}
		throw new AssertionError("not pushed: " + orderId);
	}

	/**
	 * setSelection scrolls the row into view and two frames let layout run. ListView keeps
	 * children only for visible rows, so the child index is the position minus the first visible
	 * position.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		frames(2);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
