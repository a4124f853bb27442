package com.dratezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratezo.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds views and clicks and posts publishProgress to the UI thread.
 * Instances must come from builder() or new MyFragment_() so this binding runs.
 */
public final class MyFragment_ extends MyFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only while init_ runs, so the listener registers
        // on this instance. The previous notifier is restored afterwards so that nested injections
        // keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The null checks in
        // onViewChanged rely on this.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used if it returns one. Otherwise fragment_my is inflated without
        // attaching, because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view references are cleared after super, so no destroyed view hierarchy is kept.
        // Until the next onViewCreated these fields are null, so UI updates belong only to the
        // time a view exists.
        super.onDestroyView();
        contentView_ = null;
        ll_parent = null;
        tvVStatus = null;
        tvMobile = null;
        tv_my_overage = null;
        ivAvatar = null;
        ivMsg = null;
        ivRight = null;
        tvTitle = null;
        tv_type1_num = null;
        tv_type2_num = null;
        tv_type3_num = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier runs onViewChanged, which fills the fields and wires the clicks for
        // the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup is null if the layout lacks that id. Click listeners are attached only to
        // views that were found.
        ll_parent = hasViews.findViewById(R.id.ll_parent);
        tvVStatus = ((TextView) hasViews.findViewById(R.id.fragmeng_my_tv_vstatus));
        tvMobile = ((TextView) hasViews.findViewById(R.id.fragmeng_my_mobile));
        tv_my_overage = ((TextView) hasViews.findViewById(R.id.tv_my_overage));
        ivAvatar = ((ImageView) hasViews.findViewById(R.id.fragmeng_my_avatar));
        ivMsg = ((ImageView) hasViews.findViewById(R.id.iv_msg));
        ivRight = ((ImageView) hasViews.findViewById(R.id.btn_right));
        tvTitle = ((TextView) hasViews.findViewById(R.id.tv_title));
        tv_type1_num = ((TextView) hasViews.findViewById(R.id.tv_type1_num));
        tv_type2_num = ((TextView) hasViews.findViewById(R.id.tv_type2_num));
        tv_type3_num = ((TextView) hasViews.findViewById(R.id.tv_type3_num));
        View view_tv_type1 = hasViews.findViewById(R.id.tv_type1);
        View view_tv_type2 = hasViews.findViewById(R.id.tv_type2);
        View view_tv_type3 = hasViews.findViewById(R.id.tv_type3);
        View view_tv_type4 = hasViews.findViewById(R.id.tv_type4);
        View view_rl_address_my = hasViews.findViewById(R.id.rl_address_my);
        View view_rl_setting = hasViews.findViewById(R.id.rl_setting);
        View view_rl_my_order = hasViews.findViewById(R.id.rl_my_order);
        View view_rl_voucher_my = hasViews.findViewById(R.id.rl_voucher_my);
        View view_rl_collction = hasViews.findViewById(R.id.rl_collction);
        View view_rl_shop_cart = hasViews.findViewById(R.id.rl_shop_cart);
        View view_rl_my_info = hasViews.findViewById(R.id.rl_my_info);
        View view_rl_info = hasViews.findViewById(R.id.rl_info);
        View view_fragmeng_my_logout = hasViews.findViewById(R.id.fragmeng_my_logout);
        View view_fragmeng_my_rec = hasViews.findViewById(R.id.fragmeng_my_rec);
        View view_fragmeng_my_rec_link = hasViews.findViewById(R.id.fragmeng_my_rec_link);
        {
            if (view_tv_type1!= null) {
                view_tv_type1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.type1();
                    }
                });
            }
        }
        {
            if (view_tv_type2!= null) {
                view_tv_type2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.type2();
                    }
                });
            }
        }
        {
            if (view_tv_type3!= null) {
                view_tv_type3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.type3();
                    }
                });
            }
        }
        {
            if (view_tv_type4!= null) {
                view_tv_type4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.type4();
                    }
                });
            }
        }
        {
            if (view_rl_address_my!= null) {
                view_rl_address_my.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.address();
                    }
                });
            }
        }
        {
            if (view_rl_setting!= null) {
                view_rl_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.setting();
                    }
                });
            }
        }
        {
            if (view_rl_my_order!= null) {
                view_rl_my_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.myOrder();
                    }
                });
            }
        }
        {
            if (view_rl_voucher_my!= null) {
                view_rl_voucher_my.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.voucher();
                    }
                });
            }
        }
        {
            if (view_rl_collction!= null) {
                view_rl_collction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.toCollction();
                    }
                });
            }
        }
        {
            if (view_rl_shop_cart!= null) {
                view_rl_shop_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.toShopCart();
                    }
                });
            }
        }
        {
            if (view_rl_my_info!= null) {
                view_rl_my_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.myInfo();
                    }
                });
            }
        }
        {
            if (view_rl_info!= null) {
                view_rl_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.info();
                    }
                });
            }
        }
        {
            // The avatar click uses the injected ivAvatar field instead of a separate lookup, and
            // it passes the clicked view on.
            if (ivAvatar!= null) {
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.onAvatar(view);
                    }
                });
            }
        }
        {
            if (view_fragmeng_my_logout!= null) {
                view_fragmeng_my_logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.onLogout();
                    }
                });
            }
        }
        {
            if (view_fragmeng_my_rec!= null) {
                view_fragmeng_my_rec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.onRecommender();
                    }
                });
            }
        }
        {
            if (view_fragmeng_my_rec_link!= null) {
                view_fragmeng_my_rec_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyFragment_.this.onRecLink();
                    }
                });
            }
        }
        // The @AfterViews hook runs last, after every field and listener is bound.
        calledAfterViewInjection();
    }

    @Override
    void publishProgress(final int msg) {
        // Posted with an empty id and a delay of 0, so the task runs on the main thread as soon as
        // it can.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // This must call the superclass version. Calling publishProgress here would reach
                // this override again and post itself without end.
                MyFragment_.super.publishProgress(msg);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyFragment>
    {


        @Override
        public MyFragment build() {
            // The builder creates the generated subclass so that injection runs, and it passes on
            // the arguments it collected.
            MyFragment_ fragment_ = new MyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
