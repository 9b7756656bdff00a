/*
 * Hosts one SDK screen per launch, chosen by the integer "fragmentType" extra. startCrustActivity
 * validates and sends that number. onCreate reads it and lets any real-name deep link in the
 * intent override it. openFragment then builds the matching fragment and either shows it through
 * the fragment's own show call or places it in the layout container. Some fragments also supply a
 * listener that decides whether the Back key is consumed, and the state passed between these steps
 * lives in typeView, isWaitForResult, baseSdkFragment and iKeyDownListener.
 */
package com.talvirio.center.sdk.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.mvp.inter.IKeyDownListener;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseSdkFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.AccountManageFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.CancellationClauseFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.CancellationReasonFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.ChangePasswordFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.ExamineCancellationFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.HMTrealVerifyFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.IdverifiedCodeFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.OriginalChangePasswordFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.PhoneManageFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.RealNameChooseFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.RealNameVerifyFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.SendMobileFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.center.UserCenterFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.AccountListFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.AccountLoginFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.FastGameFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.ForgetPasswordFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.MobileAccountListFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.MobileLoginFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.RegisterFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.SendAccountReachMobileFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.VerificationCodeFragment;
import com.talvirio.center.sdk.mvp.ui.fragment.login.WxBindMobileFragment;
import com.talvirio.common.utils.XHHDLogger;

public class CrustFragmentActivity extends BaseFragmentActivity {

    /**
     * Only used inside openFragment to commit one replace.
     */
    private FragmentTransaction mTransaction;
    /**
     * View类型
     * 1：手机登录界面  {@link com.talvirio.center.sdk.mvp.ui.fragment.login.MobileLoginFragment}
     * 2：账号登录界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.AccountLoginFragment}
     * 3：账号记录界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.AccountListFragment}
     * 4：闪断界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.FastGameFragment}
     * 5：忘记密码界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.ForgetPasswordFragment}
     * 6：手机号添加界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.MobileAccountListFragment}
     * 7：注册界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.RegisterFragment}
     * 8：账号发送到手机界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.SendAccountReachMobileFragment}
     * 9：验证码登录界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.login.VerificationCodeFragment}
     * 10：实名认证
     * 11：账号管理界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.center.AccountManageFragment}
     * 12：修改密码界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.center.ChangePasswordFragment}
     * 13：修改密码界面 {@link com.talvirio.center.sdk.mvp.ui.fragment.center.OriginalChangePasswordFragment}
     * 14：绑定及解绑手机 {@link com.talvirio.center.sdk.mvp.ui.fragment.center.PhoneManageFragment}
     * 15：用户中心 {@link com.talvirio.center.sdk.mvp.ui.fragment.center.UserCenterFragment}
     * 16：注销条款界面
     * 17：注销原因选择界面
     * 18：提交注销申请后等待界面
     * 19：账号发送到手机界面
     * 20：输入验证码界面
     * 21：HMT实名认证
     * 22：实名校验等待 {@link com.talvirio.center.sdk.mvp.ui.fragment.center.RealNameChooseFragment}
     * 23: 微信绑定手机号 {@link WxBindMobileFragment}
     */
    private int typeView;

    /**
     * The fragment created by openFragment in this instance; realChoose and realVerify check its
     * type to decide whether a new screen is needed. It stays null if the activity was recreated
     * from saved state, because openFragment is then skipped.
     */
    private BaseSdkFragment baseSdkFragment = null;
    /**
     * Set only for types 4, 10, 19, 22 and 23; while it is null, Back gets the default handling.
     */
    private IKeyDownListener iKeyDownListener;

    /**
     * 是否等待外部实名认证结果
     */
    @Deprecated
    private boolean isWaitForResult = false;


    /**
     * Convenience overload that sends no extras besides the type.
     */
    public static void startCrustActivity(Context context, int fragmentType){
        startCrustActivity(context, fragmentType, null);
    }

    /**
     * A null context or a type of zero or less starts nothing. A supplied intent keeps its extras
     * and flags, but setClass always retargets it at this activity, so any component the caller
     * set is replaced.
     */
    public static void startCrustActivity(Context context, int fragmentType, Intent intent){
        if (context == null) {
            return;
        }else if(fragmentType <= 0){
            return;
        }
        if(intent == null){
            intent = new Intent();
        }
        intent.setClass(context, CrustFragmentActivity.class);
        // onCreate reads this key back with a default of 0, which openFragment maps to no
        // fragment.
        intent.putExtra("fragmentType", fragmentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ResourceID was already built in attachBaseContext, and the base onCreate has applied the
        // window flags, so the layout can be set now.
        setContentView(resourceID.layout("xt_love_activity_crust_fragment"));
        typeView = getIntent().getIntExtra("fragmentType", 0);
        // Runs before openFragment so a real-name deep link can switch typeView to 10 or 22 and
        // set isWaitForResult before the fragment is built.
        queryCertifyResult(getIntent());
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // built only on first creation.
        if (savedInstanceState == null) {
            openFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent only reprocesses the deep link; typeView may change, but no new fragment
        // is opened here.
        queryCertifyResult(intent);
    }

    /**
     * 查询第三方实名认证结果
     */
    @Deprecated
    private void queryCertifyResult(Intent intent) {
        if (intent == null) {
            return;
        }
        //接收激活数据
        Uri data = intent.getData();
        // Only intents carrying a data URI are checked; a launch without one passes through
        // unchanged.
        if (data != null) {
            String host = data.getHost();

            XHHDLogger.getInstance().d("data: " + data);

            if (!TextUtils.isEmpty(host)) {
                // The host must match exactly; any other URI is only logged.
                if (TextUtils.equals(host, "xhhd.realname")) {
                    String param = data.getQueryParameter("verifyResult");
                    if (param == null) {
                        return;
                    }
                    // The last character carries the outcome and the rest names the screen:
                    // "realChoose1" gives realChoose(intent, 1), "realVerify2" gives
                    // realVerify(intent, 2), and a value ending in any other character is ignored.
                    // If both names appear, realChoose wins because it is tested first.
                    if (param.endsWith("1")) {
                        //如果实名认证成功
                        if (param.contains("realChoose")) {
                            realChoose(intent, 1);
                        } else if (param.contains("realVerify")) {
                            realVerify(intent, 1);
                        }
                    } else if (param.endsWith("2")) {
                        //如果实名认证失败
                        if (param.contains("realChoose")) {
                            realChoose(intent, 2);
                        } else if (param.contains("realVerify")) {
                            realVerify(intent, 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理实名查询页的认证结果
     */
    @Deprecated
    private void realChoose(Intent intent, int type){
        // Marks the next RealNameChooseFragment to wait and makes type 22 the screen openFragment
        // will build.
        isWaitForResult = true;
        typeView = 22;
        // The outcome, 1 or 2, is stored on the same intent; when called from onCreate, that
        // intent is getIntent().
        intent.putExtra("source_type", type);
        // From onCreate baseSdkFragment is still null, so this branch always runs there: any
        // activity registered under "RealNameChoose" is finished, and openFragment then builds a
        // fresh RealNameChooseFragment with waitForResult(true). From onNewIntent, while that
        // fragment is showing, it is told to wait instead.
        if (baseSdkFragment == null || !(baseSdkFragment instanceof RealNameChooseFragment)) {
            SdkActivityManager.getInstance().finishActMap("RealNameChoose");
            XHHDLogger.getInstance().d("重新生成RealNameChooseFragment");
        } else {
            ((RealNameChooseFragment)baseSdkFragment).waitForResult(true);
            XHHDLogger.getInstance().d("没有重新生成RealNameChooseFragment");
        }
    }

    /**
     * 处理实名认证页的认证结果
     */
    @Deprecated
    private void realVerify(Intent intent, int type){
        // Same flow as realChoose, but for type 10, RealNameVerifyFragment and the key
        // "RealNameVerify".
        isWaitForResult = true;
        typeView = 10;
        intent.putExtra("source_type", type);
        if (baseSdkFragment == null || !(baseSdkFragment instanceof RealNameVerifyFragment)) {
            SdkActivityManager.getInstance().finishActMap("RealNameVerify");
            XHHDLogger.getInstance().d("重新生成RealNameVerifyFragment");
        } else {
            ((RealNameVerifyFragment)baseSdkFragment).waitForResult(true);
            XHHDLogger.getInstance().d("没有重新生成RealNameVerifyFragment");
        }
    }

    /**
     * 打开Fragment
     */
    private void openFragment() {
        // Each type number from the typeView list maps to one fragment; types outside 1 to 23
        // leave baseSdkFragment null.
        switch (typeView) {
            case 1:
                baseSdkFragment = MobileLoginFragment.newInstance();
                break;
            case 2:
                baseSdkFragment = AccountLoginFragment.newInstance();
                break;
            case 3:
                baseSdkFragment = AccountListFragment.newInstance();
                break;
            case 4:
                FastGameFragment fastGameFragment = FastGameFragment.newInstance();
                iKeyDownListener = fastGameFragment.getKeyDownListener();
                baseSdkFragment = fastGameFragment;
                break;
            case 5:
                baseSdkFragment = ForgetPasswordFragment.newInstance();
                break;
            case 6:
                baseSdkFragment = MobileAccountListFragment.newInstance();
                break;
            case 7:
                baseSdkFragment = RegisterFragment.newInstance();
                break;
            case 8:
                baseSdkFragment = SendAccountReachMobileFragment.newInstance();
                break;
            case 9:
                baseSdkFragment = VerificationCodeFragment.newInstance();
                break;
            case 10:
                RealNameVerifyFragment realNameVerify = RealNameVerifyFragment.newInstance();
                iKeyDownListener = realNameVerify.getKeyDownListener();
                // isWaitForResult is true only when a verifyResult link was processed during
                // onCreate, and it is carried into the new fragment.
                realNameVerify.waitForResult(isWaitForResult);
                baseSdkFragment = realNameVerify;
                break;
            case 11:
                baseSdkFragment = AccountManageFragment.newInstance();
                break;
            case 12:
                baseSdkFragment = ChangePasswordFragment.newInstance();
                break;
            case 13:
                baseSdkFragment = OriginalChangePasswordFragment.newInstance();
                break;
            case 14:
                baseSdkFragment = PhoneManageFragment.newInstance();
                break;
            case 15:
                baseSdkFragment = UserCenterFragment.newInstance();
                break;
            case 16:
                baseSdkFragment = CancellationClauseFragment.newInstance();
                break;
            case 17:
                baseSdkFragment = CancellationReasonFragment.newInstance();
                break;
            case 18:
                baseSdkFragment = ExamineCancellationFragment.newInstance();
                break;
            case 19:
                SendMobileFragment sendMobileFragment = SendMobileFragment.newInstance();
                iKeyDownListener = sendMobileFragment.getKeyDownListener();
                baseSdkFragment = sendMobileFragment;
                break;
            case 20:
                baseSdkFragment = IdverifiedCodeFragment.newInstance();
                break;
            case 21:
                baseSdkFragment = HMTrealVerifyFragment.newInstance();
                break;
            case 22:
                RealNameChooseFragment realNameChoose = RealNameChooseFragment.newInstance();
                iKeyDownListener = realNameChoose.getKeyDownListener();
                realNameChoose.waitForResult(isWaitForResult);
                baseSdkFragment = realNameChoose;
                break;
            case 23:
                WxBindMobileFragment wxBindMobileFragment = WxBindMobileFragment.newInstance();
                iKeyDownListener = wxBindMobileFragment.getKeyDownListener();
                baseSdkFragment = wxBindMobileFragment;
                break;
            default:
                break;
        }

        if (baseSdkFragment != null) {
            baseSdkFragment.setResourceID(resourceID);
            // DataCenter decides per type; when it asks for it, the fragment is shown through its
            // own show call under tag "a" instead of being placed in the layout container.
            if (DataCenter.getInstance().isNeedDoLandSpace(typeView)) {
                baseSdkFragment.show(getSupportFragmentManager(), "a");
            } else {
                mTransaction = getSupportFragmentManager().beginTransaction();
                // replace swaps out whatever fragment is in the container, so the container holds
                // only this one.
                mTransaction.replace(resourceID.id("xt_crust_fragment"), baseSdkFragment);
                mTransaction.commit();
            }
        } else {
            // With an unknown or missing type there is nothing to show, so the activity closes
            // itself, which also removes it from SdkActivityManager.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the current fragment's listener returns true from isKeyDown.
        // Otherwise, and for every other key or when no listener exists, the default Activity
        // handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && iKeyDownListener != null) {
            if(iKeyDownListener.isKeyDown()) {
                return iKeyDownListener.isKeyDown();
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
