/*
 * Static help screen with two image buttons: one opens WhatsApp through apputility.openWhatsApp,
 * the other acts like the system back button and leaves the screen.
 */
package com.app.sgr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.utility.apputility;

public class Howtouse extends Activity {
	ImageView open,back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_howtouse);
        open=findViewById(R.id.open);
        open.setOnClickListener(new OpenClickListener());
        back=findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());
    }
    private void showInterstitial(){
    }
    class OpenClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			apputility.openWhatsApp(Howtouse.this);
		}
    }
    class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Calling onBackPressed finishes this activity the same way the hardware back key
			// does.
			onBackPressed();
		}
    }
}
