/*
 * Dialog with an integer field between minus and plus views, and cancel and OK buttons, and this
 * object handles every one of those clicks. Stepping and confirming parse the field, read empty
 * text as 0, and reject values outside minValue to maxValue. A confirmed value in range goes to
 * valueListener.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class NumberStepperDialog extends KeyboardFocusView implements FloatingDialog.OnButtonClickListener, View.OnClickListener {
     public final EditText inputField;
    public OnValueChangedListener valueListener;
    /**
     * Inclusive bounds for stepping and confirming; both start at 0 until set.
     */
    public int minValue, maxValue;

    public interface OnValueChangedListener{
        void onValueChanged(int value);
    }

    public NumberStepperDialog(Context ctx){
        super(ctx);
        // Cancel is button index 1 and OK is index 2, which onButtonClick tells apart.
        setSecondButton(R.string.common_cancel, this);
        setThirdButton(R.string.okay, this);
        View root = inflateContent(R.layout.stepper_number_dialog);
        View minusView = root.findViewById(R.id.minus);
        View plusView = root.findViewById(R.id.plus);
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        inputField = root.findViewById(R.id.input);
        addCustomView(root);
    }

    public NumberStepperDialog setMinValue(int minValue){
        this.minValue = minValue;
        // A negative minimum needs the signed flag so the keyboard offers a minus sign.
        inputField.setInputType(minValue >= 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
        return this;
    }

    public NumberStepperDialog setValue(int value){
        inputField.setText(String.valueOf(value));
        return this;
    }

    @Override
    public void onButtonClick(int index, FloatingDialog dialog) {
        // The dialog closes before the value is checked, so unparseable or out-of-range input is
        // dropped without notice.
        dialog.dismiss();
        if(index == 2){
            int value;
            try {
                value = TextUtils.isEmpty(inputField.getText()) ? 0 : Integer.parseInt(inputField.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            if(value < minValue || value > maxValue)return;
            if(valueListener != null){
                valueListener.onValueChanged(value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int value;
        try {
            if(v.getId() == R.id.minus){
                value = TextUtils.isEmpty(inputField.getText()) ? 0 : Integer.parseInt(inputField.getText().toString());
                value--;
                // A step leaving the range does nothing: with minValue 0 and text "0", minus gives
                // -1 and the field stays "0".
                if(value < minValue)return;
            }else {
                value = TextUtils.isEmpty(inputField.getText()) ? 0 : Integer.parseInt(inputField.getText().toString());
                value++;
                if(value > maxValue)return;
            }
        } catch (NumberFormatException e) {
            // Text that does not parse, such as a lone minus sign, leaves the field unchanged.
            return;
        }
        inputField.setText(String.valueOf(value));
    }
}
