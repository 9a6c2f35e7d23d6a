/*
 * Inflates the third tab's layout, and on each press of its button creates a new HeadCollectDialog
 * and shows it under a fixed tag.
 */
package formal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.administrator.twocodedemo.R;

import dialog.HeadCollectDialog;

/**
 * 主界面第三个标签页：人脸采集（HeadCollectDialog停靠在右侧，底部标签栏之上）
 */
public class SignFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sign, container, false);
        Button headCollect = (Button) v.findViewById(R.id.headcollect);
        headCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeadCollectDialog dialog = new HeadCollectDialog();
                // getFragmentManager is the manager that holds this fragment, so the dialog joins
                // the same manager as the tab, and the tag lets it be found there with
                // findFragmentByTag.
                dialog.show(getFragmentManager(), "HeadCollectDialog");
            }
        });
        return v;
    }
}
