package utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.administrator.twocodedemo.R;

/**
 * A quantity stepper: [-] [count] [+], the count kept between 1 and the storage limit.
 * setAmount only sets the number the buttons step from; setBillProductCount only sets the text.
 * The watcher made by setTextChangeListener turns typed or stepped text into a change that is
 * reported to the OnAmountChangeListener. Without such a watcher the buttons report directly.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private int amount = 1;
    private int goods_storage = 1;
    private OnAmountChangeListener mListener;
    private TextWatcher textWatcher;

    private EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.amount_view, this);
        etAmount = (EditText) findViewById(R.id.amount_et);
        btnDecrease = (Button) findViewById(R.id.amount_btn_decrease);
        btnIncrease = (Button) findViewById(R.id.amount_btn_increase);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * Sets the number the buttons step from. The text is left as it is.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Sets the count text. Any attached watcher sees the change.
     */
    public void setBillProductCount(String count) {
        etAmount.setText(count);
        etAmount.setSelection(etAmount.getText().length());
    }

    /**
     * Attaches a new watcher to the count text and returns it, so that the caller can remove it
     * before the view is bound again.
     */
    public TextWatcher setTextChangeListener() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                int value;
                try {
                    value = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    return;
                }
                if (value > goods_storage) {
                    // the nested change reports the clamped value
                    setBillProductCount(String.valueOf(goods_storage));
                    return;
                }
                if (value < 1) {
                    setBillProductCount("1");
                    return;
                }
                amount = value;
                if (mListener != null) {
                    mListener.onAmountChange(AmountView.this, amount);
                }
            }
        };
        etAmount.addTextChangedListener(watcher);
        textWatcher = watcher;
        return watcher;
    }

    public void removeTextWatcher(TextWatcher watcher) {
        etAmount.removeTextChangedListener(watcher);
        if (watcher == textWatcher) {
            textWatcher = null;
        }
    }

    public void setBtnEnable(boolean enable) {
        btnDecrease.setEnabled(enable);
        btnIncrease.setEnabled(enable);
        etAmount.setEnabled(enable);
    }

    public void setProductCountBg(int colorResId) {
        etAmount.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setBillProductColor(int colorResId) {
        etAmount.setTextColor(getResources().getColor(colorResId));
    }

    public void setBtnDecreaseBg(int colorResId) {
        btnDecrease.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setBtnIncreaseBg(int colorResId) {
        btnIncrease.setBackgroundColor(getResources().getColor(colorResId));
    }

    @Override
    public void onClick(View v) {
        int next = amount;
        if (v.getId() == R.id.amount_btn_decrease) {
            if (amount > 1) {
                next = amount - 1;
            }
        } else if (v.getId() == R.id.amount_btn_increase) {
            if (amount < goods_storage) {
                next = amount + 1;
            }
        }
        if (next == amount) {
            return;
        }
        etAmount.clearFocus();
        if (textWatcher != null) {
            // the watcher reports the new value
            setBillProductCount(String.valueOf(next));
        } else {
            amount = next;
            setBillProductCount(String.valueOf(next));
            if (mListener != null) {
                mListener.onAmountChange(this, amount);
            }
        }
    }
}
