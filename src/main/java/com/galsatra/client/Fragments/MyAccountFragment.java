package com.galsatra.client.Fragments;

import androidx.fragment.app.Fragment;

public class MyAccountFragment extends Fragment {
}
