/*
 * Shows one work order passed in through the launching Intent: its number, release time,
 * classification and status, a problem description with pictures, and a scrolling thread of text
 * and image messages loaded from the server. onCreate reads the extra, builds views and adapters
 * in initViews, then loadSheetDetail fills the header, picks which buttons and panels appear from
 * the stored role id and the sheet's process status, and requests the detail records. Pictures
 * picked for a reply are uploaded at once under a generated name and kept in uploadPics, so a
 * submit sends those names joined by commas plus the typed text and then appends the same entries
 * to the thread locally. An EventBus subscription drops pictures the user removes, and the end and
 * confirm buttons post a new status and close the screen.
 */
package io.quanorix.hashare.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.WorkSheetBean;
import io.quanorix.hashare.contact.WorkSheetDetailBean;
import io.quanorix.hashare.control.UploadPicBean;
import io.quanorix.hashare.home.bean.WorkSheetMessageEntity;
import io.quanorix.hashare.localphoto.GalleryCallback;
import io.quanorix.hashare.localphoto.GalleryConfig;
import io.quanorix.hashare.localphoto.GalleryLauncher;
import io.quanorix.hashare.localphoto.GalleryManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.ui.ZoomImageView;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.ImagePicker;
import io.quanorix.hashare.util.StringUtils;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletRemote;
import io.quanorix.hashare.wallet.WalletService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.baseui.adapter.WrapContentLinearLayoutManager;
import lorraro.uxkit.widget.ListItemAnimator;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Implements TextWatcher only so the feedback box can report its length into mTextNum; the
 * activity is registered as the box's watcher in initViews.
 */
public class WorkSheetDetailActivity extends BaseActivity implements TextWatcher {

    /**
     * Log tag for the picture-name list written on submit.
     */
    private static final String TAG8 = WorkSheetDetailActivity.class.getName();

    @BindView(R.id.left_back_btn)
    ImageView leftBackBtn;
    @BindView(R.id.work_sheet_num)
    TextView workSheetNum;
    @BindView(R.id.question_desc_layout)
    LinearLayout questionDescLayout;
    @BindView(R.id.question_desc_txt)
    TextView questionDescTxt;
    @BindView(R.id.desc_gridview)
    GridView descGridview;
    @BindView(R.id.communicate_layout)
    LinearLayout communicateLayout;
    @BindView(R.id.worker_status_layout)
    LinearLayout workerStatusLayout;
    @BindView(R.id.worker_status_text)
    TextView workerStatusText;
    @BindView(R.id.feedback_layout)
    LinearLayout feedbackLayout;
    @BindView(R.id.feedback_title)
    TextView feedbackTitle;
    @BindView(R.id.work_sheet_index_layout)
    LinearLayout workSheetIndexLayout;
    @BindView(R.id.sheet_release_time_text)
    TextView sheetReleaseTimeText;
    @BindView(R.id.release_time_layout)
    LinearLayout releaseTimeLayout;
    @BindView(R.id.sheet_classify_text)
    TextView sheetClassifyText;
    @BindView(R.id.work_classify_layout)
    LinearLayout workClassifyLayout;
    @BindView(R.id.detail_recycleview)
    RecyclerView mRecyclerView;
    @BindView(R.id.feedback_image_btn)
    ImageView feedbackPicview;
    @BindView(R.id.feedback_submit)
    TextView feedbackSubmit;
    @BindView(R.id.feedback_edittext)
    EditText feedbackEdittext;
    @BindView(R.id.sheet_end_btn)
    TextView sheetEndBtn;
    @BindView(R.id.feedback_image_gridview)
    GridView feedbackGridview;
    @BindView(R.id.finish_sheet_layout)
    LinearLayout finishSheetLayout;
    @BindView(R.id.no_resolve_feedback)
    TextView noResolveFeedback;
    @BindView(R.id.confirm_finish)
    TextView confirmFinish;
    /**
     * Full-screen zoomable preview shared by both the description grid and the message thread; it
     * is grown into view on an image tap and hidden by a tap on itself or by back.
     */
    @BindView(R.id.img2)
    ZoomImageView mArterBigImage;
    @BindView(R.id.content_view)
    RelativeLayout contentView;
    /**
     * Shows the feedback box's current character count, refreshed by afterTextChanged.
     */
    @BindView(R.id.question_text_num)
    TextView mTextNum;

    /**
     * Created on the first openImagePicker call and then reused; onActivityResult forwards results
     * to it only once it exists.
     */
    private ImagePicker imageSelector;
    /**
     * Shows feedbackImagePaths, the pictures picked for the next reply.
     */
    private ProblemImageAdapter feedbackAdapter;
    /**
     * Shows the pictures of the first detail record, the sheet's own description.
     */
    private ReportImageAdapter descAdapter;
    /**
     * Key shared by start, which writes the bean, and readIntentExtras, which reads it back.
     */
    private static final String EXTRA_SHEET_ENTITY = "extra_sheet_entity";
    private ArrayList<String> descImagePaths = new ArrayList<String>();
    private ArrayList<String> feedbackImagePaths = new ArrayList<String>();

    private FeedbackMessageAdapter messageAdapter;
    private LinearLayoutManager layoutManager;
    private WorkSheetBean workSheet;
    private String lastImagePath;
    /**
     * True while saveWorkorderDetail is in flight so repeated taps on submit send nothing; reset
     * in both the success and the error callback.
     */
    private boolean submitting;
    /**
     * Built in initGalleryCallback and wrapped into galleryConfig in initViews; openGallery hands
     * that config to the launcher once storage permission is granted.
     */
    private GalleryCallback galleryCallback;
    private GalleryConfig galleryConfig;

    /**
     * Upper bound on picked reply pictures, checked in the grid's item-click handler before the
     * picker opens.
     */
    private static final int MAX_PIC_COUNT = 3;

    private ArrayList<String> uploadFileNames = new ArrayList<>();

    private ArrayList<UploadPicBean> uploadPics = new ArrayList<>();

    /**
     * Status code sent by the end and confirm buttons; recomputed on each click, and when no
     * branch matches it keeps its previous value, starting from "1".
     */
    private String workOrderStatus = "1";



    /**
     * Packs the bean as a Serializable extra under EXTRA_SHEET_ENTITY, so WorkSheetBean must be
     * Serializable for putSerializable to accept it.
     */
    public static void start(Context context, WorkSheetBean workSheetBean) {

        Intent intent = new Intent(context, WorkSheetDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SHEET_ENTITY, workSheetBean);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Counts the whole text after every edit, not just the change; e.g. typing "abc" shows 3. The
     * 250-character LengthFilter set in initViews caps the shown value at 250.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        String stText = editable.toString();
        int textNum = stText.length();

        mTextNum.setText(textNum + "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_sheet_detail;
    }


    /**
     * The order matters: readIntentExtras must set workSheet before initViews and loadSheetDetail
     * use it, and initViews must build the adapters before the detail response reaches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);

        // Keeps the soft keyboard hidden on entry even though loadSheetDetail may request focus
        // for the feedback box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Registered before the extra is checked; a finish here still reaches onDestroy, which
        // unregisters.
        AppHelper.registerEventBus(this);

        readIntentExtras();
        // readIntentExtras leaves workSheet null both when the Intent or extra is missing and when
        // the extra deserializes to null, so this single check stops the rest of setup in every
        // such case.
        if (workSheet == null) {
            finish();
            return;
        }
        initViews();

        loadSheetDetail();

        mArterBigImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The server request is asynchronous, so the header and the status-dependent panels below are
     * set at once from the Intent bean while the description and thread fill in later.
     */
    private void loadSheetDetail() {

        // The request identifies the user by mobile number and session key and the order by its
        // index; the session key is null when none is stored.
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", LoginSP.getInstance().getMobile());
        param.put("workorderid", workSheet.getWorkSheetIndex());
        param.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));

        // The first record is treated as the sheet's own description and any further records as
        // thread entries, kept in the order the server returns them.
        WalletRemote.loadWorkSheetDetails(param, new ResultCallback<List<WorkSheetDetailBean>>() {
            @Override
            public void onSuccess(List<WorkSheetDetailBean> mDetailList) {
                // An empty list leaves the description, its pictures and the thread untouched.
                if (mDetailList.size() > 0) {
                    WorkSheetDetailBean mWorkSheetDetailBean = mDetailList.get(0);
                    questionDescTxt.setText(ResourceUtils.getString(WorkSheetDetailActivity.this, R.string.item_problem_descrip) + " " + mWorkSheetDetailBean.getContent());
                    String mPics = mWorkSheetDetailBean.getPicsrc();
                    if (!TextUtils.isEmpty(mPics)) {
                        // picsrc holds comma-separated file names, each turned into a full address
                        // by a fixed prefix; e.g. "a.jpg,b.jpg" gives two picture URLs.
                        String mPicArray[] = mPics.split(",");
                        ArrayList<String> mPicUrlList = new ArrayList<>();
                        if (mPicArray != null) {
                            for (int i = 0; i < mPicArray.length; i++) {
                                mPicUrlList.add("https://kggl-pic.oss-cn-chengdu.aliyuncs.com/" + mPicArray[i]);
                            }
                            descAdapter.setImagePaths(mPicUrlList);
                        }
                    }
                    // Thread rows exist only when there is more than the description record.
                    if (mDetailList.size() > 1) {
                        List<WorkSheetMessageEntity> mMessageList = new ArrayList<>();
                        // A view skipping index 0; e.g. four records give thread entries from
                        // indices 1 to 3.
                        List<WorkSheetDetailBean> mWorkSheetDetails = mDetailList.subList(1, mDetailList.size());
                        for (WorkSheetDetailBean mSheetBean : mWorkSheetDetails) {
                            String mContent = mSheetBean.getContent();
                            // Each record gives one row of display type 18 carrying its text when
                            // the text is non-empty, then one row of type 17 per comma-separated
                            // picture; a record with text and "x.png,y.png" thus adds three rows
                            // in that order.
                            if (!TextUtils.isEmpty(mContent)) {
                                WorkSheetMessageEntity mSheetEntity = new WorkSheetMessageEntity();
                                mSheetEntity.setContent(mSheetBean.getContent());
                                mSheetEntity.setDisplayType(18);
                                mSheetEntity.setTime(mSheetBean.getUpdateTime());
                                mSheetEntity.setNickName(mSheetBean.getNickname());
                                mSheetEntity.setUserId(mSheetBean.getUseid());
                                mMessageList.add(mSheetEntity);
                            }
                            String mMessageImage = mSheetBean.getPicsrc();
                            if (!TextUtils.isEmpty(mMessageImage)) {
                                String mPicArray[] = mMessageImage.split(",");
                                if (mPicArray != null) {
                                    for (int i = 0; i < mPicArray.length; i++) {
                                        WorkSheetMessageEntity mSheetEntity = new WorkSheetMessageEntity();
                                        mSheetEntity.setDisplayType(17);
                                        mSheetEntity.setTime(mSheetBean.getUpdateTime());
                                        mSheetEntity.setNickName(mSheetBean.getNickname());
                                        mSheetEntity.setUserId(mSheetBean.getUseid());
                                        mSheetEntity.setImageUrl("https://kggl-pic.oss-cn-chengdu.aliyuncs.com/" + mPicArray[i]);
                                        mMessageList.add(mSheetEntity);
                                    }
                                }

                            }
                        }

                        // Clearing first makes the response replace any rows already shown instead
                        // of appending to them.
                        messageAdapter.clearMessages();
                        for (int i = 0; i < mMessageList.size(); i++) {
                            messageAdapter.addMessage(mMessageList.get(i));
                            // Scrolling after every add keeps the newest row in view as the list
                            // grows.
                            scrollToLatestMessage();
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });


        // Header values come straight from the Intent bean, not from the server response.
        workSheetNum.setText(workSheet.getWorkSheetIndex());
        // DateUtils turns the stored release time into a minute-precision string.
        sheetReleaseTimeText.setText(DateUtils.parseEnglishToDateTimeMinute(workSheet.getReleaseTime()));
        // The raw classification code is shown first and replaced by a label further down when it
        // is "0" to "3".
        sheetClassifyText.setText(workSheet.getClassify());
        workSheetNum.setText(workSheet.getWorkSheetIndex());

        // The role id defaults to -2 when none is stored, so a missing role takes this branch.
        // Here status "1" shows the end button and hides feedback, "0" opens the feedback panel
        // titled answer with a finish button and focuses the box, "2" hides every action, and any
        // other status leaves the layout's defaults.
        if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {

            if ("1".equals(workSheet.getProcessStatus())) {
                sheetEndBtn.setVisibility(View.VISIBLE);
                finishSheetLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.GONE);
                sheetEndBtn.setText(appContext.getResources().getString(R.string.work_sheet_end));
                workerStatusText.setText(appContext.getResources().getString(R.string.work_sheet_handled));
                workerStatusText.setTextColor(ResourceUtils.getColor(appContext, R.color.color_5bb98e));
            } else if ("0".equals(workSheet.getProcessStatus())) {
                sheetEndBtn.setVisibility(View.VISIBLE);
                finishSheetLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackTitle.setText(appContext.getResources().getString(R.string.answer));
                sheetEndBtn.setText(appContext.getResources().getString(R.string.work_sheet_finish));
                workerStatusText.setText(appContext.getResources().getString(R.string.work_sheet_processing));
                feedbackEdittext.setEnabled(true);
                feedbackEdittext.setFocusable(true);
                feedbackEdittext.setFocusableInTouchMode(true);
                feedbackEdittext.requestFocus();
                workerStatusText.setTextColor(ResourceUtils.getColor(appContext, R.color.color_1fbee7));
            } else if ("2".equals(workSheet.getProcessStatus())) {
                sheetEndBtn.setVisibility(View.GONE);
                finishSheetLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.GONE);
                workerStatusText.setText(appContext.getResources().getString(R.string.work_sheet_processed));
                workerStatusText.setTextColor(ResourceUtils.getColor(appContext, R.color.color_9f9f9f));
            }

        } else {

            // For role id 1, status "1" shows the confirm-or-not-resolved panel instead of the end
            // button, "0" opens the feedback panel titled feedback with an end button, and "2"
            // hides every action.
            if ("1".equals(workSheet.getProcessStatus())) {
                sheetEndBtn.setVisibility(View.GONE);
                finishSheetLayout.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                workerStatusText.setText(appContext.getResources().getString(R.string.work_sheet_pre_process));
                workerStatusText.setTextColor(ResourceUtils.getColor(appContext, R.color.color_5bb98e));
            } else if ("0".equals(workSheet.getProcessStatus())) {
                sheetEndBtn.setVisibility(View.VISIBLE);
                finishSheetLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackTitle.setText(appContext.getResources().getString(R.string.feedback));
                sheetEndBtn.setText(appContext.getResources().getString(R.string.work_sheet_end));
                workerStatusText.setText(appContext.getResources().getString(R.string.work_sheet_processing));
                feedbackEdittext.setEnabled(true);
                feedbackEdittext.setFocusable(true);
                feedbackEdittext.setFocusableInTouchMode(true);
                feedbackEdittext.requestFocus();
                workerStatusText.setTextColor(ResourceUtils.getColor(appContext, R.color.color_1fbee7));
            } else if ("2".equals(workSheet.getProcessStatus())) {
                sheetEndBtn.setVisibility(View.GONE);
                finishSheetLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.GONE);
                workerStatusText.setText(appContext.getResources().getString(R.string.work_sheet_processed));
                workerStatusText.setTextColor(ResourceUtils.getColor(appContext, R.color.color_9f9f9f));
            }
        }

        // Codes other than "0" to "3" keep the raw code set above.
        if ("1".equals(workSheet.getClassify())) {
            sheetClassifyText.setText(appContext.getResources().getString(R.string.work_offline));
        } else if ("2".equals(workSheet.getClassify())) {
            sheetClassifyText.setText(appContext.getResources().getString(R.string.low_power));
        } else if ("3".equals(workSheet.getClassify())) {
            sheetClassifyText.setText(appContext.getResources().getString(R.string.work_sheet_problem));
        } else if ("0".equals(workSheet.getClassify())) {
            sheetClassifyText.setText(appContext.getResources().getString(R.string.work_sheet_other));
        }

    }


    /**
     * The finish calls here do not stop onCreate; it relies on its own null check of workSheet to
     * skip initViews and loading.
     */
    private void readIntentExtras() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Without the extra, workSheet stays null and onCreate closes the screen without a toast;
        // only a present but null extra shows the failure toast.
        if (intent.hasExtra(EXTRA_SHEET_ENTITY)) {
            workSheet = (WorkSheetBean) intent.getSerializableExtra(EXTRA_SHEET_ENTITY);
            if (workSheet == null) {
                ToastUtils.showToast(appContext, R.string.Failure);
                finish();
                return;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Pairs with registerEventBus in onCreate so ImageEvent posts stop reaching this activity once
     * it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    /**
     * Wires both image lists, the message thread, the preview, the feedback box and the gallery
     * config; loadSheetDetail and the picker callbacks use the adapters and config created here.
     */
    private void initViews() {

        leftBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        descAdapter = new ReportImageAdapter(this);
        descGridview.setAdapter(descAdapter);
        descAdapter.setListener(new ReportImageAdapter.OnImageClickListener() {

            @Override
            public void onImageClick(View itemView, String path) {

                ImageLoader2.getInstance().displayImage(mArterBigImage, path);
                mArterBigImage.setVisibility(View.VISIBLE);
                AnimatorSet mDetailsAnimation = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mArterBigImage, "scaleX", 0, 1);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mArterBigImage, "scaleY", 0, 1);

                mDetailsAnimation.setDuration(200);
                mDetailsAnimation.setInterpolator(new DecelerateInterpolator());
                mDetailsAnimation.play(animator1).with(animator2);
                mDetailsAnimation.start();
            }
        });

        messageAdapter = new FeedbackMessageAdapter();

        // Rows stack from the end so a short thread sits at the bottom next to the input, like a
        // chat.
        layoutManager = new WrapContentLinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setStackFromEnd(true);
        layoutManager.scrollToPositionWithOffset(messageAdapter.getItemCount() - 1, Integer.MIN_VALUE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Keeps up to 20 off-screen row views ready so scrolling back over image rows needs no
        // rebinding.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mRecyclerView.setItemAnimator(new ListItemAnimator());
        // Zero durations make added rows appear instantly, and with change animations off a rebind
        // does not flash; the cast below requires ListItemAnimator to be a SimpleItemAnimator, or
        // it throws ClassCastException.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerView.setAdapter(messageAdapter);

        // Thread pictures open in the same preview with the same 200 ms grow animation as
        // description pictures.
        messageAdapter.setListener(new FeedbackMessageAdapter.ImageClickListener() {
            @Override
            public void onImageClick(View itemView, String path) {

                ImageLoader2.getInstance().displayImage(mArterBigImage, path);
                mArterBigImage.setVisibility(View.VISIBLE);
                AnimatorSet mDetailsAnimation = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mArterBigImage, "scaleX", 0, 1);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mArterBigImage, "scaleY", 0, 1);

                mDetailsAnimation.setDuration(200);
                mDetailsAnimation.setInterpolator(new DecelerateInterpolator());
                mDetailsAnimation.play(animator1).with(animator2);
                mDetailsAnimation.start();
            }
        });

        feedbackAdapter = new ProblemImageAdapter(this);
        feedbackGridview.setAdapter(feedbackAdapter);
        feedbackGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last child view currently laid out opens the picker, and only
                // while fewer than MAX_PIC_COUNT pictures are picked; e.g. with 3 already picked
                // the tap does nothing.
                if (position == parent.getChildCount() - 1) {

                    if (feedbackImagePaths.size() >= MAX_PIC_COUNT) {
                        return;
                    }
                    openImagePicker();
                }
            }
        });

        // A tap on the preview hides it and runs the matching shrink from full size to zero over
        // 200 ms.
        mArterBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mArterBigImage.setVisibility(View.GONE);
                AnimatorSet mDetailsAnimation = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mArterBigImage, "scaleX", 1, 0);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mArterBigImage, "scaleY", 1, 0);

                mDetailsAnimation.setDuration(200);
                mDetailsAnimation.setInterpolator(new DecelerateInterpolator());
                mDetailsAnimation.play(animator1).with(animator2);
                mDetailsAnimation.start();
            }
        });

        // Emoji are filtered, the watcher keeps mTextNum current and the length filter caps the
        // text at 250 characters.
        StringUtils.filterEmoji(feedbackEdittext);
        feedbackEdittext.addTextChangedListener(this);
        feedbackEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        initGalleryCallback();
        // The config asks the gallery for a single picture per pick, so galleryCallback only ever
        // reads the first path.
        galleryConfig = GalleryManager.getInstance().createConfig(galleryCallback, 1, false, false);

    }


    /**
     * Butter Knife routes the five bound ids here; submit, the two status buttons and the
     * not-resolved button each take one case below.
     */
    @OnClick({R.id.feedback_image_btn, R.id.feedback_submit, R.id.confirm_finish, R.id.no_resolve_feedback, R.id.sheet_end_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feedback_image_btn:
                openImagePicker();
                break;
            case R.id.feedback_submit:

                // Trimmed before the check, so text of only spaces counts as empty.
                final String mMessageContent = feedbackEdittext.getText().toString().trim();
                // A reply needs at least one picked picture or non-empty text; otherwise the tap
                // does nothing.
                if (feedbackImagePaths.size() <= 0 && TextUtils.isEmpty(mMessageContent)) {
                    return;
                }

                if (!submitting) {

                    submitting = true;
                    String mUrlArray = "";
                    // Joins the upload names with commas and no trailing comma; e.g. "a.jpg" and
                    // "b.jpg" give "a.jpg,b.jpg", a single name gives just that name, and no
                    // pictures leave picsrc as the empty string.
                    if (uploadPics.size() > 0) {
                        StringBuilder mStringBuilder = new StringBuilder();
                        for (int i = 0; i < uploadPics.size(); i++) {
                            UploadPicBean mFiles = uploadPics.get(i);
                            if (i < uploadPics.size() - 1) {
                                mStringBuilder.append(mFiles.getFileNewName());
                                mStringBuilder.append(",");
                            } else if (i == uploadPics.size() - 1) {
                                mStringBuilder.append(mFiles.getFileNewName());
                            }

                        }
                        mUrlArray = mStringBuilder.toString();
                    }

                    Log.e(TAG8, "upload image url array：" + " " + mUrlArray);

                    // userid is the login id turned into a string; the other fields identify the
                    // user and order as in loadSheetDetail.
                    Map mUploadParams = new HashMap<String, String>();
                    mUploadParams.put("picsrc", mUrlArray);
                    mUploadParams.put("content", mMessageContent);
                    mUploadParams.put("workorderid", workSheet.getWorkSheetIndex());
                    mUploadParams.put("mobile", LoginSP.getInstance().getMobile());
                    mUploadParams.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                    mUploadParams.put("userid", LoginSP.getInstance().getLoginId() + "");

                    WalletService.getInstance().saveWorkorderDetail(mUploadParams, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String msg) {

                            List<WorkSheetMessageEntity> mMessageList = new ArrayList<>();
                            if (!TextUtils.isEmpty(mMessageContent)) {
                                WorkSheetMessageEntity mSheetEntity = new WorkSheetMessageEntity();
                                mSheetEntity.setContent(mMessageContent);
                                mSheetEntity.setDisplayType(18);
                                mSheetEntity.setTime(DateUtils.formatToEnglishDateTime(DateUtils.formatDateTime(System.currentTimeMillis())));
                                mSheetEntity.setUserId(LoginSP.getInstance().getLoginId());
                                mMessageList.add(mSheetEntity);
                            }
                            for (int i = 0; i < uploadPics.size(); i++) {
                                UploadPicBean mPicsBean = uploadPics.get(i);
                                WorkSheetMessageEntity mSheetEntity = new WorkSheetMessageEntity();
                                mSheetEntity.setDisplayType(17);
                                mSheetEntity.setTime(DateUtils.formatToEnglishDateTime(DateUtils.formatDateTime(System.currentTimeMillis())));
                                mSheetEntity.setUserId(LoginSP.getInstance().getLoginId());
                                mSheetEntity.setImageUrl(mPicsBean.getImagePath());
                                mMessageList.add(mSheetEntity);
                            }
                            for (int i = 0; i < mMessageList.size(); i++) {
                                messageAdapter.addMessage(mMessageList.get(i));
                                scrollToLatestMessage();
                            }

                            // When the sheet's status is "1" and the stored role id is 1, a
                            // successful reply also asks the server to move the order to status
                            // "0" and, once that succeeds, shows the processing label.
                            if ("1".equals(workSheet.getProcessStatus())) {

                                if (AppPreferences.getInstance().getInt("user_role_id", -1) == 1) {

                                    Map mChangeStatus = new HashMap<String, String>();
                                    mChangeStatus.put("mobile", LoginSP.getInstance().getMobile());
                                    mChangeStatus.put("workorderid", workSheet.getWorkSheetIndex());
                                    mChangeStatus.put("workorder_status", "0");
                                    mChangeStatus.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                                    mChangeStatus.put("workorder_type", workSheet.getClassify());

                                    WalletService.getInstance().editWorkorder(mChangeStatus, new ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String msg) {

                                            workerStatusText.setText(appContext.getResources().getString(R.string.work_sheet_processing));
                                            workerStatusText.setTextColor(ResourceUtils.getColor(appContext, R.color.color_1fbee7));
                                            // Tells other EventBus subscribers that order data
                                            // changed so they can refresh.
                                            EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }
                                    });

                                }
                            }

                            // Resets the reply state so the next submit starts with no pictures
                            // and empty text; the grid is hidden and the add-picture button shown
                            // again.
                            feedbackImagePaths.clear();
                            feedbackAdapter.notifyDataSetChanged();
                            feedbackGridview.setVisibility(View.GONE);
                            feedbackPicview.setVisibility(View.VISIBLE);
                            uploadPics.clear();
                            feedbackEdittext.setText("");
                            submitting = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure the picked pictures and text are kept, so another tap
                            // resends the same reply.
                            submitting = false;
                        }
                    });
                }
                break;
            // For role ids other than 1, status "1" sends "2" and status "0" sends "1", while any
            // other status reuses the last value; role id 1 always sends "2". The order's
            // classification goes along as workorder_type.
            case R.id.sheet_end_btn:
            case R.id.confirm_finish:
                if (AppPreferences.getInstance().getInt("user_role_id", -2) != 1) {
                    if ("1".equals(workSheet.getProcessStatus())) {
                        workOrderStatus = "2";
                    } else if ("0".equals(workSheet.getProcessStatus())) {
                        workOrderStatus = "1";
                    }
                } else {
                    workOrderStatus = "2";
                }

                Map<String, String> mStringMap = new HashMap<String, String>();
                mStringMap.put("mobile", LoginSP.getInstance().getMobile());
                mStringMap.put("workorderid", workSheet.getWorkSheetIndex());
                mStringMap.put("workorder_status", workOrderStatus);
                mStringMap.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                mStringMap.put("workorder_type", workSheet.getClassify());

                WalletService.getInstance().editWorkorder(mStringMap, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        // After a status change the screen closes; on failure it stays open with
                        // nothing changed.
                        EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });

                break;
            // Swaps the confirm panel for the feedback panel and focuses the box so an unresolved
            // sheet can be answered.
            case R.id.no_resolve_feedback:
                finishSheetLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackEdittext.setEnabled(true);
                feedbackEdittext.setFocusable(true);
                feedbackEdittext.setFocusableInTouchMode(true);
                feedbackEdittext.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Guards against calls made before initViews has created the list and its adapter.
     */
    public void scrollToLatestMessage() {
        if (mRecyclerView != null && messageAdapter != null) {
            mRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }


    private void initGalleryCallback() {
        galleryCallback = new GalleryCallback() {
            @Override
            public void onSuccess(List<String> photoList) {

                if (photoList != null && photoList.size() > 0) {

                    String mPicturePath = photoList.get(0);
                    if (!TextUtils.isEmpty(mPicturePath)) {

                        lastImagePath = mPicturePath;
                        feedbackImagePaths.add("file://" + mPicturePath);

                        final String mFileExtension = FileUtils.getExtension(new File(mPicturePath).getName());
                        String mFileName = "android_order_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + mFileExtension;
                        uploadFileNames.add(mFileName);

                        UploadPicBean mUploadPicBean = new UploadPicBean();
                        mUploadPicBean.setFileNewName(mFileName);
                        mUploadPicBean.setImagePath("file://" + mPicturePath);
                        uploadPics.add(mUploadPicBean);

                        // The upload starts here without waiting for a result; the generated name
                        // is already in uploadPics, so a later submit refers to it by that name.
                        WalletService.getInstance().uploadPicture(mPicturePath, mFileName);

                        feedbackGridview.setVisibility(View.VISIBLE);
                        feedbackPicview.setVisibility(View.GONE);
                        feedbackAdapter.setImagePaths(feedbackImagePaths);
                    } else if (feedbackImagePaths.size() <= 0) {
                        feedbackGridview.setVisibility(View.GONE);
                        feedbackPicview.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onStart() {

            }

        };
    }


    /**
     * Builds the ImagePicker only once, then requests storage permission each time; the pick it
     * returns is handled exactly like a gallery pick.
     */
    private void openImagePicker() {
        if (imageSelector == null) {
            imageSelector = ImagePicker.create(this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String path) {

                    if (!TextUtils.isEmpty(path)) {

                        lastImagePath = path;
                        feedbackImagePaths.add("file://" + path);

                        final String mFileExtension = FileUtils.getExtension(new File(path).getName());
                        String mFileName = "android_order_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + mFileExtension;
                        uploadFileNames.add(mFileName);

                        UploadPicBean mUploadPicBean = new UploadPicBean();
                        mUploadPicBean.setFileNewName(mFileName);
                        mUploadPicBean.setImagePath("file://" + path);
                        uploadPics.add(mUploadPicBean);

                        WalletService.getInstance().uploadPicture(path, mFileName);

                        feedbackGridview.setVisibility(View.VISIBLE);
                        feedbackPicview.setVisibility(View.GONE);
                        feedbackAdapter.setImagePaths(feedbackImagePaths);
                    } else if (feedbackImagePaths.size() <= 0) {
                        feedbackGridview.setVisibility(View.GONE);
                        feedbackPicview.setVisibility(View.VISIBLE);
                    }


                }
            });
        }

        // Gallery opens in openGallery() once the permission for this request code is granted
        PermissionRequester.requestStoragePermission(this, 1675525, false);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEvent event) {
        if (event != null) {
            if (event.type == 1002) {
                feedbackImagePaths.remove(event.path);
                feedbackAdapter.notifyDataSetChanged();

                if (feedbackImagePaths.size() <= 0) {
                    feedbackGridview.setVisibility(View.GONE);
                    feedbackPicview.setVisibility(View.VISIBLE);
                } else {
                    feedbackGridview.setVisibility(View.VISIBLE);
                    feedbackPicview.setVisibility(View.GONE);
                }

                // Removing through the iterator avoids ConcurrentModificationException; every
                // upload entry whose path is contained in the event path is dropped, so it is no
                // longer sent on submit.
                if (uploadPics.size() > 0) {
                    Iterator<UploadPicBean> mPicIterator = uploadPics.iterator();
                    while (mPicIterator.hasNext()) {
                        UploadPicBean mPicBean = mPicIterator.next();
                        if (event.path.contains(mPicBean.getImagePath())) {
                            mPicIterator.remove();
                        }
                    }
                }


            }
        }
    }


    /**
     * Called by the permission library once the request code used in openImagePicker is granted,
     * and opens the gallery with the single-picture config built in initViews.
     */
    @PermissionRequest(requestCode = 1675525)
    public void openGallery() {
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(this);
    }

    /**
     * When the preview is open, the first back press only hides it and the second leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (mArterBigImage.getVisibility() == View.VISIBLE) {
            mArterBigImage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Every result is forwarded to the ImagePicker when one has been created, so the picker can
     * deliver its pick through its callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imageSelector != null) {
            imageSelector.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            return;
        }
    }
}
