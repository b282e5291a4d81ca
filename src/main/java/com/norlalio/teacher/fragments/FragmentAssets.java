/*
 * Lists the branch's asset files fetched from the server and opens one when tapped. When the view
 * is created, it posts the user token, a prefix taken from the branch id, and the type "Assets/".
 * The reply's Contents array is filtered to entries with a positive Size. Their keys go into keys
 * and their file names into the adapter, in the same order, so a row's position finds its key. A
 * tap hands that key to AwsHandler to download and open.
 */
package com.norlalio.teacher.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norlalio.teacher.BuildConfig;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.util.FileHandler;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SchoolAssets tab: the branch's asset files (the "Assets/" folder of the branch's store, listed like the
 * gallery), by name; a tap saves the file and opens it.
 */
public class FragmentAssets extends Fragment {

    private ListView listView;
    /**
     * Parallel to the adapter's names: index i in both refers to the same file. It is cleared and
     * refilled on every load.
     */
    private final ArrayList<String> keys = new ArrayList<>();

    public static FragmentAssets newInstance() {
        return new FragmentAssets();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assets, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row position indexes keys directly, which works only because keys and names
                // are filled in the same order.
                new AwsHandler(getActivity()).downloadAndOpenAttachmentFile(keys.get(position), "assets");
            }
        });
        loadAssets();
    }

    private void loadAssets() {
        // the bucket id is the branch id's last 6 characters, as the gallery uses it
        String branchId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
        try {
            JSONObject request = new JSONObject();
            request.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            // Example: a branch id "12345678" gives the prefix "345678"; an id shorter than six
            // characters is used whole, because Math.max keeps the start index at 0.
            request.put("prefix", branchId.substring(Math.max(0, branchId.length() - 6)));
            request.put("type", "Assets/");
            // Replies can arrive after the fragment has left its activity, which is why both
            // callbacks check getActivity before touching the UI.
            new NetworkRequestUtil(getActivity()).postData(BuildConfig.BASE_URL + "/uploadImage/getAllFileByTypeWithBody", request, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    showAssets(response);
                }

                @Override
                public void onError(VolleyError error) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.err_assets_not_loaded, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (JSONException e) {
            // A failure to build the request is only logged; the list stays empty and shows its
            // empty view.
            e.printStackTrace();
        }
    }

    private void showAssets(JSONObject response) {
        // If the fragment is detached when the reply arrives, nothing is changed.
        if (getActivity() == null) {
            return;
        }
        keys.clear();
        ArrayList<String> names = new ArrayList<>();
        JSONArray contents = response.optJSONArray("Contents");
        // A missing Contents array gives an empty list and shows the empty view. Entries without a
        // Size read as 0 and are skipped as well.
        for (int i = 0; contents != null && i < contents.length(); i++) {
            JSONObject file = contents.optJSONObject(i);
            // zero-size keys are folders
            if (file.optInt("Size") > 0) {
                // The key and the name are added together, so keys and names stay the same length
                // and order.
                keys.add(file.optString("Key"));
                names.add(FileHandler.getFileName(file.optString("Key")));
            }
        }
        // A new adapter on each load replaces the old rows.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
