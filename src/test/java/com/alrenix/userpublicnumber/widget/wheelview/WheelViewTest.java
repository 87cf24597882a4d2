package com.alrenix.userpublicnumber.widget.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.widget.wheelview.adapter.TextWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final List<String> mEvents = new ArrayList<String>();
    private Context mContext;
    private WheelView mWheel;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mWheel = new WheelView(mContext);
        mWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mEvents.add(oldValue + ">" + newValue);
            }
        });
        mWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                mEvents.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mEvents.add("finished at " + wheel.getCurrentItem());
            }
        });
    }

    private void touch(int action, long downTime, long time, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 100, y, 0);
        mWheel.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void settingAnItemOrDraggingReportsEachChangeAndTheDragEndsOnTheNearestItem() {
        mWheel.setViewAdapter(new TextWheelAdapter(mContext, Arrays.asList("a", "b", "c", "d", "e")));
        mWheel.setCurrentItem(2);
        mWheel.setCurrentItem(2);
        mWheel.setCurrentItem(99);
        mWheel.setCurrentItem(-3);
        assertEquals(Arrays.asList("0>2", "2>4", "4>0"), mEvents);
        mEvents.clear();

        mWheel.setVisibleItems(5);
        mWheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = mWheel.getMeasuredHeight();
        int itemHeight = height / 5;
        mWheel.layout(0, 0, 300, height);

        // The finger moves up by 2.3 items, slowly, then rests before lifting.
        long down = SystemClock.uptimeMillis();
        float y = height - 10;
        touch(MotionEvent.ACTION_DOWN, down, down, y);
        for (int i = 1; i <= 23; i++) {
            touch(MotionEvent.ACTION_MOVE, down, down + i * 50, y - itemHeight * i / 10f);
        }
        float end = y - itemHeight * 2.3f;
        touch(MotionEvent.ACTION_MOVE, down, down + 1500, end);
        touch(MotionEvent.ACTION_MOVE, down, down + 1700, end);
        touch(MotionEvent.ACTION_UP, down, down + 1900, end);
        assertEquals(Arrays.asList("started", "0>1", "1>2"), mEvents);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("started", "0>1", "1>2", "finished at 2"), mEvents);
        assertEquals(2, mWheel.getCurrentItem());
        mEvents.clear();

        mWheel.setViewAdapter(new TextWheelAdapter(mContext, Arrays.asList("x", "y")));
        assertEquals(Arrays.asList("2>1"), mEvents);
    }
}
