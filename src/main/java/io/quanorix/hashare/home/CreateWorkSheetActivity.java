package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.control.UploadPicBean;
import io.quanorix.hashare.localphoto.GalleryCallback;
import io.quanorix.hashare.localphoto.GalleryConfig;
import io.quanorix.hashare.localphoto.GalleryLauncher;
import io.quanorix.hashare.localphoto.GalleryManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.ImagePicker;
import io.quanorix.hashare.util.StringUtils;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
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

import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;

public class CreateWorkSheetActivity extends BaseActivity {
    private static final String logTag = CreateWorkSheetActivity.class.getName();
    /**
     * Limit enforced by the grid's tap handler before it opens the picker.
     */
    private static final int maxImageCount = 3;
    @BindView(R.id.left_back_btn)
    ImageView leftBackBtn;
    @BindView(R.id.report_image_gridview)
    GridView reportImageGridview;
    @BindView(R.id.report_image_btn)
    ImageView reportImageBtn;
    @BindView(R.id.work_sheet_status_gridview)
    GridView workSheetStatusGridview;
    @BindView(R.id.feedback_edittext)
    EditText feedbackEdittext;
    @BindView(R.id.new_sheet_submit)
    TextView newSheetSubmit;
    private ProblemImageAdapter reportImageAdapter;
    private StatusAdapter statusAdapter;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> statusLabels = new ArrayList<>();
    /**
     * Server code for the chosen status. It starts as "1", matching the first tile, which
     * StatusAdapter shows as selected because its selectedIndex starts at 0.
     */
    private String workOrderType = "1";

    private String selectedImagePath;
    private ImagePicker imagePicker;

    private GalleryCallback galleryCallback;
    private GalleryConfig galleryConfig;
    private ArrayList<String> uploadFileNames = new ArrayList<>();
    private ArrayList<UploadPicBean> uploadPics = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_work_sheet;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        // Keeps the keyboard hidden when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Paired with the unregister in onDestroy, so ImageEvent posts reach onEvent only while
        // this activity exists.
        AppHelper.registerEventBus(this);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppHelper.unregisterEventBus(this);
    }

    private void initViews() {
        leftBackBtn.setOnClickListener(view -> finish());
        reportImageAdapter = new ProblemImageAdapter(this);
        reportImageGridview.setAdapter(reportImageAdapter);

        statusAdapter = new StatusAdapter(this);
        workSheetStatusGridview.setAdapter(statusAdapter);

        // Order matters: the tap handler below maps indexes 0 to 3 to these labels, so adding or
        // reordering labels means changing that mapping too.
        statusLabels.add(ResourceUtils.getString(this, R.string.work_offline));
        statusLabels.add(ResourceUtils.getString(this, R.string.low_power));
        statusLabels.add(ResourceUtils.getString(this, R.string.work_sheet_problem));
        statusLabels.add(ResourceUtils.getString(this, R.string.work_sheet_other));
        statusAdapter.setItems(statusLabels);

        // Only a tap on the last visible child opens the picker, and only while fewer than
        // maxImageCount photos are held. Taps on other tiles do nothing here.
        reportImageGridview.setOnItemClickListener((parent, view, position, id) -> {
            if (position == (parent.getChildCount() - 1)) {
                if (imagePaths.size() >= maxImageCount) {
                    return;
                }

                openImagePicker();
            }
        });
        workSheetStatusGridview.setOnItemClickListener((parent, view, position, id) -> {
            statusAdapter.setSelectedIndex(position);
            statusAdapter.notifyDataSetChanged();
            // Tile index to server type: 0 gives "1", 1 gives "2", 2 gives "3", and 3 gives "0".
            // For example, tapping the fourth tile sends workorder_type "0". Redraw happens before
            // the type changes, using the new selectedIndex.
            if (position % statusLabels.size() == 0) {
                workOrderType = "1";
            } else if (position % statusLabels.size() == 1) {
                workOrderType = "2";
            } else if (position % statusLabels.size() == 2) {
                workOrderType = "3";
            } else if (position % statusLabels.size() == 3) {
                workOrderType = "0";
            }
        });

        initGalleryCallback();
        // Built once with the callback above; its onSuccess reads only the first returned path.
        galleryConfig = GalleryManager.getInstance().createConfig(galleryCallback, 1, false, false);

        StringUtils.filterEmoji(feedbackEdittext);
        // Caps the description at 250 characters.
        feedbackEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
    }

    /**
     * Runs on the main thread because it changes views. Type 1001 opens the picker. Type 1002
     * removes the path from imagePaths and from uploadPics, and shows the single add button again
     * once no photo remains. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageEvent imageEvent) {
        switch (imageEvent.type) {
            case 1001: // add an image
                openImagePicker();
                break;
            case 1002: // delete an image
                imagePaths.remove(imageEvent.path);
                reportImageAdapter.notifyDataSetChanged();
                if (imagePaths.size() > 0) {
                    reportImageGridview.setVisibility(View.VISIBLE);
                    reportImageBtn.setVisibility(View.GONE);
                } else {
                    reportImageGridview.setVisibility(View.GONE);
                    reportImageBtn.setVisibility(View.VISIBLE);
                }

                if (uploadPics.size() > 0) {
                    Iterator<UploadPicBean> iterator = uploadPics.iterator();
                    while (iterator.hasNext()) {
                        UploadPicBean uploadPicBean = iterator.next();
                        if (imageEvent.path.contains(uploadPicBean.getImagePath())) {
                            iterator.remove();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Single-choice list of status labels. The tile at selectedIndex gets a visible check icon,
     * white text and a solid background; every other tile gets an invisible icon, grey text and a
     * stroked background. Callers must call notifyDataSetChanged after setSelectedIndex to redraw.
     */
    public class StatusAdapter extends BaseAdapter {

        private ArrayList<String> items;
        LayoutInflater inflater;
        RelativeLayout itemLayout;
        TextView selectText;
        ImageView selectIcon;
        int selectedIndex = 0;
        private Context context;

        public StatusAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        /**
         * Keeps the caller's list object itself, so later changes to that list show up on the next
         * redraw.
         */
        public void setItems(ArrayList<String> items) {
            ensureItems();
            this.items = items;
            notifyDataSetChanged();
        }

        private void ensureItems() {
            if (null == items) {
                items = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Returns 0 while no list has been set, so the grid can lay out before setItems runs.
            if (null == items) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView. The views found
            // are stored in adapter fields that each call overwrites.
            convertView = inflater.inflate(R.layout.item_work_sheet_status, null);
            itemLayout = convertView.findViewById(R.id.work_sheet_status_layout);
            selectText = convertView.findViewById(R.id.select_txt);
            selectIcon = convertView.findViewById(R.id.select_btn);
            selectText.setText(items.get(position));

            if (position == selectedIndex) {
                selectIcon.setVisibility(View.VISIBLE);
                selectText.setTextColor(ResourceUtils.getColor(CreateWorkSheetActivity.this, R.color.abs_white));
                itemLayout.setBackground(ResourceUtils.getDrawable(CreateWorkSheetActivity.this, R.drawable.new_sheet_corners_solid_bg));
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
                selectText.setTextColor(ResourceUtils.getColor(CreateWorkSheetActivity.this, R.color.color_5f5f5f));
                itemLayout.setBackground(ResourceUtils.getDrawable(CreateWorkSheetActivity.this, R.drawable.new_sheet_corners_stroke_bg));
            }

            return convertView;
        }

    }

    /**
     * Single click handler for the add-photo button and the submit button, both wired by the
     * binding class.
     */
    @OnClick({R.id.report_image_btn, R.id.new_sheet_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.report_image_btn:
                openImagePicker();
                break;
            case R.id.new_sheet_submit:
                String description = feedbackEdittext.getText().toString().trim();
                // Submit does nothing, with no message, when there is neither a photo nor
                // non-blank text. Either one alone is enough.
                if (imagePaths.size() <= 0 && TextUtils.isEmpty(description)) {
                    return;
                }

                // Joins server names in pick order with commas and no trailing comma. For example,
                // a.jpg, b.jpg and c.jpg give "a.jpg,b.jpg,c.jpg". With no photos, picsrc is sent
                // as "".
                String imagePathStr = "";
                if (uploadPics.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < uploadPics.size(); i++) {
                        UploadPicBean img = uploadPics.get(i);
                        if (i < uploadPics.size() - 1) {
                            sb.append(img.getFileNewName()).append(",");
                        } else if (i == (uploadPics.size() - 1)) {
                            sb.append(img.getFileNewName());
                        }
                    }
                    imagePathStr = sb.toString();
                }

                Log.e(logTag, "upload image url array： " + imagePathStr);
                Map uploadParam = new HashMap();
                uploadParam.put("picsrc", imagePathStr);
                uploadParam.put("content", description);
                // Every new order is sent with workorder_status "0"; the user is identified by the
                // mobile, session key and login id read below.
                uploadParam.put("workorder_status", "0");
                uploadParam.put("workorder_type", workOrderType);
                uploadParam.put("mobile", LoginSP.getInstance().getMobile());
                uploadParam.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", null));
                uploadParam.put("userid", "" + LoginSP.getInstance().getLoginId());

                // Photos are uploaded when they are picked, not here; this request carries only
                // their server names.
                WalletService.getInstance().saveWorkorder(uploadParam, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.showToast(CreateWorkSheetActivity.this, getResources().getString(R.string.create_success));
                        imagePaths.clear();
                        reportImageAdapter.notifyDataSetChanged();
                        reportImageGridview.setVisibility(View.GONE);
                        reportImageBtn.setVisibility(View.VISIBLE);
                        uploadPics.clear();
                        feedbackEdittext.setText("");
                        EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_SUCCESS);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(CreateWorkSheetActivity.this, ResourceUtils.getString(CreateWorkSheetActivity.this, R.string.create_work_sheet_failure));
                    }
                });
                break;
        }
    }

    /**
     * Gallery result handler; only onSuccess acts, and the other hooks are left empty.
     */
    private void initGalleryCallback() {
        galleryCallback = new GalleryCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> pathList) {
                // Uses only the first path. A non-empty path is recorded and its upload started
                // under "android_order_" + login id + "_" + current millis + "." + original
                // extension. For example, id 42 and photo.jpg give android_order_42_<millis>.jpg.
                // An empty path only restores the add button, and only when no photo is held.
                if (pathList != null && pathList.size() > 0) {
                    String path = pathList.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        selectedImagePath = path;
                        imagePaths.add("file://" + path);
                        String fileName = new File(path).getName();
                        String extension = FileUtils.getExtension(fileName);
                        String newFileName = "android_order_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + extension;
                        uploadFileNames.add(newFileName);
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(newFileName);
                        uploadPicBean.setImagePath("file://" + path);
                        uploadPics.add(uploadPicBean);
                        WalletService.getInstance().uploadPicture(path, newFileName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        reportImageAdapter.setImagePaths(imagePaths);
                        reportImageAdapter.notifyDataSetChanged();
                    } else {
                        if (imagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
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
        };
    }

    /**
     * Creates the ImagePicker once and reuses it; its callback records and uploads a photo the
     * same way the gallery's onSuccess does. Then it requests storage permission, and the gallery
     * opens from openGallery once that permission is granted.
     */
    private void openImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.create(this, 1, false, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImagePicked(String photo) {
                    if (!TextUtils.isEmpty(photo)) {
                        selectedImagePath = photo;
                        imagePaths.add("file://" + photo);
                        String fileName = new File(photo).getName();
                        String extension = FileUtils.getExtension(fileName);
                        String newFileName = "android_order_" + LoginSP.getInstance().getLoginId() + "_" + System.currentTimeMillis() + "." + extension;
                        UploadPicBean uploadPicBean = new UploadPicBean();
                        uploadPicBean.setFileNewName(newFileName);
                        uploadPicBean.setImagePath("file://" + photo);
                        uploadPics.add(uploadPicBean);
                        WalletService.getInstance().uploadPicture(photo, newFileName);
                        reportImageGridview.setVisibility(View.VISIBLE);
                        reportImageBtn.setVisibility(View.GONE);
                        reportImageAdapter.setImagePaths(imagePaths);
                        reportImageAdapter.notifyDataSetChanged();
                    } else {
                        if (imagePaths.size() <= 0) {
                            reportImageGridview.setVisibility(View.GONE);
                            reportImageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        // on grant, openGallery() is invoked through its request code
        PermissionRequester.requestStoragePermission(this, 1675525, false);
    }

    /**
     * Forwards every result to the ImagePicker, when one exists, so its pick callback can fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && data != null) {
            return;
        }
    }

    /**
     * Invoked by the permission library for this request code, which must stay equal to the one
     * passed in openImagePicker.
     */
    @PermissionRequest(requestCode = 1675525)
    public void openGallery() {
        GalleryLauncher.getInstance().setConfig(galleryConfig).open(CreateWorkSheetActivity.this);
    }

    /**
     * Launch helper; it does nothing when context is null.
     */
    public static void start(Context context) {
        if (ValidationUtils.isNull(context)) {
            return;
        }
        Intent intent = new Intent(context, CreateWorkSheetActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
