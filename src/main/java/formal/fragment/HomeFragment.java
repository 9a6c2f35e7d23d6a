/*
 * Inflates the first tab's layout and wires its only button to start ConsumeActivity with a bare
 * intent. No member or appointment is passed, so the consume screen starts with nothing chosen.
 */
package formal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.administrator.twocodedemo.ConsumeActivity;
import com.example.administrator.twocodedemo.R;

/**
 * 主界面第一个标签页（预约）：新开消耗单
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        Button newConsume = (Button) v.findViewById(R.id.newconsume);
        newConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没有预约和会员，在消耗单里选择会员
                startActivity(new Intent(getActivity(), ConsumeActivity.class));
            }
        });
        return v;
    }
}
