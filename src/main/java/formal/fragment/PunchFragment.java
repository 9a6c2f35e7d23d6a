/*
 * Only inflates the fourth tab's layout; it adds no listeners and keeps no state.
 */
package formal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.twocodedemo.R;

/**
 * 主界面第四个标签页（打卡）：暂无功能的页面
 */
public class PunchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_punch, container, false);
    }
}
