package com.dratezo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratezo.widget.refreshlistview.XListView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity subclass that binds the views of act_commodity_list to the parent's fields, wires their
 * click handlers and offers intent builders for starting this screen.
 */
public final class CommodityListAct_
    extends CommodityListAct
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current only while init_ and super.onCreate run, so
        // listeners registered there attach to this activity. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns. It triggers onViewChanged, so the
        // view fields and init() are not available during super.onCreate.
        setContentView(R.layout.act_commodity_list);
    }

    /**
     * Must run while this activity's notifier is the current one, or onViewChanged would never be
     * called for this activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant notifies the listeners, so the fields are bound again and
     * init() runs again after any layout change.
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

    public static CommodityListAct_.IntentBuilder_ intent(Context context) {
        return new CommodityListAct_.IntentBuilder_(context);
    }

    public static CommodityListAct_.IntentBuilder_ intent(Fragment fragment) {
        return new CommodityListAct_.IntentBuilder_(fragment);
    }

    public static CommodityListAct_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommodityListAct_.IntentBuilder_(supportFragment);
    }

    /**
     * Fields are assigned even when an id is missing from the layout, which leaves them null.
     * Click listeners are attached only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        commodity_tab1 = ((TextView) hasViews.findViewById(com.dratezo.R.id.commodity_tab1));
        commodity_tab2 = ((TextView) hasViews.findViewById(com.dratezo.R.id.commodity_tab2));
        commodity_tab3 = ((TextView) hasViews.findViewById(com.dratezo.R.id.commodity_tab3));
        commodity_tab4 = ((TextView) hasViews.findViewById(com.dratezo.R.id.commodity_tab4));
        tv_message_num = ((TextView) hasViews.findViewById(com.dratezo.R.id.tv_message_num));
        iv_num_up = ((ImageView) hasViews.findViewById(com.dratezo.R.id.iv_num_up));
        iv_num_down = ((ImageView) hasViews.findViewById(com.dratezo.R.id.iv_num_down));
        iv_price_up = ((ImageView) hasViews.findViewById(com.dratezo.R.id.iv_price_up));
        iv_price_down = ((ImageView) hasViews.findViewById(com.dratezo.R.id.iv_price_down));
        lv_commodity_list = ((XListView) hasViews.findViewById(com.dratezo.R.id.lv_commodity_list));
        View view_fl_search = hasViews.findViewById(com.dratezo.R.id.fl_search);
        View view_fl_shop_cart = hasViews.findViewById(com.dratezo.R.id.fl_shop_cart);
        View view_btn_left = hasViews.findViewById(com.dratezo.R.id.btn_left);
        View view_ll_sales_volume = hasViews.findViewById(com.dratezo.R.id.ll_sales_volume);
        View view_ll_price = hasViews.findViewById(com.dratezo.R.id.ll_price);
        if (view_fl_search!= null) {
            view_fl_search.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.toSearch();
                }

            }
            );
        }
        if (view_fl_shop_cart!= null) {
            view_fl_shop_cart.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.toShopCart();
                }

            }
            );
        }
        if (view_btn_left!= null) {
            view_btn_left.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.back();
                }

            }
            );
        }
        if (view_ll_sales_volume!= null) {
            view_ll_sales_volume.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.salesVolume();
                }

            }
            );
        }
        if (view_ll_price!= null) {
            view_ll_price.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.price();
                }

            }
            );
        }
        if (commodity_tab1 != null) {
            commodity_tab1.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.tab1();
                }

            }
            );
        }
        if (commodity_tab2 != null) {
            commodity_tab2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.tab2();
                }

            }
            );
        }
        if (commodity_tab3 != null) {
            commodity_tab3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.tab3();
                }

            }
            );
        }
        if (commodity_tab4 != null) {
            commodity_tab4.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommodityListAct_.this.tab4();
                }

            }
            );
        }
        // Runs last, so init() can rely on every view field being bound and every click handler
        // being attached.
        init();
    }

    /**
     * Can be called from any thread. The parent's publishProgress is always posted to the UI
     * thread with no delay, so it may run after this method returns.
     */
    @Override
    void publishProgress(final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CommodityListAct_.super.publishProgress(msg);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommodityListAct_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommodityListAct_.class);
        }

        /**
         * The fragment must be attached, because its activity is used as the context for the
         * intent.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommodityListAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommodityListAct_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of precedence is support fragment, then framework fragment, then activity. The
         * result is delivered to the first one present.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Start options are passed only on JELLY_BEAN and later. On older versions
                    // they are dropped.
                    if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // ignored and a plain start is done.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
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
