/*
 * Shows the current user account's locally stored exception-event records in a list and lets the
 * user resend photos the server has not yet confirmed. onCreate injects the views, then initViews
 * reads the account's records from ExceptionDB and binds them to MyAdapter, or to a single-row
 * no-data adapter when there are none. A row's resend button passes its record, kept in the
 * button's tag, to mE6OnClickListener, which starts one UploadRunnable thread for each photo whose
 * status is "0". Each thread posts its photo synchronously and reports through hander, which on
 * success sets that photo's status to "1" in the database and rereads the list. Most
 * IExceptionView getters return fixed values.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionTable;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.presenter.exception.ExceptionPresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ImageUtil;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.XListView;
import com.e6gps.common.utils.views.dialog.CommonAlertDialog;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The list is rebuilt from the database on load and after every successful photo upload, rather
 * than patched in place.
 */
public class ExceptionListActivity extends Activity implements XListView.XListViewListener, IExceptionView {

    private static final int REQUEST_CODE_SELECT_TYPE = 1;
    @ViewInject(R.id.tv_title)
    private TextView titleTv;
    @ViewInject(R.id.btn_back)
    private Button backBtn;
    @ViewInject(R.id.btn_exception)
    private Button btn_exception;
    @ViewInject(R.id.lv_exception)
    private XListView exceptionLv;
    @ViewInject(R.id.lay_loading)
    private LinearLayout loadingLay;
    private UserMsgSharedPreference userMsg;
    private CommonAlertDialog builder = null;
    private ExceptionPresenter exceptionPresenter;
    /**
     * Rows from the last database read; MyAdapter holds this same list object, so an item added
     * through addNewItem lands here too.
     */
    List<ExceptionTable> exceptionList;
    private MyAdapter exceptionAdapter;
    /**
     * Local store of exception records, queried by user account and updated when a photo upload
     * succeeds.
     */
    ExceptionDB exceptionDB;
    private View footView;
    /**
     * Tracks whether footView is attached, so addFoot and removeFoot each act only when the state
     * actually changes.
     */
    private Boolean hasFoot = false;
    /**
     * Created lazily by showProgressDialog and dropped by hideProgressDialog, so a show after a
     * hide builds a new dialog with the new message.
     */
    private Dialog loadingDialog;
    private String exceptionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_exception_list);
        // Must come after setContentView and before initViews, because it fills the @ViewInject
        // fields that initViews uses; before this call they are null.
        x.view().inject(this);
        ActivityManager.getScreenManager().pushActivity(this);
        initViews();
    }

    /**
     * userMsg and exceptionDB are set here before initExceptionListData runs, because that method
     * reads both.
     */
    private void initViews() {
        userMsg = new UserMsgSharedPreference(this);
        exceptionPresenter = new ExceptionPresenter(this);
        exceptionDB = ExceptionDB.getIntance();
        backBtn.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.str_exception_list));
        // 定义FootView
        footView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xlistview_footer,
                null);
        // 设置下拉刷新监听
        exceptionLv.setXListViewListener(this);
        // Hidden here; this activity wires no click handler for it.
        btn_exception.setVisibility(View.GONE);
        // hidePageLoading is reached only after a successful query, so on a DbException the
        // loading layout stays shown.
        showPageLoding();
        initExceptionListData();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btn_back})
    private void toBack(View v) {
        finish();
    }

    /**
     * 初始化异常事件数据
     */
    public void initExceptionListData() {
        // Limits the query to the current user's account, so records saved under another login on
        // the same device are not listed.
        WhereBuilder where = WhereBuilder.b();
        where.and("userAccount", "=", userMsg.getDriverBean().getUserAccount());
        try {
            // A synchronous read on the calling thread; it is called from onCreate and from
            // hander, both on the main thread.
            exceptionList = exceptionDB.dbFindByWhere(where);
            hidePageLoading();
            // A null result and an empty list both lead to the no-data row.
            if (exceptionList != null && exceptionList.size() != 0) {
                // A new adapter is built on every call instead of refreshing the old one, so each
                // reload rebinds the list to the freshly read rows.
                exceptionAdapter = new MyAdapter(this, exceptionList, mE6OnClickListener);
                exceptionLv.setAdapter(exceptionAdapter);
                exceptionAdapter.notifyDataSetChanged();
            } else {
                noDataShow();
            }
        } catch (DbException e) {
            // A failed query leaves whatever adapter was bound before, or none, in place.
            e.printStackTrace();
        }

    }

    /**
     * 显示没有数据
     */
    public void noDataShow() {
        // Shows one placeholder row through NoDataAdapter instead of an empty list.
        List<String> list = new ArrayList<>();
        list.add("暂无数据");
        NoDataAdapter adapter = new NoDataAdapter(this, list);
        exceptionLv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The hasFoot check keeps the same footer view from being added twice.
     */
    public void addFoot() {
        if (!hasFoot) {
            exceptionLv.addFooterView(footView);
            hasFoot = true;
        }
    }

    public void removeFoot() {
        if (hasFoot) {
            exceptionLv.removeFooterView(footView);
            hasFoot = false;
        }
    }

    // 异常事件列表Adapter
    public class MyAdapter extends BaseAdapter {
        private Activity activity;
        private List<ExceptionTable> lst;
        private LayoutInflater inflater;
        private E6OnClickListener mE6OnClickListener;

        /**
         * Keeps the caller's list by reference, not as a copy; getCount and getView read it live.
         */
        public MyAdapter(Activity activity, List<ExceptionTable> lst, E6OnClickListener mE6OnClickListener) {
            this.activity = activity;
            this.lst = lst;
            this.mE6OnClickListener = mE6OnClickListener;
        }

        public int getCount() {
            return lst.size();
        }

        public Object getItem(int position) {
            return lst.get(position);
        }

        /**
         * The position doubles as the id, so an id names a row slot rather than a record.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * setBackground(Drawable) below needs API 16; the annotation suppresses the lint warning
         * for older targets.
         */
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View recycling: the row is inflated and its children looked up once, kept in a
            // ViewHolder on the row's tag, and reused when the list hands back a scrolled-off row.
            if (convertView == null) {
                // 获得exception_item布局里定义的组件.
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.exception_item, null);

                holder = new ViewHolder();
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                holder.exceptionTypeNameTv = (TextView) convertView.findViewById(R.id.tv_exceptionTypeName);
                holder.exceptionDetailTv = (TextView) convertView.findViewById(R.id.tv_exceptionDetail);
                holder.statusTv = (TextView) convertView.findViewById(R.id.tv_reportStatus);
                holder.uploadTv = (TextView) convertView.findViewById(R.id.tv_upload);
                holder.clearTv = (TextView) convertView.findViewById(R.id.tv_clear);
                holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                holder.upperLine = convertView.findViewById(R.id.tv_upperLine);
                holder.lowLine = convertView.findViewById(R.id.tv_lowLine);
                holder.imageLay = (LinearLayout) convertView.findViewById(R.id.lay_image);
                /** 照片重传按钮监听**/
                holder.uploadTv.setOnClickListener(mOnClickListener);
                // The resend listener is attached only at inflation; the record it acts on changes
                // with each bind through the button's tag.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ExceptionTable bean = lst.get(position);
            // Hidden on every row; the background and enabled state chosen from handleTime below
            // are still applied.
            holder.clearTv.setVisibility(View.GONE);
            // Stores the record on the resend button so mE6OnClickListener can read it back from
            // the clicked view.
            holder.uploadTv.setTag(bean);
            // Keeps the eleven characters at indices 5 to 15 of occurTime; a string shorter than
            // 16 characters makes substring throw StringIndexOutOfBoundsException.
            holder.timeTv.setText(bean.getOccurTime().substring(5, 16));
            // Shown as eventBTypeName followed by eventTypeName in parentheses.
            holder.exceptionTypeNameTv.setText(bean.getEventBTypeName() + "(" + bean.getEventTypeName() + ")");
            holder.exceptionDetailTv.setText(bean.getEventDesc());
            holder.addressTv.setText(bean.getAddress());
            holder.statusTv.setVisibility(View.GONE);
            holder.uploadTv.setVisibility(View.GONE);
            // An unset handle time gives the red, enabled style; any handle time gives the grey,
            // disabled one.
            if (StringUtils.isNull(bean.getHandleTime())) {
                holder.clearTv.setBackground(activity.getResources().getDrawable(R.drawable.fill_content_red_f96268));
                holder.clearTv.setEnabled(true);
            } else {
                holder.clearTv.setBackground(activity.getResources().getDrawable(R.drawable.fill_content_grey_d5d5d5));
                holder.clearTv.setEnabled(false);
            }
            // Both connector lines are reset to visible first, because a recycled row may still
            // hide a line from its earlier position.
            holder.upperLine.setVisibility(View.VISIBLE);
            holder.lowLine.setVisibility(View.VISIBLE);
            // The first row hides its upper line, the last row its lower line, and a lone row
            // both; e.g. with 3 rows, position 0 hides the upper line, 1 shows both, and 2 hides
            // the lower.
            if (position == 0) {
                if (getCount() == 1) {
                    holder.lowLine.setVisibility(View.INVISIBLE);
                }
                holder.upperLine.setVisibility(View.INVISIBLE);
            } else if (getCount() - 1 == position) {
                holder.lowLine.setVisibility(View.INVISIBLE);
            } else {
                holder.upperLine.setVisibility(View.VISIBLE);
                holder.lowLine.setVisibility(View.VISIBLE);
            }

            // The photo strip is hidden only when all three paths are empty.
            if (StringUtils.isNull(bean.getPhotoPath1()) && StringUtils.isNull(bean.getPhotoPath2()) && StringUtils.isNull(bean.getPhotoPath3())) {
                holder.imageLay.setVisibility(View.GONE);
            } else {
                holder.imageLay.setVisibility(View.VISIBLE);
            }

            /**照片显示**/
            displayPhoto(bean, holder.statusTv, holder.uploadTv, holder.imageView1, holder.imageView2, holder.imageView3);

            return convertView;
        }

        /**
         * 照片显示
         *
         * @param bean
         * @param statusTv
         * @param uploadTv
         * @param imageView1
         * @param imageView2
         * @param imageView3
         */
        private void displayPhoto(ExceptionTable bean, TextView statusTv, TextView uploadTv, ImageView imageView1, ImageView imageView2, ImageView imageView3) {
            // The photo count, not the paths, decides how many image views are filled and which
            // statuses are checked; a count outside 1 to 3 matches no case and leaves the status
            // and resend views hidden as getView set them.
            int len = bean.getPhotoCount();
            // A recycled row would keep its earlier record's photos and listeners in the views that
            // this record leaves unused.
            imageView2.setImageDrawable(null);
            imageView2.setOnClickListener(null);
            imageView3.setImageDrawable(null);
            imageView3.setOnClickListener(null);
            switch (len) {
                case 1:
                    // Status "0" marks a photo the server has not confirmed, since hander sets it
                    // to "1" on success; such a photo shows the resend control, otherwise the
                    // status text is shown.
                    if (bean.getPhotoStatus1().equals("0")) {
                        statusTv.setVisibility(View.GONE);
                        uploadTv.setVisibility(View.VISIBLE);
                    } else {
                        statusTv.setVisibility(View.VISIBLE);
                        uploadTv.setVisibility(View.GONE);
                    }
                    display(imageView1, bean.getPhotoPath1());
                    // Each image gets the full path list plus its own index, so the pager opens at
                    // the tapped photo.
                    ArrayList<String> li = new ArrayList<String>();
                    li.add(bean.getPhotoPath1());
                    displayBigPhoto(imageView1, 0, li);
                    break;
                case 2:
                    // One unconfirmed photo is enough to offer a resend; e.g. statuses "1" and "0"
                    // show the resend control.
                    if (bean.getPhotoStatus1().equals("0") ||
                            bean.getPhotoStatus2().equals("0")) {
                        statusTv.setVisibility(View.GONE);
                        uploadTv.setVisibility(View.VISIBLE);
                    } else {
                        statusTv.setVisibility(View.VISIBLE);
                        uploadTv.setVisibility(View.GONE);
                    }
                    display(imageView1, bean.getPhotoPath1());
                    display(imageView2, bean.getPhotoPath2());
                    ArrayList<String> li2 = new ArrayList<String>();
                    li2.add(bean.getPhotoPath1());
                    li2.add(bean.getPhotoPath2());
                    displayBigPhoto(imageView1, 0, li2);
                    displayBigPhoto(imageView2, 1, li2);
                    break;
                case 3:
                    if (bean.getPhotoStatus1().equals("0") ||
                            bean.getPhotoStatus2().equals("0") ||
                            bean.getPhotoStatus3().equals("0")) {
                        statusTv.setVisibility(View.GONE);
                        uploadTv.setVisibility(View.VISIBLE);
                    } else {
                        statusTv.setVisibility(View.VISIBLE);
                        uploadTv.setVisibility(View.GONE);
                    }
                    display(imageView1, bean.getPhotoPath1());
                    display(imageView2, bean.getPhotoPath2());
                    display(imageView3, bean.getPhotoPath3());
                    ArrayList<String> li3 = new ArrayList<String>();
                    li3.add(bean.getPhotoPath1());
                    li3.add(bean.getPhotoPath2());
                    li3.add(bean.getPhotoPath3());
                    displayBigPhoto(imageView1, 0, li3);
                    displayBigPhoto(imageView2, 1, li3);
                    displayBigPhoto(imageView3, 2, li3);
                    break;
            }

        }

        /**
         * Replaces any earlier click listener on the view; paths is shared by all the row's
         * images, and position is the index the pager starts at.
         */
        private void displayBigPhoto(ImageView imageView, final int position, final ArrayList<String> paths) {
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ViewPagerActivity.class);
                    intent.putStringArrayListExtra("picUrls", paths);
                    intent.putExtra("type", 1);
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * 显示图片
         */
        public void display(final ImageView imageView, final String iconUrl) {
            // img_default is shown while the image loads and if loading fails; the loaded image is
            // scaled with CENTER_CROP.
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setFailureDrawableId(R.drawable.img_default)
                    .setLoadingDrawableId(R.drawable.img_default).build();
            x.image().bind(imageView, iconUrl, imageOptions);
        }

        // 往List里添加新的条目
        public void addNewItem(ExceptionTable bean) {
            // Appends to the list shared with the activity without notifying the adapter; the
            // caller must call notifyDataSetChanged for the new row to appear.
            lst.add(bean);
        }

        class ViewHolder {
            ImageView imageView1;
            ImageView imageView2;
            ImageView imageView3;
            TextView timeTv;
            TextView exceptionTypeNameTv;
            TextView exceptionDetailTv;
            TextView statusTv;
            TextView uploadTv;
            TextView clearTv;
            TextView addressTv;
            View upperLine;
            View lowLine;
            LinearLayout imageLay;
        }

        /**
         * 照片重传按钮点击
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            // Shows a toast, then hands the clicked button to the activity's mE6OnClickListener,
            // which reads the record from the button's tag.
            @Override
            public void onClick(View v) {
                showLongToast("你点击了重传按钮");
                mE6OnClickListener.onClick(v);
            }
        };
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    public void showPageLoding() {
        loadingLay.setVisibility(View.VISIBLE);
    }

    public void hidePageLoading() {
        loadingLay.setVisibility(View.GONE);
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showShortToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Ends the pull-to-refresh at once without reading the database again.
     */
    @Override
    public void onRefresh() {
        exceptionLv.onRefreshComplete();
    }

    @Override
    public void dividePage() {

    }

    @Override
    public String getClassCode() {
        return "";
    }

    /**
     * msg is used only when the dialog is created; while a dialog exists, later calls show it
     * again with its first message.
     */
    @Override
    public void showProgressDialog(String msg) {
        if (null == loadingDialog) {
            loadingDialog = ProgressLoadingDialog
                    .createLoadingDialog(this, msg, true);
        }
        loadingDialog.show();
    }

    /**
     * Only a dialog that is showing is hidden and released; one that is not showing stays cached.
     */
    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    @Override
    public String getCarCode() {
        return "";
    }

    @Override
    public String getClassDetailCode() {
        return "";
    }

    @Override
    public String getEventType() {
        return "";
    }

    @Override
    public String getEventDesc() {
        return "";
    }

    @Override
    public String getStationCode() {
        return "";
    }

    /**
     * Longitude and latitude are both reported as "0.0".
     */
    @Override
    public String getLon() {
        return String.valueOf(0.0);
    }

    @Override
    public String getLat() {
        return String.valueOf(0.0);
    }

    /**
     * A fixed status "2" and, below, a handle time of the current moment; the other text getters
     * return empty strings, and getEventTypeName returns null.
     */
    @Override
    public String getEventStatus() {
        return "2";
    }

    @Override
    public String getOccurTime() {
        return "";
    }

    @Override
    public String getHandleTime() {
        return TimeBean.getCurrentTime();
    }

    @Override
    public void toFinishAct(String returnId) {
    }

    @Override
    public String getExceptionId() {
        return exceptionId;
    }

    @Override
    public String getAddress() {
        return "";
    }

    @Override
    public String getEventTypeName() {
        return null;
    }

    @Override
    public void toFail() {

    }

    /**
     * Starts one thread per photo whose status is "0"; e.g. a count of 3 with statuses "1", "0",
     * "0" starts two threads, for photos 2 and 3, which upload and report independently.
     */
    private E6OnClickListener mE6OnClickListener = new E6OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ExceptionTable bound in getView, so the listener acts on the clicked
            // row's record.
            ExceptionTable bean = (ExceptionTable) v.getTag();
            int count = bean.getPhotoCount();
            // keyId is the local record id used for the database update; returnId is sent to the
            // server as c_sjid.
            String keyId = bean.getId();
            String returnId = bean.getReturnId();
            switch (count) {
                case 1:
                    if ("0".equals(bean.getPhotoStatus1())) {
                        new Thread(new UploadRunnable(keyId, bean.getPhotoPath1(), returnId, count, 1)).start();
                    }
                    break;
                case 2:
                    if ("0".equals(bean.getPhotoStatus1())) {
                        new Thread(new UploadRunnable(keyId, bean.getPhotoPath1(), returnId, count, 1)).start();
                    }
                    if ("0".equals(bean.getPhotoStatus2())) {
                        new Thread(new UploadRunnable(keyId, bean.getPhotoPath2(), returnId, count, 2)).start();
                    }
                    break;
                case 3:
                    if ("0".equals(bean.getPhotoStatus1())) {
                        new Thread(new UploadRunnable(keyId, bean.getPhotoPath1(), returnId, count, 1)).start();
                    }
                    if ("0".equals(bean.getPhotoStatus2())) {
                        new Thread(new UploadRunnable(keyId, bean.getPhotoPath2(), returnId, count, 2)).start();
                    }
                    if ("0".equals(bean.getPhotoStatus3())) {
                        new Thread(new UploadRunnable(keyId, bean.getPhotoPath3(), returnId, count, 3)).start();
                    }
                    break;
            }

        }
    };

    /**
     * Message codes that UploadRunnable threads post to hander.
     */
    private static final int upload_success = 0x00001001;
    private static final int upload_fail = 0x00001002;
    /**
     * Created while the activity is constructed, so it is bound to the main looper; the database
     * updates and list reloads that uploads trigger therefore run on the UI thread.
     */
    private Handler hander = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case upload_success:
                    showShortToast(getResources().getString(R.string.photo_upload_success));
                    Bundle bd = msg.getData();
                    // currentNum, 1 to 3, picks which photoStatus column is set to "1"; any other
                    // value updates nothing, but the list is still reloaded.
                    int currentNum = bd.getInt("currentNum");
                    String keyId = bd.getString("keyId");
                    // Matches the record by local id and by the current account, the same account
                    // filter the list query uses.
                    WhereBuilder where = WhereBuilder.b();
                    where.and("id", "=", keyId);
                    where.and("userAccount", "=", userMsg.getDriverBean().getUserAccount());
                    try {
                        switch (currentNum) {
                            case 1:
                                exceptionDB.dbUpdate(where, new KeyValue("photoStatus1", "1"));
                                break;
                            case 2:
                                exceptionDB.dbUpdate(where, new KeyValue("photoStatus2", "1"));
                                break;
                            case 3:
                                exceptionDB.dbUpdate(where, new KeyValue("photoStatus3", "1"));
                                break;
                        }
                        // The list is reread after each photo's update, so it shows the record's
                        // state whichever photos were resent and in whatever order they finish.
                        initExceptionListData();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                // A failure changes no status, so the photo keeps "0" and its resend control stays
                // available.
                case upload_fail:
                    hideProgressDialog();
                    showShortToast(getResources().getString(R.string.photo_upload_fail));
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * 上传线程
     */
    private class UploadRunnable implements Runnable {
        /**
         * Each instance uploads one photo of one record; count and currentNum give the server the
         * photo total and this photo's 1-based place.
         */
        private String picPath;
        private String exceptionId;
        private int count;
        private int currentNum;
        private String keyId;

        /**
         * The argument order is keyId, path, server id, count, index; keyId is only passed back to
         * hander, while exceptionId is what the server receives.
         */
        public UploadRunnable(String keyId,String picPath, String exceptionId, int count, int currentNum) {
            this.keyId = keyId;
            this.picPath = picPath;
            this.exceptionId = exceptionId;
            this.count = count;
            this.currentNum = currentNum;
        }

        @Override
        public void run() {
            AjaxParams params = new AjaxParams();
            try {
                // Base request JSON from PubBaseParams; type and data are added to it below.
                JSONObject obj = PubBaseParams.getCommonParams(getViewContext());
                Map<String, String> header = new HashMap<String, String>();
                UserMsgSharedPreference userMsg = new UserMsgSharedPreference(getViewContext());
                // The account's token is sent as the authorization header of the request.
                String token = userMsg.getUb().getToken();
                header.put("authorization", token);
                // n_tplx is fixed at "3", c_sjid is the server record id, n_tpzs the photo total
                // and n_tpxh the photo index; data is embedded as a JSON string, not a nested
                // object.
                JSONObject dataObj = new JSONObject();
                dataObj.put("n_tplx", "3");
                dataObj.put("c_sjid", exceptionId);
                dataObj.put("n_tpzs", count);
                dataObj.put("n_tpxh", currentNum);
                obj.put("type", "3001");
                obj.put("data", dataObj.toString());
                // paramData carries the JSON text, and uploadFile carries the stream
                // ImageUtil.getCmpImg2Stream makes from the local photo path.
                params.put("paramData", obj.toString());
                params.put("uploadFile", ImageUtil.getCmpImg2Stream(picPath,
                        768f, 1024f));
                FinalHttp fh = new FinalHttp();
                if (header != null) {
                    for (Map.Entry<String, String> hentry : header.entrySet()) {
                        fh.addHeader(hentry.getKey(), hentry.getValue());
                    }
                }
                // postSync blocks until the reply arrives, which is why this runs on its own
                // thread rather than the main one.
                String ret = (String) fh.postSync(HttpUrlHelper.getUrl(), params);
                JSONObject retObj = new JSONObject(ret);
                // Only a reply whose status field is the string "1" counts as success; a missing
                // field or any other value posts upload_fail.
                if (retObj.has("status")
                        && "1".equals(retObj.getString("status"))) {
                    Message msg = new Message();
                    Bundle bd = new Bundle();
                    // hander reads currentNum and keyId from this bundle to find the record and
                    // the status column to update.
                    bd.putInt("currentNum", currentNum);
                    bd.putInt("count", count);
                    bd.putString("keyId", keyId);
                    msg.setData(bd);
                    msg.what = upload_success;
                    hander.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = upload_fail;
                    hander.sendMessage(msg);
                }

            } catch (Exception e) {
                // A body that is not JSON, no body at all (the request failed) or a photo that
                // cannot be read is a failed upload too.
                e.printStackTrace();
                hander.sendEmptyMessage(upload_fail);
            }

        }

    }

}
