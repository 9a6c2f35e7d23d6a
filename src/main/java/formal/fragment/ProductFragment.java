/*
 * Inflates the second tab's layout and wires its only button to start BillActivity with a bare
 * intent. No member is passed, so the bill screen starts with nothing chosen.
 */
package formal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.administrator.twocodedemo.BillActivity;
import com.example.administrator.twocodedemo.R;

/**
 * 主界面第二个标签页（开单）：新开单据
 */
public class ProductFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product, container, false);
        // The cast expects newbill in fragment_product to be a Button; if the id were absent,
        // findViewById would return null and setOnClickListener would throw.
        Button newBill = (Button) v.findViewById(R.id.newbill);
        newBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没有预约和会员，在开单界面选择会员
                startActivity(new Intent(getActivity(), BillActivity.class));
            }
        });
        return v;
    }
}
