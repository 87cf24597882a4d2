/*
 * Queues incoming gift messages and plays them in two on-screen slots, top and bottom, using a
 * main-thread Handler as the scheduler. showGift posts SHOW_GIFT_TOP and SHOW_GIFT_BUTTOM, and
 * each handler case takes a queued gift for its slot. It then either starts a fresh slide-in card
 * or, for a repeat of the same gift by the same sender, bumps the card's ×N counter. When a card's
 * count-pop animation ends, the next SHOW message for that slot is scheduled 600 ms later, so each
 * slot keeps draining the queue on its own. An empty result makes the slot slide out. Gift types
 * 23–25 shown in the top slot also play a full-screen car, ship or plane animation followed by a
 * marquee, which showTangMu reuses for text messages.
 */
package com.alrenix.userpublicnumber.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.LiveChartBean;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJTANGMUMessage;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.widget.wanjiaview.GiftTextView;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 礼物动画
 */
public class GiftShowManager {

	/**
	 * Handler message codes: the two SHOW codes drive the top and bottom slots, the two REMOVE
	 * codes slide a slot out, and SHOW_TANGMU plays the marquee for a WJTANGMUMessage carried in
	 * msg.obj.
	 */
	private static final int REMOVE_GIFT_TOP_VIEW = 0x2;
	private static final int SHOW_GIFT_BUTTOM = 0x3;
	private static final int SHOW_GIFT_TOP = 0x4;
	private static final int REMOVE_GIFT_BUTTOM_VIEW = 0x5;
	private static final int SHOW_TANGMU = 0x6;
	// 大车
	private LinearLayout mLLBigGiftCar;
	// 飞机
	private LinearLayout mLLPlane;
	// 海上
	private LinearLayout mLLShip;
	// 水纹
	private LinearLayout mLLWater;
	// 海轮
	private ImageView mIvShip;
	// 跑马灯
	private LinearLayout mLLRace;
	private Context mContext;
	/**
	 * Pending gifts shared by both slots; the top and bottom handler cases both poll or remove
	 * from it, always on the handler's thread.
	 */
	private LinkedBlockingQueue<WJGIFTMessage> queue;
	/**
	 * Besides its children, each slot layout carries its last shown WJGIFTMessage as its tag; the
	 * handler reads that tag to detect combos and to make the other slot skip matching gifts.
	 * Sliding out only hides the layout and keeps the tag.
	 */
	private LinearLayout mLLGiftTop;
	private LinearLayout mLLGiftButtom;
	/**
	 * When 1, each big-gift animation also sends a broadcast carrying a "control" extra.
	 */
	private int isLivingActivity;// 是否是直播页面 0不是 1是
	private Gson mGson;
	/**
	 * Each slot has its own in, out and count animation instances, because listeners are set per
	 * instance and a shared instance would let one slot's listener replace the other's.
	 */
	private TranslateAnimation inAnimTop;
	private TranslateAnimation inAnimButtom;
	private Animation outAnimTop;
	private Animation outAnimButtom;

	private DisplayImageOptions mOptionsStyle;
	/**
	 * The count-pop animations are the heartbeat of the queue: their end listeners schedule the
	 * next SHOW message for their slot.
	 */
	private ScaleAnimation giftNumAnimTop;
	private ScaleAnimation giftNumAnimButtom;
	/**
	 * Optional callback told of every gift taken from the queue, whether it opens a new card or
	 * only bumps a counter.
	 */
	private IListenerSendGift mListerSendGift;

	/**
	 * The handler and photo-options field initializers run before this body, so the listeners
	 * below can reference handler. The no-argument Handler binds to the calling thread's Looper,
	 * so construction must happen on a Looper thread such as the UI thread.
	 */
	public GiftShowManager(Context context, RelativeLayout giftCon, DisplayImageOptions options, int isLivingActivity) {
		this.mContext = context;
		this.mOptionsStyle = options;
		this.mGson = new Gson();
		this.isLivingActivity = isLivingActivity;
		// The queue holds at most 300 pending gifts. addGift uses offer(), which returns false
		// instead of throwing on a full LinkedBlockingQueue, so further gifts are dropped once 300
		// gifts are waiting.
		queue = new LinkedBlockingQueue<WJGIFTMessage>(300);
		// 轮船
		mLLShip = (LinearLayout) giftCon.findViewById(R.id.ll_big_chuan_gift);
		// 飞机
		mLLPlane = (LinearLayout) giftCon.findViewById(R.id.ll_big_plane_gift);
		mLLWater = (LinearLayout) giftCon.findViewById(R.id.ll_water);

		mIvShip = (ImageView) giftCon.findViewById(R.id.iv_big_chuan_gift);

		// 大轿车
		mLLBigGiftCar = (LinearLayout) giftCon.findViewById(R.id.ll_big_car_gift);
		// 跑马灯
		mLLRace = (LinearLayout) giftCon.findViewById(R.id.ll_race_lamp);

		mLLGiftTop = (LinearLayout) giftCon.findViewById(R.id.ll_gift_top);
		mLLGiftButtom = (LinearLayout) giftCon.findViewById(R.id.ll_gift_buttom);
		// 进入动画
		inAnimTop = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_in);
		// Loaded a second time on purpose so the bottom slot gets its own TranslateAnimation
		// rather than sharing the top one.
		inAnimButtom = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_in);

		// 退出动画
		outAnimTop = AnimationUtils.loadAnimation(context, R.anim.gift_out);
		outAnimButtom = AnimationUtils.loadAnimation(context, R.anim.gift_out);

		// 数字增加动画
		giftNumAnimTop = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_num);
		// The casts require the gift_in and gift_num resources to define a single translate and a
		// single scale animation; another root type would throw ClassCastException.
		giftNumAnimButtom = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_num);
		// 监听数字增加动画结束事件
		giftNumAnimTop.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After a count pop finishes, the top slot looks for its next gift 600 ms later,
				// whether the pop came from a new card or a combo increment.
				handler.sendEmptyMessageDelayed(SHOW_GIFT_TOP, 600);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// 监听数字增加动画结束事件
		giftNumAnimButtom.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Same loop for the bottom slot; without these delayed messages a slot would show
				// one gift and never advance.
				handler.sendEmptyMessageDelayed(SHOW_GIFT_BUTTOM, 600);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * 得到礼物图片
	 * 
	 * @param type
	 * @param imageView
	 */
	private void getGiftBitmap(int type, ImageView imageView) {
		switch (type) {
		case 0:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_00), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 1:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_01), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 2:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_02), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 3:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_03), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 4:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_04), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 5:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_05), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 6:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_06), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 7:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_07), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 8:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_08), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 9:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_09), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 10:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_10), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 11:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_11), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 12:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_12), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 13:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_13), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 14:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_14), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 15:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_15), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 16:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_16), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 17:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_17), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 18:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_18), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 19:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_19), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 20:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_20), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 21:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_21), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 22:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_22), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 23:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_23), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			// 大轿车
			break;

		case 24:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_24), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		case 25:
			ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(R.drawable.ic_25), new ImageViewAware(imageView), mOptionsStyle, new ImageSize(120, 120), null, null);
			break;
		}

	}

	public IListenerSendGift getmListerSendGift() {
		return mListerSendGift;
	}

	public void setmListerSendGift(IListenerSendGift mListerSendGift) {
		this.mListerSendGift = mListerSendGift;
	}

	/**
	 * Scans the queue from its head and returns the first gift whose sender userId or gift type
	 * differs from giftMessage, without removing it. It returns null when the queue is empty or
	 * every queued gift matches. Example: with the other slot showing A's type 5 and the queue
	 * holding [A/5, A/5, B/23], it returns B/23, leaving A's repeats for the slot already counting
	 * them.
	 */
	public WJGIFTMessage peekQueueFindDiff(WJGIFTMessage giftMessage) {
		WJGIFTMessage retWJGiftMessage = null;
		Iterator<WJGIFTMessage> it = queue.iterator();
		// The sender is read by parsing the message's extra JSON into AccountInfoBean, for the
		// reference message once and then for each queued message.
		AccountInfoBean accountInfo = mGson.fromJson(giftMessage.getExtra(), AccountInfoBean.class);
		while (it.hasNext()) {
			WJGIFTMessage wjgiftMessageNext = it.next();
			AccountInfoBean accountNext = mGson.fromJson(wjgiftMessageNext.getExtra(), AccountInfoBean.class);
			// 判断是否是同一个人或是不是一个礼物
			if (accountInfo.getUserId() != accountNext.getUserId() || giftMessage.getGiftType() != wjgiftMessageNext.getGiftType()) {
				retWJGiftMessage = wjgiftMessageNext;
				break;
			} else {
				continue;
			}

		}
		return retWJGiftMessage;
	}

	/**
	 * 发送顶部布局移除消息
	 */
	private void sendRemoveTopViewMessage() {
		// Plays the slide-out only when the top card is visible, so repeated REMOVE messages on an
		// already hidden slot do nothing.
		if (mLLGiftTop.getVisibility() == View.VISIBLE) {
			outAnimTop.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the card only after the out animation ends, so the slide-out stays
					// visible; its tag is left in place for later combo checks.
					mLLGiftTop.setVisibility(View.GONE);
					new Handler().post(new Runnable() {

						@Override
						public void run() {
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mLLGiftTop.startAnimation(outAnimTop);
		}
	}

	/**
	 * 发送底部布局移除消息
	 */
	private void sendRemoveButtomMessage() {
		// Bottom-slot counterpart of the top removal: animate out if visible, then set GONE.
		if (mLLGiftButtom.getVisibility() == View.VISIBLE) {
			outAnimButtom.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mLLGiftButtom.setVisibility(View.GONE);
					new Handler().post(new Runnable() {

						@Override
						public void run() {
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mLLGiftButtom.startAnimation(outAnimButtom);
		}
	}

	/**
	 * 展示礼物动画view
	 * 
	 * @param showVo
	 * @param account
	 */
	private void createTopGiftView(final WJGIFTMessage showVo, final AccountInfoBean account) {
		// Fills and shows the top card for a new run of a gift: the counter is reset to ×1, the
		// name and text, avatar and icon are set, and the card slides in. When the slide-in ends,
		// the count pop starts, which keeps the queue loop going.
		mLLGiftTop.setVisibility(View.VISIBLE);
		GiftTextView giftNum = (GiftTextView) mLLGiftTop.findViewById(R.id.tv_gift_top_count);
		ImageView ivGiftIcon = (ImageView) mLLGiftTop.findViewById(R.id.iv_gift_icon_top);
		ImageView ivPhotoIcon = (ImageView) mLLGiftTop.findViewById(R.id.iv_gift_photo_top);
		// Stores the sender's userId on the inner container, alongside the message stored on the
		// slot itself below.
		mLLGiftTop.findViewById(R.id.rl_gift_top).setTag(account.getUserId());
		TextView tvGiftConent = (TextView) mLLGiftTop.findViewById(R.id.tv_gift_content_top);

		mLLGiftTop.setTag(showVo);
		ivGiftIcon.setVisibility(View.VISIBLE);
		// The running count lives in the counter view's tag as an Integer; the handler reads and
		// increments it on combos.
		giftNum.setTag(1);
		giftNum.setText("×" + giftNum.getTag() + "   ");
		String nickNameStr;
		// Names of 12 or more characters are cut to their first 11 plus "...". A 15-character name
		// becomes 14 characters, while an 11-character name is shown whole.
		if (account.getNickname().length() >= 12) {
			nickNameStr = account.getNickname().substring(0, 11) + "...";
		} else {
			nickNameStr = account.getNickname();
		}
		SpannableString ss = new SpannableString(nickNameStr + "\n送出了一个" + showVo.getContent());
		// Colours only the name part, including any ellipsis; the end-inclusive flag would extend
		// the colour to text inserted right after the name.
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.yello)), 0, nickNameStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tvGiftConent.setText(ss);
		// Records the time of the latest update on the content view; combo increments refresh it.
		tvGiftConent.setTag(System.currentTimeMillis());

		// The avatar uses the photo options, which show the default photo while loading, for an
		// empty URI and on failure, decoded toward 70×70.
		ImageLoader.getInstance().displayImage("http://images.example/" + account.getHead(), new ImageViewAware(ivPhotoIcon), mOptionPhotoStyle, new ImageSize(70, 70), null, null);

		ivGiftIcon.setTag(showVo.getGiftType());
		getGiftBitmap(showVo.getGiftType(), ivGiftIcon);
		mLLGiftTop.startAnimation(inAnimTop);
		// Setting the listener just after startAnimation still catches the end, since the
		// animation runs on later frames. Replacing it on every call makes the captured showVo and
		// account always belong to the newest card.
		inAnimTop.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				GiftTextView giftNum = (GiftTextView) mLLGiftTop.findViewById(R.id.tv_gift_top_count);
				giftNum.startAnimation(giftNumAnimTop);

				// Only the top slot triggers big-gift effects, and only when a new card is
				// created; combo increments of types 23–25 play no car, ship or plane.
				switch (showVo.getGiftType()) {
				case 23:
					playCarAnimation(ss, account.getHead());
					break;
				case 24:
					playShipAnimation(ss, account.getHead());
					break;
				case 25:
					playPlaneAnimation(ss, account.getHead());
					break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/**
	 * 播放汽车动画
	 * 
	 * @param ss
	 * @param photoDetail
	 */
	private void playCarAnimation(final SpannableString ss, String photoDetail) {
		// Runs the full-screen car animation, then hands the same name-and-text span and avatar to
		// the marquee.
		mLLBigGiftCar.setVisibility(View.VISIBLE);
		Animation anm = AnimationUtils.loadAnimation(mContext, R.anim.gift_big_car);
		mLLBigGiftCar.startAnimation(anm);
		anm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished animation before hiding prevents its final transform from
				// lingering on the reused layout.
				mLLBigGiftCar.clearAnimation();
				mLLBigGiftCar.setVisibility(View.INVISIBLE);
				playRaceAnimation(ss, photoDetail);

			}
		});
		// On the live page, this and the ship and plane variants each broadcast a distinct control
		// value: 0 for car, 1 for ship, 2 for plane.
		if (isLivingActivity == 1) {
			Intent intent = new Intent("com.alrenix.control.action");
			intent.putExtra("control", 0);
			mContext.sendBroadcast(intent);
		}

	}

	/**
	 * 播放跑马灯动画
	 * 
	 * @param detail
	 * @param photoDetail
	 */
	private void playRaceAnimation(SpannableString detail, String photoDetail) {
		// Shows the marquee with the avatar and span and hides it when its animation ends. Calling
		// it again while it runs restarts it with the new text and image.
		mLLRace.setVisibility(View.VISIBLE);
		Animation anm = AnimationUtils.loadAnimation(mContext, R.anim.gift_race);
		mLLRace.startAnimation(anm);
		ImageView iv = (ImageView) mLLRace.findViewById(R.id.iv_race_photo_top);
		TextView tv = (TextView) mLLRace.findViewById(R.id.tv_race_content_top);
		ImageLoader.getInstance().displayImage("http://images.example/" + photoDetail, new ImageViewAware(iv), mOptionsStyle, new ImageSize(70, 70), null, null);
		tv.setText(detail);
		anm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLLRace.clearAnimation();
				mLLRace.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * 播放飞机动画
	 * 
	 * @param ss
	 * @param photoDetail
	 */
	private void playPlaneAnimation(final SpannableString ss, String photoDetail) {
		// Same flow as the car, but the plane layout ends GONE rather than INVISIBLE.
		mLLPlane.setVisibility(View.VISIBLE);
		Animation anm = AnimationUtils.loadAnimation(mContext, R.anim.gift_plane);
		mLLPlane.startAnimation(anm);
		anm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLLPlane.clearAnimation();
				mLLPlane.setVisibility(View.GONE);
				playRaceAnimation(ss, photoDetail);
			}
		});
		if (isLivingActivity == 1) {
			Intent intent = new Intent("com.alrenix.control.action");
			intent.putExtra("control", 2);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 播放轮船动画
	 * 
	 * @param ss
	 * @param photoDetail
	 */
	private void playShipAnimation(final SpannableString ss, String photoDetail) {
		// The ship and the water layer animate separately. Only the ship animation's end hides the
		// container and starts the marquee, so the water animation's own length does not delay it.
		mLLShip.setVisibility(View.VISIBLE);
		Animation anm = AnimationUtils.loadAnimation(mContext, R.anim.gift_ship);
		Animation anm2 = AnimationUtils.loadAnimation(mContext, R.anim.gift_wave);
		mIvShip.startAnimation(anm);
		mLLWater.startAnimation(anm2);
		anm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLLShip.clearAnimation();
				mLLShip.setVisibility(View.GONE);
				playRaceAnimation(ss, photoDetail);
			}
		});
		if (isLivingActivity == 1) {
			Intent intent = new Intent("com.alrenix.control.action");
			intent.putExtra("control", 1);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 展示礼物动画view
	 * 
	 * @param showVo
	 * @param account
	 */
	private void createButtomGiftView(final WJGIFTMessage showVo, final AccountInfoBean account) {
		// Bottom-slot version of the top card setup, with the same count reset, name rule and
		// tags, but no big-gift branch when the slide-in ends.
		mLLGiftButtom.setVisibility(View.VISIBLE);
		GiftTextView giftNum = (GiftTextView) mLLGiftButtom.findViewById(R.id.tv_gift_buttom_count);
		ImageView ivGiftIcon = (ImageView) mLLGiftButtom.findViewById(R.id.iv_gift_icon_buttom);
		ImageView ivPhotoIcon = (ImageView) mLLGiftButtom.findViewById(R.id.iv_gift_photo_buttom);
		mLLGiftButtom.findViewById(R.id.rl_gift_buttom).setTag(account.getUserId());
		TextView tvGiftConent = (TextView) mLLGiftButtom.findViewById(R.id.tv_gift_content_buttom);

		mLLGiftButtom.setTag(showVo);
		ivGiftIcon.setVisibility(View.VISIBLE);
		giftNum.setTag(1);
		giftNum.setText("×" + giftNum.getTag() + "   ");
		String nickNameStr;
		if (account.getNickname().length() >= 12) {
			nickNameStr = account.getNickname().substring(0, 11) + "...";
		} else {
			nickNameStr = account.getNickname();
		}
		SpannableString ss = new SpannableString(nickNameStr + "\n送出了一个" + showVo.getContent());
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.yello)), 0, nickNameStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tvGiftConent.setText(ss);
		tvGiftConent.setTag(System.currentTimeMillis());

		ImageLoader.getInstance().displayImage("http://images.example/" + account.getHead(), new ImageViewAware(ivPhotoIcon), mOptionPhotoStyle, new ImageSize(70, 70), null, null);

		ivGiftIcon.setTag(showVo.getGiftType());
		getGiftBitmap(showVo.getGiftType(), ivGiftIcon);
		mLLGiftButtom.startAnimation(inAnimButtom);
		inAnimButtom.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				GiftTextView giftNum = (GiftTextView) mLLGiftButtom.findViewById(R.id.tv_gift_buttom_count);
				// Starting the bottom count pop leads, through its listener, to the next
				// SHOW_GIFT_BUTTOM.
				giftNum.startAnimation(giftNumAnimButtom);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/**
	 * 礼物动画handler
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every slot decision runs here on the handler's thread, so queue reads, view tags and
			// visibility changes never race each other within this class.
			switch (msg.what) {
			case REMOVE_GIFT_TOP_VIEW:
				Logger.e("liujw", "###############REMOVE_GIFT_TOP_VIEW");
				sendRemoveTopViewMessage();
				break;
			case SHOW_GIFT_BUTTOM: {
				Logger.e("liujw", "####################SHOW_GIFT_BUTTOM");
				// The bottom slot first checks what the top slot holds; a null tag means the top
				// has never shown a gift, so the plain queue head is taken.
				Object tag = mLLGiftTop.getTag();
				WJGIFTMessage messageTop = (WJGIFTMessage) tag;
				if (null == messageTop) {
					WJGIFTMessage poll = queue.poll();
					if (null != poll) {
						// Each gift taken from the queue is reported to the listener as a chat
						// entry: its content prefixed with the sent-a text, its extra JSON, and
						// colour type 3.
						LiveChartBean giftBean = new LiveChartBean();
						giftBean.setContent("送出了一个" + poll.getContent());
						String json = poll.getExtra();
						giftBean.setJson(json);
						giftBean.setColorType(3);
						if (null != mListerSendGift) {
							mListerSendGift.listenerSendGift(giftBean);
						}
						AccountInfoBean account = mGson.fromJson(poll.getExtra(), AccountInfoBean.class);
						Object tagButtom = mLLGiftButtom.getTag();
						WJGIFTMessage buttomGiftMessage = (WJGIFTMessage) tagButtom;
						// 判断最底部是否有礼物
						if (null == buttomGiftMessage) {
							createButtomGiftView(poll, account);
						} else {
							AccountInfoBean accountButtom = mGson.fromJson(buttomGiftMessage.getExtra(), AccountInfoBean.class);
							// 判断礼物是否连送
							if (buttomGiftMessage.getGiftType() == poll.getGiftType() && account.getId().equals(accountButtom.getId())) {
								// A matching gift on a hidden card starts a fresh card at ×1
								// instead of continuing the old count.
								if (mLLGiftButtom.getVisibility() == View.GONE) {
									createButtomGiftView(poll, account);
								} else {
									// 礼物已经存在进行数字累积效果
									GiftTextView giftNum = (GiftTextView) mLLGiftButtom.findViewById(R.id.tv_gift_buttom_count);
									TextView tvTimeView = (TextView) mLLGiftButtom.findViewById(R.id.tv_gift_content_buttom);
									// Example: the tag holds 3, so the text becomes "×4   " and
									// the tag becomes 4; the pop then schedules the next check.
									int showNum = (Integer) giftNum.getTag();
									giftNum.setText("×" + (++showNum) + "   ");
									giftNum.setTag(showNum);
									tvTimeView.setTag(System.currentTimeMillis());
									giftNum.startAnimation(giftNumAnimButtom);
								}
							} else {
								// 礼物非相同，并且排队等待播放
								createButtomGiftView(poll, account);
							}

						}
					} else {
						// An empty queue slides the bottom card out, which ends this slot's loop
						// until showGift is called again.
						handler.sendEmptyMessage(REMOVE_GIFT_BUTTOM_VIEW);
					}

				} else {
					// With the top slot holding a gift, the bottom slot takes the first queued
					// gift that differs from it by sender or type. When all queued gifts match the
					// top card, the bottom slides out and they stay queued for the top slot.
					WJGIFTMessage poll = peekQueueFindDiff(messageTop);
					if (null != poll) {
						LiveChartBean giftBean = new LiveChartBean();
						giftBean.setContent("送出了一个" + poll.getContent());
						String json = poll.getExtra();
						giftBean.setJson(json);
						giftBean.setColorType(3);
						if (null != mListerSendGift) {
							mListerSendGift.listenerSendGift(giftBean);
						}
						// 移除peekQueueFindDiff查询到的WJGIFTMessage对象
						queue.remove(poll);
						AccountInfoBean account = mGson.fromJson(poll.getExtra(), AccountInfoBean.class);
						Object tagButtom = mLLGiftButtom.getTag();
						WJGIFTMessage buttomGiftMessage = (WJGIFTMessage) tagButtom;
						// 判断最底部是否有礼物
						if (null == buttomGiftMessage) {
							createButtomGiftView(poll, account);
						} else {
							AccountInfoBean accountButtom = mGson.fromJson(buttomGiftMessage.getExtra(), AccountInfoBean.class);
							// 判断礼物是否连送
							if (buttomGiftMessage.getGiftType() == poll.getGiftType() && account.getId().equals(accountButtom.getId())) {
								if (mLLGiftButtom.getVisibility() == View.GONE) {
									createButtomGiftView(poll, account);
								} else {
									// 礼物已经存在进行数字累积效果
									GiftTextView giftNum = (GiftTextView) mLLGiftButtom.findViewById(R.id.tv_gift_buttom_count);
									TextView tvTimeView = (TextView) mLLGiftButtom.findViewById(R.id.tv_gift_content_buttom);
									int showNum = (Integer) giftNum.getTag();
									giftNum.setText("×" + (++showNum) + "   ");
									giftNum.setTag(showNum);
									tvTimeView.setTag(System.currentTimeMillis());
									giftNum.startAnimation(giftNumAnimButtom);
								}
							} else {
								// 礼物非相同，并且排队等待播放
								createButtomGiftView(poll, account);
							}

						}
					} else {
						handler.sendEmptyMessage(REMOVE_GIFT_BUTTOM_VIEW);
					}
				}

			}
				break;
			case SHOW_GIFT_TOP: {
				Logger.e("liujw", "####################SHOW_GIFT_TOP");
				// Mirror of the bottom case: the top slot consults the bottom slot's tag and uses
				// its own views and count animation.
				Object tag = mLLGiftButtom.getTag();
				WJGIFTMessage messageButtom = (WJGIFTMessage) tag;
				if (null == messageButtom) {
					WJGIFTMessage poll = queue.poll();
					if (null != poll) {
						LiveChartBean giftBean = new LiveChartBean();
						giftBean.setContent("送出了一个" + poll.getContent());
						String json = poll.getExtra();
						giftBean.setJson(json);
						giftBean.setColorType(3);
						if (null != mListerSendGift) {
							mListerSendGift.listenerSendGift(giftBean);
						}
						AccountInfoBean account = mGson.fromJson(poll.getExtra(), AccountInfoBean.class);
						Object tagTop = mLLGiftTop.getTag();
						WJGIFTMessage topGiftMessage = (WJGIFTMessage) tagTop;
						// 判断顶部是否有礼物
						if (null == topGiftMessage) {
							createTopGiftView(poll, account);

						} else {
							AccountInfoBean accountTop = mGson.fromJson(topGiftMessage.getExtra(), AccountInfoBean.class);
							// 判断礼物是否连送
							if (topGiftMessage.getGiftType() == poll.getGiftType() && account.getId().equals(accountTop.getId())) {
								if (mLLGiftTop.getVisibility() == View.GONE) {
									createTopGiftView(poll, account);
								} else {
									// 礼物已经存在进行数字累积效果
									GiftTextView giftNum = (GiftTextView) mLLGiftTop.findViewById(R.id.tv_gift_top_count);
									TextView tvTimeView = (TextView) mLLGiftTop.findViewById(R.id.tv_gift_content_top);
									int showNum = (Integer) giftNum.getTag();
									giftNum.setText("×" + (++showNum) + "   ");
									giftNum.setTag(showNum);
									tvTimeView.setTag(System.currentTimeMillis());
									giftNum.startAnimation(giftNumAnimTop);
								}
							} else {
								// 礼物非相同，并且排队等待播放
								createTopGiftView(poll, account);

							}

						}
					} else {
						// Nothing left for the top slot, so it slides out.
						handler.sendEmptyMessage(REMOVE_GIFT_TOP_VIEW);
					}

				} else {
					// The top skips gifts that match the bottom card, so two slots never run the
					// same sender-and-gift streak side by side.
					WJGIFTMessage poll = peekQueueFindDiff(messageButtom);
					if (null != poll) {
						LiveChartBean giftBean = new LiveChartBean();
						giftBean.setContent("送出了一个" + poll.getContent());
						String json = poll.getExtra();
						giftBean.setJson(json);
						giftBean.setColorType(3);
						if (null != mListerSendGift) {
							mListerSendGift.listenerSendGift(giftBean);
						}
						// 移除peekQueueFindDiff查询到的WJGIFTMessage对象
						queue.remove(poll);
						AccountInfoBean account = mGson.fromJson(poll.getExtra(), AccountInfoBean.class);
						Object tagTop = mLLGiftTop.getTag();
						WJGIFTMessage topGiftMessage = (WJGIFTMessage) tagTop;
						if (null == topGiftMessage) {
							createTopGiftView(poll, account);

						} else {
							AccountInfoBean accountTop = mGson.fromJson(topGiftMessage.getExtra(), AccountInfoBean.class);
							// 判断礼物是否连送
							if (topGiftMessage.getGiftType() == poll.getGiftType() && account.getId().equals(accountTop.getId())) {
								if (mLLGiftTop.getVisibility() == View.GONE) {
									createTopGiftView(poll, account);
								} else {
									// 礼物已经存在进行数字累积效果
									GiftTextView giftNum = (GiftTextView) mLLGiftTop.findViewById(R.id.tv_gift_top_count);
									TextView tvTimeView = (TextView) mLLGiftTop.findViewById(R.id.tv_gift_content_top);
									int showNum = (Integer) giftNum.getTag();
									giftNum.setText("×" + (++showNum) + "   ");
									giftNum.setTag(showNum);
									tvTimeView.setTag(System.currentTimeMillis());
									giftNum.startAnimation(giftNumAnimTop);
								}
							} else {
								// 礼物非相同，并且排队等待播放
								createTopGiftView(poll, account);
							}

						}
					} else {
						handler.sendEmptyMessage(REMOVE_GIFT_TOP_VIEW);
					}
				}

			}
				break;
			case REMOVE_GIFT_BUTTOM_VIEW:
				Logger.e("liujw", "###############REMOVE_GIFT_BUTTOM_VIEW");
				sendRemoveButtomMessage();
				break;
			case SHOW_TANGMU: {
				// msg.obj must be the WJTANGMUMessage posted by showTangMu; the text uses the same
				// 11-character name rule and yellow name span as the gift cards.
				WJTANGMUMessage tangMuMessage = (WJTANGMUMessage) msg.obj;
				AccountInfoBean accountTangMu = mGson.fromJson(tangMuMessage.getExtra(), AccountInfoBean.class);
				String nickNameStr;
				if (accountTangMu.getNickname().length() >= 12) {
					nickNameStr = accountTangMu.getNickname().substring(0, 11) + "...";
				} else {
					nickNameStr = accountTangMu.getNickname();
				}
				SpannableString ss = new SpannableString(nickNameStr + "\n" + tangMuMessage.getContent());
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.yello)), 0, nickNameStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// Unlike gifts, these messages bypass the queue and go straight to the marquee,
				// replacing any marquee already running.
				playRaceAnimation(ss, accountTangMu.getHead());

			}
				break;
			}
		}
	};

	public void showGift() {
		// Removing pending SHOW messages first means repeated calls restart the cycle instead of
		// stacking duplicate loops. Example: three calls in quick succession leave one top check
		// at 300 ms and one bottom check at 400 ms.
		handler.removeMessages(SHOW_GIFT_TOP);
		handler.removeMessages(SHOW_GIFT_BUTTOM);
		// The 100 ms stagger lets the top slot take the queue head before the bottom slot looks,
		// so the bottom can then skip gifts matching the top.
		handler.sendEmptyMessageDelayed(SHOW_GIFT_TOP, 300);
		handler.sendEmptyMessageDelayed(SHOW_GIFT_BUTTOM, 400);
	}

	public void showTangMu(WJTANGMUMessage tangMuMessage) {
		// Delivers the message to the handler thread after 400 ms, where SHOW_TANGMU turns it into
		// a marquee.
		Message msg = new Message();
		msg.obj = tangMuMessage;
		msg.what = SHOW_TANGMU;
		handler.sendMessageDelayed(msg, 400);

	}

	public boolean addGift(WJGIFTMessage vo) {
		// Enqueuing alone shows nothing; callers follow with showGift, or rely on a slot loop that
		// is already running.
		return queue.offer(vo);
	}

	/**
	 * Receives one LiveChartBean per gift taken from the queue, on the handler's thread.
	 */
	public interface IListenerSendGift {
		void listenerSendGift(LiveChartBean giftBean);
	}

	/**
	 * Defined after the constructor in the source but still initialized before the constructor
	 * body runs. RGB_565 uses two bytes per pixel instead of four, with no alpha channel.
	 */
	private DisplayImageOptions mOptionPhotoStyle = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_photo).showImageForEmptyUri(R.drawable.ic_default_photo).showImageOnFail(R.drawable.ic_default_photo).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型

}
