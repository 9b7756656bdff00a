/*
 * Shows a history-login screen: it reads the cached accounts from the hosting activity's intent,
 * displays the first entry and lets the user pick, delete or log in with an entry from a drop-down
 * list. Login actions go to AccountListPresenter, which reads the selection back and reports
 * results through the IAccountList.View methods here. The selected entry is kept in userBean,
 * which the adapter callbacks, initData and the presenter callbacks all share. onViewCreated must
 * create the presenter and the WeChat helper before initData wires the listeners that use them.
 */
package com.talvirio.center.sdk.mvp.ui.fragment.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.center.sdk.DataCenter;
import com.talvirio.center.sdk.bean.HistoryAccountListBean;
import com.talvirio.center.sdk.bean.InitConfig;
import com.talvirio.center.sdk.bean.LocalCacheBean;
import com.talvirio.center.sdk.bean.UserBean;
import com.talvirio.center.sdk.core.XoCore;
import com.talvirio.center.sdk.dialog.adapter.LoginListAdapter;
import com.talvirio.center.sdk.mvp.inter.IAccountList;
import com.talvirio.center.sdk.mvp.presenter.AccountListPresenter;
import com.talvirio.center.sdk.mvp.ui.activity.CrustFragmentActivity;
import com.talvirio.center.sdk.mvp.ui.fragment.BaseFragment;
import com.talvirio.center.sdk.utils.AccountCacheUtil;
import com.talvirio.center.sdk.utils.Logger;
import com.talvirio.center.sdk.utils.ScreenOrientationUtil;
import com.talvirio.common.inter.IAuthWXListener;
import com.talvirio.common.logic.ApiMiddle;
import com.talvirio.common.logic.WechatHelper;
import com.talvirio.common.logic.ui.ShowUt;
import com.talvirio.common.logic.ui.dialog.XtDialog;
import com.talvirio.common.utils.XHHDLogger;

import java.util.List;

import org.json.JSONObject;

/**
 * 历史登录界面
 *
 */
public class AccountListFragment extends BaseFragment implements IAccountList.View {

	/**
	 * Intent extra key under which the hosting activity passes the LocalCacheBean that initData
	 * reads.
	 */
	public static final String ACCOUNT_LIST = "accountList";
	private FrameLayout flAccountListAccounts;
	private ImageView ivExpandIcon, ivTitleIcon;
	private Button btnLogin, btnOtherModeLogin, btnAccountLogin;
	private FrameLayout flWxlogin;
	private TextView tvAccountListName;
	private ListView listView;
	private AccountListPresenter presenter;
	private UserBean userBean;
	private WechatHelper wechatHelper;
	/**
	 * initData takes the first element as the initial selection, so this list must hold at least
	 * one entry.
	 */
	private List<UserBean> list;// 历史登录数据

	/**
	 * True only when the WeChat API was created successfully and the init config enables WeChat
	 * login; it decides whether the WeChat button is shown.
	 */
	private boolean isUseWx;

	// 登录列表是否显示
	private boolean isListPopWinShowing = false;
	private final LoginListAdapter listAdapter = new LoginListAdapter(new LoginListAdapter.OnItemClickListener() {
		@Override
		public void onSelected(int position) {
			// A WeChat-registered entry (regSource "3") shows its WeChat name when it has one,
			// otherwise its account; every other entry shows its account.
			userBean = (UserBean) listAdapter.getItem(position);
			if ("3".equals(userBean.getRegSource())) {
				if (TextUtils.isEmpty(userBean.getWeixin())) {
					tvAccountListName.setText(userBean.getAccount());
				} else {
					tvAccountListName.setText(userBean.getWeixin());
				}
			} else {
				tvAccountListName.setText(userBean.getAccount());
			}
			// Cache type 1 gets the mobile icon; every other type gets the account icon.
			if (userBean.getCacheType() == 1) {
				ivTitleIcon.setImageResource(resourceID.drawable("xt_love_mobile_list_icon_mobile"));
			} else {
				ivTitleIcon.setImageResource(resourceID.drawable("xt_love_mobile_list_icon_account"));
			}
			hideListHistory();
		}

		@Override
		public void onResume() {

		}

		@Override
		public void onRemoved(final int position) {
			// Deletion happens only when the user confirms the warning dialog; cancelling leaves
			// both the list and the cache untouched.
			ShowUt.showWarnDialog(getActivity(), "xt_love_delete_account_record", new XtDialog.XtDialogCallback() {
				@Override
				public void onComfirm() {
					UserBean historyBean = (UserBean) listAdapter.getItem(position);
					String wxName = historyBean.getWeixin();
					String account = !"3".equals(historyBean.getRegSource()) || TextUtils.isEmpty(wxName) ? historyBean.getAccount() : wxName;
					// Compares the name on screen with the name the removed entry shows: its WeChat
					// name for a WeChat entry (regSource "3") that has one, else its account. This
					// decides whether the shown selection must move to another entry.
					boolean isIdentical = TextUtils.equals(getAccount(), account);
					// The item is removed before counting, so count is the number of entries left.
					listAdapter.removeItem(position);
					int count = listAdapter.getCount();
					Logger.d("账号列表移除 " + position + "； count = " + count);
					// The selection moves only when the deleted entry was the one on screen; it
					// then falls to the first remaining entry, using the same naming rule as
					// onSelected.
					if (isIdentical && count > 0) {
						userBean = (UserBean) listAdapter.getItem(0);
						if ("3".equals(userBean.getRegSource())) {
							if (TextUtils.isEmpty(userBean.getWeixin())) {
								tvAccountListName.setText(userBean.getAccount());
							} else {
								tvAccountListName.setText(userBean.getWeixin());
							}
						} else {
							tvAccountListName.setText(userBean.getAccount());
						}

					}
					// Also deletes the entry from the persisted account cache, so it is not
					// offered on the next launch.
					AccountCacheUtil.removeUser(historyBean);
					if (count == 0) {
						// 如果历史登录列表为空，则直接跳转登录界面
						Intent intent = new Intent();
						// The source_type extra tells the account-login page it was opened from
						// this list; the activity is started with page code 2.
						intent.putExtra("source_type", AccountLoginFragment.SOURCE_ACCOUNT_LIST);
						CrustFragmentActivity.startCrustActivity(getActivity(), 2, intent);
						finish();
					} else if (count <= 3) {
						// With three or fewer rows left, the list shrinks to fit at 44.5dp per
						// row; for example, 2 rows give dip2px(89). With more than three rows it
						// keeps the 133.5dp cap set in initListHistory.
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
						params.height = dip2px(count * 44.5f);
						listView.setLayoutParams(params);
					}

				}

				@Override
				public void onCancel() {

				}
			});

		}
	});

	public static AccountListFragment newInstance() {
		return new AccountListFragment();
	}

	@Override
	public String getLayoutResName() {
		return "xt_love_activity_account_list";
	}

	@Override
	public void onResume() {
		super.onResume();
		// In landscape, the dialog window is sized from DataCenter's dp dimensions scaled by
		// density; for example, 360 at density 3.0 gives 1080px. A ColorDrawable of 0 makes the
		// window background transparent.
		if (ScreenOrientationUtil.isLandscape(getContext())) {
			ViewGroup.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
			float density = getResources().getDisplayMetrics().density;
			int width = (int) (DataCenter.getInstance().windowWidth * density);
			int height = (int) (DataCenter.getInstance().windowHeight * density);
			layoutParams.width = width;
			layoutParams.height = height;
			getDialog().getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

	}
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These sizes are only logged; nothing else reads them.
		int width = view.getWidth();
		int height = -view.getHeight();
		XHHDLogger.getInstance().d("宽度为" + width + "高度为" + height);
		view.getHeight();
		// The presenter has to exist before initData attaches the click listeners that call it.
		presenter = new AccountListPresenter(this);
		InitConfig config = DataCenter.getInstance().getInitConfig();
		wechatHelper = ApiMiddle.getInstance().createWXApi(DataCenter.getInstance().getApplication(), config.wxAppid);
		isUseWx = wechatHelper.isSuccessful() && config.isUseWxLogin;
		initView();
		initData();
	}

	@Override
	public boolean isOverScroll(){
		return true;
	}

	@Override
	public String getTitleResName() {
		return "xt_love_account_list";
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		// Views are looked up by resource name, so these names must match the layout returned by
		// getLayoutResName.
		flAccountListAccounts = getView("ll_account_list_accounts");

		btnLogin = getView("btn_account_list_login");

		tvAccountListName = getView("tv_account_list_name");

		btnOtherModeLogin = getView("btn_account_list_other_mode_login");

		ivExpandIcon = getView("iv_account_list_expand_icon");

		listView = getView("lv_account_history_list");

		ivTitleIcon = getView("iv_account_list_title_icon");

		btnAccountLogin = getView("btn_account_livt_account_login");

		flWxlogin = getView("fl_account_list_wxlogin");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		btnLogin.setEnabled(true);
		btnLogin.setText(resourceID.stringValue("xt_love_text_login"));
		// Tapping the account box toggles the history list, using isListPopWinShowing as the
		// current state.
		flAccountListAccounts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isListPopWinShowing) {
					hideListHistory();
				} else {
					showListHistory();
				}
			}
		});

		setBackButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.onLogin();
			}
		});

		btnOtherModeLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XHHDLogger.getInstance().i("其他方式登录，是否打开闪验isOpenShanyan&isShowBack："+DataCenter.getInstance().isOpenShanyan()+"&"+DataCenter.getInstance().isShowBack());
				// When one-tap (Shanyan) login is enabled it is used; otherwise page code 1 is
				// opened.
				if (DataCenter.getInstance().isOpenShanyan()) {
					XoCore.getInstance().doShanyanLogin(getActivity());
				} else {
					CrustFragmentActivity.startCrustActivity(getActivity(), 1);
				}
			}
		});
		btnAccountLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrustFragmentActivity.startCrustActivity(getActivity(), 2);
			}
		});
		if (isUseWx) {
			flWxlogin.setVisibility(View.VISIBLE);
			flWxlogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// WeChat login does not start until the privacy agreement has been accepted.
					if (!isAgreePrivacyAndAgreement()) return;
					ApiMiddle.getInstance().sendLogin(new IAuthWXListener() {
						@Override
						public void onAuthCallback(final int errCode, final JSONObject jsonObject) {
							// The auth result is handed to the presenter through
							// DataCenter.runOnMainThread with a delay argument of 100; errCode is
							// not passed on, so the presenter sees only the JSON.
							DataCenter.getInstance().runOnMainThread(new Runnable() {
								@Override
								public void run() {
									presenter.wxlogin(jsonObject);
								}
							},100);

						}
					});
				}
			});
		} else {
			flWxlogin.setVisibility(View.GONE);
		}
		// The activity intent must carry a LocalCacheBean under ACCOUNT_LIST whose list is
		// non-empty; otherwise the get(0) below fails.
		LocalCacheBean localCacheBean = (LocalCacheBean) getActivity().getIntent().getSerializableExtra(ACCOUNT_LIST);
		list = localCacheBean.list;
		userBean = list.get(0);

		if ("3".equals(userBean.getRegSource())) {
			if (TextUtils.isEmpty(userBean.getWeixin())) {
				tvAccountListName.setText(userBean.getAccount());
			} else {
				tvAccountListName.setText(userBean.getWeixin());
			}
		} else {
			tvAccountListName.setText(userBean.getAccount());
		}

		// 图标显示
		if (userBean.getCacheType() == 1) {
			ivTitleIcon.setImageResource(resourceID.drawable("xt_love_mobile_list_icon_mobile"));
		} else {
			ivTitleIcon.setImageResource(resourceID.drawable("xt_love_mobile_list_icon_account"));
		}

		initListHistory();
	}

	/**
	 * 隐藏账号历史框信息
	 */
	private void hideListHistory() {
		// Plays the reverse half-turn of showListHistory, from 180 to 360 degrees, so the icon
		// returns to its original orientation.
		isListPopWinShowing = false;
		listView.setVisibility(View.GONE);
		onExpandIconRotation(180, 360);
	}

	/**
	 * 显示账号历史框信息
	 */
	private void showListHistory() {
		isListPopWinShowing = true;
		listView.setVisibility(View.VISIBLE);
		onExpandIconRotation(0, 180);
	}

	/**
	 * 展开图标旋转动画
	 */
	private void onExpandIconRotation(int fromDegrees,int toDegrees) {
		//设置动画
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivExpandIcon, "rotation", new float[]{fromDegrees,toDegrees});
		// The set wraps a single rotation and runs it over 800 ms.
		AnimatorSet animatorSet = new AnimatorSet();  //组合动画
		animatorSet.setDuration(800); //设置动画时间
		animatorSet.playSequentially(objectAnimator); //设置动画
		animatorSet.start(); //启动
	}

	/**
	 * Sets the list height: more than three rows are capped at 133.5dp (three 44.5dp rows), and
	 * two or three rows get count × 44.5dp. A single row keeps the layout's own height. Landscape
	 * then overrides every case with 105dp.
	 */
	private void initListHistory() {
		listAdapter.setUserData(list);
		listView.setAdapter(listAdapter);
		int count = listAdapter.getCount();
		if (count > 3) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
			params.height = this.dip2px(133.5f);
			listView.setLayoutParams(params);
		} else if (count > 1) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
			params.height = this.dip2px(count * 44.5f);
			listView.setLayoutParams(params);
		}
		if (ScreenOrientationUtil.isLandscape(getContext())) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
			params.height = dip2px(105);
			listView.setLayoutParams(params);
		}
	}

	@Override
	public String getAccount() {
		// The presenter reads the displayed text, which for WeChat entries can be the WeChat name
		// rather than the account.
		return tvAccountListName.getText().toString();
	}

	@Override
	public HistoryAccountListBean getHistoryBean() {
		// Always null on this screen; the selection is exposed through getUserBean instead.
		return null;
	}

	@Override
	public UserBean getUserBean() {
		return userBean;
	}

	@Override
	public void onLoginSuccess() {
		closeAllActivity();
	}

	@Override
	public void onWxSuccess() {
		closeAllActivity();
	}

	@Override
	public void fastGameSuccess() {
		// Fills the guest-login tip with DataCenter's account and password. Confirming closes all
		// activities, sets the presenter's phone-change listener and opens page 14; cancelling
		// lets the presenter start the game.
		String format = String.format(resourceID.stringValue("xt_love_guest_login_tip_content"), DataCenter.getInstance().getAccount(), DataCenter.getInstance().getPassword());
		ShowUt.showDialogContent(getActivity(), format, "xt_love_bind_mobile", "xt_love_start_game", new XtDialog.XtDialogCallback() {
			@Override
			public void onComfirm() {
				closeAllActivity();
				presenter.setChangePhoneListener();
				CrustFragmentActivity.startCrustActivity(getActivity(), 14);
			}

			@Override
			public void onCancel() {
				presenter.clickStartGame();
			}
		});
	}

	@Override
	public boolean isAccountMobile() {
		// True when nothing is selected or the cache type is anything other than 2; for example,
		// type 1 gives true and type 2 gives false.
		return userBean == null || userBean.getCacheType() != 2;
	}

	@Override
	public void tokenInvalid(boolean isShowTip) {
		// Re-routes the user after an expired token: mobile-type entries go to Shanyan or to page
		// 1 with the mobile prefilled, and other entries go to page 2 with the account prefilled.
		if (isShowTip) ShowUt.makeToast(getActivity(), resourceID.stringValue("xt_love_token_be_overdue"));
		if (isAccountMobile()) {
			if (DataCenter.getInstance().isOpenShanyan()) {
				XoCore.getInstance().doShanyanLogin(getActivity());
			}else {
				Intent intent = new Intent();
				intent.putExtra("mobile", getAccount());
				CrustFragmentActivity.startCrustActivity(getActivity(), 1, intent);
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("source_type", AccountLoginFragment.SOURCE_ACCOUNT_LIST);
			intent.putExtra("account", getAccount());
			CrustFragmentActivity.startCrustActivity(getActivity(), 2, intent);
		}
	}

	@Override
	public void tokenInvalid() {
		// The no-argument form re-routes without showing the expiry toast.
		tokenInvalid(false);
	}
	@Override
	public boolean isAgreePrivacyAndAgreement() {
		// Delegates to the base fragment's agreement check; the WeChat button uses it as a gate.
		return this.isAgreePrivacyAgreement();
	}
}
