/*
 * Menu screen with two emergency entries. Both store "emergency" as the current page and page text
 * in the shared session, then open their own screen: the first opens the off-site activity and the
 * second the on-site activity.
 */
package com.sollania.HTraining;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class EmergencylistActivity extends BaseActivity {


    /**
     * Kept as fields but used only inside setOnclickMenu.
     */
    TextView emergency1, emergency2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergencylist);

        TextView titsite = (TextView) super.findViewById(R.id.namepage);
        titsite.setText("Emergency");

        // Called after setContentView, since findViewById needs the inflated layout.
        setOnclickMenu();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
    private void setOnclickMenu(){

        emergency1 = (TextView)findViewById(R.id.emergency1);

        emergency1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setPageActuel("emergency");
                session.setTextPage("emergency");
                Intent emergencyIntent = new Intent(getApplicationContext(), EmergencyOffSiteACtivity.class);
                startActivity(emergencyIntent);
            }
        });

        emergency2 = (TextView)findViewById(R.id.emergency2);

        emergency2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same session values as the first entry; only the target activity differs.
                session.setPageActuel("emergency");
                session.setTextPage("emergency");
                Intent emergencyIntent = new Intent(getApplicationContext(), EmergencyOnSiteActivity.class);
                startActivity(emergencyIntent);
            }
        });
    }
}
