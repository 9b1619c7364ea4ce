package com.galsatra.client.Activities;

public class BillSummeryActivity extends MyBaseActivity {
}
