package com.torvotor.mbsdemo.notes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.Notes;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.listeners.IAddedNotesListener;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.pivot.DemoPivotScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <h1>DemoPivotNotesDetailFragment</h1>
 * <b>DemoPivotNotesDetailFragment is a class extends DemoBaseFragment and implement OnClickListener,
 * MBSConfirmPopupListener</b>
 * This will be responsible to show pivots details and allow user to configure notes for the device.
 */
public class DemoPivotNotesDetailFragment extends DemoBaseFragment implements View.OnClickListener,
        MBSConfirmPopup.MBSConfirmPopupListener {

    /**
     * Static, so every instance shares one listener. The last call to setAddedNoteListener wins.
     */
    private static IAddedNotesListener mAddedNoteListener;

    private MBSTextView mNoteTimeStamp;
    private MBSTextView mNoteCreatedUserName;
    private MBSEditText mMessageText;
    private MBSTextView mCancelText, mDoneText;

    private DemoPivotScreen mPivotActivity;
    private Notes mNotesObj;

    private PivotInfo mPivotInfo;
    private boolean isDoneEnable;

    private int mNotesId;
    private final String mDemoUserName="Demo User";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // The host activity must be a DemoPivotScreen that is also a DemoBaseController; otherwise
        // these casts throw.
        mParentActivity = (DemoBaseController) getActivity();
        mPivotActivity = (DemoPivotScreen) getActivity();
        mSessionInstance = DemoSessionHandler.INSTANCE;

        final View pView = inflater.inflate( R.layout.notes_detail, container, false );

        /** Receive notes ID from the fragment arguments */
        mNotesId = getArguments().getInt( "NotesId" );
        // NotesId is -1 for a new note. Otherwise it is an index into the pivot's notes list. A
        // missing key reads as 0, which opens the first note.
        Log.e( "TEST", " Notes Id : " + mNotesId );

        /** initialize components for notes detail fragment */
        mCancelText = (MBSTextView) pView.findViewById( R.id.btn_cancel_notes );
        mDoneText = (MBSTextView) pView.findViewById( R.id.btn_done_notes );
        mNoteTimeStamp = (MBSTextView) pView.findViewById( R.id.note_time_stamp );
        mNoteCreatedUserName = (MBSTextView) pView.findViewById( R.id.note_user_name );
        mMessageText = (MBSEditText) pView.findViewById( R.id.note_message );

        /** add listeners for buttons */
        mCancelText.setOnClickListener( this );
        mDoneText.setOnClickListener( this );

        // Must return a non-null pivot. View mode reads its notes list, and addNote writes to it.
        mPivotInfo = mParentActivity.getPivotDeviceFromSession();
        mParentActivity.setMBSConfirmationPopupListener( this );

        addOrViewNoteSetup();
        return pView;
    }

    /**
     * Two actions performed in same fragment
     * if notes id is "-1" then it is for showing keypad and allow user to add new notes
     * if notes id is any integer other than "-1" then it is for view the existing notes sent from DemoPivotNotesFragment.java
     */
    private void addOrViewNoteSetup(){

        // -1 is the add-mode sentinel. Any other value is used directly as a list index, so it
        // must lie in 0..size-1.
        if( mNotesId == -1 ) {

            /** Notes id equals to -1, add new note functionality */
            mCancelText.setVisibility( View.VISIBLE );
            mMessageText.setFocusable( true );
            // Done starts disabled and is enabled only once the text watcher sees non-blank text.
            disableDoneBtn();

            final String nameFirstLetterCapital = capitalize(mDemoUserName );
            mNoteCreatedUserName.setText( nameFirstLetterCapital );

            /** Adding text watcher to message text */
            mMessageText.addTextChangedListener( new CustomTextWatcher( mMessageText ) );
            mMessageText.requestFocus();

            /** To show key pad to user */
            showSoftKeyPad();

        }

        else {

            /** While notes id not equals to -1, view note functionality */
            mCancelText.setVisibility( View.GONE );
            mMessageText.setFocusable( false );
            // The list position from the notes list screen is used as the index. The adapter's row
            // order must therefore match getNotesList() order.
            mNotesObj = mPivotInfo.getNotesList().get( mNotesId );
            // The stored date string must be one that new Date(String) can parse; otherwise it
            // throws IllegalArgumentException.
            mNoteTimeStamp.setText( returnDate( mNotesObj.getNoteCreatedDate() ) );
            /** Capitalize first letter in user name */
            final String nameFirstLetterCapital = capitalize(mNotesObj.getNoteCreaterName() );
            mNoteCreatedUserName.setText( nameFirstLetterCapital );
            mMessageText.setText( DemoTorvotorConstants.returnTruncatedNotes( mNotesObj.getNoteName() ) );
        }
    }

    /**
     * To show the key pad automatically
     */
    private void showSoftKeyPad( ){

        /** shown after a short delay */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run( ) {
                // Runs 500 ms after posting, on the Looper of the thread that created the Handler.
                InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput( mMessageText,InputMethodManager.SHOW_IMPLICIT);
            }
        },500L );
    }

    /**
     * Capitalise the first character of string
     *
     * @param passStr String to capitalize
     */
    private String capitalize( String passStr ) {
        // The input must be non-empty, because charAt(0) throws on an empty string. Only the first
        // character changes, e.g. "smith" becomes "Smith".
        return Character.toUpperCase( passStr.charAt( 0 ) ) + passStr.substring( 1 );
    }

    /**
     * Set listener to know when notes added
     * if true update notes added otherwise remove the fragment
     *
     * @param pNoteListener interface
     */
    public void setAddedNoteListener( IAddedNotesListener pNoteListener ) {
        mAddedNoteListener = pNoteListener;
    }

    @Override
    public void onClick( View v ) {

        // The keyboard is hidden before any button is handled.
        mParentActivity.hideSoftKeyBoard();

        switch( v.getId() ) {

            case R.id.btn_cancel_notes:

                /** if note details fragment contains any text, need to show the alert to user
                 * otherwise it will directly navigate back to note list screen */
                if ( mMessageText.getText().toString().trim().length() > 0 ) {

                    /** Disable the navigation and keep user in same page unless he clicks OK button from popup */
                    mParentActivity.showCommandCancelConfirmationPopup();
                    // This makes the OK handler in showSelectedView take the notes-list branch.
                    DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_NOTES;
                }
                else {

                    removeFragmentDownAnimation();
                    // false tells the list screen to show itself again without reloading notes.
                    mAddedNoteListener.onNoteAdded( false );
                }
                break;

            case R.id.btn_done_notes:

                mPivotActivity.hideSoftKeyBoard();
                Log.e( "Notes Details", "Done Button Clicked" );

                /** Add notes function called while Done button is enabled and
                 * fragment intended for add new notes feature */
                if ( mNotesId == -1 ) {

                    // In add mode, Done does nothing until non-blank text is present. In view mode
                    // it just closes.
                    if ( isDoneEnable ) {
                        addNote();
                    }
                }
                else {

                    removeFragmentDownAnimation();
                    mAddedNoteListener.onNoteAdded( false );
                }
                break;

            default :
                break;
        }
    }

    /**
     * create a new notes object and store in PivotInfo list
     * disable the dont allow feature to continue user to navigate
     */
    private void addNote( ){

        /** enable navigation and next navigation will be triggered by clicking done button */
        mParentActivity.setIsDontAllow( false );

        /**  get the current notes list of particular device */
        final ArrayList<Notes> notesIdArrayList = mPivotInfo.getNotesList();

        /** create a new notes object with current time and demo user name */
        final Notes newNotes = new Notes();
        // The session's list is modified in place and then stored back with setNotesList.
        newNotes.setNoteCreatedDate( TorvotorConstants.getDeviceCurrentTime() );
        newNotes.setNoteCreaterName( mDemoUserName );
        newNotes.setNoteName( mMessageText.getText().toString().trim() );

        /** add this notes object in notes list */
        notesIdArrayList.add( 0, newNotes );

        /** Device need to show only recent 10 items in notes list */
        if ( notesIdArrayList.size() > 10 ) {
            // The newest note goes to index 0 and one oldest note is dropped. For example, 10
            // existing notes plus 1 new gives 11, and removing the last leaves 10. Only one item
            // is removed per add.
            notesIdArrayList.remove( notesIdArrayList.size() - 1 );
        }

        /** store this object in PivotInfo */
        mPivotInfo.setNotesList( notesIdArrayList );
        mSessionInstance.setDeviceInfo( mPivotInfo );

        removeFragmentDownAnimation();

        /** notify the notes list screen that a note was added */
        mAddedNoteListener.onNoteAdded( true );
    }

    /**
     * Change the given date to required format
     *
     * @param passedDate time stamp
     */
    private String returnDate( String passedDate ) {

        // Full month name, unpadded day, a comma with no space, and a 12-hour time with AM/PM. The
        // device's default locale is used.
        final SimpleDateFormat formatter = new SimpleDateFormat( "MMMM d,yyyy h:mm a" );
        final Date date = new Date( passedDate );
        return formatter.format( date );
    }

    /**
     * To check user entered text is empty or not
     *
     * @param mCurrentEdit is current edit box object to check if
     * edit box is empty or anything entered.
     */
    private void onTextChangeCompleted( MBSEditText mCurrentEdit ) {

        // Trimmed, so only non-blank text enables Done.
        if ( mCurrentEdit.getText().toString().trim().length() > 0 ) {
            enableDoneBtn();
        }
        else {
            disableDoneBtn();
        }
    }

    /**
     * Disable the done button and navigation
     */
    private void disableDoneBtn( ){

        isDoneEnable = false;
        // Disabling Done also clears the dont-allow flag, while enableDoneBtn sets it. So the flag
        // is set exactly while non-blank unsaved text is present.
        mParentActivity.setIsDontAllow( false );
        mDoneText.setTextColor( getResources().getColor( R.color.diable_done_btn ) );
    }

    /**
     * Enable the done button and navigation
     */
    private void enableDoneBtn( ){

        isDoneEnable = true;
        mParentActivity.setIsDontAllow( true );
        mDoneText.setTextColor( getResources().getColor( R.color.lgn_btn ) );
    }

    /**
     * To navigate to particular screen based on the navigation transfer
     * intent which ever the current screen, we stored the screen and show it back
     */
    private void showSelectedView( ) {

        /** removing notes details fragment, views will be displayed from back stack */
        removeFragment();

        /** notify list screen about note added and need to enable the navigation */
        mAddedNoteListener.onNoteAdded( false );
        mParentActivity.setIsDontAllow( false );
        // goToScreen holds the destination recorded before the confirm popup was shown.
        switch ( DemoTorvotorConstants.goToScreen ) {

            case FRAG_TAG_PIVOT_PROGRAMS:
                mPivotActivity.goToPgmTab();
                break;

            case FRAG_TAG_PIVOT_UTIL:
                mPivotActivity.goToUtilTab();
                break;

            case FRAG_TAG_PIVOT_DETAIL:
                mPivotActivity.goToDeviceTab();
                break;

            case FRAG_TAG_PIVOT_NOTES:
                removeFragmentDownAnimation();
                mAddedNoteListener.onNoteAdded( false );
                break;

            default:
                mParentActivity.showSelectedView();
                break;
        }
    }


    /**
     * Using this listener to proceed navigation when user clicks on "cancel" in note details fragment
     * will see what is the current navigation and load on click on same view
     */
    @Override
    public void onConfirmOkClick( String confirmStr ) {

        // Only the localized "confirm" string, compared case-insensitively, proceeds. Any other
        // string is ignored.
        if ( confirmStr.equalsIgnoreCase( mParentActivity.getStringResource( R.string.confirm ) ) ) {
            showSelectedView();
        }
    }

    /**
     * disable the done button view touch as fragment is animating
     */
    @Override
    protected void onAnimationStarted( ) {
        disabledoneButtonClickability();
    }

    /**
     * disable the done button view touch as fragment is animating
     */
    private void disabledoneButtonClickability( ) {
        // This is separate from isDoneEnable, which only controls color and whether addNote runs.
        mDoneText.setEnabled(false);
        mDoneText.setClickable(false);
    }


    /**
     * Enabling the done button view touch after animation completed
     */
    @Override
    protected void onAnimationEnded() {

        enabledoneButtonClickability();
    }

    /**
     * Enable the done button view touch 500ms after animation completed
     */
    private void enabledoneButtonClickability() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clicks come back 500 ms after the animation ends, not as soon as it ends.
                mDoneText.setEnabled(true);
                mDoneText.setClickable( true );
            }
        },500L);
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

    @Override
    public void onConfirmCancelClick( String canceltitle ) {
        // Not in use
    }

    /**
     * <h1>CustomTextWatcher</h1>
     * <b>CustomTextWatcher is a class, which will implement TextWatcher class
     * Performs operation based on the user action</b>
     */
    private class CustomTextWatcher implements TextWatcher {

        private MBSEditText mEditText;

        public CustomTextWatcher( MBSEditText passedEdit ) {
            mEditText = passedEdit;
        }

        @Override
        public void afterTextChanged( Editable s ) {
            // Done state is recomputed after every edit.
            onTextChangeCompleted( mEditText );
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            // Not in use
        }
        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {
            // Not in use
        }
    }
}
