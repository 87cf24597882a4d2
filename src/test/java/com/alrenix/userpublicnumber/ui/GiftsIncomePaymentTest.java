/*
 * Checks the account screens for gifts, income and coins against a backend started for each test,
 * with a phone user signed in through Session. Gifts are added on the backend directly, so each
 * screen's numbers follow from them. The gifts list groups gifts by giver, and the income screen
 * shows the received total and exchanges it for coins. The payment screen reads the coin balance
 * again on resume. Withdrawal first needs a WeChat binding made through WXEntryActivity, using an
 * account registered on WXAPIFactory. The helpers wrap sign-in, clicks on confirmation dialogs,
 * and waits for a view's text.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.wxapi.WXEntryActivity;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gifts received, income and its exchange, WeChat binding for withdrawal, recharge. */
@RunWith(RobolectricTestRunner.class)
public class GiftsIncomePaymentTest {

    private BackendServer mBackend;
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The account is cleared before and after each test, so the binding test starts with no
        // WeChat account on the device.
        WXAPIFactory.clearAccount();
        mApp = RuntimeEnvironment.getApplication();
        mBackend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        WXAPIFactory.clearAccount();
        TestSupport.stopBackend(mBackend);
    }

    @Test
    public void giftsListRanksTheGiversOfMyGifts() throws Exception {
        User me = logIn("13800000001");
        long ann = register("13800000002", "ann");
        long bob = register("13800000003", "bob");
        mBackend.addGift(ann, me.getId(), 5);
        mBackend.addGift(bob, me.getId(), 20);
        mBackend.addGift(ann, me.getId(), 3);
        // ann gives 5 and 3 and bob gives 20; the 100 goes to bob rather than to me and must not
        // count, which leaves two rows.
        mBackend.addGift(ann, bob, 100);

        Intent intent = new Intent(mApp, AccountGiftsListActivity.class).putExtra("mUserId", me.getId());
        Activity gifts = Robolectric.buildActivity(AccountGiftsListActivity.class, intent).setup().get();
        ListView list = (ListView) gifts.findViewById(R.id.lv_other_giftslist);
        Session.waitFor("two givers", () -> list.getAdapter().getCount() == 2);
        // Givers are ranked by total, largest first: bob's 20 comes before ann's 5 + 3 = 8.
        assertRow(list, 0, "bob", "贡献 20 鸽子蛋");
        assertRow(list, 1, "ann", "贡献 8 鸽子蛋");
    }

    @Test
    public void incomeIsExchangedForCoinsButNotBeyondTheBalance() throws Exception {
        User me = logIn("13800000001");
        mBackend.addGift(register("13800000002", "ann"), me.getId(), 700);

        Activity income = Robolectric.buildActivity(AccountIncomeActivity.class).setup().get();
        waitForText(income, R.id.tv_income_linpiao, "700");
        income.findViewById(R.id.tv_income_exchange).performClick();
        Intent next = shadowOf(income).getNextStartedActivity();
        Activity exchange = Robolectric.buildActivity(IncomeExchangeActivity.class, next).setup().get();
        // The exchange screen is built from the intent the income screen started, and it must show
        // the same 700.
        waitForText(exchange, R.id.tv_account_liwu, "700");

        // tv_exchange_two exchanges 500: tv_account_liwu goes from 700 to 200 and tv_account_linbi
        // shows 500.
        confirm(exchange, R.id.tv_exchange_two);
        waitForText(exchange, R.id.tv_account_liwu, "200");
        assertEquals("500", text(exchange, R.id.tv_account_linbi));
        assertEquals(mApp.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());

        // 500 more than the 200 left: refused, balances kept
        confirm(exchange, R.id.tv_exchange_two);
        String refused = mApp.getString(R.string.exchange_error);
        // The wait is on the refusal toast, after which both balances must be unchanged.
        Session.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200", text(exchange, R.id.tv_account_liwu));
        assertEquals("500", text(exchange, R.id.tv_account_linbi));
    }

    @Test
    public void withdrawingNeedsWeChatBoundThroughASignedInWeChat() throws Exception {
        logIn("13800000001");
        ActivityController<AccountIncomeActivity> incomeController =
                Robolectric.buildActivity(AccountIncomeActivity.class).setup();
        Activity income = incomeController.get();
        income.findViewById(R.id.tv_income_takemoney).performClick();
        Intent next = shadowOf(income).getNextStartedActivity();
        assertEquals(BindWeiXinActivity.class.getName(), next.getComponent().getClassName());
        // The binding screen is built from the intent that the income screen started, since
        // Robolectric only records it.
        Activity bind = Robolectric.buildActivity(BindWeiXinActivity.class, next).setup().get();

        // no WeChat account on the device: WeChat counts as not installed
        bind.findViewById(R.id.ll_bind_weixin).performClick();
        assertEquals(mApp.getString(R.string.user_not_install_weixin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());

        WXAPIFactory.registerAccount("wx-code-1");
        mBackend.addWeiXinCode("wx-code-1", "openid-1", "me", "head");
        bind.findViewById(R.id.ll_bind_weixin).performClick();
        // WXEntryActivity is built from the intent the binding screen started; once the binding
        // screen finishes, the stored user must have isBindWeixin 1.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(bind).getNextStartedActivity()).setup();
        Session.waitFor("the binding", bind::isFinishing);
        assertEquals(1, UserDAO.getInstance(mApp).selectUserByIsLogin(1).getIsBindWeixin());

        // bound: withdrawing now asks for confirmation instead
        incomeController.pause().resume();
        income.findViewById(R.id.tv_income_takemoney).performClick();
        assertNull(shadowOf(income).getNextStartedActivity());
        // Once bound, the button starts no screen and shows a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRechargeAddsCoinsOnlyWhenBillingReportsItPaid() throws Exception {
        User me = logIn("13800000001");
        mBackend.addGift(register("13800000002", "ann"), me.getId(), 300);
        // Exchanging the 300 of income first gives a coin balance of 300 for the payment screen to
        // show.
        Session.post(mBackend, "/account/exchangeIncome", "token", me.getWanjiaToken(), "count", "300");

        ActivityController<AccountPaymentActivity> controller =
                Robolectric.buildActivity(AccountPaymentActivity.class).setup();
        Activity payment = controller.get();
        waitForText(payment, R.id.tv_payment_amount, "300");
        assertEquals("Pay 6", ((TextView) payment.findViewById(R.id.tv_first_pay)).getText().toString());
        assertEquals("Pay 12", ((TextView) payment.findViewById(R.id.tv_second_pay)).getText().toString());
        // Keeping the request from before the click lets the wait tell a new order apart from any
        // earlier one.
        RequestMsg before = PayPlugin.getLastRequest();
        payment.findViewById(R.id.tv_first_pay).performClick();
        Session.waitFor("the order", () -> PayPlugin.getLastRequest() != before);
        RequestMsg order = PayPlugin.getLastRequest();
        // The first tier is sent as 6.0 in money with the WeChat trade type, and it stays unpaid
        // until setPaid.
        assertEquals(6.0, order.getMoney(), 0);
        assertEquals(MainApplication.WX_APP_TYPE, order.getTradeType());
        assertFalse(PayPlugin.isPaid(order.getTokenId()));

        // back from billing the balance is read again: no coins while unpaid, the tier's once paid
        ((TextView) payment.findViewById(R.id.tv_payment_amount)).setText("");
        controller.pause().resume();
        waitForText(payment, R.id.tv_payment_amount, "300");
        assertTrue(PayPlugin.setPaid(order.getTokenId()));
        controller.pause().resume();
        // Once paid, the balance goes from 300 to 615, so the paid first tier adds 315 coins.
        waitForText(payment, R.id.tv_payment_amount, "615");
    }

    // ---------------------------------------------------------------- helpers

    private User logIn(String phone) throws Exception {
        UserComponment signedIn = Session.signIn(mBackend, phone, "me");
        // The token is copied onto the user so callers such as the recharge test can send it
        // through getWanjiaToken.
        signedIn.getUser().setWanjiaToken(signedIn.getWanjiaToken());
        return signedIn.getUser();
    }

    private long register(String phone, String nickname) throws Exception {
        return Session.register(mBackend, phone, nickname).getUser().getId();
    }

    private static void confirm(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The action only runs after ll_ok in the confirmation dialog; idling the main looper then
        // runs whatever the click posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertRow(ListView list, int position, String name, String gifts) {
        // Rows are made straight from the adapter with no recycled view, so they need not be laid
        // out on screen.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_head_username)).getText().toString());
        assertEquals(gifts, ((TextView) row.findViewById(R.id.tv_head_gifts)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity activity, int id, String expected) throws Exception {
        // The expected text is also passed as the name of the wait.
        Session.waitFor(expected, () -> expected.equals(text(activity, id)));
    }
}
