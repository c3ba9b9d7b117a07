package uk.me.lewisdeane.ldialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the dialog library that the app's notices and errors use, which no registry
 * serves here: a plain framework Dialog with a title, a message and two buttons. The buttons
 * call the click listener when one is set, and close the dialog otherwise.
 */
public class CustomDialog extends Dialog {

    private ClickListener clickListener;

    private CustomDialog(Builder builder) {
        super(builder.context, builder.darkTheme ? android.R.style.Theme_DeviceDefault_Dialog
                : android.R.style.Theme_DeviceDefault_Light_Dialog);
        setTitle(builder.title);

        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(builder.context);
        content.setId(android.R.id.message);
        content.setText(builder.content);
        layout.addView(content);
        layout.addView(makeButton(android.R.id.button2, builder.negativeText, false));
        layout.addView(makeButton(android.R.id.button1, builder.positiveText, true));
        setContentView(layout);
    }

    private Button makeButton(int id, String text, final boolean confirm) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener == null) {
                    dismiss();
                } else if (confirm) {
                    clickListener.onConfirmClick();
                } else {
                    clickListener.onCancelClick();
                }
            }
        });
        return button;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public static class Builder {
        private final Context context;
        private final String title, positiveText;
        private String negativeText, content;
        private boolean darkTheme;

        public Builder(Context context, String title, String positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
        }

        public Builder darkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public Builder negativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
