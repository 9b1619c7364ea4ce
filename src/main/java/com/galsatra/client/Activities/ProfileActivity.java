/*
 * Shows the customer profile from values cached in Session. The name, birth date, mobile number,
 * address, ID numbers, e-mail, passport and customer code are copied into EditTexts, and a stored
 * Base64 photo is drawn as a circle. Nothing is fetched from a server or written back. The only
 * navigation is to ContactUsActivity, or Up to finish.
 */
package com.galsatra.client.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

import java.io.ByteArrayOutputStream;

public class ProfileActivity extends MyBaseActivity {

    Context ctx;
    EditText edit_customercode, edit_fullname, edit_dob, edit_mobileno, edit_adhar, edit_pan, edit_email, edit_address, edit_passoprt;
    ImageView profile_img;
    TextView tv_contact_us;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ctx = this;
        try {
            // FLAG_SECURE blocks screenshots unless the stored package name is the demo one; if
            // the lookup throws, the flag stays unset.
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edit_customercode = (EditText) findViewById(R.id.edit_customercode);
        edit_fullname = (EditText) findViewById(R.id.edit_fullname);
        edit_dob = (EditText) findViewById(R.id.edit_dob);
        edit_mobileno = (EditText) findViewById(R.id.edit_mobileno);
        edit_adhar = (EditText) findViewById(R.id.edit_adhar);
        edit_pan = (EditText) findViewById(R.id.edit_pan);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_passoprt = (EditText) findViewById(R.id.edit_passport);
        profile_img = (ImageView) findViewById(R.id.imageView1);
        tv_contact_us = (TextView) findViewById(R.id.tv_contact_us);
        // The underline flag is ORed into the existing paint flags, so flags already set on the
        // view are kept.
        tv_contact_us.setPaintFlags(tv_contact_us.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ctx, ContactUsActivity.class);
                startActivity(i);
            }
        });
        // All values are read from Session under fixed keys, once, in onCreate; the screen does
        // not update them later.
        String imageString = Session.getUserObject(ctx, "CustPhoto");
        final String custName = Session.getUserObject(ctx, "customername");
        final String custDOB = Session.getUserObject(ctx, "CustomerDOB");
        final String custMobileno = Session.getUserObject(ctx, "CustomerMobileNo");
        final String custAddress = Session.getUserObject(ctx, "CustomerAddress");
        final String custAdhar = Session.getUserObject(ctx, "AadharNo");
        final String custPANNo = Session.getUserObject(ctx, "PANNo");
        final String custEmailId = Session.getUserObject(ctx, "EMailID");
        final String custCode = Session.getUserObject(ctx, "customerCode");
        final String passport = Session.getUserObject(ctx, "Passport");

        // A non-empty photo string is decoded from Base64 into a bitmap and wrapped in a circular
        // RoundedBitmapDrawable; an empty string shows the default account icon instead.
        if (!imageString.equals(null) && !imageString.equals("")) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.toByteArray();
            byte[] imageBytes = Base64.decode(imageString, Base64.DEFAULT);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), decodedImage);
            roundDrawable.setCircular(true);
            profile_img.setImageDrawable(roundDrawable);
        } else {
            profile_img.setImageResource(R.drawable.ic_account_circle_blue_grey_300_24dp);
        }

        edit_fullname.setText(custName);
        edit_dob.setText(custDOB);
        edit_mobileno.setText(custMobileno);
        edit_address.setText(custAddress);
        edit_adhar.setText(custAdhar);
        edit_pan.setText(custPANNo);
        edit_email.setText(custEmailId);
        edit_passoprt.setText(passport);
        edit_customercode.setText(custCode);
    }

    /**
     * Up finishes the activity; every item is reported as handled, even though nothing else is
     * acted on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }
}
