/*
 * Full-screen image viewer that loads the URL passed in the intent extra EXTRA_LINKS into an image
 * view using Picasso. A close button finishes the activity and returns to the caller.
 */
package com.sollania.HTraining;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ShowPhotosActivity extends AppCompatActivity {
    /**
     * Intent extra key the caller must set to the image URL.
     */
    public static final String EXTRA_LINKS= "links";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photos);
        ImageView photo = (ImageView) findViewById(R.id.photosHidden);
        ImageView closeButton = (ImageView) findViewById(R.id.close_dialog);

        Intent i =getIntent();
        String link = i.getStringExtra(EXTRA_LINKS);
        // A placeholder drawable shows until the download finishes; fit and centerCrop scale the
        // image to fill the view's measured size and crop any overflow.
        Picasso.get().load(link).placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs)).fit().centerCrop()
                .into(photo);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen; the caller stays on the back stack underneath.
                finish();
            }
        });


    }
}
