package com.dratezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratezo.R;
import com.dratezo.WebAct_;
import com.dratezo.bean.Banner;
import com.dratezo.config.Const;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;

/**
 * 头部banner广告栏Fragment
 * Use the {@link BannerItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BannerItemFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String url;
    private int id;
    private Banner banner;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url url
     * @param id  id
     * @return A new instance of fragment BannerItemFragment.
     */
    public static BannerItemFragment newInstance(String url, int id, Banner banner) {
        BannerItemFragment fragment = new BannerItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        args.putInt(ARG_PARAM2, id);
        args.putSerializable(ARG_PARAM3, banner);
        fragment.setArguments(args);
        return fragment;
    }

    public BannerItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
            id = getArguments().getInt(ARG_PARAM2);
            banner = (Banner) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_banner_item, container, false);
        ImageView iv_banner_item = (ImageView) layout.findViewById(R.id.iv_banner_item);
        if (TextUtils.isEmpty(url)) {
            iv_banner_item.setImageResource(id);
        } else {
            GlideUtils.loadImage(getActivity(),url, iv_banner_item);
            iv_banner_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banner != null && !TextUtils.isEmpty(banner.details_url)){
                        MyLog.e("details_url",banner.details_url);
                        Intent intent = new Intent(getActivity(), WebAct_.class);
                        intent.putExtra(Const.KEY_BANNER,banner);
                        startActivity(intent);
                    }
                }
            });
        }
        return layout;
    }
}
