/*
 * Shows a dialog that puts an income amount, passed in at construction, into a formatted string
 * resource. Touches outside the dialog do not close it; a tap on the close icon does.
 */
package com.quadario.chatlive.party.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadario.chatlive.stream.R;

public class PartyMemberIncomeDialog extends Dialog implements View.OnClickListener {

    private Context hostContext;
    private long income;

    private TextView incomeText;

    public PartyMemberIncomeDialog(@NonNull Context context, long income) {
        super(context, R.style.DiyDialog);
        hostContext = context;
        this.income = income;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pl_live_dialog_party_member_end);
        incomeText = findViewById(R.id.tv_party_income);
        // The long becomes plain decimal text (e.g. 1500 becomes "1500") and is passed as the
        // format argument of the string resource, so no grouping or currency formatting is applied
        // here.
        incomeText.setText(hostContext.getString(R.string.party_member_income, String.valueOf(income)));

        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
