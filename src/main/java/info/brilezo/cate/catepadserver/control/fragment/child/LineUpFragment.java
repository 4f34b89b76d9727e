/*
 * A child fragment of BaseFragment that supplies no view, leaves its setup, control and reset
 * hooks empty, and answers each back press with true.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;

public class LineUpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null means Android attaches no view for this fragment to the layout.
        return null;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

    }

    @Override
    protected void initControls() {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
