/*
 * Turns the screen into a light: tapping the layout or the image toggles between a white
 * background at full window brightness with the image hidden, and a black background with the
 * image shown and brightness set back from the system setting. Both tap listeners share the state
 * field, so either one continues the toggle the other left off. The options menu opens the app's
 * store listing, an about dialog, or a privacy policy page in a browser.
 */
package com.garreza.flashlight;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScreenLight extends AppCompatActivity {

    ImageView image;
    /**
     * 0 means dark with the image shown, 1 means lit; each tap flips it.
     */
    int state = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_screenlight);
        // setContentView must run first, or these lookups find no views.
        image = findViewById(R.id.screen);
        final RelativeLayout screenlayout = findViewById(R.id.container);

        screenlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read before the toggle, so switching off restores the system value current at
                // that tap; if the setting cannot be read, the default -1 is returned instead.
                int curBrightnessValue = android.provider.Settings.System.getInt(
                        getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS, -1);
                if (state == 0) {
                    // Hiding the image also stops it receiving taps, so while lit only the layout
                    // listener can toggle back.
                    image.setVisibility(View.INVISIBLE);
                    screenlayout.setBackgroundColor(Color.WHITE);
                    WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                    // Full brightness for this window only.
                    layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                    getWindow().setAttributes(layoutpars);
                    state = 1;
                } else {

                    image.setVisibility(View.VISIBLE);
                    screenlayout.setBackgroundColor(Color.BLACK);
                    WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                    // system setting is 0..255, window brightness is 0..1
                    layoutpars.screenBrightness = curBrightnessValue / 255f;
                    // For example, a system value of 128 gives 128 / 255 ≈ 0.502; the -1 default
                    // gives about -0.004, a negative value that lets the window fall back to the
                    // user's preferred brightness.
                    getWindow().setAttributes(layoutpars);
                    state = 0;
                }
            }
        });
        
 // Same toggle as the layout listener, so taps that land on the image instead of the layout behave
 // the same.
 image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
 // Read on every tap, as the layout listener does.
 int curBrightnessValue = android.provider.Settings.System.getInt(
         getContentResolver(), 
         Settings.System.SCREEN_BRIGHTNESS, -1);
                if (state == 0) {
                    image.setVisibility(View.INVISIBLE);
                    screenlayout.setBackgroundColor(Color.WHITE);
                    WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                    layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                    getWindow().setAttributes(layoutpars);
                    state = 1;
            
                } else {

                    image.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                    layoutpars.screenBrightness = curBrightnessValue / 255f;
                    screenlayout.setBackgroundColor(Color.BLACK);
                    getWindow().setAttributes(layoutpars);
                    state = 0;
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returning true makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.main, menu);
return true;
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
          // Handle action bar item clicks here.
        int id = item.getItemId();
        if(id == R.id.action_rate){
              Uri uri = Uri.parse("market://details?id=com.garreza.flashlight");
   Intent intent = new Intent(Intent.ACTION_VIEW,uri);
   // The store link needs an app that handles market URIs; without one, the exception is caught
   // and the tap does nothing.
   try {
   startActivity(intent);  
   } catch (ActivityNotFoundException e) {
   // No app store is installed to open the link.
   }
        }
        else if(id == R.id.action_about){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
   builder.setTitle("About LED Flashlight");
   builder.setMessage("LED Flashlight is a lightweight utility app that turns your device into a bright torch. It uses your device's camera LED/Flash and acts as a replacement for your normal torch. It contains three modes: \r\n\r\n1) Normal mode which lets you turn flash on and off.\r\n\r\n2) Strobe light mode which converts your device's camera flash into super bright blinking strobe light. You can even adjust the frequency for it. It can also act as a SOS flash in emergency situations.\r\n\r\n3) Screen light mode which turns your device's screen into a bright white light screen. It is specially for those devices that do not have camera flash on their device.\r\n\r\nNote: When using any flashlight mode, remember to turn it off when switching to another mode. Not doing this can cause problems on some devices due to camera's hardware locking.");
   // Ok only closes the dialog.
   builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {dialog.cancel();}});   
    AlertDialog alert = builder.create();
    alert.show();
    
    
        }
        else if(id == R.id.action_privacy){

            Uri uri = Uri.parse("https://privacy.example/led-flashlight-app-privacy-policy");
               Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
               // Opens the policy in whatever app handles web links.
               startActivity(browserIntent);
   
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

}
