package com.galsatra.client.Activities;

public class ContactUsActivity extends MyBaseActivity {
}
