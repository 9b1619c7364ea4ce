package com.galsatra.client.Activities;

public class SameBankActivity extends MyBaseActivity {
}
