package com.dratezo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratezo.widget.ViewPagerIndicator;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this class, not ShopDetailsAct. View binding, click wiring, the call to init() and the
 * UI-thread hop for publishProgress live here.
 */
public final class ShopDetailsAct_ extends ShopDetailsAct
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active only while init_ registers the listener and super.onCreate runs.
        // The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflated after super.onCreate; the notify in setContentView binds views, wires clicks
        // and then runs init().
        setContentView(R.layout.act_shop_details);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant notifies, so replacing the content rebinds all fields and runs
     * init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShopDetailsAct_.IntentBuilder_ intent(Context context) {
        return new ShopDetailsAct_.IntentBuilder_(context);
    }

    public static ShopDetailsAct_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ShopDetailsAct_.IntentBuilder_(fragment);
    }

    public static ShopDetailsAct_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShopDetailsAct_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when an ID is missing from the layout; the click handlers below
        // attach only to views that exist.
        pager_details = (ViewPager) hasViews.findViewById(R.id.pager_details);
        pager_indicator = (ViewPagerIndicator) hasViews.findViewById(R.id.pager_indicator);
        scrollview = (ScrollView) hasViews.findViewById(R.id.scrollview);
        iv_big_details = (ImageView) hasViews.findViewById(R.id.iv_big_details);
        iv_tab1 = (ImageView) hasViews.findViewById(R.id.iv_tab1);
        iv_tab2 = (ImageView) hasViews.findViewById(R.id.iv_tab2);
        iv_tab3 = (ImageView) hasViews.findViewById(R.id.iv_tab3);
        iv_tab4 = (ImageView) hasViews.findViewById(R.id.iv_tab4);
        iv_collection = (ImageView) hasViews.findViewById(R.id.iv_collection);
        tv_details_title = (TextView) hasViews.findViewById(R.id.tv_details_title);
        tv_price = (TextView) hasViews.findViewById(R.id.tv_price);
        item_et_num = (TextView) hasViews.findViewById(R.id.item_et_num);
        tv_join_shop_cart = hasViews.findViewById(R.id.tv_join_shop_cart);
        tv_shop_now = hasViews.findViewById(R.id.tv_shop_now);
        fl_details = hasViews.findViewById(R.id.fl_details);
        View view_btn_left = hasViews.findViewById(R.id.btn_left);
        View view_iv_shop_cart = hasViews.findViewById(R.id.iv_shop_cart);
        View view_item_btn_less = hasViews.findViewById(R.id.item_btn_less);
        View view_item_btn_add = hasViews.findViewById(R.id.item_btn_add);
        View view_ll_details_collection = hasViews.findViewById(R.id.ll_details_collection);
        View view_rl_commodity_evaluation = hasViews.findViewById(R.id.rl_commodity_evaluation);

        if (view_btn_left != null) {
            view_btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.back();
                }
            }
            );
        }

        if (view_iv_shop_cart != null) {
            view_iv_shop_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.toShopCart();
                }
            }
            );
        }

        if (tv_join_shop_cart != null) {
            tv_join_shop_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.joinShopCart();
                }
            }
            );
        }

        if (tv_shop_now != null) {
            tv_shop_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.shopNow();
                }
            }
            );
        }
        if (view_item_btn_less != null) {
            view_item_btn_less.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.less();
                }
            }
            );
        }

        if (view_item_btn_add != null) {
            view_item_btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.add();
                }
            }
            );
        }

        if (view_ll_details_collection != null) {
            view_ll_details_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.joinCollction();
                }
            }
            );
        }

        if (view_rl_commodity_evaluation != null) {
            view_rl_commodity_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopDetailsAct_.this.toScore();
                }
            }
            );
        }

        // Runs last, so every field init() uses is already bound and clicks are wired.
        init();
    }

    /**
     * Callers on any thread can use this. The call goes through UiThreadExecutor with no delay
     * before the parent method touches views.
     */
    @Override
    void publishProgress(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShopDetailsAct_.super.publishProgress(msg);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these is set, by whichever constructor was used. startForResult checks
         * the support fragment first so the result returns to it.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShopDetailsAct_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity becomes the launch context.
            super(fragment.getActivity(), ShopDetailsAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShopDetailsAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options bundle is only passed on API 16 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // From a context that is not an Activity no result can come back, so
                    // requestCode goes unused on that path.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
