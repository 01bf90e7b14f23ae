/*
 * A subclass that adds argument reading, view lookup and checkbox wiring to MainProductFragment,
 * plus a builder for creating it. onCreate reads the tabName argument before the parent's onCreate
 * runs. Once the view exists, onViewCreated fires the notifier, which calls onViewChanged to
 * attach listeners to whichever of the eight filter buttons the layout contains and then runs
 * init. The stored content view lets findViewById work between onCreateView and onDestroyView and
 * return null outside that span.
 */
package com.ralvino.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ralvino.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainProductFragment_ extends MainProductFragment implements HasViews, OnViewChangedListener {

    public static final String TAB_NAME_ARG = "tabName";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so registerOnViewChangedListener there
        // attaches this fragment to its own notifier. The previous notifier is then restored,
        // leaving the global one as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are read before super.onCreate, so tabName is already set when the parent's
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created or after it is destroyed, and onViewChanged then
        // skips each button it can't find.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing this makes findViewById return null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the listeners and init see a fully created view. This
        // call is what triggers onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each button found is wired to its handler: p_ ids go to the presell handler and s_ ids
        // to the sell handler. Ids missing from the layout are skipped by the null checks instead
        // of failing.
        View checkBox;
        checkBox = hasViews.findViewById(R.id.p_rdbtn1);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedPresellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        checkBox = hasViews.findViewById(R.id.p_rdbtn2);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedPresellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        checkBox = hasViews.findViewById(R.id.p_rdbtn3);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedPresellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        checkBox = hasViews.findViewById(R.id.p_rdbtn4);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedPresellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        checkBox = hasViews.findViewById(R.id.p_rdbtn5);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedPresellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        checkBox = hasViews.findViewById(R.id.s_rdbtn1);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedSellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        checkBox = hasViews.findViewById(R.id.s_rdbtn2);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedSellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        checkBox = hasViews.findViewById(R.id.s_rdbtn3);
        if (checkBox != null) {
            ((CompoundButton) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainProductFragment_.this.checkedChangedSellCheckBoxs(buttonView, isChecked);
                }
            });
        }
        // init runs last, only after every listener is in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no tabName key, tabName keeps its current value, which is null for
        // a new instance.
        if (args_ != null) {
            if (args_.containsKey(TAB_NAME_ARG)) {
                tabName = args_.getString(TAB_NAME_ARG);
            }
        }
    }

    /**
     * Collects arguments in the inherited args bundle. build puts them on a new instance of this
     * subclass so injectFragmentArguments_ finds them in onCreate. For example,
     * builder().tabName("sell").build() gives a fragment whose tabName is "sell".
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MainProductFragment> {

        @Override
        public MainProductFragment build() {
            MainProductFragment_ fragment_ = new MainProductFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under TAB_NAME_ARG, the same key that injectFragmentArguments_ reads.
         */
        public FragmentBuilder_ tabName(String tabName) {
            args.putString(TAB_NAME_ARG, tabName);
            return this;
        }

    }
}
