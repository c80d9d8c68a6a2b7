/*
 * Builds three kinds of pop-up: a small message popup placed above an anchor view, a centred
 * dialog that shows a web page in a WebView, and a centred dialog with a grid of coin names for a
 * chosen pool. Each kind starts with its own create method, which inflates the layout and fills
 * the fields the later setters use. So setUrl and setPoolName must come before their create call,
 * and setTitle, setMessage and the listener setters after it. The shared dialog field serves the
 * two dialog kinds; the popup has its own window and is shown only through showAsDropDown.
 */
package io.quanorix.hashare.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.utils.ArrayUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 自定义dialog
 */
public final class PowerDialog
{
    
    
    private Context context;
    private Dialog dialog;
    /**
     * Holds the coin list and the selected position; the confirm click reads both.
     */
    private CoinAdapter coinAdapter;
    private Display display;
    private TextView titleText, messageText, confirmButton;
    private PopupWindow popupWindow;
    private WebView webView;
    private ImageView closeButton;
    private GridView coinGrid;
    private String poolName;
    private List<String> coinList = new ArrayList<>();
    /**
     * Natural size of the popup content measured in createPopup; the height sets how far above the
     * anchor the popup appears.
     */
    private int popupWidth, popupHeight;
    private String url;
    
    public PowerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    
    public PowerDialog createPopup()
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_power_alertdialog, null);
        messageText = (TextView) view.findViewById(R.id.txt_msg);
        // The window is 40% of the display width, which is 432 pixels on a 1080-pixel-wide screen.
        popupWindow = new PopupWindow(view, (int) (display.getWidth() * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with zero specs means unspecified, so the content reports its natural size
        // before the popup has ever been laid out.
        view.measure(0, 0);
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets the outside-touch setting dismiss the popup on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        return this;
    }
    
    public PowerDialog createProtocolDialog()
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.cloud_power_buy_protocol_alertdialog, null);
        LinearLayout lLayout_bg = view.findViewById(R.id.lLayout_bg);
        closeButton = view.findViewById(R.id.cancel_dialog);
        titleText = view.findViewById(R.id.text_title);
        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(view);
        
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        
        ViewGroup mWebViewContainer = view.findViewById(R.id.webView_container);
        // The WebView is created in code and placed into the container, replacing whatever the
        // layout put there.
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
            mWebViewContainer.addView(webView);
        }
        
        WebSettings webSettings = webView.getSettings();
        // On API 11 through 18, three named JavaScript interfaces are removed before any page is
        // loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (webView != null) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
    
        if (webSettings != null) {
            // JavaScript and DOM storage are on so pages that need them render; the wide viewport
            // with overview mode fits the page to the dialog width.
            webSettings.setJavaScriptEnabled(true);
            
            webSettings.setDomStorageEnabled(true);
            
            webSettings.setSavePassword(false);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSavePassword(false);
        }
    
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
       
        // Loads the URL stored by setUrl, so calling setUrl afterwards has no effect on this
        // dialog.
        webView.loadUrl(url);
    
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Sizes the dialog to about 91% of the width and 83% of the height; a 1080 by 1920 display
        // gives 981 by 1600.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() / 1.1), (int) (display.getHeight() / 1.2)));
        
        return this;
    }
    
    public PowerDialog createCoinTypeDialog()
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.coin_type_select_alertdialog, null);
        LinearLayout lLayout_bg = view.findViewById(R.id.lLayout_bg);
        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(view);
        
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        ViewGroup mWebViewContainer = view.findViewById(R.id.webView_container);
        coinGrid = view.findViewById(R.id.coin_type_gridview);
        confirmButton = view.findViewById(R.id.add_link_confirm);
        
        // A tap only moves the highlight; the coin is read when confirm is pressed.
        coinGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                coinAdapter.setSelectedIndex(position);
            }
        });
        
        coinAdapter = new CoinAdapter();
        coinGrid.setAdapter(coinAdapter);
        // The list is cleared first so the grid holds only the coins of the current pool.
        coinList.clear();
        // The first name fragment found in the pool name chooses the string array. A name matching
        // none leaves the list empty, and an empty pool name skips setCoins so the adapter keeps a
        // null list; both cases give a count of zero.
        if (!TextUtils.isEmpty(poolName)) {
            if (poolName.contains("huobipool")) {
                String[] coinStringList = ResourceUtils.getStringArray(context, R.array.huobipool_coin_list_key);
                if (!ArrayUtils.isEmpty(coinStringList)) {
                    for (String coinName : coinStringList) {
                        coinList.add(coinName);
                    }
                }
            } else if(poolName.contains("okex")){
                String[] coinStringList = ResourceUtils.getStringArray(context, R.array.okexpool_coin_list_key);
                if (!ArrayUtils.isEmpty(coinStringList)) {
                    for (String coinName : coinStringList) {
                        coinList.add(coinName);
                    }
                }
            }else if(poolName.contains("viabtc")){
                String[] coinStringList = ResourceUtils.getStringArray(context, R.array.viabtcpool_coin_list_key);
                if (!ArrayUtils.isEmpty(coinStringList)) {
                    for (String coinName : coinStringList) {
                        coinList.add(coinName);
                    }
                }
            }else if(poolName.contains("matpool")){
                String[] coinStringList = ResourceUtils.getStringArray(context, R.array.matpool_coin_list_key);
                if (!ArrayUtils.isEmpty(coinStringList)) {
                    for (String coinName : coinStringList) {
                        coinList.add(coinName);
                    }
                }
            }else if(poolName.contains("btc.top")){
                String[] coinStringList = ResourceUtils.getStringArray(context, R.array.btctop_coin_list_key);
                if (!ArrayUtils.isEmpty(coinStringList)) {
                    for (String coinName : coinStringList) {
                        coinList.add(coinName);
                    }
                }
            }else if(poolName.contains("sparkpool")){
                String[] coinStringList = ResourceUtils.getStringArray(context, R.array.sparkpool_coin_list_key);
                if (!ArrayUtils.isEmpty(coinStringList)) {
                    for (String coinName : coinStringList) {
                        coinList.add(coinName);
                    }
                }
            }
            
            // The adapter keeps this same list object rather than a copy.
            coinAdapter.setCoins(coinList);
        }
        
        // Width is the display width divided by 1.1; height follows the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() / 1.1), FrameLayout.LayoutParams.WRAP_CONTENT));
        
        return this;
    }
    
    /**
     * 设置是否允许点击外部或返回键退出
     */
    public PowerDialog setCancelable(boolean isCanCel) {
        // Needs a Dialog from createProtocolDialog or createCoinTypeDialog, because the popup path
        // creates none.
        dialog.setCancelable(isCanCel);
        return this;
    }
    
    /**
     * 设置url
     */
    public PowerDialog setUrl(String url) {
        this.url = url;
        return this;
    }
    
    /**
     * 关闭按钮
     */
    public PowerDialog setOnCloseListener(final PowerAlertDialog.OnDialogActionListener listener) {
        // closeButton exists only after createProtocolDialog; the listener's onConfirmed runs
        // before the dialog closes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirmed();
                }
                dialog.dismiss();
            }
        });
        return this;
    }
    
    /**
     * Last coin handed to the listener.
     */
    private String selectedCoin;
    public PowerDialog setOnCoinSelectListener(final
                                               OnCoinSelectListener listener)
    {
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // With no coins, the confirm button just closes the dialog without calling the
                // listener.
                if (coinAdapter.getCount() == 0)
                {
                    dialog.dismiss();
                    return;
                }
                // selectedIndex starts at 0, so confirming without tapping returns the first coin.
                selectedCoin=(String)coinAdapter.getItem(coinAdapter.selectedIndex);
                if (null != listener)
                {
                    listener.onCoinSelected(selectedCoin);
                }
                dialog.dismiss();
            }
        });
        
        
        return this;
    }
    
    public interface OnCoinSelectListener
    {
        void onCoinSelected(String coinType);
    }
    
    /**
     * 显示dialog
     */
    public PowerDialog show() {
        // Does nothing for the popup, which is shown through showAsDropDown.
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
    
    public void dismiss() {
        if (dialog != null) {
            // Clearing the reference after dismissing makes show a no-op and isShowing false
            // afterwards.
            dialog.dismiss();
            dialog = null;
        }
    }
    
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    
    /**
     * 标题内容
     */
    public PowerDialog setTitle(String title) {
        // An empty or null title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        return this;
    }
    
    
    /**
     * 提示内容
     */
    public PowerDialog setMessage(CharSequence messageText) {
        // Writes to the popup's text view, so createPopup must have run first.
        this.messageText.setText(messageText);
        return this;
    }
    
    /**
     * 设置矿池名称
     */
    public PowerDialog setPoolName(String poolName) {
        this.poolName=poolName;
        return this;
    }
    
    /**
     * Show popupwindow
     */
    public void showAsDropDown(View view) {
        // Nothing happens while the popup is already showing or before createPopup has run.
        if (popupWindow != null && !popupWindow.isShowing())
        {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Locale locale = Locale.getDefault();
            // The language comes from the stored preference, falling back to the device language.
            // For "zh" the popup top is two measured heights above the anchor's top, otherwise
            // four; with the anchor at y 1000 and a height of 60, that gives 880 or 760.
            String lang = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            if ("zh".equals(lang))
            {
                showPopupAt(view, location[0], location[1] - 2 * popupHeight);
            } else
            {
                showPopupAt(view, location[0], location[1] - 4 * popupHeight);
            }
        }
    }
    
    private void showPopupAt(View view, int xPos, int yPos) {
        if (popupWindow != null)
        {
            // x is divided by 4 before use, and both values are screen coordinates from the top
            // left; an anchor at x 400 puts the popup at 100.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos / 4, yPos);
        }
    }
    
    /**
     * Grid adapter that shows coin names and highlights the one at selectedIndex.
     */
    private class CoinAdapter extends BaseAdapter
    {
        public int selectedIndex = 0;
        
        public void setSelectedIndex(int index)
        {
            selectedIndex = index;
            // Notifying redraws the grid so the highlight moves to the tapped cell.
            notifyDataSetChanged();
        }
        
        private List<String> coins;
        
        public void setCoins(List<String> coins)
        {
            // Replaces the list and redraws the grid; the list passed in is kept by reference.
            ensureCoins();
            this.coins = coins;
            this.notifyDataSetChanged();
        }
        
        private void ensureCoins()
        {
            if (coins == null)
            {
                coins = new ArrayList<>();
            }
        }
        
        @Override
        public int getCount() {
            // A list that was never set and an empty list both report zero items, which the
            // confirm click treats as nothing to choose.
            if (coins == null || coins.size() == 0) {
                return 0;
            } else {
                return coins.size();
            }
        }
        
        @Override
        public Object getItem(int i) {
            return coins.get(i);
        }
        
        @Override
        public long getItemId(int i) {
            // Every item reports id 0; the grid click uses the position instead.
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused: a new row is inflated and its text view cached in a ViewHolder tag,
            // and a recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_coin_type, parent, false);
                holder = new ViewHolder();
                holder.coinText = convertView.findViewById(R.id.tv_coin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.coinText.setText(coins.get(position));
            // The selected cell gets black text with the selected stroke background; the others
            // get grey text and the unselected stroke.
            if (position == selectedIndex) {
                holder.coinText.setTextColor(ResourceUtils.getColor(context, R.color.abs_black));
                holder.coinText.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_corner_coin_stroke));
            } else {
                holder.coinText.setTextColor(ResourceUtils.getColor(context, R.color.color_c8c8c8));
                holder.coinText.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_corner_coin_unselect_stroke));
            }
            
            return convertView;
        }
        
    }
    
    /**
     * Caches the row's text view so getView avoids repeated lookups.
     */
    class ViewHolder
    {
        TextView coinText;
    }
}
