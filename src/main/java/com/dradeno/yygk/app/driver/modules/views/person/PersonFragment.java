/*
 * Shows the signed-in driver's profile screen. xUtils inflates and binds the layout in
 * onCreateView, and onActivityCreated then fills in the user name and login time from
 * UserMsgSharedPreference. The settings label and the history task, history message and exception
 * rows each open another activity. The upgrade row asks UpdateVersionPresenter to check the
 * version. The presenter calls back through IUpdateVersionView for the loading dialog, toasts and
 * the local version string, then hands over the result, which either shows a toast or opens
 * UpdateDialogBuilder.
 */
package com.dradeno.yygk.app.driver.modules.views.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.model.bean.VersionBean;
import com.dradeno.yygk.app.driver.modules.presenter.person.UpdateVersionPresenter;
import com.dradeno.yygk.app.driver.modules.views.dialog.UpdateDialogBuilder;
import com.dradeno.yygk.app.driver.modules.views.exception.ExceptionListActivity;
import com.dradeno.yygk.app.driver.modules.views.message.MessageListActivity;
import com.dradeno.yygk.app.driver.modules.views.task.TaskHistoryActitivy;
import com.dradeno.yygk.app.driver.utils.ActivityUtils;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人界面
 */
@ContentView(R.layout.fragment_person)
public class PersonFragment extends Fragment implements IUpdateVersionView {

    @ViewInject(R.id.tv_set)
    TextView setTv;
    @ViewInject(R.id.tv_userName)
    TextView userNameTv;
    @ViewInject(R.id.tv_loginTime)
    TextView loginTimeTv;
    @ViewInject(R.id.lay_upgrade)
    LinearLayout upgradeLay;
    @ViewInject(R.id.lay_exception)
    LinearLayout exceptionLay;
    @ViewInject(R.id.lay_historyMessage)
    LinearLayout historyMessageLay;
    @ViewInject(R.id.lay_historyTask)
    LinearLayout historyTaskLay;

    /**
     * Host activity, captured in onCreate and used as the Context for toasts, dialogs and activity
     * starts. It stays null until onCreate has run.
     */
    private Activity mContext;
    private UserMsgSharedPreference userMsg;
    private UpdateVersionPresenter updateVersionPresenter;
    private String localVersion;
    private Dialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates R.layout.fragment_person, named by the @ContentView annotation, and binds the
        // @ViewInject fields and @Event handlers. The text views stay null until this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreate because the text views written below exist only after
        // onCreateView has injected them.
        userMsg = new UserMsgSharedPreference(mContext);
        updateVersionPresenter = new UpdateVersionPresenter(this);
        userNameTv.setText(userMsg.getDriverBean().getUserName());
        loginTimeTv.setText(userMsg.getLoginTime());
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_set)
    private void toSet(View view) {
        ActivityUtils.startActivity(mContext, SetActivity.class, true, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.lay_historyTask)
    private void toHistoryTask(View view) {
        ActivityUtils.startActivity(mContext, TaskHistoryActitivy.class, true, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.lay_historyMessage)
    private void toHistoryMessage(View view) {
        ActivityUtils.startActivity(mContext, MessageListActivity.class, true, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.lay_upgrade)
    private void toUpgrade(View view) {
        // The version is read before the request so that getLocalVersion, which the presenter can
        // call while checking, returns it. Before the first tap getLocalVersion returns null.
        localVersion = ActivityUtils.getVersion(mContext);
        updateVersionPresenter.doUpdateVersion();
    }

    @Event(type = View.OnClickListener.class, value = R.id.lay_exception)
    private void toException(View view) {
        ActivityUtils.startActivity(mContext, ExceptionListActivity.class, true, false);
    }

    @Override
    public void showProgressDialog(String msg) {
        // The dialog is built once, with the first message. Later calls reuse it and do not pass
        // their msg to it.
        if (loadingDialog == null)
            loadingDialog = ProgressLoadingDialog.createLoadingDialog(mContext, msg, true);
        loadingDialog.show();
    }


    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // hide keeps the dialog object so showProgressDialog can reuse it; onDestroyView
            // dismisses it for good.
            loadingDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null) {
            // Dismisses the dialog window tied to the host activity when the fragment's view is
            // torn down.
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.show(mContext, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showShortToast(String msg) {
        ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public String getLocalVersion() {
        return localVersion;
    }

    @Override
    public void saveVersionInfo(VersionBean version) {
        // Only the exact string "1" opens the update dialog; any other value, including null,
        // shows the long toast. Putting the constant first avoids a NullPointerException when
        // getIsNew returns null.
        if (!"1".equals(version.getIsNew())) {
            showLongToast(getString(R.string.str_new_version));
        } else {
            //点击新版本升级
            E6Log.printd("updateContent:", version.getContent());
            // Passes the download path and the change text from the response, an empty third text,
            // and the two button labels "立即更新" and "取消".
            new UpdateDialogBuilder(
                    mContext, version.getPath(),
                    version.getContent(), "", "立即更新", "取消")
                    .show();
        }
    }


}
