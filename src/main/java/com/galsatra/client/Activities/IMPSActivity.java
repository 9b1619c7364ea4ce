package com.galsatra.client.Activities;

public class IMPSActivity extends MyBaseActivity {
}
