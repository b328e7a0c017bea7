/*
 * A two-button confirm dialog with a message, built from the dialog_common layout in the
 * CommonDialog style. Subclasses supply the two click handlers; the texts are stored in the
 * constructor and applied in onCreate.
 */
package jeez.pms.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

// 通用确认框：一条提示和左右两个按钮，按钮的处理由子类给出
public abstract class CommonDialog extends Dialog {
    private String message, leftText, rightText;

    public CommonDialog(Context context, String message, String leftText, String rightText) {
        super(context, R.style.CommonDialog);
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, or the message and button lookups find
        // nothing.
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        Button btnLeft = (Button) findViewById(R.id.btn_dialog_left);
        Button btnRight = (Button) findViewById(R.id.btn_dialog_right);
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
        // The buttons do not close the dialog themselves: every subclass calls dismiss().
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnLeftClick();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnRightClick();
            }
        });
    }

    /**
     * Called from the left button's listener; a subclass decides whether the dialog closes.
     */
    public abstract void onBtnLeftClick();

    public abstract void onBtnRightClick();
}
