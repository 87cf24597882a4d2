package com.alrenix.userpublicnumber.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.LiveChartBean;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftShowManagerTest {

    private final List<String> mLines = new ArrayList<String>();
    private View mLanes;

    @Test
    public void aRunOfOneSendersGiftCountsUpInOneLaneWhileAnotherGiftTakesTheOtherLane() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.living_activity);
        mLanes = activity.findViewById(R.id.rl_zimu);
        GiftShowManager gifts = new GiftShowManager(activity, (RelativeLayout) mLanes,
                new DisplayImageOptions.Builder().build(), 0);
        gifts.setmListerSendGift(new GiftShowManager.IListenerSendGift() {
            @Override
            public void listenerSendGift(LiveChartBean giftBean) {
                mLines.add(giftBean.getContent());
            }
        });

        String olly = sender("1", 11, "Olly");
        gifts.addGift(new WJGIFTMessage("玫瑰", 3, olly));
        gifts.addGift(new WJGIFTMessage("玫瑰", 3, olly));
        gifts.addGift(new WJGIFTMessage("玫瑰", 3, olly));
        gifts.addGift(new WJGIFTMessage("棒棒糖", 5, sender("2", 12, "Bo")));
        gifts.showGift();
        run(10000);

        // The first lane counts Olly's roses; the lollipop queued behind them goes to the other lane at once.
        assertEquals(Arrays.asList("送出了一个玫瑰", "送出了一个棒棒糖", "送出了一个玫瑰", "送出了一个玫瑰"), mLines);
        assertEquals("Olly\n送出了一个玫瑰", text(R.id.tv_gift_content_top));
        assertEquals("×3   ", text(R.id.tv_gift_top_count));
        assertEquals("Bo\n送出了一个棒棒糖", text(R.id.tv_gift_content_buttom));
        assertEquals("×1   ", text(R.id.tv_gift_buttom_count));
        assertEquals(View.GONE, mLanes.findViewById(R.id.ll_gift_top).getVisibility());

        // Once its lane has gone, the same gift again starts a new count.
        gifts.addGift(new WJGIFTMessage("玫瑰", 3, olly));
        gifts.showGift();
        run(500);
        assertEquals(View.VISIBLE, mLanes.findViewById(R.id.ll_gift_top).getVisibility());
        assertEquals("×1   ", text(R.id.tv_gift_top_count));
    }

    private static String sender(String accountId, long userId, String nickname) {
        AccountInfoBean account = new AccountInfoBean();
        account.setId(accountId);
        account.setUserId(userId);
        account.setNickname(nickname);
        return new Gson().toJson(account);
    }

    private static void run(int millis) {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private String text(int id) {
        return ((TextView) mLanes.findViewById(id)).getText().toString();
    }
}
