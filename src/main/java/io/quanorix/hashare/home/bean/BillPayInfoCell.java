/*
 * Custom row view showing one paid bill: the amount, the update time and up to three thumbnail
 * pictures. The two shorter constructors delegate to the three-argument one, which inflates
 * item_account_pay_info into this layout and looks up the child views, and setData then fills them
 * from a BillPayInfoDetailBean. Picture names arrive as one comma-separated string, and each is
 * joined to a fixed image host prefix. Tapping a thumbnail posts a TextHolder with that full URL
 * on the default EventBus.
 */
package io.quanorix.hashare.home.bean;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.contact.BillPayInfoDetailBean;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.DateUtils;

public final class BillPayInfoCell extends LinearLayout {
    private TextView dateText, payNumText;
    private Context context;
    private ImageView leftImage, middleImage, rightImage;
    private RelativeLayout picLayout;



    /**
     * Both shorter constructors chain down, so the context assignment after this(...) repeats what
     * the three-argument constructor already did.
     */
    public BillPayInfoCell(Context context) {
        this(context, null);
        this.context = context;
    }

    public BillPayInfoCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BillPayInfoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(getContext(), R.layout.item_account_pay_info, this);
        dateText = (TextView) findViewById(R.id.account_date_text);
        payNumText= (TextView) findViewById(R.id.account_paynum_text);
        picLayout = (RelativeLayout) findViewById(R.id.fee_info_pic_layout);
        leftImage = (ImageView) findViewById(R.id.image_left);
        middleImage = (ImageView) findViewById(R.id.image_middle);
        rightImage = (ImageView) findViewById(R.id.image_right);
    }

    /**
     * A null bean leaves the whole cell unchanged, and empty fields in the bean are skipped, so
     * those text views keep whatever they showed before.
     */
    public void setData(final BillPayInfoDetailBean bean) {
        if (ValidationUtils.isNull(bean)) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getPayFeeNum())) {
            // The amount is rounded up to two decimals before formatting, e.g. "12.341" becomes
            // 12.35 and "5" becomes 5.00, and the result is shown after the prefix from
            // Html.fromHtml; text that is not a number makes the BigDecimal constructor throw
            // NumberFormatException.
            BigDecimal decimal = new BigDecimal(bean.getPayFeeNum()).setScale(2, BigDecimal.ROUND_UP);
            DecimalFormat format=new DecimalFormat("0.00#");
            String s= format.format(decimal);
            payNumText.setText(Html.fromHtml("&yen")+s);
        }
        if (!TextUtils.isEmpty(bean.getUpdateTime())) {
            dateText.setText(DateUtils.parseEnglishToDateTimeMinute(bean.getUpdateTime()));
        }

        if (!TextUtils.isEmpty(bean.getPicsrc())) {
            //数组
            final String[] picUrls = bean.getPicsrc().split(",");
            final List<String> list = new ArrayList<>();
            // split never returns null, and because trailing empty parts are dropped it gives
            // length 0 only when the string holds nothing but commas, e.g. ",,", which hides the
            // picture area.
            if (picUrls!=null){
                if (picUrls.length==0){
                    picLayout.setVisibility(View.GONE);
                }else if (picUrls.length==1){
                    picLayout.setVisibility(View.VISIBLE);
                    leftImage.setVisibility(View.VISIBLE);
                    middleImage.setVisibility(View.GONE);
                    rightImage.setVisibility(View.GONE);
                    String url="https://images.example/"+picUrls[0];
                    ImageLoader2.getInstance().displayImage(leftImage,url, R.drawable.ic_photo_no_bgd);
                }else if (picUrls.length==2){
                    picLayout.setVisibility(View.VISIBLE);
                    leftImage.setVisibility(View.VISIBLE);
                    middleImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.GONE);
                    String url0="https://images.example/"+picUrls[0];
                    String url1="https://images.example/"+picUrls[1];
                    ImageLoader2.getInstance().displayImage(leftImage,url0, R.drawable.ic_photo_no_bgd);
                    ImageLoader2.getInstance().displayImage(middleImage,url1, R.drawable.ic_photo_no_bgd);
                }else {
                    // With three or more names only the first three are shown, and any further
                    // names are ignored.
                    if (picUrls.length>=3){
                        picLayout.setVisibility(View.VISIBLE);
                        leftImage.setVisibility(View.VISIBLE);
                        middleImage.setVisibility(View.VISIBLE);
                        rightImage.setVisibility(View.VISIBLE);
                        String url0="https://images.example/"+picUrls[0];
                        String url1="https://images.example/"+picUrls[1];
                        String url2="https://images.example/"+picUrls[2];
                        ImageLoader2.getInstance().displayImage(leftImage,url0, R.drawable.ic_photo_no_bgd);
                        ImageLoader2.getInstance().displayImage(middleImage,url1, R.drawable.ic_photo_no_bgd);
                        ImageLoader2.getInstance().displayImage(rightImage,url2, R.drawable.ic_photo_no_bgd);
                    }
                }
                //图片的点击事件
                leftImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each listener rebuilds the URL from the captured array, so a tap posts
                        // the same full address that was loaded into that image.
                        EventBus.getDefault().post(new TextHolder("https://images.example/"+picUrls[0]));
                    }
                });

                // The middle and right listeners are set even when fewer names exist, but in that
                // case those views are GONE and cannot be tapped.
                middleImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new TextHolder("https://images.example/"+picUrls[1]));
                    }
                });


                rightImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new TextHolder("https://images.example/"+picUrls[2]));
                    }
                });
            }
        } else {
            // Reached only when picsrc is null or empty; hiding the parent layout hides the
            // images, whatever visibility they kept from an earlier call.
            picLayout.setVisibility(View.GONE);
        }
    }
}
