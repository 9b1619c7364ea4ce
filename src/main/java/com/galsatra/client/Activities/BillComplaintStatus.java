package com.galsatra.client.Activities;

public class BillComplaintStatus extends MyBaseActivity {
}
