/*
 * Swaps the screens of one activity in and out of a single container view, tracking each screen by
 * a tag string and remembering the tag shown last. Each show method begins a transaction in the
 * shared mFragmentTransaction field, often detaches whatever the manager holds under the last
 * recorded tag, adds or re-attaches the requested fragment under its own tag, commits, and records
 * that tag so the next call knows what to hide. showAsNewScreen and showThisFragment build a fresh
 * fragment on each call, while showExistingScreen reuses the cached field for a screen when it is
 * set. removeThisFragment removes a tagged fragment and clears its cached field, so the next
 * showExistingScreen for that tag builds anew. Because many methods here overwrite
 * mFragmentTransaction, the order in which they are called inside one another decides which
 * transaction a later add lands in.
 */
package com.torvotor.mbs.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.aquatrac.AquaTracDetailFragment;
import com.torvotor.mbs.devices.auxlink.AuxLinkDetailFragment;
import com.torvotor.mbs.devices.commandervp.CommanderVPAutoRestartFrag;
import com.torvotor.mbs.devices.commandervp.CommanderVpARASFragment;
import com.torvotor.mbs.devices.commandervp.CommanderVpDetailFragment;
import com.torvotor.mbs.devices.commandervp.endgun.CommanderVPEditGunFrag;
import com.torvotor.mbs.devices.commandervp.endgun.CommanderVPEndGunFragment;
import com.torvotor.mbs.devices.commandervp.endgun.EndGunTableFragment;
import com.torvotor.mbs.devices.enginecontrol.EngineControlDetailFragment;
import com.torvotor.mbs.devices.fieldCommander.FieldCommanderDetailFrag;
import com.torvotor.mbs.devices.fragments.DeviceProgramsFragment;
import com.torvotor.mbs.devices.fragments.DeviceUtilitiesFragment;
import com.torvotor.mbs.devices.fragments.NotesListFragment;
import com.torvotor.mbs.devices.fragments.SchedulingFragment;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearEditGunFrag;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearEndGunFrag;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotARASFrag;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotAutoRestartFrag;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotDestinationETAFrag;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotDetailFrag;
import com.torvotor.mbs.devices.panellink.PanelLinkDetailFrag;
import com.torvotor.mbs.devices.pivot.DestinationETAFrag;
import com.torvotor.mbs.devices.pivot.PivotARASFrag;
import com.torvotor.mbs.devices.pivot.PivotAutoRestartFrag;
import com.torvotor.mbs.devices.pivot.PivotDetail;
import com.torvotor.mbs.devices.pivot.RestrictedEntry.RestrictedEntryControlFragment;
import com.torvotor.mbs.devices.pivot.cruisecontrol.fragment.CruiseControlFragment;
import com.torvotor.mbs.devices.pivot.endgun.fragment.CenterEditGunFrag;
import com.torvotor.mbs.devices.pivot.endgun.fragment.EndGunControlFragment;
import com.torvotor.mbs.devices.pivot.endgun.fragment.IconEditGunFrag;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.CommandSelectionFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.ConditionSelectionFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.EditSelectCommandFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.StepDetailFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.StepProgramsFrag;
import com.torvotor.mbs.devices.pivot.vriprescription.screens.fragments.VriPrescriptionFragment;
import com.torvotor.mbs.devices.pumpcontrol.PumpControlDetailFrag;
import com.torvotor.mbs.devices.pumpcontrol.TorrentPumpDetailFrag;
import com.torvotor.mbs.pk.utils.LogUtil;

/**
 * Fragments added here belong to the FragmentManager; the fields below keep extra references so
 * they can be re-added or re-attached without being rebuilt.
 */
public class FragmentController {

    /**
     * Taken once from the BaseController at construction; every tag lookup, transaction and commit
     * in this class goes through this manager.
     */
    private FragmentManager mFragmentManager;

    /**
     * The same id that most adds below write out as R.id.screen_container; both forms put
     * fragments into the one container, so screens replace or stack over each other in that single
     * view.
     */
    private final int SCREEN_CONTAINER_ID = R.id.screen_container;
    /**
     * Cached fragment fields like this one are reused by showExistingScreen when non-null,
     * overwritten by showAsNewScreen, and set to null by removeThisFragment when its switch lists
     * the matching tag.
     */
    private SettingFragment mSettingsFrag;
    /**
     * Shared by every method that begins a transaction; each one overwrites it, so it only holds
     * the transaction of the most recent call and must not be relied on across calls.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Set only by the FRAG_TAG_PIVOT_DETAIL case of showExistingScreen, which always replaces it
     * with a new instance; removeThisFragment has no case that clears it.
     */
    private PivotDetail mPivotDetailFrag;
    private NotesListFragment mDeviceNotesFragment;
    private DeviceProgramsFragment mDevicePrograms;
    private DeviceUtilitiesFragment mDeviceUtilities;
    private DeviceListFragment mDeviceListFrag;
    /**
     * Tag of the screen recorded last by a show method, and null until the first one runs.
     * getFragmentToBeHide looks it up to find what to detach. For the five screens that
     * getAddedTag maps, it holds the name the fragment was added under, not the ACTIVITY_ name the
     * caller passed.
     */
    private String mVisisbleFragTag;

    private EndGunControlFragment mPivotEndGunFrag;
    private CommanderVPEndGunFragment mCommanderVPEndGunFragment;
    private EndGunTableFragment mEndGunTableFragment;
    private CommanderVPEditGunFrag mCommanderVpEditGunFrag;
    private CommanderVpARASFragment mCommanderVPARASFrag;
    private CenterEditGunFrag mPivotEditAngleFrag;
    private IconEditGunFrag mIconEditAngleFrag;
    private AuxLinkDetailFragment mAuxLinkDetailFrag;
    private FieldCommanderDetailFrag mFieldCommanderDetailFrag;
    private PivotAutoRestartFrag mPivotARFrag;
    private LinearPivotAutoRestartFrag mLinearAutoRestartFrag;
    private LinearEndGunFrag mLinearEndGunFrag;
    private LinearEditGunFrag mLinearEditGunFrag;
    private PivotARASFrag mPivotARASFrag;
    private LinearPivotARASFrag mLinearARASFrag;
    private StepDetailFragment mStepDetailFragment;
    private StepProgramsFrag mStepsProgFrag;
    private DestinationETAFrag mDestETAFrag;
    private LinearPivotDestinationETAFrag mLinearPivotDestETAFrag;
    private VriPrescriptionFragment mVriPrescriptionFragment;
    /**
     * Used only by the step programs case of showExistingScreen, which logs the cached reference
     * before deciding whether to build a new one.
     */
    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    private ConditionSelectionFragment mConditionSelectionFrag;
    private CommandSelectionFragment mCommandSelectionFrag;
    private EditSelectCommandFragment mEditCommandFragment;
    private CruiseControlFragment mCruiseControlFragment;
    private LinearPivotDetailFrag mLinearPivotDetailFrag;
    private PanelLinkDetailFrag mPanelLinkDetailFrag;
    /**
     * Typed as BaseFragment so it can hold whichever pump detail subclass the pump type or model
     * string selects.
     */
    private BaseFragment mPumpControlDetailFrag;
    /**
     * Holds the device detail fragment chosen by deviceType in showThisFragment; each call
     * replaces it with a new instance.
     */
    private BaseFragment mDeviceDetailFrag;
    private BaseFragment mDeviceRestrictedEntryFrag;
    /**
     * Like the other BaseFragment fields here, filled by showThisFragment with the subclass that
     * fits the deviceType it is given.
     */
    private BaseFragment mDeviceDestETAFrag;
    private BaseFragment mDeviceARASFrag ;
    private BaseFragment mDeviceAutoRestartFrag ;
    private SchedulingFragment mDeviceSchedulingFragment;
    private RestrictedEntryControlFragment mRestrictedEntryFragment;

    /**
     * Keeps only the controller's support fragment manager; the controller itself is not stored.
     */
    public FragmentController(BaseController baseController) {
        this.mFragmentManager = baseController.getSupportFragmentManager();
    }

    /**
     * Returns the fragment the manager holds under the last recorded tag, or null when nothing is
     * held under it. Callers queue a detach of it so the new screen takes its place in the
     * container while the detached fragment stays in the manager.
     */
    private Fragment getFragmentToBeHide(){
        return mFragmentManager.findFragmentByTag(mVisisbleFragTag);
    }

    /**
     * Returns the tag under which the screen for screenTag is stored in the manager.
     */
    private String getAddedTag(ScreenTags screenTag) {
        // Maps a requested screen to the tag its fragment was actually added under. For example,
        // ACTIVITY_TAG_PIVOT_CRUISE_CONTROL is added as FRAG_TAG_PIVOT_CRUISE, so returning that
        // name lets the next getFragmentToBeHide find and detach the cruise fragment. Every other
        // tag maps to its own screen name.
        switch (screenTag) {
            case ACTIVITY_TAG_CONDITION_SELECTION:
                return ScreenTags.FRAG_TAG_CONDITION_SELECTION.getScreenName();
            case ACTIVITY_TAG_COMMAND_SELECTION:
                return ScreenTags.FRAG_TAG_COMMAND_SELECTION.getScreenName();
            case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:
                return ScreenTags.FRAG_TAG_COMMAND_EDIT_SELECT.getScreenName();
            case ACTIVITY_TAG_PIVOT_CRUISE_CONTROL:
                return ScreenTags.FRAG_TAG_PIVOT_CRUISE.getScreenName();
            case ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION:
                return ScreenTags.TAG_VRI_PRESCRIPTION.getScreenName();
            default:
                return screenTag.getScreenName();
        }
    }

    /**
     * Begins a new transaction in the shared field and queues a detach there when a fragment
     * carries the given tag; a missing tag leaves the transaction empty.
     */
    public void detachThisFragment(String fragName){
        mFragmentTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(fragName);
        if(fragment != null){
            mFragmentTransaction.detach(fragment);
        }
    }

    /**
     * Chooses between reusing cached fragments through showExistingScreen and building fresh ones
     * through showAsNewScreen; both also clear the notes detail and show the notes screen first.
     */
    public void showThisScreen(ScreenTags screenTag, boolean showExisting) {
        if(showExisting) {
            showExistingScreen(screenTag);
        }else{
            showAsNewScreen(screenTag);
        }
    }

    /**
     * Shows a device screen in place of the visible one, always building a new fragment for it.
     * deviceType picks the device-specific subclass for the detail, destination ETA, ARAS, auto
     * restart and end gun edit screens, and deviceModel picks among variants for pump detail and
     * pivot end gun editing.
     */
    public void showThisFragment(ScreenTags screenTag, DeviceType deviceType, String deviceModel) {
        // Removes the notes detail screen first. removeFragment commits that removal in its own
        // transaction and leaves its begun transaction in the shared field, which the next line
        // replaces.
        removeFragment(ScreenTags.TAG_DEVICE_NOTES_DETAIL);
        mFragmentTransaction =  mFragmentManager.beginTransaction();
        // Whatever was shown last is detached in this same transaction, so the detach and the add
        // below take effect together when it is committed.
        Fragment fragmentToBeHide = getFragmentToBeHide();
        if(fragmentToBeHide != null){
            mFragmentTransaction.detach(fragmentToBeHide);
        }

        switch (screenTag){


            case TAG_DEVICE_SCHEDULING:
                // The field always gets a new instance; an earlier instance stays in the manager
                // under the same tag unless it was the one detached above.
                mDeviceSchedulingFragment = null;
                mDeviceSchedulingFragment =  new SchedulingFragment();
                mFragmentTransaction.add(R.id.screen_container, mDeviceSchedulingFragment, ScreenTags.TAG_DEVICE_SCHEDULING.getScreenName());
                break;
            case TAG_DEVICE_NOTES:
                mDeviceNotesFragment = null;
                mDeviceNotesFragment =  new NotesListFragment();
                mFragmentTransaction.add(R.id.screen_container, mDeviceNotesFragment, ScreenTags.TAG_DEVICE_NOTES.getScreenName());
                break;
            case TAG_DEVICE_PROGRAM:
                mDevicePrograms = null;
                mDevicePrograms =  new DeviceProgramsFragment();
                mFragmentTransaction.add(R.id.screen_container, mDevicePrograms, ScreenTags.TAG_DEVICE_PROGRAM.getScreenName());
                break;
            case TAG_DEVICE_UTILITIES:
                mDeviceUtilities = null;
                mDeviceUtilities =  new DeviceUtilitiesFragment();
                mFragmentTransaction.add(R.id.screen_container, mDeviceUtilities, ScreenTags.TAG_DEVICE_UTILITIES.getScreenName());
                break;
            // mDeviceDetailFrag is cleared first, then set from deviceType; a switch on a null
            // enum throws NullPointerException, so deviceType must be non-null for this case and
            // the other deviceType switches.
            case TAG_DEVICE_DETAIL:

                mDeviceDetailFrag = null;
                switch (deviceType){
                    case PIVOT:
                        mDeviceDetailFrag = new PivotDetail();

                        break;
                    case LINEAR:
                        mDeviceDetailFrag = new LinearPivotDetailFrag();
                        break;
                    case PANEL_LINK:
                        mDeviceDetailFrag = new PanelLinkDetailFrag();
                        break;
                    case PUMP_CONTROL:
                        // deviceModel must be non-null here because equalsIgnoreCase is called on
                        // it. Case is ignored, so the first model string written in any mix of
                        // upper and lower case still picks PumpControlDetailFrag; any other model,
                        // including an empty one, gets TorrentPumpDetailFrag.
                        if(deviceModel.equalsIgnoreCase("Yaskawa iQpump 1000")||
                           deviceModel.equalsIgnoreCase("VACON 100 Flow")){
                            mDeviceDetailFrag = new PumpControlDetailFrag();
                        }else{
                            mDeviceDetailFrag = new TorrentPumpDetailFrag();
                        }
                        break;
                    case FIELD_COMMANDER:
                        mDeviceDetailFrag = new FieldCommanderDetailFrag();
                        break;
                    case AUX_LINK:
                        mDeviceDetailFrag = new AuxLinkDetailFragment();
                        break;
                    case AQUA_TRAC:
                        mDeviceDetailFrag = new AquaTracDetailFragment();
                        break;
                    case COMMANDER_VP:
                        mDeviceDetailFrag = new CommanderVpDetailFragment();
                        break;
                    // ICON_LINK devices use the same detail fragment class as COMMANDER_VP.
                    case ICON_LINK:
                        mDeviceDetailFrag = new CommanderVpDetailFragment();
                        break;
                    case ENGINE_CONTROL:
                        mDeviceDetailFrag = new EngineControlDetailFragment();
                        break;

                }

                // Every device's detail fragment is added under the one TAG_DEVICE_DETAIL name, so
                // later lookups by that tag find it whatever the subclass.
                mFragmentTransaction.add(R.id.screen_container, mDeviceDetailFrag, ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
                break;

            case TAG_DEST_ETA:
                mDeviceDestETAFrag = null;
                // Only PIVOT and LINEAR devices are matched for destination ETA.
                switch (deviceType){
                    case PIVOT:
                        mDeviceDestETAFrag = new DestinationETAFrag();
                        break;
                    case LINEAR:
                        mDeviceDestETAFrag = new LinearPivotDestinationETAFrag();
                        break;
                }

                mFragmentTransaction.add(R.id.screen_container, mDeviceDestETAFrag, ScreenTags.TAG_DEST_ETA.getScreenName());
                break;

            case TAG_ARAS:
                mDeviceARASFrag = null;
                // COMMANDER_VP and ICON_LINK fall through to share one ARAS fragment class.
                switch (deviceType){
                    case PIVOT:
                        mDeviceARASFrag = new PivotARASFrag();
                        break;
                    case LINEAR:
                        mDeviceARASFrag = new LinearPivotARASFrag();
                        break;
                    case COMMANDER_VP:
                    case ICON_LINK:
                        mDeviceARASFrag = new CommanderVpARASFragment();
                        break;
                }

                mFragmentTransaction.add(R.id.screen_container, mDeviceARASFrag, ScreenTags.TAG_ARAS.getScreenName());
                break;

            case TAG_AUTO_RESTART:
                mDeviceAutoRestartFrag = null;
                // Same three-way split as ARAS: pivot, linear, and a shared class for COMMANDER_VP
                // and ICON_LINK.
                switch (deviceType){
                    case PIVOT:
                        mDeviceAutoRestartFrag = new PivotAutoRestartFrag();
                        break;
                    case LINEAR:
                        mDeviceAutoRestartFrag = new LinearPivotAutoRestartFrag();
                        break;
                    case COMMANDER_VP:
                    case ICON_LINK:
                        mDeviceAutoRestartFrag = new CommanderVPAutoRestartFrag();
                        break;
                }

                mFragmentTransaction.add(R.id.screen_container, mDeviceAutoRestartFrag, ScreenTags.TAG_AUTO_RESTART.getScreenName());
                break;

            case TAG_RESTRICTED_ENTRY:
                mDeviceRestrictedEntryFrag = null;
                mDeviceRestrictedEntryFrag = new RestrictedEntryControlFragment();
                mFragmentTransaction.add(R.id.screen_container, mDeviceRestrictedEntryFrag, ScreenTags.TAG_RESTRICTED_ENTRY.getScreenName());
                break;

            // Each device branch here commits and returns on its own instead of breaking to the
            // shared commit at the end of the method. A deviceType not listed falls out of both
            // switches and reaches that shared commit with only the detach queued.
            case TAG_EDIT_END_GUN:
                switch(deviceType){
                    case PIVOT:
                        // A model string compared without case chooses the icon variant; any other
                        // PIVOT model gets the center variant.
                        if(deviceModel.equalsIgnoreCase("ICON")){
                            // removeThisFragment has no case for TAG_EDIT_END_GUN, so it only
                            // removes the fragment found under that tag, and the field is cleared
                            // here instead. That removal is committed in its own transaction
                            // before this one, so the old instance leaves before the new one is
                            // added under the same tag.
                            if (mIconEditAngleFrag != null) {
                                removeThisFragment(screenTag);
                                mIconEditAngleFrag = null;
                            }
                            mIconEditAngleFrag = new IconEditGunFrag();
                            mFragmentTransaction.add(R.id.screen_container, mIconEditAngleFrag, ScreenTags.TAG_EDIT_END_GUN.getScreenName());
                            mFragmentTransaction.commit();

                            // Recorded before returning because the return skips the assignment at
                            // the end of the method.
                            mVisisbleFragTag = screenTag.getScreenName();
                            // Returning skips the shared commit below; calling commit twice on one
                            // FragmentTransaction throws IllegalStateException.
                            return;
                        }else{
                            // Same replace-then-add steps as the icon branch, using the center gun
                            // fragment field.
                            if (mPivotEditAngleFrag != null) {
                                removeThisFragment(screenTag);
                                mPivotEditAngleFrag = null;
                            }
                            mPivotEditAngleFrag = new CenterEditGunFrag();

                            mFragmentTransaction.add(R.id.screen_container, mPivotEditAngleFrag, ScreenTags.TAG_EDIT_END_GUN.getScreenName());
                            mFragmentTransaction.commit();
                            mVisisbleFragTag = screenTag.getScreenName();
                            return;
                        }

                    // COMMANDER_VP and ICON_LINK share one edit gun class. Unlike the pivot
                    // branches, no earlier instance under this tag is removed first.
                    case COMMANDER_VP:
                    case ICON_LINK:

                        mCommanderVpEditGunFrag = new CommanderVPEditGunFrag();
                        mFragmentTransaction.add(R.id.screen_container, mCommanderVpEditGunFrag, ScreenTags.TAG_EDIT_END_GUN.getScreenName());
                        mFragmentTransaction.commit();
                        mVisisbleFragTag = screenTag.getScreenName();
                        return;
                }

        }
        // Commits the detach and add queued above. The tag is stored without getAddedTag because
        // every screen in this method is added under its own name.
        mFragmentTransaction.commit();
        mVisisbleFragTag = screenTag.getScreenName();
    }

    /**
     * Shows pump control detail chosen by pumpType. Only FRAG_TAG_PUMP_CONTROL_DETAIL builds
     * anything; any other tag commits an empty transaction but is still recorded as the visible
     * tag.
     */
    public void showThisScreen(ScreenTags screenTag, String pumpType) {

        mFragmentTransaction =  mFragmentManager.beginTransaction();

        switch (screenTag){

            case FRAG_TAG_PUMP_CONTROL_DETAIL:
                // The visible screen is detached only inside this case, so other tags leave the
                // container as it is.
                Fragment fragmentToBeHide = getFragmentToBeHide();
                if(fragmentToBeHide != null){
                    mFragmentTransaction.detach(fragmentToBeHide);
                }
                mPumpControlDetailFrag = null;
                // pumpType must be non-null because equalsIgnoreCase is called on it. The one type
                // string, compared without case, selects TorrentPumpDetailFrag; every other value
                // selects PumpControlDetailFrag.
                if(pumpType.equalsIgnoreCase("Torrent")){
                    mPumpControlDetailFrag = new TorrentPumpDetailFrag();
                }else{
                    mPumpControlDetailFrag = new PumpControlDetailFrag();
                }
                // SCREEN_CONTAINER_ID and R.id.screen_container are the same container, so this
                // add targets the same view as the others.
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPumpControlDetailFrag, screenTag.getScreenName());
                break;
        }

        mFragmentTransaction.commit();
        mVisisbleFragTag = screenTag.getScreenName();
    }

    /**
     * Adds a newly built fragment for the tag on each call. No detach is queued here, so whatever
     * was visible stays attached in the container while the new fragment is added.
     */
    public void showAsNewScreen(ScreenTags screenTag) {
        // Clears the notes detail fragment and its cache, then shows the notes fragment if the
        // manager holds one; each of these commits its own transaction.
        removeThisFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES_DETAIL);
        showFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES);

        // Begun only after showFragment has run. It stores and commits its own transaction in
        // mFragmentTransaction, so the detach-free add below gets a fresh one.
        mFragmentTransaction =  mFragmentManager.beginTransaction();

        switch (screenTag){

            case FRAG_TAG_DEVICE_LIST:
                // A new instance replaces the cached field; any earlier one already in the manager
                // keeps its tag, since only the cases below that call removeThisFragment take it
                // out.
                mDeviceListFrag = new DeviceListFragment();
                mFragmentTransaction.add(R.id.screen_container, mDeviceListFrag, ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
                break;
            case ACTIVITY_TAG_SETTINGS:
                mSettingsFrag = new SettingFragment();
                mFragmentTransaction.add(R.id.screen_container, mSettingsFrag, ScreenTags.ACTIVITY_TAG_SETTINGS.getScreenName());
                break;


            case FRAG_TAG_PIVOT_PROGRAMS:
                mDevicePrograms = new DeviceProgramsFragment();
                mFragmentTransaction.add(R.id.screen_container, mDevicePrograms, ScreenTags.FRAG_TAG_PIVOT_PROGRAMS.getScreenName());
                break;

            case FRAG_TAG_PIVOT_UTIL:
                mDeviceUtilities = new DeviceUtilitiesFragment();
                mFragmentTransaction.add(R.id.screen_container, mDeviceUtilities, ScreenTags.FRAG_TAG_PIVOT_UTIL.getScreenName());
                break;


            case ACTIVITY_TAG_END_GUN_CTRL:

                mPivotEndGunFrag = new EndGunControlFragment();
                mFragmentTransaction.add(R.id.screen_container, mPivotEndGunFrag, ScreenTags.ACTIVITY_TAG_END_GUN_CTRL.getScreenName());
                break;

            case ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL:

                mCommanderVPEndGunFragment = new CommanderVPEndGunFragment();
                mFragmentTransaction.add(R.id.screen_container, mCommanderVPEndGunFragment, ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL.getScreenName());
                break;
            case ACTIVITY_TAG_END_GUN_TABLE:
                mEndGunTableFragment = new EndGunTableFragment();
                mFragmentTransaction.add(R.id.screen_container, mEndGunTableFragment, ScreenTags.ACTIVITY_TAG_END_GUN_TABLE.getScreenName());
                break;

            case ACTIVITY_TAG_EDIT_GUN_ANGLE:

                // An earlier edit gun fragment is removed by tag and its field cleared before the
                // replacement is added, so one fragment holds the tag when the transaction
                // commits.
                if (mPivotEditAngleFrag != null) {
                    removeThisFragment(screenTag);
                    mPivotEditAngleFrag = null;
                }

                mPivotEditAngleFrag = new CenterEditGunFrag();
                mFragmentTransaction.add(R.id.screen_container, mPivotEditAngleFrag, ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE.getScreenName());
                break;

            case ACTIVITY_TAG_AUXLINK_DETAIL:

                mAuxLinkDetailFrag = new AuxLinkDetailFragment();
                mFragmentTransaction.add(R.id.screen_container, mAuxLinkDetailFrag, ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL.getScreenName());
                break;

            case ACTIVITY_TAG_FIELD_COMMANDER_DETAIL:

                mFieldCommanderDetailFrag = new FieldCommanderDetailFrag();
                mFragmentTransaction.add(R.id.screen_container, mFieldCommanderDetailFrag, ScreenTags.ACTIVITY_TAG_FIELD_COMMANDER_DETAIL.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_AR:

                mPivotARFrag = new PivotAutoRestartFrag();
                mFragmentTransaction.add(R.id.screen_container, mPivotARFrag, ScreenTags.ACTIVITY_TAG_PIVOT_AR.getScreenName());
                break;

            case ACTIVITY_TAG_LINEAR_AR:

                mLinearAutoRestartFrag = new LinearPivotAutoRestartFrag();
                mFragmentTransaction.add(R.id.screen_container, mLinearAutoRestartFrag, ScreenTags.ACTIVITY_TAG_LINEAR_AR.getScreenName());
                break;

            case ACTIVITY_TAG_LINEAR_ENDGUN:

                mLinearEndGunFrag = new LinearEndGunFrag();
                mFragmentTransaction.add(R.id.screen_container, mLinearEndGunFrag, ScreenTags.ACTIVITY_TAG_LINEAR_ENDGUN.getScreenName());
                break;

            case ACTIVITY_TAG_LINEAR_EDIT_GUN:

                mLinearEditGunFrag = new LinearEditGunFrag();
                mFragmentTransaction.add(R.id.screen_container, mLinearEditGunFrag, ScreenTags.ACTIVITY_TAG_LINEAR_EDIT_GUN.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_ARAS:
                mPivotARASFrag = new PivotARASFrag();
                mFragmentTransaction.add(R.id.screen_container, mPivotARASFrag, ScreenTags.ACTIVITY_TAG_PIVOT_ARAS.getScreenName());
                break;

            case ACTIVITY_TAG_LINEAR_ARAS:
                mLinearARASFrag = new LinearPivotARASFrag();
                mFragmentTransaction.add(R.id.screen_container, mLinearARASFrag, ScreenTags.ACTIVITY_TAG_LINEAR_ARAS.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:

                // Same remove-then-rebuild steps as the edit gun case, keeping one step programs
                // fragment under its tag.
                if (mStepsProgFrag != null) {
                    removeThisFragment(screenTag);
                    mStepsProgFrag = null;
                }

                mStepsProgFrag = new StepProgramsFrag();
                mFragmentTransaction.add(R.id.screen_container, mStepsProgFrag, ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_STEP_DETAIL:

                // Removes any earlier step detail fragment before adding the new one under the
                // same tag.
                if (mStepDetailFragment != null) {
                    removeThisFragment(screenTag);
                    mStepDetailFragment = null;
                }

                mStepDetailFragment = new StepDetailFragment();
                mFragmentTransaction.add(R.id.screen_container, mStepDetailFragment, ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL.getScreenName());
                break;

            case ACTIVITY_TAG_CONDITION_SELECTION:

                mConditionSelectionFrag = new ConditionSelectionFragment();
                // The tag stored in the manager (FRAG_TAG_CONDITION_SELECTION) differs from the
                // ACTIVITY_TAG name; getAddedTag maps it back when the visible tag is recorded.
                // The command selection, edit command, cruise and VRI cases below do the same.
                mFragmentTransaction.add(R.id.screen_container, mConditionSelectionFrag, ScreenTags.FRAG_TAG_CONDITION_SELECTION.getScreenName());
                break;

            case ACTIVITY_TAG_COMMAND_SELECTION:

                mCommandSelectionFrag = new CommandSelectionFragment();
                mFragmentTransaction.add(R.id.screen_container, mCommandSelectionFrag, ScreenTags.FRAG_TAG_COMMAND_SELECTION.getScreenName());
                break;

            case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:

                mEditCommandFragment = new EditSelectCommandFragment();
                mFragmentTransaction.add(R.id.screen_container, mEditCommandFragment, ScreenTags.FRAG_TAG_COMMAND_EDIT_SELECT.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_DESTINATION_ETA:
                mDestETAFrag = new DestinationETAFrag();
                mFragmentTransaction.add(R.id.screen_container, mDestETAFrag, ScreenTags.ACTIVITY_TAG_PIVOT_DESTINATION_ETA.getScreenName());
                break;

            case ACTIVITY_TAG_LINEAR_PIVOT_DESTINATION_ETA:
                mLinearPivotDestETAFrag = new LinearPivotDestinationETAFrag();
                mFragmentTransaction.add(R.id.screen_container, mLinearPivotDestETAFrag, ScreenTags.ACTIVITY_TAG_LINEAR_PIVOT_DESTINATION_ETA.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_CRUISE_CONTROL:

                mCruiseControlFragment = new CruiseControlFragment();
                mFragmentTransaction.add(R.id.screen_container, mCruiseControlFragment, ScreenTags.FRAG_TAG_PIVOT_CRUISE.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION:
                mVriPrescriptionFragment = new VriPrescriptionFragment();
                mFragmentTransaction.add(R.id.screen_container, mVriPrescriptionFragment, ScreenTags.TAG_VRI_PRESCRIPTION.getScreenName());
                break;

            case ACTIVITY_TAG_PUMP_CONTROL_DETAIL:

                // This path always builds PumpControlDetailFrag; pump type selection only happens
                // in showThisScreen with a pump type and in showThisFragment.
                mPumpControlDetailFrag = new PumpControlDetailFrag();
                mFragmentTransaction.add(R.id.screen_container, mPumpControlDetailFrag, ScreenTags.ACTIVITY_TAG_PUMP_CONTROL_DETAIL.getScreenName());
                break;

            case ACTIVITY_TAG_COMMANDERVP_ARAS:
                mCommanderVPARASFrag = new CommanderVpARASFragment();
                mFragmentTransaction.add(R.id.screen_container, mCommanderVPARASFrag, ScreenTags.ACTIVITY_TAG_COMMANDERVP_ARAS.getScreenName());
                break;
        }

        // getAddedTag turns the five ACTIVITY_ tags added under other names into those names, so
        // the next getFragmentToBeHide finds the fragment actually added.
        mFragmentTransaction.commit();
        mVisisbleFragTag = getAddedTag(screenTag);
    }


    /**
     * Shows the screen for the tag, reusing the cached fragment when its field is set and building
     * one when it is null. The detail screens near the end always build a new fragment after
     * detaching the visible one.
     */
    public void showExistingScreen(ScreenTags screenTag) {
        removeThisFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES_DETAIL);
        showFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES);

        // Begun after showFragment, which stores and commits its own transaction in the shared
        // field. Starting earlier would have that transaction overwritten.
        mFragmentTransaction =  mFragmentManager.beginTransaction();

        switch (screenTag){
            // Detaches the visible screen and always builds a new pump detail fragment; this path
            // never consults the pump type.
            case FRAG_TAG_PUMP_CONTROL_DETAIL:
                Fragment fragmentToBeHide = getFragmentToBeHide();
                if(fragmentToBeHide != null){
                    mFragmentTransaction.detach(fragmentToBeHide);
                }
                mPumpControlDetailFrag = null;
                mPumpControlDetailFrag = new PumpControlDetailFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID,mPumpControlDetailFrag, ScreenTags.FRAG_TAG_PUMP_CONTROL_DETAIL.getScreenName());
                break;
            case FRAG_TAG_DEVICE_LIST:
                // Builds the device list only when none is cached; otherwise the kept instance is
                // passed to add again.
                if (mDeviceListFrag == null) {
                    mDeviceListFrag = new DeviceListFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mDeviceListFrag, ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
                break;
            case ACTIVITY_TAG_SETTINGS:

                if (mSettingsFrag == null) {
                    mSettingsFrag = new SettingFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mSettingsFrag, ScreenTags.ACTIVITY_TAG_SETTINGS.getScreenName());
                break;

            case FRAG_TAG_PIVOT_PROGRAMS:
                // The visible screen is detached so the programs fragment can take its place.
                Fragment programsFragment = getFragmentToBeHide();
                if(programsFragment != null){
                    mFragmentTransaction.detach(programsFragment);
                }
                // A null cache means the fragment was never built or was cleared by
                // removeThisFragment, so it is built and added. Otherwise the kept instance was
                // detached earlier and is re-attached, which rebuilds its view.
                if (mDevicePrograms == null){
                    mDevicePrograms = new DeviceProgramsFragment();
                    mFragmentTransaction.add(R.id.screen_container, mDevicePrograms, ScreenTags.FRAG_TAG_PIVOT_PROGRAMS.getScreenName());
                }else {
                    mFragmentTransaction.attach(mDevicePrograms);
                    // Called directly on the fragment, before the transaction runs, because commit
                    // only schedules the attach.
                    mDevicePrograms.onShowing();
                }
                break;

            case FRAG_TAG_PIVOT_UTIL:
                Fragment utilFragment = getFragmentToBeHide();
                if(utilFragment != null){
                    mFragmentTransaction.detach(utilFragment);
                }
                // Same attach-or-add rule as programs: build when the field is null, otherwise
                // re-attach the kept instance and call onShowing.
                if (mDeviceUtilities == null) {
                    mDeviceUtilities = new DeviceUtilitiesFragment();
                    mFragmentTransaction.add(R.id.screen_container, mDeviceUtilities, ScreenTags.FRAG_TAG_PIVOT_UTIL.getScreenName());
                }else{
                    mFragmentTransaction.attach(mDeviceUtilities);
                    mDeviceUtilities.onShowing();

                }
                break;

            case ACTIVITY_TAG_END_GUN_CTRL:
                if (mPivotEndGunFrag == null) {
                    mPivotEndGunFrag = new EndGunControlFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mPivotEndGunFrag, ScreenTags.ACTIVITY_TAG_END_GUN_CTRL.getScreenName());
                break;

            case ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL:
                if (mCommanderVPEndGunFragment == null) {
                    mCommanderVPEndGunFragment = new CommanderVPEndGunFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mCommanderVPEndGunFragment, ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL.getScreenName());
                break;

            case ACTIVITY_TAG_END_GUN_TABLE:
                if (mEndGunTableFragment == null) {
                    mEndGunTableFragment = new EndGunTableFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mEndGunTableFragment, ScreenTags.ACTIVITY_TAG_END_GUN_TABLE.getScreenName());
                break;

            case ACTIVITY_TAG_EDIT_GUN_ANGLE:
                if (mPivotEditAngleFrag == null) {
                    mPivotEditAngleFrag = new CenterEditGunFrag();
                }
                mFragmentTransaction.add(R.id.screen_container, mPivotEditAngleFrag, ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE.getScreenName());
                break;

            case ACTIVITY_TAG_AUXLINK_DETAIL:

                if (mAuxLinkDetailFrag == null) {
                    mAuxLinkDetailFrag = new AuxLinkDetailFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mAuxLinkDetailFrag, ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_AR:

                if (mPivotARFrag == null) {
                    mPivotARFrag = new PivotAutoRestartFrag();
                }
                mFragmentTransaction.add(R.id.screen_container, mPivotARFrag, ScreenTags.ACTIVITY_TAG_PIVOT_AR.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_ARAS:
                if (mPivotARASFrag == null) {
                    mPivotARASFrag = new PivotARASFrag();
                }
                mFragmentTransaction.add(R.id.screen_container, mPivotARASFrag, ScreenTags.ACTIVITY_TAG_PIVOT_ARAS.getScreenName());
                break;

            case ACTIVITY_TAG_LINEAR_ARAS:
                if (mLinearARASFrag == null) {
                    mLinearARASFrag = new LinearPivotARASFrag();
                }
                mFragmentTransaction.add(R.id.screen_container, mLinearARASFrag, ScreenTags.ACTIVITY_TAG_LINEAR_ARAS.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:
                // Logs the cached reference, which reads null when a fresh fragment is about to be
                // built.
                mLogger.i("FRAG_TAG_PIVOT_STEP_PROGRAMS : " + mStepsProgFrag);
                if (mStepsProgFrag == null) {
                    mStepsProgFrag = new StepProgramsFrag();
                }
                mFragmentTransaction.add(R.id.screen_container, mStepsProgFrag, ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_DESTINATION_ETA:
                if (mDestETAFrag == null) {
                    mDestETAFrag = new DestinationETAFrag();
                }
                mFragmentTransaction.add(R.id.screen_container, mDestETAFrag, ScreenTags.ACTIVITY_TAG_PIVOT_DESTINATION_ETA.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION:
                if (mVriPrescriptionFragment == null) {
                    mVriPrescriptionFragment = new VriPrescriptionFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mVriPrescriptionFragment, ScreenTags.TAG_VRI_PRESCRIPTION.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_STEP_DETAIL:

                if (mStepDetailFragment == null) {
                    mStepDetailFragment = new StepDetailFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mStepDetailFragment, ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL.getScreenName());
                break;

            case ACTIVITY_TAG_CONDITION_SELECTION:

                if (mConditionSelectionFrag == null) {
                    mConditionSelectionFrag = new ConditionSelectionFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mConditionSelectionFrag, ScreenTags.FRAG_TAG_CONDITION_SELECTION.getScreenName());
                break;

            case ACTIVITY_TAG_COMMAND_SELECTION:

                if (mCommandSelectionFrag == null) {
                    mCommandSelectionFrag = new CommandSelectionFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mCommandSelectionFrag, ScreenTags.FRAG_TAG_COMMAND_SELECTION.getScreenName());
                break;

            case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:

                if (mEditCommandFragment == null) {
                    mEditCommandFragment = new EditSelectCommandFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mEditCommandFragment, ScreenTags.FRAG_TAG_COMMAND_EDIT_SELECT.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_CRUISE_CONTROL:

                if (mCruiseControlFragment == null) {
                    mCruiseControlFragment = new CruiseControlFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mCruiseControlFragment, ScreenTags.FRAG_TAG_PIVOT_CRUISE.getScreenName());
                break;

            case ACTIVITY_TAG_LINEAR_PIVOT_DESTINATION_ETA:
                if (mLinearPivotDestETAFrag == null) {
                    mLinearPivotDestETAFrag = new LinearPivotDestinationETAFrag();
                }
                mFragmentTransaction.add(R.id.screen_container, mLinearPivotDestETAFrag, ScreenTags.ACTIVITY_TAG_LINEAR_PIVOT_DESTINATION_ETA.getScreenName());
                break;

            case ACTIVITY_TAG_COMMANDERVP_ARAS:
                if (mCommanderVPARASFrag == null) {
                    mCommanderVPARASFrag = new CommanderVpARASFragment();
                }
                mFragmentTransaction.add(R.id.screen_container, mCommanderVPARASFrag, ScreenTags.ACTIVITY_TAG_COMMANDERVP_ARAS.getScreenName());
                break;

            // Like the other detail cases below, detaches the visible screen and always replaces
            // the field with a new instance, ignoring any cached one.
            case FRAG_TAG_LINEAR_DETAIL:
                Fragment linearDetail = getFragmentToBeHide();
                if(linearDetail != null){
                    mFragmentTransaction.detach(linearDetail);
                }
                mLinearPivotDetailFrag = null;
                mLinearPivotDetailFrag = new LinearPivotDetailFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID,mLinearPivotDetailFrag, ScreenTags.FRAG_TAG_LINEAR_DETAIL.getScreenName());
                break;

            case FRAG_TAG_PANEL_DETAIL:
                Fragment panelDetailFrag = getFragmentToBeHide();
                if(panelDetailFrag != null){
                    mFragmentTransaction.detach(panelDetailFrag);
                }
                mPanelLinkDetailFrag = null;
                mPanelLinkDetailFrag = new PanelLinkDetailFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID,mPanelLinkDetailFrag, ScreenTags.FRAG_TAG_PANEL_DETAIL.getScreenName());
                break;

            case FRAG_TAG_FIELD_COMMANDER_DETAIL:
                Fragment fieldCommanderFrag = getFragmentToBeHide();
                if(fieldCommanderFrag != null){
                    mFragmentTransaction.detach(fieldCommanderFrag);
                }
                mFieldCommanderDetailFrag = null;
                mFieldCommanderDetailFrag = new FieldCommanderDetailFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID,mFieldCommanderDetailFrag, ScreenTags.FRAG_TAG_FIELD_COMMANDER_DETAIL.getScreenName());
                break;

            // The only place mPivotDetailFrag is set; a new instance is added on each call.
            case FRAG_TAG_PIVOT_DETAIL:
                Fragment pivotDetailFrag = getFragmentToBeHide();
                if(pivotDetailFrag != null){
                    mFragmentTransaction.detach(pivotDetailFrag);
                }
                mPivotDetailFrag = null;
                mPivotDetailFrag = new PivotDetail();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotDetailFrag, ScreenTags.FRAG_TAG_PIVOT_DETAIL.getScreenName());
                break;
        }

        // Commits whichever add, attach or detach the chosen case queued; an unmatched tag commits
        // an empty transaction and is still recorded as visible.
        mFragmentTransaction.commit();
        mVisisbleFragTag = getAddedTag(screenTag);
    }

    /**
     * Removes the tagged fragment from the manager without touching any cached field. When nothing
     * carries the tag, the begun transaction stays uncommitted in the shared field until the next
     * beginTransaction replaces it.
     */
    public void removeFragment(ScreenTags fragment) {
        mFragmentTransaction = mFragmentManager.beginTransaction();

        Fragment frag = mFragmentManager.findFragmentByTag(fragment.getScreenName());
        if(frag != null) {
            // Committed right away so the removal is scheduled before any transaction the caller
            // begins next.
            mFragmentTransaction.remove(frag).commit();
        }
    }

    /**
     * Removes the tagged fragment, then clears its cached field so showExistingScreen builds a new
     * one next time. Tags missing from the switch below keep their field. The removal is committed
     * in a transaction of its own; mFragmentTransaction is left as it is.
     */
    public void removeThisFragment(ScreenTags fragment){
        // Uses a transaction of its own, so a caller's pending transaction in
        // mFragmentTransaction, such as the detach queued in showThisFragment, is not committed or
        // replaced by this call.
        Fragment frag = mFragmentManager.findFragmentByTag(fragment.getScreenName());
        if(frag != null) {
            mFragmentManager.beginTransaction().remove(frag).commit();
        }

        // Field clearing happens even when the manager held no fragment under the tag, so a stale
        // cached reference is dropped either way.
        switch (fragment) {

            case ACTIVITY_TAG_SETTINGS:
                mSettingsFrag = null;
                break;
            case FRAG_TAG_PIVOT_PROGRAMS:
                mDevicePrograms = null;
                break;
            case FRAG_TAG_PIVOT_UTIL:
                mDeviceUtilities = null;
                break;
            case ACTIVITY_TAG_END_GUN_CTRL:
                mPivotEndGunFrag = null;
                break;
            case ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL:
                mCommanderVPEndGunFragment = null;
                break;

            case ACTIVITY_TAG_EDIT_GUN_ANGLE:
                mPivotEditAngleFrag = null;
                break;

            case ACTIVITY_TAG_AUXLINK_DETAIL:
                mAuxLinkDetailFrag = null;
                break;

            case ACTIVITY_TAG_FIELD_COMMANDER_DETAIL:
                mFieldCommanderDetailFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_AR:
                mPivotARFrag = null;
                break;

            case ACTIVITY_TAG_LINEAR_AR:
                mLinearAutoRestartFrag = null;
                break;

            case ACTIVITY_TAG_LINEAR_ENDGUN:
                mLinearEndGunFrag = null;
                break;

            case ACTIVITY_TAG_LINEAR_EDIT_GUN:
                mLinearEditGunFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_ARAS:
                mPivotARASFrag = null;
                break;

            case ACTIVITY_TAG_LINEAR_ARAS:
                mLinearARASFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:
                mStepsProgFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_DESTINATION_ETA:
                mDestETAFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION:
                mVriPrescriptionFragment = null;
                break;

            case ACTIVITY_TAG_CONDITION_SELECTION:
                mConditionSelectionFrag = null;
                break;

            case ACTIVITY_TAG_COMMAND_SELECTION:
                mCommandSelectionFrag = null;
                break;

            case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:
                mEditCommandFragment = null;
                break;

            case ACTIVITY_TAG_LINEAR_PIVOT_DESTINATION_ETA:
                mLinearPivotDestETAFrag = null;
                break;
            // Only the ACTIVITY_ pump tag clears this field; the FRAG_TAG_PUMP_CONTROL_DETAIL path
            // keeps whatever it last built.
            case ACTIVITY_TAG_PUMP_CONTROL_DETAIL:
                mPumpControlDetailFrag = null;
                break;
            case ACTIVITY_TAG_COMMANDERVP_ARAS:
                mCommanderVPARASFrag = null;
                break;
            case ACTIVITY_TAG_END_GUN_TABLE:
                mEndGunTableFragment = null;
                break;
        }
    }


    /**
     * Makes the tagged fragment visible if the manager holds one, and commits even when it does
     * not, leaving an empty committed transaction in the shared field. The show methods call this
     * before beginning their own transaction.
     */
    protected void showFragment(ScreenTags fragment) {
        mFragmentTransaction = mFragmentManager.beginTransaction();

        Fragment frag = mFragmentManager.findFragmentByTag(fragment.getScreenName());
        if (frag != null) {
            // show only changes the visibility of an already added fragment; it does not add or
            // attach one.
            mFragmentTransaction.show(frag);
        }
        mFragmentTransaction.commit();
    }

}
