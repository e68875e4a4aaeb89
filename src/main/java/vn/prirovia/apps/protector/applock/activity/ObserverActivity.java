/*
 * Shows one image whose file path comes in the image_path intent extra, decoded with BitmapFactory
 * directly from that file.
 */
package vn.prirovia.apps.protector.applock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import vn.prirovia.apps.protector.applock.R;

public class ObserverActivity extends android.support.v7.app.AppCompatActivity {

    private String imagePath;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_observer);

        Intent intent = getIntent();

        if (intent != null) {
            imagePath = intent.getStringExtra("image_path");
        }

        imageView = (ImageView) findViewById(R.id.imv_observer);

        if (imagePath != null) {

            // decodeFile returns null when the file is missing or cannot be decoded, and the view
            // is then left empty.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_observer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled without doing anything; every other item goes
        // to the superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }
}
