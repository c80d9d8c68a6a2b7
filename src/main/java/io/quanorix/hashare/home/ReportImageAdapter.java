/*
 * Read-only list adapter that shows one rounded image per stored path, with no add cell and no
 * delete button. Taps are forwarded, together with the tapped path, to an optional
 * OnImageClickListener, so the hosting screen decides what a tap does, and nothing happens while
 * no listener is set.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.quanorix.hashare.R;

import java.util.ArrayList;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public class ReportImageAdapter extends BaseAdapter {

    private Context context;
    private RoundedImagView imageView;
    LayoutInflater inflater;
    private ArrayList<String> imagePaths;
    private OnImageClickListener listener;

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public ReportImageAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference, so null makes getCount return 0, and later changes to the
     * caller's list appear once notifyDataSetChanged runs.
     */
    public void setImagePaths(ArrayList<String> paths) {
        ensureImagePaths();
        imagePaths=paths;
        notifyDataSetChanged();
    }

    private void ensureImagePaths() {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
    }

    public interface OnImageClickListener{
        void onImageClick(View view,String path);
    }

    @Override
    public int getCount() {
        if (imagePaths==null){
            return 0;
        }
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored; the listener field is
        // read at tap time, so setting it after the rows exist still takes effect.
        convertView = inflater.inflate(R.layout.item_question_desc_pic, null);
        imageView = (RoundedImagView) convertView.findViewById(R.id.report_image);
        ImageLoader2.getInstance().displayImage(imageView, imagePaths.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(v, imagePaths.get(position));
                }
            }
        });
        return convertView;
    }
}
