/*
 * Shows the shared public notification list in a RecyclerView, with an error image that is visible
 * only while that list is empty. onCreateView binds an adapter directly to
 * CommonVariables.publicNotifications. When that list has grown past
 * CommonVariables.totalPublicNotifications, it saves the new size in preferences and asks the
 * hosting BooksHolderPage to reset its icon. updateData refreshes the adapter and the image later,
 * but does nothing until a view has been created.
 */
package com.selvoto.math.LeadPages.MathSolution.Fragments.BottomNavItems;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.math.Common.CommonVariables;
import com.selvoto.math.LeadPages.MathSolution.Adapters.PublicNotificationAdapter;
import com.selvoto.math.LeadPages.MathSolution.EntryPages.BooksHolderPage;
import com.selvoto.math.R;

public class NotificationFrags extends Fragment  {

    private static final String TAG = "NotificationFrags";

    public NotificationFrags() {
        // Required empty public constructor
    }

    RecyclerView mRecyclerView;
    /**
     * Static, so updateData on any instance refreshes the adapter of the most recently created
     * view; it stays null until onCreateView runs.
     */
    public static PublicNotificationAdapter mAdapter; // for public notifications
    /**
     * Static for the same reason as mAdapter; updateData toggles this image from outside the view
     * lifecycle.
     */
    public static ImageView imageView;

    /**
     * Factory method to create a new instance of this fragment.
     * The parameters are not used.
     *
     * @return A new instance of fragment NotificationFrags.
     */
    public static NotificationFrags newInstance(String param1, String param2) {
        // Both parameters are ignored and no arguments bundle is set.
        return new NotificationFrags();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification_frags, container, false);

        // FOR ALL PUBLIC NOTIFICATIONS
        mRecyclerView = (RecyclerView) view.findViewById(R.id.publicNotification);
        imageView = view.findViewById(R.id.notificationError);
        imageView.setVisibility(View.GONE);

        // A size of 0 shows the error image; any other size leaves it hidden.
        if (CommonVariables.publicNotifications.size() <= 0) {
            imageView.setVisibility(View.VISIBLE);
        }

        mRecyclerView.setHasFixedSize(true);
        // The adapter wraps the shared list itself, so later changes to that list show after
        // notifyDataSetChanged.
        mAdapter = new PublicNotificationAdapter(CommonVariables.publicNotifications); // public notifications
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        SharedPreferences.Editor edit = CommonVariables.userDetailsPrefs.edit();

        // Example: with a stored total of 3 and 5 notifications in the list, 5 is written under
        // "UserTotalPublicNotifications" with a synchronous commit and the host icon is reset. The
        // cast requires the host activity to be a BooksHolderPage.
        if (CommonVariables.totalPublicNotifications < CommonVariables.publicNotifications.size()) {
            edit.putInt("UserTotalPublicNotifications", CommonVariables.publicNotifications.size());
            edit.commit();
            ((BooksHolderPage)getActivity()).changeIconToNormal();
        }

        return view;
    }

    public void updateData() {
        // Guards against calls made before onCreateView has built the adapter and the image view.
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
            if (CommonVariables.publicNotifications.size() <= 0) {
                imageView.setVisibility(View.VISIBLE);
            }
            else{
                imageView.setVisibility(View.GONE);
            }
        }
    }

}
