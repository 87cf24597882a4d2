/*
 * Declares the account callbacks an implementing class supplies, one per account action such as
 * register, login, payment, auth, profile and photo edits, password changes and user-name checks.
 * Most methods are void and are handed a result bean. viewAcount is the exception: it takes an
 * AccountComponment and returns an io.rong.imlib UserInfo, so its caller gets a value back
 * directly.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.UserComponment;

import io.rong.imlib.model.UserInfo;

public interface IAccountManger {

    void registerSuccess(UserComponment userComponment);

    void loginAction(UserComponment userComponment);

    void accountPayChargeSuccess(PreChargeBean error);

    void accountAuthSuccess(UserComponment userComponment);

    void initUserInfo(UserComponment userComponment);

    void requestAccountList(AccountComponment accountComponment);

    void searchAccount(AccountComponment accountComponment);

    // 请求用户浏览信息
    UserInfo viewAcount(AccountComponment accountComponment);

    void uploadHead(ResultBean result);

    void editorAccountInfoSuccess(ResultBean result);

    void editorAccountPhotoSuccess(ResultBean resultBean);

    void modifyPhotoSuccess(ResultBean resultBean);

    /**
     * pwdModifySuccess, loginOutSuccess and findPwdWordSuccess carry no data, so only the fact
     * that the action finished reaches the implementer.
     */
    void pwdModifySuccess();
    // 获取用户收益
    void getAccountIncome(AccountIncomeComponment accountIncomeComponment);
    // 退出登录
    void loginOutSuccess();
    // 查询用户名是否已经存在
    void isExitUserName(ResultBean resultBean);
    // 修改别名
    void editBeiZhuName(ResultBean resultBean);

    void findPwdWordSuccess();
}
