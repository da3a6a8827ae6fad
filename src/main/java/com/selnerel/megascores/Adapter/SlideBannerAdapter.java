/*
 * Feeds a ViewPager with banner pages, one inflated banner_item per bannerGetSet in list, with its
 * ImageView loaded through Picasso. The pager calls instantiateItem to create and attach a page,
 * then isViewFromObject to match the page to the key it got back. It calls destroyItem to detach a
 * page it no longer keeps.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnerel.megascores.Pojo.bannerGetSet;
import com.selnerel.megascores.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlideBannerAdapter extends PagerAdapter{

    Context context;

    LayoutInflater inflater;

    ArrayList<bannerGetSet> list;

    public SlideBannerAdapter(Context context,ArrayList<bannerGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so pages match by identity.
        // The cast requires banner_item's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are not applied. addView below
        // attaches it to the pager.
        View view = inflater.inflate(R.layout.banner_item, null);

        ImageView imageView = view.findViewById(R.id.imageView);
        Picasso.get().load(list.get(position).getImage()).into(imageView);

        container.addView(view);
        return view;
    }

    /**
     * Detaches a page the pager has dropped. Like isViewFromObject, it expects the page root to be
     * a LinearLayout.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
