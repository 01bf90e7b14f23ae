/*
 * Drives the address form, the address list and the order confirmation against a stub server. Each
 * test starts the server and signs in in setUp. The tests open screens with OrderTestSupport.start
 * and poll with its waitFor, so asynchronous loads and lifecycle changes complete before
 * assertions run. They cover field validation, province, city and county picking, editing and
 * deleting from the list, and how a row picked in the list reaches a confirmation, including one
 * that is stopped or that has no default address.
 */
package com.ralvino.address;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.AddressModel;
import com.ralvino.orders.OrderTestSupport;
import com.ralvino.ui.activity.AddressListActivity_;
import com.ralvino.ui.activity.ConfirmOrderActivity_;
import com.ralvino.ui.activity.UpdateAddressActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateAddressTest {

    /**
     * Stub backend for one test: started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        OrderTestSupport.signIn("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newAddressIsCheckedFieldByFieldAndTakesAProvinceCityAndCounty() throws Exception {
        // type "1" opens the form as a new address; the list's add button starts the form with the
        // same extra.
        final UpdateAddressActivity_ form = OrderTestSupport.start(UpdateAddressActivity_.class,
                UpdateAddressActivity_.intent(RuntimeEnvironment.getApplication()).type("1").get());
        EditText name = (EditText) form.findViewById(R.id.name);
        EditText mobile = (EditText) form.findViewById(R.id.mobile);
        EditText postcode = (EditText) form.findViewById(R.id.postcode);

        // With every field empty, only the name gets an error. The form reports one field per
        // save, so the test fixes each field and saves again.
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("姓名不能为空", String.valueOf(name.getError()));
        name.setText("王达人");
        mobile.setText("12345");
        form.findViewById(R.id.save_btn).performClick();
        // Once the name is filled, its error is cleared and the mobile error appears instead. A
        // 5-digit number fails the format check.
        assertNull(name.getError());
        assertEquals("格式不正确：手机号", String.valueOf(mobile.getError()));
        mobile.setText("13900000004");
        // A 4-digit postcode fails; the 6-digit one set below passes.
        postcode.setText("5180");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("格式不正确：邮编", String.valueOf(postcode.getError()));
        postcode.setText("518000");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("收货地址不能为空", String.valueOf(((EditText) form.findViewById(R.id.address)).getError()));
        ((EditText) form.findViewById(R.id.address)).setText("深南大道1号");

        // province, then city, then county
        form.findViewById(R.id.layout_province).performClick();
        // Picking a province also fills the city: row 18 is expected to give 广东省 with 广州市 as its
        // city.
        OrderTestSupport.pickRegion(18);
        assertEquals("广东省", OrderTestSupport.text(form, R.id.province));
        assertEquals("广州市", OrderTestSupport.text(form, R.id.city));
        form.findViewById(R.id.layout_city).performClick();
        // The city picker then lists the province's cities, and row 2 is expected to be 深圳市.
        OrderTestSupport.pickRegion(2);
        assertEquals("深圳市", OrderTestSupport.text(form, R.id.city));
        form.findViewById(R.id.layout_county).performClick();
        // The county picker is the latest dialog; its list is read before picking so the chosen
        // row's text can be compared.
        ListView counties = list();
        // More than three counties shows that the list belongs to the picked city, not a
        // placeholder.
        assertTrue(counties.getAdapter().getCount() > 3);
        OrderTestSupport.pickRegion(1);
        String county = OrderTestSupport.text(form, R.id.county);
        // The county field takes the adapter item's toString at the picked position.
        assertEquals(counties.getAdapter().getItem(1).toString(), county);

        form.findViewById(R.id.save_btn).performClick();
        OrderTestSupport.waitToast("创建成功");
        // The form finishes only after the create request succeeds, so the toast is awaited first.
        assertTrue(form.isFinishing());

        // the list shows it
        final AddressListActivity_ addresses = OrderTestSupport.start(AddressListActivity_.class,
                AddressListActivity_.intent(RuntimeEnvironment.getApplication()).get());
        final ListView rows = (ListView) addresses.findViewById(R.id.listview);
        // Exactly one row is expected: the address just created.
        waitForRows(rows, 1);
    }

    @Test
    public void municipalityIsPickedAsProvinceAndDistrict() throws Exception {
        UpdateAddressActivity_ form = OrderTestSupport.start(UpdateAddressActivity_.class,
                UpdateAddressActivity_.intent(RuntimeEnvironment.getApplication()).type("1").get());
        form.findViewById(R.id.layout_province).performClick();
        // A municipality picked as province fills the city with the same name, so only the county
        // level remains to choose.
        OrderTestSupport.pickRegion(8);
        assertEquals("上海市", OrderTestSupport.text(form, R.id.province));
        assertEquals("上海市", OrderTestSupport.text(form, R.id.city));
        form.findViewById(R.id.layout_county).performClick();
        // By the time the county picker is open, the county already shows the municipality's first
        // district.
        assertEquals("黄浦区", OrderTestSupport.text(form, R.id.county));
        OrderTestSupport.pickRegion(1);
        assertEquals("徐汇区", OrderTestSupport.text(form, R.id.county));
    }

    @Test
    public void addressIsEditedAndDeletedFromTheList() throws Exception {
        // The address is saved through the service, not the form, so the list has a row to edit.
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        final AddressListActivity_ addresses = OrderTestSupport.start(AddressListActivity_.class,
                AddressListActivity_.intent(RuntimeEnvironment.getApplication()).get());
        final ListView rows = (ListView) addresses.findViewById(R.id.listview);
        waitForRows(rows, 1);
        // getView(0, null, rows) inflates a fresh row view; its edit button still handles the
        // click for item 0.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit).performClick();
        // The edit intent is read from the list's started activities and launched by hand, since
        // Robolectric does not start it.
        Intent edit = OrderTestSupport.nextStarted(addresses);
        // The form opens filled from the saved address, name and county included.
        final UpdateAddressActivity_ form = OrderTestSupport.start(UpdateAddressActivity_.class, edit);
        assertEquals("张小凡", OrderTestSupport.text(form, R.id.name));
        assertEquals("东城区", OrderTestSupport.text(form, R.id.county));
        ((EditText) form.findViewById(R.id.name)).setText("张大凡");
        form.findViewById(R.id.save_btn).performClick();
        OrderTestSupport.waitToast("修改成功");
        // The list reloads after the update, so the name change is polled for and not asserted
        // right away.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AddressModel) rows.getAdapter().getItem(0)).getName().equals("张大凡");
            }
        });

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit).performClick();
        final UpdateAddressActivity_ again = OrderTestSupport.start(UpdateAddressActivity_.class,
                OrderTestSupport.nextStarted(addresses));
        // On an edit form, right_text is delete; it asks for confirmation in a MaterialDialog
        // before deleting.
        again.findViewById(R.id.right_text).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        OrderTestSupport.waitToast("删除成功");
        // The list reloads and drops the deleted row.
        waitForRows(rows, 0);
    }

    @Test
    public void confirmationTakesTheAddressPickedInTheList() throws Exception {
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        OrderTestSupport.addAddress("张小凡公司", "上海市", "上海市", "黄浦区");
        // confirm waits until the address is shown, so first holds the address the confirmation
        // chose by itself.
        ConfirmOrderActivity_ confirm = OrderTestSupport.confirm("1001");
        String first = OrderTestSupport.text(confirm, R.id.name);
        confirm.findViewById(R.id.edit_address).performClick();
        final AddressListActivity_ addresses = OrderTestSupport.start(AddressListActivity_.class,
                OrderTestSupport.nextStarted(confirm));
        final ListView rows = (ListView) addresses.findViewById(R.id.listview);
        waitForRows(rows, 2);
        // other is the index of the row whose name differs from the one shown. If row 0 shows
        // first, then other is 1.
        int other = ((AddressModel) rows.getAdapter().getItem(0)).getName().equals(first) ? 1 : 0;
        // Clicking a row in a list opened from the confirmation finishes the list and hands the
        // address back.
        rows.performItemClick(rows.getAdapter().getView(other, null, rows), other, other);
        assertTrue(addresses.isFinishing());
        // The confirmation now shows the other address.
        assertFalse(OrderTestSupport.text(confirm, R.id.name).equals(first));

        // "add" in the list opens a new address form
        AddressListActivity_ list = OrderTestSupport.start(AddressListActivity_.class,
                AddressListActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // In a list opened on its own, right_text opens a new-address form.
        list.findViewById(R.id.right_text).performClick();
        Intent add = OrderTestSupport.nextStarted(list);
        assertEquals(UpdateAddressActivity_.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("type"));
    }

    @Test
    public void addressPickedWhileTheConfirmationIsStoppedIsTheOneOrdered() throws Exception {
        OrderTestSupport.addAddress("司马青衫", "上海市", "上海市", "黄浦区");
        OrderTestSupport.addAddress("欧阳明月", "北京市", "北京市", "东城区");
        // The controller is kept so the confirmation can be paused, stopped and restarted around
        // the pick.
        ActivityController<ConfirmOrderActivity_> shown = Robolectric.buildActivity(ConfirmOrderActivity_.class,
                ConfirmOrderActivity_.intent(RuntimeEnvironment.getApplication()).pledgeId("1001").get()).setup();
        ConfirmOrderActivity_ confirm = shown.get();
        OrderTestSupport.waitVisible(confirm, R.id.edit_address);
        // Of the two saved addresses, the confirmation is expected to show 欧阳明月 first.
        assertEquals("欧阳明月", OrderTestSupport.text(confirm, R.id.name));
        confirm.findViewById(R.id.edit_address).performClick();
        Intent pick = OrderTestSupport.nextStarted(confirm);
        // The confirmation is stopped before the list opens, as it would be once covered by the
        // list.
        shown.pause().stop();
        final AddressListActivity_ addresses = OrderTestSupport.start(AddressListActivity_.class, pick);
        final ListView rows = (ListView) addresses.findViewById(R.id.listview);
        waitForRows(rows, 2);
        // Picks the 司马青衫 row, the one not shown, wherever it sits in the list.
        int other = ((AddressModel) rows.getAdapter().getItem(0)).getName().equals("司马青衫") ? 0 : 1;
        AddressModel picked = (AddressModel) rows.getAdapter().getItem(other);
        rows.performItemClick(rows.getAdapter().getView(other, null, rows), other, other);
        assertTrue(addresses.isFinishing());
        // The pick happened while the confirmation was stopped; resuming must not drop it.
        shown.restart().resume();

        confirm.findViewById(R.id.submit).performClick();
        // Submitting passes the picked address's id to the next activity as addressId.
        assertEquals(picked.getId(), OrderTestSupport.nextStarted(confirm).getStringExtra("addressId"));
    }

    @Test
    public void addressPickedWithoutADefaultIsShownAndOrdered() throws Exception {
        ConfirmOrderActivity_ confirm = OrderTestSupport.start(ConfirmOrderActivity_.class,
                ConfirmOrderActivity_.intent(RuntimeEnvironment.getApplication()).pledgeId("1001").get());
        // With no address saved yet, the confirmation shows add_address and not edit_address.
        OrderTestSupport.waitVisible(confirm, R.id.add_address);
        // saved elsewhere, so the confirmation still has no default address
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        // The list is opened on its own, not from the confirmation, yet the pick is still expected
        // to reach the open confirmation.
        final AddressListActivity_ addresses = OrderTestSupport.start(AddressListActivity_.class,
                AddressListActivity_.intent(RuntimeEnvironment.getApplication()).get());
        final ListView rows = (ListView) addresses.findViewById(R.id.listview);
        waitForRows(rows, 1);
        AddressModel picked = (AddressModel) rows.getAdapter().getItem(0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        // The pick switches the confirmation from add_address to edit_address.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.edit_address).getVisibility());
        assertEquals("张小凡", OrderTestSupport.text(confirm, R.id.name));
        confirm.findViewById(R.id.submit).performClick();
        // The id sent on submit is the picked row's.
        assertEquals(picked.getId(), OrderTestSupport.nextStarted(confirm).getStringExtra("addressId"));
    }

    @Test
    public void addressAddedWhileTheListIsStoppedIsListedWithoutAPull() throws Exception {
        // A controller keeps the list alive so it can be stopped while the form is open.
        ActivityController<AddressListActivity_> shown = Robolectric.buildActivity(AddressListActivity_.class,
                AddressListActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
        AddressListActivity_ addresses = shown.get();
        // Lets the first load finish before add is clicked.
        OrderTestSupport.settle();
        addresses.findViewById(R.id.right_text).performClick();
        Intent add = OrderTestSupport.nextStarted(addresses);
        // The list is stopped while the new address is created.
        shown.pause().stop();
        UpdateAddressActivity_ form = OrderTestSupport.start(UpdateAddressActivity_.class, add);
        ((EditText) form.findViewById(R.id.name)).setText("司马青衫");
        ((EditText) form.findViewById(R.id.mobile)).setText("13900000004");
        ((EditText) form.findViewById(R.id.postcode)).setText("100000");
        ((EditText) form.findViewById(R.id.address)).setText("长安街1号");
        form.findViewById(R.id.layout_province).performClick();
        // Only the province is picked; the province pick also fills a city.
        OrderTestSupport.pickRegion(0);
        form.findViewById(R.id.save_btn).performClick();
        OrderTestSupport.waitToast("创建成功");
        shown.restart().resume();

        final ListView rows = (ListView) addresses.findViewById(R.id.listview);
        // After restart and resume the list shows the new row without a pull-to-refresh.
        waitForRows(rows, 1);
    }

    /** Waits until the address list shows count addresses. */
    private static void waitForRows(final ListView rows, final int count) throws Exception {
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality, so a list with extra rows still times out and fails.
                return rows.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Returns the list view of the region picker that is showing.
     */
    private static ListView list() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // R.id.list_city is the list inside the picker dialog; pickRegion clicks rows in the same
        // list.
        return (ListView) dialog.findViewById(R.id.list_city);
    }
}
