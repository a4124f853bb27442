package com.dratezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratezo.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TreeFragment_ extends TreeFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only around init_, so the listener registered
        // there goes to this notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which leaves the matching
        // bound fields null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if present. Otherwise fragment_tree is inflated
        // without attaching it, because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tree, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view once the view tree is gone. Code that runs later, such as a late
        // publishProgress, sees these fields as null.
        super.onDestroyView();
        contentView_ = null;
        fl_parent = null;
        mLlProgress = null;
        tvMobile = null;
        tvTreeBalance = null;
        tvAccountBalance = null;
        tvDRecommendCount = null;
        tvURecommendCount = null;
        ll_tree_balance = null;
        ll_account_balance = null;
        iv_upgrade = null;
        iv_user = null;
        tvRebateTotal = null;
        rl2 = null;
        ivLevel = null;
        ivMsg = null;
        ivRight = null;
        tvTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after super.onViewCreated, through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fl_parent = (View) hasViews.findViewById(R.id.fl_parent);
        mLlProgress = (LinearLayout) hasViews.findViewById(R.id.fragment_tree_ll_process);
        tvMobile = (TextView) hasViews.findViewById(R.id.fragmeng_tree_mobile);
        tvTreeBalance = (TextView) hasViews.findViewById(R.id.fragmeng_tree_tv_tree_balance);
        tvAccountBalance = (TextView) hasViews.findViewById(R.id.fragmeng_tree_tv_account_balance);
        tvDRecommendCount = (TextView) hasViews.findViewById(R.id.fragmeng_tree_tv_d_recommendcount);
        tvURecommendCount = (TextView) hasViews.findViewById(R.id.fragmeng_tree_tv_u_recommendcount);
        ll_tree_balance = (LinearLayout) hasViews.findViewById(R.id.ll_tree_balance);
        ll_account_balance = (LinearLayout) hasViews.findViewById(R.id.ll_account_balance);
        iv_upgrade = (ImageView) hasViews.findViewById(R.id.iv_upgrade);
        iv_user = (ImageView) hasViews.findViewById(R.id.iv_user);
        tvRebateTotal = (TextView) hasViews.findViewById(R.id.fragmeng_tree_tv_rebate_total);
        rl2 = (View) hasViews.findViewById(R.id.rl2);
        ivLevel = (ImageView) hasViews.findViewById(R.id.fragment_tree_iv_level);
        ivMsg = (ImageView) hasViews.findViewById(R.id.iv_msg);
        ivRight = (ImageView) hasViews.findViewById(R.id.btn_right);
        tvTitle = (TextView) hasViews.findViewById(R.id.tv_title);
        View view_fragmeng_tree_ll_certificate = hasViews.findViewById(R.id.fragmeng_tree_ll_certificate);
        View view_fragmeng_tree_ll_bankcard = hasViews.findViewById(R.id.fragmeng_tree_ll_bankcard);
        View view_fragmeng_tree_ll_paypwd = hasViews.findViewById(R.id.fragmeng_tree_ll_paypwd);
        View view_fragmeng_tree_ll_offline_order = hasViews.findViewById(R.id.fragmeng_tree_ll_offline_order);
        // Each listener is set only if its view exists in the layout. A missing id leaves that
        // action unbound instead of throwing.
        if (iv_upgrade != null) {
            iv_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.upGrade();
                }
            });
        }
        if (ll_tree_balance != null) {
            ll_tree_balance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onTreebalance();
                }
            });
        }
        if (ll_account_balance != null) {
            ll_account_balance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onAccountBalance();
                }
            });
        }
        if (view_fragmeng_tree_ll_certificate != null) {
            view_fragmeng_tree_ll_certificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onCertificate();
                }
            });
        }
        if (tvDRecommendCount != null) {
            tvDRecommendCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onRecommender();
                }
            });
        }
        if (view_fragmeng_tree_ll_bankcard != null) {
            view_fragmeng_tree_ll_bankcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onBankCard();
                }
            });
        }
        if (view_fragmeng_tree_ll_paypwd != null) {
            view_fragmeng_tree_ll_paypwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onPayPwd();
                }
            });
        }
        if (view_fragmeng_tree_ll_offline_order != null) {
            view_fragmeng_tree_ll_offline_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onOffLineOrder();
                }
            });
        }
        if (rl2 != null) {
            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TreeFragment_.this.onDetail();
                }
            });
        }
    }

    @Override
    void publishProgress(final int msg) {
        // Posts the superclass handler to the main thread with zero delay, so the callbacks' calls
        // never touch views off that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TreeFragment_.super.publishProgress(msg);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TreeFragment> {

        @Override
        public TreeFragment build() {
            TreeFragment_ fragment_ = new TreeFragment_();
            // Arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
