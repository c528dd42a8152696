/*
 * First step of the recovery flow inside RecoveryActivity. It lists the first and last name of
 * each user from TorvotorConstants.getUserDetailsList and tracks the tapped row. On Next it passes
 * that row's index as the "Index" argument of a SecretQuestionFragment, which replaces this
 * fragment in the recovery container. Cancel hands back to the activity's returnToLogin.
 */
package com.torvotor.mbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RecoveryActivity;
import com.torvotor.mbs.adapter.RecoveryViewAdapter;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.UserDetailsBasic;
import com.torvotor.mbs.pk.utils.LogUtil;

import java.util.ArrayList;

public class ChooseNameFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RecoveryActivity activity;
    private View mView;
    private Button mCancelBtn, mNextBtn;
    private ListView mNameList;
    /**
     * Position in the user details list, which the name list mirrors row for row. It starts at 0,
     * matching the adapter's initial highlight, so Next works without a tap.
     */
    private int mSelectedUserIndex = 0;
    private LogUtil mLogger;
    private RecoveryViewAdapter adapter;

    public ChooseNameFragment() {
        mLogger = new LogUtil(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Does not call through to BaseFragment.onCreateView, so the session, parent-activity and
        // container fields set there are left as they were. The cast requires a RecoveryActivity
        // host.
        activity = (RecoveryActivity) getActivity();
        mView = inflater.inflate(R.layout.choose_name, container, false);
        initialiseComponents();
        return mView;
    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onSignalRUpdate(Intent serviceData) {

    }

    /**
     * To replace current fragment to next fragment screen
     *
     * @param fragmentToReplace
     * @param fragmentTag
     */
    @Override
    public void replaceFragmentLeft(Fragment fragmentToReplace, String fragmentTag) {
        // Same as the base version, but it targets the fixed recovery_container instead of the
        // shared static container id.
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_left_in);
        fragmentToReplace.setRetainInstance(true);
        fragmentTransaction.replace(R.id.recovery_container, fragmentToReplace, fragmentTag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * this method is used to initialise all the UI components
     */
    private void initialiseComponents() {

        mSelectedUserIndex = 0;
        mCancelBtn = (Button) mView.findViewById(R.id.btn_cancel);
        mNextBtn = (Button) mView.findViewById(R.id.button_next);


        mCancelBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mNameList = (ListView) mView.findViewById(R.id.list_names);

        ArrayList<UserDetailsBasic> userDetailsList = TorvotorConstants.getUserDetailsList();
        ArrayList<String> listString = new ArrayList<String>(userDetailsList.size());
        // Names are built in list order, so row i always refers to user i.
        for (int i = 0; i < userDetailsList.size(); i++) {

            listString.add(
                    userDetailsList.get(i).getFristName() + " " +
                            userDetailsList.get(i).getLastName());
        }
        String[] mListItems = listString.toArray(new String[listString.size()]);

        adapter = new RecoveryViewAdapter(getActivity(),
                mListItems);

        mNameList.setAdapter(adapter);
        mNameList.setOnItemClickListener(this);
        // Highlights row 0 to match the reset selection above.
        adapter.setSelectedIndex(0);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_cancel:
                activity.returnToLogin();
                break;
            case R.id.button_next:
                navigateToSecretQuestion();
                break;

            default:
                break;
        }

    }

    /**
     * this method will do the validation
     * on selected user to navigate next screen and
     * it will navigate to the Secret question fragment
     */
    private void navigateToSecretQuestion() {

        // A value of -1 shows an error popup instead of navigating.
        if (mSelectedUserIndex == -1) {
            mLogger.e("Select any Name : Show Alert");
            activity.showMessagePopup(R.string.error, R.string.select_any_name, null, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("Index", mSelectedUserIndex);
            SecretQuestionFragment secretQuestionnaire = new SecretQuestionFragment();
            secretQuestionnaire.setArguments(bundle);

            replaceFragmentLeft(secretQuestionnaire, "secret_question_frag");

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Keeps the adapter highlight in step with the index that Next will send.
        mSelectedUserIndex = i;
        adapter.setSelectedIndex(mSelectedUserIndex);

    }
}
