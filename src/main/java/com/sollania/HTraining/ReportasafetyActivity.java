/*
 * Screen titled "Report a safety" that opens the user's email app to send a report. The subject
 * line is filled in with the current user's name and login, which are read from the session.
 */
package com.sollania.HTraining;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ReportasafetyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportasafety);
        TextView namepage = (TextView) super.findViewById(R.id.namepage);
        namepage.setText("Report a safety");

        TextView mailsafety = (TextView) findViewById(R.id.mailsafety);
        mailsafety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                    // addresses.
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "reports@company.example", null));

                    // Reads name and login from the inherited session when the click happens, so
                    // later changes to the session show up in the subject.
                    email.putExtra(Intent.EXTRA_SUBJECT, "Report a safety " +session.getnomUser()+" - "+session.getLoginUser());
                    startActivity(Intent.createChooser(email, "Send Email.."));
            }
        });
    }

    /**
     * Does nothing; this screen has no list.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
}
