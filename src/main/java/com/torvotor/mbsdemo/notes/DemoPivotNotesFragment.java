package com.torvotor.mbsdemo.notes;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.PivotNotesAdapter;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.Notes;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.listeners.IAddedNotesListener;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.util.ArrayList;

/**
 * <h1>DemoPivotNotesFragment</h1>
 * <b>DemoPivotNotesFragment is a class extends DemoBaseFragment and implement OnClickListener,
 * OnItemClickListener, IAddedNotesListener</b>
 * This will be responsible to show pivots details and allow user to configure notes for the device.
 */
public class DemoPivotNotesFragment extends DemoBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, IAddedNotesListener {

    private PivotNotesAdapter mNotesAdapter;
    private PivotInfo mPivotInfo;

    private ImageView mImgAddNotes;
    private LinearLayout mNotesListContainer;
    private LinearLayout mNoteDetailMainView;
    private MBSTextView mNoNotesText;

    private ListView mNotesListView;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        /** initialize components for notes History fragment */
        mParentActivity = (DemoBaseController) getActivity();
        mSessionInstance = DemoSessionHandler.INSTANCE;

        final View pView = inflater.inflate( R.layout.pivot_notes, container, false );
        mNoteDetailMainView = (LinearLayout) pView.findViewById( R.id.note_detail_main_view );
        mNoNotesText = (MBSTextView) pView.findViewById( R.id.text_no_notes );
        mNotesListView = (ListView) pView.findViewById( R.id.list_notes );
        mNotesListContainer = (LinearLayout) pView.findViewById( R.id.notes_list_container );
        mImgAddNotes = (ImageView) pView.findViewById( R.id.btn_add_notes );
        mImgAddNotes.setOnClickListener( this );

        /** get the pivot object from session */
        getDataFromSession();

        /** initialize the pivot notes adapter array list */
        mNotesAdapter = new PivotNotesAdapter( mParentActivity );
        mNotesListView.setAdapter( mNotesAdapter );
        mNotesListView.setOnItemClickListener( this );
        updateNotesList( mPivotInfo != null ? mPivotInfo.getNotesList() : null );
        return pView;
    }

    /**
     * Get notes list from stored pivot object
     *
     * @param isNotesAppendOrAddOrRemove is used to update the notes list
     */
    private void getNotes( boolean isNotesAppendOrAddOrRemove ) {

        /** updated pivot object will get from session */
        getDataFromSession();

        /** get the notes list of each pivot from its corresponding pivot object */
        updateNotesList( mPivotInfo != null ? mPivotInfo.getNotesList() : null );
    }

    /**
     * Get data from pivot list using current selected device ID
     */
    private void getDataFromSession( ) {

        // The selected device is looked up by the session's SELECTED_DEVICE_ID on every reload.
        final BasicDeviceInfo selDevInfo = mSessionInstance.getDeviceByID(
                mSessionInstance.SELECTED_DEVICE_ID);
        // The title stays "--" when no pivot is found for the selected ID.
        String title = "--";

        // This check passes only for a PivotInfo, so the cast below matches the selected
        // device.
        if ( selDevInfo instanceof PivotInfo ) {

            mPivotInfo = (PivotInfo) selDevInfo;
            String rtuID = "";

            // getRtuId must be non-null. An empty ID leaves just the name; ID "7" with name
            // "North" gives "[7] North".
            if ( !selDevInfo.getRtuId().equals( "" ) ) {
                rtuID = "[" + selDevInfo.getRtuId() + "] ";
            }

            title = rtuID + selDevInfo.getDeviceName();
        }

        mParentActivity.modifyActionBarTitle( title );
        // The title is the key, so a later put with the same title replaces the screen tag.
        mSessionInstance.mStackList.put( title, ScreenTags.FRAG_TAG_PIVOT_NOTES );
    }

    /**
     * click event for add notes
     */
    @Override
    public void onClick( final View v ) {

        switch( v.getId() ) {

            case R.id.btn_add_notes:
                // -1 opens the detail screen in add mode.
                showNotesDetailScreen( -1 );
                break;

            default:
                break;
        }
    }

    /**
     * start the overridden inner class methods of it parents
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Show notes detail fragment to user,
     * replace this fragment all current view
     *
     * @param notesId is clicked notes id from note List fragment
     * will display that particular notes details
     */
    private void showNotesDetailScreen( int notesId ) {

        /** disable the notes list fragment view touch event based on the fragment life cycle
         * view will enable back once animating the fragment will stops */
        disablingViewGroupTouch( mNoteDetailMainView, false );

        final DemoPivotNotesDetailFragment notesDetail = new DemoPivotNotesDetailFragment();

        /** added listener to get callback once notes added from notes details to this fragment */
        notesDetail.setAddedNoteListener( this );

        final Bundle bArgs = new Bundle();

        /** notes id passed to notes details fragment to determine
         * whether its add new notes or view existing notes */
        bArgs.putInt( "NotesId", notesId );
        notesDetail.setArguments( bArgs );

        replaceFragmentUp( notesDetail, ScreenTags.FRAG_TAG_PIVOT_NOTES_DETAIL.getScreenName() );

        /** hide this fragment 400ms after the transition starts */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run( ) {
                hideFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES);
            }
        },400L);
    }

    /**
     * resume the overridden inner class methods of it parents
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Updating the notes list based on the array size
     *
     * @param notesIdArrList is used to update notes list */
    private void updateNotesList( ArrayList<Notes> notesIdArrList ) {

        /** if notes list empty will show No Notes Available message in notes list */
        if ( notesIdArrList != null && notesIdArrList.size() > 0 ) {
            mNoNotesText.setVisibility( View.GONE );
            mNotesListContainer.setVisibility( View.VISIBLE );
            mNotesAdapter.updateNotesList( notesIdArrList );
        }
        else {
            mNoNotesText.setVisibility( View.VISIBLE );
            mNotesListContainer.setVisibility( View.GONE );
        }
    }

    /**
     * Update the notes once received notification from signalR
     */
    private void updateNotesWithSignalR( ) {

        /** updated pivot object will get from session */
        getDataFromSession();

        /** get the notes list of each pivot from its corresponding pivot object */
        updateNotesList( mPivotInfo != null ? mPivotInfo.getNotesList() : null );
    }

    /**
     * Adapter click event, will show clicked notes detail to user
     */
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        Log.i( "TEST", ""+position );
        // The row position is passed as the note index. The detail screen reads
        // getNotesList().get(position).
        showNotesDetailScreen( position );
    }

    /**
     * Listener method after added the new note successfully
     */
    @Override
    public void onNoteAdded( boolean isNotesAppendOrAddOrRemove ) {

        /** shows this fragment to user once note is added successfully and updating the note list */
        showFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES);
        // This undoes the touch block set in showNotesDetailScreen, whether or not a note was
        // added.
        disablingViewGroupTouch(mNoteDetailMainView, true);

        /** reload the notes list when a new note was added */
        if ( isNotesAppendOrAddOrRemove ){
            getNotes( true );
        }
        Log.i( "TEST", "on note added" );
    }

    /**
     * Methods needs to be overridden by class extend DemoBaseFragment
     */
    @Override
    public void onFragmentUpdateCallback( ) {

    }
    @Override
    public void onShowing() {

    }
}
