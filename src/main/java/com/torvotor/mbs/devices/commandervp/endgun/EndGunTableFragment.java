/*
 * Fragment that lists the end gun tables of the Commander VP device held in session and lets the
 * user pick or rename one. onCreateView reads the gun type from the session, loads the matching
 * EG1 or EG2 table list and binds it to a TableListAdapter. A row tap stores the chosen index in
 * the static FieldCommander selection id for that gun and goes back. Tapping the edit icon opens
 * TableNamePopup, whose apply callback writes the new name into that row's map, marks the row as
 * selected and sets the edit gun fragment's edited flag.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.parser.FieldCommander;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class EndGunTableFragment extends BaseFragment implements TableListAdapter.OnTableItemClickListener, TableNamePopup.TableNamePopupListener{

	private ListView mTableListView;
	private FieldCommanderInfo mFieldCommanderInfo;
	private CommanderVpEndGunTableScreen mParentActivity;
	private EndGunType mGunType;
	private ArrayList<HashMap<String, String>> mTableNameList;
    private TableListAdapter mTableListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_commander_vp_end_gun_table_screen, container, false);
		mParentActivity = (CommanderVpEndGunTableScreen) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		// Read before updateUI, since the switch that picks the table list depends on it.
		mGunType = mSessionInstance.getEndGunType();
		initializeViews(view);
		updateUI();
		setValueToViews();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		mParentActivity.ACTIONBAR_TITLE = BaseController.TEXT_ENDGUN_TABLE;
		mParentActivity.changeTheTitleBar();
		mParentActivity.updateNavigationHistory(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
		// Maps this title to the table screen tag in the session's stack map.
		mSessionInstance.mStackList.put(mParentActivity.ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_END_GUN_TABLE);
	}

	@Override
	public void onSignalRUpdate(Intent intent) {

	}

	@Override
	public void onShowing() {

	}

	private void initializeViews(View view){
		mTableListView =  (ListView)view.findViewById(R.id.table_listview);
	}

	private void updateUI(){
		mFieldCommanderInfo = mParentActivity.getCommanderVPDeviceFromSession();
		// With no device in session the list stays null and the adapter shows zero rows.
		if(mFieldCommanderInfo == null) return;

		getEndGunTypeTableList();

	}

	private void getEndGunTypeTableList() {
		// Any other gun type, or a null table, also leaves mTableNameList null, so the list is
		// empty.
		switch ( mGunType){
			case ENDGUN_1:
				if (mFieldCommanderInfo.getEG1Table() != null) {
					mTableNameList = mFieldCommanderInfo.getEG1Table();
				}
				break;

			case ENDGUN_2:
				if (mFieldCommanderInfo.getEG2Table() != null) {
					mTableNameList = mFieldCommanderInfo.getEG2Table();
				}
				break;
		}
	}

	private void setValueToViews() {
		mTableListAdapter = new TableListAdapter(getActivity()
				.getApplicationContext(),mTableNameList,this);
		mTableListView.setAdapter(mTableListAdapter);

		mTableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position becomes the selection index; the adapter reads the same static
				// field to place the tick mark.
				if(mGunType == EndGunType.ENDGUN_1)
					FieldCommander.EG1_ANGLE_LIST_ID = position;
				else
					FieldCommander.EG2_ANGLE_LIST_ID = position;

				mParentActivity.onBackPressed();
			}
		});
	}

	@Override
	public void onTableItemClicked(String data, int viewId) {
		// Only the edit icon opens the popup; data is the adapter's "name~position" tag, which the
		// popup splits back apart.
		if(viewId == R.id.edit_server_icon) {
			System.out.println("TableName clicked " + data + "ViewId : " + viewId);
			TableNamePopup tableNamePopup = TableNamePopup
					.createInstance(mParentActivity, EndGunTableFragment.this);
			tableNamePopup.setTableName(data);
			tableNamePopup.show(getActivity().getFragmentManager(),
					"EndGunTableNameEdit");
		}
	}

	@Override
	public void onConfirmApplyClick(String name, int position) {
		FieldCommanderInfo commanderVPDevice = mParentActivity.getCommanderVPDeviceFromSession();
		if(mGunType == EndGunType.ENDGUN_1){
			ArrayList<HashMap<String, String>> egList = mFieldCommanderInfo.getEG1Table();
			// The row map is changed in place, then the list is set on the device fetched from the
			// session.
			egList.get(position).put("TemplateEditedName", name);
			FieldCommander.EG1_ANGLE_LIST_ID = position;
			commanderVPDevice.setEG1Table(egList);
		}else{
			ArrayList<HashMap<String, String>> egList = mFieldCommanderInfo.getEG2Table();
			egList.get(position).put("TemplateEditedName", name);
			FieldCommander.EG2_ANGLE_LIST_ID = position;
			commanderVPDevice.setEG2Table(egList);
		}
		// Sets the edit gun fragment's static edited flag before navigating back.
		CommanderVPEditGunFrag.mIsPositionEdited = true;
		mParentActivity.backStatckNavigation();
	}
}
