/*
 * Android fragment under BaseFragment whose overrides do nothing: it builds no view and answers
 * every back press with true.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;

public class InviteFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returning null from onCreateView makes Android treat the fragment as having no UI.
        return null;
    }

    @Override
    protected void initialize(Bundle bundle) {

    }

    @Override
    protected void initControls() {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onBackPressed() {
        // The result is constant, whatever the fragment's state.
        return true;
    }
}
