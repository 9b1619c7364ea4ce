package com.galsatra.client.Activities;

public class NEFTRTGSActivity extends MyBaseActivity {
}
