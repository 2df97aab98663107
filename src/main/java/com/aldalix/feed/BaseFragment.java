/*
 * Subclasses inflate their layout in onCreateView and receive the finished view tree in initViews,
 * before any saved view state is restored.
 */
package com.aldalix.feed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * The screens' base: each screen finds and fills its views in initViews, which runs once the
 * fragment's view has been created, and handles its clicks in onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract void initViews(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the framework's own handling, and again every time the view is
        // recreated, not just once per fragment.
        initViews(view);
    }

    /**
     * The default onClick does nothing, so a subclass overrides it only if it registers itself as
     * a listener.
     */
    @Override
    public void onClick(View view) {
    }
}
