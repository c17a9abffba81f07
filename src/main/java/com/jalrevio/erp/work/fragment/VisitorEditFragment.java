/*
 * Collects a visitor application on one form, checks it, and sends it to the server as JSON; after
 * a successful reply it may also write a calendar event with a reminder and then leave the page.
 * onEnterAnimationEnd fills the defaults and attaches the input filters and toggle listeners.
 * onViewClicked handles the pickers, the dialogs, the contact lookup and the submit checks, and
 * submitVisitor sends the request. The server reply goes to httpCallback, which stores scheduleId
 * before writeCalendarAndExit and addEventToCalendar read it. The start and end times, the visited
 * person, officeType, visitType and reminderIndex are shared fields that the callbacks set and the
 * submit path reads. Bus events 216 and 220 bring back a chosen person and a chosen address, and
 * event 221 is posted on every exit path after a successful submit.
 */
package com.jalrevio.erp.work.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.entity.VisitorBean;
import com.jalrevio.erp.greendao.GreenDaoManager;
import com.jalrevio.erp.greendao.ScheduleEntity;
import com.jalrevio.erp.greendao.UserInfo;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.EmojiManager;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.CalendarHelper;
import com.jalrevio.erp.utils.SimpleTextWatcher;
import com.jalrevio.erp.utils.GsonUtil;
import com.jalrevio.erp.utils.DateUtil;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.jalrevio.erp.utils.permission.PermissionEnum;
import com.jalrevio.erp.utils.permission.PermissionCallback;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.utils.EventBus;
import com.jalrevio.erp.utils.StringUtils;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.CustomNumSelectView;

import api.HttpCallback;
import api.ApiRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * @desc 访客申请的编辑页面
 */
public class VisitorEditFragment extends BaseSwipeBackFragment {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;

    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;

    @BindView(R.id.tv_page_title)
    TextView tvPageTitle;

    @BindView(R.id.tv_visitor_start_time)
    TextView tvVisitorStartTime;

    @BindView(R.id.tv_visitor_end_time)
    TextView tvVisitorEndTime;

    //主分枝的单选按钮
    @BindView(R.id.tog_btn_main)
    ToggleButton togBtnMain;

    @BindView(R.id.tog_btn_branch)
    ToggleButton togBtnBranch;

    @BindView(R.id.custom_view_select_num)
    CustomNumSelectView customViewSelectNum;

    //访客来源
    @BindView(R.id.et_visitor_company)
    CustomEditTextClearView etVisitorCompany;

    @BindView(R.id.tv_vistorTarget)
    TextView tvVistorTarget;

    @BindView(R.id.tv_visitor_destination)
    CustomEditTextClearView tvVisitorDestination;

    @BindView(R.id.et_visitor_name)
    CustomEditTextClearView etVisitorName;

    @BindView(R.id.tv_visitor_position)
    CustomEditTextClearView tvVisitorPosition;

    @BindView(R.id.et_visitor_phone)
    CustomEditTextClearView etVisitorPhone;

    @BindView(R.id.et_visitor_car)
    CustomEditTextClearView mCecVisitorCar;

    @BindView(R.id.tv_visitor_type)
    TextView tvVisitorType;

    @BindView(R.id.tv_visitor_reminder)
    TextView tvVisitorReminder;

    @BindView(R.id.ll_container_more)
    LinearLayout llContainerMore;

    @BindView(R.id.et_visitor_backUp)
    EditText etVisitorBackUp;

    @BindView(R.id.img_addMore)
    ImageView imgAddMore;

    @BindView(R.id.img_visitor_contact)
    ImageView imgVisitorContact;



    /**
     * 主要的开始时间选择器
     */
    private TimePickerView startPicker;

    /**
     * 结束的年月日的时间
     */
    private TimePickerView endPicker;

    /**
     * Millisecond timestamp for the start day. It defaults to today's midnight and is set from the
     * start picker's date. It is compared with endTime on submit and formatted into Start_Date.
     */
    private long startTime;

    /**
     * Millisecond timestamp for the end of the chosen end day, taken from DateUtil.endOfDayMillis.
     * Choosing a start date also resets it to the end of that same day.
     */
    private long endTime;

    /**
     * Set only by the start picker. It stays null until the user picks a start date, because
     * onEnterAnimationEnd fills a local variable of the same name and not this field.
     */
    private Date startDate;

    /**
     * Values that run in parallel with the R.array.calendarReminder labels: the label at index i
     * maps to reminderValues[i].
     */
    private int[] reminderValues;

    private Resources resources;

    /**
     * Kept so the end picker can be rebuilt with a new date range each time it opens, without
     * setting up its listener and styling again.
     */
    private TimePickerView.Builder pickerBuilder;

    /**
     * Tracks whether llContainerMore is shown. It is flipped by the img_addMore click.
     */
    private boolean moreExpanded;

    /**
     * 标记的类型
     */
    private int officeType;

    /**
     * Starts as 3. No step shown here reads or writes it.
     */
    private int defaultType = 3;

    /**
     * Starts as 4 and is replaced by the index chosen in the visit-type dialog. It is sent as
     * Visit_Type.
     */
    private int visitType = 4;

    private String userName;

    /**
     * Id of the visited person. It starts as the logged-in user's id and is replaced by event 216.
     * Submit refuses to proceed while it or userName is empty.
     */
    private String userId;

    /**
     * 表示当前是否需要用户选择地址
     */
    private boolean addressSelectRequired = true;

    /**
     * Holds a value from reminderValues, not an index into the list. -1 means no reminder was
     * chosen, and writeCalendarAndExit then skips the calendar.
     */
    private int reminderIndex = -1;

    /**
     * 创建日程的唯一id标志符号
     */
    private String scheduleId;

    @Override
    public int getLayoutId() {
        return R.layout.visitor_edit_fragment;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ivTitleLeft.setImageResource(R.drawable.svg_arrow_left_managaer_scheduling);
        ivTitleRight.setImageResource(R.drawable.svg_right_commit_managaer_scheduling);

        //设置抬头
        tvPageTitle.setText("访客申请");

    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        //正常的创建代码流程了
        resources = getResources();

        // These resources must be loaded before any click that opens a reminder or visit-type
        // dialog, because those handlers read resources and reminderValues.
        reminderValues = resources.getIntArray(R.array.calendarReminderValues);

        //初始化开始时间的戳
        Date startDate = new Date();

        //默认配置是，默认是当天
        this.startTime = DateUtil.setTimeOfDay(startDate, 0, 0, 0);
        // The default range covers the whole current day: from midnight to DateUtil.endOfDayMillis
        // of the same date.
        this.endTime = DateUtil.endOfDayMillis(startDate);

        // Both labels show the same day at first, which matches the one-day default range.
        String initStartTimeText = DateUtil.monthDayFormat.format(this.startTime);
        tvVisitorStartTime.setText(initStartTimeText);
        tvVisitorEndTime.setText(initStartTimeText);

        //初始化默认的被访问人
        userName = (String) SpUtil.get("USER_CHINESE_NAME", "");
        // The logged-in user is the default visited person. A later event 216 can replace both the
        // name and the id.
        userId = (String) SpUtil.get("USER_ID", "");

        //设置被拜访人的
        tvVistorTarget.setText(userName);

        /**
         * 这里查询上一次的地址
         */
        String lastUpdateAddress = (String) SpUtil.get("VISITOR_LAST_UPDATE_ADDRESS", "");

        // The saved address is filled in before the text watcher below is attached, so restoring
        // it does not trigger the one-time address toast.
        if(!TextUtils.isEmpty(lastUpdateAddress)){
            tvVisitorDestination.setText(lastUpdateAddress);
        }

        //初始化到访人的电话的numberType类型
        etVisitorPhone.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        //增加过滤表情的操作
        etVisitorBackUp.setFilters(new InputFilter[]{EmojiManager.INSTANCE.getEmojiFilter(), new InputFilter.LengthFilter(300)});
        // Each text field is limited to blocking emoji and to a maximum length. Here that is 300
        // for the memo, 50 for the address and the company, 10 for the name and the position, and
        // 100 for the car number.
        tvVisitorDestination.getEditText().setFilters(new InputFilter[]{EmojiManager.INSTANCE.getEmojiFilter(), new InputFilter.LengthFilter(50)});
        etVisitorName.getEditText().setFilters(new InputFilter[]{EmojiManager.INSTANCE.getEmojiFilter(), new InputFilter.LengthFilter(10)});
        tvVisitorPosition.getEditText().setFilters(new InputFilter[]{EmojiManager.INSTANCE.getEmojiFilter(), new InputFilter.LengthFilter(10)});
        etVisitorCompany.getEditText().setFilters(new InputFilter[]{EmojiManager.INSTANCE.getEmojiFilter(), new InputFilter.LengthFilter(50)});
        mCecVisitorCar.getEditText().setFilters(new InputFilter[]{EmojiManager.INSTANCE.getEmojiFilter(), new InputFilter.LengthFilter(100)});

        // The first time the address becomes non-empty, addressSelectRequired is cleared and a
        // reminder toast is shown. Later edits show nothing. A setText from event 220 also counts
        // as a change.
        tvVisitorDestination.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                //只提醒一次
                if(VisitorEditFragment.this.addressSelectRequired){

                    //判断地址是否为空
                    if(!TextUtils.isEmpty(s.toString())){
                        //我们需要提醒用户选择地址了
                        VisitorEditFragment.this.addressSelectRequired = false;
                        ToastUtil.INSTANCE.toastBottom("请选择到访地址");
                    }
                }
            }
        });


        //两个按钮的文字与背景色
        final Drawable highlightTogBg = ContextCompat.getDrawable(activity, R.drawable.bg_btn_activity_seminar_thebeat);
        final Drawable unHightLightTogBg = ContextCompat.getDrawable(activity, R.drawable.bg_btn_activity_seminar_theclues_);

        final int highlightTextColor = ContextCompat.getColor(activity, R.color.colorDefaultWhite);
        final int unHightLightTextColor = ContextCompat.getColor(activity, R.color.colorPrimary);

        // The two toggles act as a radio pair. Checking one sets officeType (1 for main, 2 for
        // branch) and unchecks the other. Unchecking only restores the plain style and leaves
        // officeType as it was, but submit still checks the toggles directly.
        togBtnMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    officeType = 1;
                    VisitorEditFragment.this.togBtnMain.setTextColor(highlightTextColor);

                    VisitorEditFragment.this.togBtnMain.setBackground(highlightTogBg);
                    if (VisitorEditFragment.this.togBtnBranch.isChecked()) {
                        VisitorEditFragment.this.togBtnBranch.setChecked(false);
                    }
                } else {
                    VisitorEditFragment.this.togBtnMain.setTextColor(unHightLightTextColor);
                    VisitorEditFragment.this.togBtnMain.setBackground(unHightLightTogBg);
                }
            }
        });

        togBtnBranch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    officeType = 2;
                    VisitorEditFragment.this.togBtnBranch.setBackground(highlightTogBg);
                    VisitorEditFragment.this.togBtnBranch.setTextColor(highlightTextColor);
                    if (VisitorEditFragment.this.togBtnMain.isChecked()) {
                        VisitorEditFragment.this.togBtnMain.setChecked(false);
                    }
                } else {
                    VisitorEditFragment.this.togBtnBranch.setTextColor(unHightLightTextColor);
                    VisitorEditFragment.this.togBtnBranch.setBackground(unHightLightTogBg);
                }
            }
        });
    }

    @OnClick({R.id.iv_title_left, R.id.iv_title_right, R.id.tv_visitor_start_time, R.id.tv_visitor_end_time,
            R.id.img_visitor_contact,
            R.id.tv_visitor_type, R.id.tv_visitor_reminder,R.id.tv_vistorTarget, R.id.img_addMore})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            //返回键
            case R.id.iv_title_left:
                activity.onBackPressed();
                break;

            //添加记录的实质性的方法
            case R.id.iv_title_right:

                //开始时间不能晚于结束时间
                if (startTime > endTime) {
                    ToastUtil.INSTANCE.toastBottom("到访时间不能晚于结束时间");
                    return;
                }

                //判断用户选择的是主营还是分支
                if (!togBtnMain.isChecked() && !togBtnBranch.isChecked()) {
                    ToastUtil.INSTANCE.toastBottom("请选择到访地址");
                    return;
                }

                // The address text is required even after a main or branch toggle is chosen.
                String address = tvVisitorDestination.getEditTextString();
                if(TextUtils.isEmpty(address)){
                    ToastUtil.INSTANCE.toastBottom("请输入具体地址");
                    return;
                }

                //验证客户的姓名与电话
                String customerName = etVisitorName.getText().toString().trim();
                String customerTelephone = etVisitorPhone.getText().toString().trim();
                if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(customerTelephone)) {
                    ToastUtil.INSTANCE.toastBottom("客户姓名或者联系电话不能为空");
                    return;
                }

                //验证手机号码的合法性
                boolean phoneValidated = isValidPhone(customerTelephone);
                if (!phoneValidated) {
                    ToastUtil.INSTANCE.toastBottom("请输入正确手机号码");
                    return;
                }

                // The visited person can end up empty if the stored user name or id was missing
                // and no person was picked through event 216.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId)){
                    ToastUtil.INSTANCE.toastBottom("被访人的姓名不能为空");
                    return;
                }

                //开始提交了，先显示加载状态
                showLoading();
                submitVisitor();

                break;

            case R.id.tv_visitor_start_time:

                //隐藏软键盘
                hideKeyboard(tvVisitorStartTime);
                // The start picker is built once, on the first click, and reused. Its range is
                // therefore fixed to the month that was current at that moment.
                if (startPicker == null) {


                    //初始化日期选择器
                    Calendar initDate = Calendar.getInstance();
                    int initMonth = initDate.get(Calendar.MONTH);

                    int selectedYear = initDate.get(Calendar.YEAR);
                    int selectedMonth;

                    //月份是从0开始的
                    if (initMonth == Calendar.DECEMBER) {
                        selectedYear++;
                        selectedMonth = 0;
                    } else {
                        selectedMonth = initMonth + 1;
                    }

                    LogUtils.logDebug("当前的月份为：%d", selectedMonth);
                    // This finds the last day of the month picked above. For example, if today is
                    // in March, the calendar is set to April 1, moved to May 1, then back one day
                    // to April 30. The start can then be chosen from today up to the end of next
                    // month.
                    Calendar lastDayOfMonth = Calendar.getInstance();
                    lastDayOfMonth.set(Calendar.YEAR, selectedYear);
                    lastDayOfMonth.set(Calendar.MONTH, selectedMonth);
                    lastDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
                    //增加一个月 然后减去一天
                    lastDayOfMonth.add(Calendar.MONTH, 1);

                    //减一天
                    lastDayOfMonth.add(Calendar.DAY_OF_MONTH, -1);

                    lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.get(Calendar.DAY_OF_MONTH));
                    // Choosing a start date also moves the end label and endTime to the end of
                    // that same day. The range stays valid until the user picks a different end
                    // date.
                    startPicker = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {

                            //首先把日期格式化
                            String formatTime = DateUtil.monthDayFormat.format(date);

                            //获取当前选择的开始日期
                            long startTime = date.getTime();

                            //更新开始日期
                            tvVisitorStartTime.setText(formatTime);
                            VisitorEditFragment.this.startDate = date;
                            VisitorEditFragment.this.startTime = startTime;

                            //同步更新结束的时间
                            tvVisitorEndTime.setText(formatTime);
                            VisitorEditFragment.this.endTime = DateUtil.endOfDayMillis(date);

                            LogUtils.logDebug("选择的时间为：%s", DateUtil.dateTimeFormat.format(date));


                        }
                    }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                            .setSubmitColor(ContextCompat.getColor(activity, R.color.bergerf4433))
                            .setCancelColor(ContextCompat.getColor(activity, R.color.bordersBg))
                            .setBgColor(ContextCompat.getColor(activity, R.color.colorDefaultWhite))
                            .setLabel("年", "月", "日", "", "", "")
                            .setDividerColor(ResourcesCompat.getColor(activity.getResources(), R.color.alphaB3, null))
                            .setContentSize(20).setDate(initDate).setRangDate(initDate, lastDayOfMonth).build();


                }

                startPicker.show();
                break;

            case R.id.tv_visitor_end_time:

                hideKeyboard(tvVisitorEndTime);

                //首先需要判断开始时间是否已经选择了
                if(TextUtils.isEmpty(tvVisitorStartTime.getText().toString().trim())){

                    ToastUtil.INSTANCE.toastBottom("请您先选择开始时间~");

                }else{  //弹出结束的日期选择框


                    //校验之后 根据用户选择的时间进行加载
                    Calendar calendar = Calendar.getInstance();
                    // The end range starts from the chosen start date. If none has been picked
                    // yet, it starts from the current date.
                    Date startDate = this.startDate;
                    if (startDate != null) {
                        calendar.setTime(startDate);
                    }

                    int selectedYear = calendar.get(Calendar.YEAR);

                    //月份的开始 从0开始的意思
                    int selectedMonth = calendar.get(Calendar.MONTH);
                    //设置当前的日期
                    int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

                    //可选范围从开始日期到下一年
                    Calendar calendarEnd = Calendar.getInstance();
                    // The upper bound keeps today's month and day but moves the year to the start
                    // date's year plus one. For example, a start in year Y allows end dates up to
                    // today's month and day in year Y+1.
                    calendarEnd.set(Calendar.YEAR, selectedYear + 1);

                    if(endPicker == null){

                        pickerBuilder = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {

                                //首先把日期格式化
                                String formatTime = DateUtil.monthDayFormat.format(date);
                                tvVisitorEndTime.setText(formatTime);

                                //获取当天结束的时刻
                                VisitorEditFragment.this.endTime = DateUtil.endOfDayMillis(date);
                            }
                        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                                .setSubmitColor(ContextCompat.getColor(activity, R.color.bergerf4433))
                                .setCancelColor(ContextCompat.getColor(activity, R.color.bordersBg))
                                .setBgColor(ContextCompat.getColor(activity, R.color.colorDefaultWhite))
                                .setLabel("年", "月", "日", "", "", "")
                                .setDividerColor(ResourcesCompat.getColor(activity.getResources(), R.color.alphaB3, null))
                                .setContentSize(20)
                                .setDate(calendar)
                                .setRangDate(calendar, calendarEnd);
                    }else {

                        // The builder is reused, and only its date and range are updated for the
                        // current start date.
                        pickerBuilder.setDate(calendar).setRangDate(calendar, calendarEnd);
                    }

                    // The picker is rebuilt on every open so that the updated range takes effect.
                    endPicker = pickerBuilder.build();
                    endPicker.show();

                }
                break;

            // Tag 2 marks this request. The contact picker is started only after READ_CONTACTS is
            // granted. Its result returns to onActivityResult with request code 105.
            case R.id.img_visitor_contact:
                //获取权限
                CompatPermissionManager.INSTANCE.with(activity)
                        .tag(2)
                        .permission(PermissionEnum.READ_CONTACTS)
                        .callback(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(ArrayList<PermissionEnum> grantedPermissions) {

                                Intent contactIntent = new Intent(Intent.ACTION_PICK);
                                contactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
                                //检查是否有可以选择联系人的应用
                                if (contactIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    startActivityForResult(contactIntent, 105);
                                } else {
                                    ToastUtil.INSTANCE.toastBottom("抱歉，匹配不到通讯录应用，请手动输入客户和联系方法~");
                                }
                            }

                            @Override
                            public void onPermissionsDenied(ArrayList<PermissionEnum> deniedPermissions) {
                                ToastUtil.INSTANCE.toastBottom("由于您拒绝读取通讯录的权限，请您手动输入联系人和电话号码");
                            }
                        }).checkAsk();
                break;

            case R.id.tv_visitor_type:

                final String[] visitTypeItems = resources.getStringArray(R.array.customerVisitType);
                DialogUtils.showSimpleItemsDialog(activity, "到访类型", visitTypeItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //直接获取文字更新
                        tvVisitorType.setText(visitTypeItems[which]);

                        //更新全局变量
                        VisitorEditFragment.this.visitType = which;
                    }
                });

                break;

            case R.id.tv_visitor_reminder:
                //选择到期提醒
                final String[] itemList = resources.getStringArray(R.array.calendarReminder);

                //提醒的对话框
                DialogUtils.showSimpleItemsDialog(activity, "提醒日期", itemList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvVisitorReminder.setText(itemList[which]);

                        // This maps the chosen label to its value through the parallel arrays.
                        // reminderIndex then holds that value, for example the entry of
                        // reminderValues at the same position.
                        VisitorEditFragment.this.reminderIndex = VisitorEditFragment.this.reminderValues[which];
                    }
                });
                break;

            case R.id.tv_vistorTarget:

                //选择员工
                start(SinglePeopleFragment.newInstance());

                break;

            case R.id.img_addMore:

                //这里可以处理字段的隐藏与显示咯
                if (moreExpanded) {
                    moreExpanded = false;
                    llContainerMore.setVisibility(View.GONE);

                    //并把展示的图标设置回来
                    imgAddMore.setImageResource(R.drawable.ic_up_arrow_manager_scheduling);

                } else {
                    moreExpanded = true;
                    llContainerMore.setVisibility(View.VISIBLE);

                    //切换图标
                    imgAddMore.setImageResource(R.drawable.ic_next_arrow_manager_scheduling);
                }

                break;
        }
    }

    /**
     * Handles the pick from the contacts app. It reads the contact id from the returned URI, then
     * queries every phone row for that contact, fills the name and fills the number or offers a
     * choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择联系人的回调
        if (requestCode == 105) {

            if (resultCode == Activity.RESULT_OK) {

                // 获得联系人的ID号
                ContentResolver reContentResolverol = activity.getContentResolver();
                Uri contactData = data.getData();
                Cursor cursor = activity.managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String contactName = null;
                // The contact's _ID links the picked contact to its rows in CommonDataKinds.Phone.
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

                List<String> phoneNumbers = new ArrayList<>();

                // Each phone row repeats the contact's display name, so contactName ends up as the
                // name on the last row. If the contact has no phone rows, contactName stays null.
                while (phone.moveToNext()) {
                    contactName = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    //手机号码
                    String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Dashes and spaces are removed so that a stored number such as one written in
                    // groups of digits can match the 11-digit pattern in isValidPhone.
                    phoneNumber = phoneNumber.replace("-", "");
                    phoneNumber = phoneNumber.replace(" ", "");

                    phoneNumbers.add(phoneNumber);
                }
                phone.close();

                if (TextUtils.isEmpty(contactName)) {
                    ToastUtil.INSTANCE.toastBottom("抱歉，未获取到联系人的姓名，请手动输入");
                } else {
                    //更新联系人的姓名
                    etVisitorName.setText(contactName);
                }

                if (phoneNumbers.isEmpty()) {
                    ToastUtil.INSTANCE.toastBottom("抱歉，未获取到联系人的电话号码，请手动输入");
                } else {

                    int phoneCount = phoneNumbers.size();

                    //只有一个号码时直接填入，否则让用户选择
                    if (phoneCount == 1) {

                        etVisitorPhone.setText(phoneNumbers.get(0));

                    } else {

                        final String[] numbers = phoneNumbers.toArray(new String[phoneCount]);
                        DialogUtils.showSimpleItemsDialog(
                                activity,
                                TextUtils.isEmpty(contactName) ? "请选择电话号码" : StringUtils.concat("请选择", contactName + "的号码之一"),
                                numbers, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        //直接设置电话号码
                                        etVisitorPhone.setText(numbers[which]);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * 正则验证手机号码的合法性
     *
     * @param phoneNumber
     * @return
     */
    private boolean isValidPhone(String phoneNumber) {
        // The pattern accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more
        // digits. A number with a country prefix, or with a 2 as its second digit, fails.
        Pattern p = Pattern.compile("^1[3456789]\\d{9}$");
        Matcher matcher = p.matcher(phoneNumber);
        return matcher.matches();
    }


    /**
     * Receives the reply to addCustomerVisit. Both paths first dismiss the loading state that was
     * shown just before submitVisitor ran.
     */
    HttpCallback httpCallback = new HttpCallback() {

        @Override
        public void onError(int reqCode, Exception e) {
            //1.隐藏Loading
            dismissLoadingDialog();
            super.onError(reqCode, e);

            //提交失败啦
            ToastUtil.INSTANCE.toastBottom("提交失败，请稍后再试");
        }

        @Override
        public void onSuccess(Response response) {

            //1.隐藏Loading
            VisitorEditFragment.this.dismissLoadingDialog();
            super.onSuccess(response);

            // serverMessage stays non-empty on any failure. The success branch below runs only
            // when the server returns an empty "message".
            String serverMessage = null;
            try {
                String result = response.body().string();

                JSONObject responseJson = new JSONObject(result);

                // "data" is read before "message". If "data" is missing, getString throws, message
                // is never read and serverMessage is set to the failure text.
                VisitorEditFragment.this.scheduleId = responseJson.getString("data");

                serverMessage = responseJson.getString("message");

            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
                serverMessage = "提交失败，请稍后再试";
            }

            //如果消息不为空
            if (!TextUtils.isEmpty(serverMessage)) {
                ToastUtil.INSTANCE.toastBottom(serverMessage);
            } else {

                //保存当前的修改的最后一次修改的地址
                SpUtil.put("VISITOR_LAST_UPDATE_ADDRESS", tvVisitorDestination.getEditTextString());

                //提交完成访客申请之后
                ToastUtil.INSTANCE.toastBottom("添加访客成功");
                // scheduleId has already been set from "data" above, so addEventToCalendar can
                // store it with the calendar event.
                VisitorEditFragment.this.writeCalendarAndExit();

            }
        }
    };

    /**
     * 组装访客信息并提交到后台
     */
    private void submitVisitor() {

        // Builds the request from the form fields and the shared state. The dates are formatted
        // with dateTimeFormat, the visited person comes from userId and userName, and officeType
        // is sent as Area.
        VisitorBean newVisitor = new VisitorBean();
        newVisitor.Address = tvVisitorDestination.getEditTextString();
        //公司
        newVisitor.Company = etVisitorCompany.getText().toString().trim();
        // The creator is always the logged-in user read from storage. This differs from User_Id,
        // which may be another person chosen through event 216.
        newVisitor.Create_User_Id = (String) SpUtil.get("USER_ID", "");
        newVisitor.Customer_Name = etVisitorName.getText().toString().trim();
        newVisitor.Customer_Tel = etVisitorPhone.getText().toString().trim();
        newVisitor.End_Date = DateUtil.dateTimeFormat.format(endTime);
        newVisitor.Job_Title = tvVisitorPosition.getText().toString().trim();
        newVisitor.Memo = etVisitorBackUp.getText().toString().trim();
        newVisitor.Start_Date = DateUtil.dateTimeFormat.format(startTime);

        // The number of visitors comes from the number selector.
        newVisitor.User_Count = customViewSelectNum.getTotalNum();

        //被访人的id与姓名
        newVisitor.User_Id = userId;
        newVisitor.User_Name = userName;
        newVisitor.Visit_Id = "0";
        newVisitor.Visit_Type = visitType;

        //到访地址：主/分
        newVisitor.Area = officeType;

        //添加客户车牌号
        if(!TextUtils.isEmpty( mCecVisitorCar.getEditTextString())){
            newVisitor.Visit_Carnum = mCecVisitorCar.getEditTextString();
        }


        //请求参数的json
        String customerJson = GsonUtil.toJson(newVisitor);

        LogUtils.logDebug("请求的参数为：%s", customerJson);

        // The reply goes to the httpCallback field, which dismisses the loading state that was
        // shown before this call.
        ApiRequest apiRequest = new ApiRequest(currentFragment, httpCallback);
        apiRequest.addCustomerVisit(customerJson);

    }


    /**
     * 提交成功后，按提醒设置写入系统日历并退出
     * 未设置提醒，或当日到访且已过8:30，则直接退出
     */
    private void writeCalendarAndExit(){

        // With no reminder chosen there is nothing to write to the calendar. The page closes and
        // posts event 221 straight away.
        if(-1 == this.reminderIndex){

            activity.onBackPressed();

            //发送一个通讯来刷新界面
            EventBus.post(new Event<>(221));

            return;
        }

        // The calendar event starts at 8:30 on the start day. For a visit today after 8:30, that
        // start time has already passed, so the calendar step is skipped.
        boolean todayVisit = DateUtil.isToday(startTime);
        if(todayVisit) { //当日到访

            Date currentDate = new Date();
            long currentDateLimit = DateUtil.setTimeOfDay(currentDate, 8,30,0);
            if(currentDate.getTime() > currentDateLimit) { //已过8:30

                activity.onBackPressed();

                //发送一个通讯来刷新界面
                EventBus.post(new Event<>(221));

                return;
            }
        }

        //判断用户是否拒绝过权限
        CompatPermissionManager.INSTANCE.with(activity)
                .tag(1)
                .permission(PermissionEnum.READ_CALENDAR, PermissionEnum.WRITE_CALENDAR)
                .callback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(ArrayList<PermissionEnum> grantedPermissions) {

                        //提交日程到系统日历
                        String  title  =  StringUtils.concat(tvVisitorStartTime.getText().toString(),"至",tvVisitorEndTime.getText().toString(),etVisitorName.getText().toString(),",",etVisitorPhone.getText().toString());
                        String  description = tvVisitorDestination.getEditTextString();

                        //开始日期的8:30
                        VisitorEditFragment.this.addEventToCalendar(
                                "您有一条新的访客",title,description,
                                VisitorEditFragment.this.startTime + 30600000L,VisitorEditFragment.this.endTime
                        );

                        //通知
                        EventBus.post(new Event<>(221));
                        activity.onBackPressed();
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<PermissionEnum> deniedPermissions) {

                        ToastUtil.INSTANCE.toastBottom("由于您拒绝了日历权限，所以无法写入系统日历");

                        //通知
                        EventBus.post(new Event<>(221));
                        activity.onBackPressed();
                    }
                }).checkAsk();
    }

    /**
     * 新增一个提醒日程到系统日历，并把日程保存到数据库
     *
     * @param title     标题
     * @param replyContent  描述
     * @param replyLocation 位置
     * @param startTime      开始 时间戳
     * @param endTime        结束时间戳
     */
    private void addEventToCalendar(String title, String replyContent, String replyLocation,long startTime,long endTime) {
        // The arguments pass through in order: the "title" given here is the fixed heading, and
        // replyContent holds the date, name and phone text built by the caller.
        long eventId = CalendarHelper.addCalendarEvent(activity, title, replyContent,
                replyLocation, startTime,endTime);
        final int reminderValue = VisitorEditFragment.this.reminderIndex;
        // The reminder is added with the same eventId whether or not the event insert succeeded.
        // Only the local record below depends on the check against -1.
        long reminderTimeLong = CalendarHelper.addCalendarReminder(activity, eventId, reminderValue);
        if (eventId != -1) {

            //把获取到的id保存到本地数据库
            ScheduleEntity scheduleEntity = new ScheduleEntity();

            //默认的添加提醒的时间
            scheduleEntity.setReminderTime(reminderIndex);

            //创建提醒成功返回的id
            scheduleEntity.setReminderId(reminderTimeLong);
            scheduleEntity.setEventId(eventId);

            //scheduleId
            scheduleEntity.setScheduleId(this.scheduleId);

            GreenDaoManager.INSTANCE.getDaoHelper().saveScheduleEntity(scheduleEntity);
        } else {
            ToastUtil.showShort("添加到系统日历失败");
        }
    }

    @Override
    public void onDestroy() {

        // Clears the permission manager's hold on this activity before the fragment is destroyed.
        CompatPermissionManager.INSTANCE.recycleActivity();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results must be passed on to the manager, or the granted and denied callbacks
        // set up for tags 1 and 2 would never run.
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onEventReceived(Event event) {
        //监听通讯的变更时间
        super.onEventReceived(event);
        switch (event.code) {
            // Event 216 carries a UserInfo for the chosen visited person. It is applied only when
            // both the name and KeyID are non-empty, so a partial selection keeps the previous
            // person.
            case 216:
                 //选择完成人员之后的
                 UserInfo userInfo = (UserInfo) event.date;
                 if(userInfo != null && !TextUtils.isEmpty(userInfo.Name) && !TextUtils.isEmpty(userInfo.KeyID)){

                     String targetUserName = userInfo.Name;
                     this.userName = targetUserName;

                     String targetUserId = userInfo.KeyID;
                     this.userId = targetUserId;


                     //界面刷新
                     tvVistorTarget.setText(targetUserName);
                 }
               break;

            // Event 220 carries the chosen address as a String. Setting it runs the address text
            // watcher, which may show the one-time toast.
            case 220:

                //选择地址栏的消息
                String address = (String) event.date;

                //地址更新
                tvVisitorDestination.setText(address);

                break;
        }
    }
}
