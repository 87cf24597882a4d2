/*
 * Binds a list of praise entries to list rows, each showing the praising account's avatar,
 * nickname and the praise's creation time formatted to hour and minute. The list can be replaced,
 * appended to or prepended to, and getView reads it by position. Tapping a row registers a
 * callback on WebFriendsManager and then asks whether the login account follows the tapped
 * account; the callback opens UserHomeCenterActivity with that account and the follow flag. Before
 * any tap, setmLoginAccountInfo must have been called and the context must be an Activity, because
 * the click path dereferences the one and casts the other.
 */
package com.alrenix.userpublicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.PraiseAccountBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.ui.NearDetailActvity;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.utils.DateUtils;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	
    /**
     * Backing list, held without copying, so the caller's later changes show on the next refresh;
     * null is allowed and makes getCount report zero.
     */
    private List<PraiseAccountBean> mPraiseList;

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    /**
     * Looked up once here as the user whose login flag is 1; its token goes with every
     * follow-state request made in onItemClick.
     */
    private User mCurrentLogionUser;

    /** 图片加载器配置信息 */
    protected DisplayImageOptions mOptions;
    /**
     * Handed to WebManager as its network listener just before each follow-state request.
     */
    private NearDetailActvity mActivity;
    /**
     * Its id is sent as the asking account in onItemClick, so it must be set before a row is
     * tapped.
     */
    private AccountInfoBean mLoginAccountInfo;
    
    
    public List<PraiseAccountBean> getmPraiseList() {
        return mPraiseList;
    }

    public void setmPraiseList(List<PraiseAccountBean> mPraiseList) {
        this.mPraiseList = mPraiseList;
    }

   

    public AccountInfoBean getmLoginAccountInfo() {
        return mLoginAccountInfo;
    }

    public void setmLoginAccountInfo(AccountInfoBean mLoginAccountInfo) {
        this.mLoginAccountInfo = mLoginAccountInfo;
    }

    public NearDetailActvity getmActivity() {
        return mActivity;
    }

    public void setmActivity(NearDetailActvity mActivity) {
        this.mActivity = mActivity;
    }

    public PraiseListAdapter(Context context , List<PraiseAccountBean> praiseList, DisplayImageOptions options){
    	mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mPraiseList = praiseList;
        mOptions = options;
        // Read only at construction, so a login that changes afterwards is not picked up by this
        // adapter.
        mCurrentLogionUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
    }
    /**
     * Swaps in the given list and redraws; passing null empties the list view.
     */
    public void notifyPraiseList(List<PraiseAccountBean> list) {
        mPraiseList = list;
        notifyDataSetChanged();
    }

    /**
     * 列表后添加数据
     * @param list
     * @param isNotify
     */
    public void addTailPraiseList(List<PraiseAccountBean> list, boolean isNotify) {
        // Creating the list here lets appending start from a null list; the argument itself must
        // not be null, since addAll on null throws.
        if (this.mPraiseList == null) {
        	this.mPraiseList = new ArrayList<PraiseAccountBean>();
        }
        this.mPraiseList.addAll(list);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }    

    /**
     * 列表前添加数据
     * @param list
     * @param isNotify
     */
    public void addHeaderPraiseList(List<PraiseAccountBean> list, boolean isNotify) {
        // A null argument is ignored entirely, with no redraw.
        if (list != null) {
            if (this.mPraiseList == null) {
            	 this.mPraiseList = new ArrayList<PraiseAccountBean>();
            }
            // The caller's list is modified and becomes the backing list, e.g. new [a, b] with old
            // [c] gives [a, b, c]; the refresh below runs on every non-null call whatever isNotify
            // holds.
            list.addAll(this.mPraiseList);
            this.mPraiseList = list;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mPraiseList == null ? 0 : mPraiseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Item and id lookups return nothing useful, so code needing a row's bean reads it through
        // getmPraiseList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseAccountBean  bean= mPraiseList.get(position);
        final AccountInfoBean accountInfBean = bean.getAccount();
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored in the tag, skipping findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_praise, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvPeople = (TextView)convertView.findViewById(R.id.tv_praise_people);
            viewHolder.mTvDate = (TextView)convertView.findViewById(R.id.tv_date);
            viewHolder.mIvPhoto = (RoundImageView)convertView.findViewById(R.id.iv_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 头像
        initPhoto(accountInfBean.getHead() + "s.jpg", viewHolder.mIvPhoto);
        // Every field is set on each bind, so a recycled row never shows the previous entry's
        // values.
        viewHolder.mTvPeople.setText(accountInfBean.getNickname());
        // The format comes from DateUtils.formatHourAndMinute applied to the praise's createTime.
        viewHolder.mTvDate.setText(DateUtils.formatHourAndMinute(bean.getPraise().getCreateTime()));
        return convertView;
    }

    /**
     * Appends nothing itself: the caller passes the head path plus "s.jpg", e.g. head "a/1" gives
     * "a/1s.jpg", which is put after the fixed image host prefix and requested at 60 by 60.
     */
    private void initPhoto(String url, ImageView mIvAccount) {
        // 头像
    	ImageLoader.getInstance().displayImage("http://images.example/" + url,
                new ImageViewAware(mIvAccount), mOptions, new ImageSize(60, 60),
                null, null);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        PraiseAccountBean  bean= mPraiseList.get(position);
        final AccountInfoBean accountInfBean = bean.getAccount();
        // The singleton holds one callback, so it is set before the request below; a later tap
        // replaces it. Only isAttention acts; the other callbacks are left empty.
        WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
                    
                    @Override
                    public void isAttention(ResultBean resultBean) {
                        // A ret of 0 means the account is followed and maps to 1; any other ret
                        // maps to 0.
                        int isAttention=0;
                        if(resultBean.getRet()==0){
                            isAttention=1;
                        }
                        Intent intent = new Intent(mContext,UserHomeCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable( "account",accountInfBean);
                        intent.putExtra("attention", isAttention);
                        intent.putExtra("userId",accountInfBean.getUserId());
                        // The account travels as a Serializable bundle entry beside the attention
                        // and userId extras; the activity is started for result with request code
                        // 4455 from mContext cast to Activity.
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivityForResult(intent, 4455);
                    }

                    @Override
                    public void getFriendTop(NearAccountComponment bean) {
                        
                    }

                    @Override
                    public void getFansList(FansComponment list) {
                        
                    }

                    @Override
                    public void getCommandFriendsList(NearAccountComponment bean) {
                        
                    }

                    @Override
                    public void getBlackList(FansComponment list) {
                        
                    }

                    @Override
                    public void getAttentionList(AttentionList list) {
                        
                    }

                    @Override
                    public void cancelAttentionSuccess() {
                        
                    }

                    @Override
                    public void attentionSuccess(ResultBean bean) {
                        
                    }
                });
        WebManager.getInstance(mContext).setmListenerNetWork(mActivity);
        // Sends the login user's token, the login account id as a string, the tapped account's
        // user id as a Long and its account id; the reply arrives in the callback set above.
        WebFriendsManager.getInstance(mContext).isAttention(mContext, mCurrentLogionUser.getWanjiaToken(), String.valueOf(mLoginAccountInfo.getId()), Long.valueOf(accountInfBean.getUserId()), accountInfBean.getId()); 
    }
    /**
     * Caches one row's views in the row's tag.
     */
    class ViewHolder{
        TextView mTvPeople;//点赞人昵称
        TextView mTvDate;//点赞的日期
        RoundImageView mIvPhoto;//头像
    }

}
