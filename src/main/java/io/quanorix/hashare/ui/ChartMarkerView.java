/*
 * Fills a chart marker with the time, power and refuse rate carried by the highlighted entry, and
 * places it centred above the touched point. The constructor binds the three text views once,
 * refreshContent rewrites them on each highlight, and the chart uses getOffset to position the
 * result.
 */
package io.quanorix.hashare.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import io.quanorix.hashare.R;
import io.quanorix.hashare.home.bean.ChartMarkBean;

import lorraro.commonlibs.utils.ResourceUtils;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView
{
    private final TextView dateTimeText;
    private final TextView powerText;
    private final TextView refuseRateText;
    
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTimeText = findViewById(R.id.date_time);
        powerText = findViewById(R.id.power_txt);
        refuseRateText = findViewById(R.id.refuse_rate_txt);
    }
    
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        
        // Entries whose data is not a ChartMarkBean leave the texts from the previous highlight
        // unchanged.
        if(e.getData() instanceof ChartMarkBean){
            ChartMarkBean chartMarkBean=(ChartMarkBean)e.getData();
            dateTimeText.setText(chartMarkBean.getTime());
            powerText.setText(ResourceUtils.getString(getContext(),R.string.power)+": "+chartMarkBean.getPower());
            // An empty or null refuse rate shows "-" after the label instead of a blank value.
            if(!TextUtils.isEmpty(chartMarkBean.getRefuseRate())) {
                refuseRateText.setText(ResourceUtils.getString(getContext(), R.string.refuse_rate) + ": " + chartMarkBean.getRefuseRate());
            }else{
                refuseRateText.setText(ResourceUtils.getString(getContext(), R.string.refuse_rate) + ": " +"-");
            }
        }
        
        
        // This call comes after the texts are set so the superclass measures and lays out the
        // marker with the new content.
        super.refreshContent(e, highlight);
    }
    
    @Override
    public MPPointF getOffset() {
        
        // Shifts the marker left by half its width and up by its full height, so a 200 by 80
        // marker gets (-100, -80) and sits centred just above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
