package com.galsatra.client.Activities;

public class GenerateQRcodeActivity extends MyBaseActivity {
}
