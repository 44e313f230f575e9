/*
 * Base for list adapters that share a context, a LayoutInflater built from it, the ImageLoader
 * singleton and a set of display options. The one-argument constructor chains to the two-argument
 * one with default options. These options cache in memory and on disk, show a placeholder while an
 * image loads and honor EXIF orientation. Subclasses can swap the options later through
 * setOptions.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;

public abstract class AbsSmallWallCommonAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    protected AbsSmallWallCommonAdapter(Context context){
        this(context, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.def_img_150).
                considerExifParams(true).build());
    }

    protected AbsSmallWallCommonAdapter(Context context, DisplayImageOptions options){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // getInstance returns the process-wide loader, so every subclass instance shares one
        // ImageLoader.
        imageLoader = ImageLoader.getInstance();
        this.options = options;
    }

    protected Context getContext() {
        return context;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    protected ImageLoader getImageLoader() {
        return imageLoader;
    }

    protected void setOptions(DisplayImageOptions options) {
        this.options = options;
    }
}
