/*
 * Builds the account list from the GetSchemes JSON the dashboard stored. Each scheme becomes a row
 * with its number, scheme name and a hint with the closing balance. A digital gold row is always
 * appended last. A tap on the last row opens the gold screen, and a tap on any other row opens
 * BalMiniActivity with that row's account number and scheme name. The tap handler tells rows apart
 * only by position, so the gold row must stay last.
 */
package com.galsatra.client.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.galsatra.client.Activities.BalMiniActivity;
import com.galsatra.client.Activities.Gold_TWMActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer's accounts from the GetSchemes reply the dashboard stored, then the gold holding.
 * Tapping an account opens its balance and mini statement.
 */
public class MyAccountFragment extends Fragment {
    Context context;
    ListView accountList;
    ArrayList<Map<String, String>> accounts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        // The context is taken from the container the view is inflated into.
        context = container.getContext();
        accountList = rootView.findViewById(R.id.accountList);
        try {
            // Missing or malformed JSON adds no account rows, but the gold row is still added
            // below. A row goes in only after all three keys are read, so a scheme missing a key
            // stops the loop.
            JSONArray schemes = new JSONArray(Session.getUserObject(context, "GetSchemesAccountAll"));
            for (int i = 0; i < schemes.length(); i++) {
                JSONObject scheme = schemes.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("accNo", scheme.getString("AccountNumber"));
                row.put("acType", scheme.getString("SchemeName"));
                // For example, the hint is "SB", two spaces, the balance label and then
                // ClosingBalance exactly as the service sent it.
                row.put("hint", scheme.getString("SchemeName") + "  " + getString(R.string.balance) + scheme.getString("ClosingBalance"));
                accounts.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The gold screen finds or creates the customer's gold account itself.
        Map<String, String> gold = new HashMap<>();
        // The gold row has no "acType", and its title comes from a string resource instead of an
        // account number.
        gold.put("accNo", getString(R.string.digital_gold));
        gold.put("hint", getString(R.string.digital_gold_hint));
        accounts.add(gold);

        // SimpleAdapter shows accNo as the title and hint as the line under it in each list_items
        // row.
        accountList.setAdapter(new SimpleAdapter(context, accounts, R.layout.list_items,
                new String[]{"accNo", "hint"}, new int[]{R.id.textTitle, R.id.textHint}));
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With three accounts, positions 0 to 2 are accounts and position 3 (size 4 minus
                // 1) is the gold row.
                if (position == accounts.size() - 1) {
                    startActivity(new Intent(requireActivity(), Gold_TWMActivity.class));
                } else {
                    Intent balMini = new Intent(requireActivity(), BalMiniActivity.class);
                    balMini.putExtra("accNo", accounts.get(position).get("accNo"));
                    // acType is the scheme name, passed along so the balance screen can show it.
                    balMini.putExtra("acType", accounts.get(position).get("acType"));
                    startActivity(balMini);
                }
            }
        });
        return rootView;
    }
}
