/*
 * List adapter for the images picked for a problem report: each stored path gets a row with its
 * picture and a delete button, and while fewer than three paths exist one extra add cell follows
 * them. Tapping delete does not change the list; it posts an ImageEvent of type TYPE_DELETE with
 * that path through AppHelper.postEvent, so whoever owns the list must remove the path and call
 * setImagePaths again.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public class ProblemImageAdapter extends BaseAdapter {

    private Context context;
    private RoundedImagView imageView;
    private ImageView deleteButton;
    LayoutInflater inflater;
    private ArrayList<String> imagePaths;

    public ProblemImageAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    /**
     * The given list replaces the field outright, overriding the ensure step, so passing null
     * makes getCount return 0; the adapter keeps the caller's list reference and does not copy it.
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

    @Override
    public int getCount() {
        if (imagePaths==null){
            return 0;
        }
        // 额外一项用于添加图片
        return imagePaths.size()+1;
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
        // Each call inflates a fresh row and ignores convertView, so the imageView and
        // deleteButton fields always point at the most recently built row.
        convertView = inflater.inflate(R.layout.item_report_problem_image, null);
        imageView = (RoundedImagView) convertView.findViewById(R.id.report_image);
        deleteButton = (ImageView) convertView.findViewById(R.id.delete_btn);
        deleteButton.setVisibility(View.INVISIBLE);
        int imgSize=imagePaths.size();
        // E.g. with two paths there are three rows: positions 0 and 1 load their images with a
        // visible delete button, and position 2 gets the add drawable with the button hidden; with
        // three paths every image row shows its delete button.
        if (imgSize<3){
            if (position<imgSize){
                String path=imagePaths.get(position);
                ImageLoader2.getInstance().displayImage(imageView,path);
                deleteButton.setVisibility(View.VISIBLE);
            }else {
                imageView.setBackgroundResource(R.drawable.account_fee_pay_add);
                deleteButton.setVisibility(View.INVISIBLE);
            }
        }else {
            if (imgSize==3){
                if (position<imgSize){
                    String path=imagePaths.get(position);
                    ImageLoader2.getInstance().displayImage(imageView,path);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // The listener captures position, so delete always targets the path at that index; it is
        // attached to every row, but the button is visible only on image rows.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgPath=imagePaths.get(position);
                AppHelper.postEvent(new ImageEvent(ImageEvent.TYPE_DELETE,imgPath));
            }
        });
        return convertView;
    }
}
